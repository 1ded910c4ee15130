/*
 * Routes a right click with a gravity capsem in the main hand to the transform procedures, passing
 * the key "gravity". Holding Alt on the client, sneaking, or an enabled quick-transform config
 * option selects the quick variant. Otherwise the full transform runs and receives the clicked
 * itemstack. Each base call is followed by its lord counterpart only while the CUSTOM_LORDS game
 * rule is on.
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

public class GravityCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Either of two capsem items qualifies. The test reads the main hand rather than the
		// passed itemstack, so holding the capsem only in the off hand does nothing.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GRAVITY_CAPSEM.get())
				|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get())) {
			// The distribution check comes first, so the keyboard query is never reached outside
			// the client.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "gravity");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "gravity");
				}
			} else if (!entity.isShiftKeyDown()) {
				// Only with the quick-transform option off does the full transform run, and only
				// it is given the itemstack.
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
					TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "gravity");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "gravity");
					}
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "gravity");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "gravity");
					}
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "gravity");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "gravity");
				}
			} else {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "gravity");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "gravity");
				}
			}
		}
	}
}
