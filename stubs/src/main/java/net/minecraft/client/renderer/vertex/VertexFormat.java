// Stand-in for Minecraft 1.8.9's VertexFormat: which vertex elements a WorldRenderer sends besides position.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    private final boolean color;
    private final boolean texture;

    public VertexFormat(boolean color, boolean texture) {
        this.color = color;
        this.texture = texture;
    }

    public boolean hasColor() {
        return color;
    }

    public boolean hasTexture() {
        return texture;
    }
}
