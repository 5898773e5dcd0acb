// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen: size, font, widgets, input and Escape to close.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final List<EditBox> widgets = new ArrayList<>();
    private EditBox focused;
    /** width / height / font */
    protected int f_96543_, f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {}

    /** init(minecraft, width, height): sets the size and font, drops old widgets, then calls m_7856_ */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96543_ = width; f_96544_ = height; f_96547_ = minecraft.f_91062_;
        widgets.clear(); focused = null;
        m_7856_();
    }
    /** init */
    protected void m_7856_() {}
    /** addRenderableWidget */
    protected <T extends EditBox> T m_142416_(T widget) { widgets.add(widget); return widget; }

    /** render: draws the widgets */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (EditBox widget : widgets) widget.render(graphics);
    }
    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }
    /** onClose */
    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
    /** mouseClicked: focuses the widget under the pointer */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (EditBox widget : widgets) if (widget.isMouseOver(mouseX, mouseY)) { setFocused(widget); return true; }
        setFocused(null);
        return false;
    }
    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    /** keyPressed: Escape closes, other keys go to the focused widget */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256) { m_7379_(); return true; }
        return focused != null && focused.keyPressed(key);
    }
    /** charTyped: to the focused widget */
    public boolean m_5534_(char character, int modifiers) { return focused != null && focused.charTyped(character); }
    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    private void setFocused(EditBox widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }
}
