// Stand-in for the host: entity capability; providers registered through RegisterCapabilitiesEvent, written from the mod's calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityCapability<T, C> extends BaseCapability<T, C> {
	final Map<EntityType<?>, List<ICapabilityProvider<Entity, C, T>>> providers = new IdentityHashMap<>();

	private EntityCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		super(name, typeClass, contextClass);
	}

	/**
	 * Each call builds a new instance in this stub, unlike NeoForge, which returns the existing
	 * capability for the same name and classes.
	 */
	public static <T, C> EntityCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		return new EntityCapability<>(name, typeClass, contextClass);
	}

	public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Void.class);
	}

	public static <T> EntityCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Direction.class);
	}

	/** Asks the providers registered for the entity's type (Entity.getCapability lands here). */
	public T getCapability(Entity entity, C context) {
		for (ICapabilityProvider<Entity, C, T> p : providers.getOrDefault(entity.getType(), List.of())) {
			T t = p.getCapability(entity, context);
			if (t != null)
				return t;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	void register(EntityType<?> type, ICapabilityProvider<?, C, T> provider) {
		providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<Entity, C, T>) provider);
	}
}
