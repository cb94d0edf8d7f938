// Stand-in for the server the game joins (there is no network here): lines from standard input (or a test) arrive
// at the next client tick as chat messages, except "!sign" and "!anvil", which open the sign editor and the anvil
// as the server's packets would. A line the player sends is printed as "chat> line"; one that is no command comes
// back as "<name> line", as a server echoes chat.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

public final class StandInServer {
    private static final ConcurrentLinkedQueue<String> INBOX = new ConcurrentLinkedQueue<String>();
    private static final List<String> SENT = new ArrayList<String>();

    private StandInServer() {
    }

    /** A line as the server would send it (standard input's lines come here). */
    public static void send(String line) {
        INBOX.add(line);
    }

    /** Lines the player has sent, oldest first. */
    public static synchronized List<String> sentLines() {
        return new ArrayList<String>(SENT);
    }

    /** The player's chat line as the server receives it. */
    public static void receive(String playerName, String line) {
        synchronized (StandInServer.class) {
            SENT.add(line);
        }
        System.out.println("chat> " + line);
        System.out.flush();
        if (!line.startsWith("/")) {
            send("<" + playerName + "> " + line);
        }
    }

    /** Processes the inbox on the client thread. */
    public static void tick(Minecraft mc) {
        for (String line; (line = INBOX.poll()) != null;) {
            if (line.equals("!sign")) {
                mc.func_147108_a(new GuiEditSign(new TileEntitySign()));
            } else if (line.equals("!anvil")) {
                mc.func_147108_a(new GuiRepair(mc.field_71439_g.field_71071_by, mc.field_71441_e));
            } else {
                ClientChatReceivedEvent event = new ClientChatReceivedEvent((byte) 0, new ChatComponentText(line));
                if (!MinecraftForge.EVENT_BUS.post(event)) {
                    mc.field_71456_v.func_146158_b().func_146227_a(event.message);
                }
            }
        }
    }
}
