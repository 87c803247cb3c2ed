package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Random;

public class ServerBase implements Runnable
{
	public static final Byte TESTING_CHICKENS = 2;

	public static final Byte TESTING_ENTITIES = TESTING_NONE;

	public WorldNew world;
	public ArrayList<PlayerConnBase> player_conns;
	public ArrayList<Collectable> collectables;

	public ArrayList<LiveStock> live_stock;
	/**
	 * Counted inside each player's live rectangle, so players standing close together share one
	 * quota.
	 */
	public static int livestock_max_per_player = 4;
	public static int livestock_spawn_delay = 30;
	public float livestock_spawn_timer = 0.0f;
	/**
	 * Float division, so a millisecond step is not truncated; for example 16 ms becomes 0.016 s.
	 */
	float STEP_TIME_S = STEP_TIME_MS / 1000.0f;
	public int tick_counter = 0;

	/**
	 * Advances all livestock by dt. Every spawn period it first spawns for surface players and
	 * despawns out-of-range animals, then updates each animal. Dead animals are removed from the
	 * list and clients are told to remove them.
	 */
	public void UpdateLiveStock(float dt)
	{
		livestock_spawn_timer += dt;

		// Strictly greater, and the timer resets to 0, so any overshoot past the delay is dropped.
		// Despawning below also runs only on these passes.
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

				// Players with y below 90% of air_cutoff get no spawns. If air_cutoff were 1000, y
				// would need to be at least 900.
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
					// Blocks a second spawn in one pass when this player's rectangle already holds
					// a spot used earlier in the pass. Without it, every player in an overlapping
					// group could add an animal.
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
						// The extra distance is zeroed, so the spawn is always exactly 960 px
						// (240*4) to a random side.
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
						// Wraps only once, and x equal to WIDTH_PX is kept. For example, player.x
						// 100 going left gives -860, which becomes WIDTH_PX - 860.
						if(x_spawn < 0) //wrap it around world
						{
							x_spawn += WorldNew.WIDTH_PX;
						}else if(x_spawn > WorldNew.WIDTH_PX)
						{
							x_spawn -= WorldNew.WIDTH_PX;
						}

						//let's set it to not be embedded in ground
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);

						byte type = -128;
						type = LiveStock.LIVESTOCK_TYPES[rand.nextInt(LiveStock.LIVESTOCK_TYPES.length)];

						// Forces type -126, which gets chicken meat drops below.
						if(TESTING_ENTITIES == TESTING_CHICKENS)type = -126;

						LiveStock sheep = new LiveStock(pos.x, pos.y, FindUniqueLiveStockID(), (byte)2, type);

