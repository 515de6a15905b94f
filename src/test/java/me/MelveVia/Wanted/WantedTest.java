/*
 * Runs the Wanted plug-in end to end on a Server built over a fresh temporary folder: tests feed
 * console lines and check the printed output, or the YAML files left under plugins/Wanted, for
 * expected substrings. capture() and restore() swap System.out around each test so start() and
 * run() can read one buffer, which they empty first so each returns only its own output. start()
 * must come before run(). arena() and play() give most tests a built arena or a game already past
 * its countdown.
 */
package me.MelveVia.Wanted;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server from stubs/, as its console lines do: players connect,
 * type commands, move, break blocks and die, and the clock ticks. Asserts on what is printed.
 */
class WantedTest {

	/**
	 * Captured when the class loads, before any test swaps System.out, so restore() can put the
	 * console stream back.
	 */
	private static final PrintStream STDOUT = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * A new empty folder for each test, so plugins/Wanted holds only the files the test writes
	 * itself or the plug-in creates.
	 */
	@TempDir
	File dir;
	private Server server;

	@BeforeEach
	void capture() {
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restore() {
		System.setOut(STDOUT);
	}

	private String start() throws Exception {
		out.reset();
		server = new Server(dir);
		// Loads the compiled plug-in from target/classes, so the main classes must be built before
		// these tests run.
		server.load(new File("target/classes"));
		return out.toString();
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	private static void has(String said, String... expected) {
		for (String line : expected) {
			assertTrue(said.contains(line), () -> "no \"" + line + "\" in:\n" + said);
		}
	}

	private File file(String name) {
		// file("") is the plug-in's folder itself, which tests create with mkdirs before writing
		// their own config or arenas file.
		return new File(dir, "plugins/Wanted/" + name);
	}

	// An op builds arena "a", 10 60 10 to 20 70 20, with spawns at 12, 14... 61 12
	private void arena(int spawns) throws Exception {
		start();
		run("join admin", "op admin", "as admin wanted arena create a", "break admin 20 60 20", "break admin 10 70 10");
		for (int i = 1; i <= spawns; i++) {
			// addspawn takes the admin's current position, so the move comes first; spawn 3, for
			// example, is at 16 61 12.
			run("move admin " + (10 + 2 * i) + " 61 12", "as admin wanted arena addspawn a");
		}
	}

	// The players join arena "a" in this order and the countdown runs out
	private String play(int spawns, String... names) throws Exception {
		arena(spawns);
		String said = "";
		for (String name : names) {
			said += run("join " + name, "as " + name + " wanted join a");
		}
		// Six seconds, 120 ticks, covers the countdown from 5 to the start, so the result includes
		// the start messages.
		return said + run("wait 6");
	}

	/**
	 * Keeps the last match, so after a retarget it returns the newest one: with "Your new target
	 * is bob" and later "Your new target is carol" told to alice, it gives carol; null if none was
	 * told.
	 */
	private static String target(String said, String player) {
		Matcher told = Pattern.compile("\\[" + player + "\\] \\[Wanted\\] Your new target is (\\w+)").matcher(said);
		String target = null;
		while (told.find()) {
			target = told.group(1);
		}
		return target;
	}

	@Test
	void enableWritesMissingFilesAndReadsConfig() throws Exception {
		file("").mkdirs();
		// Minimum 1 lets a lone player start, and with GameLength 1 the one-minute notice already
		// shows within play's six seconds.
		Files.writeString(file("config.yml").toPath(), "GameLength: 1\nMinimum: 1\n");
		has(start(), "[Wanted] arenas.yml does not exist", "[Wanted] No arenas saved, none loaded.", "[Wanted] Wanted has been enabled");
		assertTrue(file("arenas.yml").exists());
		has(Files.readString(file("config.yml").toPath()), "Minimum: 1");
		has(play(1, "x"), "[x] [Wanted] Game has started", "[x] [Wanted] There is 1 minute left!");
	}

	@Test
	void stopSavesArenasAndTheNextStartLoadsThem() throws Exception {
		arena(2);
		run("move admin 30 64 30", "as admin wanted setlobbyspawn", "stop");
		has(Files.readString(file("arenas.yml").toPath()), "LobbySpawn:", "loc1:", "spawns:");
		has(start(), "[Wanted] 1 arena(s) loaded.");
		// Two spawns were saved and loaded, so a third player is refused.
		has(run("join x", "join y", "join z", "as x wanted join a", "as y wanted join a", "as z wanted join a"), "[z] [Wanted] Sorry, that game is full!");
		has(run("as x wanted leave", "show x"), "x is at 30.0 64.0 30.0");
	}

	@Test
	void loaderStopsAtTheFirstSpawnGapAndStopKeepsUnloadedWorlds() throws Exception {
		file("").mkdirs();
		// Arena n names a world this server lacks, and arena a has spawns 1 and 3 with no 2, so
		// only spawn 1 counts and the second player finds the game full.
		Files.writeString(file("arenas.yml").toPath(), "Arenas:\n  n:\n    world: nether\n    loc1: {x: 1, y: 1, z: 1}\n    loc2: {x: 0, y: 0, z: 0}\n  a:\n    world: world\n    loc1: {x: 20, y: 70, z: 20}\n    loc2: {x: 10, y: 60, z: 10}\n"
				+ "    spawns:\n      1: {x: 12, y: 61, z: 12, f: 0}\n      3: {x: 14, y: 61, z: 12, f: 0}\n");
		has(start(), "[Wanted] 2 arena(s) loaded.");
		has(run("join x", "join y", "as x wanted join a", "as y wanted join a"), "[x] [Wanted] You have joined a", "[y] [Wanted] Sorry, that game is full!");
		run("op y", "as y wanted setlobbyspawn", "stop");
		has(Files.readString(file("arenas.yml").toPath()), "world: nether", "LobbySpawn:");
	}

	@Test
	void createArenaByBreakingTwoCorners() throws Exception {
		start();
		// The first break only records a corner and is cancelled, so the block stays.
		has(run("join admin", "op admin", "as admin wanted arena create a", "break admin 20 60 10"), "Now select the other corner", "Break cancelled");
		has(run("break admin 10 70 20"), "[admin] [Wanted] Arena Created.", "Break cancelled");
		// "A" clashes with "a", so names compare without regard to case.
		has(run("as admin wanted arena create A"), "There is already an arena called that!");
		// Corners sorted to 20 70 20 and 10 60 10; the high side takes one block more
		has(run("move admin 21 71 21", "as admin wanted arena addspawn a"), "There are currently 1 spawn(s)");
		// Each point is one step past a bound: x 21.5 over 21, y 71.5 over 71, z 9.5 under 10, y
		// 59.5 under 60.
		for (String outside : new String[] { "21.5 65 15", "15 71.5 15", "15 65 9.5", "15 59.5 15" }) {
			has(run("move admin " + outside, "as admin wanted arena addspawn a"), "[admin] [Wanted] You are not in that arena! Spawn not set.");
		}
		has(run("as admin wanted arena addspawn b"), "There are no arenas called that!");
	}

	@Test
	void cancelArenaCreation() throws Exception {
		start();
		has(run("join admin", "op admin", "as admin wanted cancel"), "You are not creating an arena!");
		String said = run("as admin wanted arena create a", "break admin 20 60 20", "as admin wanted cancel", "break admin 10 70 10", "wanted list");
		has(said, "Arena creation cancelled!", "There are currently 0 arena(s)");
		assertFalse(said.contains("Arena Created"));
	}

	@Test
	void deleteAndListArenas() throws Exception {
		arena(1);
		run("stop");
		start();
		has(run("wanted list"), "[Wanted] There are currently 1 arena(s):\n[Wanted] a\n");
		has(run("wanted arena delete b"), "There are no arenas called that!");
		has(run("wanted arena delete a", "wanted list", "stop"), "[Wanted] Arena deleted", "There are currently 0 arena(s):");
		assertFalse(Files.readString(file("arenas.yml").toPath()).contains("loc1"));
	}

	@Test
	void leavingSendsToLobbyOrWorldSpawnAndStopsTheCountdown() throws Exception {
		arena(2);
		// With no lobby spawn set, leaving sends x to the world spawn, 0 64 0.
		has(run("join x", "join y", "as x wanted join a", "as y wanted join a", "move x 15 65 15", "wait 2", "as x wanted leave", "show x"), "[x] [Wanted] You have left the game.", "x is at 0.0 64.0 0.0");
		// x left two seconds in, so six more would pass the countdown's end; no start means the
		// leave stopped it.
		assertFalse(run("wait 6").contains("Game has started"));
		has(run("as x wanted leave"), "You must be in a game to do that!");
		has(run("move admin 30 64 30", "as admin wanted setlobbyspawn", "as y wanted leave", "show y"), "Lobby spawn set!", "y is at 30.0 64.0 30.0");
	}

	@Test
	void versionAndHelp() throws Exception {
		start();
		run("join admin", "op admin", "join bob");
		has(run("as admin wanted version"), "[admin] [Wanted] Version: 1.0.0");
		String help = run("as bob wanted help");
		has(help, "- Join [Arena Name]");
		assertFalse(help.contains("Admin Commands"));
		has(run("as admin wanted help"), "Admin Commands:");
		has(run("as bob wanted help join"), "Usage: /wanted join [Arena Name]");
		has(run("as bob wanted help arena"), "Unknown argument.");
		has(run("as admin wanted help arena"), "Arena modification menu.");
		has(run("wanted foo"), "[Wanted] Unknown command!");
		has(run("wanted"), "[Wanted] Not enough arguments!");
	}

	@Test
	void joinRefusals() throws Exception {
		arena(1);
		// One spawn but two players needed: x waits, and y is refused because the only spawn is
		// taken.
		has(run("join x", "as x wanted join a"), "[x] [Wanted] You have joined a", "1 more players are required to start!");
		has(run("as x wanted join a"), "You are already in a game!");
		has(run("join y", "as y wanted join a"), "Sorry, that game is full!");
		has(run("as y wanted join b"), "That game does not exist!");
		has(run("as y wanted join"), "Invalid number of arguments");
		has(run("wanted join a"), "You must be a player to do that!");
	}

	@Test
	void otherCommandRefusals() throws Exception {
		arena(1);
		run("join bob");
		for (String line : new String[] { "as bob wanted arena create b", "as bob wanted setlobbyspawn", "as bob wanted version" }) {
			has(run(line), "[bob] [Wanted] You don't have permission to do that!");
		}
		for (String line : new String[] { "wanted leave", "wanted arena addspawn a", "wanted setlobbyspawn" }) {
			has(run(line), "You must be a player to do that!");
		}
		for (String line : new String[] { "as bob wanted leave now", "as admin wanted arena a", "as admin wanted setlobbyspawn x", "as admin wanted version x" }) {
			has(run(line), "Invalid number of arguments");
		}
		has(run("as admin wanted arena rename a"), "Unknown command! Type '/wanted help' for help");
	}

	@Test
	void countdownStartsTheGame() throws Exception {
		String said = play(2, "alice", "bob");
		has(said, "[bob] [Wanted] Game starts in 5", "Game starts in 1", "[alice] [Wanted] Game has started. Good luck!",
				"[alice] [Wanted] Your new target is bob", "[bob] [Wanted] Your new target is alice");
		String shown = run("show alice", "show bob");
		// One player on each spawn, the world's time set to 0 when the game started 19 ticks ago
		has(shown, "is at 12.0 61.0 12.0", "is at 14.0 61.0 12.0", "time 19\nWanted\nScore: 0\nKills: 0\nDeaths: 0\nTime Left: 300\n");
	}

	@Test
	void countdownRestartsWhenAPlayerJoins() throws Exception {
		arena(3);
		// The countdown runs three seconds with two players before a3 joins.
		run("join a1", "join a2", "join a3", "as a1 wanted join a", "as a2 wanted join a", "wait 3");
		has(run("as a3 wanted join a", "wait 1"), "[a3] [Wanted] Game starts in 5");
		// Counting from a3's join: no start after 4 seconds, a start by 7, so the 5-second count
		// began again.
		assertFalse(run("wait 3").contains("Game has started"));
		has(run("wait 3"), "Game has started");
	}

	@Test
	void gameRunsOutAndEndsWithAWinner() throws Exception {
		play(2, "alice", "bob");
		// 300 seconds, 6000 ticks, runs a whole game from the four-minute notice to the end; with
		// no kills both score 0 and alice is named winner.
		has(run("wait 300"), "[bob] [Wanted] There are 4 minutes left!", "There is 1 minute left!", "[alice] [Wanted] The game has ended!",
				"[bob] [Wanted] The winner was alice with a score of 0!", "[bob] [Wanted] You scored 0");
		String shown = run("show bob");
		has(shown, "bob is at 0.0 64.0 0.0");
		assertFalse(shown.contains("Score"));
	}

	@Test
	void killingYourTargetScoresAndAnyoneElseCosts() throws Exception {
		String said = play(3, "bob", "carol", "alice");
		// first is alice's first target; a kill line names the one who dies, then the killer.
		String first = target(said, "alice");
		said = run("kill " + first + " alice");
		has(said, "[" + first + "] [Wanted] Your new target is");
		// other is whichever of bob and carol is not alice's new target, so killing them is a
		// wrong kill.
		String other = target(said, "alice").equals("bob") ? "carol" : "bob";
		run("kill " + other + " alice", "kill alice " + first, "wait 1");
		// One target kill, one wrong kill and one death leave alice at score 0 with one kill
		// counted.
		has(run("show alice"), "Score: 0\nKills: 1\nDeaths: 1\n");
		assertFalse(run("show " + other).contains("Score: 0\nKills: 1\nDeaths: 1\n"));
	}

	@Test
	void respawnAtAnArenaSpawn() throws Exception {
		play(2, "alice", "bob");
		assertTrue(run("kill bob", "show bob").matches("(?s).*bob is at 1[24].0 61.0 12.0.*"));
	}

	@Test
	void arenaRulesInARunningGame() throws Exception {
		play(2, "alice", "bob");
		// During a game a break inside the arena and a move to x 30, past its bound of 21, are
		// both cancelled.
		has(run("break alice 12 61 12"), "[alice] [Wanted] Don't break blocks!", "Break cancelled");
		has(run("move alice 30 61 12"), "[alice] [Wanted] Don't leave the arena!", "Move cancelled");
		assertFalse(run("show alice").contains("at 30.0"));
	}

	@Test
	void quittingLeavesGameAndCreation() throws Exception {
		arena(2);
		run("as admin wanted arena create b", "break admin 20 60 20", "join x", "as x wanted join a", "quit admin", "quit x", "join admin", "join x");
		// The second corner no longer creates b, so quitting dropped the creation.
		assertFalse(run("break admin 10 70 10").contains("Arena Created"));
		has(run("as x wanted join a"), "[x] [Wanted] You have joined a");
	}
}
