// Stand-in for Forge 47's net.minecraftforge.event.TickEvent: fired at the START and END of each tick.
package net.minecraftforge.event;

public abstract class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) { this.phase = phase; }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
