// Stand-in for the host: Minecraft's chat-message command argument (the rest of the line), written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/** The message is the rest of the command line; selectors inside it are kept as written. */
public class MessageArgument implements ArgumentType<MessageArgument.Message> {
	public static MessageArgument message() {
		return new MessageArgument();
	}

	public static Component getMessage(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		Message message = context.getArgument(name, Message.class);
		return message.toComponent(context.getSource());
	}

	@Override
	public Message parse(StringReader reader) throws CommandSyntaxException {
		return Message.parseText(reader, true);
	}

	public record Message(String text) {
		Component toComponent(CommandSourceStack source) {
			return Component.literal(text);
		}

		public static Message parseText(StringReader reader, boolean allowSelectors) throws CommandSyntaxException {
			String text = reader.getString().substring(reader.getCursor(), reader.getTotalLength());
			reader.setCursor(reader.getTotalLength());
			return new Message(text);
		}
	}
}
