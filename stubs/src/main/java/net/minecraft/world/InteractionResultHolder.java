// Stand-in for Minecraft: the result of using an item, with the stack left in the hand.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final boolean success;
    private final T object;

    private InteractionResultHolder(boolean success, T object) {
        this.success = success;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(false, object);
    }

    public boolean succeeded() { return success; }
    public T m_19095_() { return object; }
}
