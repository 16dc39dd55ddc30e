// Stand-in for the Bukkit server API: only what CompactHomesPlus calls.
package org.bukkit;

public class World {
    private final String name;

    World(String name) { this.name = name; }

    public String getName() { return name; }
}
