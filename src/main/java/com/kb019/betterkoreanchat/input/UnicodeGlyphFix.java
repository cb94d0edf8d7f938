package com.kb019.betterkoreanchat.input;

import net.minecraft.client.gui.FontRenderer;

/** Keeps Hangul legible when the game font has no width for it (its glyph pages are missing). */
final class UnicodeGlyphFix {
    private static final char HANGUL_SAMPLE = '\uAC00';

    private UnicodeGlyphFix() {
    }

    /** Switches the font to the Unicode glyphs only when Hangul would be drawn with zero width. */
    static void ensureVisible(FontRenderer fontRenderer) {
        if (fontRenderer == null || fontRenderer.func_82883_a() || fontRenderer.func_78263_a(HANGUL_SAMPLE) > 0) {
            return;
        }
        fontRenderer.func_78264_a(true);
    }
}
