// Stand-in for the Bukkit server API: only what CompactHomesPlus calls. A path with '.' reaches into nested sections.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** The dotted path from the root, e.g. homes.<uuid>.<home>; "" for the root. */
    public String getCurrentPath() {
        if (parent == null) return "";
        return parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    /** The direct keys, in file order (deep is not supported). */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /**
     * A missing path gives null here even after setDefaults, unlike Bukkit, whose get falls back
     * to the default configuration's value.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    /** Sets the value; null removes the key, and a Map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            if (!isConfigurationSection(key)) {
                if (value == null) return;
                createSection(key);
            }
            getConfigurationSection(key).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map) {
            ConfigurationSection section = new ConfigurationSection(this, path);
            section.setAll((Map<?, ?>) value);
            values.put(path, section);
        } else {
            values.put(path, value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return (int) getDouble(path); }

    public long getLong(String path) { return (long) getDouble(path); }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            // Every item, a nested map or null included, becomes text here, unlike Bukkit, which
            // keeps only strings and primitive wrappers.
            for (Object item : (List<?>) value) list.add(String.valueOf(item));
        }
        return list;
    }

    protected void setAll(Map<?, ?> map) {
        map.forEach((key, value) -> set(String.valueOf(key), value));
    }

    /** The values as nested maps, for writing. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
        return map;
    }

    /** Copies each value of defaults that this section lacks. */
    protected void addMissing(ConfigurationSection defaults) {
        defaults.values.forEach((key, value) -> {
            Object own = values.get(key);
            if (own == null) {
                set(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
            } else if (own instanceof ConfigurationSection && value instanceof ConfigurationSection) {
                ((ConfigurationSection) own).addMissing((ConfigurationSection) value);
            }
        });
    }
}
