package net.gardalor.allthebosses.client;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The HUD: darkens the screen while darkness is on, and draws the ability bar counting down with its
 * note marks, which its shrinking edge reaches when each note can be pressed.
 */
@Mod.EventBusSubscriber(modid = "allthebosses", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AbilityHudOverlay {
    private static final int BAR_WIDTH = 120;
    private static final int BAR_HEIGHT = 5;

    private static boolean darkness;
    private static int barDuration;
    private static long barStart;
    private static int[] notes = new int[0];

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("ability_bar", AbilityHudOverlay::render);
    }

    static void startBar(int duration, int[] notePositions) {
        barDuration = duration;
        barStart = clientTime();
        notes = notePositions;
    }

    static void setDarkness(boolean enabled) {
        darkness = enabled;
    }

    private static long clientTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? 0 : mc.f_91074_.m_9236_().m_46467_();
    }

    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        if (darkness) {
            graphics.m_280509_(0, 0, width, height, 0xAA000000);
        }
        long remaining = barStart + barDuration - clientTime();
        if (barDuration <= 0 || remaining <= 0) {
            return;
        }
        int left = (width - BAR_WIDTH) / 2;
        int top = height - 50;
        graphics.m_280509_(left, top, left + BAR_WIDTH, top + BAR_HEIGHT, 0xFF222222);
        graphics.m_280509_(left, top, left + (int) (BAR_WIDTH * remaining / barDuration), top + BAR_HEIGHT, 0xFF8A2BE2);
        if (Arrays.stream(notes).allMatch(note -> note == 0)) {
            return;
        }
        // The bar shrinks from the right, a pixel every tick or two. A note's mark stands where the edge is one
        // tick after the note becomes pressable, so the edge meets it only while the note can be pressed.
        for (int note : notes) {
            if (note < 0) {
                continue;
            }
            int x = left + BAR_WIDTH * (barDuration - note - 1) / barDuration;
            graphics.m_280509_(x, top - 2, x + 1, top + BAR_HEIGHT + 2, 0xFFFFD700);
        }
    }
}
