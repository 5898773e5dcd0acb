// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeSerializer: identified by its id in ForgeRegistries.RECIPE_SERIALIZERS.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {}
