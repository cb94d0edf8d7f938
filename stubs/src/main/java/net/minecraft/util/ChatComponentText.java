// Stand-in for Minecraft 1.8.9's ChatComponentText: a plain text chat component.
package net.minecraft.util;

/**
 * Compares by identity here; the game's version compares text, siblings and style.
 */
public class ChatComponentText extends ChatComponentStyle {
    private final String field_150267_b;

    public ChatComponentText(String text) {
        this.field_150267_b = text;
    }

    public String func_150265_g() {
        return field_150267_b;
    }

    @Override
    public String func_150261_e() {
        return field_150267_b;
    }

    @Override
    public IChatComponent func_150259_f() {
        ChatComponentText copy = new ChatComponentText(field_150267_b);
        copy.func_150255_a(func_150256_b().func_150232_l());
        for (IChatComponent sibling : func_150253_a()) {
            copy.func_150257_a(sibling.func_150259_f());
        }
        return copy;
    }
}
