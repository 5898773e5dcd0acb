/*
 * Turns blade ids into item stacks for display and keeps each result in a per-instance map, so
 * each id is built once. An id is a registry name, optionally followed by '~' and
 * underscore-separated state words. The part before '~' is looked up first in the slashblade
 * named_blades registry of the current client level, then in the Forge item registry. When state
 * words are present, the stack's blade-state capability is rewritten by reflection to mark it
 * broken or sealed. Any failure is logged to standard error and yields ItemStack.f_41583_, which
 * is cached like any other result.
 */
package com.norrenor.bladecodex.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.registries.ForgeRegistries;

/** Resolves and caches the item stacks shown as blade icons, including "~state" variants. */
final class BladeIconResolver {
    /**
     * Key for SlashBlade's named-blade definitions. The lookup on the level's registries returns
     * an Optional, so a level without this registry falls through to the item registry.
     */
    private static final ResourceKey<Registry<Object>> NAMED_BLADES =
            ResourceKey.m_135788_(new ResourceLocation("slashblade", "named_blades"));
    private final Minecraft minecraft;
    private final Map<String, ItemStack> icons = new HashMap<>();

    BladeIconResolver(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * computeIfAbsent also stores failed results, so an id that resolved to f_41583_, for example
     * while no level was loaded, keeps that value for the life of this resolver.
     */
    ItemStack resolve(String id) { return icons.computeIfAbsent(id, this::create); }

    private ItemStack create(String id) {
        try {
            // Example: "slashblade:foo~broken_sealed" splits into the blade name "slashblade:foo"
            // and the state string "broken_sealed". An id without '~' uses the whole string as the
            // name.
            int stateSeparator = id.indexOf('~');
            String bladeName = stateSeparator < 0 ? id : id.substring(0, stateSeparator);
            ResourceLocation name = ResourceLocation.m_135820_(bladeName);
            // Without a parseable name or a loaded level there is nothing to look up, so the
            // f_41583_ stack is returned.
            if (name == null || minecraft.f_91073_ == null) return ItemStack.f_41583_;
            Object definition = minecraft.f_91073_.m_9598_().m_6632_(NAMED_BLADES)
                    .map(registry -> registry.m_7745_(name)).orElse(null);
            ItemStack result;
            if (definition != null) {
                // Definitions are reached by reflection. Their class must expose a public
                // no-argument getBlade, otherwise the call throws and the catch below returns
                // f_41583_. A non-ItemStack result is also rejected.
                Object stack = definition.getClass().getMethod("getBlade").invoke(definition);
                if (!(stack instanceof ItemStack blade) || blade.m_41619_()) return ItemStack.f_41583_;
                result = blade.m_41777_();
            } else if (ForgeRegistries.ITEMS.containsKey(name)) {
                result = new ItemStack(ForgeRegistries.ITEMS.getValue(name));
            } else {
                return ItemStack.f_41583_;
            }
            // State words are applied only after a stack has been built, and only when the id
            // carried a '~'.
            if (stateSeparator >= 0) applyPrerequisiteState(result, id.substring(stateSeparator + 1));
            return result;
        } catch (ReflectiveOperationException | RuntimeException error) {
            System.err.println("[BladeCodex] Failed to render " + id + ": " + error);
            return ItemStack.f_41583_;
        }
    }

    /**
     * Reads the capability behind ItemSlashBlade.BLADESTATE and serializes it to a CompoundTag. It
     * then sets the requested flags on a tag derived from that one and stores it under
     * "bladeState" in a tag derived from the stack's own tag. Finally it passes the result to the
     * item's readShareTag so the stack takes on the new state.
     */
    private static void applyPrerequisiteState(ItemStack stack, String requiredStates)
            throws ReflectiveOperationException {
        Class<?> itemSlashBlade = Class.forName("mods.flammpfeil.slashblade.item.ItemSlashBlade");
        @SuppressWarnings("unchecked")
        Capability<Object> capability = (Capability<Object>) itemSlashBlade.getField("BLADESTATE").get(null);
        Object state = stack.getCapability(capability).resolve().orElse(null);
        if (!(state instanceof INBTSerializable<?> serializable)) {
            throw new IllegalStateException("Blade prerequisite has no blade-state capability");
        }
        Tag serialized = serializable.serializeNBT();
        if (!(serialized instanceof CompoundTag raw)) throw new IllegalStateException("Unexpected blade-state NBT");
        CompoundTag outer = stack.m_41784_().m_6426_();
        CompoundTag updated = raw.m_6426_();
        // Only the words "broken" and "sealed" have an effect; any other word in the list is
        // ignored.
        for (String value : requiredStates.split("_")) {
            if (value.equals("broken")) {
                updated.m_128379_("isBroken", true);
                // Damage is set to one less than the m_41776_ value, clamped at zero; for example
                // 50 gives 49, and 0 gives 0.
                updated.m_128405_("Damage", Math.max(0, stack.m_41776_() - 1));
            } else if (value.equals("sealed")) {
                updated.m_128379_("isSealed", true);
            }
        }
        outer.m_128365_("bladeState", updated);
        stack.m_41720_().readShareTag(stack, outer);
    }
}
