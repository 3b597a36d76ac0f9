/*
 * Implements a curio spirit item that, while worn in the spirit slot, changes the wearer's stats
 * and provides a timed stealth ability ending in an area burst. activateAbility starts a cooldown
 * effect, stores an expiry tick 120 ticks ahead in abilityExpirationMap, syncs the ability bar and
 * applies a mob effect plus a speed modifier. Two LivingHurtEvent listeners end stealth early: a
 * qualifying hit by the player schedules a burst four ticks later in delayedActionMap, while being
 * hurt only cancels. curioTick polls both maps each tick to fire the pending burst and to strip
 * effects once the expiry tick passes.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.client.SyncAbilityBarPacket;
import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class AssassinsSpiritItem extends Item implements ICurioItem {

    private static final Random RANDOM = new Random();

    //ability
    Attribute CriticalChance = AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance");
    Attribute CriticalDamage = AttributeUtils.getAttributeOrNull("attributeslib", "crit_damage");
    Attribute RollCount = AttributeUtils.getAttributeOrNull("combatroll", "count");
    Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
    private SoundEvent AssassinActivateAbility;
    private final static Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by player UUID and holding the world game-time tick at which stealth ends; static and
     * concurrent so every registered instance and listener sees the same entries.
     */
    public static final Map<UUID, Long> abilityExpirationMap = new ConcurrentHashMap<>();
    /**
     * Holds the game-time tick at which a player's pending area burst should fire; curioTick
     * consumes and removes the entry.
     */
    public static final Map<UUID, Long> delayedActionMap = new ConcurrentHashMap<>();
    /**
     * 20 ticks per second times 32 gives 640 ticks, matching the 32s cooldown shown in the
     * tooltip.
     */
    private static final int ASSASSINS_ABILITY_COOLDOWN_TICKS = 20 * 32;




    public AssassinsSpiritItem(Properties properties) {
        super(properties);
        // Registers this instance on the Forge event bus so the @SubscribeEvent methods below
        // receive hurt, login and logout events; each constructed instance registers itself.
        MinecraftForge.EVENT_BUS.register(this);
        // Uses the Iron's Spellbooks sound when that mod is loaded and a vanilla sound otherwise;
        // the registry lookup may still return null, which activateAbility checks before playing
        // it.
        if(ModList.get().isLoaded("irons_spellbooks")){
            AssassinActivateAbility = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("irons_spellbooks", "dark_spell_02"));
        }else{
            AssassinActivateAbility = SoundEvents.f_11860_;
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // The detailed text appears only when this check passes; otherwise the single hint line
        // asks the player to hold Shift.
        if (Screen.m_96638_()) {
            // Two tooltip variants mirror getAttributeModifiers: with mmorpg loaded the health,
            // dodge and armor lines describe stats handled through the Mine and Slash curio helper
            // rather than vanilla modifiers.
            if(ModList.get().isLoaded("mmorpg")) {
                tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
                tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
                tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage with §c100%§7 Crit Chance."));
                tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
                tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Weapon Damage"));
                tooltip.add(Component.m_237113_("§9AOE Radius : §773 blocks"));
                tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
                tooltip.add(Component.m_237113_("§a20% increased Dodge Rating"));
                tooltip.add(Component.m_237113_("§a10% increased Critical Chance"));
                // The roll count line is shown only with combatroll loaded, the same case in which
                // RollCount can resolve to an attribute.
                if(ModList.get().isLoaded("combatroll")) {
                    tooltip.add(Component.m_237113_("§a+1 Roll Count"));
                }
                tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
                tooltip.add(Component.m_237113_("§c30% decreased Armor"));
            }else{
                tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
                tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
                tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage."));
                tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
                tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Attack Damage"));
                tooltip.add(Component.m_237113_("§9AOE Radius : §773 blocks"));
                tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
                tooltip.add(Component.m_237113_("§a+15% Dodge Chance"));
                if(ModList.get().isLoaded("combatroll")) {
                    tooltip.add(Component.m_237113_("§a+1 Roll Count"));
                }
                tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
                tooltip.add(Component.m_237113_("§c30% decreased Armor"));
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // The slot uuid argument is ignored; every modifier uses a fixed id from ModReferences.
        // MULTIPLY_TOTAL multiplies the final value by (1 + amount), so 0.10 turns speed 0.1 into
        // 0.11 and -0.30 turns 20 max health into 14.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", 0.10, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (RollCount != null){
            modifiers.put(RollCount, new AttributeModifier(ModReferences.ROLL_COUNT, "Spirit Modifier", 1.0, AttributeModifier.Operation.ADDITION));
        }
        // Health, dodge and armor are applied here only without mmorpg; with it, onEquip adds them
        // as Mine and Slash curio stats instead.
        if(!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (DodgeChance != null) {
                modifiers.put(DodgeChance, new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", 0.15, AttributeModifier.Operation.ADDITION));
            }
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    /**
     * Random ids generated at class load; removeAbilityEffects finds the modifier again by the
     * same id during this run.
     */
    private static final UUID DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID SPEED_BOOST_ID = UUID.randomUUID();
    public void activateAbility(Player player) {
        // Returning early on the client is what lets the later ServerLevel and ServerPlayer casts
        // hold.
        if (player.m_9236_().f_46443_) return;

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);

        // If the cooldown effect is not registered the ability silently does nothing, since there
        // would be no way to enforce the cooldown.
        if (activeAbilityCooldownEffect == null) {
            return;
        }

        if (player.m_21023_(activeAbilityCooldownEffect)) {
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            // Integer division rounds down, so 59 remaining ticks report 2 seconds and anything
            // under 20 ticks reports 0.
            int remainingSeconds = remainingTicks / 20;
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", new Object[]{remainingSeconds}), true);
            return;
        }

        // The cooldown effect is applied before any other step, so the check above blocks a second
        // activation for 640 ticks; stealth lasts only 120, so the speed modifier is always gone
        // before it can be added again.
        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, ASSASSINS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

        // 120 ticks is the 6-second stealth window; the same 120 is sent to the client for the
        // ability bar.
        abilityExpirationMap.put(playerId, currentTick + 120L);
        ModMessages.sendToClient(new SyncAbilityBarPacket(120, 0, 0, 0, 0, 0), PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));


        AttributeModifier speedBoost = new AttributeModifier(SPEED_BOOST_ID, "assassins_speed_boost", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);

        if (AssassinActivateAbility != null) {
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    AssassinActivateAbility,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }

        ((ServerLevel) player.m_9236_()).m_8767_(
                ParticleTypes.f_123762_,
                player.m_20185_(),
                player.m_20186_() + 1.0,
                player.m_20189_(),
                20,0.5, 0.75, 0.5, 0.1
        );

        // Lasts the same 120 ticks as the stealth window, and removeAbilityEffects removes it
        // early when stealth is interrupted.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 1, false, false));
        if (player.m_21051_(Attributes.f_22279_) != null){
            player.m_21051_(Attributes.f_22279_).m_22118_(speedBoost);
        }

    }
//Ability Check to deal damage
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // Only hurt events whose causing entity is a player can trigger the burst; this listener
        // and onPlayerTakeDamage both see every LivingHurtEvent, for attacker and victim
        // respectively.
        if (!(event.getSource().m_7639_() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getSource().m_7639_();

        // Only damage sources whose id string is "player" count, so other kinds of damage the
        // player causes do not consume the stealth.
        if(!"player".equals(event.getSource().m_19385_())){
            return;
        }


        UUID playerId = player.m_20148_();
        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        // A hit before expiry ends stealth, schedules the burst 4 ticks later and deletes the
        // expiry entry so further hits cannot retrigger; for example a hit at tick 1000 fires the
        // burst at tick 1004. A hit after expiry leaves the entry for curioTick to clean up.
        if (currentTick < expirationTick) {
            removeAbilityEffects(player);
            long delayThisTick = player.m_9236_().m_46467_() + 4L;
            delayedActionMap.put(playerId, delayThisTick);
            abilityExpirationMap.remove(playerId);


            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_11667_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );

        }
        else{
            return;
        }


    }


    //Ability check to get Damaged
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        // Any hurt event on a player with an expiry entry reaches the branch below; damage during
        // stealth removes the effects without scheduling a burst.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();

        UUID playerId = player.m_20148_();
        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        if (currentTick < expirationTick) {
            removeAbilityEffects(player);
            abilityExpirationMap.remove(playerId);


            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_11937_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }

        // Sent whenever the player had an entry, whether or not it was still before its expiry
        // tick.
        player.m_5661_(Component.m_237115_("assassins_spirit.ability.get.interrupted"), true);
    }


    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops only the expiry entry so the map does not keep offline players; delayedActionMap
        // is left as it is.
        Player player = (Player) event.getEntity();
        UUID playerId = player.m_20148_();
        abilityExpirationMap.remove(playerId);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = (Player) event.getEntity();
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Effects are removed here only when an entry still exists and its tick has already
        // passed.
        if (abilityExpirationMap.containsKey(playerId)) {
            if (currentTick >= abilityExpirationMap.get(playerId)) {
                removeAbilityEffects(player);
                abilityExpirationMap.remove(playerId);
            }
        }
    }


    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Runs each tick while the item is worn; non-player wearers are ignored because both maps
        // are keyed by player UUID.
        if (!(slotContext.entity() instanceof Player)) return;
        Player player = (Player) slotContext.entity();
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

