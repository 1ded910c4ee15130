/*
 * Routes a right-click with the Zeztz Catastrom capsem to a transform procedure, passing the form
 * name catastrom. The full TransformProcedureProcedure runs only when the entity is not sneaking,
 * Alt is not held on the client and QUICK_TRANSFORM is off. In every other case
 * QuickTransformProcedureProcedure runs. Nothing happens unless the capsem is in the main hand.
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

public class ZeztzCatastromCapsemRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get()) {
			// The dist check keeps the client-only Alt key query from running on a dedicated
			// server.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "catastrom");
			} else {
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "catastrom");
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "catastrom");
					}
				} else if (entity.isShiftKeyDown()) {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "catastrom");
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "catastrom");
				}
			}
		}
	}
}
