package com.kb019.betterkoreanchat.gui;

import com.kb019.betterkoreanchat.config.BkcConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Tells the player once per game run, on the first world join, which key switches between Korean
 * and English and that /bkc opens the settings.
 */
public final class FirstJoinNotice {

    public static final FirstJoinNotice INSTANCE = new FirstJoinNotice();

    /**
     * The client world is loaded before its player exists, so the load only marks the notice as
     * due and the first tick with a player prints it.
     */
    private boolean pending;
    private boolean shown;

    FirstJoinNotice() {
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        if (!shown && event.world != null && event.world.field_72995_K) {
            pending = true;
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!pending || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null) {
            return;
        }
        pending = false;
        shown = true;
        minecraft.field_71439_g.func_145747_a(new ChatComponentText("[BKC] 한/영 전환 키는 "
                + BkcConfig.getToggleKey().getDisplayName() + "입니다. 설정은 /bkc 로 열 수 있습니다."));
    }
}
