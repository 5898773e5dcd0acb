// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment: registered in ForgeRegistries.ENCHANTMENTS.
package net.minecraft.world.item.enchantment;

public class Enchantment {}
