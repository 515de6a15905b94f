/*
 * Runs a Bukkit minigame plugin that keeps arenas in arenas.yml, rebuilds them as Game objects in
 * gamelist on enable, and writes them back on disable. The static maps and lists are keyed by
 * player name and shared with the rest of the plugin. Commands under /wanted join and leave games
 * and manage arenas. Arena creation is only started here: arenanames and arenacreation record who
 * is creating what, and corners are chosen later by breaking blocks. The config file stays in
 * memory between enable and disable and reaches disk only through saveArenas.
 */
package me.MelveVia.Wanted;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;

import me.MelveVia.Wanted.Handler.Game;
import me.MelveVia.Wanted.Handler.ScoreboardHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Wanted extends JavaPlugin{

	/**
	 * Loaded arena configuration, null until getArenas or reloadArenas first runs; deleteGame and
	 * onDisable change it only in memory.
	 */
	public FileConfiguration arenas = null;
	public final Plugin plugin = this;
	/**
	 * Handle to arenas.yml in the data folder, created lazily by whichever of reloadArenas or
	 * saveDefaultArenas runs first.
	 */
	public File arenasFile = null;
	/**
	 * Static so the rest of the plugin can reach the scoreboard handler without a plugin instance;
	 * set once in onEnable.
	 */
	public static ScoreboardHandler sh;
	
	public static String prefix = ChatColor.DARK_PURPLE + "[Wanted] " + ChatColor.DARK_RED;
	/**
	 * Keyed by player name; an entry here is what the cancel subcommand treats as "creating an
	 * arena", and create stores false for it.
	 */
	public static HashMap<String, Boolean> arenacreation = new HashMap<String, Boolean>();
	/**
	 * Keyed by player name; only removed here, on cancel.
	 */
	public static HashMap<String, Location> arenacoords = new HashMap<String, Location>();
	/**
	 * Maps a creating player's name to the arena name they asked for with /wanted arena create.
	 */
	public static HashMap<String, String> arenanames = new HashMap<String, String>();
	public static ArrayList<Game> gamelist = new ArrayList<Game>();
	public static Location lobbySpawn = null;
	/**
	 * Player names that count as already in a game; join refuses them and leave requires them.
	 */
	public static ArrayList<String> namelist = new ArrayList<String>();
	/**
	 * GameLength and Minimum from config.yml; getInt yields 0 when a key is missing.
	 */
	public static int timer, min;
	public PluginDescriptionFile pdfFile = this.getDescription();
	public PluginDescriptionFile pdf = this.getDescription();
	
	/**
	 * Loads arenas.yml from disk, then attaches the copy bundled in the jar as defaults, so keys
	 * missing on disk still read from the bundled file.
	 */
	public void reloadArenas() {
	    if (arenasFile == null) {
	    	arenasFile = new File(getDataFolder(), "arenas.yml");
	    }
	    arenas = YamlConfiguration.loadConfiguration(arenasFile);
	    InputStream defConfigStream = getResource("arenas.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        arenas.setDefaults(defConfig);
	    }
	}
	/**
	 * Loads on first use, so callers never see a null configuration.
	 */
	public FileConfiguration getArenas() {
	    if (arenas == null) {
	        reloadArenas();
	    }
	    return arenas;
	}
	
	/**
	 * Does nothing if the arenas were never loaded, since there is nothing in memory to write; an
	 * I/O failure is logged, not thrown.
	 */
	public void saveArenas() {
	    if (arenas == null || arenasFile == null) {
	    return;
	    }
	    try {
	        getArenas().save(arenasFile);
	    } catch (IOException ex) {
	        getLogger().log(Level.SEVERE, "Could not save config to " + arenasFile, ex);
	    }
	}
	
	/**
	 * Copies the bundled arenas.yml into the data folder only when no file exists, with replace
	 * false so saved arenas are never overwritten.
	 */
	public void saveDefaultArenas() {
	    if (arenasFile == null) {
	        arenasFile = new File(getDataFolder(), "arenas.yml");
	    }
	    if (!arenasFile.exists()) {            
	    	getLogger().info("arenas.yml does not exist, creating a new one!");
	    	 plugin.saveResource("arenas.yml", false);
	        }
	}
	
	@Override
	public void onEnable() {
		// Must run before the first getArenas call so the file being loaded already exists.
		saveDefaultArenas();
		
        // Provides config.yml, which holds GameLength and Minimum, read at the end of this method.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new Listeners(), this);
        
        sh =  new ScoreboardHandler();

       
        //Each arena section has a .world, the .loc1 and .loc2 corners, and numbered .spawns (x, y, z, f)
        try {
        	// A missing Arenas section makes getConfigurationSection return null, so the loop
        	// throws NullPointerException, handled by the catch below.
        	for(String key : getArenas().getConfigurationSection("Arenas").getKeys(false)) {
    			// Both corners use the arena's single world entry; the corners carry no yaw.
    			Location loc1 = new Location(Bukkit.getWorld(getArenas().getString("Arenas." + key + ".world")), getArenas().getDouble("Arenas." + key + ".loc1.x"), getArenas().getDouble("Arenas." + key + ".loc1.y"), getArenas().getDouble("Arenas." + key + ".loc1.z"));
        		Location loc2 = new Location(Bukkit.getWorld(getArenas().getString("Arenas." + key + ".world")), getArenas().getDouble("Arenas." + key + ".loc2.x"), getArenas().getDouble("Arenas." + key + ".loc2.y"), getArenas().getDouble("Arenas." + key + ".loc2.z"));

        		Game g = new Game(key, loc1, loc2);
        		
        		// Spawns are numbered from 1 with no count stored, so keys are probed in order;
        		// with spawns 1 and 2 saved, count 3 finds no y and the arena gets 2 spawns.
        		boolean b = true;
        		int count = 0;
        		while(b) {
        			count++;
    				Location loc = new Location(Bukkit.getWorld(getArenas().getString("Arenas." + key + ".world")), getArenas().getDouble("Arenas." + key + ".spawns." + count + ".x"), getArenas().getDouble("Arenas." + key + ".spawns." + count + ".y"), getArenas().getDouble("Arenas." + key + ".spawns." + count + ".z"));
        			// The yaw is stored under the key f.
        			loc.setYaw((float) getArenas().getDouble("Arenas." + key + ".spawns." + count + ".f"));
        			//A missing spawn reads as y 0 and ends the list
        			if(loc.getY() == 0) {
        				b = false;
        				break;
        			}
        			g.addSpawn(loc);
        		}
        		gamelist.add(g);
        	}
        	getLogger().info(String.valueOf(gamelist.size()) + " arena(s) loaded.");
        }catch(NullPointerException e) {
        	getLogger().info("No arenas saved, none loaded.");
        }

        try {
        	try {
        		// If building the location throws, lobbySpawn keeps its previous value, null on a
        		// fresh start.
        		lobbySpawn = new Location(Bukkit.getWorld(getArenas().getString("LobbySpawn.world")), getArenas().getDouble("LobbySpawn.x"), getArenas().getDouble("LobbySpawn.y"), getArenas().getDouble("LobbySpawn.z"));
                lobbySpawn.setYaw((float) getArenas().getDouble("LobbySpawn.yaw"));
        	}catch(IllegalArgumentException e) {
        		getLogger().warning("No lobby spawn loaded, players will return to world spawn unless one is set!");
        	}
        }catch(NullPointerException e) {}
        
        // Read after the arenas so the values come from config.yml saved just above.
        timer = getConfig().getInt("GameLength");
        min = getConfig().getInt("Minimum");
        getLogger().info(pdfFile.getName() + " has been enabled");
	}
	
	public void onDisable() {
		// Games are ended before their data is written, so no match is left running when the
		// plugin goes down.
		for(Game game : gamelist) {
			game.endGame();
		}
		
		try {
			// The world name is read first, so a null lobbySpawn or world throws before any lobby
			// key is written and the stored lobby stays as it was.
			getArenas().set("LobbySpawn.world", lobbySpawn.getWorld().getName());
			getArenas().set("LobbySpawn.x", lobbySpawn.getX());
    		getArenas().set("LobbySpawn.y", lobbySpawn.getY());
    		getArenas().set("LobbySpawn.z", lobbySpawn.getZ());
    		getArenas().set("LobbySpawn.yaw", lobbySpawn.getYaw());
		}catch(NullPointerException e) {}
		
		for(Game game : gamelist) {
			int current;
			String name = game.getName();
			
			// An arena whose world was not loaded at enable has no world: its stored name stays.
			if(game.getLoc1().getWorld() != null) {
				getArenas().set("Arenas." + name + ".world", game.getLoc1().getWorld().getName());
			}
			getArenas().set("Arenas." + name + ".loc1.x", game.getLoc1().getX());
			getArenas().set("Arenas." + name + ".loc1.y", game.getLoc1().getY());
			getArenas().set("Arenas." + name + ".loc1.z", game.getLoc1().getZ());
			getArenas().set("Arenas." + name + ".loc2.x", game.getLoc2().getX());
			getArenas().set("Arenas." + name + ".loc2.y", game.getLoc2().getY());
			getArenas().set("Arenas." + name + ".loc2.z", game.getLoc2().getZ());
			
			// Spawns are written as 1, 2, 3… in list order, the same numbering onEnable probes
			// when it reads them back.
			int spawnsize = game.getSpawns().size();
			current = 0;
			if(spawnsize > 0) {
				for(Location loc : game.getSpawns()) {
					current++;
					getArenas().set("Arenas." + name + ".spawns." + current + ".x", loc.getX());
					getArenas().set("Arenas." + name + ".spawns." + current + ".y", loc.getY());
					getArenas().set("Arenas." + name + ".spawns." + current + ".z", loc.getZ());
					getArenas().set("Arenas." + name + ".spawns." + current + ".f", loc.getYaw());
				}
			}
			
		}
	
		// Writes the in-memory changes, including arenas removed by deleteGame, to arenas.yml.
		saveArenas();
		getLogger().info(pdfFile.getName() + " has been disabled");
	}
	

	/**
	 * Only the label wanted is handled; any other label returns false so Bukkit shows the
	 * command's usage. Every wanted path returns true and reports its outcome to the sender
	 * itself.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(label.equalsIgnoreCase("wanted")) {	
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("join")){ //Add player to arena
					// Exactly two arguments: join and the arena name.
					if(args.length == 2) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							if(player.hasPermission("wanted.join") || player.hasPermission("wanted.*") || player.isOp()) {
								if(namelist.contains(player.getName())) {
									player.sendMessage(prefix + "You are already in a game!");
									return true;
								}
								for(Game g : gamelist) {
									// Arena names match case-insensitively, the same rule create
									// uses to refuse duplicates.
									if(g.getName().equalsIgnoreCase(args[1])) {
										// A false result from addPlayer is reported as the game
										// being full.
										if(!g.addPlayer(player, plugin)) {
											player.sendMessage(prefix + "Sorry, that game is full!");
										}
										return true;
									}
								}
								player.sendMessage(prefix + "That game does not exist!");
								return true;
							}
							player.sendMessage(prefix + "You don't have permission to do that!");
							return true;
						}
						sender.sendMessage(prefix + "You must be a player to do that!");
						return true;
					}
					sender.sendMessage(prefix + "Invalid number of arguments for that command! Usage: /wanted join [Arena Name]");
					return true;
				}else if(args[0].equalsIgnoreCase("leave")) { //Remove player from arena
					if(args.length == 1) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							if(namelist.contains(player.getName())) {
								// Finds the game through getPlayerGame using the player's name.
								getPlayerGame(player.getName()).removePlayer(player);
								player.sendMessage(prefix + "You have left the game.");
								return true;
							}
							player.sendMessage(prefix + "You must be in a game to do that!");
							return true;
						}
						sender.sendMessage(prefix + "You must be a player to do that!");
						return true;
					}
					sender.sendMessage(prefix + "Invalid number of arguments for that command! Usage: /wanted leave");
					return true;
				}else if(args[0].equalsIgnoreCase("arena")) { //Arena modification
					// Every arena subcommand takes exactly three arguments: arena, the action and
					// the arena name.
					if(args.length == 3) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							if(player.hasPermission("wanted.admin") || player.hasPermission("wanted.*") || player.isOp()) {
								if(args[1].equalsIgnoreCase("addspawn")) {
									for(Game game : gamelist) {
										if(game.getName().equalsIgnoreCase(args[2])) {
											// A spawn is accepted only inside the arena's bounds
											// as judged by Game.contains.
											if(game.contains(player.getLocation())) {
												game.addSpawn(player.getLocation());
												player.sendMessage(prefix + "Spawn recorded! There are currently "  + game.getSpawns().size() + " spawn(s) for this arena!");
												return true;
											}
											player.sendMessage(prefix + "You are not in that arena! Spawn not set.");
											return true;
										}
									}
									player.sendMessage(prefix + "There are no arenas called that!");
									return true;
								}else if(args[1].equalsIgnoreCase("create")) {
									for(Game g : gamelist) {
										if(g.getName().equalsIgnoreCase(args[2])) {
											player.sendMessage(prefix + "There is already an arena called that!");
											return true;
										}
									}
									// Only records the request; the Game itself is not built or
									// added to gamelist here.
									arenanames.put(player.getName(), args[2]);
									arenacreation.put(player.getName(), false);
									player.sendMessage(prefix + "Arena creation started. Select each corner of the arena by breaking a block there. Remember the height of the arena!");
									return true;
								}else if(args[1].equalsIgnoreCase("delete")) {
									for(Game g : gamelist) {
										if(g.getName().equalsIgnoreCase(args[2])) {
											deleteGame(g);
											player.sendMessage(prefix + "Arena deleted");
											return true;
										}
									}
									player.sendMessage(prefix + "There are no arenas called that!");
									return true;
								}
								player.sendMessage(prefix + "Unknown command! Type '/wanted help' for help");
								return true;
							}
							player.sendMessage(prefix + "You don't have permission to do that!");
							return true;
						}else {
							if(args[1].equalsIgnoreCase("delete")) {
								for(Game g : gamelist) {
									if(g.getName().equalsIgnoreCase(args[2])) {
										deleteGame(g);
										sender.sendMessage(prefix + "Arena deleted");
										return true;
									}
								}
								sender.sendMessage(prefix + "There are no arenas called that!");
								return true;
							}
							sender.sendMessage(prefix + "You must be a player to do that!");
							return true;
						}

					}else {
						sender.sendMessage(prefix + "Invalid number of arguments for that command! Usage: /wanted arena [Command] [Arena Name]");
						return true;
					}
				}else if(args[0].equalsIgnoreCase("cancel")) {
						if(args.length==1) {
							// Any sender may cancel; the pending name and corners are cleared with
							// the flag. With extra arguments nothing is sent.
							if(arenacreation.containsKey((sender.getName()))) {
								arenacreation.remove(sender.getName());
								arenanames.remove(sender.getName());
								arenacoords.remove(sender.getName());
								sender.sendMessage(prefix + "Arena creation cancelled!");
							}else {
								sender.sendMessage(prefix + "You are not creating an arena!");
							}
					}
					return true;
				}else if(args[0].equalsIgnoreCase("setlobbyspawn")) {
					if(args.length==1) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							if(player.hasPermission("wanted.admin") || player.hasPermission("wanted.*") || player.isOp()) {
								// The player's full location, yaw included, becomes the lobby; it
								// is persisted only when onDisable saves.
								lobbySpawn = player.getLocation();
								player.sendMessage(prefix + "Lobby spawn set!");
								return true;
							}
							player.sendMessage(prefix + "You don't have permission to do that!");
							return true;
						}
						sender.sendMessage(prefix + "You must be a player to do that!");
						return true;
					}
					sender.sendMessage(prefix + "Invalid number of arguments! Usage: /wanted setlobbyspawn");
					return true;
				}else if(args[0].equalsIgnoreCase("list")) { //Lists current arenas
					// Extra arguments are ignored and no permission is checked.
					sender.sendMessage(prefix + "There are currently " + gamelist.size() + " arena(s):");
					for(Game game : gamelist) {
						sender.sendMessage(prefix + game.getName());
					}
					return true;
				}else if(args[0].equalsIgnoreCase("version")) { //Gets version of the plugin
					if(args.length==1) {
						if(sender.hasPermission("wanted.admin") || sender.hasPermission("wanted.*") || sender.isOp()) {
						sender.sendMessage(prefix + "Version: " + pdfFile.getVersion());
						}else {
							sender.sendMessage(prefix + "You don't have permission to do that!");	
						}
					}else {
						sender.sendMessage(prefix + "Invalid number of arguments. Usage: /wanted version");
					}
					return true;
				}else if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")){ //Help menu
					// One argument shows the overview; two show a topic; with three or more
					// nothing is sent.
					if(args.length==1) {
						sender.sendMessage(prefix + "Wanted Help");
						sender.sendMessage(ChatColor.RED + "Commands:");
						sender.sendMessage(ChatColor.DARK_RED + "- List\n- Join [Arena Name]\n- Leave");
						if(sender.hasPermission("wanted.admin") || sender.hasPermission("wanted.*") || sender.isOp()) {
							sender.sendMessage(ChatColor.RED + "Admin Commands:\n" + ChatColor.DARK_RED + "- Arena [Command] [Arena Name]\n- SetLobbySpawn\n- Version");
						}
						sender.sendMessage(ChatColor.RED + "Usage:" + ChatColor.DARK_RED + " /wanted [command] <arguments>");
					}else if(args.length==2){
						sender.sendMessage(prefix + "Wanted Help");
						if(args[1].equalsIgnoreCase("join")) {
							sender.sendMessage(prefix + "Attempts to add player to the game.\nUsage: /wanted join [Arena Name]");
						}else if(args[1].equalsIgnoreCase("list")){
							sender.sendMessage(prefix + "Lists all games.\nUsage: /wanted list");
						}else if(args[1].equalsIgnoreCase("leave")){
							sender.sendMessage(prefix + "Player leaves the game.\nUsage: /wanted leave");
						}else if(sender.hasPermission("wanted.admin") || sender.hasPermission("wanted.*") || sender.isOp()) {
							if(args[1].equalsIgnoreCase("arena")){
								sender.sendMessage(prefix + "Arena modification menu. Possible commands:\n- Create : Creates a new arena\n"
										+ "- Delete : Deletes an arena\n- AddSpawn : Adds a new spawn to the arena\n"
										+ "Usage: /wanted arena [Command] [Arena Name]");
							}else if(args[1].equalsIgnoreCase("setlobbyspawn")){
								sender.sendMessage(prefix + "Sets the lobby spawn where players will teleport to when they finish a game.\nUsage: /wanted setlobbyspawn");
							}else if(args[1].equalsIgnoreCase("version")){
								sender.sendMessage(prefix + "Displays the current version of the plugin.\nUsage: /wanted version");
							}else {
								sender.sendMessage(prefix + "Unknown argument. Type /wanted help for help!");
							}
						}else {
							sender.sendMessage(prefix + "Unknown argument. Type /wanted help for help!");
						}
					}
					return true;
				}
				sender.sendMessage(prefix + "Unknown command!");
				return true;
			}
			sender.sendMessage(prefix + "Not enough arguments!");
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a number in lower..upper, both ends included: lower 1, upper 3 gives nextInt(3), so
	 * 0 to 2, plus 1, giving 1 to 3. Needs upper >= lower, because nextInt throws for a bound of 0
	 * or less.
	 */
	public static int getRandom(int lower, int upper) {
		Random random = new Random();
		return random.nextInt((upper - lower) +1 ) + lower;
		
	}
	
	/**
	 * Returns the first game whose player list contains the name, or null when none does.
	 */
	public static Game getPlayerGame(String pl) {
		for(Game game : gamelist) {
			if(game.getPlayers().contains(pl)) {
				return game;
			}
		}
		return null;
	}
	
	/**
	 * Setting the section to null removes the arena's keys from the loaded config, so the next
	 * saveArenas drops it from disk and it is not loaded again.
	 */
	private void deleteGame(Game game) {
		gamelist.remove(game);
		getArenas().set("Arenas." + game.getName(), null);
	}
}
