/*
 * Handles /hometp, which teleports the sender to a home given by its full path in homes.yml rather
 * than by its name; GetHomeOf puts paths in this form into its clickable location messages.
 */
package me.ixmeno.compacthomes;

import java.util.Optional;

import me.ixmeno.compacthomes.managers.HomesFileManager;
import me.ixmeno.compacthomes.utils.Colorize;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class TpCmd implements CommandExecutor {
    private final CompactHomesPlus plugin;
    public TpCmd(CompactHomesPlus plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // Console senders only get a log line, and the command still counts as handled.
            plugin.getLogger().info("§c/hometp is a player-only command!");
            return true;
        }
        Player p = (Player) sender;
        String usage = "/hometp <path in homes.yml>";

        if (args.length == 1) {
            // The argument is resolved from the root of homes.yml, so it must include the homes
            // prefix and the owner's UUID, as in homes.<uuid>.<name>.
            if (HomesFileManager.getHomesConf().getConfigurationSection(args[0]) == null) {
                p.sendMessage(Colorize.color("&cInvalid path! Use " + usage + " (This home may be deleted)."));
                return true;
            }
            ConfigurationSection home = HomesFileManager.getHomesConf().getConfigurationSection(args[0]);

            // A section without a world key ends the command with an exception instead of a chat
            // message.
            String world = Optional.ofNullable(home.getString("world")).orElseThrow(() -> new NullPointerException(args[0] + " is an invalid path to a home in homes.yml! @" + home.getCurrentPath()));
            if (Bukkit.getWorld(world) == null) {
                p.sendMessage(Colorize.color("&cCannot find the world which the home links to!"));
                throw new NullPointerException("Cannot find world '" + world + "' in this server.");
            }

            // Yaw is read as a whole number and pitch is fixed at 0, so the player always arrives
            // looking level whatever pitch was stored.
            Location tpLoc = new Location(Bukkit.getWorld(world),
                    home.getDouble("x"), home.getDouble("y"), home.getDouble("z"),
                    home.getLong("yaw"), 0f);

            p.teleport(tpLoc);
            p.teleport(tpLoc);
        } else {
            p.sendMessage(Colorize.color("&cInvalid syntax. Use " + usage));
        }
        return true;
    }
}
