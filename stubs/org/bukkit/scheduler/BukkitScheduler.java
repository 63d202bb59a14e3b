// Stand-in of the server API (not the real server): tasks run on the server thread once the event
// that scheduled them is over.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Queue<Runnable> pending = new ArrayDeque<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        pending.add(task);
    }

    /** Runs every waiting task, including those the tasks schedule. */
    public void runPending() {
        Runnable task;
        while ((task = pending.poll()) != null) task.run();
    }
}
