// Stand-in for the host: items worn in an equipment slot, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public interface Equipable {
	EquipmentSlot getEquipmentSlot();

	default Holder<SoundEvent> getEquipSound() {
		return SoundEvents.ARMOR_EQUIP_GENERIC;
	}

	/** Swaps the held stack with the worn one; a worn stack with Curse of Binding stays on (except in creative). */
	default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		EquipmentSlot slot = getEquipmentSlot();
		ItemStack worn = player.getItemBySlot(slot);
		boolean bound = worn.getEnchantments().keySet().stream().anyMatch(h -> h.is(Enchantments.BINDING_CURSE));
		if ((!bound || player.isCreative()) && !ItemStack.matches(held, worn)) {
			ItemStack toHand = worn.isEmpty() ? held : worn.copyAndClear();
			ItemStack toSlot = player.isCreative() ? held.copy() : held.copyAndClear();
			player.setItemSlot(slot, toSlot);
			return InteractionResultHolder.sidedSuccess(toHand, level.isClientSide());
		}
		return InteractionResultHolder.fail(held);
	}

	static Equipable get(ItemStack stack) {
		return stack.getItem() instanceof Equipable e ? e : null;
	}
}
