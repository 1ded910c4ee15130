/*
 * Joins the two split halves back into one Breakam Dawn when the main-hand and off-hand stacks
 * carry the same "code" value. A sneaking player first gets back any stack saved under
 * stored_offhand, and the join still happens afterwards. The main hand then gets a Breakam Dawn
 * carrying this item's components, and the off hand is cleared.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

public class BreakamDawnSoukenMode1RightclickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// getDouble yields 0.0 for a missing key, so two stacks that both lack a code also compare
		// equal and pass this check.
		ItemStack nbt = ItemStack.EMPTY;
		ItemStack newsword = ItemStack.EMPTY;
		// If OffHand's currently equipped code does not match MainHand's code, end as useless
		if (!((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag())
				.getDouble("code") == (((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA,
						CustomData.EMPTY)).copyTag()).getDouble("code")))
			return;
		// On shift-right-click, give back the item stored in the main hand's data
 		if (entity instanceof Player _plr && _plr.isShiftKeyDown()) {
   			ItemStack mainHand = _plr.getMainHandItem();
   			CustomData customData = mainHand.get(DataComponents.CUSTOM_DATA);
    		if (customData != null && customData.copyTag().contains("stored_offhand")) {
        		CompoundTag tag = customData.copyTag();
        		ItemStack restored = ItemStack.parseOptional(_plr.level().registryAccess(), tag.getCompound("stored_offhand"));
        		tag.remove("stored_offhand");
        		// The tag is a copy, so it must be set back for the removal to stick.
        		mainHand.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        		if (!restored.isEmpty()) {
            		if (!_plr.getInventory().add(restored)) {
                		_plr.drop(restored, false);
            		}
           			_plr.getInventory().setChanged();
        		}
    		}
}
		// Copy this item's components onto a new Breakam Dawn
		nbt = itemstack.copy();
		// The components come from the used itemstack, so the code and any remaining custom data
		// move onto the joined weapon.
		newsword = new ItemStack(QuavaFenModItems.BREAKAM_DAWN.get()).copy();
		newsword.applyComponents(nbt.getComponents());
		// Put the new item in the *main hand*.
		if (entity instanceof LivingEntity _entity) {
			ItemStack _setstack = newsword.copy();
			_setstack.setCount(1);
			_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
			if (_entity instanceof Player _player)
				_player.getInventory().setChanged();
		}
		// Remove an object in the offhand (set it to air)
		if (entity instanceof LivingEntity _entity) {
			// An air stack counts as empty, so this removes the Mode 2 half from the off hand.
			ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
			_setstack.setCount(1);
			_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
			if (_entity instanceof Player _player)
				_player.getInventory().setChanged();
		}
	}
}
