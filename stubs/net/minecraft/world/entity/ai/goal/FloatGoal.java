// Stand-in for the host: net.minecraft.world.entity.ai.goal.FloatGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
	private final Mob mob;

	public FloatGoal(Mob mob) {
		this.mob = mob;
		this.setFlags(EnumSet.of(Goal.Flag.JUMP));
		mob.getNavigation().setCanFloat(true);
	}

	@Override
	public boolean canUse() {
		// The game also requires the water to be above the mob's fluid jump threshold.
		return this.mob.isInWater() || this.mob.isInLava();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		if (this.mob.getRandom().nextFloat() < 0.8F)
			this.mob.getJumpControl().jump();
	}
}
