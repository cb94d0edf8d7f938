/*
 * Turns Forge keyboard, tick and draw events into a Korean/English input mode, and feeds typed
 * keys through one shared HangulComposer into text fields. The mode flips from three places: a
 * toggle key event in onKeyboardInput, toggle entries drained from WindowsKeyState's capture
 * queue, and the tick-time poll of the toggle key. toggleKeyLatched keeps one held press from
 * flipping it more than once. The non-END tick phase drains natively captured keys and replays
 * them into text-input screens through DirectScreenInput, while both phases refresh
 * MovementInputHandoff.
 */
package com.kb019.betterkoreanchat.input;

import com.kb019.betterkoreanchat.command.BkcCommand;
import com.kb019.betterkoreanchat.config.BkcConfig;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/** Client-side Hangul state machine attached to Forge GUI/input events. */
public final class KoreanInput {
    /**
     * The only instance, since the constructor is private.
     */
    public static final KoreanInput INSTANCE = new KoreanInput();

    /** How long modifier keys are ignored after the toggle key was seen. */
    private static final long TOGGLE_MODIFIER_GRACE_NANOS = 750_000_000L;
    /** How long a focused text field keeps its screen marked as a text input screen. */
    private static final long TEXT_INPUT_MARKER_NANOS = 2_000_000_000L;
    /**
     * Shared by every text field and by the captured-key path, so it is finished whenever the mode
     * flips, a screen opens or a key falls outside composition.
     */
    private static final HangulComposer COMPOSER = new HangulComposer();

    private static boolean koreanMode = false;
    private static boolean toggleKeyLatched = false;
    /**
     * Depth counters rather than flags, so nested begin/end pairs stay balanced.
     * syntheticInputDepth makes processTextFieldInput pass keys through; nativeInputDepth disables
     * the Ctrl/Alt bypass while captured keys are replayed.
     */
    private static int syntheticInputDepth = 0;
    private static int nativeInputDepth = 0;
    /**
     * Deadline in System.nanoTime units, always compared by subtraction.
     */
    private static long ignoreSyntheticCtrlUntilNanos = 0L;
    /**
     * Screen last seen with a marked text field, valid until activeTextInputUntilNanos. It lets
     * isTextInputScreen accept screens that are not chat, anvil or standalone-indicator screens.
     */
    private static GuiScreen activeTextInputScreen = null;
    private static long activeTextInputUntilNanos = 0L;
    private static final MovementInputHandoff MOVEMENT_HANDOFF = new MovementInputHandoff();
    /**
     * Routes MovementInputHandoff's queries to the captured-key table and the LWJGL keyboard, and
     * its presses to KeyBinding.func_74510_a.
     */
    private static final MovementInputHandoff.KeyAccess MOVEMENT_KEYS = new MovementInputHandoff.KeyAccess() {
        @Override
        public boolean isCapturedDown(int lwjglKey) {
            return WindowsKeyState.isCapturedKeyDown(lwjglKey);
        }

        @Override
        public boolean isLwjglDown(int lwjglKey) {
            return Keyboard.isKeyDown(lwjglKey);
        }

        @Override
        public void setPressed(int lwjglKey, boolean pressed) {
            KeyBinding.func_74510_a(lwjglKey, pressed);
        }
    };

    private KoreanInput() {
    }

