/*
 * Entry point of a client-only Forge mod for Minecraft 1.8.9. Forge runs preInit before init, so
 * the configuration is loaded from the mod configuration directory before the four event handlers
 * are registered on the event bus and the client command is added.
 */
package com.kb019.betterkoreanchat;

import com.kb019.betterkoreanchat.chat.ChatAppearance;
import com.kb019.betterkoreanchat.command.BkcCommand;
import com.kb019.betterkoreanchat.config.BkcConfig;
import com.kb019.betterkoreanchat.gui.FirstJoinNotice;
import com.kb019.betterkoreanchat.hypixel.AutoGG;
import com.kb019.betterkoreanchat.input.KoreanInput;

import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * acceptableRemoteVersions "*" lets the client join servers whether or not they run this mod.
 */
@Mod(modid = BetterKoreanChat.MODID, name = BetterKoreanChat.NAME, version = BetterKoreanChat.VERSION, clientSideOnly = true, acceptableRemoteVersions = "*", acceptedMinecraftVersions = "[1.8.9]")
public class BetterKoreanChat {

    public static final String MODID = "bkc";
    public static final String NAME = "BetterKoreanChat";
    public static final String VERSION = "v1.2.1";

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        BkcConfig.initialize(event.getModConfigurationDirectory());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(KoreanInput.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ChatAppearance.INSTANCE);
        MinecraftForge.EVENT_BUS.register(FirstJoinNotice.INSTANCE);
        MinecraftForge.EVENT_BUS.register(AutoGG.INSTANCE);
        // Passes a new BkcCommand to the client command handler, so the command is handled on the
        // client.
        ClientCommandHandler.instance.func_71560_a(new BkcCommand());
    }
}
