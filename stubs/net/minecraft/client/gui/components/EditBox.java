// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Edits always happen at the end of the text. Minecraft's EditBox has a cursor and a selection;
 * here Backspace (259) is the only key handled.
 */
public class EditBox {
    private final Font font;
    private final int x, y, width, height;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font; this.x = x; this.y = y; this.width = width; this.height = height;
    }

    /** setMaxLength */
    public void m_94199_(int length) { maxLength = length; if (value.length() > length) change(value.substring(0, length)); }
    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }
    /** setValue */
    public void m_94144_(String text) { change(text.length() > maxLength ? text.substring(0, maxLength) : text); }
    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    /** isFocused */
    public boolean m_93696_() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    /** Backspace (259) removes the last character. */
    public boolean keyPressed(int key) {
        if (key != 259) return false;
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }
    public boolean charTyped(char c) {
        if (value.length() < maxLength && c >= ' ') change(value + c);
        return true;
    }
    public void render(GuiGraphics g) {
        g.m_280509_(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (!value.isEmpty()) g.m_280056_(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
        else if (hint != null && !focused) g.m_280056_(font, hint.getString(), x + 4, y + (height - 8) / 2, 0xFF707070, false);
    }

    private void change(String text) {
        boolean changed = !text.equals(value);
        value = text;
        if (changed && responder != null) responder.accept(text);
    }
}
