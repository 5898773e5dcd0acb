// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence: one line of text ready to draw.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
