/*
 * Handles right-click use of the shadow capsem by choosing between a quick and a full
 * transformation in the Nox procedures, each given the form name "shadow". Nothing happens unless
 * the main-hand item is the shadow capsem; the itemstack argument is not what is checked. When the
 * CUSTOM_LORDS game rule is on, each Nox call is followed by the matching Lord call with the same
 * arguments, so both transform paths run for one click.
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

public class ShadowCapsemRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.SHADOW_CAPSEM.get()) {
			// Alt is read from the client screen state, so this shortcut only applies in a client
			// distribution, where it always forces the quick path.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				}
			} else if (!(entity.isShiftKeyDown())) {
	            // Without sneaking, the QUICK_TRANSFORM config decides. False runs the full
	            // procedure, which also receives the item stack, and true runs the quick one.
	            if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
	            	NoxTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "shadow");
	    			if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
	    				LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "shadow");
	    			}
				} else {
		            NoxQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
	    			if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
	    				LordQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
	    			}
				}
			} else if (entity.isShiftKeyDown()) {
				// Sneaking selects the quick path whatever the config says.
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				}
			} else {
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "shadow");
				}
			}
		}
	}
}
