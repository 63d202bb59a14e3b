// Stand-in of the server API (not the real server): a player the server knows, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** The last name the player joined with, or null for a player never seen. */
    String getName();
}
