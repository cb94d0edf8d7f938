package com.kb019.betterkoreanchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kb019.betterkoreanchat.GameHarness;
import com.kb019.betterkoreanchat.config.BkcConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.After;
import org.junit.Test;

/**
 * The game runs at 854x480, GUI scale 2: the chat's layout space is 427x240 units, and a raw
 * mouse point (x, y from the bottom) is 2 pixels per unit.
 */
public class ChatAppearanceTest {

    private final OverlayWatcher watcher = new OverlayWatcher();

    @After
    public void restore() {
        MinecraftForge.EVENT_BUS.unregister(watcher);
        Minecraft.func_71410_x().func_147108_a(null);
        BkcConfig.resetToDefaults();
        GameHarness.ticks(1);
    }

    @Test
    public void serverLineIsDrawnByTheCustomChat() {
        Minecraft mc = GameHarness.start();
        MinecraftForge.EVENT_BUS.register(watcher);
        // Top right: the first line spans x 101.. and y 173..182 in layout units.
        BkcConfig.setHorizontalPosition(1F);
        BkcConfig.setVerticalPosition(0F);
        GameHarness.serverLine("<Alex> hello");
        GameHarness.ticks(3);
        assertTrue("the game's own chat drawing was cancelled", watcher.cancelled);

        mc.func_147108_a(new GuiChat());
        GameHarness.ticks(1);
        GuiNewChat chat = mc.field_71456_v.func_146158_b();
        IChatComponent part = chat.func_146236_a(2 * 120, 2 * (240 - 178) - 1);
        assertNotNull("the line is where the custom chat drew it", part);
        assertEquals("<Alex> hello", part.func_150260_c());
        assertNull("nothing at the game's own place", chat.func_146236_a(2 * 20, 2 * 30));
    }

    @Test
    public void layoutKeepsTheChatInsideItsSpace() {
        // The defaults (left, bottom, 320x180) give the game's own chat: origin 0, 192.
        assertPosition(0F, 192F, 320, 180, ChatLayout.calculate(427, 240, 320, 180, 0F, 1F));
        // Right and top: 2 units from the right edge after the 4 unit padding, 2 from the top.
        assertPosition(99F, 162F, 320, 180, ChatLayout.calculate(427, 240, 320, 180, 1F, 0F));
        assertPosition(49.5F, 177F, 320, 180, ChatLayout.calculate(427, 240, 320, 180, 0.5F, 0.5F));
        // Fractions outside 0..1 are held at the edges; a chat larger than the space shrinks.
        assertPosition(0F, 192F, 100, 50, ChatLayout.calculate(427, 240, 100, 50, -1F, 2F));
        assertPosition(0F, 272F, 232, 290, ChatLayout.calculate(240, 320, 500, 300, 0.5F, 0.5F));

        // The reference scale stays when only the factor changes, and follows a changed setting.
        ChatLayout.ScaleTracker tracker = new ChatLayout.ScaleTracker();
        assertEquals(2, tracker.update(0, false, 2));
        assertEquals(2, tracker.update(0, false, 3));
        assertEquals(3, tracker.update(3, false, 3));
        assertEquals(2, tracker.update(3, true, 2));

        ChatLayout.Viewport viewport = ChatLayout.viewport(1281, 720, 3, 2);
        assertEquals(2F / 3F, viewport.getRenderScale(), 1e-6F);
        assertEquals(360F, viewport.getHeight(), 0F);
        assertPosition(0F, 312F, 320, 180, ChatLayout.calculate(viewport, 320, 180, 0F, 1F));

        // Raw mouse pixels into line units: 0 at the lines' left and bottom, negative above.
        assertEquals(5F, ChatLayout.localMouseX(14, 2, 0F, 1F), 0F);
        assertEquals(10F, ChatLayout.localMouseX(14, 2, 0F, 0.5F), 0F);
        assertEquals(-4.5F, ChatLayout.localMouseY(64, 2, 240F, 192F, 1F), 0F);
        assertEquals(0.5F, ChatLayout.localMouseY(54, 2, 240F, 192F, 1F), 0F);
    }

    @Test
    public void hooksAnswerFromTheCustomChatOnlyWhileItIsOn() {
        Minecraft mc = GameHarness.start();
        MinecraftForge.EVENT_BUS.register(watcher);
        GuiNewChat chat = mc.field_71456_v.func_146158_b();
        BkcConfig.setChatWidth(200);
        BkcConfig.setChatHeight(100);
        BkcConfig.setFontScale(0.5F);
        // The head's 10 units at scale 0.5 are kept free of text.
        assertEquals(195, chat.func_146228_f());
        BkcConfig.setPlayerHeadsEnabled(false);
        assertEquals(200, chat.func_146228_f());
        assertEquals(100, chat.func_146246_g());
        assertEquals(0.5F, chat.func_146244_h(), 0F);
        assertEquals(22, chat.func_146232_i());

        BkcConfig.setChatCustomizationEnabled(false);
        // The game's defaults: 320 wide, 90 high while closed, scale 1, 10 lines.
        assertEquals(320, chat.func_146228_f());
        assertEquals(90, chat.func_146246_g());
        assertEquals(1F, chat.func_146244_h(), 0F);
        assertEquals(10, chat.func_146232_i());
        GameHarness.serverLine("<Alex> plain");
        GameHarness.ticks(2);
        assertFalse("the game's own chat draws", watcher.cancelled);
        mc.func_147108_a(new GuiChat());
        GameHarness.ticks(1);
        IChatComponent part = chat.func_146236_a(2 * 20, 2 * 30);
        assertNotNull("the game finds the line at its own place", part);
        assertEquals("<Alex> plain", part.func_150260_c());
    }

    private static void assertPosition(float originX, float originY, int width, int height,
        ChatLayout.Position position) {
        assertEquals(originX, position.getOriginX(), 1e-4F);
        assertEquals(originY, position.getOriginY(), 1e-4F);
        assertEquals(width, position.getWidth());
        assertEquals(height, position.getHeight());
    }

    public static final class OverlayWatcher {
        volatile boolean cancelled;

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onChat(RenderGameOverlayEvent.Chat event) {
            cancelled = event.isCanceled();
        }
    }
}
