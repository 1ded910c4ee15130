/*
 * Routes a right-click with the Zeztz and Code Zeroider capsem to a transform procedure. The quick
 * variant runs when Alt is held on the client, when the QUICK_TRANSFORM config is on, or when the
 * entity is sneaking; otherwise the full ZeroidercapsemtransformprocedureProcedure runs. The
 * chosen procedure runs once with false and, when the CUSTOM_LORDS game rule is on, a second time
 * with true. Nothing happens unless the capsem is in the main hand.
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

public class ZeztzAndCodeZeroiderCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
				.getItem() == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()) {
			// Screen.hasAltDown reads client keyboard state; because && short-circuits, the dist
			// check keeps it from being evaluated on a dedicated server.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, false);
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, true);
						}
			} else {
				if (!entity.isShiftKeyDown()) {
					// Without sneaking, the config decides: the full transform when
					// QUICK_TRANSFORM is off, the quick transform when it is on. Only the full
					// procedure receives itemstack.
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						ZeroidercapsemtransformprocedureProcedure.execute(world, x, y, z, entity, itemstack, false);
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							ZeroidercapsemtransformprocedureProcedure.execute(world, x, y, z, entity, itemstack, true);
						}
					} else {

						QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, false);
						if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
							QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, true);
						}
					}
				} else if (entity.isShiftKeyDown()) {

					// Sneaking takes the quick path whatever the config value is.
					QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, false);
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, true);
					}
				} else {

					QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, false);
					if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
						QuickZeroidercapsemtransformProcedure.execute(world, x, y, z, entity, true);
					}
				}
			}
		}
	}
}
