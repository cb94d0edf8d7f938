/*
 * Replaces the game's chat overlay drawing with a configurable panel. A lowest-priority overlay
 * handler works out the chat's position and scale from ChatLayout and BkcConfig, reads the vanilla
 * chat's line list and scroll state through reflection, and draws the background, text, optional
 * border, tag highlight, scrollbar and player heads itself. Click lookup repeats the same line
 * layout, so a mouse position lands on the row that was drawn. A settings preview builds sample
 * lines and draws them inside a scissored viewport. Heads come from matching a speaker name
 * against the tab list, world players and bounded caches, and a reflection failure turns the
 * renderer off with nothing here turning it back on.
 */
package com.kb019.betterkoreanchat.chat;

import com.kb019.betterkoreanchat.config.BkcConfig;
import com.kb019.betterkoreanchat.gui.BkcSettingsScreen;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.gui.GuiUtilRenderComponents;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Holds only the overlay event handler on an instance. Every other member is static and shares the
 * caches and flags below.
 */
public final class ChatAppearance {
    public static final ChatAppearance INSTANCE = new ChatAppearance();
    private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");
    /**
     * Each of these three flags lets its kind of failure be logged once, using compareAndSet. A
     * failure that repeats every frame therefore produces a single warning instead of flooding the
     * log.
     */
    private static final AtomicBoolean REFLECTION_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean PREVIEW_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean PLAYER_HEAD_FAILURE_LOGGED = new AtomicBoolean();
    /**
     * Shared by every viewport() call, so the reference scale it returns carries over between
     * frames.
     */
    private static final ChatLayout.ScaleTracker CHAT_SCALE_TRACKER = new ChatLayout.ScaleTracker();
    /**
     * Bounds for the skin cache and for each of the two head placement caches. They keep long
     * sessions from growing these maps without limit.
     */
    private static final int MAX_CACHED_PLAYER_SKINS = 512;
    private static final int MAX_CACHED_HEAD_PLACEMENTS = 1024;
    /**
     * Fixed layout space for the settings preview. It is scaled to fit the viewport with its
     * 240:320 aspect ratio kept.
     */
    private static final int PREVIEW_VIRTUAL_WIDTH = 240;
    private static final int PREVIEW_VIRTUAL_HEIGHT = 320;
    /**
     * The third argument true makes this map access-ordered, so iteration starts at the least
     * recently used key. cachePlayerSkin relies on that when it evicts the first key.
     */
    private static final Map<String, PlayerSkin> PLAYER_SKIN_CACHE = new LinkedHashMap<String, PlayerSkin>(
        64, 0.75F, true);
    /**
     * Keyed by object identity, so two components with equal text from different lines get
     * separate entries. When the map is full and a new key arrives, rememberHeadPlacement clears
     * it wholesale.
     */
    private static final Map<IChatComponent, HeadPlacement> HEAD_PLACEMENT_CACHE =
        new IdentityHashMap<IChatComponent, HeadPlacement>();
    /**
     * Access-ordered fallback keyed by plain text. It finds a placement for a component object
     * never seen before whose text matches an earlier one.
     */
    private static final Map<String, HeadPlacement> MESSAGE_HEAD_PLACEMENT_CACHE =
        new LinkedHashMap<String, HeadPlacement>(64, 0.75F, true);
    /**
     * Memo of getKnownPlayerSkins. It is reused while the world, net handler and update counter
     * are the same objects or values, and Integer.MIN_VALUE is its "nothing cached" counter.
     */
    private static List<PlayerSkin> cachedKnownPlayerSkins = Collections.emptyList();
    private static Object cachedKnownPlayerWorld;
    private static Object cachedKnownPlayerNetHandler;
    private static int cachedKnownPlayerUpdateCounter = Integer.MIN_VALUE;
    /**
     * Declared before the Field constants, so it is already true when their findField calls run. A
     * lookup failure during class initialisation therefore sets it to false and it stays false.
     */
    private static volatile boolean reflectionAvailable = true;

    /**
     * Each field is looked up under any of the three listed names and is null if none exists. A
     * null here or in SCROLL_POSITION makes isEnabled false, while a null IS_SCROLLED only changes
     * the scrollbar colour.
     */
    private static final Field DRAWN_CHAT_LINES = findField("drawnChatLines",
        "field_146253_i", "i");
    private static final Field SCROLL_POSITION = findField("scrollPos",
        "field_146250_j", "j");
    private static final Field IS_SCROLLED = findField("isScrolled",
        "field_146251_k", "k");

    private ChatAppearance() {
    }

    /**
     * IS_SCROLLED is left out on purpose, since only the line list and the scroll position are
     * needed to draw.
     */
    public static boolean isEnabled() {
        return BkcConfig.isChatCustomizationEnabled() && reflectionAvailable
            && DRAWN_CHAT_LINES != null && SCROLL_POSITION != null;
    }

    /**
     * Runs after other subscribers of this event because of LOWEST priority. The event is
     * cancelled only when drawChat reports it handled the chat, so on a false result the vanilla
     * chat still draws.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderChat(RenderGameOverlayEvent.Chat event) {
        if (!isEnabled()) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        // Without the in-game GUI there is no chat object to read lines from.
        if (minecraft == null || minecraft.field_71456_v == null) return;

        // Scale the chat from its layout space into the current render space.
        ChatLayout.Viewport viewport = viewport(event.resolution);
        // The layout origin is in layout units. Multiplying by renderScale converts it: origin
        // (10, 200) with renderScale 0.5 gives (5, 100).
        ChatLayout.Position position = position(viewport);
        float renderScale = viewport.getRenderScale();
        float renderedX = position.getOriginX() * renderScale;
        float renderedY = position.getOriginY() * renderScale;
        // The event receives rounded integer positions, while the GL offset below keeps the exact
        // float values.
        event.posX = Math.round(renderedX);
        event.posY = Math.round(renderedY);

        // Paired with the call in finally, so the offset and scale applied inside do not leak into
        // later overlay drawing, even if drawing throws.
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179109_b(renderedX, renderedY, 0.0F);
            GlStateManager.func_179152_a(renderScale, renderScale, 1.0F);
            // drawChat catches its own failures and returns false. In that case the event stays
            // uncancelled and the game falls back to its own chat.
            if (drawChat(minecraft.field_71456_v.func_146158_b(),
                minecraft.field_71456_v.func_73834_c())) {
                event.setCanceled(true);
            }
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * With heads on, the head column is removed from the width that lines wrap to. The reservation
     * is multiplied by the font scale and made an int, and Math.max(1, …) keeps the width positive
     * even when the reservation is larger than the panel.
     */
    public static int getChatWidth(GuiNewChat chat) {
        int renderedWidth = getRenderedChatWidth();
        if (!BkcConfig.isPlayerHeadsEnabled()) return renderedWidth;

        int headSize = MathHelper.func_76123_f(ChatHeadLayout.RESERVED_WIDTH * getChatScale(chat));
        return Math.max(1, renderedWidth - headSize);
    }

    public static int getChatHeight(GuiNewChat chat) {
        // Built from a fresh ScaledResolution, so it follows the current window and GUI scale
        // rather than any value stored on the chat.
        return position(new ScaledResolution(Minecraft.func_71410_x())).getHeight();
    }

    public static float getChatScale(GuiNewChat chat) {
        // Chat scale is the configured font scale alone.
        return BkcConfig.getFontScale();
    }

