// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** The key mappings the game knows, mods' registered ones included. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
