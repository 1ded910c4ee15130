/*
 * Handles a right-click with a machinery capsem. When the main hand holds either machinery capsem
 * item, it picks the instant or the animated transform, always with the form "machinery". Holding
 * Alt on the client, sneaking, or the QUICK_TRANSFORM config setting selects the instant one;
 * otherwise the animated one runs. In each case the base procedure runs first, and its Lord
 * counterpart follows only when the CUSTOM_LORDS game rule is on.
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

public class MachineryCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Checks the main hand rather than the itemstack argument.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
				.getItem() == QuavaFenModItems.MACHINERY_CAPSEM.get()
				|| (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getItem() == QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get()) {
			// The dist check comes first, so Screen.hasAltDown, a client class, is reached only on
			// the client.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "machinery");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "machinery");
				}
			} else {
				if(!entity.isShiftKeyDown()) {
					if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
						// The animated procedures take the clicked stack, which they compare with
						// the main hand after their first delay.
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "machinery");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "machinery");
						}
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "machinery");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "machinery");
						}
					}
				} else if (entity.isShiftKeyDown()) {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "machinery");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "machinery");
					}
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "machinery");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "machinery");
					}
				}
			}
		}
	}
}
