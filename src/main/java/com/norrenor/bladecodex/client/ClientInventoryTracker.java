/*
 * Checks one recipe path against what the player holds. Each requirement that links a blade goes
 * to BladeRequirementInspector with the held stacks; the path's materials go to MaterialTracker
 * with per-item totals built by counts. rows puts blade rows first and material rows after, and
 * stage and drawRecipeStatus both build on it: stage returns only the status lines,
 * drawRecipeStatus draws each row with an icon, mark and color, wrapped to the width. The stack
 * list is rebuilt from the player on every call.
 */
package com.norrenor.bladecodex.client;

import com.norrenor.bladecodex.model.BladeGraph;
import com.norrenor.bladecodex.model.MaterialTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Checks one recipe stage against the player's inventory: held blades and counted materials. */
final class ClientInventoryTracker {
    private static final int TEXT = 0xFFF0F3F7;
    private static final int MUTED = 0xFFB1BECF;
    private static final int GOLD = 0xFFF4CC79;
    private static final int GOOD = 0xFF8CE2AE;

    private ClientInventoryTracker() {}

    /**
     * uncertain lines are drawn with "? " in the muted color whatever satisfied says.
     */
    record StatusLine(String text, boolean satisfied, boolean uncertain) {}

    /** A status line with the blade it checks and the check's detail, both null for a material. */
    private record Row(String blade, String detail, StatusLine line) {}

    /**
     * With no player there is nothing to check and every material reads 0; otherwise the three
     * inventory lists are joined in this order into a new list.
     */
    static List<ItemStack> stacks(Minecraft mc) {
        if (mc.f_91074_ == null) return List.of();
        Inventory inventory = mc.f_91074_.m_150109_();
        List<ItemStack> out = new ArrayList<>(inventory.f_35974_);
        out.addAll(inventory.f_35975_);
        out.addAll(inventory.f_35976_);
        return out;
    }

    /**
     * Totals are summed per item id across slots, so two slots of 32 string give
     * "minecraft:string"=64; empty stacks and items with no registry key are skipped.
     */
    static Map<String, Integer> counts(List<ItemStack> stacks) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null) out.merge(id.toString(), stack.m_41613_(), Integer::sum);
        }
        return out;
    }

    static List<StatusLine> stage(BladeGraph.RecipePath recipe, Minecraft mc, boolean missingOnly) {
        return rows(recipe, stacks(mc), missingOnly).stream().map(Row::line).toList();
    }

    private static List<Row> rows(BladeGraph.RecipePath recipe, List<ItemStack> stacks, boolean missingOnly) {
        List<Row> out = new ArrayList<>();
        if (recipe == null) return out;
        for (BladeGraph.Requirement req : recipe.requirements()) {
            // Requirements without a linked blade are left to MaterialTracker below.
            if (req.linkedBlade() == null) continue;
            BladeRequirementInspector.Status status = BladeRequirementInspector.inspect(req, stacks);
            // The text joins the requirement title and the inspector's detail, e.g. "Ruby~broken ·
            // 처치 40/100 · broken ×"; ready becomes satisfied and a check that is not certain
            // becomes uncertain.
            out.add(new Row(req.linkedBlade(), status.detail(), new StatusLine(req.title() + " · " + status.detail(), status.ready(), !status.certain())));
        }
        for (MaterialTracker.Entry entry : MaterialTracker.track(recipe, counts(stacks)))
            out.add(new Row(null, null, new StatusLine(entry.label() + " " + entry.available() + "/" + entry.required(),
                    entry.missing() == 0 && !entry.uncertain(), entry.uncertain())));
        // In missing-only mode only unsatisfied rows stay.
        if (missingOnly) out.removeIf(row -> row.line().satisfied());
        return out;
    }

    /** Draws the stage's status lines under a heading; returns the y below the last line. */
    static int drawRecipeStatus(GuiGraphics g, Font font, BladeGraph graph, BladeGraph.RecipePath recipe, int x, int y, int w,
                                boolean missingOnly, BladeIconResolver icons, Minecraft mc) {
        // A null recipe draws nothing, not even the heading, and leaves y unchanged.
        if (recipe == null) return y;
        g.m_280056_(font, "인벤토리 확인", x, y, GOLD, false);
        y += 14;
        List<Row> rows = rows(recipe, stacks(mc), missingOnly);
        if (rows.isEmpty()) {
            g.m_280056_(font, missingOnly ? "부족한 항목 없음" : "확인할 항목 없음", x + 2, y, MUTED, false);
            return y + 15;
        }
        for (Row row : rows) {
            StatusLine line = row.line();
            int indent = 2;
            if (row.blade() != null) {
                // A blade with no icon gets a "?" in the icon's place.
                ItemStack icon = icons.resolve(row.blade());
                if (icon.m_41619_()) g.m_280056_(font, "?", x + 3, y, MUTED, false);
                else {
                    g.m_280168_().m_85836_();
                    // The try/finally keeps m_85836_ and m_85849_ paired, so later drawing is not
                    // left with this icon's translation and scale even if drawing the icon throws.
                    try { g.m_280168_().m_252880_(x + 1, y - 1, 0); g.m_280168_().m_85841_(0.625f, 0.625f, 1); g.m_280480_(icon, 0, 0); }
                    finally { g.m_280168_().m_85849_(); }
                }
                indent = 14;
            }
            String text = line.text();
            // When the graph knows the blade, its title replaces the requirement title; the
            // inspector's detail stays.
            if (row.blade() != null && graph.get(row.blade()) != null) text = graph.get(row.blade()).title() + " · " + row.detail();
            // uncertain takes precedence over satisfied for both the mark and the color.
            String mark = line.uncertain() ? "? " : line.satisfied() ? "✓ " : "□ ";
            int color = line.uncertain() ? MUTED : line.satisfied() ? GOOD : TEXT;
            // Wraps to the width left after the indent but never below 25: with w = 100 a blade
            // row wraps at 86 and a material row at 98; each wrapped line takes 11 pixels.
            for (FormattedCharSequence part : font.m_92923_(Component.m_237113_(mark + text), Math.max(25, w - indent))) {
                g.m_280649_(font, part, x + indent, y, color, false);
                y += 11;
            }
            y += 2;
        }
        return y + 4;
    }
}
