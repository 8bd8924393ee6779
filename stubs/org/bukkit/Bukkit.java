// Stand-in for Bukkit's static API: forwards to the stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    /**
     * Bukkit returns a BukkitScheduler here; this stub returns the server.
     */
    public static Server getScheduler() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
