// Stand-in for Minecraft: what an overlay draws; each fill is handed to the host, which prints it.
package net.minecraft.client.gui;

import java.util.function.Consumer;

public class GuiGraphics {
    private final Consumer<String> out;

    public GuiGraphics(Consumer<String> out) { this.out = out; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        out.accept(String.format("fill %d,%d to %d,%d color #%08X", x1, y1, x2, y2, color));
    }
}
