// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag: a value in NBT data.
package net.minecraft.nbt;

public interface Tag {
    /** copy */
    Tag m_6426_();
}
