// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: records each string, item, fill and tooltip
// it is asked to draw, at its place on the screen after the pose, instead of rendering.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Icon(ItemStack stack, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    private final int width, height;
    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();
    public final List<Icon> icons = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    /** guiWidth / guiHeight */
    public int m_280182_() { return width; }
    public int m_280206_() { return height; }
    /** pose */
    public PoseStack m_280168_() { return pose; }
    /** flush */
    public void m_280262_() {}
    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(pose.x(x1), pose.y(y1), pose.x(x2), pose.y(y2), color));
    }
    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, pose.x(x), pose.y(y), color)); return x + font.m_92895_(text);
    }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }
    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }
    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) { icons.add(new Icon(stack, pose.x(x), pose.y(y))); }
    /** renderTooltip */
    public void m_280557_(Font font, Component text, int x, int y) { tooltips.add(text.getString()); }
    /** enableScissor / disableScissor: accepted, nothing is clipped */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}

    /** The strings drawn, in order: what a person would read off the frame. */
    public List<String> strings() { return texts.stream().map(Text::text).toList(); }
}
