// Stand-in for the optional SlashBlade mod's sword types: computed from a blade stack's state and enchantments.
package mods.flammpfeil.slashblade.item;

import java.util.EnumSet;

import net.minecraft.world.item.ItemStack;

public enum SwordType {
    BROKEN, SEALED, ENCHANTED;

    public static EnumSet<SwordType> from(ItemStack stack) {
        EnumSet<SwordType> types = EnumSet.noneOf(SwordType.class);
        stack.getCapability(ItemSlashBlade.BLADESTATE).resolve().ifPresent(state -> {
            if (state.isBroken()) types.add(BROKEN);
            if (state.isSealed()) types.add(SEALED);
        });
        if (!stack.getEnchantments().isEmpty()) types.add(ENCHANTED);
        return types;
    }
}
