/*
 * Boots the mod through the host and out inherited from HostTest and checks what startup
 * registers, the player capability and crit attribute after ticking, the aoe debug command and its
 * radius bound, the wizard spirit and relic with no mana mod, and the crouching flag across a save
 * and load. Each test acts through host calls, then asserts on entity state or on the text
 * gathered in out.
 */
package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.gardalor.allthebosses.capabilities.PlayerDataCapability;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod loaded with no other mod present. */
class StartTest extends HostTest {

    private static ResourceLocation id(String path) {
        return new ResourceLocation("allthebosses", path);
    }

    @Test
    void bootRegistersTheModsContentAndGivesPlayersProjectileCritChance() {
        // Counts item keys whose m_135827_ is allthebosses, so adding or dropping one of the mod's
        // items changes the expected 10.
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
        assertTrue(out.contains("capability allthebosses:player_data"));
        assertTrue(out.contains("attribute allthebosses:projectile_crit_chance = 0"));
        // No attribute key may fall under attributeslib, so the crit attribute found above belongs
        // to the mod.
        assertTrue(ForgeRegistries.ATTRIBUTES.getKeys().stream().noneMatch(k -> k.m_135827_().equals("attributeslib")));
    }

    @Test
    void aoeDamageWithoutMineAndSlashDealsPlainDamageAndRefusesABadRadius() {
        int near = host.spawn("zombie", 2);
        int far = host.spawn("zombie", 6);
        // The first number is the radius, bounded by 10, the second the damage: 2 4 takes the near
        // zombie from 20 to 16 and leaves the far one at 20.
        host.command("/allthebosses debug mns_compat_debug test_aoe_damage 2 4");
        assertEquals(16F, host.entity(near).m_21223_());
        assertEquals(20F, host.entity(far).m_21223_());
        host.command("/allthebosses debug mns_compat_debug test_aoe_damage 11 4");
        // The cursor goes back to the rejected 11; position 52 counts from the line without its
        // slash, so the context is oe_damage and a space.
        assertTrue(out.contains("command error: Double must not be more than 10.0, found 11.0 at position 52: ...oe_damage <--[HERE]"));
        // With no numbers the defaults finish the near zombie, already at 16, and still miss the
        // far one.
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

    @Test
    void theRelicIsConsumedForARandomSpiritButNeverTheWizardWithoutAManaMod() {
        host.give("mystic_spirit");
        var relic = host.player.m_21120_(InteractionHand.MAIN_HAND);
        host.use();
        // Checked through the stack taken before use, since the hand now holds the spirit given in
        // its place.
        assertEquals(0, relic.m_41613_());
        assertTrue(out.containsAll(List.of("sound minecraft:f_12554_", "particles minecraft:f_123746_ x20")));
        assertTrue(host.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_()
                instanceof BaseSpiritCurioItem);
        assertEquals(8, relicOutcomes().size());
        assertFalse(out.contains("holding 1 Wizard's Spirit"));
    }

    @Test
    void playersCarryTheirDataWhoseCrouchingFlagIsSavedAndLoaded() {
        var data = host.player.getCapability(PlayerDataCapability.INSTANCE).resolve().orElseThrow();
        data.setCrouching(true);
        var tag = new CompoundTag();
        data.saveNBTData(tag);
        // A fresh instance, so the flag can only come from the saved tag.
        var loaded = new PlayerDataCapability();
        loaded.loadNBTData(tag);
        assertTrue(loaded.isCrouching());
        // A zombie gets no player data.
        assertFalse(host.entity(host.spawn("zombie", 2)).getCapability(PlayerDataCapability.INSTANCE).isPresent());
    }
}
