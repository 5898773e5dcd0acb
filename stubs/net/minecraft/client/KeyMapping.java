// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping: a named key whose presses are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.keyCode = keyCode; this.category = category;
    }

    /** The game's part: a press of the key with this code counts for every known mapping bound to it. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.keyMappings)
            if (mapping.keyCode == keyCode) mapping.clickCount++;
    }

    /** consumeClick: true once for each press not yet consumed */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public int getKeyCode() { return keyCode; }
}
