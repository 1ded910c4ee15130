/*
 * Command handler that spawns a nightmare with the form given in the "nightmare" argument, at the
 * position and rotation of the entity running the command.
 */
package quavafen.procedures;

import com.mojang.brigadier.context.CommandContext;

import quavafen.entity.NightmareEntity;
import quavafen.init.QuavaFenModEntities;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class NightmareSpawnByIDProcedure {
	public static void execute(CommandContext<CommandSourceStack> arguments) {
		if (arguments == null)
			return;

		CommandSourceStack source = arguments.getSource();

		if (source.getLevel() instanceof ServerLevel level) {
			// A source with no entity, such as the server console, returns without a message.
			Entity player = source.getEntity();
			if (player == null)
				return;

			String nightmareId;
			try {
				// A missing or unreadable argument is reported as a failure instead of throwing.
				nightmareId = MessageArgument.getMessage(arguments, "nightmare").getString();
			} catch (Exception e) {
				source.sendFailure(Component.literal("Missing Nightmare ID."));
				return;
			}

			// Any non-empty text is accepted and stored as the form without checking it against
			// known names.
			if (nightmareId == null || nightmareId.isEmpty()) {
				source.sendFailure(Component.literal("Missing Nightmare ID."));
				return;
			}

			NightmareEntity nightmare = QuavaFenModEntities.NIGHTMARE.get().create(level);
			if (nightmare == null) {
				source.sendFailure(Component.literal("Failed to create Nightmare."));
				return;
			}

			nightmare.getEntityData().set(NightmareEntity.DATA_nightmare, nightmareId);
			// Positioned before being added, so it enters the world at the player's location.
			nightmare.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
			level.addFreshEntity(nightmare);
		}
	}
}
