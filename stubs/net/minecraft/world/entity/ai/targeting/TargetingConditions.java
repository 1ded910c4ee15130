// Stand-in for the host: net.minecraft.world.entity.ai.targeting.TargetingConditions, written from the mod's calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
	public static final TargetingConditions DEFAULT = forCombat();
	private static final double MIN_VISIBILITY_DISTANCE_FOR_INVISIBLE_TARGET = 2.0;
	private final boolean isCombat;
	private double range = -1.0;
	private boolean checkLineOfSight = true;
	private boolean testInvisible = true;
	@Nullable
	private Predicate<LivingEntity> selector;

	private TargetingConditions(boolean isCombat) {
		this.isCombat = isCombat;
	}

	public static TargetingConditions forCombat() {
		return new TargetingConditions(true);
	}

	public static TargetingConditions forNonCombat() {
		return new TargetingConditions(false);
	}

	public TargetingConditions copy() {
		TargetingConditions c = this.isCombat ? forCombat() : forNonCombat();
		c.range = this.range;
		c.checkLineOfSight = this.checkLineOfSight;
		c.testInvisible = this.testInvisible;
		c.selector = this.selector;
		return c;
	}

	public TargetingConditions range(double distance) {
		this.range = distance;
		return this;
	}

	public TargetingConditions ignoreLineOfSight() {
		this.checkLineOfSight = false;
		return this;
	}

	public TargetingConditions ignoreInvisibilityTesting() {
		this.testInvisible = false;
		return this;
	}

	public TargetingConditions selector(@Nullable Predicate<LivingEntity> customPredicate) {
		this.selector = customPredicate;
		return this;
	}

	public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
		if (attacker == target)
			return false;
		if (!target.canBeSeenByAnyone())
			return false;
		if (this.selector != null && !this.selector.test(target))
			return false;
		if (attacker == null) {
			if (this.isCombat && (!target.canBeSeenAsEnemy() || target.level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL))
				return false;
		} else {
			if (this.isCombat && (!attacker.canAttack(target) || attacker.isAlliedTo(target)))
				return false;
			if (this.range > 0.0) {
				// The host scales the range by the target's visibility percentage toward the
				// attacker and keeps at least 2 blocks for every target; this stub only cuts the
				// range to 7% for invisible targets, and applies the 2-block floor only then.
				double visible = this.testInvisible && target.isInvisible() ? Math.max(this.range * 0.07, MIN_VISIBILITY_DISTANCE_FOR_INVISIBLE_TARGET) : this.range;
				double distSq = attacker.distanceToSqr(target.getX(), target.getY(), target.getZ());
				if (distSq > visible * visible)
					return false;
			}
			if (this.checkLineOfSight && attacker instanceof Mob mob && !mob.getSensing().hasLineOfSight(target))
				return false;
		}
		return true;
	}
}
