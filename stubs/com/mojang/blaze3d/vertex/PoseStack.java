// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack: a stack of 2D translate-and-scale poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();
    /**
     * Keeps just a 2D offset and scale, ignoring z, unlike Minecraft's 4×4 matrix pose.
     */
    private float[] pose = {0, 0, 1, 1};

    /** pushPose */
    public void m_85836_() { poses.push(pose.clone()); }
    /** popPose */
    public void m_85849_() { pose = poses.pop(); }
    /** scale */
    public void m_85841_(float x, float y, float z) { pose[2] *= x; pose[3] *= y; }
    /** translate */
    public void m_252880_(float x, float y, float z) { pose[0] += x * pose[2]; pose[1] += y * pose[3]; }

    public int x(float x) { return Math.round(pose[0] + x * pose[2]); }
    public int y(float y) { return Math.round(pose[1] + y * pose[3]); }
}
