// Stand-in of the server API (not the real server): chat colours, printed as their § codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_GRAY('8'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
