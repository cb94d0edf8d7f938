/*
 * Holds every setting as a static volatile field, loads them from a properties file and writes
 * them back. initialize() first resets each field, reads the file when present, lets each
 * recognised and parsable entry replace its default, and then saves, so the file on disk ends up
 * holding every key. Setters change only memory; nothing reaches the file until save() runs again.
 * The fields are read and written without locks, so volatile makes each single access visible
 * across threads, but several settings read one after another may mix old and new values.
 */
package com.kb019.betterkoreanchat.config;

import com.kb019.betterkoreanchat.input.KeyboardLayout;
import com.kb019.betterkoreanchat.input.ToggleKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings for the game session, kept in {@code <config>/bkc.cfg} as plain properties. Fields are
 * volatile because getToggleKey() is also read on the Windows keyboard-hook thread.
 */
public final class BkcConfig {

    private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");
    private static final String FILE_NAME = "bkc.cfg";

    /**
     * Null until initialize() sets it; save() tests this to do nothing before then.
     */
    private static volatile File file;

    private static volatile ToggleKey toggleKey;
    private static volatile KeyboardLayout keyboardLayout;
    private static volatile boolean compositionPreviewEnabled;
    private static volatile boolean autocompleteEnabled;
    private static volatile boolean chatCustomizationEnabled;
    private static volatile boolean borderEnabled;
    private static volatile boolean playerHeadsEnabled;
    private static volatile boolean tagHighlightEnabled;
    private static volatile float horizontalPosition;
    private static volatile float verticalPosition;
    private static volatile int chatWidth;
    private static volatile int chatHeight;
    private static volatile float fontScale;
    private static volatile int lineSpacing;
    private static volatile int messageSpacing;
    private static volatile float backgroundOpacity;
    private static volatile boolean autoGgEnabled;
    private static volatile boolean autoGgResultFallbackEnabled;
    private static volatile int autoGgDelayMs;

    static {
        // Fills every field when the class loads, so getters return the defaults even before
        // initialize() runs.
        resetToDefaults();
    }

    private BkcConfig() {
    }

    /**
     * The chat defaults match the game's own chat: bottom left, 320 by 180, full scale, half
     * opaque. AutoGG stays off because it sends chat for the player.
     */
    public static void resetToDefaults() {
        toggleKey = ToggleKey.RIGHT_ALT;
        keyboardLayout = KeyboardLayout.DUBEOLSIK;
        compositionPreviewEnabled = true;
        autocompleteEnabled = true;
        chatCustomizationEnabled = true;
        borderEnabled = false;
        playerHeadsEnabled = true;
        tagHighlightEnabled = true;
        horizontalPosition = 0F;
        verticalPosition = 1F;
        chatWidth = 320;
        chatHeight = 180;
        fontScale = 1F;
        lineSpacing = 0;
        messageSpacing = 0;
        backgroundOpacity = 0.5F;
        autoGgEnabled = false;
        autoGgResultFallbackEnabled = true;
        autoGgDelayMs = 1000;
    }

