/*
 * Collects blades and the ways to obtain them into one BladeGraph on the client. scan drives the
 * work: it loads the bundled catalog, then walks the joined world's recipes. Each qualifying
 * recipe's ingredients become Requirements through fromJson, are merged by group, and are laid out
 * by recipeGrid. It then adds state-prerequisite paths, named blades, catalog variants and drops.
 * Every blade passes through addBlade into one insertion-ordered map keyed by id, so a later call
 * only replaces an entry when it brings a title. Each optional source catches its own failures, so
 * a missing one does not stop the scan.
 */
package com.norrenor.bladecodex.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrenor.bladecodex.model.BladeGraph.BladeCondition;
import com.norrenor.bladecodex.model.BladeGraph.RecipeGrid;
import com.norrenor.bladecodex.model.BladeGraph.Requirement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds a BladeGraph from the synced recipes, optional SlashBlade registries and bundled catalog metadata.
 *
 * Strategy:
 *   1. Load catalog metadata that cannot be derived from normal SlashBlade registries.
 *   2. Walk the synced recipes for SlashBlade blade recipes and recipes whose output is a standalone blade.
 *   3. When a blade ingredient carries a request (sword types, kills, proud souls etc.), attach a BladeCondition.
 *   4. Cover the state-prerequisite artifacts so the tree is complete.
 *   5. Add named blades and entity drops from the optional SlashBlade registries.
 */
public final class GraphScanner {
    private GraphScanner() {}

    /**
     * Serializer id that marks a recipe as a blade recipe even when its output is not a standalone
     * blade item.
     */
    private static final String CUSTOM_RECIPE = "slashblade:shaped_blade";

    /**
     * Catalog entry that renames a blade ingredient: a request whose name equals matchesName and
     * whose sword types include every entry of types links to id instead of a "~" state id.
     */
    private record Variant(String id, String matchesName, Set<String> types, String title, String note) {}

    /**
     * Parsed catalog contents; the drops are only used when the drop registry cannot be read.
     */
    private record Catalog(List<Variant> variants, List<BladeGraph.DropPath> drops) {}

