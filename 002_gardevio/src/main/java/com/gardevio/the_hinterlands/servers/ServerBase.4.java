package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EnemyBat;
import com.gardevio.the_hinterlands.entities.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Random;

public class ServerBase implements Runnable
{
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_ENTITIES = ServerBase.TESTING_NONE;
	
	public WorldNew world;
	public ArrayList<PlayerConnBase> player_conns;
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	
	public static int enemies_max_per_player = 3;
	public static int enemies_spawn_delay = 30;
	public float enemies_spawn_timer = 0;
	
	/**
	 * This converts the step length from ms to seconds, e.g. 16 ms gives 0.016 s.
	 */
	float STEP_TIME_S = STEP_TIME_MS / 1000.0F;
	public int tick_counter = 0;
	
	public void UpdateEnemies(float delta)
	{
		if(!Game.SAVED_GAME_DATA.tars_off)
			this.enemies_spawn_timer += delta;
		
		// The spawn-and-cull pass runs only once the accumulated delta passes enemies_spawn_delay.
		// With tars_off the timer never advances, so neither spawning nor the out-of-range removal
		// below ever runs.
		if(this.enemies_spawn_timer > enemies_spawn_delay)
		{
			this.enemies_spawn_timer = 0;
			
			// This holds the spawn positions from this pass. A player whose live rectangle covers
			// one of them gets no spawn, so two nearby players don't each add an enemy in the same
			// area.
			ArrayList<Vector2Int> enemies_added = new ArrayList<Vector2Int>(); //used so that we don't re-check for an enemy that was just added!
			
			//spawn enemies for each player, if needed
			for(int i=0; i<player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				if(player != null)
				{
					// This rectangle is centred on the player and spans 2 * LIVE_DIST on each
					// axis. The same rectangle decides counting, retry range and removal.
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
						Random rand = new Random();
						float extra_dist = 960.0F;
						extra_dist = 0;
						
						float x_spawn = 0;
						float y_spawn = player.y;
						
						//which side of the player to add the monster
						Boolean right = rand.nextBoolean();
						if(right)
							x_spawn = (player.x+960.0F)+extra_dist;
						else
							x_spawn = (player.x-960.0F)-extra_dist;
						
						// This wraps the spawn x across the world width. For example, player.x 500
						// on the left side gives -460, which becomes WIDTH_PX - 460.
						if(x_spawn< 0)
							x_spawn += WorldNew.WIDTH_PX;
						else if(x_spawn>WorldNew.WIDTH_PX)
							x_spawn -= WorldNew.WIDTH_PX;
						
						// Entity testing modes spawn 96 px to the right at size 3 and force the
						// type below.
						if(TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
						{
							x_spawn = player.x + 96.0F;
						}
						
						Vector2Int pos = GetEmptyY(x_spawn, y_spawn);
						
						byte size_enemy = Enemy.GetSize(pos.y);
						if(TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
							size_enemy = 3;
						
						
						Enemy enemy = null;
						short enemy_type = -32767; //bat
						
						int chance = 20;
						
						{
							// There is a 1 in 20 chance (value 0) that the day/night rule flips.
							// Normally night (after 18 or before 6) gives a bat. Daytime gives a
							// tar, or a coin-flip bat when player.y < stone_cutoff. The tar
							// variant is picked by comparing player.y against the mud and stone
							// cutoffs.
							int value = rand.nextInt(chance);
							
							if(value == 0)
							{
								if(this.world.time_world_hrs > 18 || this.world.time_world_hrs < 6)
								{
									Boolean is_bat = false;
									if(player.y < WorldNew.stone_cutoff)
										is_bat = rand.nextBoolean();
									
									if(is_bat)
										enemy_type = -32767;
									else
									{
										if(player.y > WorldNew.mud_tars_cutoff)
											enemy_type = -32768;
										else if(player.y > WorldNew.stone_tars_cutoff)
											enemy_type = -32766;
										else
											enemy_type = -32765;
									}
								}
								else
									enemy_type = -32767;
							}
							else
							{
								if(this.world.time_world_hrs > 18 || this.world.time_world_hrs < 6)
									enemy_type = -32767;
								else
								{
									Boolean is_bat = false;
									if(player.y < WorldNew.stone_cutoff)
										is_bat = rand.nextBoolean();
									
									if(is_bat)
										enemy_type = -32767;
									else
									{
										if(player.y > WorldNew.mud_tars_cutoff)
											enemy_type = -32768;
										else if(player.y > WorldNew.stone_tars_cutoff)
											enemy_type = -32766;
										else
											enemy_type = -32765;
									}
								}
							}
						}
						
						if(TESTING_ENTITIES == TESTING_TAR)
							enemy_type = -32768;
						else if(TESTING_ENTITIES == TESTING_BATS)
							enemy_type = -32767;
						
						if(enemy_type == -32767)
							y_spawn = y_spawn + player.height;
						
						if(enemy_type == -32768 || enemy_type == -32766 || enemy_type == -32765)
							enemy = new EnemyTar(pos.x, pos.y, -1234, size_enemy, enemy_type);
						else if(enemy_type == -32767)
							enemy = new EnemyBat(pos.x, pos.y, -1234, size_enemy, enemy_type);
						
						//don't spawn entities near a light checks!
						{
							float x_prev = enemy.x;
							enemy.CheckForLights(this.world, right);
							
							int max_retrys = 4;
							int retrys = 0;
							// CheckForLights may shift enemy.x. While it keeps shifting, the enemy
							// is re-grounded with GetEmptyY and checked again, up to 4 times.
							// Leaving the player's live rectangle sets retrys to 8 as a stop
							// marker.
							while(x_prev != enemy.x && retrys < max_retrys)
							{
								LOG.d("ServerBase: UpdateEnemies: trying to spawn enemy, but too close to a light, try: "+retrys
										+", enemy.x: "+enemy.x+", x_prev: "+x_prev+", y: "+enemy.y);
								pos = GetEmptyY(enemy.x, enemy.y);
								enemy.x = pos.x;
								enemy.y = pos.y;
								x_prev = enemy.x;
								enemy.CheckForLights(this.world, right);
								//make sure enemy still in range
								retrys++;
								Rectangle2 rect_livable_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X, player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);	
								if(!rect_livable_area.ContainsOverBorder2(enemy.x, enemy.y))
								{
									retrys = max_retrys*2;
									LOG.d("ServerBase: UpdateEnemies: tried to spawn enemy, try: "+retrys
											+", enemy x,y: "+enemy.x+", "+enemy.y+", rect_livable_area: "+rect_livable_area +", world_WIDTH: "+WorldNew.WIDTH_PX);
								}
							}
							
							if(retrys == max_retrys*2)
								LOG.d("ServerBase: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");
							
							// The enemy spawns only if the light check settled in under 4 retries.
							// Running out of retries or hitting the 8 marker drops it, and no id
							// is taken.
							if(retrys < max_retrys)
							{
								enemy.id = FindUniqueEnemyID();
								enemies.add(enemy);
								enemies_added.add(pos);
								LOG. d("ServerBase: UpdateEnemies: spawned enemy for player id: "+player.id+", enemy: "+enemy);
								
								for(int k=0; k<this.player_conns.size(); k++)
									this.player_conns.get(k).messages.add(new Networking.NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id, enemy.state, size_enemy, enemy.type));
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
					LOG. d("ServerBase: UpdateEnemies: removing enemy from all players because out of range of all players id: "+this.enemies.get(j).id);
					for(int i=0; i<this.player_conns.size(); i++)
						this.player_conns.get(i).messages.add(new Networking.NetEnemyRemove(this.enemies.get(j).id));
					
					this.enemies.remove(j);
				}
			}
		}
		
		//update enemies, AFTER creation, DONT do a for loop here on player conn, this loop is INDEPENDENT of player conn!!!!
		for(int i=this.enemies.size()-1; i>-1; i--)
		{
			Enemy enemy = this.enemies.get(i);
			// A dead enemy drops a collectable at its damage position, except in creative mode.
			// Every connection is then told to remove it.
			if(enemy.health < 1)
			{
				Networking.NetCollectableSpawn message2 = null;
				
				if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					//spawn collectable for enemy
					Collectable collectable = new Collectable(enemy.x_dam, enemy.y_dam, enemy.item_type_drops,
							enemy.drops, FindUniqueCollectableID());
					
					collectable.SetInvulnerable();
					
					this.collectables.add(collectable);
					
					LOG. d("SERVERBase: UpdateEnemies, sending out 'NetCollectableSpawn' for a tar, since it was killed!");

					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
						message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, enemy.drops, (int)collectable.x, (int)collectable.y, collectable.id);
				}
				
				Networking.NetEnemyRemove message3 = new Networking.NetEnemyRemove(enemy.id);
				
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
				if(enemy.type != -32768)
				{
					short type = enemy.type;
				}
				
				// A push sets velocity only when the enemy is at full health. It is cleared after
				// physics, so it acts for one step.
				if(enemy.pushed_x != 0 && enemy.health == enemy.health_max)
					enemy.vel.x = enemy.pushed_x;
				
				enemy.UpdatePhysicsOnServer(this.tick_counter, this.STEP_TIME_S, WorldNew.chunks_in_grid, true, this.world.items_world);
				
				enemy.pushed_x = 0;
				
				//send positions to all the clients!
				{
					enemy.entity_send_timer += delta;
						
					// Updates are throttled per enemy by entity_send_delay and sent only when
					// StateChanged reports a change.
					if(enemy.entity_send_timer > Enemy.entity_send_delay)
					{
						enemy.entity_send_timer = 0;
						
						if(enemy.StateChanged())
						{
							EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(enemy, this.tick_counter);
							Networking.NetEnemyUpdate message = new Networking.NetEnemyUpdate(cmd, enemy.id);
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
}
