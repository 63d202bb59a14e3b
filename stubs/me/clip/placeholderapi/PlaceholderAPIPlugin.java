// Stand-in of the PlaceholderAPI plug-in (not the real one): present on the server under the name
// "PlaceholderAPI" so that plug-ins can find it.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
