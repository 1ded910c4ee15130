// Stand-in for the host: item rarity (name colour), written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringRepresentable;

public enum Rarity implements StringRepresentable {
	COMMON(0, "common", ChatFormatting.WHITE),
	UNCOMMON(1, "uncommon", ChatFormatting.YELLOW),
	RARE(2, "rare", ChatFormatting.AQUA),
	EPIC(3, "epic", ChatFormatting.LIGHT_PURPLE);

	public static final Codec<Rarity> CODEC = Codec.STRING.xmap(Rarity::byName, Rarity::getSerializedName);
	private final int id;
	private final String name;
	private final ChatFormatting color;

	Rarity(int id, String name, ChatFormatting color) {
		this.id = id;
		this.name = name;
		this.color = color;
	}

	/**
	 * An unknown name decodes to COMMON here; the game's codec reports an error instead.
	 */
	private static Rarity byName(String name) {
		for (Rarity r : values())
			if (r.name.equals(name))
				return r;
		return COMMON;
	}

	public ChatFormatting color() {
		return color;
	}

	public UnaryOperator<Style> getStyleModifier() {
		return style -> style.withColor(color);
	}

	@Override
	public String getSerializedName() {
		return name;
	}
}