    /**
     * Reads bkc.cfg when it exists; an absent or unparsable value keeps its default. The file is
     * written back at once, so a first start creates it with the defaults.
     */
    public static void initialize(File configDirectory) {
        // Resetting first means a key missing from the file goes back to its default, not to a
        // value set earlier at runtime.
        resetToDefaults();
        file = new File(configDirectory, FILE_NAME);
        Properties properties = new Properties();
        // With no file, properties stays empty and every lookup below keeps its default; a read
        // error is only logged and parsing goes on with whatever properties holds.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                LOGGER.warn("Could not read {}", file, e);
            }
        }
        String key = properties.getProperty("toggleKey");
        // The enum is matched by its exact, case-sensitive name; an absent key gives null, which
        // equals no name, so the default stays, and a value such as "right_alt" also keeps it.
        for (ToggleKey value : ToggleKey.values()) {
            if (value.name().equals(key)) {
                toggleKey = value;
            }
        }
        String layout = properties.getProperty("keyboardLayout");
        for (KeyboardLayout value : KeyboardLayout.values()) {
            if (value.name().equals(layout)) {
                keyboardLayout = value;
            }
        }
        compositionPreviewEnabled = bool(properties, "compositionPreview", compositionPreviewEnabled);
        autocompleteEnabled = bool(properties, "autocomplete", autocompleteEnabled);
        chatCustomizationEnabled = bool(properties, "chatCustomization", chatCustomizationEnabled);
        borderEnabled = bool(properties, "border", borderEnabled);
        playerHeadsEnabled = bool(properties, "playerHeads", playerHeadsEnabled);
        tagHighlightEnabled = bool(properties, "tagHighlight", tagHighlightEnabled);
        // Parsed values are stored with no range check: a stored 1.5 stays 1.5 here.
        horizontalPosition = number(properties, "horizontalPosition", horizontalPosition);
        verticalPosition = number(properties, "verticalPosition", verticalPosition);
        // Integer settings go through the float parser and a cast: "320.9" becomes 320 because the
        // cast truncates, "1e3" becomes 1000, and 16777217 comes back as 16777216 because a float
        // cannot hold it exactly.
        chatWidth = (int) number(properties, "chatWidth", chatWidth);
        chatHeight = (int) number(properties, "chatHeight", chatHeight);
        fontScale = number(properties, "fontScale", fontScale);
        lineSpacing = (int) number(properties, "lineSpacing", lineSpacing);
        messageSpacing = (int) number(properties, "messageSpacing", messageSpacing);
        backgroundOpacity = number(properties, "backgroundOpacity", backgroundOpacity);
        autoGgEnabled = bool(properties, "autoGg", autoGgEnabled);
        autoGgResultFallbackEnabled = bool(properties, "autoGgResultFallback", autoGgResultFallbackEnabled);
        autoGgDelayMs = (int) number(properties, "autoGgDelayMs", autoGgDelayMs);
        // Writing back at once replaces unparsable or unknown entries in the file with the values
        // now in use.
        save();
    }

    /** Writes every current value; does nothing before initialize(). */
    public static void save() {
        if (file == null) {
            return;
        }
        // A fresh Properties is filled, so keys in the file that this class does not read are
        // dropped when it is written.
        Properties properties = new Properties();
        // Requires toggleKey and keyboardLayout to be non-null, as name() is called on each.
        properties.setProperty("toggleKey", toggleKey.name());
        properties.setProperty("keyboardLayout", keyboardLayout.name());
        properties.setProperty("compositionPreview", String.valueOf(compositionPreviewEnabled));
        properties.setProperty("autocomplete", String.valueOf(autocompleteEnabled));
        properties.setProperty("chatCustomization", String.valueOf(chatCustomizationEnabled));
        properties.setProperty("border", String.valueOf(borderEnabled));
        properties.setProperty("playerHeads", String.valueOf(playerHeadsEnabled));
        properties.setProperty("tagHighlight", String.valueOf(tagHighlightEnabled));
        // String.valueOf(float) writes forms such as "0.5" or "1.0E-4" that Float.parseFloat reads
        // back to the same float, so saving and loading keeps the value exactly.
        properties.setProperty("horizontalPosition", String.valueOf(horizontalPosition));
        properties.setProperty("verticalPosition", String.valueOf(verticalPosition));
        properties.setProperty("chatWidth", String.valueOf(chatWidth));
        properties.setProperty("chatHeight", String.valueOf(chatHeight));
        properties.setProperty("fontScale", String.valueOf(fontScale));
        properties.setProperty("lineSpacing", String.valueOf(lineSpacing));
        properties.setProperty("messageSpacing", String.valueOf(messageSpacing));
        properties.setProperty("backgroundOpacity", String.valueOf(backgroundOpacity));
        properties.setProperty("autoGg", String.valueOf(autoGgEnabled));
        properties.setProperty("autoGgResultFallback", String.valueOf(autoGgResultFallbackEnabled));
        properties.setProperty("autoGgDelayMs", String.valueOf(autoGgDelayMs));
        // The result of mkdirs is not checked; if the directory cannot be made, opening the stream
        // fails and the IOException is logged below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // store writes the comment and a timestamp line before the entries, escaping keys and
            // values as the properties format requires.
            properties.store(out, "BetterKoreanChat settings");
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", file, e);
        }
    }

    private static boolean bool(Properties properties, String key, boolean fallback) {
        // An absent key gives "", which matches neither word, so the fallback is returned; case
        // and surrounding spaces are ignored, so " TRUE " reads as true, while "yes" or "1" keep
        // the fallback.
        String value = properties.getProperty(key, "").trim();
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        return fallback;
    }

    private static float number(Properties properties, String key, float fallback) {
        try {
            // An absent key gives "", which makes parseFloat throw, so the catch returns the
            // fallback.
            float value = Float.parseFloat(properties.getProperty(key, "").trim());
            // parseFloat accepts "NaN" and "Infinity", and "1e39" overflows to infinity; all of
            // these keep the fallback instead.
            return Float.isNaN(value) || Float.isInfinite(value) ? fallback : value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static ToggleKey getToggleKey() {
        return toggleKey;
    }

    public static void setToggleKey(ToggleKey value) {
        toggleKey = value;
    }

    public static KeyboardLayout getKeyboardLayout() {
        return keyboardLayout;
    }

    public static void setKeyboardLayout(KeyboardLayout value) {
        keyboardLayout = value;
    }

    public static boolean isCompositionPreviewEnabled() {
        return compositionPreviewEnabled;
    }

    public static void setCompositionPreviewEnabled(boolean value) {
        compositionPreviewEnabled = value;
    }

    public static boolean isAutocompleteEnabled() {
        return autocompleteEnabled;
    }

    public static void setAutocompleteEnabled(boolean value) {
        autocompleteEnabled = value;
    }

    public static boolean isChatCustomizationEnabled() {
        return chatCustomizationEnabled;
    }

    public static void setChatCustomizationEnabled(boolean value) {
        chatCustomizationEnabled = value;
    }

    public static boolean isBorderEnabled() {
        return borderEnabled;
    }

    public static void setBorderEnabled(boolean value) {
        borderEnabled = value;
    }

    public static boolean isPlayerHeadsEnabled() {
        return playerHeadsEnabled;
    }

    public static void setPlayerHeadsEnabled(boolean value) {
        playerHeadsEnabled = value;
    }

    public static boolean isTagHighlightEnabled() {
        return tagHighlightEnabled;
    }

    public static void setTagHighlightEnabled(boolean value) {
        tagHighlightEnabled = value;
    }

    public static float getHorizontalPosition() {
        return horizontalPosition;
    }

    public static void setHorizontalPosition(float value) {
        horizontalPosition = value;
    }

    public static float getVerticalPosition() {
        return verticalPosition;
    }

    public static void setVerticalPosition(float value) {
        verticalPosition = value;
    }

    public static int getChatWidth() {
        return chatWidth;
    }

    /**
     * Stored as given; zero or negative widths are not rejected here.
     */
    public static void setChatWidth(int value) {
        chatWidth = value;
    }

    public static int getChatHeight() {
        return chatHeight;
    }

    public static void setChatHeight(int value) {
        chatHeight = value;
    }

    public static float getFontScale() {
        return fontScale;
    }

    /**
     * Accepted as any float, including zero or negative values; nothing here limits it.
     */
    public static void setFontScale(float value) {
        fontScale = value;
    }

    public static int getLineSpacing() {
        return lineSpacing;
    }

    public static void setLineSpacing(int value) {
        lineSpacing = value;
    }

    public static int getMessageSpacing() {
        return messageSpacing;
    }

    public static void setMessageSpacing(int value) {
        messageSpacing = value;
    }

    public static float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public static void setBackgroundOpacity(float value) {
        backgroundOpacity = value;
    }

    public static boolean isAutoGgEnabled() {
        return autoGgEnabled;
    }

    public static void setAutoGgEnabled(boolean value) {
        autoGgEnabled = value;
    }

    public static boolean isAutoGgResultFallbackEnabled() {
        return autoGgResultFallbackEnabled;
    }

    public static void setAutoGgResultFallbackEnabled(boolean value) {
        autoGgResultFallbackEnabled = value;
    }

    public static int getAutoGgDelayMs() {
        return autoGgDelayMs;
    }

    /**
     * The delay is kept in milliseconds as given, with no lower or upper bound.
     */
    public static void setAutoGgDelayMs(int value) {
        autoGgDelayMs = value;
    }
}
