/*
 * Draws a value picker with left and right arrow zones and keeps its accessible label text in step
 * with the shown value. setValue rewrites field_146126_j as the name, ": " and the value, and the
 * draw method fits that value between the two arrow zones. An accepted click records which half
 * was hit as a direction of -1 or 1, and callers read it back through getDirection to move the
 * value themselves. The setters return this so they can be chained.
 */
package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;

final class BkcStepper extends GuiButton {
	private final String accessibleName;
	private String value;
	/**
	 * Always -1 or 1; it starts at 1 until a click or setDirection changes it.
	 */
	private int direction = 1;
	private boolean focused;

	BkcStepper(int id, int x, int y, int width, int height, String accessibleName, String value) {
		super(id, x, y, width, height, accessibleName);
		this.accessibleName = accessibleName;
		setValue(value);
	}

	BkcStepper setValue(String value) {
		this.value = value;
		this.field_146126_j = accessibleName + ": " + value;
		return this;
	}

	int getDirection() {
		return direction;
	}

	BkcStepper setDirection(int direction) {
		// Any negative number becomes -1 and anything else, including zero, becomes 1.
		this.direction = direction < 0 ? -1 : 1;
		return this;
	}

	BkcStepper setFocused(boolean focused) {
		this.focused = focused;
		return this;
	}

	@Override
	public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
		if (!this.field_146125_m) {
			return;
		}
		this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
				&& mouseX < this.field_146128_h + this.field_146120_f
				&& mouseY < this.field_146129_i + this.field_146121_g;
		// The corner radius is capped at a third of the height so short steppers still get
		// straight side edges.
		float radius = Math.min(BkcUiFont.px(minecraft, 6), this.field_146121_g / 3F);
		if (focused) {
			BkcUiTheme.drawFocusRing(this.field_146128_h, this.field_146129_i,
					this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g, radius);
		}
		BkcUiTheme.drawRoundedBox(this.field_146128_h, this.field_146129_i, this.field_146128_h + this.field_146120_f,
				this.field_146129_i + this.field_146121_g, radius, this.field_146123_n ? 0xFF242424 : 0xF21A1A1A,
				this.field_146123_n ? 0xFF5A5A5A : 0xFF343434);
		// The arrow zone is a fifth of the width, held between the px values for 14 and 20; a
		// width of 80 gives 16 when that lies between the bounds.
		int arrowWidth = Math.min(BkcUiFont.px(minecraft, 20),
				Math.max(BkcUiFont.px(minecraft, 14), this.field_146120_f / 5));
		int dividerMargin = Math.max(BkcUiFont.px(minecraft, 3), this.field_146121_g / 5);
		Gui.func_73734_a(this.field_146128_h + arrowWidth, this.field_146129_i + dividerMargin,
				this.field_146128_h + arrowWidth + BkcUiFont.px(minecraft, 1),
				this.field_146129_i + this.field_146121_g - dividerMargin, 0xFF2A2A2A);
		Gui.func_73734_a(this.field_146128_h + this.field_146120_f - arrowWidth - BkcUiFont.px(minecraft, 1),
				this.field_146129_i + dividerMargin, this.field_146128_h + this.field_146120_f - arrowWidth,
				this.field_146129_i + this.field_146121_g - dividerMargin, 0xFF2A2A2A);
		BkcUiFont.drawCentered(minecraft, "<", this.field_146128_h + arrowWidth / 2,
				this.field_146129_i + this.field_146121_g / 2, 0xFF8A8A8A);
		BkcUiFont.drawCentered(minecraft, ">", this.field_146128_h + this.field_146120_f - arrowWidth / 2,
				this.field_146129_i + this.field_146121_g / 2, 0xFF8A8A8A);
		// The value gets the width between both arrow zones minus a small gap, with a floor of 1.
		String visibleValue = BkcButton.fitLabel(minecraft, value,
				Math.max(1, this.field_146120_f - arrowWidth * 2 - BkcUiFont.px(minecraft, 6)));
		BkcUiFont.drawCentered(minecraft, visibleValue, this.field_146128_h + this.field_146120_f / 2,
				this.field_146129_i + this.field_146121_g / 2, 0xFFF5F5F5);
	}

	@Override
	public boolean func_146116_c(Minecraft minecraft, int mouseX, int mouseY) {
		if (!super.func_146116_c(minecraft, mouseX, mouseY)) {
			return false;
		}
		// Direction is taken from the clicked half of the whole button, not from the narrower
		// arrow zones, so a click left of centre always steps backward.
		direction = mouseX < this.field_146128_h + this.field_146120_f / 2 ? -1 : 1;
		return true;
	}
}
