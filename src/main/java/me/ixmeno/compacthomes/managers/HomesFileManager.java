/*
 * Holds the homes.yml file and its loaded configuration as static state shared by every command
 * class. setupHomesFile creates the file if it is absent, loads it and has the CommandManager load
 * its homes section. saveHomesFile writes the whole in-memory configuration back, so changes made
 * through that section reach disk only when it is called.
 */
package me.ixmeno.compacthomes.managers;

import java.io.File;
import java.io.IOException;

import me.ixmeno.compacthomes.CompactHomesPlus;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class HomesFileManager {

    public static File homesFile;
    public static FileConfiguration homesConf;

    /**
     * Relies on the plugin singleton, so onEnable must set it before any method here runs.
     */
    private static CompactHomesPlus getPlugin() { return CompactHomesPlus.getInstance(); }

    public static void setupHomesFile(CommandManager cmdManager) {
        homesFile = new File(getPlugin().getDataFolder(), "homes.yml");

        if (!homesFile.exists()) {
            getPlugin().getLogger().warning("Could not detect file homes.yml, creating it...");
            // A failed create is only logged, and loading then continues.
            try { homesFile.createNewFile(); } catch (IOException e) {
                getPlugin().getLogger().warning("Warning! Could not create file homes.yml!");
                e.printStackTrace();
            }
        }

        homesConf = YamlConfiguration.loadConfiguration(homesFile);
        homesConf.addDefault("homes", null);

        homesConf = YamlConfiguration.loadConfiguration(homesFile);
        cmdManager.loadHomesSection();
    }

    public static FileConfiguration getHomesConf() { return homesConf; }

    public static void saveHomesFile() {
        try { homesConf.save(homesFile); } catch (IOException e) {
            getPlugin().getLogger().warning("Warning! Could not save file homes.yml!");
            e.printStackTrace();
        }
    }

}
