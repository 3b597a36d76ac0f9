// Stand-in for Brigadier: a node of the command tree, a literal word or an argument.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public boolean isLiteral() { return type == null; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }

    public void addChild(CommandNode<S> child) {
        for (CommandNode<S> existing : children) {
            // A merged node's command is dropped and the existing one kept; Brigadier replaces the
            // existing command when the new node has one.
            if (existing.name.equals(child.name)) {
                for (CommandNode<S> grandchild : child.children) existing.addChild(grandchild);
                return;
            }
        }
        children.add(child);
    }
}
