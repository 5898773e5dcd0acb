/*
 * Keeps the pinned-target HUD state for the current client level in static fields and draws it
 * each frame. tick clears everything when the level object changes. When marked dirty, it reloads
 * preferences and rebuilds the progress snapshot; otherwise it refreshes the per-stage inventory
 * lines every tenth tick. render only reads that state. invalidate lets other code mark the state
 * dirty and hand over a freshly built graph, so the scanner need not run again. Panel width comes
 * from HudPanelWidth over the shortened text, and position from the configured corner.
 */
package com.norrenor.bladecodex.client;

import com.norrenor.bladecodex.model.BladeGraph;
import com.norrenor.bladecodex.model.GraphScanner;
import com.norrenor.bladecodex.model.HudProgress;
import com.norrenor.bladecodex.model.TargetPlanner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.RenderGuiEvent;

/** Client-session overlay showing progress toward the pinned target blade. */
final class ClientHudTracker {
    /**
     * Colors are ARGB; BG has alpha 0xDE, so the panel background is slightly translucent.
     */
    private static final int BG = 0xDE111924;
    private static final int EDGE = 0xFF475467;
    private static final int TEXT = 0xFFF0F3F7;
    private static final int MUTED = 0xFFB1BECF;
    private static final int GOLD = 0xFFF4CC79;
    private static final int GOOD = 0xFF8CE2AE;
    /**
     * Panel width bounds in virtual units; text is shortened to MAX_WIDTH minus both paddings,
     * which is 142.
     */
    private static final int MIN_WIDTH = 104;
    private static final int MAX_WIDTH = 154;
    private static final int HORIZONTAL_PADDING = 6;
    private static final String HUD_HEADING = "⚔ Road Map";

    /**
     * Level the cached state belongs to, compared by identity in tick.
     */
    private static ClientLevel world;
    private static ClientProgressStore prefs;
    /**
     * Reused across refreshes and cleared only on a level change; rebuilt with GraphScanner.scan
     * when null.
     */
    private static BladeGraph cachedGraph;
    private static HudProgress.Snapshot snapshot;
    /**
     * Starts true so the first tick in a level loads preferences and the snapshot.
     */
    private static boolean dirty = true;
    private static long tickCounter;
    /**
     * Status lines for the current and next stage; they are replaced wholesale, never edited, and
     * reset to empty on every reload.
     */
    private static List<ClientInventoryTracker.StatusLine> currentInventory = List.of();
    private static List<ClientInventoryTracker.StatusLine> nextInventory = List.of();

    private ClientHudTracker() {}

    /**
     * A graph is adopted only while a level is tracked. dirty is set either way, so the next tick
     * reloads preferences and the snapshot.
     */
    static void invalidate(BladeGraph currentGraph) {
        if (world != null && currentGraph != null) cachedGraph = currentGraph;
        dirty = true;
    }

    static void tick(Minecraft mc) {
        // Joining another level or leaving one drops all cached state, including the graph, and
        // forces a reload.
        if (mc.f_91073_ != world) {
            world = mc.f_91073_; prefs = null; snapshot = null; cachedGraph = null;
            currentInventory = List.of(); nextInventory = List.of(); dirty = true;
        }
        if (world == null) return;
        // A dirty tick does a full reload. Other ticks count up and refresh the inventory lines on
        // every tenth, but only while a snapshot exists.
        if (dirty) {
            // dirty is cleared before reloading, so a refresh that fails is not retried every
            // tick; the snapshot stays null until the next invalidate or level change.
            dirty = false; prefs = ClientProgressStore.load(mc); snapshot = null;
            currentInventory = List.of(); nextInventory = List.of();
            // A snapshot is built only when the HUD is enabled and a non-blank target is pinned;
            // otherwise snapshot stays null and render draws nothing.
            if (prefs.hudEnabled && prefs.pinnedTarget != null && !prefs.pinnedTarget.isBlank()) {
                try { if (cachedGraph == null) cachedGraph = GraphScanner.scan(mc);
                    snapshot = HudProgress.build(cachedGraph, prefs.pinnedTarget, prefs.recipes, prefs.checked); }
                catch (RuntimeException exception) {
                    System.err.println("[BladeCodex] Could not refresh pinned HUD target: " + exception.getMessage()); }
            }
            updateInventory(mc);
        } else if (++tickCounter % 10L == 0L && snapshot != null) updateInventory(mc);
    }

