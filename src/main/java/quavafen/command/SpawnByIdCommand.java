/*
 * Registers two commands, /nightmarespawn and /butterflyspawn. Each takes a free-text argument and
 * passes only the command context to its spawn procedure.
 */
package quavafen.command;

import quavafen.procedures.NightmareSpawnByIDProcedure;
import quavafen.procedures.ButterflySpawnByIdProcedure;

import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.bus.api.SubscribeEvent;

import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.commands.Commands;

@EventBusSubscriber
public class SpawnByIdCommand {
	@SubscribeEvent
	public static void registerCommand(RegisterCommandsEvent event) {
		// LEVEL_GAMEMASTERS is permission level 2, and requires() hides the command from any
		// source below that level.
		event.getDispatcher().register(Commands.literal("nightmarespawn").requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS)).then(Commands.argument("nightmare", MessageArgument.message()).executes(arguments -> {
			NightmareSpawnByIDProcedure.execute(arguments);
			return 0;
		})));
		// The argument here is also named nightmare, and that is the key any lookup of it in the
		// context has to use.
		event.getDispatcher().register(Commands.literal("butterflyspawn").requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS)).then(Commands.argument("nightmare", MessageArgument.message()).executes(arguments -> {
			ButterflySpawnByIdProcedure.execute(arguments);
			return 0;
		})));
	}
}
