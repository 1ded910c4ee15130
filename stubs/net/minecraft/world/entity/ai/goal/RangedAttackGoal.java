// Stand-in for the host: net.minecraft.world.entity.ai.goal.RangedAttackGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
	private final Mob mob;
	private final RangedAttackMob rangedAttackMob;
	@Nullable
	private LivingEntity target;
	private int attackTime = -1;
	private final double speedModifier;
	private int seeTime;
	private final int attackIntervalMin;
	private final int attackIntervalMax;
	private final float attackRadius;
	private final float attackRadiusSqr;

	public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackInterval, float attackRadius) {
		this(rangedAttackMob, speedModifier, attackInterval, attackInterval, attackRadius);
	}

	public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
		if (!(rangedAttackMob instanceof LivingEntity))
			throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
		this.rangedAttackMob = rangedAttackMob;
		this.mob = (Mob) rangedAttackMob;
		this.speedModifier = speedModifier;
		this.attackIntervalMin = attackIntervalMin;
		this.attackIntervalMax = attackIntervalMax;
		this.attackRadius = attackRadius;
		this.attackRadiusSqr = attackRadius * attackRadius;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity t = this.mob.getTarget();
		if (t != null && t.isAlive()) {
			this.target = t;
			return true;
		}
		return false;
	}

	@Override
	public boolean canContinueToUse() {
		return this.canUse() || this.target != null && this.target.isAlive() && !this.mob.getNavigation().isDone();
	}

	@Override
	public void stop() {
		this.target = null;
		this.seeTime = 0;
		this.attackTime = -1;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		if (this.target == null)
			return;
		double dist = this.mob.distanceToSqr(this.target.getX(), this.target.getY(), this.target.getZ());
		boolean sees = this.mob.getSensing().hasLineOfSight(this.target);
		if (sees)
			this.seeTime++;
		else
			this.seeTime = 0;
		if (!(dist > (double) this.attackRadiusSqr) && this.seeTime >= 5)
			this.mob.getNavigation().stop();
		else
			this.mob.getNavigation().moveTo(this.target, this.speedModifier);
		this.mob.getLookControl().setLookAt(this.target, 30.0F, 30.0F);
		if (--this.attackTime == 0) {
			if (!sees)
				return;
			float f = (float) Math.sqrt(dist) / this.attackRadius;
			float g = Math.max(0.1F, Math.min(1.0F, f));
			this.rangedAttackMob.performRangedAttack(this.target, g);
			this.attackTime = (int) Math.floor(f * (float) (this.attackIntervalMax - this.attackIntervalMin) + (float) this.attackIntervalMin);
		} else if (this.attackTime < 0) {
			this.attackTime = (int) Math.floor(lerp(Math.sqrt(dist) / (double) this.attackRadius, (double) this.attackIntervalMin, (double) this.attackIntervalMax));
		}
	}

	private static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}
}
