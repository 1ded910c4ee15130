/*
 * Handles right-click with the Dualmare capsem in the main hand. With Alt held on the client it
 * cycles the "mode" string in the stack's custom data and adds a short cooldown. Otherwise it
 * starts a transformation that takes the current mode, picking the full or quick procedure from
 * the QUICK_TRANSFORM config and from sneaking. In "love" mode the lord procedure also runs, after
 * the base one.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class DualmareCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Acts only when the main hand holds this item, so using it from the off-hand does
		// nothing.
		if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
			// Screen.hasAltDown reads client keyboard state, and the dist check short-circuits it
			// on a dedicated server, where that state does not exist.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					// Cycle: catastrom goes to orderm; orderm goes to love only when the display
					// name equals the one string checked, otherwise back to catastrom; any other
					// value, including love or a missing mode (read as ""), resets to catastrom.
					if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("catastrom")) {
						String modeName = "mode";
						String modeValue = "orderm";
						CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(modeName, modeValue));
					} else if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("orderm")) {
						if (entity.getDisplayName().getString().equals("Sample_Player")) {
							String modeName = "mode";
							String modeValue = "love";
							CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(modeName, modeValue));
						} else {
							String modeName = "mode";
							String modeValue = "catastrom";
							CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(modeName, modeValue));
						}
					} else {
						String modeName = "mode";
						String modeValue = "catastrom";
						CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(modeName, modeValue));
					}
					// A 5-tick cooldown stops one held click from cycling the mode several times
					// in a row.
					if (entity instanceof Player _player)
						_player.getCooldowns().addCooldown(itemstack.getItem(), 5);
				}
			} else if (!entity.isShiftKeyDown()) {
				// Without sneaking the config picks the path: the full procedure takes the stack
				// as well as the mode, and the quick one takes only the mode.
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
					TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
					if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("love")) {
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
					}
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
					if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("love")) {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
					}
				}
			} else if (entity.isShiftKeyDown()) {
				// Sneaking always takes the quick path, whatever the config says, and skips the
				// lord call even in love mode.
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
			} else {
				if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("love")) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
				}
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
				if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("love")) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode"));
				}
			}
		}
	}
}
