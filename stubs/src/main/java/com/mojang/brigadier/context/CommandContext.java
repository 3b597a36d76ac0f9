// Stand-in for Brigadier: the source and parsed arguments of a command being run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (type == Integer.class || type == Double.class || type == Float.class) return type.cast(value);
        // Another type throws ClassCastException here; Brigadier throws IllegalArgumentException
        // naming both types.
        return type.cast(value);
    }
}
