// Stand-in for Forge 1.8.9's RenderGameOverlayEvent: the in-game overlay's events (only the chat's is posted).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    public final float partialTicks;
    public final ScaledResolution resolution;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution) {
        this.partialTicks = partialTicks;
        this.resolution = resolution;
    }

    @Cancelable
    public static class Pre extends RenderGameOverlayEvent {
        public Pre(RenderGameOverlayEvent parent) {
            super(parent.partialTicks, parent.resolution);
        }
    }

    /** Where the chat is drawn; handlers may move it or cancel the game's own chat drawing. */
    public static class Chat extends Pre {
        public int posX;
        public int posY;

        public Chat(RenderGameOverlayEvent parent, int posX, int posY) {
            super(parent);
            this.posX = posX;
            this.posY = posY;
        }
    }
}
