/*
 * When KoreanInput reports a key handled, the text field returns true at once and its own key
 * handling is skipped; otherwise it types the key as usual.
 */
package com.kb019.betterkoreanchat.mixin;

import com.kb019.betterkoreanchat.input.KoreanInput;

import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Text fields ask KoreanInput first, so keys typed in Korean mode compose Hangul. */
@Mixin(GuiTextField.class)
public abstract class GuiTextFieldMixin {
    @Inject(method = "func_146201_a", at = @At("HEAD"), cancellable = true)
    private void bkc$handleKoreanInput(char typedChar, int keyCode, CallbackInfoReturnable<Boolean> cir) {
        // A null or false answer counts as not handled.
        if (KoreanInput.handleTextFieldInput((GuiTextField) (Object) this, typedChar, keyCode) == Boolean.TRUE) {
            cir.setReturnValue(true);
        }
    }
}
