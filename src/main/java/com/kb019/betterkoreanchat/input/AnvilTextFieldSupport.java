package com.kb019.betterkoreanchat.input;

import com.kb019.betterkoreanchat.mixin.GuiTextFieldAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

/** Korean input for the anvil's rename field, the only text field of the anvil screen. */
public final class AnvilTextFieldSupport {
    private AnvilTextFieldSupport() {
    }

    static boolean isAnvilScreen(GuiScreen screen) {
        return screen instanceof GuiRepair;
    }

    /** The anvil disables its rename field while it holds no item; the key is then left to the game. */
    static boolean blocksTextFieldInput(GuiTextField field) {
        return isAnvilOpen() && !((GuiTextFieldAccessor) field).bkc$isEnabled();
    }

    /** Focuses the rename field, so typing names the item without a click on the field first. */
    static void prepareForInput(GuiTextField field) {
        if (isAnvilOpen() && !field.func_146206_l()) {
            field.func_146195_b(true);
        }
    }

    /**
     * Stands in for the anvil's textboxKeyTyped call. A true answer makes the anvil send the new
     * name, so a composed syllable renames the item as vanilla typing does.
     */
    public static boolean textboxKeyTyped(GuiTextField field, char typedCharacter, int keyCode) {
        if (!blocksTextFieldInput(field)
                && KoreanInput.handleAnvilTextFieldInput(field, typedCharacter, keyCode) != null) {
            return true;
        }
        return field.func_146201_a(typedCharacter, keyCode);
    }

    /** While the anvil is open, the field in question is its rename field. */
    private static boolean isAnvilOpen() {
        return isAnvilScreen(Minecraft.func_71410_x().field_71462_r);
    }
}
