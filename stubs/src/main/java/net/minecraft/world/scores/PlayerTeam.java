// Stand-in for Minecraft: a scoreboard team.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color = ChatFormatting.WHITE;
    final Set<String> players = new HashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }
    public void m_83351_(ChatFormatting color) { this.color = color; }
    public ChatFormatting m_7414_() { return color; }
    public Set<String> m_6809_() { return players; }
}
