/*
 * Counts down Wanted.timer minutes in seconds, one per run (StartGame schedules it every 20
 * ticks). It announces each whole minute, ends the game at zero, and gives each player a fresh
 * sidebar with their kills, deaths, score and remaining seconds.
 */
package me.MelveVia.Wanted.Schedulers;

import me.MelveVia.Wanted.Handler.Game;
import me.MelveVia.Wanted.Handler.ScoreboardHandler;
import me.MelveVia.Wanted.Wanted;

import org.bukkit.scheduler.BukkitRunnable;

public class GameRunning extends BukkitRunnable {

	private Game game;
	private int timer;
	private int timerseconds;
	
	public GameRunning(Game g) {
		this.game = g;
		this.timer = Wanted.timer;
		this.timerseconds = this.timer * 60;
	}
	
	@Override
	public void run() {
		//Quick checks to stop whole of runnable if game ended/players quit
		if (this.game.getPlayers().size() <= 0) {
			this.game.endGame();
			this.game.setMode("lobby");
			this.cancel();
		}
		if (this.timerseconds <= 0) {
			this.game.endGame();
			this.cancel();
		} else {
			// With timer 3 this announces 3, 2 and 1 minutes at 180, 120 and 60 seconds, and
			// endGame runs when the count reaches 0.
			if (this.timerseconds % 60 == 0) {
				if (this.timer == 1) {
					this.game.tellPlayers("There is 1 minute left!");
					this.timer = 0;
				} else {
					this.game.tellPlayers("There are " + this.timer + " minutes left!");
					this.timer--;
				}
			}
		}
		this.timerseconds--;
		for (String p : this.game.getPlayers()) {
			// Adding 1 shows the count as it stood before this run's decrement.
			this.game.getPlayer(p).setScoreboard(ScoreboardHandler.updateScoreboard(this.game.getKills(p), this.game.getDeaths(p), this.game.getScore(p), this.timerseconds + 1));
			
		}
	}

}
