/*
 * A hopping tar enemy in three variants (normal, mud and stone) that differ in their health table,
 * the item they drop and their tint. UpdateTimers runs two passes. Every tick it puts the tar into
 * attacking state 8 when its attack box overlaps a player. After each randomised decision delay it
 * steers toward the nearest player and jumps toward players above. The Spine event
 * "enemy_attacked" raised by the attack animation sets hit_a_player, which UpdateTimers copies
 * into hit_player and then clears. The polygon Draw renders the skeleton with its tint, and the
 * SpriteBatch Draw renders only the health bar.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class EnemyTar extends Enemy {
				
	Slot slot_head, slot_body;
	Color color;

	/**
	 * Health for each variant, indexed by size_pos, for example a stone tar at size_pos 1 gets
	 * 300. SetDefaults copies the value into both health and health_max.
	 */
	public static final short[] HEALTHS_MUD  = new short[]{ 40, 200,  400};
	public static final short[] HEALTHS_STONE  = new short[]{ 60, 300,  600};

	public static final Color color_black = new Color(0.25f, 0.25f, 0.25f, 1.0f);
	public static final Color color_gray = new Color(0.85f, 0.85f, 0.85f, 1.0f);
	public static final Color color_brown = new Color(0.6f, 0.5f, 0.4f, 1.0f);
	
	/**
	 * Seconds since the last movement decision. The decision pass runs once this exceeds
	 * decision_delay, which is redrawn at random after each pass.
	 */
	float timer_decision = 0;
	float decision_delay_non_hostile_max = 8;
	float decision_delay_hostile_max = 4;
	float decision_delay = 2;
	
	float jump_delay = 2;
	float jump_timer = 0;
	
	int hostile_likelyhood = 1;

	Random rand;
	
	AnimationState.AnimationStateListener listener;
	AnimationState anim_state;
	
	public GameInstance game_instance;
	
	public EnemyTar() {}
	public EnemyTar(float x, float y, byte id, Byte state, TextureAtlas atlas_game, byte size, short type, ExternalAssetManager eam) {
		super(x, y, id, state.byteValue(), atlas_game, size, type, eam);
		// -32766: mud tar, -32765: stone tar, -32768: normal tar
		if(type == Enemy.TAR_MUD)
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR MUD!!!");
		else if(type == Enemy.TAR_STONE)
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR STONE!!!");
		else if(type == Enemy.TAR)
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");
	}
	public EnemyTar(float x, float y, byte id, byte size, short type, ExternalAssetManager eam) {
		super(x, y, id, size, type, eam);		
		if(type == Enemy.TAR_MUD)
			LOG.d("ENEMYTAR: CREATED TAR MUD!!!");
		else if(type == Enemy.TAR_STONE)
			LOG.d("ENEMYTAR: CREATED TAR STONE!!!");
		else if(type == Enemy.TAR)
		  LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");	
	}
	public EnemyTar(float x, float y, byte id, byte size, short type, ExternalAssetManager eam, GameInstance game_instance) {
		super(x, y, id, size, type, eam);
		this.game_instance = game_instance;
	}
	public EnemyTar(float x, float y, float width, float height) {
		super(x, y, width, height);
	}


	@Override
	public void SetDefaults() {
		move_type = Enemy.HOPPING;
		super.SetDefaults();

		if(type == Enemy.TAR){
			item_type_drops = eam.GetItemByName("tar");
			health = HEALTHS[size_pos];
			health_max = HEALTHS[size_pos];
		} else if(type == Enemy.TAR_MUD){
			item_type_drops = eam.GetItemByName("tar_mud");
			health = HEALTHS_MUD[size_pos];
			health_max = HEALTHS_MUD[size_pos];
		} else if(type == Enemy.TAR_STONE){
			item_type_drops = eam.GetItemByName("tar_stone");
			health = HEALTHS_STONE[size_pos];
			health_max = HEALTHS_STONE[size_pos];
		}
		// Shrinks the drawn sprite and the hitbox height after the base defaults; the attack box
		// below is built from the reduced height.
		scale_draw *= 0.88f;			
		height *= 0.8f;

		rand = new Random();

		SetVelMoveMaxToTarMoveMax();

		// The attack box reaches half a body height beyond the body: with height 40, rect_attack
		// is 60 tall. UpdateAttackBox keeps its position up to date.
		attack_dist_y = height * 0.5f;
		attack_dist_x = width * 0.1f;
		rect_attack = new Rectangle2(x, y, width, height + attack_dist_y);
	}
	
	@Override
	public void SetupAnimations(TextureAtlas atlas_game){
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/tar.json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();		
		root_bone = skeleton.getRootBone();
				
		// Slots are looked up only on the first setup, so a repeated call keeps the slot
		// references it already has.
		if(slot_body == null){
			slot_body = skeleton.findSlot("tar_bottom");
			slot_head = skeleton.findSlot("tar_head_top");
		}
		
		if(type == Enemy.TAR_STONE){
			// Copies give each tar its own Color instance, so nothing done to this.color can alter
			// the shared static constants.
			color = color_gray.cpy();
		} else if(type == Enemy.TAR_MUD){
			color = color_brown.cpy();
		} else {	
			color = color_black.cpy();
		}
		LOG.d("EnemyTar: setting up animations!!!!, color is now: " + color + ", color black: " + color_black);
		
		animations = new ArrayList<>();
        // Indices come from list order: idle is 0 and attack is 1.
        animations.add(skeletonData.findAnimation("idle"));
        ANIM_IDLE = animations.size() - 1;
        animations.add(skeletonData.findAnimation("attack"));
        ANIM_ATTACKING = animations.size() - 1;
        curr_anim = ANIM_IDLE;		
	    // Only the event callback acts. An "enemy_attacked" key in the playing animation marks
	    // that the tar has landed a hit, for UpdateTimers to attribute to an overlapping player.
	    listener = new AnimationState.AnimationStateAdapter(){
			public void start(AnimationState.TrackEntry entry){}
			public void end(AnimationState.TrackEntry entry){}
			public void complete(AnimationState.TrackEntry entry){}
			public void event(AnimationState.TrackEntry entry, Event event){
				if(event.getData().getName().equals("enemy_attacked")){
					hit_a_player = true;
				}
			}
		};		
				        
        AnimationStateData state_data = new AnimationStateData(skeleton.getData());
        // Switching animations crossfades over 0.1 s instead of snapping.
        state_data.setDefaultMix(0.1f);
        anim_state = new AnimationState(state_data);
        anim_state.addListener(listener);
        
		anim_time = 0;
		skeleton.setBonesToSetupPose();
		
		curr_anim = ANIM_IDLE;
		anim_state.setAnimation(0,  animations.get(curr_anim), true);
	}
	
	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns) {		
		timer_decision += deltaTime;
		jump_timer += deltaTime;

		// Upward input is released every tick, so a jump is held only on ticks where a decision
		// starts one.
		UpStop();
		
		for(int k = 0; k < player_conns.size(); k++){		
			PlayerNew player = player_conns.get(k);

			UpdateAttackBox();

			// Checked every tick, independent of the decision delay: contact with any player
			// forces attack state 8 and halts movement at once.
			if(rect_attack.OverlapsEither(player)){	
				SetState((byte)8);
				LeftStop();
				RightStop();
				UpStop();				
				if(hit_a_player)
					hit_player = player.id_byte;
			}			
		}

		// Stunned runs first on every tick; while it reports true the decision pass is skipped,
		// but super.UpdateTimers still runs.
		if(!Stunned(deltaTime) && timer_decision > decision_delay){					
			timer_decision = 0;	

			Boolean attack = false;
			int closest_player = Integer.MAX_VALUE;
			Byte dir = this.dir;
			int dist_closest = 0;
			for(int k = 0; k < player_conns.size(); k++){		
				PlayerNew player = player_conns.get(k);

				//find closest player				
				int player_x = (int) (player.x + player.width * 0.5f);
				int enemy_x = (int) (x + width * 0.5f);
				int player_y = (int) (player.y + player.height * 0.5f);
				int enemy_y = (int) (y + height * 0.5f);
				
				int dist = (int) ((player_x + player.width * 0.5f) - (enemy_x + width * 0.5f));
				int dist_squared = dist * dist;
				// Keeps the nearest player by squared horizontal distance, and the sign of that
				// player's offset picks the facing, with -1 for left and 1 for right.
				if(dist_squared < closest_player){
					closest_player = dist_squared;
					dist_closest = dist;
					if(dist > 0)
						dir = 1;
					else 
						dir = -1;
				}
				// Once the delay has passed, any player above the tar starts a jump.
				if(jump_timer > jump_delay){
					if(y < player.y){
						UpStart();
					}
				}
				
				UpdateAttackBox();

				if(rect_attack.OverlapsEither(player)){
					attack = true;			
					if(hit_a_player)
						hit_player = player.id_byte;
				}
			}		
			// The timer restarts once the delay has passed, even if no jump happens.
			if(jump_timer > jump_delay)
				jump_timer = 0;
			// Cleared once this pass has copied it into hit_player, so another "enemy_attacked"
			// event must fire before a further hit is recorded.
			hit_a_player = false;

			if(health < health_max)
				hostile = true;
			else 
				hostile = true;

			if(hostile == false && dist_closest <= 480 && dist_closest >= -480){
				decision_delay = rand.nextFloat() * decision_delay_non_hostile_max;		
				if(rand.nextBoolean()){
					if(rand.nextBoolean())
						LeftStart();
					else 
						RightStart();
				} else { 
					LeftStop();
					RightStop();
				}
			} else {
				// The next decision comes after a random 0 to 4 s, for example 2 s when nextFloat
				// returns 0.5.
				decision_delay = rand.nextFloat() * decision_delay_hostile_max;   			
				// The tar only walks toward the nearest player while it is not already attacking.
				if(state != 8){
					if(dir == -1)
						LeftStart();
					else 
						RightStart();
				}
				// When overlapping a player, the tar turns toward the nearest player, enters state
				// 8 and stops; otherwise it drops back to state 0.
				if(attack){
					this.dir = dir;
					SetState((byte)8);
					LeftStop();
					RightStop();
					UpStop();
				} else {
					SetState((byte)0);
				}
			}	
			// A wall contact outside the attack state makes the tar jump to climb over it.
			if(state != 8)
				if(collision_L || collision_R)
					UpStart();
		}		
		
		super.UpdateTimers(deltaTime, on_server, tick, player_conns);
	}

	public void UpdateTimersOld(float deltaTime, Boolean on_server, int tick){
		// An older rest-and-hop cycle. States 5 and 2 are turned into hopping state 1. State 0
		// rests until rest_time and then hops in the current direction, with the next rest set to
		// 0.25 s if damaged or a random 1 to 5 s if not. In state 1 on the server, the tar returns
		// to rest once it stands on the ground with zero vertical speed.
		if(state == 5 || state == 2){
			SetState((byte)1);
		}
		if(state == 0){
			timer_rest += deltaTime;
			if(ServerGame.TESTING_ENTITIES != ServerGame.TESTING_TAR){
				if(timer_rest > rest_time){
					timer_rest = 0;
					prev_state = state;
					SetState((byte)1);
					if(dir == -1)
						LeftStart();
					else if(dir == 1)
						RightStart();
					LOG.d("EnemyTar: jumping!!!");
					UpStart();
					if(health != health_max){
						Random rand = new Random();
						rest_time = 0.25f;
					} else {
						Random rand = new Random();
						rest_time = rand.nextInt(5) + 1;
					}
				}
			}
		} else if(state == 1){
			if(on_server){
				if(collision_B){
					if(vel.y == 0){
						timer_rest = 0;
						SetState((byte)0);
						UpStop();
						LeftStop();
						RightStop();
					}
				}
			}
		}
		
		super.UpdateTimers(deltaTime, on_server, tick);
	}


	@Override 
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar){
		// Draws only the health bar, centred over the hitbox and only while damaged; the skeleton
		// is drawn by the PolygonSpriteBatch overload.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		float x_bar = x_wrapped + width * 0.5f - health_bar.width * 0.5f;
		if(health != health_max)
			health_bar.RenderRegion(batcher, (float)health / health_max, x_bar, y + height);
	}
	
	@Override
	public void Draw(PolygonSpriteBatch batcher_polygon, float deltaTime, PlayerNew my_char) {
		// The pose is reset every frame so that only the animation state's output is shown.
		skeleton.setBonesToSetupPose();
		skeleton.setSlotsToSetupPose();
		
		// In state 8 the tar faces the local player. The attack animation is set only when it is
		// not already current, so it is not restarted every frame. States 0 and 13 return to idle
		// in the same way, and any other state keeps the current animation.
		if(state == 8){ 
			if(my_char.x + my_char.width * 0.5f < x + width * 0.5f)
				dir = -1;
			else 
				dir = 1;
			if(curr_anim != ANIM_ATTACKING){
				anim_time = 0;
				curr_anim = ANIM_ATTACKING;
				anim_state.setAnimation(0, animations.get(curr_anim), true);
			}
		} else if(state == 0 || state == 13){
			if(curr_anim != ANIM_IDLE){
				anim_time = 0;
				curr_anim = ANIM_IDLE;
				anim_state.setAnimation(0, animations.get(curr_anim), true);
			}
		}
		
		anim_time += deltaTime;
		
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		// Facing left mirrors the skeleton, so the root takes a negated x that is shifted by one
		// width.
		if(dir == ObjectPhysical.LEFT.byteValue()){
			SetRootPositionToHelper(-x_wrapped - width, y, scale_draw);
			skeleton.setFlipX(true);
		} else {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}
		
		// The base tint is restored every frame, then overridden with red during the visible half
		// of a blink.
		slot_body.getColor().set(color);
		slot_head.getColor().set(color);
		if(blinking && blink_on){
			slot_body.getColor().set(Color.RED);
			slot_head.getColor().set(Color.RED);
		}

		anim_state.update(deltaTime);
		anim_state.apply(skeleton);
		
		skeleton.updateWorldTransform();
		renderer.draw(batcher_polygon, skeleton);		
	}
	
	@Override
	public RectangleMaterial CheckCustomCollision(){		
		if(game_instance == null) return null;
		RectangleMaterial rect_intersect = null;
		return rect_intersect;
	}

}
