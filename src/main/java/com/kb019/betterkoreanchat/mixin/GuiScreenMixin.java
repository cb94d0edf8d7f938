package com.kb019.betterkoreanchat.mixin;

import com.kb019.betterkoreanchat.input.KoreanInput;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Sends every key a screen is typed through KoreanInput, which composes or forwards it to keyTyped. */
@Mixin(GuiScreen.class)
public abstract class GuiScreenMixin {
    @Redirect(method = "func_146282_l",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiScreen;func_73869_a(CI)V"))
    private void bkc$dispatchKey(GuiScreen screen, char typedCharacter, int keyCode) throws IOException {
        KoreanInput.dispatchScreenInput(screen, typedCharacter, keyCode);
    }
}
