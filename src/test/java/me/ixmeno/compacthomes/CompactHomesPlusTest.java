/*
 * Integration tests that start StandInServer on the compiled classes in target/classes, with a
 * fresh temporary server folder per test, feed it console lines through run and compare the exact
 * printed text. Players appear on their first line, get permissions through perm lines and
 * positions through move lines, so each test builds its state before the command it checks. Saved
 * homes are read back from homes.yml under the player's offline-mode UUID, and a second call to
 * start stands for a restart over the same folder. Log records of every logger are collected, so
 * refusals and command errors that print nothing can still be asserted.
 */
package me.ixmeno.compacthomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plugin through the stand-in server, as the README's start does, on a temporary server folder. */
public class CompactHomesPlusTest {
    /**
     * Expected before most plugin chat messages; help detail lines, teleport lines and the hometp
     * errors carry none.
     */
    private static final String PREF = "§9[Homes]§r ";
    /**
     * Static because the handler filling it is added once for the whole class; run clears it
     * before each batch of lines.
     */
    private static final List<String> log = new ArrayList<>();

    /**
     * A new folder per test, so every test starts without homes.yml or config.yml.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeClass
    public static void captureLog() {
        // The handler sits on the root logger, so it sees both the plugin's logger and
        // StandInServer's; a thrown exception's message is appended after one space, the form the
        // final checks of teleportRefusesAWrongPathOrAMissingWorld expect.
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown().getMessage())); }
            public void flush() {}
            public void close() {}
        });
    }

    @Before
    public void start() throws Exception {
        // Needs the plugin compiled into target/classes first; calling it again over the same
        // folder builds a new server, which is how the restart tests make the plugin reload
        // homes.yml.
        server = new StandInServer(new File("target/classes"), folder.getRoot(), new PrintStream(out, true, "UTF-8"));
    }

    /** Runs the console lines and returns what the server printed for them; log holds what they logged. */
    private String run(String... lines) throws Exception {
        out.reset();
        log.clear();
        for (String line : lines) server.run(line);
        return out.toString("UTF-8");
    }

    private static String uuid(String player) {
        // Same derivation as StandInServer's player id, so the result is the key under homes in
        // homes.yml.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private ConfigurationSection homesOf(String player) {
        File file = new File(folder.getRoot(), "plugins/CompactHomesPlus/homes.yml");
        // Reads the written file rather than asking the plugin, so only saved data passes; null
        // when the player has no section.
        return YamlConfiguration.loadConfiguration(file).getConfigurationSection("homes." + uuid(player));
    }

    @Test
    public void setSavesWhereThePlayerStandsAtTwoDecimals() throws Exception {
        // move puts x at 1.005 and z at -3.256; below, they are expected back as 1.01 and -3.26,
        // while y, yaw and pitch keep their values.
        assertEquals("[Steve] " + PREF + "§aHome base set! §7Use /home base to teleport back to this location!\n",
                run("Steve move world_nether 1.005 70 -3.256 90.5 -10", "Steve /home set base"));
        ConfigurationSection base = homesOf("Steve").getConfigurationSection("base");
        assertEquals("world_nether", base.getString("world"));
        assertEquals(1.01, base.getDouble("x"), 0);
        assertEquals(70.0, base.getDouble("y"), 0);
        assertEquals(-3.26, base.getDouble("z"), 0);
        assertEquals(90.5, base.getDouble("yaw"), 0);
        assertEquals(-10.0, base.getDouble("pitch"), 0);
    }

    @Test
    public void homeTeleportsToIt() throws Exception {
        run("Steve move world 1 2 3 90 0", "Steve /home set base", "Steve move world_nether 5 5 5");
        // One /home is expected to print the teleport line twice; x, y and z print as doubles, yaw
        // and pitch as floats.
        assertEquals("[Steve] teleported to world 1.0 2.0 3.0 90.0 0.0\n".repeat(2), run("Steve /home base"));
    }

    @Test
    public void homesListsThem() throws Exception {
        run("Steve /home set base", "Steve /home set mine");
        assertEquals("[Steve] " + PREF + "§7Available home(s): base, mine.\n", run("Steve /homes"));
    }

    @Test
    public void delRemovesIt() throws Exception {
        run("Steve /home set base", "Steve /home set mine");
        assertEquals("[Steve] " + PREF + "§aHome base successfully deleted!\n", run("Steve /home del base"));
        assertEquals("[mine]", homesOf("Steve").getKeys(false).toString());
    }

