/*
 * Turns '&'-prefixed color codes into Bukkit chat formatting codes.
 */
package me.ixmeno.compacthomes.utils;

import org.bukkit.ChatColor;

public class Colorize {
	public static String color(String from) {
		return ChatColor.translateAlternateColorCodes('&', from);
	}
}
