// Part of the stand-in host: one server world with one player, who is also the client's local player.
// Each method is one player action; what the player would see goes to the output, a line at a time.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.robertx22.mine_and_slash.capability.entity.EntityData;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.CuriosInventory;

public class Host {
    /**
     * A fixed scaled screen of 427 by 240; in the game the scaled size follows the window size and
     * the GUI scale.
     */
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;

    public final Loader loader;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level;
    private final ClientLevel clientLevel;
    public final ServerPlayer player;
    public final CuriosInventory curios;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Consumer<String> out;
    private final Set<ResourceLocation> playerCapabilities;
    private String pendingParticles;
    private int pendingCount;

    /** Loads the mod with the other mods named (once per process) and starts a fresh world. */
    public Host(Set<String> otherMods, Path configDir, Consumer<String> out) {
        this.loader = Loader.load(otherMods, configDir);
        this.out = line -> {
            flush();
            // Formatting codes, a section sign and the character after it, are dropped here, where
            // the game draws them as colours and styles.
            out.accept(line.replaceAll("\u00a7.", ""));
        };
        this.level = new ServerLevel(server, this::printFromWorld);
        this.clientLevel = new ClientLevel(level);
        this.player = new ServerPlayer(level);
        for (Attribute attribute : loader.playerAttributes()) player.addAttribute(attribute);
        player.m_21153_(player.m_21233_());
        playerCapabilities = attachCapabilities(player);
        curios = CuriosApi.createInventory(player, loader.slotItems, loader.playerSlots.toArray(new String[0]));
        level.m_7967_(player);
        // The server player doubles as the client's local player, which in the game is a separate
        // object.
        Minecraft.m_91087_().f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static Set<ResourceLocation> attachCapabilities(Entity entity) {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, entity);
        MinecraftForge.EVENT_BUS.post(event);
        event.getCapabilities().values().forEach(entity::addCapabilityProvider);
        return event.getCapabilities().keySet();
    }

    public void print(String line) { out.accept(line); }

    /** Particle lines of one type in a row are printed as one, with their counts added. */
    private void printFromWorld(String line) {
        if (!line.startsWith("particles ")) {
            print(line);
            return;
        }
        String type = line.substring(0, line.lastIndexOf(" x"));
        int count = Integer.parseInt(line.substring(line.lastIndexOf(" x") + 2));
        if (!type.equals(pendingParticles)) flush();
        pendingParticles = type;
        pendingCount += count;
    }

    /** Prints the particle line still being added up, if any. */
    public void flush() {
        if (pendingParticles == null) return;
        String line = pendingParticles + " x" + pendingCount;
        pendingParticles = null;
        pendingCount = 0;
        out.accept(line);
    }

    public static Item item(String name) {
        ResourceLocation id = new ResourceLocation(name.contains(":") ? name : Loader.MOD_ID + ":" + name);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("No item " + name);
        return ForgeRegistries.ITEMS.getValue(id);
    }

    public LivingEntity entity(int id) {
        if (!(level.m_6815_(id) instanceof LivingEntity living) || !living.m_6084_()) throw new IllegalArgumentException("No living entity #" + id);
        return living;
    }

    public void tick(int ticks) {
        // Server tasks, the world and the client run in turn on one thread; the game runs its
        // integrated server on a thread of its own.
        for (int i = 0; i < ticks; i++) {
            server.runTasks();
            level.tick();
            curios.tick();
            curios.clientTick(clientLevel);
        }
    }

