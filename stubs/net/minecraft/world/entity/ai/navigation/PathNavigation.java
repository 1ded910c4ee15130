// Stand-in for the host: net.minecraft.world.entity.ai.navigation.PathNavigation (no path finding: heads straight for the target through the move control, with stuck detection), written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	protected double speedModifier;
	protected int tick;
	protected int lastStuckCheck;
	protected Vec3 lastStuckCheckPos = Vec3.ZERO;
	protected boolean hasDelayedRecomputation;
	protected boolean isStuck;
	private boolean canFloat;
	@Nullable
	protected Vec3 targetPos;
	private int reachRange;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
		this.level = level;
	}

	public boolean moveTo(double x, double y, double z, double speed) {
		return this.moveTo(x, y, z, 0, speed);
	}

	public boolean moveTo(double x, double y, double z, int accuracy, double speed) {
		// This returns true for any finite target without checking that it can be reached, whereas
		// the host returns false when it finds no path.
		if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z))
			return false;
		this.targetPos = new Vec3(x, y, z);
		this.reachRange = accuracy;
		this.speedModifier = speed;
		this.isStuck = false;
		this.lastStuckCheck = this.tick;
		this.lastStuckCheckPos = this.mob.position();
		return true;
	}

	public boolean moveTo(Entity entity, double speed) {
		return this.moveTo(entity.getX(), entity.getY(), entity.getZ(), 1, speed);
	}

	public void tick() {
		this.tick++;
		if (this.isDone())
			return;
		if (this.hasReached()) {
			this.stop();
			return;
		}
		this.mob.getMoveControl().setWantedPosition(this.targetPos.x, this.targetPos.y, this.targetPos.z, this.speedModifier);
		this.doStuckDetection(this.mob.position());
	}

	protected boolean hasReached() {
		Vec3 pos = this.mob.position();
		double dx = this.targetPos.x - pos.x;
		double dz = this.targetPos.z - pos.z;
		double dy = this.targetPos.y - pos.y;
		double reach = Math.max(this.mob.getBbWidth() > 0.75F ? this.mob.getBbWidth() / 2.0F : 0.75F - this.mob.getBbWidth() / 2.0F, (double) this.reachRange);
		return dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.0;
	}

	protected void doStuckDetection(Vec3 position) {
		if (this.tick - this.lastStuckCheck > 100) {
			float speed = this.mob.getSpeed() >= 1.0F ? this.mob.getSpeed() : this.mob.getSpeed() * this.mob.getSpeed();
			float expected = speed * 100.0F * 0.25F;
			if (position.distanceToSqr(this.lastStuckCheckPos) < (double) (expected * expected)) {
				this.isStuck = true;
				this.stop();
			} else {
				this.isStuck = false;
			}
			this.lastStuckCheck = this.tick;
			this.lastStuckCheckPos = position;
		}
	}

	public boolean isDone() {
		return this.targetPos == null;
	}

	public boolean isInProgress() {
		return !this.isDone();
	}

	public void stop() {
		this.targetPos = null;
	}

	public void setCanFloat(boolean canFloat) {
		// This is only stored; the host gives it to its node evaluator so the mob can float in
		// water.
		this.canFloat = canFloat;
	}

	public boolean isStuck() {
		return this.isStuck;
	}
}
