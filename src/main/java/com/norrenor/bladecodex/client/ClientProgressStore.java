/*
 * Holds the codex and HUD choices as public fields that Gson writes and reads back by name. load
 * falls back to a new default store when the file is missing, empty or cannot be read or parsed;
 * Gson builds the object through its no-argument constructor, so a field absent from the file
 * keeps its initial value. save writes the whole object, creating the config folder first, and a
 * failure on either side is only printed to standard error.
 */
package com.norrenor.bladecodex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

/** The codex and HUD choices, kept as JSON in the game directory's config folder. */
final class ClientProgressStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** "start" or "target". */
    public String mode = "start";
    public String start, target, pinnedTarget;
    /** Chosen recipe index per blade id. */
    public Map<String, Integer> recipes = new HashMap<>();
    public Set<String> checked = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
    public boolean favoritesOnly, hudSettingsExpanded, hudEnabled, hudShowNext, hudDetailed, hudMissingOnly;
    /** 0 top right, 1 top left, 2 bottom right, 3 bottom left. */
    public int hudCorner;
    /** 75, 100 or 125 percent. */
    public int hudScale = 100;

    private static File file(Minecraft mc) { return new File(new File(mc.f_91069_, "config"), "bladecodex-progress.json"); }

    static ClientProgressStore load(Minecraft mc) {
        File file = file(mc);
        if (!file.isFile()) return new ClientProgressStore();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            ClientProgressStore store = GSON.fromJson(in, ClientProgressStore.class);
            // Gson returns null for an empty file.
            return store == null ? new ClientProgressStore() : store;
        } catch (IOException | RuntimeException e) {
            System.err.println("[BladeCodex] Could not read " + file + ": " + e);
            return new ClientProgressStore();
        }
    }

    void save(Minecraft mc) {
        File file = file(mc);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) { GSON.toJson(this, out); }
        } catch (IOException e) {
            System.err.println("[BladeCodex] Could not save " + file + ": " + e);
        }
    }
}
