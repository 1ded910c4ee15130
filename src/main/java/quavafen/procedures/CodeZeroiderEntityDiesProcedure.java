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
		// Any exception, such as a non-tamable entity or a missing owner, is swallowed and also
		// skips the advancement below.
		try {
			QuavaFenModVariables.PlayerVariables _vars = entity instanceof TamableAnimal _tamEnt ? _tamEnt.getOwner().getData(QuavaFenModVariables.PLAYER_VARIABLES) : null;
			_vars.zeroider_alive = false;
			_vars.syncPlayerVariables(entity instanceof TamableAnimal _tamEnt ? _tamEnt.getOwner() : null);
			if (sourceentity instanceof ServerPlayer _player) {
				AdvancementHolder _adv = _player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:killing_zero"));
				if (_adv != null) {
					AdvancementProgress _ap = _player.getAdvancements().getOrStartProgress(_adv);
					if (!_ap.isDone()) {
						// Awards every remaining criterion, so the advancement completes on this
						// kill.
						for (String criteria : _ap.getRemainingCriteria())
							_player.getAdvancements().award(_adv, criteria);
					}
				}
			}
		} catch (Exception exception) {
		}
	}
}
