// Stand-in for Minecraft 1.8.9's GuiNewChat: the in-game chat. Keeps the last 100 messages and
// their lines wrapped to the chat width, scrolls, fades lines after 200 ticks, and finds the part
// of a line under the mouse.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;

/**
 * Unlike Minecraft 1.8.9's chat, a printed message is not also written to the game log, and there
 * is no public method to delete a line by its id: lines with a non-zero id go away only when a new
 * message with the same id replaces them.
 */
public class GuiNewChat extends Gui {
    private final Minecraft field_146247_f;
    private final List<String> field_146248_g = new ArrayList<String>();
    private final List<ChatLine> field_146252_h = new ArrayList<ChatLine>();
    private final List<ChatLine> field_146253_i = new ArrayList<ChatLine>();
    private int field_146250_j;
    private boolean field_146251_k;

    public GuiNewChat(Minecraft mc) {
        this.field_146247_f = mc;
    }

    /** Lines are drawn bottom up, 9 units apart, from the scroll position. */
    public void func_146230_a(int updateCounter) {
        if (field_146247_f.field_71474_y.field_74343_n == EntityPlayer.EnumChatVisibility.HIDDEN) return;
        int lineCount = func_146232_i();
        int total = field_146253_i.size();
        if (total == 0) return;
        boolean open = func_146241_e();
        float opacity = field_146247_f.field_71474_y.field_74357_r * 0.9F + 0.1F;
        float scale = func_146244_h();
        int width = MathHelper.func_76123_f(func_146228_f() / scale);
        FontRenderer font = field_146247_f.field_71466_p;
        int drawn = 0;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(2.0F, 20.0F, 0.0F);
        GlStateManager.func_179152_a(scale, scale, 1.0F);
        for (int row = 0; row + field_146250_j < total && row < lineCount; row++) {
            ChatLine line = field_146253_i.get(row + field_146250_j);
            int age = updateCounter - line.func_74540_b();
            if (age >= 200 && !open) continue;
            double fade = MathHelper.func_151237_a((1.0D - age / 200.0D) * 10.0D, 0.0D, 1.0D);
            int alpha = (int) ((open ? 255 : (int) (255.0D * fade * fade)) * opacity);
            drawn++;
            if (alpha <= 3) continue;
            int bottom = -row * 9;
            func_73734_a(0, bottom - 9, width + 4, bottom, alpha / 2 << 24);
            GlStateManager.func_179147_l();
            font.func_175063_a(line.func_151461_a().func_150254_d(), 0, bottom - 8, 0xFFFFFF + (alpha << 24));
            GlStateManager.func_179118_c();
            GlStateManager.func_179084_k();
        }
        if (open) {
            int step = font.field_78288_b + 1;
            int totalHeight = total * step;
            int shownHeight = drawn * step;
            if (totalHeight != shownHeight) {
                int offset = field_146250_j * shownHeight / total;
                int size = shownHeight * shownHeight / totalHeight;
                int alpha = offset > 0 ? 170 : 96;
                int color = field_146251_k ? 0xCC3333 : 0x3333AA;
                GlStateManager.func_179109_b(-3.0F, 0.0F, 0.0F);
                func_73734_a(0, -offset, 2, -offset - size, color + (alpha << 24));
                func_73734_a(2, -offset, 1, -offset - size, 0xCCCCCC + (alpha << 24));
            }
        }
        GlStateManager.func_179121_F();
    }

    public void func_146231_a() {
        field_146253_i.clear();
        field_146252_h.clear();
        field_146248_g.clear();
    }

    public void func_146227_a(IChatComponent component) {
        func_146234_a(component, 0);
    }

    /** A non-zero id replaces the earlier message with that id. */
    public void func_146234_a(IChatComponent component, int chatLineId) {
        setChatLine(component, chatLineId, field_146247_f.field_71456_v.func_73834_c(), false);
    }

