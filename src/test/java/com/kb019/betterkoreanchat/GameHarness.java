package com.kb019.betterkoreanchat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.StandInServer;

/**
 * The stand-in game in-process for tests: started once per JVM through Main's own start (mod loaded, joined
 * mc.hypixel.net as Steve, game directory test-game under the working directory, which Surefire sets to the build
 * directory, its config folder emptied first), the window focused so real key events (xdotool) reach it.
 * Ticks run on the calling thread, each followed by one rendered frame.
 */
public final class GameHarness {

    private static Minecraft minecraft;
    private static String windowId;

    private GameHarness() {
    }

    public static synchronized Minecraft start() {
        if (minecraft != null) {
            return minecraft;
        }
        if (System.getenv("DISPLAY") == null) {
            throw new IllegalStateException("No X display: run the tests under xvfb-run -a");
        }
        File gameDir = new File("test-game");
        deleteTree(new File(gameDir, "config"));
        try {
            minecraft = Main.start(new String[] {"--username", "Steve", "--server", "mc.hypixel.net",
                    "--gameDir", gameDir.getPath()});
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in game did not start", e);
        }
        windowId = run("search", "--sync", "--name", "^" + Display.getTitle() + "$").trim().split("\\s+")[0];
        run("windowfocus", "--sync", windowId);
        for (int i = 0; i < 200 && !Display.isActive(); i++) {
            Display.processMessages();
            sleep(10);
        }
        if (!Display.isActive()) {
            throw new IllegalStateException("The game window did not get the focus");
        }
        // As after joining: no screen, in-game focus (which needs the active window).
        minecraft.func_147108_a(null);
        ticks(2);
        return minecraft;
    }

    /** n client ticks, each followed by one rendered frame. */
    public static void ticks(int n) {
        start();
        for (int i = 0; i < n; i++) {
            minecraft.func_71407_l();
            minecraft.renderFrame(1.0F);
        }
    }

    /** Runs xdotool against the game window's display, waits for it, then pumps ticks until its events are handled. */
    public static void xdotool(String... args) {
        start();
        run(args);
        // The window's events reach LWJGL's queues once its messages are processed.
        for (int i = 0; i < 100; i++) {
            Display.processMessages();
            Keyboard.poll();
            Mouse.poll();
            if (Keyboard.getNumKeyboardEvents() > 0) {
                break;
            }
            sleep(5);
        }
        ticks(4);
    }

    /** A line as on standard input: processed at the next tick. */
    public static void serverLine(String line) {
        StandInServer.send(line);
    }

    /** Switches with the toggle key in an open chat when a probe field shows the other mode. */
    public static void koreanMode(boolean korean) {
        GuiTextField probe = new GuiTextField(0, start().field_71466_p, 0, 0, 200, 20);
        probe.func_146195_b(true);
        probe.func_146201_a('r', Keyboard.KEY_R);
        if (probe.func_146179_b().equals("ㄱ") != korean) {
            xdotool("type", "t");
            xdotool("key", "108");
            xdotool("key", "Escape");
        }
    }

    /** Closes any screen and switches back to English, as tests leave the game. */
    public static void closeInEnglish() {
        if (start().field_71462_r != null) {
            minecraft.func_147108_a(null);
        }
        koreanMode(false);
    }

    /** The lines the player has sent to the stand-in server, oldest first. */
    public static List<String> sentLines() {
        return StandInServer.sentLines();
    }

    private static String run(String... args) {
        List<String> command = new ArrayList<String>();
        command.add("xdotool");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output;
            try (Scanner scanner = new Scanner(process.getInputStream(), StandardCharsets.UTF_8.name())) {
                output = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("xdotool failed: " + command + ": " + output);
            }
            return output;
        } catch (IOException e) {
            throw new IllegalStateException("Can't run " + command, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
