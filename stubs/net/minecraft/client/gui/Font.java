// Stand-in for the host: text metrics (fixed 6px per character), written from the mod's calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
	public final int lineHeight = 9;

	public int width(String text) {
		return text == null ? 0 : text.length() * 6;
	}

	public int width(FormattedText text) {
		return text == null ? 0 : width(text.getString());
	}
}
