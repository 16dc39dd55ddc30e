/*
 * Lets holders of cphomes.gethomes list another player's homes by name. Every key of the homes
 * section is parsed as a UUID and resolved to an OfflinePlayer, and the first one whose name
 * matches the argument, ignoring case, is chosen. Each of that player's homes is then sent as its
 * name, its world and a clickable line of coordinates that runs /hometp with the home's full path.
 */
package me.ixmeno.compacthomes.subcommands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ixmeno.compacthomes.CompactHomesPlus;
import me.ixmeno.compacthomes.managers.CommandManager;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class GetHomeOf extends SubCommand {

    private final CompactHomesPlus plugin;
    private final CommandManager cmdManager;
    public GetHomeOf(CompactHomesPlus plugin, CommandManager cmdManager) {
        this.plugin = plugin;
        this.cmdManager = cmdManager;
    }

    @Override
    public String getName() {
        return "getof";
    }

    @Override
    public String getDescription() {
        return "returns a list of homes that belong to the player (only players with appropriate permission can see this).";
    }

    @Override
    public String getSyntax() {
        return "/home getof <player name>";
    }

    @Override
    public List<String> getArgsOnTab(String[] args, Player p, ConfigurationSection plrSection) {
        // Returning null lets Bukkit fall back to suggesting online player names.
        return null;
    }

    @Override
    public void perform(Player player, String[] args, String serverPref, String pCol) {

        ConfigurationSection homeConfiguration = cmdManager.getHomesSection();

        // Players without the permission get no reply at all, because CommandManager dispatches
        // here without checking it.
        if (!player.hasPermission("cphomes.gethomes")) return;

        if (args.length < 2) {
            player.sendMessage(serverPref + "§cInvalid syntax. " + pCol + "Use " + getSyntax() + " instead.");
            return;
        }

        List<OfflinePlayer> offlinePlayers = new ArrayList<>();

        // A key that does not parse as a UUID throws IllegalArgumentException, which is logged,
        // and the key is skipped.
        for (String uuid : homeConfiguration.getKeys(false)) {
            try {
                offlinePlayers.add(Bukkit.getOfflinePlayer(UUID.fromString(uuid)));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("UUID " + uuid + " was found in homes.yml, but has never played before on this server!");
                e.printStackTrace();
            }
        }
        for (OfflinePlayer plr : offlinePlayers) {
            // OfflinePlayer.getName can be null when the server knows no name for that UUID; such
            // entries can never match.
            if (plr.getName() == null) continue;
            // The first name match ends the command, whether or not that player has homes.
            if (plr.getName().equalsIgnoreCase(args[1])) {
                String tarUuid = plr.getUniqueId().toString();
                ConfigurationSection tarSection = homeConfiguration.getConfigurationSection(tarUuid);

                if (tarSection != null && !tarSection.getKeys(false).isEmpty())
                    for (String home : tarSection.getKeys(false)) {
                        ConfigurationSection homeLoc = tarSection.getConfigurationSection(home);
                        player.sendMessage(serverPref + pCol + "Home of " + plr.getName() + ": " + home);
                        player.sendMessage(pCol + "   Dimension: " + homeLoc.getString("world"));

                        // Coordinates are shown as whole numbers, e.g. an x of 12.9 shows as 12.
                        TextComponent clickLoc = new TextComponent(pCol + "   Location: §b§nx: " + homeLoc.getLong("x") + ", y: " + homeLoc.getLong("y") + ", z: " + homeLoc.getLong("z"));
                        // getCurrentPath is measured from the root of homes.yml, e.g.
                        // homes.<uuid>.<name>, which is exactly the form TpCmd resolves.
                        clickLoc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/hometp " + homeLoc.getCurrentPath()));
                        clickLoc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aClick to teleport").create()));
                        player.spigot().sendMessage(clickLoc);
                    }
                else
                    player.sendMessage(serverPref + pCol + "This player does not have any homes.");
                return;
            }
        }
        // Reached when no stored player's name matched.
        player.sendMessage(serverPref + "§cPlayer '" + args[1] + "' (case sensitive) not found" + pCol + ", because they are not found in the homes datafile," +
                " therefore they don't have any homes (They may not even exist).");
    }
}
