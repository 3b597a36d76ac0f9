// Stand-in for Minecraft: a kind of entity with its size and how to make one.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final EntityType<Monster> f_20496_ = register("f_20496_", new EntityType<>(Monster::new, MobCategory.MONSTER, 0.9F, 3.5F));
    public static final EntityType<Player> f_20532_ = register("player", new EntityType<>((type, level) -> null, MobCategory.MISC, 0.6F, 1.8F));

    private static <T extends Entity> EntityType<T> register(String path, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    /**
     * The category is not kept here, unlike Minecraft's EntityType, which stores it and returns it
     * from its category getter.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    public float width() { return width; }
    public float height() { return height; }

    @Override public String toString() {
        Object key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key == null ? "entity" : key.toString();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height); }
    }
}
