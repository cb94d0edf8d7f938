// Stand-in for Forge 1.8.9's EventPriority: handlers run HIGHEST first, LOWEST last.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
