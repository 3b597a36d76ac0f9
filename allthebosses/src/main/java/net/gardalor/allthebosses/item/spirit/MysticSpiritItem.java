/*
 * Turns a relic into a random spirit item on right-click. On the server it asks getRandomSpirit
 * for a stack drawn from the config-enabled spirit list, takes one relic unless player.m_7500_()
 * is true, puts the spirit in the used hand, and plays a sound and particles. On the client
 * nothing changes and only the result is returned.
 */
package net.gardalor.allthebosses.item.spirit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.gardalor.allthebosses.config.AllTheBossesConfig;
import net.gardalor.allthebosses.item.ModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysticSpiritItem extends Item {
    private static final Logger LOGGER = LoggerFactory.getLogger("allthebosses");

    public MysticSpiritItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            // Logs every server-side use with the player's name.
            LOGGER.info("MysticSpiritItem.use() fired for player: {}", player.m_7755_().getString());

            ItemStack spirit = getRandomSpirit();
            // An empty draw, meaning every spirit is disabled, leaves the relic unconsumed and
            // returns a pass result with the original stack.
            if (spirit.m_41619_()) return InteractionResultHolder.m_19098_(stack);
            if (!player.m_7500_()) {
                stack.m_41774_(1);
            }

            // The spirit goes into the same hand that used the relic.
            player.m_21008_(hand, spirit);

            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12554_,
                    SoundSource.PLAYERS, 1.0F, 1.0F);

            ((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    20, 0.5, 0.75, 0.5, 0.1);
        }

        // Wraps the hand's current contents, which on the server is now the spirit, with the
        // level's m_5776_() result as the flag.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }


    /**
     * Every enabled entry has equal weight: with all nine enabled each has a 1/9 chance, and with
     * two disabled each has 1/7. The wizard spirit also needs irons_spellbooks or mmorpg. With
     * every option off the list is empty: the answer is the empty stack, and the relic stays.
     */
    private ItemStack getRandomSpirit() {
        List<Supplier<? extends Item>> spirits = new ArrayList<>();

        // Conditionally add spirits based on config
        if ((ModList.get().isLoaded("irons_spellbooks") || ModList.get().isLoaded("mmorpg")) &&
                AllTheBossesConfig.COMMON.enableWizardSpiritInMysticRelic.get()) {
            spirits.add(ModItems.WIZARDS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableWarriorSpiritInMysticRelic.get()) {
            spirits.add(ModItems.WARRIORS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enablePaladinSpiritInMysticRelic.get()) {
            spirits.add(ModItems.PALADINS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableAssassinSpiritInMysticRelic.get()) {
            spirits.add(ModItems.ASSASSINS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableBerserkerSpiritInMysticRelic.get()) {
            spirits.add(ModItems.BERSERKERS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableVampireSpiritInMysticRelic.get()) {
            spirits.add(ModItems.VAMPIRES_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableButcherSpiritInMysticRelic.get()) {
            spirits.add(ModItems.BUTCHERS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableCowboySpiritInMysticRelic.get()) {
            spirits.add(ModItems.COWBOYS_SPIRIT);
        }
        if (AllTheBossesConfig.COMMON.enableBardSpiritInMysticRelic.get()) {
            spirits.add(ModItems.BARDS_SPIRIT);
        }

        // Pick a random spirit from the filtered list
        if (spirits.isEmpty()) return ItemStack.f_41583_;
        // nextInt(size) gives 0 to size - 1 uniformly, for example 0 to 6 when seven entries are
        // enabled; only the chosen entry's Supplier is resolved.
        int index = new Random().nextInt(spirits.size());
        return new ItemStack(spirits.get(index).get());
    }

}
