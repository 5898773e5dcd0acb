// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent: adds a mod's keys to the game's options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public class RegisterKeyMappingsEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) { this.options = options; }

    public void register(KeyMapping mapping) { options.keyMappings.add(mapping); }
}
