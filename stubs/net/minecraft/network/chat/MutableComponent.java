// Stand-in for the host: mutable chat component, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final ComponentContents contents;
	private final List<Component> siblings;
	private Style style;

	MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
		this.contents = contents;
		this.siblings = siblings;
		this.style = style;
	}

	public static MutableComponent create(ComponentContents contents) {
		return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
	}

	@Override
	public ComponentContents getContents() {
		return contents;
	}

	@Override
	public List<Component> getSiblings() {
		return siblings;
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> modifyFunc) {
		setStyle(modifyFunc.apply(getStyle()));
		return this;
	}

	public MutableComponent withStyle(Style style) {
		setStyle(style.applyTo(getStyle()));
		return this;
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		setStyle(getStyle().applyFormats(formats));
		return this;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		setStyle(getStyle().applyFormat(format));
		return this;
	}

	public MutableComponent withColor(int color) {
		setStyle(getStyle().withColor(color));
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof MutableComponent m && contents.equals(m.contents) && style.equals(m.style) && siblings.equals(m.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(contents, style, siblings);
	}

	/**
	 * With both a style and siblings this stub writes two bracket groups, as in
	 * literal{a}[style=...][siblings=...], unlike Minecraft, which puts both in one group split by
	 * a comma, as in literal{a}[style=..., siblings=...].
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(contents.toString());
		if (!style.isEmpty())
			b.append("[style=").append(style).append(']');
		if (!siblings.isEmpty())
			b.append("[siblings=").append(siblings).append(']');
		return b.toString();
	}
}
