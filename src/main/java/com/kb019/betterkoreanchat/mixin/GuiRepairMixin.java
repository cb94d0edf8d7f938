package com.kb019.betterkoreanchat.mixin;

import com.kb019.betterkoreanchat.input.AnvilTextFieldSupport;

import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The anvil's keyTyped asks AnvilTextFieldSupport first, so Korean typed in the name field renames the item. */
@Mixin(GuiRepair.class)
public abstract class GuiRepairMixin {
    @Redirect(method = "func_73869_a",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiTextField;func_146201_a(CI)Z"))
    private boolean bkc$typeIntoNameField(GuiTextField nameField, char typedCharacter, int keyCode) {
        return AnvilTextFieldSupport.textboxKeyTyped(nameField, typedCharacter, keyCode);
    }
}
