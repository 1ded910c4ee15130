/*
 * Routes a right click with the gun capsem in the main hand to the Nox transform procedures,
 * passing the key "gun". Holding Alt on the client, sneaking, or an enabled quick-transform option
 * selects the quick variant. Otherwise the full transform runs with the clicked itemstack. There
 * is no game-rule step here.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class GunCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The main hand is tested, not the passed itemstack.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GUN_CAPSEM.get()) {
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "gun");
			} else if (!entity.isShiftKeyDown()) {
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
					NoxTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "gun");
				} else {
					NoxQuickTransformProcedure.execute(world, x, y, z, entity, "gun");
				}
			} else if (entity.isShiftKeyDown()) {
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "gun");
			} else {
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "gun");
			}
		}
	}
}
