// Stand-in for Minecraft 1.8.9's SoundHandler: the stand-in plays no sound.
package net.minecraft.client.audio;

public class SoundHandler {
}
