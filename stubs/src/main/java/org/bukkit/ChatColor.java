// Stand-in for the Bukkit server API: only what CompactHomesPlus calls.
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "0123456789abcdefklmnorx";

    private ChatColor() {}

    /** Turns altColorChar followed by a colour or format code into '§' and that code in lower case. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder sb = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < sb.length(); i++) {
            char code = Character.toLowerCase(sb.charAt(i + 1));
            if (sb.charAt(i) == altColorChar && CODES.indexOf(code) >= 0) {
                sb.setCharAt(i, '§');
                sb.setCharAt(i + 1, code);
            }
        }
        return sb.toString();
    }
}
