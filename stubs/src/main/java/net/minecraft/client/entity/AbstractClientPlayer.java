// Stand-in for Minecraft 1.8.9's AbstractClientPlayer: a player as the client sees it; no skin is ever
// downloaded, so the skin is the default one for the player's id.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    /** getLocationSkin */
    public ResourceLocation func_110306_p() {
        return DefaultPlayerSkin.func_177334_a(func_110124_au());
    }
}
