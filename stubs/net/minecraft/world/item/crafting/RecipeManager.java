// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager: the recipes the server synced.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** The host's part: the recipes of a sync replace the old ones. */
    public void replaceRecipes(Collection<? extends Recipe<?>> synced) { recipes.clear(); recipes.addAll(synced); }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() { return List.copyOf(recipes); }
}
