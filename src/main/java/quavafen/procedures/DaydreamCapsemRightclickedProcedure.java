/*
 * Handles a right-click with the daydream capsem, always passing the form "daydream". It acts only
 * when the main-hand item is that capsem. Holding Alt on the client, or sneaking, gives a quick
 * transform. Otherwise a full transform runs unless the QUICK_TRANSFORM config value is true.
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

public class DaydreamCapsemRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.DAYDREAM_CAPSEM.get()) {
			// The dist test comes first, so Screen.hasAltDown is evaluated only on the client
			// side.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				MugenQuickTransformProcedure.execute(world, x, y, z, entity, ("daydream"));
			} else if (!(entity.isShiftKeyDown())) {
				// With the config off, not sneaking leads to the full transform, which also
				// receives the used itemstack.
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get() == true)) {
					MugenTransformProcedure.execute(world, x, y, z, entity, itemstack, ("daydream"));
				} else {
					MugenQuickTransformProcedure.execute(world, x, y, z, entity, ("daydream"));
				}
			} else if (entity.isShiftKeyDown()) {
				MugenQuickTransformProcedure.execute(world, x, y, z, entity, ("daydream"));
			} else {
				MugenQuickTransformProcedure.execute(world, x, y, z, entity, ("daydream"));
			}
		}
	}
}
