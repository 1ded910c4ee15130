/*
 * Handles a command that clears the custom name stored for one rider. It reads the "rider" string
 * argument, lowercases it and matches it against six rider keys. On a match it blanks that rider's
 * name field in the player variables and syncs them. Any other value sends an error message
 * listing the valid options.
 */
package quavafen.procedures;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class RiderNameCustomResetProcedure {
	public static void execute(CommandContext<CommandSourceStack> arguments, Entity entity) {
		if (entity == null)
			return;
		// Lowercasing makes "Zeztz" and "ZEZTZ" both match; the argument is read again for each
		// comparison.
		if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("zeztz")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Setting the name to an empty string clears the custom name for that rider.
				_vars.zeztz_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("knight")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.knight_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("nox")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.nox_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("lord")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.lord_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("dawn")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dawn_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("mugen")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.mugen_name = "";
				_vars.syncPlayerVariables(entity);
			}
		} else {
			// Only a player on the logical server receives the message, which goes to chat because
			// the overlay flag is false; other entities get no feedback.
			if (entity instanceof Player _player && !_player.level().isClientSide())
				_player.displayClientMessage(Component.literal("invalid option the only valid options are zeztz, knight, nox, lord, dawn and mugen"), false);
		}
	}
}
