/*
 * On each call, freezes a living entity that has the SHOCK effect with at least one tick left. Its
 * movement inputs are zeroed and its horizontal velocity is removed, but vertical velocity is kept
 * so it still falls or rises. A player also stops sprinting and swimming.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModMobEffects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ShockOnEffectActiveTickProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof LivingEntity _livEnt ? _livEnt.hasEffect(QuavaFenModMobEffects.SHOCK) : false) {
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getEffect(QuavaFenModMobEffects.SHOCK).getDuration() : 0) >= 1) {
				if (entity instanceof LivingEntity _entity) {
					_entity.xxa = 0;
					_entity.yya = 0;
					_entity.zza = 0;
					{
						_entity.setDeltaMovement(0, (_entity.getDeltaMovement()).y, 0);
					}
					if (_entity instanceof Player _player) {
						_player.setSprinting(false);
						_player.setSwimming(false);
					}
				}
			}
		}
	}
}
