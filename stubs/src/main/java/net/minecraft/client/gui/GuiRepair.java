// Stand-in for Minecraft 1.8.9's GuiRepair: the anvil's rename field over a plain panel, without slots. The
// anvil holds the player's held item and renaming sets that stack's display name (no output slot, no cost).
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;

/**
 * Extends GuiScreen rather than GuiContainer as in Minecraft 1.8.9, so no container or server
 * packet is involved: each key the field accepts renames the stack at once on the client.
 */
public class GuiRepair extends GuiScreen {
    private final ItemStack item;
    /** nameField */
    private GuiTextField field_147091_w;

    public GuiRepair(InventoryPlayer inventory, World world) {
        this.item = inventory.func_70448_g();
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        int left = (field_146294_l - 176) / 2;
        int top = (field_146295_m - 166) / 2;
        field_147091_w = new GuiTextField(0, field_146289_q, left + 62, top + 24, 103, 12);
        field_147091_w.func_146203_f(30);
        field_147091_w.func_146180_a(item == null ? "" : item.func_82833_r());
        field_147091_w.func_146184_c(item != null);
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        field_147091_w.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (field_147091_w.func_146201_a(typedChar, keyCode)) {
            func_147090_g();
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    /** renameItem */
    private void func_147090_g() {
        if (item != null) {
            item.func_151001_c(field_147091_w.func_146179_b());
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int left = (field_146294_l - 176) / 2;
        int top = (field_146295_m - 166) / 2;
        func_73734_a(left, top, left + 176, top + 80, 0xFFC6C6C6);
        field_146289_q.func_78276_b("Repair & Name", left + 60, top + 6, 0x404040);
        field_146289_q.func_78276_b(item == null ? "(empty)" : "Item: " + item.func_82833_r(), left + 8, top + 50, 0x404040);
        field_147091_w.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
