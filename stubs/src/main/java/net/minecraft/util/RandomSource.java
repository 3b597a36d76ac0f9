// Stand-in for Minecraft: an entity's random source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    public float m_188501_() { return random.nextFloat(); }
}
