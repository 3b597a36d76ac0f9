// Stand-in for Minecraft: makes the renderer of an entity type when the client loads its resources.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is made with; the host has no models or textures to give. */
    class Context { }
}
