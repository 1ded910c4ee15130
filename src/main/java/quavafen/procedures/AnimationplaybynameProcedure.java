/*
 * Plays the animation named by the command's "name" message argument. On a client level the name
 * goes straight to the animation setup helper for that player. On the server, when the entity is a
 * player, an animation message carrying the name and the entity's id is sent to every player in
 * that entity's dimension. Any exception is caught and reported in chat, but only to a server-side
 * player.
 */
package quavafen.procedures;

import com.google.gson.JsonObject;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class AnimationplaybynameProcedure {
	public static void execute(LevelAccessor world, CommandContext<CommandSourceStack> arguments, Entity entity) {
		if (entity == null)
			return;
		File folderpath = new File("");
		JsonObject filedata = new JsonObject();
		try {
			if (world.isClientSide())
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, new Object() {
					public String getMessage() {
						try {
							return MessageArgument.getMessage(arguments, "name").getString();
						} catch (CommandSyntaxException ignored) {
						}
						return "";
					}
				}.getMessage(), (false));
			if (!world.isClientSide() && (entity instanceof Player)) {
				// The message carries the name, the entity's network id and the same false flag
				// the client path passes.
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
						new SetupAnimationsProcedure.QuavaFenModAnimationMessage(new Object() {
							public String getMessage() {
								try {
									return MessageArgument.getMessage(arguments, "name").getString();
								} catch (CommandSyntaxException ignored) {
								}
								return "";
							}
						}.getMessage(), entity.getId(), false));
			} 
		} catch (Exception _exception3) {
			// The chat report is limited to server-side players, so a failure on a client level
			// produces no message.
			if ((entity instanceof Player _player && !_player.level().isClientSide())) {
				_player.displayClientMessage(Component.literal("animation does not exist or an issue happen by attempting to play it"), false);
			}
		}
	}
}
