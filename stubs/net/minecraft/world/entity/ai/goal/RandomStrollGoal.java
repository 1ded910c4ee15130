// Stand-in for the host: net.minecraft.world.entity.ai.goal.RandomStrollGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
	public static final int DEFAULT_INTERVAL = 120;
	protected final PathfinderMob mob;
	protected double wantedX;
	protected double wantedY;
	protected double wantedZ;
	protected final double speedModifier;
	protected int interval;
	protected boolean forceTrigger;
	private final boolean checkNoActionTime;

	public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
		this(mob, speedModifier, DEFAULT_INTERVAL);
	}

	public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
		this(mob, speedModifier, interval, true);
	}

	public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval, boolean checkNoActionTime) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.interval = interval;
		this.checkNoActionTime = checkNoActionTime;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (this.mob.hasControllingPassenger())
			return false;
		if (!this.forceTrigger) {
			if (this.checkNoActionTime && this.mob.getNoActionTime() >= 100)
				return false;
			if (this.mob.getRandom().nextInt(reducedTickDelay(this.interval)) != 0)
				return false;
		}
		Vec3 pos = this.getPosition();
		if (pos == null)
			return false;
		this.wantedX = pos.x;
		this.wantedY = pos.y;
		this.wantedZ = pos.z;
		this.forceTrigger = false;
		return true;
	}

	/** Picks a random spot within 10 blocks horizontally and 7 vertically (the stand-in keeps ground mobs at their height). */
	@Nullable
	protected Vec3 getPosition() {
		// This never returns null and does not check that the spot can be stood on or reached,
		// unlike the host, which picks the spot through its random-position helper and can get
		// null back.
		double dx = this.mob.getRandom().nextInt(21) - 10;
		double dz = this.mob.getRandom().nextInt(21) - 10;
		double dy = this.mob.isNoGravity() ? this.mob.getRandom().nextInt(15) - 7 : 0;
		return new Vec3(Math.floor(this.mob.getX() + dx) + 0.5, this.mob.getY() + dy, Math.floor(this.mob.getZ() + dz) + 0.5);
	}

	@Override
	public boolean canContinueToUse() {
		return !this.mob.getNavigation().isDone() && !this.mob.hasControllingPassenger();
	}

	@Override
	public void start() {
		this.mob.getNavigation().moveTo(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
	}

	@Override
	public void stop() {
		this.mob.getNavigation().stop();
		super.stop();
	}
}
