// Stand-in of the server API (not the real server): where a player stands; the stand-in keeps no coordinates.
package org.bukkit;

public class Location {
}
