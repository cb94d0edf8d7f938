/*
 * Each of the five hooks runs at the head of a GuiNewChat method. While ChatAppearance.isEnabled()
 * returns true, it sets the return value, which cancels the vanilla body; otherwise the game's own
 * code runs unchanged. The chat instance is passed along so ChatAppearance answers for that chat.
 */
package com.kb019.betterkoreanchat.mixin;

import com.kb019.betterkoreanchat.chat.ChatAppearance;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.util.IChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the custom chat is on, the chat's size, scale, line count and click lookup come from
 * ChatAppearance, so the game wraps, scrolls and clicks by the custom layout.
 */
@Mixin(GuiNewChat.class)
public abstract class GuiNewChatMixin {
    @Inject(method = "func_146236_a", at = @At("HEAD"), cancellable = true)
    private void bkc$getChatComponent(int mouseX, int mouseY, CallbackInfoReturnable<IChatComponent> cir) {
        // The flag is checked on every call, so turning the custom chat off takes effect at the
        // next call with nothing to undo.
        if (ChatAppearance.isEnabled()) {
            // Casting through Object lets the mixin class, which is not a GuiNewChat when
            // compiled, hand over the instance it is applied to.
            cir.setReturnValue(ChatAppearance.getChatComponent((GuiNewChat) (Object) this, mouseX, mouseY));
        }
    }

    @Inject(method = "func_146228_f", at = @At("HEAD"), cancellable = true)
    private void bkc$getChatWidth(CallbackInfoReturnable<Integer> cir) {
        if (ChatAppearance.isEnabled()) {
            cir.setReturnValue(ChatAppearance.getChatWidth((GuiNewChat) (Object) this));
        }
    }

    @Inject(method = "func_146246_g", at = @At("HEAD"), cancellable = true)
    private void bkc$getChatHeight(CallbackInfoReturnable<Integer> cir) {
        if (ChatAppearance.isEnabled()) {
            cir.setReturnValue(ChatAppearance.getChatHeight((GuiNewChat) (Object) this));
        }
    }

    @Inject(method = "func_146244_h", at = @At("HEAD"), cancellable = true)
    private void bkc$getChatScale(CallbackInfoReturnable<Float> cir) {
        if (ChatAppearance.isEnabled()) {
            cir.setReturnValue(ChatAppearance.getChatScale((GuiNewChat) (Object) this));
        }
    }

    @Inject(method = "func_146232_i", at = @At("HEAD"), cancellable = true)
    private void bkc$getLineCount(CallbackInfoReturnable<Integer> cir) {
        if (ChatAppearance.isEnabled()) {
            cir.setReturnValue(ChatAppearance.getLineCount((GuiNewChat) (Object) this));
        }
    }
}
