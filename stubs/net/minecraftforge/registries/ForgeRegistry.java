// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry: a map of ids to entries, both ways.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * Accepts entries at any time, unchecked, while Forge refuses entries once its registries are
     * frozen.
     */
    @Override public void register(ResourceLocation key, V value) {
        V old = values.put(key, value);
        if (old != null) keys.remove(old);
        keys.put(value, key);
    }
    @Override public ResourceLocation getKey(V value) { return value == null ? null : keys.get(value); }
    @Override public V getValue(ResourceLocation key) { return values.get(key); }
    @Override public boolean containsKey(ResourceLocation key) { return values.containsKey(key); }
}
