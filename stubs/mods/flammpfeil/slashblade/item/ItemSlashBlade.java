// Stand-in for the optional SlashBlade mod's blade item: its stacks carry a blade state (the BLADESTATE capability).
package mods.flammpfeil.slashblade.item;

import java.util.Map;

import mods.flammpfeil.slashblade.capability.BladeState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;

public class ItemSlashBlade extends Item {
    public static final Capability<BladeState> BLADESTATE = new Capability<>();

    public ItemSlashBlade(int maxDamage) { super(maxDamage); }

    @Override public Map<Capability<?>, Object> initCapabilities(ItemStack stack) { return Map.of(BLADESTATE, new BladeState()); }

    /** Loads the shared "bladeState" tag into the stack's blade state. */
    @Override public void readShareTag(ItemStack stack, CompoundTag nbt) {
        super.readShareTag(stack, nbt);
        if (nbt != null && nbt.contains("bladeState"))
            stack.getCapability(BLADESTATE).resolve().ifPresent(state -> state.deserializeNBT(nbt.getCompound("bladeState")));
    }
}
