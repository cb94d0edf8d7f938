/*
 * Computes the pixel geometry of the settings dialog from the screen size and GUI scale, along
 * with the scroll arithmetic for its scrolling card list. calculate turns physical-pixel constants
 * into scaled units through scaled, derives each region edge from the dialog rectangle, and packs
 * them into a Metrics value whose fields are all final. The maxScroll, clampScroll,
 * scrollbarThumbHeight and scrollFromThumb helpers are static and keep no state, so callers can
 * recompute offsets every frame in any order.
 */
package com.kb019.betterkoreanchat.gui;

final class BkcSettingsLayout {
	/**
	 * The size caps are in physical pixels and are passed through scaled before use, so at scale 2
	 * the width cap becomes 720.
	 */
	static final int MAX_DIALOG_WIDTH_PHYSICAL = 1440;
	static final int MAX_DIALOG_HEIGHT_PHYSICAL = 800;

	/**
	 * The dialog takes these fractions of the screen size; the compact ratios are larger so small
	 * screens give more of their area to the dialog.
	 */
	private static final float COMMON_WIDTH_RATIO = 0.78F;
	private static final float COMMON_HEIGHT_RATIO = 0.78F;
	private static final float COMPACT_WIDTH_RATIO = 0.94F;
	private static final float COMPACT_HEIGHT_RATIO = 0.92F;
	private static final float INFO_PANEL_RATIO = 0.27F;
	/**
	 * Fraction of the leftover vertical space placed above the dialog; being under 0.5, it sits
	 * slightly above centre.
	 */
	private static final float VERTICAL_OFFSET_RATIO = 0.46F;

	private BkcSettingsLayout() {
	}

	/**
	 * Assumes a GUI scale of 2 when the caller has none.
	 */
	static Metrics calculate(int screenWidth, int screenHeight) {
		return calculate(screenWidth, screenHeight, 2);
	}

