/*
 * Drops a dream quest whose target can no longer be found, checked each time a player logs in. A
 * non-empty nightmare_target is parsed as a UUID and looked up in the player's current server
 * level. If nothing is found there, nightmare_target and dream_mission are both cleared and
 * synced.
 */
package quavafen.procedures;

import java.util.Optional;
import java.util.UUID;

import quavafen.network.QuavaFenModVariables;
import quavafen.network.QuavaFenModVariables.PlayerVariables;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public class NightmareOfflineFixProcedure {
	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		execute(event.getEntity());
	}

	public static void execute(Entity entity) {
		if (entity == null)
			return;
		
		// Check if player has nightmare target UUID
		String targetUUID = Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
			.orElse(new PlayerVariables()).nightmare_target;
		
		// If target UUID exists, verify the nightmare still exists
		if (!targetUUID.equals("")) {
			Level world = entity.level();
			if (world instanceof ServerLevel _sl) {
				Entity targetEntity = null;
				try {
					// A malformed string makes UUID.fromString throw. The catch leaves
					// targetEntity null, so the quest is reset exactly as for a missing target.
					targetEntity = _sl.getEntity(UUID.fromString(targetUUID));
				} catch (Exception e) {
					// Invalid UUID format
				}
				
				// If nightmare no longer exists, reset quest
				if (targetEntity == null) {
					Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
						.ifPresent(capability -> {
							capability.nightmare_target = "";
							capability.syncPlayerVariables(entity);
						});
					Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
						.ifPresent(capability -> {
							capability.dream_mission = "";
							capability.syncPlayerVariables(entity);
						});
				}
			}
		}
	}
}
