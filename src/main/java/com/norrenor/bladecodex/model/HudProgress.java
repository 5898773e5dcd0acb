/*
 * Reduces a target blade's plan to a short progress summary for the HUD. TargetPlanner builds the
 * plan and its ordered checkpoints, and build counts those already in the completed set. step then
 * turns the first two missing checkpoints into readable steps, using the plan's chosen recipe or,
 * lacking one, the blade's known drops.
 */
package com.norrenor.bladecodex.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HudProgress {
    private HudProgress() {}

    public record Step(String bladeId, String title,
        List<String> requirements, String acquisition) {
        public Step { requirements = List.copyOf(requirements); }
    }

    public record Snapshot(String targetId, String targetName,
        int complete, int total, Step current, Step next) {
        /**
         * False when there are no checkpoints, so an empty plan never reads as finished.
         */
        public boolean finished() { return total > 0 && complete == total; }
    }

    public static Snapshot build(BladeGraph graph, String target,
        Map<String, Integer> choices, Set<String> completed) {
        // Null when no target is set or the graph does not know it.
        if (target == null || graph.get(target) == null) return null;
        TargetPlanner.Plan plan = TargetPlanner.make(graph, target, choices);
        List<String> checkpoints = TargetPlanner.checkpoints(plan);
        List<String> missing = new ArrayList<>();
        int complete = 0;
        for (String id : checkpoints) {
            if (completed.contains(id)) complete++;
            else missing.add(id);
        }
        // current is the first unfinished checkpoint in plan order and next the second; both are
        // null once all are done.
        Step current = missing.isEmpty() ? null : step(graph, plan, missing.get(0));
        Step next = missing.size() < 2 ? null : step(graph, plan, missing.get(1));
        return new Snapshot(target, graph.get(target).title(), complete,
            checkpoints.size(), current, next);
    }

    private static Step step(BladeGraph graph, TargetPlanner.Plan plan, String id) {
        BladeGraph.Blade blade = graph.get(id);
        if (blade == null) return new Step(id, id, List.of(), "확인할 검 데이터가 없습니다.");
        BladeGraph.RecipePath recipe = plan.chosenRecipes().get(id);
        // Without a chosen recipe, acquisition lists each dropping entity with its note, joined by
        // " / ", or a fallback message when there are no drops.
        if (recipe == null) {
            List<BladeGraph.DropPath> drops = graph.drops(id);
            if (!drops.isEmpty()) {
                List<String> dropTexts = new ArrayList<>();
                for (BladeGraph.DropPath drop : drops) dropTexts.add(drop.entityId()
                    + (drop.note().isBlank() ? "" : " · " + drop.note()));
                return new Step(id, blade.title(), List.of(), String.join(" / ", dropTexts));
            }
            return new Step(id, blade.title(), List.of(), "제작 또는 획득 경로 미확인");
        }
        List<String> lines = new ArrayList<>();
        for (BladeGraph.Requirement req : recipe.requirements()) {
            String title = req.title();
            if (title == null || title.isBlank()) {
                title = req.linkedBlade() != null ? req.linkedBlade() : "알 수 없는 재료";
            }
            // Each line reads like "Iron Ingot ×3 · details"; a count below 1 is shown as 1.
            String line = title + " ×" + Math.max(1, req.count());
            if (req.details() != null && !req.details().isBlank()) line += " · " + req.details();
            lines.add(line);
        }
        return new Step(id, blade.title(), lines, "");
    }
}
