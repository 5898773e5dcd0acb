/*
 * Indexes blades, recipe paths and drop paths by blade id. The constructor groups recipes by their
 * output and drops by the blade they give, and for every blade a requirement links to it records
 * the outputs that path makes, so a blade's successors are the blades it can be crafted into. The
 * accessors return unmodifiable copies, empty for an unknown id, so callers never change the
 * graph.
 */
package com.norrenor.bladecodex.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The blades, the recipe paths that make them and the drops that give them. */
public final class BladeGraph {
    /**
     * note is a free-form remark shown with the blade.
     */
    public record Blade(String id, String title, String note) {}

    /** What a held blade must show: its name (null for any), counts (0 for unchecked), sword types and enchantment levels. */
    public record BladeCondition(String name, int kills, int refines, int proudSoul,
                                 Set<String> swordTypes, Map<String, Integer> enchantments) {
        /**
         * Checks nothing: any name, no counts, no sword types and no enchantments.
         */
        static final BladeCondition NONE = new BladeCondition(null, 0, 0, 0, Set.of(), Map.of());
    }

    public record Requirement(String title, String linkedBlade, String details, int count, BladeCondition condition) {
        /**
         * Used for requirements with no blade condition.
         */
        public Requirement(String title, String linkedBlade, String details, int count) {
            this(title, linkedBlade, details, count, BladeCondition.NONE);
        }
    }

    /** One grid cell; a blank cell has no requirement. */
    public record RecipeSlot(Requirement requirement, String itemId, List<String> choices) {
        /**
         * A blank slot carries no item and no choices, and empty() is true for it.
         */
        public static RecipeSlot blank() { return new RecipeSlot(null, null, List.of()); }
        public boolean empty() { return requirement == null; }
    }

    public record RecipeGrid(String mode, int width, int height, List<RecipeSlot> slots) {}

    public record RecipePath(String id, String output, List<Requirement> requirements, RecipeGrid grid) {
        /**
         * A path built this way has no grid.
         */
        public RecipePath(String id, String output, List<Requirement> requirements) { this(id, output, requirements, null); }
    }

    public record DropPath(String entityId, String blade, String note) {}

    private final Map<String, Blade> blades;
    private final Map<String, List<RecipePath>> recipes = new LinkedHashMap<>();
    private final Map<String, List<DropPath>> drops = new LinkedHashMap<>();
    private final Map<String, Set<String>> successors = new LinkedHashMap<>();

    public BladeGraph(Map<String, Blade> blades, List<RecipePath> recipes, List<DropPath> drops) {
        // The blade map is copied, so later changes to the caller's map do not reach the graph.
        this.blades = new LinkedHashMap<>(blades);
        for (RecipePath path : recipes) {
            // A blade made by several recipes keeps them all in the order given, e.g. two wood
            // blade recipes give recipes(wood) a size of 2.
            this.recipes.computeIfAbsent(path.output(), k -> new ArrayList<>()).add(path);
            // A path leads from every blade it links to, to its output.
            for (Requirement req : path.requirements()) if (req.linkedBlade() != null)
                successors.computeIfAbsent(req.linkedBlade(), k -> new LinkedHashSet<>()).add(path.output());
        }
        for (DropPath drop : drops) this.drops.computeIfAbsent(drop.blade(), k -> new ArrayList<>()).add(drop);
    }

    /**
     * A null id gives null instead of a lookup.
     */
    public Blade get(String id) { return id == null ? null : blades.get(id); }

    /** Every blade by title, then id. */
    public List<Blade> sorted() {
        List<Blade> out = new ArrayList<>(blades.values());
        // Blades with the same title keep a fixed order by id.
        out.sort(Comparator.comparing(Blade::title).thenComparing(Blade::id));
        return out;
    }

    public List<RecipePath> recipes(String id) { return List.copyOf(recipes.getOrDefault(id, List.of())); }
    public List<DropPath> drops(String id) { return List.copyOf(drops.getOrDefault(id, List.of())); }
    public Set<String> successors(String id) { return Set.copyOf(successors.getOrDefault(id, Set.of())); }
}
