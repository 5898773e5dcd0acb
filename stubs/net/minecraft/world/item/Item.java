// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item, with Forge's readShareTag.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;

public class Item {
    private final int maxDamage;

    public Item() { this(0); }
    public Item(int maxDamage) { this.maxDamage = maxDamage; }

    public int getMaxDamage() { return maxDamage; }

    /** Forge: the capabilities a new stack of this item carries (none for a plain item). */
    public Map<Capability<?>, Object> initCapabilities(ItemStack stack) { return Map.of(); }

    /** Forge: loads the tag that the server shared into the stack. */
    public void readShareTag(ItemStack stack, CompoundTag nbt) { stack.setTag(nbt); }
}
