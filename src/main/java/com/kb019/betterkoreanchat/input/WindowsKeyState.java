/*
 * Installs a Windows low-level keyboard hook on a daemon thread. While the game window has focus
 * and Korean mode with a text field is active, it swallows letter, digit, punctuation and editing
 * key presses and turns each into a CapturedInput, which it queues for the game thread to poll.
 * Presses of the configured toggle key are swallowed too and queued as mode-toggle entries;
 * nativeKoreanMode flips on the hook thread, so the keys that follow are judged by the new mode
 * before the game thread catches up. The game thread calls updateGameInputState to record the
 * foreground window and start the hook, then drains pollCapturedInput. CAPTURED_KEYS is shared
 * between threads under its own monitor, and a failing native call makes the class report no
 * state, leaving input to LWJGL.
 */
package com.kb019.betterkoreanchat.input;

import com.kb019.betterkoreanchat.config.BkcConfig;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.win32.StdCallLibrary;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;

/**
 * Captures keyboard events directly from Windows before LWJGL decides whether
 * to replay them, preserving typed Hangul pairs.
 */
final class WindowsKeyState {
    private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");

    private static final int WH_KEYBOARD_LL = 13;
    private static final int WM_KEYDOWN = 0x0100;
    private static final int WM_KEYUP = 0x0101;
    private static final int WM_SYSKEYDOWN = 0x0104;
    private static final int WM_SYSKEYUP = 0x0105;

    private static final int VK_SHIFT = 0x10;
    private static final int VK_CONTROL = 0x11;
    private static final int VK_HANGUL = 0x15;
    private static final int VK_BACK = 0x08;
    private static final int VK_TAB = 0x09;
    private static final int VK_RETURN = 0x0D;
    private static final int VK_ESCAPE = 0x1B;
    private static final int VK_SPACE = 0x20;
    private static final int VK_PRIOR = 0x21;
    private static final int VK_NEXT = 0x22;
    private static final int VK_END = 0x23;
    private static final int VK_HOME = 0x24;
    private static final int VK_LEFT = 0x25;
    private static final int VK_UP = 0x26;
    private static final int VK_RIGHT = 0x27;
    private static final int VK_DOWN = 0x28;
    private static final int VK_INSERT = 0x2D;
    private static final int VK_DELETE = 0x2E;
    private static final int VK_NUMPAD0 = 0x60;
    private static final int VK_NUMPAD9 = 0x69;
    private static final int VK_MULTIPLY = 0x6A;
    private static final int VK_ADD = 0x6B;
    private static final int VK_SUBTRACT = 0x6D;
    private static final int VK_DECIMAL = 0x6E;
    private static final int VK_DIVIDE = 0x6F;
    private static final int VK_LSHIFT = 0xA0;
    private static final int VK_RSHIFT = 0xA1;
    private static final int VK_LCONTROL = 0xA2;
    private static final int VK_RCONTROL = 0xA3;
    private static final int VK_LMENU = 0xA4;
    private static final int VK_RMENU = 0xA5;
    private static final int VK_PROCESSKEY = 0xE5;
    private static final int VK_OEM_1 = 0xBA;
    private static final int VK_OEM_PLUS = 0xBB;
    private static final int VK_OEM_COMMA = 0xBC;
    private static final int VK_OEM_MINUS = 0xBD;
    private static final int VK_OEM_PERIOD = 0xBE;
    private static final int VK_OEM_2 = 0xBF;
    private static final int VK_OEM_3 = 0xC0;
    private static final int VK_OEM_4 = 0xDB;
    private static final int VK_OEM_5 = 0xDC;
    private static final int VK_OEM_6 = 0xDD;
    private static final int VK_OEM_7 = 0xDE;