	/**
	 * Worked example at 960x540 and scale 2: the physical size is 1920x1080 (not compact), the
	 * margin is 12, the width is min(720, 749) = 720 and the height is min(400, 421) = 400, giving
	 * dialogX 120 and dialogY max(12, round(140*0.46)) = 64.
	 */
	static Metrics calculate(int screenWidth, int screenHeight, int guiScale) {
		// Zero or negative sizes and scales are raised to 1, so later divisions and ratios stay
		// positive.
		int safeWidth = Math.max(1, screenWidth);
		int safeHeight = Math.max(1, screenHeight);
		int scale = Math.max(1, guiScale);
		int physicalWidth = safeWidth * scale;
		int physicalHeight = safeHeight * scale;
		// Compact mode is chosen on physical size, so a small window at a high scale and a large
		// one at scale 1 are judged alike.
		boolean compact = physicalWidth < 1000 || physicalHeight < 650;
		int outerMargin = scaled(compact ? 12 : 24, scale);
		int dialogWidth = Math.min(scaled(MAX_DIALOG_WIDTH_PHYSICAL, scale),
				Math.max(1, Math.round(safeWidth * (compact ? COMPACT_WIDTH_RATIO : COMMON_WIDTH_RATIO))));
		int dialogHeight = Math.min(scaled(MAX_DIALOG_HEIGHT_PHYSICAL, scale),
				Math.max(1, Math.round(safeHeight * (compact ? COMPACT_HEIGHT_RATIO : COMMON_HEIGHT_RATIO))));
		// The margin cap is applied after the ratio cap, so the dialog never comes closer than
		// outerMargin to the screen edges unless the screen is smaller than two margins.
		dialogWidth = Math.min(dialogWidth, Math.max(1, safeWidth - outerMargin * 2));
		dialogHeight = Math.min(dialogHeight, Math.max(1, safeHeight - outerMargin * 2));
		int dialogX = (safeWidth - dialogWidth) / 2;
		int dialogY = Math.max(outerMargin,
				Math.round((safeHeight - dialogHeight) * VERTICAL_OFFSET_RATIO));

		int infoPanelWidth = Math.round(dialogWidth * INFO_PANEL_RATIO);
		// The panel is held between 212 and 288 physical pixels (106 and 144 at scale 2), then
		// kept at least one pixel narrower than the dialog; in the 960x540 example,
		// round(720*0.27) = 194 is clamped to 144.
		infoPanelWidth = Math.max(scaled(212, scale), Math.min(scaled(288, scale), infoPanelWidth));
		infoPanelWidth = Math.min(Math.max(1, dialogWidth - 1), infoPanelWidth);
		// Below 800 physical pixels the sidebar is dropped entirely, so sidebarRight equals
		// dialogX and the main area starts at the dialog edge.
		if (physicalWidth < 800) {
			infoPanelWidth = 0;
		}
		int sidebarRight = dialogX + infoPanelWidth;
		int toolbarHeight = scaled(compact ? 60 : 72, scale);
		int filterHeight = scaled(compact ? 44 : 48, scale);
		int headerBottom = dialogY + toolbarHeight;
		int tabsBottom = Math.min(dialogY + dialogHeight, headerBottom + filterHeight);
		int footerHeight = scaled(compact ? 48 : 60, scale);
		int footerTop = dialogY + dialogHeight - footerHeight;
		int mainPadding = scaled(compact ? 12 : 20, scale);
		// contentTop stays above footerTop, and contentBottom stays at least one pixel below
		// contentTop, so the control viewport never has zero or negative height; in the example
		// they are 134 and 424.
		int contentTop = Math.min(footerTop - 1, tabsBottom + mainPadding);
		int contentBottom = Math.max(contentTop + 1, footerTop - mainPadding);
		int mainLeft = sidebarRight + mainPadding;
		int mainRight = dialogX + dialogWidth - mainPadding;
		int mainWidth = Math.max(2, mainRight - mainLeft);

		// The layout uses one full-width column with no preview pane: previewWidth is 0 and
		// previewX sits at mainRight.
		int controlsWidth = mainWidth;
		int controlsX = mainLeft;
		int previewX = mainRight;
		int previewWidth = 0;
		int rowHeight = scaled(compact ? 60 : 64, scale);
		int controlStep = rowHeight + scaled(4, scale);
		int navHeight = scaled(compact ? 32 : 36, scale);
		int cardColumns = 1;
		// navHeight fills the tabHeight slot, and contentTop and contentBottom are passed twice,
		// so the control viewport always matches the content area.
		return new Metrics(dialogX, dialogY, dialogWidth, dialogHeight, sidebarRight, headerBottom, tabsBottom,
				footerTop, contentTop, contentBottom, controlsX, controlsWidth, previewX, previewWidth, contentTop,
				contentBottom, navHeight, rowHeight, controlStep, cardColumns, scale);
	}

	/**
	 * Uses fixed row metrics of 38 and 43 with two columns.
	 */
	static int maxScroll(int selectedTab, int viewportHeight) {
		return maxScroll(selectedTab, viewportHeight, 38, 43, 2);
	}

	/**
	 * Keeps the two-column default while taking caller row metrics.
	 */
	static int maxScroll(int selectedTab, int viewportHeight, int rowHeight, int controlStep) {
		return maxScroll(selectedTab, viewportHeight, rowHeight, controlStep, 2);
	}

	static int maxScroll(int selectedTab, int viewportHeight, int rowHeight, int controlStep, int columns) {
		// Tab 1 holds 12 cards, tab 0 holds 4, and any other index holds 3.
		int cards = selectedTab == 1 ? 12 : selectedTab == 0 ? 4 : 3;
		if (cards == 0) {
			return 0;
		}
		// Ceiling division with columns floored at 1; 12 cards in 2 columns give (12+1)/2 = 6
		// rows.
		int rows = (cards + Math.max(1, columns) - 1) / Math.max(1, columns);
		// The first row adds rowHeight and each later row adds controlStep; for tab 1 with
		// defaults that is 38 + 5*43 = 253, so a 200-pixel viewport scrolls at most 53.
		int contentHeight = Math.max(1, rowHeight) + Math.max(0, rows - 1) * Math.max(1, controlStep);
		return Math.max(0, contentHeight - Math.max(1, viewportHeight));
	}

	static int clampScroll(int scroll, int maximum) {
		return Math.max(0, Math.min(maximum, scroll));
	}