						//move it away from any light
						float sheep_x_prev = sheep.x;
						sheep.CheckForLights(world, right);
						int max_retrys = 4;
						int retrys = 0;
						// Exact float compare: any shift made by CheckForLights counts as a move.
						// Each retry re-grounds at the new x and checks again.
						while(sheep_x_prev != sheep.x && retrys < max_retrys)
						{
							LOG.d("ServerBase: UpdateLiveStock: trying to spawn live_stock, but too close to a light, try: " + retrys + ", " +
										"live_stock.x: " + sheep.x + ", x_prev: " + sheep_x_prev + ", y: " + sheep.y);
							pos = GetEmptyY(sheep.x, sheep.y);
							sheep.x = pos.x;
							sheep.y = pos.y;
							sheep_x_prev = sheep.x;
							sheep.CheckForLights(world, right);
							retrys ++;

							//potentially set to end loop (if out of livable range)
							Rectangle2 rect_livable_area = new Rectangle2(
								player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y,
								Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

							// Leaving the player's rectangle sets retrys to 8. That is the
							// sentinel checked below, and it also ends the loop.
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
						// Accepted only if x stopped moving before the fourth retry finished.
						// Reaching 4 retries rejects the spawn even when the last check left x
						// unchanged. On success, pos equals the animal's position.
						if(retrys < max_retrys)
						{
							live_stock.add(sheep);
							sheep_added.add(pos);
							//send off information to all players
							//regardless of distance to player that spawned
							LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " +
								player.id + ", sheep: " + sheep);
							// Broadcast to every connection, including ones whose player is null.
							for(int j = 0; j < player_conns.size(); j++)
							{
								player_conns.get(j).messages.add(new Networking.NetLiveStockSpawned(
										(int)sheep.x,
										(int)sheep.y,
										sheep.id,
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
							live_stock.get(j).id);
					// Sent before remove(j) because the id is read from the list.
					for(int i = 0; i < player_conns.size(); i++)
					{
						player_conns.get(i).messages.add(new Networking.NetLiveStockRemove(
							live_stock.get(j).id
						));
					}

					live_stock.remove(j);
				}
			}
		}

		//iterate & update livestock
		for(int i = live_stock.size()-1; i > -1; i--)
		{
			LiveStock sheep = live_stock.get(i);

			//check if it's "dead"
			if(sheep.health < 1)
			{
				// Unsheared animals drop by type: -128 gives ruined wool plus sheep meat, -127 cow
				// meat, -126 chicken meat. Any other type drops nothing.
				if(!sheep.sheared)
				{
					// In creative mode there are no drops, but the animal is still removed and
					// clients are told.
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						if(sheep.type == -128)
						{
							//spawn fuzzy ore
							Collectable collectable = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									Item.ItemType.SHEEP_WOOL_RUINED,
									(short)1,
									FindUniqueCollectableID()
							);
							collectable.SetInvulnerable();
							collectables.add(collectable);

							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									Item.ItemType.MEAT_SHEEP_RAW,
									(short)1,
									FindUniqueCollectableID()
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
									collectable.id);
							//spawn meat
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(
									//x, y lose 'float' precision here...
									collectable2.item_type.id,
									(short)collectable2.vel.x,
									sheep.drops,
									(int)collectable2.x, (int)collectable2.y, //item location
									collectable2.id);
							//server can send messages to all clients, for now
							for(int j = 0; j < player_conns.size(); j++)
							{
								PlayerConnBase player_conn = player_conns.get(j);

								// Meat is queued before wool on each connection.
								player_conn.AddNetMessage(message2);
								player_conn.AddNetMessage(message);
							}
						}else if(sheep.type == -127)
						{
							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									Item.ItemType.MEAT_COW_RAW,
									(short)1,
									FindUniqueCollectableID()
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
									collectable2.id);
							//server can send messages to all clients, for now
							for(int j = 0; j < player_conns.size(); j++)
							{
								PlayerConnBase player_conn = player_conns.get(j);

								player_conn.AddNetMessage(message2);
							}
						}else if(sheep.type == -126)
						{
							//spawn meat
							Collectable collectable2 = new Collectable(
									sheep.x_dam,
									sheep.y_dam,
									Item.ItemType.MEAT_CHICKEN_RAW,
									(short)1,
									FindUniqueCollectableID()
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
									collectable2.id);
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
							sheep.id
					);
					for(int j = 0; j < player_conns.size(); j++)
					{
						PlayerConnBase player_conn = player_conns.get(j);

						player_conn.AddNetMessage(message);
					}
					live_stock.remove(i);
				}else{
					// Sheared animals always drop one meat. The default is sheep meat, overridden
					// for -127 and -126, so any other type drops sheep meat.
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						//don't spawn fuzzy ore

						//spawn meat
						Collectable collectable2 = new Collectable(
								sheep.x_dam,
								sheep.y_dam,
								Item.ItemType.MEAT_SHEEP_RAW,
								(short)1,
								FindUniqueCollectableID()
						);
						if(sheep.type == -127)
						{
							collectable2.item_type = Item.ItemType.MEAT_COW_RAW;
						}else if (sheep.type == -126)
						{
							collectable2.item_type = Item.ItemType.MEAT_CHICKEN_RAW;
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
								collectable2.id);
						//server can send messages to all clients, for now
						for(int j = 0; j < player_conns.size(); j++)
						{
							PlayerConnBase player_conn = player_conns.get(j);

							player_conn.AddNetMessage(message2);
						}
					}

					//remove the sheep
					Networking.NetLiveStockRemove message = new Networking.NetLiveStockRemove(
							sheep.id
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
				sheep.UpdatePhysicsOnServer(
						tick_counter,
						STEP_TIME_S,
						WorldNew.chunks_in_grid,
						true,
						world.items_world
				);

				sheep.FindTarget(dt, player_conns);

				sheep.UpdateTimers(dt, true, tick_counter);

				sheep.entity_send_timer += dt;
				// The timer resets whenever the delay passes, even if nothing is sent, so
				// unchanged animals cost no traffic.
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
						Networking.NetLiveStockUpdate message = new Networking.NetLiveStockUpdate(cmd, sheep.id, sheep.health, sheep.sheared);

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
}
