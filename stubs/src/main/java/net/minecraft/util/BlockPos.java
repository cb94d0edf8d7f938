// Stand-in for Minecraft 1.8.9's BlockPos: only a parameter type of ICommand's tab completion.
package net.minecraft.util;

public class BlockPos {
}