    @Test
    public void getofListsAPlayersHomesWithAClickToHometp() throws Exception {
        // Alex needs cphomes.gethomes for getof; Steve stands at 10.5, 70, -3.25.
        run("Steve move world_nether 10.5 70 -3.25", "Steve /home set base", "Alex perm cphomes.gethomes");
        // Coordinates show as whole numbers, 10.5 as 10 and -3.25 as -3, and the click value is
        // the homes.yml path that /hometp takes; the lowercase steve still finds Steve.
        assertEquals("[Alex] " + PREF + "§7Home of Steve: base\n[Alex] §7   Dimension: world_nether\n"
                + "[Alex] §7   Location: §b§nx: 10, y: 70, z: -3 [click: /hometp homes." + uuid("Steve") + ".base]\n",
                run("Alex /home getof steve"));
    }

    @Test
    public void hometpTeleportsToThePath() throws Exception {
        run("Steve move world_nether 10.5 70 -3.25 90 45", "Steve /home set base");
        // Alex, given no permission, is expected to reach Steve's home by its path; the line keeps
        // x 10.5 and z -3.25 as saved and shows pitch 0.0.
        assertEquals("[Alex] teleported to world_nether 10.5 70.0 -3.25 90.0 0.0\n".repeat(2),
                run("Alex /hometp homes." + uuid("Steve") + ".base"));
    }

    @Test
    public void homeAndHelpShowTheHelpPageWithoutGetof() throws Exception {
        String help = run("Steve /home");
        assertEquals(help, run("Steve /home help"));
        assertTrue(help.contains("COMPACT§fHOMES+"));
        assertTrue(help.contains("[Steve] §9§l/home del -> §7Deletes the specified home of the player.\n[Steve] Usage: §7/home del <home name>\n"));
        // Without cphomes.gethomes the page leaves out getof;
        // getofIsInHelpAndTabOnlyWithThePermission checks the other case.
        assertFalse(help.contains("getof"));
    }

    @Test
    public void tabOffersHomesAndSubcommandsThenHomesAfterDel() throws Exception {
        run("Steve /home set base");
        // The trailing space leaves an empty last argument, since tab lines are not trimmed; home
        // names come before the subcommands, and getof is absent without its permission.
        assertEquals("[Steve] tab: base, set, del, help\n", run("Steve tab /home "));
        assertEquals("[Steve] tab: base\n", run("Steve tab /home del "));
    }

    @Test
    public void consoleIsRefused() throws Exception {
        // Lines starting with / run as the console, whose messages would print; the empty output
        // shows the refusals are logged instead.
        assertEquals("", run("/home", "/homes", "/hometp homes"));
        assertEquals(List.of("§c/home <...> is a player-only command!", "§c/home <...> is a player-only command!",
                "§c/hometp is a player-only command!"), log);
    }

    @Test
    public void homesAreKeptAcrossARestart() throws Exception {
        run("Steve /home set base");
        // A fresh server over the same folder, so base can only come from the saved homes.yml.
        start();
        assertEquals("[Steve] " + PREF + "§7Available home(s): base.\n", run("Steve /homes"));
    }

    @Test
    public void setKeepsToTheDefaultOrTheTiersLimit() throws Exception {
        // Steve has no tier, Alex vip, Bob unlimited and Carl both, which checks that unlimited
        // wins over vip.
        run("Alex perm cphomes.vip", "Bob perm cphomes.unlimited", "Carl perm cphomes.vip", "Carl perm cphomes.unlimited");
        // Six tries each; the counts show a limit of 3 by default, 5 for vip and none reached for
        // unlimited.
        for (int i = 0; i < 6; i++) run("Steve /home set s" + i, "Alex /home set a" + i, "Bob /home set b" + i, "Carl /home set c" + i);
        assertEquals(3, homesOf("Steve").getKeys(false).size());
        assertEquals(5, homesOf("Alex").getKeys(false).size());
        assertEquals(6, homesOf("Bob").getKeys(false).size());
        assertEquals(6, homesOf("Carl").getKeys(false).size());
        String refused = PREF + "§cYou have already reached the maximum amount of homes: ";
        assertEquals("[Steve] " + refused + "3!\n[Alex] " + refused + "5!\n",
                run("Steve /home set x", "Alex /home set x"));
    }

