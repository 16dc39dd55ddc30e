// Stand-in for the Bukkit server API: only what CompactHomesPlus calls, implemented by StandInServer.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    boolean hasPermission(String permission);

    Location getLocation();

    World getWorld();

    void teleport(Location location);

    Spigot spigot();

    interface Spigot {
        void sendMessage(BaseComponent component);
    }
}