    /**
     * High bit of a GetAsyncKeyState result, set while the key is down.
     */
    private static final int KEY_DOWN_MASK = 0x8000;
    private static final int MAPVK_VSC_TO_VK = 1;
    /**
     * A different toggle key accepted within 50 ms of the last accepted toggle is treated as the
     * same press, so the two flip the mode only once.
     */
    private static final long TOGGLE_ALIAS_DEDUPE_NANOS = 50_000_000L;
    /**
     * For 750 ms after a toggle press, Ctrl and left Alt are ignored when deciding whether to
     * capture a key.
     */
    private static final long TOGGLE_MODIFIER_GRACE_NANOS = 750_000_000L;
    /**
     * Evaluated once. On other systems both availability flags start false and
     * updateGameInputState returns at once, so the hook thread is never started.
     */
    private static final boolean WINDOWS =
            System.getProperty("os.name", "").toLowerCase().contains("windows");

    /**
     * Guards the one-time start of the hook thread in ensureKeyboardHook.
     */
    private static final Object HOOK_LOCK = new Object();
    /**
     * Lets only the first callback failure be logged, so a recurring fault logs one warning.
     */
    private static final AtomicBoolean EVENT_FAILURE_LOGGED = new AtomicBoolean();
    /**
     * Counts mode-toggle entries offered to CAPTURED_INPUTS but not yet polled. The hook thread
     * increments it and pollCapturedInput decrements it.
     */
    private static final AtomicInteger PENDING_NATIVE_TOGGLE_EVENTS = new AtomicInteger();
    /**
     * The hook thread produces and the game thread consumes; the concurrent queue keeps key order
     * without a lock.
     */
    private static final Queue<CapturedInput> CAPTURED_INPUTS = new ConcurrentLinkedQueue<>();
    private static final CapturedKeyState CAPTURED_KEYS = new CapturedKeyState();
    /**
     * Indexed by virtual key. An entry is true from a swallowed toggle press until its release, so
     * the release is swallowed as well even if the configured key or the focus changed in between.
     */
    private static final boolean[] CAPTURED_TOGGLE_KEYS = new boolean[256];
    /**
     * Modifier states written by the hook on every modifier down and up; isNativeKeyDown checks
     * these first and asks GetAsyncKeyState only when the entry is false.
     */
    private static final boolean[] NATIVE_KEYS_DOWN = new boolean[256];

    /**
     * Cleared for good after any failed GetAsyncKeyState or GetForegroundWindow call;
     * isToggleKeyDown then relies only on nativeToggleDown.
     */
    private static volatile boolean keyStateAvailable = WINDOWS;
    private static volatile boolean imeAvailable = WINDOWS;
    /**
     * Set once and never reset, so the hook thread starts at most once per process, even if
     * installation later fails.
     */
    private static volatile boolean hookStarted;
    /**
     * True only between a successful SetWindowsHookEx and the end of the message loop.
     */
    private static volatile boolean hookInstalled;
    private static volatile boolean gameInputActive;
    private static volatile boolean textInputActive;
    /**
     * The hook thread's view of the input mode. It is flipped on each accepted toggle press and
     * overwritten by synchronizeKoreanMode when no toggles are pending.
     */
    private static volatile boolean nativeKoreanMode;
    private static volatile boolean nativeToggleDown;
    private static volatile WinDef.HWND gameWindow;
    private static volatile WinUser.HHOOK keyboardHook;
    /**
     * Kept in a static field so the JNA callback stays reachable for as long as Windows holds the
     * hook.
     */
    private static WinUser.LowLevelKeyboardProc keyboardProcedure;
    /**
     * This field and the three below are read and written only on the hook thread, so they need no
     * synchronization.
     */
    private static int capturedToggleKeyCount;
    private static int lastToggleVirtualKey = -1;
    private static long lastToggleAcceptedNanos;
    private static long ignoreNativeModifiersUntilNanos;

    private WindowsKeyState() {
    }

