// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    /** split: lines no wider than width, broken at spaces where one fits, else inside a word */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String rest = text.getString();
        while (m_92895_(rest) > width) {
            int fit = Math.max(1, width / CHAR_WIDTH), end = rest.offsetByCodePoints(0, Math.min(fit, rest.codePointCount(0, rest.length())));
            int space = rest.lastIndexOf(' ', end);
            int cut = space > 0 ? space : end;
            lines.add(new FormattedCharSequence(rest.substring(0, cut)));
            rest = rest.substring(cut).stripLeading();
        }
        lines.add(new FormattedCharSequence(rest));
        return lines;
    }
}
