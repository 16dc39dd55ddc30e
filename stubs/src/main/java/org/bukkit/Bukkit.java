// Stand-in for the Bukkit server API: only what CompactHomesPlus calls, answered by StandInServer.
package org.bukkit;

import java.util.UUID;

public final class Bukkit {
    static StandInServer server;

    private Bukkit() {}

    /** The loaded world of that name, or null. */
    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /** A player this server has seen; for an unseen UUID one whose name is null. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        for (OfflinePlayer player : server.players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return id; }
        };
    }
}
