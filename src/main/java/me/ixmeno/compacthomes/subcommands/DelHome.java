/*
 * Implements /home del <name>. It removes one of the sender's own homes from the shared homes
 * section and saves homes.yml at once. When the name is absent it replies with the names the
 * player does have, or says the player has none.
 */
package me.ixmeno.compacthomes.subcommands;

import java.util.ArrayList;
import java.util.List;

import me.ixmeno.compacthomes.CompactHomesPlus;
import me.ixmeno.compacthomes.managers.CommandManager;
import me.ixmeno.compacthomes.managers.HomesFileManager;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class DelHome extends SubCommand {

    private final CompactHomesPlus plugin;
    private final CommandManager cmdManager;

    public DelHome(CompactHomesPlus plugin, CommandManager cmdManager) {
        this.plugin = plugin;
        this.cmdManager = cmdManager;
    }

    /**
     * Shared result for when there is nothing to suggest.
     */
    private final List<String> emptyList = new ArrayList<>();

    @Override
    public String getName() {
        return "del";
    }

    @Override
    public String getDescription() {
        return "Deletes the specified home of the player.";
    }

    @Override
    public String getSyntax() {
        return "/home del <home name>";
    }

    @Override
    public List<String> getArgsOnTab(String[] args, Player p, ConfigurationSection plrSection) {
        // Suggests the player's home names only while the second argument is being typed.
        if (args.length == 2 && plrSection != null) {
            return new ArrayList<>(plrSection.getKeys(false));
        }
        return emptyList;
    }

    @Override
    public void perform(Player player, String[] args, String serverPref, String pCol) {
        // args[0] is 'del' itself, so a length of 1 means no home name was given; any arguments
        // after the name are ignored.
        if (args.length == 1) {
            player.sendMessage(serverPref + "§cInvalid syntax. " + pCol + "Use " + getSyntax() + " instead.");
            return;
        }
        String uuid = player.getUniqueId().toString();
        ConfigurationSection homeConfiguration = cmdManager.getHomesSection();
        ConfigurationSection plrSection = homeConfiguration.getConfigurationSection(uuid);
        if (plrSection != null && !plrSection.getKeys(false).isEmpty()) {
            // The name must match exactly, case included.
            if (plrSection.getKeys(false).contains(args[1])) {
                // Setting a key to null removes it from the section; the save that follows writes
                // the whole file.
                plrSection.set(args[1], null);
                HomesFileManager.saveHomesFile();
                player.sendMessage(serverPref + "§aHome " + args[1] + " successfully deleted!");
            } else {
                StringBuilder sb = new StringBuilder();
                for (String home : plrSection.getKeys(false)) { sb.append(home).append(", "); }
                // The player has at least one home here, so cutting the trailing ', ' always
                // works.
                player.sendMessage(serverPref + "§cHome '" + args[1] + "' not found. " + pCol + "Available home(s): " + sb.substring(0, sb.length()-2) + ".");
            }
        } else {
            player.sendMessage(serverPref + pCol + "You do not have any homes to delete.");
        }
    }
}
