package org.bukkit;

// Stand-in for the Bukkit API: a world with its spawn at 0 64 0 and a time of day in ticks.
public class World {

	private final String name;
	private long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
