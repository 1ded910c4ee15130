/*
 * Reports whether the entity's zeroider_alive player variable is false, and returns false for a
 * null entity.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;

public class ZeroiderHasItemGlowingEffectProcedure {
	public static boolean execute(Entity entity) {
		if (entity == null)
			return false;
		return !(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_alive);
	}
}
