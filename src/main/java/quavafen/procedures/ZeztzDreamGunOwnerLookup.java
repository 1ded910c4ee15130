package quavafen.procedures;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

class ZeztzDreamGunOwnerLookup {
		// Resolves an entity from its UUID string; null on client levels or for an invalid UUID
		static Entity entityFromStringUUID(String uuid, LevelAccessor world) {
			if (world instanceof ServerLevel server) {
				// A malformed UUID string throws and is reported as null, and an entity that is
				// not loaded also gives null.
				try {
					return server.getEntity(UUID.fromString(uuid));
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}
	}
