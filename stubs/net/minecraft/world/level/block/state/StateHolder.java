// Stand-in for the host: net.minecraft.world.level.block.state.StateHolder (owner + property values, with the sibling table for setValue), written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
	protected final O owner;
	private final Map<Property<?>, Comparable<?>> values;
	/** Host-internal: all states of the owner keyed by their values (filled by StateDefinition). */
	Map<Map<Property<?>, Comparable<?>>, S> table;

	/** Host-internal constructor (the real one also takes a MapCodec). */
	protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
	}

	public <T extends Comparable<T>> S cycle(Property<T> property) {
		return this.setValue(property, findNextInCollection(property.getPossibleValues(), this.getValue(property)));
	}

	protected static <T> T findNextInCollection(Collection<T> collection, T value) {
		Iterator<T> it = collection.iterator();
		while (it.hasNext()) {
			if (it.next().equals(value)) {
				if (it.hasNext())
					return it.next();
				return collection.iterator().next();
			}
		}
		return it.next();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(this.owner));
		if (!this.values.isEmpty()) {
			sb.append('[');
			sb.append(this.values.entrySet().stream().map(e -> e.getKey().getName() + "=" + nameOf(e.getKey(), e.getValue())).collect(Collectors.joining(",")));
			sb.append(']');
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	public Collection<Property<?>> getProperties() {
		return Collections.unmodifiableCollection(this.values.keySet());
	}

	public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
		return this.values.containsKey(property);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> c = this.values.get(property);
		if (c == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.owner);
		return property.getValueClass().cast(c);
	}

	public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
		Comparable<?> c = this.values.get(property);
		if (c == null)
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.owner);
		return this.setValueInternal(property, value, c);
	}

	@SuppressWarnings("unchecked")
	private S self() {
		return (S) this;
	}

	private <T extends Comparable<T>, V extends T> S setValueInternal(Property<T> property, V value, Comparable<?> current) {
		if (current.equals(value))
			return self();
		Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(this.values);
		key.put(property, value);
		S s = this.table == null ? null : this.table.get(key);
		if (s == null)
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this.owner + ", it is not an allowed value");
		return s;
	}
}
