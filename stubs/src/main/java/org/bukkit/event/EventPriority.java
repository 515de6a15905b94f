package org.bukkit.event;

// Stand-in for the Bukkit API: handlers run from LOWEST to HIGHEST, so HIGHEST has the last say.
public enum EventPriority {
	LOWEST, NORMAL, HIGHEST
}
