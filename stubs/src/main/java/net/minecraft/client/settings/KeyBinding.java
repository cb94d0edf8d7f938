// Stand-in for Minecraft 1.8.9's KeyBinding: a named key whose held state follows the keyboard in game.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<KeyBinding>();

    private final String keyDescription;
    private int keyCode;
    private boolean pressed;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    /** setKeyBindState */
    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) {
            return;
        }
        // All bindings on this code change here; vanilla's table maps a key code to one binding,
        // setting only it.
        for (KeyBinding binding : ALL) {
            if (binding.keyCode == keyCode) {
                binding.pressed = pressed;
            }
        }
    }

    /** unPressAllKeys */
    public static void func_74506_a() {
        for (KeyBinding binding : ALL) {
            binding.pressed = false;
        }
    }

    /** isKeyDown */
    public boolean func_151470_d() {
        return pressed;
    }

    /** getKeyCode */
    public int func_151463_i() {
        return keyCode;
    }

    @Override
    public String toString() {
        return keyDescription;
    }
}
