// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client, its world, player, screen and window size.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** player */
    public LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameDirectory */
    public final File f_91069_;
    private final int guiWidth, guiHeight;

    /** The host starts the client with its game directory and the window's gui-scaled size. */
    public Minecraft(File gameDirectory, int guiWidth, int guiHeight) {
        f_91069_ = gameDirectory; this.guiWidth = guiWidth; this.guiHeight = guiHeight; instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** setScreen: the new screen is initialised at the window's gui size; null closes. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }
}
