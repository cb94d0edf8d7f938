// Stand-in for Minecraft 1.8.9's GuiTextField: a one-line text editor (cursor, selection end,
// scrolling, max length) that draws itself like the game's, caret blinking per cursorCounter.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    private final int field_146218_h;
    private final int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private int field_146214_l;
    private boolean field_146215_m = true;
    private boolean field_146213_o;
    private boolean field_146226_p = true;
    private int field_146225_q;
    private int field_146224_r;
    private int field_146223_s;
    private boolean field_146220_v = true;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.field_146211_a = fontRenderer;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
        field_146214_l++;
    }

    public void func_146180_a(String text) {
        field_146216_j = text.length() > field_146217_k ? text.substring(0, field_146217_k) : text;
        func_146190_e(field_146216_j.length());
    }

    public String func_146179_b() {
        return field_146216_j;
    }

    /** Writes the allowed characters of text in place of the selection, as far as the max length lets it. */
    public void func_146191_b(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowed(c)) {
                allowed.append(c);
            }
        }
        int start = Math.min(field_146224_r, field_146223_s);
        int end = Math.max(field_146224_r, field_146223_s);
        int room = field_146217_k - field_146216_j.length() + (end - start);
        String written = allowed.length() > room ? allowed.substring(0, Math.max(room, 0)) : allowed.toString();
        field_146216_j = field_146216_j.substring(0, start) + written + field_146216_j.substring(end);
        func_146190_e(start + written.length());
    }

    /** Deletes count characters after the cursor, or before it when negative; a selection instead. */
    public void func_146175_b(int count) {
        if (field_146216_j.isEmpty()) {
            return;
        }
        if (field_146223_s != field_146224_r) {
            func_146191_b("");
            return;
        }
        int start = Math.max(0, Math.min(field_146224_r, field_146224_r + count));
        int end = Math.min(field_146216_j.length(), Math.max(field_146224_r, field_146224_r + count));
        field_146216_j = field_146216_j.substring(0, start) + field_146216_j.substring(end);
        func_146190_e(start);
    }

    public int func_146198_h() {
        return field_146224_r;
    }

    public void func_146190_e(int position) {
        field_146224_r = Math.max(0, Math.min(position, field_146216_j.length()));
        func_146199_i(field_146224_r);
    }

    public int func_146186_n() {
        return field_146223_s;
    }

    /** Moves the selection end and scrolls so that it stays in view. */
    public void func_146199_i(int position) {
        field_146223_s = Math.max(0, Math.min(position, field_146216_j.length()));
        if (field_146211_a == null) {
            return;
        }
        field_146225_q = Math.min(field_146225_q, field_146223_s);
        while (field_146211_a.func_78256_a(field_146216_j.substring(field_146225_q, field_146223_s)) > func_146200_o()) {
            field_146225_q++;
        }
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!field_146213_o) {
            return false;
        }
        // Takes only backspace, delete, the four movement keys and typed characters; Minecraft's
        // field also handles Ctrl+A, C, V and X, extends the selection while Shift is held and
        // moves or deletes by words with Ctrl.
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                if (field_146226_p) {
                    func_146175_b(-1);
                }
                return true;
            case Keyboard.KEY_DELETE:
                if (field_146226_p) {
                    func_146175_b(1);
                }
                return true;
            case Keyboard.KEY_LEFT:
                func_146190_e(field_146224_r - 1);
                return true;
            case Keyboard.KEY_RIGHT:
                func_146190_e(field_146224_r + 1);
                return true;
            case Keyboard.KEY_HOME:
                func_146190_e(0);
                return true;
            case Keyboard.KEY_END:
                func_146190_e(field_146216_j.length());
                return true;
            default:
                if (!isAllowed(typedChar)) {
                    return false;
                }
                if (field_146226_p) {
                    func_146191_b(String.valueOf(typedChar));
                }
                return true;
        }
    }

    public void func_146194_f() {
        if (!field_146220_v) {
            return;
        }
        if (field_146215_m) {
            func_73734_a(field_146209_f - 1, field_146210_g - 1, field_146209_f + field_146218_h + 1,
                    field_146210_g + field_146219_i + 1, 0xFFA0A0A0);
            func_73734_a(field_146209_f, field_146210_g, field_146209_f + field_146218_h,
                    field_146210_g + field_146219_i, 0xFF000000);
        }
        // The colours are fixed in this stub, unlike Minecraft, where setTextColor and
        // setDisabledTextColour set them; Minecraft also draws a highlight over the selected text,
        // which this stub never does.
        int colour = field_146226_p ? 0xE0E0E0 : 0x707070;
        int textX = field_146215_m ? field_146209_f + 4 : field_146209_f;
        int textY = field_146215_m ? field_146210_g + (field_146219_i - 8) / 2 : field_146210_g;
        String shown = field_146211_a.func_78269_a(field_146216_j.substring(field_146225_q), func_146200_o());
        int cursorInShown = field_146224_r - field_146225_q;
        boolean cursorShown = cursorInShown >= 0 && cursorInShown <= shown.length();
        String beforeCursor = cursorShown ? shown.substring(0, cursorInShown) : shown;
        int afterX = field_146211_a.func_175063_a(beforeCursor, textX, textY, colour);
        int caretX = cursorShown ? textX + field_146211_a.func_78256_a(beforeCursor) : textX + func_146200_o();
        if (cursorShown && cursorInShown < shown.length()) {
            field_146211_a.func_175063_a(shown.substring(cursorInShown), afterX, textY, colour);
        }
        boolean insideText = field_146224_r < field_146216_j.length() || field_146216_j.length() >= field_146217_k;
        if (field_146213_o && cursorShown && field_146214_l / 6 % 2 == 0) {
            if (insideText) {
                Gui.func_73734_a(caretX, textY - 1, caretX + 1, textY + 1 + field_146211_a.field_78288_b, 0xFFD0D0D0);
            } else {
                field_146211_a.func_175063_a("_", caretX, textY, colour);
            }
        }
    }

    public void func_146203_f(int length) {
        field_146217_k = length;
        if (field_146216_j.length() > length) {
            field_146216_j = field_146216_j.substring(0, length);
        }
    }

    public void func_146185_a(boolean enabled) {
        field_146215_m = enabled;
    }

    public void func_146195_b(boolean focused) {
        if (focused && !field_146213_o) {
            field_146214_l = 0;
        }
        field_146213_o = focused;
    }

    public boolean func_146206_l() {
        return field_146213_o;
    }

    public void func_146184_c(boolean enabled) {
        field_146226_p = enabled;
    }

    public int func_146200_o() {
        return field_146215_m ? field_146218_h - 8 : field_146218_h;
    }

    public boolean func_146176_q() {
        return field_146220_v;
    }

    private static boolean isAllowed(char c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }
}