    private void setChatLine(IChatComponent component, int chatLineId, int updateCounter, boolean displayOnly) {
        if (chatLineId != 0) {
            removeLines(field_146253_i, chatLineId);
            removeLines(field_146252_h, chatLineId);
        }
        int width = MathHelper.func_76141_d(func_146228_f() / func_146244_h());
        List<IChatComponent> lines = GuiUtilRenderComponents.func_178908_a(component, width,
            field_146247_f.field_71466_p, false, false);
        boolean open = func_146241_e();
        for (IChatComponent line : lines) {
            if (open && field_146250_j > 0) {
                field_146251_k = true;
                func_146229_b(1);
            }
            field_146253_i.add(0, new ChatLine(updateCounter, line, chatLineId));
        }
        while (field_146253_i.size() > 100) field_146253_i.remove(field_146253_i.size() - 1);
        if (!displayOnly) {
            field_146252_h.add(0, new ChatLine(updateCounter, component, chatLineId));
            while (field_146252_h.size() > 100) field_146252_h.remove(field_146252_h.size() - 1);
        }
    }

    private static void removeLines(List<ChatLine> lines, int chatLineId) {
        for (Iterator<ChatLine> it = lines.iterator(); it.hasNext();) {
            if (it.next().func_74539_c() == chatLineId) it.remove();
        }
    }

    /** Wraps the kept messages again, e.g. after the chat width changed. */
    public void func_146245_b() {
        field_146253_i.clear();
        func_146240_d();
        for (int index = field_146252_h.size() - 1; index >= 0; index--) {
            ChatLine line = field_146252_h.get(index);
            setChatLine(line.func_151461_a(), line.func_74539_c(), line.func_74540_b(), true);
        }
    }

    public List<String> func_146238_c() {
        return field_146248_g;
    }

    public void func_146239_a(String message) {
        if (field_146248_g.isEmpty() || !field_146248_g.get(field_146248_g.size() - 1).equals(message)) {
            field_146248_g.add(message);
        }
    }

    public void func_146240_d() {
        field_146250_j = 0;
        field_146251_k = false;
    }

    public void func_146229_b(int amount) {
        field_146250_j += amount;
        int max = field_146253_i.size() - func_146232_i();
        if (field_146250_j > max) field_146250_j = max;
        if (field_146250_j <= 0) {
            field_146250_j = 0;
            field_146251_k = false;
        }
    }

    /**
     * The mouse is in raw display pixels from the bottom left; the chat's lines start 3 GUI units
     * right of the left edge and 27 above the bottom.
     */
    public IChatComponent func_146236_a(int mouseX, int mouseY) {
        if (!func_146241_e()) return null;
        int factor = new ScaledResolution(field_146247_f).func_78325_e();
        float scale = func_146244_h();
        int x = MathHelper.func_76141_d((mouseX / factor - 3) / scale);
        int y = MathHelper.func_76141_d((mouseY / factor - 27) / scale);
        if (x < 0 || y < 0) return null;
        FontRenderer font = field_146247_f.field_71466_p;
        int shown = Math.min(func_146232_i(), field_146253_i.size());
        if (x > MathHelper.func_76141_d(func_146228_f() / scale) || y >= font.field_78288_b * shown + shown) {
            return null;
        }
        int index = y / font.field_78288_b + field_146250_j;
        if (index < 0 || index >= field_146253_i.size()) return null;
        int right = 0;
        for (IChatComponent part : field_146253_i.get(index).func_151461_a()) {
            if (!(part instanceof ChatComponentText)) continue;
            right += font.func_78256_a(GuiUtilRenderComponents.func_178909_a(
                ((ChatComponentText) part).func_150265_g(), false));
            if (right > x) return part;
        }
        return null;
    }

    public boolean func_146241_e() {
        return field_146247_f.field_71462_r instanceof GuiChat;
    }

    public int func_146228_f() {
        return func_146233_a(field_146247_f.field_71474_y.field_96692_F);
    }

    public int func_146246_g() {
        return func_146243_b(func_146241_e() ? field_146247_f.field_71474_y.field_96694_H
            : field_146247_f.field_71474_y.field_96693_G);
    }

    public float func_146244_h() {
        return field_146247_f.field_71474_y.field_96691_E;
    }

    /** 40 to 320 units wide for the setting's 0..1. */
    public static int func_146233_a(float setting) {
        return MathHelper.func_76141_d(setting * 280.0F + 40.0F);
    }

    /** 20 to 180 units high for the setting's 0..1. */
    public static int func_146243_b(float setting) {
        return MathHelper.func_76141_d(setting * 160.0F + 20.0F);
    }

    public int func_146232_i() {
        return func_146246_g() / 9;
    }
}
