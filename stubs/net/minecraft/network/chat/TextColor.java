// Stand-in for the host: text colour (rgb, optionally named), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;

public final class TextColor {
	private final int value;
	private final String name;

	private TextColor(int value, String name) {
		this.value = value & 0xFFFFFF;
		this.name = name;
	}

	private TextColor(int value) {
		this(value, null);
	}

	public int getValue() {
		return value;
	}

	public String serialize() {
		return name != null ? name : formatValue();
	}

	public String formatValue() {
		return String.format(Locale.ROOT, "#%06X", value);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof TextColor t && value == t.value && Objects.equals(name, t.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, name);
	}

	@Override
	public String toString() {
		return serialize();
	}

	public static TextColor fromLegacyFormat(ChatFormatting formatting) {
		return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
	}

	public static TextColor fromRgb(int color) {
		return new TextColor(color);
	}

	public static DataResult<TextColor> parseColor(String color) {
		if (color.startsWith("#")) {
			try {
				// A value above 0xFFFFFF, such as #1000000, parses here and is masked to its low
				// 24 bits (giving 0); the game's parseColor returns an out-of-range error instead.
				return DataResult.success(fromRgb(Integer.parseInt(color.substring(1), 16)));
			} catch (NumberFormatException e) {
				return DataResult.error(() -> "Invalid color value: " + color);
			}
		}
		for (ChatFormatting f : ChatFormatting.values())
			if (f.isColor() && f.getName().equals(color))
				return DataResult.success(fromLegacyFormat(f));
		return DataResult.error(() -> "Invalid color name: " + color);
	}
}
