package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the Bukkit API: a titled list of lines (entries), each with a score.
public class Objective {

	private final Map<String, Score> scores = new LinkedHashMap<>();
	private DisplaySlot displaySlot;
	private String displayName;

	public DisplaySlot getDisplaySlot() {
		return displaySlot;
	}

	public void setDisplaySlot(DisplaySlot displaySlot) {
		this.displaySlot = displaySlot;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Score getScore(String entry) {
		return scores.computeIfAbsent(entry, key -> new Score());
	}

	public Map<String, Score> getScores() {
		return scores;
	}
}
