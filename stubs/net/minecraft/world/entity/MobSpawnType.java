// Stand-in for the host: net.minecraft.world.entity.MobSpawnType, written from the mod's calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
	NATURAL,
	CHUNK_GENERATION,
	SPAWNER,
	STRUCTURE,
	BREEDING,
	MOB_SUMMONED,
	JOCKEY,
	EVENT,
	CONVERSION,
	REINFORCEMENT,
	TRIGGERED,
	BUCKET,
	SPAWN_EGG,
	COMMAND,
	DISPENSER,
	PATROL,
	TRIAL_SPAWNER;
}
