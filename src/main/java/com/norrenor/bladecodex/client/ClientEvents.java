/*
 * Wires the client side: registers the K key mapping on the mod bus. On the Forge bus it runs the
 * HUD tracker and handles key presses once per client tick, and draws the HUD after the GUI has
 * rendered.
 */
package com.norrenor.bladecodex.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.norrenor.bladecodex.BladeCodexMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

public final class ClientEvents {
    private ClientEvents() {}
    private static final KeyMapping OPEN = new KeyMapping("key.bladecodex.open", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K, "key.categories.bladecodex");

    @Mod.EventBusSubscriber(modid = BladeCodexMod.ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {
        @SubscribeEvent public static void registerKeys(RegisterKeyMappingsEvent event) { event.register(OPEN); }
    }

    @Mod.EventBusSubscriber(modid = BladeCodexMod.ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Ticks {
        @SubscribeEvent public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase continues, so the tracker and key handling run once per tick
            // rather than twice.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft minecraft = Minecraft.m_91087_();
            ClientHudTracker.tick(minecraft);
            // The loop drains every queued press of the key. The codex screen opens only when a
            // level is loaded and f_91080_ is null.
            while (OPEN.m_90859_()) if (minecraft.f_91073_ != null && minecraft.f_91080_ == null)
                minecraft.m_91152_(new BladeCodexScreen());
        }
        @SubscribeEvent public static void onHudRender(RenderGuiEvent.Post event) { ClientHudTracker.render(event); }
    }
}
