// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess: the world's synced registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** The host's part: a registry the server sent. */
    public <E> Registry<E> add(ResourceKey<? extends Registry<? extends E>> key, Registry<E> registry) {
        registries.put(key, registry); return registry;
    }

    /** registry(key): empty when the world has no such registry */
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key));
    }
}
