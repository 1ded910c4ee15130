package quavafen.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LowGravityOnEffectActiveTickProcedure {
	public static void execute(Entity entity, double amplifier) {
		if (entity == null)
			return;
		if (entity instanceof Player _player) {
			boolean _hasChanged = false;

			// Both targets are true only while airborne, so on the ground gravity and flying
			// switch back off.
			boolean gravityTargetState = !_player.onGround();
			boolean desiredFlyingState = !_player.onGround();

			// Fall distance is cleared every tick, so landing during the effect does no fall
			// damage.
			_player.fallDistance = 0.0F;

			// Speed grows with the amplifier: amplifier 0 gives 0.01 and amplifier 4 gives 0.05,
			// the vanilla default.
			float calculatedSpeed = (float) ((amplifier + 1) * 0.01);

			// Check and update no-gravity state if needed
			if (_player.isNoGravity() != gravityTargetState) {
				// No-gravity is not an ability, so it does not set the sync flag.
				_player.setNoGravity(gravityTargetState);
			}

			// Check and update mayfly ability
			if (!_player.getAbilities().mayfly) {
				_player.getAbilities().mayfly = true;
				_hasChanged = true;
			}

			// Check and update flying state if needed
			if (_player.getAbilities().flying != desiredFlyingState) {
				_player.getAbilities().flying = desiredFlyingState;
				_hasChanged = true;
			}

			// Check and update flying speed if needed
			if (_player.getAbilities().getFlyingSpeed() != calculatedSpeed) {
				_player.getAbilities().setFlyingSpeed(calculatedSpeed);
				_hasChanged = true;
			}

			// Sync abilities if anything changed
			if (_hasChanged) {
				// Abilities are sent only when something changed, not on every tick.
				_player.onUpdateAbilities();
			}
		}
	}
}
