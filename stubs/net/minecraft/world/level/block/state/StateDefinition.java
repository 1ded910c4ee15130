// Stand-in for the host: net.minecraft.world.level.block.state.StateDefinition (all states of a block from its properties), written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
	private final O owner;
	private final Map<String, Property<?>> propertiesByName;
	private final List<S> states;

	protected StateDefinition(O owner, StateDefinition.Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
		this.owner = owner;
		this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(propertiesByName));
		List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (Property<?> property : this.propertiesByName.values()) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.getPossibleValues()) {
					Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
					m.put(property, value);
					next.add(m);
				}
			}
			combos = next;
		}
		Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
		List<S> list = new ArrayList<>();
		for (Map<Property<?>, Comparable<?>> combo : combos) {
			S state = factory.create(owner, combo);
			table.put(combo, state);
			list.add(state);
		}
		for (S state : list)
			state.table = table;
		this.states = Collections.unmodifiableList(list);
	}

	public List<S> getPossibleStates() {
		return this.states;
	}

	public S any() {
		return this.states.get(0);
	}

	public O getOwner() {
		return this.owner;
	}

	public Collection<Property<?>> getProperties() {
		return this.propertiesByName.values();
	}

	@Override
	public String toString() {
		return "StateDefinition{block=" + this.owner + ", properties=" + this.propertiesByName.keySet() + "}";
	}

	@Nullable
	public Property<?> getProperty(String propertyName) {
		return this.propertiesByName.get(propertyName);
	}

	public static class Builder<O, S extends StateHolder<O, S>> {
		private final O owner;
		private final Map<String, Property<?>> properties = new TreeMap<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public StateDefinition.Builder<O, S> add(Property<?>... properties) {
			for (Property<?> property : properties) {
				this.validateProperty(property);
				this.properties.put(property.getName(), property);
			}
			return this;
		}

		/**
		 * Only duplicate names and value counts are checked here; the game's builder also rejects
		 * a property name, or the name of any of its values, that does not match ^[a-z0-9_]+$.
		 */
		private <T extends Comparable<T>> void validateProperty(Property<T> property) {
			String name = property.getName();
			if (this.properties.containsKey(name))
				throw new IllegalArgumentException(this.owner + " has duplicate property: " + name);
			if (property.getPossibleValues().size() <= 1)
				throw new IllegalArgumentException(this.owner + " attempted use property " + name + " with <= 1 possible values");
		}

		/** Host-internal factory form (the real one also takes a default-state function for the codec). */
		public StateDefinition<O, S> create(StateDefinition.Factory<O, S> factory) {
			return new StateDefinition<>(this.owner, factory, this.properties);
		}
	}

	public interface Factory<O, S> {
		S create(O owner, Map<Property<?>, Comparable<?>> values);
	}
}
