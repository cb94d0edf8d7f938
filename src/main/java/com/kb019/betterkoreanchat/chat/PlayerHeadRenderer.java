package com.kb019.betterkoreanchat.chat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

/**
 * Draws a player's 8x8 face from a 64x64 skin, with the hat layer over it.
 */
final class PlayerHeadRenderer {

    private PlayerHeadRenderer() {
    }

    /**
     * The face is at u 8, v 8 of the skin and the hat at u 40, v 8. The colour is put back to
     * opaque white afterwards.
     */
    static void draw(ResourceLocation skin, int x, int y, float alpha) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(skin);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
        Gui.func_146110_a(x, y, 8.0F, 8.0F, 8, 8, 64.0F, 64.0F);
        Gui.func_146110_a(x, y, 40.0F, 8.0F, 8, 8, 64.0F, 64.0F);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
