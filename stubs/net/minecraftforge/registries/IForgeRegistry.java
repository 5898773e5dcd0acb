// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/**
 * Declares only registration and key/value lookup, a small subset of Forge's full registry
 * interface.
 */
public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);
    ResourceLocation getKey(V value);
    V getValue(ResourceLocation key);
    boolean containsKey(ResourceLocation key);
}
