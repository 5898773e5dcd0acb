/*
 * Places the nodes connected to a focus node on a grid of columns and rows for drawing. An
 * undirected adjacency built from the directed edges finds the focus's connected component.
 * Longest-path relaxation over the directed edges then gives each node a column, and nodes within
 * a column are stacked in name order. Only available nodes, and edges between two of them, take
 * part.
 */
package com.norrenor.bladecodex.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LineageLayout {
    private LineageLayout() {}
    public record Point(int x, int y) {}

    public static Map<String, Point> layout(String focus, Map<String, Set<String>> next, Set<String> available) {
        // Undirected adjacency restricted to available nodes
        Map<String, Set<String>> neighbors = new HashMap<>();
        for (var e : next.entrySet()) {
            for (String b : e.getValue()) {
                if (available.contains(e.getKey()) && available.contains(b)) {
                    neighbors.computeIfAbsent(e.getKey(), k -> new HashSet<>()).add(b);
                    neighbors.computeIfAbsent(b, k -> new HashSet<>()).add(e.getKey());
                }
            }
        }
        // An unavailable focus yields an empty map, while a focus with no usable edges still forms
        // a one-node component placed at (24, 22).
        if (!available.contains(focus)) return Map.of();
        // Connected component containing the focus node
        Set<String> component = new HashSet<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        queue.add(focus);
        while (!queue.isEmpty()) {
            String current = queue.removeFirst();
            // Returns false for a node already reached by another path, so duplicate queue entries
            // are skipped.
            if (!component.add(current)) continue;
            for (String adjacent : neighbors.getOrDefault(current, Set.of())) if (!component.contains(adjacent)) queue.add(adjacent);
        }
        // Longest-path depth along directed edges; rounds are bounded so cycles terminate
        Map<String, Integer> depth = new HashMap<>();
        for (String node : component) depth.put(node, 0);
        for (int round = 0; round < component.size(); round++) {
            boolean changed = false;
            for (String node : component) for (String child : next.getOrDefault(node, Set.of())) {
                // Self-loops are skipped so a node never raises its own depth.
                if (component.contains(child) && !child.equals(node) && depth.get(child) < depth.get(node) + 1) {
                    depth.put(child, depth.get(node) + 1);
                    changed = true;
                }
            }
            if (!changed) break;
        }
        int maxDepth = Math.min(25, Math.max(1, component.size()));
        Map<Integer, List<String>> byDepth = new HashMap<>();
        for (String node : component) byDepth.computeIfAbsent(Math.min(depth.get(node), maxDepth), k -> new ArrayList<>()).add(node);
        Map<String, Point> result = new LinkedHashMap<>();
        // One column per depth, nodes stacked in name order
        byDepth.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            var ids = entry.getValue();
            ids.sort(Comparator.naturalOrder());
            for (int index = 0; index < ids.size(); index++) {
                // A node at depth 2 that is second in name order gets (24 + 380, 22 + 58) = (404,
                // 80). The result is ordered by column, then name.
                result.put(ids.get(index), new Point(24 + entry.getKey() * 190, 22 + index * 58));
            }
        });
        return result;
    }
}
