// Stand-in for Minecraft 1.8.9's GuiScreen (with Forge's input events): turns LWJGL keyboard and mouse events into
// keyTyped / mouseClicked / mouseReleased / mouseClickMove, presses buttons, sends chat lines and draws buttons.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import net.minecraft.client.Minecraft;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Keeps Forge's mouse and keyboard Pre and Post events, but a button press posts no
 * ActionPerformedEvent and setWorldAndResolution posts no InitGuiEvent. Escape does not hand focus
 * back to the game. A clicked chat part acts only for run and suggest commands, not for links,
 * files or pages. The default background is a flat dark layer even with no world, where the real
 * screen draws a gradient or the dirt texture. Key events are not passed on to the game's own key
 * dispatch, and on macOS the Ctrl check ignores the Command keys, which the real one counts.
 */
public class GuiScreen extends Gui {
    /** mc (public through Forge's access transformer) */
    public Minecraft field_146297_k;
    /** width, height */
    public int field_146294_l;
    public int field_146295_m;
    /** buttonList */
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
    /** fontRendererObj */
    protected FontRenderer field_146289_q;
    /** selectedButton */
    private GuiButton field_146290_a;
    /** eventButton */
    private int field_146287_f;
    /** lastMouseEvent */
    private long field_146288_g;

    /** drawScreen: draws the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < field_146292_n.size(); ++i) {
            field_146292_n.get(i).func_146112_a(field_146297_k, mouseX, mouseY);
        }
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        }
    }

    /** handleComponentClick: runs or suggests a clicked chat part's command. */
    protected boolean func_175276_a(IChatComponent component) {
        if (component == null) {
            return false;
        }
        ClickEvent click = component.func_150256_b().func_150235_h();
        if (click == null) {
            return false;
        }
        if (click.func_150669_a() == ClickEvent.Action.RUN_COMMAND) {
            func_175281_b(click.func_150668_b(), false);
        } else if (click.func_150669_a() == ClickEvent.Action.SUGGEST_COMMAND && this instanceof GuiChat) {
            ((GuiChat) this).field_146415_a.func_146180_a(click.func_150668_b());
        }
        return true;
    }

    /** sendChatMessage */
    public void func_175275_f(String msg) {
        func_175281_b(msg, true);
    }

    /** sendChatMessage: a client command takes the line first; otherwise the player sends it. */
    public void func_175281_b(String msg, boolean addToChat) {
        if (addToChat) {
            field_146297_k.field_71456_v.func_146158_b().func_146239_a(msg);
        }
        if (ClientCommandHandler.instance.func_71556_a(field_146297_k.field_71439_g, msg) != 0) {
            return;
        }
        field_146297_k.field_71439_g.func_71165_d(msg);
    }

    /** mouseClicked: a left click presses the button under the mouse. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (int i = 0; i < field_146292_n.size(); ++i) {
            GuiButton button = field_146292_n.get(i);
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                field_146290_a = button;
                button.func_146113_a(field_146297_k.func_147118_V());
                func_146284_a(button);
            }
        }
    }

    /** mouseReleased */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (field_146290_a != null && state == 0) {
            field_146290_a.func_146118_a(mouseX, mouseY);
            field_146290_a = null;
        }
    }

    /** mouseClickMove */
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) throws IOException {
    }

    /** setWorldAndResolution */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        this.field_146292_n.clear();
        func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {
    }

    /** handleInput: each LWJGL event, unless a Pre handler cancels it. */
    public void func_146269_k() throws IOException {
        if (Mouse.isCreated()) {
            while (Mouse.next()) {
                if (MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(this))) {
                    continue;
                }
                func_146274_d();
                if (this == field_146297_k.field_71462_r) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Post(this));
                }
            }
        }
        if (Keyboard.isCreated()) {
            while (Keyboard.next()) {
                if (MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Pre(this))) {
                    continue;
                }
                func_146282_l();
                if (this == field_146297_k.field_71462_r) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Post(this));
                }
            }
        }
    }

    /** handleMouseInput: the event's position in GUI units, top-left origin. */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            field_146287_f = button;
            field_146288_g = Minecraft.func_71386_F();
            func_73864_a(x, y, field_146287_f);
        } else if (button != -1) {
            field_146287_f = -1;
            func_146286_b(x, y, button);
        } else if (field_146287_f != -1 && field_146288_g > 0L) {
            func_146273_a(x, y, field_146287_f, Minecraft.func_71386_F() - field_146288_g);
        }
    }

    /** handleKeyboardInput */
    public void func_146282_l() throws IOException {
        if (Keyboard.getEventKeyState()) {
            this.func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    /** updateScreen */
    public void func_73876_c() {
    }

    /** onGuiClosed */
    public void func_146281_b() {
    }

    /** drawDefaultBackground: the translucent dark layer over the world. */
    public void func_146276_q_() {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xC0101010);
    }

    /** doesGuiPauseGame */
    public boolean func_73868_f() {
        return true;
    }

    /** isCtrlKeyDown */
    public static boolean func_146271_m() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /** isShiftKeyDown */
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }
}
