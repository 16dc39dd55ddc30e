/*
 * Routes /home and /homes for players. /home with no arguments runs the help subcommand. A first
 * argument that names a subcommand dispatches to it, and any other first argument is taken as one
 * of the sender's own home names and teleports there. /homes lists those names. The same
 * subcommand list drives tab completion, and the homes section is static, so every instance and
 * each subcommand that calls getHomesSection reads and changes the same in-memory section of
 * homes.yml.
 */
package me.ixmeno.compacthomes.managers;

import java.util.ArrayList;
import java.util.List;

import me.ixmeno.compacthomes.CompactHomesPlus;
import me.ixmeno.compacthomes.subcommands.DelHome;
import me.ixmeno.compacthomes.subcommands.GetHomeOf;
import me.ixmeno.compacthomes.subcommands.HomeHelp;
import me.ixmeno.compacthomes.subcommands.SetHome;
import me.ixmeno.compacthomes.subcommands.SubCommand;
import me.ixmeno.compacthomes.utils.CmdUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class CommandManager implements TabExecutor {

    private final CompactHomesPlus plugin;
    /**
     * Registration order is the order in which help lists the subcommands and in which dispatch
     * and tab completion search them.
     */
    private final ArrayList<SubCommand> subCommands = new ArrayList<>();
    /**
     * Null until loadHomesSection runs; commands and tab completion dereference it, so it must be
     * loaded before either is called.
     */
    private static ConfigurationSection homesSection;

    public CommandManager(CompactHomesPlus plugin) {
        this.plugin = plugin;

        subCommands.add(new SetHome(plugin, this));
        subCommands.add(new DelHome(plugin, this));
        subCommands.add(new GetHomeOf(plugin, this));
        subCommands.add(new HomeHelp(this));
    }

    /**
     * Reads HomesFileManager.homesConf directly, so setupHomesFile must have loaded it first; a
     * newly created section exists only in memory until the file is saved.
     */
    public void loadHomesSection() {
        if (HomesFileManager.homesConf.isConfigurationSection("homes")) {
            homesSection = HomesFileManager.getHomesConf().getConfigurationSection("homes");
        } else {
            homesSection = HomesFileManager.getHomesConf().createSection("homes");
        }
    }
    public ConfigurationSection getHomesSection() { return homesSection; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.getLogger().info("§c/home <...> is a player-only command!");
            return true;
        }

        Player p = (Player) sender;
        // Builds a prefix that always ends with a colour reset and one space, e.g. '&8[Homes] '
        // becomes '§8[Homes]§r '.
        String serverPref = ChatColor
                .translateAlternateColorCodes('&', plugin.getConfig().getString("server-to-plr-prefix"))
                .trim() + "§r ";
        String pCol = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("primary-color"));
        String plrUuid = p.getUniqueId().toString();

        ConfigurationSection homeConf = getHomesSection();
        // Null when the player has never set a home.
        ConfigurationSection plrConf = homeConf.getConfigurationSection(plrUuid);

        if (cmd.getName().equalsIgnoreCase("home")) {

            // Checked before any dispatch, so set, del, getof and help are all refused outside the
            // allowed worlds too.
            if (!plugin.getConfig().getStringList("allowed-worlds").contains(p.getWorld().getName())) {
                p.sendMessage(serverPref + "§cYou are not allowed to use homes in this world!");
                return true;
            }

            if (args.length == 0) {
                for (int i = 0; i < subCommands.size(); i++) {
                    if (getSubCommands().get(i).getName().equals("help")) {
                        getSubCommands().get(i).perform(p, args, serverPref, pCol);
                        break;
                    }
                }
                return true;
            } else {
                for (int i = 0; i< subCommands.size(); i++) {
                    // Subcommand names match ignoring case, which is why SetHome refuses home
                    // names equal to them: such homes could never be reached here.
                    if (args[0].equalsIgnoreCase(getSubCommands().get(i).getName())) {
                        getSubCommands().get(i).perform(p, args, serverPref, pCol);
                        return true;
                    }
                }
            }

            // Reaching this point means args[0] is treated as a home name; any further arguments
            // are ignored.
            if (plrConf != null) {

                // Home names are matched exactly, case included.
                if (plrConf.getKeys(false).contains(args[0])) {
                    ConfigurationSection dest = plrConf.getConfigurationSection(args[0]);

                    CmdUtils.checkWorldFound(dest, p);

                    Location tpLoc = new Location(Bukkit.getWorld(dest.getString("world")),
                            dest.getDouble("x"), dest.getDouble("y"), dest.getDouble("z"),
                            dest.getLong("yaw"), dest.getLong("pitch"));

                    p.teleport(tpLoc);
                    p.teleport(tpLoc);

                    return true;
                } else if (!plrConf.getKeys(false).isEmpty()) {
                    String availableHomes = CmdUtils.findAvailableHomes(plrConf);
                    p.sendMessage(serverPref + "§cHome '" + args[0] + "' not found. " + pCol + "Available home(s): " + availableHomes + ".");
                    return true;
                }
            }
            // Reached when the player has no section or an empty one.
            p.sendMessage(serverPref + "§cHome not found" + pCol + ", because you do not have any homes yet!");

        } else if (cmd.getName().equalsIgnoreCase("homes")) {

            if (!plugin.getConfig().getStringList("allowed-worlds").contains(p.getWorld().getName())) {
                p.sendMessage(serverPref + "§cYou are not allowed to use homes in this world!");
                return true;
            }

            // The set must be non-empty so that removing the trailing ', ' below always has two
            // characters to cut, e.g. 'a, b, ' becomes 'a, b'.
            if (plrConf != null && !plrConf.getKeys(false).isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String home : plrConf.getKeys(false)) {
                    sb.append(home).append(", ");
                }
                p.sendMessage(serverPref + pCol + "Available home(s): " + sb.substring(0, sb.length()-2) + ".");
            } else {
                p.sendMessage(serverPref + pCol + "You do not have any homes to list.");
            }
        }

        return true;
    }

    /**
     * Returned for every case that has no suggestions.
     */
    private final List<String> emptyList = new ArrayList<>();

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) return emptyList;
        Player p = (Player) sender;
        if (!plugin.getConfig().getStringList("allowed-worlds").contains(p.getWorld().getName())) return emptyList;

        // Only /home gets suggestions; /homes gets none.
        if (!cmd.getName().equalsIgnoreCase("home")) return emptyList;

        String plrUuid = p.getUniqueId().toString();

        ConfigurationSection homeConf = getHomesSection();
        ConfigurationSection plrSection = homeConf.getConfigurationSection(plrUuid);

        // First argument: the player's home names followed by the subcommand names, with getof
        // offered only to holders of cphomes.gethomes.
        if (args.length == 1) {
            List<String> args0 = new ArrayList<>();

            if (plrSection != null) args0.addAll(plrSection.getKeys(false));
            for (SubCommand subCommand : subCommands) {
                if (subCommand.getName().equals("getof")) {
                    if (p.hasPermission("cphomes.gethomes")) args0.add(subCommand.getName());
                } else {
                    args0.add(subCommand.getName());
                }
            }
            return args0;
        } else if (plrSection != null) {
            // Keeps getof's completions hidden from players who could not run it.
            if (args[0].equalsIgnoreCase("getof") && !p.hasPermission("cphomes.gethomes")) return emptyList;
            for (int i = 0; i< subCommands.size(); i++) {
                if (args[0].equalsIgnoreCase(getSubCommands().get(i).getName())) {
                    return getSubCommands().get(i).getArgsOnTab(args, p, plrSection);
                }
            }
        }

        return emptyList;
    }

    public ArrayList<SubCommand> getSubCommands() { return subCommands; }
}
