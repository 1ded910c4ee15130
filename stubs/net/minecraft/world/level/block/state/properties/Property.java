// Stand-in for the host: net.minecraft.world.level.block.state.properties.Property (a named block state property), written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Equality is identity here; Minecraft compares class and name, and subclasses also compare their
 * values.
 */
public abstract class Property<T extends Comparable<T>> {
	private final Class<T> clazz;
	private final String name;

	protected Property(String name, Class<T> clazz) {
		this.clazz = clazz;
		this.name = name;
	}

	public Property.Value<T> value(T value) {
		return new Property.Value<>(this, value);
	}

	public String getName() {
		return this.name;
	}

	public Class<T> getValueClass() {
		return this.clazz;
	}

	public abstract Collection<T> getPossibleValues();

	public abstract String getName(T value);

	public abstract Optional<T> getValue(String value);

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{name=" + this.name + ", clazz=" + this.clazz + ", values=" + this.getPossibleValues() + "}";
	}

	public static record Value<T extends Comparable<T>>(Property<T> property, T value) {
		@Override
		public String toString() {
			return this.property.getName() + "=" + this.property.getName(this.value);
		}
	}
}
