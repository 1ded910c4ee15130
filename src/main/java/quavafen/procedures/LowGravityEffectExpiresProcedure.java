/*
 * Undoes low gravity: gravity returns, flying speed resets to the vanilla 0.05, and flight is
 * removed unless the player is in creative or spectator mode.
 */
package quavafen.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LowGravityEffectExpiresProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		entity.setNoGravity(false);
		if (entity instanceof Player _player) {
			_player.getAbilities().setFlyingSpeed((float) 0.05);
			if (!_player.isCreative() && !_player.isSpectator()) {
				_player.getAbilities().mayfly = false;
				_player.getAbilities().flying = false;
			}
			_player.onUpdateAbilities();
		}
	}
}
