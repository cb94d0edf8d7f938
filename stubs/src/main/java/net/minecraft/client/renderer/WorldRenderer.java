// Stand-in for Minecraft 1.8.9's WorldRenderer: collects vertices (position, colour, texture coordinate) between
// begin and the Tessellator's draw, then sends them to GL in immediate mode.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class WorldRenderer {
    private final List<double[]> vertices = new ArrayList<double[]>();
    private int mode;
    private VertexFormat format;
    private double[] next = new double[9];

    /** begin */
    public void func_181668_a(int glMode, VertexFormat format) {
        // Calling begin again before draw clears the pending vertices here; the game's
        // WorldRenderer throws IllegalStateException while still building.
        this.mode = glMode;
        this.format = format;
        vertices.clear();
    }

    /** pos */
    public WorldRenderer func_181662_b(double x, double y, double z) {
        next[0] = x;
        next[1] = y;
        next[2] = z;
        return this;
    }

    /** tex */
    public WorldRenderer func_181673_a(double u, double v) {
        next[3] = u;
        next[4] = v;
        return this;
    }

    /** color (0..255) */
    public WorldRenderer func_181669_b(int red, int green, int blue, int alpha) {
        next[5] = red / 255.0;
        next[6] = green / 255.0;
        next[7] = blue / 255.0;
        next[8] = alpha / 255.0;
        return this;
    }

    /** color (0..1) */
    public WorldRenderer func_181666_a(float red, float green, float blue, float alpha) {
        return func_181669_b((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** endVertex */
    public void func_181675_d() {
        vertices.add(next.clone());
    }

    void draw() {
        GL11.glBegin(mode);
        for (double[] v : vertices) {
            if (format.hasColor()) {
                GL11.glColor4d(v[5], v[6], v[7], v[8]);
            }
            if (format.hasTexture()) {
                GL11.glTexCoord2d(v[3], v[4]);
            }
            GL11.glVertex3d(v[0], v[1], v[2]);
        }
        GL11.glEnd();
        vertices.clear();
    }
}
