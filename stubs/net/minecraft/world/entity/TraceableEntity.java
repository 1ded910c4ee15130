// Stand-in for the host: net.minecraft.world.entity.TraceableEntity, written from the mod's calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface TraceableEntity {
	@Nullable
	Entity getOwner();
}
