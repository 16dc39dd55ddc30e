/*
 * Abstract base each /home subcommand extends: text getters for name, description and syntax, tab
 * completion from the args, player and a configuration section, and perform to run it.
 */
package me.ixmeno.compacthomes.subcommands;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public abstract class SubCommand {

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getSyntax();

    public abstract List<String> getArgsOnTab(String[] args, Player p, ConfigurationSection plrSection);

    public abstract void perform(Player player, String[] args, String serverPref, String pCol);
}
