package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

/**
 * Stand-in for the game server, not a rebuild of it: it loads plug-in jars, holds one world and
 * the online players, runs the tick clock and reads console lines (listed in the README).
 */
public class Server {

	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Set<String> defaultPermissions = new HashSet<>();
	private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
	private long ticks;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			System.out.println(ChatColor.stripColor(message));
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.console(line);
		}
		server.console("stop");
	}

	public File getWorldContainer() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public boolean hasDefaultPermission(String permission) {
		return defaultPermissions.contains(permission);
	}

	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.put(task, new long[] { ticks + delay, period });
	}

	/**
	 * Loads a plug-in jar (or classes folder) as a server does: reads its plugin.yml, creates the
	 * main class in a loader of its own, so each start has fresh static fields, and enables it.
	 */
	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				Class<?> loaded = findLoadedClass(name);
				try {
					return loaded != null ? loaded : findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		for (String command : description.getConfigurationSection("commands").getKeys(false)) {
			commands.put(command, plugin);
		}
		// Only a default of true grants a permission to everyone here; a real server also honours
		// op, not op and false.
		description.getConfigurationSection("permissions").getValues(false).forEach((permission, settings) -> {
			if ("true".equals(String.valueOf(((Map<?, ?>) settings).get("default")))) {
				defaultPermissions.add(permission);
			}
		});
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void console(String line) {
		line = line.trim();
		String[] words = line.split(" +");
		Player player = players.get(words.length > 1 ? words[1] : "");
		try {
			switch (words[0]) {
			case "":
				break;
			case "join":
				players.put(words[1], new Player(words[1], world.getSpawnLocation()));
				break;
			case "op":
				player.setOp(true);
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(words[1]);
				break;
			case "as":
				dispatch(player, line.split(" +", 3)[2]);
				break;
			case "move":
				PlayerMoveEvent move = pluginManager.callEvent(new PlayerMoveEvent(player, location(words)));
				if (move.isCancelled()) {
					System.out.println("Move cancelled, " + words[1] + " stays where they were");
				} else {
					player.teleport(move.getTo());
				}
				break;
			case "break":
				if (pluginManager.callEvent(new BlockBreakEvent(new Block(location(words)), player)).isCancelled()) {
					System.out.println("Break cancelled, the block stays");
				}
				break;
			case "kill":
				player.setKiller(words.length > 2 ? players.get(words[2]) : null);
				pluginManager.callEvent(new PlayerDeathEvent(player));
				player.teleport(pluginManager.callEvent(new PlayerRespawnEvent(player, world.getSpawnLocation())).getRespawnLocation());
				break;
			case "wait":
				tick(20 * Integer.parseInt(words[1]));
				break;
			case "show":
				show(player);
				break;
			// Only calls each plug-in's onDisable: unlike a real server, nothing shuts down,
			// plug-ins stay listed with their commands, so later lines still reach them and a
			// second stop disables them again.
			case "stop":
				for (JavaPlugin plugin : plugins) {
					plugin.onDisable();
				}
				break;
			default:
				dispatch(console, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Location location(String[] words) {
		return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}

	/**
	 * Command aliases and the command's permission from plugin.yml are ignored here; a real server
	 * resolves aliases and tests the permission before onCommand.
	 */
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" +");
		String label = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(plugin.getDescription().getString("commands." + label + ".usage").replace("<command>", words[0]));
		}
	}

	// Runs the clock at 20 ticks a second; tasks started or cancelled during a tick are honoured
	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			ticks++;
			world.setTime(world.getTime() + 1);
			for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
				long[] timing = task.getValue();
				if (!task.getKey().isCancelled() && ticks >= timing[0]) {
					timing[0] = ticks + timing[1];
					task.getKey().run();
				}
			}
			tasks.keySet().removeIf(BukkitRunnable::isCancelled);
		}
	}

	private void show(Player player) {
		Location at = player.getLocation();
		System.out.println(player.getName() + " is at " + at.getX() + " " + at.getY() + " " + at.getZ() + " in " + at.getWorld().getName() + ", time " + world.getTime());
		Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		if (sidebar != null) {
			System.out.println(ChatColor.stripColor(sidebar.getDisplayName()));
			sidebar.getScores().forEach((entry, score) -> System.out.println(ChatColor.stripColor(entry) + " " + score.getScore()));
		}
	}
}
