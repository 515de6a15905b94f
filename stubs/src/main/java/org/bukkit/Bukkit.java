package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

// Stand-in for the Bukkit API: static access to the running (stand-in) server.
public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Finds only the one world named world; Bukkit searches all.
	 */
	public static World getWorld(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		return name.equals(server.world.getName()) ? server.world : null;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static ScoreboardManager getScoreboardManager() {
		return new ScoreboardManager();
	}
}
