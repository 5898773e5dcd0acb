/*
 * Expands a target sword into a crafting plan by walking its chosen recipes depth-first. Sword
 * counts, raw material counts and prerequisite-to-dependent links accumulate in a Builder, which
 * is then frozen into a Plan. Recipes are sorted by id and the caller's choice map picks one by
 * index, so a stored choice stays stable. checkpoints orders a plan's swords with prerequisites
 * first, and nextSteps lists where a sword leads.
 */
package com.norrenor.bladecodex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a deterministic crafting plan from the blade graph.
 * Cyclic or overly deep links are reported instead of expanded forever.
 */
public final class TargetPlanner {
    private static final int MAX_DEPTH = 64;
    private static final int MAX_QUANTITY = 1_000_000;

    public record ForwardOption(String id, String via) {}

    /** Next nodes reachable from a sword, looking through intermediate state ("~") nodes. */
    public static List<ForwardOption> nextSteps(BladeGraph graph, String from) {
        if (from == null || graph.get(from) == null) return List.of();
        LinkedHashMap<String,String> result = new LinkedHashMap<>();
        List<String> direct = new ArrayList<>(graph.successors(from));
        Collections.sort(direct);
        for (String successor : direct) {
            // Ids containing '~' are treated as state nodes and looked through one level. Because
            // of putIfAbsent, an id reached both directly and through a state node keeps the note
            // of the first sorted successor that reaches it.
            if (successor.contains("~")) {
                List<String> after = new ArrayList<>(graph.successors(successor));
                Collections.sort(after);
                for (String target : after) result.putIfAbsent(target, "파손·봉인 등 상태 필요");
            } else {
                result.putIfAbsent(successor, "직접 연결");
            }
        }
        List<ForwardOption> out = new ArrayList<>(); result.forEach((id,via)->out.add(new ForwardOption(id,via)));
        out.sort(Comparator.comparing(ForwardOption::id));
        return List.copyOf(out);
    }

    public record Plan(String target, Map<String,Integer> resources, Map<String,Integer> swords,
                        Map<String,Set<String>> edges, Map<String,BladeGraph.RecipePath> chosenRecipes,
                        Set<String> noRecipe, List<String> notices) {
        public Plan {
            // Every collection, including each edge set, is copied into an immutable one. These
            // copies reject nulls, and the map copies need not keep insertion order.
            resources = Map.copyOf(resources); swords = Map.copyOf(swords);
            LinkedHashMap<String,Set<String>> e=new LinkedHashMap<>(); edges.forEach((k,v)->e.put(k,Set.copyOf(v)));
            edges=Map.copyOf(e); chosenRecipes=Map.copyOf(chosenRecipes); noRecipe=Set.copyOf(noRecipe); notices=List.copyOf(notices);
        }
    }

    public static Plan make(BladeGraph graph, String target, Map<String,Integer> recipeChoices) {
        if (target == null || graph.get(target) == null) return new Plan(target,Map.of(),Map.of(),Map.of(),Map.of(),Set.of(),List.of());
        Builder b = new Builder(graph, recipeChoices);
        b.walk(target, 1, new LinkedHashSet<>(), 0);
        return b.finish(target);
    }
    /** Like make, but swords in owned are counted without being expanded into their materials. */
    public static Plan make(BladeGraph graph, String target, Map<String,Integer> recipeChoices, Set<String> owned) {
        if (target == null || graph.get(target) == null) return new Plan(target,Map.of(),Map.of(),Map.of(),Map.of(),Set.of(),List.of());
        Builder b = new Builder(graph, recipeChoices, owned);
        b.walk(target, 1, new LinkedHashSet<>(), 0);
        return b.finish(target);
    }
    private TargetPlanner() {}
    /** Prerequisite-before-dependent order of the plan's swords. */
    public static List<String> checkpoints(Plan plan) {
        Map<String,Set<String>> parents=new LinkedHashMap<>();
        for(String id:plan.swords().keySet())parents.put(id,new LinkedHashSet<>());
        // Edges map a prerequisite to the swords that use it, so here they are inverted into
        // child-to-parents.
        for(var e:plan.edges().entrySet())for(String child:e.getValue())if(parents.containsKey(child)&&parents.containsKey(e.getKey()))parents.get(child).add(e.getKey());
        List<String> out=new ArrayList<>(); Set<String> done=new LinkedHashSet<>(); List<String> keys=new ArrayList<>(parents.keySet()); Collections.sort(keys);
        // Visiting roots in sorted order, with parents before children, gives a stable order.
        for(String id:keys)visit(id,parents,done,out,new LinkedHashSet<>()); return out;
    }
    /**
     * path holds the current chain, so a node met again on it returns at once and the cycle is
     * cut. done keeps each sword in the output only once.
     */
    private static void visit(String id,Map<String,Set<String>> p,Set<String> done,List<String> out,Set<String> path){ if(done.contains(id)||!path.add(id))return; List<String> pp=new ArrayList<>(p.getOrDefault(id,Set.of())); Collections.sort(pp); for(String x:pp)visit(x,p,done,out,path); path.remove(id); if(done.add(id))out.add(id); }
    public static List<BladeGraph.RecipePath> availableRecipes(BladeGraph graph,String id){List<BladeGraph.RecipePath> r=new ArrayList<>(graph.recipes(id)); r.sort(Comparator.comparing(BladeGraph.RecipePath::id)); return r;}

