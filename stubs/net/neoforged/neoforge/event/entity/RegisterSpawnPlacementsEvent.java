// Stand-in for the host: NeoForge's mod-bus event for spawn placement rules, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Each register call goes straight into SpawnPlacements, merged with what this event already holds for the type. */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
	private final Map<EntityType<?>, SpawnPlacements.SpawnPredicate<?>> predicates = new HashMap<>();

	public RegisterSpawnPlacementsEvent() {
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> void register(EntityType<T> entityType, @Nullable SpawnPlacementType placementType, @Nullable Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
		SpawnPlacements.SpawnPredicate<T> old = (SpawnPlacements.SpawnPredicate<T>) predicates.get(entityType);
		SpawnPlacements.SpawnPredicate<T> merged = predicate;
		if (old != null && operation == Operation.AND)
			merged = (type, level, reason, pos, random) -> old.test(type, level, reason, pos, random) && predicate.test(type, level, reason, pos, random);
		else if (old != null && operation == Operation.OR)
			merged = (type, level, reason, pos, random) -> old.test(type, level, reason, pos, random) || predicate.test(type, level, reason, pos, random);
		predicates.put(entityType, merged);
		SpawnPlacementType placement = placementType != null && operation == Operation.REPLACE ? placementType : SpawnPlacements.getPlacementType(entityType);
		Heightmap.Types height = heightmap != null && operation == Operation.REPLACE ? heightmap : SpawnPlacements.getHeightmapType(entityType);
		if (old == null && placementType != null)
			placement = placementType;
		if (old == null && heightmap != null)
			height = heightmap;
		SpawnPlacements.hostRegister(entityType, placement, height, merged);
	}

	public enum Operation {
		/** The new predicate or the existing one must pass. */
		OR,
		/** Both predicates must pass. */
		AND,
		/** The new predicate (and placement, heightmap) replace the existing ones. */
		REPLACE
	}
}
