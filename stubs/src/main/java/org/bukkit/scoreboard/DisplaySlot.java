package org.bukkit.scoreboard;

// Stand-in for the Bukkit API: where on the screen an objective shows.
public enum DisplaySlot {
	SIDEBAR
}
