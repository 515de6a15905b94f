package org.bukkit.scheduler;

// Stand-in for the Bukkit API: a task on the server's tick clock.
public interface BukkitTask {

	void cancel();
}
