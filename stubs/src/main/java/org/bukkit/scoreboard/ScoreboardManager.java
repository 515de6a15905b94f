package org.bukkit.scoreboard;

// Stand-in for the Bukkit API: hands out new scoreboards.
public class ScoreboardManager {

	public Scoreboard getNewScoreboard() {
		return new Scoreboard();
	}
}
