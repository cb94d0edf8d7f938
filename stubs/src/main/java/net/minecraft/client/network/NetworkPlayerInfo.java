// Stand-in for Minecraft 1.8.9's NetworkPlayerInfo: a tab-list entry (no display name, default skin).
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.ResourceLocation;

public class NetworkPlayerInfo {
    private final GameProfile field_178867_a;

    public NetworkPlayerInfo(GameProfile profile) {
        this.field_178867_a = profile;
    }

    /** getGameProfile */
    public GameProfile func_178845_a() {
        return field_178867_a;
    }

    /** getDisplayName */
    public IChatComponent func_178854_k() {
        return null;
    }

    /** getLocationSkin */
    public ResourceLocation func_178837_g() {
        return DefaultPlayerSkin.func_177334_a(field_178867_a.getId());
    }
}
