// Stand-in for the host: net.minecraft.world.entity.ai.goal.MeleeAttackGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
	protected final PathfinderMob mob;
	private final double speedModifier;
	private final boolean followingTargetEvenIfNotSeen;
	private double pathedTargetX;
	private double pathedTargetY;
	private double pathedTargetZ;
	private int ticksUntilNextPathRecalculation;
	private int ticksUntilNextAttack;
	private final int attackInterval = 20;
	private long lastCanUseCheck;

	public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		long time = this.mob.level().getGameTime();
		if (time - this.lastCanUseCheck < 20L)
			return false;
		this.lastCanUseCheck = time;
		LivingEntity target = this.mob.getTarget();
		if (target == null || !target.isAlive())
			return false;
		// The game returns true only if a path to the target can be built or the target is already
		// in melee range; this stub accepts any living target.
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity target = this.mob.getTarget();
		if (target == null)
			return false;
		if (!target.isAlive())
			return false;
		if (!this.followingTargetEvenIfNotSeen)
			return !this.mob.getNavigation().isDone() || this.mob.isWithinMeleeAttackRange(target);
		if (!this.mob.isWithinRestriction(target.blockPosition()))
			return false;
		return !(target instanceof Player player) || !player.isSpectator() && !player.isCreative();
	}

	@Override
	public void start() {
		LivingEntity target = this.mob.getTarget();
		// The game reuses the path built in canUse, while this stub asks navigation to path to the
		// target again.
		if (target != null)
			this.mob.getNavigation().moveTo(target, this.speedModifier);
		this.mob.setAggressive(true);
		this.ticksUntilNextPathRecalculation = 0;
		this.ticksUntilNextAttack = 0;
	}

	@Override
	public void stop() {
		LivingEntity target = this.mob.getTarget();
		if (target instanceof Player player && (player.isSpectator() || player.isCreative()))
			this.mob.setTarget(null);
		this.mob.setAggressive(false);
		this.mob.getNavigation().stop();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		LivingEntity target = this.mob.getTarget();
		if (target == null)
			return;
		this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
		this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
		if ((this.followingTargetEvenIfNotSeen || this.mob.getSensing().hasLineOfSight(target)) && this.ticksUntilNextPathRecalculation <= 0
				&& (this.pathedTargetX == 0.0 && this.pathedTargetY == 0.0 && this.pathedTargetZ == 0.0
						|| target.distanceToSqr(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0
						|| this.mob.getRandom().nextFloat() < 0.05F)) {
			this.pathedTargetX = target.getX();
			this.pathedTargetY = target.getY();
			this.pathedTargetZ = target.getZ();
			this.ticksUntilNextPathRecalculation = 4 + this.mob.getRandom().nextInt(7);
			double dist = this.mob.distanceToSqr(target);
			if (dist > 1024.0)
				this.ticksUntilNextPathRecalculation += 10;
			else if (dist > 256.0)
				this.ticksUntilNextPathRecalculation += 5;
			if (!this.mob.getNavigation().moveTo(target, this.speedModifier))
				this.ticksUntilNextPathRecalculation += 15;
			this.ticksUntilNextPathRecalculation = this.adjustedTickDelay(this.ticksUntilNextPathRecalculation);
		}
		this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
		this.checkAndPerformAttack(target);
	}

	protected void checkAndPerformAttack(LivingEntity target) {
		if (this.canPerformAttack(target)) {
			this.resetAttackCooldown();
			this.mob.swing(InteractionHand.MAIN_HAND);
			this.mob.doHurtTarget(target);
		}
	}

	protected void resetAttackCooldown() {
		this.ticksUntilNextAttack = this.adjustedTickDelay(20);
	}

	protected boolean isTimeToAttack() {
		return this.ticksUntilNextAttack <= 0;
	}

	protected boolean canPerformAttack(LivingEntity entity) {
		return this.isTimeToAttack() && this.mob.isWithinMeleeAttackRange(entity) && this.mob.getSensing().hasLineOfSight(entity);
	}
}
