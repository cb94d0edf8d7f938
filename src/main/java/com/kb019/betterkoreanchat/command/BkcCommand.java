package com.kb019.betterkoreanchat.command;

import com.kb019.betterkoreanchat.gui.BkcSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

/**
 * Client command {@code /bkc}: opens the settings screen. The chat closes itself right after the
 * command runs, so the screen is only requested here and opened at the start of the next tick.
 */
public class BkcCommand extends CommandBase {

    private static boolean screenRequested;

    @Override
    public String func_71517_b() {
        return "bkc";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bkc";
    }

    /** Level 0, so the local player may use it (the default level 4 is for operators). */
    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        screenRequested = true;
    }

    /** Called at the start of every client tick; opens the requested screen once. */
    public static void openRequestedScreen() {
        if (!screenRequested) {
            return;
        }
        screenRequested = false;
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(new BkcSettingsScreen(mc.field_71462_r));
    }
}
