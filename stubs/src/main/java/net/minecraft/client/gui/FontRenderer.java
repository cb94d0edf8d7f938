// Stand-in for Minecraft 1.8.9's FontRenderer: instead of the game's font sheets, glyphs are drawn with java.awt
// (SansSerif, Hangul included) into 16x16-pixel cells of one texture per 256-character page, drawn 8 units high.
// glyphWidth keeps the game's encoding (high nibble first column, low nibble last column of the cell; 0 = none).
// Without the unicode flag the printable ASCII characters always draw; other characters only when they have a
// glyph width. Section-sign codes set colour, bold and reset.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Draws and measures chat text: renderString walks the string, applying section codes and drawing
 * each glyph from a page texture drawn on first use, and the width methods count advances with the
 * same getCharWidth.
 */
public class FontRenderer {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 15);
    private static final int BASELINE = 13;
    private static final byte[] MEASURED = new byte[65536];

    /** FONT_HEIGHT */
    public int field_78288_b = 9;
    /** glyphWidth */
    protected byte[] field_78287_e = new byte[65536];
    /** colorCode: 16 colours, then their shadows */
    private final int[] field_78285_g = new int[32];
    /** unicodeFlag */
    private boolean field_78293_l;
    private final int[] pageTextures = new int[256];
    private final FontMetrics metrics;

    public FontRenderer() {
        for (int i = 0; i < 32; ++i) {
            int j = (i >> 3 & 1) * 85;
            int r = (i >> 2 & 1) * 170 + j;
            int g = (i >> 1 & 1) * 170 + j;
            int b = (i & 1) * 170 + j;
            if (i == 6) {
                r += 85;
            }
            if (i >= 16) {
                r /= 4;
                g /= 4;
                b /= 4;
            }
            field_78285_g[i] = (r & 255) << 16 | (g & 255) << 8 | b & 255;
        }
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(FONT);
        g.dispose();
        // Measured once per JVM (java.awt is slow at it) and only for the scripts chat shows: Latin, Greek,
        // Cyrillic, general symbols, and full-width CJK, kana and Hangul; other characters have no glyph.
        synchronized (MEASURED) {
            if (MEASURED[65] == 0) {
                for (int c = 1; c < 65536; ++c) {
                    boolean wide = c >= 0x1100 && c < 0x1200 || c >= 0x3000 && c < 0xA000
                        || c >= 0xAC00 && c < 0xD7A4 || c >= 0xF900 && c < 0xFB00 || c >= 0xFF00 && c < 0xFFF0;
                    boolean narrow = c < 0x250 || c >= 0x370 && c < 0x500 || c >= 0x2000 && c < 0x2C00;
                    if ((wide || narrow) && !Character.isISOControl(c) && FONT.canDisplay((char) c)) {
                        int advance = wide ? 15 : metrics.charWidth((char) c);
                        if (advance > 0) {
                            MEASURED[c] = (byte) Math.max(1, Math.min(15, advance - 1));
                        }
                    }
                }
            }
        }
        // Glyph widths come from java.awt here rather than the game's glyph size table, so
        // characters outside the measured ranges get width 0 and are skipped.
        System.arraycopy(MEASURED, 0, field_78287_e, 0, 65536);
    }

    private static boolean isAscii(char c) {
        return c >= 32 && c < 127;
    }

    /** drawStringWithShadow */
    public int func_175063_a(String text, float x, float y, int color) {
        return func_175065_a(text, x, y, color, true);
    }

    /** drawString */
    public int func_78276_b(String text, int x, int y, int color) {
        return func_175065_a(text, x, y, color, false);
    }

    /** drawString: returns the x after the text. */
    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        int end;
        if (dropShadow) {
            end = renderString(text, x + 1.0F, y + 1.0F, color, true);
            end = Math.max(end, renderString(text, x, y, color, false));
        } else {
            end = renderString(text, x, y, color, false);
        }
        return end;
    }

    private int renderString(String text, float x, float y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            color = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
        }
        float alpha = (color >> 24 & 255) / 255.0F;
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, alpha);
        float posX = x;
        boolean bold = false;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = "0123456789abcdefklmnor".indexOf(Character.toLowerCase(text.charAt(i + 1)));
                if (code < 16) {
                    bold = false;
                    int rgb = field_78285_g[(code < 0 ? 15 : code) + (shadow ? 16 : 0)];
                    GL11.glColor4f((rgb >> 16) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
                } else if (code == 17) {
                    bold = true;
                } else if (code == 21) {
                    bold = false;
                    GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, alpha);
                }
                ++i;
                continue;
            }
            int width = func_78263_a(c);
            if (width > 0 && c != ' ') {
                renderChar(c, posX, y);
                if (bold) {
                    renderChar(c, posX + 1.0F, y);
                }
            }
            posX += Math.max(width, 0) + (bold && width > 0 ? 1 : 0);
        }
        return (int) posX;
    }

    private void renderChar(char c, float x, float y) {
        int start;
        int end;
        if (isAscii(c) && !field_78293_l) {
            start = 0;
            end = Math.min(15, metrics.charWidth(c)) - 1;
        } else {
            start = field_78287_e[c] >>> 4 & 15;
            end = field_78287_e[c] & 15;
        }
        int page = c >> 8;
        if (pageTextures[page] == 0) {
            pageTextures[page] = TextureManager.upload(drawPage(page));
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, pageTextures[page]);
        float u = ((c & 15) * 16 + start) / 256.0F;
        // Texel edges are avoided, so nearest sampling never picks the row of the cell above.
        float v = ((c & 255) / 16 * 16 + 0.02F) / 256.0F;
        float du = (end + 1 - start) / 256.0F;
        float w = (end + 1 - start) / 2.0F;
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u, v);
        GL11.glVertex3f(x, y, 0.0F);
        GL11.glTexCoord2f(u, v + 15.96F / 256.0F);
        GL11.glVertex3f(x, y + 7.99F, 0.0F);
        GL11.glTexCoord2f(u + du, v + 15.96F / 256.0F);
        GL11.glVertex3f(x + w, y + 7.99F, 0.0F);
        GL11.glTexCoord2f(u + du, v);
        GL11.glVertex3f(x + w, y, 0.0F);
        GL11.glEnd();
    }

    private static BufferedImage drawPage(int page) {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(FONT);
        g.setColor(Color.WHITE);
        for (int i = 0; i < 256; ++i) {
            char c = (char) (page << 8 | i);
            if (FONT.canDisplay(c)) {
                g.setClip((i & 15) * 16, (i >> 4) * 16, 16, 16);
                g.drawString(String.valueOf(c), (i & 15) * 16, (i >> 4) * 16 + BASELINE);
            }
        }
        g.dispose();
        return image;
    }

    /** getCharWidth: -1 for the section sign, 0 when the character has no glyph. */
    public int func_78263_a(char c) {
        if (c == '\u00a7') {
            return -1;
        }
        if (c == ' ') {
            return 4;
        }
        // Only 32 to 126 use the default font here, with widths from java.awt metrics; the game's
        // default font sheet also covers many accented letters and line-drawing characters, which
        // here fall to the unicode widths.
        if (isAscii(c) && !field_78293_l) {
            return (Math.min(15, metrics.charWidth(c)) + 1) / 2;
        }
        if (field_78287_e[c] != 0) {
            int start = field_78287_e[c] >>> 4 & 15;
            int end = field_78287_e[c] & 15;
            if (end > 7) {
                end = 15;
                start = 0;
            }
            return (end + 1 - start) / 2 + 1;
        }
        return 0;
    }

    /** getStringWidth: formatting codes take no room; bold adds one per character. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int w = func_78263_a(c);
            if (w < 0 && i < text.length() - 1) {
                c = text.charAt(++i);
                if (c == 'l' || c == 'L') {
                    bold = true;
                } else if (c == 'r' || c == 'R' || "0123456789abcdefABCDEF".indexOf(c) >= 0) {
                    bold = false;
                }
                w = 0;
            }
            width += Math.max(w, 0);
            if (bold && w > 0) {
                ++width;
            }
        }
        return width;
    }

    /** trimStringToWidth */
    public String func_78269_a(String text, int width) {
        return func_78262_a(text, width, false);
    }

    /** trimStringToWidth: the longest start (or end, reversed) of the text that fits. */
    public String func_78262_a(String text, int width, boolean reverse) {
        StringBuilder sb = new StringBuilder();
        int used = 0;
        int step = reverse ? -1 : 1;
        boolean code = false;
        boolean bold = false;
        for (int i = reverse ? text.length() - 1 : 0; i >= 0 && i < text.length() && used < width; i += step) {
            char c = text.charAt(i);
            int w = func_78263_a(c);
            if (code) {
                code = false;
                if (c == 'l' || c == 'L') {
                    bold = true;
                } else if (c == 'r' || c == 'R') {
                    bold = false;
                }
            } else if (w < 0) {
                code = true;
            } else {
                used += w;
                if (bold) {
                    ++used;
                }
            }
            if (used > width) {
                break;
            }
            if (reverse) {
                sb.insert(0, c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** setUnicodeFlag */
    public void func_78264_a(boolean unicode) {
        this.field_78293_l = unicode;
    }

    /** getUnicodeFlag */
    public boolean func_82883_a() {
        return field_78293_l;
    }
}
