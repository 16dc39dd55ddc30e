/*
 * Plugin entry point: on enable it stores the singleton, writes the default config, loads or
 * creates homes.yml with its homes section, and binds /home and /homes to one CommandManager and
 * /hometp to TpCmd.
 */
package me.ixmeno.compacthomes;

import me.ixmeno.compacthomes.managers.CommandManager;
import me.ixmeno.compacthomes.managers.HomesFileManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class CompactHomesPlus extends JavaPlugin {

    private static CompactHomesPlus instance;
    private final CommandManager cmdManager = new CommandManager(this);

    @Override
    public void onEnable() {
        // Must run before setupHomesFile, which reaches the plugin through getInstance.
        instance = this;
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        HomesFileManager.setupHomesFile(cmdManager);
        HomesFileManager.getHomesConf().options().copyDefaults(true);
        HomesFileManager.saveHomesFile();

        cmdManager.loadHomesSection();

        this.getCommand("home").setExecutor(cmdManager);
        this.getCommand("homes").setExecutor(cmdManager);
        this.getCommand("hometp").setExecutor(new TpCmd(this));
    }

    public static CompactHomesPlus getInstance() {return instance;}
}
