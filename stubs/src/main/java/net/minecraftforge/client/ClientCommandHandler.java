// Stand-in for Forge 1.8.9's ClientCommandHandler: runs client-side commands typed in the chat ("/name args").
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class ClientCommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    /** registerCommand: by name and every alias. */
    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            if (!commands.containsKey(alias)) {
                commands.put(alias, command);
            }
        }
        return command;
    }

    /** getCommands */
    public Map<String, ICommand> func_71555_a() {
        return commands;
    }

    /** executeCommand: 0 when no client command took the line, else the line is consumed. */
    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (!message.startsWith("/")) {
            return 0;
        }
        String[] words = message.substring(1).split(" ");
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        ICommand command = commands.get(words[0]);
        if (command == null) {
            return 0;
        }
        try {
            if (!command.func_71519_b(sender)) {
                sender.func_145747_a(new ChatComponentText("\u00a7cYou do not have permission to use this command."));
                return -1;
            }
            // No Forge CommandEvent is posted first, so event handlers can't cancel the command as
            // in Forge.
            command.func_71515_b(sender, args);
            return 1;
        } catch (CommandException e) {
            // The error objects are dropped and the message shown raw; Forge translates it with
            // them.
            sender.func_145747_a(new ChatComponentText("\u00a7c" + e.getMessage()));
        } catch (RuntimeException e) {
            sender.func_145747_a(new ChatComponentText("\u00a7cAn unknown error occurred while attempting to perform this command"));
            e.printStackTrace();
        }
        return -1;
    }
}
