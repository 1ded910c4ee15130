package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

/**
 * Dying in a dream ends the dream: the player respawns awake, so the dream variables that waking
 * at day clears are cleared here too, and the dream's mission is lost.
 */
public class DEATHINDREAMWORLDProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof Player))
			return;
		QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		if (!_vars.in_sleep_dimension)
			return;
		entity.getPersistentData().putBoolean("control_center_dream", false);
		_vars.dream_dimesnion = "";
		_vars.nightmare_target = "";
		_vars.dream_mission = "";
		_vars.dream_state = "";
		_vars.dream_gift = false;
		_vars.in_sleep_dimension = false;
		_vars.syncPlayerVariables(entity);
	}
}
