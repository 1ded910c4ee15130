/*
 * Runs each tick for a capsem in an entity's inventory. It disarms the chat-command flag when the
 * item leaves the main hand, or when the invoker block linked in the stack's custom data is gone.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModBlocks;
import quavafen.init.QuavaFenModItems;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

public class CodeSomniaCapsemItemInInventoryTickProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Disarming when the main hand no longer holds the capsem stops a command from being given
		// after switching items. The 100-tick cooldown applies to this stack's item.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() != QuavaFenModItems.CODE_SOMNIA_CAPSEM.get()
				&& entity.getPersistentData().getBoolean("codesomniacallcommand")) {
			entity.getPersistentData().putBoolean("codesomniacallcommand", false);
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown(itemstack.getItem(), 100);
		}
		// Auto-deactivate if the linked brief-cafe-silver block is gone
		if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("active")) {
			String savedDimension = (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("dimension");
			String currentDimension = entity.level().dimension().location().toString();
			// The block check runs only in the dimension saved on the item. In any other dimension
			// the link stays active.
			if (currentDimension.equals(savedDimension)) {
				double x = (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("x");
				double y = (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("y");
				double z = (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("z");
				// BlockPos.containing floors the saved coordinates. Any other block at that spot
				// clears active on the stack and disarms the holder.
				if (world.getBlockState(BlockPos.containing(x, y, z)).getBlock() != QuavaFenModBlocks.BRIEF_CAFE_SILVER_INVOKER.get()) {
					ItemDataHelper.putBoolean(itemstack, "active", false);
					entity.getPersistentData().putBoolean("codesomniacallcommand", false);
				}
			}
		}
	}
}
