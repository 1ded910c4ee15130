/*
 * Registers the /animation command. It takes the rest of the input as the argument named name,
 * then hands the source's level, the command context and the source entity to
 * AnimationplaybynameProcedure.
 */
package quavafen.command;

import quavafen.procedures.AnimationplaybynameProcedure;

import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.bus.api.SubscribeEvent;

import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.commands.Commands;

@EventBusSubscriber
public class AnimationCommand {
	@SubscribeEvent
	public static void registerCommand(RegisterCommandsEvent event) {
		// MessageArgument.message() consumes everything after the literal, so the name may contain
		// spaces. No requires() check is set, so any command source may run it.
		event.getDispatcher().register(Commands.literal("animation").then(Commands.argument("name", MessageArgument.message()).executes(arguments -> {
			AnimationplaybynameProcedure.execute(arguments.getSource().getLevel(), arguments, arguments.getSource().getEntity());
			// Returns 0 whatever the procedure does.
			return 0;
		})));
	}
}
