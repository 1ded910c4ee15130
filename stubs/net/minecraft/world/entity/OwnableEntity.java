// Stand-in for the host: net.minecraft.world.entity.OwnableEntity, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface OwnableEntity {
	@Nullable
	UUID getOwnerUUID();

	@Nullable
	LivingEntity getOwner();
}