    private static final class Builder {
        private final BladeGraph graph;
        private final Map<String,Integer> choices;
        private final Map<String,Integer> resources=new LinkedHashMap<>();
        private final Map<String,Integer> swords=new LinkedHashMap<>();
        private final Map<String,Set<String>> edges=new LinkedHashMap<>();
        private final Map<String,BladeGraph.RecipePath> chosen=new LinkedHashMap<>();
        private final Set<String> noRecipe=new LinkedHashSet<>();
        private final Set<String> notices=new LinkedHashSet<>();
        private final Set<String> owned;

        private Builder(BladeGraph graph,Map<String,Integer> c){this(graph,c,Set.of());}
        private Builder(BladeGraph graph,Map<String,Integer> c,Set<String> owned){this.graph=graph;choices=c;this.owned=Set.copyOf(owned);}

        private void walk(String id,int qty,Set<String> path,int depth){
            // Counting happens before the owned, depth and cycle checks, so owned or cut-off
            // swords still appear in swords.
            swords.merge(id,qty,TargetPlanner::plusBounded);
            if(owned.contains(id)) return;
            if(depth>MAX_DEPTH||path.contains(id)){ notices.add("순환/과도한 연결이 발견되어 "+id+"의 추가 재료 합산을 중단했습니다."); return; }
            List<BladeGraph.RecipePath> recipes=availableRecipes(graph,id);
            // A sword with no recipe is listed in noRecipe. A notice is added only if it also has
            // no drops.
            if(recipes.isEmpty()){ noRecipe.add(id); if(graph.drops(id).isEmpty()) notices.add(id+"의 제작·획득 경로를 자동으로 확인하지 못했습니다."); return; }
            // floorMod wraps any stored choice into range: with 3 recipes, choice -1 picks index 2
            // and choice 4 picks index 1.
            int idx=Math.floorMod(choices.getOrDefault(id,0),recipes.size()); var recipe=recipes.get(idx); chosen.put(id,recipe);
            // Because it is removed in finally, path holds only the current chain, so a sword
            // reached by two separate branches is not taken for a cycle.
            path.add(id);
            try {
                for(var req:recipe.requirements()){
                    // A count below 1 counts as one. A sword needed 3 times with a requirement of
                    // 2 passes 6 down.
                    int needed=timesBounded(qty,Math.max(1,req.count()));
                    String link=req.linkedBlade();
                    // A link to a known sword becomes an edge and is walked for the needed
                    // quantity, instead of being added to resources.
                    if(link!=null&&graph.get(link)!=null){ edges.computeIfAbsent(link,k->new LinkedHashSet<>()).add(id); if(!req.details().isBlank())notices.add(req.title()+" → "+id+": "+req.details()); walk(link,needed,path,depth+1); continue; }
                    // Details become part of the key, so the same title with different details
                    // stays on separate lines.
                    String key=req.title(); if(!req.details().isBlank())key+=" ("+req.details()+")"; resources.merge(key,needed,TargetPlanner::plusBounded);
                    // A link to an unknown sword stays in resources, where it was added just
                    // above, and also gets a notice.
                    if(link!=null&&graph.get(link)==null)notices.add("선행 검 "+link+" 데이터 미발견: 재료 목록에 별도 표시합니다.");
                }
            } finally {
                path.remove(id);
            }
        }
        private Plan finish(String target){return new Plan(target,resources,swords,edges,chosen,noRecipe,List.copyOf(notices));}
    }
    /**
     * Quantities are summed or multiplied in long and capped at MAX_QUANTITY, so they cannot
     * overflow int: 600000 + 600000 gives 1000000.
     */
    private static int plusBounded(int a,int b){return(int)Math.min(MAX_QUANTITY,(long)a+b);} private static int timesBounded(int a,int b){return(int)Math.min(MAX_QUANTITY,(long)a*b);}
}
