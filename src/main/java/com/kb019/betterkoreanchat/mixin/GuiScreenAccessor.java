package com.kb019.betterkoreanchat.mixin;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Lets the mod hand a screen a key through its protected keyTyped. */
@Mixin(GuiScreen.class)
public interface GuiScreenAccessor {
    @Invoker("func_73869_a")
    void bkc$keyTyped(char typedCharacter, int keyCode) throws IOException;
}