	/**
	 * Half-open test: an item whose bottom edge equals top, or whose top equals bottom, does not
	 * count as visible.
	 */
	static boolean intersectsViewport(int y, int height, int top, int bottom) {
		return y < bottom && y + height > top;
	}

	/**
	 * Thumb length is the viewport's share of viewport plus scroll range; viewport 200 and maximum
	 * 53 give round(40000/253) = 158, raised to minimum and capped at the viewport.
	 */
	static int scrollbarThumbHeight(int viewport, int maximum, int minimum) {
		return Math.min(viewport, Math.max(minimum,
				Math.round((float) viewport * viewport / (viewport + maximum))));
	}

	/**
	 * Maps thumb travel linearly onto the scroll range; position 50 of travel 100 with maximum 53
	 * gives round(26.5) = 27, then clamped into 0..maximum.
	 */
	static int scrollFromThumb(int position, int travel, int maximum) {
		return clampScroll(Math.round((float) position * maximum / Math.max(1, travel)), maximum);
	}

	/**
	 * Ceiling division, so 25 physical pixels at scale 2 become 13 and never round down to
	 * nothing; the result is at least 1.
	 */
	static int scaled(int physicalPixels, int guiScale) {
		int scale = Math.max(1, guiScale);
		return Math.max(1, (physicalPixels + scale - 1) / scale);
	}

	/**
	 * Text width plus 12 scaled units of padding per side, with a floor of 60 physical pixels;
	 * width 40.3 at scale 2 gives 41 + 12 = 53, which beats the floor of 30.
	 */
	static int tabWidth(float measuredTextWidth, int guiScale) {
		return Math.max(scaled(60, guiScale), (int) Math.ceil(measuredTextWidth) + scaled(12, guiScale) * 2);
	}

	/**
	 * Snapshot of one layout pass in screen coordinates; the fields are final, so a resize means
	 * calling calculate again.
	 */
	static final class Metrics {
		final int dialogX;
		final int dialogY;
		final int dialogWidth;
		final int dialogHeight;
		final int sidebarRight;
		final int headerBottom;
		final int tabsBottom;
		final int footerTop;
		final int contentTop;
		final int contentBottom;
		final int controlsX;
		final int controlsWidth;
		final int previewX;
		final int previewWidth;
		final int controlViewportTop;
		final int controlViewportBottom;
		final int tabHeight;
		final int rowHeight;
		final int controlStep;
		final int cardColumns;
		final int guiScale;

		private Metrics(int dialogX, int dialogY, int dialogWidth, int dialogHeight, int sidebarRight,
				int headerBottom, int tabsBottom, int footerTop, int contentTop, int contentBottom,
				int controlsX, int controlsWidth, int previewX, int previewWidth, int controlViewportTop,
				int controlViewportBottom, int tabHeight, int rowHeight, int controlStep, int cardColumns,
				int guiScale) {
			this.dialogX = dialogX;
			this.dialogY = dialogY;
			this.dialogWidth = dialogWidth;
			this.dialogHeight = dialogHeight;
			this.sidebarRight = sidebarRight;
			this.headerBottom = headerBottom;
			this.tabsBottom = tabsBottom;
			this.footerTop = footerTop;
			this.contentTop = contentTop;
			this.contentBottom = contentBottom;
			this.controlsX = controlsX;
			this.controlsWidth = controlsWidth;
			this.previewX = previewX;
			this.previewWidth = previewWidth;
			this.controlViewportTop = controlViewportTop;
			this.controlViewportBottom = controlViewportBottom;
			this.tabHeight = tabHeight;
			this.rowHeight = rowHeight;
			this.controlStep = controlStep;
			this.cardColumns = cardColumns;
			this.guiScale = guiScale;
		}

		/**
		 * Height between the filter strip and the footer, which includes the main padding around
		 * the controls.
		 */
		int bodyHeight() {
			return footerTop - tabsBottom;
		}

		/**
		 * Always at least 1, because calculate keeps contentBottom above contentTop.
		 */
		int controlViewportHeight() {
			return controlViewportBottom - controlViewportTop;
		}
	}
}
