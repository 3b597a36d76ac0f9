// Stand-in for Minecraft: what an overlay draws; each fill is handed to the host, which prints it.
package net.minecraft.client.gui;

import java.util.function.Consumer;

public class GuiGraphics {
    private final Consumer<String> out;
    private final int width;
    private final int height;

    public GuiGraphics(Consumer<String> out, int width, int height) {
        this.out = out;
        this.width = width;
        this.height = height;
    }

    public int m_280182_() { return width; }
    public int m_280206_() { return height; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        out.accept(String.format("fill %d,%d to %d,%d color #%08X", x1, y1, x2, y2, color));
    }
}
