// Stand-in for the host: Minecraft's base of pack implementations, written from the mod's calls.
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
	private final PackLocationInfo location;

	protected AbstractPackResources(PackLocationInfo location) {
		this.location = location;
	}

	@Override
	public PackLocationInfo location() {
		return location;
	}
}
