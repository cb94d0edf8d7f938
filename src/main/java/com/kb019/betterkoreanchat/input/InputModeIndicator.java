package com.kb019.betterkoreanchat.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

/** Draws the input mode mark and underlines the syllable still being composed. */
final class InputModeIndicator {
    private static final int NO_CURSOR = Integer.MIN_VALUE;
    private static final int BOX_COLOR = 0xC0000000;
    private static final int KOREAN_COLOR = 0xFFFFD040;
    private static final int ENGLISH_COLOR = 0xFFE0E0E0;
    private static final int UNDERLINE_COLOR = 0xFFFFFFFF;

    /** The screen being drawn, from DrawScreenEvent.Pre until its Post. */
    private static GuiScreen frameScreen = null;
    /** The field drawTextBox is drawing now, and the x it drew its caret at. */
    private static GuiTextField cursorField = null;
    private static int cursorX = NO_CURSOR;
    /** The focused field drawn during the screen frame, drawn over the screen once it is done. */
    private static GuiTextField pendingField = null;
    private static int pendingCursorX = NO_CURSOR;
    /** What the last frame drew for a field: the field, its caret x and the underlined syllable. */
    static GuiTextField drawnField = null;
    static int drawnCursorX = NO_CURSOR;
    static String drawnSyllable = "";

    private InputModeIndicator() {
    }

    static void beginScreenFrame(GuiScreen screen) {
        frameScreen = screen;
        pendingField = null;
        drawnField = null;
        drawnCursorX = NO_CURSOR;
        drawnSyllable = "";
    }

    static void beginTextFieldFrame(GuiTextField field) {
        cursorField = field;
        cursorX = NO_CURSOR;
    }

    static void captureRenderedCursor(GuiTextField field, int x) {
        if (field == cursorField) {
            cursorX = x;
        }
    }

    static void renderTextField(GuiTextField field, boolean koreanMode) {
        // Only the focused field is marked, and only once drawTextBox told where its caret is.
        if (field != cursorField || cursorX == NO_CURSOR || !field.func_146206_l()) {
            return;
        }
        if (frameScreen == null) {
            drawTextFieldIndicator(field, cursorX, koreanMode);
            return;
        }
        pendingField = field;
        pendingCursorX = cursorX;
    }

    static void renderPendingTextField(GuiScreen screen, boolean koreanMode) {
        GuiTextField field = pendingField;
        pendingField = null;
        frameScreen = null;
        if (field != null) {
            drawTextFieldIndicator(field, pendingCursorX, koreanMode);
        }
    }

    static void renderScreen(GuiScreen screen, boolean koreanMode) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        drawModeMark(font, screen.field_146294_l - markWidth(font, koreanMode) - 4, 4, koreanMode);
    }

    private static void drawTextFieldIndicator(GuiTextField field, int caretX, boolean koreanMode) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int y = field.field_146210_g;
        String syllable = HangulComposer.pendingTextIn(field);
        if (!syllable.isEmpty()) {
            int underlineY = y + font.field_78288_b;
            Gui.func_73734_a(caretX - font.func_78256_a(syllable), underlineY, caretX, underlineY + 1, UNDERLINE_COLOR);
        }
        // The mark sits just above the caret, kept inside the field's right edge.
        int left = Math.min(caretX + 1, field.field_146209_f + field.func_146200_o() - markWidth(font, koreanMode));
        drawModeMark(font, left, y - font.field_78288_b - 3, koreanMode);
        drawnField = field;
        drawnCursorX = caretX;
        drawnSyllable = syllable;
    }

    private static int markWidth(FontRenderer font, boolean koreanMode) {
        return font.func_78256_a(modeText(koreanMode)) + 4;
    }

    private static void drawModeMark(FontRenderer font, int left, int top, boolean koreanMode) {
        Gui.func_73734_a(left, top, left + markWidth(font, koreanMode), top + font.field_78288_b + 2, BOX_COLOR);
        font.func_78276_b(modeText(koreanMode), left + 2, top + 2, koreanMode ? KOREAN_COLOR : ENGLISH_COLOR);
    }

    private static String modeText(boolean koreanMode) {
        return koreanMode ? "한" : "A";
    }
}
