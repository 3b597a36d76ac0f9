/*
 * Builds the common config spec once, in the static initializer. A Builder is filled by the Common
 * constructor and then built, so COMMON's value handles and COMMON_SPEC describe the same entries.
 * The entry point registers COMMON_SPEC as the COMMON config, and the values are read through
 * COMMON.
 */
package net.gardalor.allthebosses.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The common config: which spirits the Mystic relic may turn into.
 */
public class AllTheBossesConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Common has to be constructed before build(), because build includes only the entries
        // already defined on the builder.
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }

    public static class Common {
        public final ForgeConfigSpec.BooleanValue enableWarriorSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableAssassinSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableVampireSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enablePaladinSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableBerserkerSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableButcherSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableCowboySpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableWizardSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableBardSpiritInMysticRelic;

        Common(ForgeConfigSpec.Builder builder) {
            // push opens the mysticRelic section, so all nine keys below sit under it. Each key
            // defaults to true, which allows every spirit until it is turned off.
            builder.comment("Which spirits the Mystic relic can turn into").push("mysticRelic");
            enableWarriorSpiritInMysticRelic = builder.define("enableWarriorSpiritInMysticRelic", true);
            enableAssassinSpiritInMysticRelic = builder.define("enableAssassinSpiritInMysticRelic", true);
            enableVampireSpiritInMysticRelic = builder.define("enableVampireSpiritInMysticRelic", true);
            enablePaladinSpiritInMysticRelic = builder.define("enablePaladinSpiritInMysticRelic", true);
            enableBerserkerSpiritInMysticRelic = builder.define("enableBerserkerSpiritInMysticRelic", true);
            enableButcherSpiritInMysticRelic = builder.define("enableButcherSpiritInMysticRelic", true);
            enableCowboySpiritInMysticRelic = builder.define("enableCowboySpiritInMysticRelic", true);
            enableWizardSpiritInMysticRelic = builder.define("enableWizardSpiritInMysticRelic", true);
            enableBardSpiritInMysticRelic = builder.define("enableBardSpiritInMysticRelic", true);
            // pop closes the section, so any define added after this line would sit outside
            // mysticRelic.
            builder.pop();
        }
    }
}
