package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.helpers.WaterProcessor;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is the server side of a game. It owns the world, player connections, entity lists, spawn
 * timers, the incoming message queue and performance stats.
 */
public class ServerBase implements Runnable {
	// If DISABLE_ENTITIES is set to true, no entities, even testing entities,
	// will be spawned on the server. TESTING_ENTITIES picks a testing setup;
	// TESTING_NONE keeps the normal spawn settings.
	public static final Boolean DISABLE_ENTITIES = false;
	public static final Byte TESTING_NONE = -1;
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_CHICKENS = 2;
	/**
	 * TESTING_ENTITIES is compared with == on boxed Byte values. This works because autoboxing
	 * goes through Byte.valueOf, which caches every byte value, so equal values share one
	 * instance.
	 */
	public static final Byte TESTING_ENTITIES = TESTING_NONE;

	public static String name = "Cool Server"; // CHANGE THIS
	public static String password = "";
	public String password_admin = "password";
	public static int MAX_PLAYERS = 8;

	// Server
	public WorldNew world;
	public float time_since_update = 0;

	// Players
	public ArrayList<PlayerConnBase> player_conns;

	// Entities
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Trout> trouts;
	public ArrayList<Projectile> projectiles;

	public static int enemies_max_per_player = 3; // 3
	public static int enemies_spawn_delay = 30; // Seconds
	public float enemies_spawn_timer = 0;

	public static int livestock_max_per_player = 4;
	public static int livestock_spawn_delay = 30; // Seconds
	public float livestock_spawn_timer = 0;
	public int live_stock_chance = 100; // Out of 100
	/**
	 * 100 - 67 = 33.
	 */
	public float cow_chance = 100 - 67; // 33% cow, 66% sheep
	public int sheep_chance = 100; // Out of 100

	public static int bugs_max_per_player = 4; // 4
	public static int bugs_spawn_delay = 10; // Seconds
	public float bugs_spawn_timer = 0;

	public static int trout_max_per_player = 4;
	public static int trout_spawn_delay = 5; // Seconds
	public float trout_spawn_timer = 0;

	public static final int water_physics_delay = 1;
	public float water_physics_timer = 0;
	public Boolean shutdown = false;
	public long last_time = 0;
	public Boolean load_started = false;
	Boolean create_new_world;
	ClientScreen client_screen;
	String world_name = "world1";

	public String motd = "Thank you for helping to test The HinterLands stand" +
			" alone servers. Leave feedback on the forum at gamesite.example/forum," +
			" so the game can continue to improve!";
	public float motd_timer = 0;
	/**
	 * 120 seconds, which is two minutes between messages of the day.
	 */
	public float motd_delay = 60 * 2;

	// Performance stuff -- send
	public long perf_message_out_start = 0;
	public float[] perf_message_out_times;
	public int[] perf_message_out_nums;
	public int perf_message_out_num_max = 0;
	public float perf_message_out_time_max = 0;
	int perf_current_out = 0;
	int perf_out_messages_count = 0;
	// Performance stuff -- receive
	public long perf_message_in_start = 0;
	public float[] perf_message_in_times;
	public int[] perf_message_in_nums;
	public int perf_message_in_num_max = 0;
	public float perf_message_in_time_max = 0;
	// Performance stuff -- updates
	public long perf_update_start = 0; // For full update
	public float[] perf_update_times; // For full update
	public float perf_update_time_max; // For full update
	public float[][] perf_update_times_mult; // For numbers of update calls
	public long[] perf_update_times_start;
	public float[] perf_update_times_max;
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
	/**
	 * Each index must match the position of its name in per_updates_strings. Adding an entry means
	 * updating the array and these indexes together.
	 */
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
	int perf_num_store = 100;
	int perf_current = 0;

	/**
	 * This is one raw incoming message, queued along with the id of the connection that sent it.
	 */
	public static class Message {
		public int conn_id;
		public byte[] message;

		public Message(int conn_id, byte[] message) {
			this.conn_id = conn_id;
			this.message = message;
		}
	}

