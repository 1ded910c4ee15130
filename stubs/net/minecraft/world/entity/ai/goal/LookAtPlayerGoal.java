// Stand-in for the host: net.minecraft.world.entity.ai.goal.LookAtPlayerGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class LookAtPlayerGoal extends Goal {
	public static final float DEFAULT_PROBABILITY = 0.02F;
	protected final Mob mob;
	@Nullable
	protected Entity lookAt;
	protected final float lookDistance;
	private int lookTime;
	protected final float probability;
	private final boolean onlyHorizontal;
	protected final Class<? extends LivingEntity> lookAtType;

	public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
		this(mob, lookAtType, lookDistance, DEFAULT_PROBABILITY);
	}

	public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
		this(mob, lookAtType, lookDistance, probability, false);
	}

	public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability, boolean onlyHorizontal) {
		this.mob = mob;
		this.lookAtType = lookAtType;
		this.lookDistance = lookDistance;
		this.probability = probability;
		this.onlyHorizontal = onlyHorizontal;
		this.setFlags(EnumSet.of(Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		if (this.mob.getRandom().nextFloat() >= this.probability)
			return false;
		if (this.mob.getTarget() != null)
			this.lookAt = this.mob.getTarget();
		this.lookAt = this.findNearest();
		return this.lookAt != null;
	}

	@Nullable
	private Entity findNearest() {
		// The game ranks candidates by distance from the mob's eye height, tests players by range
		// alone rather than against this box, and skips players riding with the mob; this stub
		// uses foot positions and the box for all candidates.
		double best = (double) (this.lookDistance * this.lookDistance);
		Entity found = null;
		AABB area = this.mob.getBoundingBox().inflate((double) this.lookDistance, 3.0, (double) this.lookDistance);
		Iterable<? extends LivingEntity> candidates = this.lookAtType == Player.class ? this.mob.level().players()
				: this.mob.level().getEntitiesOfClass(this.lookAtType, area, e -> true);
		for (LivingEntity e : candidates) {
			if (e == this.mob || !e.isAlive() || (e instanceof Player p && p.isSpectator()))
				continue;
			if (!area.intersects(e.getBoundingBox()))
				continue;
			double d = this.mob.distanceToSqr(e);
			if (d <= best) {
				best = d;
				found = e;
			}
		}
		return found;
	}

	@Override
	public boolean canContinueToUse() {
		if (this.lookAt == null || !this.lookAt.isAlive())
			return false;
		return this.mob.distanceToSqr(this.lookAt) > (double) (this.lookDistance * this.lookDistance) ? false : this.lookTime > 0;
	}

	@Override
	public void start() {
		this.lookTime = this.adjustedTickDelay(40 + this.mob.getRandom().nextInt(40));
	}

	@Override
	public void stop() {
		this.lookAt = null;
	}

	@Override
	public void tick() {
		if (this.lookAt != null && this.lookAt.isAlive()) {
			double y = this.onlyHorizontal ? this.mob.getEyeY() : this.lookAt.getEyeY();
			this.mob.getLookControl().setLookAt(this.lookAt.getX(), y, this.lookAt.getZ());
			this.lookTime--;
		}
	}
}
