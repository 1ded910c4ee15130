// Stand-in for the host: the baked layer definitions by ModelLayerLocation, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
	private Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

	public EntityModelSet() {
		this.roots = new HashMap<>(LayerDefinitions.createRoots());
	}

	/** Bakes a fresh part tree from the definition registered for the layer. */
	public ModelPart bakeLayer(ModelLayerLocation location) {
		LayerDefinition def = roots.get(location);
		if (def == null)
			throw new IllegalArgumentException("No model for layer " + location);
		return def.bakeRoot();
	}

	/** Host-internal: registers (or replaces) the layer definition for a location. */
	public void register(ModelLayerLocation location, LayerDefinition definition) {
		roots.put(location, definition);
	}
}
