/*
 * Tests GraphScanner.scan, which turns the recipes and registries of mc.f_91073_ into a BladeGraph
 * of blades, recipe paths, state links and drops. Before any test, the game registry is set up and
 * SMITHING is registered as slashblade:blade_smithing. The scan helpers put a new world into the
 * one shared mc before each scan. Recipes are built from ingredient JSON strings, where "_" marks
 * an empty cell. The tests check which recipes are kept, when a 3×3 grid is built, how ingredient
 * titles and catalog variants are read, and where drops come from when a registry is missing.
 */
package com.norrenor.bladecodex.model;

import static com.norrenor.bladecodex.example.ExampleClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphScannerTest {
    static final String DIAMOND = "{\"item\":\"minecraft:diamond\"}", GOLD = "{\"item\":\"minecraft:gold_ingot\"}";
    /**
     * A serializer with no behaviour of its own; once registered under the smithing id, recipes
     * that use it are kept even when their output is a diamond.
     */
    static final RecipeSerializer<?> SMITHING = new RecipeSerializer<>() {};
    /**
     * Shared by every test; each scan replaces its f_91073_ world.
     */
    static Minecraft mc = new Minecraft(new File("target"), 640, 360);

    @BeforeAll static void game() {
        registerGame();
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("slashblade:blade_smithing"), SMITHING);
    }

    static BladeGraph scan(ClientLevel level) { mc.f_91073_ = level; return GraphScanner.scan(mc); }
    static BladeGraph scan(Recipe<?>... recipes) { return scan(world(List.of(recipes))); }
    static ShapelessRecipe shapeless(String id, RecipeSerializer<?> serializer, ItemStack result, String... json) {
        return new ShapelessRecipe(new ResourceLocation(id), serializer, result, ingredients(json));
    }
    static ShapedRecipe shaped(String id, int w, int h, String... json) {
        // Every shaped recipe here outputs slashblade_wood, so a test's grids all land in one
        // recipes list, in the order passed.
        return new ShapedRecipe(new ResourceLocation(id), SHAPED, w, h, ingredients(json), stack("slashblade:slashblade_wood", 1));
    }
    /**
     * The first requirement of the first recipe for output; fails if there is none.
     */
    static BladeGraph.Requirement only(BladeGraph graph, String output) { return graph.recipes(output).get(0).requirements().get(0); }

    @Test void scansBladeRecipesRequestsStatesAndRegistries() {
        BladeGraph g = scan(world(recipes()));
        // State links such as ruby~broken are blades of their own next to plain ids.
        assertTrue(g.sorted().stream().map(BladeGraph.Blade::id).toList().containsAll(List.of("slashblade:slashblade_wood",
                "slashblade:slashblade_bamboo", "slashblade:ruby", "slashblade:ruby~broken", "slashblade:yamato", "slashblade:fox_white")));
        BladeGraph.RecipePath yamato = g.recipes("slashblade:yamato").get(0);
        // A 3×1 recipe still yields 9 slots, because its grid is laid into a full 3×3.
        assertEquals(List.of("crafting", 3, 1, 9), List.of(yamato.grid().mode(), yamato.grid().width(), yamato.grid().height(), yamato.grid().slots().size()));
        BladeGraph.Requirement ruby = yamato.grid().slots().get(1).requirement();
        // The slot asks for a ruby with 100 kills that is broken.
        assertEquals(new BladeGraph.BladeCondition("slashblade:ruby", 100, 0, 0, Set.of("broken"), Map.of()), ruby.condition());
        // That slot links to the ruby~broken state node rather than plain ruby.
        assertEquals(List.of("slashblade:ruby~broken", "Proudsoul", 2), List.of(ruby.linkedBlade(), yamato.requirements().get(0).title(),
                yamato.requirements().get(0).count()));
        // Slot 3 starts the second row, which a one-row recipe leaves empty.
        assertTrue(yamato.grid().slots().get(3).empty());
        // The edges run ruby → ruby~broken → yamato.
        assertEquals(Set.of("slashblade:ruby~broken"), g.successors("slashblade:ruby"));
        assertEquals(Set.of("slashblade:yamato"), g.successors("slashblade:ruby~broken"));
        // The state node's own recipe is one requirement back to plain ruby with the broken type.
        BladeGraph.Requirement state = only(g, "slashblade:ruby~broken");
        assertEquals(List.of("slashblade:ruby", "slashblade:ruby", Set.of("broken")),
                List.of(state.linkedBlade(), state.condition().name(), state.condition().swordTypes()));
        assertEquals("Ruby (broken)", g.get("slashblade:ruby~broken").title());
        assertEquals("shapeless", g.recipes("slashblade:slashblade_bamboo").get(0).grid().mode());
        assertEquals("minecraft:enderman", g.drops("slashblade:fox_white").get(0).entityId());
        assertTrue(g.drops("slashblade:fox_white").get(0).note().startsWith("기본 드롭 5.0% · SlashBlade로 처치 필요"));
    }

    @Test void keepsOnlyBladeRecipesWithAResolvableOutput() {
        BladeGraph g = scan(shapeless("a:smithing", SMITHING, stack("minecraft:diamond", 1), GOLD),
                shapeless("a:plain", SHAPELESS, stack("minecraft:gold_ingot", 1), DIAMOND),
                shapeless("a:nothing", SMITHING, ItemStack.f_41583_, DIAMOND),
                shapeless("a:standalone", SHAPELESS, stack("slashblade:slashblade_bamboo", 1), DIAMOND));
        // Just one: the smithing recipe whose output is ItemStack.f_41583_ adds nothing, while the
        // plain shapeless recipe to gold is dropped and adds no blade.
        assertEquals(1, g.recipes("minecraft:diamond").size());
        assertEquals(List.of(), g.recipes("minecraft:gold_ingot"));
        assertEquals(1, g.recipes("slashblade:slashblade_bamboo").size());
        assertNull(g.get("minecraft:gold_ingot"));
    }

    @Test void gridsOnlyForShapesThatFit() {
        BladeGraph g = scan(shaped("a:wide", 4, 1, DIAMOND, DIAMOND, DIAMOND, DIAMOND), shaped("a:odd", 2, 2, DIAMOND, DIAMOND, DIAMOND),
                shaped("a:small", 2, 2, "_", DIAMOND, GOLD, "_"));
        List<BladeGraph.RecipePath> paths = g.recipes("slashblade:slashblade_wood");
        // 4 columns cannot fit a 3-wide grid.
        assertNull(paths.get(0).grid());
        // Three ingredients for a 2×2 shape do not fill it, so there is no grid.
        assertNull(paths.get(1).grid());
        List<BladeGraph.RecipeSlot> slots = paths.get(2).grid().slots();
        // The 2×2 shape fills cells 0, 1, 3 and 4 of the 3×3; its "_" cells at 0 and 4 stay empty
        // with the padding, leaving only 1 and 3 filled.
        assertEquals(List.of(true, false, true, false, true, true, true, true, true), slots.stream().map(BladeGraph.RecipeSlot::empty).toList());
        assertEquals("minecraft:gold_ingot", slots.get(3).itemId());
        String[] ten = new String[10];
        java.util.Arrays.fill(ten, DIAMOND);
        // Ten shapeless ingredients exceed nine cells, so there is no grid.
        assertNull(scan(shapeless("a:ten", SHAPELESS, stack("slashblade:slashblade_wood", 1), ten)).recipes("slashblade:slashblade_wood").get(0).grid());
    }

    @Test void readsIngredientListsRequestsAndCatalogVariants() {
        BladeGraph g = scan(shapeless("a:one", SHAPELESS, stack("slashblade:slashblade_wood", 1), "[" + DIAMOND + "]"),
                shapeless("a:two", SHAPELESS, stack("slashblade:slashblade_bamboo", 1), "[" + DIAMOND + "," + GOLD + "]"),
                shapeless("a:variant", SMITHING, stack("slashblade:slashblade", 1), "{\"item\":\"slashblade:slashblade\",\"request\":"
                        + "{\"name\":\"slashblade:ruby\",\"sword_type\":[\"ENCHANTED\"],\"enchantments\":[{\"id\":\"minecraft:sharpness\",\"lvl\":0}]}}"));
        // A one-item list reads as that item, with empty details.
        assertEquals(List.of("Diamond", ""), List.of(only(g, "slashblade:slashblade_wood").title(), only(g, "slashblade:slashblade_wood").details()));
        // Several options are joined with " / " and noted as any listed option.
        assertEquals(List.of("Diamond / Gold Ingot", "Any listed option"),
                List.of(only(g, "slashblade:slashblade_bamboo").title(), only(g, "slashblade:slashblade_bamboo").details()));
        BladeGraph.Requirement sange = only(g, "slashblade:slashblade");
        // A request for an enchanted ruby links to the sange from the catalog, and its level 0
        // counts as 1.
        assertEquals(List.of("slashblade:sange", Map.of("minecraft:sharpness", 1)), List.of(sange.linkedBlade(), sange.condition().enchantments()));
        assertEquals(List.of("Sange", "catalog"), List.of(g.get("slashblade:sange").title(), g.get("slashblade:sange").note()));
        // No ruby~enchanted state node is made for that request.
        assertNull(g.get("slashblade:ruby~enchanted"));
    }

    @Test void dropsFallBackToTheCatalogOnlyWithoutARegistry() {
        // With no entity_drop registry, drops fall back to the catalog, while the ruby, which has
        // no recipe here, is absent.
        BladeGraph none = scan(new ClientLevel(new RecipeManager(), new RegistryAccess()));
        assertEquals("minecraft:wither", none.drops("slashblade:muramasa").get(0).entityId());
        assertNull(none.get("slashblade:ruby"));
        RegistryAccess empty = new RegistryAccess();
        // An entity_drop registry that exists but is empty turns the catalog fallback off.
        empty.add(net.minecraft.resources.ResourceKey.m_135788_(new ResourceLocation("slashblade:entity_drop")), new net.minecraft.core.Registry<>());
        assertEquals(List.of(), scan(new ClientLevel(new RecipeManager(), empty)).drops("slashblade:muramasa"));
        BladeGraph named = scan(world(new ArrayList<>()));
        assertEquals(List.of(), named.recipes("slashblade:yamato"));
        // With no recipes, the yamato is still named in the graph.
        assertNotNull(named.get("slashblade:yamato"));
        mc.f_91073_ = null;
        BladeGraph noWorld = GraphScanner.scan(mc);
        // With no world, only the catalog's two blades remain; sorting makes the check independent
        // of order.
        assertEquals(List.of("slashblade:muramasa", "slashblade:sange"), noWorld.sorted().stream().map(BladeGraph.Blade::id).sorted().toList());
    }
}
