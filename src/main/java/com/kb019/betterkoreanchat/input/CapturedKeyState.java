/*
 * Records which Windows virtual keys were captured on key-down, so the matching key-up can be
 * recognised, and which LWJGL key each maps to. Every method synchronizes on the instance, so the
 * three arrays are read and written together.
 */
package com.kb019.betterkoreanchat.input;

/** Thread-safe capture state used to pair Windows key-down and key-up events. */
final class CapturedKeyState {
    private final boolean[] captured = new boolean[256];
    private final boolean[] held = new boolean[256];
    private final int[] lwjglKeys = new int[256];

    /**
     * virtualKey must be 0–255, or the array access throws.
     */
    synchronized void capture(int virtualKey, int lwjglKey) {
        captured[virtualKey] = true;
        held[virtualKey] = true;
        lwjglKeys[virtualKey] = lwjglKey;
    }

    synchronized boolean release(int virtualKey) {
        boolean result = captured[virtualKey];
        captured[virtualKey] = false;
        held[virtualKey] = false;
        return result;
    }

    synchronized void passThrough(int virtualKey) {
        captured[virtualKey] = false;
    }

    /**
     * Scans all 256 slots. passThrough clears only captured, so a passed-through key still counts
     * as down until release.
     */
    synchronized boolean isDown(int lwjglKey) {
        if (lwjglKey <= 0) {
            return false;
        }
        for (int virtualKey = 0; virtualKey < captured.length; virtualKey++) {
            if (held[virtualKey] && lwjglKeys[virtualKey] == lwjglKey) {
                return true;
            }
        }
        return false;
    }
}
