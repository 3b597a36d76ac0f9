// Stand-in for Brigadier: reads a command line word by word.
package com.mojang.brigadier;

import java.util.Locale;
import java.util.function.Function;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /**
     * Reads to the next space, any character included; Brigadier stops at the first character
     * outside letters, digits and _-.+.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        // Only double quotes start a quoted string here; Brigadier accepts single quotes too.
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = peek();
            skip();
            if (c == '\\' && canRead()) { out.append(peek()); skip(); }
            else if (c == '"') return out.toString();
            else out.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string", this);
    }

    private <N> N readNumber(String kind, Function<String, N> parse) throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected " + kind.toLowerCase(Locale.ROOT), this);
        try {
            return parse.apply(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + kind.toLowerCase(Locale.ROOT) + " '" + word + "'", this);
        }
    }

    public int readInt() throws CommandSyntaxException { return readNumber("Integer", Integer::parseInt); }
    public double readDouble() throws CommandSyntaxException { return readNumber("Double", Double::parseDouble); }
    public float readFloat() throws CommandSyntaxException { return readNumber("Float", Float::parseFloat); }

    public String getString() { return string; }
}
