// Stand-in for the host: what a component says (literal text or a translation key), written from the mod's calls.
package net.minecraft.network.chat;

public interface ComponentContents {
	/** Host-internal: the plain text of these contents (translations resolved through Language). */
	String resolve();
}
