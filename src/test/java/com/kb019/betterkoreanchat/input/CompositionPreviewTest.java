/*
 * Checks InputModeIndicator's composition mark, which it exposes through the drawnField,
 * drawnSyllable and drawnCursorX statics. In the live chat, the mark follows the syllable being
 * composed and the caret, and turning the preview setting off clears it. A second test calls the
 * frame hooks directly to show when a focused field's mark is drawn relative to its screen.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.junit.Test;

public class CompositionPreviewTest {
    /** Typing dks in chat: the mark follows the chat field's caret and underlines 안; preview off draws nothing. */
    @Test
    public void previewFollowsTheChatCaretOnlyWhenEnabled() {
        GameHarness.start();
        // Opens chat and toggles to Korean mode. The finally block toggles back and presses
        // Escape, so later tests start in English with no screen open.
        GameHarness.xdotool("type", "t");
        GameHarness.xdotool("key", "108");
        try {
            GameHarness.xdotool("type", "dks");
            GuiTextField field = InputModeIndicator.drawnField;
            assertEquals("안", field.func_146179_b());
            assertEquals("안", InputModeIndicator.drawnSyllable);
            // Typing k after dks moves the final ㄴ into a new syllable, giving 아 + 나. The
            // composing syllable becomes 나, and the caret x grows.
            int caretX = InputModeIndicator.drawnCursorX;
            GameHarness.xdotool("type", "k");
            assertSame(field, InputModeIndicator.drawnField);
            assertEquals("아나", field.func_146179_b());
            assertEquals("나", InputModeIndicator.drawnSyllable);
            assertTrue(InputModeIndicator.drawnCursorX > caretX);

            BkcConfig.setCompositionPreviewEnabled(false);
            // One tick is enough for the disabled preview to show up as no drawn field.
            GameHarness.ticks(1);
            assertNull(InputModeIndicator.drawnField);
        } finally {
            BkcConfig.setCompositionPreviewEnabled(true);
            GameHarness.xdotool("key", "108");
            GameHarness.xdotool("key", "Escape");
        }
    }

    /** Only a focused field is marked; in a screen frame it waits for the screen, without one it is drawn at once. */
    @Test
    public void focusedFieldIsMarkedAfterItsScreenOrAtOnce() {
        Minecraft mc = GameHarness.start();
        GuiScreen screen = new GuiScreen();
        GuiTextField focused = new GuiTextField(1, mc.field_71466_p, 10, 40, 100, 12);
        GuiTextField unfocused = new GuiTextField(2, mc.field_71466_p, 10, 60, 100, 12);
        focused.func_146195_b(true);

        // Inside a screen frame, drawing a field only queues it, and renderPendingTextField draws
        // the queue. An unfocused field queues nothing.
        InputModeIndicator.beginScreenFrame(screen);
        unfocused.func_146194_f();
        InputModeIndicator.renderPendingTextField(screen, false);
        assertNull(InputModeIndicator.drawnField);

        InputModeIndicator.beginScreenFrame(screen);
        focused.func_146194_f();
        // The mark is still null here because the focused field waits for its screen's pending
        // pass. With nothing composed, the syllable is empty.
        assertNull(InputModeIndicator.drawnField);
        InputModeIndicator.renderPendingTextField(screen, false);
        assertSame(focused, InputModeIndicator.drawnField);
        assertEquals("", InputModeIndicator.drawnSyllable);

        // Once renderPendingTextField has run for the frame, a field drawn afterwards is marked
        // immediately.
        InputModeIndicator.beginScreenFrame(screen);
        InputModeIndicator.renderPendingTextField(screen, false);
        focused.func_146194_f();
        assertSame(focused, InputModeIndicator.drawnField);
    }
}
