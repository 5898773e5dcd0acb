/*
 * Drives the client through the static helpers imported from Game (start, open, click, key, goal,
 * render, hud, at and the last rendered frame) and checks what was drawn, by text, position, fill,
 * icon or tooltip, and what ClientProgressStore saved. Each test passes its own fresh @TempDir to
 * start, so a test reads only progress it saved itself; preferencesSurviveARestart calls start
 * twice on the same directory to read its choices back. Positions such as (215, 114) are where the
 * screen draws the current blade.
 */
package com.norrenor.bladecodex.client;

import static com.norrenor.bladecodex.client.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrenor.bladecodex.example.ExampleClient;
import com.norrenor.bladecodex.model.BladeGraph;
import com.norrenor.bladecodex.model.GraphScanner;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.capability.BladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** One test per job of ../shared/jobs.md, through ClientEvents, the codex screen and the HUD. */
class ClientJobsTest {
    /**
     * JUnit gives each test its own empty directory in this field.
     */
    @TempDir Path dir;

    @Test void loadRegistersTheOpenKey() throws Exception {
        Minecraft mc = start(dir);
        KeyMapping key = mc.f_91066_.keyMappings.get(0);
        assertEquals(List.of("key.bladecodex.open", "key.categories.bladecodex", GLFW.GLFW_KEY_K),
                List.of(key.getName(), key.getCategory(), key.getKeyCode()));
    }

    /**
     * No world means no codex, an open screen is left as it is, and a K press followed by a
     * START-phase tick opens nothing; only open's END tick shows the codex.
     */
    @Test void kOpensTheCodexOnlyInAWorldWithNoScreen() throws Exception {
        Minecraft mc = start(dir);
        var world = mc.f_91073_;
        mc.f_91073_ = null;
        assertNull(open(mc));
        mc.f_91073_ = world;
        Screen other = new Screen(Component.m_237113_("other")) {};
        mc.f_91080_ = other;
        assertSame(other, open(mc));
        mc.f_91080_ = null;
        KeyMapping.click(GLFW.GLFW_KEY_K);
        ExampleClient.post(ClientEvents.Ticks.class, new net.minecraftforge.event.TickEvent.ClientTickEvent(
                net.minecraftforge.event.TickEvent.Phase.START));
        assertNull(mc.f_91080_);
        assertInstanceOf(BladeCodexScreen.class, open(mc));
    }

    /**
     * Backspace goes back a blade in the view, but after clicking the search box at (15, 89) it
     * edits the search instead: "yam" becomes "ya" while the current blade stays Slashblade Wood,
     * and the filtered list still holds only Yamato.
     */
    @Test void startModeFollowsTheBladesAndGoesBack() throws Exception {
        Screen s = open(start(dir));
        assertEquals("Slashblade Wood", at(215, 114));
        assertTrue(frame.strings().contains("직접 연결"));
        List<String> shown = click(s, "Ruby", 170);
        assertEquals("Ruby", at(215, 114));
        assertTrue(shown.containsAll(List.of("Yamato", "파손·봉인 등 상태 필요")));
        click(s, "이전");
        assertEquals("Slashblade Wood", at(215, 114));
        click(s, "Ruby", 170);
        key(s, GLFW.GLFW_KEY_BACKSPACE);
        assertEquals("Slashblade Wood", at(215, 114));
        s.m_6375_(15, 89, 0);
        for (char c : "yam".toCharArray()) s.m_5534_(c, 0);
        key(s, GLFW.GLFW_KEY_BACKSPACE);
        assertEquals("ya", at(14, 88));
        assertEquals("Slashblade Wood", at(215, 114));
        assertEquals(List.of("Yamato"), listTitles());
        click(s, "Yamato");
        assertEquals("Yamato", at(215, 114));
        s.m_6375_(15, 89, 0);
        key(s, GLFW.GLFW_KEY_BACKSPACE); key(s, GLFW.GLFW_KEY_BACKSPACE);
        click(s, "전체");
        assertTrue(listTitles().containsAll(List.of("Sange", "Ruby (broken)", "Fox White")));
        click(s, "즐겨");
        // No favorite has been added yet, so the favorites filter shows an empty list.
        assertEquals(List.of(), listTitles());
    }

