// Stand-in for the host: net.minecraft.world.Clearable, written from the mod's calls.
package net.minecraft.world;

public interface Clearable {
	void clearContent();

	static void tryClear(Object o) {
		if (o instanceof Clearable c)
			c.clearContent();
	}
}
