// Stand-in for the host: net.minecraft.world.level.gameevent.GameEvent (vibration game events), written from the mod's calls.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
	public static final int DEFAULT_NOTIFICATION_RADIUS = 16;
	/** Host-internal: the game event registry (BuiltInRegistries.GAME_EVENT when the host has one). */
	private static final Registry<GameEvent> REGISTRY = registry();
	public static final Holder.Reference<GameEvent> BLOCK_CHANGE = register("block_change");
	public static final Holder.Reference<GameEvent> BLOCK_DESTROY = register("block_destroy");
	public static final Holder.Reference<GameEvent> BLOCK_PLACE = register("block_place");
	public static final Holder.Reference<GameEvent> ELYTRA_GLIDE = register("elytra_glide");
	public static final Holder.Reference<GameEvent> ENTITY_DAMAGE = register("entity_damage");
	public static final Holder.Reference<GameEvent> ENTITY_DIE = register("entity_die");
	public static final Holder.Reference<GameEvent> ENTITY_INTERACT = register("entity_interact");
	public static final Holder.Reference<GameEvent> ENTITY_PLACE = register("entity_place");
	public static final Holder.Reference<GameEvent> EXPLODE = register("explode");
	public static final Holder.Reference<GameEvent> ITEM_INTERACT_FINISH = register("item_interact_finish");
	public static final Holder.Reference<GameEvent> PROJECTILE_SHOOT = register("projectile_shoot");
	public static final Holder.Reference<GameEvent> TELEPORT = register("teleport");

	/**
	 * Reuses a registry named game_event when one exists and otherwise creates a simple one;
	 * Minecraft registers these events in BuiltInRegistries.GAME_EVENT.
	 */
	@SuppressWarnings("unchecked")
	private static Registry<GameEvent> registry() {
		ResourceKey<Registry<GameEvent>> key = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("game_event"));
		Registry<?> existing = BuiltInRegistries.REGISTRY.get(key.location());
		return existing != null ? (Registry<GameEvent>) existing : BuiltInRegistries.registerSimple(key);
	}

	private static Holder.Reference<GameEvent> register(String name) {
		return Registry.registerForHolder(REGISTRY, ResourceLocation.withDefaultNamespace(name), new GameEvent(DEFAULT_NOTIFICATION_RADIUS));
	}

	public static record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
		public static GameEvent.Context of(@Nullable Entity sourceEntity) {
			return new GameEvent.Context(sourceEntity, null);
		}

		public static GameEvent.Context of(@Nullable BlockState affectedState) {
			return new GameEvent.Context(null, affectedState);
		}

		public static GameEvent.Context of(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
			return new GameEvent.Context(sourceEntity, affectedState);
		}
	}
}
