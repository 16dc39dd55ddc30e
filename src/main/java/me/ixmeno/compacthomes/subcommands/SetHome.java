/*
 * Implements /home set <name>. It saves a new home at the sender's position after rejecting names
 * that clash with a subcommand or contain a dot, and after checking a home limit. The limit comes
 * from the max-home-permissions tiers in config.yml, each granted by a cphomes.<tier> permission,
 * and falls back to default-max-homes.
 */
package me.ixmeno.compacthomes.subcommands;

import java.util.ArrayList;
import java.util.List;

import me.ixmeno.compacthomes.CompactHomesPlus;
import me.ixmeno.compacthomes.managers.CommandManager;
import me.ixmeno.compacthomes.utils.CmdUtils;
import me.ixmeno.compacthomes.utils.Colorize;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class SetHome extends SubCommand {

    private final CompactHomesPlus plugin;
    private final CommandManager cmdManager;

    public SetHome(CompactHomesPlus plugin, CommandManager cmdManager) {
        this.plugin = plugin;
        this.cmdManager = cmdManager;
    }

    private final List<String> emptyList = new ArrayList<>();

    @Override
    public String getName() {
        return "set";
    }

    @Override
    public String getDescription() {
        return "Sets the home of a player at their xyz-location";
    }

    @Override
    public String getSyntax() {
        return "/home set <new home name>";
    }

    @Override
    public List<String> getArgsOnTab(String[] args, Player p, ConfigurationSection plrSection) {
        return emptyList;
    }

    @Override
    public void perform(Player player, String[] args, String serverPref, String pCol) {
        if (args.length == 1) {
            player.sendMessage(serverPref + "§cInvalid syntax. " + pCol + "Use " + getSyntax() + " instead.");
            return;
        }
        for (SubCommand subCmd : cmdManager.getSubCommands()) {
            // Compared ignoring case, so 'SET' is refused as well, matching how CommandManager
            // dispatches.
            if (args[1].equalsIgnoreCase(subCmd.getName())) {
                player.sendMessage(serverPref + "§cYou cannot name a home '" + args[1] + "'" + pCol +
                        ", because otherwise it would override one of the /home subcommands.");
                return;
            }
        }
        // A dot is Bukkit's configuration path separator, so a name like 'a.b' would create nested
        // sections instead of one home.
        if (args[1].contains(".")) {
            player.sendMessage(serverPref + "§cYou cannot name a home '" + args[1] + "'" + pCol +
                    ", because home names cannot contain a '.'.");
            return;
        }

        String uuid = player.getUniqueId().toString();
        ConfigurationSection homeConfiguration = cmdManager.getHomesSection();
        if (!homeConfiguration.isConfigurationSection(uuid)) {
            homeConfiguration.createSection(uuid);
        }
        ConfigurationSection plrSection = homeConfiguration.getConfigurationSection(uuid);

        // Must exist in config.yml. If it has no keys, the loop below never runs and no limit
        // applies.
        ConfigurationSection permsSection = plugin.getConfig().getConfigurationSection("max-home-permissions");

        int homesAmount = plrSection.getKeys(false).size();
        int i = 0;
        int reachedMax = -1; // highest limit of the held tiers that are full

        // Tiers are checked in config order. Example with vip: 5, mvp: 10 and default-max-homes 3:
        // a player with only cphomes.vip and 5 homes fills vip, so reachedMax becomes 5. At mvp,
        // which is the last tier and not held, 5 >= 5 rejects the home with a limit of 5. A player
        // with no tier permissions is refused only at the last tier, once they have 3 homes.
        for (String perm : permsSection.getKeys(false)) {
            i++;
            int maxAmtHomes = permsSection.getInt(perm);

            int defaultHomes = reachedMax < 0 ? plugin.getConfig().getInt("default-max-homes") : reachedMax;
            if (!player.hasPermission("cphomes." + perm)) {
                if (i == permsSection.getKeys(false).size() && homesAmount >= defaultHomes) {
                    player.sendMessage(serverPref + Colorize.color("&cYou have already reached the maximum amount of homes: " + defaultHomes + "!"));
                    return;
                }
                continue;
            }
            // A held tier whose limit is negative, meaning unlimited, or that is not yet full
            // allows the home at once, whatever tiers follow.
            if (maxAmtHomes < 0 || homesAmount < maxAmtHomes) break;
            reachedMax = Math.max(reachedMax, maxAmtHomes);
            if (i < permsSection.getKeys(false).size()) continue;

            player.sendMessage(serverPref + Colorize.color("&cYou have already reached the maximum amount of homes: " + reachedMax + "!"));
            return;
        }

        // An existing home with the same name, matched case included, is never overwritten.
        if (!plrSection.isConfigurationSection(args[1])) {
            Location pLoc = player.getLocation();
            CmdUtils.setHomeLoc(player,
                    plrSection.createSection(args[1]), pLoc.getWorld(),
                    pLoc.getX(), pLoc.getY(), pLoc.getZ(),
                    pLoc.getYaw(), pLoc.getPitch());
            player.sendMessage(serverPref + "§aHome " + args[1] + " set! " + pCol + "Use /home " + args[1] + " to teleport back to this location!");

        } else {
            player.sendMessage(serverPref + "§cYou already have a home named " + args[1] + "!");
        }
    }
}
