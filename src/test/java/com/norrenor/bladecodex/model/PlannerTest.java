/*
 * Tests the planning code over graphs built by hand, in which each blade's title is its id in
 * upper case. TargetPlanner.make walks recipes down from a target and multiplies the counts it
 * needs. checkpoints orders the blades from leaf to target, and HudProgress steps through that
 * order. MaterialTracker compares a recipe's slots or a plan's resources with counts held, and the
 * last test covers the grid and lineage layouts. CHAIN is shared by several tests and only read.
 */
package com.norrenor.bladecodex.model;

import static org.junit.jupiter.api.Assertions.*;

import com.norrenor.bladecodex.util.LineageLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** TargetPlanner, HudProgress, MaterialTracker and the layouts over hand-built graphs. */
class PlannerTest {
    /**
     * A requirement with empty details and no blade condition; a null link makes it a plain
     * resource.
     */
    static BladeGraph.Requirement req(String title, String link, int count) { return new BladeGraph.Requirement(title, link, "", count); }
    static BladeGraph.RecipePath path(String id, String out, BladeGraph.Requirement... reqs) { return new BladeGraph.RecipePath(id, out, List.of(reqs)); }
    static BladeGraph graph(List<BladeGraph.RecipePath> paths, BladeGraph.DropPath... drops) {
        Map<String, BladeGraph.Blade> blades = new LinkedHashMap<>();
        for (var p : paths) { blades.put(p.output(), new BladeGraph.Blade(p.output(), p.output().toUpperCase(), ""));
            // putIfAbsent keeps a blade already added as an output; drops are added after recipes.
            for (var r : p.requirements()) if (r.linkedBlade() != null) blades.putIfAbsent(r.linkedBlade(), new BladeGraph.Blade(r.linkedBlade(), r.linkedBlade().toUpperCase(), "")); }
        for (var d : drops) blades.put(d.blade(), new BladeGraph.Blade(d.blade(), d.blade().toUpperCase(), ""));
        return new BladeGraph(blades, paths, List.of(drops));
    }
    /** a <- b (x2) <- c, with a second recipe for b and c dropped by a mob. */
    static final BladeGraph CHAIN = graph(List.of(path("r:a", "a", req("B", "b", 2), req("Iron", null, 3)),
            path("r:b1", "b", req("C", "c", 1), req("Gold", null, 1)), path("r:b2", "b", req("Stone", null, 5))),
            new BladeGraph.DropPath("zombie", "c", "rare"));

    @Test void plansWalkRecipesMultiplyAndHonourChoices() {
        TargetPlanner.Plan plan = TargetPlanner.make(CHAIN, "a", Map.of());
        // a needs 2 b, each b takes r:b1 and needs 1 c, so c totals 2.
        assertEquals(Map.of("a", 1, "b", 2, "c", 2), plan.swords());
        // Iron is needed once for a, and Gold once per b, so 2.
        assertEquals(Map.of("Iron", 3, "Gold", 2), plan.resources());
        assertEquals(Set.of("c"), plan.noRecipe());
        assertEquals(List.of(), plan.notices());
        // From leaf to target.
        assertEquals(List.of("c", "b", "a"), TargetPlanner.checkpoints(plan));
        // A choice of -1 or of 3, out of two recipes, both select the second recipe, r:b2.
        assertEquals("r:b2", TargetPlanner.make(CHAIN, "a", Map.of("b", -1)).chosenRecipes().get("b").id());
        assertEquals("r:b2", TargetPlanner.make(CHAIN, "a", Map.of("b", 3)).chosenRecipes().get("b").id());
        TargetPlanner.Plan owned = TargetPlanner.make(CHAIN, "a", Map.of(), Set.of("b"));
        // Owning b stops the walk at b: c and Gold drop out, and b is still counted at 2.
        assertEquals(List.of(Map.of("a", 1, "b", 2), Map.of("Iron", 3)), List.of(owned.swords(), owned.resources()));
        assertEquals(List.of(new TargetPlanner.ForwardOption("b", "직접 연결")), TargetPlanner.nextSteps(CHAIN, "c"));
        assertEquals(List.of("r:b1", "r:b2"), TargetPlanner.availableRecipes(CHAIN, "b").stream().map(BladeGraph.RecipePath::id).toList());
        // An unknown target gives an empty plan instead of failing.
        assertTrue(TargetPlanner.make(CHAIN, "nope", Map.of()).swords().isEmpty());
    }

