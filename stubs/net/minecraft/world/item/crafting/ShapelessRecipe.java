// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The serializer is the one passed in, and getResultItem returns a copy. Minecraft's
 * ShapelessRecipe returns its own result stack.
 */
public class ShapelessRecipe implements Recipe<Object> {
    private final ResourceLocation id;
    private final RecipeSerializer<?> serializer;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, RecipeSerializer<?> serializer, ItemStack result, List<Ingredient> ingredients) {
        this.id = id; this.serializer = serializer; this.result = result; this.ingredients = List.copyOf(ingredients);
    }

    @Override public RecipeSerializer<?> m_7707_() { return serializer; }
    @Override public List<Ingredient> m_7527_() { return ingredients; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result.m_41777_(); }
}
