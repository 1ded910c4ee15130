// Stand-in for the host: net.minecraft.world.ContainerListener, written from the mod's calls.
package net.minecraft.world;

public interface ContainerListener {
	void containerChanged(Container container);
}
