/*
 * A flying bat enemy that wanders in random horizontal directions at full health and chases the
 * nearest player once it has taken damage. Damage is judged by comparing health with health_max.
 * UpdateTimers makes the movement and climbing decisions, then runs a timed cycle that switches
 * can_attack between waiting and attacking phases. HitPlayer reads can_attack to decide whether a
 * contact counts. UpdateOnClient runs the same attack cycle so that clients also advance
 * can_attack. SetupAnimations must run before Draw, because Draw tints the collected body slots
 * red during the attack phase and renders the Spine skeleton at a world-wrapped x.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class EnemyBat extends Enemy{

	/**
	 * Seconds since the last upward push. Once it passes jump_delay while the target is above,
	 * UpdateTimers calls UpStart, so with the 0.7 s set in SetDefaults a rising bat pushes up
	 * about every 0.7 s.
	 */
	public float jump_timer = 0;
	public float jump_delay = 0.2f;
	float chase_vel_x = 0;
	float vel_x_max = 200;

	/**
	 * Skeleton slots that are recoloured together whenever can_attack changes. SetupAnimations
	 * fills the list, so it must run before Draw.
	 */
	ArrayList<Slot> slots_body;
	
	static final  Color color_red = new Color(0.6f, 0.1f, 0.1f, 1.0f);
	static final  Color color_white = new Color(1.0f, 1.0f, 1.0f, 1.0f);

	/**
	 * Attack cycle phase lengths in seconds. A wandering bat waits 5 s and then attacks for 1.5 s;
	 * a chasing bat waits 2 s and then attacks for 5 s. attack_timer counts time within the
	 * current phase.
	 */
	public float attack_delay_normal = 5;
	public float attack_length_normal = 1.5f;
	public float attack_delay_chasing = 2;
	public float attack_length_chasing = 5;
	public float attack_timer = 0;

	public EnemyBat(){}
	public EnemyBat(float x, float y, byte id, byte state, TextureAtlas atlas_game, byte size, short type, ExternalAssetManager eam) {
		super(x, y, id, state, atlas_game, size, type, eam);
	}
	public EnemyBat(float x, float y, byte id, byte size, short type, ExternalAssetManager eam) {
		super(x, y, id, size, type, eam);
	}
	public EnemyBat(float x, float y, float width, float height, ExternalAssetManager eam) {
		super(x, y, width, height);
	}

	@Override
	public void SetDefaults() {
		// bat enemy type and its flying move type
		type = Enemy.BAT;
		move_type = Enemy.FLYING;		
		// type and move_type are already assigned when the base defaults run, and every assignment
		// after this call overrides what the base set.
		super.SetDefaults();
		item_type_drops = eam.GetItemByName("bat_wing");
		draw_offset = new Vector2(0, 0);

		flying = true;
		
		mass = 10;
		
		SetVelJumpToBatVelJump();
		SetVelMoveMaxToMobsMoveMax();
		SetVelMoveBurstToBatMoveBurst();				
		// Replaces the 0.2 s field default, so climbing pushes are spaced 0.7 s apart.
		jump_delay = 0.7f;
		
		// Halves the width the base computed; the narrower width feeds the centring in the chase
		// distance and the health bar position.
		width *= 0.5f;
	}

	@Override
	public void SetupAnimations(TextureAtlas atlas_game) {
		super.SetupAnimations(atlas_game);

		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/bat.json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone  = skeleton.getRootBone();

		animations = new ArrayList<>();

		// Each animation index is taken from list order (death 0, flying 1, swoop 2), and the
		// ANIM_ fields keep those indices for the base class.
		animations.add(skeletonData.findAnimation("death"));
		ANIM_DYING = animations.size() - 1;
		
		animations.add(skeletonData.findAnimation("flying"));
		ANIM_RUNNING = animations.size() - 1;

		animations.add(skeletonData.findAnimation("swoop"));
		ANIM_ATTACKING = animations.size() - 1;
		
		skeleton.updateWorldTransform();
		
		curr_anim = ANIM_RUNNING;
		
		skeleton.updateWorldTransform();
		
		slots_body = new ArrayList<>();

		slots_body.add(skeleton.findSlot("body"));
		slots_body.add(skeleton.findSlot("head"));
		slots_body.add(skeleton.findSlot("forearm_wing"));
		slots_body.add(skeleton.findSlot("shoulder_wing"));
		slots_body.add(skeleton.findSlot("forearm_wing2"));
		slots_body.add(skeleton.findSlot("shoulder_wing2"));
		slots_body.add(skeleton.findSlot("shoulder"));
		slots_body.add(skeleton.findSlot("shoulder2"));
		slots_body.add(skeleton.findSlot("R_ear"));
		slots_body.add(skeleton.findSlot("L_ear"));
		slots_body.add(skeleton.findSlot("shoulder_wing_down"));
		slots_body.add(skeleton.findSlot("shoulder_wing_down2"));
		slots_body.add(skeleton.findSlot("bat_foot_R"));
		slots_body.add(skeleton.findSlot("foot_L"));
	}

	@Override
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar) {
		anim_time += deltaTime;
		// Applies the current animation over the frame's span from anim_time - deltaTime to
		// anim_time, with looping, at full blend.
		animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);		

		draw_offset.set(TheHinterLandsConstants.GetTileHeight() *2, 0);

		// x relative to the local player across the world's horizontal wrap, so a bat beyond the
		// seam is still drawn next to a player on the other side.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		if(dir == ObjectPhysical.LEFT.byteValue()){
			SetRootPositionToHelper(x_wrapped, y + draw_offset.y, scale_draw);
			skeleton.setFlipX(false);
		} else {
			// Facing right mirrors the skeleton, so the root is given a negated x that is further
			// shifted by size × tile height × 0.8.
			skeleton.setFlipX(true);
			SetRootPositionToHelper(-x_wrapped - size * TheHinterLandsConstants.GetTileHeight() * 0.8f, y + draw_offset.y, scale_draw);
		}
		
		// The tint is rewritten only when can_attack differs from its value at the last draw: red
		// while the bat can attack, white otherwise, on every slot in slots_body.
		if(can_attack_last != can_attack){
			can_attack_last = can_attack;
			Color color = color_white;
			if(can_attack){
				color = color_red;
			}
			for(int i = 0; i < slots_body.size(); i++) 
				slots_body.get(i).getColor().set(color);	
		}
				
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);

		// Centres the bar over the hitbox: with x_wrapped 100, width 32 and a 40-wide bar, x_bar =
		// 100 + 16 - 20 = 96. The bar is drawn only while the bat is damaged.
		float x_bar = x_wrapped + width * 0.5f - health_bar.width * 0.5f;
		if(health != health_max)
			health_bar.RenderRegion(batcher, (float)health / health_max, x_bar, y + height);
	}

	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns){
		// Any damage switches the bat into chase mode, and a return to full health switches it
		// back to wandering.
		if(health != health_max){
			chasing = true;
		} else {
			chasing = false;
		}

		// While stunned, the whole rest of the update is skipped for this tick, including the
		// attack cycle and super.UpdateTimers.
		if(Stunned(deltaTime)){
			return;
		}

		if(chasing){			
			chase_decision_timer += deltaTime;
			if(chase_decision_timer > chase_decision_delay_angry){
				chase_decision_timer = 0;
				// Holds the smallest squared horizontal distance found so far. Each nearer player
				// rewrites the horizontal direction and target_dir_y, so after the loop both point
				// at the nearest player.
				int closest_player = Integer.MAX_VALUE;
				// Go over all Connected players (either from Server or Client)
				Byte dir = this.dir;
				int dist_closest = 0;
				for(int k = 0; k < player_conns.size(); k++){		
					int player_x = (int)player_conns.get(k).x;
					int enemy_x = (int) x;
					
					// account for the world wrapping around horizontally
					if(enemy_x > (WorldNew.WIDTH_PX - 1920) && player_x < 1920){						
						player_x += WorldNew.WIDTH_PX;
					} else if(enemy_x < 1920 && player_x > (WorldNew.WIDTH_PX - 1920)){
						player_x -= WorldNew.WIDTH_PX;
					}

					int dist = (int) ((player_x + player_conns.get(k).width * 0.5f) - (enemy_x + width * 0.5f));
					int dist_squared = dist * dist;
					if(dist_squared < closest_player){						
						closest_player = dist_squared;
						dist_closest = dist;

						if(dist > 0) {
							RightStart();
							target_dir_x = 1;
						} else {
							LeftStart();
							target_dir_x = -1;
						}
						float diff_y = (player_conns.get(k).y + player_conns.get(k).height * 0.5f) - (y + height * 0.5f);

						if(diff_y > 0) {
							target_dir_y = 1;
						} else {
							target_dir_y = -1;
						}						
					}
				}
			}						
		} else {
			chase_decision_timer += deltaTime;
			// A new random direction is drawn when the timer runs out, or at once when no
			// horizontal input is held, for example right after spawning.
			if(chase_decision_timer > chase_decision_delay || (left_down == false && right_down == false)){
				chase_decision_timer = 0;
								
				Random rand = new Random();
				if(rand.nextBoolean()){
					LeftStart();
				} else {
					RightStart();
				}				
			}			
		}
		
		// Sneak is held for the whole time the bat wanders and released as soon as it chases.
		if(!chasing){
			SneakStart();
		} else {
			SneakStop();
		}
		
		jump_timer += deltaTime;
		// Climbing is pulsed: UpStart at most once per jump_delay while the target is above, and
		// UpStop on every tick when it is not.
		if(target_dir_y == 1){
			if(jump_timer > jump_delay){
				jump_timer = 0;
				UpStart();
			}
		} else {
			UpStop();
		}	
		
		// Touching the ground or a side wall always triggers UpStart, which lifts the bat off the
		// surface.
		if(collision_B || collision_R || collision_L)
			UpStart();
		
		// Example with the bat not chasing: can_attack stays false until attack_timer passes 5 s,
		// then stays true until a further 1.5 s pass. The timer resets at each switch.
		if(can_attack == false){
			float attack_delay = attack_delay_normal;
			if(chasing)
				attack_delay = attack_delay_chasing;
			attack_timer += deltaTime;
			if(attack_timer > attack_delay){
				can_attack = true;
				attack_timer = 0;
			}
		} else {
			float attack_length = attack_length_normal;
			if(chasing)
				attack_length = attack_length_chasing;
			attack_timer += deltaTime;
			if(attack_timer > attack_length){
				can_attack = false;
				attack_timer = 0;
			}
		}

		
		super.UpdateTimers(deltaTime, on_server, tick, player_conns);
	}

	@Override
	public Boolean HitPlayer(PlayerNew player){
		// A contact counts as a hit only during the attack phase; the flag is set before the base
		// handles the contact.
		hit_a_player = can_attack;
		return super.HitPlayer(player);
	}

	@Override
	public void UpdateOnClient(float deltaTime){
		super.UpdateOnClient(deltaTime);

		// Repeats the attack cycle from UpdateTimers so that a client also advances can_attack,
		// which Draw uses for the red tint.
		if(can_attack == false){
			float attack_delay = attack_delay_normal;
			if(chasing)
				attack_delay = attack_delay_chasing;
			attack_timer += deltaTime;
			if(attack_timer > attack_delay){
				can_attack = true;
				attack_timer = 0;
			}
		} else {
			float attack_length = attack_length_normal;
			if(chasing)
				attack_length = attack_length_chasing;
			attack_timer += deltaTime;
			if(attack_timer > attack_length){
				can_attack = false;
				attack_timer = 0;
			}
		}
	}

}
