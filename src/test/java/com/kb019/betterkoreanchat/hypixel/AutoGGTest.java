/*
 * Tests AutoGG, which sends its chat command after a game-ending server line. The line classifiers
 * are checked directly. End-to-end runs feed server lines through GameHarness and count how often
 * the command shows up in the sent lines. setUp saves the delay and result-fallback settings;
 * tearDown restores them and the server address, then starts a fresh session with AutoGG off so no
 * game state leaks into the next test. Every count is compared against a baseline taken just
 * before, because the sent lines pile up across tests.
 */
package com.kb019.betterkoreanchat.hypixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;

import net.minecraft.client.Minecraft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AutoGGTest {

    private Minecraft mc;
    private int delayMs;
    private boolean fallback;

    @Before
    public void setUp() {
        mc = GameHarness.start();
        delayMs = BkcConfig.getAutoGgDelayMs();
        fallback = BkcConfig.isAutoGgResultFallbackEnabled();
    }

    @After
    public void tearDown() {
        mc.func_147104_D().field_78845_b = "mc.hypixel.net";
        BkcConfig.setAutoGgDelayMs(delayMs);
        BkcConfig.setAutoGgResultFallbackEnabled(fallback);
        newSession(false);
    }

    @Test
    public void resultLineSendsAcGgOnceAfterTheDelay() {
        newSession(true);
        BkcConfig.setAutoGgDelayMs(300);
        int before = sentGg();
        // With a 300 ms delay, one tick is too soon. ticksFor(500) keeps the game ticking past the
        // delay so the scheduled send can fire.
        GameHarness.serverLine("VICTORY!");
        GameHarness.ticks(1);
        assertEquals("not before the delay", before, sentGg());
        ticksFor(500);
        assertEquals(before + 1, sentGg());
        // A repeated result line in the same game adds nothing, so only one send is made per game.
        GameHarness.serverLine("VICTORY!");
        ticksFor(500);
        assertEquals("a second result in the same game", before + 1, sentGg());
    }

    @Test
    public void detectionRules() {
        assertTrue(AutoGG.isGameEndMessage("VICTORY!"));
        // Formatting codes and leading spaces do not stop a match. Lines shaped like player chat,
        // with a name in angle brackets or a rank and a colon, are rejected even when they contain
        // end text.
        assertTrue(AutoGG.isGameEndMessage("\u00a76\u00a7l   VICTORY!"));
        assertTrue(AutoGG.isGameEndMessage("Red - Alex, [MVP+] Steve"));
        assertTrue(AutoGG.isGameEndMessage("Alex WINS!"));
        assertTrue(AutoGG.isGameEndMessage("Alex won the game!"));
        assertFalse(AutoGG.isGameEndMessage("<Alex> VICTORY!"));
        assertFalse(AutoGG.isGameEndMessage("<Alex> Steve won the game!"));
        assertFalse(AutoGG.isGameEndMessage("[VIP] Alex: VICTORY!"));
        assertFalse(AutoGG.isGameEndMessage("Reward Summary"));

        assertTrue(AutoGG.isGameStartMessage("The game has started!"));
        assertTrue(AutoGG.isGameStartMessage("The game starts in 5 seconds!"));
        assertFalse(AutoGG.isGameStartMessage("VICTORY!"));

        assertTrue(AutoGG.isResultSummaryMessage("Reward Summary"));
        assertTrue(AutoGG.isResultSummaryMessage("1st Killer - Alex - 5"));
        assertFalse(AutoGG.isResultSummaryMessage("<Alex> Reward Summary"));
    }

    @Test
    public void whatTheChatSends() {
        // A zero delay lets the two ticks in sends observe the command.
        BkcConfig.setAutoGgDelayMs(0);
        BkcConfig.setAutoGgResultFallbackEnabled(false);
        assertTrue(sends(true, "Red - Alex, Steve"));
        assertFalse("player chat", sends(true, "<Alex> VICTORY!", "<Alex> Steve won the game!"));
        // A start line after the result clears the pending game, so no send happens even with a
        // zero delay.
        assertFalse("a start line resets the game", sends(true, "VICTORY!", "The game has started!"));
        assertFalse("summary, fallback off", sends(true, "Reward Summary"));
        BkcConfig.setAutoGgResultFallbackEnabled(true);
        assertTrue("summary, fallback on", sends(true, "Reward Summary"));

        // Any other host for the current server stops sending. The address is set back before the
        // next check.
        mc.func_147104_D().field_78845_b = "play.example.net";
        assertFalse("another server", sends(true, "VICTORY!"));
        mc.func_147104_D().field_78845_b = "mc.hypixel.net";
        assertTrue(sends(true, "VICTORY!"));

        assertFalse("AutoGG off", sends(false, "VICTORY!"));
    }

    /** A new session (clears the game and the cooldown), then the lines: was /ac gg sent? */
    private static boolean sends(boolean on, String... lines) {
        // Two ticks after the lines give the send a chance to run, and any growth over the
        // baseline counts as sent.
        newSession(on);
        int before = sentGg();
        for (String line : lines) {
            GameHarness.serverLine(line);
        }
        GameHarness.ticks(2);
        return sentGg() > before;
    }

    private static void newSession(boolean on) {
        // AutoGG is switched off and notified first, so it drops its state. Only then is the
        // requested state applied, which means each session starts empty.
        BkcConfig.setAutoGgEnabled(false);
        AutoGG.INSTANCE.onSettingChanged();
        BkcConfig.setAutoGgEnabled(on);
    }

    private static void ticksFor(long ms) {
        // The loop is bounded by wall-clock time because the delay is in milliseconds, not ticks.
        // The extra tick after the deadline lets a send that falls due at the very end run.
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            GameHarness.ticks(1);
        }
        GameHarness.ticks(1);
    }

    private static int sentGg() {
        int n = 0;
        // Only lines exactly equal to CHAT_COMMAND are counted.
        for (String line : GameHarness.sentLines()) {
            if (line.equals(AutoGG.CHAT_COMMAND)) {
                n++;
            }
        }
        return n;
    }
}
