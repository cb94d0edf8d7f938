package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;

/**
 * Text in the settings UI, measured and drawn with the game font. Each style is a whole multiple
 * of the font's physical pixel size, like the layout's physical-pixel metrics, so text keeps its
 * size on screen at every GUI scale and the bitmap font stays crisp.
 */
final class BkcUiFont {
    private static final String ELLIPSIS = "...";

    enum Style {
        TAB(2), TAB_ACTIVE(2), META(2), TITLE(3), SECTION(2), DESCRIPTION(2), LABEL(2), VALUE(2),
        BUTTON(2), BUTTON_PRIMARY(2);

        private final int physicalScale;

        Style(int physicalScale) {
            this.physicalScale = physicalScale;
        }
    }

    private BkcUiFont() {
    }

    private static int guiScale(Minecraft minecraft) {
        return Math.max(1, new ScaledResolution(minecraft).func_78325_e());
    }

    private static float scale(Minecraft minecraft, Style style) {
        return style.physicalScale / (float) guiScale(minecraft);
    }

    static int px(Minecraft minecraft, int physicalPixels) {
        return BkcSettingsLayout.scaled(physicalPixels, guiScale(minecraft));
    }

    static float width(Minecraft minecraft, String text, Style style) {
        return minecraft.field_71466_p.func_78256_a(text) * scale(minecraft, style);
    }

    static float height(Minecraft minecraft, Style style) {
        return minecraft.field_71466_p.field_78288_b * scale(minecraft, style);
    }

    static void draw(Minecraft minecraft, String text, float x, float y, int argb, Style style) {
        int color = BkcSettingsScreen.applyPanelAlphaToColor(argb);
        // The font draws alpha below 4 as opaque, so nearly transparent text is skipped instead.
        if ((color >>> 24) < 4 || text.isEmpty()) {
            return;
        }
        float scale = scale(minecraft, style);
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179109_b(x, y, 0F);
        GlStateManager.func_179152_a(scale, scale, 1F);
        minecraft.field_71466_p.func_175065_a(text, 0F, 0F, color, false);
        GlStateManager.func_179121_F();
    }

    /** The older controls' labels use the BUTTON style. */
    static void drawCentered(Minecraft minecraft, String text, int centerX, int centerY, int argb) {
        drawCentered(minecraft, text, (float) centerX, (float) centerY, argb, Style.BUTTON);
    }

    static void drawCentered(Minecraft minecraft, String text, float centerX, float centerY,
            int argb, Style style) {
        draw(minecraft, text, centerX - width(minecraft, text, style) / 2F,
                centerY - height(minecraft, style) / 2F, argb, style);
    }

    static String fit(Minecraft minecraft, String text, int maxWidth) {
        return fit(minecraft, text, maxWidth, Style.BUTTON);
    }

    /** Shortens text that is too wide to its longest fitting beginning followed by "...". */
    static String fit(Minecraft minecraft, String text, int maxWidth, Style style) {
        if (width(minecraft, text, style) <= maxWidth) {
            return text;
        }
        float ellipsisWidth = width(minecraft, ELLIPSIS, style);
        if (ellipsisWidth > maxWidth) {
            return trim(minecraft, text, maxWidth, style);
        }
        return trim(minecraft, text, (int) (maxWidth - ellipsisWidth), style) + ELLIPSIS;
    }

    /** The longest prefix of text that fits maxWidth; empty when not one character fits. */
    static String trim(Minecraft minecraft, String text, int maxWidth, Style style) {
        FontRenderer font = minecraft.field_71466_p;
        int unscaledWidth = (int) Math.floor(maxWidth / scale(minecraft, style) + 0.001F);
        return unscaledWidth <= 0 ? "" : font.func_78269_a(text, unscaledWidth);
    }
}
