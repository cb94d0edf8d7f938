// Stand-in for Minecraft 1.8.9's GuiButton: a clickable box with a centred label (a flat box, no button art).
// Width and height are public, as Forge's access transformer makes them.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;

public class GuiButton extends Gui {
    /** width, height */
    public int field_146120_f;
    public int field_146121_g;
    /** xPosition, yPosition */
    public int field_146128_h;
    public int field_146129_i;
    /** displayString */
    public String field_146126_j;
    /** id */
    public int field_146127_k;
    /** enabled, visible */
    public boolean field_146124_l = true;
    public boolean field_146125_m = true;
    /** hovered */
    protected boolean field_146123_n;

    public GuiButton(int buttonId, int x, int y, String buttonText) {
        this(buttonId, x, y, 200, 20, buttonText);
    }

    public GuiButton(int buttonId, int x, int y, int widthIn, int heightIn, String buttonText) {
        this.field_146127_k = buttonId;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = widthIn;
        this.field_146121_g = heightIn;
        this.field_146126_j = buttonText;
    }

    /** drawButton */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!field_146125_m) {
            return;
        }
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        int fill = !field_146124_l ? 0xFF2C2C2C : (field_146123_n ? 0xFF7D87BE : 0xFF6F6F6F);
        func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, 0xFF000000);
        func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1,
            field_146129_i + field_146121_g - 1, fill);
        func_146119_b(mc, mouseX, mouseY);
        int color = !field_146124_l ? 0xA0A0A0 : (field_146123_n ? 0xFFFFA0 : 0xE0E0E0);
        func_73732_a(mc.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2,
            field_146129_i + (field_146121_g - 8) / 2, color);
    }

    /** mouseDragged */
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
    }

    /** mouseReleased */
    public void func_146118_a(int mouseX, int mouseY) {
    }

    /** mousePressed: enabled, visible and under the mouse. */
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
    }

    /** playPressSound: the stand-in has no sound. */
    public void func_146113_a(SoundHandler soundHandler) {
    }
}
