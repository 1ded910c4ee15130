// Stand-in for the host: net.minecraft.world.entity.ai.goal.Goal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
	private final EnumSet<Goal.Flag> flags = EnumSet.noneOf(Goal.Flag.class);

	public abstract boolean canUse();

	public boolean canContinueToUse() {
		return this.canUse();
	}

	public boolean isInterruptable() {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}

	public boolean requiresUpdateEveryTick() {
		return false;
	}

	public void tick() {
	}

	public void setFlags(EnumSet<Goal.Flag> flagSet) {
		this.flags.clear();
		this.flags.addAll(flagSet);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	public EnumSet<Goal.Flag> getFlags() {
		return this.flags;
	}

	protected int adjustedTickDelay(int adjustment) {
		return this.requiresUpdateEveryTick() ? adjustment : reducedTickDelay(adjustment);
	}

	protected static int reducedTickDelay(int reduction) {
		return (reduction + 1) / 2;
	}

	public static enum Flag {
		MOVE,
		LOOK,
		JUMP,
		TARGET;
	}
}
