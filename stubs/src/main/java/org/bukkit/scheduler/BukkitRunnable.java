package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// Stand-in for the Bukkit API: a task that runs on the server's tick clock until cancelled.
public abstract class BukkitRunnable implements Runnable, BukkitTask {

	private boolean cancelled;

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, delay, period);
		return this;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
