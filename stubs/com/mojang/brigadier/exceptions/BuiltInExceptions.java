// Stand-in for the host: Brigadier's built-in parse errors, written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
	private static SimpleCommandExceptionType simple(String text) {
		return new SimpleCommandExceptionType(new LiteralMessage(text));
	}

	private static DynamicCommandExceptionType dynamic(String format) {
		return new DynamicCommandExceptionType(value -> new LiteralMessage(String.format(format, value)));
	}

	private static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
	private static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '%s' in quoted string");
	private static final DynamicCommandExceptionType READER_INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'");
	private static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '%s'");
	private static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
	private static final DynamicCommandExceptionType READER_INVALID_DOUBLE = dynamic("Invalid double '%s'");
	private static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
	private static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected bool");
	private static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = dynamic("Expected '%s'");
	private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command");
	private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
	private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");
	private static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s");

	public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
	public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
	public DynamicCommandExceptionType readerInvalidBool() { return READER_INVALID_BOOL; }
	public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
	public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
	public DynamicCommandExceptionType readerInvalidDouble() { return READER_INVALID_DOUBLE; }
	public SimpleCommandExceptionType readerExpectedDouble() { return READER_EXPECTED_DOUBLE; }
	public SimpleCommandExceptionType readerExpectedBool() { return READER_EXPECTED_BOOL; }
	public DynamicCommandExceptionType readerExpectedSymbol() { return READER_EXPECTED_SYMBOL; }
	public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
	public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
	public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
	public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
}
