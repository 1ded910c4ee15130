// Stand-in for the host: Brigadier's error raised while parsing or running a command, written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	public static final int CONTEXT_AMOUNT = 10;
	public static BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

	private final CommandExceptionType type;
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(CommandExceptionType type, Message message) {
		// No stack trace is ever recorded here. Brigadier passes its ENABLE_COMMAND_STACK_TRACES
		// switch instead, and that switch defaults to true.
		super(message.getString(), null, false, false);
		this.type = type;
		this.message = message;
		this.input = null;
		this.cursor = -1;
	}

	public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
		super(message.getString(), null, false, false);
		this.type = type;
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	@Override
	public String getMessage() {
		String message = this.message.getString();
		String context = getContext();
		if (context != null)
			message += " at position " + cursor + ": " + context;
		return message;
	}

	public String getContext() {
		if (input == null || cursor < 0)
			return null;
		StringBuilder builder = new StringBuilder();
		int cursor = Math.min(input.length(), this.cursor);
		if (cursor > CONTEXT_AMOUNT)
			builder.append("...");
		builder.append(input, Math.max(0, cursor - CONTEXT_AMOUNT), cursor);
		builder.append("<--[HERE]");
		return builder.toString();
	}

	public CommandExceptionType getType() {
		return type;
	}

	public int getCursor() {
		return cursor;
	}
}
