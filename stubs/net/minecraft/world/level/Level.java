// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: a world with its recipes and registries.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public abstract class Level {
    private final RecipeManager recipes;
    private final RegistryAccess registries;

    protected Level(RecipeManager recipes, RegistryAccess registries) { this.recipes = recipes; this.registries = registries; }

    /** getRecipeManager */
    public RecipeManager m_7465_() { return recipes; }
    /** registryAccess */
    public RegistryAccess m_9598_() { return registries; }
}
