// Stand-in for Minecraft 1.8.9's ChatLine: one chat line with the overlay tick it was added at.
package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

public class ChatLine {
    private final int field_74543_a;
    private final IChatComponent field_74541_b;
    private final int field_74542_c;

    public ChatLine(int updateCounter, IChatComponent lineString, int chatLineID) {
        this.field_74543_a = updateCounter;
        this.field_74541_b = lineString;
        this.field_74542_c = chatLineID;
    }

    public IChatComponent func_151461_a() {
        return field_74541_b;
    }

    public int func_74540_b() {
        return field_74543_a;
    }

    public int func_74539_c() {
        return field_74542_c;
    }
}
