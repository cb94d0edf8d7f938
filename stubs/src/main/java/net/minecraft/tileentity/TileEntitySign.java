// Stand-in for Minecraft 1.8.9's TileEntitySign: only the sign's four lines of text.
package net.minecraft.tileentity;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class TileEntitySign {
    /** signText */
    public final IChatComponent[] field_145915_a = new IChatComponent[] {
            new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText("")
    };
}
