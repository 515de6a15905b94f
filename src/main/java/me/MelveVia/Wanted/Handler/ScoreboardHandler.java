package me.MelveVia.Wanted.Handler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Builds the sidebar board in static fields. The constructor must run before either static
 * method is used.
 */
public class ScoreboardHandler {

	private static ScoreboardManager sm;
	private static Scoreboard board;
	private static Objective obj;
	
	private static Score score;
	private static Score kills;
	private static Score deaths;
	private static Score timer;
	
	public ScoreboardHandler() {
		sm = Bukkit.getScoreboardManager();
		board = sm.getNewScoreboard();
		obj = board.registerNewObjective("Wanted", "dummy");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName("" + ChatColor.DARK_RED + ChatColor.BOLD + "Wanted");
	}
	
	/**
	 * Every call gets a board of its own, so each player is shown their own values.
	 */
	public static Scoreboard updateScoreboard(int killCount, int deathCount, int scoreCount, int timeLeft) {
		new ScoreboardHandler();
		score = obj.getScore(ChatColor.AQUA + "Score:");
		score.setScore(scoreCount);
		kills = obj.getScore(ChatColor.AQUA + "Kills:");
		kills.setScore(killCount);
		deaths = obj.getScore(ChatColor.AQUA + "Deaths:");
		deaths.setScore(deathCount);
		timer = obj.getScore(ChatColor.AQUA + "Time Left:");
		timer.setScore(timeLeft);
		return board;
	}
	/**
	 * A fresh board with no objectives, used to take the sidebar off a player.
	 */
	public static Scoreboard clearScoreboard(){
		return sm.getNewScoreboard();
	}
}
