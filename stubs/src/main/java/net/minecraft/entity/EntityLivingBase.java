// Stand-in for Minecraft 1.8.9's EntityLivingBase: nothing beyond Entity is needed.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    public EntityLivingBase(World world) {
        super(world);
    }
}
