// Stand-in for the host: NeoForge's config spec with its builder and values, written from the mod's calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * Values live in memory: each one starts at its default and keeps what set() stores.
 */
public class ModConfigSpec implements IConfigSpec {
	private final List<ConfigValue<?>> values;
	private ModConfig registeredAs;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = Collections.unmodifiableList(values);
		for (ConfigValue<?> v : values)
			v.spec = this;
	}

	@Override
	public void onRegistered(ModConfig config) {
		this.registeredAs = config;
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public boolean isLoaded() {
		return registeredAs != null;
	}

	/** Host side: every value defined by the builder, in definition order. */
	public List<ConfigValue<?>> getSpecValues() {
		return values;
	}

	public static class Builder {
		private final List<String> currentPath = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private final List<String> comment = new ArrayList<>();

		public Builder comment(String comment) {
			this.comment.add(comment);
			return this;
		}

		public Builder comment(String... comment) {
			this.comment.addAll(Arrays.asList(comment));
			return this;
		}

		public Builder push(String path) {
			currentPath.addAll(Arrays.asList(path.split("\\.")));
			// Pending comment lines are discarded here, whereas NeoForge attaches them to the
			// pushed section.
			comment.clear();
			return this;
		}

		public Builder push(List<String> path) {
			currentPath.addAll(path);
			comment.clear();
			return this;
		}

		public Builder pop() {
			return pop(1);
		}

		public Builder pop(int count) {
			if (count > currentPath.size())
				throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
			for (int i = 0; i < count; i++)
				currentPath.remove(currentPath.size() - 1);
			return this;
		}

		private <V, C extends ConfigValue<V>> C add(C value) {
			value.comment = String.join("\n", comment);
			comment.clear();
			values.add(value);
			return value;
		}

		private List<String> pathOf(String name) {
			List<String> p = new ArrayList<>(currentPath);
			p.addAll(Arrays.asList(name.split("\\.")));
			return p;
		}

		public <T> ConfigValue<T> define(String path, T defaultValue) {
			return add(new ConfigValue<>(pathOf(path), () -> defaultValue));
		}

		public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier) {
			return add(new ConfigValue<>(pathOf(path), defaultSupplier));
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(pathOf(path), () -> defaultValue));
		}

		public ModConfigSpec build() {
			if (!currentPath.isEmpty())
				throw new IllegalStateException("Missing pop() before build(): " + currentPath);
			return new ModConfigSpec(new ArrayList<>(values));
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final List<String> path;
		private final Supplier<T> defaultSupplier;
		String comment = "";
		ModConfigSpec spec;
		private T value;
		private boolean set;

		ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
			this.path = Collections.unmodifiableList(path);
			this.defaultSupplier = defaultSupplier;
		}

		public List<String> getPath() {
			return path;
		}

		@Override
		public T get() {
			// Before registration this stub returns the default, or the stored value once one is
			// set, whereas NeoForge throws while the config is not loaded.
			return set ? value : defaultSupplier.get();
		}

		public void set(T value) {
			this.value = value;
			this.set = true;
		}

		/**
		 * This does nothing here; in NeoForge it writes the value to the loaded config file.
		 */
		public void save() {
		}

		@Override
		public String toString() {
			return String.join(".", path) + "=" + get();
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
			super(path, defaultSupplier);
		}

		public boolean getAsBoolean() {
			return get();
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		private final int min, max;

		IntValue(List<String> path, Supplier<Integer> defaultSupplier, int min, int max) {
			super(path, defaultSupplier);
			this.min = min;
			this.max = max;
		}

		@Override
		public void set(Integer value) {
			if (value < min || value > max)
				throw new IllegalArgumentException("Value " + value + " out of range [" + min + ", " + max + "]");
			super.set(value);
		}

		public int getAsInt() {
			return get();
		}
	}

	public static class LongValue extends ConfigValue<Long> {
		private final long min, max;

		LongValue(List<String> path, Supplier<Long> defaultSupplier, long min, long max) {
			super(path, defaultSupplier);
			this.min = min;
			this.max = max;
		}

		@Override
		public void set(Long value) {
			if (value < min || value > max)
				throw new IllegalArgumentException("Value " + value + " out of range [" + min + ", " + max + "]");
			super.set(value);
		}

		public long getAsLong() {
			return get();
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		private final double min, max;

		DoubleValue(List<String> path, Supplier<Double> defaultSupplier, double min, double max) {
			super(path, defaultSupplier);
			this.min = min;
			this.max = max;
		}

		@Override
		public void set(Double value) {
			if (value < min || value > max)
				throw new IllegalArgumentException("Value " + value + " out of range [" + min + ", " + max + "]");
			super.set(value);
		}

		public double getAsDouble() {
			return get();
		}
	}
}
