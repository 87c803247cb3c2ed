package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;

/**
 * Client-side player with melee and projectile hits, bug catching, and breath, hunger, regen and
 * fall-damage upkeep.
 */
public class PlayerNew extends EntityNew{
	
	public String name;
	public boolean blocked = false;
	public Rectangle2 rect_attack_area;
	public int attack_hit_count = 0;
	public float dead_timer = 0;
	public float regen_timer = 0;
	public float regen_delay = 15;
	public float regen_amount = 5;
	public float eaten_last_timer = 0;
	public Boolean potion_active_fall_damage = false;
	public Boolean potion_active_health_regen = false;
	public float potion_health_regen_delay = 1;
	public Boolean potion_active_flying = false;
	public float potion_timer_flying = 0;
	public int ach_the_hunger = 0;
	Boolean can_hit_enemy = false;
	Boolean animation_hit_light = false;
	Boolean animation_hit_strong = false;
	public Boolean mine_hit = false;
	public float attack_multi_strong = 2.0f;
	
	//* Players that start with NO_TEAM can hit everyone
	public static final Byte TEAM_NONE = 0;
	//* NEUTRAL players neither hit nor get hit by other players
	public static final Byte TEAM_NEUTRAL = 1;
	/**
	 * New players start in TEAM_NONE.
	 */
	public Byte team = PlayerNew.TEAM_NONE;
	private Items.Item_2015_30_04 item_held;
	public float damage_total_current = 0;
	
	/*******************************************************************************************************
	 *                     CHEATS
	 ******************************************************************************************************/
	Boolean testing_damage = false; //* Testing flag that drains health at a steady rate
	float testing_damage_timer = 0;
	float testing_damage_delay = 1;
	float testing_damage_amount = 1;
	
	ExternalAssetManager eam;

	/*******************************************************************************************************
	 *                     PUBLIC METHODS
	 ******************************************************************************************************/

	/******************************************************************************************************
	 * Catches bugs in front of the player when the net is swung, and spooks
	 * nearby bugs while the player is in state 1 or 2.
	 *****************************************************************************************************/
	public void UpdateInteractBugs(ArrayList<Bug> bugs, ClientNetworkHelper client, boolean hit_triggered){
		if(hit_triggered == true){ 
			
			if(item_held.id == eam.GetItemNet().id){
				// Walking from the end keeps the loop valid if handling a bug shrinks this list.
				for(int i = bugs.size() - 1; i > -1; i--){
					Bug bug = bugs.get(i);
					
					Boolean caught = false;
					// The catch test uses bug.x itself as the horizontal point and measures from
					// the player's near edge: x on the left, x + width on the right. The bug's
					// vertical center must lie strictly inside the player's height.
					float bug_center_x = bug.x;
					float bug_center_y = bug.y + bug.height * 0.5f;
					// check if bug to left or right
					if(bug_center_x < x){
						if(dir == -1){ //* if facing the bug
							if( (bug_center_y > y) && (bug_center_y < (y + height)) ){ //* center is within player bounds
								if( (x - bug_center_x) < Bug.MAX_DIST_CATCH)
									caught = true;
							}
						}
					} else {
						if(dir == 1){ //* if facing the bug
							if( (bug_center_y > y) && (bug_center_y < (y + height)) ){ //* center is within player bounds
								if( ((bug_center_x) - (x + width)) < Bug.MAX_DIST_CATCH)
									caught = true;
							}
						}
					}
					
					if(caught){
						// Two messages go out. CAUGHT goes to the others and CAUGHT_BY_YOU is
						// applied locally. The item is added before the removal.
						RegisterClassesForKryo.BugRemove message2 = new RegisterClassesForKryo.BugRemove(bug.id_byte, Networking.NetBugRemove.CAUGHT);
						RegisterClassesForKryo.BugRemove message3 = new RegisterClassesForKryo.BugRemove(bug.id_byte, Networking.NetBugRemove.CAUGHT_BY_YOU);
						LOG.d("PlayerNew UpdateInteractBugs: BugRemove! bug: " + bug + "bug.item_type: " + bug.item_type);
						//* Give the bug to us, then remove it for everyone
						client.IN_AddItemToCharInventory(bug.item_type.id, (short)1);
						client.OUT_BugRemove(message2); //** tell the others
						client.IN_BugRemove(message3); //** we pick up the bug
						
					}
				}
			}
		}
		
		//* Now check for spook
		if((this.state == 1) || (this.state == 2)){ 
			
			for(int i = bugs.size() - 1; i > -1; i--){
				Bug bug = bugs.get(i);
				
				if(bug.state == 0){
					Boolean spooked = false;
					float player_center_x = this.x + (this.width * 0.5f);
					//* Get bug distance from center of player
					float bug_center_x = WorldNew.GetXWrapped(this.x, bug.x);
									
					float bug_center_y = bug.y + bug.height * 0.5f;
					// check if bug to left or right
					if(bug_center_x < player_center_x){
						if( (bug_center_y > y - height * 2) && (bug_center_y < (y + height * 2)) ){ //* center is near player height
							if( (player_center_x - bug_center_x) < Bug.MAX_DIST_SPOOK)
								spooked = true;
						}
					} else {
						if( (bug_center_y > y - height * 2) && (bug_center_y < (y + height * 2)) ){ //* center is near player height
							if( ((bug_center_x) - (player_center_x)) < Bug.MAX_DIST_SPOOK)
								spooked = true;
						}
					}
					
					if(spooked == true){
		
						LOG.d("PlayerNew UpdateInteractBugs: spooked bug!");
						RegisterClassesForKryo.BugRemove message2 = new RegisterClassesForKryo.BugRemove(bug.id_byte, Networking.NetBugRemove.SPOOKED);
						client.OUT_BugRemove(message2); //** broadcast
						client.IN_BugRemove(message2); //** remove locally
					}
				}
			}
		}
	}

