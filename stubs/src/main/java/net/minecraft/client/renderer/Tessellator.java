// Stand-in for Minecraft 1.8.9's Tessellator: one shared WorldRenderer; draw() ends its primitive.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final WorldRenderer field_178183_a = new WorldRenderer();

    /** getInstance */
    public static Tessellator func_178181_a() {
        return INSTANCE;
    }

    /** getWorldRenderer */
    public WorldRenderer func_178180_c() {
        return field_178183_a;
    }

    /** draw */
    public void func_78381_a() {
        field_178183_a.draw();
    }
}
