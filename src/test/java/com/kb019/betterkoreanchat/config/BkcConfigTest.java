/*
 * Checks that BkcConfig writes bkc.cfg into the directory given to initialize, and that saved
 * values come back after a fresh initialize. resetToDefaults changes the values in memory but not
 * the saved file. Broken entries appended to the file fall back to their defaults without
 * disturbing the other values. BkcConfig is global state, so the finally block points it back at
 * the test game's directory for the tests that follow.
 */
package com.kb019.betterkoreanchat.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.input.ToggleKey;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BkcConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesSurviveARestartResetAndBrokenValuesFallBack() throws Exception {
        File dir = folder.newFolder("config");
        File file = new File(dir, "bkc.cfg");
        try {
            BkcConfig.initialize(dir);
            assertTrue("first start writes the defaults", file.isFile());
            ToggleKey defaultKey = BkcConfig.getToggleKey();
            // next() is used so the saved key is not the default, which lets the reload tell a
            // value read from the file apart from a default.
            BkcConfig.setToggleKey(defaultKey.next());
            BkcConfig.setChatWidth(400);
            BkcConfig.setFontScale(1.25F);
            BkcConfig.setBorderEnabled(true);
            BkcConfig.setLineSpacing(3);
            BkcConfig.save();

            BkcConfig.resetToDefaults();
            assertSame(defaultKey, BkcConfig.getToggleKey());
            assertEquals(320, BkcConfig.getChatWidth());
            assertFalse(BkcConfig.isBorderEnabled());

            BkcConfig.initialize(dir);
            assertNotSame(defaultKey, BkcConfig.getToggleKey());
            assertSame(defaultKey.next(), BkcConfig.getToggleKey());
            assertEquals(400, BkcConfig.getChatWidth());
            assertEquals(1.25F, BkcConfig.getFontScale(), 0F);
            assertTrue(BkcConfig.isBorderEnabled());

            // The appended lines repeat keys already in the file, and the assertions show that
            // these later, unparseable values win. Each one is replaced by its default: 320 width,
            // scale 1, the default key and no border. lineSpacing is not repeated, so the saved 3
            // still loads.
            try (Writer writer = new FileWriter(file, true)) {
                writer.write("chatWidth=wide\nfontScale=\ntoggleKey=NO_SUCH_KEY\nborder=maybe\n");
            }
            BkcConfig.initialize(dir);
            assertEquals(320, BkcConfig.getChatWidth());
            assertEquals(1F, BkcConfig.getFontScale(), 0F);
            assertSame(defaultKey, BkcConfig.getToggleKey());
            assertFalse(BkcConfig.isBorderEnabled());
            assertEquals("the other values still load", 3, BkcConfig.getLineSpacing());
        } finally {
            // Back to the test game's own file (GameHarness runs it in test-game).
            BkcConfig.initialize(new File("test-game", "config"));
        }
    }
}
