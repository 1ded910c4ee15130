// Stand-in for the host: an element that can be narrated (narration is not simulated), written from the mod's calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
	default boolean isActive() {
		return true;
	}
}
