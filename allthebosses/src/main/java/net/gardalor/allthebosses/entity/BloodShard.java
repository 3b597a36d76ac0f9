/*
 * Defines the shard entity type, what happens when it hits, and a game-bus tick listener that ends
 * the mark it leaves. On the server, a hit damages and marks the target by adding an effect, a
 * scoreboard team and two persistent data keys. onLivingTick counts the delay key down for any
 * entity with the flag key set. At zero it takes the entity off the team, clears both keys and
 * removes the effect.
 */
package net.gardalor.allthebosses.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Vampire's Blood Shard. A living entity it hits, other than its owner, takes 10% of the owner's DPS
 * (attack damage x attack speed) and is marked for 5 seconds: Glowing, the red glow team, and the
 * persistent data the Ambush Strike reads. A shard flies straight, with no gravity, and is gone after its hit,
 * or after flying a while.
 */
@Mod.EventBusSubscriber(modid = "allthebosses")
public class BloodShard extends ThrowableProjectile {
    /**
     * The mod's own entity-type register. The entry point hands it the mod bus, and BLOOD_SHARD
     * can be used only after that.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "allthebosses");
    /**
     * The box is 0.25 by 0.25 in the MISC category, built only when registration runs.
     */
    public static final RegistryObject<EntityType<BloodShard>> BLOOD_SHARD = ENTITY_TYPES.register("blood_shard",
            () -> EntityType.Builder.<BloodShard>m_20704_(BloodShard::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("blood_shard"));

    private static final String RED_GLOW_TEAM = "projectile_red_glow";
    private static final String RED_GLOW_TEMP_KEY = "RedGlowTeamTemp";
    private static final String RED_GLOW_DELAY_KEY = "RedGlowTeamRemoveDelay";
    /**
     * 100 ticks is the 5 seconds in the class comment. It sets both the effect length and the
     * countdown start, and the tick listener also removes the effect itself when the countdown
     * ends.
     */
    private static final int MARK_TICKS = 100;
    /**
     * The tick override counts flight against this value and discards the shard when the count
     * reaches it.
     */
    private static final int MAX_FLIGHT_TICKS = 60;

    private int flightTicks;

    public BloodShard(EntityType<? extends BloodShard> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public BloodShard(Level level, Player owner) {
        this(BLOOD_SHARD.get(), level);
        // The owner is set here because the hit handler deals damage only when the owner is a
        // Player.
        m_5602_(owner);
        m_6034_(owner.m_20185_(), owner.m_20188_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Because of &&, flightTicks goes up only while the first test passes. With a limit of 60,
        // the 60th counted tick makes ++flightTicks equal 60 and discards the shard. super runs
        // first, so a hit during this tick's movement is handled before the count.
        if (!m_213877_() && ++flightTicks >= MAX_FLIGHT_TICKS) {
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Everything below needs this check, since mark casts the level to ServerLevel.
        if (m_9236_().f_46443_) {
            return;
        }
        // No damage is dealt when the owner is missing or is not a player, or when the shard hits
        // its owner.
        if (result.m_82443_() instanceof LivingEntity target && m_19749_() instanceof Player owner && target != owner) {
            // For example, attack damage 8 and attack speed 1.6 give a dps of 12.8, so the hit
            // deals 1.28.
            float dps = (float) (owner.m_21133_(Attributes.f_22281_) * owner.m_21133_(Attributes.f_22283_));
            target.m_6469_(m_269291_().m_269390_(this, owner), dps * 0.10F);
            mark(target);
        }
        // Outside the if, so once past the check above the shard is discarded after any entity
        // hit, whether or not damage was dealt.
        m_146870_();
    }

    private static void mark(LivingEntity target) {
        // Both false flags make the effect non-ambient and hide its particles.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, MARK_TICKS, 0, false, false));
        ServerScoreboard scoreboard = ((ServerLevel) target.m_9236_()).m_6188_();
        PlayerTeam team = scoreboard.m_83489_(RED_GLOW_TEAM);
        // The team is created and coloured red once, then reused for every later target. No code
        // here deletes it.
        if (team == null) {
            team = scoreboard.m_83492_(RED_GLOW_TEAM);
            team.m_83351_(ChatFormatting.RED);
        }
        scoreboard.m_6546_(target.m_20149_(), team);
        target.getPersistentData().m_128379_(RED_GLOW_TEMP_KEY, true);
        // A second hit resets the delay to 100, which restarts the countdown.
        target.getPersistentData().m_128405_(RED_GLOW_DELAY_KEY, MARK_TICKS);
    }

    /**
     * Counts a mark down each tick and, when it runs out, removes it as the Ambush Strike does.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();
        if (entity.m_9236_().f_46443_ || !data.m_128471_(RED_GLOW_TEMP_KEY)) {
            return;
        }
        // For example, a fresh mark of 100 becomes 99 on the first tick, and the 100th tick gives
        // 0, which falls through and clears the mark.
        int delay = data.m_128451_(RED_GLOW_DELAY_KEY) - 1;
        if (delay > 0) {
            data.m_128405_(RED_GLOW_DELAY_KEY, delay);
            return;
        }
        ServerScoreboard scoreboard = ((ServerLevel) entity.m_9236_()).m_6188_();
        PlayerTeam team = scoreboard.m_83489_(RED_GLOW_TEAM);
        // The entity is removed only if it is still on this team, so a team it joined after being
        // marked is left alone.
        if (team != null && scoreboard.m_83500_(entity.m_20149_()) == team) {
            scoreboard.m_6519_(entity.m_20149_(), team);
        }
        // Removing the flag key stops onLivingTick from working on this entity. The effect is
        // removed even if it had time left.
        data.m_128473_(RED_GLOW_TEMP_KEY);
        data.m_128473_(RED_GLOW_DELAY_KEY);
        entity.m_21195_(MobEffects.f_19619_);
    }
}
