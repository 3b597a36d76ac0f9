// Stand-in for Mine and Slash: damage elements, each resisted by its own stat.
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum Elements {
    Physical("physical_resist"), Fire("fire_resist"), Cold("cold_resist"), Lightning("lightning_resist"), Chaos("chaos_resist");

    public final String resistStat;

    Elements(String resistStat) { this.resistStat = resistStat; }
}
