package org.bukkit.event;

// Stand-in for the Bukkit API: a class holding @EventHandler methods.
public interface Listener {
}
