// Stand-in for Minecraft 1.8.9's InventoryPlayer: the main inventory, with a diamond sword in the selected slot.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    /** mainInventory */
    public ItemStack[] field_70462_a = new ItemStack[36];
    /** currentItem */
    public int field_70461_c;

    public InventoryPlayer(EntityPlayer player) {
        field_70462_a[0] = new ItemStack("Diamond Sword");
    }

    /** getCurrentItem */
    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null;
    }
}
