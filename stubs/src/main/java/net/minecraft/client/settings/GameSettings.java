// Stand-in for Minecraft 1.8.9's GameSettings: the options the chat and the key handling read, at vanilla defaults.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

import net.minecraft.entity.player.EntityPlayer;

public class GameSettings {
    /** keyBindForward, keyBindLeft, keyBindBack, keyBindRight */
    public KeyBinding field_74351_w = new KeyBinding("key.forward", Keyboard.KEY_W, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", Keyboard.KEY_A, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", Keyboard.KEY_S, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", Keyboard.KEY_D, "key.categories.movement");
    /** keyBindChat, keyBindCommand */
    public KeyBinding field_74310_D = new KeyBinding("key.chat", Keyboard.KEY_T, "key.categories.multiplayer");
    public KeyBinding field_74323_J = new KeyBinding("key.command", Keyboard.KEY_SLASH, "key.categories.multiplayer");
    /** guiScale: 0 = auto */
    public int field_74335_Z;
    /** chatVisibility */
    public EntityPlayer.EnumChatVisibility field_74343_n = EntityPlayer.EnumChatVisibility.FULL;
    /** chatColours */
    public boolean field_74344_o = true;
    /** chatOpacity */
    public float field_74357_r = 1.0F;
    /** chatScale */
    public float field_96691_E = 1.0F;
    /** chatWidth */
    public float field_96692_F = 1.0F;
    /** chatHeightUnfocused */
    public float field_96693_G = 0.44366196F;
    /** chatHeightFocused */
    public float field_96694_H = 1.0F;
}
