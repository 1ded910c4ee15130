/*
 * Registers /ridername with two branches. The set branch takes a one-word rider and a new name,
 * and the reset branch takes only the rider. Each branch passes the command context and the source
 * entity to its procedure, so the arguments are reached only through that context.
 */
package quavafen.command;

import quavafen.procedures.RiderNameCustomSetProcedure;
import quavafen.procedures.RiderNameCustomResetProcedure;

import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.bus.api.SubscribeEvent;

import net.minecraft.commands.Commands;

import com.mojang.brigadier.arguments.StringArgumentType;

@EventBusSubscriber
public class RiderNameCommand {
	@SubscribeEvent
	public static void registerCommand(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("ridername")
				.then(Commands.literal("set").then(Commands.argument("rider", StringArgumentType.word()).then(Commands.argument("newname", StringArgumentType.string()).executes(arguments -> {
					RiderNameCustomSetProcedure.execute(arguments, arguments.getSource().getEntity());
					// Returns 0 to Brigadier regardless of what the procedure did.
					return 0;
				}))))
				.then(Commands.literal("reset").then(Commands.argument("rider", StringArgumentType.word()).executes(arguments -> {
					RiderNameCustomResetProcedure.execute(arguments, arguments.getSource().getEntity());
					return 0;
				}))));
	}
}
