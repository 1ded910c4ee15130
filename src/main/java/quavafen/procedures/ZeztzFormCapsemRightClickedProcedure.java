package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Right-click dispatch shared by the Zeztz capsems that only transform (Impact, Gochizo, Projection,
 * Plasma, Extra, Zeztz), each passing the form named after it; a Zeztz variant passes its plain
 * capsem's form. The Plasma transformation also strikes a visual-only lightning bolt at the rider
 * while PLASMA_THUNDER is on.
 */
public class ZeztzFormCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		if (entity == null)
			return;
		// Like the wing capsem, the used capsem must be the one in the main hand.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			// The full transform runs only when not sneaking, Alt is up and QUICK_TRANSFORM is off.
			if ((FMLEnvironment.dist.isClient() && Screen.hasAltDown()) || entity.isShiftKeyDown() || ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, form);
			} else {
				TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, form);
			}
			// The lightning goes with a transformation, so only where a Zeztz driver is worn.
			if (form.equals("plasma") && ZeztzConfigConfiguration.PLASMA_THUNDER.get() && world instanceof ServerLevel _level
					&& entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_drivers")))) {
				LightningBolt entityToSpawn = EntityType.LIGHTNING_BOLT.create(_level);
				entityToSpawn.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(x, y, z)));
				entityToSpawn.setVisualOnly(true);
				_level.addFreshEntity(entityToSpawn);
			}
		}
	}
}
