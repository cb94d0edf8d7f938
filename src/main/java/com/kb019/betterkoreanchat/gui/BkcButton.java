/*
 * A GUI button that draws itself in one of four styles: tab, secondary, primary or icon. The draw
 * override recomputes hover from the mouse position on every call. It then draws either a tab
 * (label, an underline when selected and a thin top bar when focused) or a rounded box with an
 * optional focus ring and a centred label shortened to fit. The caller sets selected and focused
 * through chainable setters; besides drawing, they are read only by isSelected.
 */
package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;

class BkcButton extends GuiButton {
    private final Style style;
    private boolean selected;
    private boolean focused;

    enum Style {
        TAB, SECONDARY, PRIMARY, ICON
    }

    BkcButton(final int buttonId, final int x, final int y, final int width, final int height,
        final String accessibleName, final Style style) {
        super(buttonId, x, y, width, height, accessibleName);
        this.style = style;
    }

    BkcButton setSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    BkcButton setFocused(final boolean focused) {
        this.focused = focused;
        return this;
    }

    boolean isSelected() {
        return selected;
    }

    /**
     * Returns without drawing when field_146125_m is false. Hover uses inclusive left/top and
     * exclusive right/bottom edges, so a 20-wide button at x 10 covers x 10 to 29.
     */
    @Override
    public void func_146112_a(final Minecraft minecraft, final int mouseX, final int mouseY) {
        if (!field_146125_m) {
            return;
        }
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        if (style == Style.TAB) {
            drawTab(minecraft);
            return;
        }

        final int background = backgroundColor();
        final int border = borderColor();
        final float radius = BkcUiFont.px(minecraft, 6);
        if (focused) {
            BkcUiTheme.drawFocusRing(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, radius);
        }
        BkcUiTheme.drawRoundedBox(field_146128_h, field_146129_i,
            field_146128_h + field_146120_f, field_146129_i + field_146121_g, radius,
            background, border);

        // The label may use the button width minus padding, floored at 1, so fit always gets a
        // positive width.
        final int padding = BkcUiFont.px(minecraft, style == Style.ICON ? 4 : 12);
        final String label = fitLabel(minecraft, field_146126_j, Math.max(1, field_146120_f - padding));
        final int textColor;
        // Text is grey in every style when field_146124_l is false; primary uses dark text on its
        // light fill.
        if (!field_146124_l) {
            textColor = 0xFF5A5A5A;
        } else if (style == Style.PRIMARY) {
            textColor = 0xFF0A0A0A;
        } else {
            textColor = 0xFFF5F5F5;
        }
        BkcUiFont.drawCentered(minecraft, label, field_146128_h + field_146120_f / 2,
            field_146129_i + field_146121_g / 2, textColor);
    }

    private void drawTab(final Minecraft minecraft) {
        if (focused) {
            Gui.func_73734_a(field_146128_h + BkcUiFont.px(minecraft, 2),
                field_146129_i + BkcUiFont.px(minecraft, 2),
                field_146128_h + field_146120_f - BkcUiFont.px(minecraft, 2),
                field_146129_i + BkcUiFont.px(minecraft, 3), 0xFFFFFFFF);
        }
        final String label = fitLabel(minecraft, field_146126_j,
            Math.max(1, field_146120_f - BkcUiFont.px(minecraft, 8)));
        // Tab text is bright when selected or hovered, dim otherwise.
        final int textColor = selected || field_146123_n ? 0xFFF5F5F5 : 0xFF8A8A8A;
        BkcUiFont.drawCentered(minecraft, label, field_146128_h + field_146120_f / 2,
            field_146129_i + field_146121_g / 2, textColor);
        if (selected) {
            // The underline runs along the bottom edge, inset by the same amount from both sides.
            final int inset = BkcUiFont.px(minecraft, 8);
            final int height = BkcUiFont.px(minecraft, 2);
            Gui.func_73734_a(field_146128_h + inset,
                field_146129_i + field_146121_g - height,
                field_146128_h + field_146120_f - inset,
                field_146129_i + field_146121_g, 0xFFF5F5F5);
        }
    }

    private int backgroundColor() {
        // When field_146124_l is false, every style gets the same translucent dark fill; hover
        // only brightens buttons where it is true.
        if (style == Style.PRIMARY) {
            if (!field_146124_l) {
                return 0xE0101010;
            }
            return field_146123_n ? 0xFFFFFFFF : 0xFFF5F5F5;
        }
        if (!field_146124_l) {
            return 0xE0101010;
        }
        return field_146123_n ? 0xFF242424 : 0xF21A1A1A;
    }

    private int borderColor() {
        // Enabled primary buttons keep a white border even on hover; for other styles, hover
        // lightens the border only while enabled.
        if (style == Style.PRIMARY && field_146124_l) {
            return 0xFFFFFFFF;
        }
        if (field_146123_n && field_146124_l) {
            return 0xFF5A5A5A;
        }
        return field_146124_l ? 0xFF343434 : 0xFF242424;
    }

    /**
     * BkcSegmentedControl uses this too, so both controls shorten labels the same way.
     */
    static String fitLabel(final Minecraft minecraft, final String label, final int maxWidth) {
        return BkcUiFont.fit(minecraft, label, maxWidth);
    }
}
