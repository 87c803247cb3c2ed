package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableCollected;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryAdd;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerTeleport;
import com.gardevio.the_hinterlands.networking.Networking.NetText2;
import com.gardevio.the_hinterlands.networking.Networking.NetWorldTime;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the game server. Each Update call is one server tick: it drains player messages, advances
 * time, then steps players, creatures, collectables, projectiles, water, grass and trees, handles
 * per-player chunks, eating and hearthstones, and finally sends out updates.
 */
public class ServerBase implements Runnable  {
	
	
	public WorldNew world;
	public ArrayList<PlayerConnBase> player_conns;
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	
	/**
	 * Broadcast to every player every motd_delay when running standalone.
	 */
	public String motd = "Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at game-forum.example/forum, so the game can continue to improve!";
	public float motd_timer = 0;
	public float motd_delay = 120;
	
	ClientScreen client_screen;
	
	public long perf_message_in_start = 0;
	public float[] perf_message_in_times;
	public int[] perf_message_in_nums;
	public int perf_message_in_num_max = 0;
	public float perf_message_in_time_max = 0;
	
	public long perf_update_start = 0;
	public float[] perf_update_times;
	public float perf_update_time_max;
	
	public float[][] perf_update_times_mult;
	public long[] perf_update_times_start;
	public float[] perf_update_times_max;
	
	/**
	 * Indexes into perf_update_times_mult, perf_update_times_start and perf_update_times_max, so
	 * those arrays need at least 18 rows.
	 */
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
	int perf_update_plr_new_chunk = 11;
	
	int perf_update_players_conn_update = 12;
	int perf_update_players_init_not_set = 13;
	int perf_update_players_player_alive = 14;
	int perf_update_players_player_dead = 15;
	int perf_update_players_update_collect = 16;
	int perf_update_players_check_collect = 17;
	
	/**
	 * perf_current wraps at this value, so each per-update perf array keeps only the last 100
	 * updates and must hold at least perf_num_store entries. The *_max values are never reset.
	 */
	int perf_num_store = 100;
	int perf_current = 0;
	
	/**
	 * Float.MIN_VALUE is the smallest positive float (about 1.4e-45), not the most negative. The
	 * hourly check therefore fires as soon as time_world exceeds 60 minutes, so the default noon
	 * sends at once.
	 */
	public float time_world_last_sent = Float.MIN_VALUE;
	/**
	 * World time is kept in minutes: 12 * 60 = 720, and loading sets it to hours * 60.
	 */
	public float time_world = 12 * 60;
	
	public ConcurrentLinkedQueue<Message> server_message_queue;
	
	//Loop vars
	float STEP_TIME_S = (STEP_TIME_MS / 1000.0f);
	/**
	 * The accumulator loop subtracts this value, so one tick is counted per STEP_SIZE seconds of
	 * measured time.
	 */
	float STEP_SIZE = 1f / STEP_TIME_MS;
	float time_accumulator = 0;
	float time_delta = 0;
    long time_now = TimeUtils.nanoTime();
    long time_old = time_now;
	
	public int tick_counter = 0;
	
	//Input messages from GUI
	public static String incoming_message = "";
	/**
	 * Static, so shared by every ServerBase in the process. It stays set until a connection exists
	 * to receive it.
	 */
	public static Boolean incoming_message_set = false;
	PlayerConnBase conn_icnomming_messages;
	
