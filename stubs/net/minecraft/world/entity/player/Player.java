// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

public class Player {
    private final Inventory inventory = new Inventory();

    /** getInventory */
    public Inventory m_150109_() { return inventory; }
}