    /**
     * Runs at lowest priority, after the other handlers. Any screen change stops capture, forgets
     * the marked screen and ends both composition paths.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onGuiOpen(GuiOpenEvent event) {
        WindowsKeyState.pauseTextInputCapture();
        activeTextInputScreen = null;
        activeTextInputUntilNanos = 0L;
        COMPOSER.finish();
        DirectScreenInput.finish();
    }

    /** Runs before Forge forwards keyboard input to the vanilla GUI. */
    @SubscribeEvent
    public void onKeyboardInput(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        // Turns the OS IME off for the game window on each key event, so it does not compose
        // alongside HangulComposer.
        if (Display.isActive()) {
            WindowsKeyState.disableImeForActiveWindow();
        }
        // With autocomplete off, a Tab press in chat is cancelled before the vanilla GUI sees it.
        if (!BkcConfig.isAutocompleteEnabled()
                && event.gui instanceof GuiChat
                && Keyboard.getEventKeyState()
                && Keyboard.getEventKey() == Keyboard.KEY_TAB) {
            event.setCanceled(true);
            return;
        }
        // The toggleKeyLatched flag stops key repeat, or the tick poll, from flipping the mode
        // again for the same held press.
        if (Keyboard.getEventKeyState() && isToggleKey(Keyboard.getEventKey()) && !toggleKeyLatched) {
            toggleMode();
        }
    }

