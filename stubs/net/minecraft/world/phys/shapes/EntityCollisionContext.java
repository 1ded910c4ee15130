// Stand-in for the host: net.minecraft.world.phys.shapes.EntityCollisionContext (collision context of an entity), written from the mod's calls.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
	protected static final CollisionContext EMPTY = new EntityCollisionContext(null);
	@Nullable
	private final Entity entity;

	protected EntityCollisionContext(@Nullable Entity entity) {
		this.entity = entity;
	}

	@Override
	public boolean isDescending() {
		return false;
	}

	@Nullable
	public Entity getEntity() {
		return this.entity;
	}
}
