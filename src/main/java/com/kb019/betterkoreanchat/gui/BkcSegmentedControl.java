/*
 * A two-option toggle drawn as one rounded control with its chosen half highlighted. The selected
 * index is clamped to 0 or 1, and each change rewrites the button text to the accessible name, a
 * colon and the chosen label. A mouse press records which half was hit in clickedIndex but leaves
 * the selection alone, while selectFromKeyboard sets both. The caller reads getClickedIndex and
 * decides whether to call setSelectedIndex.
 */
package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;

final class BkcSegmentedControl extends GuiButton {
    private final String accessibleName;
    private final String leftLabel;
    private final String rightLabel;
    private int selectedIndex;
    private int clickedIndex;
    private boolean focused;

    BkcSegmentedControl(final int buttonId, final int x, final int y, final int width,
        final int height, final String accessibleName, final String leftLabel,
        final String rightLabel, final int selectedIndex) {
        super(buttonId, x, y, width, height, accessibleName);
        this.accessibleName = accessibleName;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        setSelectedIndex(selectedIndex);
    }

    BkcSegmentedControl setSelectedIndex(final int selectedIndex) {
        // Any value at or below 0 selects the left option and anything else the right; for
        // example, -3 gives 0 and 7 gives 1.
        this.selectedIndex = selectedIndex <= 0 ? 0 : 1;
        field_146126_j = accessibleName + ": "
            + (this.selectedIndex == 0 ? leftLabel : rightLabel);
        return this;
    }

    int getClickedIndex() {
        return clickedIndex;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    BkcSegmentedControl selectFromKeyboard(final int selectedIndex) {
        // Keyboard choices also go into clickedIndex, so code reading getClickedIndex sees the
        // same value it would after a mouse press.
        clickedIndex = selectedIndex <= 0 ? 0 : 1;
        return setSelectedIndex(clickedIndex);
    }

    BkcSegmentedControl setFocused(final boolean focused) {
        this.focused = focused;
        return this;
    }

    @Override
    public void func_146112_a(final Minecraft minecraft, final int mouseX, final int mouseY) {
        if (!field_146125_m) {
            return;
        }
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        // The radius never exceeds a third of the height; for example, a height of 12 caps it at
        // 4.
        final float controlRadius = Math.min(BkcUiFont.px(minecraft, 6), field_146121_g / 3.0F);
        if (focused) {
            BkcUiTheme.drawFocusRing(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, controlRadius);
        }
        BkcUiTheme.drawRoundedBox(field_146128_h, field_146129_i,
            field_146128_h + field_146120_f, field_146129_i + field_146121_g, controlRadius,
            field_146123_n ? 0xFF242424 : 0xF21A1A1A,
            field_146123_n ? 0xFF5A5A5A : 0xFF343434);

        final int middle = field_146128_h + field_146120_f / 2;
        // The inset is height / 10 with integer division unless px(1) is larger; for example, a
        // height of 20 gives 2.
        final int inset = Math.max(BkcUiFont.px(minecraft, 1), field_146121_g / 10);
        // The highlight fills the chosen half minus the inset, with a 1-pixel gap on each side of
        // the middle.
        final int selectedLeft = selectedIndex == 0 ? field_146128_h + inset : middle + 1;
        final int selectedRight = selectedIndex == 0 ? middle - 1
            : field_146128_h + field_146120_f - inset;
        BkcUiTheme.drawRoundedRect(selectedLeft, field_146129_i + inset, selectedRight,
            field_146129_i + field_146121_g - inset,
            Math.max(BkcUiFont.px(minecraft, 2), controlRadius - BkcUiFont.px(minecraft, 2)),
            0xFFF5F5F5);

        // The divider stops short of the top and bottom by height / 5 or px(3), whichever is
        // larger.
        final int dividerMargin = Math.max(BkcUiFont.px(minecraft, 3), field_146121_g / 5);
        Gui.func_73734_a(middle, field_146129_i + dividerMargin,
            middle + BkcUiFont.px(minecraft, 1),
            field_146129_i + field_146121_g - dividerMargin,
            0xFF2A2A2A);

        // The selected label is dark to stand out on the light highlight; the other label is dim.
        drawSegmentLabel(minecraft, leftLabel, field_146128_h, middle, selectedIndex == 0);
        drawSegmentLabel(minecraft, rightLabel, middle, field_146128_h + field_146120_f,
            selectedIndex == 1);
    }

    private void drawSegmentLabel(final Minecraft minecraft, final String label, final int left,
        final int right, final boolean selected) {
        // Each label may use its half's width minus px(8), floored at 1.
        final String visibleLabel = BkcButton.fitLabel(minecraft, label,
            Math.max(1, right - left - BkcUiFont.px(minecraft, 8)));
        BkcUiFont.drawCentered(minecraft, visibleLabel, (left + right) / 2,
            field_146129_i + field_146121_g / 2,
            selected ? 0xFF0A0A0A : 0xFF8A8A8A);
    }

    @Override
    public boolean func_146116_c(final Minecraft minecraft, final int mouseX, final int mouseY) {
        // A half is recorded only when the base class accepts the press. For example, with x 0 and
        // width 100, mouse x 0 to 49 gives 0 and 50 to 99 gives 1.
        if (!super.func_146116_c(minecraft, mouseX, mouseY)) {
            return false;
        }
        clickedIndex = mouseX < field_146128_h + field_146120_f / 2 ? 0 : 1;
        return true;
    }
}
