// Stand-in for Minecraft 1.8.9's GuiEditSign: the sign editor, whose four lines are typed through keyTyped
// alone (no text field); the sign is drawn as a flat board instead of the block model.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ChatComponentText;

import org.lwjgl.input.Keyboard;

public class GuiEditSign extends GuiScreen {
    /** tileSign */
    private final TileEntitySign field_146848_f;
    /** updateCounter */
    private int field_146849_g;
    /** editLine */
    private int field_146851_h;
    /** doneBtn */
    private GuiButton field_146852_i;

    public GuiEditSign(TileEntitySign sign) {
        this.field_146848_f = sign;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        Keyboard.enableRepeatEvents(true);
        // The label is the fixed word Done here, while Minecraft looks it up through I18n under
        // gui.done.
        field_146852_i = new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 120, 200, 20, "Done");
        field_146292_n.add(field_146852_i);
    }

    @Override
    public void func_146281_b() {
        // Only turns key repeat off; Minecraft also sends the sign's four lines to the server here
        // and makes the sign editable again.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        ++field_146849_g;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146124_l && button.field_146127_k == 0) {
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_UP) {
            field_146851_h = field_146851_h - 1 & 3;
        }
        if (keyCode == Keyboard.KEY_DOWN || keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            field_146851_h = field_146851_h + 1 & 3;
        }
        String line = field_146848_f.field_145915_a[field_146851_h].func_150260_c();
        if (keyCode == Keyboard.KEY_BACK && line.length() > 0) {
            line = line.substring(0, line.length() - 1);
        }
        boolean allowed = typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7';
        if (allowed && field_146289_q.func_78256_a(line + typedChar) <= 90) {
            line = line + typedChar;
        }
        field_146848_f.field_145915_a[field_146851_h] = new ChatComponentText(line);
        if (keyCode == Keyboard.KEY_ESCAPE) {
            func_146284_a(field_146852_i);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Edit sign message:", field_146294_l / 2, 40, 0xFFFFFF);
        int centre = field_146294_l / 2;
        int top = 70;
        func_73734_a(centre - 52, top - 4, centre + 52, top + 44, 0xFF9C7A48);
        for (int i = 0; i < 4; i++) {
            String line = field_146848_f.field_145915_a[i].func_150260_c();
            if (i == field_146851_h && field_146849_g / 6 % 2 == 0) {
                line = "> " + line + " <";
            }
            func_73732_a(field_146289_q, line, centre, top + i * 10, 0x000000);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
