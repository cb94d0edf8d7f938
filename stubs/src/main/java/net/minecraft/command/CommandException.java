// Stand-in for Minecraft 1.8.9's CommandException: a command failed; its message is shown red in the chat.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.errorObjects = objects;
    }

    /** getErrorObjects */
    public Object[] func_74844_a() {
        return errorObjects;
    }
}
