/*
 * Runs the codex from game start to HUD the way a player would. registerGame fills the Forge
 * registries first, because recipes(), stack() and item() look items up by id, and world() must
 * come before player(), which takes the ruby blade from the world's named-blade registry. loadMod
 * and tick reach the mod only through post, which calls its @SubscribeEvent methods by reflection.
 * main then clicks through the codex by the text each frame drew and prints every frame's texts
 * and icons with their positions.
 */
package com.norrenor.bladecodex.example;

import com.google.gson.JsonParser;
import com.norrenor.bladecodex.BladeCodexMod;
import com.norrenor.bladecodex.client.ClientEvents;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.recipe.SlashBladeShapedRecipe;
import mods.flammpfeil.slashblade.registry.EntityDropEntry;
import mods.flammpfeil.slashblade.registry.NamedBladeDefinition;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/** Plays the host's part: the game and Forge load the mod, the player presses K and clicks through the codex. */
public final class ExampleClient {
    /**
     * The window size given to Minecraft and to every GuiGraphics this class creates, so frames
     * and the window share one 640×360 layout.
     */
    public static final int WIDTH = 640, HEIGHT = 360;
    /**
     * Serializers with no behavior of their own; registerGame files them under the vanilla
     * crafting ids, and recipes() passes them to the vanilla recipe constructors.
     */
    public static final RecipeSerializer<?> SHAPED = new RecipeSerializer<>() {}, SHAPELESS = new RecipeSerializer<>() {};

    private ExampleClient() {}

