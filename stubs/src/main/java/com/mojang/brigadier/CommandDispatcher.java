// Stand-in for Brigadier: holds the command tree and runs a command line against it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line word by word down the tree, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            // Children are tried in the order added and the first that parses wins, with no going
            // back when a later word fails; Brigadier tries every relevant child, a matching
            // literal alone, and keeps the best parse.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                if (child.isLiteral()) {
                    if (reader.readUnquotedString().equals(child.getName())) { next = child; break; }
                } else {
                    try {
                        arguments.put(child.getName(), child.getType().parse(reader));
                        if (!reader.canRead() || reader.peek() == ' ') { next = child; break; }
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    } catch (CommandSyntaxException e) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) throw argumentError;
                reader.setCursor(start);
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