//Animation delay
        if (delayedActionMap.containsKey(player.m_20148_())) {
            long targetTick = delayedActionMap.get(player.m_20148_());
            // The entry is removed after the attempt whether or not the burst threw, so a failing
            // burst is logged once instead of every tick.
            if (currentTick >= targetTick) {
                try{
                ActivateAssassinAOEDamageAbility(player);
                } catch (Exception e) {
                    LOGGER.error("Assassin's area burst failed", e);
                }
                delayedActionMap.remove(player.m_20148_());
            }
        }
//Expiry logic
        if (abilityExpirationMap.containsKey(playerId)) {
            long expirationTick = abilityExpirationMap.get(playerId);
            // Once the 120-tick window runs out with no hit, the effects are stripped and the
            // entry cleared; this is the normal way stealth ends.
            if (currentTick >= expirationTick) {
                removeAbilityEffects(player);
                abilityExpirationMap.remove(playerId);
            }
        }
    }


    /**
     * Safe to call when nothing is active: removal by id and effect removal simply find nothing,
     * though the sound still plays.
     */
    private void removeAbilityEffects(Player player) {
// Remove attribute modifiers
        if (player.m_21051_(Attributes.f_22281_) != null){
            player.m_21051_(Attributes.f_22281_).m_22120_(DAMAGE_BOOST_ID);
        }
        if (player.m_21051_(Attributes.f_22279_) != null) {
            player.m_21051_(Attributes.f_22279_).m_22120_(SPEED_BOOST_ID);
        }

        player.m_21195_(MobEffects.f_19609_);

        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11937_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );
    }


    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        //Just checking Entity and getting entity
        final LivingEntity entity = slotContext.entity();
        // Unequipping is handled only on the server side.
        if (entity.m_9236_().f_46443_)
            return;
        if (entity instanceof Player player) {
            //Just A cooldown Check
            if (!CooldownManager.isOffCooldown(player)) return;
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Assassin", player);

            // Durations of 100 and 180 ticks with the given amplifiers form the unequip penalty.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ((200 / 2)), 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, (180), 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ((200 / 2)), 2, false, false));
            // (5 * 20) * 60 = 6000; canEquip refuses this and every other spirit until
            // CooldownManager reports the player off cooldown.
            CooldownManager.setCooldown(player, (5 * 20) * 60);

            SpiritManager.unequipSpirit(player);
            removeAbilityEffects(player);
            // Clears both maps so a pending burst or expiry check cannot act after the item is
            // gone.
            abilityExpirationMap.remove(player.m_20148_());
            delayedActionMap.remove(player.m_20148_());

            entity.m_9236_().m_6263_(
                    null,
                    entity.m_20185_(),
                    entity.m_20186_(),
                    entity.m_20189_(),
                    SoundEvents.f_12557_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returning an empty list hides the generated modifier lines, so the hand-written tooltip
        // text is the only description shown.
        return new ArrayList<>();
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Equipping needs the "spirit" slot, a player wearer, no other spirit already recorded by
        // SpiritManager and an expired cooldown; all other cases return false.
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }

        if (slotContext.entity() instanceof Player player) {
            if (SpiritManager.hasSpirit(player)) {
                return false;
            }
            if (!CooldownManager.isOffCooldown(player)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // The unchecked cast holds because canEquip only admits players.
        Player player = (Player) slotContext.entity();
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Assassin", player);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    private static void ActivateAssassinAOEDamageAbility(Player player) {
        // The area of effect is a box, not a sphere: AssassinAOEDamage inflates the bounding box
        // by this radius on every axis.
        double radius = 3;

        Attribute Generic_attack_damage = AttributeUtils.getAttributeOrNull("minecraft", "generic.attack_damage");
        // Twice the player's attack damage, so 7 attack damage gives a 14-point burst; with mmorpg
        // loaded this is replaced by twice the weapon_damage stat.
        float AbilityDamage = (float) player.m_21133_(Generic_attack_damage) *2.0f;
        if(ModList.get().isLoaded("mmorpg")) {
            float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
            AbilityDamage = player_weapon_damage*2.0f;
        }
        AssassinAOEDamage(player, radius, AbilityDamage);
    }


    public static void AssassinAOEDamage(Player player, double radius, float baseDamage) {
        // All callers reach here on the server; the check also guards the ServerLevel casts
        // further down.
        if (player.m_9236_().f_46443_) return;

        // First deploy our special effects
        playAOEEffects(player, radius);

        // Then performing the damage as normal
        List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                entity -> entity != player &&
                        entity.m_6084_() &&
                        !entity.m_7307_(player) &&
                        !(entity instanceof Player)
        );

        // Each target is damaged once and gets a particle puff at half its height.
        for (LivingEntity target : nearbyEntities) {
            applyDamage(player, target, baseDamage);
            ((ServerLevel) player.m_9236_()).m_8767_(
                    ParticleTypes.f_123808_,
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() / 2,
                    target.m_20189_(),
                    15,
                    0.5, 0.5, 0.5, 0.1
            );
        }

        // If no targets were hit, no message for you
        if (nearbyEntities.isEmpty()) {
        }
    }



    /**
     * The casts hold because the only caller, AssassinAOEDamage, has already returned on the
     * client.
     */
    private static void playAOEEffects(Player player, double radius){
        ServerLevel level = (ServerLevel) player.m_9236_();

//***Sounds////


        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12561_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );



/// ****Perfect Particle Circles*** ////

        createPerfectCircle(level, (ServerPlayer) player,ParticleTypes.f_123797_,50,radius * 0.9,0.5);
        // Rings drawn at 0.9, 0.7 and 0.4 of the radius; with radius 3 that is 2.7, 2.1 and 1.2
        // blocks from the player.
        createPerfectCircle(level,(ServerPlayer) player,ParticleTypes.f_123808_,  25, radius * 0.7,0.5);



        createPerfectCircle(level, (ServerPlayer) player,ParticleTypes.f_123797_, 25, radius * 0.4,0.5);
        createPerfectCircle(level, (ServerPlayer) player,ParticleTypes.f_123808_, 50, radius * 0.4,0.5);




        level.m_8767_(
        ParticleTypes.f_123766_,
                player.m_20185_(),
                player.m_20186_() + 1.0,
                player.m_20189_(),
                3,
                0.5, 0.1, 0.5, 0.0
        );


    }




    private static void applyDamage(Player attacker, LivingEntity target, float baseDamage){
        // With mmorpg the damage goes through the Mine and Slash helper; if that path throws, the
        // catch falls back to the same plain hurt call used without the mod, so the target is
        // still damaged by baseDamage.
        try{
            if(ModList.get().isLoaded("mmorpg")){
                applyMnSDamage(attacker, target, baseDamage);
            }else{
                // Set to 0 before each hurt call here and in the catch below.
                target.f_19802_ = 0;
                target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
            }
        } catch (Exception e) {
            target.f_19802_ = 0;
            target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
    }}





    private static void applyMnSDamage(Player attacker, LivingEntity target, float baseDamage){
    MineAndSlashDamageHelper.dealCritUnreducedDamage(attacker, target, baseDamage);
   }



    private static void createPerfectCircle(ServerLevel level, ServerPlayer player,SimpleParticleType particleType,int particleCount,double radius, double yRandomness){
        double centerX = player.m_20185_();
        double centerY = player.m_20186_();
        double centerZ = player.m_20189_();

        for (int i = 0; i < particleCount; i++) {
            // i / particleCount spreads the points evenly around a full turn; 50 particles land
            // 7.2 degrees apart, and a count of 0 draws nothing.
            double angleMulti = (double) i / particleCount;
            double angle = angleMulti * Math.PI *2;


            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            // Math.random() - 0.5 lies in [-0.5, 0.5), so with yRandomness 0.5 each particle sits
            // between 0.25 and 0.75 blocks above the player's feet.
            double y = centerY + 0.5 + (Math.random() - 0.5) * yRandomness;

            // A count of 1 with zero spread and speed puts each particle exactly on its computed
            // point.
            level.m_8767_(particleType, x, y, z, 1, 0, 0, 0, 0);
        }

    }



    private static void createMineAndSlashStyleCircle(ServerLevel level, ServerPlayer player, SimpleParticleType particleType, int particleCount, double radius) {
        Vec3 center = player.m_20182_();

        for (int i = 0; i < particleCount; i++) {
            // Same even spacing as createPerfectCircle, but with the fraction computed as a float
            // and every point at a fixed 0.5 blocks above the player's position.
            float angleMulti = (float) i/particleCount;
            double angle = angleMulti * Math.PI * 2;


            double xpos = center.f_82479_ + Math.cos(angle) * radius;
            double zpos = center.f_82481_ + Math.sin(angle) * radius;
            double ypos = center.f_82480_ + 0.5;

            level.m_8767_(particleType, xpos, ypos, zpos, 1, 0, 0, 0, 0);

        }
    }

}
