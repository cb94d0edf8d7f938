package com.kb019.betterkoreanchat.input;

import com.kb019.betterkoreanchat.config.BkcConfig;
import com.kb019.betterkoreanchat.mixin.GuiScreenAccessor;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiEditSign;

import org.lwjgl.input.Keyboard;

/**
 * Delivers typed keys to screens. A screen that takes text without a text field (the sign editor)
 * gets composed Hangul in Korean mode, handed over as keys: Backspaces for the pending syllable,
 * then its replacement.
 */
final class DirectScreenInput {
    private static final HangulComposer COMPOSER = new HangulComposer();

    private DirectScreenInput() {
    }

    static void dispatch(GuiScreen screen, char typedCharacter, int keyCode, boolean koreanMode)
            throws IOException {
        if (!koreanMode || !needsStandaloneIndicator(screen)) {
            COMPOSER.finish();
            keyTyped(screen, typedCharacter, keyCode);
            return;
        }
        // Bare Shift, Ctrl or left Alt keep the syllable open, as in text fields.
        if (KoreanInput.isCompositionModifierEvent(typedCharacter, keyCode)) {
            return;
        }
        if (!KoreanInput.shouldBypassComposition()) {
            int pendingLength = COMPOSER.pendingText().length();
            if (keyCode == Keyboard.KEY_BACK && COMPOSER.removeLast()) {
                replace(screen, pendingLength, COMPOSER.pendingText());
                return;
            }
            HangulComposer.Jamo jamo = HangulComposer.fromInput(
                    keyCode,
                    typedCharacter,
                    GuiScreen.func_146272_n(),
                    BkcConfig.getKeyboardLayout()
            );
            if (jamo != null) {
                replace(screen, pendingLength, COMPOSER.add(jamo));
                return;
            }
        }
        COMPOSER.finish();
        keyTyped(screen, typedCharacter, keyCode);
    }

    /** Ends the composition; the screen keeps the text it was given. */
    static void finish() {
        COMPOSER.finish();
    }

    static boolean needsStandaloneIndicator(GuiScreen screen) {
        return screen instanceof GuiEditSign;
    }

    private static void replace(GuiScreen screen, int removedLength, String text) throws IOException {
        KoreanInput.beginSyntheticInput();
        try {
            for (int i = 0; i < removedLength; i++) {
                keyTyped(screen, '\b', Keyboard.KEY_BACK);
            }
            for (int i = 0; i < text.length(); i++) {
                keyTyped(screen, text.charAt(i), 0);
            }
        } finally {
            KoreanInput.endSyntheticInput();
        }
    }

    private static void keyTyped(GuiScreen screen, char typedCharacter, int keyCode) throws IOException {
        ((GuiScreenAccessor) screen).bkc$keyTyped(typedCharacter, keyCode);
    }
}
