/*
 * Draws and drives a horizontal value slider whose label and value text come from a ValueFormatter
 * and whose changes go to a ValueChangeListener. A press is accepted only near the drawn track; it
 * starts dragging and sets the value from the mouse, each draw call then follows the mouse through
 * func_146119_b, and release commits the result. setValue is the single path that snaps to the
 * step grid, clamps to the range and fires valueChanged, while valueCommitted fires only on
 * release after a drag or after a keyboard-style step change. Hover and press highlights are
 * animated from elapsed time between draws.
 */
package com.kb019.betterkoreanchat.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

final class BkcSlider extends GuiButton {
	private final float minimum;
	private final float maximum;
	private final float step;
	private final ValueChangeListener listener;
	private final ValueFormatter formatter;
	private float value;
	private boolean dragging;
	private float hoverProgress;
	private float pressProgress;
	/**
	 * Frame timestamp used by updateHover to turn frame gaps into seconds for the animation.
	 */
	private long lastFrameNanos = System.nanoTime();
	/**
	 * Deadline until which the press highlight animates toward full strength, set 60 ms after each
	 * accepted press.
	 */
	private long pressedUntilNanos;

	BkcSlider(int id, int x, int y, int width, int height, float minimum, float maximum, float step, float value,
			ValueFormatter formatter, ValueChangeListener listener) {
		super(id, x, y, width, Math.max(1, height), "");
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
		this.formatter = formatter;
		this.listener = listener;
		// Passes false so no listener callback fires while the slider is still being built.
		setValue(value, false);
	}

