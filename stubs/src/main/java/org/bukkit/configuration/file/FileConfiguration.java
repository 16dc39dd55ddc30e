// Stand-in for the Bukkit server API: only what CompactHomesPlus calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    protected FileConfiguration() { super(null, ""); }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public Options options() { return new Options(); }

    public abstract void save(File file) throws IOException;

    public class Options {
        /** With true, each default value that the configuration lacks is copied into it. */
        public Options copyDefaults(boolean value) {
            if (value && defaults != null) addMissing(defaults);
            return this;
        }
    }
}
