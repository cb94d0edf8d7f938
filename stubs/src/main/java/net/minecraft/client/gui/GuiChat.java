// Stand-in for Minecraft 1.8.9's GuiChat: the chat input screen. Enter sends the trimmed line and
// closes, Escape closes, Tab completes a player name from the tab list; the chat scrolls with the
// wheel and its click events run on a click.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.util.IChatComponent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Tab takes the first tab-list name that starts with the word before the cursor, where Minecraft
 * 1.8.9 asks the server for completions; the wheel scrolls one line per notch, where the real
 * screen scrolls seven unless Shift is held; Up and Down do not recall sent lines; and hovering a
 * chat part draws no tooltip.
 */
public class GuiChat extends GuiScreen {
    private String field_146409_v = "";
    protected GuiTextField field_146415_a;

    public GuiChat() {
    }

    public GuiChat(String defaultText) {
        this.field_146409_v = defaultText;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        field_146415_a = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(100);
        field_146415_a.func_146185_a(false);
        field_146415_a.func_146195_b(true);
        field_146415_a.func_146180_a(field_146409_v);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        field_146297_k.field_71456_v.func_146158_b().func_146240_d();
    }

    @Override
    public void func_73876_c() {
        field_146415_a.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_TAB) {
            completePlayerName();
        }
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            String line = field_146415_a.func_146179_b().trim();
            if (!line.isEmpty()) {
                func_175275_f(line);
            }
            field_146297_k.func_147108_a(null);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    /** Replaces the word before the cursor with the first tab-list name that starts with it. */
    private void completePlayerName() {
        String text = field_146415_a.func_146179_b();
        int cursor = field_146415_a.func_146198_h();
        int start = text.lastIndexOf(' ', cursor - 1) + 1;
        String word = text.substring(start, cursor).toLowerCase();
        if (word.isEmpty() || field_146297_k.func_147114_u() == null) {
            return;
        }
        for (NetworkPlayerInfo info : field_146297_k.func_147114_u().func_175106_d()) {
            String name = info.func_178845_a().getName();
            if (name.toLowerCase().startsWith(word)) {
                field_146415_a.func_146190_e(start);
                field_146415_a.func_146199_i(cursor);
                field_146415_a.func_146191_b(name);
                return;
            }
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            field_146297_k.field_71456_v.func_146158_b().func_146229_b(wheel > 0 ? 1 : -1);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton == 0) {
            IChatComponent component = field_146297_k.field_71456_v.func_146158_b().func_146236_a(Mouse.getX(), Mouse.getY());
            if (component != null) {
                func_175276_a(component);
                return;
            }
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(2, field_146295_m - 14, field_146294_l - 2, field_146295_m - 2, Integer.MIN_VALUE);
        field_146415_a.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
