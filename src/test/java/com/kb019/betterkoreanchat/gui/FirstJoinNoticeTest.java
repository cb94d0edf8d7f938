/*
 * Registers a FirstJoinNotice on the Forge event bus and posts two world-load events for the
 * current world. It then counts the chat lines that start with the BKC tag and mention /bkc,
 * expecting exactly one added line across both loads. The handler is unregistered in finally so it
 * cannot react to world loads in later tests.
 */
package com.kb019.betterkoreanchat.gui;

import static org.junit.Assert.assertEquals;

import com.kb019.betterkoreanchat.GameHarness;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.Test;

public class FirstJoinNoticeTest {

    @Test
    public void noticeShowsOnceOnTheFirstJoin() throws Exception {
        Minecraft mc = GameHarness.start();
        // Counts are taken relative to a baseline read after a couple of ticks, so notices already
        // in the chat do not affect the result.
        GameHarness.ticks(2);
        FirstJoinNotice notice = new FirstJoinNotice();
        MinecraftForge.EVENT_BUS.register(notice);
        try {
            int before = noticeLines(mc);
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(mc.field_71441_e));
            GameHarness.ticks(2);
            assertEquals(before + 1, noticeLines(mc));
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(mc.field_71441_e));
            GameHarness.ticks(2);
            assertEquals("only once per run", before + 1, noticeLines(mc));
        } finally {
            MinecraftForge.EVENT_BUS.unregister(notice);
        }
    }

    private static int noticeLines(Minecraft mc) throws Exception {
        // The chat's line list is private, so it is read by reflection. Each line's component is
        // flattened to plain text before matching.
        Field field = GuiNewChat.class.getDeclaredField("field_146252_h");
        field.setAccessible(true);
        int n = 0;
        for (Object line : (List<?>) field.get(mc.field_71456_v.func_146158_b())) {
            String text = ((ChatLine) line).func_151461_a().func_150260_c();
            if (text.startsWith("[BKC] ") && text.contains("/bkc")) {
                n++;
            }
        }
        return n;
    }
}
