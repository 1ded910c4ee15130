// Stand-in for the host: a part definition tree that bakes into ModelParts, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
	private final List<CubeDefinition> cubes;
	private final PartPose partPose;
	/**
	 * A LinkedHashMap keeps children in insertion order when baked; the game holds them in a
	 * HashMap, whose order is not insertion order.
	 */
	private final Map<String, PartDefinition> children = new LinkedHashMap<>();

	PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
		this.cubes = cubes;
		this.partPose = partPose;
	}

	public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose partPose) {
		PartDefinition child = new PartDefinition(cubes.getCubes(), partPose);
		PartDefinition old = children.put(name, child);
		if (old != null)
			child.children.putAll(old.children);
		return child;
	}

	public ModelPart bake(int texWidth, int texHeight) {
		Map<String, ModelPart> baked = new LinkedHashMap<>();
		for (Map.Entry<String, PartDefinition> e : children.entrySet())
			baked.put(e.getKey(), e.getValue().bake(texWidth, texHeight));
		List<ModelPart.Cube> bakedCubes = cubes.stream().map(c -> c.bake(texWidth, texHeight)).collect(Collectors.toList());
		ModelPart part = new ModelPart(bakedCubes, baked);
		part.setInitialPose(partPose);
		part.loadPose(partPose);
		return part;
	}

	public PartDefinition getChild(String name) {
		return children.get(name);
	}

	/** Host-visible: the children of this definition. */
	public Map<String, PartDefinition> getChildren() {
		return children;
	}
}
