// Stand-in for the host: chat Component (contents + style + siblings), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
	Style getStyle();

	ComponentContents getContents();

	List<Component> getSiblings();

	/** Plain text: contents then siblings; translatable keys resolve through Language.getInstance(). */
	@Override
	default String getString() {
		StringBuilder b = new StringBuilder(getContents().resolve());
		for (Component c : getSiblings())
			b.append(c.getString());
		return b.toString();
	}

	default String getString(int maxLength) {
		String s = getString();
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	default MutableComponent plainCopy() {
		return MutableComponent.create(getContents());
	}

	default MutableComponent copy() {
		MutableComponent m = new MutableComponent(getContents(), new java.util.ArrayList<>(getSiblings()), getStyle());
		return m;
	}

	static Component nullToEmpty(String text) {
		return text != null ? literal(text) : CommonComponents.EMPTY;
	}

	static MutableComponent literal(String text) {
		return MutableComponent.create(PlainTextContents.create(text));
	}

	static MutableComponent translatable(String key) {
		return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
	}

	static MutableComponent translatable(String key, Object... args) {
		return MutableComponent.create(new TranslatableContents(key, null, args));
	}

	static MutableComponent translatableWithFallback(String key, String fallback) {
		return MutableComponent.create(new TranslatableContents(key, fallback, new Object[0]));
	}

	static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
		return MutableComponent.create(new TranslatableContents(key, fallback, args));
	}

	static MutableComponent empty() {
		return MutableComponent.create(PlainTextContents.EMPTY);
	}
}
