/*
 * Pads a width-by-height ingredient list into nine row-major slots, anchored at the top left.
 */
package com.norrenor.bladecodex.model;

import java.util.ArrayList;
import java.util.List;

/** Places recipe ingredients of the given dimensions into a 3x3 crafting layout. */
public final class RecipeGridLayout {
    private RecipeGridLayout() {}

    public static <T> List<T> place(int width, int height, List<T> ingredients, T empty) {
        if (width < 1 || height < 1 || width > 3 || height > 3 || width * height != ingredients.size()) {
            throw new IllegalArgumentException("Invalid recipe dimensions or ingredient count");
        }
        List<T> slots = new ArrayList<>(9);
        for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) {
            // Row y of the recipe starts at index y*width. For example, width 2, height 1 and [a,
            // b] give a, b, then seven empty slots.
            slots.add(x < width && y < height ? ingredients.get(y * width + x) : empty);
        }
        return List.copyOf(slots);
    }
}
