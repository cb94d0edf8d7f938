// Stand-in for Minecraft 1.8.9's ChatComponentStyle: the style and siblings shared by chat
// components. A sibling's style takes unset values from this component's style.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * No equals or hashCode here, so components compare by identity; the game's ChatComponentStyle
 * compares siblings and style.
 */
public abstract class ChatComponentStyle implements IChatComponent {
    protected List<IChatComponent> field_150264_a = new ArrayList<IChatComponent>();
    private ChatStyle field_150263_b;

    @Override
    public IChatComponent func_150257_a(IChatComponent component) {
        component.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(component);
        return this;
    }

    @Override
    public List<IChatComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public IChatComponent func_150258_a(String text) {
        return func_150257_a(new ChatComponentText(text));
    }

    @Override
    public IChatComponent func_150255_a(ChatStyle style) {
        field_150263_b = style;
        for (IChatComponent sibling : field_150264_a) {
            sibling.func_150256_b().func_150221_a(style);
        }
        return this;
    }

    @Override
    public ChatStyle func_150256_b() {
        if (field_150263_b == null) func_150255_a(new ChatStyle());
        return field_150263_b;
    }

    /**
     * This component, then copies of every sibling part whose styles carry the inherited values,
     * as the game hands them to chat clicks.
     */
    @Override
    public Iterator<IChatComponent> iterator() {
        List<IChatComponent> parts = new ArrayList<IChatComponent>();
        parts.add(this);
        for (IChatComponent sibling : field_150264_a) {
            for (IChatComponent part : sibling) {
                IChatComponent copy = part.func_150259_f();
                copy.func_150255_a(copy.func_150256_b().func_150206_m());
                parts.add(copy);
            }
        }
        return parts.iterator();
    }

    @Override
    public final String func_150260_c() {
        StringBuilder text = new StringBuilder();
        for (IChatComponent part : this) text.append(part.func_150261_e());
        return text.toString();
    }

    @Override
    public final String func_150254_d() {
        StringBuilder text = new StringBuilder();
        for (IChatComponent part : this) {
            text.append(part.func_150256_b().func_150218_j()).append(part.func_150261_e())
                .append(EnumChatFormatting.RESET);
        }
        return text.toString();
    }
}
