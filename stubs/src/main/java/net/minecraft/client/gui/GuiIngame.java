// Stand-in for Minecraft 1.8.9's GuiIngame (as Forge's GuiIngameForge draws it): of the overlay only the chat,
// placed by RenderGameOverlayEvent.Chat unless a handler cancels it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiIngame extends Gui {
    /** persistantChatGUI */
    private final GuiNewChat field_73840_e;
    /** updateCounter */
    private int field_73837_f;

    public GuiIngame(Minecraft mc) {
        this.field_73840_e = new GuiNewChat(mc);
    }

    /** renderGameOverlay */
    public void func_175180_a(float partialTicks) {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(partialTicks, resolution);
        RenderGameOverlayEvent.Chat event = new RenderGameOverlayEvent.Chat(parent, 0, resolution.func_78328_b() - 48);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(event.posX, event.posY, 0.0F);
        field_73840_e.func_146230_a(field_73837_f);
        GlStateManager.func_179121_F();
    }

    /** updateTick */
    public void func_73831_a() {
        ++field_73837_f;
    }

    /** getUpdateCounter */
    public int func_73834_c() {
        return field_73837_f;
    }

    /** getChatGUI */
    public GuiNewChat func_146158_b() {
        return field_73840_e;
    }
}
