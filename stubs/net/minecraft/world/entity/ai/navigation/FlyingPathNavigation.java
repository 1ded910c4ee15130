// Stand-in for the host: net.minecraft.world.entity.ai.navigation.FlyingPathNavigation (reaches its target in 3D), written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
	private boolean canOpenDoors;
	private boolean canPassDoors = true;

	public FlyingPathNavigation(Mob mob, Level level) {
		super(mob, level);
	}

	@Override
	protected boolean hasReached() {
		Vec3 pos = this.mob.position();
		double reach = Math.max(0.75, this.mob.getBbWidth());
		return this.targetPos != null && this.targetPos.distanceToSqr(pos) < reach * reach;
	}

	public void setCanOpenDoors(boolean canOpenDoors) {
		// This is only stored; the host hands the flag to its path-node evaluator.
		this.canOpenDoors = canOpenDoors;
	}

	public void setCanPassDoors(boolean canPassDoors) {
		this.canPassDoors = canPassDoors;
	}
}
