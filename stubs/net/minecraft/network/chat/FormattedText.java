// Stand-in for the host: text that can be rendered (Component is one), written from the mod's calls.
package net.minecraft.network.chat;

public interface FormattedText {
	FormattedText EMPTY = () -> "";

	String getString();

	static FormattedText of(String text) {
		return () -> text;
	}
}
