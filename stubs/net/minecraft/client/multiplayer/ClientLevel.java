// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the world the client joined.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RecipeManager recipes, RegistryAccess registries) { super(recipes, registries); }
}
