// Stand-in for Minecraft 1.8.9's ClickEvent: what clicking a chat component does.
package net.minecraft.event;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action func_150669_a() {
        return action;
    }

    public String func_150668_b() {
        return value;
    }

    public static enum Action {
        RUN_COMMAND, SUGGEST_COMMAND
    }
}
