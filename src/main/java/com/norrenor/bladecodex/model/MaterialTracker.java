/*
 * Turns one recipe, or every chosen recipe of a plan, into material shortfalls against an
 * inventory. Both entry points sum non-linked requirements into groups keyed by their sorted list
 * of accepted item ids. allocate then shares stock among the groups greedily, fewest alternatives
 * first. Requirements without a grid get a key with no item ids, and their entries come out marked
 * uncertain.
 */
package com.norrenor.bladecodex.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class MaterialTracker {
    public record Entry(String label, List<String> alternatives, int required, int available, boolean uncertain) {
        /**
         * Clamped at zero: required 2 with available 5 gives 0.
         */
        public int missing() { return Math.max(0, required - available); }
    }

    public static List<Entry> track(BladeGraph.RecipePath recipe, Map<String,Integer> inventory) {
        if (recipe == null) return List.of();
        LinkedHashMap<List<String>,Group> groups = new LinkedHashMap<>();
        if (recipe.grid() != null) {
            for (BladeGraph.RecipeSlot slot : recipe.grid().slots()) {
                if (slot.empty() || slot.requirement().linkedBlade()!=null) continue;
                List<String> choices = normalize(slot.choices(), slot.itemId());
                // Each non-empty slot adds one unit. Slots with the same choice list share a
                // group, which is labelled by the first such slot seen.
                Group g = groups.computeIfAbsent(choices, k -> new Group(slot.requirement().title(), k));
                g.required++;
            }
        } else for (var r : recipe.requirements()) {
            if (r.linkedBlade()!=null) continue;
            // Without a grid, requirements are grouped by title alone, and a count below 1 still
            // counts as one.
            Group g = groups.computeIfAbsent(List.of("__unresolved__:"+r.title()), k -> new Group(r.title(), List.of()));
            g.required += Math.max(1,r.count());
        }
        return allocate(groups, inventory);
    }

    public static List<Entry> trackPlan(TargetPlanner.Plan plan, Map<String,Integer> inventory) {
        LinkedHashMap<List<String>,Group> groups = new LinkedHashMap<>();
        for (var route : plan.chosenRecipes().entrySet()) {
            var recipe = route.getValue();
            // Each recipe's materials are multiplied by how many of that sword the plan needs,
            // with a minimum of one.
            int qty = Math.max(1, plan.swords().getOrDefault(route.getKey(), 1));
            if (recipe.grid()!=null) for (var slot : recipe.grid().slots()) {
                if (slot.empty() || slot.requirement().linkedBlade()!=null) continue;
                List<String> choices = normalize(slot.choices(), slot.itemId());
                Group g = groups.computeIfAbsent(choices, k -> new Group(slot.requirement().title(), k)); g.required += qty;
            } else for (var r : recipe.requirements()) {
                if (r.linkedBlade()!=null) continue;
                List<String> choices = List.of("__unresolved__:"+r.title());
                Group g = groups.computeIfAbsent(choices, k -> new Group(r.title(), List.of())); g.required += Math.max(1,r.count())*qty;
            }
        }
        return allocate(groups, inventory);
    }

    private static List<Entry> allocate(LinkedHashMap<List<String>,Group> groups, Map<String,Integer> raw) {
        // Works on a copy, so the caller's map is not changed as groups use up stock.
        Map<String,Integer> pool = new HashMap<>(raw);
        List<Group> ordered = new ArrayList<>(groups.values());
        // Most constrained groups (fewest alternatives) draw from the inventory first; unresolved ones last.
        ordered.sort(Comparator.comparingInt((Group g) -> g.choices.isEmpty()?Integer.MAX_VALUE:g.choices.size())
                .thenComparing(g -> g.label));
        List<Entry> out = new ArrayList<>();
        for (Group g : ordered) {
            int have = 0;
            for (String id : g.choices) {
                // Negative stock counts as zero. For example, take [iron] needing 2 and [copper,
                // iron] needing 2, with iron 3 and copper 0: the first takes 2 iron, and the
                // second gets 1 iron and ends 1 short.
                int take = Math.min(g.required-have, Math.max(0,pool.getOrDefault(id,0)));
                pool.merge(id,-take,Integer::sum); have += take;
                if (have >= g.required) break;
            }
            out.add(new Entry(g.label,g.choices,g.required,have,g.choices.isEmpty()));
        }
        return List.copyOf(out);
    }

    private static List<String> normalize(List<String> choices, String fallback) {
        Set<String> set = new TreeSet<>();
        // The TreeSet drops blanks and duplicates and sorts the rest, so the same ids in any order
        // give one key. If none are left, the item id is used instead.
        for (String c : choices) if (c != null && !c.isBlank()) set.add(c);
        if (set.isEmpty() && fallback != null && !fallback.isBlank()) set.add(fallback);
        return List.copyOf(set);
    }
    private static final class Group { final String label; final List<String> choices; int required; Group(String l,List<String> c){label=l;choices=c;} }
    private MaterialTracker() {}
}
