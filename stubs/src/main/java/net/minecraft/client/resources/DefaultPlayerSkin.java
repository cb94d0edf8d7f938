// Stand-in for Minecraft 1.8.9's DefaultPlayerSkin: Steve or Alex by the player's id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.util.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    /** getDefaultSkin */
    public static ResourceLocation func_177334_a(UUID id) {
        return (id.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}
