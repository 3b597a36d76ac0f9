// Stand-in for Minecraft: screens; only the modifier-key checks tooltips make.
package net.minecraft.client.gui.screens;

import standin.Keyboard;

public class Screen {
    public static boolean m_96638_() { return Keyboard.shift; }
    public static boolean m_96637_() { return Keyboard.control; }
}
