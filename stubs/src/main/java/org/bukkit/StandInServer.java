// Stand-in for a Minecraft server: loads the plugin jar per its plugin.yml, calls onEnable(), and lets
// players, typed on standard input, run commands. It is never shipped inside the plugin jar.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    final Map<String, World> worlds = new HashMap<>();
    final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;

    /** Loads the plugin (a jar, or a classes folder) into the server folder and enables it. */
    public StandInServer(File plugin, File folder, PrintStream out) throws Exception {
        this.out = out;
        console = out::println;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) worlds.put(name, new World(name));
        Bukkit.server = this;

        URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        // Only the names under commands are read; aliases and a command's permission in plugin.yml
        // are ignored here, unlike Bukkit, which registers the aliases and refuses senders lacking
        // that permission.
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(command.toString(), new PluginCommand(command.toString()));
        }
        JavaPlugin main = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        main.init(name, new File(folder, "plugins/" + name), commands);
        main.onEnable();
    }

    /** Runs one console line; see the README for what it may say. */
    public void run(String line) {
        if (line.startsWith("/")) {
            dispatch(console, line, false);
            return;
        }
        String[] words = line.split(" ", 2);
        OnlinePlayer player = players.computeIfAbsent(words[0], OnlinePlayer::new);
        String rest = words[1];
        if (rest.startsWith("/")) {
            dispatch(player, rest, false);
        } else if (rest.startsWith("tab /")) {
            dispatch(player, rest.substring(4), true);
        } else if (rest.startsWith("perm ")) {
            player.permissions.add(rest.substring(5).trim());
        } else if (rest.startsWith("move ")) {
            String[] at = rest.trim().split(" ");
            World world = worlds.get(at[1]);
            if (world == null) {
                out.println("No world named " + at[1]);
                return;
            }
            player.location = new Location(world, Double.parseDouble(at[2]), Double.parseDouble(at[3]), Double.parseDouble(at[4]),
                    at.length > 6 ? Float.parseFloat(at[5]) : 0, at.length > 6 ? Float.parseFloat(at[6]) : 0);
        } else {
            out.println("Unknown console line: " + line);
        }
    }

    private void dispatch(CommandSender sender, String text, boolean tab) {
        String[] words = (tab ? text : text.trim()).substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        CommandExecutor executor = command.getExecutor();
        try {
            if (!tab) {
                // The boolean result is dropped here, unlike Bukkit, which sends the command's
                // usage from plugin.yml when onCommand returns false.
                executor.onCommand(sender, command, words[0], args);
                return;
            }
            List<String> options = executor instanceof TabExecutor
                    ? ((TabExecutor) executor).onTabComplete(sender, command, words[0], args) : null;
            sender.sendMessage("tab: " + String.join(", ", options != null ? options : new ArrayList<>(players.keySet())));
        } catch (RuntimeException e) {
            Logger.getLogger("StandInServer").log(Level.SEVERE, "Unhandled exception running " + text, e);
            sender.sendMessage("An internal error occurred while running this command.");
        }
    }

    /** Usage: StandInServer <plugin jar> <server folder>, console lines on standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = new StandInServer(new File(args[0]), new File(args[1]), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                out.println("Cannot read console line: " + line);
            }
        }
    }

    /** An online player, as an offline-mode server names it. */
    class OnlinePlayer implements Player {
        private final String name;
        private final UUID id;
        private final Set<String> permissions = new HashSet<>();
        private Location location = new Location(worlds.get("world"), 0, 64, 0, 0, 0);

        OnlinePlayer(String name) {
            this.name = name;
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() { return name; }
        public UUID getUniqueId() { return id; }
        /**
         * Only permissions added by a perm line count here, unlike Bukkit, where operators and
         * plugin.yml permission defaults also grant them.
         */
        public boolean hasPermission(String permission) { return permissions.contains(permission); }
        public Location getLocation() { return location; }
        public World getWorld() { return location.getWorld(); }

        public void sendMessage(String message) { out.println("[" + name + "] " + message); }

        public void teleport(Location to) {
            location = to;
            sendMessage("teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ()
                    + " " + to.getYaw() + " " + to.getPitch());
        }

        public Spigot spigot() {
            return component -> {
                ClickEvent click = component.getClickEvent();
                sendMessage(component.toPlainText() + (click == null ? "" : " [click: " + click.getValue() + "]"));
            };
        }
    }
}
