/*
 * Runs one arena session: its bounding box, spawn points, joined player names, and per-player
 * score, kill, death and target maps. addPlayer admits players up to the number of spawns. Once
 * Wanted.min is reached, it schedules a StartGame task once per second, and that task calls back
 * into getPlayers, getSpawns, setNewTarget and tellPlayers. removePlayer and endGame undo joins,
 * and mode moves between "lobby", "pregame" and the "ingame" set by StartGame. Players are kept by
 * name and resolved to online Player objects by scanning Bukkit's online list.
 */
package me.MelveVia.Wanted.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import me.MelveVia.Wanted.Schedulers.StartGame;
import me.MelveVia.Wanted.Wanted;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class Game {

	private ArrayList<Location> spawns = new ArrayList<Location>();
	private ArrayList<String> players = new ArrayList<String>();
	private HashMap<String, String> targets = new HashMap<String, String>();
	private int limit = 0;
	/**
	 * Set true when a countdown is scheduled; removePlayer clears it when the count drops below
	 * Wanted.min.
	 */
	private boolean running = false;
	/**
	 * After construction loc1 holds the highest x, y and z of the two corners and loc2 the lowest,
	 * which contains relies on.
	 */
	private Location loc1;
	private Location loc2;
	private String name;
	private BukkitTask task;
	private HashMap<String, Integer> scores = new HashMap<String, Integer>();
	private HashMap<String, Integer> kills = new HashMap<String, Integer>();
	private HashMap<String, Integer> deaths = new HashMap<String, Integer>();
	private String mode = "lobby";

	public String getName() {
		return name;
	}

	public Location getLoc1() {
		return loc1;
	}

	public Location getLoc2() {
		return loc2;
	}

	public void addSpawn(Location loc) {
		this.spawns.add(loc);
	}

	public void resetSpawns() {
		this.spawns.clear();
	}

	public ArrayList<Location> getSpawns() {
		return this.spawns;
	}

	/**
	 * One extra unit is allowed past the high corner so the whole top block counts: with loc1.x =
	 * 10 and loc2.x = 0, x = 10.5 is inside and x = 11.2 is outside, while the low side is exact.
	 */
	public boolean contains(Location loc) {
		if (loc.getX() > this.loc1.getX() + 1) {
			return false;
		}
		if (loc.getY() > this.loc1.getY() + 1) {
			return false;
		}
		if (loc.getZ() > this.loc1.getZ() + 1) {
			return false;
		}
		if (loc.getX() < this.loc2.getX()) {
			return false;
		}
		if (loc.getY() < this.loc2.getY()) {
			return false;
		}
		if (loc.getZ() < this.loc2.getZ()) {
			return false;
		}
		return true;
	}

	public Location getRandomSpawnPoint() {
		// Needs at least one spawn, since get on an empty ArrayList throws.
		return this.spawns.get(Wanted.getRandom(0, this.spawns.size() - 1));
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String newMode) {
		mode = newMode;
	}

	/**
	 * Sorts each axis into high and low so the corners may come in any order: (5, 70, -3) and (1,
	 * 64, 8) give loc1 (5, 70, 8) and loc2 (1, 64, -3), both in l1's world.
	 */
	public Game(String ArenaName, Location l1, Location l2) {
		this.name = ArenaName;
		double hx, hy, hz, lx, ly, lz;
		if (l1.getX() >= l2.getX()) {
			hx = l1.getX();
			lx = l2.getX();
		} else {
			hx = l2.getX();
			lx = l1.getX();
		}
		if (l1.getY() >= l2.getY()) {
			hy = l1.getY();
			ly = l2.getY();
		} else {
			hy = l2.getY();
			ly = l1.getY();
		}
		if (l1.getZ() >= l2.getZ()) {
			hz = l1.getZ();
			lz = l2.getZ();
		} else {
			hz = l2.getZ();
			lz = l1.getZ();
		}
		this.loc1 = new Location(l1.getWorld(), hx, hy, hz);
		this.loc2 = new Location(l1.getWorld(), lx, ly, lz);
	}

	public void updateLimit() {
		this.limit = this.getSpawns().size();
	}

	public ArrayList<String> getPlayers() {
		return this.players;
	}

	public String getTarget(String pl) {
		return this.targets.get(pl);
	}

	/**
	 * These getters auto-unbox, so a name not added through addPlayer, or already removed, throws
	 * NullPointerException here and in getKills and getDeaths.
	 */
	public int getScore(String pl) {
		return this.scores.get(pl);
	}

	public int getKills(String pl) {
		return this.kills.get(pl);
	}

	public int getDeaths(String pl) {
		return this.deaths.get(pl);
	}

	private void addToMaps(String pl) {
		this.scores.put(pl, 0);
		this.kills.put(pl, 0);
		this.deaths.put(pl, 0);
	}

	private void removeFromMaps(String pl) {
		this.scores.remove(pl);
		this.kills.remove(pl);
		this.deaths.remove(pl);
	}

	/**
	 * The name must already be in the maps, or the increment fails on null.
	 */
	public void addKill(String pl) {
		this.kills.put(pl, this.kills.get(pl) + 1);
	}

	public void addDeath(String pl) {
		this.deaths.put(pl, this.deaths.get(pl) + 1);
	}

	public void changeScore(String pl, int change) {
		this.scores.put(pl, this.scores.get(pl) + change);
	}

	public int getLimit() {
		return this.limit;
	}

	public void removePlayer(Player player) {
		this.players.remove(player.getName());
		this.removeFromMaps(player.getName());
		Wanted.namelist.remove(player.getName());
		// Falling below the minimum cancels the stored StartGame task and returns the arena to
		// lobby.
		if (this.players.size() < Wanted.min && running) {
			this.task.cancel();
			running = false;
			this.setMode("lobby");
		}
		if (Wanted.lobbySpawn != null) {
			player.teleport(Wanted.lobbySpawn);
		} else {
			player.teleport(player.getWorld().getSpawnLocation());
		}
	}

	/**
	 * Returns false with no side effects once every spawn has a player; on success the name's
	 * score, kills and deaths start at 0.
	 */
	public boolean addPlayer(Player player, Plugin plugin) {
		if (this.players.size() < this.spawns.size()) {
			this.players.add(player.getName());
			this.addToMaps(player.getName());
			Wanted.namelist.add(player.getName());
			player.sendMessage(Wanted.prefix + "You have joined " + this.getName());
			// While running, a join replaces the StartGame task with a new one, so the five-second
			// countdown starts over.
			if (running) {
				this.task.cancel();
				this.task = new StartGame(this, plugin).runTaskTimer(plugin, 0L, 20L);
			} else {
				if (this.players.size() >= Wanted.min) {
					this.setMode("pregame");
					running = true;
					this.task = new StartGame(this, plugin).runTaskTimer(plugin, 0L, 20L);
				} else {
					// For example, with Wanted.min = 4 and two players this reads "2 more players
					// are required to start!".
					this.tellPlayers(Wanted.min - this.players.size() + " more players are required to start!");
				}
			}
			return true;
		}
		return false;
	}

	public void tellPlayers(String message) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			for (String pl : this.getPlayers()) {
				if (p.getName().equals(pl)) {
					p.sendMessage(Wanted.prefix + message);
				}
			}
		}
	}

	/**
	 * Draws random players until one differs from pl, then stores it as pl's target and tells pl;
	 * with one or no players nothing changes.
	 */
	public void setNewTarget(String pl) {
		if (this.players.size() <= 1) return;
		String target = pl;
		while (pl.equals(target)) {
			int num = Wanted.getRandom(0, this.players.size() - 1);
			target = this.players.get(num);
			if (pl.equals(target)) {
				continue;
			} else {
				this.targets.put(pl, target);
				this.getPlayer(pl).sendMessage(Wanted.prefix + "Your new target is " + target);
			}
		}
	}

	public Player getPlayer(String pl) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().equals(pl)) {
				return p;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void endGame() {
		// A copy is iterated because removePlayer shrinks the live list during the loop.
		ArrayList<String> toRemove = (ArrayList<String>) this.getPlayers().clone();
		this.tellPlayers("The game has ended!");
		String winner = null;
		// Starting at -1 lets any score of 0 or more win, and strict > keeps the earlier player on
		// a tie: A=3 and B=3 give A.
		int winscore = -1;
		for (String p : this.getPlayers()) {
			if (this.getScore(p) > winscore) {
				winner = p;
				winscore = this.getScore(p);
			}
		}
		this.tellPlayers("The winner was " + winner + " with a score of " + winscore + "!");
		for (String pl : toRemove) {
			this.getPlayer(pl).sendMessage(Wanted.prefix + "You scored " + this.getScore(pl));
			this.removePlayer(this.getPlayer(pl));
			this.getPlayer(pl).setScoreboard(ScoreboardHandler.clearScoreboard());
		}
		this.setMode("lobby");
	}
	
}
