/*
 * Runs the server side of a multiplayer block world. A thread calling Update first drains raw byte
 * buffers that connections queued and decodes each into typed messages, which edit tiles, items,
 * trees, chests and mobs or are relayed to other players. It then steps players, enemies,
 * livestock, bugs, trout, collectables, projectiles, grass and world time. Most changes are
 * appended to a PlayerConnBase's message list, and SendOutUpdates later packs each list into one
 * byte array per connection for OUT_SendMessage; only the login and the handshake replies are sent
 * directly. Almost all of a tick holds the player_conns lock that IN_AddConnection,
 * OUT_PlayerRemove and FindConnById also take, while tile, item, door and tree-growth edits lock
 * world. A player joins in steps: IN_AddConnection adds a connection with no player, a
 * PLAYER_INITIAL message calls IN_AddPlayer, and the next Update calls OUT_Login to send the login
 * and queue a snapshot of the world.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.helpers.WaterProcessor;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableCollected;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryAdd;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerTeleport;
import com.gardevio.the_hinterlands.networking.Networking.NetText2;
import com.gardevio.the_hinterlands.networking.Networking.NetWorldTime;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import java.util.Iterator;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import java.util.Date;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableSpawn;
import com.gardevio.the_hinterlands.networking.Networking.NetDoorInteract;
import com.gardevio.the_hinterlands.networking.Networking.NetItemPlace;
import com.gardevio.the_hinterlands.networking.Networking.NetItemRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerItemHeld;
import com.gardevio.the_hinterlands.networking.Networking.NetTileBGSetType;
import com.gardevio.the_hinterlands.networking.Networking.NetTileSetType;
import com.gardevio.the_hinterlands.world.Tile.TileType;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.badlogic.gdx.math.Vector2;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Implements Runnable so one thread can own the loop: run calls Update about every 16 ms, plus
 * however long the update itself takes, until Dispose sets shutdown. Timing samples for each stage
 * of a tick are kept in fixed-size ring buffers that GetPerfStats summarizes and ResetPerfStats
 * clears.
 */
public class ServerBase implements Runnable {
	// If DISABLE_ENTITIES is set to true, no entities, even testing entities,
	// will be spawned on the server. TESTING_ENTITIES picks a testing setup;
	// TESTING_NONE keeps the normal spawn settings.
	public static final Boolean DISABLE_ENTITIES = false;
	/**
	 * Boxed Byte constants compared with ==. Autoboxing a value in the byte range returns a cached
	 * Byte instance, so those identity checks behave as value checks for these constants.
	 */
	public static final Byte TESTING_NONE = -1;
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_CHICKENS = 2;
	/**
	 * With TESTING_NONE, BasicSetup keeps the normal caps and both spawners take their normal
	 * paths. TESTING_TAR or TESTING_BATS allow one enemy per player, spawned 96 px to the player's
	 * right and of the forced type, and TESTING_CHICKENS forces chickens with no spawn delay.
	 */
	public static final Byte TESTING_ENTITIES = TESTING_NONE;

	/**
	 * Static, so shared by every instance in the process; returned to clients in the basic-info
	 * reply and replaced at run time by the admin command setname.
	 */
	public static String name = "Cool Server"; // CHANGE THIS
	/**
	 * An empty string means open access: the PASSWORD handler answers RIGHT_PWD without comparing
	 * anything, and the basic-info reply reports that no password is set. The admin command setpwd
	 * replaces it while running.
	 */
	public static String password = "";
	/**
	 * Compared with the word after '/pwd' in chat; a match sets the connection's admin flag for
	 * the rest of its session, which unlocks the commands in the admin branch of IsServerMessage.
	 */
	public String password_admin = "password";
	/**
	 * A PASSWORD request is refused with SERVER_FULL when the number of connections that already
	 * have a player, plus one, is above this; with 8, the ninth player is turned away.
	 */
	public static int MAX_PLAYERS = 8;

	// Server
	public WorldNew world;
	/**
	 * Seconds gathered by SendOutUpdates since the last flush of queued messages; compared with
	 * Networking.SERVER_DELAY_SEND_OUT.
	 */
	public float time_since_update = 0;

	// Players
	public ArrayList<PlayerConnBase> player_conns;

	// Entities
	public ArrayList<Collectable> collectables;
	/**
	 * Each entity list is changed both by the per-tick updates and by message handlers. In this
	 * class both are reached from Update, the handlers through UpdateFromMessageQueue at the very
	 * start of the tick, before the simulation runs.
	 */
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Trout> trouts;
	public ArrayList<Projectile> projectiles;

	/**
	 * Static caps compared, with strict less-than, against the number of entities inside one
	 * player's living rectangle; BasicSetup may overwrite them, and because they are static that
	 * change reaches every instance.
	 */
	public static int enemies_max_per_player = 3; // 3
	/**
	 * Seconds between spawn-and-despawn passes in UpdateEnemies; that timer advances only while
	 * tars are not turned off in the saved game data.
	 */
	public static int enemies_spawn_delay = 30; // Seconds
	/**
	 * Counts up in UpdateEnemies and returns to 0 when a pass runs; with a delay of 0 a pass runs
	 * on every tick that has a positive delta.
	 */
	public float enemies_spawn_timer = 0;

	/**
	 * Livestock cap per player's living rectangle; only players near the surface are considered
	 * for spawns, see UpdateLiveStock.
	 */
	public static int livestock_max_per_player = 4;
	/**
	 * Seconds between livestock spawn-and-despawn passes; unlike the enemy timer it always
	 * advances.
	 */
	public static int livestock_spawn_delay = 30; // Seconds
	public float livestock_spawn_timer = 0;
	public int live_stock_chance = 100; // Out of 100
	/**
	 * Evaluates to 33.0.
	 */
	public float cow_chance = 100 - 67; // 33% cow, 66% sheep
	public int sheep_chance = 100; // Out of 100

	/**
	 * Bug cap per player's living rectangle. A pass spawns at most one bug for any group of
	 * players whose rectangles already hold a bug spawned earlier in the same pass.
	 */
	public static int bugs_max_per_player = 4; // 4
	/**
	 * Bug passes run every 10 seconds, more often than enemy and livestock passes.
	 */
	public static int bugs_spawn_delay = 10; // Seconds
	public float bugs_spawn_timer = 0;

	/**
	 * Unlike the other caps, UpdateTrouts compares this with trouts.size(), the total on the
	 * server, before it gathers any water.
	 */
	public static int trout_max_per_player = 4;
	/**
	 * Trout passes run every 5 seconds.
	 */
	public static int trout_spawn_delay = 5; // Seconds
	public float trout_spawn_timer = 0;

	public static final int water_physics_delay = 1;
	public float water_physics_timer = 0;
	/**
	 * Checked at the top of each run pass; once Dispose sets it, the thread stops after the
	 * current Update and its sleep complete.
	 */
	public Boolean shutdown = false;
	/**
	 * Millis of the previous run pass. Starting at 0 makes the first delta the whole epoch time in
	 * seconds, which Update then clamps to 0.1 s.
	 */
	public long last_time = 0;
	public Boolean load_started = false;
	/**
	 * Kept from the two-argument constructor; LoadWorld takes the flag as a parameter rather than
	 * reading this field.
	 */
	Boolean create_new_world;
	ClientScreen client_screen;
	/**
	 * Name used when a new world is created; loading uses the selected saved world's name instead.
	 */
	String world_name = "world1";

	/**
	 * Broadcast as chat to every connection each motd_delay seconds, and only when
	 * Game.IS_STANDALONE is set.
	 */
	public String motd = "Thank you for helping to test The HinterLands stand" +
			" alone servers. Leave feedback on the forum at gamesite.example/forum," +
			" so the game can continue to improve!";
	public float motd_timer = 0;
	/**
	 * 120 seconds of accumulated deltaTime between broadcasts.
	 */
	public float motd_delay = 60 * 2;

	// Performance stuff -- send
	public long perf_message_out_start = 0;
	/**
	 * Ring buffers of perf_num_store samples each. Out-samples are written at perf_current_out,
	 * in-samples and update samples at perf_current; -1 marks a slot not yet written, which
	 * GetPerfStats uses to stop averaging.
	 */
	public float[] perf_message_out_times;
	public int[] perf_message_out_nums;
	/**
	 * All-time peaks; only ResetPerfStats lowers them again.
	 */
	public int perf_message_out_num_max = 0;
	public float perf_message_out_time_max = 0;
	/**
	 * Advances only when SendOutUpdates actually flushes, so it moves more slowly than
	 * perf_current and wraps on its own schedule.
	 */
	int perf_current_out = 0;
	/**
	 * Count of messages looked at by the removal pass of SendMessagesToPlayer during the current
	 * flush, summed over all connections.
	 */
	int perf_out_messages_count = 0;
	// Performance stuff -- receive
	public long perf_message_in_start = 0;
	public float[] perf_message_in_times;
	public int[] perf_message_in_nums;
	public int perf_message_in_num_max = 0;
	public float perf_message_in_time_max = 0;
	// Performance stuff -- updates
	public long perf_update_start = 0; // For full update
	/**
	 * One sample per Update, covering the work from the message drain through the hourly tree
	 * step, stored in the slot perf_current points to.
	 */
	public float[] perf_update_times; // For full update
	public float perf_update_time_max; // For full update
	/**
	 * One row per stage, one column per tick slot; a row is chosen with the index fields below.
	 */
	public float[][] perf_update_times_mult; // For numbers of update calls
	/**
	 * Start millis for each stage, overwritten each time that stage begins.
	 */
	public long[] perf_update_times_start;
	public float[] perf_update_times_max;
	/**
	 * Labels printed by GetPerfStats. Their order must match the index fields below, and their
	 * count sizes the per-stage arrays in BasicSetup, so a new stage needs a label here and a new
	 * index field with the next number.
	 */
	public String[] per_updates_strings = { // ALL THESE SHOULD BE SHORT!!!!
		"perf_update_update_world_time",
		"perf_update_players",
		"perf_update_enemies",
		"perf_update_livestock",
		"perf_update_bugs",
		"perf_update_trout",
		"perf_update_collectables",
		"perf_update_projectiles",
		"perf_update_water",
		"perf_update_grass",
		"perf_update_trees",
		// Detailed on server
		"perf_update_plr_new_chunk",
		// On player conn update
		"perf_update_players_conn_update",
		"perf_update_players_init_not_set",
		"perf_update_players_player_alive",
		"perf_update_players_player_dead",
		"perf_update_players_update_collect",
		"perf_update_players_check_collect ",
	};
	// Indexes into per_updates_strings and the per-update perf arrays
	int perf_update_update_world_time = 0;
	int perf_update_players = 1;
	int perf_update_enemies = 2;
	int perf_update_livestock = 3;
	int perf_update_bugs = 4;
	int perf_update_trout = 5;
	int perf_update_collectables = 6;
	int perf_update_projectiles = 7;
	int perf_update_water = 8;
	int perf_update_grass = 9;
	int perf_update_trees = 10;
	// Detailed
	int perf_update_plr_new_chunk = 11;
	// On player conn update
	int perf_update_players_conn_update = 12;
	int perf_update_players_init_not_set = 13;
	int perf_update_players_player_alive = 14;
	int perf_update_players_player_dead = 15;
	int perf_update_players_update_collect = 16;
	int perf_update_players_check_collect = 17;
	/**
	 * Capacity of every ring buffer; at one sample per Update, the update samples cover about the
	 * last 100 ticks.
	 */
	int perf_num_store = 100;
	/**
	 * Slot for this tick's samples; advanced at the end of Update and wrapped to 0 after the last
	 * slot.
	 */
	int perf_current = 0;

	/**
	 * Pairs a received buffer with the id of the connection it came from, so the update thread can
	 * later decode it against the right PlayerConnBase through FindConnById.
	 */
	public static class Message {
		public int conn_id;
		public byte[] message;

		/**
		 * Keeps the array reference as given; no copy is made, so whoever queued the buffer must
		 * not reuse it afterwards.
		 */
		public Message(int conn_id, byte[] message) {
			this.conn_id = conn_id;
			this.message = message;
		}
	}

	// Message time to client about time of day (day or night)
	public float time_world_last_sent = Float.MIN_VALUE;
	public float time_world_last_chunk_updated = 0;
	public final short chunk_update_delay = 1 * 60; // this should be 1m-ish
	public final short time_world_delay = 1 * 60; // this should be 1m-ish
	/**
	 * In-game minutes since midnight. UpdateWorldTime adds one per real second and wraps above
	 * 1440, so a day lasts 24 real minutes; 720 starts the server at noon until a loaded world
	 * supplies its saved hour.
	 */
	public float time_world = 60 * 12; // Seconds - 720 is noon
	// Console things
	public String console_output = "";

	// SERVER COMMANDS
	public static String TXT_HELP_CLIENT_ADMIN = "'save': to save world\n"
			+ "'players': to list currently connected players\n"
			+ "'say XXX': to say something to everyone\n"
			+ "'give player_name item_amount item_name(or number)': to give someone items\n"
			+ "'time 12': to set the time to noon (1-24 hrs)";

	// Incoming messages, tagged with the connection id
	public ConcurrentLinkedQueue<Message> server_message_queue;

	// DELTA TIME / GAMELOOP
	public int STEP_TIME_PLAYER_UPDATE_MAX = 15;
	/**
	 * Step length in ms; the derived fields below are computed once from it when the object is
	 * built.
	 */
	float STEP_TIME_MS = 20; // How long, in MS, is our update time? (20ms =
								// 50hz)
	int STEP_TIME_MS_INT = (int) STEP_TIME_MS;
	/**
	 * 0.02 seconds.
	 */
	float STEP_TIME_S = (float) STEP_TIME_MS / 1000;
	/**
	 * 1 / 20 = 0.05. Update compares it with time_accumulator, which holds seconds, so
	 * tick_counter advances once per 0.05 s of wall time, 20 times a second.
	 */
	float STEP_SIZE = 1.0f / (float) STEP_TIME_MS;
	/**
	 * Seconds of wall time not yet turned into ticks; Update's loop leaves it below STEP_SIZE
	 * every tick.
	 */
	float time_accumulator = 0;
	float time_delta = 0;
	/**
	 * Set when the object is built, so the first Update measures from construction; that first
	 * delta is capped at 0.5 s.
	 */
	long time_now = TimeUtils.nanoTime();
	long time_old = time_now;
	/**
	 * Passed to every physics and timer update and stamped into entity state messages and the
	 * login message; PLAYER_UPDATE_TO_SERVER copies it into tick_last_rec for idle players.
	 */
	public int tick_counter = 0;

	WaterProcessor water_processor;

	/**
	 * Counted only when Game.TRACK_BYTES is set; GetKBSent and GetKBRec divide these by 1024.
	 */
	public int bytes_sent = 0;
	public int bytes_rec = 0;
	/**
	 * nanoTime at the end of construction, after any loading the constructor did.
	 */
	public long start_time = 0;

	/**
	 * Set by the master server's reply in ConnectToMaster: true only for a GOOD response, false
	 * after any other response message.
	 */
	public Boolean public_server = false;

	/**
	 * Static so text can be handed to the server without a reference to it. Update delivers it to
	 * conn_icnomming_messages and clears both fields, but only once the admin command openport has
	 * set that connection.
	 */
	public static String incoming_message = "";
	public static Boolean incoming_message_set = false;
	public static Boolean incomming_messages_enabled = false;
	/**
	 * The connection that ran openport; it receives incoming_message text.
	 */
	PlayerConnBase conn_icnomming_messages;
	/**
	 * Created by openport; its presence gates connectmaster, and Dispose closes the port it
	 * opened.
	 */
	PortMapper port_mapper;

	/**
	 * KryoNet client to the master server, created by ConnectToMaster.
	 */
	Client client_master;

	/**
	 * When set, the next Update ends with Crash, which throws ArithmeticException.
	 */
	public Boolean force_crash = false;

	/**
	 * Used when worlds already exist on disk: builds the lists and loads saved characters and
	 * worlds if none are loaded, but does not call LoadWorld, so world is still null when this
	 * returns; IN_AddPlayer waits in a sleep loop until it is set.
	 */
	public ServerBase() { // For starting a server where all the worlds already
							// exist
		BasicSetup(); // All servers need this

		player_conns = new ArrayList<PlayerConnBase>();
		collectables = new ArrayList<Collectable>();
		enemies = new ArrayList<Enemy>();
		live_stock = new ArrayList<LiveStock>();
		bugs = new ArrayList<Bug>();
		trouts = new ArrayList<Trout>();
		water_processor = new WaterProcessor(null);
		server_message_queue = new ConcurrentLinkedQueue<Message>();
		projectiles = new ArrayList<Projectile>();

		// Skips reloading when SAVED_GAME_DATA already holds worlds, so data loaded elsewhere in
		// the game is reused.
		if (Game.SAVED_GAME_DATA.worlds.size() == 0) { // The world hasn't been
														// pre-loaded - load
														// stuff!
			Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		}
		// Taken after loading, so it marks when the server became ready.
		start_time = TimeUtils.nanoTime();
	}

	/**
	 * Loads or creates the world before returning, so the caller waits for LoadWorld;
	 * client_screen may be null.
	 */
	public ServerBase(Boolean create_new_world, ClientScreen client_screen) {
		BasicSetup(); // All servers need this

		player_conns = new ArrayList<PlayerConnBase>();
		collectables = new ArrayList<Collectable>();
		enemies = new ArrayList<Enemy>();
		live_stock = new ArrayList<LiveStock>();
		trouts = new ArrayList<Trout>();
		bugs = new ArrayList<Bug>();
		server_message_queue = new ConcurrentLinkedQueue<Message>();
		water_processor = new WaterProcessor(null);
		projectiles = new ArrayList<Projectile>();

		this.create_new_world = create_new_world;
		this.client_screen = client_screen;
		if (Game.SAVED_GAME_DATA.worlds.size() == 0) { // The world hasn't been
														// pre-loaded - load
														// stuff!
			Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		}
		// Comes after the saved-data load because the load branch indexes
		// Game.SAVED_GAME_DATA.worlds.
		LoadWorld(create_new_world, client_screen);
		start_time = TimeUtils.nanoTime();
	}

	/**
	 * Prepares the timing buffers and the entity caps. Every sample slot starts at -1 so
	 * GetPerfStats can tell written slots from empty ones. The caps are static, so running this on
	 * any instance changes them for all.
	 */
	public void BasicSetup() {
		perf_message_in_nums = new int[perf_num_store];
		perf_message_out_nums = new int[perf_num_store];
		perf_message_in_times = new float[perf_num_store];
		perf_message_out_times = new float[perf_num_store];
		perf_update_times = new float[perf_num_store];
		for (int i = 0; i < perf_num_store; i++) {
			perf_message_in_nums[i] = -1;
			perf_message_out_nums[i] = -1;
			perf_message_in_times[i] = -1;
			perf_message_out_times[i] = -1;
			perf_update_times[i] = -1;
		}
		// One row per label in per_updates_strings, each with perf_num_store slots: 18 rows of
		// 100.
		perf_update_times_mult = new float[per_updates_strings.length][perf_num_store];
		perf_update_times_start = new long[per_updates_strings.length];
		perf_update_times_max = new float[per_updates_strings.length];
		for (int i = 0; i < per_updates_strings.length; i++) {
			perf_update_times_start[i] = 0;
			perf_update_times_max[i] = 0;
			for (int j = 0; j < per_updates_strings.length; j++)
				perf_update_times_mult[i][j] = -1;
		}

		// Zero caps make every spawn check fail, because counts are compared with strict
		// less-than; existing creatures still update.
		if (DISABLE_ENTITIES) {
			enemies_max_per_player = 0;
			livestock_max_per_player = 0;
			bugs_max_per_player = 0;
			trout_max_per_player = 0;
		} else { // We're using entities - testing setups need special
					// settings
			if (TESTING_ENTITIES == TESTING_TAR
					|| TESTING_ENTITIES == TESTING_BATS) {
				livestock_max_per_player = 0;
				bugs_max_per_player = 0;
				trout_max_per_player = 0;
				enemies_max_per_player = 1;
				enemies_spawn_delay = 0;
			} else if (TESTING_ENTITIES == TESTING_CHICKENS) {
				livestock_max_per_player = 1;
				livestock_spawn_delay = 0;
			}
		}
	}

	public void PlayerAccepted() {
	};

	/**
	 * Points the server at a world. A non-null client_screen gets state 1 first. For a new world
	 * the seed is assigned several times in a row and the last assignment wins, so CreateWorld
	 * always receives 0 whatever the name hash or random draw; the random value is only logged.
	 */
	public void LoadWorld(Boolean create_new_world, ClientScreen client_screen) {
		if (client_screen != null) {
			client_screen.state = 1;
		}

		if (create_new_world) {
			LOG.d("SERVERBase: CREATING NEW WORLD ON SERVER!!!!");
			world_name = "world1";
			int seed = world_name.hashCode();
			seed = new Random().nextInt();
			LOG.d("SERVERBase: random seed: " + seed);
			seed = 1361510538;
			seed = 0;
			LOG.d("SERVERBase: overriding seed with pre-defined seed: " + seed);
			world = new WorldNew(world_name, Game.GetInstance().gh.eam);
			world.CreateWorld(seed);
		} else { // Loading world -- client_screen may be null
			// Loading depends on MainMenu.btn_ws_selected being a valid index into
			// SAVED_GAME_DATA.worlds, even on a server with no client screen.
			LOG.d("SERVERBase: Loading WORLD, name: "
					+ Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name);
			world = new WorldNew(Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name, Game.GetInstance().gh.eam);
			// Update later watches world.loading, loading_world_file and each region's loading
			// flag before treating the world as ready.
			world.LoadWorld();

		}
	}

