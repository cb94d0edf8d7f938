package com.kb019.betterkoreanchat.mixin;

import com.kb019.betterkoreanchat.input.KoreanInput;

import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells KoreanInput where drawTextBox put the caret, so the mode indicator can follow it. */
@Mixin(GuiTextField.class)
public abstract class GuiTextFieldDrawMixin {
    @Inject(method = "func_146194_f", at = @At("HEAD"))
    private void bkc$beginIndicatorFrame(CallbackInfo ci) {
        KoreanInput.beginTextFieldIndicatorFrame((GuiTextField) (Object) this);
    }

    /** Every store of the caret x is seen, so the last one (the x the caret is drawn at) wins. */
    @ModifyVariable(method = "func_146194_f", at = @At("STORE"), name = "caretX")
    private int bkc$captureCaret(int caretX) {
        KoreanInput.captureTextFieldRenderedCursor(caretX, (GuiTextField) (Object) this);
        return caretX;
    }

    @Inject(method = "func_146194_f", at = @At("RETURN"))
    private void bkc$renderIndicator(CallbackInfo ci) {
        KoreanInput.renderTextFieldIndicator((GuiTextField) (Object) this);
    }
}
