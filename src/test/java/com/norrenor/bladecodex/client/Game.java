package com.norrenor.bladecodex.client;

import com.norrenor.bladecodex.example.ExampleClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

/** The example's world and the host's calls, for the tests. */
final class Game {
    static GuiGraphics frame;

    static Minecraft start(Path dir, List<Recipe<?>> recipes) throws Exception {
        ExampleClient.registerGame();
        Minecraft mc = new Minecraft(dir.toFile(), ExampleClient.WIDTH, ExampleClient.HEIGHT);
        ExampleClient.loadMod(mc);
        mc.f_91073_ = ExampleClient.world(recipes);
        mc.f_91074_ = ExampleClient.player(mc.f_91073_);
        return mc;
    }
    static Minecraft start(Path dir) throws Exception { return start(dir, ExampleClient.recipes()); }

    static Screen open(Minecraft mc) {
        KeyMapping.click(GLFW.GLFW_KEY_K);
        ExampleClient.tick();
        if (mc.f_91080_ != null) render(mc.f_91080_);
        return mc.f_91080_;
    }
    static List<String> render(Screen screen) { frame = ExampleClient.render(screen); return frame.strings(); }
    /** Clicks the first place right of minX where the last frame drew text, then draws the next frame. */
    static List<String> click(Screen screen, String text, int minX) { ExampleClient.click(screen, frame, text, minX); return render(screen); }
    static List<String> click(Screen screen, String text) { return click(screen, text, 0); }
    /** Switches to target mode and chooses the goal from the list. */
    static List<String> goal(Screen screen, String title) { click(screen, "목표 검까지"); return click(screen, title); }
    static List<String> key(Screen screen, int key) { screen.m_7933_(key, 0, 0); return render(screen); }
    /** Text drawn at exactly this place in the last frame. */
    static String at(int x, int y) {
        return frame.texts.stream().filter(t -> t.x() == x && t.y() == y).map(GuiGraphics.Text::text).findFirst().orElse(null);
    }
    static GuiGraphics hud() {
        ExampleClient.tick();
        GuiGraphics g = new GuiGraphics(ExampleClient.WIDTH, ExampleClient.HEIGHT);
        ExampleClient.post(ClientEvents.Ticks.class, new RenderGuiEvent.Post(g));
        return g;
    }
}
