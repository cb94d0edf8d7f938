// Stand-in for Minecraft 1.8.9's NetHandlerPlayClient: here only the tab list of the joined server.
package net.minecraft.client.network;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class NetHandlerPlayClient {
    /** playerInfoMap */
    private final Map<UUID, NetworkPlayerInfo> field_147310_i = new LinkedHashMap<UUID, NetworkPlayerInfo>();

    /** What the server's player-list packet does: adds a tab-list entry. */
    public void addPlayer(GameProfile profile) {
        field_147310_i.put(profile.getId(), new NetworkPlayerInfo(profile));
    }

    /** getPlayerInfoMap */
    public Collection<NetworkPlayerInfo> func_175106_d() {
        return field_147310_i.values();
    }

    /** getPlayerInfo(UUID) */
    public NetworkPlayerInfo func_175102_a(UUID id) {
        return field_147310_i.get(id);
    }

    /** getPlayerInfo(String) */
    public NetworkPlayerInfo func_175104_a(String name) {
        for (NetworkPlayerInfo info : field_147310_i.values()) {
            if (info.func_178845_a().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
