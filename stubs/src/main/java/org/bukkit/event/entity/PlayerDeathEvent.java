package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

// Stand-in for the Bukkit API: a player dies; getKiller() tells who killed them.
public class PlayerDeathEvent extends Event {

	public PlayerDeathEvent(Player player) {
		super(player);
	}

	public Player getEntity() {
		return getPlayer();
	}
}
