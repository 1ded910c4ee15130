// Stand-in for the host: Brigadier's node of the command tree, written from the mod's calls.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Tree node that routes parsing by the next word and merges duplicate registrations as Brigadier
 * does; this stub lacks Brigadier's redirect, modifier, fork, usage text, suggestion and
 * input-validity members, so nothing here can redirect or suggest.
 */
public abstract class CommandNode<S> implements Comparable<CommandNode<S>> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
	private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private Command<S> command;

	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}

	public Command<S> getCommand() {
		return command;
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}

	public CommandNode<S> getChild(String name) {
		return children.get(name);
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	public Predicate<S> getRequirement() {
		return requirement;
	}

	public void addChild(CommandNode<S> node) {
		if (node instanceof RootCommandNode)
			throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child to any other CommandNode");
		CommandNode<S> child = children.get(node.getName());
		if (child != null) {
			// merge, as the real dispatcher does when a command is registered twice
			if (node.getCommand() != null)
				child.command = node.getCommand();
			for (CommandNode<S> grandchild : node.getChildren())
				child.addChild(grandchild);
		} else {
			children.put(node.getName(), node);
			if (node instanceof LiteralCommandNode<S> literal)
				literals.put(node.getName(), literal);
			else if (node instanceof ArgumentCommandNode<S, ?> argument)
				arguments.put(node.getName(), argument);
		}
	}

	/** A literal that matches the next word wins; otherwise every argument child is tried. */
	public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
		if (!literals.isEmpty()) {
			int cursor = input.getCursor();
			while (input.canRead() && input.peek() != ' ')
				input.skip();
			String text = input.getString().substring(cursor, input.getCursor());
			input.setCursor(cursor);
			LiteralCommandNode<S> literal = literals.get(text);
			if (literal != null) {
				List<CommandNode<S>> one = new ArrayList<>();
				one.add(literal);
				return one;
			}
		}
		return arguments.values();
	}

	public abstract String getName();

	public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

	protected abstract String getSortedKey();

	@Override
	public int compareTo(CommandNode<S> o) {
		if (this instanceof LiteralCommandNode == o instanceof LiteralCommandNode)
			return getSortedKey().compareTo(o.getSortedKey());
		return (o instanceof LiteralCommandNode) ? 1 : -1;
	}
}
