// Part of the stand-in host, doing Forge's part once per process: it marks the named mods present,
// registers what the game provides, builds the @Mod class with its mod bus, loads and initialises each
// @Mod.EventBusSubscriber class and registers it on its bus, then fires the registry events in the game's
// order (the other mods register their entries in each), capability registration, attribute
// modification, common setup, key mapping, overlay and entity renderer registration, and reads the mod's
// common config.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    public static final String MOD_ID = "allthebosses";
    public static final List<String> OPTIONAL_MODS = List.of("mmorpg", "irons_spellbooks", "attributeslib", "combatroll", "relics", "ascendants");

    private static Loader loaded;

    public final Set<String> mods;
    public final IEventBus modBus = new EventBus();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    /** The client's renderer of each entity type a mod registered one for. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    public final List<EntityAttributeModificationEvent.Entry> extraAttributes = new ArrayList<>();
    /** The curio slots players get, from the mod's data/<ns>/curios/entities files. */
    public final Set<String> playerSlots = new LinkedHashSet<>();
    /** The items each curio slot admits: the item tag curios:<slot>, from the mod's data/curios/tags/items files. */
    public final Map<String, Set<ResourceLocation>> slotItems = new LinkedHashMap<>();
    public final Object mod;

    /** Loads the mod once for this process; a later call must name the same mods. */
    public static synchronized Loader load(Set<String> otherMods, Path configDir) {
        if (loaded != null) {
            if (!loaded.mods.equals(withBase(otherMods))) throw new IllegalStateException("This process already loaded " + loaded.mods);
            return loaded;
        }
        loaded = new Loader(withBase(otherMods), configDir);
        return loaded;
    }

    private static Set<String> withBase(Set<String> otherMods) {
        for (String id : otherMods) {
            if (!OPTIONAL_MODS.contains(id)) throw new IllegalArgumentException("Unknown mod '" + id + "'; the host knows " + OPTIONAL_MODS);
        }
        Set<String> all = new LinkedHashSet<>(List.of("minecraft", "forge", "curios", MOD_ID));
        all.addAll(otherMods);
        return all;
    }

    private Loader(Set<String> mods, Path configDir) {
        this.mods = mods;
        ModList.get().setLoaded(mods);
        registerGame();

        List<Class<?>> classes = new ArrayList<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        List<String> files = modFiles();
        // The game reads a mod's data only from a pack with its pack.mcmeta.
        boolean pack = files.contains("pack.mcmeta");
        for (String name : files) {
            try {
                if (name.endsWith(".class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, classLoader));
                } else if (pack && name.matches("data/[^/]+/curios/entities/[^/]+\\.json")) {
                    readSlots(new String(classLoader.getResource(name).openStream().readAllBytes(), StandardCharsets.UTF_8));
                } else if (pack && name.matches("data/curios/tags/items/[^/]+\\.json")) {
                    String slot = name.substring(name.lastIndexOf('/') + 1, name.length() - 5);
                    readTag(slot, new String(classLoader.getResource(name).openStream().readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException("Could not read " + name, e);
            }
        }
        // The first class with @Mod is taken, whatever its id; Forge builds the class whose @Mod
        // id matches each mod in mods.toml.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            mod = modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not build " + modClass.getName(), e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // The host is a client with its own server, so every subscriber for the client side runs.
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            initialise(c);
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        for (IForgeRegistry<?> registry : ForgeRegistries.ORDER) {
            registerOtherMods(registry);
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        EntityAttributeModificationEvent attributes = new EntityAttributeModificationEvent();
        modBus.post(attributes);
        extraAttributes.addAll(attributes.getEntries());
        readConfig(configDir);
        modBus.post(new FMLCommonSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings.addAll(keys.getMappings());
        RegisterGuiOverlaysEvent huds = new RegisterGuiOverlaysEvent();
        modBus.post(huds);
        overlays.putAll(huds.getOverlays());
        EntityRenderersEvent.RegisterRenderers entityRenderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(entityRenderers);
        // Each renderer is created once at load; the game creates renderers again on every
        // resource reload.
        entityRenderers.getProviders().forEach((type, provider) -> renderers.put(type, provider.create(new EntityRendererProvider.Context())));
    }

    /** Loads and initialises a class, running its static initialisers, as Forge does with each subscriber. */
    private static void initialise(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's own entries, there from the start: pig and air are its default entity type and item. */
    private static void registerGame() {
        for (Class<?> c : List.of(Attributes.class, MobEffects.class, SoundEvents.class, ParticleTypes.class, EntityType.class)) initialise(c);
        // Only pig, zombie, wolf and air are registered here, where the game registers all its
        // entity types and items.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "pig"), new EntityType<>(Mob::new, MobCategory.CREATURE, 0.9F, 0.9F));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"), new EntityType<>(Monster::new, MobCategory.MONSTER, 0.6F, 1.95F));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "wolf"), new EntityType<>(Mob::new, MobCategory.CREATURE, 0.6F, 0.85F));
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "air"), new Item(new Item.Properties()));
    }

    /** What each other mod registers in the event of the given registry, of what the mod looks up by name. */
    private void registerOtherMods(IForgeRegistry<?> registry) {
        // Each other mod registers just the few entries named here, far fewer than the real mods.
        if (registry == ForgeRegistries.SOUND_EVENTS && mods.contains("irons_spellbooks")) {
            ResourceLocation sound = new ResourceLocation("irons_spellbooks", "dark_spell_02");
            ForgeRegistries.SOUND_EVENTS.register(sound, SoundEvent.m_262824_(sound));
        }
        if (registry == ForgeRegistries.MOB_EFFECTS) {
            if (mods.contains("irons_spellbooks")) effect("irons_spellbooks", "charged", MobEffectCategory.BENEFICIAL);
            if (mods.contains("attributeslib")) effect("attributeslib", "bleeding", MobEffectCategory.HARMFUL);
            if (mods.contains("relics")) effect("relics", "anti_heal", MobEffectCategory.HARMFUL);
        }
        if (registry == ForgeRegistries.ENTITY_TYPES && mods.contains("ascendants")) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("ascendants", "reaper"), new EntityType<>(Monster::new, MobCategory.MONSTER, 0.8F, 2.4F));
        }
        if (registry != ForgeRegistries.ATTRIBUTES) return;
        if (mods.contains("irons_spellbooks")) AttributeRegistry.register();
        if (mods.contains("attributeslib")) {
            attribute("attributeslib", "crit_chance", 0.05, 0, 10);
            attribute("attributeslib", "crit_damage", 1.5, 1, 100);
            attribute("attributeslib", "arrow_damage", 1.0, 0, 10);
            attribute("attributeslib", "arrow_velocity", 1.0, 0, 10);
            attribute("attributeslib", "draw_speed", 1.0, 0, 4);
            attribute("attributeslib", "dodge_chance", 0.0, 0, 1);
            attribute("attributeslib", "life_steal", 0.0, 0, 10);
            attribute("attributeslib", "current_hp_damage", 0.0, 0, 1);
        }
        if (mods.contains("combatroll")) {
            attribute("combatroll", "count", 1, 0, 20);
            attribute("combatroll", "distance", 3, 0, 20);
            attribute("combatroll", "recharge", 1, 0, 10);
        }
    }

    private void attribute(String mod, String name, double base, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute." + mod + "." + name, base, min, max).m_22084_(true);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(mod, name), attribute);
    }

    private static void effect(String mod, String name, MobEffectCategory category) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(mod, name), new MobEffect(category, 0) { });
    }

    /** Attributes a player gets: the game's, each other mod's, and those the mod adds to players. */
    public List<Attribute> playerAttributes() {
        List<Attribute> list = new ArrayList<>();
        // Every registered attribute but the mod's own goes to players, where the game gives a
        // player only its default attributes and those the modification event adds.
        for (ResourceLocation id : ForgeRegistries.ATTRIBUTES.getKeys()) {
            if (!id.m_135827_().equals(MOD_ID)) list.add(ForgeRegistries.ATTRIBUTES.getValue(id));
        }
        for (EntityAttributeModificationEvent.Entry e : extraAttributes) {
            if (e.type() == EntityType.f_20532_) list.add(e.attribute());
        }
        return list;
    }

    private void readConfig(Path configDir) {
        Path file = configDir.resolve(MOD_ID + "-common.toml");
        // A missing file leaves the config at its defaults and is not written; Forge creates the
        // file with the defaults.
        if (!Files.exists(file)) return;
        try {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                if (config.getType() == ModConfig.Type.COMMON) config.getSpec().read(text);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private void readSlots(String json) {
        if (!Pattern.compile("\"entities\"\\s*:\\s*\\[[^]]*\"player\"").matcher(json).find()) return;
        Matcher list = Pattern.compile("\"slots\"\\s*:\\s*\\[([^]]*)]").matcher(json);
        if (!list.find()) return;
        Matcher slot = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
        while (slot.find()) playerSlots.add(slot.group(1));
    }

    private void readTag(String slot, String json) {
        Matcher list = Pattern.compile("\"values\"\\s*:\\s*\\[([^]]*)]").matcher(json);
        if (!list.find()) return;
        Matcher item = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
        while (item.find()) slotItems.computeIfAbsent(slot, s -> new LinkedHashSet<>()).add(new ResourceLocation(item.group(1)));
    }

    /** The files of the mod: those under the class-path root that holds its META-INF/mods.toml. */
    private static List<String> modFiles() {
        List<String> files = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // Every class-path root holding META-INF/mods.toml is scanned and its files merged
            // into one list, where Forge loads each as a mod file of its own.
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                if ("jar".equals(toml.getProtocol())) {
                    String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf('!'));
                    try (JarFile file = new JarFile(URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                        file.stream().map(e -> e.getName()).filter(n -> !n.endsWith("/")).forEach(files::add);
                    }
                } else {
                    Path root = Path.of(toml.toURI()).getParent().getParent();
                    try (var walk = Files.walk(root)) {
                        walk.filter(Files::isRegularFile)
                                .forEach(p -> files.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan the mod's files", e);
        }
        return files;
    }
}
