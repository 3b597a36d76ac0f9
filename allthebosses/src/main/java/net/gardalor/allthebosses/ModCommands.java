/*
 * Builds and registers a server command tree that lets an operator run Mine and Slash resource,
 * stat and damage helpers, plus an area damage routine, on themselves for testing. Each leaf
 * handler reads its typed arguments from the Brigadier context, takes the player from the command
 * source, calls one static helper on that player and sometimes echoes a value back as a chat
 * message. No state is kept between calls. Full commands have the form /allthebosses debug
 * mns_compat_debug consume_health 5, where the last words pick the leaf and supply its arguments.
 */
package net.gardalor.allthebosses;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;

import net.gardalor.allthebosses.item.spirit.AssassinsSpiritItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds no fields or instances; all of its work happens in the one static register method, which
 * the mod must hand a dispatcher for these commands to exist.
 */
public class ModCommands {

    /**
     * Nests literals by chaining then calls: root, then debug, then mns_compat_debug, then one
     * branch per leaf, and passes only the finished root to the dispatcher at the end.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand hangs under this root, so the level-2 check below gates the whole tree.
        LiteralArgumentBuilder<CommandSourceStack> allTheBosses = Commands.m_82127_("allthebosses")
                .requires(cs -> cs.m_6761_(2));

        // The debug subcommands act only on the player who runs the command.
        allTheBosses.then(Commands.m_82127_("debug")
                .then(Commands.m_82127_("mns_compat_debug")
                        .then(Commands.m_82127_("consume_health")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            // Every amount below is a plain integer with no
                                            // bounds, so zero and negative values reach the
                                            // helpers unchanged.
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // The name passed to getInteger must match the name
                                            // given to the argument node above, or reading it
                                            // fails at run time.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // With an input of 5, the value 5 goes to the helper
                                            // unchanged, and what it does with health is decided
                                            // there.
                                            MineAndSlashResourceConsumer.consumeHealth(player, amount);
                                            // Casting to int truncates the fractional part, so
                                            // 19.7 health shows as 19.
                                            int currentHealth = (int) MineAndSlashStatsHelper.getCurrentHealth(player);
                                            // Max health is truncated the same way, so a current
                                            // health of 19.7 and a max of 20.0 produce the reply
                                            // "Current Health: 19, Max Health: 20".
                                            int maxHealth = (int) MineAndSlashStatsHelper.getMaxHealth(player);
                                            // The reply is read back after consuming, so it shows
                                            // the value after the change.
                                            player.m_213846_(
                                                    Component.m_237113_("Current Health: " + currentHealth + ", Max Health: " + maxHealth)
                                            );
                                            // Each handler returns 1 without checking whether the
                                            // helper changed anything.
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("consume_mana")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // Each leaf parses its own amount with the same
                                            // unbounded integer type, so a value like -5 is
                                            // accepted here too.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            MineAndSlashResourceConsumer.consumeMana(player, amount);
                                            // Truncated to int here, unlike get_current_mana
                                            // below, which prints the float; 12.9 mana reads 12 in
                                            // this reply and 12.9 there.
                                            int currentMana = (int) MineAndSlashStatsHelper.getCurrentMana(player);
                                            player.m_213846_(
                                                    Component.m_237113_("Current Mana: " + currentMana)
                                            );
                                            // Brigadier treats the returned 1 as the result count
                                            // of the command.
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("consume_energy")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // The amount is parsed the same way as for health and
                                            // mana, and the same helper class receives it.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Energy, magic shield and restore commands send no
                                            // reply; check the result by other means.
                                            MineAndSlashResourceConsumer.consumeEnergy(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("consume_magic_shield")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // The magic shield leaf mirrors the energy leaf: one
                                            // integer argument, one helper call, no message.
                                            MineAndSlashResourceConsumer.consumeMagicShield(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("restore_health")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // This calls the plain restore helper; to compare
                                            // behaviour with listeners involved, run
                                            // restore_health_with_events below with the same
                                            // amount.
                                            MineAndSlashResourceConsumer.restoreHealth(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("restore_mana")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Mana is restored with the raw integer; reading it
                                            // afterwards needs a separate get_current_mana call.
                                            MineAndSlashResourceConsumer.restoreMana(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("restore_energy")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Energy restore follows the same pattern as the other
                                            // restore leaves, with no reply and a constant result
                                            // of 1.
                                            MineAndSlashResourceConsumer.restoreEnergy(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("restore_health_with_events")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // Parsed from the same single integer argument as
                                            // restore_health, so both commands accept identical
                                            // input.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Same amount as restore_health, but through the
                                            // event-raising variant, so listeners see this
                                            // restore.
                                            MineAndSlashResourceConsumer.restoreHealthWithEvents(player, amount);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("sacrificeHealthForPower")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("power", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    // Both amount and power are required; the command
                                                    // does not parse with only one of them.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    // For input "sacrificeHealthForPower 10 3", amount
                                                    // is 10 and power is 3; the literal is camelCase and
                                                    // must be typed with that exact casing.
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                    int power = IntegerArgumentType.getInteger(ctx, "power");
                                                    // The two values are passed in argument order,
                                                    // amount before power.
                                                    MineAndSlashResourceConsumer.sacrificeHealthForPower(player, amount, power);
                                                    // This reply is a fixed text and reports neither the
                                                    // sacrifice nor its effect.
                                                    player.m_213846_(
                                                            Component.m_237113_("Hello from AllTheBosses!")
                                                    );
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("get_current_mana")
                                .executes(ctx -> {
                                    // This leaf takes no argument, so executes is attached
                                    // directly to the literal node.
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // Printed as a float, so fractional mana stays visible here.
                                    float value = MineAndSlashStatsHelper.getCurrentMana(player);
                                    // The float is concatenated with Java's default formatting, so
                                    // whole values show a trailing .0, as in 25.0.
                                    player.m_213846_(Component.m_237113_("Current Mana : " + value));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("get_stat_value_by_guid")
                                .then(Commands.m_82129_("guid", StringArgumentType.string())
                                        .executes(ctx -> {
                                            // The player is fetched before the string argument,
                                            // just as in every other leaf.
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // StringArgumentType.string() takes one word or a
                                            // quoted string, so a GUID containing spaces or dashes
                                            // may need quotes.
                                            String guid = StringArgumentType.getString(ctx, "guid");

                                            // The same guid string is used for this call and for
                                            // the lookup in the reply below.
                                            MineAndSlashStatsHelper.getStatByGUID(player, guid);
                                            // The value shown is read again here by the same key.
                                            player.m_213846_(
                                                    Component.m_237113_(
                                                            "Stat value for GUID '" + guid + "': " + MineAndSlashStatsHelper.getStatValue(player, guid)
                                                    )
                                            );
                                            // The reply quotes the guid exactly as typed, which
                                            // helps spot a wrong key in the output.
                                            return 1;
                                        }))
                        )
                        .then(Commands.m_82127_("damageSelf")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // The integer amount is passed straight on; as with
                                            // the other leaves, the parser puts no bound on it.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Damage is always dealt as the Physical element; no
                                            // other element can be picked from this command.
                                            MineAndSlashDamageHelper.damageSelf(player, amount, Elements.Physical);
                                            // The command returns 1 without checking what
                                            // damageSelf did.
                                            return 1;
                                        }
                                        )))
                        .then(Commands.m_82127_("test_aoe_damage")
                                .executes(ctx -> {
                                    //default to radius 3.0, damage 50.0
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // With no arguments, the defaults are radius 3.0 and damage
                                    // 50.0, which lie inside the ranges of the argument form
                                    // below.
                                    AssassinsSpiritItem.AssassinAOEDamage(player, 3.0, 50.0f);
                                    // Typing test_aoe_damage alone runs this branch; giving a
                                    // radius without a damage fails to parse, because only the
                                    // damage node below has executes.
                                    return 1;
                                })
                                .then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1.0, 10.0))
                                        .then(Commands.m_82129_("damage", FloatArgumentType.floatArg(1.0f, 1000.0f))
                                                .executes(ctx -> {
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    // The parser rejects radii outside 1.0 to 10.0, so
                                                    // an input of 12 never reaches this line.
                                                    double radius = DoubleArgumentType.getDouble(ctx, "radius");
                                                    // Damage is limited to 1.0 to 1000.0 in the same
                                                    // way; an input of 0.5 fails before the handler
                                                    // runs.
                                                    float damage = FloatArgumentType.getFloat(ctx, "damage");
                                                    // The argument form calls the same static routine as
                                                    // the default form, only with the parsed radius and
                                                    // damage.
                                                    AssassinsSpiritItem.AssassinAOEDamage(player, radius, damage);
                                                    // As in the default branch, success is reported as 1
                                                    // whatever the routine did.
                                                    return 1;
                                                }))))
                ));

        // Registering once adds the whole tree; calling register again would register the same
        // root a second time.
        dispatcher.register(allTheBosses);
    }
}