	// Message time to client about time of day (day or night)
	public float time_world_last_sent = Float.MIN_VALUE;
	public float time_world_last_chunk_updated = 0;
	/**
	 * 60 seconds.
	 */
	public final short chunk_update_delay = 1 * 60; // this should be 1m-ish
	/**
	 * 60 seconds.
	 */
	public final short time_world_delay = 1 * 60; // this should be 1m-ish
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
	float STEP_TIME_MS = 20; // How long, in MS, is our update time? (20ms =
								// 50hz)
	int STEP_TIME_MS_INT = (int) STEP_TIME_MS;
	/**
	 * 20 / 1000 = 0.02 seconds per step.
	 */
	float STEP_TIME_S = (float) STEP_TIME_MS / 1000;
	/**
	 * 1 / 20 = 0.05 steps per millisecond.
	 */
	float STEP_SIZE = 1.0f / (float) STEP_TIME_MS;
	float time_accumulator = 0;
	float time_delta = 0;
	long time_now = TimeUtils.nanoTime();
	long time_old = time_now;
	public int tick_counter = 0;

	WaterProcessor water_processor;

	public int bytes_sent = 0;
	public int bytes_rec = 0;
	public long start_time = 0;

	public Boolean public_server = false;

	public static String incoming_message = "";
	public static Boolean incoming_message_set = false;
	public static Boolean incomming_messages_enabled = false;
	PlayerConnBase conn_icnomming_messages;
	PortMapper port_mapper;

	Client client_master;

	public Boolean force_crash = false;

	/**
	 * This constructor does not load a world, so world stays null until LoadWorld is called.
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
		water_processor = new WaterProcessor(this);
		server_message_queue = new ConcurrentLinkedQueue<Message>();
		projectiles = new ArrayList<Projectile>();

		// Worlds are loaded only when none are held yet, so a list that is already loaded is not
		// read again.
		if (Game.SAVED_GAME_DATA.worlds.size() == 0) { // The world hasn't been
														// pre-loaded - load
														// stuff!
			Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		}
		start_time = TimeUtils.nanoTime();
	}

	/**
	 * This builds all server state and then creates or loads the world straight away.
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
		water_processor = new WaterProcessor(this);
		projectiles = new ArrayList<Projectile>();

		this.create_new_world = create_new_world;
		this.client_screen = client_screen;
		if (Game.SAVED_GAME_DATA.worlds.size() == 0) { // The world hasn't been
														// pre-loaded - load
														// stuff!
			Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		}
		// This runs after every list and the water processor exist, and after the fields are set,
		// so loading can use them.
		LoadWorld(create_new_world, client_screen);
		// start_time is taken after the world has loaded, so load time is not counted from it.
		start_time = TimeUtils.nanoTime();
	}

	public void BasicSetup() {
		perf_message_in_nums = new int[perf_num_store];
		perf_message_out_nums = new int[perf_num_store];
		perf_message_in_times = new float[perf_num_store];
		perf_message_out_times = new float[perf_num_store];
		perf_update_times = new float[perf_num_store];
		// A value of -1 marks a slot that has not been filled yet.
		for (int i = 0; i < perf_num_store; i++) {
			perf_message_in_nums[i] = -1;
			perf_message_out_nums[i] = -1;
			perf_message_in_times[i] = -1;
			perf_message_out_times[i] = -1;
			perf_update_times[i] = -1;
		}
		// There is one row per entry of per_updates_strings, so there are 18 rows of
		// perf_num_store slots each.
		perf_update_times_mult = new float[per_updates_strings.length][perf_num_store];
		perf_update_times_start = new long[per_updates_strings.length];
		perf_update_times_max = new float[per_updates_strings.length];
		for (int i = 0; i < per_updates_strings.length; i++) {
			perf_update_times_start[i] = 0;
			perf_update_times_max[i] = 0;
			for (int j = 0; j < per_updates_strings.length; j++)
				perf_update_times_mult[i][j] = -1;
		}

		// These limits are static, so BasicSetup changes them for every ServerBase in the JVM. The
		// change stays in place after this instance is gone.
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

	public void LoadWorld(Boolean create_new_world, ClientScreen client_screen) {
		if (client_screen != null) {
			client_screen.state = 1;
		}

		// A null create_new_world throws when it is unboxed here, so the caller must pass true or
		// false.
		if (create_new_world) {
			LOG.d("SERVERBase: CREATING NEW WORLD ON SERVER!!!!");
			world_name = "world1";
			int seed = world_name.hashCode();
			seed = new Random().nextInt();
			LOG.d("SERVERBase: random seed: " + seed);
			seed = 1361510538;
			seed = 0;
			LOG.d("SERVERBase: overriding seed with pre-defined seed: " + seed);
			world = new WorldNew(world_name);
			world.CreateWorld(seed);
		} else { // Loading world -- client_screen may be null
			LOG.d("SERVERBase: Loading WORLD, name: "
					+ Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name);
			// MainMenu.btn_ws_selected must point at an existing entry in the saved worlds.
			world = new WorldNew(Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name);
			world.LoadWorld();

		}
	}

}
