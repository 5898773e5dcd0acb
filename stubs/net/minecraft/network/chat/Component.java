// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: literal or translatable text.
package net.minecraft.network.chat;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text, false); }
    /** translatable: with no language loaded, the key is the text */
    public static Component m_237115_(String key) { return new Component(key, true); }

    public String getString() { return text; }
    public boolean isTranslatable() { return translatable; }
}
