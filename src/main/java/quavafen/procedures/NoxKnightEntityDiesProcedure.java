/*
 * Handles a knight entity's death the same way the plain Nox death handler does. On a server
 * level, the first player whose nightmare_target equals the dead entity's UUID string has the
 * mission and target cleared. That player then gains 1 to 5 capsem rolls, with a sync after each
 * change.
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

public class NoxKnightEntityDiesProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		String deadEntityUUID = entity.getStringUUID();
		if (world instanceof ServerLevel _level) {
			// Players are checked in the order the server level returns them.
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
					// The reward is added to the count read here. For example, 0 rolls plus 5
					// gives 5.
					double currentRolls = Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables()).capsem_rolls;
					double reward = Mth.nextInt(RandomSource.create(), 1, 5);
					{
						Player _playerHasItem = player;
						Optional.of(_playerHasItem.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.capsem_rolls = currentRolls + reward;
							capability.syncPlayerVariables(_playerHasItem);
						});
					}
					// The loop stops after the first matching player, so at most one player gains
					// rolls for each death.
					break;
				}
			}
		}
	}
}
