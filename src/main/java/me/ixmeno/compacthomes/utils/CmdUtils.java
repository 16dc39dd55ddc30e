/*
 * Helpers for home commands: rounding numbers, writing a location into a home's config section and
 * saving the homes file, joining home names, and checking that the "world" key written by
 * setHomeLoc names a loaded world.
 */
package me.ixmeno.compacthomes.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import me.ixmeno.compacthomes.managers.HomesFileManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class CmdUtils {
	public static double round(double number, int scale) {
		// Parsing the decimal string avoids binary error: 1.005 becomes 1.01 at scale 2, where new
		// BigDecimal(1.005) would give 1.00.
		BigDecimal rawValue = new BigDecimal(Double.toString(number));
		BigDecimal roundValue = rawValue.setScale(scale, RoundingMode.HALF_UP);

		return roundValue.doubleValue();
	}

	public static void setHomeLoc(Player p, ConfigurationSection home, World w, double x, double y, double z, float yaw, float pitch) {
		home.set("world", w.getName());
		home.set("x", round(x, 2));
		home.set("y", round(y, 2));
		home.set("z", round(z, 2));
		home.set("yaw", round(yaw, 2));
		home.set("pitch", round(pitch, 2));
		// Every call writes the whole homes file to disk.
		HomesFileManager.saveHomesFile();
	}

	public static String findAvailableHomes(ConfigurationSection playerSection) {
		StringBuilder sb = new StringBuilder();
		for (String home : playerSection.getKeys(false)) {
			sb.append(home).append(", ");
		}

		// Drops the trailing ", "; an empty section makes the end index -2, so substring throws.
		return sb.substring(0, sb.length() - 2);
	}

	/**
	 * Returns normally only if both checks pass; each failure messages the player before throwing.
	 */
	public static void checkWorldFound(ConfigurationSection home, Player player) {
		String tpWorld = home.getString("world");
		if (tpWorld == null) {
			player.sendMessage(Colorize.color("&cCould not validate home! Report this to the owner/dev."));
			throw new NullPointerException("'world' variable in homes.yml not found! @" + home.getCurrentPath());
		}

		if (Bukkit.getWorld(tpWorld) == null) {
			player.sendMessage(Colorize.color("&cThe home of this world wasn't found! Report this to the owner/dev."));
			throw new NullPointerException("Cannot find world '" + tpWorld + "' in this server. @" + home.getCurrentPath());
		}
	}
}
