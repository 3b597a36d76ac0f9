package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;

/** The mod loaded with no other mod present. */
class StartTest {
    private final List<String> out = new ArrayList<>();
    private final Host host = new Host(Set.of(), Path.of("target", "no-config"), out::add);

    private static ResourceLocation id(String path) {
        return new ResourceLocation("allthebosses", path);
    }

    @Test
    void bootRegistersTheModsContentAndGivesPlayersProjectileCritChance() {
        assertEquals(10, ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.m_135827_().equals("allthebosses")).count());
        for (String effect : List.of("rage", "harmonic_flow", "dissonance", "fractured", "bloodlust", "active_ability_cooldown")) {
            assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(id(effect)), effect);
        }
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("bard_ability_activation")));
        assertTrue(ForgeRegistries.PARTICLE_TYPES.containsKey(id("blastwave")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id("blood_shard")));
        assertEquals("key.spirit.ability.activate", host.loader.keyMappings.get(0).m_90860_());
        assertTrue(host.loader.playerSlots.contains("spirit"));

        host.tick(20);
        host.status();
        assertTrue(out.contains("tick 20, health 20/20"));
        assertTrue(out.contains("attribute allthebosses:projectile_crit_chance = 0"));
        assertTrue(ForgeRegistries.ATTRIBUTES.getKeys().stream().noneMatch(k -> k.m_135827_().equals("attributeslib")));
    }

    @Test
    void aoeDamageWithoutMineAndSlashDealsPlainDamageAndRefusesABadRadius() {
        int near = host.spawn("zombie", 2);
        int far = host.spawn("zombie", 6);
        host.command("/allthebosses debug mns_compat_debug test_aoe_damage 2 4");
        assertEquals(16F, host.entity(near).m_21223_());
        assertEquals(20F, host.entity(far).m_21223_());
        host.command("/allthebosses debug mns_compat_debug test_aoe_damage 11 4");
        assertTrue(out.contains("command error: Double must not be more than 10.0, found 11.0 at position 52: ...oe_damage <--[HERE]"));
        host.command("/allthebosses debug mns_compat_debug test_aoe_damage");
        assertTrue(out.contains("zombie #" + near + " dies"));
        assertEquals(20F, host.entity(far).m_21223_());
    }

    @Test
    void arcaneSurgeWithoutAManaModFailsWithItsMessage() {
        host.equip("wizards_spirit");
        host.key();
        assertTrue(out.contains("action bar: Arcane Surge needs Iron's Spellbooks or Mine and Slash"));
    }
}