	/**
	 * One server tick. Order matters: queued client messages are decoded first, so the simulation
	 * below sees this tick's input; creatures, drops and the world are stepped next;
	 * SendOutUpdates goes last so everything queued during the tick can leave in the same flush.
	 * deltaTime is the wall time in seconds passed in by run.
	 */
	public  void Update(float deltaTime) {

		// Caps the step at 0.1 s so a stall, or the first call when last_time is still 0, cannot
		// push timers and world time forward by minutes at once.
		if (deltaTime > 0.1f) {
			deltaTime = 0.1f;
		}
		
		// Runs every tick while the world reports loading. It never returns while the file itself
		// is still being read, so the normal update below also runs in that state.
		if (world.loading) {
			
			// Once the file is read, loading is cleared and then set again if any region still
			// loads, in which case the tick ends here without simulating anything.
			if (!world.loading_world_file) {
				world.loading = false;
				
				for (int i = 0; i < world.regions.size(); i++) {
					if (world.regions.get(i).loading) {
						world.loading = true;
						break;
					}
				}				
				
				if (world.loading) {
					return;
				}
				
				LOG.d("ServerBase: World finished loading!!!! Time in hrs was set to: " + world.time_world_hrs + ", world trees.size: " + world.trees.size());
			}
						
			// Reached every tick while the file is being read, and once more on the tick the
			// regions finish. The saved hour becomes minutes: hour 14 gives 840.
			time_world = world.time_world_hrs * 60;
			
			LOG.d("Serverbase: TIme loaded from world as time: " + time_world);
			
			// Forces a time broadcast once time_world is past 60, so clients learn the loaded
			// hour.
			time_world_last_sent = Float.MIN_VALUE;
			// Players who joined during loading get their world snapshot now. OUT_LoginSendSpawns
			// does nothing for a connection already marked logged_in, so repeating this on every
			// loading tick queues each snapshot once.
			for (int i = 0; i < player_conns.size(); i++)  {
				PlayerConnBase player_conn = player_conns.get(i);
				
				OUT_LoginSendSpawns(player_conn);
			}
			System.out.println("ServerBase: World still loading!!!");
		}
		
	
		// The in-sample covers decoding and applying every queued client buffer.
		perf_message_in_start = System.currentTimeMillis();
		
		// Number of buffers waiting at the start of the tick, recorded before draining.
		perf_message_in_nums[perf_current] = server_message_queue.size();
		
		if (perf_message_in_nums[perf_current] > perf_message_in_num_max) {
			perf_message_in_num_max = perf_message_in_nums[perf_current];
		}
		
		//This gets messages from players
		UpdateFromMessageQueue();
		
		// Millis become seconds; with a millisecond clock any drain shorter than 1 ms records 0.
		perf_message_in_times[perf_current] = ((System.currentTimeMillis() - perf_message_in_start) / 1000.0f);
		if (perf_message_in_times[perf_current] > perf_message_in_time_max) {
			perf_message_in_time_max = perf_message_in_times[perf_current];
		}
		
		perf_update_start = System.currentTimeMillis();
		
		perf_update_times_start[perf_update_update_world_time] = System.currentTimeMillis();
		
		// A nanosecond clock for ticks, separate from the millisecond clock used for timing
		// samples.
		time_now = TimeUtils.nanoTime();
    	
    	//nanoseconds to whole milliseconds, then to seconds
    	time_delta = ( (time_now - time_old) / 1000000L)  / 1000.0f;
    	
    	// The integer division above drops sub-millisecond parts before converting: 16,700,000 ns
    	// becomes 16 ms and then 0.016 s.
    	time_old = time_now;
    	
    	// Capped at 0.5 s, a looser cap than the 0.1 s applied to deltaTime, so after a 2 s stall
    	// about ten ticks are credited at once.
    	if (time_delta > 0.5f) {
    		time_delta = 0.5f;
    	}
		
		//times add to the accumulator
    	time_accumulator += time_delta;
    	
    	//Loop the time accumulator
    	 while ( time_accumulator >= STEP_SIZE ) {
    		 // With 16 ms frames the accumulator reaches 0.064 after four frames: one tick is
    		 // counted and 0.014 carries over into the next frame.
    		 tick_counter++;
    		 time_accumulator -= STEP_SIZE;
    	 }
		
		// World time advances by deltaTime, not by ticks, and stands still when
		// Constants.TIME_DISABLED is set.
		if (!Constants.TIME_DISABLED) {
			UpdateWorldTime(deltaTime);
		}
		
		
		// Each stage closes the same way: elapsed millis become seconds in this tick's slot, and
		// the stage's all-time maximum is raised if beaten. Stages under 1 ms record 0.
		perf_update_times_mult[perf_update_update_world_time][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_update_world_time]) / 1000.0f);
		if (perf_update_times_mult[perf_update_update_world_time][perf_current]> perf_update_times_max[perf_update_update_world_time]) {
			perf_update_times_max[perf_update_update_world_time] = perf_update_times_mult[perf_update_update_world_time][perf_current];
		}
		
		perf_update_times_start[perf_update_players] = System.currentTimeMillis();
		
		// Held from here through SendOutUpdates. IN_AddConnection and OUT_PlayerRemove take the
		// same lock, so calls from other threads wait until this section ends. FindConnById called
		// inside re-enters the lock, which Java allows for the thread already holding it.
		synchronized (player_conns) {
		for (int i = 0; i < player_conns.size(); i++)  {
			PlayerConnBase player_conn = player_conns.get(i);
			
			perf_update_times_start[perf_update_players_conn_update] = System.currentTimeMillis();
			
			perf_update_times_mult[perf_update_players_conn_update][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_conn_update]) / 1000.0f);
			if (perf_update_times_mult[perf_update_players_conn_update][perf_current]> perf_update_times_max[perf_update_players_conn_update]) {
				perf_update_times_max[perf_update_players_conn_update] = perf_update_times_mult[perf_update_players_conn_update][perf_current];
			}
		
			
			PlayerNew player = player_conn.player;
			
			// A connection has no player until IN_AddPlayer sets one, so such connections stay in
			// the list but are skipped for simulation and pickup.
			if (player != null ) {
				
				perf_update_times_start[perf_update_players_init_not_set] = System.currentTimeMillis();
				
				// First tick after joining: OUT_Login sends the login directly and queues the
				// world snapshot; initial_set keeps this from repeating.
				if (!player.initial_set) {
					LOG.d("Serverbase:OUT_Login sending out all the basic things to the player, num trees: " + world.trees.size());
					
					OUT_Login(player_conn);
					
					player.initial_set = true;
				}
				
				perf_update_times_mult[perf_update_players_init_not_set][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_init_not_set]) / 1000.0f);
				if (perf_update_times_mult[perf_update_players_init_not_set][perf_current]> perf_update_times_max[perf_update_players_init_not_set]) {
					perf_update_times_max[perf_update_players_init_not_set] = perf_update_times_mult[perf_update_players_init_not_set][perf_current];
				}
				
				// More than 1 health counts as alive; at 1 or below the player takes the death
				// branch on every tick until respawned.
				if (player.health > 1) {
					
					perf_update_times_start[perf_update_players_player_alive] = System.currentTimeMillis();
					
					// Timers are updated with false as the second argument, where mobs,
					// collectables and projectiles pass true.
					player.UpdateTimers(deltaTime, false, tick_counter);
					// Hands the player the current enemy list and connections before
					// UpdateOnServer, so it works against this tick's entities.
					player.SetEntitiesForCollisionServer(enemies, player_conns);
					
					player.UpdateOnServer(deltaTime);
					
					//Apply any push as horizontal velocity
					if (player.pushed_x != 0) {
						// A push recorded on the player replaces its horizontal velocity for this
						// step only; pushed_x is cleared right after physics so it does not
						// repeat.
						player.vel.x = player.pushed_x;
					}
					
					// Uses the shared tick_counter like every mob, with a null second argument.
					player.UpdatePhysicsNoLag(tick_counter, null, true);
					
					//Ignore pushes for next update
					player.pushed_x = 0;
					
					// Re-armed on each live tick, so the death branch below announces a death only
					// once.
					player.dead_new = true;
					
					perf_update_times_mult[perf_update_players_player_alive][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_alive]) / 1000.0f);
					if (perf_update_times_mult[perf_update_players_player_alive][perf_current]> perf_update_times_max[perf_update_players_player_alive]) {
						perf_update_times_max[perf_update_players_player_alive] = perf_update_times_mult[perf_update_players_player_alive][perf_current];
					}
					
				} else {
					
					perf_update_times_start[perf_update_players_player_dead] = System.currentTimeMillis();
					
					// First dead tick only: a chat line goes to every connection and to the
					// console, and dead_new is cleared so later dead ticks stay quiet.
					if (player.dead_new) {
						player.dead_new = false; //reset
						
						NetText2 text = new NetText2(player_conn.player.name + " met with an unfortunate accident", -1);
						
						OutputToConsole(text.text);
						
						//send to all plrs
						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							
							conn2.AddNetMessage(text);
						}
					}
					
					// Seconds spent dead; the player respawns on the first tick this exceeds
					// dead_delay.
					player.dead_timer += deltaTime;
					
					if (player.dead_timer > player.dead_delay) {		
						
						player.state = PlayerNew.IDLE;
						
						// The world spawn is nudged out of any solid block and saved back, while
						// the player goes to its own spawn_x and spawn_y, which IN_AddPlayer or a
						// bed sets.
						Vector2Int spawn_pos = GetEmptyY(world.spawn_x, world.spawn_y);
						
						world.spawn_x = spawn_pos.x;
						world.spawn_y = spawn_pos.y;
						
						player.x = player.spawn_x;
						player.y = player.spawn_y;
						
						player.vel.x = 0;
						player.vel.y = 0;
						// Health, hunger and breath all return to their maximums.
						player.health = player.health_max;
						player.hunger = player.hunger_max;
						player.breath = player.breath_max;
						player.dead_timer = 0;
						
						// -1 is the same value the hearthstone teleport writes after moving a
						// player, resetting fall tracking for the new position.
						player.fall_dam_last_y = -1;
						
						//Reset collision
						player.collision_B = false;
						
						player.action = false;
						
						LOG.d("ServerBase: Update: re-spawning player!!!, player.y: " + player.y + ", player.fall_dam_last_y: " + player.fall_dam_last_y);
						if (player.cmd_last_rec != null) {
							LOG.d("ServerBase:player dead, user command: " + player.cmd_last_rec.y + ", but player current y: "
									+ player.y);
						}
						
						// Only the owning connection is told, and the teleport goes straight onto
						// its list rather than through AddNetMessage.
						NetPlayerTeleport teleport = new NetPlayerTeleport(player.id_byte, player.x, player.y);

			    		player_conn.messages.add(teleport);
					}
					
					// Runs on every dead tick, so any movement command that arrived while dead is
					// dropped.
					player.cmd_last_rec = null;
					
					perf_update_times_mult[perf_update_players_player_dead][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_dead]) / 1000.0f);
					if (perf_update_times_mult[perf_update_players_player_dead][perf_current]> perf_update_times_max[perf_update_players_player_dead]) {
						perf_update_times_max[perf_update_players_player_dead] = perf_update_times_mult[perf_update_players_player_dead][perf_current];
					}
				}
				
				
				perf_update_times_start[perf_update_players_update_collect] = System.currentTimeMillis();
				
				// Refreshes the pickup rectangle from the player's position before the test below;
				// pickup runs for dead players too.
				player.UpdateCollectableBox();
				
				perf_update_times_mult[perf_update_players_update_collect][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_update_collect]) / 1000.0f);
				if (perf_update_times_mult[perf_update_players_update_collect][perf_current]> perf_update_times_max[perf_update_players_update_collect]) {
					perf_update_times_max[perf_update_players_update_collect] = perf_update_times_mult[perf_update_players_update_collect][perf_current];
				}
				
				perf_update_times_start[perf_update_players_check_collect] = System.currentTimeMillis();
				
					// An Iterator, so collected items can be removed in place. A collectable goes
					// to the first player in list order whose area holds its centre; later players
					// no longer see it.
					Iterator<Collectable> iter = collectables.iterator();
					while (iter.hasNext()) {
						Collectable collectable = iter.next();
						
						// Fresh drops are invulnerable for a while after SetInvulnerable, so they
						// cannot be taken the instant they appear.
						if (!collectable.invulnerable) {
							//Collect
							if (player.rect_collect_area.contains(collectable.x + collectable.width * 0.5f, collectable.y + collectable.height * 0.5f)) {
								
								// Every client, the collector included, learns which player took
								// which collectable; the server itself adds nothing to the
								// player's inventory here.
								NetCollectableCollected message = new NetCollectableCollected(collectable.id_short, player.id_byte);
								for (int j = 0; j < player_conns.size(); j++) {
									PlayerConnBase player_conn2 = player_conns.get(j);
									player_conn2.AddNetMessage(message);
								}
								
								iter.remove();
							}
							
							//Collect, wrap!
							if (player.rect_collect_area.x + player.rect_collect_area.width > WorldNew.WIDTH_PX) {
								// The world wraps at WIDTH_PX. When the pickup area runs past that
								// edge, the collectable is also tested shifted one world width to
								// the right: with a width of 10000, an area ending at 10040
								// catches a centre at x = 20, tested as 10020.
								if (player.rect_collect_area.contains(collectable.x + collectable.width * 0.5f + WorldNew.WIDTH_PX, collectable.y + collectable.height * 0.5f)) {
									
									NetCollectableCollected message = new NetCollectableCollected(collectable.id_short, player.id_byte);
									for (int j = 0; j < player_conns.size(); j++) {
										PlayerConnBase player_conn2 = player_conns.get(j);
										player_conn2.AddNetMessage(message);
									}
									
									iter.remove();
								}
							}
						}
					}
					
					perf_update_times_mult[perf_update_players_check_collect][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_check_collect]) / 1000.0f);
					if (perf_update_times_mult[perf_update_players_check_collect][perf_current]> perf_update_times_max[perf_update_players_check_collect]) {
						perf_update_times_max[perf_update_players_check_collect] = perf_update_times_mult[perf_update_players_check_collect][perf_current];
					}
					
				}
			}
		
			// Closes the players stage, which includes the pickup scan for every player.
			perf_update_times_mult[perf_update_players][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players]) / 1000.0f);
			if (perf_update_times_mult[perf_update_players][perf_current]> perf_update_times_max[perf_update_players]) {
				perf_update_times_max[perf_update_players] = perf_update_times_mult[perf_update_players][perf_current];
			}		
			
			// Mob stages run after the player loop in a fixed order: enemies, livestock, bugs,
			// trout, collectables, projectiles, water, grass. Each can queue spawn, update and
			// remove messages for the flush at the end of the tick.
			perf_update_times_start[perf_update_enemies] = System.currentTimeMillis();
		
				UpdateEnemies(deltaTime);
				
				perf_update_times_mult[perf_update_enemies][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_enemies]) / 1000.0f);
				if (perf_update_times_mult[perf_update_enemies][perf_current]> perf_update_times_max[perf_update_enemies]) {
					perf_update_times_max[perf_update_enemies] = perf_update_times_mult[perf_update_enemies][perf_current];
				}
				
				perf_update_times_start[perf_update_livestock] = System.currentTimeMillis();
				
				UpdateLiveStock(deltaTime);
				
				perf_update_times_mult[perf_update_livestock][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_livestock]) / 1000.0f);
				if (perf_update_times_mult[perf_update_livestock][perf_current]> perf_update_times_max[perf_update_livestock]) {
					perf_update_times_max[perf_update_livestock] = perf_update_times_mult[perf_update_livestock][perf_current];
				}
				
				perf_update_times_start[perf_update_bugs] = System.currentTimeMillis();
				
				UpdateBugs(deltaTime);
				
				perf_update_times_mult[perf_update_bugs][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_bugs]) / 1000.0f);
				if (perf_update_times_mult[perf_update_bugs][perf_current]> perf_update_times_max[perf_update_bugs]) {
					perf_update_times_max[perf_update_bugs] = perf_update_times_mult[perf_update_bugs][perf_current];
				}
				
				perf_update_times_start[perf_update_trout] = System.currentTimeMillis();
				
				UpdateTrouts(deltaTime);
				
				perf_update_times_mult[perf_update_trout][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_trout]) / 1000.0f);
				if (perf_update_times_mult[perf_update_trout][perf_current]> perf_update_times_max[perf_update_trout]) {
					perf_update_times_max[perf_update_trout] = perf_update_times_mult[perf_update_trout][perf_current];
				}
				
		 		perf_update_times_start[perf_update_collectables] = System.currentTimeMillis();
		 	
				UpdateCollectables(deltaTime);
				
				perf_update_times_mult[perf_update_collectables][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_collectables]) / 1000.0f);
				if (perf_update_times_mult[perf_update_collectables][perf_current]> perf_update_times_max[perf_update_collectables]) {
					perf_update_times_max[perf_update_collectables] = perf_update_times_mult[perf_update_collectables][perf_current];
				}
				
				perf_update_times_start[perf_update_projectiles] = System.currentTimeMillis();
				
				// Runs after UpdateCollectables, so a collectable made from a landed projectile
				// first moves on the next tick.
				UpdateProjectiles(deltaTime);
				
				perf_update_times_mult[perf_update_projectiles][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_projectiles]) / 1000.0f);
				if (perf_update_times_mult[perf_update_projectiles][perf_current]> perf_update_times_max[perf_update_projectiles]) {
					perf_update_times_max[perf_update_projectiles] = perf_update_times_mult[perf_update_projectiles][perf_current];
				}
				
				perf_update_times_start[perf_update_water] = System.currentTimeMillis();
	
				UpdateWater(deltaTime);
				
				perf_update_times_mult[perf_update_water][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_water]) / 1000.0f);
				if (perf_update_times_mult[perf_update_water][perf_current]> perf_update_times_max[perf_update_water]) {
					perf_update_times_max[perf_update_water] = perf_update_times_mult[perf_update_water][perf_current];
				}
				
				perf_update_times_start[perf_update_grass] = System.currentTimeMillis();
				
				// Grass work is throttled inside UpdateGrass by Chunk's shared timer, so most
				// ticks return at once.
				UpdateGrass(deltaTime);
				
				perf_update_times_mult[perf_update_grass][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_grass]) / 1000.0f);
				if (perf_update_times_mult[perf_update_grass][perf_current]> perf_update_times_max[perf_update_grass]) {
					perf_update_times_max[perf_update_grass] = perf_update_times_mult[perf_update_grass][perf_current];
				}
				
				// The trees stage covers the hourly time broadcast as well as tree growth.
				perf_update_times_start[perf_update_trees] = System.currentTimeMillis();
				
				//Send the world time out once per in-game hour
				if (time_world - time_world_last_sent > 60.0f) {
					LOG.d("ServerBase: Sending out current time time world was: " + time_world);

					
					// Whole hours from minutes: 750 minutes gives 12. The hour is stored on the
					// world, the value that gets saved, and on each connection; UpdateTrees rides
					// the same trigger, so trees grow once per in-game hour.
					world.time_world_hrs = (byte)(time_world / 60.0f);
					LOG.d("ServerBase: Sending out current time in hours: " + world.time_world_hrs + " (mins: " + time_world + ")");
					
					for (int i = 0; i < player_conns.size(); i++)  {
						player_conns.get(i).messages.add(new NetWorldTime(world.time_world_hrs));
						player_conns.get(i).time_world_hrs = world.time_world_hrs;
					}
					
					// Remembers the minute of this send; the next fires when time_world is more
					// than 60 past it.
					time_world_last_sent = time_world;
					
					UpdateTrees();
				}
				
				perf_update_times_mult[perf_update_trees][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_trees]) / 1000.0f);
				if (perf_update_times_mult[perf_update_trees][perf_current]> perf_update_times_max[perf_update_trees]) {
					perf_update_times_max[perf_update_trees] = perf_update_times_mult[perf_update_trees][perf_current];
				}
				
				perf_update_times_start[perf_update_plr_new_chunk] = System.currentTimeMillis();

				// Also timed by PerformanceProfiler under its own label, separately from the ring
				// buffers.
				PerformanceProfiler.Start("SvrUpPlyrNewChnk");

				// Second pass over connections, for chunk streaming, eating and the hearthstone;
				// it runs after the mob updates, unlike the first pass.
				for (int i = 0; i < player_conns.size(); i++)  {
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;
					
					if (player != null) {
						
						//get new chunks
						if (player.CheckIfMaybeNeedChunk()) {
							// GrabNewChunks is called only when CheckIfMaybeNeedChunk reports
							// true; null is passed as its second argument.
							player_conn.GrabNewChunks(world, null);
						}
						
						// Counts up every tick; eating is allowed once it exceeds eaten_delay, and
						// each meal resets it to 0.
						player.eaten_last_timer += deltaTime;
						
						// Eating happens while the action flag is set and the cooldown has passed,
						// one item per cooldown. The server changes the client's inventory only
						// through these messages.
						if (player.action && player.eaten_last_timer > player.eaten_delay) {
							
							// Each branch removes one of the held item and, where the item leaves
							// something behind, adds one of that: a nut or seed for fruit, an
							// empty bottle for bottled drinks. Meat leaves nothing.
							if (player.GetItemHeld().id == Item.ItemType.TREE_FRUIT_CHERRY.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_CHERRY.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_CHERRY.id, (short)1);
								player_conn.AddNetMessage(message2);
								
							} else if (player.GetItemHeld().id == Item.ItemType.TREE_FRUIT_POPLAR.id) {
								// The poplar fruit is the only branch that changes server-side
								// state, restoring full health.
								player.health = player.health_max;
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_POPLAR.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_POPLAR.id, (short)1);
								player_conn.AddNetMessage(message2);
								
							} else if (player.GetItemHeld().id == Item.ItemType.TREE_FRUIT_WALNUT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_WALNUT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_WALNUT.id, (short)1);
								player_conn.AddNetMessage(message2);
							} else if (player.GetItemHeld().id == Item.ItemType.PLANT_TOMATO_FRUIT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.PLANT_TOMATO_FRUIT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.PLANT_TOMATO_SEED.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.TREE_CACTUS_FRUIT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_CACTUS_FRUIT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_CACTUS_SEED.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_HEALTH_SM.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_SM.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_FALL_DAMAGE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_FALL_DAMAGE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_HEALTH_REGEN.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_REGEN.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_SHEEP_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_SHEEP_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_TROUT_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_TROUT_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_COW_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_COW_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.GetItemHeld().id == Item.ItemType.BOTTLE_MILK.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_MILK.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.GetItemHeld().id == Item.ItemType.MEAT_COW_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (Item.ItemType.GetItemType(player.GetItemHeld().id).food_regen_only) {								
								NetInventoryRemove message = new NetInventoryRemove(player.GetItemHeld().id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							}
						}
						
						// Hearthstone handling runs only for connections whose join message
						// carried the paid flag.
						if (player_conn.paid_version) {
							//Check for hearth stone, it's the paid version
							if (player.hearth_stone_timer <= player.hearth_stone_cooldown) {
								// The cooldown counts up until it passes hearth_stone_cooldown and
								// then holds, so a long wait does not bank extra uses.
								player.hearth_stone_timer += deltaTime;
							}
							
							// A teleport needs the cooldown passed, the action held and the
							// hearthstone in hand; the animation timer then has to pass its own
							// delay while those hold.
							if (player.hearth_stone_timer > player.hearth_stone_cooldown && player.action && player.GetItemHeld().id == Item.ItemType.BACKER_HEARTHSTONE.id) {
								
								if (player.hearth_stone_anim_timer  <= player.hearth_stone_anim_delay) {
									player.hearth_stone_anim_timer += deltaTime;
								}
								
								if (player.hearth_stone_anim_timer > player.hearth_stone_anim_delay) {
									// A 1920 by 1200 box starting at (spawn_x - 960, spawn_y -
									// 600), so centred on the player's spawn, tested with
									// ContainsOverBorder2 like the other range checks.
									Rectangle2 rect = new Rectangle2(player.spawn_x - 960.0f, player.spawn_y - 600.0f, 1920.0f, 1200.0f);
									
									//Near spawn
									if (rect.ContainsOverBorder2(player.x + player.width * 0.5f, player.y + player.height * 0.5f)) {
										//Toggle back and forth between old location and spawn
										
										if (player.hearth_stone_prev_x == 0 && player.hearth_stone_prev_y == 0) {
											// Both coordinates at 0 are treated as no saved
											// position yet.
											player.hearth_stone_prev_x = player.x;
											player.hearth_stone_prev_y = player.y;
											
											player.x = player.spawn_x;
											player.y = player.spawn_y;
										} else {
											// Toggle: with a saved spot far away, use from near
											// spawn returns there. E.g. spawn (500, 2000), player
											// at (8000, 3000): the first use, from afar, saves
											// (8000, 3000) and jumps to spawn; the second, from
											// spawn, goes back to (8000, 3000).
											if (rect.ContainsOverBorder2(player.hearth_stone_prev_x, player.hearth_stone_prev_y)) {
												player.x = player.spawn_x;
												player.y = player.spawn_y;											
											} else {
												player.x = player.hearth_stone_prev_x;
												player.y = player.hearth_stone_prev_y;
											}
										}
									} else {
										// Used away from spawn: the current spot is saved so the
										// next use from spawn can return to it.
										player.hearth_stone_prev_x = player.x;
										player.hearth_stone_prev_y = player.y;
										
										player.x = player.spawn_x;
										player.y = player.spawn_y;
									}
									
									
									
									// Both timers restart, so the next teleport needs a full
									// cooldown and a full animation again.
									player.fall_dam_last_y = -1;
									player.hearth_stone_anim_timer = 0;
									
									player.hearth_stone_timer = 0;
									
									player.state = player.TELEPORTED;
									
									// Only the owner is sent the teleport, straight onto its list.
									NetPlayerTeleport teleport = new NetPlayerTeleport(player.id_byte, player.x, player.y);
									player_conn.messages.add(teleport);
									
									LOG.d("ServerBase: PlayerNew conn is paid version and teleporting back to spawn!!!");
								}
							}
						}
						
					}
				}
					
				PerformanceProfiler.Stop("SvrUpPlyrNewChnk");
				
				perf_update_times_mult[perf_update_plr_new_chunk][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_plr_new_chunk]) / 1000.0f);
				if (perf_update_times_mult[perf_update_plr_new_chunk][perf_current]> perf_update_times_max[perf_update_plr_new_chunk]) {
					perf_update_times_max[perf_update_plr_new_chunk] = perf_update_times_mult[perf_update_plr_new_chunk][perf_current];
				}
				
				// Standalone servers only: the message of the day goes to all connections every
				// motd_delay seconds of deltaTime.
				if (Game.IS_STANDALONE) {
					motd_timer += deltaTime;
					if (motd_timer > motd_delay) {
						motd_timer = 0;
						
						NetText2 message = new NetText2(motd, -1);
						for (int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i);
							player_conn.AddNetMessage(message);
						}
						
					}
				}
				
	
				//Messages from the gui
				if (incoming_message_set) {
					// Text from incoming_message stays pending, with incoming_message_set still
					// true, until openport has set a connection to receive it.
					if (conn_icnomming_messages != null) {//Otherwise haven't connected yet!!!
						NetText2 text = new NetText2(ServerBase.incoming_message, -1);
						conn_icnomming_messages.AddNetMessage(text);
						
						ServerBase.incoming_message = "";
						ServerBase.incoming_message_set = false;
					}
				}
			
				
				// The full-update sample ends before SendOutUpdates, so packing and sending are
				// not in it; they have their own out-samples.
				perf_update_times[perf_current] = ((System.currentTimeMillis() - perf_update_start) / 1000.0f);
				if (perf_update_times[perf_current] > perf_update_time_max) {
					perf_update_time_max = perf_update_times[perf_current];
				}
			
				// Last step, so messages queued anywhere in this tick, including by handlers
				// decoded at its start, can leave in this flush if the send delay has passed.
				SendOutUpdates(deltaTime);
			}
			
			// Advances once per Update; after slot 99 it wraps to 0 and the oldest samples are
			// overwritten.
			perf_current++;
			
			if (perf_current > perf_num_store - 1) {
				perf_current = 0;
			}
			
			// Checked after all of the tick's work, outside the player_conns lock.
			if (force_crash) {
				Crash();
			}
		}

	/**
	 * Drains the queue until poll returns null. Buffers that other threads add during the drain
	 * are handled in the same call, since poll keeps returning them.
	 */
	public void UpdateFromMessageQueue()
	{
		Message message = null;
		
		//handle the queued messages in the order they came in
		while((message = server_message_queue.poll()) != null)
		{
			// Each buffer may hold several messages; IN_HandleByteBuffer decodes them one after
			// another against the sending connection.
			IN_HandleByteBuffer(message.message, message.conn_id);
		}
	}

	/**
	 * Steps physics and timers for every loose drop and deletes any older than its max_age. The
	 * loop walks backwards so remove(i) does not shift entries still to be visited. Expiry is
	 * silent: no message goes to clients here.
	 */
	public void UpdateCollectables(float deltaTime)
	{
		for(int i = collectables.size()-1; i > -1; i--)
		{
			collectables.get(i).UpdatePhysicsNoLag(tick_counter, null, true);//physics is all updated in here, we'll do the rest based on position
			collectables.get(i).UpdateTimers(deltaTime, true, tick_counter);
			
			if(collectables.get(i).age > collectables.get(i).max_age)
			{
				collectables.remove(i);
			}
		}
	}

	/**
	 * Steps every projectile. One that has come to rest is, after remove_delay seconds, turned
	 * back into a collectable of its item and announced to clients. The backward walk lets
	 * remove(i) leave unvisited entries in place.
	 */
	public void UpdateProjectiles(float deltaTime)
	{

		for(int i = projectiles.size()-1; i > -1; i--)
		{
			Projectile projectile = projectiles.get(i);
			projectile.UpdatePhysicsNoLag(tick_counter, null, true); 
			projectile.UpdateTimers(deltaTime, true, tick_counter);
			
			projectile.GetAngleVel(deltaTime);//calculate the angle for UI
			
			//a projectile that has landed and stopped
			if(projectile.vel.x == 0 && projectile.collision_B == true)
			{
				// Rest means no horizontal velocity while collision_B is set; the timer counts
				// only during such ticks and is not reset here.
				projectile.remove_timer += deltaTime;
				
				if(projectile.remove_timer > projectile.remove_delay	)
				{
					//remove the projectile globally, now we turn it back into a collectable
					
					Networking.NetProjectileRemove message2 = new Networking.NetProjectileRemove(projectile.id_short, projectile.owner_id);
					
					// The projectile becomes a one-count collectable of its item, held still and
					// briefly invulnerable.
					Collectable collectable = new Collectable(projectile.x, projectile.y, projectile.item, (short)1, (short)FindUniqueCollectableID(), false, 0);
					collectable.SetInvulnerable();
					collectable.vel.x = 0; //so it doesn't bounce
					collectable.vel.y = 0;
					
					collectable.dir = projectile.dir; //keep the projectile's direction
					
					collectables.add(collectable);
					
					// Carries the projectile's angle as a short; vel.x was just set to 0, so the
					// velocity field sent is 0.
					Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id_short, (short)projectile.angle);
					
					
					
					// For each connection with a player, the removal is queued ahead of the spawn;
					// connections with no player get neither message.
					for(int j = 0; j < player_conns.size(); j++)
					{
						if(player_conns.get(j).player != null)
						{
							player_conns.get(j).messages.add(message2);
							
							player_conns.get(j).messages.add(message);
						}
					}
					
					
					
					// Removed last, after the messages that read its id and owner were built.
					projectiles.remove(i);
					
				}
			}
			
		}
	}

	public void UpdateWater(float deltaTime)
	{
		
	}

	/**
	 * Grows grass in chunks near players, throttled by the static Chunk.GRASS_TIMER, which every
	 * server in the process shares; past the check the body runs at most once per GRASS_DELAY.
	 */
	public void UpdateGrass(float deltaTime)
	{
		Chunk.GRASS_TIMER += deltaTime;
		if(Chunk.GRASS_TIMER  > Chunk.GRASS_DELAY)
		{
			Chunk.GRASS_TIMER = 0;
		}
		else
		{
			return;
		}
		
		
		
		//get the active chunks by running through all the players and collecting the loaded chunks around them
		ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
		
		// For each player, every chunk touching a 3840 by 2640 rectangle centred on them, 1920 and
		// 1320 to each side, is collected once. Chunks whose region or chunk is not loaded are
		// left out, so nothing is loaded just for grass.
		for(int j = 0; j < player_conns.size(); j++)
		{
			PlayerConnBase player_conn = player_conns.get(j);
			
			PlayerNew player = player_conn.player;
			if(player != null)
			{
				ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
				
				for(int i = 0; i < chunks_needed.size(); i++)
				{
					Boolean chunk_exists = false;
					// Linear duplicate test with EqualsAbs; the loop stops early once a match is
					// found.
					for(int k = 0; k < chunks_active.size() && chunk_exists == false; k++)
					{
						if(chunks_active.get(k).EqualsAbs(chunks_needed.get(i)) == true)
						{
							chunk_exists = true;
						}
					}
					
					if(chunk_exists == false)
					{
						//only take chunks that are already loaded in the world
						Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
						
						if(reg != null)
						{
							Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
							if(chunk != null)
							{
								chunks_active.add(chunk);
							}
						}	
					}
				}
			}
		}
		
		//first find the valid grass spots in every active chunk, then complete the update
		for(int i = 0; i < chunks_active.size(); i++)
		{
			Chunk chunk = chunks_active.get(i);
			// First pass over every active chunk; no chunk starts the completing pass until all
			// have found their valid spots.
			chunk.GrassUpdateFindValid();
		}
		for(int i = 0; i < chunks_active.size(); i++)
		{
			Chunk chunk = chunks_active.get(i);
			// Only the completing pass gets the connection list.
			chunk.GrassUpdateComplete(player_conns);
		}
		
	}

	//check to see if we should send out updates
	public void SendOutUpdates(float deltaTime)
	{
		// Messages pile up per connection between flushes. If SERVER_DELAY_SEND_OUT were 0.05 s
		// with 16 ms ticks, the total after three ticks is 0.048 and the fourth tick flushes.
		time_since_update += deltaTime;

		
		if(time_since_update < Networking.SERVER_DELAY_SEND_OUT)
		{
			return;
		}
		
		perf_message_out_start = System.currentTimeMillis();
		perf_out_messages_count = 0;

		// Connections without a player are skipped, so their queued messages wait until a player
		// is attached.
		for(int i = 0; i < player_conns.size(); i++)
		{
			PlayerConnBase player_conn = player_conns.get(i);
			PlayerNew player = player_conn.player;
			if(player != null)
			{
				SendMessagesToPlayer(player_conn);
			}	
		}
		
		// Flush time across all connections, in seconds.
		perf_message_out_times[perf_current_out] = ((float)(System.currentTimeMillis() - perf_message_out_start) / 1000.0f);
		if(perf_message_out_times[perf_current_out] > perf_message_out_time_max)
		{
			perf_message_out_time_max = perf_message_out_times[perf_current_out];
		}

		perf_message_out_nums[perf_current_out] = perf_out_messages_count;
		if(perf_message_out_nums[perf_current_out] > perf_message_out_num_max)
		{
			perf_message_out_num_max = perf_message_out_nums[perf_current_out];
		}

		
		// Wraps independently of perf_current.
		perf_current_out++;
		if(perf_current_out > perf_num_store-1)
		{
			perf_current_out = 0;
		}
		
		// Set to 0 rather than reduced by the delay, so time beyond the delay is dropped.
		time_since_update = 0;
	}

	/**
	 * Packs as many of a connection's queued messages as fit into one byte array and sends it.
	 * Messages that need confirmation stay on the list marked waiting and are skipped on later
	 * flushes; the rest are removed once packed.
	 */
	public void SendMessagesToPlayer(PlayerConnBase player_conn)
	{
		ArrayList<Networking.NetWorkGenMessage> messages = player_conn.messages;
		
		if(messages.size() > 0)
		{
			int total_bytes = 0;
			ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>();
			
			//pack as many messages as fit into one buffer
			for(int i = 0; i < messages.size(); i++)
			{
				Networking.NetWorkGenMessage message = messages.get(i);
				
				// State 1 means sent and waiting; such a message is neither resent nor counted
				// toward the size.
				if(message.state == 1)
				{//already sent and waiting, don't send it again
					continue;
				}
				
				// Serializes lazily so the message has its bytes before its size is read.
				if(message.byte_array == null)
				{
					message.GetByteArray();
				}
				
				// Strict less-than keeps the sum under MAX_BUFFER_SIZE. E.g. with a limit of 1000
				// and messages of 400, 500 and 300 bytes, the first two fit (900) and the third
				// would make 1200.
				if(total_bytes + messages.get(i).total_bytes < Networking.MAX_BUFFER_SIZE)
				{
					LOG.d("ServerBase: Update: adding message of type: " + Networking.GetName(message.message_type) + ", byte array: " + message.byte_array);
					total_bytes += messages.get(i).total_bytes;
					
					messages_to_be_sent.add(i);
					
				}
				else
				{
					// Stops at the first message that does not fit instead of skipping it, so
					// later messages never overtake it; it leads the next flush.
					break;
				}

			}
			
			Networking.NetWorkGenMessage message_last_sent = null;
			
			// Sized to the summed lengths so the copies fill it exactly.
			byte[] byte_array = new byte[total_bytes];
			int position = 0;
			
			for(int i = 0; i < messages_to_be_sent.size(); i++)
			{
				Networking.NetWorkGenMessage message = messages.get(messages_to_be_sent.get(i));
				message_last_sent = message;
				
				LOG.d("ServerBase: Update: packing message of type: " + Networking.GetName(message.message_type) + ", byte array: " + message.byte_array + ", message id: " + message.id_message  + ", message length: " + message.byte_array.length + ", to conn id: " + player_conn.id);

				// Two message types are decoded again from their own bytes purely to log what is
				// being sent; the decoded copies are discarded.
				if(message.message_type == Networking.PLAYER_UPDATE_FROM_SERVER)
				{
					Networking.NetPlayerUpdateFromServer message_test = new Networking.NetPlayerUpdateFromServer();
					
					
					message_test.SetByteArray(message.byte_array);

					//and then print it out to the log
					LOG.d("ServerBase: Update: unpacking same message of type: " + Networking.GetName(message_test.message_type) + ", byte array: " + message_test.byte_array + ", message id: " + message_test.id_message);
				}
				else if(message.message_type == Networking.TRANSMIT_CHUNK)
				{
					Networking.NetTransmitChunk message_test = new Networking.NetTransmitChunk(world.eam);
					
					message_test.SetByteArray(message.byte_array);

					//and then print it out to the log
					LOG.d("ServerBase: Update: unpacking same message of type: " + Networking.GetName(message_test.message_type) + ", byte array: " + message_test.byte_array + ", message id: " + message_test.id_message);
					
					LOG.d("ServerBase: So going to send chunk: " + message_test.chunk + ", to player conn:  " + player_conn.id);
				}
				
				// AddByteArrayToByteArray returns the next free position, so messages sit back to
				// back in queue order.
				position = Constants.AddByteArrayToByteArray(byte_array, position, message.byte_array);
				
				//messages that can be deleted are marked as sent (2), ones that wait are marked as waiting (1)
				
				if(message.WAIT_TYPE == 0)
				{
					// WAIT_TYPE 0: fire and forget, marked for removal below.
					message.state = 2;
				}
				else if(message.WAIT_TYPE == 1)
				{
					// WAIT_TYPE 1: stays queued in state 1, so later flushes skip it.
					message.state = 1;
				}
			}
			
			//remove any message that can be deleted
			for(int i = messages.size() - 1; i > -1; i--)
			{
				// Counts every message on the list at this point, sent or waiting, into the flush
				// statistics.
				perf_out_messages_count++;
				Networking.NetWorkGenMessage message = messages.get(i);
				if(message.state == 2)
				{
					// Backward walk so remove(i) leaves earlier indices valid.
					messages.remove(i);
				}
			}
			
			//now send out the one total byte array
			if(byte_array.length > 0)
			{
				if(Game.TRACK_BYTES)
				{
					bytes_sent += byte_array.length;
				}
				
				// Throws when the packed array exceeds the limit, naming the type of the last
				// message packed.
				if(byte_array.length > Networking.MAX_BUFFER_SIZE)
				{
					LOG.d("ServerBase: MAJOR ERROR, trying to send a byte array over the max size!!!! WTF? size: " + byte_array.length);
					throw new RuntimeException("ServerBase: Trying to send byte array over the max size, size: " + byte_array.length + ", type: " + Networking.GetName(message_last_sent.message_type));
				}
				
				// One network send per connection per flush.
				OUT_SendMessage(byte_array, player_conn);
			}
			
		}
		
		
	}

	/**
	 * Advances the in-game clock by one minute per real second and wraps to 0 above 1440. On wrap,
	 * time_world_last_sent is moved back by the same amount, so the hourly broadcast keeps its
	 * spacing across midnight.
	 */
	public void UpdateWorldTime(float deltaTime)
	{
		time_world += deltaTime * 1.0f;
		if(time_world > 1440)
		{
			LOG.d("ServerBase:, time over max time ,resetting to zero, and we added how much to it: " + (deltaTime * 1.0f) + ", deltatime: " + deltaTime);
			// E.g. last sent at 1381, wrap at 1440.05: last becomes -59.05 and time 0, so the next
			// broadcast fires once time_world passes 0.95, sixty minutes after the one at 1381.
			time_world_last_sent -= time_world;
			time_world = 0;
		}
	}

	/**
	 * Spawns and despawns enemies every enemies_spawn_delay seconds, then steps each enemy every
	 * tick, turning dead ones into drops and sending changed states. Clients hear of every spawn,
	 * update and removal through their queues.
	 */
	public void UpdateEnemies(float delta)
	{
		// While tars are off the timer stops, so no spawn or despawn pass runs, but existing
		// enemies keep updating below.
		if(!Game.SAVED_GAME_DATA.tars_off)
			this.enemies_spawn_timer += delta;
		
		if(this.enemies_spawn_timer > enemies_spawn_delay)
		{
			this.enemies_spawn_timer = 0;
			
			// Positions spawned in this pass; a player whose rectangle already holds one gets no
			// spawn, so players standing together share one spawn per pass.
			ArrayList<Vector2Int> enemies_added = new ArrayList<Vector2Int>(); //used so that we don't re-check for an enemy that was just added!
			
			//spawn enemies for each player, if needed
			for(int i=0; i<player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				if(player != null)
				{
					// Living rectangle: 2 * LIVE_DIST_X by 2 * LIVE_DIST_Y, centred on the player.
					// The same box drives counting, the spawn range check and despawning.
					Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X, player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);
					
					int enemy_count = 0;
					for(int j=0; j<this.enemies.size(); j++)
					{
						if(rect_player_spawn_area.ContainsOverBorder2(this.enemies.get(j).x, this.enemies.get(j).y))
							enemy_count++;
					}
					
					Boolean enemy_just_added_in_rect = false; //used so that we don't re-check for an enemy that was just added!
					for(int j=0; j<enemies_added.size(); j++)
					{
						if(rect_player_spawn_area.ContainsOverBorder2(enemies_added.get(j).x, enemies_added.get(j).y))
						{
							enemy_just_added_in_rect = true;
							break;
						}
					}
					
					//if total enemies around the players not too many, and none just added in this same client rect
					if(enemy_count < this.enemies_max_per_player && !enemy_just_added_in_rect)
					{
						// A new Random is made for each spawn attempt.
						Random rand = new Random();
						float extra_dist = 960.0F;
						// 960 is replaced by 0, so spawns land exactly 960 px to one side of the
						// player.
						extra_dist = 0;
						
						float x_spawn = 0;
						float y_spawn = player.y;
						
						//which side of the player to add the monster
						Boolean right = rand.nextBoolean();
						// The side is a coin flip; the same flag is passed to CheckForLights
						// below.
						if(right)
							x_spawn = (player.x+960.0F)+extra_dist;
						else
							x_spawn = (player.x-960.0F)-extra_dist;
						
						// Wraps x into the world: a player at x = 500 spawning left gives -460,
						// which becomes WIDTH_PX - 460.
						if(x_spawn< 0)
							x_spawn += WorldNew.WIDTH_PX;
						else if(x_spawn>WorldNew.WIDTH_PX)
							x_spawn -= WorldNew.WIDTH_PX;
						
						// Test setups spawn 96 px to the player's right.
						if(TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
						{
							x_spawn = player.x + 96.0F;
						}
						
						// Moves the spawn point out of any solid collision rectangle before the
						// enemy is built.
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);
						
						// Size depends on the settled y; test setups use size 3.
						byte size_enemy = Enemy.GetSize(pos.y);
						if(TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
							size_enemy = 3;
						
						
						Enemy enemy = null;
						short enemy_type = Enemy.BAT; //bat
						
						// One draw in 20 takes the first branch, which swaps day and night roles:
						// at night it may give tars, by day only bats. The other 19 give bats at
						// night and, by day, tars or bats.
						int chance = 20;
						
						{
							int value = rand.nextInt(chance);
							
							if(value == 0)
							{
								// Night is after hour 18 or before hour 6, by the world's saved
								// hour.
								if(this.world.time_world_hrs > 18 || this.world.time_world_hrs < 6)
								{
									Boolean is_bat = false;
									// Only a player whose y is below stone_cutoff can get a bat
									// from this branch, on a coin flip.
									if(player.y < WorldNew.stone_cutoff)
										is_bat = rand.nextBoolean();
									
									if(is_bat)
										enemy_type = Enemy.BAT;
									else
									{
										// Tar kind by player y: above mud_tars_cutoff gives TAR,
										// above stone_tars_cutoff gives TAR_MUD, otherwise
										// TAR_STONE.
										if(player.y > WorldNew.mud_tars_cutoff)
											enemy_type = Enemy.TAR;
										else if(player.y > WorldNew.stone_tars_cutoff)
											enemy_type = Enemy.TAR_MUD;
										else
											enemy_type = Enemy.TAR_STONE;
									}
								}
								else
									enemy_type = Enemy.BAT;
							}
							else
							{
								if(this.world.time_world_hrs > 18 || this.world.time_world_hrs < 6)
									enemy_type = Enemy.BAT;
								else
								{
									Boolean is_bat = false;
									if(player.y < WorldNew.stone_cutoff)
										is_bat = rand.nextBoolean();
									
									if(is_bat)
										enemy_type = Enemy.BAT;
									else
									{
										if(player.y > WorldNew.mud_tars_cutoff)
											enemy_type = Enemy.TAR;
										else if(player.y > WorldNew.stone_tars_cutoff)
											enemy_type = Enemy.TAR_MUD;
										else
											enemy_type = Enemy.TAR_STONE;
									}
								}
							}
						}
						
						// Test setups override the random type.
						if(TESTING_ENTITIES == TESTING_TAR)
							enemy_type = Enemy.TAR;
						else if(TESTING_ENTITIES == TESTING_BATS)
							enemy_type = Enemy.BAT;
						
						if(enemy_type == Enemy.BAT)
							y_spawn = y_spawn + player.height;
						
						if(enemy_type == Enemy.TAR || enemy_type == Enemy.TAR_MUD || enemy_type == Enemy.TAR_STONE)
							enemy = new EnemyTar(pos.x, pos.y, (byte)-1234, size_enemy, enemy_type, world.eam);
						else if(enemy_type == Enemy.BAT)
							enemy = new EnemyBat(pos.x, pos.y, (byte)-1234, size_enemy, enemy_type, world.eam);
						
						//don't spawn entities near a light checks!
						{
							// CheckForLights may shift the enemy's x away from a light. If it
							// moved, the enemy is re-settled with GetEmptyY and checked again.
							float x_prev = enemy.x;
							enemy.CheckForLights(this.world, right, world.eam);
							
							int max_retrys = 4;
							int retrys = 0;
							// At most 4 retries. E.g. two shifts and then a stable x leave retrys
							// at 2 and the enemy spawns; four shifts leave 4 and it does not.
							while(x_prev != enemy.x && retrys < max_retrys)
							{
								LOG.d("ServerBase: UpdateEnemies: trying to spawn enemy, but too close to a light, try: "+retrys
										+", enemy.x: "+enemy.x+", x_prev: "+x_prev+", y: "+enemy.y);
								pos = GetEmptyY(enemy.x, enemy.y);
								enemy.x = pos.x;
								enemy.y = pos.y;
								x_prev = enemy.x;
								enemy.CheckForLights(this.world, right, world.eam);
								//make sure enemy still in range
								retrys++;
								Rectangle2 rect_livable_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X, player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);	
								if(!rect_livable_area.ContainsOverBorder2(enemy.x, enemy.y))
								{
									// 8 marks leaving the player's living rectangle; it ends the
									// loop and blocks the spawn.
									retrys = max_retrys*2;
									LOG.d("ServerBase: UpdateEnemies: tried to spawn enemy, try: "+retrys
											+", enemy x,y: "+enemy.x+", "+enemy.y+", rect_livable_area: "+rect_livable_area +", world_WIDTH: "+WorldNew.WIDTH_PX);
								}
							}
							
							if(retrys == max_retrys*2)
								LOG.d("ServerBase: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");
							
							// Spawn only when the lights check settled in fewer than 4 retries.
							if(retrys < max_retrys)
							{
								// id_byte is assigned here, just before the enemy joins the list,
								// so FindUniqueEnemyID does not see the new enemy itself.
								enemy.id_byte = (byte)FindUniqueEnemyID();
								enemies.add(enemy);
								// Recorded so players nearby are not given another enemy in this
								// pass.
								enemies_added.add(pos);
								LOG. d("ServerBase: UpdateEnemies: spawned enemy for player id: "+player.id_byte+", enemy: "+enemy);
								
								// Every connection hears of the spawn, even those far away.
								for(int k=0; k<this.player_conns.size(); k++)
									this.player_conns.get(k).messages.add(new Networking.NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id_byte, enemy.state, size_enemy, enemy.type));
							}
							else
								LOG.d("ServerBase: UpdateEnemies: unable to spawn enemy! no spot within retry distance that doesn't have a light!");
						}
					}
				}
			}
			
			//remove the enemies not in range of any player_conn
			for(int j=this.enemies.size()-1; j>-1; j--)
			{
				// An enemy survives the pass if any player's living rectangle holds it; otherwise
				// every client is told to remove it.
				Boolean can_live = false;
				for(int i=0; i<this.player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;
					if(player != null)
					{
						Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X, player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);
						
						if(rect_player_spawn_area.ContainsOverBorder2(this.enemies.get(j).x, this.enemies.get(j).y))
						{
							can_live = true;
							break;
						}
					}
				}
				
				if(!can_live)
				{
					LOG. d("ServerBase: UpdateEnemies: removing enemy from all players because out of range of all players id: "+this.enemies.get(j).id_byte);
					for(int i=0; i<this.player_conns.size(); i++)
						this.player_conns.get(i).messages.add(new Networking.NetEnemyRemove(this.enemies.get(j).id_byte));
					
					this.enemies.remove(j);
				}
			}
		}
		
		//update enemies, AFTER creation, DONT do a for loop here on player conn, this loop is INDEPENDENT of player conn!!!!
		for(int i=this.enemies.size()-1; i>-1; i--)
		{
			// Walks backwards so dead enemies can be removed in place. This loop visits every
			// enemy whether or not a spawn pass ran.
			Enemy enemy = this.enemies.get(i);
			// Below 1 health counts as dead.
			if(enemy.health < 1)
			{
				Networking.NetCollectableSpawn message2 = null;
				
				// Creative games drop nothing; only the removal is sent.
				if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					//spawn collectable for enemy
					Collectable collectable = new Collectable(enemy.x_dam, enemy.y_dam, enemy.item_type_drops,
							enemy.drops, (short)FindUniqueCollectableID(), false, 0);
					
					// The drop sits at x_dam, y_dam with the enemy's item and drop count.
					collectable.SetInvulnerable();
					
					this.collectables.add(collectable);
					
					LOG. d("SERVERBase: UpdateEnemies, sending out 'NetCollectableSpawn' for a tar, since it was killed!");

					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
						message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, enemy.drops, (int)collectable.x, (int)collectable.y, collectable.id_short);
				}
				
				Networking.NetEnemyRemove message3 = new Networking.NetEnemyRemove(enemy.id_byte);
				
				// Each connection gets the drop before the removal.
				for(int j=0; j<this.player_conns.size(); j++)
				{
					PlayerConnBase player_conn = this.player_conns.get(j);
					
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
						player_conn.AddNetMessage(message2);
					
					player_conn.AddNetMessage(message3);
				}
				
				this.enemies.remove(i);
			}
			else
			{
				if(enemy.type != Enemy.TAR)
				{
					short type = enemy.type;
				}
				
				// Pushes apply only to an enemy at full health; either way pushed_x is cleared
				// after physics.
				if(enemy.pushed_x != 0 && enemy.health == enemy.health_max)
					enemy.vel.x = enemy.pushed_x;
				
				enemy.UpdatePhysicsNoLag(this.tick_counter, null, true);
				
				enemy.pushed_x = 0;
				
				//send positions to all the clients!
				{
					// Updates go out at most every entity_send_delay seconds per enemy, and only
					// when StateChangedUDP reports a change.
					enemy.entity_send_timer += delta;
						
					if(enemy.entity_send_timer > Enemy.entity_send_delay)
					{
						enemy.entity_send_timer = 0;
						
						if(enemy.StateChangedUDP())
						{
							// The state is stamped with the current tick_counter.
							EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(enemy, this.tick_counter);
							Networking.NetEnemyUpdate message = new Networking.NetEnemyUpdate(cmd, enemy.id_byte);
							for(int k=0; k<this.player_conns.size(); k++)
							{
								this.player_conns.get(k).messages.add(message);
							}
							LOG. d("ServerBase: sending enemy update: "+message);
						}
					}
				}
			}
		}
	}

	/**
	 * Same spawn, despawn and step scheme as UpdateEnemies for sheep, cows and chickens, but only
	 * near-surface players get spawns, the timer always runs, and deaths yield meat and, for
	 * unshorn sheep, ruined wool.
	 */
	public void UpdateLiveStock(float dt)
	{
		livestock_spawn_timer += dt;

		if(livestock_spawn_timer > livestock_spawn_delay)
		{
			//only spawn every once in a while
			livestock_spawn_timer = 0f;

			//add data
			ArrayList<Vector2Int> sheep_added = new ArrayList<Vector2Int>();

			//spawn livestock if players who are at the surface need it
			for(int i = 0; i < player_conns.size(); i++)
			{
				//busines as usual
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;

				// Players with y below 90% of air_cutoff get no livestock: with a cutoff of 1000,
				// only players at y of 900 or more qualify.
				if(player != null && !(player.y < WorldNew.air_cutoff * 0.9f))
				{
					//let's set up player stuff
					Rectangle2 rect_player_spawn_area = new Rectangle2(
							player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y,
							Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

					//let's check to see if he needs livestock
					int sheep_count = 0;
					for(int j = 0; j < live_stock.size(); j++)
					{
						if(rect_player_spawn_area.ContainsOverBorder2(live_stock.get(j).x, live_stock.get(j).y))
						{
							sheep_count ++;
						}
					}
					// Same one-spawn-per-area rule as enemies, using sheep_added.
					Boolean sheep_just_added_in_rect = false;
					for(int j = 0; j < sheep_added.size(); j++)
					{
						if(rect_player_spawn_area.ContainsOverBorder2(sheep_added.get(j).x, sheep_added.get(j).y))
						{
							sheep_just_added_in_rect = true;
							break;
						}
					}

					if(sheep_count < livestock_max_per_player && !sheep_just_added_in_rect)
					{
						//let's spawn livestock!
						Random rand = new Random();
						float extra_dist = 240f*4f;
						// 240 * 4 = 960 is replaced by 0, so livestock spawn exactly 960 px to one
						// side.
						extra_dist = 0.0f;
						float x_spawn = 0.0f;
						float y_spawn = player.y;
						Boolean right = rand.nextBoolean();
						if(right)
						{
							x_spawn = player.x + 240f*4f + extra_dist;
						}else{
							x_spawn = player.x - 240f*4f - extra_dist;
						}
						if(x_spawn < 0) //wrap it around world
						{
							x_spawn += WorldNew.WIDTH_PX;
						}else if(x_spawn > WorldNew.WIDTH_PX)
						{
							x_spawn -= WorldNew.WIDTH_PX;
						}

						//let's set it to not be embedded in ground
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);

						byte type = LiveStock.SHEEP;
						// The initial SHEEP is replaced by a uniform pick from LIVESTOCK_TYPES.
						type = LiveStock.LIVESTOCK_TYPES[rand.nextInt(LiveStock.LIVESTOCK_TYPES.length)];

						if(TESTING_ENTITIES == TESTING_CHICKENS)type = LiveStock.CHICKEN;

						// The id is cast to byte, like enemy ids.
						LiveStock sheep = new LiveStock(pos.x, pos.y, (byte)FindUniqueLiveStockID(), (byte)2, type);

						//move it away from any light
						float sheep_x_prev = sheep.x;
						sheep.CheckForLights(world, right, world.eam);
						int max_retrys = 4;
						int retrys = 0;
						// Same light-avoidance retry as enemies: up to 4 re-settles, abandoned
						// with 8 once the animal leaves the player's living rectangle.
						while(sheep_x_prev != sheep.x && retrys < max_retrys)
						{
							LOG.d("ServerBase: UpdateLiveStock: trying to spawn live_stock, but too close to a light, try: " + retrys + ", " +
										"live_stock.x: " + sheep.x + ", x_prev: " + sheep_x_prev + ", y: " + sheep.y);
							pos = GetEmptyY(sheep.x, sheep.y);
							sheep.x = pos.x;
							sheep.y = pos.y;
							sheep_x_prev = sheep.x;
							sheep.CheckForLights(world, right, world.eam);
							retrys ++;

							//potentially set to end loop (if out of livable range)
							Rectangle2 rect_livable_area = new Rectangle2(
								player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y,
								Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

							if(!rect_livable_area.ContainsOverBorder2(sheep.x, sheep.y))
							{
								//not a valid livable area for this spawn, just give up...
								retrys = max_retrys*2;
								LOG.d("ServerBase: UpdateEnemies: tried to spawn live_stock, try: " + retrys + ", " +
									"live_stock x,y: " + sheep.x + ", " + sheep.y + ", rect_livable_area: " +
									rect_livable_area + ", world_WIDTH: " + WorldNew.WIDTH_PX);
							}
						}
						if(retrys == max_retrys*2)
						{
							LOG.d("ServerBase: UpdateLiveStock: Stopping live_stock from " +
									"being able to spawn because out of livable range!!!");
						}
						// Spawned only with fewer than 4 retries; every connection hears of it.
						if(retrys < max_retrys)
						{
							live_stock.add(sheep);
							sheep_added.add(pos);
							//send off information to all players
							//regardless of distance to player that spawned
							LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " +
								player.id_byte + ", sheep: " + sheep);
							for(int j = 0; j < player_conns.size(); j++)
							{
								player_conns.get(j).messages.add(new Networking.NetLiveStockSpawned(
										(int)sheep.x,
										(int)sheep.y,
										sheep.id_byte,
										sheep.state,
										(byte)2,
										sheep.type
								));
							}

						}else{
							LOG.d("ServerBase: UpdatSheep: unable to spawn live_stock! " +
									"no spot within retry distance that doesn't have a light!");
						}
					}
				}
			}

			//remove livestock that no players are close to
			for(int j = live_stock.size()-1; j > -1; j--)
			{
				// Despawned when no player's living rectangle holds it.
				Boolean can_live = false; //rather than can_despawn
				//let's check if we should despawn that livestock
				for(int i = 0; i < player_conns.size(); i++)
				{
					//busines as usual
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;

					if(player != null)
					{
						Rectangle2 rect_player_spawn_area = new Rectangle2(
							player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y,
							Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

						if(rect_player_spawn_area.ContainsOverBorder2(
								live_stock.get(j).x, live_stock.get(j).y))
						{
							//can stay!
							can_live = true;
							break;
						}
					}
				}
				if(!can_live)
				{
					//just completely remove it
					LOG.d("ServerBase: UpdateEnemies: removing live_stock from " +
							"all players because out of range of all players id: " +
							live_stock.get(j).id_byte);
					for(int i = 0; i < player_conns.size(); i++)
					{
						player_conns.get(i).messages.add(new Networking.NetLiveStockRemove(
							live_stock.get(j).id_byte
						));
					}

					live_stock.remove(j);
				}
			}
		}

		//iterate & update livestock
		for(int i = live_stock.size()-1; i > -1; i--)
		{
			// Backward loop so dead animals can be removed in place.
			LiveStock sheep = live_stock.get(i);

			//check if it's "dead"
			if(sheep.health < 1)
			{
				// Unshorn animals drop by type; animals whose resource was already taken drop only
				// meat.
				if(!sheep.sheared)
				{
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						// A sheep drops ruined wool and raw sheep meat, both invulnerable at
						// first; each message uses the animal's drops as its count.
						if(sheep.type == LiveStock.SHEEP)
						{
							//spawn fuzzy ore
							Collectable collectable = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									world.eam.GetItem(Item.ItemType.SHEEP_WOOL_RUINED.id),
									(short)1,
									(short)FindUniqueCollectableID(), false, 0
							);
							collectable.SetInvulnerable();
							collectables.add(collectable);

							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									world.eam.GetItem(Item.ItemType.MEAT_SHEEP_RAW.id),
									(short)1,
									(short)FindUniqueCollectableID(), false, 0
							);
							collectable2.SetInvulnerable();
							collectables.add(collectable2);

							//let's spawn the collectable in the game (already done since we have a ref)
							LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(
									//x, y lose 'float' precision here...
									collectable.item_type.id,
									(short)collectable.vel.x,
									sheep.drops,
									(int)collectable.x, (int)collectable.y, //item location
									collectable.id_short);
							//spawn meat
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(
									//x, y lose 'float' precision here...
									collectable2.item_type.id,
									(short)collectable2.vel.x,
									sheep.drops,
									(int)collectable2.x, (int)collectable2.y, //item location
									collectable2.id_short);
							//server can send messages to all clients, for now
							for(int j = 0; j < player_conns.size(); j++)
							{
								PlayerConnBase player_conn = player_conns.get(j);

								player_conn.AddNetMessage(message2);
								player_conn.AddNetMessage(message);
							}
						}else if(sheep.type == LiveStock.COW)
						{
							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									world.eam.GetItem(Item.ItemType.MEAT_COW_RAW.id),
									(short)1,
									(short)FindUniqueCollectableID(), false, 0
							);
							collectable2.SetInvulnerable();
							collectables.add(collectable2);

							//let's spawn the collectable in the game (already done since we have a ref)
							LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							//spawn meat
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(
									//x, y lose 'float' precision here...
									collectable2.item_type.id,
									(short)collectable2.vel.x,
									sheep.drops,
									(int)collectable2.x, (int)collectable2.y, //item location
									collectable2.id_short);
							//server can send messages to all clients, for now
							for(int j = 0; j < player_conns.size(); j++)
							{
								PlayerConnBase player_conn = player_conns.get(j);

								player_conn.AddNetMessage(message2);
							}
						}else if(sheep.type == LiveStock.CHICKEN)
						{
							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									world.eam.GetItem(Item.ItemType.MEAT_CHICKEN_RAW.id),
									(short)1,
									(short)FindUniqueCollectableID(), false, 0
							);
							collectable2.SetInvulnerable();
							collectables.add(collectable2);

							//let's spawn the collectable in the game (already done since we have a ref)
							LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							//spawn meat
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(
									//x, y lose 'float' precision here...
									collectable2.item_type.id,
									(short)collectable2.vel.x,
									sheep.drops,
									(int)collectable2.x, (int)collectable2.y, //item location
									collectable2.id_short);
							//server can send messages to all clients, for now
							for(int j = 0; j < player_conns.size(); j++)
							{
								PlayerConnBase player_conn = player_conns.get(j);

								player_conn.AddNetMessage(message2);
							}
						}
					}

					//remove the sheep
					Networking.NetLiveStockRemove message = new Networking.NetLiveStockRemove(
							sheep.id_byte
					);
					for(int j = 0; j < player_conns.size(); j++)
					{
						PlayerConnBase player_conn = player_conns.get(j);

						player_conn.AddNetMessage(message);
					}
					live_stock.remove(i);
				}else{
					// Already harvested: meat only, created as sheep meat and switched to cow or
					// chicken meat to match the animal.
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						//don't spawn fuzzy ore

						//spawn meat
						Collectable collectable2 = new Collectable(
								sheep.x_dam,
								sheep.y_dam,
								world.eam.GetItem(Item.ItemType.MEAT_SHEEP_RAW.id),
								(short)1,
								(short)FindUniqueCollectableID(), false, 0
						);
						if(sheep.type == LiveStock.COW)
						{
							collectable2.item_type = world.eam.GetItem(Item.ItemType.MEAT_COW_RAW.id);
						}else if (sheep.type == LiveStock.CHICKEN)
						{
							collectable2.item_type = world.eam.GetItem(Item.ItemType.MEAT_CHICKEN_RAW.id);
						}
						collectable2.SetInvulnerable();
						collectables.add(collectable2);

						//let's spawn the collectable in the game (already done since we have a ref)
						//spawn meat
						Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(
								//x, y lose 'float' precision here...
								collectable2.item_type.id,
								(short)collectable2.vel.x,
								sheep.drops,
								(int)collectable2.x, (int)collectable2.y, //item location
								collectable2.id_short);
						//server can send messages to all clients, for now
						for(int j = 0; j < player_conns.size(); j++)
						{
							PlayerConnBase player_conn = player_conns.get(j);

							player_conn.AddNetMessage(message2);
						}
					}

					//remove the sheep
					Networking.NetLiveStockRemove message = new Networking.NetLiveStockRemove(
							sheep.id_byte
					);
					for(int j = 0; j < player_conns.size(); j++)
					{
						PlayerConnBase player_conn = player_conns.get(j);

						player_conn.AddNetMessage(message);
					}
					live_stock.remove(i);
				}
			}else{

				//busines as usual...
				sheep.UpdatePhysicsNoLag(
						tick_counter,
						null,
						true
				);

				// FindTarget gets GetPlayers(), which returns null in this class.
				sheep.FindTarget(dt, GetPlayers());

				sheep.UpdateTimers(dt, true, tick_counter);

				sheep.entity_send_timer += dt;
				// Sent at most every entity_send_delay seconds, and only when StateChanged reports
				// a change; the message carries health and the sheared flag.
				if(sheep.entity_send_timer > LiveStock.entity_send_delay)
				{
					sheep.entity_send_timer = 0.0f;

					//only send message if we need to, otherwise
					//we spam the network to much
					if(sheep.StateChanged())
					{
						//send out update of this livestock, to all clients
						EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(
								sheep,
								tick_counter
						);
						Networking.NetLiveStockUpdate message = new Networking.NetLiveStockUpdate(cmd, sheep.id_byte, sheep.health, sheep.sheared);

						//send to all
						for(int j = 0; j < player_conns.size(); j++)
						{
							player_conns.get(j).messages.add(message);
						}
						LOG.d("ServerBase: sending live_stock update: " + message);
					}
				}
			}
		}
	}

    /**
     * Spawns trout in sizeable water near players every trout_spawn_delay seconds, despawns those
     * out of every player's range, and steps the rest every tick.
     */
    public void UpdateTrouts(float deltaTime){

        //checks to see if it's time to spawn more trouts
        trout_spawn_timer += deltaTime;
        if(trout_spawn_timer > trout_spawn_delay){
            trout_spawn_timer = 0;

            //should just try to add trouts if there aren't enough, then check to make sure trouts are in spawn rect

            //adds trouts if needed
            if(trouts.size() < trout_max_per_player){

                // Water rectangles big enough for a trout, from chunks near players.
                ArrayList<RectangleCollision> rects_valid = new ArrayList<RectangleCollision>();
                ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();

                //gets all chunks active by players
                for(int j = 0; j < player_conns.size(); j ++){
                    PlayerConnBase player_conn = player_conns.get(j);
                    PlayerNew player = player_conn.player;
                    if(player != null) {

                        // Same chunk gathering as UpdateGrass: a 3840 by 2640 rectangle around
                        // each player, loaded chunks only, each chunk once.
                        ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
                        int i = 0;

                        for (i = 0; i < chunks_needed.size(); i ++) {

                            //makes sure chunk isn't already added
                            Boolean chunk_exists = false;
                            for (int k = 0; k < chunks_active.size(); k++) {
                                if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))) {
                                    chunk_exists = true;
                                    break;
                                }
                            }

                            if (!chunk_exists) {
                                //gets chunk and adds if necessary
                                Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
                                if (reg != null) {
                                    Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
                                    if (chunk != null) {
                                        chunks_active.add(chunk);
                                    }
                                }
                            }
                        }

                    }
                }

                //minimum water rect size a trout can spawn in
                float trout_width_min = Trout.WIDTH_TILES * 32 * 1.5f;
                // Both sides must exceed the trout's size in pixels times 1.5; with a trout 2
                // tiles wide, the water must be wider than 96 px.
                float trout_height_min = Trout.HEIGHT_TILES * 32 * 1.5f;

                //looks for valid water rects
                for(int i = 0; i < chunks_active.size(); i ++) {
                    Chunk chunk = chunks_active.get(i);
                    if(chunk.rectangles_water.size() > 0){
                        for(int j = 0; j < chunk.rectangles_water.size(); j ++){
                            //checks to make sure rect is large enough
                            if(chunk.rectangles_water.get(j).width > trout_width_min && chunk.rectangles_water.get(j).height > trout_height_min){
                                LOG.d("ServerBase: Chunk water rect widht: " + chunk.rectangles_water.get(j).width + ", and height: " + chunk.rectangles_water.get(j).height);

                                rects_valid.add(chunk.rectangles_water.get(j));

                            }
                        }
                    }
                }

                //spawns trouts inside random rects
                if(rects_valid.size() > 0){
                    LOG.d("ServerBase: should be trying to spawn trout!!!");
                    Random rand = new Random();
                    // The bound is re-read after each add. With a cap of 4 and no trout, the loop
                    // runs for i = 0 and 1 and adds two trout in this pass.
                    for(int i = 0; i < trout_max_per_player - trouts.size(); i ++){

                        RectangleCollision rect = rects_valid.get(rand.nextInt(rects_valid.size()));
                        // Each trout starts at the centre of a randomly chosen rectangle; the same
                        // rectangle can be picked twice.
                        Trout trout = new Trout(rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f, FindUniqueTroutID(), (byte) 2);
                        trouts.add(trout);

                        for(int k = 0; k < player_conns.size(); k ++){
                            player_conns.get(k).messages.add(new Networking.NetTroutSpawned((int)trout.x, (int)trout.y, trout.id_byte, trout.state, Byte.valueOf((byte) 2)));
                        }

                    }
                }
            }

            //REMOVES TROUT IF NECCESARY
            for(int j = trouts.size() - 1; j > -1 ; j --){

                // Despawned when no player's living rectangle holds it, like the other creatures.
                Boolean can_live = false;
                for (int i = 0; i < player_conns.size(); i ++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {

                        Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        //if can live within range of even one player, it can live
                        if (rect_player_spawn_area.ContainsOverBorder2(trouts.get(j).x, trouts.get(j).y)) {
                            can_live = true;
                            break;
                        }

                    }
                }
                if (!can_live) {
                    //removes from all players since they don't exist in viscinity of any
                    LOG.d("ServerBase: UpdateEnemies: removing trout from all players because out of range of all players id: " + trouts.get(j).id_byte);
                    for(int i = 0; i < player_conns.size(); i ++) {
                        player_conns.get(i).messages.add(new Networking.NetTroutRemove(trouts.get(j).id_byte));
                    }
                    trouts.remove(j);
                }


            }


        }


        for(int i = trouts.size() - 1; i > -1; i --){
            Trout trout = trouts.get(i);
            // Dead trout drop raw trout meat with no horizontal velocity.
            if(trout.health < 1){

                if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {

                    Collectable collectable = new Collectable(trout.x_dam, trout.y_dam, world.eam.GetItem(Item.ItemType.MEAT_TROUT_RAW.id), (short) 1, (short)FindUniqueCollectableID(), false, 0);
                    collectable.vel.x = 0;
                    collectable.SetInvulnerable();                  //just so players don't accidentally pick this up right away

                    collectables.add(collectable);

                    LOG.d("SERVERBase: UpdateTrout, sending out 'NetCollectableSpawn' for a trout, since it was killed!");
                    Networking.NetCollectableSpawn collectable_message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, trout.drops, (int) collectable.x, (int) collectable.y, collectable.id_short);
                    for (int j = 0; j < player_conns.size(); j++) {
                        PlayerConnBase player_conn = player_conns.get(j);
                        player_conn.AddNetMessage(collectable_message);
                    }


                }



                Networking.NetTroutRemove trout_remove_message = new Networking.NetTroutRemove(trout.id_byte);
                for(int j = 0; j < player_conns.size(); j ++){
                    PlayerConnBase player_conn = player_conns.get(j);
                    player_conn.AddNetMessage(trout_remove_message);
                }
                trouts.remove(i);

            }
            else{
                // Physics, targeting and timers, in that order.
                trout.UpdatePhysicsNoLag(tick_counter, null, true);
                trout.FindTarget(deltaTime, GetPlayers());
                trout.UpdateTimers(deltaTime, true, tick_counter);

                //sends updates to all players
                trout.entity_send_timer += deltaTime;
                if(trout.entity_send_timer > Trout.entity_send_delay){
                    trout.entity_send_timer = 0;

                    if(trout.StateChanged()){
                        EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(trout, tick_counter);
                        Networking.NetTroutUpdate message = new Networking.NetTroutUpdate(cmd, trout.id_byte, trout.health);
                        for(int k = 0; k < player_conns.size(); k ++){
                            player_conns.get(k).messages.add(message);
                        }
                        LOG.d("ServerBase: sending trout1 update: " + message);

                    }



                }


            }

        }

    }

    /**
     * Spawns bugs on trees near players every bugs_spawn_delay seconds, one per tree, and despawns
     * bugs out of every player's range. Bugs are not stepped here.
     */
    public void UpdateBugs(float deltaTime){

        //checks to see if it's time to spawn more bugs
        bugs_spawn_timer += deltaTime;
        if(bugs_spawn_timer > bugs_spawn_delay){
            bugs_spawn_timer = 0;

            //adds bugs if needed
            ArrayList<Vector2Int> bugs_added = new ArrayList<Vector2Int>();
            for(int i = 0; i < player_conns.size(); i ++){
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if(player != null) {

                    Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                    //counts how many bugs are near this player
                    int bugs_count = 0;
                    for(int j = 0; j < bugs.size(); j ++){
                        if(rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
                            bugs_count ++;
                        }
                    }

                    Boolean bugs_just_added_in_rect = false;
                    for(int j = 0; j < bugs_added.size(); j ++){
                        //checks to see if bug was just spawned in spawn area (gives total summons a cap of one per player per check)

                        if(rect_player_spawn_area.ContainsOverBorder2(bugs_added.get(j).x, bugs_added.get(j).y)){
                            bugs_just_added_in_rect = true;
                            break;
                        }
                    }

                    // Same count and shared-area rules as enemies.
                    if(bugs_count < bugs_max_per_player && !bugs_just_added_in_rect){

                        // Candidate area for trees; each tree is tested at its horizontal centre
                        // and base y.
                        Rectangle2 rect_valid_area = new Rectangle2(player.x - 2880, player.y - 600, player.x + 2880, player.y + 600);


                        Random rand = new Random();
                        Tree tree = null;

                        //collects trees in area that have no bug on them
                        ArrayList<Tree> trees_in_range = new ArrayList<Tree>();
                        for(int j = 0; j < world.trees.size(); j ++){

                            if(rect_valid_area.ContainsOverBorder2(world.trees.get(j).x + world.trees.get(j).width * 0.5f, world.trees.get(j).y)){
                                //valid

                                //check's to see if there is bug on tree
                                Boolean bug_on_tree = false;
                                // A tree already has a bug when any bug records that tree's tile
                                // coordinates.
                                for(int k = 0; k < bugs.size(); k ++){
                                    if(bugs.get(k).tree_tile_x == world.trees.get(j).x_tile && bugs.get(k).tree_tile_y == world.trees.get(j).y_tile){
                                        bug_on_tree = true;
                                    }
                                }
                                if(bug_on_tree){
                                    //cna't spawn bug from this tree, then skips this tree
                                }
                                else {
                                    trees_in_range.add(world.trees.get(j));
                                }
                            }
                        }
                        if(trees_in_range.size() > 0){
                            // Picks uniformly among free trees; with none, the player gets no bug
                            // this pass.
                            tree = trees_in_range.get(rand.nextInt(trees_in_range.size()));
                        }


                        //spawns random bug on random tree that is available for spawning
                        if(tree != null){

                            // The bug starts 32 px from the tree's base y and remembers the tree's
                            // tiles.
                            Bug bug = new Bug(tree.x, tree.y + 32, FindUniqueBugID(), tree.x_tile, tree.y_tile);
                            bugs.add(bug);
                            bugs_added.add(new Vector2Int((int)bug.x, (int)bug.y));

                            LOG.d("ServerBase: UpdateBugs: spawned bugs for player id: " + player.id_byte + ", bug: " + bug);

                            for(int k = 0; k < player_conns.size(); k ++){
                                player_conns.get(k).messages.add(new Networking.NetBugSpawned((int)bug.x, (int)bug.y, bug.id, bug.type));
                            }
                        }
                        else{
                            LOG.d("ServerBase: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + rect_valid_area + ", player x,y: " + player.x + ", " + player.y);
                        }



                    }
                }
            }

            // Despawned when no player's living rectangle holds it; the removal message gives
            // OUT_OF_RANGE as the reason.
            for(int j = bugs.size() - 1; j > -1 ; j --){

                Boolean can_live = false;
                for (int i = 0; i < player_conns.size(); i ++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {

                        Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        //if can live within range of even one player, it can live
                        if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)) {
                            can_live = true;
                            break;
                        }

                    }
                }
                if (!can_live) {
                    //removes from all players since they don't exist in viscinity of any
                    LOG.d("ServerBase: UpdateEnemies: removing bugs from all players because out of range of all players id: " + bugs.get(j).id);
                    for(int i = 0; i < player_conns.size(); i ++) {
                        player_conns.get(i).messages.add(new Networking.NetBugRemove(bugs.get(j).id, Networking.NetBugRemove.OUT_OF_RANGE));
                    }
                    bugs.remove(j);
                }


            }

        }

    }

    //grows each tree and sends out messages for trees that changed
    public void UpdateTrees(){
        // Locks world, the same lock the tile, item and door handlers use, while every tree's Grow
        // runs; Update calls this once per in-game hour.
        synchronized(world){
            for(int i = 0; i < world.trees.size(); i ++){
                // Only trees whose Grow reports a change are sent, with their height and fruit
                // count.
                if(world.trees.get(i).Grow()){

                    //sends all active players tree state
                    Tree tree = world.trees.get(i);
                    Networking.NetTreeUpdate tree_message = new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);
                    for(int j = 0; j < player_conns.size(); j ++){
                        PlayerConnBase player_conn = player_conns.get(j);
                        player_conn.AddNetMessage(tree_message);
                    }
                }

            }

        }

    }

    //collects the chunks near players for water physics
    public void UpdateWaterPhysics(float deltaTime){

        // Gathers the chunks near players at most once per second, the same set UpdateGrass
        // collects.
        water_physics_timer += deltaTime;
        if(water_physics_timer > 1){   //do this every 1 second
            water_physics_timer = 0;

            ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();

            //collect player chunks
            for(int j = 0; j < player_conns.size(); j ++) {
                PlayerConnBase player_conn = player_conns.get(j);

                PlayerNew player = player_conn.player;
                if(player == null){
                    continue;
                }
                ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
                int i = 0;
                for (i = 0; i < chunks_needed.size(); i++) {

                    //makes sure chunk isn't already added
                    Boolean chunk_exists = false;
                    for (int k = 0; k < chunks_active.size(); k++) {
                        if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))) {
                            chunk_exists = true;
                            break;
                        }
                    }

                    if (!chunk_exists) {
                        //gets chunk and adds if necessary
                        Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
                        if (reg != null) {
                            Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
                            if (chunk != null) {
                                chunks_active.add(chunk);
                            }
                        }
                    }

                }
            }

            for(int i = 0; i < chunks_active.size(); i ++){
            }

        }

    }

    /**
     * Removes every enemy and tells each client, walking backwards so remove(i) leaves earlier
     * indices valid.
     */
    public void RemoveEnemiesFromSettings(){
        for(int i = enemies.size() - 1; i > -1; i --) {
            Enemy enemy = enemies.get(i);
            Networking.NetEnemyRemove enemy_message = new Networking.NetEnemyRemove(enemy.id_byte);
            for(int j = 0; j < player_conns.size(); j ++) {
                PlayerConnBase player_conn = player_conns.get(j);
                player_conn.AddNetMessage(enemy_message);
            }
            enemies.remove(i);
        }
    }

    /**
     * Adds a connection with no player under the player_conns lock, so it appears between ticks;
     * the player arrives later through IN_AddPlayer.
     */
    public PlayerConnBase IN_AddConnection(int id_connection){
        PlayerConnBase player_conn;
        synchronized (player_conns){
            LOG.d("ServerBase: IN_AddConnection: Adding conn id: " + id_connection);
            player_conn = new PlayerConnBase(null, id_connection);
            player_conns.add(player_conn);
        }
        return player_conn;
    }

    /**
     * Places a joining player and introduces it: existing players learn of it, it learns of them,
     * and the others get a chat line. Called from the PLAYER_INITIAL handler.
     */
    public void IN_AddPlayer(PlayerNew player, int id_connection, Boolean paid){
        LOG.d("ServerBase: IN_AddPlayer: Adding player to world with conn id_message: " + id_connection + ", and player id: " + player.id_byte + ", player time stamp: " + player.timestamp_secs + " player name: " + player.name);

        //waits for the world to exist
        while(world == null){
            // Sleeps in 10 ms steps until world is set; with the no-argument constructor, world
            // starts out null.
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A byte keeps only the low 8 bits, so connection 300 gets player id 44.
        player.id_byte = (byte)id_connection;

        //spawns at a bed belonging to this player if there is one
        float spawn_x = 0;
        float spawn_y = 0;
        Boolean spawn_found = false;
        for(int i = 0; i < world.beds.size(); i ++){
            for(int j = 0; j < world.beds.get(i).player_time_stamps.size(); j ++){
                // A bed is the player's when it lists the player's timestamp.
                if(world.beds.get(i).player_time_stamps.get(j).floatValue() == player.timestamp_secs){
                    spawn_x = world.beds.get(i).x;
                    spawn_y = world.beds.get(i).y;
                    spawn_found = true;
                    LOG.d("ServerBase: SPawn bed for player found!!!!!!");
                    // break leaves only the inner loop; the outer loop keeps scanning, so if
                    // several beds list this timestamp the last one wins.
                    break;
                }
            }
        }
        if(!spawn_found){
            // No bed: the world spawn is nudged out of solid blocks and saved back before use.
            Vector2Int pos = GetEmptyY((int) world.spawn_x, (int) world.spawn_y);
            world.spawn_x = pos.x;
            world.spawn_y = pos.y;
            spawn_x = world.spawn_x;
            spawn_y = world.spawn_y;
        }
        // Position and personal spawn are truncated to whole pixels.
        player.x = (int) spawn_x;
        player.y = (int) spawn_y;
        player.spawn_x = (int) spawn_x;
        player.spawn_y = (int) spawn_y;

        //sends the new player to existing players
        Networking.NetPlayerInitial net_player_initial = new Networking.NetPlayerInitial(player, paid);
        // Existing players, but not connections still without a player, learn of the newcomer.
        for(int i = 0; i < player_conns.size(); i ++){
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conns.get(i).AddNetMessage(net_player_initial);
                LOG.d("ServerBase: IN_AddPlayer: sending new player id: " + player.id_byte + ", to existing connection: " + player_conns.get(i).player.id_byte + " time stamp: " + player.timestamp_secs + ", name: " + player.name);
            }
        }

        // The player is attached to its connection only after the others are told and before it is
        // sent the others; from the next tick on it is simulated and logged in.
        PlayerConnBase player_conn = FindConnById(id_connection);
        player_conn.player = player;
        player_conn.paid_version = paid;

        //sends existing players to the new connection
        for(int i = 0; i < player_conns.size(); i ++){
            // Each existing player is sent to the newcomer, with the newcomer's paid flag.
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conn.AddNetMessage(new Networking.NetPlayerInitial(player_conns.get(i).player, paid));
                LOG.d("ServerBase: IN_AddPlayer: sending existing player id: " + player_conns.get(i).player.id_byte + ", to new connection: " + player.id_byte + ", name: " + player.name);
            }
        }

        Networking.NetText2 text = new Networking.NetText2(player_conn.player.name + " connected", -1);
        OutputToConsole(text.text);
        for(int i = 0; i < player_conns.size(); i ++){
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conns.get(i).AddNetMessage(text);
            }
        }
        // Logs the count of connections, with or without players.
        LOG.s(new Date().toString() + ": ServerBase: IN_AddPlayer: players now at: " + player_conns.size());
    }

    //finds unoccupied spot next to specified location to place a player
    public Vector2Int GetEmptyY(float x, float y){

        // Kept so a column that runs off the top can restart from the original height one step to
        // the side.
        float original_y = y;
        float original_x = x;

        Vector2Int pos = new Vector2Int();
        Boolean in_solid = true;
        // Repeats until the point lies in none of its chunk's collision rectangles; a pass may
        // move the point into a different chunk.
        while(in_solid) {
            in_solid = false;

            Chunk chunk = world.GetChunkFromPos((int) x, (int) y);
            // Waits for the chunk to load, up to 4000 tries 10 ms apart, about 40 seconds.
            int count = 0;
            int max_count = 4000;
            while(chunk == null){
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LOG.d("ServerBase: GetEmptyY: waiting for chunk to load");

                chunk = world.GetChunkFromPos((int) x, (int) y);
                count ++;
                if(count > max_count){
                    LOG.d("ServerBase: GetEmptyY:chunk wouldn't load after " + max_count + "attempts, causing crash");
                    // Integer division by zero throws ArithmeticException, ending whatever called
                    // GetEmptyY.
                    int i = 1/0;
                }
            }
            LOG.d("ServerBase: GetEmptyY:chunk: " + chunk + ", rectangles: " + chunk.rectangles);

            for(int i = 0; i < chunk.rectangles.size(); i ++){
                // The first rectangle that holds the point moves it past that rectangle's far
                // edge: a rectangle at y 100 with height 64 moves y = 120 to 165, and then all
                // rectangles are tested again.
                if(chunk.rectangles.get(i).contains(x, y)){
                    //try to move up
                    float new_y = chunk.rectangles.get(i).y + chunk.rectangles.get(i).height + 1;
                    LOG.d("ServerBase: GetEmptyY: moving y from " + y + " to: " + new_y);
                    y = new_y;



                    //keeps y inbounds
                    if(y > WorldNew.HEIGHT_PX){
                        //failed - resets y
                        y = original_y;
                        // Past HEIGHT_PX: y goes back to where it started and x moves 128 px,
                        // trying the next column.
                        x += 128;
                    }

                    in_solid = true;
                    break;
                }
            }
        }

        pos.x = (int)x;
        pos.y = (int)y;

        return pos;
    }

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	////            O      U       T                      //////
	///////////////////////////////////////////////////////////////////////
	//// 		THINGS THAT NEED TO BE SENT TO THE CLIENT     ////////
	//////		OUTWARD FLOW OF THINGS - TO THE CONNECTED CLIENTS     /
	public void OUT_Login(PlayerConnBase player_conn) {
		
		
		// Sends the login straight to the connection, bypassing the queue, with the world hour and
		// tick_counter; then queues the world snapshot if the world has finished loading.
		// Otherwise the loading block in Update queues it later.
		LOG.d("SERVERBASE: OUT_Login: sending player: " + player_conn.player + ", login to its own connection: " + player_conn.id);
		
		//first login the player to their own connection
		Networking.NetPlayerLoginFromServer login = new Networking.NetPlayerLoginFromServer(player_conn.player, world.time_world_hrs, tick_counter);
		
		OUT_SendMessage(login.GetByteArray(), player_conn);
		
		//then send all data to the send data to the player's connection
		
		if(world.loading == false) {
			
			// Skipped while loading; the loading block in Update calls it for every connection.
			OUT_LoginSendSpawns(player_conn);
			
		}
		
		
		 
		
	}

	/*
	 * Queues everything already in the world for a player's connection
	 * - only done once per connection, when the player logs in
	 */
	public void OUT_LoginSendSpawns(PlayerConnBase player_conn) {
		
		// One snapshot per connection: logged_in is set before anything is queued, so a second
		// call returns at once.
		if(player_conn.logged_in) {
			return;
		}
		
		player_conn.logged_in = true;
		
		//send out all item places in the world
		
		for(int i = 0; i < world.items_world.size(); i++) {
			
			ItemInWorld item = world.items_world.get(i);
			
			LOG.d("ServerBase: OUT_LoginSendSpawns: sending item: " + item.type.name + ", id: " + item.id);
			
			// Every placed item, with its world id.
			Networking.NetItemPlace message = new Networking.NetItemPlace((int)item.x, (int)item.y, item.type.id, item.id);
			
			player_conn.AddNetMessage(message);
			
		}
		
		// All trees in one message when it is small enough, otherwise split into groups.
		Networking.NetTrees net_trees = new Networking.NetTrees(world.trees);
		
		//DUE TO THE HUGE LENGTH OF TREES, WE HAVE TO SEND THEM SEPARATELY SOMETIMES
		if(net_trees.GetByteArray().length > Networking.MAX_BUFFER_SIZE * 0.8f){
			
			
			// Split count from 80% of the limit: 2500 bytes against a limit of 1000 gives
			// ceil(2500 / 800) = 4 messages.
			int num_messages = (int) Math.ceil( net_trees.GetByteArray().length / (Networking.MAX_BUFFER_SIZE * 0.8f) );
			
			// With 100 trees and 4 messages this is 25; a group is flushed when it exceeds that,
			// so groups hold 26, 26, 26 and 22.
			int trees_per_message = world.trees.size() / num_messages;
			
			ArrayList<Networking.NetTrees> net_trees_messages = new ArrayList<Networking.NetTrees>();
			
			int count = 0;
			int num_in_message = 0;
			
			ArrayList<Tree> trees = new ArrayList<Tree>();
			
			while(count != world.trees.size()) {
				
				trees.add(world.trees.get(count));
				
				count++;
				num_in_message++;
				
				// Flushes when a group passes trees_per_message or the last tree is added.
				if(num_in_message > trees_per_message || count == world.trees.size()) {
					net_trees_messages.add(new Networking.NetTrees(trees));
					trees = new ArrayList<Tree>();
					num_in_message = 0;
				}
			}
			
			LOG.d("ServerBase: number of messages for trees going out: " + net_trees_messages.size() + ", num messages: " + num_messages + ", size sould be: " + net_trees.GetByteArray().length / (float)(Networking.MAX_BUFFER_SIZE * 0.8f));
			LOG.d("trees_per_message: " + trees_per_message + ", world.trees.size(): " + world.trees.size());
			for(int i = 0; i < net_trees_messages.size(); i++) {
				// Groups with no trees are not sent.
				if(net_trees_messages.get(i).trees.length > 0) {
					player_conn.AddNetMessage(net_trees_messages.get(i));
					LOG.d("ServerBase sending trees to player, tree num: " + i + ", num trees: " + net_trees_messages.get(i).trees.length);
				}
			}
			
		}else {
			player_conn.AddNetMessage(net_trees);
		}
		

		//send out collectables into the world
		for(int i = 0; i < collectables.size(); i++) {
			
			Collectable collectable = collectables.get(i);
			
			// Collectables are described with a count of 1 regardless of their stored count.
			Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, (short)1, (int)collectable.x, (int)collectable.y, collectable.id_short);
			
			player_conn.AddNetMessage(message);
		}
		
		//now enemies
		for(int i = 0; i < enemies.size(); i++) {

			Enemy enemy = enemies.get(i);
			
			// Enemies go straight onto the list, without AddNetMessage.
			player_conn.messages.add(new Networking.NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id_byte, enemy.state, enemy.size, enemy.type));
			
			
		}
		
	}

	/**
	 * Alternative packer: copies the first last_message_under_buffer + 1 messages into an array of
	 * total_bytes, the size the caller computed. Fire-and-forget messages are removed as packed;
	 * others are marked state 1 and stay.
	 */
	public byte[] PackageMessagesForConn(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes) {
		
		byte[] byte_array = new byte[total_bytes];
		
		int position = 0;
		
		Iterator<Networking.NetWorkGenMessage> iter = player_conn.messages.iterator();
		
		int count = 0;
		
		// count and last_message_under_buffer move together on removal, so the loop visits exactly
		// last_message_under_buffer + 1 entries of the original list.
		while(iter.hasNext() && count < last_message_under_buffer + 1) {
			
			Networking.NetWorkGenMessage message = iter.next();
			
			//state 1: already sent, skip it but still count it
			if(message.state == 1) {
				// Already sent: counted but not copied.
				count++;
				continue;
			}
			
			// Serialized afresh for this pack.
			byte[] byte_array_message = message.GetByteArray();
			
			//verify message length is not greater then buffer length
			if(byte_array_message.length > Networking.MAX_BUFFER_SIZE) {
				// A single message larger than the buffer limit cannot be sent and throws.
				throw new RuntimeException("EXCEPTION / ERROR: BYTE ARRAY LENGTH IS GREATER THAN THE MAX MESSAGE SIZE< A MESSAGE IS PROBABLY TOO BIG!!! message type: " + message.message_type);
			}
			
			//transmit chunk message
			if(message.message_type == Networking.TRANSMIT_CHUNK) {
				Networking.NetTransmitChunk net_chunk = (Networking.NetTransmitChunk) message;
				LOG.d("SERVERBase: PackageMessagesForConn: TRANSMIT_CHUNK: preparing message of type: " + Networking.GetName(message.message_type) + ", /" + player_conn.messages.size() + ", id_message: " + message.id_message + ", chunk: " + net_chunk.chunk);				
			}
			
			// The fresh bytes are stored back on the message.
			message.SetByteArray(byte_array_message);		
			LOG.d("Serverbase: PackageMessagesForConn: packing message of type: " +  Networking.GetName(message.message_type)  +", size: " + message.total_bytes + ", position: " + position);	
			
			//text message
			if(message.message_type == Networking.TEXT) {
				
				Networking.NetText text = (Networking.NetText) message;
				
				LOG.d("SERVERBASE: TEXT FOUND: total bytes: " + text.total_bytes + ", curr pos: " + position + ", text.legnth: " + text.text.length() + ", text: " + text.text);
			}
			
			//player update message
			if(message.message_type == Networking.UPDATE_PLAYER) {
				
				Networking.NetPlayerUpdate update = (Networking.NetPlayerUpdate) message;
				
				if(update.state == PlayerNew.DEAD) {
					
					LOG.d("SERVER IS RIGHT ABOUT TO SEND OUT UPDATE PLAYER STATEMENT WITH PLAYER DEAD, last message under buffer: " + last_message_under_buffer + ", and message size: " + message.total_bytes + ", current position: " + position);
					
				}
				
				
			}
			
			// If the copy overruns the target array, the message is logged and kept on the list.
			Boolean failed = false;
			try {
				
				LOG.d("Serverbase: PackageMessagesForConn: about to add byte array to byte array going out, position is now: " + position + ", and byte array size: " + byte_array_message.length);
				
				position = Constants.AddByteArrayToByteArray(byte_array, position, byte_array_message);
			
				LOG.d("Serverbase: PackageMessagesForConn: finished adding byte array to byte array going out, position is now: " + position);	
				
			}catch(ArrayIndexOutOfBoundsException err) {
				
				LOG.d("ERROR: ServerBase: ArrayIndexOutOfBoundsException while adding byte array to byte array, tried to access to last index in the array");
				err.printStackTrace();
				failed = true;
				
			}
			
			//wait type 0: send once
			if(message.WAIT_TYPE == 0) {
				//now that we have added it to our return byte array, remove from list!
				if(!failed) {
					// Removed through the iterator so the walk continues.
					iter.remove();
				}
				// Trace with three fire-and-forget messages and a last index of 2: each removal
				// lowers the last index and cancels the count increment, so count stays 0 and the
				// loop ends after the third, when last is -1.
				last_message_under_buffer--;
				count--;
			}else {
				//otherwise, mark it as sent
				message.state = 1;
			}
			
			count++;
		}
		
		LOG.d("ServerBase: PackageMessagesForConn: byte size: " + byte_array.length);
		
		return byte_array;
		
	}

	/**
	 * Packs the given span of this connection's queue and sends it if anything was packed.
	 */
	public void OUT_SendConnMessages(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes) {
		
		byte[] byte_array = PackageMessagesForConn(player_conn, last_message_under_buffer, total_bytes);
		
		if(player_conn.messages.size() > 0) {
			LOG.d("SERVERBase: messages packed up and ready to be sent, with total byte size: " + total_bytes + ", messages size: " + player_conn.messages.size() + ", message 0: " + Networking.GetName(player_conn.messages.get(0).message_type) + ", type: " + player_conn.messages.get(0).state);	
		}
		
		if(byte_array.length > 0) {
			OUT_SendMessage(byte_array, player_conn);
		}
		
	}

	/*
	 * Sends the bytes to the given connection
	 * - meant to be overridden by the implementation
	 */
	public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn) {
		
			// Every send in this class ends here: SendMessagesToPlayer, OUT_SendConnMessages,
			// OUT_Login and the direct handshake replies in IN_HandleByteBuffer.
			LOG.d("ERROR: ServerBASE: Trying to send out messages, but this function should be overridden by implementation!!!");
			
	}

	/**
	 * Returns null in this class; UpdateLiveStock and UpdateTrouts pass the result to FindTarget
	 * every tick.
	 */
	public ArrayList<PlayerNew> GetPlayers(){
		
		return null;
		
	}

	public void SetPlayerKeyStrokes(int id_player, Boolean left, Boolean right, Boolean up, Boolean down) {}

	public void Out_ServerInitiated() {}

	public void OUT_RemoveTile(int x, int y) {
		
		
		
	}

	public void OUT_RemoveBGTile(int x, int y) {
		//TODO: EVERYTHING
	}

	/**
	 * Drops a connection and, if it had a player, tells everyone left. The lock keeps this from
	 * running in the middle of a tick.
	 */
	public void OUT_PlayerRemove(int id) {
		
		//remove them from client list
		synchronized(player_conns) {
			
			LOG.d("SERVERBase: OUT_PlayerRemove: removing player with id: " + id);
			
			//remove them from our own list
			String player_name = "player_name not set because not connected";
			Boolean player_logged_in = false;
			
			for(int i = 0; i < player_conns.size(); i++) {
				
				PlayerConnBase player_conn = player_conns.get(i);
				
				if(player_conn.id == id) {
					if(player_conn.player != null) {
						LOG.d("SERVERBase: OUT_PlayerRemove:found player, removing them from ServerBase's list");
						player_name = player_conn.player.name;
						player_logged_in = true;
					}
					// Removal stops at the first connection with the id.
					player_conns.remove(i);
					break;
				}
			}
			
			
			// A connection that never got a player leaves without any message.
			if(player_logged_in == false) {
				
				return;
				
			}
			
			//remove player from all client servers
			Networking.NetPlayerRemove remove = new Networking.NetPlayerRemove(id);
			
			//show them on the screen so that they know
			Networking.NetText2 text = new Networking.NetText2(player_name + " disconnected", -1);
			
			
			OutputToConsole(text.text);
			
			
			// Sent only to the remaining connections, after the removal above.
			for(int i = 0; i < player_conns.size(); i++) {
				
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(remove);
				
				player_conn.AddNetMessage(text);
			}
			
		}
	}

	/**
	 * One message object is shared by every connection's list.
	 */
	public void OUT_SendTextToEveryone(String text) {
		
		LOG.d("SERVERBase: sending out message: TEXT");
		Networking.NetText2 message = new Networking.NetText2(text, -1);
		
		for(int j = 0; j < player_conns.size(); j++) {
				
			player_conns.get(j).AddNetMessage(message);
		}
			
		
	}

	///////////////////////////////////////////////////////////////////////
	
	
	/////////////////////////////////////////////////////////////////////
	//		I      N       P       U       T            /////
	/////////////////////////////////////////////////////////////////////
	//				THINGS THAT ARE RECEIVED FROM THE CLIENTS      ////		
	
	public void IN_MineTile(int x, int y, int conn_id) {
		
		// Mines a foreground tile at pixel coordinates for connection conn_id, under the world
		// lock. Trees are felled up the trunk; grass becomes dirt; lava and water fill the miner's
		// empty bucket; other tiles drop their item outside creative mode and become air.
		synchronized(world) {
			
			LOG.d("SERVERBase: IN_MineTile, mining tile at: " + x + ", " + y);
			
			
			//check tile
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			
			// Only chunks in WorldNew.chunks_in_grid are searched; a tile in an absent chunk is
			// ignored.
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			
			if(interacting_chunk == null) {
				
				//return immediately if this is the case!
				return;
				
			}
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			// Tile ids are stored as bytes and compared through byteValue.
			Byte tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
			
			if(tile_type.byteValue() != Tile.TileType.AIR.id) {
				
				// Cherry, walnut and poplar trunks start a fell that climbs the tree.
				if(tile_type.byteValue() == Tile.TileType.TREE_CHERRY.id || tile_type.byteValue() == Tile.TileType.TREE_WALNUT.id || tile_type.byteValue() == Tile.TileType.TREE_POPLAR.id) {
					
					Byte tree_type = tile_type;
					
					ArrayList<Networking.NetTileSetType> messages = new ArrayList<Networking.NetTileSetType>();
					
					Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);					
					messages.add(message);
					
					//get proper collectables
					Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
					if(item_type != null) {
						
						//send out big shiny collectable to everyone
						Collectable collectable = new Collectable(x, y, world.eam.GetItem(item_type.id), (short)1, (short)FindUniqueCollectableID(), false, 0);
						Vector2Int pos = WorldNew.GetTileABSPos(x, y);
						// Centres the drop in its 32 px tile: tile index 10 gives 336 minus half
						// the drop's size.
						collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
						collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
						
						collectable.SetInvulnerable();
						
						collectables.add(collectable);
						
						//then send out a message to everyone that they can each create a similar one that they know the server has synced
						LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
						Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id_short);
						
						for(int i = 0; i < player_conns.size(); i++) {
							
							PlayerConnBase player_conn = player_conns.get(i);
							
							player_conn.AddNetMessage(message2);
						}
					}
					
					// Clears the mined tile before climbing.
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

					
					//keep going up while the last tile was trunk or tree top
					while(tile_type == tree_type || tile_type.byteValue() == Tile.TileType.TREE_TOP.id) {
						
							//check next block up
							y += 32;
							
							// Climbs one tile per pass and clears the tile it lands on, for as
							// long as the tile cleared on the previous pass was this tree's trunk
							// or a top.
							interacting_tile_num.y++;
							
							// Past local row 21 the climb enters the chunk above: the current
							// chunk's rectangles are rebuilt first, and the row index then comes
							// from the new chunk.
							if(interacting_tile_num.y > 21) {
								
								interacting_chunk.FindRectangles();								
								
								
								chunk_pos = WorldNew.GetChunkForPos(x, y);							
								interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);	
								
								
								// No chunk above ends the climb; interacting_chunk is then null
								// and the final rectangle rebuild is skipped.
								if(interacting_chunk == null) {
									
									//stop climbing if there is no chunk above
									break;
									
								}
								
								interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
								
							}
							tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
							
							//get proper collectables
							item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
							
							//get proper fruit collectable
							if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TREE_TOP.id) {
								
								// Tree tops drop the fruit of the tree type that started the fell.
								if(tree_type.byteValue() == Tile.TileType.TREE_CHERRY.id) {
									item_type = Item.ItemType.TREE_FRUIT_CHERRY;
								}else if(tree_type.byteValue() == Tile.TileType.TREE_POPLAR.id) {
									item_type = Item.ItemType.TREE_FRUIT_POPLAR;
								}else if(tree_type.byteValue() == Tile.TileType.TREE_WALNUT.id) {
									item_type = Item.ItemType.TREE_FRUIT_WALNUT;
								}
								
								
							}
							
							// Drops from higher tiles are not made invulnerable, unlike the first
							// one.
							if(item_type != null) {
								
								//send out big shiny collectable to everyone
								Collectable collectable = new Collectable(x, y, world.eam.GetItem(item_type.id), (short)1, (short)FindUniqueCollectableID(), false, 0);
								Vector2Int pos = WorldNew.GetTileABSPos(x, y);
								collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
								collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
								
								collectables.add(collectable);
								
								//then send out a message to everyone that they can each create a similar one that they know the server has synced
								LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
								Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id_short);
								
								for(int i = 0; i < player_conns.size(); i++) {
									
									PlayerConnBase player_conn = player_conns.get(i);
									
									player_conn.AddNetMessage(message2);
								}
							}
							
							interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;
							
							// Each cleared tile gets its own air message, sent together after the
							// climb.
							message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
							
							messages.add(message);
						
					}
					
					if(interacting_chunk != null) {
						interacting_chunk.FindRectangles();
					}
					
					// All tile messages go to every connection in climb order.
					for(int i = 0; i < player_conns.size(); i++) {
						
						PlayerConnBase player_conn = player_conns.get(i);
							
						
						for(int j = 0; j < messages.size(); j++) {
							player_conn.AddNetMessage(messages.get(j));
						}
					}
					
					//end tree killing algorithm here
					return;
					
				}
				
				Byte new_tile_type = Tile.TileType.AIR.id;
				
				// Mined grass turns to dirt and drops nothing.
				if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.GRASS.id) {
					
					new_tile_type = Tile.TileType.DIRT.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
				}else if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.LAVA.id) {
					
					//get the lava, replace it
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					// Lava and water are taken with a bucket: the miner loses an empty bucket and
					// gains a full one; no collectable is made.
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					//tell the player that they got the lava
					Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short)1);
					player_conn_from.AddNetMessage(message2);
					
					Networking.NetInventoryAdd message3 = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_LAVA.id, (short)1);
					
					player_conn_from.AddNetMessage(message3);
					
					
				}else if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.WATER.id) {
					
					//get the water, replace it
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					//tell the player that they got the water
					Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short)1);
					player_conn_from.AddNetMessage(message2);
					
					Networking.NetInventoryAdd message3 = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_WATER.id, (short)1);
					player_conn_from.AddNetMessage(message3);
					
				}else {
					
					// Creative mode clears the tile without a drop.
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE){
						//send out big shiny collectable to everyone
						
						//only make a collectable for this tile if it gives an item type
						Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
						
						
						
						if(item_type != null) {
							
							Collectable collectable = new Collectable(x, y, world.eam.GetItem(item_type.id), (short)1, (short)FindUniqueCollectableID(), false, 0);
							Vector2Int pos = WorldNew.GetTileABSPos(x, y);
							collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
							collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
							
							collectable.SetInvulnerable();
							
							collectables.add(collectable);
							
							//then send out a message to everyone that they can each create a similar one that they know the server has synced
							LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id_short);
							
							for(int i = 0; i < player_conns.size(); i++) {
								
								PlayerConnBase player_conn = player_conns.get(i);
								
								player_conn.AddNetMessage(message2);
							}
						}
							
					}
					
					
					
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					
				}
				
				// Collision rectangles are rebuilt after every change so physics and GetEmptyY see
				// the new shape.
				interacting_chunk.FindRectangles();
				
				 
				LOG.d("SERVERBase: IN_MineTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
				
				// Every client gets the resulting type: dirt for grass, air otherwise.
				Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, new_tile_type);
				
				for(int i = 0; i < player_conns.size(); i++) {
					
					PlayerConnBase player_conn = player_conns.get(i);
					
					player_conn.AddNetMessage(message);
				}
				
							
				
			}
			
			
		}
		
		
	}

	/*
	 * 
	 * ################# #################
	 * ##### WORLD INTERACTING NETWORKING FUNCTIONS:
	 * ################# #################
	 * 
	 */
	
	public void IN_MineTileBG(int x, int y)
	{
		// Removes a background tile under the world lock and drops its item outside creative mode;
		// the drop sits at the raw pixel position rather than a tile centre.
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_MineTileBG, mining tile at: " + x + ", " + y);
			
			//first find the chunk holding this tile BG
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			//now find out if this tile BG can drop its item
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				Tile.TileType type_bg = Tile.TileType.GetTileBGType(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y]);
				Item.ItemType item_type = type_bg.item_type_gives;
				 
				if(item_type != null) //if there is an item to drop
				{
					Collectable collectable = new Collectable(x, y, world.eam.GetItem(item_type.id), (short)1, (short)FindUniqueCollectableID(), false, 0);
					collectables.add(collectable);
					
					LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					NetCollectableSpawn c_packet = new NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id_short);
									
					for(int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						player_conn.AddNetMessage(c_packet);
					}
				}
			}
			
			//take away tile
			interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = TileType.AIR.id;
			
			//update Server rectangles
			interacting_chunk.FindRectangles();
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetTileBGSetType network_packet = new NetTileBGSetType(x, y, TileType.BG_AIR.id);
							
			// Every client is told the background tile is now BG_AIR.
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
		}
	}

	/**
	 * Places a foreground tile for conn_id if the target is air. Lava within 704 px of the world
	 * spawn is refused and only the placer is told to show air there; a placement takes one item
	 * from the placer outside creative mode.
	 */
	public void IN_PlaceTile(int x, int y, byte type, int conn_id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_PlaceTile, placing tile at: " + x + ", " + y);
			
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			//lava may not be placed near the spawn point, the placer is told to set the tile back to air
			Boolean lava_in_spawn = false;
			// The spawn check applies to lava only.
			if(type == Tile.TileType.LAVA.id)
			{
				int x_to_check = x;
				int y_to_check = y;
				if(x_to_check < 0)
					x_to_check += WorldNew.WIDTH_PX;
				else if(x_to_check > WorldNew.WIDTH_PX)
					x_to_check -= WorldNew.WIDTH_PX;
				
				// 704 px is 22 tiles of 32 px in each direction.
				int min_tile_distance_px = 704;
				float min_x = world.spawn_x - min_tile_distance_px;
				float max_x = world.spawn_x + min_tile_distance_px;
				float min_y = world.spawn_y - min_tile_distance_px;
				float max_y = world.spawn_y + min_tile_distance_px;
				
				//central area
				if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
				{
					lava_in_spawn = true;
				}
				
				//see if should check on other side
				if(min_x < 0)
				{
					// If the box crosses x = 0, its left part is tested again at the far edge:
					// spawn_x = 300 gives min_x = -404, so x from WIDTH_PX - 404 up to WIDTH_PX
					// also counts.
					min_x += WorldNew.WIDTH_PX;
					max_x = WorldNew.WIDTH_PX;
					
					//wrapped area
					if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
					{
						lava_in_spawn = true;
					}
				}
				else if(max_x > WorldNew.WIDTH_PX)
				{
					// The mirror case for a box crossing WIDTH_PX: the overflow is tested from 0.
					min_x = 0;
					max_x -= WorldNew.WIDTH_PX;
					
					//wrapped area
					if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
					{
						lava_in_spawn = true;
					}
				}
			}
			
			if(lava_in_spawn)
			{
				NetTileSetType network_packet = new NetTileSetType(x, y, TileType.AIR.id);
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					// Only the placer hears of the refusal; nothing changed for anyone else.
					if(player_conn.id == conn_id)
						player_conn.AddNetMessage(network_packet);
				}
				return;
			}
			
			//if a empty space, let them place
			if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == TileType.AIR.id)
			{ 
				// Non-air targets are ignored without a reply.
				interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;
				
				//update Server rectangles 
				interacting_chunk.FindRectangles();
								
				//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
				LOG.d("SERVERBase: IN_PlaceTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
				//based on what we did send an accept packet out
				NetTileSetType network_packet = new NetTileSetType(x, y, type);
				
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					player_conn.AddNetMessage(network_packet);
				}
				
				//take from their inventory
				if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					// Removes the item the tile type gives when mined.
					NetInventoryRemove network_packet_inv = new NetInventoryRemove(Tile.TileType.GetTileType(type).item_type_gives.id, (short)1);
					player_conn_from.AddNetMessage(network_packet_inv);
					
					//if lava or water also give back an empty bucket
					if(type == Tile.TileType.LAVA.id || type == Tile.TileType.WATER.id)
					{
						// Liquids come from buckets, so an empty bucket is given back.
						NetInventoryAdd network_packet_inv2 = new NetInventoryAdd(Item.ItemType.BUCKET_EMPTY.id, (short)1);
						player_conn_from.AddNetMessage(network_packet_inv2);	
					}
				}
			}
		}
	}

	/**
	 * Sets a background tile unconditionally, whatever was there, tells every client, and takes
	 * the matching item from the placer outside creative mode.
	 */
	public void IN_PlaceTileBG(int x, int y, byte type, int conn_id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_PlaceTileBG, placing tile at: " + x + ", " + y);
			
			//Get chunk we belong to
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;
			
			//update Server rectangles 
			interacting_chunk.FindRectangles();
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			LOG.d("SERVERBase: IN_PlaceTileBG, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetTileBGSetType network_packet = new NetTileBGSetType(x, y, type);
			
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
			
			//take from their inventory
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				PlayerConnBase player_conn_from = FindConnById(conn_id);
				
				NetInventoryRemove network_packet_inv = new NetInventoryRemove(TileType.GetTileBGType(type).item_type_gives.id, (short)1);
				player_conn_from.AddNetMessage(network_packet_inv);
			}
		}
	}

	/**
	 * Places an item with a fresh id, facing right, and takes one from the placer outside creative
	 * mode.
	 */
	public void IN_ItemPlace(int x, int y, short item_type, int conn_id)
	{
		LOG.d("SERVERBase: IN_PlaceItem, placing item at: " + x + ", " + y);
		
		ItemInWorld item = new ItemInWorld(world.eam.GetItem(item_type), ItemInWorld.GetUniqueID(), x, y, ItemInWorld.RIGHT);
		this.AddItemWorld(item);
		
		if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
		{
			PlayerConnBase player_conn_from = FindConnById(conn_id);
			
			NetInventoryRemove network_packet_inv = new NetInventoryRemove(item_type, (short)1);
			player_conn_from.AddNetMessage(network_packet_inv);
		}
	}

	/**
	 * Adds the item to the world and broadcasts the placement, both under the world lock.
	 */
	public void AddItemWorld(ItemInWorld item)
	{
		synchronized (world)
		{
			world.AddItemWorld(item);
			
			//server sends OUT_ command to client letting them know the result
			LOG.d("SERVERBase: AddItemWorld, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetItemPlace network_packet = new NetItemPlace((int)item.x, (int)item.y, item.type.id, item.id);
			
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}	
		}
	}

	/**
	 * Removes a placed item by id: takes it out of the world and rebuilds collision for the chunks
	 * it occupied, removes it from its type list, tells every client and drops it as a collectable
	 * outside creative mode.
	 */
	public void IN_ItemRemove(int id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_ItemRemove, removing item: " + id);	
			
			ItemType item = null;
			Short item_type = null;
			int x = 0, y = 0;
			for(int i = 0; i < world.items_world.size(); i++)
			{
				if(world.items_world.get(i).id == id)
				{
					item = ItemType.GetItemType(world.items_world.get(i).type.id);
					item_type = world.items_world.get(i).type.id;
					x = (int) world.items_world.get(i).x;
					y = (int) world.items_world.get(i).y;
					
					// RemoveFromWorld runs before the chunks' rectangles are rebuilt, so they
					// reflect the freed tiles.
					world.items_world.get(i).RemoveFromWorld(world.eam);
					
					//update chunks occupied
					for(int k = 0; k < world.items_world.get(i).chunks_w_tiles_occupied.size(); k++)
					{
						world.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
					}
					
					world.items_world.remove(i);
					break;
				}
			}	
			// Unknown id: nothing else happens.
			if(item == null)
				return;
			
			//now remove it from the world list kept for its type
			if(item_type == Item.ItemType.CRAFT_TABLE.id)
			{
				for(int i = 0; i < world.craft_tables.size(); i++)
				{
					if(world.craft_tables.get(i).id == id)
					{
						world.craft_tables.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.DOOR_WOOD.id)
			{
				for(int i = 0; i < world.doors.size(); i++)
				{
					if(world.doors.get(i).id == id)
					{
						world.doors.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.FURNACE.id)
			{
				for(int i = 0; i < world.furnaces.size(); i++)
				{
					if(world.furnaces.get(i).id == id)
					{
						world.furnaces.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.ANVIL.id)
			{
				for(int i = 0; i < world.anvils.size(); i++)
				{
					if(world.anvils.get(i).id == id)
					{
						world.anvils.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.CHEST_BASIC.id)
			{
				for(int i = 0; i < world.chests.size(); i++)
				{
					if(world.chests.get(i).id == id)
					{
						// A chest with contents returns here, before the removal message and drop.
						if(world.chests.get(i).items.IsEmpty())
						{
							world.chests.remove(i);
							break;
						}
						//if this chest has items in it, cancel the removal
						else
							return;
					}
				}	
			}
			else if(item.is_bed)
			{
				// Beds are recognised by the is_bed flag of their type rather than by one id.
				for(int i = 0; i < world.beds.size(); i++)
				{
					if(world.beds.get(i).id == id)
					{
						world.beds.remove(i);
						break;
					}
				}	
			}
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			NetItemRemove network_packet = new NetItemRemove(id);
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
			
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				// The drop is the item type itself, one count, invulnerable at first.
				ItemType item_type_spwn = ItemType.GetItemType(item_type);
				if(item_type_spwn != null) //if there is an item to drop
				{
					Collectable collectable = new Collectable(x, y, world.eam.GetItem(item_type_spwn.id), (short)1, (short)FindUniqueCollectableID(), false, 0);
					collectable.SetInvulnerable();
					collectables.add(collectable);

					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					NetCollectableSpawn c_packet = new NetCollectableSpawn(item_type_spwn.id, (short) collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id_short);
										
					for(int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						player_conn.AddNetMessage(c_packet);
					}
				}	
			}
		}
	}

	/**
	 * Toggles a door for everyone. An unknown id makes every client remove that item, keeping
	 * clients in line with the server's list.
	 */
	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id)
	{
		synchronized (world)
		{
			//first see if door exist in server
			
			Door door = null;
			for(int i = 0; i < world.doors.size(); i++)
			{
				if(world.doors.get(i).id == id)
				{
					door = world.doors.get(i);
					break;
				}
			}	
			if(door == null)
			{
				//despawn this one as not existing
				NetItemRemove network_packet = new NetItemRemove(id);
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					player_conn.AddNetMessage(network_packet);
				}
				
				return;
			}
			
			// ToggleOpen takes the direction; the door's resulting open state is what gets
			// broadcast, not the requested one.
			door.ToggleOpen(dir);
			
			//now send to all clients so they can update
			NetDoorInteract network_packet = new NetDoorInteract(door.open, dir, id);
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
		}
	}

	/**
	 * Sets the held item on the server's player for connection player_id, then tells every other
	 * connection so they can draw it; the sender is skipped.
	 */
	public void IN_PlayerHeldItem(int player_id, short item_type)
	{
		//find player_id conn and update their player
		PlayerConnBase conn = FindConnById(player_id);
		conn.player.SetItemHeld(world.eam.GetItem(item_type)); 
		
		//now send to all other player_conn so they can update graphically also
		NetPlayerItemHeld network_packet = new NetPlayerItemHeld(player_id, item_type, PlayerNew.ARMOR_MAIN_HAND);
		for(int i = 0; i < player_conns.size(); i++)
		{
			PlayerConnBase player_conn = player_conns.get(i);
			if(player_conn.id != player_id)
				player_conn.AddNetMessage(network_packet);
		}
	}

	/*
	 * 
	 * ################# #################
	 * ##### TOOL FUNCTIONS:
	 * ################# #################
	 * 
	 */
	public PlayerConnBase FindConnById(int conn_id)
	{
		// Linear search under the player_conns lock; returns null when no connection has the id.
		PlayerConnBase player_conn_found = null;
		
		synchronized (player_conns)
		{	
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				
				if(player_conn.id == conn_id)
				{
					player_conn_found = player_conn;
					break;
				}
			}
			return player_conn_found;
		}
	}

	/**
	 * Smallest non-negative id no connection uses: with ids 0, 1 and 3 in use, it returns 2.
	 */
	public int FindUniquePlayerID()
	{			
		int id = -1;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase p = player_conns.get(i);
				
				if(p.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Starts just past the shared counter and steps up past ids in use: with the counter at 5 it
	 * returns 6, or 7 if 6 is taken; the counter ends at 6 either way.
	 */
	public int FindUniqueEnemyID()
	{
		// Near Integer.MAX_VALUE the counter restarts at Byte.MIN_VALUE, -128.
		if(Enemy.LAST_ENEMY_ID + 1 > Integer.MAX_VALUE - 1)
			Enemy.LAST_ENEMY_ID = Byte.MIN_VALUE;
		
		int id = Enemy.LAST_ENEMY_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < enemies.size(); i++)
			{
				Enemy p = enemies.get(i);
				
				if(p.id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	public int FindUniqueLiveStockID()
	{
		if(LiveStock.LAST_LIVESTOCK_ID + 1 > Integer.MAX_VALUE - 1)
			LiveStock.LAST_LIVESTOCK_ID = Byte.MIN_VALUE;
		
		int id = LiveStock.LAST_LIVESTOCK_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < live_stock.size(); i++)
			{
				LiveStock s = live_stock.get(i);
				
				if(s.id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Same scheme as FindUniqueEnemyID, advancing Trout.LAST_TROUT_ID by one per call.
	 */
	public int FindUniqueTroutID()
	{
		if(Trout.LAST_TROUT_ID + 1 > Integer.MAX_VALUE - 1)
			Trout.LAST_TROUT_ID = Byte.MIN_VALUE;
		
		int id = Trout.LAST_TROUT_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < live_stock.size(); i++)
			{
				LiveStock s = live_stock.get(i);
				
				if(s.id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Same scheme over the projectiles' short ids, with no wrap of the counter.
	 */
	public int FindUniqueProjectileID()
	{			
		int id = Projectile.LAST_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < projectiles.size(); i++)
			{
				Projectile p = projectiles.get(i);
				
				if(p.id_short == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Bug ids are full ints, so the counter wraps to Integer.MIN_VALUE.
	 */
	public int FindUniqueBugID()
	{
		if(Bug.LAST_BUG_ID + 1 > Integer.MAX_VALUE - 1)
			Bug.LAST_BUG_ID = Integer.MIN_VALUE;
		
		int id = Bug.LAST_BUG_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < bugs.size(); i++)
			{
				Bug s = bugs.get(i);
				
				if(s.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Same scheme over the collectables' short ids; callers cast the result to short.
	 */
	public int FindUniqueCollectableID()
	{	
		int id = Collectable.LAST_UNIQUE_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < collectables.size(); i++)
			{
				Collectable c = collectables.get(i);
				
				if(c.id_short == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * Decodes one buffer received from conn_id. Messages sit back to back, each starting with a
	 * short type; each branch's SetByteArray reads its message and returns the position of the
	 * next. Most branches end with ConfirmMessage on the connection.
	 */
	public void IN_HandleByteBuffer(byte[] byte_buffer, int conn_id) {
		PlayerConnBase conn = this.FindConnById(conn_id);
		// A buffer from a connection that was already removed is dropped whole.
		if (conn == null) {
			LOG.d("ERROR: SERVERBase: IN_HandleByteBuffer conn is null! for id: " + 
			conn_id);
			return;
		}
		LOG.d("SERVERBase: Recieved byte buffer, " 
		+ "handling, in thread: " + Thread.currentThread().getName() + 
		" byte_buffer length: " + byte_buffer.length);
		
		if (Game.TRACK_BYTES) {
			bytes_rec += byte_buffer.length; 
		}
		
		
		// At least two bytes must remain to read a type.
		for (int i = 0; i < byte_buffer.length - 1;) {
			short message_type = Constants.GetShortFromByteArray(byte_buffer, i);
			
			LOG.d("SERVERBase: IN_HandleByteBuffer:" 
			+ " looking through byte buffer recieved for messages, "
			+ "message type: " + Networking.GetName(message_type) +
			", from connection id: " + conn_id);
			
			// Basic info request: answered at once, bypassing the queue, with name, player count,
			// cap and whether a password is set.
			if (message_type == Networking.SERV_BASIC_INFO_REQ) {
				Networking.NetServBasicInfoReq message = 
				new Networking.NetServBasicInfoReq();
				i = message.SetByteArray(byte_buffer, i);
				
				Boolean pwd = true;
				if (this.password.length() == 0) {
					pwd = false;
				}
				
				// Counts only connections that have a player.
				int num_players = 0;
				for (int j = 0; j < player_conns.size(); j++) {
					if (player_conns.get(j).player != null) {
						num_players++;
					}
				}
				
				Networking.NetServBasicInfo message2 = 
				new Networking.NetServBasicInfo(this.name,num_players,this.MAX_PLAYERS, pwd);
				this.OUT_SendMessage(message2.GetByteArray(), conn);
			}
			else if (message_type == Networking.PASSWORD) {
				// Login check, answered at once. Tests run in order: full, wrong version, creative
				// or survival mismatch, no password set, matching password, and otherwise wrong
				// password; the first that applies sets the reply.
				Networking.NetSendPassword message = 
				new Networking.NetSendPassword();
				i = message.SetByteArray(byte_buffer, i);
				
				LOG.d("SERVERBase: IN_HandleByteBuffer: PASSWORD:" +
				", setbyte array, so position is now: " + i 
				+ ", and length of byte array: " + byte_buffer.length);
				
				Networking.NetSendPassword message2 = new Networking.NetSendPassword();
				
				//if the server is full
				int num_players = 0;
				for (int j = 0; j < player_conns.size(); j++) {
					if (player_conns.get(j).player != null) {
						num_players++;
					}
				}
				// With a cap of 8 and 8 players present, 8 + 1 > 8, so the reply is SERVER_FULL.
				if ((num_players + 1) > this.MAX_PLAYERS ) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_FULL,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, but server is full");
				}
				else if (!Game.VERSION_MINOR.equals(message.version)) {
					message2.SetResponse(Networking.NetSendPassword.WRONG_VERSION,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE && 
				message.response != Networking.NetSendPassword.SERVER_IS_CREATIVE) {
					// The request's response field must name the server's mode; otherwise the
					// reply names the mode the server actually runs.
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_CREATIVE,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL && 
				message.response  != Networking.NetSendPassword.SERVER_IS_NORMAL) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_NORMAL,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (this.password.length() == 0) {
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, correct pwd, or server has no pwd, " +
					"resp:  " + message2.response);
				}
				else if (message.pwd.equals(this.password)) {
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, correct pwd, or server has no pwd");
				}
				else {
					message2.SetResponse(Networking.NetSendPassword.WRONG_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, wrong pwd");
				}
				// Round-trips its own bytes before sending; the bytes sent come from a second
				// GetByteArray.
				message2.SetByteArray(message2.GetByteArray(), 0);
				LOG.d("SERVERBase: IN_HandleByteBuffer:" 
				+ "sending back pwd response with response " +
				" = "+ message2.response + "position now: " + i + 
				", byte length: " + byte_buffer.length);
				this.OUT_SendMessage(message2.GetByteArray(), conn);
				
				//send confirmation that player responded back to password
				//doesnt matter if it was good password or not
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.PLAYER_INITIAL) {
				Networking.NetPlayerInitial netplayerinit = 
				new Networking.NetPlayerInitial();
				i = netplayerinit.SetByteArray(byte_buffer, i);
				// Builds the player from the message and places it; the login itself follows on
				// the next Update through OUT_Login.
				this.IN_AddPlayer(netplayerinit.GetPlayer(world.eam),conn_id, 
				netplayerinit.paid_version);
				
				//confirm it
				conn.ConfirmMessage(netplayerinit);
			}
			else if (message_type == Networking.CONFIRM_MESSAGE) {
				Networking.NetConfirmMessage confirm_message = 
				new Networking.NetConfirmMessage();
				i = confirm_message.SetByteArray(byte_buffer, i);
				
				LOG.d("SERVERBase: CONFIRM_MESSAGE: " + confirm_message.message_conf_id);
				
				// Marks one of this connection's sent messages as confirmed; no ConfirmMessage
				// goes back for a confirmation.
				FindConnById(conn_id).MessageConfirmed(confirm_message);
			}
			else if (message_type == Networking.TILE_REMOVE) {
				Networking.NetTileRemove message = 
				new Networking.NetTileRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				// Mining is applied on the server and broadcast; the sender gets the result like
				// everyone else.
				this.IN_MineTile(message.x, message.y, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TILEBG_REMOVE) {
				Networking.NetTileBGRemove message = 
				new Networking.NetTileBGRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				this.IN_MineTileBG(message.x, message.y);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TILE_SETTYPE) {
				Networking.NetTileSetType message = 
				new Networking.NetTileSetType();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TILE_SETTYPE, " +
				"going to have server change tile to type: " + 
				Tile.TileType.GetTileType(message.type).type); 
				
				// TILE_SETTYPE from a client is a placement request handled by IN_PlaceTile.
				this.IN_PlaceTile(message.x, message.y, 
				message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TILEBG_SETTYPE) {
				Networking.NetTileBGSetType message = 
				new Networking.NetTileBGSetType();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TILEBG_SETTYPE, " +
				"going to have server tile to type: " + 
				Tile.TileType.GetTileBGType(message.type).type); 
				
				this.IN_PlaceTileBG(message.x, message.y, 
				message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.ITEM_PLACE) {
				Networking.NetItemPlace message = 
				new Networking.NetItemPlace();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: ITEM_PLACE, " +
				"going to place item of type: " + 
				Item.ItemType.GetItemType(message.type).name); 
				
				// Placement uses a server-chosen id; IN_ItemPlace reads only position and type
				// from the message.
				this.IN_ItemPlace(message.x, message.y, message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.ITEM_REMOVE) {
				Networking.NetItemRemove message = 
				new Networking.NetItemRemove();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: ITEM_REMOVE, " +
				"going to remove item id: " +  message.id); 
				
				IN_ItemRemove(message.id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.DOOR_INTERACT) {
				Networking.NetDoorInteract message = 
				new Networking.NetDoorInteract();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: DOOR_INTERACT, " +
				"going to toggle item id: " +  message.id); 
				
				IN_DoorInteract(message.open, message.dir,  message.id, conn_id);
				conn.ConfirmMessage(message);
			}
			//when a user selects something on their hotbar
			else if (message_type == Networking.PLAYER_ITEM_HELD) {
				Networking.NetPlayerItemHeld message = 
				new Networking.NetPlayerItemHeld();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: PLAYER_ITEM_HELD, " +
				"player id:  " + message.player_id + ", item held: " + 
				Item.ItemType.GetItemType(message.item_type).name); 
				IN_PlayerHeldItem(message.player_id, message.item_type);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.COLLECTABLE_SPAWN) {
				// A client dropping items: the server makes the collectable with its own id and
				// broadcasts it to everyone, sender included.
				Networking.NetCollectableSpawn message = 
				new Networking.NetCollectableSpawn();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: " +
				"COLLECTABLE_SPAWN"); 
				
				Item.ItemType item_type = Item.ItemType.GetItemType(message.item_type);
				if (item_type != null) {
					Collectable collectable = new Collectable(message.x, 
					message.y, world.eam.GetItem(item_type.id), 
					message.count, (short)FindUniqueCollectableID(), false, 0);
					// Given an explicit 3.0 argument, where other drops use the no-argument form.
					collectable.SetInvulnerable(3.0F);
					// Keeps the thrown velocity the client sent.
					collectable.vel.x = message.vel_init;
					collectables.add(collectable);
					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all" +
					" clients! creating collectable on server, and sending copy to clients- but" +
					" only for non tree types for now");
					
					Networking.NetCollectableSpawn message2 = 
					new Networking.NetCollectableSpawn(item_type.id, 
					(short)collectable.vel.x,
					collectable.count, (int)collectable.x,
					(int)collectable.y, collectable.id_short);
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase player_conn = player_conns.get(j);
						player_conn.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.LAT_CHECK) {
				Networking.NetLatencyCheck message = 
				new Networking.NetLatencyCheck();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: " +
				"LAT_CHECK"); 
				// Latency reports are handed to the connection.
				conn.RecievedLatency(message);
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.SPAWN_SET) {
				Networking.NetSpawnSet message = 
				new Networking.NetSpawnSet();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"SPAWN_SET"); 
				
				PlayerConnBase player_conn = conn;
				// Sets the sender's bed: first its timestamp is removed from every bed, at most
				// once per bed, then added to the bed with the requested id, which also becomes
				// the player's spawn.
				for (int j = 0; j < world.beds.size(); j++) {
					for (int k = 0; k < world.beds.get(j).player_time_stamps.size(); k++) {
						if (world.beds.get(j).player_time_stamps.get(k) 
						== player_conn.player.timestamp_secs) {
							world.beds.get(j).player_time_stamps.remove(k);
							break;
						}
					}	
				}
				
				// An unknown bed id leaves the player in no bed's list and with its old spawn.
				for (int j = 0; j < world.beds.size(); j++) {
					if (world.beds.get(j).id != message.bed_id) {
						continue; 
					}
					world.beds.get(j).player_time_stamps.add(player_conn.player.timestamp_secs);
					player_conn.player.spawn_x = world.beds.get(j).x;
					player_conn.player.spawn_y = world.beds.get(j).y;
					
					LOG.d("WServerBase: IN HANDLE BUFFER: set world spawn point" +
					" for bed: " + 
					j + ", with id: " + world.beds.get(j).id + ", for player time stamp: " + 
					player_conn.player.timestamp_secs);
					
					break;
				} 
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_REQ_ITEMS) {
				Networking.NetChestRequestItems message = 
				new Networking.NetChestRequestItems();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REQ_ITEMS"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, sending back contents to player!");
					
					// Records which chest this connection has open; CHEST_CLOSED sets it back to
					// Integer.MAX_VALUE.
					conn.chest_using = message.chest_id;
					
					conn.AddNetMessage(new Networking.NetChestItems(world.chests.get(j)));
					
					break;
				} 
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_ADD_ITEM) {
				Networking.NetChestAddItem message = 
				new Networking.NetChestAddItem();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_ADD_ITEM"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, adding item to it!");
					
					Chest chest = world.chests.get(j);
					
					// The slot must be within both arrays; otherwise nothing changes, but the
					// message is still confirmed.
					if (message.chest_pos < 0 || message.chest_pos >= chest.items.GetItemNums().length
					|| message.chest_pos >= chest.items.GetItemCounts().length) {
						break;
					}
					
					chest.items.GetItemNums()[message.chest_pos] = message.item_num;
					chest.items.GetItemCounts()[message.chest_pos] = message.item_count;
					
					// Serialized before relaying to the other connections; the sender already
					// shows the change.
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_REMOVE_ITEM) {
				Networking.NetChestRemoveItem message = 
				new Networking.NetChestRemoveItem();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REMOVE_ITEM"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, removing item from it!");
					
					Chest chest = world.chests.get(j);
					
					if (message.chest_pos < 0 || message.chest_pos >= chest.items.GetItemNums().length
					|| message.chest_pos >= chest.items.GetItemCounts().length) {
						break;
					}
					
					// Removing empties the slot: NOTHING with a count of 0.
					chest.items.GetItemNums()[message.chest_pos] = Item.ItemType.NOTHING.id;
					chest.items.GetItemCounts()[message.chest_pos] = 0;
					
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_EMPTY) {
				Networking.NetChestEmpty message = 
				new Networking.NetChestEmpty();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_EMPTY"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, checking if empty, and letting player know");
					
					Chest chest = world.chests.get(j);
					
					conn.AddNetMessage(new Networking.NetChestEmpty(world.chests.get(j).id,
					world.chests.get(j).items.IsEmpty()));
					
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_REMOVE_ALL) {
				Networking.NetChestRemoveAll message = 
				new Networking.NetChestRemoveAll();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REMOVE_ALL"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, removing all from it!");
					
					Chest chest = world.chests.get(j);
					
					for (int k = 0; k < chest.items.GetItemNums().length; k++) { 
						chest.items.GetItemNums()[k] = Item.ItemType.NOTHING.id;
						chest.items.GetItemCounts()[k] = 1;
					}
					
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.CHEST_CLOSED) {
				Networking.NetChestClosed message = 
				new Networking.NetChestClosed();
				i = message.SetByteArray(byte_buffer,i);
				
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_CLOSED"); 
				
				// Integer.MAX_VALUE stands for no chest open.
				conn.chest_using = Integer.MAX_VALUE;
				
				conn.ConfirmMessage(message);
			}
			
			else if (message_type == Networking.TREE_HARVEST) {
				Networking.NetTreeHarvest message = 
				new Networking.NetTreeHarvest();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_HARVEST, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile); 
				
				// Harvest: all fruit drops at the top of the tree, one collectable each, and every
				// client gets the tree with no fruit.
				Tree tree = null;
				for (int j = world.trees.size() - 1; j > -1; j--) {
					if (world.trees.get(j).x_tile == message.x_tile  &&
 					world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						break;
					}
				}
				if (tree != null) {
					if (tree.fruit_num == 0) {
						conn.ConfirmMessage(message);
						// No fruit: confirm and move on; the read position has already advanced
						// past this message.
						continue;
					}
					LOG.d("SERVERBase: recieved message: TREE_HARVEST," +
					"tree.fruit_num: " + tree.fruit_num); 
					// Tile to pixel coordinates at 32 px per tile.
					float x_tree = tree.x_tile * 32;
					float y_tree = tree.y_tile * 32;
					
					Items.Item_2015_30_04 fruit_type = tree.gives_fruit;
							
					for (int j = 0; j < tree.fruit_num; j++) {
						Collectable collectable = new Collectable(x_tree, 
						y_tree + tree.height_tiles * 32,
						fruit_type, (short)1, (short)FindUniqueCollectableID(), false, 0);
						collectable.SetInvulnerable();
						collectables.add(collectable);
						LOG.d("SERVERBase: TREE_HARVEST, sending out 'NetCollectableSpawn' to all" +
						" clients! creating collectable on server, and sending copy to clients");
						
						Networking.NetCollectableSpawn message2 = 
						new Networking.NetCollectableSpawn(collectable.item_type.id, 
						(short)collectable.vel.x,
						(short)1, (int)collectable.x,
						(int)collectable.y, collectable.id_short);
						for (int k = 0; k < player_conns.size(); k++) {
							PlayerConnBase player_conn = player_conns.get(k);
							player_conn.AddNetMessage(message2);
						}						
					}
					tree.fruit_num = (byte)0;
					Networking.NetTreeUpdate message2 = 
					new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles,
					tree.fruit_num);
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						conn2.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TREE_REMOVE) {
				Networking.NetTreeRemove message = 
				new Networking.NetTreeRemove();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_REMOVE, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile);	
				
				// The removal is relayed to everyone, sender included, before the server's own
				// tree is found.
				message.GetByteArray();
				for (int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}	

				//remove from the world
				Tree tree = null;
				for (int j = world.trees.size() - 1; j > -1; j--) {
					if (world.trees.get(j).x_tile == message.x_tile  &&
 					world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						world.trees.remove(j);
						break;
					}
				}
				
				if (tree != null) {
					if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
						float x_tree = tree.x_tile * 32;
						float y_tree = tree.y_tile * 32;
						//drop collectables
						
						//drop logs
						if (tree.is_plant == false && tree.type != Tree.CACTUS) {
							Items.Item_2015_30_04 wood_type = tree.gives_item;
							
							// One log per tile of height, stacked from one tile above the base: a
							// tree 5 tiles tall drops 5 logs. Plants and cacti drop no logs.
							for (int j = 0; j < tree.height_tiles; j++) {
								Collectable collectable = new Collectable(x_tree, 
								y_tree + (j + 1) * 32,
								wood_type, (short)1,
								(short)FindUniqueCollectableID(), false, 0);
								collectable.SetInvulnerable();
								collectables.add(collectable);
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
								" clients! creating collectable on server, and sending copy to clients");
								
								Networking.NetCollectableSpawn message2 = 
								new Networking.NetCollectableSpawn(collectable.item_type.id, 
								(short)collectable.vel.x, (short)1, (int)collectable.x,
								(int)collectable.y, collectable.id_short);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message2);
								}
							}
						}
						
						//drop the fruits, and any extra fruits, directly from the tree
						Items.Item_2015_30_04 fruit_type = tree.gives_fruit;
						// Each fruit may come with one extra item of a second kind.
						Items.Item_2015_30_04 fruit_type_extra = tree.gives_fruit_extra;
								
						for (int j = 0; j < tree.fruit_num; j++) {
							Collectable collectable = new Collectable(x_tree, 
							y_tree + tree.height_tiles * 32,
							fruit_type, (short)1, (short)FindUniqueCollectableID(), false, 0);
							collectable.SetInvulnerable();
							collectables.add(collectable);
							LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
							" clients! creating collectable on server, and sending copy to clients");
							
							Networking.NetCollectableSpawn message2 = 
							new Networking.NetCollectableSpawn(collectable.item_type.id, 
							(short)collectable.vel.x,
							(short)1, (int)collectable.x,
							(int)collectable.y, collectable.id_short);
							for (int k = 0; k < player_conns.size(); k++) {
								PlayerConnBase player_conn = player_conns.get(k);
								player_conn.AddNetMessage(message2);
							}
							
							//spawning extra fruit
							if (fruit_type_extra != null) {
								Collectable collectable2 = new Collectable(x_tree, 
								y_tree + tree.height_tiles * 32,
								fruit_type_extra, (short)1,
								(short)FindUniqueCollectableID(), false, 0);
								collectable2.SetInvulnerable();
								collectables.add(collectable2);
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
								" clients! creating collectable2 on server, and sending copy to clients");
								
								Networking.NetCollectableSpawn message3 = 
								new Networking.NetCollectableSpawn(collectable2.item_type.id, 
								(short)collectable2.vel.x, (short)1, (int)collectable2.x,
								(int)collectable2.y, collectable2.id_short);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message3);
								}
							}
						}
					}
				}
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TREE_ADD) {
				Networking.NetTreeAdd message = 
				new Networking.NetTreeAdd();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_Add, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile);	
				
				
				// Tree placement: the tile one step below the requested base decides the soil.
				Vector2 pos_px = new Vector2(message.x_tile * 32, message.y_tile * 32);
				Vector2Int chunk_pos = WorldNew.GetChunkForPos((float)pos_px.x, (float)pos_px.y - 32);
				
				Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, 
				chunk_pos.y, WorldNew.chunks_in_grid);	
				Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(
				(float)pos_px.x, (float)pos_px.y - 32);
				
				int tile_type = Tile.TileType.GetTileType(interacting_chunk.GetTileType(
				(int)interacting_tile_num.x, (int)interacting_tile_num.y)[0]).id;
				
				// Dirt or grass accepts any tree type; the sapling is added only if SpotClear
				// allows it.
				if (tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " +
					message.type + ", because ground below it or grass!"); 	
					if (Tree.SpotClear((float)pos_px.x, (float)pos_px.y, 
					1, 2, world.trees, false, message.type, world.eam, null)) {
						LOG.d("ServerBase: spot is clear, so server can place tree on server, and send out message to all clients!"); 
						
						// Starts at the sapling height with no fruit.
						Tree tree =  new Tree(message.x_tile, message.y_tile,
						message.type.byteValue(), Tree.SAPPLING_HEIGHT.byteValue(), 
						(byte)Tree.GetHeightMax(), (byte)0, (byte)0);
						
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = 
						new Networking.NetTrees(tree);

						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase player_conn = player_conns.get(j);
							player_conn.AddNetMessage(net_trees);
						}
				
						//remove from player trying to place it
						PlayerConnBase player_conn_from = FindConnById(conn_id);
						Networking.NetInventoryRemove message2 = 
						new Networking.NetInventoryRemove(
						tree.gives_seed.id, (short)1);
						// The seed the tree grows from is taken from the placer.
						player_conn_from.AddNetMessage(message2);
					}
				}
				// Sand accepts only cacti.
				if (tile_type == Tile.TileType.SAND.id && (message.type == Tree.CACTUS)) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " +
					message.type + ", because ground below it or grass!"); 	
					if (Tree.SpotClear((float)pos_px.x, (float)pos_px.y, 
					1, 2, world.trees, false, message.type, world.eam, null)) {
						//server can place tree on server, and send out message
						//to all clients!
						Tree tree =  new Tree(message.x_tile, message.y_tile,
						message.type.byteValue(), Tree.SAPPLING_HEIGHT.byteValue(), 
						(byte)Tree.GetHeightMax(), (byte)0, (byte)0);
						
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = 
						new Networking.NetTrees(tree);

						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase player_conn = player_conns.get(j);
							player_conn.AddNetMessage(net_trees);
						}
				
						//remove from player trying to place it
						PlayerConnBase player_conn_from = FindConnById(conn_id);
						Networking.NetInventoryRemove message2 = 
						new Networking.NetInventoryRemove(
						tree.gives_seed.id, (short)1);
						player_conn_from.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			
			else if (message_type == Networking.TIMESET) {
				Networking.NetTimeSet message = 
				new Networking.NetTimeSet();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TIMESET, " +
				"time: " + message.new_time); 
				
				// Hours to minutes: 6 gives 360; time_world_last_sent is reset so the new hour is
				// broadcast once time_world is past 60.
				time_world = (message.new_time) * 60;	
				time_world_last_sent = Float.MIN_VALUE;
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TEXT) {
				LOG.d("SERVERBase: recieved message: TEXT");
				Networking.NetText message = 
				new Networking.NetText();
				i = message.SetByteArray(byte_buffer, i);
				// Serialized before relaying.
				message.GetByteArray();
				// Slash commands are not relayed; '/votekick' returns false and so is relayed like
				// chat.
				if (IsServerMessage(message.text, conn) == false) {
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						
						if (conn2.id == conn.id) {
							continue;
						}
						conn2.AddNetMessage(message);
					}
					OutputToConsole(conn.player.name + ": " + message.text);
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.TEXT2) {
				LOG.d("SERVERBase: recieved message: TEXT2");
				Networking.NetText2 message = 
				new Networking.NetText2();
				i = message.SetByteArray(byte_buffer, i);
				message.GetByteArray();
				if (IsServerMessage(message.text, conn) == false) {
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if (conn2.id == conn.id) {
							continue;
						}
						conn2.AddNetMessage(message);
					}
				}
				// TEXT2 is logged to the console even when it was a command.
				OutputToConsole(conn.player.name + ": " + message.text);
				conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.PLAYER_UPDATE_TO_SERVER) {
				Networking.NetPlayerUpdateToServer message = 
				new Networking.NetPlayerUpdateToServer();
				i = message.SetByteArray(byte_buffer, i);
				
				//queue the user command on the server's copy of the player,
				//and send a copy to all other clients
				UserCommand cmd = message.GetUserCommand();
				// Commands for a dead or absent player are ignored but still confirmed.
				if (conn.player != null && conn.player.state != PlayerNew.DEAD) {
					LOG.d("SERVERBase: recieved message: PLAYER_UPDATE_NEW, " +
					"need to apply it to player running on the server!!!, cmd y : " + 
					cmd.y); 
					conn.player.SetUserCommand(cmd);
					
					if (conn.player.state == PlayerNew.IDLE) {
						// Idle players record the tick the command arrived on.
						conn.player.tick_last_rec = tick_counter;
					}	
					
			//for all clients besides this one, send a copy to those clients
				message.GetByteArray();
				
				// Relayed to everyone else so their clients can move this player.
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					
					if (conn2 == null) {
						continue;
					}
					if (conn2.id == conn.id) {
						continue;
					}
					
					conn2.AddNetMessage(message);
				}
				}
				
			conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.HEALTH_UPDATE_PLAYER) {
				Networking.NetPlayerStats message = 
				new Networking.NetPlayerStats();
				i = message.SetByteArray(byte_buffer, i);
				
				if (conn.player != null) {
					LOG.d("SERVERBase: recieved message: HEALTH_UPDATE_PLAYER");
					
					// The client's report of health, breath and hunger is taken as given and
					// relayed to the others.
					conn.player.health = message.health;
					conn.player.Damage(conn.player.health - message.health, (byte)0);
					conn.player.breath = message.breath;
					conn.player.hunger = message.hunger;
					
					message.GetByteArray();
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					
				}

				conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.HEALTH_UPDATE_MOB) {
				Networking.NetMobDamage message = 
				new Networking.NetMobDamage();
			i = message.SetByteArray(byte_buffer, i);
			
			LOG.d("ServBAse: recived enemy damaged!!!");
			if (message.type == Networking.NetMobDamage.ENEMY) {
				LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY!!!");

				for (int j = 0; j < enemies.size(); j++) {
					// Every enemy with a matching id is damaged; the loop does not stop at the
					// first.
					if (enemies.get(j).id_byte == message.id) {		
						enemies.get(j).Damage(message.damage, message.dir, message.x, message.y);
						LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY DAMAGED!!!");
					}
				}
			}	
			else if (message.type == Networking.NetMobDamage.SHEEP) {
				for (int j = 0; j < live_stock.size(); j++) {
					if (live_stock.get(j).id_byte == message.id) {	
						//a damage of -1 means the resource (wool, milk, egg) is taken
						if (message.damage == -1) {
							// A damage of -1 is a harvest: the animal gives wool, milk for a cow
							// or an egg for a chicken, once until sheared is cleared.
							LiveStock sheep = live_stock.get(j);

							if (sheep.sheared == false) {
								sheep.RemoveResource();
							
								Collectable collectable = new Collectable(message.x, 
								message.y, world.eam.GetItem(Item.ItemType.SHEEP_WOOL.id), (short)1,
								(short)FindUniqueCollectableID(), false, 0);
								collectable.SetInvulnerable();
								collectables.add(collectable);
								
								//cow gives milk
								if (sheep.type == LiveStock.COW) {
									// Milking also takes one bottle from the harvester, placed
									// straight onto its list.
									collectable.item_type = world.eam.GetItem(Item.ItemType.BOTTLE_MILK.id);
									
									//removing bottle from players list
									Networking.NetInventoryRemove message2 = 
									new Networking.NetInventoryRemove(
									Item.ItemType.BOTTLE.id, 
									(short)1);
									conn.messages.add(message2);
								}
								//chicken gives an egg
								else if (sheep.type == LiveStock.CHICKEN) {
									collectable.item_type = world.eam.GetItem(Item.ItemType.EGG.id);
								}
								
								Networking.NetCollectableSpawn message2 = 
								new Networking.NetCollectableSpawn(collectable.item_type.id, 
								(short)collectable.vel.x,
								(short)1, (int)collectable.x,
								(int)collectable.y, collectable.id_short);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message2);
								}
							}
						}
						else {
							live_stock.get(j).Damage(message.damage, message.dir, message.x, message.y);
						}
					}
				}
			}
			else if (message.type == Networking.NetMobDamage.FISH) {
				for (int j = 0; j < trouts.size(); j++) {
					if (trouts.get(j).id_byte == message.id) {	
						trouts.get(j).Damage(message.damage, message.dir, message.x, message.y);
					}
				}
			}
			
			conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.PROJECTILE_SPAWN_REQ) {
				Networking.NetProjectileSpawnReq message = 
				new Networking.NetProjectileSpawnReq();
				i = message.SetByteArray(byte_buffer, i);
				// Server-assigned id; one of the item is taken from the sender, and everyone,
				// owner included, hears of the spawn.
				Projectile projectile = new Projectile(message.x, message.y,
				(short)FindUniqueProjectileID(), world.eam.GetItem(message.type),
				message.angle, message.GetPower(), (byte)message.owner_id, world.eam);
				projectiles.add(projectile);
				
				Networking.NetInventoryRemove message2 = 
				new Networking.NetInventoryRemove(
				projectile.item.id, 
				(short)1);
				conn.messages.add(message2);
				
				//send to all players, the owner included
				Networking.NetProjectileSpawn message3 = 
				new Networking.NetProjectileSpawn(projectile.item.id,
				message.angle, (int)projectile.x, (int)projectile.y,
				projectile.id_short, message.GetPower(), message.owner_id);
				
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					conn2.AddNetMessage(message3);
				}
				
				conn.ConfirmMessage(message);
			}
			//what to do when a new projectile is spawned for the player!
		else if (message_type == Networking.PROJECTILE_SPAWN) {
				Networking.NetProjectileSpawn message = 
				new Networking.NetProjectileSpawn();
				i = message.SetByteArray(byte_buffer, i);
				// Keeps the client's id and relays to everyone but the sender.
				Projectile projectile = new Projectile(message.x, message.y,
				(short)message.id, world.eam.GetItem(message.type),
				message.angle, message.GetPower(), (byte)message.owner_id, world.eam);
				
				projectiles.add(projectile);
				
				Networking.NetProjectileSpawn message2 = 
				new Networking.NetProjectileSpawn(projectile.item.id,
				message.angle, (int)projectile.x, (int)projectile.y,
				projectile.id_short, message.GetPower(), message.owner_id);
				
				//don't send back to player
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					if (conn2.id == conn.id) {
						continue;
					}
					conn2.AddNetMessage(message2);
				}
				
				conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.PROJECTILE_REMOVE) {
				Networking.NetProjectileRemove message = 
				new Networking.NetProjectileRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				// Removed only when both id and owner match; the removal is relayed to everyone
				// whether or not one was found.
				for (int j = projectiles.size() - 1; j > -1; j--) {
					if (projectiles.get(j).id_short == message.id &&
					projectiles.get(j).owner_id == message.owner_id) {
						projectiles.remove(j);
						break;
					}
				}
				
				message.GetByteArray();
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
				
					conn2.AddNetMessage(message);
				}
				conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.PLAYER_BUFF) {
			LOG.d("SERVERBase: recieved message: PLAYER_BUFF");
				Networking.NetPlayerBuff message = 
				new Networking.NetPlayerBuff();
				i = message.SetByteArray(byte_buffer, i);
				
				// Buffs are relayed to others without changing server state.
				message.GetByteArray();
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					if (conn2.id == conn.id) {
						continue;
					}
					conn2.AddNetMessage(message);
				}
				
				conn.ConfirmMessage(message);
			}
		else if (message_type == Networking.PVP_DAMAGE) {
				Networking.NetPvPDamage message = 
				new Networking.NetPvPDamage();
				i = message.SetByteArray(byte_buffer, i);
				
				// PvP damage is relayed to others only; the server's copy of the target is not
				// changed here.
				if (conn.player != null) {
					LOG.d("SERVERBase: recieved message: PVP_DAMAGE");
					
					message.GetByteArray();
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					
				}
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == Networking.PLAYER_PUSHED) {
				Networking.NetPlayerPushed message = 
				new Networking.NetPlayerPushed();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: PLAYER_PUSHED");	
				message.GetByteArray();
				// Forwarded only to the pushed player's connection; message.id is a connection id.
				PlayerConnBase conn2 = FindConnById(message.id);
				if (conn2 != null) { //just in case
					conn2.AddNetMessage(message);
				}
				conn.ConfirmMessage(message);
			}
			else {
				// Unknown type: the message length is unknown, so the rest of the buffer is
				// dropped.
				LOG.d("SERVERBase:ERROR: could not handle message type: " 
				+ Networking.GetName(message_type) + ", time: " + 
				System.currentTimeMillis() + ", at pos: " + i + 
				", out of: " + byte_buffer.length);
				
				LOG.d("SERVERBase:ERROR: could not handle message type: " 
				+ Networking.GetName(message_type));
				
				break;
			}
		}
	}

	/**
	 * Console output goes to LOG.s.
	 */
	public void OutputToConsole(String text)
	{
		LOG.s(text);
	}

	/**
	 * Handles chat that starts with '/'. Returns true when the text should not be relayed as chat:
	 * always for '/pwd', for any other line from an admin, never for '/votekick'. Non-admin lines
	 * that are neither pwd nor votekick return false and are relayed.
	 */
	public Boolean IsServerMessage(String txt, PlayerConnBase conn)
	{
		Boolean ans = false;
		
		if(txt.length()>0)
			if(txt.charAt(0) == '/')
			{
				// Drops the slash; the command is the first space-separated word.
				String txt_cmd = txt.substring(1, txt.length());

				//process the potential commands
				String[] parts = txt_cmd.split(" ");
				if(Constants.StringSubEquals(parts[0], "pwd"))
				{
					ans = true;
					//log in to server as admin
					if(parts.length > 1 && password_admin.equals(parts[1]))
					{
						// Admin rights last for the rest of the connection.
						conn.admin = true;
						Networking.NetText2 text = new Networking.NetText2("You are now an admin", -1);
						conn.AddNetMessage(text);
						
						OutputToConsole(conn.player.name+" has been made an admin");
					}
					else
						OutputToConsole(conn.player.name+" has failed attempt to be admin");
				}
				else if(Constants.StringSubEquals(parts[0], "votekick"))
				{
					// Stays false, so the command text itself is also relayed to the others.
					ans = false;

					String text_out = "";
					
					if(parts.length < 2)
					{
						text_out += "Who do you want to vote to kick? (example: /votekick 5)\n";
						
						for(int i=0;i<player_conns.size();i++)
						{
							if(player_conns.get(i).player != null)
							{
								// Listed numbers are indexes into player_conns, which the voter
								// then types.
								text_out += "<"+i+"> "+player_conns.get(i).player.name;
	
								if(i != player_conns.size()-1)
									text_out += "\n";
							}
						}
					}
					else
					{
						try
						{
							// A number picks by index; anything else is matched as part of a
							// player name.
							int num = Integer.parseInt(parts[1]);
							int player_count = 0;
							for(int i=0;i<player_conns.size();i++)
								if(player_conns.get(i).player != null)
									player_count++;

							if(num < player_conns.size() && num > -1)
							{
								int num_voted = VoteKick(num, conn.id);
								
								text_out = "Voted to kick player: <"+num+"> "+player_conns.get(num).player.name+", 51% of players must also vote kick. " +
										"Voted: "+num_voted+" / "+player_count;
							}
							else
								text_out = "Console: could not kick player, because number is invalid: "+num+", num players: "+player_count;
						} catch(NumberFormatException e)
						{
							int num = -1;
							for(int i=0;i<player_conns.size() && num==-1;i++)
								if(player_conns.get(i).player != null)
									if(player_conns.get(i).player.name.matches("(.*)"+Pattern.quote(parts[1])+"(.*)"))
										num = i;
							
							if(num != -1)
							{
								int num_voted = VoteKick(num, conn.id);
								
								text_out = "Voted to kick player: <"+num+"> "+player_conns.get(num).player.name+", 51% of players must also vote kick. " +
										"Voted: "+num_voted+" / "+player_conns.size();
							}
						}
					}
					
					Networking.NetText2 text = new Networking.NetText2(text_out, -1);
					conn.AddNetMessage(text);
					
					OutputToConsole(conn.player.name+" "+text_out);
				}
				else if(conn.admin)
				{
					ans = true;
					
					if(Constants.StringSubEquals(parts[0],"save"))
					{						
						world.SaveWorld();
						
						OutputToConsole(conn.player.name+" has saved the world");
						
						//Tell them and save to server CONSOLE
						Networking.NetText2 text = new Networking.NetText2("Server: World Saved", -1);
						conn.AddNetMessage(text);
					}
					else if(Constants.StringSubEquals(parts[0], "help"))
					{
						Networking.NetText2 text = new Networking.NetText2(TXT_HELP_CLIENT_ADMIN, -1);
						conn.AddNetMessage(text);
					}
					else if(Constants.StringSubEquals(parts[0], "openport"))
					{
						conn_icnomming_messages = conn;
						incomming_messages_enabled = true;
						
						port_mapper = new PortMapper();
						port_mapper.TryToOpenPort(NetworkKryo.UdpPort);
						
						Networking.NetText2 text = new Networking.NetText2("Console: trying to open port..", -1);
						conn.AddNetMessage(text);
						
						OutputToConsole(conn.player.name+": "+text.text);
					}
					else if(Constants.StringSubEquals(parts[0], "setname"))
					{
						if(parts.length>1)
						{
							name = parts[1];
						
							Networking.NetText2 text = new Networking.NetText2("Console: set server name to: "+name, -1);
							conn.AddNetMessage(text);
						}
					}
					else if(Constants.StringSubEquals(parts[0], "setpwd"))
					{
						if(parts.length>1)
						{
							password = parts[1];
						
							Networking.NetText2 text = new Networking.NetText2("Console: set server pwd to: "+password, -1);
							conn.AddNetMessage(text);
						}
					}
					else if(Constants.StringSubEquals(parts[0], "kick"))
					{
						String text_out = "";
						
						//no name given: list the players
						if(parts.length<=1)
						{
							text_out = "Console: could not kick player, you need to specify a name. \nPlayers:\n ";
							
							for(int i=0;i<player_conns.size();i++)
							{
								if(player_conns.get(i).player != null)
								{
									text_out += "<"+i+"> "+player_conns.get(i).player.name;
		
									if(i != player_conns.size()-1)
										text_out += "\n";
								}
							}
						}
						else
						{
							try
							{
								int num = Integer.parseInt(parts[1]);
	
								if(num < this.player_conns.size() && num > -1)
								{
									Networking.NetSendPassword message2 = new Networking.NetSendPassword();
									message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
									player_conns.get(num).AddNetMessage(message2);
									text_out = "Console: sent server full message to player: "+num+", name: "+player_conns.get(num).player.name;
								}
								else
									text_out = "Console: could not kick player, because number is invalid: "+num+", num players: "+this.player_conns.size();
							} catch(NumberFormatException e)
							{
								text_out += "\nConsole: could not kick player, because not a number: '"+parts[1]+"', trying to find partial string match";
								
								//for not numbers, check the string
								int num = -1;
								for(int i=0;i<player_conns.size() && num==-1;i++)
									if(player_conns.get(i).player != null)
										if(player_conns.get(i).player.name.matches("(.*)"+Pattern.quote(parts[1])+"(.*)"))
											num = i;
								
								if(num != -1)
								{
									Networking.NetSendPassword message2 = new Networking.NetSendPassword();
									message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
									player_conns.get(num).AddNetMessage(message2);
									text_out += "\nConsole: sent server full message to player: "+num+", name: "+player_conns.get(num).player.name;
								}
							}
						}

						Networking.NetText2 text = new Networking.NetText2(text_out, -1);
						conn.AddNetMessage(text);
						
						OutputToConsole(conn.player.name+": "+text_out);
					}
					else if(Constants.StringSubEquals(parts[0], "connectmaster"))
					{
						if(port_mapper==null)
						{
							Networking.NetText2 text = new Networking.NetText2("Console: Cannot connect to master server until 'openport' is run first", -1);
							conn.AddNetMessage(text);
						}
						else
						{
							Networking.NetText2 text = new Networking.NetText2("Console: Connecting to master server...", -1);
							conn.AddNetMessage(text);
							
							ConnectToMaster();
						}
					}
					else if(Constants.StringSubEquals(parts[0], "time"))
					{
						if(parts.length==1)
						{
			            	Networking.NetText2 text = new Networking.NetText2("Time on the server: "+world.time_world_hrs, -1);
			            	conn.AddNetMessage(text);
						}
						else if(parts.length>1)
						{
							try
							{
								//parse input
								int time = (int) Long.parseLong(parts[1]);
								
								//set time
								if(time<1)
									time = 1;
								else if(time>24)
									time = 24;
								
								world.time_world_hrs = (byte) time;
								time_world = world.time_world_hrs*60;
								
								//broadcast time change to everyone
								time_world_last_sent = Float.MIN_VALUE;
								
								Networking.NetText2 text = new Networking.NetText2("Time changed to: "+world.time_world_hrs, -1);
								conn.AddNetMessage(text);
			            	}
							catch(NumberFormatException err)
							{
								Networking.NetText2 text = new Networking.NetText2("Error: Time :"+parts[1]+" is invalid, you can only use 1 through 24, such as: 'time 16'", -1);
								conn.AddNetMessage(text);
							}
						}
					}
					else if(Constants.StringSubEquals(parts[0], "players"))
					{	
						String txt_L = "";
            			for(int i=0;i<player_conns.size();i++)
            			{
            				if(player_conns.get(i).player != null)
            				{
                				txt_L += "<"+i+"> "+player_conns.get(i).player.name;

                				if(i != player_conns.size()-1)
                					txt_L += "\n";
            				}
            			}
            			
            			Networking.NetText2 text = new Networking.NetText2(txt_L, -1);
            			conn.AddNetMessage(text);
					}
					else if(Constants.StringSubEquals(parts[0],"give"))
					{			
						String str_text = "";
						
						//algorithm:
						// 1.5. parse text into parts
						// 1. find player name or num
						// 2. find item count
						// 3. collapse rest of line into item name
						// 4. send out add items to said player
						// 5. broadcast the event information to everyone
						
						if(parts.length >= 4)
						{
							//trim whitespace
							for(int i=0;i<parts.length;i++)
								parts[i] = parts[i].trim();	
							
							//step 1: FIND player name or number
							int player_num = -1;
							String player_name = parts[1].toUpperCase();
							
							//check for name
							if(player_conns.size()>0)
								for(int i=0;i<player_conns.size() && player_num==-1;i++)
									if(player_conns.get(i).player != null)
										if(player_conns.get(i).player.name.toUpperCase().equals(player_name))
											player_num = i;
							
							//check for number
							if(player_num==-1)
							{
								int player_num_temp = Integer.MIN_VALUE;
								try
								{
									player_num_temp = (int) Long.parseLong(player_name);
								}
								catch(NumberFormatException err)
								{								
								}
								
								//use the number if it is in range
								if(player_num_temp != Integer.MIN_VALUE)
									if(player_num_temp > -1 && player_num_temp < player_conns.size())
										player_num = (short) player_num_temp;
							}
							
							if(player_num==-1)
								str_text = "Could not find player name: "+parts[1];
							else
							{
								//step 2: FIND item count
								short item_count = 1;
								try
								{
									item_count = (short) Long.parseLong(parts[2].trim());
								}
								catch(NumberFormatException err)
								{								
									str_text = "Error: Item count was invalid format, defaulting to 1";
									item_count = 1;
								}
								
								//check for negative or zero
								if(item_count<1)
									item_count=1;
								
								//step 3: FIND item name
								short item_type = -1;
								String item_name = txt_cmd.substring(parts[0].length()+parts[1].length()+parts[2].length()+3, 
										txt_cmd.length()).toUpperCase();
								
								for(int i=0;i<Item.ItemType.items.size() && item_type == -1;i++)
									if(Item.ItemType.items.get(i).name != null)
										if(Item.ItemType.items.get(i).name.GetText().toUpperCase().trim().equals(item_name))
											item_type = (short) i;
								
								//try to find it by ID
								if(item_type==-1)
								{
									int item_num = Integer.MIN_VALUE;
									try
									{
										item_num = (int) Long.parseLong(item_name);
									}
									catch(NumberFormatException err)
									{								
									}
									
									//check for valid number
									if(item_num != Integer.MIN_VALUE)
										if(item_num > -1 && item_num < Item.ItemType.items.size())
											if(Item.ItemType.items.get(item_num).name != null)
												item_type = (short) item_num;
								}
								
								//check if still not found
								if(item_type == -1)
									str_text = "Could not find item name: "+item_name;
								else
								{
									//step 4: SEND out info to player
									String output = "Console: Gave item: "+parts[3]+", count: "+item_count+", to player: "+parts[1];
									System.out.println(output);
									
									player_conns.get(player_num).AddNetMessage(new Networking.NetInventoryAdd(Item.ItemType.items.get(item_type).id, item_count));
									
									//step 5: BROADCAST information to everyone
									OUT_SendTextToEveryone(output);
								}
							}
						}
						else
							str_text = "Give statement was in incorrect format. Example: 'give Steve 2 torch' ";
						
						Networking.NetText2 message = new Networking.NetText2(str_text, -1);
						conn.AddNetMessage(message);
						
						OutputToConsole(conn.player.name+": "+str_text);
					}
				}
			}
		
		return ans;
	}

	public int VoteKick(int num, int voter_id)
	{
		//Add new vote kick to player
		int num_vote_kicks = 0;
		Boolean already_voted = false;
		for(int i=0;i<player_conns.get(num).vote_kicks.size();i++)
		{
			num_vote_kicks++;
			
			//see if already voted
			if(player_conns.get(num).vote_kicks.get(i) == voter_id)
				already_voted = true;
		}
		
		if(!already_voted)
		{
			player_conns.get(num).vote_kicks.add(voter_id);
			num_vote_kicks++;
		}
		
		//count connected players
		int player_count = 0;
		for(int i=0;i<player_conns.size();i++)
			if(player_conns.get(i).player != null)
				player_count++;
		
		//51% have to vote to kick
		if(num_vote_kicks > player_count*0.50f)
		{
			//KICK the guy
			Networking.NetSendPassword message2 = new Networking.NetSendPassword();
			message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
			player_conns.get(num).AddNetMessage(message2);
		}
		
		return num_vote_kicks;
	}

	public void ConnectToMaster()
	{
		LOG.s("Trying to connect to master server to register as a public server...");
		
		client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		RegisterClassesForKryo.register(client_master, false);
	    
	    client_master.addListener(new Listener() 
	    {
	      public void idle (Connection connection) { }

	      public void connected (Connection connection) {
	      	LOG.s("Connected to master server. Sending port information to check if port is open on router, and can accept connections");
	      	
	      	Networking.NetMasterServServConn req = new Networking.NetMasterServServConn(NetworkKryo.TcpPort, Float.parseFloat(Game.VERSION_MINOR));
	      	connection.sendTCP(req.GetByteArray());
	      }

	      public void received (Connection connection, Object object) 
	      {
	        if (object instanceof FrameworkMessage.KeepAlive) 
	          return;
	        
	        if(!(object instanceof byte[]))
	        {
	        	LOG.s("Recieved object from master server");
	        	
	        	return;
	        }
	        else
	        	LOG.s("Recieved message from master server");
	        
	        //otherwise parse all messages .-------------------------------------------.
	        byte[] byte_buffer = (byte[])object;
	        int position = 0;
	        
	        while(position < byte_buffer.length-1)
	        {
		        //read message type
				short message_type = Constants.GetShortFromByteArray(byte_buffer, position);
				if(message_type == Networking.MASTER_SERV_SERV_RESP)
				{
					Networking.NetMasterServServResp message = new Networking.NetMasterServServResp();
					position = message.SetByteArray(byte_buffer, position);
					
					LOG.s("Recieved response from master server: ");
					
					public_server = false;
					
					if(message.response == Networking.NetMasterServServResp.GOOD.byteValue())
					{
						LOG.s("Server port is open and successfully connected to! Other people can now connect to this server.");
						public_server = true;
					}
					else if(message.response == Networking.NetMasterServServResp.PORT_NOT_OPEN.byteValue())
					{
						LOG.s("Server port was not found to be open. Check the Wiki for information on port forwarding/ opening ports on your router: ");
						LOG.s("http://thehinterlands.gamepedia.com/How_multiplayer_works,_and_the_different_modes_available");
						
						connection.close();
					}
					else if(message.response == Networking.NetMasterServServResp.OLD_VERSION.byteValue())
					{
						LOG.s("Server is using out dated server version. Please update the server to register as a public server.");
						
						connection.close();
					}
				}
				else if(message_type == Networking.MASTER_SERV_CLIENT_RESP)
				{
					Networking.NetMasterServClientResp message = new Networking.NetMasterServClientResp();
					position = message.SetByteArray(byte_buffer, position); 

					LOG.s("Recieved client response from master server, printing out list of servers connected: length of ips: "+message.ips.length);
					
					for(int i=0;i<message.ips.length;i++)
						LOG.s("<"+i+"> "+message.ips[i]+", port: "+message.ports[i]);
				}
				else
				{
					LOG.s("GameServer:ERROR: could not handle message type: "+
							Networking.GetName(message_type)+", time: "+System.currentTimeMillis()+
							", at pos: "+position+", out of: "+byte_buffer.length);
					
					LOG.s("GameServer:ERROR: could not handle message type: "+Networking.GetName(message_type));
					return;
				}
	        }
	      }

	      public void disconnected (Connection connection) 
	      {
	    	  LOG.s("Disconnected from master server.");
	      }
	    });
	    client_master.start();
	    
	    Thread thread1 = new Thread("Connect") {
	      public void run () {
	        try {
	        	LOG.s("Connecting to public server....");
	          client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
	        } catch (IOException ex) 
	        {
	        	LOG.s("Could not connect to public server. Maybe this computer is not connected to the internet, " +
	        			"or the master server is temporarily down.");
	        }
	      }
	    };
	    
	    thread1.start();
	}

	public String GetPerfStats(){
		
		String txt = "";
		
		txt += "Update max time: " + perf_update_time_max;
		float sum = 0;
		int count = 0;
		for (int i = 0; i < perf_update_times.length; i++){
			if (perf_update_times[i] == -1){
				break;
			}
			sum += perf_update_times[i];
			count++;
		}
		
		txt += ", Average: " + sum/count;
		
		txt += "\nUpdate max time out : " + perf_message_out_time_max;
		sum = 0;
		count = 0;
		for (int i = 0; i < perf_message_out_times.length; i++){
			if (perf_message_out_times[i] == -1){
				break;
			}
			sum += perf_message_out_times[i];
			count++;
		}
		
		txt += ", Average: " + sum/count;
		
		txt += "\nUpdate max time in : " + perf_message_in_time_max;
		sum = 0;
		count = 0;
		for (int i = 0; i < perf_message_in_times.length; i++){
			if (perf_message_in_times[i] == -1){
				break;
			}
			sum += perf_message_in_times[i];
			count++;
		}
		
		txt += ", Average: " + sum/count;
		
		for (int i = 0; i < per_updates_strings.length; i++){

			txt += "\n" + per_updates_strings[i] + ": max: " + perf_update_times_max[i];
			
			sum = 0;
			count = 0;
			for (int j = 0; j < perf_update_times_mult[i].length; j++){
				if (perf_update_times_mult[i][j] == -1){
					break;
				}
				sum += perf_update_times_mult[i][j];
				count++;
			}
			
			txt += ", Aver: " + sum/count + ", sum: " + sum + ", count: " + count;
			
		}
		
		return txt;
	}

	public void ResetPerfStats(){
		for (int i = 0; i < perf_num_store; i++){
			perf_message_in_nums[i] = -1;
			perf_message_out_nums[i] = -1;
			perf_message_in_times[i] = -1; 
			perf_message_out_times[i] = -1; 
			perf_update_times[i] = -1;
		}
		
		perf_current = 0;
		perf_current_out = 0;
		
		perf_message_in_num_max = 0;
		perf_message_out_num_max = 0;
		perf_message_in_time_max = 0;
		perf_message_out_time_max = 0;
		perf_update_time_max = 0;
		
		for (int i = 0; i < per_updates_strings.length; i++){
			perf_update_times_start[i] = 0;
			perf_update_times_max[i] = 0;
			for (int j = 0; j < per_updates_strings.length; j++){
				perf_update_times_mult[i][j] = -1;
			}
		}
	}

	public void Dispose(){
		shutdown = true;
		
		if (world != null){
			world.Dispose();
		}
		
		if (port_mapper != null){
			port_mapper.ClosePort();
		}
	}

	@Override
	public void run() {
		
		while (!shutdown){
			
			long curr_time = System.currentTimeMillis();
			long deltaTime_ms = (curr_time - last_time);
			 
			float deltaTime_s = (float)deltaTime_ms;
			deltaTime_s /= 1000;
		    
			Update(deltaTime_s);
		    
		    last_time = curr_time;
		    
		    try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		    
		}
		
	}

	public void Crash() {
		int crash = 1/0;
	}

	public float GetKBSent() {
		return bytes_sent/1024f;
	}

	public float GetKBRec() {
		return bytes_rec/1024f;
	}
}
