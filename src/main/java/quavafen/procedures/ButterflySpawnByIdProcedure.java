/*
 * Spawns a butterfly carrying a given nightmare essence at the position of the entity that ran a
 * command. It needs a server level and an entity source, reads the nightmare message argument,
 * creates the butterfly, sets its essence data and adds it to the world, and it reports a failure
 * for a missing id or a failed creation.
 */
package quavafen.procedures;

import com.mojang.brigadier.context.CommandContext;

import quavafen.entity.ButterflyEntity;
import quavafen.init.QuavaFenModEntities;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ButterflySpawnByIdProcedure {
    public static void execute(CommandContext<CommandSourceStack> arguments) {
        if (arguments == null)
            return;

        CommandSourceStack source = arguments.getSource();
        if (!(source.getLevel() instanceof ServerLevel world)) {
            return;
        }

        // A command run without an entity, such as from a console, ends here with no message.
        Entity player = source.getEntity();
        if (player == null) {
            return;
        }

        String nightmareId;
        try {
            // getMessage throws when the argument cannot be read, and that case gives the same
            // failure as an empty id.
            nightmareId = MessageArgument.getMessage(arguments, "nightmare").getString();
        } catch (Exception e) {
            source.sendFailure(Component.literal("Missing Butterfly ID."));
            return;
        }

        if (nightmareId == null || nightmareId.isEmpty()) {
            source.sendFailure(Component.literal("Missing Butterfly ID."));
            return;
        }

        ButterflyEntity butterfly = QuavaFenModEntities.BUTTERFLY.get().create(world);

        if (butterfly == null) {
            source.sendFailure(Component.literal("Failed to create Butterfly."));
            return;
        }

        // Set the data so the Right Click Procedure can use it
        butterfly.getEntityData().set(ButterflyEntity.DATA_nightmare_essence, nightmareId);

        // Copies the position and both rotations from the command entity.
        butterfly.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        world.addFreshEntity(butterfly);
    }
}
