package org.bukkit.scoreboard;

// Stand-in for the Bukkit API: the number shown beside one line of an objective.
public class Score {

	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
