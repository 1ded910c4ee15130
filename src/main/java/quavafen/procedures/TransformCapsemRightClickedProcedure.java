/*
 * Routes a right-click with either of two transform capsems to a quick or a full transform, always
 * with the form "transform". When the CUSTOM_LORDS game rule is on, the matching lord variant runs
 * right after the main procedure. Holding Alt on a client, or sneaking, always gives the quick
 * transform. Otherwise the QUICK_TRANSFORM config chooses quick when true and full when false, and
 * only the full path receives the used item stack.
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

public class TransformCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Tests the main-hand item, not the itemstack argument, so a capsem used from the off hand
		// does nothing here.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.TRANSFORM_CAPSEM.get()
				|| (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)
						.getItem() == QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get()) {
			// The && short-circuit means Screen.hasAltDown is evaluated only on a client
			// distribution, keeping the client-only Screen class off dedicated servers.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "transform");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "transform");
				}
			} else {
				if (entity.isShiftKeyDown() == false) {
					// With the config off, a plain right-click runs the full transform, which also
					// gets the stack that was used.
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "transform");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "transform");
						}
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "transform");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "transform");
						}
					}
				} else {
					// Reached only while sneaking, so this path takes the quick transform.
					if (entity.isShiftKeyDown() == true) {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "transform");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "transform");
						}
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "transform");
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "transform");
						}
					}
				}
			}
		}
	}
}
