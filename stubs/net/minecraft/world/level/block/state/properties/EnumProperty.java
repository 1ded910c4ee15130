// Stand-in for the host: net.minecraft.world.level.block.state.properties.EnumProperty, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
	private final List<T> values;
	private final Map<String, T> names = new LinkedHashMap<>();

	protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
		super(name, clazz);
		this.values = Collections.unmodifiableList(List.copyOf(values));
		// Repeated serialized names are not rejected here, and the later value wins in names;
		// Minecraft throws IllegalArgumentException.
		for (T t : values)
			this.names.put(t.getSerializedName(), t);
	}

	@Override
	public Collection<T> getPossibleValues() {
		return this.values;
	}

	@Override
	public Optional<T> getValue(String value) {
		return Optional.ofNullable(this.names.get(value));
	}

	@Override
	public String getName(T value) {
		return value.getSerializedName();
	}

	public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
		return create(name, clazz, t -> true);
	}

	public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
		return create(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).collect(Collectors.toList()));
	}

	@SafeVarargs
	public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
		return create(name, clazz, Arrays.asList(values));
	}

	public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, Collection<T> values) {
		return new EnumProperty<>(name, clazz, values);
	}
}