    private static List<String> listTitles() {
        List<String> out = new ArrayList<>();
        // List entries are drawn at x 34, one every 31 pixels from y 113: 113, 144, 175 and so on.
        for (GuiGraphics.Text t : frame.texts) if (t.x() == 34 && (t.y() - 113) % 31 == 0) out.add(t.text());
        return out;
    }

    @Test void targetModeListsCheckpointsInPrerequisiteOrder() throws Exception {
        Minecraft mc = start(dir);
        Screen s = open(mc);
        goal(s, "Yamato");
        // Checkpoint cards are drawn at x 220, one every 60 pixels from y 201; the order puts the
        // broken ruby between the ruby and the Yamato, whose request asks for BROKEN.
        List<String> cards = frame.texts.stream().filter(t -> t.x() == 220 && (t.y() - 201) % 60 == 0).map(GuiGraphics.Text::text).toList();
        assertEquals(List.of("Slashblade Wood", "Ruby", "Ruby (broken)", "Yamato"), cards);
        assertEquals("slashblade:yamato", ClientProgressStore.load(mc).pinnedTarget);
        List<String> shown = click(s, "·", 170);
        assertTrue(shown.contains("체크포인트 1 / 4 (직접 표시)"));
        // With 1 of 4 checkpoints marked the bar fill spans 223 / 4 pixels, 55 by integer
        // division, from x 177.
        assertTrue(frame.fills.stream().anyMatch(f -> f.x1() == 177 && f.x2() == 177 + 223 / 4 && f.color() == -7544146));
        assertEquals(List.of("slashblade:slashblade_wood"), List.copyOf(ClientProgressStore.load(mc).checked));
        // Clicking the mark again unmarks the checkpoint, so the count drops back to 0 / 4.
        assertTrue(click(s, "✓", 170).contains("체크포인트 0 / 4 (직접 표시)"));
        click(s, "Ruby", 220);
        assertEquals("Ruby", at(453, 109));
    }

    @Test void recipeTabCyclesRecipesNavigatesAndEnlarges() throws Exception {
        List<Recipe<?>> recipes = new ArrayList<>(ExampleClient.recipes());
        // A second, one-bamboo recipe for the wood blade gives it two paths to cycle between.
        recipes.add(new ShapelessRecipe(new ResourceLocation("slashblade:wood_blade_b"), ExampleClient.SHAPELESS,
                ExampleClient.stack("slashblade:slashblade_wood", 1), ExampleClient.ingredients("{\"item\":\"minecraft:bamboo\"}")));
        Minecraft mc = start(dir, recipes);
        Screen s = open(mc);
        // The player holds 2 oak logs and no string, hence 2/2 and 0/1 for the first path.
        assertTrue(frame.strings().containsAll(List.of("제작대 3×3", "인벤토리 확인", "✓ Oak Log 2/2", "□ String 0/1")));
        assertTrue(click(s, "경로 1 / 2 ▶").containsAll(List.of("경로 2 / 2 ▶", "무형 제작 (위치 무관)", "□ Bamboo 0/1")));
        assertEquals(1, ClientProgressStore.load(mc).recipes.get("slashblade:slashblade_wood"));
        click(s, "목표 검까지");
        // The materials tab follows the saved choice of path 2, so it lists bamboo instead of
        // logs.
        assertTrue(click(s, "필요 재료").contains("• Bamboo ×1"));
        click(s, "시작 검에서");
        click(s, "Ruby", 170);
        GuiGraphics.Icon slot = frame.icons.stream().filter(i -> i.x() > 420 && i.y() > 120
                && i.stack().m_41720_() == ExampleClient.item("slashblade:slashblade_wood")).findFirst().orElseThrow();
        // Drawing with the pointer on the slot yields its tooltip; clicking the same spot then
        // moves the view to that blade.
        s.m_88315_(frame = new GuiGraphics(640, 360), slot.x() + 2, slot.y() + 2, 0);
        assertEquals(List.of("Slashblade Wood"), frame.tooltips);
        s.m_6375_(slot.x() + 2, slot.y() + 2, 0);
        render(s);
        assertEquals("Slashblade Wood", at(453, 90));
        assertTrue(click(s, "크게").contains("제작법 크게 보기"));
        // Escape closes only the enlarged recipe; the screen stays open.
        assertFalse(key(s, GLFW.GLFW_KEY_ESCAPE).contains("제작법 크게 보기"));
        click(s, "크게");
        // The y > 30 filter skips any "닫기" drawn at y 30 or above and picks the enlarged view's
        // close button.
        GuiGraphics.Text close = frame.texts.stream().filter(t -> t.text().equals("닫기") && t.y() > 30).findFirst().orElseThrow();
        s.m_6375_(close.x() + 1, close.y() + 1, 0);
        assertFalse(render(s).contains("제작법 크게 보기"));
        assertSame(s, mc.f_91080_);
        List<String> drops = click(s, "Fox White");
        assertTrue(drops.containsAll(List.of("획득 / 드롭", "minecraft:enderman")));
    }

