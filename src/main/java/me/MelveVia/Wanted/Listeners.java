/*
 * Bukkit event handlers that run the Wanted minigame through static state shared on Wanted. An
 * arena is set up over two block breaks: arenacreation tracks each player's progress and
 * arenacoords holds the first corner until the second break builds a Game and adds it to gamelist.
 * Deaths update the victim's deaths and targets, and the killer's score. Block-break and move
 * handlers hold back players whose game mode is "ingame". Quitting clears setup progress and
 * removes the player from every game that lists them.
 */
package me.MelveVia.Wanted;

import me.MelveVia.Wanted.Handler.Game;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Listeners implements Listener {
	
	@EventHandler public void onPlayerLeave(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		// Dropping pending setup keeps a later block break from being taken as a corner choice.
		Wanted.arenacreation.remove(p.getName());
		for(Game g1 : Wanted.gamelist) {
			if(g1.getPlayers().contains(p.getName())) {
				g1.removePlayer(p);
			}
		}
	}
	
	@EventHandler public void onBlockBreakArenaCreate(BlockBreakEvent event) {
		if(Wanted.arenacreation.containsKey(event.getPlayer().getName())) {
			// false: no corner chosen yet, true: first corner stored in arenacoords
			if(Wanted.arenacreation.get(event.getPlayer().getName()) == false) {
				Wanted.arenacreation.put(event.getPlayer().getName(), true);
				Wanted.arenacoords.put(event.getPlayer().getName(), event.getBlock().getLocation());
				event.getPlayer().sendMessage(Wanted.prefix + "Now select the other corner of the arena.");
				// Cancelling keeps the corner block in place.
				event.setCancelled(true);
			}
			else {
				Wanted.arenacreation.remove(event.getPlayer().getName());
				// The first corner comes from arenacoords and the second is this block; the name
				// comes from arenanames, filled outside these handlers.
				Game g = new Game(Wanted.arenanames.get(event.getPlayer().getName()), Wanted.arenacoords.get(event.getPlayer().getName()), event.getBlock().getLocation());
				Wanted.gamelist.add(g);
				event.setCancelled(true);
				event.getPlayer().sendMessage(Wanted.prefix + "Arena Created. You now need to add spawns by using /wanted arena addspawn [name]");
			}
		}
	}
	
	/**
	 * Runs after lower-priority handlers, so this cancel is decided late.
	 */
	@EventHandler(priority = EventPriority.HIGHEST) public void onBlockBreakInGame(BlockBreakEvent event) {
		if(Wanted.namelist.contains(event.getPlayer().getName())) {
			// Called only once namelist holds the name.
			Game g = Wanted.getPlayerGame(event.getPlayer().getName());
			if(g.getMode().equalsIgnoreCase("ingame")) {
				event.getPlayer().sendMessage(Wanted.prefix + "Don't break blocks!");
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler public void onPlayerRespawn(PlayerRespawnEvent event) {
		System.out.println("respawn");
		for(Game g : Wanted.gamelist) {
			if(g.getPlayers().contains(event.getPlayer().getName())) {
				System.out.println("true");
				// If several games list the player, the last match sets the location.
				event.setRespawnLocation(g.getRandomSpawnPoint());
			}
		}
	}
	
	@EventHandler public void onPlayerDeath(PlayerDeathEvent event) {
		System.out.println("1");
		for(Game g : Wanted.gamelist) {
			System.out.println(g.getName());
			if(g.getPlayers().contains(event.getEntity().getPlayer().getName())) {
				System.out.println(event.getEntity().getPlayer().getName());
				g.addDeath(event.getEntity().getName());
				// The victim always gets a new target, whoever killed them.
				g.setNewTarget(event.getEntity().getName());
				// Scoring needs a killer who is in the same game.
				if(event.getEntity().getKiller() != null && g.getPlayers().contains(event.getEntity().getKiller().getName())) {
					if((event.getEntity().getKiller() instanceof Player)) {
						// Killing the assigned target scores a point, any other kill costs one
						if(g.getTarget(event.getEntity().getKiller().getName()).equals(event.getEntity().getName())) {
							g.addKill(event.getEntity().getKiller().getName());
							g.changeScore(event.getEntity().getKiller().getName(), 1);
						}
						else {
							g.changeScore(event.getEntity().getKiller().getName(), -1);
						}
					}
					// The killer is given a new target whether the kill scored or cost a point.
					g.setNewTarget(event.getEntity().getKiller().getName());
				}
			}
		}
	}
	
	@EventHandler public void onPlayerMove(PlayerMoveEvent event) {
		if(Wanted.namelist.contains(event.getPlayer().getName())) {
			if(Wanted.getPlayerGame(event.getPlayer().getName()).getMode().equals("ingame")) {
				// A cancelled move event leaves the player at the event's from location.
				if(!Wanted.getPlayerGame(event.getPlayer().getName()).contains(event.getTo())) {
					event.getPlayer().sendMessage(Wanted.prefix + "Don't leave the arena!");
					event.setCancelled(true);
				}
			}
		}
	}

}
