// Stand-in for Forge: an overlay drawn over the game screen.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight);
}
