/*
 * Exercises Hangul composition in GuiTextField. One end-to-end test types into the real chat
 * through xdotool. The others feed keys straight to a fresh focused field, with
 * GameHarness.koreanMode setting the mode. Keys are given by their Latin letter and LWJGL key
 * code, so the same letters compose differently under each layout. After every test,
 * closeInEnglish returns the game to English.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class HangulTypingTest {
    private static Minecraft mc;

    @BeforeClass
    public static void startGame() {
        mc = GameHarness.start();
    }

    @After
    public void backToEnglish() {
        GameHarness.closeInEnglish();
    }

    /** T, right Alt, dkssudgktpdy, Enter: the chat box composes 안녕하세요 and sends it. */
    @Test
    public void chatBoxSendsTheComposedLine() {
        GameHarness.xdotool("type", "t");
        GameHarness.xdotool("key", "108");
        GameHarness.xdotool("type", "dkssudgktpdy");
        GameHarness.xdotool("key", "Return");
        List<String> sent = GameHarness.sentLines();
        assertEquals("안녕하세요", sent.get(sent.size() - 1));
    }

    @Test
    public void compoundsTenseConsonantsAndMovingFinals() {
        GameHarness.koreanMode(true);
        // dhk: ㅗ and ㅏ combine into the compound vowel ㅘ. rkfr builds the double final ㄺ. In
        // ekfrrk the extra ㄱ cannot join ㄺ, so it starts 가. In rkrk the second ㄱ is first a final
        // and then moves on when ㅏ follows. Shifted R and E give tense ㄲ and ㄸ, and ㄸ stands
        // alone.
        assertEquals("와", type("dhk"));
        assertEquals("의자", type("dmlwk"));
        assertEquals("갉", type("rkfr"));
        assertEquals("닭가", type("ekfrrk"));
        assertEquals("가가", type("rkrk"));
        assertEquals("까ㄸ", type("RkE"));
        // Each type() call uses a new field, and composition does not carry across fields, so the
        // two jamo stay separate.
        assertEquals("ㄱㅏ", type("r") + type("k"));
        GuiTextField field = field();
        // A null character with a letter key code still composes, so the key code picks the jamo.
        press(field, '\0', Keyboard.KEY_R);
        press(field, '\0', Keyboard.KEY_K);
        assertEquals("가", field.func_146179_b());
    }

    @Test
    public void backspaceTakesOneJamoOffThenDeletes() {
        GameHarness.koreanMode(true);
        GuiTextField field = field();
        field.func_146180_a("x");
        typeInto(field, "rkrk");
        // rkrk leaves x가가. The first Backspace takes ㅏ off the composing 가, and the second removes
        // the remaining ㄱ. The third deletes the finished 가 whole, and the leading x shows nothing
        // earlier is touched.
        press(field, '\b', Keyboard.KEY_BACK);
        assertEquals("x가ㄱ", field.func_146179_b());
        press(field, '\b', Keyboard.KEY_BACK);
        assertEquals("x가", field.func_146179_b());
        press(field, '\b', Keyboard.KEY_BACK);
        assertEquals("x", field.func_146179_b());
    }

    @Test
    public void otherKeysEndTheSyllable() {
        GameHarness.koreanMode(true);
        // A space or a digit finishes the syllable, so a vowel after it stands alone as ㅏ. Moving
        // the caret left also ends the syllable, and the next jamo is inserted at the new caret.
        assertEquals("가 사", type("rk tk"));
        assertEquals("가1ㅏ", type("rk1k"));
        GuiTextField field = field();
        typeInto(field, "rk");
        press(field, '\0', Keyboard.KEY_LEFT);
        typeInto(field, "k");
        assertEquals("ㅏ가", field.func_146179_b());
    }

    @Test
    public void toggleKeyIsSwallowedAndEnglishStaysLatin() {
        GameHarness.koreanMode(true);
        GuiTextField field = field();
        typeInto(field, "rk");
        // The toggle key press is reported as handled and leaves the text as it was.
        assertTrue(press(field, '\0', Keyboard.KEY_RMENU));
        assertEquals("가", field.func_146179_b());

        GameHarness.koreanMode(false);
        field = field();
        assertTrue(press(field, '\0', Keyboard.KEY_RMENU));
        typeInto(field, "rk");
        // In English mode, a Hangul character with key code 0 is reported as handled but not
        // inserted, so only the Latin letters remain.
        assertTrue(press(field, '가', 0));
        assertEquals("rk", field.func_146179_b());
    }

    @Test
    public void sebeolsik390Layout() {
        GameHarness.koreanMode(true);
        // In this layout each jamo has its own key. kkf gives 까 by repeating the initial key, k/f
        // composes 과, kfxq builds the double final ㄳ, and shifted J types a digit. A final never
        // moves to the next syllable, so xkfxf gives ㄱ각ㅏ.
        BkcConfig.setKeyboardLayout(KeyboardLayout.SEBEOLSIK_390);
        try {
            assertEquals("안녕하세요", type("jfsheamfncj4"));
            assertEquals("까", type("kkf"));
            assertEquals("과", type("k/f"));
            assertEquals("갃", type("kfxq"));
            assertEquals("ㄱ각ㅏ", type("xkfxf"));
            assertEquals("가4", type("kfJ"));
        } finally {
            // Restored to DUBEOLSIK because the other tests type with that layout.
            BkcConfig.setKeyboardLayout(KeyboardLayout.DUBEOLSIK);
        }
    }

    private static String type(String keys) {
        GuiTextField field = field();
        typeInto(field, keys);
        return field.func_146179_b();
    }

    private static GuiTextField field() {
        GuiTextField field = new GuiTextField(0, mc.field_71466_p, 0, 0, 200, 20);
        // The field is focused and given a 100-character limit so that the longer key sequences
        // fit.
        field.func_146203_f(100);
        field.func_146195_b(true);
        return field;
    }

    private static void typeInto(GuiTextField field, String keys) {
        for (char key : keys.toCharArray()) {
            // The key code comes from the upper-cased letter's key name. The typed character keeps
            // its case, which is how shifted letters such as R ask for tense consonants.
            press(field, key, Keyboard.getKeyIndex(String.valueOf(Character.toUpperCase(key))));
        }
    }

    private static boolean press(GuiTextField field, char character, int keyCode) {
        return field.func_146201_a(character, keyCode);
    }
}
