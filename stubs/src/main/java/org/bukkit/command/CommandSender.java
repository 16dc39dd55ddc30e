// Stand-in for the Bukkit server API: only what CompactHomesPlus calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
