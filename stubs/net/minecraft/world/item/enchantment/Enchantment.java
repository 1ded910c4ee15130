// Stand-in for the host: enchantment (data-driven in the real game; here only name and max level), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.EnchantmentTags;

public record Enchantment(Component description, Enchantment.EnchantmentDefinition definition) {
	public static final int MAX_LEVEL = 255;

	public int getMaxLevel() {
		return definition.maxLevel();
	}

	public int getMinLevel() {
		return 1;
	}

	public static Component getFullname(Holder<Enchantment> enchantment, int level) {
		MutableComponent m = enchantment.value().description().copy();
		if (enchantment.is(EnchantmentTags.CURSE))
			m.withStyle(ChatFormatting.RED);
		else
			m.withStyle(ChatFormatting.GRAY);
		if (level != 1 || enchantment.value().getMaxLevel() != 1)
			m.append(" ").append(Component.translatable("enchantment.level." + level));
		return m;
	}

	/** The real definition also names supported items, costs and slots. */
	public record EnchantmentDefinition(int weight, int maxLevel) {
	}
}
