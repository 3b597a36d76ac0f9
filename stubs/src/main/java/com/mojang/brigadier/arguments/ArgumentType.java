// Stand-in for Brigadier: how one argument is read.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** Refuses a number outside [min, max], leaving the reader at its start. */
    static <N extends Comparable<N>> N checkRange(StringReader reader, int start, String kind, N value, N min, N max) throws CommandSyntaxException {
        if (value.compareTo(min) < 0) {
            reader.setCursor(start);
            throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value, reader);
        }
        if (value.compareTo(max) > 0) {
            reader.setCursor(start);
            throw new CommandSyntaxException(kind + " must not be more than " + max + ", found " + value, reader);
        }
        return value;
    }
}
