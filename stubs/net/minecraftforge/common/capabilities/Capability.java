// Stand-in for Forge 47's net.minecraftforge.common.capabilities.Capability: a kind of data attached to an object.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {}