    /** Puts a full stack of the item in the player's main hand. */
    public void give(String name) {
        Item item = item(name);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, item.m_41459_()));
        print("holding " + player.m_21120_(InteractionHand.MAIN_HAND));
    }

    public void use() {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) throw new IllegalArgumentException("Nothing in hand");
        // The item's use is called directly, without the cooldown check and Forge's right-click
        // event that the game goes through first.
        stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        print("holding " + player.m_21120_(InteractionHand.MAIN_HAND));
    }

    public boolean equip(String name) {
        ItemStack stack = new ItemStack(item(name));
        boolean done = curios.equip("spirit", stack);
        print(done ? "equipped " + stack : "cannot equip " + stack);
        return done;
    }

    public boolean unequip() {
        ItemStack stack = curios.getStack("spirit");
        boolean done = curios.unequip("spirit");
        print(done ? "unequipped " + stack : "nothing unequipped");
        return done;
    }

    public void sneak(boolean on) { player.m_20260_(on); }

    /** Presses the ability key: the client sees the click in its key input event. */
    public void key() {
        for (KeyMapping mapping : loader.keyMappings) {
            // Only mappings bound to G are clicked, and the posted event carries no key, scan
            // code, action or modifiers, unlike Forge's, which carries all four.
            if (mapping.getKey() == GLFW.GLFW_KEY_G) mapping.click();
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    /** Spawns an entity in front of the player (who looks along +z at first), facing the player, and returns its number. */
    public int spawn(String type, double distance) {
        ResourceLocation id = new ResourceLocation(type.contains(":") ? type : "minecraft:" + type);
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(id);
        Entity entity = ForgeRegistries.ENTITY_TYPES.containsKey(id) ? entityType.m_20615_(level) : null;
        if (!(entity instanceof LivingEntity)) throw new IllegalArgumentException("Cannot spawn " + type);
        Vec3 ahead = Vec3.m_82498_(0, player.m_146908_()).m_82490_(distance);
        entity.m_6034_(player.m_20185_() + ahead.f_82479_, player.m_20186_(), player.m_20189_() + ahead.f_82481_);
        entity.m_146922_(player.m_146908_() + 180F);
        // A custom name is set, which an entity the game spawns does not have.
        entity.setCustomName(ForgeRegistries.ENTITY_TYPES.getKey(entityType).m_135815_() + " #" + entity.m_19879_());
        // Capabilities are attached here by the host; in Forge the entity's constructor gathers
        // them.
        attachCapabilities(entity);
        level.m_7967_(entity);
        print("spawned " + entity + " at distance " + distance);
        return entity.m_19879_();
    }

    /** Turns the player to look at the middle of an entity. */
    public void look(int id) {
        LivingEntity target = entity(id);
        Vec3 to = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_()).m_82546_(player.m_146892_());
        double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        player.m_146922_((float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(to.f_82480_, horizontal)));
    }

    /** A melee hit by the player, for its attack damage, handled as the server handles the player's packet: as a task. */
    public void attack(int id) {
        LivingEntity target = entity(id);
        // Only the target's hurt runs, for the attack damage attribute's value; the game's player
        // attack also scales by attack strength and adds crits, enchantment damage, knockback and
        // sweeps.
        server.runTask(() -> target.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_)));
    }

    /** Entity n hits the player, whom it then has as its target. */
    public void hurt(int id, float amount) {
        LivingEntity attacker = entity(id);
        if (attacker instanceof Mob mob) mob.m_6710_(player);
        player.m_6469_(level.m_269111_().m_269333_(attacker), amount);
    }

    /** The player kills entity n outright, with a hit handled as a task like attack. */
    public void kill(int id) {
        LivingEntity target = entity(id);
        target.f_19802_ = 0;
        server.runTask(() -> target.m_6469_(player.m_269291_().m_269075_(player), target.m_21223_() + 1.0E6F));
    }

    public void mount() {
        int horse = spawn("wolf", 1);
        player.m_20329_(level.m_6815_(horse));
        print(player.m_20202_() == null ? "not mounted" : "riding " + player.m_20202_());
    }

    public void dismount() {
        player.m_8127_();
        print(player.m_20202_() == null ? "on foot" : "still riding " + player.m_20202_());
    }

    public void tooltip(String name, boolean shift, boolean control) {
        Item item = item(name);
        ItemStack stack = curios.findCurios(s -> s.m_41720_() == item).stream().findFirst()
                .map(r -> r.stack()).orElse(new ItemStack(item));
        List<Component> lines = new ArrayList<>();
        // Held just for this call; the game reads the keys held down when the tooltip is drawn.
        Keyboard.shift = shift;
        Keyboard.control = control;
        try {
            stack.m_41720_().m_7373_(stack, level, lines, TooltipFlag.NORMAL);
        } finally {
            Keyboard.shift = false;
            Keyboard.control = false;
        }
        print("tooltip " + stack.m_41786_().getString() + (stack.m_41790_() ? " (foil)" : ""));
        for (Component line : lines) print("  " + line.getString());
    }

    public void hud() {
        GuiGraphics graphics = new GuiGraphics(line -> print("hud " + line));
        // Each overlay draws once with a new ForgeGui and a partial tick of 0; the game draws them
        // every frame.
        loader.overlays.forEach((id, overlay) -> overlay.render(new ForgeGui(), graphics, 0F, SCREEN_WIDTH, SCREEN_HEIGHT));
    }

    /** Runs a chat command as the player, an operator as in a single-player world with cheats. */
    public void command(String line) { command(line, 4); }

    public void command(String line, int permission) {
        try {
            commands.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player, permission));
        } catch (CommandSyntaxException e) {
            print("command error: " + e.getMessage());
        }
    }

    public void status() {
        print("tick " + level.m_46467_() + ", health " + fmt(player.m_21223_()) + "/" + fmt(player.m_21233_()));
        ItemStack worn = curios.getStack("spirit");
        print("spirit slot: " + worn + (worn.m_41790_() ? " (empowered)" : ""));
        for (ResourceLocation capability : playerCapabilities) print("capability " + capability);
        for (AttributeInstance a : player.getAttributeInstances()) {
            StringBuilder line = new StringBuilder("attribute " + ForgeRegistries.ATTRIBUTES.getKey(a.m_22099_()) + " = " + fmt(a.m_22135_()));
            for (AttributeModifier m : a.m_22122_()) line.append(" [").append(m.m_22214_()).append(" ").append(m.m_22217_()).append(" ").append(fmt(m.m_22218_())).append("]");
            print(line.toString());
        }
        for (MobEffectInstance e : player.m_21220_()) {
            print("effect " + ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()) + " amplifier " + e.m_19564_() + ", " + e.m_19557_() + " ticks");
        }
        if (loader.mods.contains("mmorpg")) {
            EntityData data = EntityData.of(player);
            print("mine and slash: health " + fmt(data.getHealth()) + "/" + fmt(data.getMaxHealth()) + ", mana " + fmt(data.getMana())
                    + "/" + fmt(data.getStat("mana")) + ", energy " + fmt(data.getEnergy()) + "/" + fmt(data.getStat("energy"))
                    + ", magic shield " + fmt(data.getMagicShield()) + "/" + fmt(data.getStat("magic_shield")));
            for (Map.Entry<String, EntityData.Modifier> m : data.getModifiers().entrySet()) {
                EntityData.Modifier mod = m.getValue();
                print("stat " + mod.stat() + " = " + fmt(data.getStat(mod.stat())) + " [" + m.getKey() + " " + mod.type() + " " + fmt(mod.value()) + "]");
            }
        }
    }

    /** What the mod and the other mods registered, for the console's first lines. */
    public void printRegistered() {
        print("loaded mods: " + String.join(", ", loader.mods));
        printKeys("item", ForgeRegistries.ITEMS.getKeys());
        printKeys("effect", ForgeRegistries.MOB_EFFECTS.getKeys());
        printKeys("sound", ForgeRegistries.SOUND_EVENTS.getKeys());
        printKeys("particle", ForgeRegistries.PARTICLE_TYPES.getKeys());
        printKeys("attribute", ForgeRegistries.ATTRIBUTES.getKeys());
        printKeys("entity type", ForgeRegistries.ENTITY_TYPES.getKeys());
        loader.renderers.forEach((type, renderer) ->
                print("entity renderer " + ForgeRegistries.ENTITY_TYPES.getKey(type) + " (" + renderer.getClass().getSimpleName() + ")"));
        for (KeyMapping k : loader.keyMappings) {
            print("key mapping " + Component.m_237115_(k.m_90860_()).getString() + " (" + Component.m_237115_(k.m_90858_()).getString() + ")");
        }
    }

    private void printKeys(String kind, Set<ResourceLocation> keys) {
        for (ResourceLocation key : keys) {
            if (!key.m_135827_().equals("minecraft")) print(kind + " " + key);
        }
    }

    static String fmt(double value) {
        String text = String.format(Locale.ROOT, "%.3f", value).replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }
}
