// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: literal or translatable text.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text); }
    /** translatable: with no language loaded, the key is the text */
    public static Component m_237115_(String key) { return new Component(key); }

    public String getString() { return text; }
}
