// Stand-in for the host: translation table (filled by the loader from assets/*/lang/en_us.json), written from the mod's calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public abstract class Language {
	public static final String DEFAULT = "en_us";
	private static volatile Language instance = new Simple(new HashMap<>());

	public static Language getInstance() {
		return instance;
	}

	public String getOrDefault(String key) {
		return getOrDefault(key, key);
	}

	public abstract String getOrDefault(String key, String defaultValue);

	public abstract boolean has(String key);

	/** Host-internal: the mutable table behind the default instance; the loader adds lang entries through it. */
	public Map<String, String> entries() {
		return Map.of();
	}

	private static final class Simple extends Language {
		private final Map<String, String> table;

		Simple(Map<String, String> table) {
			this.table = table;
		}

		@Override
		public String getOrDefault(String key, String defaultValue) {
			return table.getOrDefault(key, defaultValue);
		}

		@Override
		public boolean has(String key) {
			return table.containsKey(key);
		}

		@Override
		public Map<String, String> entries() {
			return table;
		}
	}
}
