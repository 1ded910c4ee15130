package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class NightmareOnEntityTickUpdateProcedure {
	/**
	 * A nightmare without a target goes after the player it was linked to at spawn (the player
	 * whose nightmare_target is this entity's UUID), if that player is in the same level and not
	 * in creative or spectator mode. Checked once a second on the server only.
	 */
	public static void execute(Level world, Entity entity) {
		if (entity == null)
			return;
		if (!(world instanceof ServerLevel serverLevel))
			return;
		if (entity.tickCount % 20 != 0)
			return;
		if (entity instanceof Mob mob && (mob.getTarget() == null || !mob.getTarget().isAlive())) {
			String uuid = entity.getStringUUID();
			for (Player player : serverLevel.players()) {
				if (player.getData(QuavaFenModVariables.PLAYER_VARIABLES).nightmare_target.equals(uuid)) {
					if (!player.isCreative() && !player.isSpectator())
						mob.setTarget(player);
					break;
				}
			}
		}
	}
}
