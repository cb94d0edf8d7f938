// Stand-in for Minecraft 1.8.9's DefaultVertexFormats: the formats the GUI code draws with.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** POSITION */
    public static final VertexFormat field_181705_e = new VertexFormat(false, false);
    /** POSITION_COLOR */
    public static final VertexFormat field_181706_f = new VertexFormat(true, false);
    /** POSITION_TEX */
    public static final VertexFormat field_181707_g = new VertexFormat(false, true);
    /** POSITION_TEX_COLOR */
    public static final VertexFormat field_181709_i = new VertexFormat(true, true);
}
