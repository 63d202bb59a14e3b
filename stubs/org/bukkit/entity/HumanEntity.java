// Stand-in of the server API (not the real server): a human in the world; views report their
// viewer as one.
package org.bukkit.entity;

public interface HumanEntity {
}
