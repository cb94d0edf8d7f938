// Stand-in for Minecraft 1.8.9's GuiUtilRenderComponents: wraps a chat message into lines that fit
// the chat width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class GuiUtilRenderComponents {

    /** Chat colours stay on in the stand-in (nothing turns GameSettings' chatColours off). */
    public static String func_178909_a(String text, boolean forceColors) {
        return text;
    }

    /**
     * Each part's text (with its formatting codes in front) is added to the current line; a part
     * that doesn't fit is cut at its last space that fits, or at the width, and the rest starts
     * the next line. A newline also ends the line.
     */
    public static List<IChatComponent> func_178908_a(IChatComponent component, int maxWidth,
        FontRenderer fontRenderer, boolean trimSpace, boolean forceColors) {
        List<IChatComponent> lines = new ArrayList<IChatComponent>();
        List<IChatComponent> parts = new ArrayList<IChatComponent>();
        for (IChatComponent part : component) parts.add(part);
        IChatComponent line = new ChatComponentText("");
        int lineWidth = 0;

        for (int index = 0; index < parts.size(); index++) {
            IChatComponent part = parts.get(index);
            String text = part.func_150261_e();
            boolean endLine = false;
            int newline = text.indexOf('\n');
            if (newline >= 0) {
                parts.add(index + 1, piece(part, text.substring(newline + 1)));
                text = text.substring(0, newline);
                endLine = true;
            }
            String formatted = func_178909_a(part.func_150256_b().func_150218_j() + text, forceColors);
            int width = fontRenderer.func_78256_a(formatted);
            if (lineWidth + width > maxWidth) {
                String head = fontRenderer.func_78262_a(formatted, maxWidth - lineWidth, false);
                String rest = formatted.substring(head.length());
                if (!rest.isEmpty()) {
                    int space = head.lastIndexOf(' ');
                    if (space >= 0 && fontRenderer.func_78256_a(formatted.substring(0, space)) > 0) {
                        head = formatted.substring(0, space);
                        rest = formatted.substring(trimSpace ? space + 1 : space);
                    } else if (lineWidth > 0 && !formatted.contains(" ")) {
                        head = "";
                        rest = formatted;
                    }
                    parts.add(index + 1, piece(part, rest));
                }
                formatted = head;
                width = fontRenderer.func_78256_a(head);
                endLine = true;
            }
            if (lineWidth + width <= maxWidth) {
                lineWidth += width;
                line.func_150257_a(piece(part, formatted));
            } else {
                endLine = true;
            }
            if (endLine) {
                lines.add(line);
                lineWidth = 0;
                line = new ChatComponentText("");
            }
        }
        lines.add(line);
        return lines;
    }

    private static IChatComponent piece(IChatComponent part, String text) {
        return new ChatComponentText(text).func_150255_a(part.func_150256_b().func_150232_l());
    }
}
