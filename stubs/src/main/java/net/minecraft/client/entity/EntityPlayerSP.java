// Stand-in for Minecraft 1.8.9's EntityPlayerSP: the local player. Chat it sends goes to the stand-in server;
// messages addressed to it go to the chat.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.StandInServer;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    private final Minecraft field_71159_c;

    public EntityPlayerSP(Minecraft mc, World world, GameProfile profile) {
        super(world, profile);
        this.field_71159_c = mc;
    }

    /** sendChatMessage */
    public void func_71165_d(String message) {
        StandInServer.receive(func_70005_c_(), message);
    }

    /** getClientBrand: the server's brand, which the stand-in server never sends. */
    public String func_142021_k() {
        return null;
    }

    public void func_145747_a(IChatComponent component) {
        field_71159_c.field_71456_v.func_146158_b().func_146227_a(component);
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return permissionLevel <= 0;
    }
}