    @Test
    public void setRefusesAMissingReservedDottedOrUsedName() throws Exception {
        run("Steve /home set base");
        // Four refusals in order: no name, DEL (a subcommand matched regardless of case), a dotted
        // name, since '.' splits paths in homes.yml and hometp, and a name already in use.
        assertEquals("[Steve] " + PREF + "§cInvalid syntax. §7Use /home set <new home name> instead.\n"
                + "[Steve] " + PREF + "§cYou cannot name a home 'DEL'§7, because otherwise it would override one of the /home subcommands.\n"
                + "[Steve] " + PREF + "§cYou cannot name a home 'my.base'§7, because home names cannot contain a '.'.\n"
                + "[Steve] " + PREF + "§cYou already have a home named base!\n",
                run("Steve /home set", "Steve /home set DEL", "Steve /home set my.base", "Steve /home set base"));
    }

    @Test
    public void homeAndHomesAreRefusedOutsideTheAllowedWorlds() throws Exception {
        // world_the_end is outside the allowed worlds, so both /home and /homes are refused there
        // though base exists.
        run("Steve /home set base", "Steve move world_the_end 0 64 0");
        assertEquals(("[Steve] " + PREF + "§cYou are not allowed to use homes in this world!\n").repeat(2),
                run("Steve /home base", "Steve /homes"));
    }

    @Test
    public void unknownHomeListsTheHomesOrSaysThereAreNone() throws Exception {
        assertEquals("[Steve] " + PREF + "§cHome not found§7, because you do not have any homes yet!\n"
                + "[Steve] " + PREF + "§7You do not have any homes to delete.\n"
                + "[Steve] " + PREF + "§7You do not have any homes to list.\n",
                run("Steve /home x", "Steve /home del x", "Steve /homes"));
        run("Steve /home set base");
        // As a dotted path base.world would reach the world value inside base, yet both /home and
        // /home del must treat it as an unknown home.
        assertEquals(("[Steve] " + PREF + "§cHome 'base.world' not found. §7Available home(s): base.\n").repeat(2),
                run("Steve /home base.world", "Steve /home del base.world"));
    }

    @Test
    public void getofNeedsThePermissionAndAPlayerWithHomes() throws Exception {
        // Deleting the only home leaves Steve in homes.yml with none, which gets a different
        // message than Nobody, who was never saved.
        run("Steve /home set base", "Steve /home del base");
        // Without cphomes.gethomes nothing at all is printed.
        assertEquals("", run("Alex /home getof Steve"));
        assertEquals("[Alex] " + PREF + "§7This player does not have any homes.\n"
                + "[Alex] " + PREF + "§cPlayer 'Nobody' (case sensitive) not found§7, because they are not found in the homes datafile,"
                + " therefore they don't have any homes (They may not even exist).\n",
                run("Alex perm cphomes.gethomes", "Alex /home getof Steve", "Alex /home getof Nobody"));
    }

    @Test
    public void teleportRefusesAWrongPathOrAMissingWorld() throws Exception {
        run("Steve /home set base");
        Path file = folder.getRoot().toPath().resolve("plugins/CompactHomesPlus/homes.yml");
        // Points the only home, saved in world, at a world the server never loads; start then
        // makes the plugin read the edited file.
        Files.writeString(file, Files.readString(file).replace("world: world", "world: lost"));
        start();
        String path = "homes." + uuid("Steve") + ".base";
        // Three commands give five lines: the unknown path one message; /home base and /hometp
        // each send a message and then throw, and dispatch adds the internal error line.
        assertEquals("[Steve] §cInvalid path! Use /hometp <path in homes.yml> (This home may be deleted).\n"
                + "[Steve] §cThe home of this world wasn't found! Report this to the owner/dev.\n"
                + "[Steve] An internal error occurred while running this command.\n"
                + "[Steve] §cCannot find the world which the home links to!\n"
                + "[Steve] An internal error occurred while running this command.\n",
                run("Steve /hometp homes.nobody", "Steve /home base", "Steve /hometp " + path));
        // The record joins dispatch's text and the exception's message, which for /home ends in @
        // and the home's path.
        assertTrue(log.contains("Unhandled exception running /home base Cannot find world 'lost' in this server. @" + path));
        assertTrue(log.contains("Unhandled exception running /hometp " + path + " Cannot find world 'lost' in this server."));
    }

    @Test
    public void getofIsInHelpAndTabOnlyWithThePermission() throws Exception {
        run("Alex perm cphomes.gethomes");
        assertTrue(run("Alex /home help").contains("[Alex] §9§l/home getof -> "));
        // With the permission, getof sits between del and help; Alex has no homes, so only
        // subcommands are offered.
        assertEquals("[Alex] tab: set, del, getof, help\n", run("Alex tab /home "));
    }
}
