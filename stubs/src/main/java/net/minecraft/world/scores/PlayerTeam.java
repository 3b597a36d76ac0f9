// Stand-in for Minecraft: a scoreboard team.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new HashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }

    /** The team's colour, which only shows in rendering. */
    public void m_83351_(ChatFormatting color) { }
}
