// Stand-in for Forge 47's net.minecraftforge.common.capabilities.Capability: a named kind of data attached to an object.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
