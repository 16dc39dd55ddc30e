// Stand-in for the Bukkit server API: only what CompactHomesPlus calls.
package org.bukkit.command;

import java.util.List;

public interface TabExecutor extends CommandExecutor {
    /** The completions of the last argument, or null for the online players' names. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
