package com.kb019.betterkoreanchat.gui;

/**
 * Rounded shapes for the older controls, drawn with BkcSettingsScreen's smooth shape helpers so
 * they share its feathering and panel fade.
 */
final class BkcUiTheme {
    private BkcUiTheme() {
    }

    /**
     * An accent outline two physical pixels outside the control, drawn before the control's box so
     * the box covers its inner edge.
     */
    static void drawFocusRing(int left, int top, int right, int bottom, float radius) {
        float offset = BkcSettingsScreen.physicalPixel() * 2F;
        BkcSettingsScreen.drawRoundedBox(left - offset, top - offset, right + offset,
                bottom + offset, radius + offset, 0, BkcSettingsScreen.ACCENT_LIGHT);
    }

    static void drawRoundedBox(int left, int top, int right, int bottom, float radius, int fill,
            int border) {
        BkcSettingsScreen.drawRoundedBox(left, top, right, bottom, radius, fill, border);
    }

    static void drawRoundedRect(int left, int top, int right, int bottom, float radius, int color) {
        BkcSettingsScreen.drawRoundedRect(left, top, right, bottom, radius, color);
    }
}
