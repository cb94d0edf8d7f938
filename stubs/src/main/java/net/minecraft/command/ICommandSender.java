// Stand-in for Minecraft 1.8.9's ICommandSender: who runs a command (here the local player).
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
    /** getName */
    String func_70005_c_();

    /** addChatMessage */
    void func_145747_a(IChatComponent component);

    /** canCommandSenderUseCommand */
    boolean func_70003_b(int permissionLevel, String commandName);
}
