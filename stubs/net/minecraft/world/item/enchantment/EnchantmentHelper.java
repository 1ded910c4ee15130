// Stand-in for the host: enchantment lookups on stacks, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
	public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
		return stack.getEnchantmentLevel(enchantment);
	}

	public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
		DataComponentType<ItemEnchantments> type = getComponentType(stack);
		ItemEnchantments current = stack.get(type);
		if (current == null)
			return ItemEnchantments.EMPTY;
		ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(current);
		updater.accept(m);
		ItemEnchantments result = m.toImmutable();
		stack.set(type, result);
		return result;
	}

	/**
	 * This always returns ENCHANTMENTS; vanilla uses STORED_ENCHANTMENTS for enchanted books.
	 */
	private static DataComponentType<ItemEnchantments> getComponentType(ItemStack stack) {
		return DataComponents.ENCHANTMENTS;
	}

	/**
	 * This checks every equipment slot; vanilla checks only the slots that the enchantment's
	 * definition names.
	 */
	public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
		int max = 0;
		for (EquipmentSlot slot : EquipmentSlot.values())
			max = Math.max(max, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
		return max;
	}
}
