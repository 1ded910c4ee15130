// Stand-in for the host: net.minecraft.world.entity.ai.goal.FollowOwnerGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {
	private final TamableAnimal tamable;
	@Nullable
	private LivingEntity owner;
	private final double speedModifier;
	private int timeToRecalcPath;
	private final float stopDistance;
	private final float startDistance;

	public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
		this.tamable = tamable;
		this.speedModifier = speedModifier;
		this.startDistance = startDistance;
		this.stopDistance = stopDistance;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity owner = this.tamable.getOwner();
		if (owner == null || owner.isSpectator())
			return false;
		if (this.tamable.unableToMoveToOwner())
			return false;
		if (this.tamable.distanceToSqr(owner) < (double) (this.startDistance * this.startDistance))
			return false;
		this.owner = owner;
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		if (this.tamable.getNavigation().isDone())
			return false;
		if (this.tamable.unableToMoveToOwner())
			return false;
		return this.owner != null && !(this.tamable.distanceToSqr(this.owner) <= (double) (this.stopDistance * this.stopDistance));
	}

	@Override
	public void start() {
		// The game also zeroes the water path penalty here and restores it in stop; this stub does
		// not.
		this.timeToRecalcPath = 0;
	}

	@Override
	public void stop() {
		this.owner = null;
		this.tamable.getNavigation().stop();
	}

	@Override
	public void tick() {
		if (this.owner == null)
			return;
		boolean teleport = this.tamable.distanceToSqr(this.owner) >= (double) TamableAnimal.TELEPORT_WHEN_DISTANCE_IS_SQ;
		if (!teleport)
			this.tamable.getLookControl().setLookAt(this.owner, 10.0F, (float) this.tamable.getMaxHeadXRot());
		if (--this.timeToRecalcPath <= 0) {
			this.timeToRecalcPath = this.adjustedTickDelay(10);
			// The game tries random safe spots around the owner; this stub moves to the owner's
			// exact position without checks.
			if (teleport)
				this.tamable.teleportTo(this.owner.getX(), this.owner.getY(), this.owner.getZ());
			else
				this.tamable.getNavigation().moveTo(this.owner, this.speedModifier);
		}
	}
}