    /**
     * Returns a fresh graph on each call. Without a joined world (f_91073_ null), the recipe and
     * registry steps are skipped, and only catalog variants and catalog drops fill the graph.
     */
    public static BladeGraph scan(Minecraft mc) {
        Map<String, BladeGraph.Blade> blades = new LinkedHashMap<>();
        List<BladeGraph.RecipePath> paths = new ArrayList<>();
        Catalog catalog = loadCatalog();

        if (mc.f_91073_ != null) {
            // Recipes come from the server-synced recipe manager of the joined world.
            Collection<?> all = mc.f_91073_.m_7465_().m_44051_();
            for (Object raw : all) {
                // Entries may be recipes themselves or wrappers; anything unwrapRecipe cannot
                // resolve is skipped.
                Recipe<?> r = unwrapRecipe(raw);
                if (r == null) continue;
                RecipeSerializer<?> ser = r.m_7707_();
                ResourceLocation serId = ForgeRegistries.RECIPE_SERIALIZERS.getKey(ser);
                if (serId == null) continue;
                String s = serId.toString();

                // Resolved before the filter because a non-blade serializer still qualifies when
                // this id is a standalone blade item.
                String outputBlade = findBladeOutput(r, mc);

                // Any serializer in the slashblade namespace whose id contains "smithing" counts,
                // besides the custom shaped one.
                boolean isBladeRecipe = CUSTOM_RECIPE.equals(s)
                    || (s.startsWith("slashblade:") && s.contains("smithing"));
                // Also accept recipes that output a standalone slashblade item
                if (!isBladeRecipe && !isStandaloneBlade(outputBlade)) continue;
                // A blade recipe whose output could not be resolved is dropped, since a path needs
                // a target blade.
                if (outputBlade == null) continue;

                addBlade(blades, outputBlade, "", "");

                List<BladeGraph.Requirement> reqs = new ArrayList<>();
                List<BladeGraph.RecipeSlot> slots = new ArrayList<>();
                // Slots keep one entry per ingredient in recipe order, blanks included, so
                // recipeGrid can match their count to the shape; reqs holds only the non-empty
                // ones.
                for (Ingredient ing : r.m_7527_()) {
                    // An ingredient for which m_43947_ is true yields a blank slot and no
                    // requirement.
                    if (ing.m_43947_()) {
                        slots.add(BladeGraph.RecipeSlot.blank());
                        continue;
                    }
                    JsonElement js = ing.m_43942_();
                    // The ingredient's JSON form is decoded rather than its item list, because
                    // only the JSON carries the SlashBlade request (name, sword types, kills and
                    // so on).
                    BladeGraph.Requirement req = fromJson(js, catalog.variants());
                    slots.add(new BladeGraph.RecipeSlot(req,
                            firstItemId(ing, js), itemChoices(ing)));
                    reqs.add(req);
                    // Every blade an ingredient links to is registered as a node, so prerequisite
                    // blades appear even if no recipe outputs them.
                    if (req.linkedBlade() != null) {
                        // A "~" id names a blade in a required state, for example
                        // "slashblade:example~broken_sealed". The base "slashblade:example" is
                        // added plainly, and the state id gets the title "Example (broken+sealed)"
                        // plus a note.
                        if (req.linkedBlade().contains("~")) {
                            String requested = req.linkedBlade();
                            String base = requested.substring(0, requested.indexOf('~'));
                            addBlade(blades, base, "", "");
                            addBlade(blades, requested,
                                label(base) + " (" +
                                requested.substring(requested.indexOf('~') + 1).replace('_', '+') + ")",
                                "검 자체를 변경하는 제작법이 아니라, 지정한 상태의 선행 검이 필요합니다.");
                        } else {
                            addBlade(blades, req.linkedBlade(), "", "");
                        }
                    }
                }

                ResourceLocation id = r.m_6423_();
                // Null when the recipe is neither a fitting shaped nor shapeless recipe; the path
                // is still recorded without a grid.
                RecipeGrid grid = recipeGrid(r, s, slots);
                // Equal requirements are merged here, so three identical ingredients become one
                // entry with count 3.
                paths.add(new BladeGraph.RecipePath(id.toString(), outputBlade, group(reqs), grid));
            }
        }

        // Each state-qualified blade ("base~types") gets a prerequisite path:
        // it is not crafted, the base blade has to reach the state in gameplay.
        List<String> stateBladeIds = new ArrayList<>();
        // Ids are copied out first because the loop below adds paths, and reading the key set
        // while iterating keeps the scan separate from later map changes.
        for (String id : blades.keySet()) if (id.contains("~")) stateBladeIds.add(id);
        for (String id : stateBladeIds) {
            String base = id.substring(0, id.indexOf('~'));
            String typeKey = id.substring(id.indexOf('~') + 1);
            Set<String> types = new LinkedHashSet<>();
            // The type key is split back on "_", so "broken_sealed" yields the set {broken,
            // sealed}.
            for (String t : typeKey.split("_")) if (!t.isBlank()) types.add(t);
            ResourceLocation baseId = ResourceLocation.m_135820_(base);
            // When the base is a registered item, the condition carries no blade name; otherwise
            // the base id itself is the required name.
            boolean standalone = baseId != null && ForgeRegistries.ITEMS.containsKey(baseId);
            BladeCondition cond = new BladeCondition(standalone ? null : base, 0, 0, 0, types, Map.of());
            paths.add(new BladeGraph.RecipePath("State prerequisite (not a crafting recipe)", id, List.of(new BladeGraph.Requirement(
                label(base), base, "Obtain the sword, then meet the specified state in gameplay", 1, cond))));
        }

        if (mc.f_91073_ != null) {
            try {
                // Reads the optional SlashBlade named-blade registry from the world's registry
                // access; if it is absent, nothing is added.
                ResourceKey<Registry<Object>> namedKey =
                    ResourceKey.m_135788_(new ResourceLocation("slashblade", "named_blades"));
                mc.f_91073_.m_9598_().m_6632_(namedKey).ifPresent(registry -> {
                    for (ResourceLocation id : registry.m_6566_()) {
                        addBlade(blades, id.toString(), "", "");
                    }
                });
            } catch (RuntimeException ex) {
                // A failed read is only logged, so the graph is still built from recipes and the
                // catalog.
                System.err.println("[BladeCodex] Optional named-blade registry read failed: " + ex);
            }
        }

        // Catalog variants come after recipes so their titles and notes replace labels derived
        // from ids; addBlade only overwrites when a title is given.
        for (Variant variant : catalog.variants()) {
            addBlade(blades, variant.id(), variant.title(), variant.note());
        }
        List<BladeGraph.DropPath> drops = registryDrops(mc);
        // Catalog drops are used only when registryDrops returns null. A present but empty
        // registry yields an empty list, which still replaces the catalog drops.
        if (drops == null) drops = catalog.drops();
        for (BladeGraph.DropPath drop : drops) addBlade(blades, drop.blade(), "", "");

        return new BladeGraph(blades, paths, drops);
    }

