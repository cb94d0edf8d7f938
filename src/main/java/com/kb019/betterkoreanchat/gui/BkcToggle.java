/*
 * Draws a pill-shaped on/off switch and keeps its accessible label text in step with the checked
 * state. setChecked stores the flag and rebuilds field_146126_j from the name plus one of two
 * fixed suffixes, and the draw method picks the track colours and knob side from that flag.
 * Toggling is left to callers, which must call setChecked themselves after a click.
 */
package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

final class BkcToggle extends GuiButton {
	private final String accessibleName;
	private boolean checked;
	private boolean focused;

	BkcToggle(int id, int x, int y, int width, int height, String accessibleName, boolean checked) {
		super(id, x, y, width, height, accessibleName);
		this.accessibleName = accessibleName;
		setChecked(checked);
	}

	BkcToggle setChecked(boolean checked) {
		this.checked = checked;
		// The label is rebuilt on every state change so the text always names the current state.
		this.field_146126_j = checked
				? accessibleName + ": \u8033\uc496\ucb5a"
				: accessibleName + ": \u7230\uc1f1\ucb5a";
		return this;
	}

	BkcToggle setFocused(boolean focused) {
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
		// Half the height as radius makes the ends fully round.
		float radius = this.field_146121_g / 2F;
		if (focused) {
			BkcUiTheme.drawFocusRing(this.field_146128_h, this.field_146129_i,
					this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g, radius);
		}
		// When checked, the track uses the light colour whether or not the mouse is over it; the
		// hover shade applies only when unchecked.
		int track = checked ? 0xFFF5F5F5 : this.field_146123_n ? 0xFF242424 : 0xFF303030;
		BkcUiTheme.drawRoundedBox(this.field_146128_h, this.field_146129_i, this.field_146128_h + this.field_146120_f,
				this.field_146129_i + this.field_146121_g, radius, track,
				checked ? 0xFFFFFFFF : 0xFF343434);
		// The padding is at least the px value for 2 or a sixth of the height; at height 18 that
		// gives 3 and a knob of 12 when the px floors are smaller.
		int padding = Math.max(BkcUiFont.px(minecraft, 2), this.field_146121_g / 6);
		int knobSize = Math.max(BkcUiFont.px(minecraft, 4), this.field_146121_g - padding * 2);
		// The knob sits against the right inner edge when checked and the left one when unchecked.
		int knobLeft = checked ? this.field_146128_h + this.field_146120_f - padding - knobSize
				: this.field_146128_h + padding;
		BkcUiTheme.drawRoundedBox(knobLeft, this.field_146129_i + padding, knobLeft + knobSize,
				this.field_146129_i + padding + knobSize, knobSize / 2F,
				checked ? 0xFF0A0A0A : 0xFF8A8A8A, checked ? 0xFF0A0A0A : 0xFF5A5A5A);
	}
}
