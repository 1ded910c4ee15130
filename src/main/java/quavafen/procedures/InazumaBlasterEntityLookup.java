/*
 * Resolves a UUID string to a loaded entity on the server level, returning null on client levels,
 * unparsable strings or unknown ids.
 */
package quavafen.procedures;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

class InazumaBlasterEntityLookup {
	static Entity entityFromStringUUID(String uuid, LevelAccessor world) {
		if (world instanceof ServerLevel _level) {
			try {
				return (Entity) _level.getEntity(UUID.fromString(uuid));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
