/*
 * Handles use of the joined Breakam Dawn held in the main hand. When sneaking, any stack saved
 * under stored_offhand in the main hand's custom data is restored to the inventory, or dropped if
 * it cannot fit. When not sneaking and the off hand is empty, the weapon splits: the main hand
 * gets a Mode 1 item with the old components plus a fresh random code, and the off hand gets a
 * Mode 2 item sharing that code. The Mode 1 procedure compares that shared code across both hands
 * before joining the halves back together.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

public class BreakamDawnRightclickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		ItemStack test2 = ItemStack.EMPTY;
		ItemStack test = ItemStack.EMPTY;
		double num = 0;
		// If the currently MainHand held differs from the itemstack, stop
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() != itemstack.getItem())
			return;
		// On shift-right-click, give back the item stored in the main hand's data
		if (entity instanceof Player _plr && _plr.isShiftKeyDown()) {
    		// The main hand is safe to edit directly here because its item was already checked to
    		// match itemstack.
    		ItemStack mainHand = _plr.getMainHandItem();
    		CustomData customData = mainHand.get(DataComponents.CUSTOM_DATA);
    		// copyTag returns a copy, so the edited tag has to be written back with set, or the
    		// stored stack would stay in place.
    		if (customData != null && customData.copyTag().contains("stored_offhand")) {
        		CompoundTag tag = customData.copyTag();
        		ItemStack restored = ItemStack.parseOptional(_plr.level().registryAccess(), tag.getCompound("stored_offhand"));
        		tag.remove("stored_offhand");
        		mainHand.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
       	 		if (!restored.isEmpty()) {
           		 // If the stack cannot be fully placed, add returns false and restored holds what
           		 // is left, which is then dropped at the player.
           		 if (!_plr.getInventory().add(restored)) {
               			_plr.drop(restored, false);
           		 }
           		 _plr.getInventory().setChanged();
        	}
    	}
}
		// Only split into the two Souken modes when not sneaking and the OffHand is empty
		if (!entity.isShiftKeyDown() && (entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == Blocks.AIR.asItem()) {
			// test: itemstack for Mode 1 (MainHand)
			test = new ItemStack(QuavaFenModItems.BREAKAM_DAWN_SOUKEN_MODE_1.get()).copy();
			// Copies every component of the current main-hand stack, so its custom data, such as
			// owner text and stored_offhand, moves onto the Mode 1 item.
			test.applyComponents((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getComponents());

			final String _tagName = "code";
			// Each split draws a new whole number from 0 to 999999 and stores it as a double, so
			// two separate splits share a code only about once in a million.
			final double _tagValue = Mth.nextInt(RandomSource.create(), 0, 999999);
			CustomData.update(DataComponents.CUSTOM_DATA, test, _tag -> _tag.putDouble(_tagName, _tagValue));
			if (entity instanceof LivingEntity _entity) {
				ItemStack _setstack = test.copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
			// test2: Mode 2 item with the components of test, for the OffHand
			test2 = new ItemStack(QuavaFenModItems.BREAKAM_DAWN_SOUKEN_MODE_2.get()).copy();
			// test already holds the new code at this point, so both halves carry the same value.
			test2.applyComponents(test.getComponents());
			// Dropping stored_offhand from the off-hand half leaves the saved stack on the Mode 1
			// item only, so it cannot be restored from both halves.
			CustomData.update(DataComponents.CUSTOM_DATA, test2, _tag -> _tag.remove("stored_offhand"));
			if (entity instanceof LivingEntity _entity) {
				ItemStack _setstack = test2.copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		}
	}
}
