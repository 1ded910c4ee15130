// Stand-in for the host: criteria groups an advancement needs (all groups, any criterion per group), written from the mod's calls.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
	public static final AdvancementRequirements EMPTY = new AdvancementRequirements(List.of());

	public static AdvancementRequirements allOf(Collection<String> criteria) {
		return new AdvancementRequirements(criteria.stream().map(List::of).toList());
	}

	public int size() {
		return requirements.size();
	}

	public boolean test(Predicate<String> predicate) {
		if (requirements.isEmpty())
			return false;
		for (List<String> group : requirements) {
			boolean any = false;
			for (String s : group)
				if (predicate.test(s)) {
					any = true;
					break;
				}
			if (!any)
				return false;
		}
		return true;
	}

	public int count(Predicate<String> predicate) {
		int n = 0;
		for (List<String> group : requirements)
			for (String s : group)
				if (predicate.test(s)) {
					n++;
					break;
				}
		return n;
	}

	public boolean isEmpty() {
		return requirements.isEmpty();
	}

	public Set<String> names() {
		Set<String> s = new LinkedHashSet<>();
		for (List<String> group : requirements)
			s.addAll(group);
		return s;
	}
}
