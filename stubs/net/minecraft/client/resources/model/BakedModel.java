// Stand-in for the host: a baked model (only its display transforms matter here), written from the mod's calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface BakedModel {
	boolean useAmbientOcclusion();

	boolean isGui3d();

	boolean usesBlockLight();

	boolean isCustomRenderer();

	ItemTransforms getTransforms();
}
