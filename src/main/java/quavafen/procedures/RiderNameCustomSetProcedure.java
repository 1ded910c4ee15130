/*
 * Sets a player's custom display name for one of six riders from a command's "rider" and "newname"
 * string arguments. The rider value is lower-cased and compared with zeztz, knight, nox, lord,
 * dawn and mugen. On a match, the matching name field in the entity's attached player variables
 * gets the new name as typed, and the variables are then synced. Any other rider value leaves the
 * variables untouched and, on the server, tells a player which options are valid.
 */
package quavafen.procedures;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class RiderNameCustomSetProcedure {
	/**
	 * The command context must define both string arguments. A null entity returns before either
	 * argument is read.
	 */
	public static void execute(CommandContext<CommandSourceStack> arguments, Entity entity) {
		if (entity == null)
			return;
		// Only the rider argument is lower-cased, so "Zeztz" or "ZEZTZ" both select the zeztz
		// field, while newname keeps its case exactly as entered.
		if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("zeztz")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_name = StringArgumentType.getString(arguments, "newname");
				// Each branch repeats the same read, write and sync steps for its own field. The
				// sync after the write is what spreads the new name beyond this side.
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("knight")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.knight_name = StringArgumentType.getString(arguments, "newname");
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("nox")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.nox_name = StringArgumentType.getString(arguments, "newname");
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("lord")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.lord_name = StringArgumentType.getString(arguments, "newname");
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("dawn")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dawn_name = StringArgumentType.getString(arguments, "newname");
				_vars.syncPlayerVariables(entity);
			}
		} else if (StringArgumentType.getString(arguments, "rider").toLowerCase().equals("mugen")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.mugen_name = StringArgumentType.getString(arguments, "newname");
				_vars.syncPlayerVariables(entity);
			}
		} else {
			// Only a player on the server side gets this message. A non-player entity with an
			// unknown rider value gets no feedback.
			if (entity instanceof Player _player && !_player.level().isClientSide())
				_player.displayClientMessage(Component.literal("invalid option the only valid options are zeztz, knight, nox, lord, dawn and mugen"), false);
		}
	}
}
