// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Ingredient: its JSON and the stacks that match it.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient {
    private final JsonElement json;
    private final ItemStack[] items;

    private Ingredient(JsonElement json, ItemStack[] items) { this.json = json; this.items = items; }

    /**
     * Reads an ingredient as the game syncs it: "item", "items" or a list of such; the ids are
     * resolved in the item registry, and unknown ids match nothing.
     */
    public static Ingredient fromJson(JsonElement json) {
        List<ItemStack> stacks = new ArrayList<>();
        collect(json, stacks);
        return new Ingredient(json.deepCopy(), stacks.toArray(ItemStack[]::new));
    }

    private static void collect(JsonElement json, List<ItemStack> out) {
        if (json.isJsonArray()) { for (JsonElement e : json.getAsJsonArray()) collect(e, out); return; }
        if (!json.isJsonObject()) return;
        JsonObject o = json.getAsJsonObject();
        List<String> ids = new ArrayList<>();
        if (o.has("item")) ids.add(o.get("item").getAsString());
        if (o.has("items")) for (JsonElement e : o.getAsJsonArray("items")) ids.add(e.getAsString());
        for (String id : ids) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key != null && ForgeRegistries.ITEMS.containsKey(key)) out.add(new ItemStack(ForgeRegistries.ITEMS.getValue(key)));
        }
    }

    /** isEmpty: no item matches */
    public boolean m_43947_() { return items.length == 0; }
    /** toJson */
    public JsonElement m_43942_() { return json.deepCopy(); }
    /** getItems */
    public ItemStack[] m_43908_() { return items.clone(); }
}
