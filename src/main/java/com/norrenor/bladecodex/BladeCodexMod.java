/*
 * Declares the Forge mod entry class and its mod id constant.
 */
package com.norrenor.bladecodex;

import net.minecraftforge.fml.common.Mod;

@Mod(BladeCodexMod.ID)
public final class BladeCodexMod {
    public static final String ID = "bladecodex";
}
