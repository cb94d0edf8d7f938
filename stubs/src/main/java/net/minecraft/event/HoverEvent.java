// Stand-in for Minecraft 1.8.9's HoverEvent: what hovering a chat component shows.
package net.minecraft.event;

import net.minecraft.util.IChatComponent;

public class HoverEvent {
    private final Action action;
    private final IChatComponent value;

    public HoverEvent(Action action, IChatComponent value) {
        this.action = action;
        this.value = value;
    }

    public Action func_150701_a() {
        return action;
    }

    public IChatComponent func_150702_b() {
        return value;
    }

    public static enum Action {
        SHOW_TEXT, SHOW_ENTITY
    }
}
