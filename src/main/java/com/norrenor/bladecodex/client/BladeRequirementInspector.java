/*
 * Decides whether any stack in a list satisfies a recipe requirement that refers to a blade, and
 * produces a status with a Korean detail text. inspect first works out three things from the
 * requirement's linked blade and condition: the expected blade name, the required sword types, and
 * the item id to match. It then tests each matching stack. inspectState reads the blade-state
 * capability and SwordType set by reflection on SlashBlade classes and compares kill, refine,
 * ProudSoul and enchantment values with the condition. The first ready stack wins; otherwise the
 * most informative status seen is returned.
 */
package com.norrenor.bladecodex.client;

import com.norrenor.bladecodex.model.BladeGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Evaluates automatically measurable blade conditions against a list of item stacks.
 *
 * <p>Checks the blade name, SwordType, kill count, refine count, ProudSoul count and enchantment levels.
 */
final class BladeRequirementInspector {
    private BladeRequirementInspector() {}

    /**
     * present means a matching blade was found, and ready means every checked condition holds.
     * certain is false when the outcome was left open: a non-blade requirement, a missing
     * capability, an unknown enchantment, or a reflection failure.
     */
    record Status(boolean present, boolean ready, boolean certain, String detail) {}

    /**
     * A requirement without a linked blade is reported as not a blade material, with certain
     * false.
     */
    static Status inspect(BladeGraph.Requirement req, List<ItemStack> stacks) {
        String required = req.linkedBlade();
        if (required == null) return new Status(false, false, false, "검 재료 아님");
        BladeGraph.BladeCondition condition = req.condition();
        String named = condition.name();
        Set<String> types = condition.swordTypes();
        // A '~' suffix adds its underscore-separated words as required sword types, on a new set
        // so the condition's own set is left unchanged. It also supplies the blade name when the
        // condition has none; for example "a:b~broken" gives the name "a:b" and adds the type
        // "broken".
        int tilde = required.indexOf('~');
        if (tilde >= 0) {
            if (named == null) named = required.substring(0, tilde);
            types = new HashSet<>(types);
            for (String type : required.substring(tilde + 1).split("_")) types.add(type);
        }
        // An id that is neither the base slashblade item nor a registered item is treated as a
        // named blade, so it is identified by translation key rather than by item id.
        if (named == null && !required.equals("slashblade:slashblade")
                && !ForgeRegistries.ITEMS.containsKey(ResourceLocation.m_135820_(required))) named = required;
        // Named blades are expected on the slashblade:slashblade item; unnamed requirements match
        // the linked item id directly.
        String itemId = named == null ? required : "slashblade:slashblade";
        Status best = null;
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) continue;
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // A stack is skipped unless its key equals itemId, or, for a named requirement, equals
            // the linked id itself.
            if (key == null || (!key.toString().equals(itemId)
                    && (named == null || !key.toString().equals(required)))) continue;
            // With no name, type, count or enchantment condition, owning the item is enough, so
            // the first match returns ready without any reflection.
            if (named == null && types.isEmpty() && condition.kills() == 0 && condition.refines() == 0
                    && condition.proudSoul() == 0 && condition.enchantments().isEmpty()) return new Status(true, true, true,
                    "검 보유 확인");
            Status tested = inspectState(stack, named, types, condition);
            if (tested.ready()) return tested;
            // A present result replaces the kept one unless the kept one is already present and
            // certain. An absent result is kept only when nothing has been kept yet. For example,
            // an absent "different named blade" result is replaced by a later present but
            // uncertain one.
            if (tested.present() && (best == null || !best.present() || !best.certain())) best = tested;
            else if (best == null) best = tested;
        }
        // With no matching stack at all, the result is a certain "not owned" status.
        return best == null ? new Status(false, false, true, "검 미보유") : best;
    }

    private static Status inspectState(ItemStack stack, String named, Set<String> types,
                                       BladeGraph.BladeCondition req) {
        try {
            Class<?> bladeClass = Class.forName("mods.flammpfeil.slashblade.item.ItemSlashBlade");
            @SuppressWarnings("unchecked")
            Capability<Object> cap = (Capability<Object>) bladeClass.getField("BLADESTATE").get(null);
            Object state = stack.getCapability(cap).resolve().orElse(null);
            if (state == null) return new Status(false, false, false, "검 상태 인식 불가");
            // A named blade matches when getTranslationKey equals "item.<namespace>.<path>" with
            // slashes in the path turned into dots; for example "slashblade:foo/bar" needs
            // "item.slashblade.foo.bar".
            String name = String.valueOf(state.getClass().getMethod("getTranslationKey").invoke(state));
            if (named != null) { ResourceLocation id = ResourceLocation.m_135820_(named);
                if (id == null || !name.equals("item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.')))
                    return new Status(false, false, true, "다른 종류의 명검"); }
            List<String> progress = new ArrayList<>(); boolean ok = true;
            // Counts come from getters on the state object; a getter returning something other
            // than a Number counts as 0.
            int kills = readInt(state, "getKillCount"), refines = readInt(state, "getRefine"),
                    soul = readInt(state, "getProudSoulCount");
            // Each positive threshold adds a "have/need" progress entry and ANDs its check into
            // ok. A threshold of zero is neither checked nor shown.
            if (req.kills() > 0) { progress.add("처치 " + kills + "/" + req.kills()); ok &= kills >= req.kills(); }
            if (req.refines() > 0) { progress.add("정련 " + refines + "/" + req.refines()); ok &= refines >= req.refines(); }
            if (req.proudSoul() > 0) { progress.add("Proud Soul " + soul + "/" + req.proudSoul()); ok &= soul >= req.proudSoul(); }
            if (!types.isEmpty()) {
                Class<?> swordType = Class.forName("mods.flammpfeil.slashblade.item.SwordType");
                @SuppressWarnings("unchecked") Set<Object> swordTypes = (Set<Object>) swordType.getMethod("from", ItemStack.class).invoke(null, stack);
                // Types are compared case-insensitively with the toString of each value returned
                // by SwordType.from.
                for (String kind : types) { boolean exists = swordTypes.stream().anyMatch(t -> t.toString().equalsIgnoreCase(kind));
                    progress.add(kind + " " + (exists ? "✓" : "×")); ok &= exists; }
            }
            for (Map.Entry<String, Integer> entry : req.enchantments().entrySet()) {
                ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
                Enchantment ench = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
                // An enchantment id that fails to parse or is not registered ends the check with a
                // present but uncertain status, and the progress gathered so far is dropped.
                if (ench == null) return new Status(true, false, false, "알 수 없는 인챈트: " + entry.getKey());
                int level = stack.getEnchantmentLevel(ench);
                progress.add(entry.getKey() + " " + level + "/" + entry.getValue());
                ok &= level >= entry.getValue();
            }
            // Progress entries are joined with " · ". When nothing was measured, the detail just
            // confirms the blade is held.
            return new Status(true, ok, true,
                    progress.isEmpty() ? "검 보유 확인" : String.join(" · ", progress));
        } catch (ReflectiveOperationException | ClassCastException | LinkageError exception) {
            return new Status(true, false, false, "검 상태 확인 불가 (Resharped 호환성 확인 필요)");
        }
    }

    /**
     * Invokes a public no-argument getter by name and reads its result as an int, using 0 for
     * non-numbers.
     */
    private static int readInt(Object state, String method) throws ReflectiveOperationException {
        Object value = state.getClass().getMethod(method).invoke(state);
        return value instanceof Number number ? number.intValue() : 0;
    }
}
