// Stand-in for Minecraft 1.8.9's ScaledResolution: the GUI scale (auto = largest factor keeping 320x240; the
// unicode font drops odd factors above 1 by one) and the display size in GUI units.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MathHelper;

public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;
    private int scaleFactor = 1;

    public ScaledResolution(Minecraft mc) {
        int width = mc.field_71443_c;
        int height = mc.field_71440_d;
        int limit = mc.field_71474_y.field_74335_Z == 0 ? 1000 : mc.field_71474_y.field_74335_Z;
        while (scaleFactor < limit && width / (scaleFactor + 1) >= 320 && height / (scaleFactor + 1) >= 240) {
            ++scaleFactor;
        }
        if (mc.func_152349_b() && scaleFactor % 2 != 0 && scaleFactor != 1) {
            --scaleFactor;
        }
        scaledWidth = MathHelper.func_76143_f((double) width / scaleFactor);
        scaledHeight = MathHelper.func_76143_f((double) height / scaleFactor);
    }

    /** getScaledWidth */
    public int func_78326_a() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int func_78328_b() {
        return scaledHeight;
    }

    /** getScaleFactor */
    public int func_78325_e() {
        return scaleFactor;
    }
}
