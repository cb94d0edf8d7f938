package com.kb019.betterkoreanchat.mixin;

import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads whether a text field is enabled, which vanilla does not expose. */
@Mixin(GuiTextField.class)
public interface GuiTextFieldAccessor {
    @Accessor("field_146226_p")
    boolean bkc$isEnabled();
}
