// Stand-in for the host: enchantment (data-driven in the real game; here only name and max level), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, Enchantment.EnchantmentDefinition definition) {
	public static final int MAX_LEVEL = 255;

	/** The real definition also names supported items, costs and slots. */
	public record EnchantmentDefinition(int weight, int maxLevel) {
	}
}
