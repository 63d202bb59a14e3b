// Stand-in of the PlaceholderAPI plug-in (not the real one): the base of a plug-in's placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** Null when the expansion does not handle the params. */
    public abstract String onRequest(OfflinePlayer player, String params);

    public boolean register() {
        PlaceholderAPI.registerExpansion(this);
        return true;
    }
}
