package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

// Stand-in for the Bukkit API: an online player. What they are told is printed as "[NAME] text".
public class Player implements CommandSender {

	private final String name;
	private Location location;
	private boolean op;
	private Player killer;
	private Scoreboard scoreboard = new Scoreboard();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Ops pass every check here; Bukkit gives ops only permissions whose default is op or true,
	 * and honours not op and false.
	 */
	public boolean hasPermission(String permission) {
		return op || Bukkit.getServer().hasDefaultPermission(permission);
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	public Player getPlayer() {
		return this;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}
}
