// Stand-in for Minecraft: the result of using an item, with the stack left in the hand.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private InteractionResultHolder() { }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>();
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>();
    }
}
