/*
 * Builds and runs a tabbed settings dialog in which setting buttons and sliders write straight
 * into BkcConfig, and the collected changes are saved once when the screen closes. initGui takes a
 * layout from BkcSettingsLayout, rebuilds the button list for the selected tab, and then syncs the
 * enabled and visible flags. Later scrolling only shifts the setting controls and does not rebuild
 * them. Drawing goes through static helpers that paint anti-aliased rounded shapes with the
 * tessellator and scale every alpha by the shared panelAlpha, which drawScreen lowers while a chat
 * layout slider is dragged so the screen behind shows through. The nested MenuButton draws the
 * tab, toggle, value and action styles and eases its hover, press and switch state every frame.
 */
package com.kb019.betterkoreanchat.gui;

import com.kb019.betterkoreanchat.chat.ChatAppearance;
import com.kb019.betterkoreanchat.config.BkcConfig;
import com.kb019.betterkoreanchat.hypixel.AutoGG;
import com.kb019.betterkoreanchat.input.KeyboardLayout;
import com.kb019.betterkoreanchat.input.ToggleKey;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class BkcSettingsScreen extends GuiScreen {
    /**
     * Colours are packed ARGB ints. The top byte is the alpha that adjustedPanelAlpha reads with
     * >>> 24 and scales by panelAlpha, so a colour whose top byte is zero draws nothing through
     * drawSmoothShape.
     */
    static final int SCREEN_OVERLAY = 0x30090C10;
    private static final int WINDOW_BACKGROUND_ALPHA = 255;
    static final int DIALOG = 0xFF1C2228;
    static final int HEADER = 0x202F3033;
    static final int SURFACE = 0x182E3033;
    static final int SURFACE_ALT = 0x58383D44;
    static final int CONTROL = 0xB83A4048;
    static final int CONTROL_HOVER = 0xE03A3E44;
    static final int CONTROL_PRESSED = 0xFF22252A;
    static final int CONTROL_DISABLED = 0x5025272B;
    private static final int TAB_SURFACE = 0xD045391C;
    static final int TAB_SELECTED = 0xFFC79800;
    static final int BORDER = 0x6CA6ADB5;
    static final int BORDER_HOVER = 0xB073767B;
    static final int DIVIDER = 0x50494B4F;
    static final int TEXT = 0xFFF3F5F8;
    static final int TEXT_MUTED = 0xFF9AA3AF;
    static final int TEXT_DISABLED = 0xFF626B77;
    static final int TEXT_DARK = 0xFF17130A;
    static final int ACCENT = 0xFFC79800;
    static final int ACCENT_LIGHT = 0xFFF0C23A;
    static final int TRACK = 0xFF45474B;

    /**
     * Corner radii in GUI units, shared with other classes; BUTTON_RADIUS is the one drawSoftBox
     * uses.
     */
    static final float DIALOG_RADIUS = 6f;
    static final float PANEL_RADIUS = 5f;
    static final float BUTTON_RADIUS = 4f;
    /**
     * Each rounded corner is approximated by this many arc segments, which gives 25 points per
     * corner because both ends of the arc are included.
     */
    private static final int SMOOTH_CORNER_SEGMENTS = 24;
    /**
     * 24 * 4 + 4 = 100 outline points: four corners of 25 points each, walked clockwise on screen
     * from the left end of the top-left arc.
     */
    static final int SMOOTH_OUTLINE_POINTS = SMOOTH_CORNER_SEGMENTS * 4 + 4;
    /**
     * Unit-circle cosines and sines precomputed for every outline index, so the per-frame shape
     * code needs only a multiply and an add per vertex.
     */
    private static final float[] SMOOTH_COS = new float[SMOOTH_OUTLINE_POINTS];
    private static final float[] SMOOTH_SIN = new float[SMOOTH_OUTLINE_POINTS];

    static {
        // Index i belongs to corner i / 25 and segment i % 25, and its angle runs from 180 + 90 *
        // corner to 270 + 90 * corner degrees in 3.75-degree steps. For i = 37 that is corner 1,
        // segment 12 and angle 270 + 45 = 315 degrees, halfway round the top-right arc. Screen y
        // grows downward, so 270 degrees points up.
        for (int i = 0; i < SMOOTH_OUTLINE_POINTS; i++) {
            int corner = i / (SMOOTH_CORNER_SEGMENTS + 1);
            int segment = i % (SMOOTH_CORNER_SEGMENTS + 1);
            double angle = Math.toRadians(180 + corner * 90 + segment * 90.0 / SMOOTH_CORNER_SEGMENTS);
            SMOOTH_COS[i] = (float) Math.cos(angle);
            SMOOTH_SIN[i] = (float) Math.sin(angle);
        }
    }

    /**
     * Size of one physical pixel in GUI units (1 / guiScale), set by initGui. It is static because
     * the static drawing helpers use it for hairlines and edge feathering.
     */
    private static float pixelSize = 1f;
    /**
     * Tab indices. A tab's button id is its index plus one, and actionPerformed and
     * updateTabButtons rely on that offset.
     */
    private static final int TAB_INPUT = 0;
    private static final int TAB_STYLE = 1;
    private static final int TAB_HYPIXEL = 2;

    private static final int ID_TAB_INPUT = 1;
    private static final int ID_TAB_STYLE = 2;

    private static final int ID_TAB_HYPIXEL = 3;
    /**
     * Ids from ID_LAYOUT up to, but not including, ID_SCROLL_UP count as setting controls: they
     * are scrolled, clipped to the viewport and described in the sidebar. Slider ids 20 to 26 and
     * 30 appear as literals elsewhere and must stay inside this range.
     */
    private static final int ID_LAYOUT = 10;
    private static final int ID_CHAT_ENABLED = 11;
    private static final int ID_BORDER = 12;
    private static final int ID_PLAYER_HEADS = 13;
    private static final int ID_TOGGLE_KEY = 14;
    private static final int ID_COMPOSITION_PREVIEW = 15;

    private static final int ID_AUTOCOMPLETE = 16;

    private static final int ID_TAG_HIGHLIGHT = 17;
    private static final int ID_AUTO_GG = 40;
    private static final int ID_AUTO_GG_DELAY = 41;

    private static final int ID_AUTO_GG_RESULT_FALLBACK = 42;

    /**
     * Ids of 80 and above belong to fixed chrome, which stays in place while the controls scroll.
     */
    private static final int ID_SCROLL_UP = 80;
    private static final int ID_SCROLL_DOWN = 81;
    private static final int ID_RESET = 90;
    private static final int ID_DONE = 91;
    private static final int ID_CLOSE = 92;
    /**
     * A 160 ms fade-in, played on open and after a tab switch or reset; see transitionReveal.
     */
    private static final long TRANSITION_NANOS = 160_000_000L;
    /**
     * Multiplier applied to every panel alpha while a chat-preview slider is dragged. For example,
     * a colour with alpha 200 is drawn at round(200 * 0.14) = 28.
     */
    private static final float LIVE_CHAT_PANEL_ALPHA = 0.14f;
    /**
     * Static multiplier that every static draw helper reads through adjustedPanelAlpha. drawScreen
     * sets it at the start of each frame and returns it to 1 in a finally block, so other users of
     * these helpers draw at full strength.
     */
    private static float panelAlpha = 1f;

    private final GuiScreen parent;

    /**
     * Index of the visible tab. It survives initGui, so a resize keeps the same tab.
     */
    private int selectedTab = TAB_INPUT;
    /**
     * Layout in GUI coordinates, copied from BkcSettingsLayout.Metrics on every initGui. All
     * setting controls are placed from controlsX, controlViewportTop, controlStep and cardColumns.
     */
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int headerBottom;
    private int tabsBottom;
    private int footerTop;
    private int sidebarRight;
    private int controlsX;
    private int controlsWidth;
    private int controlViewportTop;
    private int controlViewportBottom;
    private int guiScale = 1;
    private int rowHeight;
    private int controlStep;
    private int cardColumns = 1;
    /**
     * Scroll offset of the control area in GUI units, kept between 0 and maxControlScroll. It
     * survives initGui so a resize keeps the position, but tab switches and reset set it back to
     * 0.
     */
    private int controlScroll;
    private int maxControlScroll;
    /**
     * These two flags drive commitSettings. Every change clears settingsCommitted so the next
     * commit saves, and chatRefreshRequired also requests a chat refresh at that commit.
     */
    private boolean chatRefreshRequired;
    private boolean settingsCommitted;
    /**
     * Start time of the current fade-in. It is set at construction, so the first open also fades
     * in.
     */
    private long transitionStartNanos = System.nanoTime();
    /**
     * The control whose title and description the sidebar shows. It follows hover, Tab focus, and
     * the tab's first control after a tab switch.
     */
    private int inspectedControlId = ID_LAYOUT;
    /**
     * Id of the button that keys act on, or -1 for none. Both mouse clicks and Tab set it, while
     * keyboardFocus decides whether the focus ring is drawn and whether keys apply.
     */
    private int focusedControlId = -1;
    private boolean keyboardFocus;
    /**
     * True from a press in the scrollbar strip until the left button is released. While it is set,
     * drags move the scroll instead of reaching buttons, and wheel scrolling is ignored.
     */
    private boolean scrollbarDragging;
    /**
     * Distance from the thumb's top to the point where it was grabbed, kept so the thumb does not
     * jump under the pointer during a drag.
     */
    private int scrollbarGrabOffset;
    /**
     * Holds the scissor box read before the controls are clipped, so it can be restored
     * afterwards. LWJGL's glGetInteger checks that 16 values fit, although only four are used.
     */
    private final IntBuffer previousScissor = BufferUtils.createIntBuffer(16);
    /**
     * Cache key for descriptionLines: the property id and the wrap width the lines were built for.
     * A value of -1 forces a rewrap.
     */
    private int cachedDescriptionId = -1;
    private int cachedDescriptionWidth;
    private final List<String> descriptionLines = new ArrayList<String>();

    public BkcSettingsScreen(GuiScreen parent) {
        this.parent = parent;
    }

    /**
     * Rebuilds the whole screen from the current config and layout. Minecraft calls it on open and
     * on resize, and this class calls it again after a tab switch or reset. Sliders are released
     * first because the button list is replaced, and a slider still dragging would otherwise be
     * dropped mid-drag. The order of the steps matters: buttons are added before the update
     * passes, which only change flags on buttons already in the list.
     */
    @Override
    public void func_73866_w_() {
        releaseSliders();
        scrollbarDragging = false;
        cachedDescriptionId = -1;
        field_146292_n.clear();
        // The scale factor is at least 1, so pixelSize and radius never divide by zero.
        guiScale = Math.max(1, new ScaledResolution(field_146297_k).func_78325_e());
        pixelSize = 1f / guiScale;
        BkcSettingsLayout.Metrics layout = BkcSettingsLayout.calculate(field_146294_l, field_146295_m, guiScale);
        dialogX = layout.dialogX;
        dialogY = layout.dialogY;
        dialogWidth = layout.dialogWidth;
        dialogHeight = layout.dialogHeight;
        sidebarRight = layout.sidebarRight;
        headerBottom = layout.headerBottom;
        tabsBottom = layout.tabsBottom;
        footerTop = layout.footerTop;
        controlsX = layout.controlsX;
        controlsWidth = layout.controlsWidth;
        controlViewportTop = layout.controlViewportTop;
        controlViewportBottom = layout.controlViewportBottom;
        rowHeight = layout.rowHeight;
        controlStep = layout.controlStep;
        cardColumns = layout.cardColumns;
        // The scroll range depends on how many controls the tab has, so it is computed per tab.
        // When content overflows, the controls give up ui(12) of width for the scrollbar, which is
        // drawn and hit-tested just to their right.
        maxControlScroll = BkcSettingsLayout.maxScroll(selectedTab, layout.controlViewportHeight(),
                rowHeight, controlStep, cardColumns);
        if (maxControlScroll > 0) controlsWidth = Math.max(1, controlsWidth - ui(12));
        // Clamped after a resize or tab switch so the old offset cannot exceed the new range.
        controlScroll = BkcSettingsLayout.clampScroll(controlScroll, maxControlScroll);

        addTabs(layout.tabHeight);

        // A square close button placed ui(10) from the dialog's right edge and centred vertically
        // in the header band.
        int closeSize = ui(30);
        field_146292_n.add(new MenuButton(ID_CLOSE, dialogX + dialogWidth - ui(10) - closeSize,
                dialogY + (headerBottom - dialogY - closeSize) / 2, closeSize, closeSize, "×",
                ButtonStyle.ICON));

        addTabControls();
        addScrollButtons();
        addFooterButtons();
        updateTabButtons();
        updateChatControlAvailability();
        updateAutoGgControlAvailability();
        updateScrollableControlVisibility();
    }

    /**
     * Lays out the three tab buttons left to right, with ids 1 to 3 in label order. Each width
     * comes from BkcSettingsLayout.tabWidth, applied to the wider of the label's normal and active
     * widths so the label fits in both states. That width is capped at a third of the row minus
     * two gaps. The height is the larger of ui(28) and tabHeight, limited to the band between
     * header and tabs minus ui(8), and the buttons are centred in that band.
     */
    private void addTabs(int tabHeight) {
        int tabsLeft = dialogX + ui(16);
        int tabsWidth = dialogWidth - ui(32);
        int gap = ui(8);
        int maximumWidth = Math.max(1, (tabsWidth - gap * 2) / 3);
        int buttonHeight = Math.min(Math.max(ui(28), tabHeight),
                Math.max(1, tabsBottom - headerBottom - ui(8)));
        int tabY = headerBottom + Math.max(0,
                (tabsBottom - headerBottom - buttonHeight) / 2);
        String[] labels = {"입력", "스타일", "Hypixel"};
        int tabX = tabsLeft;

        for (int i = 0; i < labels.length; i++) {
            float labelWidth = Math.max(
                    BkcUiFont.width(field_146297_k, labels[i], BkcUiFont.Style.TAB),
                    BkcUiFont.width(field_146297_k, labels[i], BkcUiFont.Style.TAB_ACTIVE));
            int buttonWidth = Math.min(maximumWidth, BkcSettingsLayout.tabWidth(labelWidth, guiScale));

            field_146292_n.add(new MenuButton(ID_TAB_INPUT + i, tabX, tabY, buttonWidth,
                    buttonHeight, labels[i], ButtonStyle.TAB));
            tabX += buttonWidth + gap;
        }
    }

    /**
     * Done sits ui(20) in from the dialog's right edge, with Reset ui(10) to its left. Both are
     * centred vertically in the footer band below footerTop.
     */
    private void addFooterButtons() {
        int resetWidth = ui(90);
        int doneWidth = ui(84);
        int buttonHeight = ui(34);
        int buttonY = footerTop + (dialogY + dialogHeight - footerTop - buttonHeight) / 2;
        int doneX = dialogX + dialogWidth - ui(20) - doneWidth;
        field_146292_n.add(new MenuButton(ID_RESET, doneX - resetWidth - ui(10), buttonY,
                resetWidth, buttonHeight, "기본값", ButtonStyle.SECONDARY));
        field_146292_n.add(new MenuButton(ID_DONE, doneX, buttonY, doneWidth, buttonHeight, "완료",
                ButtonStyle.PRIMARY));
    }

    private void addScrollButtons() {
        // No scroll buttons are added when nothing scrolls, or when sidebarRight equals dialogX,
        // which this screen treats as having no sidebar to hold them.
        if (maxControlScroll <= 0 || sidebarRight == dialogX) return;
        int size = ui(24);
        int gap = ui(4);
        int x = sidebarRight - ui(12) - size * 2 - gap;
        int y = controlViewportBottom - size - ui(34);
        MenuButton up = new MenuButton(ID_SCROLL_UP, x, y, size, size, "↑", ButtonStyle.SCROLL);
        // The enabled flags start from the current offset and are refreshed later by
        // scrollControls.
        up.field_146124_l = controlScroll > 0;
        field_146292_n.add(up);
        MenuButton down = new MenuButton(ID_SCROLL_DOWN, x + size + gap, y, size, size, "↓",
                ButtonStyle.SCROLL);
        down.field_146124_l = controlScroll < maxControlScroll;
        field_146292_n.add(down);
    }

    /**
     * Adds the current tab's controls at card positions 0, 1, 2 and so on. Card indices set the
     * grid order, so inserting a control means shifting every index after it. The style tab uses
     * cards 0 to 11: the customization toggle, seven layout sliders, the opacity slider and three
     * toggles.
     */
    private void addTabControls() {
        if (selectedTab == TAB_HYPIXEL) {
            addHypixelControls();
            return;
        }

        // VALUE buttons step through a list of choices. TOGGLE buttons flip a boolean and animate
        // from their label text.
        if (selectedTab == TAB_INPUT) {
            field_146292_n.add(new MenuButton(ID_LAYOUT, cardX(0), cardY(0),
                    cardWidth(), rowHeight, layoutText(), ButtonStyle.VALUE));
            field_146292_n.add(new MenuButton(ID_TOGGLE_KEY, cardX(1), cardY(1),
                    cardWidth(), rowHeight, toggleKeyText(), ButtonStyle.VALUE));
            field_146292_n.add(new MenuButton(ID_COMPOSITION_PREVIEW, cardX(2), cardY(2),
                    cardWidth(), rowHeight, compositionPreviewText(), ButtonStyle.TOGGLE));
            field_146292_n.add(new MenuButton(ID_AUTOCOMPLETE, cardX(3), cardY(3),
                    cardWidth(), rowHeight, autocompleteText(), ButtonStyle.TOGGLE));
            return;
        }

        field_146292_n.add(new MenuButton(ID_CHAT_ENABLED, cardX(0), cardY(0),
                cardWidth(), rowHeight, enabledText(), ButtonStyle.TOGGLE));
        addLayoutSliders();
        addStyleControls();
    }

    /**
     * The fallback toggle and the delay slider are usable only while AutoGG is on.
     * updateAutoGgControlAvailability keeps this true after the main toggle is flipped.
     */
    private void addHypixelControls() {
        field_146292_n.add(new MenuButton(ID_AUTO_GG, cardX(0), cardY(0), cardWidth(),
                rowHeight, autoGgText(), ButtonStyle.TOGGLE));
        MenuButton fallback = new MenuButton(ID_AUTO_GG_RESULT_FALLBACK, cardX(1), cardY(1),
                cardWidth(), rowHeight, autoGgResultFallbackText(), ButtonStyle.TOGGLE);
        fallback.field_146124_l = BkcConfig.isAutoGgEnabled();
        field_146292_n.add(fallback);
        // Delay slider from 0 to 3000 ms in 50 ms steps. Every change writes the rounded value to
        // BkcConfig but does not set chatRefreshRequired, because the delay does not affect the
        // chat layout.
        BkcSlider delay = new BkcSlider(ID_AUTO_GG_DELAY, cardX(2), cardY(2), cardWidth(),
                rowHeight, 0f, 3000f, 50f,
                BkcConfig.getAutoGgDelayMs(), new BkcSlider.ValueFormatter() {
            @Override
            public String format(float value) {
                return "전송 지연: " + Math.round(value) + "ms";
            }
        }, new BkcSlider.ValueChangeListener() {
            @Override
            public void valueChanged(float value) {
                BkcConfig.setAutoGgDelayMs(Math.round(value));
                settingsCommitted = false;
            }

            @Override
            public void valueCommitted(float value) {}
        });
        delay.field_146124_l = BkcConfig.isAutoGgEnabled();
        field_146292_n.add(delay);
    }

    /**
     * Slider ids 20 to 26 sit on cards 1 to 7. isChatPreviewControl and isChatChildControl test
     * the id range 20 to 30, so new chat sliders must stay inside it.
     */
    private void addLayoutSliders() {
        field_146292_n.add(slider(20, cardX(1), cardY(1), cardWidth(), 0f, 1f, 0.01f,
                BkcConfig.getHorizontalPosition(), "가로 위치",
                BkcConfigSetter.HORIZONTAL_POSITION));
        field_146292_n.add(slider(21, cardX(2), cardY(2), cardWidth(), 0f, 1f, 0.01f,
                BkcConfig.getVerticalPosition(), "세로 위치",
                BkcConfigSetter.VERTICAL_POSITION));
        field_146292_n.add(slider(22, cardX(3), cardY(3), cardWidth(), 120f, 500f, 5f,
                BkcConfig.getChatWidth(), "채팅창 너비", BkcConfigSetter.CHAT_WIDTH));
        field_146292_n.add(slider(23, cardX(4), cardY(4), cardWidth(), 45f, 300f, 5f,
                BkcConfig.getChatHeight(), "채팅창 높이", BkcConfigSetter.CHAT_HEIGHT));
        field_146292_n.add(slider(24, cardX(5), cardY(5), cardWidth(), 0.5f, 1.5f, 0.05f,
                BkcConfig.getFontScale(), "글자 크기", BkcConfigSetter.FONT_SCALE));
        field_146292_n.add(slider(25, cardX(6), cardY(6), cardWidth(), 0f, 8f, 1f,
                BkcConfig.getLineSpacing(), "줄 간격", BkcConfigSetter.LINE_SPACING));
        field_146292_n.add(slider(26, cardX(7), cardY(7), cardWidth(), 0f, 8f, 1f,
                BkcConfig.getMessageSpacing(), "메시지 간격", BkcConfigSetter.MESSAGE_SPACING));
    }

    /**
     * The opacity slider (id 30) goes on card 8, followed by the three chat toggles on cards 9 to
     * 11. All four are disabled while chat customization is off.
     */
    private void addStyleControls() {
        field_146292_n.add(slider(30, cardX(8), cardY(8), cardWidth(), 0f, 1f, 0.05f,
                BkcConfig.getBackgroundOpacity(), "배경 불투명도",
                BkcConfigSetter.BACKGROUND_OPACITY));
        field_146292_n.add(new MenuButton(ID_BORDER, cardX(9), cardY(9), cardWidth(),
                rowHeight, borderText(), ButtonStyle.TOGGLE));
        field_146292_n.add(new MenuButton(ID_PLAYER_HEADS, cardX(10), cardY(10), cardWidth(),
                rowHeight, playerHeadsText(), ButtonStyle.TOGGLE));
        field_146292_n.add(new MenuButton(ID_TAG_HIGHLIGHT, cardX(11), cardY(11), cardWidth(),
                rowHeight, tagHighlightText(), ButtonStyle.TOGGLE));
    }

    /**
     * Splits controlsWidth into cardColumns equal columns separated by ui(10) gaps. With a width
     * of 400, two columns and a gap of 10, it gives (400 - 10) / 2 = 195. The result is at least
     * 1, so even a very narrow dialog gets drawable buttons.
     */
    private int cardWidth() {
        int gaps = Math.max(0, cardColumns - 1) * ui(10);
        return Math.max(1, (controlsWidth - gaps) / Math.max(1, cardColumns));
    }

    /**
     * The column is index modulo cardColumns. With two columns, card 3 sits in column 1, one card
     * width plus one gap to the right of controlsX.
     */
    private int cardX(int index) {
        return controlsX + (index % cardColumns) * (cardWidth() + ui(10));
    }

    /**
     * The row is index / cardColumns, shifted up by the scroll offset, so early cards begin out of
     * view when controlScroll is not zero. With two columns, card 3 is on row 1, one controlStep
     * below the viewport top.
     */
    private int cardY(int index) {
        return controlViewportTop - controlScroll + (index / cardColumns) * controlStep;
    }

    /**
     * Builds a chat layout slider whose label shows the value as a percentage for the position,
     * font scale and opacity setters, and in px for all the others.
     */
    private BkcSlider slider(int id, int x, int y, int sliderWidth, float minimum,
            float maximum, float step, float value, final String label, final BkcConfigSetter setter) {
        return new BkcSlider(id, x, y, sliderWidth, rowHeight, minimum, maximum, step, value,
                new BkcSlider.ValueFormatter() {
            @Override
            public String format(float currentValue) {
                // Percentage settings are stored as fractions. A horizontal position of 0.37 shows
                // as 37% and a font scale of 1.25 as 125%, while a chat width of 250 shows as
                // 250px.
                boolean percentage = setter == BkcConfigSetter.HORIZONTAL_POSITION
                        || setter == BkcConfigSetter.VERTICAL_POSITION
                        || setter == BkcConfigSetter.FONT_SCALE
                        || setter == BkcConfigSetter.BACKGROUND_OPACITY;
                return label + ": " + Math.round(percentage ? currentValue * 100f : currentValue)
                        + (percentage ? "%" : "px");
            }
        }, new BkcSlider.ValueChangeListener() {
            // Each drag step writes to the config and flags a chat refresh. That also switches
            // customization on if it was off.
            @Override
            public void valueChanged(float currentValue) {
                setter.apply(currentValue);
                markChatSettingChanged();
            }

            // Width and font scale refresh the chat once, when the value is committed, and not on
            // every drag step.
            @Override
            public void valueCommitted(float currentValue) {
                if (setter == BkcConfigSetter.CHAT_WIDTH || setter == BkcConfigSetter.FONT_SCALE) {
                    ChatAppearance.refreshChat();
                }
            }
        });
    }

    /**
     * Handles every button, whether GuiScreen triggers it from a mouse click or keyTyped calls it
     * directly. Changes are written to BkcConfig at once, and saving waits for commitSettings on
     * close.
     */
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Whatever button is activated becomes the keyboard target, so Tab continues from the last
        // control clicked.
        focusedControlId = button.field_146127_k;
        switch (button.field_146127_k) {
            case ID_TAB_INPUT:
            case ID_TAB_STYLE:
            case ID_TAB_HYPIXEL:
                // Ids 1 to 3 map to tab indices 0 to 2.
                selectedTab = button.field_146127_k - 1;
                inspectedControlId = selectedTab == TAB_INPUT ? ID_LAYOUT
                        : selectedTab == TAB_STYLE ? ID_CHAT_ENABLED : ID_AUTO_GG;
                controlScroll = 0;
                transitionStartNanos = System.nanoTime();
                // A tab switch rebuilds every button for the new tab and restarts the fade-in from
                // transitionReveal's floor of 0.45.
                func_73866_w_();
                break;
            case ID_LAYOUT:
                KeyboardLayout current = BkcConfig.getKeyboardLayout();
                KeyboardLayout next = current.next();
                // stepDirection is -1 after a click on the left part of the selector or a Left key
                // press.
                if (button instanceof MenuButton && ((MenuButton) button).stepDirection < 0) {
                    // Walk around the cycle to the layout just before the current one.
                    while (next.next() != current) next = next.next();
                }
                BkcConfig.setKeyboardLayout(next);
                settingsCommitted = false;
                button.field_146126_j = layoutText();
                break;
            case ID_CHAT_ENABLED:
                // Flipping customization refreshes the chat immediately and enables or disables
                // all the dependent style controls, whereas the other chat toggles leave the
                // refresh to commit time.
                BkcConfig.setChatCustomizationEnabled(!BkcConfig.isChatCustomizationEnabled());
                chatRefreshRequired = true;
                settingsCommitted = false;
                button.field_146126_j = enabledText();
                updateChatControlAvailability();
                ChatAppearance.refreshChat();
                break;
            case ID_BORDER:
                BkcConfig.setBorderEnabled(!BkcConfig.isBorderEnabled());
                markChatSettingChanged();
                button.field_146126_j = borderText();
                break;
            case ID_PLAYER_HEADS:
                BkcConfig.setPlayerHeadsEnabled(!BkcConfig.isPlayerHeadsEnabled());
                markChatSettingChanged();
                button.field_146126_j = playerHeadsText();
                // The player-head change is also passed to ChatAppearance at once.
                ChatAppearance.playerHeadSettingChanged();
                break;
            case ID_TOGGLE_KEY:
                // A negative stepDirection picks the previous key, and anything else picks the
                // next one.
                ToggleKey nextKey = button instanceof MenuButton
                        && ((MenuButton) button).stepDirection < 0
                        ? BkcConfig.getToggleKey().previous()
                        : BkcConfig.getToggleKey().next();
                BkcConfig.setToggleKey(nextKey);
                settingsCommitted = false;
                button.field_146126_j = toggleKeyText();
                break;
            case ID_COMPOSITION_PREVIEW:
                BkcConfig.setCompositionPreviewEnabled(
                        !BkcConfig.isCompositionPreviewEnabled());
                settingsCommitted = false;
                button.field_146126_j = compositionPreviewText();
                break;
            case ID_AUTOCOMPLETE:
                BkcConfig.setAutocompleteEnabled(!BkcConfig.isAutocompleteEnabled());
                settingsCommitted = false;
                button.field_146126_j = autocompleteText();
                break;
            case ID_TAG_HIGHLIGHT:
                BkcConfig.setTagHighlightEnabled(!BkcConfig.isTagHighlightEnabled());
                markChatSettingChanged();
                button.field_146126_j = tagHighlightText();
                break;
            case ID_AUTO_GG:
                BkcConfig.setAutoGgEnabled(!BkcConfig.isAutoGgEnabled());
                settingsCommitted = false;
                button.field_146126_j = autoGgText();
                updateAutoGgControlAvailability();
                // AutoGG is notified at once, so its runtime state follows the new setting without
                // waiting for the save.
                AutoGG.INSTANCE.onSettingChanged();
                break;
            case ID_AUTO_GG_RESULT_FALLBACK:
                BkcConfig.setAutoGgResultFallbackEnabled(
                        !BkcConfig.isAutoGgResultFallbackEnabled());
                settingsCommitted = false;
                button.field_146126_j = autoGgResultFallbackText();
                break;
            case ID_SCROLL_UP:
                // Each press scrolls by one row of cards.
                scrollControls(-controlStep);
                break;
            case ID_SCROLL_DOWN:
                scrollControls(controlStep);
                break;
            case ID_RESET:
                // Reset restores the defaults, notifies AutoGG and rebuilds, so every label,
                // toggle and slider is recreated from the new config values.
                BkcConfig.resetToDefaults();
                AutoGG.INSTANCE.onSettingChanged();
                chatRefreshRequired = true;
                settingsCommitted = false;
                controlScroll = 0;
                transitionStartNanos = System.nanoTime();
                func_73866_w_();
                break;
            // Both Done and the close button save and then return to the parent screen.
            case ID_DONE:
            case ID_CLOSE:
                closeScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Keys are handled in priority order. Escape saves and closes. Tab moves focus, backwards with
     * Shift. Left and Right move a focused slider by one step, or ten with Shift, or step a
     * focused VALUE button. Enter and Space activate the focused control. Up, Down, Page Up and
     * Page Down scroll. Apart from scrolling, keys act only after Tab has set keyboard focus,
     * because any mouse click clears keyboardFocus.
     */
    @Override
    protected void func_73869_a(char typedCharacter, int keyCode) throws IOException {
        // Escape is handled here rather than in GuiScreen, whose handler closes to no screen, so
        // that this screen saves and returns to parent.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            closeScreen();
        } else if (keyCode == Keyboard.KEY_TAB) {
            focusNext(func_146272_n() ? -1 : 1);
        } else if (keyboardFocus && focusedButton() instanceof BkcSlider
                && (keyCode == Keyboard.KEY_LEFT || keyCode == Keyboard.KEY_RIGHT)) {
            ((BkcSlider) focusedButton()).adjustBySteps(
                    (keyCode == Keyboard.KEY_LEFT ? -1 : 1) * (func_146272_n() ? 10 : 1));
        } else if (keyboardFocus && focusedButton() instanceof MenuButton
                && ((MenuButton) focusedButton()).style == ButtonStyle.VALUE
                && (keyCode == Keyboard.KEY_LEFT || keyCode == Keyboard.KEY_RIGHT)) {
            // A VALUE button is stepped by setting stepDirection and then calling actionPerformed
            // directly, which plays no click sound.
            MenuButton focused = (MenuButton) focusedButton();
            focused.stepDirection = keyCode == Keyboard.KEY_LEFT ? -1 : 1;
            func_146284_a(focused);
        } else if (keyboardFocus && (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_SPACE)) {
            // Sliders are left out here because they use the arrow keys. The press sound is played
            // by hand because this path bypasses GuiScreen's click handling.
            GuiButton focused = focusedButton();
            if (focused != null && focused.field_146124_l && !(focused instanceof BkcSlider)) {
                if (focused instanceof MenuButton) ((MenuButton) focused).stepDirection = 1;
                focused.func_146113_a(field_146297_k.func_147118_V());
                func_146284_a(focused);
            }
        } else if (keyCode == Keyboard.KEY_UP || keyCode == Keyboard.KEY_PRIOR) {
            scrollControls(-controlStep);
        } else if (keyCode == Keyboard.KEY_DOWN || keyCode == Keyboard.KEY_NEXT) {
            scrollControls(controlStep);
        } else {
            super.func_73869_a(typedCharacter, keyCode);
        }
    }

    /**
     * Each wheel notch scrolls one row in the wheel's direction, with positive meaning up. This
     * happens only while the pointer is over the control viewport and no slider or scrollbar drag
     * is in progress. The event is then passed on, so clicks and drags are still handled.
     */
    @Override
    public void func_146274_d() throws IOException {
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0 && isMouseOverControls() && activeSliderId() < 0 && !scrollbarDragging)
            scrollControls(wheel > 0 ? -controlStep : controlStep);
        super.func_146274_d();
    }

    /**
     * A left press in the ui(14)-wide strip to the right of the controls starts a scrollbar drag
     * and is consumed. A press on the thumb keeps the grab point, while a press elsewhere on the
     * track centres the thumb under the pointer and jumps there.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        // Any mouse press leaves keyboard mode, which hides the focus ring and returns the sidebar
        // to hover tracking.
        keyboardFocus = false;
        if (button == 0 && maxControlScroll > 0 && mouseX >= controlsX + controlsWidth
                && mouseX < controlsX + controlsWidth + ui(14) && mouseY >= controlViewportTop
                && mouseY < controlViewportBottom) {
            scrollbarDragging = true;
            int thumbHeight = scrollbarThumbHeight();
            int thumbY = scrollbarThumbY(thumbHeight);
            scrollbarGrabOffset = mouseY >= thumbY && mouseY < thumbY + thumbHeight
                    ? mouseY - thumbY : thumbHeight / 2;
            dragScrollbar(mouseY);
            return;
        }
        // Clicks outside the viewport must not reach setting controls that are scrolled out of view.
        List<GuiButton> clipped = new ArrayList<GuiButton>();
        // The controls are hidden only for the length of the click, so GuiButton's hit test
        // rejects them. The finally block makes them visible again even if a handler throws.
        if (!isInsideControlViewport(mouseX, mouseY)) {
            for (GuiButton control : field_146292_n) {
                if (isSettingControl(control.field_146127_k) && control.field_146125_m) {
                    clipped.add(control);
                    control.field_146125_m = false;
                }
            }
        }
        try {
            super.func_73864_a(mouseX, mouseY, button);
        } finally {
            for (GuiButton control : clipped) control.field_146125_m = true;
        }
    }

    /**
     * While the scrollbar is held, left-button drag events only move the scroll.
     */
    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceLastClick) {
        if (scrollbarDragging && button == 0) dragScrollbar(mouseY);
        else super.func_146273_a(mouseX, mouseY, button, timeSinceLastClick);
    }

    /**
     * A left release ends the scrollbar drag and releases every slider still dragging, not only
     * the one GuiScreen tracks, before GuiScreen handles its own selected button.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (state == 0) {
            scrollbarDragging = false;
            releaseSliders();
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    /**
     * Sends a release to each slider that is still dragging. It runs before a rebuild or close so
     * no drag outlives its button list.
     */
    private void releaseSliders() {
        for (GuiButton button : field_146292_n) {
            if (button instanceof BkcSlider && ((BkcSlider) button).isDragging())
                button.func_146118_a(0, 0);
        }
    }

    /**
     * A linear lookup by id. It returns null when the focused control is not on the current tab,
     * for example after a tab switch.
     */
    private GuiButton focusedButton() {
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k == focusedControlId) return button;
        }
        return null;
    }

    /**
     * Builds the Tab order from the button list, skipping disabled buttons and hidden chrome.
     * Setting controls scrolled out of view stay focusable and are scrolled back in. The position
     * wraps: with five entries, forward from the last gives (4 + 1 + 5) % 5 = 0, and backward from
     * the first gives (0 - 1 + 5) % 5 = 4. With nothing focused, forward starts at the first entry
     * and backward at the last.
     */
    private void focusNext(int direction) {
        int current = -1;
        List<GuiButton> focusable = new ArrayList<GuiButton>();
        for (GuiButton button : field_146292_n) {
            if (!button.field_146124_l
                    || (!button.field_146125_m && !isSettingControl(button.field_146127_k)))
                continue;
            if (button.field_146127_k == focusedControlId) current = focusable.size();
            focusable.add(button);
        }
        if (focusable.isEmpty()) return;
        int next = current < 0
                ? (direction > 0 ? 0 : focusable.size() - 1)
                : (current + direction + focusable.size()) % focusable.size();
        GuiButton button = focusable.get(next);
        focusedControlId = button.field_146127_k;
        keyboardFocus = true;
        // Focusing a setting control shows it in the sidebar and scrolls by exactly its overhang.
        // A control above the viewport gets its top aligned with the viewport top, and one below
        // gets its bottom aligned with the viewport bottom.
        if (isSettingControl(button.field_146127_k)) {
            inspectedControlId = button.field_146127_k;
            if (button.field_146129_i < controlViewportTop)
                scrollControls(button.field_146129_i - controlViewportTop);
            else if (button.field_146129_i + button.field_146121_g > controlViewportBottom)
                scrollControls(button.field_146129_i + button.field_146121_g
                        - controlViewportBottom);
        }
    }

    /**
     * Saves and switches back to the parent. Minecraft then calls onGuiClosed, whose second
     * commitSettings returns at once because settingsCommitted is already true.
     */
    private void closeScreen() {
        commitSettings();
        field_146297_k.func_147108_a(parent);
    }

    /**
     * Runs on every exit path, including those that bypass closeScreen. It releases any drag,
     * saves pending changes and frees the backdrop blur's resources.
     */
    @Override
    public void func_146281_b() {
        releaseSliders();
        commitSettings();
        BkcBackdropBlur.release();
    }

    /**
     * Any chat setting change implies customization is wanted, so it is switched back on and its
     * toggle label refreshed. The refresh and save themselves happen at commit.
     */
    void markChatSettingChanged() {
        if (!BkcConfig.isChatCustomizationEnabled()) {
            BkcConfig.setChatCustomizationEnabled(true);
            updateButtonText(ID_CHAT_ENABLED, enabledText());
        }
        chatRefreshRequired = true;
        settingsCommitted = false;
    }

    /**
     * True while one of the chat-preview sliders (ids 20 to 30) is being dragged.
     */
    public boolean isLiveChatPreviewActive() {
        return isChatPreviewControl(activeSliderId());
    }

    /**
     * Returns the id of the first slider reporting a drag, or -1. While it is zero or more,
     * scrolling and wheel input are blocked so the slider does not move under the pointer.
     */
    private int activeSliderId() {
        for (GuiButton button : field_146292_n) {
            if (button instanceof BkcSlider && ((BkcSlider) button).isDragging())
                return button.field_146127_k;
        }
        return -1;
    }

    private boolean isActivePreviewControl(int controlId) {
        return isChatPreviewControl(controlId) && activeSliderId() == controlId;
    }

    /**
     * Covers the layout slider ids 20 to 26 and the opacity slider id 30.
     */
    private static boolean isChatPreviewControl(int controlId) {
        return controlId >= 20 && controlId <= 30;
    }

    /**
     * Lets a control draw its own surface at full opacity while it is the slider being dragged for
     * live preview, while the rest of the dialog stays faded. For any other control panelAlpha is
     * left unchanged. Either way, the returned previous multiplier must later be passed to
     * endControlSurface.
     */
    static float beginControlSurface(Minecraft minecraft, int controlId) {
        float previous = panelAlpha;
        if (minecraft != null && minecraft.field_71462_r instanceof BkcSettingsScreen
                && ((BkcSettingsScreen) minecraft.field_71462_r).isActivePreviewControl(controlId)) {
            panelAlpha = 1f;
        }
        return previous;
    }

    static void endControlSurface(float previous) {
        panelAlpha = previous;
    }

    /**
     * Saves at most once per batch of changes. Every change clears settingsCommitted, so extra
     * closes do no work, and the chat is refreshed only if some change asked for it.
     */
    private void commitSettings() {
        if (settingsCommitted) return;
        BkcConfig.save();
        if (chatRefreshRequired) ChatAppearance.refreshChat();
        settingsCommitted = true;
    }

    /**
     * Moves the viewport by amount GUI units, clamped to [0, maxControlScroll]. Instead of
     * rebuilding, it shifts each setting control's y by the opposite of the change, so animations
     * and slider state survive; scrolling from 0 to 40 moves every control up by 40. The scroll
     * buttons' enabled flags and control visibility are then refreshed. Nothing happens while a
     * slider is dragged, or when the clamped value equals the current one.
     */
    private void scrollControls(int amount) {
        if (activeSliderId() >= 0) return;
        int next = BkcSettingsLayout.clampScroll(controlScroll + amount, maxControlScroll);
        if (next == controlScroll) return;
        int movement = controlScroll - next;
        controlScroll = next;
        for (GuiButton button : field_146292_n) {
            if (isSettingControl(button.field_146127_k))
                button.field_146129_i += movement;
            else if (button.field_146127_k == ID_SCROLL_UP)
                button.field_146124_l = next > 0;
            else if (button.field_146127_k == ID_SCROLL_DOWN)
                button.field_146124_l = next < maxControlScroll;
        }
        updateScrollableControlVisibility();
    }

    private boolean isMouseOverControls() {
        // A zero display size would divide by zero below.
        if (field_146297_k == null || field_146297_k.field_71443_c <= 0
                || field_146297_k.field_71440_d <= 0)
            return false;
        // LWJGL reports window pixels with y counted from the bottom, and this maps them to GUI
        // coordinates with y from the top. In a 1920 by 1080 window with a 960 by 540 GUI, event
        // (400, 1000) maps to x = 200 and y = 540 - 500 - 1 = 39.
        int mouseX = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int mouseY = field_146295_m - Mouse.getEventY() * field_146295_m
                / field_146297_k.field_71440_d - 1;
        return isInsideControlViewport(mouseX, mouseY);
    }

    /**
     * A half-open rectangle test against the scrollable area. It excludes the scrollbar strip to
     * the right of the area.
     */
    private boolean isInsideControlViewport(int mouseX, int mouseY) {
        return mouseX >= controlsX && mouseX < controlsX + controlsWidth
                && mouseY >= controlViewportTop && mouseY < controlViewportBottom;
    }

    private static boolean isSettingControl(int id) {
        return id >= ID_LAYOUT && id < ID_SCROLL_UP;
    }

    /**
     * Changes only the first button with this id, and does nothing when that control is not on the
     * current tab.
     */
    private void updateButtonText(int id, String text) {
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k == id) {
                button.field_146126_j = text;
                return;
            }
        }
    }

    /**
     * Draws in layers: backdrop blur and dim overlay, then dialog and header, then the sidebar and
     * clipped setting controls under the fade-in, and last the tabs, footer, other chrome and
     * scrollbar. GuiScreen's own drawScreen is never called, so each button is drawn exactly once
     * here. During a live chat preview the blur and overlay are skipped and panels draw at
     * LIVE_CHAT_PANEL_ALPHA.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        boolean liveChatPreview = isLiveChatPreviewActive();
        panelAlpha = liveChatPreview ? LIVE_CHAT_PANEL_ALPHA : 1f;
        try {
        if (!liveChatPreview) {
        BkcBackdropBlur.render(partialTicks);
        Gui.func_73734_a(0, 0, field_146294_l, field_146295_m, SCREEN_OVERLAY);
        }
        drawDialog();
        drawHeader();
        // The fade-in multiplies only the sidebar and the setting controls. The saved value is
        // restored afterwards so the chrome drawn next is not faded.
        float windowAlpha = panelAlpha;
        try {
            if (!liveChatPreview) {
                panelAlpha *= transitionReveal(System.nanoTime() - transitionStartNanos);
            }
            drawPanels(mouseX, mouseY);
            drawSettingsControls(mouseX, mouseY);
        } finally {
            panelAlpha = windowAlpha;
        }
        for (GuiButton button : field_146292_n) {
            // Chrome is drawn outside the scissor box, so it is never clipped.
            if (!isSettingControl(button.field_146127_k)) {
                button.func_146112_a(field_146297_k, mouseX, mouseY);
                drawKeyboardFocus(button);
            }
        }
        drawControlScrollbar();
        } finally {
            panelAlpha = 1f;
        }
    }

    /**
     * Clips the setting controls to the viewport with a GL scissor box. GL measures the box in
     * window pixels from the bottom-left corner, so the GUI edges are multiplied by guiScale and y
     * is flipped. At scale 2 in a 1080-pixel window, a viewport from 60 to 400 gives bottom 1080 -
     * 800 = 280 and top 1080 - 120 = 960. An already active scissor is intersected with this box,
     * and the old box and enable state are restored afterwards.
     */
    private void drawSettingsControls(int mouseX, int mouseY) {
        boolean wasScissored = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        previousScissor.clear();
        GL11.glGetInteger(GL11.GL_SCISSOR_BOX, previousScissor);
        int left = controlsX * guiScale;
        int bottom = Math.max(0, field_146297_k.field_71440_d - controlViewportBottom * guiScale);
        int right = Math.min(field_146297_k.field_71443_c, (controlsX + controlsWidth) * guiScale);
        int top = field_146297_k.field_71440_d - controlViewportTop * guiScale;
        if (wasScissored) {
            left = Math.max(left, previousScissor.get(0));
            bottom = Math.max(bottom, previousScissor.get(1));
            right = Math.min(right, previousScissor.get(0) + previousScissor.get(2));
            top = Math.min(top, previousScissor.get(1) + previousScissor.get(3));
        }

        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom));
        try {
            boolean inside = isInsideControlViewport(mouseX, mouseY);
            for (GuiButton button : field_146292_n) {
                if (isSettingControl(button.field_146127_k)) {
                    // When the pointer is outside the viewport, a y of Integer.MIN_VALUE is passed
                    // so parts of controls that are clipped away cannot show hover.
                    button.func_146112_a(field_146297_k, mouseX, inside ? mouseY : Integer.MIN_VALUE);
                    drawKeyboardFocus(button);
                }
            }
        } finally {
            GL11.glScissor(previousScissor.get(0), previousScissor.get(1),
                    previousScissor.get(2), previousScissor.get(3));
            if (!wasScissored) {
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
            }
        }
    }

    /**
     * Draws an accent outline one physical pixel inside the focused button. It appears only in
     * keyboard mode, and only while the button is visible and enabled.
     */
    private void drawKeyboardFocus(GuiButton button) {
        if (!keyboardFocus || button.field_146127_k != focusedControlId
                || !button.field_146125_m || !button.field_146124_l) return;
        drawRoundedOutline(button.field_146128_h + pixelSize,
                button.field_146129_i + pixelSize,
                button.field_146128_h + button.field_146120_f - pixelSize,
                button.field_146129_i + button.field_146121_g - pixelSize,
                radius(6), ACCENT_LIGHT);
    }

    /**
     * Draws the shadow, then the body and border with radius(12). It adds dividers under the tabs
     * and above the footer, a vertical sidebar divider when a sidebar exists, and a footer note
     * fitted to the width the footer buttons leave free.
     */
    private void drawDialog() {
        drawWindowShadow();
        drawRoundedBox(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight,
                radius(12), DIALOG, BORDER);
        drawHairline(dialogX + ui(12), tabsBottom, dialogX + dialogWidth - ui(12), DIVIDER);
        drawHairline(dialogX + ui(12), footerTop, dialogX + dialogWidth - ui(12), DIVIDER);
        if (sidebarRight > dialogX)
            drawSolidQuad(sidebarRight, controlViewportTop, sidebarRight + pixelSize,
                    controlViewportBottom, DIVIDER);
        BkcUiFont.draw(field_146297_k, BkcUiFont.fit(field_146297_k,
                "변경 사항은 즉시 적용됩니다",
                Math.max(0, dialogWidth - ui(244)), BkcUiFont.Style.META), dialogX + ui(20),
                footerTop + (dialogY + dialogHeight - footerTop
                        - BkcUiFont.height(field_146297_k, BkcUiFont.Style.META)) / 2f,
                TEXT_MUTED, BkcUiFont.Style.META);
    }

    private void drawWindowShadow() {
        drawWindowShadow(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight,
                radius(12), radius(32));
    }

    /**
     * Draws a soft shadow as 16 concentric rounded-rectangle rings. Each ring is a quad strip
     * between two outlines pushed outward by step/16 and (step + 1)/16 of spread, with the corner
     * radius growing by the same amount. Each ring edge takes its alpha from shadowAlpha, scaled
     * by panelAlpha, and smooth shading blends between the two edges. All GL attributes are pushed
     * and popped, so nothing set here leaks out.
     */
    static void drawWindowShadow(float left, float top, float right, float bottom,
                                 float cornerRadius, float spread) {
        int shadowSteps = 16;
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);

            for (int step = 0; step < shadowSteps; step++) {
                float innerFactor = step / (float) shadowSteps;
                float outerFactor = (step + 1) / (float) shadowSteps;
                float innerSpread = spread * innerFactor;
                float outerSpread = spread * outerFactor;

                GL11.glBegin(GL11.GL_QUAD_STRIP);
                // Running the loop to SMOOTH_OUTLINE_POINTS inclusive, with the index wrapped,
                // repeats point 0 at the end and closes the ring.
                for (int point = 0; point <= SMOOTH_OUTLINE_POINTS; point++) {
                    int index = point % SMOOTH_OUTLINE_POINTS;
                    GL11.glColor4f(0f, 0f, 0f,
                            adjustedPanelAlpha(shadowAlpha(innerFactor) << 24) / 255f);
                    GL11.glVertex2f(
                            smoothRoundedX(left - innerSpread, top - innerSpread,
                                    right + innerSpread, bottom + innerSpread,
                                    cornerRadius + innerSpread, index, 0f),
                            smoothRoundedY(left - innerSpread, top - innerSpread,
                                    right + innerSpread, bottom + innerSpread,
                                    cornerRadius + innerSpread, index, 0f));
                    GL11.glColor4f(0f, 0f, 0f,
                            adjustedPanelAlpha(shadowAlpha(outerFactor) << 24) / 255f);
                    GL11.glVertex2f(
                            smoothRoundedX(left - outerSpread, top - outerSpread,
                                    right + outerSpread, bottom + outerSpread,
                                    cornerRadius + outerSpread, index, 0f),
                            smoothRoundedY(left - outerSpread, top - outerSpread,
                                    right + outerSpread, bottom + outerSpread,
                                    cornerRadius + outerSpread, index, 0f));
                }
                GL11.glEnd();
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * A cubic falloff from 92 at the dialog edge to 0 at the outer spread, with the fraction
     * clamped to [0, 1]. At 0.5 it gives round(92 * 0.125) = round(11.5) = 12.
     */
    static int shadowAlpha(float distanceFraction) {
        float remaining = 1f - Math.max(0f, Math.min(1f, distanceFraction));
        return Math.round(92f * remaining * remaining * remaining);
    }

    /**
     * Title and subtitle are centred together vertically in the header, with ui(3) between them.
     * The title is fitted so that ui(84) stays free for the close button.
     */
    private void drawHeader() {
        int titleX = dialogX + ui(20);
        float titleY = dialogY + (headerBottom - dialogY
                - BkcUiFont.height(field_146297_k, BkcUiFont.Style.TITLE)
                - BkcUiFont.height(field_146297_k, BkcUiFont.Style.META) - ui(3)) / 2f;
        BkcUiFont.draw(field_146297_k, BkcUiFont.fit(field_146297_k, "Better Korean Chat",
                dialogWidth - ui(84), BkcUiFont.Style.TITLE), titleX,
                titleY, TEXT, BkcUiFont.Style.TITLE);
        BkcUiFont.draw(field_146297_k, "설정  ·  v1.2.1", titleX,
                titleY + BkcUiFont.height(field_146297_k, BkcUiFont.Style.TITLE) + ui(3),
                TEXT_MUTED, BkcUiFont.Style.META);
    }

    private void drawPanels(int mouseX, int mouseY) {
        drawPageOverview(mouseX, mouseY);
    }

    /**
     * Fills the sidebar with the tab name, the inspected control's title and its wrapped two-part
     * description. The inspected id is updated before the early return, so hover tracking
     * continues even without a sidebar.
     */
    private void drawPageOverview(int mouseX, int mouseY) {
        int propertyId = overviewControlIdAt(mouseX, mouseY);
        if (sidebarRight == dialogX) return;
        int left = dialogX + ui(16);
        int right = sidebarRight - ui(12);
        int top = controlViewportTop;
        int bottom = controlViewportBottom;
        int textX = left + ui(4);
        // Text is fitted to the sidebar width, between the dialog's left padding and a margin
        // before the divider.
        int textWidth = Math.max(1, right - textX - ui(10));

        String section = selectedTab == TAB_INPUT ? "입력" : selectedTab == TAB_STYLE
                ? "스타일" : "Hypixel";
        BkcUiFont.draw(field_146297_k, section, textX, top + ui(4), ACCENT_LIGHT,
                BkcUiFont.Style.META);
        BkcUiFont.draw(field_146297_k,
                BkcUiFont.fit(field_146297_k, propertyTitleFor(propertyId), textWidth,
                        BkcUiFont.Style.SECTION), textX,
                top + ui(30), TEXT, BkcUiFont.Style.SECTION);
        String description = propertyDescriptionLineOneFor(propertyId)
                + " " + propertyDescriptionLineTwoFor(propertyId);
        drawWrappedDescription(propertyId, description, textX, top + ui(70),
                textWidth, bottom - ui(78));
        BkcUiFont.draw(field_146297_k,
                BkcUiFont.fit(field_146297_k, "Forge 1.8.9  ·  Windows",
                        textWidth, BkcUiFont.Style.META),
                textX, bottom - ui(24), TEXT_DISABLED, BkcUiFont.Style.META);
    }

    /**
     * Word-wraps text into descriptionLines, rebuilding only when the id or width changes. Each
     * pass takes the prefix returned by BkcUiFont.trim. If that prefix is not the whole remainder,
     * it is cut back to its last space when that space lies past the middle of the line; otherwise
     * the word is split. An empty prefix ends the loop so it cannot spin forever. Lines that would
     * cross bottom are not drawn.
     */
    private void drawWrappedDescription(int propertyId, String text, int x, int y,
                                        int maxWidth, int bottom) {
        if (cachedDescriptionId != propertyId || cachedDescriptionWidth != maxWidth) {
            descriptionLines.clear();
            String remaining = text.trim();
            while (!remaining.isEmpty()) {
                String line = BkcUiFont.trim(field_146297_k, remaining, maxWidth,
                        BkcUiFont.Style.DESCRIPTION);
                if (line.isEmpty()) break;
                if (line.length() < remaining.length()) {
                    int wordBreak = line.lastIndexOf(' ');
                    if (wordBreak > line.length() / 2) line = line.substring(0, wordBreak);
                }
                descriptionLines.add(line);
                // Trimming drops the space at the break, so the next line starts with a word.
                remaining = remaining.substring(line.length()).trim();
            }
            cachedDescriptionId = propertyId;
            cachedDescriptionWidth = maxWidth;
        }

        // The line pitch is the font height rounded up, plus ui(6).
        int lineHeight = (int) Math.ceil(
                BkcUiFont.height(field_146297_k, BkcUiFont.Style.DESCRIPTION)) + ui(6);
        for (String line : descriptionLines) {
            if (y + lineHeight > bottom) break;
            BkcUiFont.draw(field_146297_k, line, x, y, TEXT_MUTED,
                    BkcUiFont.Style.DESCRIPTION);
            y += lineHeight;
        }
    }

    /**
     * Draws the track and thumb in a column ui(4) wide, placed ui(4) to the right of the controls.
     * The thumb is highlighted while it is dragged.
     */
    private void drawControlScrollbar() {
        if (maxControlScroll <= 0) return;
        int trackX = controlsX + controlsWidth + ui(4);
        int thumbHeight = scrollbarThumbHeight();
        int thumbY = scrollbarThumbY(thumbHeight);
        drawRoundedRect(trackX, controlViewportTop, trackX + ui(4), controlViewportBottom,
                radius(2), SURFACE_ALT);
        drawRoundedRect(trackX, thumbY, trackX + ui(4), thumbY + thumbHeight,
                radius(2), scrollbarDragging ? ACCENT_LIGHT : TEXT_DISABLED);
    }

    private int scrollbarThumbHeight() {
        return BkcSettingsLayout.scrollbarThumbHeight(
                controlViewportBottom - controlViewportTop, maxControlScroll, ui(28));
    }

    /**
     * Maps the scroll offset linearly onto the thumb's travel. With a 300-unit viewport, a 60-unit
     * thumb and scroll 50 of 100, travel is 240 and the thumb top sits 120 below the viewport top.
     * The divisor is at least 1, so an empty range cannot divide by zero.
     */
    private int scrollbarThumbY(int thumbHeight) {
        int travel = (controlViewportBottom - controlViewportTop) - thumbHeight;
        return controlViewportTop + Math.round((float) (travel * controlScroll)
                / Math.max(1, maxControlScroll));
    }

    /**
     * Converts the pointer position minus the grab offset into a scroll value with
     * BkcSettingsLayout.scrollFromThumb. The difference is applied through scrollControls, which
     * clamps it and moves the controls.
     */
    private void dragScrollbar(int mouseY) {
        int travel = (controlViewportBottom - controlViewportTop) - scrollbarThumbHeight();
        int next = BkcSettingsLayout.scrollFromThumb(mouseY - controlViewportTop
                - scrollbarGrabOffset, travel, maxControlScroll);
        scrollControls(next - controlScroll);
    }

    /**
     * A smoothstep fade from 0.45 to 1 over TRANSITION_NANOS. Progress is clamped, so negative or
     * late times give 0.45 or 1. At 80 ms the progress is 0.5, the smoothstep is 0.5, and the
     * result is 0.45 + 0.275 = 0.725.
     */
    static float transitionReveal(long elapsedNanos) {
        float progress = Math.max(0f, Math.min(1f, elapsedNanos / (float) TRANSITION_NANOS));
        return 0.45f + 0.55f * progress * progress * (3f - 2f * progress);
    }

    /**
     * An exponential approach that does not depend on frame rate: blend = 1 - e^(-elapsed /
     * response). When elapsed equals response it covers about 63 percent of the gap, so 0 toward 1
     * gives 0.632. Elapsed is clamped to [0, 0.25] s, response is at least 1 ms, and the value
     * snaps to the target once it is within 0.001.
     */
    static float animateToward(float current, float target, float elapsedSeconds,
                                float responseSeconds) {
        float elapsed = Math.max(0f, Math.min(0.25f, elapsedSeconds));
        float blend = (float) (1.0 - Math.exp(-elapsed / Math.max(0.001f, responseSeconds)));
        float value = current + (target - current) * blend;
        return Math.abs(value - target) < 0.001f ? target : value;
    }

    /**
     * The selected tab's button is disabled so clicking it does nothing, and it is marked selected
     * to drive its highlight animation.
     */
    private void updateTabButtons() {
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k >= ID_TAB_INPUT
                    && button.field_146127_k <= ID_TAB_HYPIXEL) {
                boolean selected = button.field_146127_k - 1 == selectedTab;
                button.field_146124_l = !selected;
                if (button instanceof MenuButton) ((MenuButton) button).setSelected(selected);
            }
        }
    }

    /**
     * Only the style tab has these controls. Turning customization off disables every dependent
     * control except the customization toggle itself, so it can always be switched back on.
     */
    private void updateChatControlAvailability() {
        if (selectedTab != TAB_STYLE) return;
        boolean enabled = BkcConfig.isChatCustomizationEnabled();
        for (GuiButton button : field_146292_n) {
            if (isChatChildControl(button.field_146127_k))
                button.field_146124_l = enabled;
        }
    }

    /**
     * Keeps the fallback toggle and delay slider in step with the AutoGG setting, and applies only
     * on the Hypixel tab.
     */
    private void updateAutoGgControlAvailability() {
        if (selectedTab != TAB_HYPIXEL) return;
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k == ID_AUTO_GG_DELAY
                    || button.field_146127_k == ID_AUTO_GG_RESULT_FALLBACK)
                button.field_146124_l = BkcConfig.isAutoGgEnabled();
        }
    }

    private static boolean isChatChildControl(int id) {
        return id == ID_BORDER || id == ID_PLAYER_HEADS || id == ID_TAG_HIGHLIGHT
                || (id >= 20 && id <= 26)
                || id == 30;
    }

    /**
     * Controls that intersect the viewport stay visible and are clipped by the scissor; the rest
     * are hidden. A hidden MenuButton skips drawing, and GuiButton's hit test rejects hidden
     * buttons.
     */
    private void updateScrollableControlVisibility() {
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k >= ID_LAYOUT && button.field_146127_k < ID_SCROLL_UP)
                button.field_146125_m = BkcSettingsLayout.intersectsViewport(
                        button.field_146129_i, button.field_146121_g,
                        controlViewportTop, controlViewportBottom);
        }
    }

    /**
     * Returns the setting control under the pointer and remembers it as inspected, so the sidebar
     * keeps showing the last hovered control after the pointer leaves. In keyboard mode, or with
     * the pointer outside the viewport, hover is ignored and the stored id is returned.
     */
    private int overviewControlIdAt(int mouseX, int mouseY) {
        if (!isInsideControlViewport(mouseX, mouseY) || keyboardFocus) return inspectedControlId;
        for (GuiButton button : field_146292_n) {
            if (!button.field_146125_m || button.field_146127_k < ID_LAYOUT
                    || button.field_146127_k >= ID_SCROLL_UP) continue;
            if (mouseX >= button.field_146128_h
                    && mouseX < button.field_146128_h + button.field_146120_f
                    && mouseY >= button.field_146129_i
                    && mouseY < button.field_146129_i + button.field_146121_g) {
                inspectedControlId = button.field_146127_k;
                return inspectedControlId;
            }
        }
        return inspectedControlId;
    }

    /**
     * Sidebar title for each control id. Ids without an entry fall back to the default text.
     */
    private static String propertyTitleFor(int id) {
        switch (id) {
            case ID_LAYOUT: return "자판";
            case ID_CHAT_ENABLED: return "채팅 사용자 설정";
            case ID_BORDER: return "채팅창 테두리";
            case ID_PLAYER_HEADS: return "플레이어 머리 표시";
            case ID_TOGGLE_KEY: return "한/영 전환 키";
            case ID_COMPOSITION_PREVIEW: return "조합 미리보기";
            case ID_AUTOCOMPLETE: return "자동 완성";
            case ID_TAG_HIGHLIGHT: return "태그 강조";
            case 20: return "가로 위치";
            case 21: return "세로 위치";
            case 22: return "채팅창 너비";
            case 23: return "채팅창 높이";
            case 24: return "글자 크기";
            case 25: return "줄 간격";
            case 26: return "메시지 간격";
            case 30: return "배경 불투명도";
            case ID_AUTO_GG: return "Hypixel AutoGG";
            case ID_AUTO_GG_DELAY: return "전송 지연";
            case ID_AUTO_GG_RESULT_FALLBACK: return "결과 화면 보조 감지";
            default: return "Hypixel 설정";
        }
    }

    /**
     * The description comes in two halves that drawPageOverview joins with a space. An id missing
     * from either switch gets that switch's default half.
     */
    private static String propertyDescriptionLineOneFor(int id) {
        switch (id) {
            case ID_LAYOUT: return "두벌식과 세벌식 중 사용할";
            case ID_CHAT_ENABLED: return "BKC의 위치, 크기, 스타일을";
            case ID_BORDER: return "채팅 영역의 바깥선을";
            case ID_PLAYER_HEADS: return "플레이어 이름 앞에 스킨 머리를";
            case ID_TOGGLE_KEY: return "한/영 상태를 바꿀 키를 선택합니다.";
            case ID_COMPOSITION_PREVIEW: return "조합 중인 글자를 입력창에";
            case ID_AUTOCOMPLETE: return "자모를 완성된 글자로 조합하는";
            case ID_TAG_HIGHLIGHT: return "BKC 태그를 다른 채팅과";
            case 20: return "채팅창의 가로 위치를";
            case 21: return "채팅창의 세로 위치를";
            case 22: return "한 줄에 표시되는 채팅 영역의";
            case 23: return "화면에 표시되는 채팅 영역의";
            case 24: return "채팅 메시지의 글자 배율을";
            case 25: return "같은 메시지의 줄 사이 간격을";
            case 26: return "서로 다른 메시지 사이 간격을";
            case 30: return "채팅 배경이 얼마나 진하게 보일지";
            case ID_AUTO_GG: return "Hypixel 게임 종료를 감지하면";
            case ID_AUTO_GG_DELAY: return "결과 감지 후 gg를 보낼 때까지";
            case ID_AUTO_GG_RESULT_FALLBACK: return "승패 문구가 없는 게임은 결과 통계를";
            default: return "전용 옵션은 이후 업데이트에서";
        }
    }

    private static String propertyDescriptionLineTwoFor(int id) {
        switch (id) {
            case -1: return "제공됩니다.";
            case ID_LAYOUT: return "자판 배열을 선택합니다.";
            case ID_CHAT_ENABLED: return "실제 채팅창에 적용합니다.";
            case ID_BORDER: case ID_PLAYER_HEADS: return "표시할지 설정합니다.";
            case ID_TOGGLE_KEY: return "기본값은 오른쪽 Alt입니다.";
            case ID_COMPOSITION_PREVIEW: return "미리 표시할지 설정합니다.";
            case ID_AUTOCOMPLETE: return "보조 기능을 설정합니다.";
            case ID_TAG_HIGHLIGHT: return "구분되도록 강조합니다.";
            case 20: return "왼쪽부터 오른쪽까지 조정합니다.";
            case 21: return "위쪽부터 아래쪽까지 조정합니다.";
            case 22: return "가로 길이를 조정합니다.";
            case 23: return "세로 길이를 조정합니다.";
            case ID_AUTO_GG: return "게임당 한 번만 gg를 자동 전송합니다.";
            case ID_AUTO_GG_DELAY: return "기다리는 시간을 설정합니다.";
            case ID_AUTO_GG_RESULT_FALLBACK: return "확인해 종료를 한 번 더 감지합니다.";
            default: return "조정합니다.";
        }
    }

    /**
     * Label texts use the form "name: value". drawToggle and drawValue split them at ": ", and
     * toggles read their state from whether the text ends with onOff(true), so both formats must
     * be kept.
     */
    private static String layoutText() {
        return "자판: " + BkcConfig.getKeyboardLayout().getDisplayName();
    }

    private static String toggleKeyText() {
        return "한/영 전환 키: " + BkcConfig.getToggleKey().getDisplayName();
    }

    private static String compositionPreviewText() {
        return "조합 미리보기: " + onOff(BkcConfig.isCompositionPreviewEnabled());
    }

    private static String autocompleteText() {
        return "자동 완성: " + onOff(BkcConfig.isAutocompleteEnabled());
    }

    private static String enabledText() {
        return "채팅 사용자 설정: " + onOff(BkcConfig.isChatCustomizationEnabled());
    }

    private static String borderText() {
        return "채팅창 테두리: " + onOff(BkcConfig.isBorderEnabled());
    }

    private static String playerHeadsText() {
        return "플레이어 머리 표시: " + onOff(BkcConfig.isPlayerHeadsEnabled());
    }

    private static String tagHighlightText() {
        return "태그 강조: " + onOff(BkcConfig.isTagHighlightEnabled());
    }

    private static String autoGgText() {
        return "Hypixel AutoGG: " + onOff(BkcConfig.isAutoGgEnabled());
    }

    private static String autoGgResultFallbackText() {
        return "결과 화면 보조 감지: "
                + onOff(BkcConfig.isAutoGgResultFallbackEnabled());
    }

    /**
     * The true text is what MenuButton checks with endsWith when setting its toggle target.
     */
    private static String onOff(boolean enabled) {
        return enabled ? "켜짐" : "꺼짐";
    }

    /**
     * Converts a length through BkcSettingsLayout.scaled with the current guiScale. The screen's
     * layout and spacing values all go through it, so they follow the GUI scale.
     */
    private int ui(int physicalPixels) {
        return BkcSettingsLayout.scaled(physicalPixels, guiScale);
    }

    /**
     * Unlike ui, this keeps the fraction. radius(12) is 4 GUI units at scale 3 and 6 at scale 2,
     * which both come to 12 pixels on screen.
     */
    private float radius(int physicalPixels) {
        return physicalPixels / (float) Math.max(1, guiScale);
    }

    /**
     * Returning false keeps the game running in single player while this screen is open.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }

    static void drawSoftBox(int left, int top, int right, int bottom, int fill, int border) {
        drawRoundedBox(left, top, right, bottom, BUTTON_RADIUS, fill, border);
    }

    /**
     * The radius is at most 3 and at most half of either side. A 10 by 4 rectangle gets min(3, 5,
     * 2) = 2, so thin strips become pills.
     */
    static void drawSoftRect(int left, int top, int right, int bottom, int color) {
        float radius = Math.min(3f,
                Math.min(Math.max(0, right - left) / 2f, Math.max(0, bottom - top) / 2f));
        drawRoundedRect(left, top, right, bottom, radius, color);
    }

    /**
     * A horizontal line exactly one physical pixel tall.
     */
    static void drawHairline(float left, float top, float right, int color) {
        drawSolidQuad(left, top, right, top + pixelSize, color);
    }

    /**
     * Exposes pixelSize to other classes that draw at this scale.
     */
    static float physicalPixel() {
        return pixelSize;
    }

    /**
     * Draws the fill first, then an outline inset by half a physical pixel with its radius reduced
     * to match, so the border stays inside the filled edge.
     */
    static void drawRoundedBox(float left, float top, float right, float bottom,
                               float radius, int fill, int border) {
        drawRoundedRect(left, top, right, bottom, radius, fill);
        float inset = pixelSize / 2f;
        drawRoundedOutline(left + inset, top + inset, right - inset, bottom - inset,
                Math.max(0f, radius - inset), border);
    }

    static void drawRoundedRect(float left, float top, float right, float bottom,
                                float radius, int color) {
        drawSmoothShape(left, top, right, bottom, radius, color, false);
    }

    /**
     * A radius of half the shorter side gives fully rounded ends.
     */
    private static void drawSmoothPill(float left, float top, float right, float bottom, int color) {
        drawRoundedRect(left, top, right, bottom, Math.min(right - left, bottom - top) / 2f, color);
    }

    /**
     * Draws an anti-aliased rounded rectangle or outline as triangles. For a fill, each of the 100
     * outline steps adds a triangle from the centre to a core outline inset by one physical pixel,
     * plus a band from that core out to the true edge. Nothing is drawn for an empty rectangle or
     * when the scaled alpha is 0. The radius is clamped to half the shorter side.
     */
    private static void drawSmoothShape(float left, float top, float right, float bottom,
                                        float radius, int color, boolean outline) {
        int alpha = adjustedPanelAlpha(color);
        if (right <= left || bottom <= top || alpha == 0) return;
        float limit = Math.min(right - left, bottom - top) / 2f;
        float safeRadius = Math.max(0f, Math.min(radius, limit));
        float feather = Math.min(pixelSize, limit);
        // An outline keeps its solid line half a pixel inside the edge, which leaves room for the
        // inner fade band.
        float coreInset = outline ? feather * 0.5f : feather;

        // Texture, blend, cull and alpha test, together with the separate blend factors and the
        // shade model, are read here and restored in the finally block, so the caller's GL state
        // is left unchanged.
        boolean texture = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean alphaTest = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int destinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        int shadeModel = GL11.glGetInteger(GL11.GL_SHADE_MODEL);

        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179129_p();
        GlStateManager.func_179118_c();
        // Colour is blended by source alpha, while the destination alpha is overwritten with the
        // source alpha.
        GlStateManager.func_179120_a(
                GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        try {
            Tessellator tessellator = Tessellator.func_178181_a();
            WorldRenderer world = tessellator.func_178180_c();
            int solidColor = (alpha << 24) | (color & 0x00FFFFFF);
            // edgeColor keeps the RGB and sets alpha to 0, so smooth shading interpolates alpha
            // alone and the fringe does not darken toward black.
            int edgeColor = color & 0x00FFFFFF;
            world.func_181668_a(GL11.GL_TRIANGLES,
                    DefaultVertexFormats.field_181706_f);
            for (int i = 0; i < SMOOTH_OUTLINE_POINTS; i++) {
                int next = (i + 1) % SMOOTH_OUTLINE_POINTS;
                float x = smoothRoundedX(left, top, right, bottom, safeRadius, i, 0f);
                float y = smoothRoundedY(left, top, right, bottom, safeRadius, i, 0f);
                float nx = smoothRoundedX(left, top, right, bottom, safeRadius, next, 0f);
                float ny = smoothRoundedY(left, top, right, bottom, safeRadius, next, 0f);
                float ix = smoothRoundedX(left, top, right, bottom, safeRadius, i, coreInset);
                float iy = smoothRoundedY(left, top, right, bottom, safeRadius, i, coreInset);
                float nix = smoothRoundedX(left, top, right, bottom, safeRadius, next, coreInset);
                float niy = smoothRoundedY(left, top, right, bottom, safeRadius, next, coreInset);

                if (!outline) {
                    smoothVertex(world, (left + right) / 2f, (top + bottom) / 2f, solidColor);
                    smoothVertex(world, ix, iy, solidColor);
                    smoothVertex(world, nix, niy, solidColor);
                }
                // Feathered edge: fades from the solid core to transparent at the outer border.
                smoothBand(world, x, y, nx, ny, ix, iy, nix, niy, edgeColor, solidColor);
                // For an outline, a second band fades from the solid line inward to 1.5 physical
                // pixels in. This gives a line about one pixel wide with soft edges on both sides.
                if (outline) {
                    float inset = Math.min(feather * 1.5f, limit);
                    float innerX = smoothRoundedX(left, top, right, bottom, safeRadius, i, inset);
                    float innerY = smoothRoundedY(left, top, right, bottom, safeRadius, i, inset);
                    float innerNextX = smoothRoundedX(left, top, right, bottom, safeRadius, next, inset);
                    float innerNextY = smoothRoundedY(left, top, right, bottom, safeRadius, next, inset);
                    smoothBand(world, ix, iy, nix, niy, innerX, innerY, innerNextX, innerNextY,
                            solidColor, edgeColor);
                }
            }
            tessellator.func_78381_a();
        } finally {
            GL11.glShadeModel(shadeModel);
            GlStateManager.func_179120_a(sourceRgb, destinationRgb,
                    sourceAlpha, destinationAlpha);
            if (texture) GlStateManager.func_179098_w(); else GlStateManager.func_179090_x();
            if (blend) GlStateManager.func_179147_l(); else GlStateManager.func_179084_k();
            if (cull) GlStateManager.func_179089_o(); else GlStateManager.func_179129_p();
            if (alphaTest) GlStateManager.func_179141_d(); else GlStateManager.func_179118_c();
        }
    }

    /**
     * Two triangles span the quad between one step of the outer edge and the matching inner step,
     * with outer vertices in outerColor and inner ones in innerColor.
     */
    private static void smoothBand(WorldRenderer world, float x, float y, float nx, float ny,
                                   float ix, float iy, float nix, float niy, int outerColor,
                                   int innerColor) {
        smoothVertex(world, ix, iy, innerColor);
        smoothVertex(world, x, y, outerColor);
        smoothVertex(world, nx, ny, outerColor);
        smoothVertex(world, ix, iy, innerColor);
        smoothVertex(world, nx, ny, outerColor);
        smoothVertex(world, nix, niy, innerColor);
    }

    /**
     * The colour is written as r, g, b, a bytes. Using >>> 24 keeps alpha unsigned, so values
     * above 127 are not sign-extended.
     */
    private static void smoothVertex(WorldRenderer world, float x, float y, int color) {
        world.func_181662_b(x, y, 0.0).func_181669_b((color >> 16) & 0xFF, (color >> 8) & 0xFF,
                color & 0xFF, color >>> 24).func_181675_d();
    }

    /**
     * Gives the x position of outline point index on a rounded rectangle shrunk by inset on every
     * side. Inset and radius are capped at half the shorter side, and the radius is reduced by the
     * inset, so inset outlines stay concentric. For a 100 by 20 rectangle at the origin with
     * radius 4, inset 1 and index 0, the inner radius is 3, corner 0's centre x is 0 + 1 + 3 = 4,
     * and x = 4 + 3 * cos 180° = 1.
     */
    static float smoothRoundedX(float left, float top, float right, float bottom, float radius,
                                int index, float inset) {
        float limit = Math.min(right - left, bottom - top) / 2f;
        float safeInset = Math.max(0f, Math.min(inset, limit));
        float innerRadius = Math.max(0f, Math.min(radius, limit) - safeInset);
        int corner = index / (SMOOTH_CORNER_SEGMENTS + 1);
        // Corners 0 and 3 are on the left, and corners 1 and 2 on the right.
        float center = corner == 0 || corner == 3
                ? left + safeInset + innerRadius
                : right - safeInset - innerRadius;
        return center + innerRadius * SMOOTH_COS[index];
    }

    /**
     * In the same example the centre y is 4 and y = 4 + 3 * sin 180°, about 4, which is a point on
     * the left edge one unit in.
     */
    static float smoothRoundedY(float left, float top, float right, float bottom, float radius,
                                int index, float inset) {
        float limit = Math.min(right - left, bottom - top) / 2f;
        float safeInset = Math.max(0f, Math.min(inset, limit));
        float innerRadius = Math.max(0f, Math.min(radius, limit) - safeInset);
        int corner = index / (SMOOTH_CORNER_SEGMENTS + 1);
        // Corners 0 and 1 are at the top, and corners 2 and 3 at the bottom.
        float center = corner < 2
                ? top + safeInset + innerRadius
                : bottom - safeInset - innerRadius;
        return center + innerRadius * SMOOTH_SIN[index];
    }

    /**
     * The rounded-rectangle outline with the radius forced to half the shorter side.
     */
    static float smoothPillX(float left, float top, float right, float bottom, int index,
                             float inset) {
        return smoothRoundedX(left, top, right, bottom,
                Math.min(right - left, bottom - top) / 2f, index, inset);
    }

    static float smoothPillY(float left, float top, float right, float bottom, int index,
                             float inset) {
        return smoothRoundedY(left, top, right, bottom,
                Math.min(right - left, bottom - top) / 2f, index, inset);
    }

    /**
     * Draws an axis-aligned coloured rectangle with no rounding or feathering, its alpha scaled by
     * panelAlpha. GL state is changed and restored only when it differs from what the quad needs:
     * texture off, blend on, cull off and alpha test on. In the common case this skips the state
     * queries.
     */
    private static void drawSolidQuad(float left, float top, float right, float bottom,
                                      int color) {
        if (right <= left || bottom <= top) return;
        boolean textureEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean alphaEnabled = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        boolean manageState = textureEnabled || !blendEnabled || cullEnabled || !alphaEnabled;
        int blendSourceRgb = 0;
        int blendDestinationRgb = 0;
        int blendSourceAlpha = 0;
        int blendDestinationAlpha = 0;
        if (manageState) {
            blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
            blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
            blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
            blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
            GlStateManager.func_179147_l();
            GlStateManager.func_179141_d();
            GlStateManager.func_179090_x();
            GlStateManager.func_179129_p();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ZERO);
        }
        int alpha = adjustedPanelAlpha(color);
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        try {
            Tessellator tessellator = Tessellator.func_178181_a();
            WorldRenderer world = tessellator.func_178180_c();
            world.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            // Vertices are emitted in the order left-bottom, right-bottom, right-top, left-top.
            world.func_181662_b(left, bottom, 0.0).func_181669_b(red, green, blue, alpha)
                    .func_181675_d();
            world.func_181662_b(right, bottom, 0.0).func_181669_b(red, green, blue, alpha)
                    .func_181675_d();
            world.func_181662_b(right, top, 0.0).func_181669_b(red, green, blue, alpha)
                    .func_181675_d();
            world.func_181662_b(left, top, 0.0).func_181669_b(red, green, blue, alpha)
                    .func_181675_d();
            tessellator.func_78381_a();
        } finally {
            if (manageState) {
                GlStateManager.func_179120_a(blendSourceRgb, blendDestinationRgb,
                        blendSourceAlpha, blendDestinationAlpha);
                if (textureEnabled) GlStateManager.func_179098_w();
                else GlStateManager.func_179090_x();
                if (cullEnabled) GlStateManager.func_179089_o();
                else GlStateManager.func_179129_p();
                if (alphaEnabled) GlStateManager.func_179141_d();
                else GlStateManager.func_179118_c();
                if (blendEnabled) GlStateManager.func_179147_l();
                else GlStateManager.func_179084_k();
            }
        }
    }

    private static void drawRoundedOutline(float left, float top, float right, float bottom,
                                           float radius, int color) {
        drawSmoothShape(left, top, right, bottom, radius, color, true);
    }

    /**
     * Scales the colour's alpha byte by panelAlpha and clamps the result to 0 to 255. Alpha 200 at
     * a multiplier of 0.14 gives round(28.0) = 28.
     */
    private static int adjustedPanelAlpha(int color) {
        return Math.max(0, Math.min(255, Math.round((color >>> 24) * panelAlpha)));
    }

    /**
     * Returns the colour with its alpha replaced by the panelAlpha-scaled value, for callers that
     * draw through other code.
     */
    static int applyPanelAlphaToColor(int color) {
        return (adjustedPanelAlpha(color) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * A point on a circle of the given radius around the centre, at the angle from cornerAngle.
     * The Y variant below pairs with it.
     */
    static float roundedCornerX(float centerX, float radius, int startDegrees,
                                int endDegrees, int index, int segments) {
        return centerX + (float) Math.cos(cornerAngle(startDegrees, endDegrees, index, segments))
                * radius;
    }

    static float roundedCornerY(float centerY, float radius, int startDegrees,
                                int endDegrees, int index, int segments) {
        return centerY + (float) Math.sin(cornerAngle(startDegrees, endDegrees, index, segments))
                * radius;
    }

    /**
     * A linear angle between the two degree bounds, with index clamped to [0, segments] and
     * segments to at least 1. From 180 to 270 in 6 segments, index 2 gives 180 + 90 * 2 / 6 = 210
     * degrees.
     */
    private static double cornerAngle(int startDegrees, int endDegrees, int index, int segments) {
        int safeSegments = Math.max(1, segments);
        int safeIndex = Math.max(0, Math.min(index, safeSegments));
        return Math.toRadians(startDegrees
                + (double) ((endDegrees - startDegrees) * safeIndex) / safeSegments);
    }

    /**
     * A linear blend of each ARGB channel, with progress clamped to [0, 1]. Blending alpha 0 with
     * 255 at 0.5 gives round(127.5) = 128. Channels are read with >>> so a high alpha byte is not
     * sign-extended.
     */
    static int mixColor(int from, int to, float progress) {
        float amount = Math.max(0f, Math.min(1f, progress));
        int alpha = mixChannel(from >>> 24, to >>> 24, amount);
        int red = mixChannel((from >>> 16) & 0xFF, (to >>> 16) & 0xFF, amount);
        int green = mixChannel((from >>> 8) & 0xFF, (to >>> 8) & 0xFF, amount);
        int blue = mixChannel(from & 0xFF, to & 0xFF, amount);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Keeps the half unit: origin 10 with size 5 gives 12.5.
     */
    static float centerCoordinate(int origin, int size) {
        return origin + size / 2f;
    }

    private static int mixChannel(int from, int to, float amount) {
        return Math.round(from + (to - from) * amount) & 0xFF;
    }

    /**
     * The style chooses both the drawing and the hit testing. TOGGLE responds only inside its
     * switch, and VALUE only inside its selector.
     */
    private enum ButtonStyle {
        TAB, TOGGLE, VALUE, SECONDARY, PRIMARY, ICON, SCROLL
    }

    /**
     * A GuiButton drawn in this screen's style. Its hover, selection, switch and press states each
     * ease toward a target every frame through animateToward. The toggle state is read from the
     * label text, so updating the text is enough to animate the switch.
     */
    private static final class MenuButton extends GuiButton {
        private final ButtonStyle style;
        private boolean selected;
        private float hoverProgress;
        private float selectionProgress;
        private float toggleProgress;
        private float pressProgress;
        private long lastFrameNanos = System.nanoTime();
        private long pressedUntilNanos;
        /**
         * Either +1 or -1. A click sets it (-1 on the left part of a VALUE selector), as does
         * keyTyped, and actionPerformed reads it to choose the step direction.
         */
        private int stepDirection = 1;

        private MenuButton(int id, int x, int y, int width, int height, String text,
                           ButtonStyle style) {
            super(id, x, y, width, height, text);
            this.style = style;
            // A toggle created in the on state starts fully on, so opening the screen does not
            // animate every switch.
            if (style == ButtonStyle.TOGGLE && text.endsWith("켜짐")) toggleProgress = 1f;
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Hidden buttons are skipped. Hover is recomputed from the pointer every frame, so the
         * Integer.MIN_VALUE y passed by drawSettingsControls clears it.
         */
        @Override
        public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            boolean insideButton = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f
                    && mouseY < field_146129_i + field_146121_g;
            field_146123_n = insideButton;
            updateAnimation();

            if (style == ButtonStyle.TAB) drawTab(minecraft);
            else if (style == ButtonStyle.TOGGLE) drawToggle(minecraft);
            else if (style == ButtonStyle.VALUE) drawValue(minecraft);
            else drawAction(minecraft);
        }

        private void drawTab(Minecraft minecraft) {
            // Unselected tabs start from a fully transparent base color.
            drawRoundedRect(field_146128_h, field_146129_i + BkcUiFont.px(minecraft, 2),
                    field_146128_h + field_146120_f,
                    field_146129_i + field_146121_g - BkcUiFont.px(minecraft, 2),
                    BkcUiFont.px(minecraft, 8),
                    mixColor(mixColor(0x0032353A, CONTROL_HOVER, hoverProgress * 0.45f),
                            TAB_SURFACE, selectionProgress));
            BkcUiFont.Style textStyle = selected ? BkcUiFont.Style.TAB_ACTIVE
                    : BkcUiFont.Style.TAB;
            String label = BkcUiFont.fit(minecraft, field_146126_j,
                    Math.max(1, field_146120_f - BkcUiFont.px(minecraft, 20)), textStyle);
            BkcUiFont.drawCentered(minecraft, label, field_146128_h + field_146120_f / 2f,
                    field_146129_i + field_146121_g / 2f,
                    selected ? ACCENT_LIGHT : mixColor(TEXT_MUTED, TEXT, hoverProgress),
                    textStyle);
        }

        /**
         * Draws the label on the left, fitted to end px(12) before the switch, and a switch pill
         * right-aligned px(14) from the edge. The knob slides across knobTravel = switchWidth -
         * knobSize - 2 * knobInset. With width 48, height 26 and inset 2 (all in px units), the
         * knob is 22 wide and travels 22, so at toggleProgress 0.5 it sits 2 + 11 = 13 from the
         * switch's left. A disabled toggle draws grey whatever its progress.
         */
        private void drawToggle(Minecraft minecraft) {
            drawControlSurface(minecraft);
            int rowInset = BkcUiFont.px(minecraft, 14);
            int switchWidth = toggleWidth(minecraft);
            int switchHeight = toggleHeight(minecraft);
            int knobInset = BkcUiFont.px(minecraft, 2);
            int knobSize = Math.max(1, switchHeight - knobInset * 2);

            // Using lastIndexOf keeps any ": " inside the name as part of the label.
            int separator = field_146126_j.lastIndexOf(": ");
            String label = separator >= 0 ? field_146126_j.substring(0, separator)
                    : field_146126_j;
            label = BkcUiFont.fit(minecraft, label,
                    Math.max(1, toggleX(minecraft) - field_146128_h - rowInset
                            - BkcUiFont.px(minecraft, 12)),
                    BkcUiFont.Style.LABEL);
            float labelHeight = BkcUiFont.height(minecraft, BkcUiFont.Style.LABEL);
            float labelY = field_146129_i + (field_146121_g - labelHeight) / 2f;
            BkcUiFont.draw(minecraft, label, field_146128_h + rowInset, labelY,
                    field_146124_l ? TEXT : TEXT_DISABLED, BkcUiFont.Style.LABEL);

            int switchX = toggleX(minecraft);
            int switchY = toggleY(minecraft);
            drawSmoothPill(switchX, switchY, switchX + switchWidth, switchY + switchHeight,
                    field_146124_l ? mixColor(TRACK, TAB_SELECTED, toggleProgress) : TRACK);
            int knobTravel = Math.max(0, switchWidth - knobSize - knobInset * 2);
            float knobX = switchX + knobInset + knobTravel * toggleProgress;
            drawSmoothPill(knobX, switchY + knobInset, knobX + knobSize,
                    switchY + knobInset + knobSize,
                    field_146124_l ? mixColor(TEXT_MUTED, TEXT, toggleProgress) : TEXT_DISABLED);
        }

        /**
         * Splits the text at the first ": " into label and value. The value is shown between arrow
         * glyphs in a right-aligned selector, and the label is fitted into the space to its left.
         */
        private void drawValue(Minecraft minecraft) {
            drawControlSurface(minecraft);
            int separator = field_146126_j.indexOf(": ");
            String label = separator >= 0 ? field_146126_j.substring(0, separator)
                    : field_146126_j;
            String value = separator >= 0 ? field_146126_j.substring(separator + 2) : "";
            String valueWithArrows = "‹  " + value + "  ›";
            float valueWidth = BkcUiFont.width(minecraft, valueWithArrows, BkcUiFont.Style.VALUE);
            int rowInset = BkcUiFont.px(minecraft, 14);

            int selectorWidth = selectorWidth(minecraft, valueWidth);
            int selectorHeight = selectorHeight(minecraft);
            int selectorX = selectorX(minecraft, selectorWidth);
            int selectorY = selectorY(minecraft, selectorHeight);

            label = BkcUiFont.fit(minecraft, label,
                    Math.max(1, selectorX - field_146128_h - BkcUiFont.px(minecraft, 16)),
                    BkcUiFont.Style.LABEL);
            float labelHeight = BkcUiFont.height(minecraft, BkcUiFont.Style.LABEL);
            float labelY = field_146129_i + (field_146121_g - labelHeight) / 2f;
            BkcUiFont.draw(minecraft, label, field_146128_h + rowInset, labelY, TEXT,
                    BkcUiFont.Style.LABEL);

            valueWithArrows = BkcUiFont.fit(minecraft, valueWithArrows,
                    Math.max(1, selectorWidth - BkcUiFont.px(minecraft, 18)),
                    BkcUiFont.Style.VALUE);
            drawRoundedRect(selectorX, selectorY, selectorX + selectorWidth,
                    selectorY + selectorHeight, BkcUiFont.px(minecraft, 6),
                    mixColor(CONTROL, CONTROL_HOVER, hoverProgress));
            BkcUiFont.drawCentered(minecraft, valueWithArrows,
                    selectorX + selectorWidth / 2f, selectorY + selectorHeight / 2f,
                    mixColor(TEXT, ACCENT_LIGHT, hoverProgress), BkcUiFont.Style.VALUE);
        }

        /**
         * Picks a colour for each style, then darkens the fill toward CONTROL_PRESSED by up to a
         * quarter while pressed. A disabled button ignores both and uses the disabled fill and
         * text. ICON and SCROLL labels are drawn without fitting.
         */
        private void drawAction(Minecraft minecraft) {
            int border = BORDER;
            int textColor = TEXT;
            int fill;
            if (style == ButtonStyle.PRIMARY) {
                fill = mixColor(ACCENT, ACCENT_LIGHT, hoverProgress * 0.3f);
                border = mixColor(ACCENT, ACCENT_LIGHT, hoverProgress);
                textColor = TEXT_DARK;
            } else if (style == ButtonStyle.ICON) {
                fill = mixColor(0x00252A33, CONTROL_HOVER, hoverProgress);
                border = fill;
                textColor = field_146124_l ? mixColor(TEXT_MUTED, TEXT, hoverProgress)
                        : TEXT_DISABLED;
            } else if (style == ButtonStyle.SCROLL) {
                fill = mixColor(SURFACE_ALT, CONTROL_HOVER, hoverProgress);
                border = mixColor(SURFACE_ALT, BORDER_HOVER, hoverProgress);
                textColor = field_146124_l ? TEXT_MUTED : TEXT_DISABLED;
            } else {
                fill = mixColor(CONTROL, CONTROL_HOVER, hoverProgress);
                border = mixColor(BORDER, BORDER_HOVER, hoverProgress);
            }
            fill = mixColor(fill, CONTROL_PRESSED, pressProgress * 0.25f);
            if (!field_146124_l) {
                fill = CONTROL_DISABLED;
                textColor = TEXT_DISABLED;
            }

            drawRoundedBox(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
                    field_146129_i + field_146121_g, BkcUiFont.px(minecraft, 8), fill, border);
            BkcUiFont.Style textStyle;
            String label;
            if (style == ButtonStyle.ICON || style == ButtonStyle.SCROLL) {
                textStyle = BkcUiFont.Style.LABEL;
                label = field_146126_j;
            } else {
                textStyle = style == ButtonStyle.PRIMARY ? BkcUiFont.Style.BUTTON_PRIMARY
                        : BkcUiFont.Style.BUTTON;
                label = BkcUiFont.fit(minecraft, field_146126_j,
                        Math.max(1, field_146120_f - BkcUiFont.px(minecraft, 16)), textStyle);
            }
            BkcUiFont.drawCentered(minecraft, label, centerCoordinate(field_146128_h, field_146120_f),
                    field_146129_i + field_146121_g / 2f, textColor, textStyle);
        }

        /**
         * The shared background for toggle and value rows. Hover blends in up to 70 percent and
         * press up to 30 percent, and disabled rows use CONTROL_DISABLED.
         */
        private void drawControlSurface(Minecraft minecraft) {
            int fill = mixColor(SURFACE_ALT, CONTROL_HOVER, hoverProgress * 0.7f);
            fill = mixColor(fill, CONTROL_PRESSED, pressProgress * 0.3f);
            drawRoundedRect(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
                    field_146129_i + field_146121_g, BkcUiFont.px(minecraft, 8),
                    field_146124_l ? fill : CONTROL_DISABLED);
        }

        /**
         * Advances the four animation values by the real time since the last draw. The first call
         * measures from construction, and animateToward caps the step at 0.25 s. Hover targets 1
         * only for enabled buttons, and press keeps a target of 1 until pressedUntilNanos.
         */
        private void updateAnimation() {
            long now = System.nanoTime();
            float elapsed = Math.max(0f, (now - lastFrameNanos) / 1_000_000_000f);
            float hoverTarget = field_146123_n && field_146124_l ? 1f : 0f;
            float selectionTarget = selected ? 1f : 0f;
            float toggleTarget = field_146126_j.endsWith("켜짐") ? 1f : 0f;
            hoverProgress = animateToward(hoverProgress, hoverTarget, elapsed, 0.055f);
            selectionProgress = animateToward(selectionProgress, selectionTarget, elapsed, 0.055f);
            toggleProgress = animateToward(toggleProgress, toggleTarget, elapsed, 0.060f);
            pressProgress = animateToward(pressProgress, now < pressedUntilNanos ? 1f : 0f,
                    elapsed, 0.035f);
            lastFrameNanos = now;
        }

        /**
         * For TOGGLE and VALUE rows, narrows the hit area to the switch or selector before
         * GuiButton's own enabled, visible and bounds check. A selector hit within px(30) of the
         * selector's left edge sets stepDirection to -1. Any accepted press starts a 60 ms press
         * flash.
         */
        @Override
        public boolean func_146116_c(Minecraft minecraft, int mouseX, int mouseY) {
            if (style == ButtonStyle.TOGGLE && !isInsideToggle(minecraft, mouseX, mouseY))
                return false;
            if (style == ButtonStyle.VALUE && !isInsideSelector(minecraft, mouseX, mouseY))
                return false;
            if (!super.func_146116_c(minecraft, mouseX, mouseY)) return false;
            stepDirection = 1;
            if (style == ButtonStyle.VALUE) {
                // Clicking the left arrow area of the selector steps backwards.
                String value = field_146126_j.substring(field_146126_j.indexOf(": ") + 2);
                int selectorWidth = selectorWidth(minecraft, BkcUiFont.width(minecraft,
                        "‹  " + value + "  ›", BkcUiFont.Style.VALUE));
                if (mouseX < selectorX(minecraft, selectorWidth) + BkcUiFont.px(minecraft, 30)) {
                    stepDirection = -1;
                }
            }
            pressedUntilNanos = System.nanoTime() + 60_000_000L;
            return true;
        }

        private int toggleWidth(Minecraft minecraft) {
            return BkcUiFont.px(minecraft, 48);
        }

        /**
         * Up to px(26) tall, leaving at least px(10) of the row height free, and never less than
         * 1.
         */
        private int toggleHeight(Minecraft minecraft) {
            return Math.min(BkcUiFont.px(minecraft, 26),
                    Math.max(1, field_146121_g - BkcUiFont.px(minecraft, 10)));
        }

        private int toggleX(Minecraft minecraft) {
            return field_146128_h + field_146120_f - toggleWidth(minecraft)
                    - BkcUiFont.px(minecraft, 14);
        }

        private int toggleY(Minecraft minecraft) {
            return field_146129_i + (field_146121_g - toggleHeight(minecraft)) / 2;
        }

        private boolean isInsideToggle(Minecraft minecraft, int mouseX, int mouseY) {
            int left = toggleX(minecraft);
            int top = toggleY(minecraft);
            return mouseX >= left && mouseX < left + toggleWidth(minecraft)
                    && mouseY >= top && mouseY < top + toggleHeight(minecraft);
        }

        /**
         * The width is the value width plus px(32), raised to at least px(112), capped at px(156),
         * and then capped at half the button width. In px units, a value 60 wide gives 92, raised
         * to 112, while one 150 wide gives 182, capped at 156.
         */
        private int selectorWidth(Minecraft minecraft, float valueWidth) {
            int desiredWidth = BkcUiFont.px(minecraft, 156);
            int minimumWidth = BkcUiFont.px(minecraft, 112);
            int selectorWidth = Math.min(desiredWidth,
                    Math.max(minimumWidth, Math.round(valueWidth) + BkcUiFont.px(minecraft, 32)));
            return Math.min(selectorWidth, Math.max(1, field_146120_f / 2));
        }

        private int selectorHeight(Minecraft minecraft) {
            return Math.min(BkcUiFont.px(minecraft, 32),
                    Math.max(1, field_146121_g - BkcUiFont.px(minecraft, 12)));
        }

        private int selectorX(Minecraft minecraft, int selectorWidth) {
            return field_146128_h + field_146120_f - selectorWidth
                    - BkcUiFont.px(minecraft, 14);
        }

        private int selectorY(Minecraft minecraft, int selectorHeight) {
            return field_146129_i + (field_146121_g - selectorHeight) / 2;
        }

        /**
         * Recomputes the selector rectangle from the current text exactly as drawValue does, so
         * clicks match what is drawn.
         */
        private boolean isInsideSelector(Minecraft minecraft, int mouseX, int mouseY) {
            int separator = field_146126_j.indexOf(": ");
            String value = separator >= 0 ? field_146126_j.substring(separator + 2) : "";
            float valueWidth = BkcUiFont.width(minecraft, "‹  " + value + "  ›",
                    BkcUiFont.Style.VALUE);
            int selectorWidth = selectorWidth(minecraft, valueWidth);
            int selectorHeight = selectorHeight(minecraft);
            int left = selectorX(minecraft, selectorWidth);
            int top = selectorY(minecraft, selectorHeight);
            return mouseX >= left && mouseX < left + selectorWidth
                    && mouseY >= top && mouseY < top + selectorHeight;
        }
    }

    /**
     * Maps each chat slider to its BkcConfig setter. Width, height and spacing values are rounded
     * to whole numbers, while position, font scale and opacity are stored as floats.
     */
    private enum BkcConfigSetter {
        HORIZONTAL_POSITION {
            @Override
            void apply(float value) { BkcConfig.setHorizontalPosition(value); }
        },
        VERTICAL_POSITION {
            @Override
            void apply(float value) { BkcConfig.setVerticalPosition(value); }
        },
        CHAT_WIDTH {
            @Override
            void apply(float value) { BkcConfig.setChatWidth(Math.round(value)); }
        },
        CHAT_HEIGHT {
            @Override
            void apply(float value) { BkcConfig.setChatHeight(Math.round(value)); }
        },
        FONT_SCALE {
            @Override
            void apply(float value) { BkcConfig.setFontScale(value); }
        },
        LINE_SPACING {
            @Override
            void apply(float value) { BkcConfig.setLineSpacing(Math.round(value)); }
        },
        MESSAGE_SPACING {
            @Override
            void apply(float value) {
                BkcConfig.setMessageSpacing(Math.round(value));
            }
        },
        BACKGROUND_OPACITY {
            @Override
            void apply(float value) { BkcConfig.setBackgroundOpacity(value); }
        };

        abstract void apply(float value);
    }
}
