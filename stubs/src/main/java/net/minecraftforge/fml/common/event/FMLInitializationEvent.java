// Stand-in for Forge 1.8.9's FMLInitializationEvent: the mod's second lifecycle call.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
