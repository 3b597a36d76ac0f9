// Stand-in for Minecraft: translations read from every assets/<mod>/lang/en_us.json on the class path whose
// pack has its pack.mcmeta.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language m_128107_() {
        if (instance == null) instance = load();
        return instance;
    }

    public String m_6834_(String key) { return entries.getOrDefault(key, key); }

    private static Language load() {
        Language language = new Language();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Set<String> namespaces = new TreeSet<>();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Namespaces come only from directory roots, so a mod whose assets sit only inside
                // a jar gets no lang entries.
                if ("file".equals(root.getProtocol())) {
                    File[] dirs = new File(root.toURI()).listFiles();
                    if (dirs != null) for (File dir : dirs) namespaces.add(dir.getName());
                }
            }
            for (String namespace : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    URL file = files.nextElement();
                    if (!hasPackMeta(file)) continue;
                    try (InputStream in = file.openStream()) {
                        language.entries.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
        return language;
    }

    /** The game reads a lang file only from a pack with its pack.mcmeta, at the root above assets/<mod>/lang. */
    private static boolean hasPackMeta(URL langFile) {
        try (InputStream in = new URL(langFile, "../../../pack.mcmeta").openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads a flat JSON object of strings, as a lang file is. */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        // Entries whose value is not a string are skipped silently, where the game's loader
        // rejects them.
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) map.put(unescape(m.group(1)), unescape(m.group(2)));
        return map;
    }

    /**
     * A backslash before r, b or f yields just that letter, unlike JSON, which gives the control
     * character.
     */
    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { out.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'u' -> { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> out.append(n);
            }
        }
        return out.toString();
    }
}