	/******************************************************************************************************
	 *                     PROTECTED/PRIVATE METHODS
	 ******************************************************************************************************/
	ClientNetworkHelper client;
	GameUI game_ui;
	GameInstance game_instance;
	/******************************************************************************************************
	 *                    Updates on Client
	 *****************************************************************************************************/
	public void UpdateOnClient(float deltaTime, GameInstance game_instance, ClientNetworkHelper client, GameUI game_ui){
		// The order matters. Health changes run first, then hits, breath, hunger, fall damage,
		// eating, and last SendOutStatChange, so each frame sends the stats after all changes.
		this.client = client;
		this.game_ui = game_ui;
		this.game_instance = game_instance;
		
		//* Are we cheating with no clip? 
		if(noclip == true){
			fall_dam_last_y = -1;
			potion_active_flying = true; //* Noclip counts as flying
			potion_timer_flying = 0;
		}
		
		//* Regenerate health over time
		if(health >= 1 && health != health_max){ //* don't start a regen timer on 0
			regen_timer += deltaTime;
			Boolean regen = false;
			if(potion_active_health_regen){
				if(regen_timer > potion_health_regen_delay){
					regen = true;
				}
			} else {
				if(this.hunger > this.hunger_regen_stops){
					if(regen_timer > regen_delay){
						regen = true;
					}
				}
			}
			
			if(regen){
				regen_timer = 0;
				health += regen_amount;
				if(health > health_max)
					health = health_max;
			}
		}
		/* Player damage from enemyies*/
		for(int i = 0; i < game_instance.enemies.size(); i++){
			Enemy enemy = game_instance.enemies.get(i);
			if(enemy.HitPlayer(this) == true){
				Damage(enemy.damage, (byte)-128);
			}
		}
		
		//* Our projectiles hitting mobs and players
		for(int i = 0; i < game_instance.projectiles.size(); i++){
			Projectile projectile = game_instance.projectiles.get(i);
			// Only this player's own projectiles that have not hit yet are checked. The hit flag
			// makes later groups skip a projectile that already struck something.
			if(projectile.owner_id == this.id_byte && projectile.hit == false && projectile.vel.x != 0 && projectile.vel.y != 0){
				for(int j = 0; j < game_instance.enemies.size(); j++){
					Enemy enemy = game_instance.enemies.get(j);
					if((projectile.OverlapsEither(enemy) == true) || (enemy.OverlapsEither(projectile) == true)){
						LOG.d("Player:Hit enemy: " + i + ", direction: "+ dir +", damage: " + projectile.item.damage + ", enemy health: " + enemy.health);
						// The kill is judged from health before this damage is applied. The
						// counter counts locally.
						if((enemy.health - projectile.item.damage)  < 1){ //* If we killed a mob
							
							LOG.d("Player:Hit enemy: " + i + "SavedGameData.leader_enemies_killed: "+ SavedGameData.leader_enemies_killed);
							SavedGameData.leader_enemies_killed++;
							if(SavedGameData.leader_enemies_killed == 5)
								Game.ainterface.UnlockAchive(2);
							
							Game.ainterface.UnlockAchive(7);
							Game.ainterface.UnlockAchive(10);
							
						}
						byte dir_hit_towards = 1;
						if(this.x > enemy.x){
							dir_hit_towards = -1;
						}
						projectile.hit = true;
						client.OUT_MobDamage(enemy.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.ENEMY, dir_hit_towards, (int)(enemy.x + (enemy.width * 0.5f)), (int)(enemy.y + (enemy.height * 0.5f)));
						client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
						
					}
					
				}
				
				//* See if we hit live stock
				if(projectile.hit == false){
					for(int j = 0; j < game_instance.live_stock.size(); j++){
						LiveStock sheep = game_instance.live_stock.get(j);
						if((projectile.OverlapsEither(sheep) == true) || (sheep.OverlapsEither(projectile) == true)){
							byte dir_hit_towards = 1;
							if(this.x > sheep.x){
								dir_hit_towards = -1;
							}
							client.OUT_MobDamage(sheep.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.SHEEP, dir_hit_towards, (int)(sheep.x + (sheep.width * 0.5f)), (int)(sheep.y + (sheep.height * 0.5f)));
							client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
							projectile.hit = true;
						}
						
					}
				}
				
				//* See if we hit a fish
				if(projectile.hit == false){
					for(int j = 0; j < game_instance.trouts.size(); j++){
						Trout entity = game_instance.trouts.get(j);
						if((projectile.OverlapsEither(entity) == true) || (entity.OverlapsEither(projectile) == true)){
							byte dir_hit_towards = 1;
							if(this.x > entity.x){
								dir_hit_towards = -1;
							}
							client.OUT_MobDamage(entity.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.FISH, dir_hit_towards, (int)(entity.x + (entity.width * 0.5f)), (int)(entity.y + (entity.height * 0.5f)));
							client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
							projectile.hit = true;
						}						
					}
				}
				
				//* See if we hit other player
				if(projectile.hit == false){
					for(int j = 0; j < game_instance.players.size(); j++){
						PlayerNew entity = game_instance.players.get(j);
						if(entity.id_byte != this.id_byte){					
							//* Check if we both have teams and they are the same team
							//* Don't hit NEUTRAL either
							if((entity.team == PlayerNew.TEAM_NONE) || (entity.team != this.team && entity.team != PlayerNew.TEAM_NEUTRAL)){
								//* Do the same check for me that we're not neutral 
								if(this.team != PlayerNew.TEAM_NEUTRAL){			
									if (entity.blocked == false){		
										if((projectile.OverlapsEither(entity) == true) || (entity.OverlapsEither(projectile) == true)){
											byte dir_hit_towards = 1;
											if(this.x > entity.x){
												dir_hit_towards = -1;
											}
											client.OUT_PlayerPVPDamage(entity.id_byte, projectile.item.damage, dir_hit_towards, this.id_byte);
											client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
											projectile.hit = true;
										}	
									}
								}
							}
						}	
					}
				}
			}
		}
		
		// hit_multi stays 0 when no attack landed this frame. Each flag is cleared once it is
		// used, so an attack applies once. If both flags are set, the light hit wins and the
		// strong flag waits for the next frame.
		float hit_multi = 0;
		if(this.animation_hit_light){
			hit_multi = 1f;
			if(attack_number > 0)
				hit_multi *= attack_number_multi;
			
			animation_hit_light = false;
		} else
		if(this.animation_hit_strong){
			LOG.d("PlayerNew: animation_hit_strong, so hit_multi : " + attack_multi_strong);			
			animation_hit_strong = false;
			hit_multi = attack_multi_strong;
		}
		
		// The bug check reads mine_hit before the food step below clears it.
		this.UpdateInteractBugs(game_instance.bugs, client, mine_hit);
		
		if(hit_multi != 0){
		
			/*** lets get the damage value */
			short damage_done = (short)(damage_total_current * hit_multi + damage_total_current);
			LOG.d("PlayerNew: UpdateOnClient: total damage done: " + damage_done);
			
			GetAttackArea();
			UpdateCollectableBox();
			can_hit_enemy = false;
			Boolean hit_enemy = false;
			for(int i = 0; i < game_instance.enemies.size(); i++){
				Enemy enemy = game_instance.enemies.get(i);
				if((rect_attack_area.OverlapsEither(enemy) == true) || (enemy.OverlapsEither(rect_attack_area) == true)){
					
					byte dir_hit_towards = 1;
					if(this.x > enemy.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit enemy: " + i + ", direction: "+ dir +", damage: " + damage_done + ", enemy health: " + enemy.health);
					if((enemy.health - damage_done)  < 1){ //* If we killed a mob
						
						SavedGameData.leader_enemies_killed++;
						if(SavedGameData.leader_enemies_killed == 5)
							Game.ainterface.UnlockAchive(2);
						
						if(SavedGameData.leader_enemies_killed == 50)
							Game.ainterface.UnlockAchive(7);
						
						LOG.d("Player:Hit enemy: " + i + "SavedGameData.leader_enemies_killed now at: "+ SavedGameData.leader_enemies_killed);
					}
					
					client.OUT_MobDamage(enemy.id_byte, damage_done, RegisterClassesForKryo.MobDamage.ENEMY, dir_hit_towards, (int)(enemy.x + (enemy.width * 0.5f)), (int)(enemy.y + (enemy.height * 0.5f)));
					attack_hit_count++;
					hit_enemy = true;
					can_hit_enemy = true;
					
					//** Damage text 
					game_ui.AddDamageText(enemy.x + enemy.width, enemy.y + enemy.height, "" + (-damage_done), false);
				} 								
			}
			
			for(int i = 0; i < game_instance.live_stock.size(); i++){
				LiveStock sheep = game_instance.live_stock.get(i);
				if((rect_attack_area.OverlapsEither(sheep) == true) || (sheep.OverlapsEither(rect_attack_area) == true)){	
					byte dir_hit_towards = 1;
					if(this.x > sheep.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit sheep1: " + i + ", direction: "+ dir +", damage: " + damage_done);
					
					client.OUT_MobDamage(sheep.id_byte, damage_done, RegisterClassesForKryo.MobDamage.SHEEP, dir_hit_towards, (int)(sheep.x + (sheep.width * 0.5f)), (int)(sheep.y + (sheep.height * 0.5f)));
					attack_hit_count++;
					hit_enemy = true;
					
					//** Damage Text
					game_ui.AddDamageText(sheep.x + sheep.width, sheep.y + sheep.height, "" + (-damage_done), false);
				}
			}
			
			for(int i = 0; i < game_instance.trouts.size(); i++){
				Trout entity = game_instance.trouts.get(i);
				if((rect_attack_area.OverlapsEither(entity) == true) || (entity.OverlapsEither(rect_attack_area) == true)){	
					byte dir_hit_towards = 1;
					if(this.x > entity.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit fish: " + i + ", direction: "+ dir +", damage: " + damage_done);
					
					client.OUT_MobDamage(entity.id_byte, damage_done, RegisterClassesForKryo.MobDamage.FISH, dir_hit_towards, (int)(entity.x + (entity.width * 0.5f)), (int)(entity.y + (entity.height * 0.5f)));
					this.attack_hit_count++;
					hit_enemy = true;
					
					//** Damage Text
					this.game_ui.AddDamageText(entity.x + entity.width, entity.y + entity.height, "" + (-damage_done), false);											
				}
			}
			
			//* See if players hit another player
			for(int i = 0; i < game_instance.players.size(); i++){
				PlayerNew entity = game_instance.players.get(i);
				//* Lets try to filter remote plyers that can be hit
				if(entity.id_byte != this.id_byte){					
					//* Check if we both have teams and they are the same team
					//* Don't hit NEUTRAL either
					if((entity.team == PlayerNew.TEAM_NONE) || (entity.team != this.team && entity.team != PlayerNew.TEAM_NEUTRAL)){
						//* Do the same check for me that we're not neutral 
						if(this.team != PlayerNew.TEAM_NEUTRAL){			
							if (entity.blocked == false){
								//* Continue with hit checking
								if((rect_attack_area.OverlapsEither(entity) == true) || (entity.OverlapsEither(rect_attack_area) == true)){
									
									byte dir_hit_towards = 1;
									if(this.x > entity.x){
										dir_hit_towards = -1;
									}
									
									// PvP damage is figured apart from damage_done. With a base of
									// 10 a plain hit does 10 and a strong hit 30, and a combo
									// multiplier of 1.5 then raises those to 15 and 45. A hit
									// counts as strong here only when hit_multi equals
									// attack_multi_strong.
									short pvp_damage = (short)(damage_total_current);
									//* Strong attack
									if(this.attack_multi_strong == hit_multi){
										pvp_damage = (short)(damage_total_current * 3.0f);
									}
									//* Combo bonus
									if(attack_number > 0){
										pvp_damage = (short)(pvp_damage * attack_number_multi);
									}
									
									LOG.d("Player:Hit player: " + i + ", direction: "+ dir_hit_towards +", damage: " + pvp_damage);
									
									client.OUT_PlayerPVPDamage(entity.id_byte, pvp_damage, dir_hit_towards, this.id_byte);
									attack_hit_count++;
									hit_enemy = true;
								}
							}
						}
					}
				}
			}
		}
		
		
		//* Now lets check if breath needs to go down
		if(this.in_water_top){
			Game.ainterface.UnlockAchive(3);
			
			this.breath_timer += deltaTime;
			if(this.breath_timer > this.breath_delay){
				breath_timer = 0;
				breath = (byte)(breath - breath_minus);
				if(breath < 1){
					breath = 0;
				}
			}
			//* Now start doing damage if breath is dropping all the way down
			if(breath < 1){
				breath_zero_timer += deltaTime;
				if(breath_zero_timer > this.breath_zero_delay){
					breath_zero_timer = 0;
					Damage(this.breath_zero_minus, (byte)-124);		
				}
			}
		} else {
			// Setting the timer to the full delay means the first breath drop comes on the first
			// frame back in water, not one delay later.
			breath_timer = breath_delay;
			breath_zero_timer = 0;
			if(breath < breath_max){
				this.breath_regen_timer += deltaTime;
				if(this.breath_regen_timer > this.breath_regen_delay){
					breath_regen_timer = 0;
					breath = (byte)(breath + breath_regen_plus);
					if(breath > this.breath_max){
						breath = breath_max;
					}
				}
			}
		}
		
		//* Hunger
		this.hunger_timer += deltaTime;
		if(this.hunger_timer > this.hunger_delay){
			hunger_timer = 0;
			hunger = (byte)(hunger - hunger_minus);
			if(hunger < 0){
				hunger = 0;
			}
		}
		
		//* Health loss from hunger
		if(hunger == 0){
			hunger_zero_timer += deltaTime;
			if(hunger_zero_timer > this.hunger_zero_delay){
				hunger_zero_timer = 0;
				Damage(this.hunger_zero_minus, (byte)-123);		
			}
		}
		
		// Lets do fall damage
		if((collision_B == true) && (this.fall_dam_last_y != -1)){ //* if we have been off ground and now touched ground
			float dist_fell = this.fall_dam_last_y - this.y;
			
			if((potion_active_fall_damage == false) && (dist_fell > this.fall_dam_min_height)){
				//* Here we go, lets get damage 
									
				int fall_damage = fall_dam_damage_per_height;
				int heights_over = (int)((dist_fell - this.fall_dam_min_height) / this.height);
				/*** double sided ground scales the extra damage down */
				if(collis_B_double_sided == false){
					fall_damage = (int)(fall_damage + (heights_over * fall_dam_damage_per_height));
				} else {
					fall_damage = (int)(fall_damage + (heights_over * fall_dam_damage_per_height * fall_dam_decrease_double_sided));
				}
				
				// Only a drop below 0 is clamped here and moved to state 3 with a fresh
				// dead_timer.
				Damage(fall_damage, (byte)-127);
				if(health < 0){
					this.health = 0;
					this.state = 3;
					dead_timer = 0;
					this.fall_dam_last_y = -1; //* Force us off of known fall damage last event
				}
			} 
			
			this.fall_dam_last_y = -1;		
		}
		
		//* Falling into a liquid resets the fall height
		if((in_water == true) || (in_lava == true)){
			this.fall_dam_last_y = y;
		}
		
		// This must run after the landing check above. Otherwise fall_dam_last_y would already
		// equal y and dist_fell would always be 0.
		if((collision_B == true) || (wall_friction_active == true)){ //* On ground or sliding on a wall, reset the fall height
			fall_dam_last_y = y;			
		}
		
		//* Check for food activation
		//* you can eat it and you also have potions
		eaten_last_timer += deltaTime;
		// mine_hit is cleared here, so one press uses one item. An item with food_heals heals and
		// refills hunger. Otherwise the potion names are tried in order. The item is removed even
		// if no branch matched, and its food_gives item is added first.
		if((mine_hit == true) && (item_held != null) && (item_held.type == Items.FOOD || item_held.type == Items.POTION)){
			mine_hit = false;
			Boolean ate = false;
			if( (item_held.food_heals != 0)){
				health += item_held.food_heals;
				if(health > health_max) //* cap health gain to max health
					health = health_max;
				hunger = hunger_max;
				ate = true;
			} else if(item_held.id == this.eam.GetItemByName("fall_damage_potion").id){
				this.PotionActivateFallDamage(); //* turn potion flag on for fall damage
			} else if(item_held.id == this.eam.GetItemByName("potion_health_regen").id){
				this.PotionActivateHealthRegen();
			} else if(item_held.id == this.eam.GetItemByName("potion_damage_decrease_stone").id){
				this.PotionActivateDamDecrStone();
			} else if(item_held.id == this.eam.GetItemByName("potion_damage_decrease_brown").id){
				this.PotionActivateDamDecrMud();
			} else if(item_held.id == this.eam.GetItemByName("potion_instant_hit_stone").id){
				this.PotionActivateInstDigStone();
			} else if(item_held.id == this.eam.GetItemByName("potion_instant_hit_dirt").id){
				this.PotionActivateInstDigMud();
			} else if(item_held.id == this.eam.GetItemByName("potion_flying").id){
				this.PotionActivateFlying(client);
			}
			
			if(ate){
				ach_the_hunger++;
				
				if(ach_the_hunger == 20)
					Game.ainterface.UnlockAchive(8);
			}
			
			LOG.d("PlayerNew: ATE ITEM: " + item_held.name + ", food gives: " + item_held.food_gives);
			if(item_held.food_gives != null)
				client.IN_InventoryAddItem(item_held.food_gives.id, (short)1);
			
			client.IN_InventoryRemoveItem(item_held.id, (short)1);
		}
		
		// This lowers health directly, without going through Damage or any clamp.
		if(testing_damage){
			testing_damage_timer += deltaTime;
			if(testing_damage_timer > testing_damage_delay){
				health -= testing_damage_amount;
				testing_damage_timer = 0;
			}
		}
		
		// This runs every frame after all stat changes above.
		SendOutStatChange();
		
		// This fires while y is below five chunk heights.
		if(y < (Chunk.HEIGHT_PIX * 5))
			Game.ainterface.UnlockAchive(5);
		
	}
	
}
