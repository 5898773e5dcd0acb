// Stand-in for the optional SlashBlade mod's blade state: the capability that a blade stack carries.
package mods.flammpfeil.slashblade.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Keeps only these seven values, whereas SlashBlade's real blade state also carries others, such
 * as its model, texture and slash art.
 */
public class BladeState implements INBTSerializable<CompoundTag> {
    private String translationKey = "item.slashblade.slashblade";
    private int killCount, refine, proudSoul, damage;
    private boolean broken, sealed;

    public String getTranslationKey() { return translationKey; }
    public int getKillCount() { return killCount; }
    public int getRefine() { return refine; }
    public int getProudSoulCount() { return proudSoul; }
    public boolean isBroken() { return broken; }
    public boolean isSealed() { return sealed; }
    public int getDamage() { return damage; }

    public void setTranslationKey(String key) { translationKey = key; }
    public void setKillCount(int value) { killCount = value; }
    public void setBroken(boolean value) { broken = value; }

    @Override public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putString("translationKey", translationKey);
        tag.m_128405_("killCount", killCount); tag.m_128405_("RepairCounter", refine);
        tag.m_128405_("proudSoul", proudSoul); tag.m_128405_("Damage", damage);
        tag.m_128379_("isBroken", broken); tag.m_128379_("isSealed", sealed);
        return tag;
    }

    @Override public void deserializeNBT(CompoundTag tag) {
        translationKey = tag.getString("translationKey");
        killCount = tag.getInt("killCount"); refine = tag.getInt("RepairCounter");
        proudSoul = tag.getInt("proudSoul"); damage = tag.getInt("Damage");
        broken = tag.getBoolean("isBroken"); sealed = tag.getBoolean("isSealed");
    }
}
