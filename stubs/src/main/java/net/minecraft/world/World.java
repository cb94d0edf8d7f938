// Stand-in for Minecraft 1.8.9's World: only whether it is a client world and its players.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

public class World {
    /** isRemote */
    public final boolean field_72995_K;
    /** playerEntities */
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();

    public World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    /** getPlayerEntityByName */
    public EntityPlayer func_72924_a(String name) {
        for (EntityPlayer player : field_73010_i) {
            if (name.equals(player.func_70005_c_())) {
                return player;
            }
        }
        return null;
    }
}
