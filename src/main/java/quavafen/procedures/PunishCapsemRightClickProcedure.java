/*
 * Routes a right-click with the punish capsem to a transform procedure, always passing the form
 * "punish". A capsem in the off hand selects the Dawn transforms. A capsem in the main hand with
 * an empty off hand selects the Lord transforms, which run only while the CUSTOM_LORDS game rule
 * is on. The QUICK_TRANSFORM config, sneaking and the Alt key choose between the full and quick
 * variants.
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
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLEnvironment;

public class PunishCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The off hand is checked first, so a capsem held in both hands takes the Dawn path.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PUNISH_CAPSEM.get())) {
			// When not sneaking, the config picks full or quick; every sneaking case reaches the
			// quick Dawn transform.
			if (!entity.isShiftKeyDown()) {
				if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
					DawnTransformProcedure.execute(world, x, y, z, entity, "punish");
				} else {
					DawnQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
				}
			} else {
				if (entity.isShiftKeyDown()) {
					DawnQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
				} else {
					DawnQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
				}
			}
		} else if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PUNISH_CAPSEM.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == Blocks.AIR.asItem()) {
			// The && skips Screen.hasAltDown when the distribution is not a client, so a dedicated
			// server always falls through to the sneak and config logic below.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				if (((world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)))) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
				}
			} else {
				// Each Lord branch below rechecks CUSTOM_LORDS, so with the rule off a main-hand
				// capsem does nothing.
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						if (((world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)))) {
							// Only the full Lord transform is also given the clicked itemstack.
							LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "punish");
						}
					} else {
						if (((world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)))) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
						}
					}
				} else {
					if (entity.isShiftKeyDown()) {
						if (((world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)))) {
							LordQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
						}
					} else if (((world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)))) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "punish");
					}
				}
			}
		}
	}
}
