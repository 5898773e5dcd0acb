// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: 36 item slots, 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items */
    public final List<ItemStack> f_35974_ = slots(36);
    /** armor */
    public final List<ItemStack> f_35975_ = slots(4);
    /** offhand */
    public final List<ItemStack> f_35976_ = slots(1);

    private static List<ItemStack> slots(int size) { return new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }
}
