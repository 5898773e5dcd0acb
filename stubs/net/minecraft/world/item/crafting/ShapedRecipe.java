// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe: ingredients row by row in a width x height grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * getSerializer gives back the serializer passed in, and the result is handed out as a copy.
 * Minecraft's ShapedRecipe uses its fixed shaped serializer and returns its own result stack.
 */
public class ShapedRecipe implements Recipe<Object> {
    private final ResourceLocation id;
    private final RecipeSerializer<?> serializer;
    private final int width, height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, RecipeSerializer<?> serializer, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.id = id; this.serializer = serializer; this.width = width; this.height = height;
        this.ingredients = List.copyOf(ingredients); this.result = result;
    }

    /** getWidth */
    public int m_44220_() { return width; }
    /** getHeight */
    public int m_44221_() { return height; }
    @Override public RecipeSerializer<?> m_7707_() { return serializer; }
    @Override public List<Ingredient> m_7527_() { return ingredients; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result.m_41777_(); }
}
