/*
 * Routes use of a DARKNESS_CAPSEM held in the main hand to a transform procedure with the form
 * string "darkness". The quick transform runs when Alt is held on a physical client, when the
 * entity is sneaking, or when the QUICK_TRANSFORM config is on. The full transform, which also
 * receives itemstack, runs only for a non-sneaking entity with that config off. In every path,
 * when the CUSTOM_LORDS game rule is true, the matching Lord procedure runs right after the base
 * one with the same arguments.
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

public class DarknessCapsemRightClickedProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {

		if (entity == null)
			return;

		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)).getItem() == QuavaFenModItems.DARKNESS_CAPSEM.get()) {
			// The dist check comes first, so the && stops before Screen.hasAltDown is called
			// unless this is a physical client.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "darkness");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS))
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "darkness");
			} else {
				// Without sneaking, the config value chooses between the full and the quick
				// transform.
				if (!entity.isShiftKeyDown()) {
					// With QUICK_TRANSFORM off, the full transform runs and receives the used
					// itemstack; the quick variants do not get it.
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "darkness");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS))
							LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "darkness");
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "darkness");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS))
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "darkness");
					}
				} else if (entity.isShiftKeyDown()) {
					// Sneaking always takes the quick path, whatever the config value is.
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "darkness");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS))
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "darkness");
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "darkness");
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS))
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "darkness");
				}
			}
		}
	}
}
