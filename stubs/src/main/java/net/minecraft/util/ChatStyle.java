// Stand-in for Minecraft 1.8.9's ChatStyle: colour, bold, click/hover events and insertion of a chat
// component. A value left unset (null) is taken from the parent style, as in the game.
package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

public class ChatStyle {
    private ChatStyle field_150249_a;
    private EnumChatFormatting field_150247_b;
    private Boolean field_150248_c;
    private ClickEvent field_150251_h;
    private HoverEvent field_150252_i;
    private String field_179990_j;

    public EnumChatFormatting func_150215_a() {
        if (field_150247_b != null) return field_150247_b;
        return field_150249_a == null ? null : field_150249_a.func_150215_a();
    }

    public boolean func_150223_b() {
        if (field_150248_c != null) return field_150248_c;
        return field_150249_a != null && field_150249_a.func_150223_b();
    }

    public ClickEvent func_150235_h() {
        if (field_150251_h != null) return field_150251_h;
        return field_150249_a == null ? null : field_150249_a.func_150235_h();
    }

    public HoverEvent func_150210_i() {
        if (field_150252_i != null) return field_150252_i;
        return field_150249_a == null ? null : field_150249_a.func_150210_i();
    }

    public String func_179986_j() {
        if (field_179990_j != null) return field_179990_j;
        return field_150249_a == null ? null : field_150249_a.func_179986_j();
    }

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        field_150247_b = color;
        return this;
    }

    public ChatStyle func_150227_a(Boolean bold) {
        field_150248_c = bold;
        return this;
    }

    public ChatStyle func_150241_a(ClickEvent event) {
        field_150251_h = event;
        return this;
    }

    public ChatStyle func_150209_a(HoverEvent event) {
        field_150252_i = event;
        return this;
    }

    public ChatStyle func_179989_a(String insertion) {
        field_179990_j = insertion;
        return this;
    }

    public ChatStyle func_150221_a(ChatStyle parent) {
        field_150249_a = parent;
        return this;
    }

    /** The codes written in front of the text: the colour, then bold. */
    public String func_150218_j() {
        EnumChatFormatting color = func_150215_a();
        return (color == null ? "" : color.toString())
            + (func_150223_b() ? EnumChatFormatting.BOLD.toString() : "");
    }

    /** Copies the own values and keeps the parent. */
    public ChatStyle func_150232_l() {
        ChatStyle copy = new ChatStyle();
        copy.field_150247_b = field_150247_b;
        copy.field_150248_c = field_150248_c;
        copy.field_150251_h = field_150251_h;
        copy.field_150252_i = field_150252_i;
        copy.field_179990_j = field_179990_j;
        copy.field_150249_a = field_150249_a;
        return copy;
    }

    /** Copies the values as seen through the parents, without a parent. */
    public ChatStyle func_150206_m() {
        ChatStyle copy = new ChatStyle();
        copy.field_150247_b = func_150215_a();
        copy.field_150248_c = func_150223_b() ? Boolean.TRUE : null;
        copy.field_150251_h = func_150235_h();
        copy.field_150252_i = func_150210_i();
        copy.field_179990_j = func_179986_j();
        return copy;
    }
}