    @Test void cyclesDepthAndHugeQuantitiesEndSafely() {
        BladeGraph cycle = graph(List.of(path("r:x", "x", req("Y", "y", 1)), path("r:y", "y", req("X", "x", 1))));
        TargetPlanner.Plan plan = TargetPlanner.make(cycle, "x", Map.of());
        // The x ↔ y cycle ends with a notice naming x.
        assertEquals(List.of("순환/과도한 연결이 발견되어 x의 추가 재료 합산을 중단했습니다."), plan.notices());
        assertEquals(List.of("y", "x"), TargetPlanner.checkpoints(plan));
        List<BladeGraph.RecipePath> deep = new ArrayList<>();
        // A chain 70 deep in which each link needs 1000 of the next.
        for (int i = 0; i < 70; i++) deep.add(path("r" + i, "n" + i, req("N", "n" + (i + 1), 1000)));
        TargetPlanner.Plan big = TargetPlanner.make(graph(deep), "n0", Map.of());
        // Counts stop at 1,000,000: n2 already reaches 1000 × 1000, and n5 stays there instead of
        // reaching 10^15.
        assertEquals(1_000_000, big.swords().get("n5"));
        // The walk stops adding materials at n65, 65 links below n0.
        assertTrue(big.notices().contains("순환/과도한 연결이 발견되어 n65의 추가 재료 합산을 중단했습니다."));
    }

    @Test void hudStepsSkipCompletedCheckpointsAndShowDrops() {
        HudProgress.Snapshot s = HudProgress.build(CHAIN, "a", Map.of(), Set.of("b"));
        // Of the checkpoints c, b and a, b is owned, so 1 of 3 is done; current is c, and next
        // skips b to a.
        assertEquals(List.of(1, 3, "c", "a"), List.of(s.complete(), s.total(), s.current().bladeId(), s.next().bladeId()));
        assertEquals("zombie · rare", s.current().acquisition());
        assertEquals(List.of("B ×2", "Iron ×3"), s.next().requirements());
        assertTrue(HudProgress.build(CHAIN, "a", Map.of(), Set.of("a", "b", "c")).finished());
        // A snapshot of 0 of 0 with no steps is not finished.
        assertFalse(new HudProgress.Snapshot("a", "A", 0, 0, null, null).finished());
        // With no target, there is no snapshot.
        assertNull(HudProgress.build(CHAIN, null, Map.of(), Set.of()));
    }

    static BladeGraph.RecipeSlot slot(String title, String... choices) { return new BladeGraph.RecipeSlot(req(title, null, 1), null, List.of(choices)); }

    @Test void materialsDrawMostConstrainedGroupsFirstAndNeverTwice() {
        BladeGraph.RecipeGrid grid = new BladeGraph.RecipeGrid("crafting", 3, 1, List.of(slot("Any", "x", "y"), slot("Any", "x", "y"),
                slot("X", "x"), slot("X", "x"), BladeGraph.RecipeSlot.blank(), new BladeGraph.RecipeSlot(req("B", "b", 1), "z", List.of())));
        BladeGraph.RecipePath recipe = new BladeGraph.RecipePath("r", "o", List.of(), grid);
        // Slots with fewer choices come first: the two X slots take both x, so Any finds only one
        // y and an x is never counted twice; the linked slot with item z is left out despite 9 z.
        assertEquals(List.of(new MaterialTracker.Entry("X", List.of("x"), 2, 2, false), new MaterialTracker.Entry("Any", List.of("x", "y"), 2, 1, false)),
                MaterialTracker.track(recipe, Map.of("x", 2, "y", 1, "z", 9)));
        // A negative count held is read as 0.
        assertEquals(0, MaterialTracker.track(recipe, Map.of("x", -5)).get(0).available());
        // Without a grid, the Iron count of 0 is raised to 1 and available stays 0 despite "Iron"
        // being 5; the linked B is left out.
        assertEquals(List.of(new MaterialTracker.Entry("Iron", List.of(), 1, 0, true)),
                MaterialTracker.track(path("r", "o", req("Iron", null, 0), req("B", "b", 1)), Map.of("Iron", 5)));
        // A plan's resources come out ordered by title, Gold before Iron.
        assertEquals(List.of(new MaterialTracker.Entry("Gold", List.of(), 2, 0, true), new MaterialTracker.Entry("Iron", List.of(), 3, 0, true)),
                MaterialTracker.trackPlan(TargetPlanner.make(CHAIN, "a", Map.of()), Map.of()));
    }

    @Test void layoutsPlaceGridsAndLineages() {
        // The 2×2 is laid row by row into the top-left of a 3×3, and "_" fills the rest.
        assertEquals(List.of("a", "b", "_", "c", "d", "_", "_", "_", "_"), RecipeGridLayout.place(2, 2, List.of("a", "b", "c", "d"), "_"));
        assertThrows(IllegalArgumentException.class, () -> RecipeGridLayout.place(4, 1, List.of("a", "b", "c", "d"), "_"));
        Map<String, LineageLayout.Point> points = LineageLayout.layout("a", Map.of("a", Set.of("b", "c"), "b", Set.of("c"), "d", Set.of("a")), Set.of("a", "b", "c"));
        // c lands in the third column, 190 to the right of b, because it is also reached through
        // b; d is outside the visible set and is left out.
        assertEquals(Map.of("a", new LineageLayout.Point(24, 22), "b", new LineageLayout.Point(214, 22), "c", new LineageLayout.Point(404, 22)), points);
        // A start outside the visible set gives no points.
        assertEquals(Map.of(), LineageLayout.layout("d", Map.of(), Set.of("a")));
    }
}
