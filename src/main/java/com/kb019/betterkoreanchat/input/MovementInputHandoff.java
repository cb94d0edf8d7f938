/*
 * Remembers in restoredKeys which key codes it forced pressed. Each update first releases forced
 * keys that are no longer captured movement keys, setting them to the live LWJGL state during
 * gameplay or unpressed otherwise, then presses each movement key that is captured down.
 */
package com.kb019.betterkoreanchat.input;

/**
 * Mirrors natively captured movement keys into the vanilla key bindings during gameplay and
 * releases them again once gameplay input stops or the key is no longer captured.
 */
final class MovementInputHandoff {
    private final boolean[] restoredKeys = new boolean[256];

    void update(boolean gameplayInputActive, int[] movementKeys, KeyAccess access) {
        // Starts at 1 because the second loop never marks code 0.
        for (int keyCode = 1; keyCode < restoredKeys.length; keyCode++) {
            // && binds tighter than ||, so a key is skipped if it was never forced, or if it is
            // still a captured movement key during gameplay.
            if (!restoredKeys[keyCode] || gameplayInputActive
                    && contains(movementKeys, keyCode)
                    && access.isCapturedDown(keyCode)) {
                continue;
            }

            access.setPressed(keyCode, gameplayInputActive && access.isLwjglDown(keyCode));
            restoredKeys[keyCode] = false;
        }

        if (!gameplayInputActive) {
            return;
        }

        for (int keyCode : movementKeys) {
            // Non-positive or out-of-range codes are skipped, so the array index stays valid.
            if (keyCode > 0 && keyCode < restoredKeys.length && access.isCapturedDown(keyCode)) {
                access.setPressed(keyCode, true);
                restoredKeys[keyCode] = true;
            }
        }
    }

    private boolean contains(int[] values, int value) {
        for (int candidate : values) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    interface KeyAccess {
        boolean isCapturedDown(int keyCode);

        boolean isLwjglDown(int keyCode);

        void setPressed(int keyCode, boolean pressed);
    }
}
