// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Recipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Declares only four of the game's recipe methods.
 */
public interface Recipe<C> {
    /** getSerializer */
    RecipeSerializer<?> m_7707_();
    /** getIngredients */
    List<Ingredient> m_7527_();
    /** getId */
    ResourceLocation m_6423_();
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);
}
