// Stand-in for Minecraft: a component that can take a style.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private String style = "";

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style + format;
        return this;
    }

    @Override
    public String getString() {
        // Style codes are put into the string here, such as "§c" before red text, while the game's
        // getString gives plain text.
        if (key == null) return style + text;
        String pattern = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder(style);
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length()) {
                char d = pattern.charAt(i + 1);
                if (d == '%') { out.append('%'); i++; continue; }
                Matcher m = Pattern.compile("^(\\d+)\\$s").matcher(pattern.substring(i + 1));
                if (d == 's' || d == 'd') { out.append(arg(next++)); i++; continue; }
                if (m.find()) { out.append(arg(Integer.parseInt(m.group(1)) - 1)); i += m.end(); continue; }
            }
            out.append(c);
        }
        return out.toString();
    }

    private String arg(int index) {
        if (index >= args.length) return "";
        Object a = args[index];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override public String toString() { return getString(); }
}
