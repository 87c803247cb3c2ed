package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 
 * this is the object that is on top of the networking classes
 * ex: all the, spawning and moving and updating rules are in this
 * class not the networking class
 * 
 * spawns and all the state of the moving of the enemies and live_stock are controlled here
 *
 */
public class GameInstance 
{
	public World_2015_07_26 world;
	public Boolean load_started = false;
	public Boolean create_new_world;
	String world_name = "world1";
	
	public Boolean reset_lighting = false;
	
	public float time_world_sky_update_last = 0;
	
	public float time_since_update = 0;
	
	public ArrayList<Collectable> collectables; 
	public ArrayList<Enemy> enemies; 
	public ArrayList<LiveStock> live_stock; 
	public ArrayList<Bug> bugs; 
	public ArrayList<Trout> trouts; 
	public ArrayList<Projectile> projectiles; 
	public ArrayList<PlayerNew> players;
	
	public static int enemies_max_per_player = 3;
	public static int enemies_spawn_delay = 30;///seconds between enemy spawns
	public float enemies_spawn_timer = 0;
	
	public static int livestock_max_per_player = 4;
	public static int livestock_spawn_delay = 30;///seconds between live stock spawns
	public float livestock_spawn_timer = 0;
	public int live_stock_chance = 100;
	public float cow_chance = 33;
	public int sheep_chance = 100;
	
	public static int bugs_max_per_player = 4;
	int bugs_spawn_delay = 10;///seconds between bug spawns
	public float bugs_spawn_timer = 0;
	
	public static int trout_max_per_player = 4;
	public static int trout_spawn_delay = 5;///seconds between trout spawns
	public float trout_spawn_timer = 0;
	 
	public final static int water_physics_delay = 1;
	public float water_physics_timer = 0;
	
	public int tick_counter = 0;
	
	float time_played_seconds = 0;
	
	public float bed_timer = 0;
	public float bed_delay = 5;
	
	float time_accumulator = 0;
	
	float time_delta = 0;
	long time_now = TimeUtils.nanoTime();
	long time_old = time_now;
	
	public Boolean is_server = false;
	
	public GameScreen game_screen_for_physics;
	
	ServerGame server_game;
	
	public GameCommonHolder game;
	
	///Testing SHould all be set to 'none' except when testing a specific item
	///true disables all entities except the players own character, will supercede the 'testing_enteties' code, and disable that.
	public static final Boolean DISABLE_ENTITIES = false;
	public static final Byte TESTING_NONE = -1;
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_CHICKENS = 2;
	public static final Byte TESTING_SHEEP = 3;
	public static final Byte TESTING_COWS = 4;
	public static final Byte TESTING_BUGS = 5;
	public static final Byte TESTING_TROUT = 6;
	
	public static final Byte TESTING_ENTITIES = TESTING_NONE;
	
	public float auto_save_timer = 0;
	public float auto_save_delay = 300;///seconds between auto saves
	public boolean is_daytime = false;///this is used to change the music on the client
	
	public float quads_owned_timer = 0;

	//Tools
	final float SECONDS_IN_A_MINUTE = 60;
	
		
	/**
	 * Server update paths dereference server_game, so server instances need this constructor.
	 */
	public GameInstance(GameCommonHolder gh, Boolean is_server, ServerGame server_game)
	{
		game = gh;

		this.is_server = is_server;
		this.server_game = server_game;
				
		BasicSetup();
	}
	
	/**
	 * server_game stays null here, so this constructor suits instances where is_server is false.
	 */
	public GameInstance(GameCommonHolder gh, Boolean is_server)
	{
		game = gh;

		this.is_server = is_server;
				
		BasicSetup();
	}
	
	/**
	 * After this, every entity list is non-null and empty, and the testing limits are applied.
	 */
	public void BasicSetup()
	{		

		collectables = new ArrayList<Collectable>();
		enemies = new ArrayList<Enemy>();
		live_stock = new ArrayList<LiveStock>();
		trouts = new ArrayList<Trout>();
		bugs = new ArrayList<Bug>();
		projectiles = new ArrayList<Projectile>();
		players = new ArrayList<PlayerNew>();
		
		SetupTestingEntities();
	}
	
