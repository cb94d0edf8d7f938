/*
 * Covers Korean input outside ordinary text fields, and the helpers around it. Real key presses go
 * into the sign and anvil screens that the test server opens on !sign and !anvil. It also calls
 * DirectScreenInput.dispatch directly, checks autocomplete suppression in chat, and tests
 * UnicodeGlyphFix. signLine reads the sign's first line by reflection. closeInEnglish runs after
 * each test.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntitySign;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class ScreenInputTest {
    private static Minecraft mc;

    @BeforeClass
    public static void startGame() {
        mc = GameHarness.start();
    }

    @After
    public void backToEnglish() {
        GameHarness.closeInEnglish();
    }

    /** !sign, right Alt, dkssud: the sign editor, which has no text field, gets 안녕. */
    @Test
    public void signEditorTakesComposedHangul() throws Exception {
        // The server line opens the sign editor by the next tick. The mode key is pressed inside
        // the editor and pressed again before Escape, so the test leaves English mode on and no
        // screen open.
        GameHarness.serverLine("!sign");
        GameHarness.ticks(1);
        GameHarness.xdotool("key", "108");
        GameHarness.xdotool("type", "dkssud");
        assertEquals("안녕", signLine((GuiEditSign) mc.field_71462_r));
        GameHarness.xdotool("key", "108");
        GameHarness.xdotool("key", "Escape");
        assertNull(mc.field_71462_r);
    }

    /** !anvil, clear the name, right Alt, dkssud: the held sword is renamed 안녕. */
    @Test
    public void anvilRenamesTheItemInKorean() {
        ItemStack sword = mc.field_71439_g.field_71071_by.func_70448_g();
        GameHarness.serverLine("!anvil");
        GameHarness.ticks(1);
        // BackSpace is repeated once per character of the current name, so the anvil field is
        // empty before the Korean text goes in.
        GameHarness.xdotool("key", "--repeat", String.valueOf(sword.func_82833_r().length()), "BackSpace");
        GameHarness.xdotool("key", "108");
        GameHarness.xdotool("type", "dkssud");
        try {
            assertEquals("안녕", sword.func_82833_r());
        } finally {
            sword.func_151001_c(null);
        }
        GameHarness.xdotool("key", "108");
        GameHarness.xdotool("key", "Escape");
        assertNull(mc.field_71462_r);
    }

    @Test
    public void dispatchComposesOnlyForTheSignInKoreanMode() throws Exception {
        GuiEditSign sign = new GuiEditSign(new TileEntitySign());
        mc.func_147108_a(sign);
        // The last argument is the Korean mode. The first r goes in as a plain letter, and the
        // next r and k compose 가 behind it.
        DirectScreenInput.dispatch(sign, 'r', Keyboard.KEY_R, false);
        DirectScreenInput.dispatch(sign, 'r', Keyboard.KEY_R, true);
        DirectScreenInput.dispatch(sign, 'k', Keyboard.KEY_K, true);
        assertEquals("r가", signLine(sign));
        // Backspace while composing removes only the vowel.
        DirectScreenInput.dispatch(sign, '\b', Keyboard.KEY_BACK, true);
        assertEquals("a Backspace takes one jamo off", "rㄱ", signLine(sign));
        // finish ends the composing syllable, so the next k starts a lone ㅏ. The digit 1 finishes
        // that syllable too, and Backspace then deletes the 1 as an ordinary character.
        DirectScreenInput.finish();
        DirectScreenInput.dispatch(sign, 'k', Keyboard.KEY_K, true);
        DirectScreenInput.dispatch(sign, '1', Keyboard.KEY_1, true);
        DirectScreenInput.dispatch(sign, '\b', Keyboard.KEY_BACK, true);
        assertEquals("rㄱㅏ", signLine(sign));

        final StringBuilder keys = new StringBuilder();
        // A screen other than the sign editor gets the key unchanged through its own key handler,
        // even in Korean mode. The expected r19 is the character followed by the KEY_R code it was
        // sent with.
        GuiScreen other = new GuiScreen() {
            @Override
            protected void func_73869_a(char typedChar, int keyCode) {
                keys.append(typedChar).append(keyCode);
            }
        };
        DirectScreenInput.dispatch(other, 'r', Keyboard.KEY_R, true);
        assertEquals("another screen gets the key as it is", "r19", keys.toString());

        GameHarness.koreanMode(true);
        GuiTextField field = new GuiTextField(0, mc.field_71466_p, 0, 0, 200, 20);
        field.func_146195_b(true);
        // A key sent between beginSyntheticInput and endSyntheticInput bypasses composition, so
        // the first r is inserted as a letter. Only the second, ordinary key becomes ㄱ.
        KoreanInput.beginSyntheticInput();
        try {
            field.func_146201_a('r', Keyboard.KEY_R);
        } finally {
            KoreanInput.endSyntheticInput();
        }
        field.func_146201_a('r', Keyboard.KEY_R);
        assertEquals("a synthetic key passes through the field", "rㄱ", field.func_146179_b());
    }

    /** With autocomplete off, Tab in the chat does not complete the player name. */
    @Test
    public void tabInChatIsCancelledWithAutocompleteOff() {
        // Autocomplete is turned back on even if typing fails. The sent line is checked afterwards
        // and shows that Tab added nothing to St.
        BkcConfig.setAutocompleteEnabled(false);
        try {
            GameHarness.xdotool("type", "t");
            GameHarness.xdotool("type", "St");
            GameHarness.xdotool("key", "Tab");
            GameHarness.xdotool("key", "Return");
        } finally {
            BkcConfig.setAutocompleteEnabled(true);
        }
        List<String> sent = GameHarness.sentLines();
        assertEquals("St", sent.get(sent.size() - 1));
    }

    @Test
    public void glyphFixSwitchesToUnicodeOnlyWhenHangulHasNoWidth() {
        // A default renderer already has a width for U+AC00, so ensureVisible leaves its checked
        // flag false. The subclass sets that character's entry in field_78287_e to 0 in its
        // initializer, and the fix then flips the flag to true.
        FontRenderer withHangul = new FontRenderer();
        UnicodeGlyphFix.ensureVisible(withHangul);
        assertFalse(withHangul.func_82883_a());
        FontRenderer withoutHangul = new FontRenderer() {
            {
                field_78287_e['\uAC00'] = 0;
            }
        };
        UnicodeGlyphFix.ensureVisible(withoutHangul);
        assertTrue(withoutHangul.func_82883_a());
    }

    private static String signLine(GuiEditSign sign) throws ReflectiveOperationException {
        // The sign screen's tile entity field is private. The first line's component is flattened
        // to plain text.
        Field tileSign = GuiEditSign.class.getDeclaredField("field_146848_f");
        tileSign.setAccessible(true);
        return ((TileEntitySign) tileSign.get(sign)).field_145915_a[0].func_150260_c();
    }
}