    @Test void materialsTabSumsThePlanAgainstTheInventory() throws Exception {
        Screen s = open(start(dir));
        goal(s, "Yamato");
        click(s, "·", 170);
        List<String> shown = click(s, "필요 재료");
        // With the wood blade checked, the remaining plan needs 4 diamonds for the ruby while 3
        // are held, so 1 is short; oak logs, used only by the checked wood stage, are left out.
        assertTrue(shown.containsAll(List.of("• Diamond 3/4 · 부족 1", "• Proudsoul 0/2 · 부족 2", "특수 조건 / 주의")));
        assertFalse(shown.contains("• Oak Log ×2"));
        // Switching to the whole path brings the wood stage back: 2 oak logs needed and 2 held.
        assertTrue(click(s, "남은 경로 기준").containsAll(List.of("전체 경로 기준", "• Oak Log ×2", "• Oak Log 2/2 · 부족 0")));
        shown = click(s, "Fox White");
        assertTrue(shown.containsAll(List.of("제작 외 획득 / 경로 미확인", "• Fox White (×1)")));
        assertTrue(shown.contains("  minecraft:enderman — 기본 드롭"));
    }

    @Test void hudOptionsChangeTheSavedSettings() throws Exception {
        Minecraft mc = start(dir);
        Screen s = open(mc);
        click(s, "HUD 옵션");
        // Each button label shows the current setting and one click changes it, e.g. "HUD 켬" turns
        // the HUD off, "오른쪽 위" moves it to corner 1 and "크기 100%" raises the scale to 125.
        for (String b : List.of("HUD에 고정", "HUD 켬", "다음 단계 끔", "간략 표시", "오른쪽 위", "크기 100%", "☆ 즐겨 추가", "부족만 끔")) click(s, b);
        ClientProgressStore saved = ClientProgressStore.load(mc);
        assertEquals(List.of("slashblade:slashblade_wood", false, true, true, 1, 125, true, true),
                List.of(saved.pinnedTarget, saved.hudEnabled, saved.hudShowNext, saved.hudDetailed, saved.hudCorner, saved.hudScale,
                        saved.favorites.contains("slashblade:slashblade_wood"), saved.hudMissingOnly));
        click(s, "고정 해제");
        assertNull(ClientProgressStore.load(mc).pinnedTarget);
        assertFalse(click(s, "SlashBlade Road Map  ·  검 성장 내비게이션").contains("HUD 표시 설정"));
        click(s, "HUD 옵션");
        assertFalse(key(s, GLFW.GLFW_KEY_ESCAPE).contains("HUD 표시 설정"));
        assertSame(s, mc.f_91080_);
        click(s, "즐겨");
        // The favorite added above appears with a star in the favorites list.
        assertEquals(List.of("★ Slashblade Wood"), listTitles());
    }

