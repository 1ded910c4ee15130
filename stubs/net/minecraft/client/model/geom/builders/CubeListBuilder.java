// Stand-in for the host: builder of a part's boxes, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;

public class CubeListBuilder {
	private final List<CubeDefinition> cubes = new ArrayList<>();
	private int xTexOffs;
	private int yTexOffs;
	private boolean mirror;

	public static CubeListBuilder create() {
		return new CubeListBuilder();
	}

	public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
		this.xTexOffs = xTexOffs;
		this.yTexOffs = yTexOffs;
		return this;
	}

	public CubeListBuilder mirror() {
		return mirror(true);
	}

	public CubeListBuilder mirror(boolean mirror) {
		this.mirror = mirror;
		return this;
	}

	public CubeListBuilder addBox(String comment, float originX, float originY, float originZ, int dimX, int dimY, int dimZ, CubeDeformation grow, int xTexOffs, int yTexOffs) {
		texOffs(xTexOffs, yTexOffs);
		cubes.add(new CubeDefinition(comment, this.xTexOffs, this.yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, grow, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(String comment, float originX, float originY, float originZ, int dimX, int dimY, int dimZ, int xTexOffs, int yTexOffs) {
		return addBox(comment, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, xTexOffs, yTexOffs);
	}

	public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ) {
		cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, Set<Direction> visibleFaces) {
		cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, mirror, 1.0F, 1.0F, visibleFaces));
		return this;
	}

	public CubeListBuilder addBox(String comment, float originX, float originY, float originZ, float dimX, float dimY, float dimZ) {
		cubes.add(new CubeDefinition(comment, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(String comment, float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation grow) {
		cubes.add(new CubeDefinition(comment, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, grow, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, boolean mirror) {
		cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation grow, float texScaleU, float texScaleV) {
		cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, grow, mirror, texScaleU, texScaleV, CubeDefinition.allFaces()));
		return this;
	}

	public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation grow) {
		cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, grow, mirror, 1.0F, 1.0F, CubeDefinition.allFaces()));
		return this;
	}

	public List<CubeDefinition> getCubes() {
		return List.copyOf(cubes);
	}

	public static CubeListBuilder create(Set<Direction> visibleFaces) {
		return new CubeListBuilder();
	}
}
