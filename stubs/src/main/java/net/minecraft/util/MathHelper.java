// Stand-in for Minecraft 1.8.9's MathHelper: the rounding helpers the chat uses.
package net.minecraft.util;

public class MathHelper {
    /** floor_float */
    public static int func_76141_d(float value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /** ceiling_float_int */
    public static int func_76123_f(float value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    /** ceiling_double_int */
    public static int func_76143_f(double value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    /** clamp_double */
    public static double func_151237_a(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}
