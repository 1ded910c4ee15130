/*
 * Handles a nightmare's death. It first runs Nightmaredies2Procedure at the death spot and may
 * spawn a butterfly carrying the nightmare's essence, then grants capsem rolls. The rolls go to
 * the first player in the same level whose nightmare_target matches the dead entity's UUID string,
 * and that player's quest fields are cleared. A player killer is rewarded instead only when no
 * such player exists.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.entity.ButterflyEntity;
import quavafen.entity.NightmareEntity;
import quavafen.init.QuavaFenModEntities;
import quavafen.network.QuavaFenModVariables;
import quavafen.network.QuavaFenModVariables.PlayerVariables;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class NightmareEntityDiesProcedure {
	public static void execute(Entity entity, Entity sourceentity) {
		if (entity == null)
			return;
		
		Level world = entity.level();
		double x = entity.getX();
		double y = entity.getY();
		double z = entity.getZ();

		Nightmaredies2Procedure.execute(world, x, y, z, entity);

		// === BUTTERFLY SPAWNING ===
		String essence = "";
		if (entity instanceof NightmareEntity nightmareEntity) {
			essence = nightmareEntity.getEntityData().get(NightmareEntity.DATA_nightmare);
		}
		
		// No butterfly spawns for an empty essence, which covers any entity that is not a
		// NightmareEntity, or for "darkness_zeztz".
		if (!essence.isEmpty() && !essence.equals("darkness_zeztz")) {
			if (world instanceof ServerLevel _sl) {
				ButterflyEntity butterfly = (ButterflyEntity) QuavaFenModEntities.BUTTERFLY.get().create(_sl);
				if (butterfly != null) {
					// The butterfly keeps the dead entity's yaw, with pitch set to zero.
					butterfly.moveTo(x, y, z, entity.getYRot(), 0.0f);
					butterfly.getEntityData().set(ButterflyEntity.DATA_nightmare_essence, essence);
					_sl.addFreshEntity(butterfly);
				}
			}
		}

		// === REWARD SYSTEM ===
		String deadNightmareUUID = entity.getStringUUID();
		boolean rewarded = false;
		
		// Check all players for quest match
		if (world instanceof ServerLevel _sl) {
			for (Player player : _sl.players()) {
				PlayerVariables vars = Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new PlayerVariables());
				
				if (vars.nightmare_target.equals(deadNightmareUUID)) {
					giveReward(player, vars);
					
					// Clear quest after reward
					Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES))
						.ifPresent(capability -> {
							capability.dream_mission = "";
							capability.nightmare_target = "";
							capability.syncPlayerVariables(player);
						});
					rewarded = true;
					// The loop stops at the first match, so at most one quest holder is rewarded
					// per death.
					break;
				}
			}
		}
		
		// Fallback: Direct reward if killer is player
		if (!rewarded && sourceentity instanceof Player sourcePlayer) {
			PlayerVariables vars = Optional.of(sourcePlayer.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new PlayerVariables());
			giveReward(sourcePlayer, vars);
		}
	}

	private static void giveReward(Player player, PlayerVariables vars) {
		// Give 1-5 capsem rolls
		double rollsEarned = Mth.nextInt(RandomSource.create(), 1, 5);
		
		Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES))
			.ifPresent(capability -> {
				// The new total is the passed-in vars' count plus the roll, for example 3 + 4 = 7.
				// It is written to freshly fetched data before syncing.
				capability.capsem_rolls = vars.capsem_rolls + rollsEarned;
				capability.syncPlayerVariables(player);
			});
	}
}
