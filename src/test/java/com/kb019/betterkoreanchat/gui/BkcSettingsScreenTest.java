/*
 * Drives the /bkc settings screen in the test game through real key presses. Checks that
 * BkcUiFont's fit and trim keep text within a pixel width. Checks BkcSettingsLayout's scroll
 * limits and size-dependent metrics against fixed numbers. The screen test points BkcConfig at a
 * temporary directory so that Done writes there; it always closes the screen and restores the test
 * game's directory afterwards.
 */
package com.kb019.betterkoreanchat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;
import com.kb019.betterkoreanchat.input.KeyboardLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BkcSettingsScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bkcOpensTheScreenAndDoneSavesAChangedControl() throws Exception {
        Minecraft mc = GameHarness.start();
        File dir = folder.newFolder("config");
        BkcConfig.initialize(dir);
        try {
            KeyboardLayout before = BkcConfig.getKeyboardLayout();
            // The /bkc command is run through the client command handler, and one tick is run
            // before the open screen is checked.
            assertEquals(1, ClientCommandHandler.instance.func_71556_a(mc.field_71439_g, "/bkc"));
            GameHarness.ticks(1);
            assertTrue(mc.field_71462_r instanceof BkcSettingsScreen);
            // Tab past the two other tabs (the selected one is disabled) and the close button to the
            // layout selector, step it with Enter, then Shift+Tab back round to Done and press it.
            GameHarness.xdotool("key", "Tab", "Tab", "Tab", "Tab", "Return");
            // The layout selector changes the setting as soon as Enter steps it, before Done. The
            // file is only read back after Done has saved it.
            assertSame(before.next(), BkcConfig.getKeyboardLayout());
            // Holding shift around the four Tabs walks focus backwards to Done, and Return then
            // closes the screen.
            GameHarness.xdotool("keydown", "shift");
            GameHarness.xdotool("key", "Tab", "Tab", "Tab", "Tab");
            GameHarness.xdotool("keyup", "shift");
            GameHarness.xdotool("key", "Return");
            assertNull(mc.field_71462_r);
            Properties saved = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, "bkc.cfg"))) {
                saved.load(in);
            }
            assertEquals(before.next().name(), saved.getProperty("keyboardLayout"));
        } finally {
            mc.func_147108_a(null);
            BkcConfig.initialize(new File("test-game", "config"));
        }
    }

    @Test
    public void fitAndTrimKeepToTheWidth() {
        Minecraft mc = GameHarness.start();
        BkcUiFont.Style style = BkcUiFont.Style.LABEL;
        String text = "Better Korean Chat";
        // Rounding the width up to a whole pixel gives a budget the full text fits in, so fit must
        // return the text unchanged.
        int full = (int) Math.ceil(BkcUiFont.width(mc, text, style));
        assertEquals(text, BkcUiFont.fit(mc, text, full, style));
        // At half that width, fit must cut the text and end it with an ellipsis. The kept part
        // must be a prefix of the original, and the result, dots included, must still fit.
        String fitted = BkcUiFont.fit(mc, text, full / 2, style);
        assertTrue(fitted, fitted.endsWith("...") && text.startsWith(fitted.substring(0, fitted.length() - 3)));
        assertTrue(BkcUiFont.width(mc, fitted, style) <= full / 2);

        // trim cuts without an ellipsis and keeps the longest prefix that fits. The next
        // assertions check this by adding one more character and going over the width.
        String trimmed = BkcUiFont.trim(mc, text, full / 2, style);
        assertTrue(trimmed, text.startsWith(trimmed) && trimmed.length() < text.length());
        assertTrue(BkcUiFont.width(mc, trimmed, style) <= full / 2);
        assertTrue("the next character would not fit", BkcUiFont.width(mc,
                text.substring(0, trimmed.length() + 1), style) > full / 2);
        // A one-pixel budget yields the empty string rather than one character that overflows.
        assertEquals("not one character fits", "", BkcUiFont.trim(mc, text, 1, style));
        assertEquals(text, BkcUiFont.trim(mc, text, full, style));
    }

    @Test
    public void layoutScrollsEachTabsCardsAndCollapsesWhenSmall() {
        // Style has 12 cards, input 4, Hypixel 3: with 2 columns 6, 2 and 2 rows of 38 + 43.
        assertEquals(38 + 5 * 43 - 200, BkcSettingsLayout.maxScroll(1, 200));
        assertEquals(0, BkcSettingsLayout.maxScroll(0, 200));
        assertEquals(38 + 43 - 50, BkcSettingsLayout.maxScroll(2, 50));
        // With one column, the twelve cards of that tab stack into twelve rows, so 64 + 11 * 68 -
        // 300 = 512.
        assertEquals(64 + 11 * 68 - 300, BkcSettingsLayout.maxScroll(1, 300, 64, 68, 1));

        // The third argument scales the size to physical pixels. 960 * 2 is well above 800, so
        // this layout keeps the sidebar. 390 * 2 = 780 is below 800, so the small layout drops the
        // sidebar, which shows as its right edge equalling the dialog's left, and it also uses the
        // compact 30-pixel rows.
        BkcSettingsLayout.Metrics wide = BkcSettingsLayout.calculate(960, 540, 2);
        assertEquals(720, wide.dialogWidth);
        assertTrue(wide.sidebarRight > wide.dialogX);
        assertEquals(32, wide.rowHeight);
        BkcSettingsLayout.Metrics small = BkcSettingsLayout.calculate(390, 240, 2);
        assertEquals("compact rows", 30, small.rowHeight);
        assertEquals("no sidebar below 800 physical pixels", small.dialogX, small.sidebarRight);
        // Even at that small size, the control viewport keeps at least one pixel of height.
        assertTrue(small.controlViewportHeight() >= 1);
    }
}