    /**
     * Returns null, never an empty list, when the registry or world is missing or any reflective
     * call fails. That lets the caller tell "unavailable" apart from "no drops".
     */
    private static List<BladeGraph.DropPath> registryDrops(Minecraft mc) {
        if (mc.f_91073_ == null) return null;
        try {
            ResourceKey<Registry<Object>> dropKey =
                ResourceKey.m_135788_(new ResourceLocation("slashblade", "entity_drop"));
            Optional<Registry<Object>> registry = mc.f_91073_.m_9598_().m_6632_(dropKey);
            if (registry.isEmpty()) return null;
            List<BladeGraph.DropPath> drops = new ArrayList<>();
            // Entries are read through public no-arg accessors found by name, so the entry class
            // is never referenced at compile time.
            for (Object raw : registry.get()) {
                Class<?> type = raw.getClass();
                Object entity = type.getMethod("entityType").invoke(raw);
                Object blade = type.getMethod("bladeName").invoke(raw);
                Object rate = type.getMethod("dropRate").invoke(raw);
                Object requestKill = type.getMethod("requestSlashBladeKill").invoke(raw);
                Object fixed = type.getMethod("dropFixedPoint").invoke(raw);
                // Entries are skipped unless both the entity and blade values are
                // ResourceLocations and the entity type is registered.
                if (!(entity instanceof ResourceLocation entityId)
                    || !(blade instanceof ResourceLocation bladeId)
                    || !ForgeRegistries.ENTITY_TYPES.containsKey(entityId)) continue;
                // A rate that is not a Number becomes -1 and is shown as unknown instead of as a
                // percentage.
                float chance = rate instanceof Number n ? n.floatValue() : -1F;
                // The rate is read as a fraction: 0.05 becomes "5.0%" with one decimal in the root
                // locale, and flags for slash-blade kills and fixed drop point append further
                // segments.
                String note = (chance < 0
                    ? "확률 미확인"
                    : String.format(Locale.ROOT, "기본 드롭 %.1f%%", chance * 100F))
                    + (Boolean.TRUE.equals(requestKill) ? " · SlashBlade로 처치 필요" : "")
                    + (Boolean.TRUE.equals(fixed) ? " · 고정 위치에 드롭" : "")
                    + " · 게임 규칙/약탈 효과에 따라 달라질 수 있음";
                drops.add(new BladeGraph.DropPath(
                    entityId.toString(), bladeId.toString(), note));
            }
            return List.copyOf(drops);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            System.err.println("[BladeCodex] Drop registry unavailable: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Builds a display grid from the per-ingredient slots, or returns null when the recipe fits
     * neither layout.
     */
    private static RecipeGrid recipeGrid(Recipe<?> recipe, String serializerId,
            List<BladeGraph.RecipeSlot> items) {
        if (recipe instanceof ShapedRecipe shaped) {
            int width = shaped.m_44220_();
            int height = shaped.m_44221_();
            // A shaped recipe is placed only when its size fits 3×3 and the slot count equals
            // width × height. For example, 2×3 needs exactly 6 slots; a mismatch falls through to
            // the shapeless check and then to null.
            if (width >= 1 && width <= 3 && height >= 1 && height <= 3
                && width * height == items.size()) {
                return new RecipeGrid("crafting", width, height,
                    RecipeGridLayout.place(width, height, items, BladeGraph.RecipeSlot.blank()));
            }
        }
        // Shapeless recipes with 1 to 9 slots fill the grid in order and are padded with blanks up
        // to 9 cells.
        if (recipe instanceof ShapelessRecipe && items.size() >= 1 && items.size() <= 9) {
            List<BladeGraph.RecipeSlot> shapeless = new ArrayList<>(items);
            while (shapeless.size() < 9) shapeless.add(BladeGraph.RecipeSlot.blank());
            return new RecipeGrid("shapeless", 3, 3, shapeless);
        }
        return null;
    }

    /**
     * Returns the distinct item ids the ingredient can match, in first-seen order. Stacks for
     * which m_41619_ is true and unregistered items are skipped.
     */
    private static List<String> itemChoices(Ingredient ing) {
        Set<String> out = new LinkedHashSet<>();
        for (ItemStack st : ing.m_43908_()) {
            if (st.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(st.m_41720_());
            if (id != null) out.add(id.toString());
            // Stops once 64 distinct ids are collected, which bounds the list for large tags.
            if (out.size() >= 64) break;
        }
        return List.copyOf(out);
    }

    /**
     * Prefers the explicit "item" field of the JSON. Otherwise it takes the first matching item
     * id, or null when the ingredient matches none.
     */
    private static String firstItemId(Ingredient ing, JsonElement json) {
        if (json.isJsonObject()) {
            String id = getString(json.getAsJsonObject(), "item");
            if (id != null) return id;
        }
        List<String> items = itemChoices(ing);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Accepts a recipe directly, or a holder with a public no-arg value() method that returns one;
     * returns null for anything else.
     */
    private static Recipe<?> unwrapRecipe(Object raw) {
        if (raw instanceof Recipe<?> recipe) return recipe;
        try {
            Method value = raw.getClass().getMethod("value");
            Object result = value.invoke(raw);
            return result instanceof Recipe<?> recipe ? recipe : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Returns a blade id string or null. A recipe's own getOutputBlade wins when it returns a
     * ResourceLocation; any other return value or a missing method falls back to the result item.
     */
    private static String findBladeOutput(Recipe<?> r, Minecraft mc) {
        // 1) Recipes that expose getOutputBlade()
        try {
            Method m = r.getClass().getMethod("getOutputBlade");
            Object v = m.invoke(r);
            if (v instanceof ResourceLocation rl) return rl.toString();
        } catch (ReflectiveOperationException ignored) {}
        // 2) Fall back to the recipe's result item
        try {
            // Relies on a joined world; scan only calls this inside its world check. Runtime
            // failures while computing the result map to null.
            ItemStack out = r.m_8043_(mc.f_91073_.m_9598_());
            if (out.m_41619_()) return null;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(out.m_41720_());
            return id == null ? null : id.toString();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * True for "slashblade:slashblade" and any id with that prefix, except the material item.
     */
    private static boolean isStandaloneBlade(String id) {
        return id != null
            && id.startsWith("slashblade:slashblade")
            && !id.equals("slashblade:slashblade_material");
    }

    /**
     * Decodes one ingredient's JSON into a Requirement. Arrays are alternatives, objects with type
     * "slashblade:blade" or a "request" object are blade ingredients carrying a BladeCondition,
     * and everything else becomes a plain item or tag requirement.
     */
    private static Requirement fromJson(JsonElement json, List<Variant> variants) {
        if (json.isJsonArray()) {
            // A list of candidate ingredients
            JsonArray arr = json.getAsJsonArray();
            // A single-element array is treated as that element, so it can still link to a blade.
            if (arr.size() == 1) return fromJson(arr.get(0), variants);
            List<String> parts = new ArrayList<>();
            for (JsonElement e : arr) parts.add(fromJson(e, variants).title());
            // Several alternatives collapse into one requirement titled "A / B" that links to no
            // blade, even if an option is a blade.
            return new Requirement(String.join(" / ", parts), null, "Any listed option", 1);
        }
        if (!json.isJsonObject()) {
            return new Requirement("Unknown ingredient", null, "Unable to decode recipe", 1);
        }
        JsonObject o = json.getAsJsonObject();

        // When "item" is absent, the first entry of an "items" array is used instead.
        String item = getString(o, "item");
        if (item == null && o.has("items") && o.get("items").isJsonArray()) {
            JsonArray a = o.getAsJsonArray("items");
            if (a.size() > 0) item = a.get(0).getAsString();
        }
        String tag = getString(o, "tag");
        String type = getString(o, "type");

        JsonObject request = o.has("request") && o.get("request").isJsonObject()
            ? o.getAsJsonObject("request") : null;

        if ("slashblade:blade".equals(type) || request != null) {
            // SlashBlade blade ingredient
            String reqName = request == null ? null : getString(request, "name");
            // "slashblade:none" means no specific named blade is requested.
            if ("slashblade:none".equals(reqName)) reqName = null;
            Set<String> types = new LinkedHashSet<>();
            if (request != null && request.has("sword_type") && request.get("sword_type").isJsonArray()) {
                for (JsonElement te : request.getAsJsonArray("sword_type"))
                    types.add(te.getAsString().toLowerCase(Locale.ROOT));
            }
            // The request name wins over the item id. A missing id or the generic
            // "slashblade:slashblade" falls back to the request name when one exists, else to the
            // generic blade.
            String linkedBlade = reqName != null ? reqName : item;
            if (linkedBlade == null || linkedBlade.equals("slashblade:slashblade")) {
                linkedBlade = reqName == null ? "slashblade:slashblade" : reqName;
            }
            boolean matchedVariant = false;
            // Variants are sorted by type count, largest first, so the most specific match wins.
            // For example, with variants needing {a, b} and {a}, a request with types {a, b, c}
            // links to the {a, b} variant. A null request name never matches.
            for (Variant v : variants) {
                if (v.matchesName().equals(reqName) && types.containsAll(v.types())) {
                    linkedBlade = v.id();
                    matchedVariant = true;
                    break;
                }
            }
            // Without a variant match, requested sword types are folded into a state id, as in
            // "slashblade:example~broken".
            if (!matchedVariant && !types.isEmpty()
                && linkedBlade != null && linkedBlade.startsWith("slashblade:")) {
                linkedBlade = linkedBlade + "~" + String.join("_", types);
            }
            String condText = conditionText(request, types);
            String title = label(linkedBlade);
            Map<String, Integer> enchantments = new LinkedHashMap<>();
            if (request != null && request.has("enchantments") && request.get("enchantments").isJsonArray()) {
                for (JsonElement ae : request.getAsJsonArray("enchantments")) {
                    if (!ae.isJsonObject()) continue;
                    JsonObject en = ae.getAsJsonObject();
                    String enchantment = getString(en, "id");
                    // Entries without an "id" are skipped; a missing or zero level is raised to 1.
                    if (enchantment != null) enchantments.put(enchantment, Math.max(1, getInt(en, "lvl")));
                }
            }
            // Kill, refine and proud-soul counts default to 0 when there is no request or the
            // field is missing or not numeric.
            return new Requirement(title, linkedBlade, condText, 1,
                new BladeCondition(reqName, request == null ? 0 : getInt(request, "kill"),
                    request == null ? 0 : getInt(request, "refine"), request == null ? 0 : getInt(request, "proud_soul"),
                    types, enchantments));
        }
        // A plain item links to a blade only when it is a standalone blade item.
        if (item != null) return new Requirement(label(item), isStandaloneBlade(item) ? item : null, "", 1);
        if (tag != null) return new Requirement("#" + tag, null, "Any item in this tag", 1);
        return new Requirement("Unknown ingredient", null, "Check JEI", 1);
    }

    /**
     * Merges equal requirements into one entry whose count is the number of occurrences, keeping
     * the order of first appearance.
     */
    private static List<Requirement> group(List<Requirement> reqs) {
        Map<String, Requirement> m = new LinkedHashMap<>();
        for (Requirement r : reqs) {
            // The key joins title, linked blade, details and the condition's string form with NUL
            // separators, so any difference in these keeps entries apart.
            String key = r.title() + "\0" + r.linkedBlade() + "\0" + r.details() + "\0" + r.condition();
            Requirement existing = m.get(key);
            // Each put rebuilds the entry with the running count; replacing an existing key keeps
            // its original position in the LinkedHashMap.
            m.put(key, new Requirement(r.title(), r.linkedBlade(), r.details(),
                (existing == null ? 0 : existing.count()) + 1, r.condition()));
        }
        return List.copyOf(m.values());
    }

    /**
     * Builds the human-readable condition, for example "broken + sealed · kills ≥ 100 · enchant: x
     * (level ≥ 1)". Zero counts are left out, and there is no text without a request.
     */
    private static String conditionText(JsonObject req, Set<String> types) {
        if (req == null) return "";
        List<String> parts = new ArrayList<>();
        if (!types.isEmpty()) parts.add(String.join(" + ", types));
        int kill = getInt(req, "kill");
        int refine = getInt(req, "refine");
        int soul = getInt(req, "proud_soul");
        if (kill > 0) parts.add("kills ≥ " + kill);
        if (refine > 0) parts.add("refines ≥ " + refine);
        if (soul > 0) parts.add("Proud Soul ≥ " + soul);
        if (req.has("enchantments") && req.get("enchantments").isJsonArray()) {
            for (JsonElement ae : req.getAsJsonArray("enchantments")) {
                if (!ae.isJsonObject()) continue;
                JsonObject en = ae.getAsJsonObject();
                parts.add("enchant: " + getString(en, "id") + " (level ≥ "
                    + Math.max(1, getInt(en, "lvl")) + ")");
            }
        }
        return String.join(" · ", parts);
    }

    /**
     * Returns null for missing keys and for objects or arrays; any primitive is returned as a
     * string.
     */
    private static String getString(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }
    /**
     * Missing or non-numeric values read as 0.
     */
    private static int getInt(JsonObject o, String k) {
        try { return o.has(k) ? o.get(k).getAsInt() : 0; } catch (RuntimeException e) { return 0; }
    }

    /**
     * Blank ids are ignored. The first entry for an id stays unless a later call brings a
     * non-blank title; a blank title is replaced by label(id).
     */
    private static void addBlade(Map<String, BladeGraph.Blade> m, String id, String title, String note) {
        if (id == null || id.isBlank()) return;
        BladeGraph.Blade old = m.get(id);
        if (old == null || !title.isBlank()) {
            m.put(id, new BladeGraph.Blade(id, title.isBlank() ? label(id) : title, note));
        }
    }

    /**
     * Derives a display name from the path part of an id: "slashblade:named/koga_blade" becomes
     * "Named Koga Blade". Slashes and underscores both split words.
     */
    private static String label(String id) {
        int i = id.indexOf(':');
        String path = i < 0 ? id : id.substring(i + 1);
        String[] parts = path.replace('/', '_').split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(' ');
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /**
     * Reads the bundled catalog resource. A missing resource gives an empty catalog; on a parse
     * error, entries read before the failure are kept and the error is logged.
     */
    private static Catalog loadCatalog() {
        List<Variant> variants = new ArrayList<>();
        List<BladeGraph.DropPath> drops = new ArrayList<>();
        try (InputStream in =
                GraphScanner.class.getResourceAsStream("/assets/bladecodex/catalog.json")) {
            if (in == null) return new Catalog(List.of(), List.of());
            JsonObject root = JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("variants")) {
                JsonObject o = e.getAsJsonObject();
                Set<String> types = new LinkedHashSet<>();
                for (JsonElement t : o.getAsJsonArray("types")) types.add(t.getAsString());
                variants.add(new Variant(o.get("id").getAsString(), o.get("matches_name").getAsString(),
                    types, o.get("title").getAsString(), o.get("note").getAsString()));
            }
            for (JsonElement e : root.getAsJsonArray("drops")) {
                JsonObject o = e.getAsJsonObject();
                drops.add(new BladeGraph.DropPath(o.get("entity").getAsString(),
                    o.get("blade").getAsString(), o.get("note").getAsString()));
            }
        } catch (Exception e) {
            System.err.println("[BladeCodex] Error reading catalog metadata: " + e);
        }
        // Sorts by number of required types, descending, so fromJson tries the most specific
        // variant first; the sort is stable, so ties keep file order.
        variants.sort(Comparator.comparingInt((Variant v) -> v.types().size()).reversed());
        return new Catalog(variants, drops);
    }
}
