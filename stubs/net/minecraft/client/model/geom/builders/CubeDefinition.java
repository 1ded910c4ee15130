// Stand-in for the host: one box of a part definition, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public final class CubeDefinition {
	final String comment;
	final float originX, originY, originZ, dimX, dimY, dimZ;
	final CubeDeformation grow;
	final boolean mirror;
	final int texU, texV;
	final Set<Direction> visibleFaces;

	/**
	 * This stub ignores texScaleU and texScaleV, so bake passes the plain texture size; the game
	 * multiplies the size by them.
	 */
	CubeDefinition(String comment, float texU, float texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ,
			CubeDeformation grow, boolean mirror, float texScaleU, float texScaleV, Set<Direction> visibleFaces) {
		this.comment = comment;
		this.texU = (int) texU;
		this.texV = (int) texV;
		this.originX = originX;
		this.originY = originY;
		this.originZ = originZ;
		this.dimX = dimX;
		this.dimY = dimY;
		this.dimZ = dimZ;
		this.grow = grow;
		this.mirror = mirror;
		this.visibleFaces = visibleFaces;
	}

	public ModelPart.Cube bake(int texWidth, int texHeight) {
		return new ModelPart.Cube(texU, texV, originX, originY, originZ, dimX, dimY, dimZ, grow.growX, grow.growY, grow.growZ, mirror,
				(float) texWidth, (float) texHeight, visibleFaces);
	}

	static Set<Direction> allFaces() {
		return EnumSet.allOf(Direction.class);
	}
}
