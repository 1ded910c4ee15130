// Stand-in for the host: net.minecraft.world.entity.EntityDimensions (entity box size; attachments left out), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
	private EntityDimensions(float width, float height, boolean fixed) {
		this(width, height, defaultEyeHeight(height), fixed);
	}

	private static float defaultEyeHeight(float height) {
		return height * 0.85F;
	}

	public AABB makeBoundingBox(Vec3 pos) {
		return this.makeBoundingBox(pos.x, pos.y, pos.z);
	}

	public AABB makeBoundingBox(double x, double y, double z) {
		float half = this.width / 2.0F;
		return new AABB(x - half, y, z - half, x + half, y + this.height, z + half);
	}

	public EntityDimensions scale(float factor) {
		return this.scale(factor, factor);
	}

	public EntityDimensions scale(float widthFactor, float heightFactor) {
		return !this.fixed && (widthFactor != 1.0F || heightFactor != 1.0F)
				? new EntityDimensions(this.width * widthFactor, this.height * heightFactor, this.eyeHeight * heightFactor, false)
				: this;
	}

	public static EntityDimensions scalable(float width, float height) {
		return new EntityDimensions(width, height, false);
	}

	public static EntityDimensions fixed(float width, float height) {
		return new EntityDimensions(width, height, true);
	}

	public EntityDimensions withEyeHeight(float eyeHeight) {
		return new EntityDimensions(this.width, this.height, eyeHeight, this.fixed);
	}
}
