// Stand-in for Minecraft 1.8.9's Main: starts the game from --username, --server and --gameDir, reads the
// stand-in server's lines from standard input and runs the client loop until the window is closed.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.Display;

import net.minecraft.client.Minecraft;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft mc = start(args);
        Thread stdin = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null;) {
                    StandInServer.send(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Stand-in server input");
        stdin.setDaemon(true);
        stdin.start();
        while (!Display.isCloseRequested()) {
            mc.func_71411_J();
        }
        Display.destroy();
        System.exit(0);
    }

    /** Creates the game and starts it (display, mods, join); the loop is the caller's. */
    public static Minecraft start(String[] args) throws Exception {
        String username = "Player";
        String server = null;
        File gameDir = new File(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) {
                username = args[++i];
            } else if (args[i].equals("--server")) {
                server = args[++i];
            } else if (args[i].equals("--gameDir")) {
                gameDir = new File(args[++i]);
            }
        }
        Minecraft mc = new Minecraft(gameDir, username, server);
        mc.func_71384_a();
        return mc;
    }
}
