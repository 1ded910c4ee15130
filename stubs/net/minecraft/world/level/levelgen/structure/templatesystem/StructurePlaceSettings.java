// Stand-in for the host: net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
	private Mirror mirror = Mirror.NONE;
	private Rotation rotation = Rotation.NONE;
	/**
	 * No setter exists here, so the pivot stays at zero; Minecraft has setRotationPivot.
	 */
	private BlockPos rotationPivot = BlockPos.ZERO;
	private boolean ignoreEntities;
	private boolean keepLiquids = true;
	private boolean finalizeEntities;
	private boolean knownShape;

	public StructurePlaceSettings copy() {
		StructurePlaceSettings s = new StructurePlaceSettings();
		s.mirror = this.mirror;
		s.rotation = this.rotation;
		s.rotationPivot = this.rotationPivot;
		s.ignoreEntities = this.ignoreEntities;
		s.keepLiquids = this.keepLiquids;
		s.finalizeEntities = this.finalizeEntities;
		s.knownShape = this.knownShape;
		return s;
	}

	public StructurePlaceSettings setMirror(Mirror mirror) {
		this.mirror = mirror;
		return this;
	}

	public StructurePlaceSettings setRotation(Rotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
		this.ignoreEntities = ignoreEntities;
		return this;
	}

	public Mirror getMirror() {
		return this.mirror;
	}

	public Rotation getRotation() {
		return this.rotation;
	}

	public BlockPos getRotationPivot() {
		return this.rotationPivot;
	}

	public boolean isIgnoreEntities() {
		return this.ignoreEntities;
	}
}