	@Override
	public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
		if (!this.field_146125_m) {
			return;
		}
		// The surface returned by beginControlSurface is restored in the finally block, so an
		// exception while drawing cannot leave the changed alpha in place.
		float previousPanelAlpha = BkcSettingsScreen.beginControlSurface(minecraft, this.field_146127_k);
		try {
		this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
				&& mouseX < this.field_146128_h + this.field_146120_f
				&& mouseY < this.field_146129_i + this.field_146121_g;
		updateHover();
		this.field_146126_j = formatter.format(value);
		int fill = BkcSettingsScreen.mixColor(0x58383D44, 0xE03A3E44, hoverProgress * 0.70F);
		fill = BkcSettingsScreen.mixColor(fill, 0xFF22252A, pressProgress * 0.30F);
		if (dragging) {
			fill = 0xFF1C2228;
		}
		BkcSettingsScreen.drawRoundedRect(this.field_146128_h, this.field_146129_i, this.field_146128_h + this.field_146120_f,
				this.field_146129_i + this.field_146121_g, BkcUiFont.px(minecraft, 8), this.field_146124_l ? fill : 0x5025272B);
		String label = this.field_146126_j;
		String valueText = "";
		// The formatted text is split at its last ": " so the part after it is drawn right-aligned
		// as the value; for "Size: 12" the label is "Size" and the value is "12", and text without
		// the separator is drawn whole as the label.
		int separator = this.field_146126_j.lastIndexOf(": ");
		if (separator >= 0) {
			label = this.field_146126_j.substring(0, separator);
			valueText = this.field_146126_j.substring(separator + 2);
		}
		int rowInset = BkcUiFont.px(minecraft, 14);
		int valueWidth = Math.round(BkcUiFont.width(minecraft, valueText, BkcUiFont.Style.VALUE));
		// The label gets whatever width is left after the value, both insets and a gap, with a
		// floor of 1 so fit always gets a positive width.
		int availableLabelWidth = Math.max(1, this.field_146120_f - valueWidth
				- rowInset * 2 - BkcUiFont.px(minecraft, 12));
		label = BkcUiFont.fit(minecraft, label, availableLabelWidth, BkcUiFont.Style.LABEL);
		float labelY = this.field_146129_i + BkcUiFont.px(minecraft, 9);
		BkcUiFont.draw(minecraft, label, this.field_146128_h + rowInset, labelY,
				this.field_146124_l ? 0xFFF3F5F8 : 0xFF626B77, BkcUiFont.Style.LABEL);
		BkcUiFont.draw(minecraft, valueText,
				this.field_146128_h + this.field_146120_f - rowInset - valueWidth,
				labelY + Math.max(0F, (BkcUiFont.height(minecraft, BkcUiFont.Style.LABEL)
						- BkcUiFont.height(minecraft, BkcUiFont.Style.VALUE)) / 2F),
				this.field_146124_l ? 0xFFF0C23A : 0xFF626B77, BkcUiFont.Style.VALUE);
		int trackInset = trackInset(minecraft);
		int trackLeft = this.field_146128_h + trackInset;
		int trackRight = this.field_146128_h + this.field_146120_f - trackInset;
		int railHeight = BkcUiFont.px(minecraft, 3);
		int trackY = trackY(minecraft);
		// A zero or inverted range pins the knob to the left end and avoids dividing by zero.
		float normalized = maximum <= minimum ? 0F : (value - minimum) / (maximum - minimum);
		float knobX = trackLeft + (trackRight - trackLeft) * normalized;
		BkcSettingsScreen.drawRoundedRect(trackLeft, trackY, trackRight, trackY + railHeight, railHeight / 2F,
				0xFF45474B);
		// The filled part of the rail is skipped at the minimum, where it would have no width.
		if (knobX > trackLeft) {
			BkcSettingsScreen.drawRoundedRect(trackLeft, trackY, knobX, trackY + railHeight, railHeight / 2F,
					this.field_146124_l ? 0xFFC79800 : 0xFF626B77);
		}
		int knobSize = BkcUiFont.px(minecraft, 12);
		int knobColor = this.field_146124_l ? BkcSettingsScreen.mixColor(0xFFF3F5F8, 0xFFF0C23A, hoverProgress)
				: 0xFF626B77;
		BkcSettingsScreen.drawRoundedRect(knobX - knobSize / 2F,
				trackY + railHeight / 2F - knobSize / 2F, knobX + knobSize / 2F,
				trackY + railHeight / 2F + knobSize / 2F, knobSize / 2F, knobColor);
		// Drawing also advances an active drag, so the value follows the mouse once per frame
		// while the button is held.
		this.func_146119_b(minecraft, mouseX, mouseY);
		} finally {
			BkcSettingsScreen.endControlSurface(previousPanelAlpha);
		}
	}

	@Override
	public boolean func_146116_c(Minecraft minecraft, int mouseX, int mouseY) {
		// Presses outside the track band are refused before the base check, so clicking on the
		// label area never starts a drag.
		if (!isTrackHit(minecraft, mouseX, mouseY)) {
			return false;
		}
		if (!super.func_146116_c(minecraft, mouseX, mouseY)) {
			return false;
		}
		dragging = true;
		// 60 ms in nanoseconds, during which updateHover drives pressProgress toward 1.
		pressedUntilNanos = System.nanoTime() + 60_000_000L;
		updateFromMouse(mouseX);
		return true;
	}

	@Override
	protected void func_146119_b(Minecraft minecraft, int mouseX, int mouseY) {
		if (dragging) {
			updateFromMouse(mouseX);
		}
	}

	@Override
	public void func_146118_a(int mouseX, int mouseY) {
		// valueCommitted fires only when a drag actually ended here, so releases that never
		// started a drag are ignored.
		boolean wasDragging = dragging;
		dragging = false;
		if (wasDragging) {
			listener.valueCommitted(value);
		}
	}

	boolean isDragging() {
		return dragging;
	}

	/**
	 * Moves by whole steps, or by one hundredth of the range when step is zero or negative;
	 * setValue reports the change, and a commit follows only if the value actually moved, so
	 * stepping at either end sends nothing.
	 */
	void adjustBySteps(int steps) {
		if (!this.field_146124_l) {
			return;
		}
		float oldValue = value;
		setValue(value + steps * (step > 0F ? step : (maximum - minimum) / 100F), true);
		if (Float.compare(oldValue, value) != 0) {
			listener.valueCommitted(value);
		}
	}

	float getValue() {
		return value;
	}

	private void updateHover() {
		long now = System.nanoTime();
		// Converts the nanosecond gap to seconds and clamps it at zero, so a clock that goes
		// backwards cannot run the animation in reverse.
		float elapsed = Math.max(0F, (now - lastFrameNanos) / 1_000_000_000F);
		float target = this.field_146123_n && this.field_146124_l ? 1F : 0F;
		hoverProgress = BkcSettingsScreen.animateToward(hoverProgress, target, elapsed, 0.055F);
		pressProgress = BkcSettingsScreen.animateToward(pressProgress, now < pressedUntilNanos ? 1F : 0F,
				elapsed, 0.035F);
		lastFrameNanos = now;
	}

	private void updateFromMouse(int mouseX) {
		int inset = trackInset(Minecraft.func_71410_x());
		// Uses the same inset as drawing, so the drawn track ends map to 0 and 1; with x 100,
		// width 200 and inset 14, mouseX 114 gives 0 and mouseX 286 gives 172/172 = 1.
		float normalized = (mouseX - this.field_146128_h - inset) / Math.max(1F, this.field_146120_f - inset * 2F);
		setValue(minimum + clamp(normalized) * (maximum - minimum), true);
	}

	private static int trackInset(Minecraft minecraft) {
		return BkcUiFont.px(minecraft, 14);
	}

	private int trackY(Minecraft minecraft) {
		return this.field_146129_i + this.field_146121_g - BkcUiFont.px(minecraft, 12);
	}

	private boolean isTrackHit(Minecraft minecraft, int mouseX, int mouseY) {
		int inset = trackInset(minecraft);
		// The hit band is centred on the rail and reaches verticalPadding above and below it; both
		// horizontal track ends are included.
		int centerY = trackY(minecraft) + BkcUiFont.px(minecraft, 3) / 2;
		int verticalPadding = BkcUiFont.px(minecraft, 10);
		return this.field_146125_m && this.field_146124_l
				&& mouseX >= this.field_146128_h + inset
				&& mouseX <= this.field_146128_h + this.field_146120_f - inset
				&& mouseY >= centerY - verticalPadding
				&& mouseY <= centerY + verticalPadding;
	}

	private void setValue(float newValue, boolean notify) {
		// Snaps to a grid anchored at minimum and then clamps, so a snapped value past either end
		// is pulled back; with minimum 0 and step 0.5, 1.3 becomes round(2.6)*0.5 = 1.5.
		float stepped = step <= 0F ? newValue : Math.round((newValue - minimum) / step) * step + minimum;
		float previousValue = value;
		value = Math.max(minimum, Math.min(maximum, stepped));
		this.field_146126_j = formatter.format(value);
		// Listeners hear only real changes; setting the same value again stays silent.
		if (notify && Float.compare(previousValue, value) != 0) {
			listener.valueChanged(value);
		}
	}

	private static float clamp(float value) {
		return Math.max(0F, Math.min(1F, value));
	}

	interface ValueFormatter {
		String format(float value);
	}

	interface ValueChangeListener {
		void valueChanged(float value);
		void valueCommitted(float value);
	}
}