    /** What every game with SlashBlade has registered (once: the game's registries outlive its worlds). */
    public static void registerGame() {
        // The blade item is registered by every earlier call, so once it exists every later call,
        // such as one per test, registers nothing.
        if (ForgeRegistries.ITEMS.containsKey(new ResourceLocation("slashblade:slashblade"))) return;
        for (String id : List.of("minecraft:oak_log", "minecraft:string", "minecraft:diamond", "minecraft:gold_ingot",
                "minecraft:bamboo", "slashblade:proudsoul")) item(id, new Item());
        // All three blade items use ItemSlashBlade, so stacks of any of them can carry BLADESTATE,
        // which player() and the inspector read.
        for (String id : List.of("slashblade:slashblade", "slashblade:slashblade_wood", "slashblade:slashblade_bamboo"))
            item(id, new ItemSlashBlade(50));
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft:crafting_shaped"), SHAPED);
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft:crafting_shapeless"), SHAPELESS);
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("slashblade:shaped_blade"), SlashBladeShapedRecipe.SERIALIZER);
        // The enderman type is here because world()'s entity-drop entry names it as the mob that
        // drops fox_white.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft:enderman"), new EntityType<>());
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft:sharpness"), new Enchantment());
    }

    public static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }
    static void item(String id, Item item) { ForgeRegistries.ITEMS.register(new ResourceLocation(id), item); }
    /**
     * The count is used as given; with an id that was never registered the stack holds whatever
     * the registry returns.
     */
    public static ItemStack stack(String id, int count) { return new ItemStack(item(id), count); }

    /** The ingredients of a recipe, one JSON element each, as the server syncs them; "_" is an empty slot. */
    public static List<Ingredient> ingredients(String... json) {
        // Order is kept, so for a shaped recipe the strings fill the grid row by row: the wood
        // blade's nine strings give an empty, log, empty row twice and then string, empty, empty.
        return Arrays.stream(json).map(j -> Ingredient.fromJson(JsonParser.parseString(j.equals("_") ? "[]" : j))).toList();
    }

    /** The recipes of the example's world. */
    public static List<Recipe<?>> recipes() {
        String log = "{\"item\":\"minecraft:oak_log\"}", string = "{\"item\":\"minecraft:string\"}",
                diamond = "{\"item\":\"minecraft:diamond\"}", gold = "{\"item\":\"minecraft:gold_ingot\"}",
                soul = "{\"item\":\"slashblade:proudsoul\"}";
        // Four recipes: the wood blade (shaped, two logs over a string), the bamboo blade
        // (shapeless), the ruby (wood blade surrounded by gold corners and diamond edges) and the
        // Yamato (3×1, proudsoul on each side of a ruby that must be BROKEN with 100 kills). The
        // last argument of each SlashBladeShapedRecipe matches an id registered in world()'s
        // named_blades registry.
        return List.of(
            new ShapedRecipe(new ResourceLocation("slashblade:wood_blade"), SHAPED, 3, 3,
                ingredients("_", log, "_", "_", log, "_", string, "_", "_"), stack("slashblade:slashblade_wood", 1)),
            new ShapelessRecipe(new ResourceLocation("slashblade:bamboo_blade"), SHAPELESS, stack("slashblade:slashblade_bamboo", 1),
                ingredients("{\"item\":\"minecraft:bamboo\"}", "{\"item\":\"minecraft:bamboo\"}", string)),
            new SlashBladeShapedRecipe(new ResourceLocation("slashblade:ruby"), 3, 3, ingredients(gold, diamond, gold, diamond,
                "{\"type\":\"slashblade:blade\",\"item\":\"slashblade:slashblade_wood\"}", diamond, gold, diamond, gold),
                stack("slashblade:slashblade", 1), new ResourceLocation("slashblade:ruby")),
            new SlashBladeShapedRecipe(new ResourceLocation("slashblade:yamato"), 3, 1, ingredients(soul,
                "{\"type\":\"slashblade:blade\",\"item\":\"slashblade:slashblade\",\"request\":{\"name\":\"slashblade:ruby\","
                    + "\"sword_type\":[\"BROKEN\"],\"kill\":100}}", soul),
                stack("slashblade:slashblade", 1), new ResourceLocation("slashblade:yamato")));
    }

    /** The world the server sends: its recipes and the SlashBlade registries. */
    public static ClientLevel world(List<Recipe<?>> recipes) {
        RecipeManager manager = new RecipeManager();
        manager.replaceRecipes(recipes);
        RegistryAccess access = new RegistryAccess();
        // Both named blades are registered under the same ids the SlashBlade recipes point at, so
        // player() can find the ruby by id.
        Registry<Object> named = access.add(ResourceKey.m_135788_(new ResourceLocation("slashblade:named_blades")), new Registry<>());
        for (String id : List.of("slashblade:ruby", "slashblade:yamato")) named.register(new ResourceLocation(id), new NamedBladeDefinition(new ResourceLocation(id)));
        // fox_white is no recipe's output, so a drop entry like this is the only way the codex can
        // show where it comes from.
        access.add(ResourceKey.m_135788_(new ResourceLocation("slashblade:entity_drop")), new Registry<>()).register(
            new ResourceLocation("slashblade:fox_white"), new EntityDropEntry(new ResourceLocation("minecraft:enderman"),
                new ResourceLocation("slashblade:fox_white"), 0.05F, true, false));
        return new ClientLevel(manager, access);
    }

    /** A player with logs, gold, diamonds and a ruby blade with 40 kills. */
    public static LocalPlayer player(ClientLevel level) {
        LocalPlayer player = new LocalPlayer();
        // Slots 0 to 3 give 2 oak logs, 4 gold and 3 diamonds, so for the Yamato plan diamonds
        // read 3/4 (the ruby needs 4) while proudsoul reads 0/2.
        List<ItemStack> items = player.m_150109_().f_35974_;
        items.set(0, stack("minecraft:oak_log", 2)); items.set(1, stack("minecraft:gold_ingot", 4)); items.set(2, stack("minecraft:diamond", 3));
        // orElseThrow fails here when the level passed in has no named_blades registry, which is
        // why world() must run first.
        ItemStack ruby = ((NamedBladeDefinition) level.m_9598_().m_6632_(ResourceKey.m_135788_(new ResourceLocation("slashblade:named_blades")))
            .orElseThrow().m_7745_(new ResourceLocation("slashblade:ruby"))).getBlade();
        // 40 kills against the Yamato request's 100 makes the held-blade check show 40/100 until a
        // test raises it.
        ruby.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElseThrow().setKillCount(40);
        items.set(3, ruby);
        return player;
    }

    /** Forge's part: calls the subscriber's @SubscribeEvent methods that take this event. */
    public static void post(Class<?> subscriber, Object event) {
        // getMethods returns public methods only, and invoke gets a null receiver, so only public
        // static subscriber methods are called; each runs when its first parameter type accepts
        // the event.
        for (Method m : subscriber.getMethods())
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes()[0].isInstance(event)) {
                // An exception thrown inside the subscriber arrives wrapped as
                // InvocationTargetException, a ReflectiveOperationException, so it too leaves as
                // an IllegalStateException.
                try { m.invoke(null, event); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            }
    }

    /** Loads the mod as Forge does, then registers its keys. */
    public static void loadMod(Minecraft mc) {
        new BladeCodexMod();
        System.out.println("mod loaded: " + BladeCodexMod.class.getAnnotation(Mod.class).value());
        // The key mapping event carries mc.f_91066_, the same object the tests read keyMappings
        // from.
        post(ClientEvents.Registration.class, new RegisterKeyMappingsEvent(mc.f_91066_));
    }

    /**
     * Posts the END phase, the one on which a pending K press opens the codex; a START tick does
     * not.
     */
    public static void tick() { post(ClientEvents.Ticks.class, new TickEvent.ClientTickEvent(TickEvent.Phase.END)); }

    public static GuiGraphics render(Screen screen) {
        GuiGraphics g = new GuiGraphics(WIDTH, HEIGHT);
        // The pointer is passed as -1,-1, a position outside the 640×360 frame.
        screen.m_88315_(g, -1, -1, 0);
        return g;
    }

    /** Clicks where the frame drew this text (the first match at or right of minX). */
    public static void click(Screen screen, GuiGraphics frame, String text, int minX) {
        // Texts are searched in the order they were drawn; minX skips earlier matches further
        // left, such as the same name in the blade list when main passes 170.
        GuiGraphics.Text at = frame.texts.stream().filter(t -> t.text().equals(text) && t.x() >= minX).findFirst()
            .orElseThrow(() -> new IllegalStateException("not drawn: " + text));
        // Clicks one pixel inside the text's top-left corner with button 0.
        screen.m_6375_(at.x() + 1, at.y() + 1, 0);
    }

    static GuiGraphics show(String title, Screen screen) {
        GuiGraphics g = render(screen);
        print(title, g);
        return g;
    }

    static void print(String title, GuiGraphics g) {
        System.out.println("== " + title);
        List<String> lines = new ArrayList<>();
        for (GuiGraphics.Text t : g.texts) lines.add(String.format("%4d,%4d  %s", t.x(), t.y(), t.text()));
        // Icons are listed after all texts, each by its item's registry id.
        for (GuiGraphics.Icon i : g.icons) lines.add(String.format("%4d,%4d  [icon %s]", i.x(), i.y(), ForgeRegistries.ITEMS.getKey(i.stack().m_41720_())));
        lines.forEach(System.out::println);
    }

    public static void main(String[] args) throws Exception {
        // Reopens standard output as UTF-8 so the Korean labels and marks such as ✓ and · print as
        // drawn.
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        File game = new File("target/example-game");
        // Deleting the saved progress makes each run start from ClientProgressStore's defaults,
        // with mode "start".
        Files.deleteIfExists(new File(game, "config/bladecodex-progress.json").toPath());
        registerGame();
        Minecraft mc = new Minecraft(game, WIDTH, HEIGHT);
        loadMod(mc);
        mc.f_91073_ = world(recipes());
        mc.f_91074_ = player(mc.f_91073_);
        tick();
        // The press opens nothing by itself; the END tick that follows is what sets mc.f_91080_.
        KeyMapping.click(GLFW.GLFW_KEY_K);
        tick();
        Screen screen = mc.f_91080_;
        System.out.println("K opened: " + (screen == null ? "nothing" : screen.getClass().getSimpleName()));
        if (screen == null) throw new IllegalStateException("the codex did not open");
        GuiGraphics frame = show("start mode", screen);
        click(screen, frame, "목표 검까지", 0);
        frame = show("target mode", screen);
        click(screen, frame, "Yamato", 0);
        frame = show("goal chosen: Yamato", screen);
        // A minX of 170 picks the first checkpoint mark in target mode, which marks the wood blade
        // as done.
        click(screen, frame, "·", 170);
        frame = show("first checkpoint marked", screen);
        click(screen, frame, "필요 재료", 0);
        frame = show("materials tab", screen);
        click(screen, frame, "HUD 옵션", 0);
        frame = show("HUD options", screen);
        click(screen, frame, "다음 단계 끔", 0);
        frame = show("HUD options: next stage on", screen);
        // The first Escape closes the HUD options panel that is still open and leaves the screen;
        // the second closes the codex.
        screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        System.out.println("screen after Escape: " + mc.f_91080_);
        tick();
        GuiGraphics hud = new GuiGraphics(WIDTH, HEIGHT);
        // The HUD is drawn by the Ticks subscriber's RenderGuiEvent.Post handler onto a fresh
        // frame, after a tick following the close.
        post(ClientEvents.Ticks.class, new RenderGuiEvent.Post(hud));
        print("HUD", hud);
    }
}
