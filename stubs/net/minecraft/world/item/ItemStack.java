// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack, with Forge's capabilities and enchantment level.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Enchantments are kept apart from the tag, so setTag and readShareTag leave them in place. In
 * Minecraft they are stored in the tag and are replaced along with it.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) {
        this.item = item; this.count = count;
        if (this.item != null) capabilities.putAll(this.item.initCapabilities(this));
    }

    /** isEmpty */
    public boolean m_41619_() { return item == null || count <= 0; }
    /** getItem */
    public Item m_41720_() { return item; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** getMaxDamage */
    public int m_41776_() { return item == null ? 0 : item.getMaxDamage(); }
    /** copy: tag, enchantments and serializable capabilities are copied */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        copy.enchantments.putAll(enchantments);
        capabilities.forEach((cap, value) -> {
            if (value instanceof INBTSerializable source && copy.capabilities.get(cap) instanceof INBTSerializable target)
                target.deserializeNBT(source.serializeNBT());
        });
        return copy;
    }
    /** getOrCreateTag */
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void setTag(CompoundTag tag) { this.tag = tag; }

    /** Forge: the capability's instance on this stack, empty when the stack has none. */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of((T) value);
    }
    /** Forge: the level of an enchantment on this stack, 0 without it. */
    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }
    public Map<Enchantment, Integer> getEnchantments() { return Map.copyOf(enchantments); }
    public ItemStack enchant(Enchantment enchantment, int level) { enchantments.put(enchantment, level); return this; }
}
