// Stand-in for the host: texture size of a layer definition, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

public class MaterialDefinition {
	final int xTexSize;
	final int yTexSize;

	public MaterialDefinition(int xTexSize, int yTexSize) {
		this.xTexSize = xTexSize;
		this.yTexSize = yTexSize;
	}
}
