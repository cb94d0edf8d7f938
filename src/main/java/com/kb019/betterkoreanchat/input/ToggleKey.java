package com.kb019.betterkoreanchat.input;

import org.lwjgl.input.Keyboard;

/** The key that switches text input between English and Korean. */
public enum ToggleKey {
    /** A Korean keyboard's Han/Eng key reports VK_HANGUL, so it counts as right Alt. */
    RIGHT_ALT("오른쪽 Alt", Keyboard.KEY_RMENU, 0xA5, 0x15),
    /** A Korean keyboard's Hanja key reports VK_HANJA, so it counts as right Ctrl. */
    RIGHT_CTRL("오른쪽 Ctrl", Keyboard.KEY_RCONTROL, 0xA3, 0x19);

    private final String displayName;
    private final int lwjglKey;
    private final int[] windowsVirtualKeys;

    ToggleKey(String displayName, int lwjglKey, int... windowsVirtualKeys) {
        this.displayName = displayName;
        this.lwjglKey = lwjglKey;
        this.windowsVirtualKeys = windowsVirtualKeys;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ToggleKey next() {
        ToggleKey[] keys = values();
        return keys[(ordinal() + 1) % keys.length];
    }

    public ToggleKey previous() {
        ToggleKey[] keys = values();
        return keys[(ordinal() + keys.length - 1) % keys.length];
    }

    boolean matchesLwjglKey(int lwjglKeyCode) {
        return lwjglKeyCode == lwjglKey;
    }

    boolean isLwjglDown() {
        return Keyboard.isKeyDown(lwjglKey);
    }

    /** Windows virtual-key codes polled with GetAsyncKeyState. */
    int[] getWindowsVirtualKeys() {
        return windowsVirtualKeys;
    }

    boolean matchesWindowsVirtualKey(int virtualKey) {
        for (int key : windowsVirtualKeys) {
            if (key == virtualKey) {
                return true;
            }
        }
        return false;
    }
}
