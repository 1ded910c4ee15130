/*
 * Removes a tamed zeroider on the server once its owner's zeroider_alive variable is false. A
 * CodeZeroiderEntity is also removed once zeroider_summon is false.
 */
package quavafen.procedures;

import quavafen.entity.CodeZeroiderEntity;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;

public class CodeZeroiderOnEntityTickUpdateProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		try {
			// An entity that is not tamable, or has no owner, yields null here. The resulting
			// exception is caught, so such entities are left in place.
			if (!((entity instanceof TamableAnimal _tamEnt ? _tamEnt.getOwner() : null).getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeroider_alive) {
				if (!entity.level().isClientSide()) {
					entity.discard();
				}
			}
		} catch (Exception exception) {
		}
		if (entity instanceof CodeZeroiderEntity) {
			try {
				if (!((entity instanceof TamableAnimal _tamEnt ? _tamEnt.getOwner() : null).getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeroider_summon) {
					if (!entity.level().isClientSide()) {
						entity.discard();
					}
				}
			} catch (Exception exception) {
			}
		}
	}
}
