/*
 * Handles a right-click with the lord booster capsem and acts only when the main-hand item is the
 * lord booster. The LORD_BOOSTER_CAN_BOOST game rule picks which procedures run. When the rule is
 * on, the booster transform procedures run with true, and when it is off, the lord transform
 * procedures run with the form "extra". In either case, Alt held on the client or sneaking picks
 * the quick variant; otherwise the QUICK_TRANSFORM config chooses between the quick and the full
 * procedure.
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

public class LordBoosterCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		boolean trueorfalse = false;
		if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.LORD_BOOSTER_CAN_BOOST)) {
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.LORD_BOOSTER.get()) {
				// The physical side is tested before Screen.hasAltDown is called, because Screen
				// is a client-only class and the key query must not be reached on a dedicated
				// server.
				if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
					QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, true);
				} else {
					if (!entity.isShiftKeyDown()) {
						if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
							// Only the full procedure receives the clicked itemstack; the quick
							// variant takes just the position, entity and flag.
							BoosterCapsemTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, true);
						} else {
							QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, true);
						}
					} else {
						if (entity.isShiftKeyDown()) {
							QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, true);
						} else {
							QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, true);
						}
					}
				}
			}
		} else {
			// Reached when boosting is disabled by the game rule, and the booster then transforms
			// into the extra form instead.
			if (!world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.LORD_BOOSTER_CAN_BOOST)) {
				if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.LORD_BOOSTER.get()) {
					if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "extra");
					} else {
						if (!entity.isShiftKeyDown()) {
							if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
								LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "extra");
							} else {
								LordQuickTransformProcedure.execute(world, x, y, z, entity, "extra");
							}
						} else {
							if (entity.isShiftKeyDown()) {
								LordQuickTransformProcedure.execute(world, x, y, z, entity, "extra");
							} else {
								LordQuickTransformProcedure.execute(world, x, y, z, entity, "extra");
							}
						}
					}
				}
			}
		}
	}
}
