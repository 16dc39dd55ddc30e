/*
 * Implements /home help. It prints a header and then each subcommand's name, description and
 * syntax in CommandManager's registration order, hiding getof from players without
 * cphomes.gethomes.
 */
package me.ixmeno.compacthomes.subcommands;

import java.util.ArrayList;
import java.util.List;

import me.ixmeno.compacthomes.managers.CommandManager;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class HomeHelp extends SubCommand {

    private final CommandManager cmdManager;
    public HomeHelp(CommandManager cmdManager) {
        this.cmdManager = cmdManager;
    }

    /**
     * Help takes no arguments, so tab completion always gets this empty list.
     */
    private final List<String> emptyList = new ArrayList<>();

    @Override
    public String getName() {
        return "help";
    }

    @Override
    public String getDescription() {
        return "Shows this menu.";
    }

    @Override
    public String getSyntax() {
        return "/home help";
    }

    @Override
    public List<String> getArgsOnTab(String[] args, Player p, ConfigurationSection plrSection) {
        return emptyList;
    }

    @Override
    public void perform(Player player, String[] args, String serverPref, String pCol) {
        player.sendMessage("§7§m§n                    §9§lCOMPACT§fHOMES+§7§m §9§lHELP§7§m §9§lPAGE§7§m§n                       §r ");

        for (SubCommand subcmd : cmdManager.getSubCommands()) {
            // Without the permission, the first branch lists every subcommand except getof, and
            // getof fails both tests and is skipped. With the permission, the first test is always
            // false, so the second branch lists all of them, getof included.
            if (!subcmd.getName().equals("getof") && !player.hasPermission("cphomes.gethomes")) {
                player.sendMessage("§9§l/home " + subcmd.getName() + " -> §7" + subcmd.getDescription());
                player.sendMessage("Usage: §7" + subcmd.getSyntax());
            } else if (player.hasPermission("cphomes.gethomes")) {
                player.sendMessage("§9§l/home " + subcmd.getName() + " -> §7" + subcmd.getDescription());
                player.sendMessage("Usage: §7" + subcmd.getSyntax());
            }
        }
    }
}
