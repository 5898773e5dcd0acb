// Stand-in for the optional SlashBlade mod's slashblade:shaped_blade recipe: a shaped recipe that names its output blade.
package mods.flammpfeil.slashblade.recipe;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class SlashBladeShapedRecipe extends ShapedRecipe {
    /** Registered by the host as slashblade:shaped_blade. */
    public static final RecipeSerializer<SlashBladeShapedRecipe> SERIALIZER = new RecipeSerializer<>() {};
    private final ResourceLocation outputBlade;

    public SlashBladeShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> ingredients, ItemStack result, ResourceLocation outputBlade) {
        super(id, SERIALIZER, width, height, ingredients, result);
        this.outputBlade = outputBlade;
    }

    public ResourceLocation getOutputBlade() { return outputBlade; }
}
