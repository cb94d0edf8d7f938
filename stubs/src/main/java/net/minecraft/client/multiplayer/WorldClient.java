// Stand-in for Minecraft 1.8.9's WorldClient: the client's copy of the server's world (always remote).
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
    public WorldClient() {
        super(true);
    }
}
