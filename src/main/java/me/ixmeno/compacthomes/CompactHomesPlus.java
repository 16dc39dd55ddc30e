package me.ixmeno.compacthomes;

import me.ixmeno.compacthomes.managers.CommandManager;
import me.ixmeno.compacthomes.managers.HomesFileManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class CompactHomesPlus extends JavaPlugin {

    private static CompactHomesPlus instance;
    private final CommandManager cmdManger = new CommandManager(this);

    @Override
    public void onEnable() {
        instance = this;
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        HomesFileManager.setupHomesFile(cmdManger);
        HomesFileManager.getHomesConf().options().copyDefaults(true);
        HomesFileManager.saveHomesFile();

        cmdManger.loadHomesSection();

        this.getCommand("home").setExecutor(cmdManger);
        this.getCommand("homes").setExecutor(cmdManger);
        this.getCommand("hometp").setExecutor(new TpCmd(this));
    }

    public static CompactHomesPlus getInstance() {return instance;}
}