    /**
     * Rebuilds the plan for the pinned target with TargetPlanner and turns the chosen recipes of
     * the current and next steps into status lines. Both lists are emptied first, so no stale
     * lines remain when there is no snapshot.
     */
    private static void updateInventory(Minecraft mc) {
        currentInventory = List.of(); nextInventory = List.of();
        if (snapshot == null || cachedGraph == null || prefs == null) return;
        TargetPlanner.Plan plan = TargetPlanner.make(cachedGraph, prefs.pinnedTarget, prefs.recipes);
        if (snapshot.current() != null) currentInventory = ClientInventoryTracker.stage(
            plan.chosenRecipes().get(snapshot.current().bladeId()), mc, prefs.hudMissingOnly);
        if (snapshot.next() != null) nextInventory = ClientInventoryTracker.stage(
            plan.chosenRecipes().get(snapshot.next().bladeId()), mc, prefs.hudMissingOnly);
    }

    /**
     * Draws nothing when there is no player or level, f_91080_ is set, f_92062_ is set, the HUD is
     * disabled, or no snapshot exists.
     */
    static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null
                || mc.f_91066_.f_92062_ || prefs == null || !prefs.hudEnabled || snapshot == null) return;

        GuiGraphics gui = event.getGuiGraphics(); Font font = mc.f_91062_;
        // hudScale is a percentage, and layout uses the GUI size divided by the scale; for
        // example, a 427-wide GUI at 150 gives 284 virtual units.
        float scale = prefs.hudScale / 100.0f;
        int virtualWidth = (int) (gui.m_280182_() / scale), virtualHeight = (int) (gui.m_280206_() / scale);
        // Screens smaller than 124 by 125 virtual units get no panel.
        if (virtualWidth < MIN_WIDTH + 20 || virtualHeight < 125) return;

        List<Row> lines = rows(snapshot, prefs.hudDetailed, prefs.hudShowNext, virtualHeight, font);
        // Keep the HUD as narrow as the shown title/lines allow, but cap it so
        // an unusually long blade/status line cannot cover the screen.
        String target = "목표: " + snapshot.targetName();
        int maxText = MAX_WIDTH - HORIZONTAL_PADDING * 2;
        // Mirror the shortening done by the renderer below so the panel is sized
        // to the text that will actually be drawn.
        String renderedTarget = shorten(font, target, maxText);
        int[] widths = lines.stream().filter(row -> !"@divider".equals(row.text()))
                .mapToInt(row -> font.m_92895_(shorten(font, row.text(), maxText)))
                .toArray();
        int panelWidth = HudPanelWidth.calculate(font.m_92895_(HUD_HEADING), font.m_92895_(renderedTarget),
                widths, MIN_WIDTH, MAX_WIDTH, HORIZONTAL_PADDING);
        // The heading and target take 32 units, plus 11 per row; for example, 5 rows give a height
        // of 87.
        int panelHeight = 32 + lines.size() * 11; int margin = 5;
        // Corners 0 and 2 place the panel on the right, and 2 and 3 at the bottom. A bottom panel
        // sits 56 units above the lower edge, but never above the top margin.
        int x = prefs.hudCorner == 0 || prefs.hudCorner == 2 ? virtualWidth - panelWidth - margin : margin;
        int y = prefs.hudCorner == 2 || prefs.hudCorner == 3
            ? Math.max(margin, virtualHeight - panelHeight - 56) : margin;

        // The call in finally pairs with this one and runs even when drawing throws, so the
        // scaling applied next stays confined to this panel.
        gui.m_280168_().m_85836_();
        try {
            gui.m_280168_().m_85841_(scale, scale, 1f);
            gui.m_280509_(x, y, x + panelWidth, y + panelHeight, BG);
            gui.m_280509_(x, y, x + panelWidth, y + 1, GOLD);
            gui.m_280509_(x, y, x + 1, y + panelHeight, EDGE);
            gui.m_280509_(x + panelWidth - 1, y, x + panelWidth, y + panelHeight, EDGE);
            gui.m_280509_(x, y + panelHeight - 1, x + panelWidth, y + panelHeight, EDGE);
            gui.m_280056_(font, HUD_HEADING, x + HORIZONTAL_PADDING, y + 5, GOLD, false);
            gui.m_280056_(font, renderedTarget, x + HORIZONTAL_PADDING, y + 16, TEXT, false);
            int rowY = y + 29;
            // A divider row draws a one-unit line inside its 11-unit slot instead of text; every
            // row advances rowY by 11.
            for (Row row : lines) { if ("@divider".equals(row.text())) {
                gui.m_280509_(x + HORIZONTAL_PADDING, rowY + 4, x + panelWidth - HORIZONTAL_PADDING, rowY + 5, EDGE);
            } else gui.m_280056_(font, shorten(font, row.text(), panelWidth - HORIZONTAL_PADDING * 2), x + HORIZONTAL_PADDING,
                rowY, row.color(), false); rowY += 11; }
        } finally { gui.m_280168_().m_85849_(); }
    }

    private record Row(String text, int color) {}

    /**
     * Builds the rows below the target line: a progress summary, then either a completion message,
     * a load-failure note, or the current stage and optionally the next one, followed by a key
     * hint.
     */
    private static List<Row> rows(HudProgress.Snapshot progress, boolean detailed, boolean showNext,
                                  int availableHeight, Font font) {
        List<Row> result = new ArrayList<>();
        result.add(new Row("진행: " + progress.complete() + " / " + progress.total() + "  (수동 체크)", MUTED));
        if (progress.finished()) {
            result.add(new Row("✓ 목표 체크포인트 완료!", GOOD));
            result.add(new Row("K: 다음 검 선택", MUTED));
            return result;
        }
        if (progress.current() == null) {
            result.add(new Row("체크포인트를 불러올 수 없습니다.", MUTED)); return result;
        }

        boolean nextVisible = showNext && progress.next() != null;
        // Detailed mode lists up to 5 current-stage lines, or 3 when the next stage is shown, and
        // that stage gets 2; compact mode shows 1 line for each.
        int currentBudget = detailed ? (nextVisible ? 3 : 5) : 1;
        int nextBudget = detailed ? 2 : 1;
        appendStage(result, progress.current(), "현재", GOLD, currentBudget, currentInventory);
        if (nextVisible) {
            result.add(new Row("@divider", EDGE));
            appendStage(result, progress.next(), "다음", GOOD, nextBudget, nextInventory);
        }
        result.add(new Row("K: 제작법 / 체크", MUTED));
        return result;
    }

    /**
     * Prefers live inventory lines, prefixed "?" when uncertain, "✓" when satisfied and "□"
     * otherwise, capped at limit. For example, 7 lines with limit 3 give 3 rows plus "… 외 4개 (K)".
     * Without lines it falls back to the acquisition text, then to a hint.
     */
    private static void appendStage(List<Row> result, HudProgress.Step stage, String label, int color,
        int limit, List<ClientInventoryTracker.StatusLine> progress) {
        result.add(new Row(label + ": " + stage.title(), color));
        if (!progress.isEmpty()) {
            int shown = 0;
            for (ClientInventoryTracker.StatusLine line : progress) { if (shown >= limit) break;
                result.add(new Row((line.uncertain() ? "? " : line.satisfied() ? "✓ " : "□ ") + line.text(),
                    line.uncertain() ? MUTED : line.satisfied() ? GOOD : TEXT)); shown++; }
            if (shown < progress.size()) result.add(new Row("… 외 " + (progress.size() - shown) + "개 (K)", MUTED));
            return;
        }
        if (!stage.acquisition().isBlank()) result.add(new Row(stage.acquisition(), MUTED));
        else if (!stage.requirements().isEmpty()) result.add(new Row("자세한 조건은 K키 도감에서 확인", MUTED));
        else result.add(new Row("일반 재료 없음 / 경로 확인 필요", MUTED));
    }

    /**
     * Removes characters from the end until the text plus an ellipsis fits maxWidth; if even the
     * ellipsis alone is too wide, only the ellipsis is returned.
     */
    private static String shorten(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) return text;
        StringBuilder clipped = new StringBuilder(text);
        while (clipped.length() > 0 && font.m_92895_(clipped.toString() + "…") > maxWidth)
            clipped.deleteCharAt(clipped.length() - 1);
        return clipped + "…";
    }
}
