// Stand-in for the host: net.minecraft.world.entity.ai.navigation.GroundPathNavigation, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
	private boolean canOpenDoors;
	private boolean canPassDoors = true;

	public GroundPathNavigation(Mob mob, Level level) {
		super(mob, level);
	}

	/**
	 * This is only stored; the host passes the flag on to its path-node evaluator.
	 */
	public void setCanOpenDoors(boolean canOpenDoors) {
		this.canOpenDoors = canOpenDoors;
	}

	public void setCanPassDoors(boolean canPassDoors) {
		this.canPassDoors = canPassDoors;
	}
}
