// Stand-in for the host: net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
	private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.forCombat().ignoreLineOfSight().ignoreInvisibilityTesting();
	private static final int ALERT_RANGE_Y = 10;
	private boolean alertSameType;
	private int timestamp;
	private final Class<?>[] toIgnoreDamage;
	@Nullable
	private Class<?>[] toIgnoreAlert;

	public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
		super(mob, true);
		this.toIgnoreDamage = toIgnoreDamage;
		this.setFlags(EnumSet.of(Goal.Flag.TARGET));
	}

	@Override
	public boolean canUse() {
		int stamp = this.mob.getLastHurtByMobTimestamp();
		LivingEntity attacker = this.mob.getLastHurtByMob();
		if (stamp != this.timestamp && attacker != null) {
			// The host first refuses a player attacker when the universal-anger game rule is on;
			// this stub makes no game-rule check.
			for (Class<?> cls : this.toIgnoreDamage) {
				if (cls.isAssignableFrom(attacker.getClass()))
					return false;
			}
			return this.canAttack(attacker, HURT_BY_TARGETING);
		}
		return false;
	}

	public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementTypes) {
		this.alertSameType = true;
		this.toIgnoreAlert = reinforcementTypes;
		return this;
	}

	@Override
	public void start() {
		this.mob.setTarget(this.mob.getLastHurtByMob());
		this.targetMob = this.mob.getTarget();
		this.timestamp = this.mob.getLastHurtByMobTimestamp();
		this.unseenMemoryTicks = 300;
		if (this.alertSameType)
			this.alertOthers();
		super.start();
	}

	protected void alertOthers() {
		double range = this.getFollowDistance();
		AABB area = AABB.unitCubeFromLowerCorner(this.mob.position()).inflate(range, ALERT_RANGE_Y, range);
		for (Mob other : this.mob.level().getEntitiesOfClass(this.mob.getClass(), area, e -> true)) {
			// For tamed animals the host also skips those whose owner differs from this mob's
			// owner; this stub has no owner check.
			if (this.mob == other || other.getTarget() != null || other.isAlliedTo(this.mob.getLastHurtByMob()))
				continue;
			boolean ignored = false;
			if (this.toIgnoreAlert != null) {
				for (Class<?> cls : this.toIgnoreAlert) {
					if (other.getClass() == cls) {
						ignored = true;
						break;
					}
				}
			}
			if (!ignored && this.mob.getLastHurtByMob() != null)
				this.alertOther(other, this.mob.getLastHurtByMob());
		}
	}

	protected void alertOther(Mob mob, LivingEntity target) {
		mob.setTarget(target);
	}
}
