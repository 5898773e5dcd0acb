// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: registered in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

public class EntityType<T> {}