    /**
     * Counts how many line steps fit in the height measured in unscaled units. If the FontRenderer
     * field is 9, line spacing 1 and message spacing 2, each step is 12, and a height of 180 at
     * scale 1.5 gives 120 / 12 = 10 lines. The 0.01 floor stops a zero scale from dividing by
     * zero, and the outer max keeps at least one line.
     */
    public static int getLineCount(GuiNewChat chat) {
        float scale = Math.max(0.01F, BkcConfig.getFontScale());
        int spacing = Minecraft.func_71410_x().field_71466_p.field_78288_b
            + BkcConfig.getLineSpacing() + BkcConfig.getMessageSpacing();
        return Math.max(1, MathHelper.func_76141_d(getChatHeight(chat) / scale) / Math.max(1, spacing));
    }

    /**
     * Runtime and linkage errors both go through logReflectionFailure, which disables the
     * renderer. The false result then lets vanilla drawing take over.
     */
    public static boolean drawChat(GuiNewChat chat, int updateCounter) {
        try {
            return drawChatSafely(chat, updateCounter);
        } catch (RuntimeException exception) {
            logReflectionFailure(exception);
        } catch (LinkageError exception) {
            logReflectionFailure(exception);
        }
        return false;
    }

    public static boolean drawDawnCompatibleChat(Object chat, int updateCounter) {
        // Anything that is not a GuiNewChat, including null, returns false without drawing.
        return chat instanceof GuiNewChat && drawChat((GuiNewChat) chat, updateCounter);
    }

    /**
     * Draws a self-contained preview using the selected font scale, line layout,
     * background, and vertical position.
     */
    public static void drawSettingsPreview(int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        // Preview failures are logged once and, unlike chat failures, do not disable the chat
        // renderer.
        try {
            drawSettingsPreviewSafely(viewportX, viewportY, viewportWidth, viewportHeight);
        } catch (RuntimeException exception) {
            logPreviewFailure(exception);
        } catch (LinkageError exception) {
            logPreviewFailure(exception);
        }
    }

    private static void drawSettingsPreviewSafely(int viewportX, int viewportY,
        int viewportWidth, int viewportHeight) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // A zero or negative viewport size would give a zero display scale and nothing to draw.
        if (minecraft == null || minecraft.field_71466_p == null
            || viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }

        // Fits the 240x320 virtual area inside the viewport and keeps its shape. A 120x200
        // viewport gives min(0.5, 0.625) = 0.5.
        float displayScale = Math.min(viewportWidth / (float) PREVIEW_VIRTUAL_WIDTH,
            viewportHeight / (float) PREVIEW_VIRTUAL_HEIGHT);
        if (displayScale <= 0.0F) return;

        // Layout is computed in the virtual space, so the preview shows the configured width,
        // height and position relative to a fixed-size screen.
        ChatLayout.Position previewPosition = ChatLayout.calculate(
            PREVIEW_VIRTUAL_WIDTH, PREVIEW_VIRTUAL_HEIGHT,
            BkcConfig.getChatWidth(), BkcConfig.getChatHeight(),
            BkcConfig.getHorizontalPosition(), BkcConfig.getVerticalPosition());
        // Without the in-game GUI the counter is 0. The sample lines take counters relative to it,
        // so their ages are still consistent.
        int updateCounter = minecraft.field_71456_v == null ? 0
            : minecraft.field_71456_v.func_73834_c();
        PreviewChatData previewData = createPreviewChatData(minecraft.field_71466_p,
            previewPosition.getWidth(), BkcConfig.getFontScale(), updateCounter);
        // Scroll 0 and chatOpen true make every sample line fully opaque whatever its age.
        List<RenderedLine> visibleLines = collectVisibleLines(previewData.drawnLines, 0,
            updateCounter, true, minecraft.field_71466_p, previewPosition.getHeight(),
            BkcConfig.getFontScale());
        if (visibleLines.isEmpty()) return;

