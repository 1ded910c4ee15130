// Stand-in for the host: net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
	private static final int DEFAULT_RANDOM_INTERVAL = 10;
	protected final Class<T> targetType;
	protected final int randomInterval;
	@Nullable
	protected LivingEntity target;
	protected TargetingConditions targetConditions;

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
		this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, null);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> targetPredicate) {
		this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, targetPredicate);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
		this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, mustReach, null);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> targetPredicate) {
		super(mob, mustSee, mustReach);
		this.targetType = targetType;
		this.randomInterval = reducedTickDelay(randomInterval);
		this.setFlags(EnumSet.of(Goal.Flag.TARGET));
		this.targetConditions = TargetingConditions.forCombat().range(this.getFollowDistance()).selector(targetPredicate);
	}

	@Override
	public boolean canUse() {
		if (this.randomInterval > 0 && this.mob.getRandom().nextInt(this.randomInterval) != 0)
			return false;
		this.findTarget();
		return this.target != null;
	}

	protected AABB getTargetSearchArea(double targetDistance) {
		return this.mob.getBoundingBox().inflate(targetDistance, 4.0, targetDistance);
	}

	protected void findTarget() {
		TargetingConditions conditions = this.targetConditions.range(this.getFollowDistance());
		AABB area = this.getTargetSearchArea(this.getFollowDistance());
		// The host also takes the player list when the target type is the server player class;
		// here only the exact Player class does.
		List<? extends LivingEntity> candidates = this.targetType == Player.class ? this.mob.level().players()
				: this.mob.level().getEntitiesOfClass(this.targetType, area, e -> true);
		LivingEntity best = null;
		double bestDist = -1.0;
		for (LivingEntity candidate : candidates) {
			if (!this.targetType.isInstance(candidate))
				continue;
			if (!conditions.test(this.mob, candidate))
				continue;
			double d = candidate.distanceToSqr(this.mob.getX(), this.mob.getEyeY(), this.mob.getZ());
			if (bestDist == -1.0 || d < bestDist) {
				bestDist = d;
				best = candidate;
			}
		}
		this.target = best;
	}

	@Override
	public void start() {
		this.mob.setTarget(this.target);
		super.start();
	}

	public void setTarget(@Nullable LivingEntity target) {
		this.target = target;
	}
}
