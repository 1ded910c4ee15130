// Stand-in for the host: net.minecraft.world.effect.MobEffectCategory, written from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
	BENEFICIAL(ChatFormatting.BLUE),
	HARMFUL(ChatFormatting.RED),
	NEUTRAL(ChatFormatting.BLUE);

	private final ChatFormatting tooltipFormatting;

	MobEffectCategory(ChatFormatting tooltipFormatting) {
		this.tooltipFormatting = tooltipFormatting;
	}
}
