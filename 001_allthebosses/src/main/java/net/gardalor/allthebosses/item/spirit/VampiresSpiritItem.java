/*
 * Defines a curio that changes its wearer's attributes, keeps Night Vision on, and offers two
 * abilities through activateAbility. One fires a health-costing volley of three BloodShard
 * projectiles. The other, on the m_6047_ branch (the tooltip binds it to G + Shift), teleports
 * behind a target in the projectile_red_glow scoreboard team and strikes it. Attribute modifiers,
 * tooltip text and strike damage each branch on whether the mmorpg mod is loaded, using Mine and
 * Slash helpers there. Equipping is gated by the "spirit" slot, SpiritManager and CooldownManager,
 * and unequipping curses the player and starts a 6000-tick cooldown; shard timing sits in a static
 * per-player tick map, while the strike's cooldown is a mob effect.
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

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.entity.BloodShard;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.EntityOnRaycastUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class VampiresSpiritItem extends Item implements ICurioItem {

    /**
     * Resolved once per item instance at construction; either may be null when attributeslib has
     * no such entry, which is why getAttributeModifiers adds their modifiers only when they are
     * non-null.
     */
    Attribute LifeSteal = AttributeUtils.getAttributeOrNull("attributeslib", "life_steal");
    Attribute CurrentHPDamage = AttributeUtils.getAttributeOrNull("attributeslib", "current_hp_damage");

    /**
     * 160 ticks is 8 seconds at 20 ticks per second, the Ambush Strike cooldown shown in the
     * tooltip; it is applied as a mob effect duration, not kept in bloodShardCooldownMap.
     */
    private static final int VAMPIRES_ABILITY_COOLDOWN_TICKS = 160;
    /**
     * Minimum gap in ticks between Blood Shard volleys for one player: a volley at tick 1000
     * blocks the next one until tick 1020.
     */
    private static final int VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS = 20;

    public VampiresSpiritItem(Properties properties){
        super(properties);
    }

    /**
     * Builds the hover text: when the m_96638_ check passes it lists both abilities, the passive
     * and stat lines, picking the modifier section by whether mmorpg is loaded; otherwise one hint
     * line asks the player to hold Shift.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {

            // The ability, passive and stat lines are the same in both branches; only the Spirit
            // Modifiers section differs.
            if (ModList.get().isLoaded("mmorpg")) {
                tooltip.add(Component.m_237113_("§b[Blood Shards]"));
                tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
                tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
                tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§b[Passive] "));
                tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
                tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
                tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
                tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 8s"));
                tooltip.add(Component.m_237113_(""));


                // With mmorpg loaded, getAttributeModifiers adds only the movement and attack
                // speed modifiers; the other stats listed here are not set by that method.
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a+1% Lifesteal"));
                tooltip.add(Component.m_237113_("§a+20% Bleed Chance"));
                tooltip.add(Component.m_237113_("§a20% increased Leech Health On Hit"));
                tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
                tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
                tooltip.add(Component.m_237113_("§c25% decreased Armor"));
                tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));

            } else {
                tooltip.add(Component.m_237113_("§b[Blood Shards]"));
                tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
                tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
                tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§b[Passive] "));
                tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
                tooltip.add(Component.m_237113_(""));

                tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
                tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
                tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
                tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 8s"));
                tooltip.add(Component.m_237113_(""));

                // Follows the non-mmorpg branch of getAttributeModifiers: 0.05 life steal, 0.35
                // blood spell power only with irons_spellbooks loaded, 0.01 current-HP damage,
                // then the shared speed, health and armor multipliers.
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a+5% Life Steal"));
                if (ModList.get().isLoaded("irons_spellbooks")) {
                    tooltip.add(Component.m_237113_("§a+35% Blood Spell Power"));
                }
                tooltip.add(Component.m_237113_("§a+1% Bonus Damage based on Target's Current HP"));
                tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
                tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
                tooltip.add(Component.m_237113_("§c25% decreased Armor"));
                tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));

            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * Builds a new multimap on every call. Without mmorpg it adds the health and armor cuts plus
     * the optional attributeslib and Iron's Spellbooks bonuses; the two speed modifiers are added
     * in every case. Each modifier takes a fixed UUID from ModReferences rather than the uuid
     * argument.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        // MULTIPLY_TOTAL scales the final value by (1 + amount): 20 health under -0.25 becomes 15
        // with no other modifiers, and a movement speed of 0.1 under +0.15 becomes 0.115.
        if (!ModList.get().isLoaded("mmorpg")) {

            // Health Decrease -25%
            modifiers.put(
                    Attributes.f_22276_,
                    new AttributeModifier(
                            ModReferences.HEALTH_BOOST,
                            "Spirit Modifier",
                            -0.25,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Armor Decrease -25%
            modifiers.put(
                    Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR,
                            "Spirit Modifier",
                            -0.25,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));

            // ADDITION adds the raw amount, so this raises the attribute by exactly 0.01 rather
            // than scaling it.
            if (CurrentHPDamage != null) {
                modifiers.put(
                        CurrentHPDamage,
                        new AttributeModifier(ModReferences.CURRENT_HP_DAMAGE,
                                "Spirit Modifier",
                                0.01, // +1% current HP damage
                                AttributeModifier.Operation.ADDITION));
            }

            if (LifeSteal != null) {
                modifiers.put(
                        LifeSteal,
                        new AttributeModifier(ModReferences.LIFE_STEAL,
                                "Spirit Modifier",
                                0.05, // +5% life steal
                                AttributeModifier.Operation.ADDITION));

            }

            // AttributeRegistry is touched only inside this check, so the Iron's Spellbooks
            // registry is not queried when that mod is absent.
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(
                        AttributeRegistry.BLOOD_SPELL_POWER.get(),
                        new AttributeModifier(
                                ModReferences.BLOOD_SPELL_POWER,
                                "Spirit Modifier",
                                0.35, //  +35% Blood Spell Power
                                AttributeModifier.Operation.ADDITION));
            }

        }


        // Movement Speed +15%
        modifiers.put(
                Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED,
                        "Spirit Modifier",
                        0.15, // +15% movement speed
                        AttributeModifier.Operation.MULTIPLY_TOTAL));

        // Attack Speed -15%
        modifiers.put(
                Attributes.f_22283_,
                new AttributeModifier(ModReferences.ATTACK_SPEED,
                        "Spirit Modifier",
                        -0.15, // -15% attack speed
                        AttributeModifier.Operation.MULTIPLY_TOTAL));


        return modifiers;
    }

    /**
     * Last volley tick per player UUID, shared by every instance of the item through a static
     * ConcurrentHashMap; each successful check overwrites the player's entry.
     */
    public static final Map<UUID, Long> bloodShardCooldownMap = new ConcurrentHashMap<>();

    /**
     * Entry point for both abilities; returns at once on the client side (f_46443_). When m_6047_
     * is false it tries a Blood Shard volley, gated by health, f_19802_ and the 20-tick gap.
     * Otherwise it tries Ambush Strike, gated by the cooldown effect, a raycast target, the
     * red-glow team mark and a 10-block range. Each refusal either sends the player a message or
     * returns silently.
     */
    public void activateAbility(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        if (player.m_6047_() == false) {

            // Require enough health to pay the ability cost
            if (player.m_21233_() * 0.15f >= player.m_21223_()) {
                player.m_5661_(Component.m_237113_("Not enough health to use ability!"), true);
                return;
            }

            // Ability 1 : Summon Triple Blood Shard
            if (player.f_19802_ == 0) {

                // A player with no entry has never fired and passes; otherwise the volley is
                // allowed from lastUsedTick + 20 onward.
                if (bloodShardCooldownMap.containsKey(playerId)) {
                    long lastUsedTick = bloodShardCooldownMap.get(playerId);
                    if (currentTick < lastUsedTick + VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS) {
                        return;
                    }
                }

                // The tick is recorded after this call even if SummonTripleBloodShard refuses on
                // low health, so a refused attempt also starts the 20-tick wait.
                SummonTripleBloodShard(player);

                bloodShardCooldownMap.put(playerId, currentTick);
            }
        } else {
            // Ability 2 : Ambush Strike

            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            // If the cooldown effect is not registered, the strike is unavailable and nothing is
            // reported.
            if (activeAbilityCooldownEffect == null) {
                return;
            }

            if (player.m_21023_(activeAbilityCooldownEffect)) {

                // Get remaining ticks
                int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();

                // Convert to seconds
                int remainingSeconds = remainingTicks / 20;

                // remainingSeconds comes from integer division, so 39 remaining ticks show as 1
                // and 19 as 0; that number is passed as the argument of the translation key.
                player.m_5661_(Component.m_237110_(
                        "spirit.ability.cooldown.not.ready",
                        remainingSeconds
                ), true);

                return;
            }

            // The ray reaches 20 blocks, but a marked target beyond 10 blocks is turned away below
            // with a separate message.
            LivingEntity target = EntityOnRaycastUtils.getEntityLookedAt(player, 20.0);

            // Only a null target or one outside a ServerLevel produces the no-target message; a
            // target without the mark falls through with no message.
            if (target != null && target.m_9236_() instanceof ServerLevel serverLevel) {

                // Check if mob has red glow team effect
                ServerScoreboard scoreboard = serverLevel.m_6188_();
                String teamName = "projectile_red_glow";
                PlayerTeam redGlowTeam = scoreboard.m_83489_(teamName);

                // The mark is membership in the projectile_red_glow team, looked up by the
                // target's scoreboard name; if that team does not exist, no target counts as
                // marked.
                if (redGlowTeam != null && scoreboard.m_83500_(target.m_20149_()) == redGlowTeam) {

                    double distanceTo = player.m_20270_(target);
                    if (distanceTo > 10) {
                        player.m_5661_((Component.m_237113_("Target is too far away!")), true);
                        return;
                    }

                    // Move player behind the target
                    // Direction opposite to where the target is looking
                    Vec3 direction = target.m_20154_().m_82541_().m_82490_(-2.0);

                    // Calculate new position
                    double newX = target.m_20185_() + direction.f_82479_;
                    // Only X and Z are offset and Y stays the target's own: the target's look
                    // vector is normalized and scaled by -2, so a look of (0.6, 0.8, 0) places the
                    // player 1.2 blocks toward -X, and a target looking straight along +X puts the
                    // player 2 blocks behind.
                    double newY = target.m_20186_();
                    double newZ = target.m_20189_() + direction.f_82481_;

                    // Teleport player and rotate to face target
                    player.m_6021_(newX, newY, newZ);

                    Vec3 targetPos = target.m_20182_();

                    double deltaX = target.m_20185_() - player.m_20185_();
                    double deltaZ = target.m_20189_() - player.m_20189_();

                    // Yaw from the horizontal offset to the target: atan2 gives the angle from +X,
                    // and subtracting 90 turns it into Minecraft yaw, where 0 faces +Z; a target
                    // due +Z gives atan2(1, 0) = 90°, so yaw 0.
                    float yaw = (float) (Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90);

                    player.m_146922_(yaw);
                    player.m_5616_(yaw);
                    player.m_5618_(yaw);

                    // Only a ServerPlayer gets f_8906_.m_9774_ called, with the coordinates
                    // already set by m_6021_ and the yaw just applied.
                    if (player instanceof ServerPlayer serverPlayer) {
                        serverPlayer.f_8906_.m_9774_(
                                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                player.m_146908_(), player.m_146909_()
                        );
                    }

                    // Deal damage
                    float damage = (float) player.m_21051_(Attributes.f_22281_).m_22135_() * (float) player.m_21051_(Attributes.f_22283_).m_22135_();

                    // Called with 10% of max health, 2 at max 20, before the target is damaged;
                    // the vanilla damage above is the f_22281_ value times attack speed, for
                    // example 6 × 1.6 = 9.6.
                    player.m_5634_(player.m_21233_() * 0.1f);

                    // With mmorpg, damage is the weapon_damage stat times the attack-speed value,
                    // dealt through dealUnreducedDamage, for example 50 × 1.6 = 80; the vanilla
                    // value computed above is used only in the else branch.
                    if (ModList.get().isLoaded("mmorpg")) {
                        float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
                        float mineAndSlashDamage = player_weapon_damage * (float) player.m_21051_(Attributes.f_22283_).m_22135_();
                        MineAndSlashDamageHelper.dealUnreducedDamage(player, target, mineAndSlashDamage);
                    } else {
                        target.m_6469_(player.m_9236_().m_269111_().m_269264_(), damage);
                    }

                    // Remove invulnerability frames from target
                    target.f_19802_ = 0;

                    // Apply debuffs
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false));
                    // Both debuffs last 100 ticks, the 5 seconds in the tooltip, at amplifier 0
                    // with both boolean flags false.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false));

                    // A target holding the RedGlowTeamTemp flag is taken out of the red-glow team
                    // and loses both temporary tags, ending that mark; the team is looked up
                    // again, and removal happens only if the target is still in it.
                    if (target.getPersistentData().m_128471_("RedGlowTeamTemp")) {
                        scoreboard = serverLevel.m_6188_();
                        teamName = "projectile_red_glow";
                        PlayerTeam team = scoreboard.m_83489_(teamName);

                        if (team != null) {
                            if (scoreboard.m_83500_(target.m_20149_()) == team) {
                                scoreboard.m_6519_(target.m_20149_(), team);
                            }
                        }

                        // Remove the temporary tag
                        target.getPersistentData().m_128473_("RedGlowTeamTemp");
                        target.getPersistentData().m_128473_("RedGlowTeamRemoveDelay");
                    }

                    // Runs for every struck target, whether or not its mark was temporary.
                    target.m_21195_(MobEffects.f_19619_);

                    // Launch target upward
                    target.m_20334_(target.m_20184_().f_82479_, 1, target.m_20184_().f_82481_);

                    // Set right after the vertical velocity is replaced by 1, while the horizontal
                    // motion is kept.
                    target.f_19864_ = true;

                    if (!player.m_9236_().f_46443_) {
                        // One particle with no spread or speed, 1.5 blocks along the player's
                        // normalized look, raised by half of m_20192_ above the player's Y.
                        Vec3 look = player.m_20154_().m_82541_();
                        double distance = 1.5; // distance in front of player
                        double px = player.m_20185_() + look.f_82479_ * distance;
                        double py = player.m_20186_() + (player.m_20192_() * 0.5);
                        double pz = player.m_20189_() + look.f_82481_ * distance;

                        ((ServerLevel) player.m_9236_()).m_8767_(
                                ParticleTypes.f_123766_,
                                px, py, pz,
                                1, // count
                                0.0, 0.0, 0.0, // x, y, z spread
                                0.0 // speed
                        );
                    }

                    // Apply cooldown
                    player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, VAMPIRES_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                }
            } else {
                player.m_5661_((Component.m_237113_("No valid target in sight!")), true);
            }
        }
    }

    /**
     * Fires three BloodShard projectiles, each aimed from the player's two rotation values with
     * 0.0, 3.0 and 1.0 as the last arguments, so they share one aim and differ only in start
     * point. Called on its own, it applies its own client-side and 20% health checks but not the
     * 20-tick gap kept by activateAbility.
     */
    public void SummonTripleBloodShard(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        // With max health 20 this refuses at 4 or less; the cost below is half that threshold, so
        // a cast at health 4.5 pays 2.
        if (player.m_21233_() * 0.2f >= player.m_21223_()) {
            player.m_5661_(Component.m_237113_("Health is too low to use ability!"), true);
            return;
        }

        // Pay the health cost
        float healthCost = player.m_21233_() * 0.1f;
        // The cost is dealt as damage from the level's m_269425_ source instead of being
        // subtracted from health directly.
        player.m_6469_(player.m_9236_().m_269111_().m_269425_(), healthCost);

        // Reset invulnerability frames after the self-damage
        player.f_19802_ = 0;

        Vec3 look = player.m_20154_();

        // Find a sideways vector relative to look direction (for offset)
        Vec3 up = new Vec3(0, 1, 0);
        double sideOffset = 0.5;
        // left comes from look and world up through m_82537_, normalized and scaled to 0.5 blocks;
        // right is its negation, so the two side shards start 1 block apart, level with the
        // m_20188_ height, while the top shard starts 0.5 above it.
        Vec3 left = look.m_82537_(up).m_82541_().m_82490_(sideOffset);
        Vec3 right = left.m_82490_(-1.0);

        // Spawn projectile above
        BloodShard aboveProjectile = new BloodShard(player.m_9236_(), player);
        aboveProjectile.m_6034_(player.m_20185_(), player.m_20188_() + 0.5, player.m_20189_());
        aboveProjectile.m_37251_(
                player,
                player.m_146909_(),
                player.m_146908_(),
                0.0F, 3.0F, 1.0F
        );
        // Each shard is added to the level right after it is positioned and aimed; all three have
        // the player as owner.
        player.m_9236_().m_7967_(aboveProjectile);

        // Spawn projectile left
        BloodShard leftProjectile = new BloodShard(player.m_9236_(), player);
        Vec3 leftPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(left);
        leftProjectile.m_6034_(leftPos.f_82479_, leftPos.f_82480_, leftPos.f_82481_);
        leftProjectile.m_37251_(
                player,
                player.m_146909_(),
                player.m_146908_(),
                0.0F, 3.0F, 1.0F
        );
        player.m_9236_().m_7967_(leftProjectile);

        // Spawn projectile right
        BloodShard rightProjectile = new BloodShard(player.m_9236_(), player);
        Vec3 rightPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(right);
        rightProjectile.m_6034_(rightPos.f_82479_, rightPos.f_82480_, rightPos.f_82481_);
        rightProjectile.m_37251_(
                player,
                player.m_146909_(),
                player.m_146908_(),
                0.0F, 3.0F, 1.0F
        );
        player.m_9236_().m_7967_(rightProjectile);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Accepted only in the "spirit" slot, only for Player wearers, only when SpiritManager
        // reports no spirit already held and CooldownManager reports the player off cooldown.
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
        // Removal is never blocked; the cost of taking the item off is applied in onUnequip
        // instead.
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {

        // The cast relies on canEquip, which accepts only Player wearers.
        Player player = (Player) slotContext.entity();

        SpiritManager.equipSpirit(player);

        // Adds the Vampire curio stat through MineAndSlashCurioHelper; onUnequip calls the
        // matching removal.
        MineAndSlashCurioHelper.addCurioStatWithThisType("Vampire", player);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {

        // Night Vision and the curio stat are removed before the client-side return; the curse,
        // cooldown, SpiritManager release and sound run only on the server and only when
        // CooldownManager reports no cooldown.
        LivingEntity player = slotContext.entity();

        // Remove Night Vision
        if (player.m_21023_(MobEffects.f_19611_)) {
            player.m_21195_(MobEffects.f_19611_);
        }

        MineAndSlashCurioHelper.removeCurioStatWithThisType("Vampire", (Player) player);

        if (player.m_9236_().f_46443_) {
            return;
        }

        if (!CooldownManager.isOffCooldown(player)) {
            // Because the cooldown is set right after the curse, another unequip within 6000 ticks
            // (5 minutes) skips the curse, the cooldown and the SpiritManager release; canEquip
            // checks the same CooldownManager.
            return;
        }

        // Curse effects
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
        // Amplifiers are 0, 99, 2 and 99, meaning levels 1, 100, 3 and 100; every duration is 100
        // ticks (5 seconds) except this one at 180 ticks (9 seconds).
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 99, false, false));

        // Set cooldown
        CooldownManager.setCooldown((Player) player, 6000L);

        // Unequip the spirit
        SpiritManager.unequipSpirit((Player) player);

        // Play a sound
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();

        if (entity.m_9236_().f_46443_) {
            return;
        }

        // Apply Night Vision effect
        MobEffectInstance current = entity.m_21124_(MobEffects.f_19611_);
        // Renews to 3600 ticks when the effect is missing or has 3000 or fewer left, so on the
        // server the wearer's Night Vision stays between 3000 and 3600 ticks; a fresh 3600 is
        // renewed 600 ticks later.
        if ((current == null || current.m_19557_() <= 3000)) {
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_,
                    3600, // Duration: 3 minutes
                    0,
                    false,
                    false,
                    true
            ));
        }
    }

    @Override
    public @NotNull ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Discards the passed-in lines and returns an empty list, leaving the hand-written Spirit
        // Modifiers section in the hover text as the only list of stats.
        return new ArrayList<>();
    }

}
