package com.norrenor.bladecodex.client;

/** Width of the HUD panel: its widest text plus padding on both sides, kept within min..max. */
final class HudPanelWidth {
    private HudPanelWidth() {}

    static int calculate(int headingWidth, int targetWidth, int[] rowWidths, int min, int max, int padding) {
        int widest = Math.max(headingWidth, targetWidth);
        for (int width : rowWidths) widest = Math.max(widest, width);
        return Math.max(min, Math.min(max, widest + padding * 2));
    }
}
