// Stand-in for the host: Minecraft's command registry and runner, written from the mod's calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the real command tree. Of the vanilla commands "effect", "gamerule" and "summon" are built in (host.VanillaCommands);
 * a line whose first word no one registered (e.g. "forceload add ~ ~") is recorded in
 * getUnknownCommands() and otherwise ignored.
 */
public class Commands {
	private static final Logger LOGGER = LogManager.getLogger();
	public static final int LEVEL_ALL = 0;
	public static final int LEVEL_MODERATORS = 1;
	public static final int LEVEL_GAMEMASTERS = 2;
	public static final int LEVEL_ADMINS = 3;
	public static final int LEVEL_OWNERS = 4;
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final List<String> performed = Collections.synchronizedList(new ArrayList<>());
	private final List<String> unknown = Collections.synchronizedList(new ArrayList<>());

	/** As in NeoForge, building the command set posts RegisterCommandsEvent on the game bus. */
	public Commands(CommandSelection selection) {
		host.VanillaCommands.register(dispatcher);
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection));
	}

	public Commands() {
		this(CommandSelection.INTEGRATED);
	}

	public void performPrefixedCommand(CommandSourceStack source, String command) {
		command = command.startsWith("/") ? command.substring(1) : command;
		performCommand(dispatcher.parse(command, source), command);
	}

	public void performCommand(ParseResults<CommandSourceStack> parseResults, String command) {
		CommandSourceStack source = parseResults.getContext().getSource();
		performed.add(command);
		String first = new StringReader(command).readUnquotedString();
		if (dispatcher.getRoot().getChild(first) == null) {
			unknown.add(command);
			LOGGER.debug("Recorded command without a stand-in: /{}", command);
			return;
		}
		try {
			dispatcher.execute(parseResults);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		} catch (Exception e) {
			LOGGER.error("Command exception: /{}", command, e);
			source.sendFailure(Component.literal(e.getMessage() == null ? e.getClass().getName() : e.getMessage()));
		}
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	/** Host side: every command line performed, in order (without the leading slash). */
	public List<String> getPerformedCommands() {
		return Collections.unmodifiableList(new ArrayList<>(performed));
	}

	/** Host side: the lines whose command has no stand-in (vanilla commands), in order. */
	public List<String> getUnknownCommands() {
		return Collections.unmodifiableList(new ArrayList<>(unknown));
	}

	public enum CommandSelection {
		ALL(true, true),
		DEDICATED(false, true),
		INTEGRATED(true, false);

		final boolean includeIntegrated;
		final boolean includeDedicated;

		CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
			this.includeIntegrated = includeIntegrated;
			this.includeDedicated = includeDedicated;
		}
	}
}
