// Stand-in for Minecraft 1.8.9's Minecraft (as Forge runs it): the LWJGL display, the loaded mods, the joined
// server's world and player, the client tick (input to the current screen or the in-game keys, Forge's tick
// events, the stand-in server's inbox) and the frame (in-game chat overlay, then the current screen).
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.main.StandInServer;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * Holds the game singleton and its display, world, player and screen state, driven by startGame
 * once and then repeated runGameLoop calls, each running the due ticks and one frame.
 */
public class Minecraft {
    /** theMinecraft */
    private static Minecraft field_71432_P;

    /** displayWidth, displayHeight */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    /** mcDataDir */
    public final File field_71412_D;
    /** gameSettings */
    public GameSettings field_71474_y;
    /** fontRendererObj */
    public FontRenderer field_71466_p;
    /** ingameGUI */
    public GuiIngame field_71456_v;
    /** currentScreen */
    public GuiScreen field_71462_r;
    /** theWorld */
    public WorldClient field_71441_e;
    /** thePlayer */
    public EntityPlayerSP field_71439_g;
    /** inGameHasFocus */
    public boolean field_71415_G;
    /** renderEngine */
    private TextureManager field_71446_o;
    /** mcSoundHandler */
    private final SoundHandler field_147127_av = new SoundHandler();
    /** currentServerData */
    private ServerData field_71422_O;
    private NetHandlerPlayClient netHandler;
    private final String username;
    private final String server;
    private long lastTickNanos;

    public Minecraft(File gameDir, String username, String server) {
        this.field_71412_D = gameDir;
        this.username = username;
        this.server = server;
        field_71432_P = this;
    }

    /** getMinecraft */
    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    /** getSystemTime (ms) */
    public static long func_71386_F() {
        return Sys.getTime() * 1000L / Sys.getTimerResolution();
    }

    /** startGame: display, mods, then the join of the server given on the command line. */
    public void func_71384_a() throws Exception {
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        Display.setTitle("Minecraft 1.8.9");
        try {
            Display.create();
        } catch (LWJGLException e) {
            throw new IllegalStateException("Can't create the display (is there an X display?)", e);
        }
        OpenGlHelper.func_77474_a();
        field_71474_y = new GameSettings();
        field_71446_o = new TextureManager();
        field_71466_p = new FontRenderer();
        field_71456_v = new GuiIngame(this);
        Loader.loadMods(new File(field_71412_D, "config"));

        field_71422_O = new ServerData("Minecraft Server", server);
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent());
        GameProfile profile = new GameProfile(
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)), username);
        // No connection is opened: the handler, world and local player are built here, whereas the
        // game fills them in from the server's packets.
        netHandler = new NetHandlerPlayClient();
        netHandler.addPlayer(profile);
        field_71441_e = new WorldClient();
        field_71439_g = new EntityPlayerSP(this, field_71441_e, profile);
        field_71441_e.field_73010_i.add(field_71439_g);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(field_71441_e));
        func_147108_a(null);
        lastTickNanos = System.nanoTime();
    }

    /** runGameLoop: the ticks due at 20 a second, then one frame. */
    public void func_71411_J() {
        long now = System.nanoTime();
        int due = (int) ((now - lastTickNanos) / 50000000L);
        if (due > 10) {
            due = 10;
            lastTickNanos = now;
        } else {
            lastTickNanos += due * 50000000L;
        }
        for (int i = 0; i < due; i++) {
            func_71407_l();
        }
        renderFrame((now - lastTickNanos) / 50000000.0F);
        // A fixed 60 frames a second here, where the game limits frames by the setting in its
        // options.
        Display.sync(60);
    }

    /** runTick */
    public void func_71407_l() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) {
            try {
                field_71462_r.func_146269_k();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (field_71462_r != null) {
                field_71462_r.func_73876_c();
            }
        } else {
            handleInGameInput();
        }
        field_71456_v.func_73831_a();
        StandInServer.tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void handleInGameInput() {
        while (Mouse.next()) {
            if (Mouse.getEventButtonState() && !field_71415_G && Display.isActive()) {
                // Focus is only a flag here; the game also grabs the mouse cursor when it takes
                // focus.
                field_71415_G = true;
            }
        }
        while (Keyboard.next()) {
            int key = Keyboard.getEventKey() == 0 ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
            KeyBinding.func_74510_a(key, Keyboard.getEventKeyState());
            if (!Keyboard.getEventKeyState()) {
                continue;
            }
            // Only the chat and command keys do anything here; the game also acts on its other
            // bindings, which here are only pressed and released above.
            if (key == field_71474_y.field_74310_D.func_151463_i()) {
                func_147108_a(new GuiChat());
                return;
            }
            if (key == field_71474_y.field_74323_J.func_151463_i()) {
                func_147108_a(new GuiChat("/"));
                return;
            }
        }
    }

    /** One frame: the in-game overlay, the current screen between Forge's draw events, then Display.update(). */
    public void renderFrame(float partialTicks) {
        ScaledResolution resolution = new ScaledResolution(this);
        GL11.glViewport(0, 0, field_71443_c, field_71440_d);
        // No world is rendered: the frame starts from a plain clear colour where the game draws
        // its world view.
        GL11.glClearColor(0.35F, 0.5F, 0.75F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0.0D, resolution.func_78326_a(), resolution.func_78328_b(), 0.0D, 1000.0D, 3000.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        field_71456_v.func_175180_a(partialTicks);
        GuiScreen screen = field_71462_r;
        if (screen != null) {
            int mouseX = Mouse.getX() * resolution.func_78326_a() / field_71443_c;
            int mouseY = resolution.func_78328_b() - Mouse.getY() * resolution.func_78328_b() / field_71440_d - 1;
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(screen, mouseX, mouseY, partialTicks))) {
                screen.func_73863_a(mouseX, mouseY, partialTicks);
            }
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, mouseX, mouseY, partialTicks));
        }
        Display.update();
    }

    /** displayGuiScreen: GuiOpenEvent may replace or cancel it; the old screen is closed, the new one initialised. */
    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = field_71462_r;
        // A null screen stays null here; the game swaps in the main menu when there is no world,
        // or the death screen for a dead player.
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.gui;
        if (old != null && screen != old) {
            old.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            if (field_71415_G) {
                KeyBinding.func_74506_a();
                field_71415_G = false;
            }
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        } else if (Display.isActive()) {
            field_71415_G = true;
        }
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    /** getNetHandler */
    public NetHandlerPlayClient func_147114_u() {
        return netHandler;
    }

    /** getCurrentServerData */
    public ServerData func_147104_D() {
        return field_71422_O;
    }

    /** isSingleplayer */
    public boolean func_71356_B() {
        // Always false here: there is no integrated server.
        return false;
    }

    /** isUnicode */
    public boolean func_152349_b() {
        return field_71466_p.func_82883_a();
    }

    /** getSoundHandler */
    public SoundHandler func_147118_V() {
        return field_147127_av;
    }
}
