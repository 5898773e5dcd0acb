// Stand-in for the optional SlashBlade mod's named-blade definition, an entry of the slashblade:named_blades registry.
package mods.flammpfeil.slashblade.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

public class NamedBladeDefinition {
    private final ResourceLocation name;

    public NamedBladeDefinition(ResourceLocation name) { this.name = name; }

    /** A slashblade:slashblade stack whose state's translation key is item.<namespace>.<path>; empty without that item. */
    public ItemStack getBlade() {
        var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("slashblade", "slashblade"));
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        stack.getCapability(ItemSlashBlade.BLADESTATE).resolve().ifPresent(state ->
                state.setTranslationKey("item." + name.m_135827_() + "." + name.m_135815_().replace('/', '.')));
        return stack;
    }
}
