/*
 * Defines the Bard spirit, a curio for the "spirit" slot whose active ability opens a timed trance
 * in which up to five note-timing presses can be made. activateAbility starts the trance on the
 * server, records the start tick and the next note's opening tick in static per-player maps, and
 * sends the client a bar packet. curioTick then opens each note's pressable window, queues the
 * following note and clears the maps once the trance has run out. BardQuickTimeEventPressed reads
 * the same maps to judge a press: a success moves the start forward and fires a pulse around the
 * player, and a failure moves the start back. Attribute modifiers and tooltips change with
 * empowerment and with whether mmorpg or irons_spellbooks are loaded, and the equip hooks gate the
 * slot through SpiritManager and CooldownManager.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.client.SyncAbilityBarPacket;
import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.particle.ModParticles;
import net.gardalor.allthebosses.sound.ModSounds;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class BardsSpiritItem extends BaseSpiritCurioItem {

    /**
     * Cooldowns are in ticks at 20 per second. activateAbility picks between these two once, at
     * activation, from the player's current empowerment.
     */
    private static final int BASE_BARDS_ABILITY_COOLDOWN_TICKS = 20 * 48; // 48 seconds
    private static final int EMPOWERED_BARDS_ABILITY_COOLDOWN_TICKS = 20 * 32; // 32 seconds
    /**
     * Nominal trance length. The real end is always the stored start tick plus this, so moving the
     * start shifts the end by the same amount.
     */
    public static final int BARDS_ABILITY_DURATION_TICKS = 20 * 12; // 12 seconds
    
    // Per player, the tick from which the bards ability duration is measured
    public static final Map<UUID, Long> bardAbilityStartAtMap = new ConcurrentHashMap<>();
	/**
	 * Tick at which the current note opens. A key being present here is what curioTick treats as
	 * the trance being active.
	 */
	public static final Map<UUID, Long> bardAbilityMelodyQTEMap = new ConcurrentHashMap<>();
    /**
     * Set only after a note has opened: true while the press window is open, false before and
     * after it. If the key is absent, presses are ignored.
     */
    public static final Map<UUID, Boolean> bardAbilityQteNoteAbleToPress = new ConcurrentHashMap<>();
	public static final Map<UUID, Boolean> bardAbilityQTEing = new ConcurrentHashMap<>();
    /**
     * Written on a failed press; no code shown here reads it.
     */
    public static final Map<UUID, Boolean> bardAbilityQTEfailed = new ConcurrentHashMap<>();
    /**
     * One-shot flag: curioTick removes it on the next server tick and advances to the next note.
     */
    public static final Map<UUID, Boolean> bardAbilityQTEIsQueingForTheNextNote = new ConcurrentHashMap<>();
    /**
     * Count of successful presses; it is reset at activation, not when the trance ends.
     */
    public static final Map<UUID, Integer> bardQteSuccessAmount = new ConcurrentHashMap<>();
    public static final Map<UUID, Integer> bardAbilityNoteIndex = new ConcurrentHashMap<>();
    /**
     * Length of each note's press window, e.g. a note pressable from tick 1030 accepts presses
     * through tick 1039.
     */
    private static final int BARDS_NOTE_WINDOW_TICKS = 10;
    /**
     * Gap between one note being resolved and the next note opening.
     */
    private static final int BARDS_NOTE_QUEUE_TICKS = 40;
	public static final float MNS_BARD_ATTACK_DAMAGE_BASE_MODIFIER = -15f;
    public static final float MNS_BARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER = -15f;
    /**
     * With MULTIPLY_TOTAL, -0.25 scales the final value by 0.75, e.g. a toughness of 4 becomes 3.
     */
    private static final double BARDS_ARMOR_TOUGHNESS_BASE_MODIFIER = -0.25;
    private static final double BARDS_SPELL_POWER_BASE_MODIFIER = 0.15;
    private static final double BARDS_MOVEMENT_SPEED_EMPOWERED_MODIFIER = 0.10;
    private static final double BARDS_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER = -0.25;
    private static final double BARDS_SPELL_POWER_EMPOWERED_MODIFIER = 0.15;
    /**
     * Offsets in ticks from each note's opening tick to its press window. These are set in
     * activateAbility and read by curioTick, and they live on the item instance rather than in the
     * per-player maps.
     */
    private int NoteOnePosition;
    private int NoteTwoPosition;
    private int NoteThreePosition;
    private int NoteFourPosition;
    private int NoteFivePosition;
    public BardsSpiritItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String getSpiritTypeName() {
        return "Bard";
    }

	/**
	 * Without mmorpg: lowered toughness, plus 0.15 added spell power only if irons_spellbooks is
	 * present. With mmorpg loaded the returned map is empty.
	 */
	@Override
	protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
		Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
	
		if (!ModList.get().isLoaded("mmorpg")) {
			modifiers.put(
				Attributes.f_22285_,
				new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", BARDS_ARMOR_TOUGHNESS_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
			);
			
			if (ModList.get().isLoaded("irons_spellbooks")) {
				modifiers.put(
					AttributeRegistry.SPELL_POWER.get(),
					new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", BARDS_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION)
				);
			}
		}
	
		return modifiers;
	}

	/**
	 * Movement speed is added in every case; the toughness and spell power entries follow the same
	 * mod checks as the base set. They reuse the base UUIDs from ModReferences.
	 */
	@Override
	protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
    Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
    
    modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", BARDS_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
    
    if (!ModList.get().isLoaded("mmorpg")) {
        modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", BARDS_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        
        if (ModList.get().isLoaded("irons_spellbooks")) {
            modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", BARDS_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
        }
    }
    
    return modifiers;
	}

	/**
	 * Picks one of four detail blocks from two flags, empowered state and mmorpg presence. When
	 * the Screen check is false, only the form line and a one-line hint are shown.
	 */
	@Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        addSpiritFormTooltip(tooltip, empowered);
        
        if (Screen.m_96638_()) {
            if (empowered) {
                if (mmorpgLoaded) {
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip);
                }
            } else {
                if (mmorpgLoaded) {
                    addMnsBaseShiftDownTooltip(tooltip);
                } else {
                    addBaseShiftDownTooltip(tooltip);
                }
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

	/**
	 * Texts the non-mmorpg base setup; the cooldown shown matches
	 * BASE_BARDS_ABILITY_COOLDOWN_TICKS (960 ticks = 48s).
	 */
	private void addBaseShiftDownTooltip(List<Component> tooltip) {
		// Spirit Ability
		tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
    	tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
    	tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
    	tooltip.add(Component.m_237113_(""));
    	tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
    	tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
    	tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
    	tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
    	tooltip.add(Component.m_237113_(""));
    	tooltip.add(Component.m_237113_("§9Pulse Radius : §775 blocks"));
    	tooltip.add(Component.m_237113_("§9Healing Amount :§7 2 + 10% of Max HP"));
		tooltip.add(Component.m_237113_("§9Cooldown : §748s"));
		
        tooltip.add(Component.m_237113_(""));

		tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
		//final bonuses
		tooltip.add(Component.m_237113_("§a15% increased Spell Power"));
		tooltip.add(Component.m_237113_("§c25% decreased Armor Toughness"));

	}

	/**
	 * Same ability text as the base block, with the 32s empowered cooldown (640 ticks) and the
	 * extra movement speed line.
	 */
	private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
		// Spirit Ability
		tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
    	tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
        tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
    	tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
    	tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
    	tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
    	tooltip.add(Component.m_237113_(""));
    	tooltip.add(Component.m_237113_("§9Pulse Radius : §775 blocks"));
    	tooltip.add(Component.m_237113_("§9Healing Amount :§7 2 + 10% of Max HP"));
		tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
		
        tooltip.add(Component.m_237113_(""));

		tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
		//final bonuses
		tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
		tooltip.add(Component.m_237113_("§a15% increased Spell Power"));
		tooltip.add(Component.m_237113_("§c25% decreased Armor Toughness"));
	}

    /**
     * mmorpg variant: the healing line and the modifier lines differ from the non-mmorpg blocks.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        // Spirit Ability
        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
    	tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §775 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount : §775% of Max HP"));
        tooltip.add(Component.m_237113_("§9Cooldown : §748s"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // Base bonuses
        tooltip.add(Component.m_237113_("§c15% decreased Attack Damage"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));

    }

    /**
     * mmorpg empowered variant, listing the empowered movement speed bonus alongside the base
     * attack damage line.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        // Spirit Ability
        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
    	tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §775 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount : §775% of Max HP"));
        tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // Empowered bonuses
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        // Base bonuses
        tooltip.add(Component.m_237113_("§c15% decreased Attack Damage"));
    }
	
	/**
	 * Server-only entry point for the ability key. It refuses while the shared cooldown effect is
	 * active; otherwise it starts the cooldown, rolls the five note offsets, syncs the client bar,
	 * seeds the trance maps and plays an activation sound and particle.
	 */
	public void activateAbility(Player player)
    {
        if (player.m_9236_().f_46443_) return;

        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        // If the cooldown effect is not registered, the ability cannot be tracked, so nothing
        // happens.
        if (activeAbilityCooldownEffect == null) return;

        UUID playerId = player.m_20148_();

       
        long currentTick = player.m_9236_().m_46467_();
        // The cooldown starts at activation and outlasts the 12s trance, so a press during a
        // running trance lands here too. The not-ready message is only shown once the trance is
        // over; during it, the key press is silently ignored.
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // hasEffect was just true, so the instance is expected to be present; the remaining
            // ticks are floored to whole seconds, e.g. 199 ticks shows 9.
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            int remainingSeconds = remainingTicks / 20;
			Long AbilityStartAt = bardAbilityStartAtMap.get(playerId);
			// No tracked start means the ability has already ended
			if (AbilityStartAt == null || currentTick >= AbilityStartAt + BARDS_ABILITY_DURATION_TICKS) {
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
			}
            return;
        }
        

        int BARDS_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_BARDS_ABILITY_COOLDOWN_TICKS : BASE_BARDS_ABILITY_COOLDOWN_TICKS;
		player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, BARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
		// The activating player gets 160 ticks (8s) of Harmonic Flow, so the pulse on a first
		// success takes the already-flowed branch for them.
		player.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), 160, 0, false, false, true));

        bardQteSuccessAmount.remove(playerId);
        // nextInt's upper bound is exclusive: the first note sits 20..83 ticks after opening, and
        // the others 0..83, so every window fits before the next 40-tick queue gap.
        NoteOnePosition = ThreadLocalRandom.current().nextInt(20, 84);
        NoteTwoPosition = ThreadLocalRandom.current().nextInt(0, 84);
        NoteThreePosition = ThreadLocalRandom.current().nextInt(0, 84);
        NoteFourPosition = ThreadLocalRandom.current().nextInt(0, 84);
        NoteFivePosition = ThreadLocalRandom.current().nextInt(0, 84);
        // The initial bar carries the full duration and all five offsets; later packets from
        // curioTick resend just the remaining time and one offset.
        ModMessages.sendToClient(new SyncAbilityBarPacket(BARDS_ABILITY_DURATION_TICKS,NoteOnePosition, NoteTwoPosition,NoteThreePosition, NoteFourPosition, NoteFivePosition),
                PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));

        // The stored value is the start tick. Success and failure shift it, and
        // the end is always derived as start plus BARDS_ABILITY_DURATION_TICKS.
        bardAbilityStartAtMap.put(playerId, currentTick);
		// Setting the note-open tick to now lets note 0 open on the very next server curioTick,
		// since currentTick >= noteOpensAt already holds.
		bardAbilityMelodyQTEMap.put(playerId, currentTick);
		bardAbilityQTEing.put(playerId, true);
        SoundEvent[] sounds = {
			 ModSounds.BARD_ABILITY_ACTIVATION.get(),
			 ModSounds.BARD_ABILITY_MELODY_ONE.get(),
			 ModSounds.BARD_ABILITY_MELODY_TWO.get(),
			 ModSounds.BARD_ABILITY_MELODY_THREE.get() 
		};

		// One of four sounds is picked at random, each with equal chance.
		SoundEvent randomActivationSound = sounds[ThreadLocalRandom.current().nextInt(sounds.length)];

		player.m_9236_().m_6263_(null,
			player.m_20185_(), player.m_20186_(), player.m_20189_(),
			randomActivationSound,
			SoundSource.PLAYERS,
			1.0F, 1.0F);

        if (!player.m_9236_().f_46443_) {
                    ((ServerLevel)player.m_9236_()).m_8767_(
                        ModParticles.BARD.get(),
                        player.m_20185_(),
                        player.m_20186_() + 2.5,
                        player.m_20189_(),
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
                }
	}

    /**
     * Runs each tick while the curio is worn. It ends the trance once start plus duration is
     * reached, then on the server drives the note state machine: open the note, track its window,
     * and queue the next.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player)) return;
        Player player = (Player) slotContext.entity();

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

		// The unboxing on the next line relies on the start map being filled whenever this key is
		// present, which activateAbility does together.
		if (bardAbilityMelodyQTEMap.containsKey(playerId)) {
			long AbilityStartAt = bardAbilityStartAtMap.get(playerId);
        	long AbilityEndAt = AbilityStartAt + BARDS_ABILITY_DURATION_TICKS;
			// Cleanup clears every per-note key but keeps the success count and failure flag.
			// Example: start 1000 with no presses ends at tick 1240.
			if (currentTick >= AbilityEndAt) {
			bardAbilityMelodyQTEMap.remove(playerId);
            bardAbilityStartAtMap.remove(playerId);
				bardAbilityQTEing.remove(playerId);
				bardAbilityQteNoteAbleToPress.remove(playerId);
				bardAbilityQTEIsQueingForTheNextNote.remove(playerId);
				bardAbilityNoteIndex.remove(playerId);
				return;
			}
			// Curios ticks on the client too, and these maps are static: notes are scheduled on the server only.
			if (player.m_9236_().f_46443_) return;
			// The note at bardAbilityNoteIndex opens once the tick in bardAbilityMelodyQTEMap is
			// reached and is pressable from its position, in ticks after that, for
			// BARDS_NOTE_WINDOW_TICKS. A success, a failure or a miss queues the next note, which
			// opens BARDS_NOTE_QUEUE_TICKS later.
			int note = bardAbilityNoteIndex.getOrDefault(playerId, 0);
			long noteOpensAt = bardAbilityMelodyQTEMap.get(playerId);
			// remove returning non-null means a press or a missed window flagged this note as done
			// last tick. Moving on clears both press keys so that presses during the 40-tick gap
			// are ignored.
			if (bardAbilityQTEIsQueingForTheNextNote.remove(playerId) != null) {
				bardAbilityNoteIndex.put(playerId, note + 1);
				bardAbilityMelodyQTEMap.put(playerId, currentTick + BARDS_NOTE_QUEUE_TICKS);
				bardAbilityQTEing.remove(playerId);
				bardAbilityQteNoteAbleToPress.remove(playerId);
			} else if (note < 5 && currentTick >= noteOpensAt) {
				// Example: a note opening at tick 1000 with offset 30 is pressable from 1030 to
				// 1039.
				long pressableAt = noteOpensAt + new int[] {NoteOnePosition, NoteTwoPosition, NoteThreePosition, NoteFourPosition, NoteFivePosition}[note];
				bardAbilityQTEing.put(playerId, true);
				// put returns the previous value, so null means this is the first tick this note
				// is tracked. The stored boolean is refreshed every tick from the window test.
				boolean opens = bardAbilityQteNoteAbleToPress.put(playerId, currentTick >= pressableAt && currentTick < pressableAt + BARDS_NOTE_WINDOW_TICKS) == null;
				// When a note opens, the HUD's bar starts again from what is left of the trance, with this note's
				// position in ticks from now.
				if (opens && player instanceof ServerPlayer serverPlayer) {
					// Both values are relative to now, e.g. end 1240 and pressable 1030 at tick
					// 1000 send 240 and 30; -1 fills the four unused offsets.
					ModMessages.sendToClient(new SyncAbilityBarPacket((int) (AbilityEndAt - currentTick), (int) (pressableAt - currentTick), -1, -1, -1, -1),
							PacketDistributor.PLAYER.with(() -> serverPlayer));
				}
				// From tick 1040 in the example, the window has passed unpressed; the next tick
				// advances the index and opens the next note at 1041 + 40 = 1081.
				if (currentTick >= pressableAt + BARDS_NOTE_WINDOW_TICKS) bardAbilityQTEIsQueingForTheNextNote.put(playerId, true);
			}
	}
    }
	

	/**
	 * Server handler for the note key. It only acts while a note is open; a press inside the
	 * window succeeds, and a press before or after it counts as a failure. Either way the note is
	 * closed and the next one is queued.
	 */
	public void BardQuickTimeEventPressed(Player player)
    {
        if (player.m_9236_().f_46443_) return;

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Both keys exist only between a note opening and it being resolved, so presses in the gap
        // between notes do nothing.
        if (bardAbilityQTEing.containsKey(playerId) && bardAbilityQteNoteAbleToPress.containsKey(playerId)) {
			boolean canPress = bardAbilityQteNoteAbleToPress.get(playerId);
			if(canPress){
				bardQteSuccessAmount.merge(playerId, 1, Integer::sum);

				bardAbilityQTEing.remove(playerId);
                bardAbilityQteNoteAbleToPress.remove(playerId); 

				// The cap is start + 240 and can never be below start + 20, so a success always
				// moves the start, and with it the end, forward 20 ticks: start 1000 (end 1240)
				// becomes 1020 (end 1260).
				long bardAbilityStartAt = bardAbilityStartAtMap.get(playerId);
				long bardAbilityDurationTick = bardAbilityStartAt + 20;
				long cappedDuration = Math.min(bardAbilityDurationTick, bardAbilityStartAt + BARDS_ABILITY_DURATION_TICKS);
				bardAbilityStartAtMap.put(playerId, cappedDuration);
                
                // This queues the next note for curioTick, as a miss does.
                bardAbilityQTEIsQueingForTheNextNote.put(playerId, true);

                if (!player.m_9236_().f_46443_) {
                    ((ServerLevel)player.m_9236_()).m_8767_(
                        ModParticles.BLASTWAVE.get(),
                        player.m_20185_(),
                        player.m_20186_() + 0.1F,
                        player.m_20189_(),
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
                }

            // Random pitches, 1.6 to 1.9 for the first pulse sound and 1.0 to 1.1 for the second.
            float PulsePitch = 1.6f + player.m_217043_().m_188501_() * (1.9f - 1.6f);
			float PulsePitchTwo = 1.0f + player.m_217043_().m_188501_() * (1.1f - 1.0f);

            player.m_9236_().m_6263_(null,
			player.m_20185_(), player.m_20186_(), player.m_20189_(),
			ModSounds.BARD_ABILITY_PULSE_ONE.get(),
			SoundSource.PLAYERS,
			1.0F, PulsePitch);

            player.m_9236_().m_6263_(null,
			player.m_20185_(), player.m_20186_(), player.m_20189_(),
			ModSounds.BARD_ABILITY_PULSE_TWO.get(),
			SoundSource.PLAYERS,
			1.0F, PulsePitchTwo);

            // Pulse box: 10 blocks wide in x and z and 3 tall, centred on the player. The presser
            // is inside it and is handled like any other player.
            AABB area = new AABB(player.m_20185_() - 5, player.m_20186_() - 1.5,
                         player.m_20189_() - 5, player.m_20185_() + 5,
                         player.m_20186_() + 1.5, player.m_20189_() + 5);

        List<LivingEntity> entities = player.m_9236_().m_45976_(LivingEntity.class, area);
        
        for (LivingEntity entity : entities) {
            // Branch order matters: Monster is a Mob, so monsters are hit regardless of target,
            // while other mobs are hit only if they target the presser.
            if (entity instanceof Player) {
                if (entity.m_21023_(ModEffects.HARMONIC_FLOW.get())) {
                    // Player is already Harmonic Flowed so heals them 
					if (ModList.get().isLoaded("mmorpg")) {
						double maxHealth = MineAndSlashStatsHelper.getMaxHealth((Player) entity);
    					float healAmount = (float) (maxHealth * 0.05);
						MineAndSlashResourceConsumer.restoreHealth((Player) entity, healAmount);
					}else{
						double maxHealth = entity.m_21233_();
					float healAmount = (float) (maxHealth * 0.1);
            		entity.m_5634_(2.0f + healAmount);
					}

					// The particle spawns above the presser, not above the healed entity, so one
					// appears per flowed player in range.
					if (!player.m_9236_().f_46443_) {
    					((ServerLevel)player.m_9236_()).m_8767_(
        					ParticleTypes.f_123750_,
        					player.m_20185_(),
        					player.m_20186_() + 2.5,
        					player.m_20189_(),
        					1,
        					0.0, 0.0, 0.0,
        					0.0);
					}
                    
                    // The extended duration comes from the presser's own Harmonic Flow plus 100
                    // ticks, not from the target's. If the presser has none, an already-flowed
                    // target is left unchanged.
                    MobEffectInstance effectHarmonicFlowInstance = player.m_21124_(ModEffects.HARMONIC_FLOW.get());
                    if (effectHarmonicFlowInstance != null) {
                        int duration = effectHarmonicFlowInstance.m_19557_(); 
                        int extendedDuration = duration + 100; 
                        entity.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), extendedDuration, 0, false, false, true));
                    }
                } else {
                    // Player is not HarmoincFlowed, HarmonicFlowed for 8 seconds
                    entity.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), 160, 0, false, false, true));
                }
            } else if (entity instanceof Monster) {
                // Hostile mob so it deals 1 damage and applies Dissonance
                DamageSource playerDamage = player.m_9236_().m_269111_().m_269075_(player);
                // Plain damage source attributed to the player; unlike the Mob branch, there is no
                // mmorpg route here.
                entity.m_6469_(playerDamage, 1.0f);
                
                // Dissonance is stretched by 100 ticks if present, e.g. 60 ticks left becomes 160;
                // otherwise it is applied fresh for 160 ticks.
                if (entity.m_21023_(ModEffects.DISSONANCE.get())) {
                    MobEffectInstance effectDissonanceInstance = entity.m_21124_(ModEffects.DISSONANCE.get());
                    if (effectDissonanceInstance != null) {
                        int duration = effectDissonanceInstance.m_19557_(); 
                        int extendedDuration = duration + 100; 
                        entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), extendedDuration, 0, false, false, true)); 
                    }
                } else {
                    entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), 160, 0, false, false, true));
                }
				
			} else if (entity instanceof Mob) {
				Mob mob = (Mob) entity;
				// Non-monster mobs are touched only when their current target is the presser.
				LivingEntity target = mob.m_5448_();

				if (target == player) {
					// Mob is targeting the player
					DamageSource playerDamage = player.m_9236_().m_269111_().m_269075_(player);
					// With mmorpg, damage goes through the helper's unreduced path instead of the
					// vanilla hurt call.
					if (ModList.get().isLoaded("mmorpg")) {
						MineAndSlashDamageHelper.dealUnreducedDamage(player, mob, 1.0f);
					} else {
						entity.m_6469_(playerDamage, 1.0f);
					}
					if (entity.m_21023_(ModEffects.DISSONANCE.get())) {
						MobEffectInstance effectDissonanceInstance = entity.m_21124_(ModEffects.DISSONANCE.get());
						if (effectDissonanceInstance != null) {
							int duration = effectDissonanceInstance.m_19557_(); 
							int extendedDuration = duration + 100; 
							entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), extendedDuration, 0, false, false, true)); 
						}
					} else {
						entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), 160, 0, false, false, true));
					}
				}
			}
        }

            } else {
                bardAbilityQTEfailed.put(playerId, true);
                bardAbilityQTEing.remove(playerId);
                bardAbilityQteNoteAbleToPress.remove(playerId); 
                
                // A failure moves the start back 40 ticks, so the end comes 2s sooner: start 1000
                // (end 1240) becomes 960 (end 1200). If that end has already passed, the next
                // curioTick ends the trance.
                long bardAbilityDurationTick = bardAbilityStartAtMap.get(playerId) - 40;
                bardAbilityStartAtMap.put(playerId, bardAbilityDurationTick);

                player.m_9236_().m_6263_(null,
			     player.m_20185_(), player.m_20186_(), player.m_20189_(),
			     SoundEvents.f_11937_,
			     SoundSource.PLAYERS,
			     1.0F, 1.0F); // Note failure sound

				// Queued like a success, so a failed note still uses up one of the five.
				bardAbilityQTEIsQueingForTheNextNote.put(playerId, true);
            }

        }
    }


    /**
     * Accepts only the "spirit" slot, only for players, only if SpiritManager reports no spirit
     * yet, and only when CooldownManager is off cooldown.
     */
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) return false;
        
        if (slotContext.entity() instanceof Player) {
            Player player = (Player)slotContext.entity();
            if (SpiritManager.hasSpirit(player)) return false;
            return CooldownManager.isOffCooldown(player);
        }
        return false;
    }
    
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {

        return true;
    }

    /**
     * The empowering flag is cleared first, so the onUnequip guard only skips penalties for a swap
     * made while empowering.
     */
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);

	//This is for MMORPG
	MineAndSlashCurioHelper.addCurioStatWithThisType("Bard", player);
    }

    /**
     * While empowering, removal is skipped entirely. Otherwise, on the server, removal while
     * CooldownManager is still on cooldown returns early. If it is off cooldown, three timed
     * effects apply (100 ticks, 180 ticks at amplifier 99, and 100 ticks at amplifier 2), the
     * cooldown is set to 6000 and the spirit is unregistered.
     */
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity player = slotContext.entity();
        if (!player.m_9236_().f_46443_) {
            // As canEquip requires, the stat removal and penalty only run when the cooldown has
            // expired.
            if(!CooldownManager.isOffCooldown(player)) {
                return;
            }
            //This is for MMORPG
    		MineAndSlashCurioHelper.removeCurioStatWithThisType("Bard", (Player) player);
    
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            CooldownManager.setCooldown((Player) player, 6000);
            SpiritManager.unequipSpirit((Player) player);
        
            player.m_9236_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_,
                    SoundSource.PLAYERS,
                        1.0F, 1.0F);
        }
    }


    @NotNull
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

	/**
	 * Returning a new empty list gives Curios no attribute lines to add; the modifiers are
	 * described by the hand-written tooltip blocks instead.
	 */
	public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
	}

}
