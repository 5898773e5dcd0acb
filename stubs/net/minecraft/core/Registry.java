// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: ids mapped to entries, in order of registration.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /** The host's part: what the server syncs into the registry. */
    public T register(ResourceLocation id, T value) { entries.put(id, value); return value; }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return Set.copyOf(entries.keySet()); }
    /** get: null when absent */
    public T m_7745_(ResourceLocation id) { return entries.get(id); }
    @Override public Iterator<T> iterator() { return entries.values().iterator(); }
}