    /**
     * Reports the toggle key as held if the hook has swallowed a press of it; otherwise it asks
     * GetAsyncKeyState for each configured virtual key. A native failure disables that check and
     * returns false.
     */
    static boolean isToggleKeyDown() {
        if (nativeToggleDown) return true;
        if (!keyStateAvailable) return false;

        try {
            int[] virtualKeys = BkcConfig.getToggleKey().getWindowsVirtualKeys();
            for (int virtualKey : virtualKeys) {
                if (isPressed(User32.INSTANCE.GetAsyncKeyState(virtualKey))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            keyStateAvailable = false;
            return false;
        }
    }

    /**
     * Writes textInputActive under the CAPTURED_KEYS monitor, so it never changes while the hook
     * is handling a key. When the game is inactive, gameWindow is cleared, isGameWindowForeground
     * returns false and nothing is captured.
     */
    static void updateGameInputState(boolean active, boolean hasTextInput) {
        if (!WINDOWS) return;
        gameInputActive = active;
        synchronized (CAPTURED_KEYS) {
            textInputActive = active && hasTextInput;
        }
        if (active) {
            try {
                // The window in front at this moment is taken to be the game window;
                // isGameWindowForeground compares later foreground windows against this handle.
                gameWindow = User32.INSTANCE.GetForegroundWindow();
            } catch (Throwable ignored) {
                keyStateAvailable = false;
            }
            ensureKeyboardHook();
        } else {
            gameWindow = null;
        }
    }

    /**
     * Stops capture of text keys but leaves gameInputActive as it is, so toggle presses are still
     * swallowed while the game window has focus.
     */
    static void pauseTextInputCapture() {
        synchronized (CAPTURED_KEYS) {
            textInputActive = false;
        }
    }

    static boolean isCapturedKeyDown(int lwjglKey) {
        return CAPTURED_KEYS.isDown(lwjglKey);
    }

    static void synchronizeKoreanMode(boolean koreanMode) {
        // Skipped while toggle entries are still queued, because the hook has already flipped its
        // mode for them and the game's value lags. For example, after two quick toggles with one
        // polled, the count is 1 and the hook keeps its own mode.
        if (PENDING_NATIVE_TOGGLE_EVENTS.get() == 0) {
            nativeKoreanMode = koreanMode;
        }
    }

    /**
     * Returns null when the queue is empty. Decrementing on a toggle entry lets
     * synchronizeKoreanMode resume once every flip has been seen.
     */
    static CapturedInput pollCapturedInput() {
        CapturedInput input = CAPTURED_INPUTS.poll();
        if (input != null && input.isModeToggle()) {
            PENDING_NATIVE_TOGGLE_EVENTS.decrementAndGet();
        }
        return input;
    }

    static boolean isNativeCaptureInstalled() {
        return hookInstalled;
    }

    /**
     * Turns off IME composition on the foreground window and detaches its
     * input context.
     */
    static void disableImeForActiveWindow() {
        // Any failure in the IMM or user32 calls sets imeAvailable false, and later calls return
        // at once.
        if (!imeAvailable) return;

        try {
            Pointer window = ForegroundWindowUser32.INSTANCE.GetForegroundWindow();
            if (window == null) return;

            // The context is closed and released, then the window's association is replaced with a
            // null context so no IME context is attached to the window.
            Pointer inputContext = Imm32.INSTANCE.ImmGetContext(window);
            if (inputContext != null) {
                Imm32.INSTANCE.ImmSetOpenStatus(inputContext, false);
                Imm32.INSTANCE.ImmReleaseContext(window, inputContext);
            }

            Imm32.INSTANCE.ImmAssociateContext(window, null);
        } catch (Throwable ignored) {
            imeAvailable = false;
        }
    }

    /**
     * Virtual keys 'A' through 'Z' equal the uppercase ASCII codes. For example, 0x47 with shift
     * off gives 'g', and with shift on gives 'G'; any other key gives null.
     */
    static Character characterForVirtualKey(int virtualKey, boolean shift) {
        if (virtualKey >= 'A' && virtualKey <= 'Z') {
            char character = (char) ('a' + virtualKey - 'A');
            return shift ? Character.toUpperCase(character) : character;
        }
        return null;
    }

    /**
     * Pairs a character with an LWJGL key code. Printable keys carry code 0, and editing keys
     * carry their LWJGL code with '\0' or a control character. Unmapped keys give null, which
     * makes the hook let them through.
     */
    static CapturedInput inputForVirtualKey(int virtualKey, boolean shift) {
        Character letter = characterForVirtualKey(virtualKey, shift);
        if (letter != null) {
            return new CapturedInput(letter, 0);
        }
        if (virtualKey >= '0' && virtualKey <= '9') {
            // Indexed by digit: '2' (0x32) with shift gives charAt(2), which is '@'.
            char character = shift ? ")!@#$%^&*(".charAt(virtualKey - '0')
                    : (char) virtualKey;
            return new CapturedInput(character, 0);
        }
        // Numpad digits ignore shift: VK_NUMPAD0 plus 5 gives '5'.
        if (virtualKey >= VK_NUMPAD0 && virtualKey <= VK_NUMPAD9) {
            return new CapturedInput((char) ('0' + virtualKey - VK_NUMPAD0), 0);
        }

        switch (virtualKey) {
            case VK_BACK:
                return new CapturedInput('\0', Keyboard.KEY_BACK);
            case VK_TAB:
                return new CapturedInput('\t', Keyboard.KEY_TAB);
            case VK_RETURN:
                return new CapturedInput('\r', Keyboard.KEY_RETURN);
            case VK_ESCAPE:
                return new CapturedInput('\0', Keyboard.KEY_ESCAPE);
            case VK_SPACE:
                return new CapturedInput(' ', Keyboard.KEY_SPACE);
            case VK_PRIOR:
                return new CapturedInput('\0', Keyboard.KEY_PRIOR);
            case VK_NEXT:
                return new CapturedInput('\0', Keyboard.KEY_NEXT);
            case VK_END:
                return new CapturedInput('\0', Keyboard.KEY_END);
            case VK_HOME:
                return new CapturedInput('\0', Keyboard.KEY_HOME);
            case VK_LEFT:
                return new CapturedInput('\0', Keyboard.KEY_LEFT);
            case VK_UP:
                return new CapturedInput('\0', Keyboard.KEY_UP);
            case VK_RIGHT:
                return new CapturedInput('\0', Keyboard.KEY_RIGHT);
            case VK_DOWN:
                return new CapturedInput('\0', Keyboard.KEY_DOWN);
            case VK_INSERT:
                return new CapturedInput('\0', Keyboard.KEY_INSERT);
            case VK_DELETE:
                return new CapturedInput('\0', Keyboard.KEY_DELETE);
            case VK_MULTIPLY:
                return new CapturedInput('*', 0);
            case VK_ADD:
                return new CapturedInput('+', 0);
            case VK_SUBTRACT:
                return new CapturedInput('-', 0);
            case VK_DECIMAL:
                return new CapturedInput('.', 0);
            case VK_DIVIDE:
                return new CapturedInput('/', 0);
            case VK_OEM_1:
                return punctuation(shift, ';', ':');
            case VK_OEM_PLUS:
                return punctuation(shift, '=', '+');
            case VK_OEM_COMMA:
                return punctuation(shift, ',', '<');
            case VK_OEM_MINUS:
                return punctuation(shift, '-', '_');
            case VK_OEM_PERIOD:
                return punctuation(shift, '.', '>');
            case VK_OEM_2:
                return punctuation(shift, '/', '?');
            case VK_OEM_3:
                return punctuation(shift, '`', '~');
            case VK_OEM_4:
                return punctuation(shift, '[', '{');
            case VK_OEM_5:
                return punctuation(shift, '\\', '|');
            case VK_OEM_6:
                return punctuation(shift, ']', '}');
            case VK_OEM_7:
                return punctuation(shift, '\'', '"');
            default:
                return null;
        }
    }

    /**
     * Double-checked start. The volatile read skips the lock once the thread has started, and the
     * second check inside the lock stops two callers from starting two threads.
     */
    private static void ensureKeyboardHook() {
        if (hookStarted) return;
        synchronized (HOOK_LOCK) {
            if (hookStarted) return;
            hookStarted = true;

            Thread hookThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runKeyboardHook();
                }
            }, "BKC-Keyboard-Capture");
            // Daemon, so the blocking message loop does not keep the JVM alive.
            hookThread.setDaemon(true);
            hookThread.start();
        }
    }

    /**
     * A low-level hook is called through the message loop of the thread that installed it, so this
     * thread stays in GetMessage for the callback to fire.
     */
    private static void runKeyboardHook() {
        try {
            keyboardProcedure = new WinUser.LowLevelKeyboardProc() {
                @Override
                public WinDef.LRESULT callback(int code, WinDef.WPARAM message, WinUser.KBDLLHOOKSTRUCT keyboardEvent) {
                    try {
                        // Negative codes are passed on untouched. Returning 1 for a handled key
                        // stops Windows from delivering it any further, so LWJGL never sees it.
                        if (code >= 0 && handleNativeKey(message.intValue(), keyboardEvent)) {
                            return new WinDef.LRESULT(1);
                        }
                    } catch (Throwable exception) {
                        if (EVENT_FAILURE_LOGGED.compareAndSet(false, true)) {
                            LOGGER.warn("Native keyboard event capture failed; falling back to LWJGL for this key",
                                    exception);
                        }
                    }
                    return User32.INSTANCE.CallNextHookEx(keyboardHook, code, message,
                            keyboardEvent.getPointer());
                }
            };

            // Uses the executable's module handle; if installation fails with it, a second attempt
            // passes null.
            WinDef.HINSTANCE module = Kernel32Hook.INSTANCE.GetModuleHandleA(null);
            keyboardHook = User32.INSTANCE.SetWindowsHookEx(WH_KEYBOARD_LL, keyboardProcedure, module, 0);
            if (keyboardHook == null) {
                keyboardHook = User32.INSTANCE.SetWindowsHookEx(WH_KEYBOARD_LL, keyboardProcedure, null, 0);
            }
            if (keyboardHook == null) {
                LOGGER.warn("Native keyboard capture could not be installed; fast Korean input will use the LWJGL fallback");
                return;
            }

            hookInstalled = true;
            LOGGER.info("Native keyboard capture enabled for lossless Korean input");

            WinUser.MSG message = new WinUser.MSG();
            // GetMessage returns 0 on WM_QUIT and -1 on error; either ends the loop, and the
            // finally block removes the hook.
            while (User32.INSTANCE.GetMessage(message, null, 0, 0) > 0) {
                User32.INSTANCE.TranslateMessage(message);
                User32.INSTANCE.DispatchMessage(message);
            }
        } catch (Throwable exception) {
            LOGGER.warn("Native keyboard capture stopped; fast Korean input will use the LWJGL fallback",
                    exception);
        } finally {
            // Runs on every exit path, so isNativeCaptureInstalled then reports the LWJGL
            // fallback.
            WinUser.HHOOK hook = keyboardHook;
            if (hook != null) {
                try {
                    User32.INSTANCE.UnhookWindowsHookEx(hook);
                } catch (Throwable ignored) {
                }
            }
            keyboardHook = null;
            hookInstalled = false;
        }
    }

    /**
     * Returns true to swallow the key. Only key down and key up messages are handled.
     */
    private static boolean handleNativeKey(int message, WinUser.KBDLLHOOKSTRUCT keyboardEvent) {
        boolean keyDown = message == WM_KEYDOWN || message == WM_SYSKEYDOWN;
        boolean keyUp = message == WM_KEYUP || message == WM_SYSKEYUP;
        if (!keyDown && !keyUp) return false;

        int virtualKey = keyboardEvent.vkCode;
        // vkCode comes from the native struct, so it is bounds-checked before indexing.
        boolean capturedToggle = virtualKey >= 0 && virtualKey < CAPTURED_TOGGLE_KEYS.length
                && CAPTURED_TOGGLE_KEYS[virtualKey];
        // Toggle keys are matched on the raw code before normalizing, and keys still marked as
        // captured toggles come here too, so their release is swallowed after a config change.
        if (isToggleVirtualKey(virtualKey) || capturedToggle) {
            return handleNativeToggle(virtualKey, keyDown, keyUp);
        }

        virtualKey = normalizeVirtualKey(virtualKey, keyboardEvent.scanCode);
        if (isTrackedModifier(virtualKey)) {
            // Modifiers are recorded on both down and up but never swallowed.
            NATIVE_KEYS_DOWN[virtualKey] = keyDown;
            return false;
        }

        return handleNativeInput(virtualKey, keyDown, keyUp);
    }

    /**
     * Windows reports VK_PROCESSKEY while an IME handles a key, so the scan code is mapped back to
     * a virtual key. A zero result or a failure keeps VK_PROCESSKEY, which inputForVirtualKey does
     * not map, so the key is not captured.
     */
    static int normalizeVirtualKey(int virtualKey, int scanCode) {
        if (virtualKey != VK_PROCESSKEY || scanCode <= 0) return virtualKey;
        try {
            int mappedKey = KeyboardMappingUser32.INSTANCE.MapVirtualKeyW(
                    scanCode, MAPVK_VSC_TO_VK);
            return mappedKey == 0 ? virtualKey : mappedKey;
        } catch (Throwable ignored) {
            return virtualKey;
        }
    }

    /**
     * The release of a captured toggle key is always swallowed and lowers the held count, and
     * nativeToggleDown stays true while another toggle key is held. Presses are swallowed only
     * while the game window has focus; repeats of a held key are swallowed without flipping again.
     */
    private static boolean handleNativeToggle(int virtualKey, boolean keyDown, boolean keyUp) {
        if (keyUp && CAPTURED_TOGGLE_KEYS[virtualKey]) {
            CAPTURED_TOGGLE_KEYS[virtualKey] = false;
            capturedToggleKeyCount = Math.max(0, capturedToggleKeyCount - 1);
            nativeToggleDown = capturedToggleKeyCount > 0;
            return true;
        }

        if (keyDown && isGameWindowForeground()) {
            if (!CAPTURED_TOGGLE_KEYS[virtualKey]) {
                boolean firstToggleKey = capturedToggleKeyCount == 0;
                CAPTURED_TOGGLE_KEYS[virtualKey] = true;
                capturedToggleKeyCount++;
                nativeToggleDown = true;
                // The grace deadline is renewed on every new toggle key down, including the second
                // key of a chord.
                ignoreNativeModifiersUntilNanos = System.nanoTime() + TOGGLE_MODIFIER_GRACE_NANOS;

                // Only the first key of a chord can flip the mode. A different key at 20 ms after
                // the last accepted flip is a duplicate; at 60 ms, or with the same key, it flips
                // again.
                if (firstToggleKey) {
                    long now = System.nanoTime();
                    boolean duplicateAlias = virtualKey != lastToggleVirtualKey
                            && now - lastToggleAcceptedNanos >= 0L
                            && now - lastToggleAcceptedNanos < TOGGLE_ALIAS_DEDUPE_NANOS;
                    if (!duplicateAlias) {
                        lastToggleVirtualKey = virtualKey;
                        lastToggleAcceptedNanos = now;
                        nativeKoreanMode = !nativeKoreanMode;
                        PENDING_NATIVE_TOGGLE_EVENTS.incrementAndGet();
                        CAPTURED_INPUTS.offer(CapturedInput.modeToggle());
                    }
                }
            }
            return true;
        }
        return false;
    }

    private static boolean handleNativeInput(int virtualKey, boolean keyDown, boolean keyUp) {
        synchronized (CAPTURED_KEYS) {
            return handleNativeInputLocked(virtualKey, keyDown, keyUp);
        }
    }

    private static boolean handleNativeInputLocked(int virtualKey, boolean keyDown, boolean keyUp) {
        // Keys outside 0 to 255 are never captured.
        if (virtualKey < 0 || virtualKey >= 256) return false;

        // A release whose press was captured is swallowed even if the mode has changed since;
        // other releases pass through.
        if (keyUp && CAPTURED_KEYS.release(virtualKey)) {
            return true;
        }

        if (!keyDown) return false;
        // When capture is off, the press is recorded with CAPTURED_KEYS.passThrough and delivered
        // as usual.
        if (!nativeKoreanMode || !textInputActive || !isGameWindowForeground()) {
            CAPTURED_KEYS.passThrough(virtualKey);
            return false;
        }

        // Compares a nanoTime difference with zero so that wraparound is handled. With the
        // deadline set 750 ms ahead, 100 ms later the difference is -650 ms, which is negative, so
        // the grace still applies.
        boolean toggleModifierGrace = nativeToggleDown
                || System.nanoTime() - ignoreNativeModifiersUntilNanos < 0L;
        // Outside the grace period, a press made while Ctrl or left Alt is held passes through, so
        // combinations with those modifiers reach the game.
        if (!toggleModifierGrace && (isNativeKeyDown(VK_CONTROL, VK_LCONTROL, VK_RCONTROL)
                || isNativeKeyDown(VK_LMENU))) {
            CAPTURED_KEYS.passThrough(virtualKey);
            return false;
        }

        CapturedInput input = inputForVirtualKey(virtualKey, isNativeKeyDown(VK_SHIFT,
                VK_LSHIFT, VK_RSHIFT));
        if (input == null) {
            return false;
        }

        // The press is recorded against its LWJGL key before queuing, so a later isCapturedKeyDown
        // query can find it.
        CAPTURED_KEYS.capture(virtualKey, lwjglKeyForVirtualKey(virtualKey));
        CAPTURED_INPUTS.offer(input);
        return true;
    }

    /**
     * Letters and digits are looked up by name ("G", "5"), numpad digits as "NUMPAD5", and
     * punctuation by fixed codes. Editing keys reuse the code from inputForVirtualKey, and any
     * other key gives 0.
     */
    static int lwjglKeyForVirtualKey(int virtualKey) {
        if ((virtualKey >= 'A' && virtualKey <= 'Z')
                || (virtualKey >= '0' && virtualKey <= '9')) {
            return Keyboard.getKeyIndex(String.valueOf((char) virtualKey));
        }
        if (virtualKey >= VK_NUMPAD0 && virtualKey <= VK_NUMPAD9) {
            return Keyboard.getKeyIndex("NUMPAD" + (virtualKey - VK_NUMPAD0));
        }

        switch (virtualKey) {
            case VK_MULTIPLY:
                return Keyboard.KEY_MULTIPLY;
            case VK_ADD:
                return Keyboard.KEY_ADD;
            case VK_SUBTRACT:
                return Keyboard.KEY_SUBTRACT;
            case VK_DECIMAL:
                return Keyboard.KEY_DECIMAL;
            case VK_DIVIDE:
                return Keyboard.KEY_DIVIDE;
            case VK_OEM_1:
                return Keyboard.KEY_SEMICOLON;
            case VK_OEM_PLUS:
                return Keyboard.KEY_EQUALS;
            case VK_OEM_COMMA:
                return Keyboard.KEY_COMMA;
            case VK_OEM_MINUS:
                return Keyboard.KEY_MINUS;
            case VK_OEM_PERIOD:
                return Keyboard.KEY_PERIOD;
            case VK_OEM_2:
                return Keyboard.KEY_SLASH;
            case VK_OEM_3:
                return Keyboard.KEY_GRAVE;
            case VK_OEM_4:
                return Keyboard.KEY_LBRACKET;
            case VK_OEM_5:
                return Keyboard.KEY_BACKSLASH;
            case VK_OEM_6:
                return Keyboard.KEY_RBRACKET;
            case VK_OEM_7:
                return Keyboard.KEY_APOSTROPHE;
            default:
                CapturedInput input = inputForVirtualKey(virtualKey, false);
                return input == null ? 0 : input.getKeyCode();
        }
    }

    /**
     * Compares raw handle values because each JNA call returns a new HWND wrapper. Any failure
     * answers false, so the key is not swallowed.
     */
    private static boolean isGameWindowForeground() {
        if (!gameInputActive || gameWindow == null) return false;
        try {
            WinDef.HWND foreground = User32.INSTANCE.GetForegroundWindow();
            return foreground != null && Pointer.nativeValue(foreground.getPointer())
                    == Pointer.nativeValue(gameWindow.getPointer());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isToggleVirtualKey(int virtualKey) {
        return BkcConfig.getToggleKey().matchesWindowsVirtualKey(virtualKey);
    }

    private static boolean isTrackedModifier(int virtualKey) {
        return virtualKey == VK_SHIFT || virtualKey == VK_CONTROL
                || virtualKey == VK_LSHIFT || virtualKey == VK_RSHIFT
                || virtualKey == VK_LCONTROL || virtualKey == VK_RCONTROL
                || virtualKey == VK_LMENU;
    }

    private static boolean isNativeKeyDown(int generalKey, int leftKey, int rightKey) {
        return isNativeKeyDown(generalKey) || isNativeKeyDown(leftKey) || isNativeKeyDown(rightKey);
    }

    /**
     * The hook's record wins; otherwise GetAsyncKeyState is asked, and a failure there counts as
     * not pressed and clears keyStateAvailable.
     */
    private static boolean isNativeKeyDown(int virtualKey) {
        if (NATIVE_KEYS_DOWN[virtualKey]) return true;
        try {
            return isPressed(User32.INSTANCE.GetAsyncKeyState(virtualKey));
        } catch (Throwable ignored) {
            keyStateAvailable = false;
            return false;
        }
    }

    /**
     * Tests only the high bit, so the low "pressed since the last call" bit has no effect.
     */
    private static boolean isPressed(short state) {
        return (state & KEY_DOWN_MASK) != 0;
    }

    private static CapturedInput punctuation(boolean shift, char normal, char shifted) {
        return new CapturedInput(shift ? shifted : normal, 0);
    }

    /**
     * Minimal binding; a null module name asks for the handle of the process executable.
     */
    private interface Kernel32Hook extends StdCallLibrary {
        Kernel32Hook INSTANCE = (Kernel32Hook) Native.loadLibrary("kernel32", Kernel32Hook.class);

        WinDef.HINSTANCE GetModuleHandleA(String moduleName);
    }

    /**
     * Returns a raw Pointer so the handle can be passed straight to the Imm32 bindings.
     */
    private interface ForegroundWindowUser32 extends StdCallLibrary {
        ForegroundWindowUser32 INSTANCE = (ForegroundWindowUser32) Native.loadLibrary("user32",
                ForegroundWindowUser32.class);

        Pointer GetForegroundWindow();
    }

    /**
     * MapVirtualKeyW with MAPVK_VSC_TO_VK converts a scan code to a virtual key, or returns 0 when
     * there is none.
     */
    private interface KeyboardMappingUser32 extends StdCallLibrary {
        KeyboardMappingUser32 INSTANCE = (KeyboardMappingUser32) Native.loadLibrary("user32",
                KeyboardMappingUser32.class);

        int MapVirtualKeyW(int scanCode, int mapType);
    }

    /**
     * IMM bindings used only by disableImeForActiveWindow.
     */
    private interface Imm32 extends StdCallLibrary {
        Imm32 INSTANCE = (Imm32) Native.loadLibrary("imm32", Imm32.class);

        Pointer ImmGetContext(Pointer window);

        boolean ImmReleaseContext(Pointer window, Pointer inputContext);

        boolean ImmSetOpenStatus(Pointer inputContext, boolean open);

        Pointer ImmAssociateContext(Pointer window, Pointer inputContext);
    }

    /**
     * Immutable value with three shapes: a printable character with code 0, an editing key with an
     * LWJGL code, or a mode toggle with '\0', code 0 and the toggle flag set.
     */
    static final class CapturedInput {
        private final char typedCharacter;
        private final int keyCode;
        private final boolean modeToggle;

        private CapturedInput(char typedCharacter, int keyCode) {
            this(typedCharacter, keyCode, false);
        }

        private CapturedInput(char typedCharacter, int keyCode, boolean modeToggle) {
            this.typedCharacter = typedCharacter;
            this.keyCode = keyCode;
            this.modeToggle = modeToggle;
        }

        /**
         * Only handleNativeToggle creates these, always together with an increment of
         * PENDING_NATIVE_TOGGLE_EVENTS.
         */
        private static CapturedInput modeToggle() {
            return new CapturedInput('\0', 0, true);
        }

        boolean isModeToggle() {
            return modeToggle;
        }

        char getTypedCharacter() {
            return typedCharacter;
        }

        int getKeyCode() {
            return keyCode;
        }
    }
}
