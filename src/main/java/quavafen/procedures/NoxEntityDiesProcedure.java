/*
 * On an entity's death, rewards the player who was hunting it. On a server level it scans the
 * online players for one whose nightmare_target equals the dead entity's UUID string. That
 * player's dream_mission and target are cleared, then 1 to 5 capsem rolls are added, with a sync
 * after each change. On any other level nothing happens.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class NoxEntityDiesProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The UUID is compared as a string because nightmare_target is stored as a string.
		String deadEntityUUID = entity.getStringUUID();
		if (world instanceof ServerLevel _level) {
			for (Player player : _level.players()) {
				if ((Optional.of((player.getData(QuavaFenModVariables.PLAYER_VARIABLES))).orElse(new QuavaFenModVariables.PlayerVariables())).nightmare_target
						.equals(deadEntityUUID)) {
					{
						Player _playerHasItem = player;
						Optional.of(_playerHasItem.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.dream_mission = "";
							capability.nightmare_target = "";
							capability.syncPlayerVariables(_playerHasItem);
						});
					}
					// The roll count is read after the mission has been cleared. Mth.nextInt
					// includes both bounds, so the reward is 1 to 5. For example, 3 rolls plus a
					// reward of 4 gives 7.
					double currentRolls = Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables()).capsem_rolls;
					double reward = Mth.nextInt(RandomSource.create(), 1, 5);
					{
						Player _playerHasItem = player;
						Optional.of(_playerHasItem.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.capsem_rolls = currentRolls + reward;
							capability.syncPlayerVariables(_playerHasItem);
						});
					}
					// Only the first matching player is rewarded, even if several players share
					// the same target.
					break;
				}
			}
		}
	}
}
