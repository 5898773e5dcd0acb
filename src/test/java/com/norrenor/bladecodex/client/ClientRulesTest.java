/*
 * Tests how the client reports what the player holds, how preferences persist and how the HUD is
 * drawn. The helper check places stacks in the player's slots and runs
 * ClientInventoryTracker.stage on a recipe with one requirement. The preference test saves and
 * reloads a ClientProgressStore, then corrupts the saved file. The HUD tests save preferences with
 * pinned and then draw frames through Game.hud, which posts RenderGuiEvent.Post to
 * ClientEvents.Ticks. Each test starts its game in the JUnit temporary folder, so the config file
 * it writes lives under that folder.
 */
package com.norrenor.bladecodex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.norrenor.bladecodex.example.ExampleClient;
import com.norrenor.bladecodex.model.BladeGraph;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the jobs: blade inspection, the saved preferences and when and how the HUD draws. */
class ClientRulesTest {
    /**
     * Root for Game.start; the preferences file is written under config/ inside it.
     */
    @TempDir Path dir;

    private static List<ClientInventoryTracker.StatusLine> check(Minecraft mc, String link, BladeGraph.BladeCondition condition, ItemStack... held) {
        // Sets the first four f_35975_ slots from held and sets the rest to ItemStack.f_41583_, so
        // blades held in an earlier call of the same test are not seen again; for example, the
        // final check with nothing held reports no blade.
        for (int i = 0; i < 4; i++) mc.f_91074_.m_150109_().f_35975_.set(i, i < held.length ? held[i] : ItemStack.f_41583_);
        mc.f_91074_.m_150109_().f_35974_.set(3, ItemStack.f_41583_);
        // One requirement titled T with a count of 1, so each returned list starts with T's own
        // line and every expected text begins "T · ".
        var recipe = new BladeGraph.RecipePath("r", "o", List.of(new BladeGraph.Requirement("T", link, "", 1, condition)));
        return ClientInventoryTracker.stage(recipe, mc, false);
    }
    private static BladeGraph.BladeCondition when(int kills, int refines, int souls, Map<String, Integer> enchantments) {
        // No blade name and no sword types; only kills, refines, souls and enchantments vary
        // between checks.
        return new BladeGraph.BladeCondition(null, kills, refines, souls, Set.of(), enchantments);
    }
    private static ItemStack blade(Minecraft mc, String name, int kills, boolean broken) {
        // The stack comes from BladeIconResolver for the id; orElseThrow fails the test if that
        // stack has no BLADESTATE capability.
        ItemStack stack = new BladeIconResolver(mc).resolve(name);
        var state = stack.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElseThrow();
        state.setKillCount(kills); state.setBroken(broken);
        return stack;
    }

