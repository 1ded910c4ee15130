// Stand-in for the host: net.minecraft.world.entity.ai.goal.GoalSelector (priority/flag arbitration as in the game; profiler left out), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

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
	private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

	public GoalSelector() {
	}

	public void addGoal(int priority, Goal goal) {
		this.availableGoals.add(new WrappedGoal(priority, goal));
	}

	public void removeAllGoals(Predicate<Goal> filter) {
		this.availableGoals.removeIf(w -> {
			if (filter.test(w.getGoal())) {
				w.stop();
				return true;
			}
			return false;
		});
	}

	public void removeGoal(Goal goal) {
		for (WrappedGoal w : this.availableGoals) {
			if (w.getGoal() == goal && w.isRunning())
				w.stop();
		}
		this.availableGoals.removeIf(w -> w.getGoal() == goal);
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

	public Set<WrappedGoal> getAvailableGoals() {
		return this.availableGoals;
	}

	public void disableControlFlag(Goal.Flag flag) {
		this.disabledFlags.add(flag);
	}

	public void enableControlFlag(Goal.Flag flag) {
		this.disabledFlags.remove(flag);
	}

	public void setControlFlag(Goal.Flag flag, boolean enabled) {
		if (enabled)
			this.enableControlFlag(flag);
		else
			this.disableControlFlag(flag);
	}
}
