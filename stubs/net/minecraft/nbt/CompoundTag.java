// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: named NBT values (booleans, ints, strings, tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** copy: nested tags are copied too */
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag tag ? tag.m_6426_() : v));
        return copy;
    }
    /** putBoolean */
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    /** putInt */
    public void m_128405_(String key, int value) { values.put(key, value); }
    /** put */
    public Tag m_128365_(String key, Tag value) { values.put(key, value); return value; }

    // Plain-named helpers for the stand-ins' own state.
    public void putString(String key, String value) { values.put(key, value); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
}