    @Test void inspectorReadsNamesTypesCountsAndEnchantments() throws Exception {
        Minecraft mc = Game.start(dir);
        var none = when(0, 0, 0, Map.of());
        ItemStack yamato = blade(mc, "slashblade:yamato", 0, false), ruby = blade(mc, "slashblade:ruby", 40, true);
        // A yamato held against a ruby link is reported as another kind of blade, with both flags
        // false.
        assertEquals(new ClientInventoryTracker.StatusLine("T · 다른 종류의 명검", false, false), check(mc, "slashblade:ruby", none, yamato).get(0));
        // Once the ruby is also held and nothing else is asked, the second flag turns true.
        assertEquals(new ClientInventoryTracker.StatusLine("T · 검 보유 확인", true, false), check(mc, "slashblade:ruby", none, yamato, ruby).get(0));
        // A ~state suffix checks that state on the held blade: the ruby was built broken, so
        // broken gives ✓ and sealed gives ×.
        assertEquals("T · broken ✓", check(mc, "slashblade:ruby~broken", none, ruby).get(0).text());
        assertEquals("T · sealed ×", check(mc, "slashblade:ruby~sealed", none, ruby).get(0).text());
        // All three counts are listed as held/required, even kills, where 40 already exceeds 10;
        // refines 0/2 and souls 0/5 keep the line unmet.
        assertEquals(new ClientInventoryTracker.StatusLine("T · 처치 40/10 · 정련 0/2 · Proud Soul 0/5", false, false),
                check(mc, "slashblade:ruby", when(10, 2, 5, Map.of()), ruby).get(0));
        // Only the unmet count appears: the ruby's 40 kills fall short of 50, with the yamato also
        // held.
        assertEquals("T · 처치 40/50", check(mc, "slashblade:ruby", when(50, 0, 0, Map.of()), yamato, ruby).get(0).text());
        // This enchantment stays on the ruby for the remaining checks in this test.
        ruby.enchant(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft:sharpness")), 2);
        assertEquals("T · minecraft:sharpness 2/3", check(mc, "slashblade:ruby", when(0, 0, 0, Map.of("minecraft:sharpness", 3)), ruby).get(0).text());
        // An enchantment id that the registry lacks sets the third flag instead of giving a level
        // count.
        assertEquals(new ClientInventoryTracker.StatusLine("T · 알 수 없는 인챈트: minecraft:nope", false, true),
                check(mc, "slashblade:ruby", when(0, 0, 0, Map.of("minecraft:nope", 1)), ruby).get(0));
        // A diamond has no blade state, so a kill requirement on it cannot be read and sets the
        // third flag.
        assertEquals(new ClientInventoryTracker.StatusLine("T · 검 상태 인식 불가", false, true),
                check(mc, "minecraft:diamond", when(1, 0, 0, Map.of()), ExampleClient.stack("minecraft:diamond", 1)).get(0));
        assertEquals("T · 검 미보유", check(mc, "slashblade:ruby", none).get(0).text());
    }

    @Test void preferencesRoundTripAndFallBackToDefaults() throws Exception {
        Minecraft mc = Game.start(dir);
        ClientProgressStore fresh = ClientProgressStore.load(mc);
        // Defaults of a fresh folder: start mode, scale 100, HUD off.
        assertEquals(List.of("start", 100, false), List.of(fresh.mode, fresh.hudScale, fresh.hudEnabled));
        fresh.mode = "target"; fresh.start = "a"; fresh.target = "b"; fresh.pinnedTarget = "c"; fresh.recipes.put("b", 2);
        fresh.checked.add("a"); fresh.favorites.add("c"); fresh.favoritesOnly = fresh.hudSettingsExpanded = fresh.hudEnabled = true;
        fresh.hudShowNext = fresh.hudDetailed = fresh.hudMissingOnly = true; fresh.hudCorner = 3; fresh.hudScale = 75;
        fresh.save(mc);
        // Comparing Gson output covers every serialized field at once, so a field that save drops
        // or load misreads fails here.
        assertEquals(new Gson().toJson(fresh), new Gson().toJson(ClientProgressStore.load(mc)));
        // load must then return a store equal to new ClientProgressStore() instead of throwing.
        Files.writeString(dir.resolve("config/bladecodex-progress.json"), "{not json");
        assertEquals(new Gson().toJson(new ClientProgressStore()), new Gson().toJson(ClientProgressStore.load(mc)));
    }

    /**
     * Starts a fresh game in dir and saves a yamato pin with the given mode, corner and scale
     * before any frame is drawn.
     */
    private static Minecraft pinned(Path dir, boolean detailed, int corner, int scale) throws Exception {
        Minecraft mc = Game.start(dir);
        ClientProgressStore prefs = ClientProgressStore.load(mc);
        prefs.pinnedTarget = "slashblade:yamato"; prefs.hudEnabled = true; prefs.hudDetailed = detailed; prefs.hudCorner = corner; prefs.hudScale = scale;
        prefs.save(mc);
        return mc;
    }
    /**
     * Null when the HUD drew no text; otherwise the first text, which the placement test reads as
     * the HUD's position.
     */
    private static GuiGraphics.Text heading(GuiGraphics g) { return g.texts.isEmpty() ? null : g.texts.get(0); }

    @Test void hudDrawsOnlyWhenItCanAndWithinItsBudget() throws Exception {
        Minecraft mc = pinned(dir, false, 0, 100);
        // Compact mode shows the done line and collapses what is left into one "… 외 1개 (K)" line.
        assertTrue(Game.hud().strings().containsAll(List.of("✓ Oak Log 2/2", "… 외 1개 (K)")));
        // With f_92062_ set, the next frame draws no HUD text.
        mc.f_91066_.f_92062_ = true;
        assertNull(heading(Game.hud()));
        mc.f_91066_.f_92062_ = false;
        // A 120 by 200 frame gets no HUD at all.
        GuiGraphics small = new GuiGraphics(120, 200);
        ExampleClient.post(ClientEvents.Ticks.class, new RenderGuiEvent.Post(small));
        assertNull(heading(small));
        mc = pinned(dir, true, 0, 100);
        // Detailed mode lists the unmet String 0/1 as well.
        assertTrue(Game.hud().strings().containsAll(List.of("✓ Oak Log 2/2", "□ String 0/1")));
        ClientProgressStore prefs = ClientProgressStore.load(mc);
        prefs.pinnedTarget = null; prefs.save(mc);
        // Without a pin, the third text is a progress line over manual checks, 0 of 4.
        assertEquals("진행: 0 / 4  (수동 체크)", Game.hud().texts.get(2).text());
        mc.f_91073_ = ExampleClient.world(ExampleClient.recipes());
        assertNull(heading(Game.hud()));
        // Both changes here are followed by invalidate before the next frame is asserted.
        prefs.pinnedTarget = "slashblade:ruby"; prefs.save(mc);
        ClientHudTracker.invalidate(null);
        assertEquals("목표: Ruby", Game.hud().texts.get(1).text());
        prefs.hudEnabled = false; prefs.save(mc);
        ClientHudTracker.invalidate(null);
        assertNull(heading(Game.hud()));
    }

    @Test void hudSitsAtItsCornerAndScale() throws Exception {
        // Corner 1 puts the heading at (11, 10); at scale 125 the stub's rounding gives 11 × 1.25
        // = 13.75 → 14 and 10 × 1.25 = 12.5 → 13.
        assertEquals(List.of(11, 10), xy(pinned(dir, false, 1, 100)));
        assertEquals(List.of(14, 13), xy(pinned(dir, false, 1, 125)));
        List<Integer> bottomRight = xy(pinned(dir, false, 2, 100));
        // Corner 2 sits near the far side of the ExampleClient frame, past x 400 and y 200.
        assertTrue(bottomRight.get(0) > 400 && bottomRight.get(1) > 200, bottomRight.toString());
    }
    /**
     * The position of the heading in a HUD frame drawn for the game that pinned has just started.
     */
    private static List<Integer> xy(Minecraft mc) { GuiGraphics.Text t = heading(Game.hud()); return List.of(t.x(), t.y()); }
}
