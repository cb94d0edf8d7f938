// Stand-in for Minecraft 1.8.9's EntityPlayer: a player with a game profile and an inventory.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {
    public enum EnumChatVisibility {
        FULL, SYSTEM, HIDDEN
    }

    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    /** gameProfile */
    private final GameProfile field_146106_i;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.field_146106_i = profile;
        this.field_96093_i = profile.getId();
    }

    /** getGameProfile */
    public GameProfile func_146103_bH() {
        return field_146106_i;
    }

    @Override
    public String func_70005_c_() {
        return field_146106_i.getName();
    }
}
