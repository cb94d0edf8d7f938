// Stand-in for Minecraft 1.8.9's StringUtils: strips the section-sign formatting codes.
package net.minecraft.util;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern CODES = Pattern.compile("(?i)\\u00A7[0-9A-FK-OR]");

    /** stripControlCodes */
    public static String func_76338_a(String text) {
        return CODES.matcher(text).replaceAll("");
    }
}
