/*
 * Handles a zeroider's death. The tamed owner's zeroider_alive variable is cleared and synced, and
 * a killing player is awarded the killing_zero advancement.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;

public class CodeZeroiderEntityDiesProcedure {
	public static void execute(Entity entity, Entity sourceentity) {
		if (entity == null || sourceentity == null)
			return;
		// The owner's alive flag is only updated when the owner is loaded; any other exception is
		// swallowed and also skips the advancement below.
		try {
			if (entity instanceof TamableAnimal _tamEnt && _tamEnt.getOwner() != null) {
				QuavaFenModVariables.PlayerVariables _vars = _tamEnt.getOwner().getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeroider_alive = false;
				_vars.syncPlayerVariables(_tamEnt.getOwner());
			}
			if (sourceentity instanceof ServerPlayer _player) {
				AdvancementHolder _adv = _player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:killing_zero"));
				if (_adv != null) {
					AdvancementProgress _ap = _player.getAdvancements().getOrStartProgress(_adv);
					if (!_ap.isDone()) {
						// Awarding every remaining criterion completes the advancement whatever
						// criteria it defines. The isDone check skips players who already have it.
						for (String criteria : _ap.getRemainingCriteria())
							_player.getAdvancements().award(_adv, criteria);
					}
				}
			}
		} catch (Exception exception) {
		}
	}
}
