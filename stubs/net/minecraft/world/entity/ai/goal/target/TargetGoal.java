// Stand-in for the host: net.minecraft.world.entity.ai.goal.target.TargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
	protected final Mob mob;
	protected final boolean mustSee;
	private final boolean mustReach;
	private int unseenTicks;
	@Nullable
	protected LivingEntity targetMob;
	protected int unseenMemoryTicks = 60;

	public TargetGoal(Mob mob, boolean mustSee) {
		this(mob, mustSee, false);
	}

	public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
		this.mob = mob;
		this.mustSee = mustSee;
		this.mustReach = mustReach;
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity target = this.mob.getTarget();
		if (target == null)
			target = this.targetMob;
		if (target == null)
			return false;
		if (!this.mob.canAttack(target))
			return false;
		if (this.mob.isAlliedTo(target))
			return false;
		double follow = this.getFollowDistance();
		if (this.mob.distanceToSqr(target) > follow * follow)
			return false;
		if (this.mustSee) {
			if (this.mob.getSensing().hasLineOfSight(target))
				this.unseenTicks = 0;
			else if (++this.unseenTicks > reducedTickDelay(this.unseenMemoryTicks))
				return false;
		}
		this.mob.setTarget(target);
		return true;
	}

	protected double getFollowDistance() {
		// This falls back to 16 when the mob lacks a follow-range attribute, whereas the host
		// reads the attribute directly and fails if it is missing.
		return this.mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? this.mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
	}

	@Override
	public void start() {
		this.unseenTicks = 0;
	}

	@Override
	public void stop() {
		this.mob.setTarget(null);
		this.targetMob = null;
	}

	protected boolean canAttack(@Nullable LivingEntity potentialTarget, TargetingConditions targetPredicate) {
		if (potentialTarget == null)
			return false;
		if (!targetPredicate.test(this.mob, potentialTarget))
			return false;
		// The mustReach flag is never read here, whereas the host, when it is set, also rejects a
		// target it cannot path to.
		if (!this.mob.isWithinRestriction(potentialTarget.blockPosition()))
			return false;
		if (potentialTarget instanceof Player player && player.getAbilities().invulnerable)
			return false;
		return true;
	}
}
