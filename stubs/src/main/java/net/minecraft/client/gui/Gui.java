// Stand-in for Minecraft 1.8.9's Gui: the drawing helpers of every screen and widget.
package net.minecraft.client.gui;

import org.lwjgl.opengl.GL11;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

/**
 * Unlike Minecraft 1.8.9's Gui, this stub has no line, gradient or scaled-texture helpers and no
 * static texture locations such as the icons sheet, so only the drawing helpers shown here can be
 * called on it.
 */
public class Gui {
    /** zLevel */
    protected float field_73735_i;

    /** drawRect: a filled ARGB rectangle (corners in any order). */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        if (left < right) {
            int i = left;
            left = right;
            right = i;
        }
        if (top < bottom) {
            int j = top;
            top = bottom;
            bottom = j;
        }
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer renderer = tessellator.func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F,
            (color >> 24 & 255) / 255.0F);
        renderer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
        renderer.func_181662_b(left, bottom, 0.0D).func_181675_d();
        renderer.func_181662_b(right, bottom, 0.0D).func_181675_d();
        renderer.func_181662_b(right, top, 0.0D).func_181675_d();
        renderer.func_181662_b(left, top, 0.0D).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /** drawCenteredString (with shadow) */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x - font.func_78256_a(text) / 2, y, color);
    }

    /** drawString (with shadow) */
    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x, y, color);
    }

    /** drawTexturedModalRect: from the bound 256x256 texture. */
    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
        float f = 0.00390625F;
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer renderer = tessellator.func_178180_c();
        renderer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        renderer.func_181662_b(x, y + height, field_73735_i).func_181673_a(textureX * f, (textureY + height) * f).func_181675_d();
        renderer.func_181662_b(x + width, y + height, field_73735_i).func_181673_a((textureX + width) * f, (textureY + height) * f).func_181675_d();
        renderer.func_181662_b(x + width, y, field_73735_i).func_181673_a((textureX + width) * f, textureY * f).func_181675_d();
        renderer.func_181662_b(x, y, field_73735_i).func_181673_a(textureX * f, textureY * f).func_181675_d();
        tessellator.func_78381_a();
    }

    /** drawModalRectWithCustomSizedTexture */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        float f = 1.0F / textureWidth;
        float f1 = 1.0F / textureHeight;
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer renderer = tessellator.func_178180_c();
        renderer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        renderer.func_181662_b(x, y + height, 0.0D).func_181673_a(u * f, (v + height) * f1).func_181675_d();
        renderer.func_181662_b(x + width, y + height, 0.0D).func_181673_a((u + width) * f, (v + height) * f1).func_181675_d();
        renderer.func_181662_b(x + width, y, 0.0D).func_181673_a((u + width) * f, v * f1).func_181675_d();
        renderer.func_181662_b(x, y, 0.0D).func_181673_a(u * f, v * f1).func_181675_d();
        tessellator.func_78381_a();
    }
}
