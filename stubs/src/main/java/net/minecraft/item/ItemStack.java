// Stand-in for Minecraft 1.8.9's ItemStack: an item known by its name, with an optional custom display name.
package net.minecraft.item;

public class ItemStack {
    private final String itemName;
    private String customName;

    public ItemStack(String itemName) {
        this.itemName = itemName;
    }

    /** getDisplayName */
    public String func_82833_r() {
        return customName != null ? customName : itemName;
    }

    /** setStackDisplayName */
    public ItemStack func_151001_c(String displayName) {
        this.customName = displayName;
        return this;
    }
}