    /**
     * Each phase first requires LWJGL's keyboard to exist.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!Keyboard.isCreated()) {
            return;
        }
        boolean displayActive = Display.isActive();
        Minecraft mc = Minecraft.func_71410_x();
        // The END phase only pauses capture when the window is inactive or no screen is open, and
        // refreshes movement keys. Everything below runs in the other phase.
        if (event.phase == TickEvent.Phase.END) {
            if (!displayActive || mc.field_71462_r == null) {
                WindowsKeyState.pauseTextInputCapture();
            }
            updateMovementHandoff(mc, displayActive);
            return;
        }
        UnicodeGlyphFix.ensureVisible(mc.field_71466_p);
        BkcCommand.openRequestedScreen();
        GuiScreen currentScreen = mc.field_71462_r;
        // Decided before draining, so WindowsKeyState knows this tick whether to capture keys as
        // text.
        boolean textInputScreen = isTextInputScreen(currentScreen, System.nanoTime());
        WindowsKeyState.updateGameInputState(displayActive, textInputScreen);
        if (displayActive) {
            WindowsKeyState.disableImeForActiveWindow();
        }
        // Draining can itself toggle the mode. The returned count stops the poll below from
        // toggling again for the same press.
        int capturedToggleCount = drainCapturedInputs(displayActive);
        updateMovementHandoff(mc, displayActive);

        // When native capture is installed, the Windows toggle state is left out here because
        // captured toggles arrive through the queue instead.
        boolean toggleDown = isLwjglToggleKeyDown()
                || (!WindowsKeyState.isNativeCaptureInstalled() && WindowsKeyState.isToggleKeyDown());
        if (toggleDown) {
            // The window is pushed forward on every tick the key is held. Example: last held tick
            // at time T means Ctrl and left Alt cannot bypass composition until T + 750 ms.
            ignoreSyntheticCtrlUntilNanos = System.nanoTime() + TOGGLE_MODIFIER_GRACE_NANOS;
        }
        // Example: a press seen only by polling toggles once and sets the latch; later ticks with
        // the key still down do nothing; the first tick with it up clears the latch. If drained
        // input already toggled this tick, the latch stays as toggleMode left it.
        if (capturedToggleCount == 0 && toggleDown && !toggleKeyLatched) {
            toggleMode();
        } else if (!toggleDown) {
            toggleKeyLatched = false;
        }
        // The final mode is pushed every tick, not only on a toggle.
        WindowsKeyState.synchronizeKoreanMode(koreanMode);
    }

    private static void updateMovementHandoff(Minecraft minecraft, boolean displayActive) {
        // Movement keys are mirrored only while the window is active, field_71415_G is true, no
        // screen is open and field_71441_e is non-null.
        boolean gameplayInputActive = displayActive
                && minecraft.field_71415_G
                && minecraft.field_71462_r == null
                && minecraft.field_71441_e != null;
        // The four key codes are read fresh from field_71474_y on each call.
        MOVEMENT_HANDOFF.update(
                gameplayInputActive,
                new int[] {
                        minecraft.field_71474_y.field_74351_w.func_151463_i(),
                        minecraft.field_71474_y.field_74368_y.func_151463_i(),
                        minecraft.field_71474_y.field_74370_x.func_151463_i(),
                        minecraft.field_71474_y.field_74366_z.func_151463_i()
                },
                MOVEMENT_KEYS
        );
    }

    @SubscribeEvent
    public void onMouseInput(GuiScreenEvent.MouseInputEvent.Pre event) {
        // Any mouse event ends pending direct-screen composition.
        DirectScreenInput.finish();
    }

    @SubscribeEvent
    public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Pre event) {
        InputModeIndicator.beginScreenFrame(event.gui);
    }

    @SubscribeEvent
    public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!BkcConfig.isCompositionPreviewEnabled()) {
            return;
        }
        // The text-field indicator renders whenever previews are on; the screen-wide one renders
        // only for screens DirectScreenInput reports as needing it.
        InputModeIndicator.renderPendingTextField(event.gui, koreanMode);
        if (DirectScreenInput.needsStandaloneIndicator(event.gui)) {
            InputModeIndicator.renderScreen(event.gui, koreanMode);
        }
    }

    public static void dispatchScreenInput(GuiScreen screen, char typedCharacter, int keyCode)
            throws IOException {
        // Entry for screens handled by DirectScreenInput. It passes the current mode through.
        DirectScreenInput.dispatch(screen, typedCharacter, keyCode, koreanMode);
    }

    /** Converts textbox key/character pairs into complete Hangul syllables. */
    public static Boolean handleTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
        // Return contract: null lets the field handle the key itself, TRUE means the key was
        // consumed. Fields AnvilTextFieldSupport blocks end composition and return null, with no
        // marker and no composing.
        if (AnvilTextFieldSupport.blocksTextFieldInput(field)) {
            COMPOSER.finish();
            return null;
        }
        // Typing marks the current screen as a text-input screen for two seconds, so captured
        // native keys are routed to it.
        markTextInputActive(field);
        return processTextFieldInput(field, typedCharacter, keyCode);
    }

    static Boolean handleAnvilTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
        // Skips the block check and the text-input marker that handleTextFieldInput applies.
        return processTextFieldInput(field, typedCharacter, keyCode);
    }

    private static Boolean processTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
        // Keys sent between beginSyntheticInput and endSyntheticInput go to the field untouched.
        if (syntheticInputDepth > 0) {
            return null;
        }
        // Fields for which func_146206_l is false are left to their own handling.
        if (!field.func_146206_l()) {
            return null;
        }
        // The toggle key is consumed in both modes, so it never types into the field.
        if (isToggleKey(keyCode)) {
            return Boolean.TRUE;
        }
        // In English mode, Hangul characters are consumed and dropped; every other key passes
        // through.
        if (!koreanMode) {
            COMPOSER.finish();
            if (isHangulCharacter(typedCharacter)) {
                return Boolean.TRUE;
            }
            return null;
        }

        // Bare Shift, Ctrl or left Alt events carry no character. Without this check they would
        // reach the finish calls below and end the syllable.
        if (isCompositionModifierEvent(typedCharacter, keyCode)) {
            return Boolean.TRUE;
        }
        // Ctrl or left-Alt shortcuts end composition and go to the field, except while the toggle
        // grace rules in shouldBypassComposition apply.
        if (shouldBypassComposition()) {
            COMPOSER.finish();
            return null;
        }
        // Backspace is consumed only if COMPOSER.backspace returns true. Otherwise it falls
        // through, maps to no jamo, and reaches the field after the finish below.
        if (keyCode == Keyboard.KEY_BACK && COMPOSER.backspace(field)) {
            return Boolean.TRUE;
        }

        // The mapping uses the key, the character, the result of func_146272_n and the configured
        // layout.
        HangulComposer.Jamo jamo = HangulComposer.fromInput(
                keyCode,
                typedCharacter,
                GuiScreen.func_146272_n(),
                BkcConfig.getKeyboardLayout()
        );
        if (jamo != null) {
            COMPOSER.type(field, jamo);
            return Boolean.TRUE;
        }

        // Hangul that does not map to a jamo is inserted as-is through func_146191_b, after
        // composition ends.
        if (isHangulCharacter(typedCharacter)) {
            COMPOSER.finish();
            field.func_146191_b(String.valueOf(typedCharacter));
            return Boolean.TRUE;
        }

        // Any other key ends the syllable and goes to the field.
        COMPOSER.finish();
        return null;
    }

    private static boolean isHangulCharacter(char character) {
        // Covers Hangul Jamo U+1100–U+11FF, Compatibility Jamo U+3130–U+318F and U+AC00–U+D7AF.
        // For example, '가' (U+AC00) matches and 'a' does not.
        return (character >= '\u1100' && character <= '\u11FF')
                || (character >= '\u3130' && character <= '\u318F')
                || (character >= '\uAC00' && character <= '\uD7AF');
    }

    private static void toggleMode() {
        // Each flip sets the latch, opens the 750 ms modifier grace window, ends both composition
        // paths and sends the new mode to WindowsKeyState.
        koreanMode = !koreanMode;
        toggleKeyLatched = true;
        ignoreSyntheticCtrlUntilNanos = System.nanoTime() + TOGGLE_MODIFIER_GRACE_NANOS;
        COMPOSER.finish();
        DirectScreenInput.finish();
        WindowsKeyState.synchronizeKoreanMode(koreanMode);
    }

    public static void renderTextFieldIndicator(GuiTextField textField) {
        // Rendering a field also prepares it and refreshes the two-second marker, so a drawn field
        // keeps its screen marked even without typing.
        if (AnvilTextFieldSupport.blocksTextFieldInput(textField)) {
            return;
        }
        AnvilTextFieldSupport.prepareForInput(textField);
        markTextInputActive(textField);
        if (BkcConfig.isCompositionPreviewEnabled()) {
            InputModeIndicator.renderTextField(textField, koreanMode);
        }
    }

    public static void beginTextFieldIndicatorFrame(GuiTextField textField) {
        InputModeIndicator.beginTextFieldFrame(textField);
    }

    public static void captureTextFieldRenderedCursor(int cursorX, GuiTextField textField) {
        InputModeIndicator.captureRenderedCursor(textField, cursorX);
    }

    static boolean isToggleKey(int keyCode) {
        return BkcConfig.getToggleKey().matchesLwjglKey(keyCode);
    }

    static boolean isCompositionModifierEvent(char typedCharacter, int keyCode) {
        // Only character-less events count. LSHIFT with typedCharacter 0 matches, but right Alt
        // (KEY_RMENU) is not in the list.
        if (typedCharacter != 0) {
            return false;
        }
        return keyCode == Keyboard.KEY_LSHIFT
                || keyCode == Keyboard.KEY_RSHIFT
                || keyCode == Keyboard.KEY_LCONTROL
                || keyCode == Keyboard.KEY_RCONTROL
                || keyCode == Keyboard.KEY_LMENU;
    }

    /** Marks synthetic key dispatch so text fields pass it through without composing. */
    static void beginSyntheticInput() {
        // Each call needs a matching endSyntheticInput. An unmatched begin leaves every later
        // text-field key passing through.
        syntheticInputDepth++;
    }

    static void endSyntheticInput() {
        syntheticInputDepth--;
    }

    static boolean shouldBypassComposition() {
        // While captured native keys are replayed, Ctrl and Alt never bypass composition.
        if (nativeInputDepth > 0) {
            return false;
        }
        // The latch counts as the toggle key being down. After a flip, modifiers cannot bypass
        // composition until the key has been released and a tick has cleared the latch.
        boolean toggleModifierDown = toggleKeyLatched
                || isLwjglToggleKeyDown()
                || WindowsKeyState.isToggleKeyDown();
        return shouldBypassComposition(
                GuiScreen.func_146271_m(),
                Keyboard.isKeyDown(Keyboard.KEY_LMENU),
                toggleModifierDown,
                System.nanoTime(),
                ignoreSyntheticCtrlUntilNanos
        );
    }

    static boolean shouldBypassComposition(boolean ctrlDown,
                                           boolean leftAltDown,
                                           boolean toggleModifierDown,
                                           long nowNanos,
                                           long ignoreSyntheticControlUntilNanos) {
        // Subtraction keeps the comparison right across nanoTime overflow. Example: Ctrl down,
        // toggle up, now=1000, deadline=1500 gives 1000-1500<0, so the modifier is still in effect
        // and false is returned; at now=1600 the result is true.
        boolean syntheticModifierInEffect = toggleModifierDown
                || nowNanos - ignoreSyntheticControlUntilNanos < 0L;
        return (ctrlDown || leftAltDown) && !syntheticModifierInEffect;
    }

    private static boolean isLwjglToggleKeyDown() {
        return BkcConfig.getToggleKey().isLwjglDown();
    }

    private static void markTextInputActive(GuiTextField textField) {
        // Only fields passing func_146176_q and func_146206_l mark the screen. Each call restarts
        // the two-second window.
        if (textField == null || !textField.func_146176_q() || !textField.func_146206_l()) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null) {
            return;
        }
        activeTextInputScreen = minecraft.field_71462_r;
        activeTextInputUntilNanos = System.nanoTime() + TEXT_INPUT_MARKER_NANOS;
    }

    private static boolean isTextInputScreen(GuiScreen screen, long now) {
        // Chat, standalone-indicator and anvil screens always count. Any other screen counts only
        // while it is the marked screen and its marker has not expired.
        return screen != null
                && (screen instanceof GuiChat
                || DirectScreenInput.needsStandaloneIndicator(screen)
                || AnvilTextFieldSupport.isAnvilScreen(screen)
                || (screen == activeTextInputScreen && now - activeTextInputUntilNanos < 0L));
    }

    private static int drainCapturedInputs(boolean displayActive) {
        // Loops until pollCapturedInput returns null, and returns how many toggle entries were
        // seen.
        int capturedToggleCount = 0;
        while (true) {
            WindowsKeyState.CapturedInput captured = WindowsKeyState.pollCapturedInput();
            if (captured == null) {
                return capturedToggleCount;
            }
            // Toggles are applied in queue order, so keys captured after a toggle are judged in
            // the new mode.
            if (captured.isModeToggle()) {
                toggleMode();
                capturedToggleCount++;
                continue;
            }

            Minecraft minecraft = Minecraft.func_71410_x();
            GuiScreen targetScreen = minecraft.field_71462_r;
            // Captured keys are discarded when the window is inactive, the mode is English or the
            // screen takes no text.
            if (!displayActive
                    || !koreanMode
                    || !isTextInputScreen(targetScreen, System.nanoTime())) {
                continue;
            }
            // Raising nativeInputDepth stops replayed Ctrl/Alt combinations from bypassing
            // composition. The dispatch is always in Korean mode, since this point is reached only
            // then.
            nativeInputDepth++;
            try {
                DirectScreenInput.dispatch(
                        targetScreen,
                        captured.getTypedCharacter(),
                        captured.getKeyCode(),
                        true
                );
            } catch (IOException exception) {
                // The checked exception is rethrown unchecked because onClientTick does not
                // declare it.
                throw new IllegalStateException("Captured Korean input failed", exception);
            } finally {
                nativeInputDepth--;
                // If the dispatch changed the screen, native text capture pauses, just as
                // onGuiOpen pauses it.
                if (minecraft.field_71462_r != targetScreen) {
                    WindowsKeyState.pauseTextInputCapture();
                }
            }
        }
    }
}
