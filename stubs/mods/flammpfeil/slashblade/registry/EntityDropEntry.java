// Stand-in for the optional SlashBlade mod's entity drop, an entry of the slashblade:entity_drop registry.
package mods.flammpfeil.slashblade.registry;

import net.minecraft.resources.ResourceLocation;

public record EntityDropEntry(ResourceLocation entityType, ResourceLocation bladeName, float dropRate,
                              boolean requestSlashBladeKill, boolean dropFixedPoint) {}
