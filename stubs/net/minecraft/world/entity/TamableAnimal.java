// Stand-in for the host: net.minecraft.world.entity.TamableAnimal (owner UUID, tame and sitting flags), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
	public static final int TELEPORT_WHEN_DISTANCE_IS_SQ = 144;
	private boolean tame;
	private boolean inSittingPose;
	private boolean orderedToSit;
	@Nullable
	private UUID ownerUUID;

	protected TamableAnimal(EntityType<? extends TamableAnimal> entityType, Level level) {
		super(entityType, level);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		if (this.getOwnerUUID() != null)
			tag.putUUID("Owner", this.getOwnerUUID());
		tag.putBoolean("Sitting", this.orderedToSit);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Only a UUID owner is read; the game also converts an older owner stored as a player
		// name.
		if (tag.hasUUID("Owner")) {
			this.setOwnerUUID(tag.getUUID("Owner"));
			this.setTame(true, false);
		} else {
			this.setOwnerUUID(null);
			this.setTame(false, true);
		}
		this.orderedToSit = tag.getBoolean("Sitting");
		this.setInSittingPose(this.orderedToSit);
	}

	public boolean isTame() {
		return this.tame;
	}

	public void setTame(boolean tame, boolean applyTamingSideEffects) {
		this.tame = tame;
		if (applyTamingSideEffects)
			this.applyTamingSideEffects();
	}

	protected void applyTamingSideEffects() {
	}

	public void setInSittingPose(boolean sitting) {
		this.inSittingPose = sitting;
	}

	public boolean isOrderedToSit() {
		return this.orderedToSit;
	}

	@Nullable
	@Override
	public UUID getOwnerUUID() {
		return this.ownerUUID;
	}

	public void setOwnerUUID(@Nullable UUID uuid) {
		this.ownerUUID = uuid;
	}

	public void tame(Player player) {
		this.setTame(true, true);
		this.setOwnerUUID(player.getUUID());
	}

	@Nullable
	@Override
	public LivingEntity getOwner() {
		UUID uuid = this.getOwnerUUID();
		if (uuid == null)
			return null;
		for (Player player : this.level().players()) {
			if (uuid.equals(player.getUUID()))
				return player;
		}
		// Falling back to any living entity with that UUID is the stub's own; the game looks the
		// owner up only among players.
		if (this.level() instanceof ServerLevel serverLevel && serverLevel.getEntity(uuid) instanceof LivingEntity living)
			return living;
		return null;
	}

	@Override
	public boolean canAttack(LivingEntity target) {
		return this.isOwnedBy(target) ? false : super.canAttack(target);
	}

	public boolean isOwnedBy(LivingEntity entity) {
		return entity == this.getOwner();
	}

	@Override
	public boolean isAlliedTo(Entity entity) {
		if (this.isTame()) {
			LivingEntity owner = this.getOwner();
			if (entity == owner)
				return true;
			if (owner != null)
				return owner.isAlliedTo(entity);
		}
		return super.isAlliedTo(entity);
	}

	public boolean unableToMoveToOwner() {
		return this.isOrderedToSit() || this.isPassenger();
	}
}
