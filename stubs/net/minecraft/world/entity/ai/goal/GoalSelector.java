// Stand-in for the host: net.minecraft.world.entity.ai.goal.GoalSelector (priority/flag arbitration as in the game; profiler left out), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
	private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
		@Override
		public boolean canUse() {
			return false;
		}
	}) {
		@Override
		public boolean isRunning() {
			return false;
		}
	};
	private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
	/**
	 * Nothing in this stub adds to this set, so it stays empty and the flag checks in tick never
	 * stop or skip a goal; the game's selector fills it through disableControlFlag.
	 */
	private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

	public GoalSelector() {
	}

	public void addGoal(int priority, Goal goal) {
		this.availableGoals.add(new WrappedGoal(priority, goal));
	}

	private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
		for (Goal.Flag flag : goal.getFlags()) {
			if (flags.contains(flag))
				return true;
		}
		return false;
	}

	private static boolean goalCanBeReplacedForAllFlags(WrappedGoal goal, Map<Goal.Flag, WrappedGoal> flags) {
		for (Goal.Flag flag : goal.getFlags()) {
			if (!flags.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal))
				return false;
		}
		return true;
	}

	public void tick() {
		for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
			if (w.isRunning() && (goalContainsAnyFlags(w, this.disabledFlags) || !w.canContinueToUse()))
				w.stop();
		}
		this.lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
		for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
			if (!w.isRunning() && !goalContainsAnyFlags(w, this.disabledFlags) && goalCanBeReplacedForAllFlags(w, this.lockedFlags) && w.canUse()) {
				for (Goal.Flag flag : w.getFlags()) {
					WrappedGoal old = this.lockedFlags.getOrDefault(flag, NO_GOAL);
					old.stop();
					this.lockedFlags.put(flag, w);
				}
				w.start();
			}
		}
		this.tickRunningGoals(true);
	}

	public void tickRunningGoals(boolean tickAllRunning) {
		for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
			if (w.isRunning() && (tickAllRunning || w.requiresUpdateEveryTick()))
				w.tick();
		}
	}
}
