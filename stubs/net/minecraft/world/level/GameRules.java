// Stand-in for the host: net.minecraft.world.level.GameRules (registered rule keys and their per-world values), written from the mod's calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class GameRules {
	private static final Map<GameRules.Key<?>, GameRules.Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DOFIRETICK = register("doFireTick", GameRules.Category.UPDATES, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", GameRules.Category.MOBS, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DOMOBSPAWNING = register("doMobSpawning", GameRules.Category.SPAWNING, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DOMOBLOOT = register("doMobLoot", GameRules.Category.DROPS, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DOBLOCKDROPS = register("doTileDrops", GameRules.Category.DROPS, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_COMMANDBLOCKOUTPUT = register("commandBlockOutput", GameRules.Category.CHAT, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_NATURAL_REGENERATION = register("naturalRegeneration", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", GameRules.Category.UPDATES, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_SHOWDEATHMESSAGES = register("showDeathMessages", GameRules.Category.CHAT, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.IntegerValue> RULE_RANDOMTICKING = register("randomTickSpeed", GameRules.Category.UPDATES, GameRules.IntegerValue.create(3));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_SENDCOMMANDFEEDBACK = register("sendCommandFeedback", GameRules.Category.CHAT, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_WEATHER_CYCLE = register("doWeatherCycle", GameRules.Category.UPDATES, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_DO_IMMEDIATE_RESPAWN = register("doImmediateRespawn", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
	public static final GameRules.Key<GameRules.IntegerValue> RULE_SPAWN_RADIUS = register("spawnRadius", GameRules.Category.PLAYER, GameRules.IntegerValue.create(10));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_FALL_DAMAGE = register("fallDamage", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));
	public static final GameRules.Key<GameRules.BooleanValue> RULE_FIRE_DAMAGE = register("fireDamage", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));
	private final Map<GameRules.Key<?>, GameRules.Value<?>> rules = new LinkedHashMap<>();

	public static <T extends GameRules.Value<T>> GameRules.Key<T> register(String name, GameRules.Category category, GameRules.Type<T> type) {
		GameRules.Key<T> key = new GameRules.Key<>(name, category);
		// Host note: registering the same name again (a mod set up twice in one test JVM) keeps the first registration.
		GAME_RULE_TYPES.putIfAbsent(key, type);
		return key;
	}

	public GameRules() {
		for (Map.Entry<GameRules.Key<?>, GameRules.Type<?>> e : GAME_RULE_TYPES.entrySet())
			this.rules.put(e.getKey(), e.getValue().createRule());
	}

	/** Rules registered after this instance was made (e.g. by a mod in common setup) get their default value on first use. */
	@SuppressWarnings("unchecked")
	public <T extends GameRules.Value<T>> T getRule(GameRules.Key<T> key) {
		GameRules.Value<?> v = this.rules.get(key);
		// Unlike the game, whose rule map is built once in the constructor and whose getRule just
		// returns the stored entry (null for an unknown key), this stub fills in rules registered
		// later and throws for keys never registered.
		if (v == null) {
			GameRules.Type<?> type = GAME_RULE_TYPES.get(key);
			if (type == null)
				throw new IllegalArgumentException("Tried to access invalid game rule " + key);
			v = type.createRule();
			this.rules.put(key, v);
		}
		return (T) v;
	}

	public boolean getBoolean(GameRules.Key<GameRules.BooleanValue> key) {
		return this.getRule(key).get();
	}

	public int getInt(GameRules.Key<GameRules.IntegerValue> key) {
		return this.getRule(key).get();
	}

	/** Host-internal: every registered key by name (for /gamerule and tests). */
	@Nullable
	public static GameRules.Key<?> keyByName(String name) {
		for (GameRules.Key<?> key : GAME_RULE_TYPES.keySet()) {
			if (key.getId().equals(name))
				return key;
		}
		return null;
	}

	public static enum Category {
		PLAYER("gamerule.category.player"), MOBS("gamerule.category.mobs"), SPAWNING("gamerule.category.spawning"), DROPS("gamerule.category.drops"),
		UPDATES("gamerule.category.updates"), CHAT("gamerule.category.chat"), MISC("gamerule.category.misc");

		private final String descriptionId;

		private Category(String descriptionId) {
			this.descriptionId = descriptionId;
		}

		public String getDescriptionId() {
			return this.descriptionId;
		}
	}

	public static final class Key<T extends GameRules.Value<T>> {
		final String id;
		private final GameRules.Category category;

		public Key(String id, GameRules.Category category) {
			this.id = id;
			this.category = category;
		}

		@Override
		public String toString() {
			return this.id;
		}

		@Override
		public boolean equals(Object o) {
			return this == o || o instanceof GameRules.Key<?> k && k.id.equals(this.id);
		}

		@Override
		public int hashCode() {
			return this.id.hashCode();
		}

		public String getId() {
			return this.id;
		}

		public String getDescriptionId() {
			return "gamerule." + this.id;
		}

		public GameRules.Category getCategory() {
			return this.category;
		}
	}

	public static class Type<T extends GameRules.Value<T>> {
		private final Function<GameRules.Type<T>, T> factory;

		Type(Function<GameRules.Type<T>, T> factory) {
			this.factory = factory;
		}

		public T createRule() {
			return this.factory.apply(this);
		}
	}

	public abstract static class Value<T extends GameRules.Value<T>> {
		protected final GameRules.Type<T> type;

		public Value(GameRules.Type<T> type) {
			this.type = type;
		}

		protected void onChanged(@Nullable MinecraftServer server) {
		}

		public abstract String serialize();

		@Override
		public String toString() {
			return this.serialize();
		}

		public abstract int getCommandResult();

		protected abstract T copy();
	}

	public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
		private boolean value;
		private final BiConsumer<MinecraftServer, GameRules.BooleanValue> callback;

		public static GameRules.Type<GameRules.BooleanValue> create(boolean defaultValue, BiConsumer<MinecraftServer, GameRules.BooleanValue> changeListener) {
			return new GameRules.Type<>(t -> new GameRules.BooleanValue(t, defaultValue, changeListener));
		}

		public static GameRules.Type<GameRules.BooleanValue> create(boolean defaultValue) {
			return create(defaultValue, (s, v) -> {
			});
		}

		public BooleanValue(GameRules.Type<GameRules.BooleanValue> type, boolean value) {
			this(type, value, (s, v) -> {
			});
		}

		private BooleanValue(GameRules.Type<GameRules.BooleanValue> type, boolean value, BiConsumer<MinecraftServer, GameRules.BooleanValue> callback) {
			super(type);
			this.value = value;
			this.callback = callback;
		}

		public boolean get() {
			return this.value;
		}

		public void set(boolean value, @Nullable MinecraftServer server) {
			this.value = value;
			this.onChanged(server);
		}

		@Override
		protected void onChanged(@Nullable MinecraftServer server) {
			if (server != null)
				this.callback.accept(server, this);
		}

		@Override
		public String serialize() {
			return Boolean.toString(this.value);
		}

		@Override
		public int getCommandResult() {
			return this.value ? 1 : 0;
		}

		@Override
		protected GameRules.BooleanValue copy() {
			return new GameRules.BooleanValue(this.type, this.value, this.callback);
		}
	}

	public static class IntegerValue extends GameRules.Value<GameRules.IntegerValue> {
		private int value;
		private final BiConsumer<MinecraftServer, GameRules.IntegerValue> callback;

		public static GameRules.Type<GameRules.IntegerValue> create(int defaultValue, BiConsumer<MinecraftServer, GameRules.IntegerValue> changeListener) {
			return new GameRules.Type<>(t -> new GameRules.IntegerValue(t, defaultValue, changeListener));
		}

		public static GameRules.Type<GameRules.IntegerValue> create(int defaultValue) {
			return create(defaultValue, (s, v) -> {
			});
		}

		public IntegerValue(GameRules.Type<GameRules.IntegerValue> type, int value) {
			this(type, value, (s, v) -> {
			});
		}

		private IntegerValue(GameRules.Type<GameRules.IntegerValue> type, int value, BiConsumer<MinecraftServer, GameRules.IntegerValue> callback) {
			super(type);
			this.value = value;
			this.callback = callback;
		}

		public int get() {
			return this.value;
		}

		public void set(int value, @Nullable MinecraftServer server) {
			this.value = value;
			this.onChanged(server);
		}

		@Override
		protected void onChanged(@Nullable MinecraftServer server) {
			if (server != null)
				this.callback.accept(server, this);
		}

		@Override
		public String serialize() {
			return Integer.toString(this.value);
		}

		@Override
		public int getCommandResult() {
			return this.value;
		}

		@Override
		protected GameRules.IntegerValue copy() {
			return new GameRules.IntegerValue(this.type, this.value, this.callback);
		}
	}
}
