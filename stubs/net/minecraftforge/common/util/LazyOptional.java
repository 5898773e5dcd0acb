// Stand-in for Forge 47's net.minecraftforge.common.util.LazyOptional.
package net.minecraftforge.common.util;

import java.util.Optional;

public final class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    /**
     * Takes the value, not Forge's lazily resolved NonNullSupplier.
     */
    public static <T> LazyOptional<T> of(T value) { return new LazyOptional<>(value); }
    public static <T> LazyOptional<T> empty() { return new LazyOptional<>(null); }

    public Optional<T> resolve() { return Optional.ofNullable(value); }
}