    @Test void preferencesSurviveARestart() throws Exception {
        Minecraft mc = start(dir);
        Screen s = open(mc);
        goal(s, "Ruby");
        key(s, GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.f_91080_);
        mc = start(dir);
        open(mc);
        // The goal chosen before Escape is still the current blade, marked as the final goal,
        // after a new start on the same directory.
        assertEquals(List.of("Ruby", "최종 목표"), List.of(at(215, 114), at(215, 129)));
    }

    @Test void hudShowsProgressTowardThePinnedBlade() throws Exception {
        Minecraft mc = start(dir);
        Screen s = open(mc);
        goal(s, "Yamato");
        key(s, GLFW.GLFW_KEY_ESCAPE);
        // Yamato's plan has 4 checkpoints with none marked; the wood stage's first material line
        // is shown and one more is summed up as "… 외 1개".
        assertEquals(List.of("⚔ Road Map", "목표: Yamato", "진행: 0 / 4  (수동 체크)", "현재: Slashblade Wood",
                "✓ Oak Log 2/2", "… 외 1개 (K)", "K: 제작법 / 체크"), hud().strings());
    }

    @Test void iconsResolveNamedBladesItemsAndStates() throws Exception {
        Minecraft mc = start(dir);
        BladeIconResolver icons = new BladeIconResolver(mc);
        // The ~broken_sealed suffix produces a ruby stack whose state is both broken and sealed;
        // without the suffix it is not broken.
        BladeState ruby = state(icons.resolve("slashblade:ruby~broken_sealed"));
        assertEquals(List.of("item.slashblade.ruby", true, true, 49),
                List.of(ruby.getTranslationKey(), ruby.isBroken(), ruby.isSealed(), ruby.getDamage()));
        assertFalse(state(icons.resolve("slashblade:ruby")).isBroken());
        assertSame(ExampleClient.item("minecraft:diamond"), icons.resolve("minecraft:diamond").m_41720_());
        // A suffix on a plain item, or an id with no item such as fox_white, resolves to an empty
        // stack, which the codex draws as "?".
        assertTrue(icons.resolve("minecraft:diamond~broken").m_41619_());
        assertTrue(icons.resolve("slashblade:fox_white").m_41619_());
        Screen s = open(mc);
        click(s, "목표 검까지");
        assertEquals("?", at(15, 117));
    }

    private static BladeState state(ItemStack stack) { return stack.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElseThrow(); }

    @Test void heldBladesAndMaterialsAreInspected() throws Exception {
        Minecraft mc = start(dir);
        BladeGraph graph = GraphScanner.scan(mc);
        BladeGraph.RecipePath yamato = graph.recipes("slashblade:yamato").get(0);
        // The held ruby has 40 of 100 kills and is not broken, so its line is unmet, and no
        // proudsoul is held.
        assertEquals(List.of(new ClientInventoryTracker.StatusLine("Ruby~broken · 처치 40/100 · broken ×", false, false),
                new ClientInventoryTracker.StatusLine("Proudsoul 0/2", false, false)), ClientInventoryTracker.stage(yamato, mc, false));
        BladeState held = state(mc.f_91074_.m_150109_().f_35974_.get(3));
        held.setKillCount(100); held.setBroken(true);
        // With 100 kills and broken the blade line is met, so missing-only leaves just the
        // proudsoul line.
        assertEquals(List.of(new ClientInventoryTracker.StatusLine("Proudsoul 0/2", false, false)), ClientInventoryTracker.stage(yamato, mc, true));
        assertEquals(List.of(), ClientInventoryTracker.stage(null, mc, false));
    }

    @Test void theWheelScrollsTheColumnUnderThePointer() throws Exception {
        Screen s = open(start(dir));
        goal(s, "Yamato");
        // Scrolling at (300, 200) moves the middle column up, bringing Yamato to y 80, while the
        // list column at x 34 keeps its first entry.
        s.m_6050_(300, 200, -1);
        render(s);
        assertEquals("Yamato", at(215, 80));
        assertEquals("Fox White", at(34, 113));
        click(s, "크게");
        // The same scroll works with the enlarged recipe open.
        s.m_6050_(300, 200, -1);
        render(s);
        assertEquals("Yamato", at(215, 80));
    }
}
