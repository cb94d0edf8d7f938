// Stand-in for Minecraft 1.8.9's Entity: only its world, id and name.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    /** worldObj */
    public World field_70170_p;
    /** entityUniqueID */
    protected UUID field_96093_i = UUID.randomUUID();

    public Entity(World world) {
        this.field_70170_p = world;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return field_96093_i;
    }

    public String func_70005_c_() {
        return "entity";
    }
}