        // Centres the scaled area in the viewport. With 120x200 and scale 0.5 the area is 120x160,
        // so the origin is at viewportX + 0 and viewportY + 20.
        float originX = viewportX + (viewportWidth - PREVIEW_VIRTUAL_WIDTH * displayScale) / 2.0F;
        float originY = viewportY + (viewportHeight - PREVIEW_VIRTUAL_HEIGHT * displayScale) / 2.0F;
        // Must be created before applyPreviewScissor runs. Its field initialisers capture the
        // scissor, blend, texture, depth and colour state that restore() puts back.
        PreviewGlState glState = new PreviewGlState();
        GlStateManager.func_179094_E();
        try {
            applyPreviewScissor(minecraft, viewportX, viewportY, viewportWidth, viewportHeight, glState);
            GlStateManager.func_179109_b(originX, originY, 0.0F);
            GlStateManager.func_179152_a(displayScale, displayScale, 1.0F);
            // The preview origin is passed to drawVisibleLines, which adds it to its own offset.
            // The outer offset and scale here only place the virtual area on screen.
            drawVisibleLines(visibleLines, minecraft.field_71466_p,
                minecraft.field_71474_y.field_74357_r, previewPosition.getWidth(),
                BkcConfig.getFontScale(), previewPosition.getOriginX(), previewPosition.getOriginY());
        } finally {
            // The transform is undone first, then every GL setting touched by the scissor setup
            // and drawing is put back.
            GlStateManager.func_179121_F();
            glState.restore();
        }
    }

    /**
     * Returns true whenever this class takes responsibility for the chat, even when nothing is
     * drawn because it is hidden, empty or fully faded. It returns false only when disabled or
     * when the line list cannot be read.
     */
    private static boolean drawChatSafely(GuiNewChat chat, int updateCounter) {
        if (!isEnabled()) return false;

        Minecraft minecraft = Minecraft.func_71410_x();
        boolean settingsScreenOpen = minecraft.field_71462_r instanceof BkcSettingsScreen;
        // Only a settings screen that reports a live preview lets the real chat draw underneath
        // it.
        boolean liveSettingsPreview = settingsScreenOpen
            && ((BkcSettingsScreen) minecraft.field_71462_r).isLiveChatPreviewActive();

        if (settingsScreenOpen && !liveSettingsPreview) {
            // The settings screen owns its chat-like panel. Suppress the game's own
            // overlay chat rather than drawing Minecraft's vanilla chat in the corner.
            return true;
        }

        // A HIDDEN chat visibility setting returns true without drawing, so the cancelled event
        // also keeps vanilla chat from appearing.
        if (minecraft.field_71474_y.field_74343_n == EntityPlayer.EnumChatVisibility.HIDDEN) {
            return true;
        }
        List<ChatLine> chatLines = getChatLines(chat);
        // A null list means the reflective read failed, so vanilla drawing is left in charge.
        if (chatLines == null) return false;
        if (chatLines.isEmpty()) return true;

        // The raw scroll value may be out of range; collectVisibleLines resets such values to 0.
        int scrollPosition = getInt(SCROLL_POSITION, chat);
        // During a live settings preview, lines are treated as if the chat were open, so they show
        // at full opacity instead of fading with age.
        List<RenderedLine> visibleLines = collectVisibleLines(chatLines, scrollPosition,
            updateCounter, liveSettingsPreview || chat.func_146241_e(),
            minecraft.field_71466_p, getChatHeight(chat), getChatScale(chat));
        if (visibleLines.isEmpty()) return true;

        // The origin is 0, 0 because onRenderChat has already moved drawing to the chat position.
        drawVisibleLines(visibleLines, minecraft.field_71466_p,
            minecraft.field_71474_y.field_74357_r, getRenderedChatWidth(),
            getChatScale(chat), 0.0F, 0.0F);
        // Given the total drawn line count and the number that fit, from which the scrollbar works
        // out its thumb size and offset.
        drawScrollbar(chat, chatLines.size(), visibleLines.size(), scrollPosition,
            minecraft.field_71466_p, getChatScale(chat));
        return true;
    }

    public static IChatComponent getChatComponent(GuiNewChat chat, int mouseX, int mouseY) {
        try {
            // Returns null on failure, and the failure also disables the custom renderer.
            return getChatComponentSafely(chat, mouseX, mouseY);
        } catch (RuntimeException exception) {
            logReflectionFailure(exception);
        } catch (LinkageError exception) {
            logReflectionFailure(exception);
        }
        return null;
    }

    private static IChatComponent getChatComponentSafely(GuiNewChat chat, int mouseX, int mouseY) {
        // Needs the same chat state that drawChatSafely treats as open. Otherwise no component can
        // be clicked.
        if (!isEnabled() || !chat.func_146241_e()) return null;

        Minecraft minecraft = Minecraft.func_71410_x();
        List<ChatLine> chatLines = getChatLines(chat);
        if (chatLines == null || chatLines.isEmpty()) return null;

        // Rebuilds the same viewport and position as drawing, so the mouse maps onto the same
        // coordinates.
        ScaledResolution resolution = new ScaledResolution(minecraft);
        ChatLayout.Viewport viewport = viewport(resolution);
        ChatLayout.Position position = position(viewport);
        float scale = getChatScale(chat);
        // Lines sit above the origin at negative y in these local units. A localY above 0 is
        // therefore below the chat.
        float localX = ChatLayout.localMouseX(mouseX,
            viewport.getReferenceScaleFactor(), position.getOriginX(), scale);
        float localY = ChatLayout.localMouseY(mouseY,
            viewport.getReferenceScaleFactor(), viewport.getHeight(),
            position.getOriginY(), scale);
        // The horizontal limit is the rendered width divided by the scale, so it compares in the
        // same unscaled units as localX.
        int unscaledWidth = MathHelper.func_76123_f(getRenderedChatWidth() / scale);
        if (localX < 0.0F || localX > unscaledWidth || localY > 0.0F) return null;

        // Uses the same layout pass as drawing, with chatOpen true, so the row bounds match the
        // drawn rows.
        List<RenderedLine> visibleLines = collectVisibleLines(chatLines,
            getInt(SCROLL_POSITION, chat), minecraft.field_71456_v.func_73834_c(), true,
            minecraft.field_71466_p, getChatHeight(chat), scale);
        for (RenderedLine line : visibleLines) {
            // Rows use a half-open range from top to bottom, so a point on a shared edge belongs
            // to the lower row.
            if (localY < line.top || localY >= line.bottom) continue;

            IChatComponent component = line.line.func_151461_a();
            // Takes the head column off the x position so componentAt measures from where the text
            // actually starts.
            return componentAt(component, adjustClickXForHead(line.headSource, localX),
                minecraft.field_71466_p);
        }
        return null;
    }

    public static void refreshChat() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || minecraft.field_71456_v == null) return;
        try {
            // Failures here go through the reflection logger too, so they also switch the custom
            // renderer off.
            minecraft.field_71456_v.func_146158_b().func_146245_b();
        } catch (RuntimeException exception) {
            logReflectionFailure(exception);
        } catch (LinkageError exception) {
            logReflectionFailure(exception);
        }
    }

    /**
     * Both placement caches and the known-player memo are cleared before the refresh, so every
     * line looks up its head again under the new setting.
     */
    public static void playerHeadSettingChanged() {
        HEAD_PLACEMENT_CACHE.clear();
        MESSAGE_HEAD_PLACEMENT_CACHE.clear();
        invalidateKnownPlayerSkins();
        refreshChat();
    }

    /**
     * Draws lines already laid out by collectVisibleLines, within one offset and scale. The blend
     * and alpha-test states found on entry are put back in finally.
     */
    private static void drawVisibleLines(List<RenderedLine> lines, FontRenderer fontRenderer,
        float vanillaChatOpacity, int chatWidth, float scale, float originX,
        float originY) {
        int unscaledWidth = MathHelper.func_76123_f(chatWidth / scale);
        // Lines are ordered newest first, stacking upward, so the last one has the smallest top
        // and marks the panel's upper edge.
        int panelTop = lines.get(lines.size() - 1).top;
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean alphaWasEnabled = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        boolean playerHeadsEnabled = BkcConfig.isPlayerHeadsEnabled();
        boolean tagHighlightEnabled = BkcConfig.isTagHighlightEnabled();
        float backgroundOpacity = BkcConfig.getBackgroundOpacity();

        GlStateManager.func_179094_E();
        try {
            // The fixed 2, 20 offset matches the one drawScrollbar uses, keeping the bar aligned
            // with the panel.
            GlStateManager.func_179109_b(originX + 2.0F, originY + 20.0F, 0.0F);
            GlStateManager.func_179152_a(scale, scale, 1.0F);
            // Turns blending on, the same call restoreCapability uses for GL_BLEND, so the
            // translucent backgrounds and faded text blend.
            GlStateManager.func_179147_l();

            if (BkcConfig.isBorderEnabled()) {
                drawBorder(panelTop, unscaledWidth + 4);
            }

            // Maps the vanilla opacity from the 0 to 1 range into 0.1 to 1.0, so text never goes
            // fully invisible from that setting alone. For example 0.5 becomes 0.55.
            float textOpacity = vanillaChatOpacity * 0.9F + 0.1F;
            // A null list tells drawChatLine to skip head lookup entirely.
            List<PlayerSkin> playerSkins = playerHeadsEnabled ? getKnownPlayerSkins() : null;
            for (RenderedLine line : lines) {
                // With visibility 255 and opacity 0.5 this gives 127.5, which rounds to 128, as
                // the alpha of a black fill.
                int backgroundAlpha = Math.round(line.visibilityAlpha * backgroundOpacity);
                if (backgroundAlpha > 0) {
                    Gui.func_73734_a(0, line.top, unscaledWidth + 4, line.bottom, backgroundAlpha << 24);
                }
                int textAlpha = Math.round(line.visibilityAlpha * textOpacity);
                // Uses the same cut-off of 3 that collectVisibleLines applies, so barely visible
                // text is not drawn.
                if (textAlpha > 3) {
                    drawChatLine(line, fontRenderer, playerSkins, tagHighlightEnabled, textAlpha);
                }
            }
        } finally {
            GlStateManager.func_179121_F();
            restoreCapability(GL11.GL_BLEND, blendWasEnabled);
            restoreCapability(GL11.GL_ALPHA_TEST, alphaWasEnabled);
        }
    }

    /**
     * Builds wrapped sample lines in the same newest-first order that drawn chat lines use. That
     * lets the preview go through the normal layout and drawing path.
     */
    private static PreviewChatData createPreviewChatData(FontRenderer fontRenderer,
        int chatWidth, float scale, int updateCounter) {
        // Wraps to the width left after the head column, matching getChatWidth. The result is in
        // unscaled units and is at least 1.
        int reservedWidth = BkcConfig.isPlayerHeadsEnabled()
            ? MathHelper.func_76123_f(ChatHeadLayout.RESERVED_WIDTH * scale) : 0;
        int wrappedWidth = Math.max(1, MathHelper.func_76141_d(
            (chatWidth - reservedWidth) / Math.max(0.01F, scale)));
        IChatComponent[] messages = previewMessages();
        List<ChatLine> drawnLines = new ArrayList<ChatLine>();
        List<ChatLine> storedLines = new ArrayList<ChatLine>();

        for (int index = 0; index < messages.length; index++) {
            // Each message gets its own counter, one above the previous. The layout then treats
            // them as separate messages and adds message spacing between them.
            int lineCounter = updateCounter + index + 1;
            int lineId = 9100 + index;
            IChatComponent message = messages[index];
            // Inserting at index 0 puts later messages first, so the last sample message appears
            // at the bottom.
            storedLines.add(0, new ChatLine(lineCounter, message, lineId));

            List<IChatComponent> wrapped = GuiUtilRenderComponents.func_178908_a(
                message, wrappedWidth, fontRenderer, false, false);
            // An empty wrap result falls back to the whole message, so every sample message gives
            // at least one line.
            if (wrapped.isEmpty()) {
                wrapped = Collections.singletonList(message);
            }
            for (IChatComponent component : wrapped) {
                drawnLines.add(0, new ChatLine(lineCounter, component, lineId));
            }
        }
        return new PreviewChatData(drawnLines, storedLines);
    }

    private static IChatComponent[] previewMessages() {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Uses the current player's name when one exists, so the preview's head lookup can resolve
        // a real skin.
        String samplePlayer = minecraft != null && minecraft.field_71439_g != null
            ? minecraft.field_71439_g.func_70005_c_() : "Steve";

        ChatComponentText playerName = new ChatComponentText(samplePlayer);
        // The name part's style is given the player name, so the metadata-based speaker search can
        // find a speaker in this sample line.
        playerName.func_150255_a(new ChatStyle().func_179989_a(samplePlayer));
        playerName.func_150258_a(": Hello, 반가워요!");

        return new IChatComponent[] {
            new ChatComponentText("오늘도 즐거운 마인크래프트!"),
            new ChatComponentText("[BKC] 한글 입력이 정상입니다."),
            playerName
        };
    }

    /**
     * Converts the viewport from GUI units to pixels and narrows it to any scissor box already
     * active. Depth testing is then turned off and the colour reset to opaque white for the
     * preview.
     */
    private static void applyPreviewScissor(Minecraft minecraft, int viewportX, int viewportY,
        int viewportWidth, int viewportHeight, PreviewGlState previousState) {
        int guiScale = Math.max(1, new ScaledResolution(minecraft).func_78325_e());
        int left = Math.max(0, viewportX * guiScale);
        int right = Math.min(minecraft.field_71443_c,
            (viewportX + viewportWidth) * guiScale);
        // Scissor y counts from the bottom, so it is flipped. With GUI scale 2, field_71440_d at
        // 480, viewportY 20 and height 100, bottom is 480 − 240 = 240 and top is 480 − 40 = 440.
        int bottom = Math.max(0, minecraft.field_71440_d
            - (viewportY + viewportHeight) * guiScale);
        int top = Math.min(minecraft.field_71440_d, minecraft.field_71440_d - viewportY * guiScale);

        // Intersecting with the saved box keeps the preview from drawing outside a clip the caller
        // already set.
        if (previousState.scissorEnabled) {
            left = Math.max(left, previousState.scissorX);
            bottom = Math.max(bottom, previousState.scissorY);
            right = Math.min(right, previousState.scissorX + previousState.scissorWidth);
            top = Math.min(top, previousState.scissorY + previousState.scissorHeight);
        }

        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom));
        GlStateManager.func_179097_i();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Any capability other than GL_ALPHA_TEST goes through the blend calls, so callers pass only
     * those two.
     */
    private static void restoreCapability(int capability, boolean enabled) {
        if (capability == GL11.GL_ALPHA_TEST) {
            if (enabled) GlStateManager.func_179141_d();
            else GlStateManager.func_179118_c();
        } else {
            if (enabled) GlStateManager.func_179147_l();
            else GlStateManager.func_179084_k();
        }
    }

    /**
     * Coordinates are in the panel's unscaled space, where panelTop is negative and 0 is the
     * bottom edge. Draws top and bottom strips one unit thick, then left and right strips between
     * them.
     */
    private static void drawBorder(int panelTop, int panelRight) {
        int color = 0xA8E8EEF5;
        Gui.func_73734_a(-1, panelTop - 1, panelRight + 1, panelTop, color);
        Gui.func_73734_a(-1, 0, panelRight + 1, 1, color);
        Gui.func_73734_a(-1, panelTop, 0, 0, color);
        Gui.func_73734_a(panelRight, panelTop, panelRight + 1, 0, color);
    }

    /**
     * Shown only while the chat is open and not every line fits. Sizes use one line step per line.
     * With 100 lines, 20 visible and a step of 12, the total is 1200 and the visible height 240.
     * The thumb is max(8, 240·240/1200) = 48, and scroll 50 moves it up 50·240/100 = 120.
     */
    private static void drawScrollbar(GuiNewChat chat, int totalLines, int visibleLineCount,
        int scrollPosition, FontRenderer fontRenderer, float scale) {
        if (!chat.func_146241_e() || totalLines <= visibleLineCount) return;

        int lineStep = fontRenderer.field_78288_b + BkcConfig.getLineSpacing()
            + BkcConfig.getMessageSpacing();
        int totalHeight = totalLines * lineStep;
        int visibleHeight = visibleLineCount * lineStep;
        int scrollOffset = scrollPosition * visibleHeight / totalLines;
        int thumbHeight = Math.max(8, visibleHeight * visibleHeight / totalHeight);
        // The colour follows the reflected scrolled flag, which reads as false if that field was
        // not found.
        int color = getBoolean(IS_SCROLLED, chat) ? 0xC0CCCCCC : 0xA0606060;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(2.0F, 20.0F, 0.0F);
        GlStateManager.func_179152_a(scale, scale, 1.0F);
        Gui.func_73734_a(-3, -scrollOffset, -1, -scrollOffset - thumbHeight, color);
        GlStateManager.func_179121_F();
    }

    /**
     * Walks from the scroll index toward older lines and stacks each kept line upward from y 0
     * into negative coordinates. It skips null and faded lines and stops at the first line that no
     * longer fits. With a line height of 10 and message spacing 2, two lines of one message occupy
     * −10..0 and −20..−10, and a line from the next message occupies −32..−22.
     */
    private static List<RenderedLine> collectVisibleLines(List<ChatLine> chatLines,
        int scrollPosition, int updateCounter, boolean chatOpen, FontRenderer fontRenderer,
        int chatHeight, float scale) {
        if (scrollPosition < 0 || scrollPosition >= chatLines.size()) scrollPosition = 0;
        // Height is converted to unscaled units. The 0.01 floor avoids division by zero, and the
        // minimum of 1 keeps a usable area.
        int availableHeight = Math.max(1,
            MathHelper.func_76141_d(chatHeight / Math.max(0.01F, scale)));
        int lineHeight = fontRenderer.field_78288_b + BkcConfig.getLineSpacing();
        // Only the ArrayList's starting size. The loop's own height check decides how many lines
        // are actually kept.
        int capacity = Math.min(Math.max(0, chatLines.size() - scrollPosition),
            Math.max(1, availableHeight / Math.max(1, lineHeight) + 1));
        List<RenderedLine> rendered = new ArrayList<RenderedLine>(capacity);

        int usedHeight = 0;
        int previousUpdateCounter = -1;
        for (int index = scrollPosition; index < chatLines.size(); index++) {
            ChatLine line = chatLines.get(index);
            if (line == null) continue;
            int visibilityAlpha = visibilityAlpha(updateCounter, line.func_74540_b(), chatOpen);
            if (visibilityAlpha <= 3) continue;

            // Wrapped lines of one message share an update counter and stay together. A gap is
            // added only where the counter changes after a line that was kept.
            int gap = previousUpdateCounter >= 0
                && previousUpdateCounter != line.func_74540_b()
                ? BkcConfig.getMessageSpacing() : 0;
            if (usedHeight + gap + lineHeight > availableHeight) break;

            usedHeight += gap;
            int bottom = -usedHeight;
            int top = bottom - lineHeight;
            // Centres the text vertically in the row. A row of 11 with the FontRenderer field at 9
            // puts text 1 unit below the centred position plus 1, that is top + 2.
            float textY = top + (lineHeight - fontRenderer.field_78288_b) / 2.0F + 1.0F;
            rendered.add(new RenderedLine(line,
                BkcConfig.isPlayerHeadsEnabled() ? ChatHeadSource.firstLineSource(chatLines, index) : null,
                top, bottom, textY, visibilityAlpha));
            usedHeight += lineHeight;
            previousUpdateCounter = line.func_74540_b();
        }
        return rendered;
    }

    /**
     * With the chat open every line is fully visible. Otherwise the line's age in update ticks
     * decides its alpha.
     */
    private static int visibilityAlpha(int updateCounter, int lineUpdateCounter,
        boolean chatOpen) {
        if (chatOpen) return 255;
        int age = updateCounter - lineUpdateCounter;
        if (age >= 200) return 0;
        // fade times 10 is held to the 0 to 1 range by the MathHelper call, so a line stays at 255
        // until age 180 and then falls off quadratically. Age 190 gives 0.5, squared 0.25, so 63.
        // A negative age from a future counter stays at 255.
        double fade = 1.0 - age / 200.0;
        fade = MathHelper.func_151237_a(fade * 10.0, 0.0, 1.0);
        return (int) (255.0 * fade * fade);
    }

    /**
     * Adds up the rendered widths of the text parts in order and returns the first part whose
     * right edge is past x. Non-text parts add no width, and x beyond all text returns null.
     */
    private static IChatComponent componentAt(IChatComponent component, float localX,
        FontRenderer fontRenderer) {
        int width = 0;
        for (IChatComponent part : component) {
            if (!(part instanceof ChatComponentText)) continue;
            String text = GuiUtilRenderComponents.func_178909_a(
                ((ChatComponentText) part).func_150265_g(), false);
            width += fontRenderer.func_78256_a(text);
            if (width > localX) return part;
        }
        return null;
    }

    /**
     * The head is drawn at x 0 and centred on the text row. Text moves right by the reserved width
     * only if the head actually drew, and the tag highlight is drawn before the text so it sits
     * behind it.
     */
    private static void drawChatLine(RenderedLine line, FontRenderer fontRenderer,
        List<PlayerSkin> playerSkins, boolean tagHighlightEnabled, int textAlpha) {
        IChatComponent component = line.line.func_151461_a();
        HeadPlacement placement = playerSkins == null ? null
            : findHeadPlacementSafely(line.headSource, playerSkins);
        int color = 0xFFFFFF | (textAlpha << 24);
        String formatted = component.func_150254_d();

        int textX = 0;
        if (placement != null) {
            int iconY = MathHelper.func_76141_d(line.textY) +
                Math.max(0, (fontRenderer.field_78288_b - ChatHeadLayout.ICON_SIZE) / 2);
            // The icon's alpha follows the text alpha, so a fading line's head fades with it.
            if (drawPlayerHeadSafely(placement.skin, iconY, textAlpha / 255.0F)) {
                textX = ChatHeadLayout.RESERVED_WIDTH;
            }
        }
        if (tagHighlightEnabled) {
            drawTagHighlight(component.func_150260_c(), textX, line, fontRenderer, textAlpha);
        }
        fontRenderer.func_175063_a(formatted, textX, line.textY, color);
    }

    /**
     * A failure is logged once and returns false, which leaves the text unshifted. The chat
     * renderer stays enabled.
     */
    private static boolean drawPlayerHeadSafely(ResourceLocation skin, int iconY, float alpha) {
        try {
            PlayerHeadRenderer.draw(skin, 0, iconY, alpha);
            return true;
        } catch (RuntimeException exception) {
            logPlayerHeadFailure(exception);
        } catch (LinkageError exception) {
            logPlayerHeadFailure(exception);
        }
        return false;
    }

    private static void drawTagHighlight(String plainText, int textX, RenderedLine line,
        FontRenderer fontRenderer, int textAlpha) {
        // Only a line starting with "[" and containing a later "]" has a tag. For "[BKC] 한글 입력이
        // 정상입니다." the tag is "[BKC]".
        if (plainText == null || !plainText.startsWith("[")) return;
        int tagEnd = plainText.indexOf(']');
        if (tagEnd < 1) return;
        String tag = plainText.substring(0, tagEnd + 1);
        // A quarter of the text alpha, capped at 58, so 255 gives 63 and then 58, a faint white
        // box behind the tag.
        int alpha = Math.max(0, Math.min(58, textAlpha / 4));
        Gui.func_73734_a(textX - 1, line.top, textX + fontRenderer.func_78256_a(tag) + 2,
            line.bottom, (alpha << 24) | 0xFFFFFF);
    }

    /**
     * Undoes the head shift for clicks. Any x inside the head column maps to 0, the first text
     * part, and x past it is moved left by the reserved width. It decides by whether a placement
     * is found, not by whether a head was drawn.
     */
    private static float adjustClickXForHead(IChatComponent component, float localX) {
        if (!BkcConfig.isPlayerHeadsEnabled()) return localX;
        HeadPlacement placement = findHeadPlacementSafely(component, getKnownPlayerSkins());
        if (placement == null) return localX;
        if (localX < ChatHeadLayout.RESERVED_WIDTH) {
            return 0.0F;
        }
        return localX - ChatHeadLayout.RESERVED_WIDTH;
    }

    /**
     * Finds the speaker name first from style metadata, then from known player names, then from
     * the text heuristic. The skin is then looked up in the known list, the live game, the skin
     * cache and referencing metadata, with a name-derived default skin as the last step. The
     * result is stored in both placement caches.
     */
    private static HeadPlacement findHeadPlacement(IChatComponent component,
        List<PlayerSkin> playerSkins) {
        if (!BkcConfig.isPlayerHeadsEnabled() || component == null) return null;

        String plainText = component.func_150260_c();
        ChatHeadLayout.Match match = findStyledPlayerName(component, plainText);
        boolean matchedStructuredPlayer = match != null;
        if (match == null) match = findKnownPlayerName(plainText, playerSkins);
        boolean matchedKnownPlayer = match != null && !matchedStructuredPlayer;
        boolean matchedLikelyPlayer = false;
        PlayerSkin matchedPlayer = match == null ? null : findPlayerSkin(match.getPlayerName(), playerSkins);
        if (match == null) {
            match = ChatHeadLayout.findLikelyPlayerName(plainText);
            matchedLikelyPlayer = match != null;
        }
        // With no speaker name at all, an earlier placement for this component or an identical
        // text can still supply a head.
        if (match == null) return cachedHeadPlacement(component, plainText);

        if (matchedPlayer == null) matchedPlayer = findPlayerSkin(match.getPlayerName(), playerSkins);
        if (matchedPlayer == null) matchedPlayer = lookupPlayerSkin(match.getPlayerName());
        if (matchedPlayer == null) matchedPlayer = findCachedPlayerSkin(match.getPlayerName());
        if (matchedPlayer == null) matchedPlayer = findReferencedPlayerSkin(component, playerSkins, match);
        if (matchedPlayer == null && (matchedKnownPlayer || matchedStructuredPlayer
            || matchedLikelyPlayer || componentNamesPlayer(component, match.getPlayerName(), match))) {
            // Builds a default skin from a UUID derived from "OfflinePlayer:" plus the name, the
            // naming scheme offline-mode players use. The entry is cached so later lines reuse it.
            matchedPlayer = new PlayerSkin(match.getPlayerName(), null,
                DefaultPlayerSkin.func_177334_a(UUID.nameUUIDFromBytes(("OfflinePlayer:"
                    + match.getPlayerName()).getBytes())));
            cachePlayerSkin(matchedPlayer);
        }
        if (matchedPlayer == null || matchedPlayer.skin == null) return cachedHeadPlacement(component, plainText);

        return rememberHeadPlacement(component, plainText, matchedPlayer.skin);
    }

    /**
     * Extracts a speaker from the insertion text or command click metadata of
     * the message parts.
     */
    private static ChatHeadLayout.Match findStyledPlayerName(IChatComponent component,
        String plainText) {
        // Metadata is considered only when the text has a speaker separator. The chosen match must
        // also pass isLikelySpeakerMatch, so names found elsewhere in a message are rejected.
        int separator = ChatHeadLayout.findSpeakerSeparator(plainText);
        if (separator < 0) return null;

        ChatHeadLayout.Match best = null;
        for (IChatComponent part : component) {
            ChatStyle style = part.func_150256_b();
            if (style == null) continue;
            best = betterPlayerMatch(best, matchMetadataPlayer(plainText,
                style.func_179986_j()), separator);
            ClickEvent click = style.func_150235_h();
            // Only run and suggest command clicks are read. Other click actions, such as links,
            // are ignored.
            if (click != null && (click.func_150669_a() == ClickEvent.Action.RUN_COMMAND
                || click.func_150669_a() == ClickEvent.Action.SUGGEST_COMMAND)) {
                best = betterPlayerMatch(best, matchMetadataPlayer(plainText,
                    click.func_150668_b()), separator);
            }
        }
        return ChatHeadLayout.isLikelySpeakerMatch(plainText, best) ? best : null;
    }

    private static ChatHeadLayout.Match matchMetadataPlayer(String plainText, String metadata) {
        // Null if the metadata yields no name or the name does not appear in the plain text.
        String playerName = ChatHeadLayout.findPlayerNameInMetadata(metadata);
        return playerName == null ? null : ChatHeadLayout.findPlayerName(plainText, playerName);
    }

    private static HeadPlacement findHeadPlacementSafely(IChatComponent component,
        List<PlayerSkin> playerSkins) {
        // Head lookup failures are logged once and give no placement. The chat keeps drawing, just
        // without that head.
        try {
            return findHeadPlacement(component, playerSkins);
        } catch (RuntimeException exception) {
            logPlayerHeadFailure(exception);
        } catch (LinkageError exception) {
            logPlayerHeadFailure(exception);
        }
        return null;
    }

    private static HeadPlacement cachedHeadPlacement(IChatComponent component, String plainText) {
        // Looks up by identity first and by plain text only when that misses. Empty text is never
        // used as a key.
        HeadPlacement placement = HEAD_PLACEMENT_CACHE.get(component);
        if (placement == null && plainText != null && !plainText.isEmpty()) {
            return MESSAGE_HEAD_PLACEMENT_CACHE.get(plainText);
        }
        return placement;
    }

    private static HeadPlacement rememberHeadPlacement(IChatComponent component,
        String plainText, ResourceLocation skin) {
        HeadPlacement placement = new HeadPlacement(skin);
        // Clearing happens only when a new key would push the identity map past its limit. At 1024
        // entries a new component clears the map and starts it again at size 1.
        if (!HEAD_PLACEMENT_CACHE.containsKey(component)
            && HEAD_PLACEMENT_CACHE.size() >= MAX_CACHED_HEAD_PLACEMENTS) {
            HEAD_PLACEMENT_CACHE.clear();
        }
        HEAD_PLACEMENT_CACHE.put(component, placement);
        if (plainText != null && !plainText.isEmpty()) {
            MESSAGE_HEAD_PLACEMENT_CACHE.put(plainText, placement);
            // Eviction removes the least recently accessed text keys one by one until the map is
            // back to 1024.
            while (MESSAGE_HEAD_PLACEMENT_CACHE.size() > MAX_CACHED_HEAD_PLACEMENTS) {
                String oldest = MESSAGE_HEAD_PLACEMENT_CACHE.keySet().iterator().next();
                MESSAGE_HEAD_PLACEMENT_CACHE.remove(oldest);
            }
        }
        return placement;
    }

    private static ChatHeadLayout.Match findKnownPlayerName(String plainText,
        List<PlayerSkin> players) {
        int separator = ChatHeadLayout.findSpeakerSeparator(plainText);
        if (separator < 0) return null;

        ChatHeadLayout.Match best = null;
        // Tries both the profile name and the display alias of every known player. The best
        // position is chosen by betterPlayerMatch.
        for (PlayerSkin player : players) {
            best = betterPlayerMatch(best,
                ChatHeadLayout.findPlayerName(plainText, player.profileName), separator);
            best = betterPlayerMatch(best,
                ChatHeadLayout.findPlayerName(plainText, player.displayAlias), separator);
        }
        return ChatHeadLayout.isLikelySpeakerMatch(plainText, best) ? best : null;
    }

    /**
     * With a speaker separator the later-starting match wins; without one the
     * earlier-starting match wins.
     */
    private static ChatHeadLayout.Match betterPlayerMatch(ChatHeadLayout.Match current,
        ChatHeadLayout.Match candidate, int separator) {
        if (candidate == null) return current;
        if (current == null) return candidate;
        // Equal start positions keep the current match, so on a tie the first one found wins.
        if (separator >= 0 ? candidate.getStart() > current.getStart()
            : candidate.getStart() < current.getStart()) {
            return candidate;
        }
        return current;
    }

    /**
     * Returns the first known player whose name or alias appears in the metadata of parts that
     * overlap the speaker's text span.
     */
    private static PlayerSkin findReferencedPlayerSkin(IChatComponent component,
        List<PlayerSkin> players, ChatHeadLayout.Match speaker) {
        for (PlayerSkin player : players) {
            if (componentNamesPlayer(component, player.profileName, speaker)
                || (player.displayAlias != null
                    && componentNamesPlayer(component, player.displayAlias, speaker))) {
                return player;
            }
        }
        return null;
    }

    /**
     * Case-insensitive, and it takes the first hit in list order. In getKnownPlayerSkins that
     * order is tab list, then world players, then cached entries.
     */
    private static PlayerSkin findPlayerSkin(String name, List<PlayerSkin> players) {
        for (PlayerSkin player : players) {
            if (player.matches(name)) return player;
        }
        return null;
    }

    /**
     * Resolves a player from the tab list, the local player, or the players in
     * the current world.
     */
    private static PlayerSkin lookupPlayerSkin(String name) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null) return null;

        // A tab list entry needs a profile before a skin can be built from it.
        if (minecraft.func_147114_u() != null) {
            NetworkPlayerInfo info = minecraft.func_147114_u().func_175104_a(name);
            if (info != null && info.func_178845_a() != null) {
                return playerSkin(info);
            }
        }

        // The local player is matched case-insensitively and keeps its own name spelling in the
        // result.
        if (minecraft.field_71439_g != null
            && minecraft.field_71439_g.func_70005_c_().equalsIgnoreCase(name)) {
            ResourceLocation skin = minecraft.field_71439_g.func_110306_p();
            if (skin == null) {
                skin = defaultSkin(minecraft.field_71439_g.func_70005_c_(),
                    minecraft.field_71439_g.func_110124_au());
            }
            PlayerSkin player = new PlayerSkin(minecraft.field_71439_g.func_70005_c_(), null, skin);
            cachePlayerSkin(player);
            return player;
        }

        if (minecraft.field_71441_e != null) {
            // The world is asked for a player by the matched name. Only client player entities
            // have a skin to read.
            EntityPlayer entity = minecraft.field_71441_e.func_72924_a(name);
            if (entity instanceof AbstractClientPlayer) {
                ResourceLocation skin = ((AbstractClientPlayer) entity).func_110306_p();
                if (skin == null) {
                    skin = defaultSkin(entity.func_70005_c_(), entity.func_110124_au());
                }
                PlayerSkin player = new PlayerSkin(entity.func_70005_c_(), null, skin);
                cachePlayerSkin(player);
                return player;
            }
        }
        return null;
    }

    private static PlayerSkin findCachedPlayerSkin(String name) {
        // Goes through cacheKey, so lookups ignore case just as stores do.
        return PLAYER_SKIN_CACHE.get(cacheKey(name));
    }

    private static void cachePlayerSkin(PlayerSkin player) {
        if (player == null || player.skin == null) return;
        // Both the profile name and the alias point to the same entry, so one player can take two
        // of the 512 slots.
        PLAYER_SKIN_CACHE.put(cacheKey(player.profileName), player);
        if (player.displayAlias != null) {
            PLAYER_SKIN_CACHE.put(cacheKey(player.displayAlias), player);
        }
        while (PLAYER_SKIN_CACHE.size() > MAX_CACHED_PLAYER_SKINS) {
            String oldest = PLAYER_SKIN_CACHE.keySet().iterator().next();
            PLAYER_SKIN_CACHE.remove(oldest);
        }
    }

    private static String cacheKey(String name) {
        // The English locale keeps lowercasing from depending on the system locale. A null name
        // maps to an empty key.
        return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Tracks each part's span in visible characters, with formatting codes removed. Only parts
     * overlapping the speaker span are checked, for the name in their insertion, command click or
     * entity hover text. For parts "<", "Alex", "> hi" and a span from 1 to 5, the first part (0
     * to 1) is skipped and "Alex" is checked.
     */
    private static boolean componentNamesPlayer(IChatComponent component, String playerName,
        ChatHeadLayout.Match speaker) {
        int visibleOffset = 0;
        for (IChatComponent part : component) {
            int start = visibleOffset;
            visibleOffset += ChatHeadLayout.stripFormattingCodes(part.func_150261_e()).length();
            if (start >= speaker.getEnd() || visibleOffset <= speaker.getStart()) continue;

            String insertion = part.func_150256_b().func_179986_j();
            if (ChatHeadLayout.containsPlayerNameToken(insertion, playerName)) return true;

            ClickEvent click = part.func_150256_b().func_150235_h();
            if (click != null && (click.func_150669_a() == ClickEvent.Action.RUN_COMMAND
                || click.func_150669_a() == ClickEvent.Action.SUGGEST_COMMAND)
                && ChatHeadLayout.containsPlayerNameToken(click.func_150668_b(), playerName)) {
                return true;
            }
            HoverEvent hover = part.func_150256_b().func_150210_i();
            if (hover != null && hover.func_150701_a() == HoverEvent.Action.SHOW_ENTITY
                && hover.func_150702_b() != null
                && ChatHeadLayout.containsPlayerNameToken(hover.func_150702_b().func_150260_c(),
                    playerName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilt at most once per update counter value for the same world and net handler. Tab list
     * entries go in first, then world players missing from it, then cached skins. With no
     * Minecraft instance the keys equal the cleared state, so the empty list is returned.
     */
    private static List<PlayerSkin> getKnownPlayerSkins() {
        Minecraft minecraft = Minecraft.func_71410_x();
        Object world = minecraft == null ? null : minecraft.field_71441_e;
        Object netHandler = minecraft == null ? null : minecraft.func_147114_u();
        int updateCounter = minecraft == null || minecraft.field_71456_v == null
            ? Integer.MIN_VALUE : minecraft.field_71456_v.func_73834_c();

        // Reference comparisons are used, so switching to a new world or connection object forces
        // a rebuild even at the same counter.
        if (cachedKnownPlayerWorld == world && cachedKnownPlayerNetHandler == netHandler
            && cachedKnownPlayerUpdateCounter == updateCounter) {
            return cachedKnownPlayerSkins;
        }

        Map<String, PlayerSkin> players = new LinkedHashMap<String, PlayerSkin>();
        if (minecraft != null && minecraft.func_147114_u() != null) {
            Collection<NetworkPlayerInfo> playerInfo = minecraft.func_147114_u().func_175106_d();
            if (playerInfo != null) {
                for (NetworkPlayerInfo info : playerInfo) {
                    if (info == null || info.func_178845_a() == null) continue;
                    PlayerSkin player = playerSkin(info);
                    players.put(cacheKey(player.profileName), player);
                }
            }
        }

        if (minecraft != null && minecraft.field_71441_e != null) {
            for (EntityPlayer entity : minecraft.field_71441_e.field_73010_i) {
                if (!(entity instanceof AbstractClientPlayer)) continue;
                ResourceLocation skin = ((AbstractClientPlayer) entity).func_110306_p();
                if (skin == null) skin = defaultSkin(entity.func_70005_c_(), entity.func_110124_au());
                PlayerSkin player = new PlayerSkin(entity.func_70005_c_(), null, skin);
                // World players are added to the skin cache even when the tab list already
                // supplied them, which keeps their cache entry recently used.
                cachePlayerSkin(player);
                String key = cacheKey(player.profileName);
                if (!players.containsKey(key)) players.put(key, player);
            }
        }

        // Cached skins fill in players no longer in the tab list or world, so heads for older
        // messages can still resolve.
        for (PlayerSkin cached : PLAYER_SKIN_CACHE.values()) {
            String key = cacheKey(cached.profileName);
            if (!players.containsKey(key)) players.put(key, cached);
        }

        cachedKnownPlayerSkins = new ArrayList<PlayerSkin>(players.values());
        cachedKnownPlayerWorld = world;
        cachedKnownPlayerNetHandler = netHandler;
        cachedKnownPlayerUpdateCounter = updateCounter;
        return cachedKnownPlayerSkins;
    }

    private static void invalidateKnownPlayerSkins() {
        // Resets to the same sentinel values the fields start with, so the next call rebuilds.
        cachedKnownPlayerSkins = Collections.emptyList();
        cachedKnownPlayerWorld = null;
        cachedKnownPlayerNetHandler = null;
        cachedKnownPlayerUpdateCounter = Integer.MIN_VALUE;
    }

    /**
     * The display name's plain text has ":" appended so the likely-name finder sees it in speaker
     * form. The name it picks becomes the alias.
     */
    private static PlayerSkin playerSkin(NetworkPlayerInfo info) {
        String displayAlias = null;
        if (info.func_178854_k() != null) {
            ChatHeadLayout.Match displayMatch = ChatHeadLayout.findLikelyPlayerName(
                info.func_178854_k().func_150260_c() + ":");
            if (displayMatch != null) displayAlias = displayMatch.getPlayerName();
        }

        ResourceLocation skin = info.func_178837_g();
        if (skin == null) {
            // Without a loaded skin, the profile's name and id choose a default skin.
            skin = defaultSkin(info.func_178845_a().getName(), info.func_178845_a().getId());
        }
        PlayerSkin player = new PlayerSkin(info.func_178845_a().getName(), displayAlias, skin);
        cachePlayerSkin(player);
        return player;
    }

    private static ResourceLocation defaultSkin(String playerName, UUID playerId) {
        // A null id is replaced by the name-based offline UUID, so the same name always picks the
        // same default skin.
        UUID resolvedId = playerId == null
            ? UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes()) : playerId;
        return DefaultPlayerSkin.func_177334_a(resolvedId);
    }

    private static int getRenderedChatWidth() {
        // Computed from a fresh ScaledResolution on every call, so it follows window resizes and
        // GUI scale changes immediately.
        return position(new ScaledResolution(Minecraft.func_71410_x())).getWidth();
    }

    private static ChatLayout.Position position(ScaledResolution resolution) {
        return position(viewport(resolution));
    }

    private static ChatLayout.Position position(ChatLayout.Viewport viewport) {
        return ChatLayout.calculate(viewport, BkcConfig.getChatWidth(),
            BkcConfig.getChatHeight(), BkcConfig.getHorizontalPosition(),
            BkcConfig.getVerticalPosition());
    }

    private static ChatLayout.Viewport viewport(ScaledResolution resolution) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // The GUI scale is never taken below 1. The tracker combines it with two Minecraft values
        // to produce the reference scale the layout is based on.
        int currentScale = Math.max(1, resolution.func_78325_e());
        int referenceScale = CHAT_SCALE_TRACKER.update(minecraft.field_71474_y.field_74335_Z,
            minecraft.func_152349_b(), currentScale);
        return ChatLayout.viewport(minecraft.field_71443_c, minecraft.field_71440_d,
            currentScale, referenceScale);
    }

    /**
     * Immutable record tying a profile name and an optional display alias to a skin location. It
     * is shared by the skin cache and the known-player list.
     */
    private static final class PlayerSkin {
        private final String profileName;
        private final String displayAlias;
        private final ResourceLocation skin;

        private PlayerSkin(String profileName, String displayAlias, ResourceLocation skin) {
            this.profileName = profileName;
            this.displayAlias = displayAlias;
            this.skin = skin;
        }

        /**
         * matches assumes profileName is non-null and compares both names ignoring case.
         */
        private boolean matches(String name) {
            return profileName.equalsIgnoreCase(name)
                || displayAlias != null && displayAlias.equalsIgnoreCase(name);
        }
    }

    /**
     * One instance is shared by both placement caches when rememberHeadPlacement stores it.
     */
    private static final class HeadPlacement {
        private final ResourceLocation skin;

        private HeadPlacement(ResourceLocation skin) {
            this.skin = skin;
        }
    }

    /**
     * Reads the chat's drawn line list through the reflected field. The result is null when that
     * field is missing or access fails.
     */
    private static List<ChatLine> getChatLines(GuiNewChat chat) {
        return readChatLines(DRAWN_CHAT_LINES, chat);
    }

    @SuppressWarnings("unchecked")
    private static List<ChatLine> readChatLines(Field field, GuiNewChat chat) {
        if (field == null) return null;
        try {
            // Unchecked cast of the reflected value. Access failures disable the renderer and
            // return null.
            return (List<ChatLine>) field.get(chat);
        } catch (IllegalAccessException exception) {
            logReflectionFailure(exception);
            return null;
        }
    }

    private static int getInt(Field field, GuiNewChat chat) {
        // A missing field reads as 0, which collectVisibleLines treats as the newest position.
        if (field == null) return 0;
        try {
            return field.getInt(chat);
        } catch (IllegalAccessException exception) {
            logReflectionFailure(exception);
            return 0;
        }
    }

    private static boolean getBoolean(Field field, GuiNewChat chat) {
        // A missing field reads as false, which gives the unscrolled scrollbar colour.
        if (field == null) return false;
        try {
            return field.getBoolean(chat);
        } catch (IllegalAccessException exception) {
            logReflectionFailure(exception);
            return false;
        }
    }

    /**
     * Runs during class initialisation, for each Field constant in turn. A failure returns null
     * and calls logReflectionFailure, which sets the disabled flag for good.
     */
    private static Field findField(String... names) {
        try {
            Field field = ReflectionHelper.findField(GuiNewChat.class, names);
            field.setAccessible(true);
            return field;
        } catch (RuntimeException exception) {
            logReflectionFailure(exception);
            return null;
        }
    }

    private static void logReflectionFailure(Throwable exception) {
        // The flag is set on every failure, while the warning is written only the first time.
        reflectionAvailable = false;
        if (REFLECTION_FAILURE_LOGGED.compareAndSet(false, true)) {
            LOGGER.warn("Custom chat renderer was disabled after an incompatible Minecraft chat state", exception);
        }
    }

    private static void logPlayerHeadFailure(Throwable exception) {
        // Leaves reflectionAvailable alone, so a failed head never stops chat drawing.
        if (PLAYER_HEAD_FAILURE_LOGGED.compareAndSet(false, true)) {
            LOGGER.warn("A player head could not be rendered; custom chat remains active", exception);
        }
    }

    private static void logPreviewFailure(Throwable exception) {
        if (PREVIEW_FAILURE_LOGGED.compareAndSet(false, true)) {
            LOGGER.warn("Unable to render the Better Korean Chat settings preview", exception);
        }
    }

    /**
     * One laid-out chat row. top and bottom are unscaled y values at or below 0, measured upward
     * from the panel's bottom edge, and visibilityAlpha is the fade value from 0 to 255.
     */
    private static final class RenderedLine {
        private final ChatLine line;
        private final IChatComponent headSource;
        private final int top;
        private final int bottom;
        private final float textY;
        private final int visibilityAlpha;

        private RenderedLine(ChatLine line, IChatComponent headSource, int top, int bottom,
            float textY, int visibilityAlpha) {
            this.line = line;
            this.headSource = headSource;
            this.top = top;
            this.bottom = bottom;
            this.textY = textY;
            this.visibilityAlpha = visibilityAlpha;
        }
    }

    /**
     * The drawn line list feeds the preview layout.
     */
    private static final class PreviewChatData {
        private final List<ChatLine> drawnLines;
        private final List<ChatLine> storedLines;

        private PreviewChatData(List<ChatLine> drawnLines, List<ChatLine> storedLines) {
            this.drawnLines = drawnLines;
            this.storedLines = storedLines;
        }
    }

    /**
     * Field initialisers run in declaration order at construction and capture the GL state before
     * the preview changes it. The constructor also reads the scissor box and current colour into
     * 16-slot buffers, reading only the first four values of each.
     */
    private static final class PreviewGlState {
        private final boolean scissorEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        private final boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        private final boolean alphaEnabled = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        private final boolean textureEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        private final boolean depthEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        private final boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        private final int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        private final int blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        private final int blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        private final int blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        private final int blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        private final int scissorX;
        private final int scissorY;
        private final int scissorWidth;
        private final int scissorHeight;
        private final float colorRed;
        private final float colorGreen;
        private final float colorBlue;
        private final float colorAlpha;

        private PreviewGlState() {
            IntBuffer scissor = BufferUtils.createIntBuffer(16);
            GL11.glGetInteger(GL11.GL_SCISSOR_BOX, scissor);
            scissorX = scissor.get(0);
            scissorY = scissor.get(1);
            scissorWidth = scissor.get(2);
            scissorHeight = scissor.get(3);

            FloatBuffer color = BufferUtils.createFloatBuffer(16);
            GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
            colorRed = color.get(0);
            colorGreen = color.get(1);
            colorBlue = color.get(2);
            colorAlpha = color.get(3);
        }

        private void restore() {
            // The box is restored before the enable flag, so re-enabling the scissor test never
            // clips to the preview's box.
            GL11.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
            if (scissorEnabled) GL11.glEnable(GL11.GL_SCISSOR_TEST);
            else GL11.glDisable(GL11.GL_SCISSOR_TEST);
            // The texture binding and the separate RGB and alpha blend factors are restored
            // because head and text drawing in the preview may change them.
            GlStateManager.func_179144_i(texture);
            GlStateManager.func_179120_a(blendSourceRgb, blendDestinationRgb,
                blendSourceAlpha, blendDestinationAlpha);
            restoreCapability(GL11.GL_BLEND, blendEnabled);
            restoreCapability(GL11.GL_ALPHA_TEST, alphaEnabled);
            if (textureEnabled) GlStateManager.func_179098_w();
            else GlStateManager.func_179090_x();
            if (depthEnabled) GlStateManager.func_179126_j();
            else GlStateManager.func_179097_i();
            if (cullEnabled) GlStateManager.func_179089_o();
            else GlStateManager.func_179129_p();
            GlStateManager.func_179131_c(colorRed, colorGreen, colorBlue, colorAlpha);
        }
    }
}