	/**
	 * deltaTime is in seconds and capped at 0.1 s, so a long stall cannot push timers or respawns
	 * forward by one huge step. While any region is still loading, the call returns early and
	 * nothing else runs, including the message queue.
	 */
	public  void Update(float deltaTime) {

		if (deltaTime > 0.1f) {
			deltaTime = 0.1f;
		}
		
		// While loading_world_file is set, the region check is skipped. The time reload and spawn
		// sending below still run, and world.loading stays true, so they repeat on every call.
		if (world.loading) {
			
			if (!world.loading_world_file) {
				world.loading = false;
				
				// One region still loading keeps the whole world in the loading state.
				for (int i = 0; i < world.regions.size(); i++) {
					if (world.regions.get(i).loading) {
						world.loading = true;
						break;
					}
				}				
				
				if (world.loading) {
					// Returning here also leaves player messages queued until every region is
					// done.
					return;
				}
				
				LOG.d("ServerBase: World finished loading!!!! Time in hrs was set to: " + world.time_world_hrs + ", world trees.size: " + world.trees.size());
			}
						
			// Hours to minutes, e.g. 6 becomes 360.
			time_world = world.time_world_hrs * 60;
			
			LOG.d("Serverbase: TIme loaded from world as time: " + time_world);
			
			// Resetting this makes the hourly time broadcast go out on the first full update after
			// loading.
			time_world_last_sent = Float.MIN_VALUE;
			for (int i = 0; i < player_conns.size(); i++)  {
				PlayerConnBase player_conn = player_conns.get(i);
				
				OUT_LoginSendSpawns(player_conn);
			}
			System.out.println("ServerBase: World still loading!!!");
		}
		
	
		perf_message_in_start = System.currentTimeMillis();
		
		// Queue length is sampled before draining, so it counts the messages this update will
		// process.
		perf_message_in_nums[perf_current] = server_message_queue.size();
		
		if (perf_message_in_nums[perf_current] > perf_message_in_num_max) {
			perf_message_in_num_max = perf_message_in_nums[perf_current];
		}
		
		//This gets messages from players
		UpdateFromMessageQueue();
		
		perf_message_in_times[perf_current] = ((System.currentTimeMillis() - perf_message_in_start) / 1000.0f);
		if (perf_message_in_times[perf_current] > perf_message_in_time_max) {
			perf_message_in_time_max = perf_message_in_times[perf_current];
		}
		
		perf_update_start = System.currentTimeMillis();
		
		perf_update_times_start[perf_update_update_world_time] = System.currentTimeMillis();
		
		// The division below truncates to whole milliseconds before converting, and time_old is
		// overwritten, so the remainder is lost. A 16.9 ms gap counts as 0.016 s.
		time_now = TimeUtils.nanoTime();
    	
    	//nanoseconds to whole milliseconds, then to seconds
    	time_delta = ( (time_now - time_old) / 1000000L)  / 1000.0f;
    	
    	time_old = time_now;
    	
    	// Caps the accumulator input so a long pause adds at most 0.5 s worth of ticks.
    	if (time_delta > 0.5f) {
    		time_delta = 0.5f;
    	}
		
		//times add to the accumulator
    	time_accumulator += time_delta;
    	
    	//Loop the time accumulator
    	 while ( time_accumulator >= STEP_SIZE ) {
    		 // One tick per whole STEP_SIZE in the accumulator, and the leftover carries to the
    		 // next update. tick_counter drives player timers and physics.
    		 tick_counter++;
    		 time_accumulator -= STEP_SIZE;
    	 }
		
		if (!Constants.TIME_DISABLED) {
			UpdateWorldTime(deltaTime);
		}
		
		
		perf_update_times_mult[perf_update_update_world_time][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_update_world_time]) / 1000.0f);
		if (perf_update_times_mult[perf_update_update_world_time][perf_current]> perf_update_times_max[perf_update_update_world_time]) {
			perf_update_times_max[perf_update_update_world_time] = perf_update_times_mult[perf_update_update_world_time][perf_current];
		}
		
		perf_update_times_start[perf_update_players] = System.currentTimeMillis();
		
		// Everything from here through SendOutUpdates holds the player_conns lock, so any other
		// code synchronizing on this list waits for the whole tick.
		synchronized (player_conns) {
		for (int i = 0; i < player_conns.size(); i++)  {
			PlayerConnBase player_conn = player_conns.get(i);
			
			perf_update_times_start[perf_update_players_conn_update] = System.currentTimeMillis();
			
			perf_update_times_mult[perf_update_players_conn_update][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_conn_update]) / 1000.0f);
			if (perf_update_times_mult[perf_update_players_conn_update][perf_current]> perf_update_times_max[perf_update_players_conn_update]) {
				perf_update_times_max[perf_update_players_conn_update] = perf_update_times_mult[perf_update_players_conn_update][perf_current];
			}
		
			
			PlayerNew player = player_conn.player;
			
			if (player != null ) {
				
				perf_update_times_start[perf_update_players_init_not_set] = System.currentTimeMillis();
				
				// OUT_Login goes out once per player. initial_set is only set after the send, so
				// an exception inside it retries next update.
				if (!player.initial_set) {
					LOG.d("Serverbase:OUT_Login sending out all the basic things to the player, num trees: " + world.trees.size());
					
					OUT_Login(player_conn);
					
					player.initial_set = true;
				}
				
				perf_update_times_mult[perf_update_players_init_not_set][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_init_not_set]) / 1000.0f);
				if (perf_update_times_mult[perf_update_players_init_not_set][perf_current]> perf_update_times_max[perf_update_players_init_not_set]) {
					perf_update_times_max[perf_update_players_init_not_set] = perf_update_times_mult[perf_update_players_init_not_set][perf_current];
				}
				
				// Health above 1 counts as alive. At 1 or below, the death and respawn branch runs
				// instead.
				if (player.health > 1) {
					
					perf_update_times_start[perf_update_players_player_alive] = System.currentTimeMillis();
					
					player.UpdateTimers(deltaTime, false, tick_counter, client_screen);
					player.SetEntitiesForCollisionServer(enemies, player_conns);
					
					player.UpdateOnServerWithClientAuth(deltaTime, enemies, live_stock, bugs, player_conns, collectables);
					
					//Apply any push as horizontal velocity
					if (player.pushed_x != 0) {
						// A push replaces horizontal velocity for this step only. pushed_x is
						// cleared after physics, so it never lasts past one update.
						player.vel.x = player.pushed_x;
					}
					
					// Physics uses the fixed STEP_TIME_S and tick_counter, not the variable
					// deltaTime.
					player.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
					
					//Ignore pushes for next update
					player.pushed_x = 0;
					
					// Re-armed on every alive update, so the death announcement below fires
					// exactly once per death.
					player.dead_new = true;
					
					perf_update_times_mult[perf_update_players_player_alive][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_alive]) / 1000.0f);
					if (perf_update_times_mult[perf_update_players_player_alive][perf_current]> perf_update_times_max[perf_update_players_player_alive]) {
						perf_update_times_max[perf_update_players_player_alive] = perf_update_times_mult[perf_update_players_player_alive][perf_current];
					}
					
				} else {
					
					perf_update_times_start[perf_update_players_player_dead] = System.currentTimeMillis();
					
					if (player.dead_new) {
						player.dead_new = false; //reset
						
						// Sent to every connection, including the dead player.
						NetText2 text = new NetText2(player_conn.player.name + " met with an unfortunate accident", -1);
						
						OutputToConsole(text.text);
						
						//send to all plrs
						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							
							conn2.AddNetMessage(text);
						}
					}
					
					// Respawn waits until dead_timer exceeds dead_delay. dead_timer is reset to 0
					// on respawn.
					player.dead_timer += deltaTime;
					
					if (player.dead_timer > player.dead_delay) {		
						
						player.state = PlayerNew.IDLE;
						
						// The world spawn is moved to the GetEmptyY result on each respawn.
						Vector2Int spawn_pos = GetEmptyY(world.spawn_x, world.spawn_y);
						
						world.spawn_x = spawn_pos.x;
						world.spawn_y = spawn_pos.y;
						
						player.x = player.spawn_x;
						player.y = player.spawn_y;
						
						player.vel.x = 0;
						player.vel.y = 0;
						// Respawn restores health, hunger and breath to their maxima and zeroes
						// velocity.
						player.health = player.health_max;
						player.hunger = player.hunger_max;
						player.breath = player.breath_max;
						player.dead_timer = 0;
						
						// The same -1 reset is done on a hearthstone teleport.
						player.fall_dam_last_y = -1;
						
						//Reset collision
						player.collision_B = false;
						
						player.action = false;
						
						LOG.d("ServerBase: Update: re-spawning player!!!, player.y: " + player.y + ", player.fall_dam_last_y: " + player.fall_dam_last_y);
						if (player.user_commands.size() >0) {
							LOG.d("ServerBase:player dead, user command: " + player.user_commands.get(0).y + ", but player current y: "
									+ player.y);
						}
						
						// Only the respawned player's connection is told the new position.
						NetPlayerTeleport teleport = new NetPlayerTeleport(player.id, player.x, player.y);

			    		player_conn.messages.add(teleport);
					}
					
					// Commands that arrive while dead are discarded on every update, so none are
					// replayed after respawn.
					player.user_commands.clear();
					
					perf_update_times_mult[perf_update_players_player_dead][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_dead]) / 1000.0f);
					if (perf_update_times_mult[perf_update_players_player_dead][perf_current]> perf_update_times_max[perf_update_players_player_dead]) {
						perf_update_times_max[perf_update_players_player_dead] = perf_update_times_mult[perf_update_players_player_dead][perf_current];
					}
				}
				
				
				perf_update_times_start[perf_update_players_update_collect] = System.currentTimeMillis();
				
				player.UpdateCollectableBox();
				
				perf_update_times_mult[perf_update_players_update_collect][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players_update_collect]) / 1000.0f);
				if (perf_update_times_mult[perf_update_players_update_collect][perf_current]> perf_update_times_max[perf_update_players_update_collect]) {
					perf_update_times_max[perf_update_players_update_collect] = perf_update_times_mult[perf_update_players_update_collect][perf_current];
				}
				
				perf_update_times_start[perf_update_players_check_collect] = System.currentTimeMillis();
				
					// An explicit iterator is used so collected items can be removed while
					// looping.
					Iterator<Collectable> iter = collectables.iterator();
					while (iter.hasNext()) {
						Collectable collectable = iter.next();
						
						// Invulnerable collectables are never picked up. Pickup tests the
						// collectable's centre point against the player's collect area, and all
						// players are told the collectable id and the collector.
						if (!collectable.invulnerable) {
							//Collect
							if (player.rect_collect_area.contains(collectable.x + collectable.width * 0.5f, collectable.y + collectable.height * 0.5f)) {
								
								NetCollectableCollected message = new NetCollectableCollected(collectable.id, player.id);
								for (int j = 0; j < player_conns.size(); j++) {
									PlayerConnBase player_conn2 = player_conns.get(j);
									player_conn2.AddNetMessage(message);
								}
								
								iter.remove();
							}
							
							//Collect, wrap!
							if (player.rect_collect_area.x + player.rect_collect_area.width > WorldNew.WIDTH_PX) {
								// The collect area runs past the right world edge, so the
								// collectable is also tested shifted by one world width. With
								// WIDTH_PX 10000, an area from 9950 to 10050 catches a centre at
								// 20, tested as 10020.
								if (player.rect_collect_area.contains(collectable.x + collectable.width * 0.5f + WorldNew.WIDTH_PX, collectable.y + collectable.height * 0.5f)) {
									
									NetCollectableCollected message = new NetCollectableCollected(collectable.id, player.id);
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
		
			// This player timing covers the whole player loop, including pickups.
			perf_update_times_mult[perf_update_players][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_players]) / 1000.0f);
			if (perf_update_times_mult[perf_update_players][perf_current]> perf_update_times_max[perf_update_players]) {
				perf_update_times_max[perf_update_players] = perf_update_times_mult[perf_update_players][perf_current];
			}		
			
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
				
				UpdateGrass(deltaTime);
				
				perf_update_times_mult[perf_update_grass][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_grass]) / 1000.0f);
				if (perf_update_times_mult[perf_update_grass][perf_current]> perf_update_times_max[perf_update_grass]) {
					perf_update_times_max[perf_update_grass] = perf_update_times_mult[perf_update_grass][perf_current];
				}
				
				// Trees update only when the hourly time broadcast fires, not on every tick.
				perf_update_times_start[perf_update_trees] = System.currentTimeMillis();
				
				//Send the world time out once per in-game hour
				if (time_world - time_world_last_sent > 60.0f) {
					LOG.d("ServerBase: Sending out current time time world was: " + time_world);

					
					// The cast truncates: 779.9 minutes becomes hour 12.
					world.time_world_hrs = (byte)(time_world / 60.0f);
					LOG.d("ServerBase: Sending out current time in hours: " + world.time_world_hrs + " (mins: " + time_world + ")");
					
					for (int i = 0; i < player_conns.size(); i++)  {
						player_conns.get(i).messages.add(new NetWorldTime(world.time_world_hrs));
						player_conns.get(i).time_world_hrs = world.time_world_hrs;
					}
					
					// The next broadcast is measured from the time this one fired, so it goes out
					// once more than 60 minutes have passed since then.
					time_world_last_sent = time_world;
					
					UpdateTrees();
				}
				
				perf_update_times_mult[perf_update_trees][perf_current] = ((System.currentTimeMillis() - perf_update_times_start[perf_update_trees]) / 1000.0f);
				if (perf_update_times_mult[perf_update_trees][perf_current]> perf_update_times_max[perf_update_trees]) {
					perf_update_times_max[perf_update_trees] = perf_update_times_mult[perf_update_trees][perf_current];
				}
				
				perf_update_times_start[perf_update_plr_new_chunk] = System.currentTimeMillis();

				PerformanceProfiler.Start("SvrUpPlyrNewChnk");

				// A second pass over players, run after all entities have updated.
				for (int i = 0; i < player_conns.size(); i++)  {
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;
					
					if (player != null) {
						
						//get new chunks
						if (player.CheckIfMaybeNeedChunk()) {
							player_conn.GrabNewChunks(world, this);
						}
						
						player.eaten_last_timer += deltaTime;
						
						// Eating needs the action held and eaten_last_timer past eaten_delay. Each
						// branch removes one held item and resets the timer, so at most one item
						// is eaten per eaten_delay. item_held is dereferenced whenever action is
						// set, so it must be non-null then.
						if (player.action && player.eaten_last_timer > player.eaten_delay) {
							
							// Specific item ids are tested before the food_regen_only catch-all at
							// the end, so an item matching both takes its own branch.
							if (player.item_held.id == Item.ItemType.TREE_FRUIT_CHERRY.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_CHERRY.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_CHERRY.id, (short)1);
								player_conn.AddNetMessage(message2);
								
							} else if (player.item_held.id == Item.ItemType.TREE_FRUIT_POPLAR.id) {
								// Eating poplar fruit is the only branch here that changes player
								// state directly. The others only adjust inventory.
								player.health = player.health_max;
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_POPLAR.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_POPLAR.id, (short)1);
								player_conn.AddNetMessage(message2);
								
							} else if (player.item_held.id == Item.ItemType.TREE_FRUIT_WALNUT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_WALNUT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_WALNUT.id, (short)1);
								player_conn.AddNetMessage(message2);
							} else if (player.item_held.id == Item.ItemType.PLANT_TOMATO_FRUIT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.PLANT_TOMATO_FRUIT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								// Fruit branches hand back a seed or nut, bottle branches an empty
								// bottle, and meat branches nothing.
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.PLANT_TOMATO_SEED.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.TREE_CACTUS_FRUIT.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_CACTUS_FRUIT.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_CACTUS_SEED.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_SM.id) {
								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_SM.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_FALL_DAMAGE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_FALL_DAMAGE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_REGEN.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_REGEN.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.MEAT_TROUT_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.MEAT_TROUT_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.MEAT_COW_RAW.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_RAW.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.id == Item.ItemType.BOTTLE_MILK.id) {								
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_MILK.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
								
								NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
								player_conn.AddNetMessage(message2);
							
							} else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id) {
								NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							
							} else if (player.item_held.food_regen_only) {								
								NetInventoryRemove message = new NetInventoryRemove(player.item_held.id, (short)1);
								player_conn.AddNetMessage(message);
								player.eaten_last_timer = 0;
							}
						}
						
						// Hearthstone handling only runs for paid_version connections.
						if (player_conn.paid_version) {
							//Check for hearth stone, it's the paid version
							if (player.hearth_stone_timer <= player.hearth_stone_cooldown) {
								// The cooldown timer stops growing once it passes the cooldown, so
								// it stays just above it until used.
								player.hearth_stone_timer += deltaTime;
							}
							
							if (player.hearth_stone_timer > player.hearth_stone_cooldown && player.action && player.item_held.id == Item.ItemType.BACKER_HEARTHSTONE.id) {
								
								// The animation timer keeps its value when the action is released,
								// so charging resumes where it left off on the next press.
								if (player.hearth_stone_anim_timer  <= player.hearth_stone_anim_delay) {
									player.hearth_stone_anim_timer += deltaTime;
								}
								
								if (player.hearth_stone_anim_timer > player.hearth_stone_anim_delay) {
									// A 1920 x 1200 box centred on the player's spawn, i.e.
									// spawn_x ± 960 and spawn_y ± 600.
									Rectangle2 rect = new Rectangle2(player.spawn_x - 960.0f, player.spawn_y - 600.0f, 1920.0f, 1200.0f);
									
									//Near spawn
									if (rect.ContainsOverBorder2(player.x + player.width * 0.5f, player.y + player.height * 0.5f)) {
										//Toggle back and forth between old location and spawn
										
										if (player.hearth_stone_prev_x == 0 && player.hearth_stone_prev_y == 0) {
											player.hearth_stone_prev_x = player.x;
											player.hearth_stone_prev_y = player.y;
											
											player.x = player.spawn_x;
											player.y = player.spawn_y;
										} else {
											if (rect.ContainsOverBorder2(player.hearth_stone_prev_x, player.hearth_stone_prev_y)) {
												player.x = player.spawn_x;
												player.y = player.spawn_y;											
											} else {
												player.x = player.hearth_stone_prev_x;
												player.y = player.hearth_stone_prev_y;
											}
										}
									} else {
										// Away from spawn, the current spot is saved so a later
										// use near spawn can return to it.
										player.hearth_stone_prev_x = player.x;
										player.hearth_stone_prev_y = player.y;
										
										player.x = player.spawn_x;
										player.y = player.spawn_y;
									}
									
									
									
									player.fall_dam_last_y = -1;
									player.hearth_stone_anim_timer = 0;
									
									player.hearth_stone_timer = 0;
									
									// TELEPORTED state and the teleport message together move the
									// client to the new position.
									player.state = player.TELEPORTED;
									
									NetPlayerTeleport teleport = new NetPlayerTeleport(player.id, player.x, player.y);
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
				
				// Only standalone servers broadcast the MOTD, once per motd_delay (120) seconds of
				// deltaTime.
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
					// The GUI text goes only to conn_icnomming_messages, not to every player. It
					// is cleared only after delivery.
					if (conn_icnomming_messages != null) {//Otherwise haven't connected yet!!!
						NetText2 text = new NetText2(ServerBase.incoming_message, -1);
						conn_icnomming_messages.AddNetMessage(text);
						
						ServerBase.incoming_message = "";
						ServerBase.incoming_message_set = false;
					}
				}
			
				
				// Total update time is taken before SendOutUpdates, so it excludes sending.
				perf_update_times[perf_current] = ((System.currentTimeMillis() - perf_update_start) / 1000.0f);
				if (perf_update_times[perf_current] > perf_update_time_max) {
					perf_update_time_max = perf_update_times[perf_current];
				}
			
				SendOutUpdates(deltaTime);
			}
			
			// Advanced once per Update, outside the lock, wrapping from 99 back to 0.
			perf_current++;
			
			if (perf_current > perf_num_store - 1) {
				perf_current = 0;
			}
			
			if (force_crash) {
				Crash();
			}
		}
	
	public Boolean force_crash = false;
}
