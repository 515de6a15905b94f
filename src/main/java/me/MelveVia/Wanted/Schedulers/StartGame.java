/*
 * Counts down from 5 to 1 once per run, announcing each number. At zero it marks the game
 * "ingame", teleports every player to a distinct random spawn, assigns targets and resets the
 * world time. It then hands over to a GameRunning task and cancels itself.
 */
package me.MelveVia.Wanted.Schedulers;

import java.util.ArrayList;

import me.MelveVia.Wanted.Handler.Game;
import me.MelveVia.Wanted.Wanted;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class StartGame extends BukkitRunnable {
	
	private Game game;
	private int counter = 5;
	private Plugin plugin;
	private ArrayList<Location> unusedSpawns = new ArrayList<Location>();
	
	public BukkitTask task;
	
	@SuppressWarnings("unchecked")
	public StartGame(Game g, Plugin p) {
		this.game = g;
		this.plugin = p;
		this.unusedSpawns = (ArrayList<Location>) this.game.getSpawns().clone();
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		if (this.counter <= 0) {
			//TP Players
			this.game.tellPlayers("Game has started. Good luck!");
			this.game.setMode("ingame");
			// Recopied here so spawns added after construction are included. Removing each chosen
			// spawn keeps two players off the same point, and addPlayer caps players at the spawn
			// count.
			this.unusedSpawns = (ArrayList<Location>) this.game.getSpawns().clone();
			for (String pl : this.game.getPlayers()) {
				Player player = this.game.getPlayer(pl);
				Location loc = this.unusedSpawns.get(Wanted.getRandom(0, this.unusedSpawns.size() - 1));
				this.unusedSpawns.remove(loc);
				player.teleport(loc);
				this.game.setNewTarget(player.getName());
			}
			this.game.getLoc1().getWorld().setTime(0L);
			// Scheduled every 20 ticks, so GameRunning counts one second per run.
			this.task = new GameRunning(this.game).runTaskTimer(this.plugin, 0L, 20L);
			this.cancel();
		} else {
			if (this.counter <= 5) this.game.tellPlayers("Game starts in " + this.counter);
			else if (this.counter % 5 == 0) this.game.tellPlayers("Game starts in " + this.counter);
		}
		this.counter--;
	}
	
}