	/**
	 * used for testing: sets the max entities to 0, then lets only the
	 * tested entity type spawn, one at a time and without a spawn delay
	 */
	public void SetupTestingEntities()
	{
		// Comparing these Byte objects with == and != works because autoboxing a byte goes through
		// Byte.valueOf, which caches every byte value.
		if (DISABLE_ENTITIES || TESTING_ENTITIES != TESTING_NONE)
		{
			// The max and delay fields are static, so these testing overrides apply to every
			// GameInstance in the process, server and client alike.
			enemies_max_per_player = 0;
			livestock_max_per_player = 0;
			bugs_max_per_player = 0;
			trout_max_per_player = 0;
		}
		if (TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
		{
			livestock_max_per_player = 0;			
			bugs_max_per_player = 0;
			trout_max_per_player = 0;			
			enemies_max_per_player = 1;
			enemies_spawn_delay = 0;
		}
		else if (TESTING_ENTITIES == TESTING_CHICKENS || TESTING_ENTITIES == TESTING_SHEEP || TESTING_ENTITIES == TESTING_COWS)
		{
			livestock_max_per_player = 1;
			livestock_spawn_delay = 0;
		}
		else if (TESTING_ENTITIES == TESTING_BUGS)
		{
			bugs_spawn_delay = 0;
			bugs_max_per_player = 1;
		}
		else if (TESTING_ENTITIES == TESTING_TROUT)
		{
			trout_spawn_delay = 0;
			trout_max_per_player = 1;
		}
	}
	
	
	public void CreateOrLoadWorld(Boolean create_new_world, GameCommonHolder game, String world_name)
	{
		//If the world is being created
		if (create_new_world)
		{
			LOG.d("GameInstance: CREATING NEW WORLD ON SERVER!!!!, create_new worl: " + create_new_world);
			
			this.world_name = world_name;
			
			world = new World_2015_07_26(world_name, game.gh.eam, create_new_world);
			
			if (Constants.TEST_SAVING_AND_LOADING_NEW_WORLD)
			{
				// This saves the new world and rebuilds it from the save, so the new world goes
				// through the load path.
				world.SaveWorld();
				world = new World_2015_07_26(world_name, game.gh.eam, false);
			}
			
		}
		else {
			/**
			* if no worlds have been loaded yet (ex: the menu screen was skipped),
			* load them and select a default world
			*/
			if (game.gh.SAVED_GAME_DATA.worlds.size() == 0)
			{
				game.gh.SAVED_GAME_DATA.LoadWorlds();
				// Selecting index 2 needs LoadWorlds to have found at least three worlds.
				Game.WORLD_SEL = 2;
			}
			
			// worlds must hold an entry at Game.WORLD_SEL, or get throws.
			LOG.d("GameInstance: Loading WORLD, name: " + game.gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name);

			this.world_name = game.gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name;
			
			world = new World_2015_07_26(	game.gh.SAVED_GAME_DATA.worlds.get(
											Game.WORLD_SEL).name, game.gh.eam, create_new_world);
		}
	}
	
	public void RegenerateWorld()
	{
		

	}
	
	/**
	 * waits until the world has finished loading, then returns
	 * the given position as integers
	 * 
	 * @param x
	 * @param y
	 * @return Vector2Int
	 */
	public Vector2Int GetEmptyY(float x, float y)
	{
		float original_y = y;
		float original_x = x;
		
		Vector2Int pos = new Vector2Int();
		
		Boolean in_solid = true;
		
		// in_solid is cleared at the start of the loop, so the outer loop runs once.
		while (in_solid)
		{
			in_solid = false;
			
			int count = 0;
			int max_count = 4000;
			
			LOG.d("GameInstance: GetEmptyY: waiting for chunk to load, world loading: " + world.loading);
			// This blocks the calling thread, polling every 10 ms, until world.loading turns
			// false. There is no timeout.
			while (world.loading)
			{
				LOG.d("GameInstance: GetEmptyY:world to load " + world.loading);
				try 
				{
					Thread.sleep(10); 
				} catch (InterruptedException e) {e.printStackTrace();}
			}


			LOG.d("GameInstance: GetEmptyY:world thinks it's done loading");
		}
		
		// The int cast truncates toward zero. For example, -3.7 becomes -3.
		pos.x = (int)x;
		pos.y = (int)y;
		
		return pos;
	}
	
	/**
	 * works for both server and client 
	 * 
	 * only adds the player, and doesn't set the character pointer!!!
	 * 
	 * @param player
	 */
	public void AddPlayerNotMyChar(PlayerNew player) 
	{
		players.add(player);
		LOG.d("GameInstance: AddPlayerNotMyChar: player id: " + player.id_byte + ", as byte: " + player.id_byte );
	}
	
	public void AddMyChar(PlayerNew my_char)
	{
		players.add(my_char);
	}
	
	/**
	 * both clint and server have this fuction, it is used
	 * to remove a player fomr the game
	 * @param player_id
	 */
	public void RemovePlayer(byte player_id) 
	{
		// When no player has this id, nothing is removed.
		PlayerNew player_found = FindPlayerByID(player_id);
		
		LOG.d("GameInstance: RemovePlayer: removing player: " + player_id + ", size: " + players.size());
		
		if (player_found != null)
		{
			LOG.d("GameInstance: RemovePlayer: removing player: " + player_id +
					", size: " + players.size() + ", array size: " + players.size() + 
					", player_found name: " + player_found.name);	
			
			PlayerNew removed;
			
			// This pass removes the first matching entry from the front. The pass below removes at
			// most one more from the back, so at most two entries with this id go per call.
			for (int i = 0; i < players.size(); i++)
			{
				if (players.get(i).id_byte == player_id)
				{
					removed = players.remove(i);
					break;
				}
			}

			if (players.size() > 0)
			{
				LOG.d("GameInstance: RemovePlayer: player left in pos 0: " + players.get(0));
			}
			
			
			
			//second pass, removes another player with the same id if there is one
			for (int i = players.size() - 1; i > -1; i--)
			{
				PlayerNew player2 = players.get(i);
				
				if (player2.id_byte == player_id)
				{
					players.remove(i); 
					break;
				}
			}
			
			LOG.d("GameInstance: RemovePlayer: finished removing player: " + player_id +
					", size: " + players.size() + ", array size: " + players.size());	
			
		}
	}
	
	public void UpdateClientMusic()
	{
		// This holds for hours 6 through 18, the same range the enemy spawn rules treat as
		// daytime. Music changes only when is_daytime flips, not on every call.
		if (world.time_world_hrs > 5 && world.time_world_hrs-1 < 18)
		{
			if (is_daytime == false)
			{
				is_daytime = true;
				
				Game.ASSETS.ChangeMusicType(Assets.MusicType.DAYTIME);
			}

		}
		else 
		{
			if (is_daytime == true)
			{
				is_daytime = false;
				
				Game.ASSETS.ChangeMusicType(Assets.MusicType.NIGHTIME);
			}
		}
	}

	public void Update(float deltaTime)
	{
		time_played_seconds += deltaTime;
		
		// bed_timer counts up to bed_delay and then stops.
		if (bed_timer < bed_delay)
		{
			bed_timer += deltaTime;
		}
		
		// Physics runs before the timers. Entities removed by age or health this tick still get
		// their physics step first.
		UpdatePhysics(deltaTime);	
		
		if (is_server)
		{
			UpdateWorldTime(deltaTime);
		}
		else {
			UpdateClientMusic();
		}
				
		UpdateTimers(deltaTime);
		
		UpdateAutoSave(deltaTime);
		
		if (is_server)
		{
			// Server-only data loads lazily, on the first server update where it is not yet
			// loaded.
			if (server_game.server_loaded == false)
			{
				server_game.LoadServerStuff();
			}
			
			UpdateOwnedQuadsOnServer(deltaTime);
			UpdateNPCsOnServer(deltaTime);
			UpdateEnemiesOnServer(deltaTime);
			UpdateBugsOnServer(deltaTime);
			UpdateLiveStockOnServer(deltaTime);
			UpdateTroutsOnServer(deltaTime);
		}
		else {
			UpdateEnemiesClientOnly(deltaTime);
			UpdateBugsOnClient(deltaTime);
			UpdateNPCsOnClient(deltaTime);
		}
		
	}
	
	/**
	 * runs UpdatePhysicsObjects once for every 1/60 of a second of real time
	 * that passed since the last call, at most 10 times per call
	 */
	public void UpdatePhysics(float deltaTime)
	{
		final long ONE_SECOND_NS = 1000000000;
		final int MAX_FPS = 60;
		
        // One step is 1,000,000,000 / 60 = 16,666,666 ns in integer division, so a step slightly
        // shorter than 1/60 s.
        long ceiling = ONE_SECOND_NS / MAX_FPS;
        
		int maxUpdates = 10;
        int numUpdates;
        
        long time = System.nanoTime();
        // time_old is first set when the instance is built, so the first call counts all real time
        // since construction.
        long timeDelta = time - time_old;
        float timeDeltaSeconds = (float) timeDelta / ONE_SECOND_NS;
        
        time_old = time;
        
        numUpdates = 0;
        
        // Each pass uses up at most one step of the real time since the last call. For example, 40
        // ms gives 16,666,666 + 16,666,666 + 6,666,668 ns, which is three passes. Past about 166
        // ms the cap of 10 passes ends the loop, and the rest is dropped because time_old has
        // already moved forward. A maxUpdates of 0 or less would remove the cap.
        while((timeDelta > 0) && (maxUpdates <= 0 || numUpdates < maxUpdates)) 
        {                
                long updateTimeStep = Math.min(timeDelta, ceiling);
                float updateTimeStepSeconds = (float) updateTimeStep / ONE_SECOND_NS;
                
                // Each pass calls UpdatePhysicsObjects with the length of its own step, so the
                // steps together cover the elapsed real time.
                UpdatePhysicsObjects(updateTimeStepSeconds);
                
                timeDelta -= updateTimeStep;
                
                numUpdates++;
        }

	}
	
	public void UpdatePhysicsObjects(float deltaTime)
	{
		///updatephysics is also called for client and server
		if (is_server)
		{			
			// The loops run backwards, so a removal during an update does not skip the next entry.
			for (int i = enemies.size() - 1; i > -1; i--)
			{
				Enemy enemy = enemies.get(i);
				///update physics
				enemy.UpdatePhysicsNoLag(0, this, true);
			}
			
			///sheep, cows, chickens
			for (int i = live_stock.size() - 1; i > -1; i--)
			{
				LiveStock sheep = live_stock.get(i);
				///update physics
				sheep.UpdatePhysicsNoLag(0, this, true);
			}
			
			///trouts
			for (int i = trouts.size() - 1; i > -1; i--)
			{
				Trout trout = trouts.get(i);
				///update physics
				trout.UpdatePhysicsNoLag(0, this, true);
			}
					
			for (int i = world.biome_current.npcs.size() - 1; i > -1; i--)
			{
				world.biome_current.npcs.get(i).UpdatePhysicsNoLag(0, this, true);
			}
		}
		//THe user is always the 0 player
		else if (world != null){
			// On a client with a world set, players must hold at least one entry, or get(0)
			// throws.
			players.get(0).UpdatePhysicsNoLag(0, this, true);	
		}
		
		

		for (int i = collectables.size() - 1; i > -1; i--)
		{
			// Collectables that already have a target take no physics step here.
			if (collectables.get(i).target_added == false)
			{
				collectables.get(i).UpdatePhysicsNoLag(0, this, true);
			}
		}
		
		/**
		 * only update the physics if there is a game_screen for this instance.
		 */
		if (game_screen_for_physics != null)
		{
			game_screen_for_physics.UpdatePhysicsFromGameInstance(deltaTime);
		}
								
		for (int i = projectiles.size() - 1; i > -1; i--)
		{
			projectiles.get(i).UpdatePhysicsNoLag(0, this, true);
		}
		
	}
	
	public void UpdateTimers(float deltaTime)
	{
		Projectile projectile;
		
		for (int i = collectables.size() - 1; i > -1; i--)
		{
			collectables.get(i).UpdateTimers(deltaTime, true, tick_counter);
			
			if (is_server)
			{	
				// This only runs on the server. The remove is broadcast while index i is still
				// valid and is removed locally only afterwards.
				if (collectables.get(i).age > collectables.get(i).max_age)
				{
					server_game.server.OUT_SendReliableToAll(
								new RegisterClassesForKryo.CollectableRemoved(collectables.get(i).id_short));
					
					collectables.remove(i);
				}
				
			}

		}
		
		/**
		 * update the projectiles age, timers and positons
		 */
		for (int i = projectiles.size() - 1; i > -1; i--)
		{
			projectile = projectiles.get(i);			
			projectile.UpdateTimers(deltaTime, true, tick_counter);
			
			projectile.GetAngleVel(deltaTime);
			
			if (is_server)
			{						
				/**
				 * once the projectile has landed and stopped moving in the X direction,
				 * wait for its remove delay, then remove it and spawn in
				 * its item as a collectable.
				 */
				if (projectile.vel.x == 0
					&& projectile.collision_B == true)
				{
					projectile.remove_timer += deltaTime;
					
					if (projectile.remove_timer > projectile.remove_delay)
					{
						
						server_game.server.OUT_SendReliableToAll(
								new RegisterClassesForKryo.ProjectileRemove(projectile.id_short, projectile.owner_id)	);
						
						// The landed projectile turns back into a single item at its position,
						// keeping its angle and direction.
						SpawnCollectableOnServerAndSendOut(		projectile.x, projectile.y, 
												projectile.item, (short)1, false, 
												projectile.angle, projectile.dir);
						
						projectiles.remove(i);
					}					
				}		
			}	
		}
		
	}

	public void UpdateAutoSave(float deltaTime) 
	{
		auto_save_timer += deltaTime;	
		
		// The timer resets to 0, so any overshoot is lost. For example, reaching 300.01 means the
		// next save comes another 300 s later.
		if (auto_save_timer > auto_save_delay)
		{
			auto_save_timer = 0;
			
			SaveGame();
		}
	}
	
	public void SaveGame() 
	{
		LOG.d("GameINstance: SaveGame: saving game ");
		
		// On a client with a game screen this saves through the UI. On the server, the saved game
		// data, the world and the server-only data are saved in that order.
		if (game_screen_for_physics != null)
		{
			game_screen_for_physics.game_ui.chat.IN_Text2(game.gh.strings.save.loc.GetText(), (byte)-2, players);
			game_screen_for_physics.game_ui.SaveGame(false);
		}
		if (server_game != null)
		{
			///save the world stuff here
			game.gh.SAVED_GAME_DATA.SaveSavedGameData();
						
			LOG.d("GameINstance: SaveGame: saving game instance world: " + server_game.game_instance.world.name);

			///save the world data here
			game.gh.SAVED_GAME_DATA.SaveExistingWorld(world);
			
			///save all the other server only data here
			server_game.SaveServerStuff();
		}
	}
	
	public void UpdateWorldTime(float deltaTime) 
	{		
		// time_world grows by one unit per second of deltaTime, and SetTimeHrsFromMins counts 60
		// units as one hour.
		world.time_world += (deltaTime * 1.0f);
				
		if ((world.time_world - time_world_sky_update_last)> TheHinterLandsConstants.time_world_sky_update_delay)
		{
			SetTimeHrsFromMins();
			
			time_world_sky_update_last = world.time_world;
		}
		
		// SetTimeHrsFromMins divides by 60, so 1440 is hour 24. Past it, the day restarts at 0.
		if (world.time_world > 1440)
		{ 
			// Wrapping moves the last sky update back by the same amount, so the gap since the
			// last update carries over. For example, last = 1430 and time = 1441 become last = -11
			// and time = 0, a gap of 11 as before.
			time_world_sky_update_last -= world.time_world;
			world.time_world = 0;
		}
	}
	
	/**
	 * sets time world hrs
	 * using  world.time_world / 60
	 */
	public void SetTimeHrsFromMins() 
	{
		// The cast truncates. For example, 750 / 60 = 12.5 gives hour 12. time_world stays within
		// 0 to about 1440, so the hour fits in a byte.
		byte time_world_hrs_new = (byte)(int)
				(((float)world.time_world / SECONDS_IN_A_MINUTE) 
				);
		
		world.time_world_hrs = time_world_hrs_new; 
	}
	
	/**
	 * sets time_world using the time_world_hrs
	 */
	public void SetTimeHrs(byte time_24hrs) 
	{
		world.time_world_hrs = time_24hrs; 

		// This is the inverse of SetTimeHrsFromMins: hour 7 gives 420. time_world_sky_update_last
		// is left as it is.
		world.time_world = (world.time_world_hrs * 60);
	}
	
	/**
	 * spawns a collectable with a new unique id
	 */
	public Collectable SpawnCollectable(float x, float y, Items.Item_2015_30_04 item, int count, float angle_projectile, boolean no_vel, short vel_init)
	{
		return SpawnCollectable(x,y,item,count,FindUniqueCollectableID(), angle_projectile, no_vel, vel_init);
	}
	
	/**
	 * spawns a collectable with the given id and adds it to the collectables
	 */
	public Collectable SpawnCollectable(float x, float y, Items.Item_2015_30_04 item, 
			int count, short id, float angle_projectile, boolean no_vel, short vel_init)
	{
		
		Collectable collectable = new Collectable(
				x, y, item, 
				(short)count, id, no_vel, angle_projectile);
		
		// A vel_init of 0 leaves the velocity the Collectable constructor set.
		if (vel_init != 0)
		{
			collectable.SetVelocityInit(vel_init);
		}
		
		collectable.SetInvulnerable();
		
		collectables.add(collectable);
		
		return collectable;
	}

	/**
	 * loads collectables into this instance from network data
	 * @param added
	 * @param eam
	 * @return
	 */
	public Collectable SpawnCollectable(RegisterClassesForKryo.CollectableSpawn added, ExternalAssetManager eam) 
	{
		Collectable collectable = new Collectable(added, eam);
		
		collectable.SetInvulnerable();
		
		collectables.add(collectable);
		
		return collectable;
	}
	
	///Other
	public Collectable SpawnCollectableOnServerAndSendOut(float x, float y, 
			Items.Item_2015_30_04 item_type, short count, Boolean no_vel, 
			float angle_projectile, Byte dir)
	{
		Collectable collectable = new Collectable(	x, y, 
											item_type, count,
											FindUniqueCollectableID(), 
											no_vel, angle_projectile);
		
		collectable.SetInvulnerable();
		// Velocity is zeroed before the message is built, so clients always receive an x velocity
		// of 0.
		collectable.vel.x = 0;
		collectable.vel.y = 0;
		collectable.dir = dir;
		
		collectables.add(collectable);
		
		// Position is truncated to int and angle to short for the message, so clients can sit up
		// to one pixel off the server copy.
		RegisterClassesForKryo.CollectableSpawn added = new RegisterClassesForKryo.CollectableSpawn(	collectable.item_type.id, (short)collectable.vel.x,
				collectable.count,	(int) collectable.x, (int) collectable.y,	collectable.id_short, (short)angle_projectile				);

		server_game.server.OUT_SendReliableToAll(added);
		

		return collectable;
	}
	
	public void UpdateOwnedQuadsOnServer(float deltaTime)
	{
		quads_owned_timer += deltaTime;
		
		
		
		// quads_owned_timer counts seconds of deltaTime, so this pass runs about once a minute.
		// Every timer comparison below is in those minutes.
		if (quads_owned_timer > 60)///1 minute
		{
			LOG.d("gameINstance: updating owned quads on server!");
			
			quads_owned_timer = 0;
			
			for (int x = 0; x < world.biome_current.quads_owned_array.length; x++)
			{
				for (int y = 0; y < world.biome_current.quads_owned_array[0].length; y++)
				{
					OwnedQuad quad = world.biome_current.quads_owned_array[x][y];
					
					if (quad.owner_info == 2)
					{ 
						boolean online = false;
						
						// The owner is matched by device_hashkey. Players with a null hashkey
						// never match.
						for (int i = 0; i < players.size() && online == false; i++)
						{
							if (		players.get(i).device_hashkey != null && 
									players.get(i).device_hashkey.equals(quad.owner_device_hashkey )	)
							{
								online = true;
								
								// The expiry follows the owner's minutes played while they are
								// online, and is broadcast only when it changes.
								if (		quad.minutes_till_expired_per_owner 					!= 
										players.get(i).GetMinsPlayed().shortValue()	)
								{
									quad.minutes_till_expired_per_owner = players.get(i).GetMinsPlayed();
									
									server_game.server.OUT_SendReliableToAll(
															new RegisterClassesForKryo.QuadOwnedUpdate(
																	x, y, quad.minutes_till_expired_per_owner, false	)	);
								}
							}
						}
						if (online == false)
						{
							// While the owner is offline, the count drops by one per pass. For
							// example, 3 takes three passes, about three minutes, before the quad
							// resets. The reset is sent with true, and every other change with
							// false.
							quad.minutes_till_expired_per_owner -= 1;

							///reset the quad
							if (quad.minutes_till_expired_per_owner < 1)
							{
								quad.Reset();
								
								server_game.server.OUT_SendReliableToAll(
															new RegisterClassesForKryo.QuadOwnedUpdate(
																	x, y, quad.minutes_till_expired_per_owner, true	)	);
							}
							///send new data to the players
							else {	
								server_game.server.OUT_SendReliableToAll(
															new RegisterClassesForKryo.QuadOwnedUpdate(
																	x, y, quad.minutes_till_expired_per_owner, false	)	);
							}
						}	
					}
				}
			}
		}
	}
	
	public void UpdateNPCsOnServer(float deltaTime)
	{
		for (NPC npc : world.biome_current.npcs)
		{
			npc.UpdateOnServer(deltaTime);
			
			// The UDP and TCP states are checked and sent independently, so an NPC tick can send
			// neither, one or both.
			if (npc.npc_update_udp.CheckStateChanged(npc) == true)
			{
				npc.npc_update_udp.SetState(npc);
				
				server_game.server.OUT_SendUnReliableToAll(npc.npc_update_udp);
			}
			
			if (npc.npc_update_tcp.CheckStateChanged(npc) == true)
			{
				npc.npc_update_tcp.SetData(npc);
				
				server_game.server.OUT_SendReliableToAll(npc.npc_update_tcp);
			}
		}
	}
	
	public void UpdateEnemiesOnServer(float deltaTime)
	{
		///the enemies are tars, or bats
		    
		SavedGameData data = game.gh.SAVED_GAME_DATA;
		
		// With tars off the timer stops, so the spawn and out-of-range despawn block below stops
		// too. The health and state loop after it still runs every tick.
		if 		(		SavedGameData.tars_off == false 
				   	|| 	TESTING_ENTITIES != TESTING_NONE)
		{
			enemies_spawn_timer += deltaTime;
		}
 
		if (enemies_spawn_timer > enemies_spawn_delay)
		{		
			enemies_spawn_timer = 0;///reset spawn timer
			
			ArrayList<Vector2Int> enemies_added = new ArrayList<Vector2Int>();

			for (int i = 0; i < players.size(); i++)
			{	
				PlayerNew player = players.get(i);
				
				// A player whose spawn point is still (0, 0) takes no part in enemy spawning.
				if (		player.spawn_x != 0		||		player.spawn_y != 0	)
				{					
					Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																	Enemy.LIVE_DIST_X * 2, 
																	Enemy.LIVE_DIST_Y * 2		);
					
					//Check how many enemies are within the players area
					int enemy_count = 0;
					
					for (int j = 0; j < enemies.size(); j++)
					{

						if (rect_player_spawn_area.ContainsOverBorder2(enemies.get(j).x, enemies.get(j).y))
						{
							enemy_count++;
						}
					}
					
					// Positions spawned earlier in this same pass count too. Two players standing
					// close together then get at most one new enemy between them per spawn timer,
					// not one each.
					Boolean enemy_just_added_in_rect = false;
					
					for (int j = 0; j < enemies_added.size(); j++)
					{
						if (rect_player_spawn_area.ContainsOverBorder2(	enemies_added.get(j).x, enemies_added.get(j).y))
						{
							enemy_just_added_in_rect = true;
							break;
						}						
					}
					
					if (		enemy_count 				< enemies_max_per_player 
							&& 	enemy_just_added_in_rect 	== false						)
					{
						Random rand = new Random();
						
						float extra_dist = 480;
						extra_dist = 0;
						float x_spawn = 0;
						float y_spawn = player.y;
						
						Boolean right = rand.nextBoolean();///half of the time the enemy will spawn on the right otherwise it will spawn to the left
						
						if (right)
						{
							x_spawn = player.x + 960 + extra_dist;
						}
						else {
							x_spawn = player.x - 960 - extra_dist;
						}
						
						// The world wraps horizontally. For example, a player at x = 500 spawning
						// to the left gives -460, which becomes WIDTH_PX - 460.
						if (x_spawn < 0)///if it's too far to the left side
						{
							x_spawn += World_2015_07_26.WIDTH_PX;
						}
						else if (x_spawn > World_2015_07_26.WIDTH_PX)
						{
							x_spawn -= World_2015_07_26.WIDTH_PX;	
						}
						
						if (		TESTING_ENTITIES == TESTING_TAR					|| 
								TESTING_ENTITIES == TESTING_BATS					) 
							{
								x_spawn = player.x + 96;																			
							}
						
						/**
						 * FINISHED CALCULATING THE X SPAWN POINT, NOW CALCULATE THE Y SPAWN POSITION (OR GET THE EMPTY Y SPACE)
						 * 
						 */	
						
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);
						
						byte size_enemy = Enemy.GetSize(pos.y);
						                                                  
						/**
						* makes it so that when testing big enemies, they are always big
						*/
						if (		TESTING_ENTITIES == TESTING_TAR					|| 
								TESTING_ENTITIES == TESTING_BATS					) 
						{							
							/**
							 * Big enemies
							 */
							size_enemy = 3;								
						}
						
						Enemy enemy = null;
						short enemy_type = Enemy.BAT;///bat
						
						/**
						 * with a 1 in 'chance' roll the day and night
						 * rules below are swapped
						 */
						int chance = 20;
						
						int value = rand.nextInt(chance);
						
						if (value == 0)
						{
							// Hours 6 through 18 inclusive are daytime here.
							if (		world.time_world_hrs 	<= 18 && 
									world.time_world_hrs 	>= 6		)
							{
								//is daytime
								enemy_type = Enemy.BAT;///bat
							
							}
							else 
							{
								//is night time
								
								Boolean is_bat = false;
								
								// A bat is only possible when the player's y is below
								// stone_cutoff, and then only half the time. Otherwise the tar
								// kind follows the player's y against the mud and stone cutoffs.
								if (player.y < WorldNew.stone_cutoff)
								{
									is_bat = rand.nextBoolean();
								}
								
								if (!is_bat)
								{
									if (		player.y > WorldNew.mud_tars_cutoff	)
									{
										enemy_type = Enemy.TAR;///tar
									}
									else if (	player.y > WorldNew.stone_tars_cutoff	)
									{
										enemy_type = Enemy.TAR_MUD;///stone tar
									}
									else {
										enemy_type = Enemy.TAR_STONE;///lava tar
									}
								}
								else {
									enemy_type = Enemy.BAT;///bat
								}
							}
						}
						else {
							//daytime or night time?
							if (		world.time_world_hrs 	<= 18 && 
									world.time_world_hrs 	>= 6		)
							{
								//is daytime
								Boolean is_bat = false;
								
								if (player.y < WorldNew.stone_cutoff)
								{
									is_bat = rand.nextBoolean();
								}
								
								if (!is_bat)
								{
									if (		player.y > WorldNew.mud_tars_cutoff	)
									{
										enemy_type = Enemy.TAR;///tar
									}
									else if (	player.y > WorldNew.stone_tars_cutoff	)
									{
										enemy_type = Enemy.TAR_MUD;///stone tar
									}
									else {
										enemy_type = Enemy.TAR_STONE;///lava tar
									}
								}
								else {
									enemy_type = Enemy.BAT;///bat
								}
							}
							else 
							{	
								//is night time
								enemy_type = Enemy.BAT;///bat
							}
						}
						
						/**
						* 	this part is here because if we are testing we need to make sure that the object
						*	is the correct type, and not one of the random types for the actual game.
						*/
						
						if (TESTING_ENTITIES == TESTING_TAR)
						{
							enemy_type = Enemy.TAR;///tar
						} 
						else if (TESTING_ENTITIES == TESTING_BATS)
						{
							enemy_type = Enemy.BAT;///bat
						}
						
						/**
						* raise the bat spawn height by the player's height
						*/
						if (enemy_type == Enemy.BAT)
						{
							y_spawn = y_spawn + player.height;
						}
						
						/**
						* if this enemy is a tar, then create a tar
						* if this is a bat then create a bat
						*/
						if (    			enemy_type == Enemy.TAR 
								|| 		enemy_type == Enemy.TAR_MUD 
								||		enemy_type == Enemy.TAR_STONE		)
						{
							
							enemy = new EnemyTar(
									pos.x, pos.y, 
									(byte)-123, size_enemy, 
									enemy_type, game.gh.eam, this);
							
						}						
						else if (    enemy_type == Enemy.BAT		)
						{
							enemy = new EnemyBat(
									pos.x, pos.y, 
									(byte)-123, size_enemy, 
									enemy_type, game.gh.eam);							
						}
						
						
						/**
						 * the server will continue to try new x, y positions untill an equal x position is found
						 * meaning that there isn't any space where the x, the y could be moved to
						 */
						
						float enemy_x_prev = enemy.x;
						
						int max_retrys = 4;
						int retrys = 0;
						
						// The loop ends after max_retrys passes, when x stops changing, or when
						// the enemy leaves the livable rect. Leaving the rect sets retrys to
						// max_retrys * 2, which the checks below treat as a refusal.
						while (enemy_x_prev != enemy.x 
								&& retrys < max_retrys)
						{
							LOG.d("GameInstance: UpdateEnemies: trying to spawn enemy, but too close to a light, try: " + retrys + ", enemy.x: " + enemy.x + ", x_prev: " + enemy_x_prev + ", y: " + enemy.y);

							
							pos = GetEmptyY(enemy.x, enemy.y);
						
							enemy.x = pos.x;
							enemy.y = pos.y;
							enemy_x_prev = enemy.x;
							
							retrys++;
							
							/**
							 * also need to check that it's in the rect that the player can live
							 */
							Rectangle2 rect_livable_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																		Enemy.LIVE_DIST_X * 2, 
																		Enemy.LIVE_DIST_Y * 2		);
							
							if (		rect_livable_area.ContainsOverBorder2(enemy.x, enemy.y)		== false		)
							{
								retrys = max_retrys * 2;
								
								LOG.d("GameInstance: UpdateEnemies: tried to spawn enemy, try: " + retrys
										+ ", enemy x,y: " + enemy.x + ", " + enemy.y
										+ ", rect_livable_area: " + rect_livable_area
										+ ", world_WIDTH: " + World_2015_07_26.WIDTH_PX);
								
								break;
							}
							
							
						}						
						
						
						/**
						* if the enemy ended up out of the livable range, or no free
						* spot was found within the retries, it is not spawned and the
						* next spawn attempt waits for the spawn timer
						*/
						if (retrys == max_retrys * 2)
						{
							LOG.d("GameInstance: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");
						}
						// Only an enemy that finished with fewer than max_retrys retries is given
						// an id, added and broadcast. Otherwise it is dropped and no id is used.
						if (retrys < max_retrys)
						{
							enemy.id_byte = FindUniqueEnemyID();
							
							enemies.add(enemy);
							
							enemies_added.add(pos);
							
							LOG.d("GameInstance: UpdateEnemies: spawned enemy for player id: " + player.id_byte
									+ ", enemy: " + enemy
									+ ", enemy x, y: " + enemy.x + ", " + enemy.y);

							
							server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.EnemySpawned(
																		enemy.x, enemy.y,
																		enemy.id_byte,
																		enemy.state,
																		size_enemy,
																		enemy.type));
							

						}  
						else {
							LOG.d("GameInstance: UpdateEnemies: unable to spawn enemy! no spot within retry distance that doesn't have a light!");

						}
					} 		
				}
			}

			// This despawn check counts every player, including those not yet spawned. The bug,
			// livestock and trout despawn checks skip those players.
			for (int j = enemies.size() - 1; j > -1; j--)
			{
				Boolean can_live = false;
				
				for (int i = 0; i < players.size(); i++)
				{	
					PlayerNew player = players.get(i);
					
					Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																	Enemy.LIVE_DIST_X * 2, 
																	Enemy.LIVE_DIST_Y * 2		);
					
					//Check if the enemy is within the players area

					if (rect_player_spawn_area.ContainsOverBorder2(enemies.get(j).x, enemies.get(j).y))
					{
						can_live = true;
						break;
					}

					
					
				}
				
				/**
				* if the enemy is out of range of all players then remove that enemy from
				* ALL players
				*/
				if (can_live == false)
				{
					LOG.d("GameInstance: UpdateEnemies: removing enemy from all players because out of range of all players id: " + enemies.get(j).id_byte
							+ ", enemy x, y: " + enemies.get(j).x + ", " + enemies.get(j).y);
					
					server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.EnemyRemoved(enemies.get(j).id_byte));
					
					enemies.remove(j);
				}
			}
		}  

		for (int i = enemies.size() - 1; i > -1; i--)
		{
			Enemy enemy = enemies.get(i);
			
			/**
			* destroy enemy if out of health, dropping its items,
			* and tell everyone to remove it
			*/
			if (enemy.health < 1)
			{
				// Creative mode removes the enemy without dropping its items or gold.
				if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					SpawnCollectableOnServerAndSendOut(	enemy.x_dam, enemy.y_dam, 
													enemy.item_type_drops, (short)enemy.drops,
													false, 0, (byte)0);

					SpawnCollectableOnServerAndSendOut(	enemy.x_dam, enemy.y_dam, 
													game.eam.GetItemGold(), (short)enemy.drops_gold,
													false, 0, (byte)0);
				}

				
				server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.EnemyRemoved(enemy.id_byte));
				
				enemies.remove(i);
			}
			else 
			{
				if (enemy.type != Enemy.TAR)
				{
					short type = enemy.type;
				}
				
				///apply a push only while the enemy is at full health
				if (enemy.pushed_x != 0 && enemy.health == enemy.health_max)
				{
					enemy.vel.x = enemy.pushed_x;
				}
				
				enemy.UpdateTimers(deltaTime, true, tick_counter, players);
				// The push is cleared after UpdateTimers, so it acts for this tick only and has to
				// be set again to push again.
				enemy.pushed_x = 0;
				
				// Fast-changing state goes unreliably through the quad-aware send, and the rest
				// goes reliably to all. Each is sent only when it changed.
				if (enemy.StateChangedUDP())
				{
					///send FROM the game instance
					server_game.OUT_SendUnReliableToAllWithQuad(enemy.last_state_udp, enemy);
					
				}						
				if (enemy.StateChangedTCP())
				{
					///send FROM the game instance
					server_game.server.OUT_SendReliableToAll(enemy.last_state_tcp);
				}
			}
		}
	}
	
	
	/**
	 * on the client the enemies only update themselves locally,
	 * the spawning and removing is done by the server
	 * @param deltaTime
	 */
	public void UpdateEnemiesClientOnly(float deltaTime)
	{
		for (int i = enemies.size() - 1; i > -1; i--)
		{
			Enemy enemy = enemies.get(i);
			
			enemy.UpdateOnClient(deltaTime);
		}
	}
	
	public void UpdateBugsOnClient(float deltaTime)
	{
		for (int i = bugs.size() - 1; i > -1; i--)
		{
			if (bugs.get(i).state == 2)///dead
			{
				bugs.remove(i);
			}
		}

	}
	public void UpdateNPCsOnClient(float deltaTime)
	{
		for (int i = world.biome_current.npcs.size() - 1; i > -1; i--)
		{
			world.biome_current.npcs.get(i).UpdateOnClient(deltaTime);
		}
	}
	
	public void UpdateBugsOnServer(float deltaTime)
	{
		bugs_spawn_timer  += deltaTime;
		
		if (bugs_spawn_timer > bugs_spawn_delay)
		{		
			bugs_spawn_timer = 0;///reset spawn timer
			
			ArrayList<Vector2Int> bugs_added = new ArrayList<Vector2Int>();

			for (int i = 0; i < players.size(); i++)
			{	
				PlayerNew player = players.get(i);
				
				// Players without an initial spawn setup get no bugs and do not keep bugs alive.
				if (player.HasInitialSpawnSetup() == true)
				{					
					Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																	Enemy.LIVE_DIST_X * 2, 
																	Enemy.LIVE_DIST_Y * 2		);
					
					//Check how many bugs are within the players area
					int bugs_count = 0;
					
					for (int j = 0; j < bugs.size(); j++)
					{

						if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y))
						{
							bugs_count++;
						}
					}
					
					Boolean bugs_just_added_in_rect = false;
					
					for (int j = 0; j < bugs_added.size(); j++)
					{
						if (rect_player_spawn_area.ContainsOverBorder2(	bugs_added.get(j).x, bugs_added.get(j).y))
						{
							bugs_just_added_in_rect = true;
							break;
						}						
					}
					
					if (		bugs_count 					< bugs_max_per_player 
							&& 	bugs_just_added_in_rect 	== false						)
					{
						///only used for logging
						Rectangle2 rect_valid_area = new Rectangle2(player.x - 2880, 
																	player.y - 600,
																	player.x + 2880,
																	player.y + 600);
						
						Random rand = new Random();
						
						Tree tree = null;
						
						/**
						 * pick a random tree in the players needed quads
						 * that doesn't already have a bug on it
						 */
						ArrayList<Tree> trees_in_range = new ArrayList<Tree>();
						
						for (int k = 0; k < player.quads_needed.size(); k++)
						{
							for (int j = 0; j < player.quads_needed.get(k).trees.size(); j++)
							{
								Boolean bug_on_tree = false;
								
								
								// A tree counts as taken when any bug has the same tile x and y.
								// This scan covers all bugs, not only those of this player.
								for (int m = 0; m < bugs.size(); m++)
								{
									if (bugs.get(m).tree_tile_x 	== player.quads_needed.get(k).trees.get(j).x_tile &&
										bugs.get(m).tree_tile_y 	== player.quads_needed.get(k).trees.get(j).y_tile	)
									{
										bug_on_tree = true;
									}
								}
								
								if 		(bug_on_tree == false				)
								{
									trees_in_range.add(player.quads_needed.get(k).trees.get(j));
								}
							}
						}
						
						// When no free tree is found in the player's needed quads, no bug spawns
						// this round and the failure is logged.
						if (trees_in_range.size() > 0)
						{
							tree = trees_in_range.get(rand.nextInt(trees_in_range.size()));
						}
						
						if (tree != null)
						{
							// The bug sits one tile height off tree.y and keeps the tree tile,
							// which is what marks the tree as taken.
							Bug bug = new Bug(		tree.x, tree.y + TheHinterLandsConstants.GetTileHeight(),
													FindUniqueBugID(),
													tree.x_tile, tree.y_tile,
													game.gh.eam);
							
							bugs.add(bug);
							
							bugs_added.add(new Vector2Int((int)bug.x,(int)bug.y));
							
							LOG.d("GameInstance: UpdateBugs: spawned bugs for player id: " + player.id_byte
									+ ", bug: " + bug);
							
							server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.BugSpawned(
																		bug.x, bug.y,
																		bug.id_byte,
																		bug.type)	);
						}
						else 
						{
							LOG.d("GameInstance: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + 
									rect_valid_area + ", player x,y: " + player.x + ", " + player.y);							
						}
					} 		
				}
			}

			for (int j = bugs.size() - 1; j > -1; j--)
			{
				Bug bug = bugs.get(j);
				
				Boolean can_live = false;
				
				for (int i = 0; i < players.size(); i++)
				{	
					PlayerNew player = players.get(i);
					
					if (player.HasInitialSpawnSetup() == true)
					{	
						Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																		Enemy.LIVE_DIST_X * 2, 
																		Enemy.LIVE_DIST_Y * 2		);
						
						//Check if the bug is within the players area
	
						if (rect_player_spawn_area.ContainsOverBorder2(bug.x, bug.y))
						{
							can_live = true;
							break;
						}
					}
				}
				
				/**
				* if the bug is out of range of all players then remove that bug from
				* ALL players
				*/
				if (can_live == false)
				{
					LOG.d("GameInstance: UpdateEnemies: removing bugs from all players because out of range of all players id: " + bug.id_byte);
					
					server_game.server.OUT_SendReliableToAll(
							new RegisterClassesForKryo.BugRemove(bug.id_byte, RegisterClassesForKryo.BugRemove.OUT_OF_RANGE	)	);///the bug got out of range
					
					bugs.remove(j);
				}
			}
		}
	}
	
	/**
	* spawns live stock near the players, removes the ones out of range
	* of all players, drops items for the killed ones and updates
	* and sends out the state of the living ones
	*/
	public void UpdateLiveStockOnServer(float deltaTime)
	{			    
		livestock_spawn_timer += deltaTime;
 
		if (livestock_spawn_timer > livestock_spawn_delay)
		{		
			livestock_spawn_timer = 0;///reset spawn timer
			
			ArrayList<Vector2Int> sheep_added = new ArrayList<Vector2Int>();

			for (int i = 0; i < players.size(); i++)
			{	
				PlayerNew player = players.get(i);
				
				if (player.HasInitialSpawnSetup() == false)
				{
					
				}
				else if (player.y < WorldNew.air_cutoff * 0.9f)
				{
					///player is in the AIR
				}
				else {				
					Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																	Enemy.LIVE_DIST_X * 2, 
																	Enemy.LIVE_DIST_Y * 2		);
					
					//Check how many live stock are within the players area
					int sheep_count = 0;
					
					for (int j = 0; j < live_stock.size(); j++)
					{

						if (rect_player_spawn_area.ContainsOverBorder2(live_stock.get(j).x, live_stock.get(j).y))
						{
							sheep_count++;
						}
					}
					
					Boolean sheep_just_added_in_rect = false;
					
					for (int j = 0; j < sheep_added.size(); j++)
					{
						if (rect_player_spawn_area.ContainsOverBorder2(	sheep_added.get(j).x, sheep_added.get(j).y))
						{
							sheep_just_added_in_rect = true;
							break;
						}						
					}
					
					if (		sheep_count 				< livestock_max_per_player 
							&& 	sheep_just_added_in_rect 	== false						)
					{
						Random rand = new Random();
						
						float extra_dist = 480;
						extra_dist = 0;
						float x_spawn = 0;
						float y_spawn = player.y;
						
						Boolean right = rand.nextBoolean();///half of the time it will spawn on the right otherwise it will spawn to the left
						
						if (right)
						{
							x_spawn = player.x + 960 + extra_dist;
						}
						else {
							x_spawn = player.x - 960 - extra_dist;
						}
						
						if (x_spawn < 0)///if it's too far to the left side
						{
							x_spawn += World_2015_07_26.WIDTH_PX;
						}
						else if (x_spawn > World_2015_07_26.WIDTH_PX)
						{
							x_spawn -= World_2015_07_26.WIDTH_PX;	
						}
						
						/**
						 * FINISHED CALCULATING THE X SPAWN POINT, NOW CALCULATE THE Y SPAWN POSITION (OR GET THE EMPTY Y SPACE)
						 * 
						 */	
						
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);
						
						byte type = LiveStock.SHEEP;///sheep, the default type
						
						///this will pick one random live_stock type to spawn in...
						type = LiveStock.LIVESTOCK_TYPES[rand.nextInt(LiveStock.LIVESTOCK_TYPES.length)];
						
						if (		TESTING_ENTITIES == TESTING_CHICKENS				) 
						{							
							type = LiveStock.CHICKEN;///chicken
						}
						else if (		TESTING_ENTITIES == TESTING_SHEEP		) 
						{							
							type = LiveStock.SHEEP;///sheep
						}
						else if (		TESTING_ENTITIES == TESTING_COWS	) 
						{							
							type = LiveStock.COW;///cow
						}
						
						LiveStock sheep = new LiveStock(		pos.x, pos.y, 
																FindUniqueLiveStockID(),
																(byte)2, 
																type							);
						
						/**
						 * the server will continue to try new x, y positions untill an equal x position is found
						 * meaning that there isn't any space where the x, the y could be moved to
						 */
						
						float sheep_x_prev = sheep.x;
						
						int max_retrys = 4;
						int retrys = 0;
						
						while (sheep_x_prev != sheep.x 
								&& retrys < max_retrys)
						{
							LOG.d("GameInstance: UpdateLiveStock: trying to spawn live_stock, but too close to a light, try: " + retrys + ", live_stock.x: " + sheep.x + ", x_prev: " + sheep_x_prev + ", y: " + sheep.y);

							
							pos = GetEmptyY(sheep.x, sheep.y);
						
							sheep.x = pos.x;
							sheep.y = pos.y;
							sheep_x_prev = sheep.x;
							
							retrys++;
							
							/**
							 * also need to check that it's in the rect that the player can live
							 */
							Rectangle2 rect_livable_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																		Enemy.LIVE_DIST_X * 2, 
																		Enemy.LIVE_DIST_Y * 2		);
							
							if (		rect_livable_area.ContainsOverBorder2(sheep.x, sheep.y)		== false		)
							{
								retrys = max_retrys * 2;
								
								LOG.d("GameInstance: UpdateEnemies: tried to spawn live_stock, try: " + retrys
										+ ", live_stock x,y: " + sheep.x + ", " + sheep.y
										+ ", rect_livable_area: " + rect_livable_area
										+ ", world_WIDTH: " + World_2015_07_26.WIDTH_PX);
								
								break;
							}
						}
						/**
						* if the live_stock ended up out of the livable range, or no free
						* spot was found within the retries, it is not spawned and the
						* next spawn attempt waits for the spawn timer
						*/
						if (retrys == max_retrys * 2)
						{
							LOG.d("GameInstance: UpdateLiveStock: Stopping live_stock from being able to spawn because out of livable range!!!");
						}
						if (retrys < max_retrys)
						{
							live_stock.add(sheep);
							
							sheep_added.add(pos);
							
							LOG.d("GameInstance: UpdateEnemies: spawned enemy for player id: " + player.id_byte
									+ ", sheep1: " + sheep);

							
							server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.LiveStockSpawned(		sheep.x, sheep.y,
																													sheep.id_byte,
																													sheep.state,
																													(byte)2,
																													sheep.type		)	);
							

						}  
						else {
							LOG.d("GameInstance: UpdatSheep: unable to spawn live_stock! no spot within retry distance that doesn't have a light!");

						}						
					} 		
				}
			}

			for (int j = live_stock.size() - 1; j > -1; j--)
			{
				Boolean can_live = false;
				
				for (int i = 0; i < players.size(); i++)
				{	
					PlayerNew player = players.get(i);
					if (player.HasInitialSpawnSetup() == false)
					{
						
					}
					else {				
						Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																		Enemy.LIVE_DIST_X * 2, 
																		Enemy.LIVE_DIST_Y * 2		);
						
						//Check if the live stock is within the players area
	
						if (rect_player_spawn_area.ContainsOverBorder2(live_stock.get(j).x, live_stock.get(j).y))
						{
							can_live = true;
							break;
						}
					}
				}
				
				/**
				* if the live stock is out of range of all players then remove it from
				* ALL players
				*/
				if (can_live == false)
				{
					LOG.d("GameInstance: UpdateEnemies: removing live_stock from all players because out of range of all players id: " + live_stock.get(j).id_byte);
					
					server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.LiveStockRemoved(live_stock.get(j).id_byte));
					
					live_stock.remove(j);
				}
			}
		}

		
		for (int j = live_stock.size() - 1; j > -1; j--)
		{
			LiveStock sheep = live_stock.get(j);
			
			/**
			* destroy live_stock if out of health, dropping its items,
			* and tell everyone to remove it
			*/
			if (sheep.health < 1)
			{
				//this is a normal animal, were it will drop live_stock items
				
				if (!sheep.sheared)
				{
					if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{	
						if (sheep.type 			== LiveStock.SHEEP)///sheep
						{
							Collectable collectable_wool = new Collectable(	sheep.x_dam, sheep.y_dam,
																		game.gh.eam.GetItemByName("wool_ruined"),  
																		(short)1, FindUniqueCollectableID(),
																		true, 0		);
							
							collectable_wool.SetInvulnerable();
							
							collectables.add(collectable_wool);
																		
							Collectable collectable_drops = new Collectable(	sheep.x_dam, sheep.y_dam,
																		game.gh.eam.GetItemByName("meat_sheep_raw"),  
																		(short)1, FindUniqueCollectableID(),
																		true, 0		);
							
							collectable_drops.SetInvulnerable();
							
							collectables.add(collectable_drops);
							
							LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							
							server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.CollectableSpawn(	
									collectable_wool.item_type.id,	(short)collectable_wool.vel.x,	sheep.drops,
									(int)collectable_wool.x,		(int)collectable_wool.y,		collectable_wool.id_short, (short)0		));
							
							RegisterClassesForKryo.CollectableSpawn drops = new RegisterClassesForKryo.CollectableSpawn(	
									collectable_drops.item_type.id,	(short)collectable_drops.vel.x,	sheep.drops,
									(int)collectable_drops.x,		(int)collectable_drops.y,		collectable_drops.id_short, (short)0		);
					               
							server_game.server.OUT_SendReliableToAll(drops);
												
						}
						else if (sheep.type 	== LiveStock.COW)///cow
						{							
							Collectable collectable_drops = new Collectable(	sheep.x_dam, sheep.y_dam,
																							game.gh.eam.GetItemByName("meat_cow_raw"),  
																							(short)1, FindUniqueCollectableID(),
																							true, 0		);
																
							collectable_drops.SetInvulnerable();
							
							collectables.add(collectable_drops);
							
							
							LOG.d("SERVERBase: UpdateCow, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							                                                  
							RegisterClassesForKryo.CollectableSpawn drops = new RegisterClassesForKryo.CollectableSpawn(	
									collectable_drops.item_type.id,	(short)collectable_drops.vel.x,	sheep.drops,
									(int)collectable_drops.x,		(int)collectable_drops.y,		collectable_drops.id_short, (short)0		);
							
							server_game.server.OUT_SendReliableToAll(drops);
							
						}					
						else if (sheep.type 	== LiveStock.CHICKEN)///chicken
						{
							Collectable collectable_drops = new Collectable(	sheep.x_dam, sheep.y_dam,
																							game.gh.eam.GetItemByName("meat_chicken_raw"),  
																							(short)1, FindUniqueCollectableID(),
																							true, 0						);
							
							collectable_drops.SetInvulnerable();
							
							collectables.add(collectable_drops);
							
							
							LOG.d("SERVERBase: UpdateChicken, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
							
							RegisterClassesForKryo.CollectableSpawn drops = new RegisterClassesForKryo.CollectableSpawn(	
									collectable_drops.item_type.id,	(short)collectable_drops.vel.x,	sheep.drops,
									(int)collectable_drops.x,		(int)collectable_drops.y,		collectable_drops.id_short, (short)0		);									

							server_game.server.OUT_SendReliableToAll(drops);
						}
					}

					server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.LiveStockRemoved(sheep.id_byte));
					
					live_stock.remove(j);
				}
				else {
					
					if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						Collectable collectable_drops  = new Collectable(	sheep.x_dam, sheep.y_dam,
								game.gh.eam.GetItemByName("meat_sheep_raw"),  
								(short)1, FindUniqueCollectableID(),
								true, 0																		);
					
						// The sheared path starts from sheep meat and swaps in cow or chicken meat
						// by type.
						if (sheep.type == LiveStock.COW)///cow
						{
							collectable_drops.item_type = game.gh.eam.GetItemByName("meat_cow_raw");
						}
						else if (sheep.type == LiveStock.CHICKEN)///chicken
						{
							collectable_drops.item_type = game.gh.eam.GetItemByName("meat_chicken_raw");
						}
						
						collectable_drops.SetInvulnerable();
						
						collectables.add(collectable_drops);
												
						RegisterClassesForKryo.CollectableSpawn drops = new RegisterClassesForKryo.CollectableSpawn(	
								collectable_drops.item_type.id,	(short)collectable_drops.vel.x,	sheep.drops,
								(int)collectable_drops.x,		(int)collectable_drops.y,		collectable_drops.id_short, (short)0		);									

						server_game.server.OUT_SendReliableToAll(drops);
					}
					
					
					server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.LiveStockRemoved(sheep.id_byte));
					
					live_stock.remove(j);
				}
			}
			else 
			{
				sheep.UpdateTimers(deltaTime, true, this);
				
				///the live stock ate the tile below it, grass becomes dirt
				if (sheep.ate_tile_below)
				{
					if (LiveStock.DISABLE_EATING_GRASS == false)
					{
						RectangleMaterial rect;
						Quad quad = world.biome_current.GetSmallestQuadAtPoint(
																	sheep.eating_grass_x, sheep.eating_grass_y);
						
						rect = quad.GetRectFGAtPoint(
																	sheep.eating_grass_x, sheep.eating_grass_y);
						
						// Only a grass tile becomes dirt. Any other tile at that point is left
						// unchanged and nothing is sent.
						if (rect.tile.GetId() == game.eam.GetGrass().GetId())
						{
							quad.ChangeTileAtPoint(
														sheep.eating_grass_x,	
														sheep.eating_grass_y,
														game.eam.GetDirt(), false, game.eam, this, true, false);
							
							server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.TileSetTypeFG(	
																			sheep.eating_grass_x, sheep.eating_grass_y, game.eam.GetDirt().GetId()));
							
							LOG.d("GameInstance: UpdateLiveStock: Sheep ate a peice of grass!");
						}
					}
					
					// The flag is cleared even when eating grass is disabled, so a single bite
					// never gets handled twice.
					sheep.ate_tile_below = false;
				}
				
				sheep.entity_send_timer = 0;
				
				if (sheep.StateChangedUDP())
				{
					
					///send FROM the game instance
					server_game.OUT_SendUnReliableToAllWithQuad(sheep.last_state_udp, sheep);
				}	
				
				if (sheep.StateChangedTCP())
				{
					///send FROM the game instance
					server_game.server.OUT_SendReliableToAll(sheep.last_state_tcp);
				}

			}
		}
	}
	
	/**
	* spawns trout in big enough water near the players, removes the
	* ones out of range of all players, drops items for the killed ones
	* and updates and sends out the state of the living ones
	*/
	public void UpdateTroutsOnServer(float deltaTime)
	{		
		trout_spawn_timer  += deltaTime;
		
		if (trout_spawn_timer > trout_spawn_delay)
		{		
			trout_spawn_timer = 0;///reset spawn timer
			
			// This compares the total trout count of the instance with the per-player maximum. It
			// does not count trout per player.
			if (trouts.size() < trout_max_per_player)
			{					
				
				float trout_width_min  = Trout.WIDTH_TILES * TheHinterLandsConstants.GetTileHeight() * 1.5f;///water has to be 1.5 times the size of the trout, minimum
				float trout_height_min = Trout.HEIGHT_TILES * TheHinterLandsConstants.GetTileHeight() * 1.5f;///water has to be 1.5 times the size of the trout, minimum

				RectangleMaterial rect;
				ArrayList<RectangleMaterial> rects_water_valid = new ArrayList<RectangleMaterial>();
				
				///find big enough water rects in the players needed quads
				for (int j = 0; j < players.size(); j++)
				{	
					PlayerNew player = players.get(j);
					
					if (player.HasInitialSpawnSetup() == true)
					{
						for (int i = 0; i < player.quads_needed.size(); i++)
						{
							for (int k = 0; k < player.quads_needed.get(i).rects_fg.size(); k++)
							{
								rect = player.quads_needed.get(i).rects_fg.get(k);
								// The water has to be larger than 1.5 times the trout in both
								// directions. For example, a trout 2 tiles wide on 16 px tiles
								// needs water wider than 48 px.
								if (rect.tile.collision_type 	== -125 	&&///water
										rect.width 					> trout_width_min 		&&
										rect.height					> trout_height_min			)
								{
									rects_water_valid.add(rect);
								}
							}
						}
					}
				}
				
				if (rects_water_valid.size() > 0)
				{
					LOG.d("GameInstance: should be trying to spawn trout!!!");
					
					Trout trout;
								
					Random rand = new Random();
					
					// The bound is recomputed each pass while trouts grows. For example, with a
					// maximum of 4 and no trout, passes 0 and 1 spawn one each, and at i = 2 the
					// bound is 4 - 2 = 2, so the loop stops.
					for (int i = 0; i < trout_max_per_player - trouts.size(); i++)
					{
						rect = rects_water_valid.get(rand.nextInt(rects_water_valid.size()));
						
						// The trout spawns at the centre of the chosen water rect. The same rect
						// can be picked more than once.
						trout = new Trout(			rect.x + (rect.width * 0.5f), 
													rect.y + (rect.height * 0.5f), 
													FindUniqueTroutID(),
													(byte)2					);
						
						trouts.add(trout);
						
						server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.TroutSpawned(	
																	(int)trout.x, (int)trout.y,
																	trout.id_byte,
																	trout.state,
																	(byte)2				)	);
					}
				}
			}

			///trout despawn code below
			for (int j = trouts.size() - 1; j > -1; j--)
			{
				Boolean can_live = false;
				
				for (int i = 0; i < players.size(); i++)
				{	
					PlayerNew player = players.get(i);
					
					if (player.HasInitialSpawnSetup() == true)
					{	
						Rectangle2 rect_player_spawn_area = new Rectangle2(	player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, 
																		Enemy.LIVE_DIST_X * 2, 
																		Enemy.LIVE_DIST_Y * 2		);
						
						//Check if the trout is within the players area
	
						if (rect_player_spawn_area.ContainsOverBorder2(trouts.get(j).x, trouts.get(j).y))
						{
							can_live = true;
							break;
						}
					}
				}
				
				/**
				* if the trout is out of range of all players then remove it from
				* ALL players
				*/
				if (can_live == false)
				{
					LOG.d("GameInstance: UpdateEnemies: removing trout from all players because out of range of all players id: " + trouts.get(j).id_byte);
					
					server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.TroutRemoved(trouts.get(j).id_byte));
					
					trouts.remove(j);
				}
			}
		}
		
		for (int i = trouts.size() - 1; i > -1; i--)
		{
			Trout trout = trouts.get(i);
			
			/**
			* destroy trout if out of health, dropping its items,
			* and tell everyone to remove it
			*/
			if (trout.health < 1)
			{
				if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					Collectable collectable_drops = new Collectable(	trout.x_dam, trout.y_dam,
							game.gh.eam.GetItemByName("meat_trout_raw"),  
							(short)1, FindUniqueCollectableID(),
							true, 0																			);
			
					collectable_drops.vel.x = 0;
					
					collectable_drops.SetInvulnerable();
					
					collectables.add(collectable_drops);
						
							
					RegisterClassesForKryo.CollectableSpawn drops = new RegisterClassesForKryo.CollectableSpawn(	
							collectable_drops.item_type.id,	(short)collectable_drops.vel.x,	trout.drops,
							(int)collectable_drops.x,		(int)collectable_drops.y,		collectable_drops.id_short, (short)0		);									
					
					LOG.d("SERVERBase: UpdateTrout, sending out 'NetCollectableSpawn' for a trout, since it was killed!");
                   
					server_game.server.OUT_SendReliableToAll(drops);
				}
				server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.TroutRemoved(trouts.get(i).id_byte));
				
				trouts.remove(i);
			}
			else 
			{
				///find a target among the players, then update the trout
				trout.FindTarget(deltaTime, players);
                                      
				trout.UpdateTimers(deltaTime, true, tick_counter);
				
				if (trout.StateChangedUDP())
				{
					///send FROM the game instance
					server_game.OUT_SendUnReliableToAllWithQuad(trout.last_state_udp, trout);
					
				}						
				if (trout.StateChangedTCP())
				{
					///send FROM the game instance
					server_game.server.OUT_SendReliableToAll(trout.last_state_tcp);
				}
			}
		}
	}
		
	/**
	 * returns the next collectable id that isn't used by any collectable
	 */
	public short FindUniqueCollectableID()
	{
		// The post-increment returns the old counter value and the id++ below moves past it, so
		// the first value tried equals the new counter. For example, a counter at 5 tries 6 first.
		// Past 32767, a short wraps to -32768.
		short id = Collectable.LAST_UNIQUE_ID++;
		
		Boolean taken = true;
		
		while (taken == true)
		{
			id++;
			taken = false;
			for (int i = 0; i < collectables.size(); i++)
			{
				if (collectables.get(i).id_short == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * returns the next enemy id that isn't used by any enemy
	 */
	public byte FindUniqueEnemyID()
	{
		// LAST_ENEMY_ID is static and shared by every instance. At 126 or above it restarts at
		// -128, so the first value tried is -127. For example, a counter at 125 gives 126 as the
		// first value to try, and the next call wraps to -127. The id++ below can still step on to
		// 127 and wrap to -128 when values are taken. The loop only ends once a free value is
		// found.
		if (Enemy.LAST_ENEMY_ID + 1 > 126)
		{
			Enemy.LAST_ENEMY_ID = -128;
		}
		
		byte id = Enemy.LAST_ENEMY_ID++;
		
		Boolean taken = true;
		
		while (taken == true)
		{
			id++;
			taken = false;
			for (int i = 0; i < enemies.size(); i++)
			{
				if (enemies.get(i).id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public byte FindUniqueBugID()
	{
		// Same wrap rule as the enemy ids: at 126 or above the bug counter restarts at -128 and
		// -127 is tried first.
		if (Bug.LAST_BUG_ID + 1 > 126)
		{
			Bug.LAST_BUG_ID = -128;
		}
		
		byte id = Bug.LAST_BUG_ID++;
		
		Boolean taken = true;
		
		while (taken == true)
		{
			id++;
			taken = false;
			for (int i = 0; i < bugs.size(); i++)
			{
				if (bugs.get(i).id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public byte FindUniqueLiveStockID()
	{
		// Same wrap rule as the enemy ids, applied to the shared livestock counter.
		if (LiveStock.LAST_LIVESTOCK_ID + 1 > 126)
		{
			LiveStock.LAST_LIVESTOCK_ID = -128;
		}
		
		byte id = LiveStock.LAST_LIVESTOCK_ID++;
		
		Boolean taken = true;
		
		while (taken == true)
		{
			id++;
			taken = false;
			for (int i = 0; i < live_stock.size(); i++)
			{
				if (live_stock.get(i).id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public byte FindUniqueTroutID()
	{
		// Same wrap rule as the enemy ids, applied to the shared trout counter.
		if (Trout.LAST_TROUT_ID + 1 > 126)
		{
			Trout.LAST_TROUT_ID = -128;
		}
		
		byte id = Trout.LAST_TROUT_ID++;
		
		Boolean taken = true;
		
		while (taken == true)
		{
			id++;
			taken = false;
			for (int i = 0; i < trouts.size(); i++)
			{
				if (trouts.get(i).id_byte == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public NPC FindNPCByID(byte id)
	{
		NPC entity = null;

		for (int i = 0; i < world.biome_current.npcs.size(); i++)
		{
			if (world.biome_current.npcs.get(i).id_byte == id)
			{
				entity = world.biome_current.npcs.get(i);
				
				break;
			}
		}
		
		return entity;
	}
	
	public Enemy RemoveEnemyByID(byte id)
	{
		Enemy enemy = null;

		// When ids repeat, the search runs from the back, so the last matching enemy is removed.
		for (int i = enemies.size() - 1; i > -1; i--)
		{
			if (enemies.get(i).id_byte == id)
			{
				enemy = enemies.remove(i);
				
				break;
			}
		}
		
		return enemy;
	}

	public Enemy FindEnemyByID(byte id)
	{
		Enemy enemy = null;

		for (int i = 0; i < enemies.size(); i++)
		{
			if (enemies.get(i).id_byte == id)
			{
				enemy = enemies.get(i);
				
				break;
			}
		}
		
		return enemy;
	}
	
	public LiveStock FindLiveStockByID(byte id)
	{
		LiveStock entity = null;

		for (int i = 0; i < live_stock.size(); i++)
		{
			if (live_stock.get(i).id_byte == id)
			{
				entity = live_stock.get(i);
				
				break;
			}
		}
		
		return entity;
	}
	
	public Trout FindTroutByID(byte id)
	{
		Trout entity = null;

		for (int i = 0; i < trouts.size(); i++)
		{
			if (trouts.get(i).id_byte == id)
			{
				entity = trouts.get(i);
				
				break;
			}
		}
		
		return entity;
	}
	
	/**
	 * Finds a collectable by the ID, and returns that collectable instance
	 * @param id
	 * @return
	 */
	public Collectable FindCollectableByID(short id)
	{
		Collectable collectable = null;

		for (int i = 0; i < collectables.size(); i++)
		{
			if (collectables.get(i).id_short == id)
			{
				collectable = collectables.get(i);
				
				break;
			}
		}
		
		return collectable;
	}
	
/**
 * finds a collectable by the ID, and removes
 * that collecatble from the collectables array
 * @param id
 */
	public void RemoveCollectableByID(short id)
	{
		// Only the last collectable with this id is removed. Nothing happens when none matches.
		for (int i = collectables.size() - 1; i > -1; i--)
		{
			if (collectables.get(i).id_short == id)
			{
				collectables.remove(i);
				
				break;
			}
		}
	}
	
	public Projectile RemoveProjectileByIDs(short id,byte owner_id)
	{		
		Projectile projectile = null;

		for (int i = projectiles.size() - 1; i > -1; i--)
		{
			// Projectile ids are matched together with the owner, so two owners can each use the
			// same id_short.
			if (		projectiles.get(i).id_short == id 
					&&	projectiles.get(i).owner_id == owner_id)
			{
				projectile = projectiles.remove(i);
				
				break;
			}
		}
				
		return projectile;
	}
	
	public Bug RemoveBugByID(byte id)
	{
		Bug bug = null;

		for (int i = bugs.size() - 1; i > -1; i--)
		{
			if (bugs.get(i).id_byte == id)
			{
				bug = bugs.remove(i);
				
				break;
			}
		}
		
		return bug;
	}
	
	public LiveStock RemoveLiveStockByID(byte id)
	{
		LiveStock entity = null;

		for (int i = live_stock.size() - 1; i > -1; i--)
		{
			if (live_stock.get(i).id_byte == id)
			{
				entity = live_stock.remove(i);
				
				break;
			}
		}
		
		return entity;
	}
	
	public Trout RemoveTroutByID(byte id)
	{
		Trout entity = null;

		for (int i = trouts.size() - 1; i > -1; i--)
		{
			if (trouts.get(i).id_byte == id)
			{
				entity = trouts.remove(i);
				
				break;
			}
		}
		
		return entity;
	}
	
	/**
	 * Finds a PlayerNew, and reutrns that instance
	 * 
	 * returns null, if it was not found
	 * @param id
	 */
	public PlayerNew FindPlayerByID(byte id)
	{
		PlayerNew player = null;

		for (int i = 0; i < players.size(); i++)
		{
			if (players.get(i).id_byte == id)
			{
				player = players.get(i);
				
				break;
			}
		}
		
		return player;
	}

	public void Dispose() 
	{
		// With no world loaded, nothing is disposed.
		if (world != null)
		{
			world.Dispose();
		}
	}



}
