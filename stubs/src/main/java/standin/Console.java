// Part of the stand-in host: the console. It boots the mod with the other mods named in its first
// argument (comma-separated), lists what the mod registered, then reads one player action a line from
// standard input and prints what the player would see. Lines starting with # are ignored.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class Console {
    private final Host host;

    public Console(Host host) { this.host = host; }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Set<String> mods = new LinkedHashSet<>();
        for (String arg : args) {
            for (String id : arg.split(",")) if (!id.isBlank()) mods.add(id.trim());
        }
        Console console = new Console(new Host(mods, Path.of("config"), out::println));
        console.host.printRegistered();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            out.println("> " + line);
            console.run(line);
        }
    }

    /** Runs one line; a mistake in it is printed, not thrown. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        if (trimmed.startsWith("/")) {
            host.command(trimmed);
            host.flush();
            return;
        }
        String[] w = trimmed.split("\\s+");
        try {
            switch (w[0]) {
                case "give" -> host.give(w[1]);
                case "use" -> host.use();
                case "equip" -> host.equip(w[1]);
                case "unequip" -> host.unequip();
                case "sneak" -> host.sneak(w[1].equals("on"));
                case "key" -> host.key();
                case "spawn" -> host.spawn(w[1], w.length > 2 ? Double.parseDouble(w[2]) : 3.0);
                case "look" -> host.look(Integer.parseInt(w[1]));
                case "attack" -> host.attack(Integer.parseInt(w[1]));
                case "hurt" -> host.hurt(Integer.parseInt(w[1]), Float.parseFloat(w[2]));
                case "kill" -> host.kill(Integer.parseInt(w[1]));
                case "mount" -> host.mount();
                case "dismount" -> host.dismount();
                case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "tooltip" -> host.tooltip(w[1], Arrays.asList(w).contains("shift"), Arrays.asList(w).contains("ctrl"));
                case "hud" -> host.hud();
                case "status" -> host.status();
                default -> host.print("unknown action '" + w[0] + "'");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            host.print("missing argument for '" + w[0] + "'");
        } catch (IllegalArgumentException e) {
            host.print("error: " + e.getMessage());
        }
        host.flush();
    }
}
