/*
 * Dispatches a right-click with either barrier capsem in the main hand to a transform into the
 * "barrier" form. Holding Alt on the client, sneaking, or having the quick-transform config option
 * on selects the quick procedure; a plain click with the option off runs the full procedure with
 * the clicked stack. Whenever the CUSTOM_LORDS game rule is on, the matching lord procedure runs
 * right after the base one, in the same quick or full mode and with the same form name.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class BarrierCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A non-living entity is tested against an empty stack, so it never matches either capsem.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BARRIER_CAPSEM.get())
				|| ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get())) {
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "barrier");
				// The game rule is read from the level data on each click, so changing it affects
				// the next use.
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "barrier");
				}
			} else if (!entity.isShiftKeyDown()) {
				if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
					TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "barrier");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						// The lord variant of the full transform also receives the clicked stack,
						// like the base call before it.
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "barrier");
					}
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "barrier");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "barrier");
					}
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "barrier");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "barrier");
				}
			} else {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "barrier");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "barrier");
				}
			}
		}
	}
}
