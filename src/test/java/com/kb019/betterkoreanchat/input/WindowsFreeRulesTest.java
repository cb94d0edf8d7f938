/*
 * Tests the parts of the Windows key capture that run on any platform. CapturedKeyState pairs
 * captured presses with their releases. MovementInputHandoff gives held movement keys back to the
 * game. WindowsKeyState holds static mappings from virtual keys to characters and LWJGL key codes.
 * The handoff's key access is faked with arrays, and every setPressed call is logged so each
 * update's effect can be compared as a string.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The rules of the Windows key capture that need no Windows. */
public class WindowsFreeRulesTest {
    @Test
    public void capturedKeysPairPressWithRelease() {
        CapturedKeyState state = new CapturedKeyState();
        // capture records a virtual key against its LWJGL code. isDown asks by LWJGL code, while
        // release asks by virtual key. release returns true only for a press that was captured,
        // and it clears that press.
        state.capture(0x41, Keyboard.KEY_A);
        assertTrue(state.isDown(Keyboard.KEY_A));
        assertTrue(state.release(0x41));
        assertFalse(state.isDown(Keyboard.KEY_A));
        assertFalse("a release without a captured press is not swallowed", state.release(0x41));

        state.capture(0x42, Keyboard.KEY_B);
        // After passThrough the key still counts as held, but its release returns false; that
        // release still clears the state.
        state.passThrough(0x42);
        assertTrue("a passed-through key still counts as held", state.isDown(Keyboard.KEY_B));
        assertFalse(state.release(0x42));
        assertFalse(state.isDown(Keyboard.KEY_B));

        // Capturing with LWJGL code 0 creates nothing that isDown(0) matches.
        state.capture(0x70, 0);
        assertFalse("an unmapped key matches nothing", state.isDown(0));
    }

    @Test
    public void movementHandoffPressesCapturedKeysAndReleasesThemAfterwards() {
        // captured and lwjglDown stand for the two sources of key state, and each setPressed call
        // is logged as code=pressed.
        final boolean[] captured = new boolean[256];
        final boolean[] lwjglDown = new boolean[256];
        final List<String> presses = new ArrayList<>();
        MovementInputHandoff.KeyAccess access = new MovementInputHandoff.KeyAccess() {
            @Override
            public boolean isCapturedDown(int keyCode) {
                return captured[keyCode];
            }

            @Override
            public boolean isLwjglDown(int keyCode) {
                return lwjglDown[keyCode];
            }

            @Override
            public void setPressed(int keyCode, boolean pressed) {
                presses.add(keyCode + "=" + pressed);
            }
        };
        MovementInputHandoff handoff = new MovementInputHandoff();
        // 300 lies outside the 256-entry arrays, so the test passing shows that update never looks
        // that code up.
        int[] movementKeys = {Keyboard.KEY_W, Keyboard.KEY_S, 0, 300};

        captured[Keyboard.KEY_W] = true;
        // A key held only in the capture is pressed for the game; the logged 17 is KEY_W.
        handoff.update(true, movementKeys, access);
        assertEquals("[17=true]", presses.toString());

        presses.clear();
        // When the capture lets go while LWJGL reports the key down, the key is set to LWJGL's
        // state, true here. After that it is left to LWJGL.
        captured[Keyboard.KEY_W] = false;
        lwjglDown[Keyboard.KEY_W] = true;
        handoff.update(true, movementKeys, access);
        assertEquals("released to LWJGL's own state", "[17=true]", presses.toString());

        presses.clear();
        handoff.update(true, movementKeys, access);
        assertEquals("a key handed back is not touched again", "[]", presses.toString());

        // S is captured and pressed on this update. Leaving gameplay, signalled by the false first
        // argument, then releases it; 31 is KEY_S. W was handed back earlier, so it is not
        // touched.
        captured[Keyboard.KEY_S] = true;
        handoff.update(true, movementKeys, access);
        presses.clear();
        handoff.update(false, movementKeys, access);
        assertEquals("outside gameplay a still-captured key is released", "[31=false]", presses.toString());
    }

    @Test
    public void virtualKeysMapToCharactersAndLwjglKeys() {
        // Letter keys give lower or upper case according to the shift flag. A digit key has no
        // character here, but inputForVirtualKey covers it, with shifted 2 giving @.
        assertEquals(Character.valueOf('a'), WindowsKeyState.characterForVirtualKey('A', false));
        assertEquals(Character.valueOf('Z'), WindowsKeyState.characterForVirtualKey('Z', true));
        assertNull(WindowsKeyState.characterForVirtualKey('1', false));

        assertInput('@', 0, WindowsKeyState.inputForVirtualKey('2', true));
        // 0x67 yields 7 even with shift, 0x08 yields no character but KEY_BACK, and the space key
        // yields both a character and a key.
        assertInput('7', 0, WindowsKeyState.inputForVirtualKey(0x67, true));
        assertInput('\0', Keyboard.KEY_BACK, WindowsKeyState.inputForVirtualKey(0x08, false));
        assertInput(' ', Keyboard.KEY_SPACE, WindowsKeyState.inputForVirtualKey(0x20, false));
        // Punctuation follows the shift flag too: 0xBA shifted gives a colon, and 0xDE unshifted
        // gives an apostrophe.
        assertInput(':', 0, WindowsKeyState.inputForVirtualKey(0xBA, true));
        assertInput('\'', 0, WindowsKeyState.inputForVirtualKey(0xDE, false));
        assertNull("F1 has no input", WindowsKeyState.inputForVirtualKey(0x70, false));

        assertEquals(Keyboard.KEY_A, WindowsKeyState.lwjglKeyForVirtualKey('A'));
        assertEquals(Keyboard.KEY_5, WindowsKeyState.lwjglKeyForVirtualKey('5'));
        assertEquals(Keyboard.KEY_NUMPAD3, WindowsKeyState.lwjglKeyForVirtualKey(0x63));
        assertEquals(Keyboard.KEY_SLASH, WindowsKeyState.lwjglKeyForVirtualKey(0xBF));
        // With no direct LWJGL mapping, the key code of the key's input is used, which is how 0x0D
        // ends up as KEY_RETURN.
        assertEquals("falls back to the input's key", Keyboard.KEY_RETURN, WindowsKeyState.lwjglKeyForVirtualKey(0x0D));
        assertEquals("no LWJGL key", 0, WindowsKeyState.lwjglKeyForVirtualKey(0x70));

        // An ordinary key is returned as it is. In both cases here 0xE5 is kept, once for lack of
        // a scan code and once for lack of user32.
        assertEquals(0x41, WindowsKeyState.normalizeVirtualKey(0x41, 30));
        assertEquals("no scan code to map", 0xE5, WindowsKeyState.normalizeVirtualKey(0xE5, 0));
        assertEquals("without user32 the IME key stays", 0xE5, WindowsKeyState.normalizeVirtualKey(0xE5, 30));
    }

    private static void assertInput(char character, int keyCode, WindowsKeyState.CapturedInput input) {
        // Each checked input must also not be a mode toggle.
        assertEquals(character, input.getTypedCharacter());
        assertEquals(keyCode, input.getKeyCode());
        assertFalse(input.isModeToggle());
    }
}
