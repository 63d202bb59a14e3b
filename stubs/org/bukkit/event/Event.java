// Stand-in of the server API (not the real server): something that happened, passed to listeners.
package org.bukkit.event;

public abstract class Event {
}
