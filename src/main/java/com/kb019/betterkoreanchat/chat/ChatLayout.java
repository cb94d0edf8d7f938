package com.kb019.betterkoreanchat.chat;

/**
 * The custom chat's geometry. Sizes and positions are in layout units: GUI units of a reference
 * GUI scale, which only follows the game's scale when the player changes the scale setting, so the
 * chat keeps its size on screen when the scale factor changes by itself (a resized window).
 */
final class ChatLayout {

    /** Left, right and top margin; the game also draws its chat 2 units from the left edge. */
    private static final int EDGE = 2;
    /** The game's chat ends 28 units above the bottom, leaving room for the input field. */
    private static final int BOTTOM = 28;
    /** Background padding right of the text width. */
    private static final int PADDING = 4;
    /** The renderer's own offset from the origin to the bottom-left of the first line. */
    private static final float LINE_OFFSET_X = 2.0F;
    private static final float LINE_OFFSET_Y = 20.0F;

    private ChatLayout() {
    }

    /**
     * Layout space of the whole display. A 854x480 display at reference scale 2 is 427x240
     * layout units, rendered at 2/3 when the current scale is 3.
     */
    static Viewport viewport(int displayWidth, int displayHeight, int currentScale, int referenceScale) {
        int reference = Math.max(1, referenceScale);
        return new Viewport(displayWidth / (float) reference, displayHeight / (float) reference,
            reference, reference / (float) Math.max(1, currentScale));
    }

    static Position calculate(Viewport viewport, int chatWidth, int chatHeight,
        float horizontalPosition, float verticalPosition) {
        return calculate(viewport.width, viewport.height, chatWidth, chatHeight,
            horizontalPosition, verticalPosition);
    }

    static Position calculate(int virtualWidth, int virtualHeight, int chatWidth, int chatHeight,
        float horizontalPosition, float verticalPosition) {
        return calculate((float) virtualWidth, (float) virtualHeight, chatWidth, chatHeight,
            horizontalPosition, verticalPosition);
    }

    /**
     * The chat is shrunk to the space when larger, then placed by the two fractions within the
     * margins: 0 puts it against the left or top, 1 against the right or bottom. At 0 and 1 with
     * 320x180 in a 427x240 space this is the game's own chat: origin 0, 192.
     */
    private static Position calculate(float spaceWidth, float spaceHeight, int chatWidth,
        int chatHeight, float horizontalPosition, float verticalPosition) {
        int width = Math.max(1, Math.min(chatWidth, (int) spaceWidth - 2 * EDGE - PADDING));
        int height = Math.max(1, Math.min(chatHeight, (int) spaceHeight - EDGE - BOTTOM));
        float freeWidth = Math.max(0.0F, spaceWidth - width - 2 * EDGE - PADDING);
        float freeHeight = Math.max(0.0F, spaceHeight - height - EDGE - BOTTOM);
        float left = EDGE + fraction(horizontalPosition) * freeWidth;
        float top = EDGE + fraction(verticalPosition) * freeHeight;
        return new Position(left - LINE_OFFSET_X, top + height - LINE_OFFSET_Y, width, height);
    }

    private static float fraction(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Raw mouse X (display pixels) in the chat's scaled line units, 0 at the start of the lines.
     */
    static float localMouseX(int mouseX, int referenceScaleFactor, float originX, float scale) {
        return (mouseX / (float) referenceScaleFactor - originX - LINE_OFFSET_X) / scale;
    }

    /**
     * Raw mouse Y (display pixels counted from the bottom) in the chat's scaled line units: 0 at
     * the bottom of the first line, negative above it. A pixel counts at its top edge, as the
     * game's screens take it.
     */
    static float localMouseY(int mouseY, int referenceScaleFactor, float height, float originY,
        float scale) {
        float layoutY = height - (mouseY + 1) / (float) referenceScaleFactor;
        return (layoutY - originY - LINE_OFFSET_Y) / scale;
    }

    /**
     * Remembers the reference scale. It is taken from the current scale on the first update and
     * whenever the GUI scale setting or the unicode flag changes; otherwise it stays.
     */
    static final class ScaleTracker {
        private int guiScaleSetting;
        private boolean unicodeFont;
        private int referenceScale;

        int update(int guiScaleSetting, boolean unicodeFont, int currentScaleFactor) {
            if (referenceScale == 0 || guiScaleSetting != this.guiScaleSetting
                || unicodeFont != this.unicodeFont) {
                this.guiScaleSetting = guiScaleSetting;
                this.unicodeFont = unicodeFont;
                referenceScale = Math.max(1, currentScaleFactor);
            }
            return referenceScale;
        }
    }

    static final class Viewport {
        private final float width;
        private final float height;
        private final int referenceScaleFactor;
        private final float renderScale;

        private Viewport(float width, float height, int referenceScaleFactor, float renderScale) {
            this.width = width;
            this.height = height;
            this.referenceScaleFactor = referenceScaleFactor;
            this.renderScale = renderScale;
        }

        /** Layout units to current GUI units. */
        float getRenderScale() {
            return renderScale;
        }

        int getReferenceScaleFactor() {
            return referenceScaleFactor;
        }

        float getHeight() {
            return height;
        }
    }

    /**
     * The chat's bottom-left anchor (the renderer adds 2, 20 to reach the first line) and its
     * text width and height, in layout units.
     */
    static final class Position {
        private final float originX;
        private final float originY;
        private final int width;
        private final int height;

        private Position(float originX, float originY, int width, int height) {
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.height = height;
        }

        float getOriginX() {
            return originX;
        }

        float getOriginY() {
            return originY;
        }

        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }
    }
}
