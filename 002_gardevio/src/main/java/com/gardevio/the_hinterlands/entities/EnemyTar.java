/*
 * Drives a tar enemy in three variants chosen by type, which sets its drops, health table and
 * tint. SetDefaults and SetupAnimations prepare its stats and a Spine skeleton. UpdateTimers
 * periodically faces the nearest player, decides whether it is hostile, and walks, jumps or
 * attacks before deferring to the base update. An animation event flags a landed hit, and the next
 * decision pass turns that flag into a hit_player id. The two Draw overloads render the health bar
 * and the skeleton, both at an x wrapped relative to the viewing character.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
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

//tar types: -32768 normal, -32766 mud, -32765 stone
public class EnemyTar extends Enemy{
	/**
	 * Indexed by size_pos in SetDefaults, so each variant needs exactly as many entries as there
	 * are size positions; a size_pos of 1 gives a mud tar 200 health.
	 */
	public static final short[] HEALTHS_MUD = {40, 200, 400};
	public static final short[] HEALTHS_STONE = {60, 300, 600};
	Slot slot_head, slot_body;
	
	/**
	 * Per-instance tint, copied from one of the shared statics below so changing it never alters
	 * them.
	 */
	Color color;
    public static final Color color_black = new Color(0.25f, 0.25f, 0.25f, 1);
    public static final Color color_gray = new Color(0.85f, 0.85f, 0.85f, 1);
    public static final Color color_brown = new Color(0.6f, 0.5f, 0.4f, 1);

	/**
	 * Seconds since the last decision; a decision runs once this passes decision_delay, which is 2
	 * s while calm and 0.5 s while hostile.
	 */
	float timer_decision = 0;
	float decision_delay_non_hostile = 2;
	float decision_delay_hostile = 0.5f;
	float decision_delay = decision_delay_non_hostile;
	
	Random rand;
	
	AnimationState.AnimationStateListener listener;
	AnimationState anim_state;
	
	public EnemyTar(){
		super();
	}
	 
	// create an entity from server data, move it clientside with no knowledge of the server object
    public EnemyTar(final float x, final float y, final int id, final Byte state, final TextureAtlas atlas_game, final byte size, final short type){
        super(x, y, id, state, atlas_game, size, type);
        
        // These checks only log the variant; a type outside the three codes is still created, just
        // silently.
        if(type == -32766){
        	LOG.d("ENEMYTAR: CLIENT: CREATED TAR MUD!!!");
        }else if(type == -32765){
        	LOG.d("ENEMYTAR: CLIENT: CREATED TAR STONE!!!");
        }else if(type == -32768){
        	LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");
        }
    }
   
    // create a new entity without assets
    public EnemyTar(final float x, final float y, final int id, final byte size, final short type){
    	super(x, y, id, size, type);
    	
        if(type == -32766){
        	LOG.d("ENEMYTAR: CREATED TAR MUD!!!");
        }else if(type == -32765){
        	LOG.d("ENEMYTAR: CREATED TAR STONE!!!");
        }else if(type == -32768){
        	LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");
        }
    }
    
    public EnemyTar(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	@Override
	public void SetDefaults(){
        //sets default move_type for our entity!!!
        //modify default movetype and height if you have extra functionality beyond it checking the movetype
    	move_type = -32768;
    	
        // The tweaks after this call multiply whatever the base setup assigned, so they must stay
        // after it.
        super.SetDefaults();
        
        //drops and health depend on the tar variant
        if(type == -32768){
            item_type_drops = Item.ItemType.TAR;
            
        	health = HEALTHS[size_pos];
        	health_max = HEALTHS[size_pos];
        }else if(type == -32766){
            item_type_drops = Item.ItemType.TAR_MUD;
            
        	health = HEALTHS_MUD[size_pos];
        	health_max = HEALTHS_MUD[size_pos];
        }else if(type == -32765){
            item_type_drops = Item.ItemType.TAR_STONE;
            
        	health = HEALTHS_STONE[size_pos];
        	health_max = HEALTHS_STONE[size_pos];
        }
        
    	scale_draw *= 0.88f;
    	height *= 0.80f;
    	
    	using_entity_states = false;
    	
    	rand = new Random();
    	
    	vel_move_max = 10;
    	vel_move_burst = 2;
    }
    
    @Override
    public void SetupAnimations(TextureAtlas atlas_game){
    	renderer = new SkeletonRenderer();
    	SkeletonJson skelbinary = new SkeletonJson(atlas_game);
    	skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/tar.json"));
        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();
        
        root_bone = skeleton.getRootBone();
        
        // Slots are looked up only the first time, so a repeat call keeps the slots found on the
        // earlier skeleton.
        if(slot_body == null){
        	slot_body = skeleton.findSlot("tar_bottom");
        	slot_head = skeleton.findSlot("tar_head_top");
        }
        
        if(type == -32765){
            // cpy() keeps the per-entity colour separate from the shared static constants.
            color = color_gray.cpy();
        }else if(type == -32766){
            color = color_brown.cpy();
        }else {
            color = color_black.cpy();
        }
        
        LOG.d("EnemyTar: setting up animations!!!!, color is now: " + color + ", color black: " + color_black);
                
        animations = new ArrayList<>();
        animations.add(skeletonData.findAnimation("idle"));
        // Animation ids are list positions, so idle is 0 and attack is 1; changing the add order
        // changes both ids.
        ANIM_IDLE = animations.size()-1;
        animations.add(skeletonData.findAnimation("attack"));
        ANIM_ATTACKING = animations.size()-1;
        
        curr_anim = ANIM_IDLE;
        
        listener = new AnimationState.AnimationStateListener() {
			@Override
			public void start(int trackIndex) { }

			@Override
			public void end(int trackIndex) {}

			@Override
			public void complete(int trackIndex, int loopCount) {}

			@Override
			public void event(int trackIndex, Event event) {
				if(event.getData().name.equals("enemy_attacked")){
					LOG.d("ENEMYTAR ATTCKED!!!");
					
					// Raised mid-animation and consumed on the next decision pass in UpdateTimers,
					// where it sets hit_player and is then cleared.
					hit_a_player = true;
				}	
			}
		};
        
        AnimationStateData state_data = new AnimationStateData(skeleton.getData());
        // Crossfades every animation switch over 0.1 s instead of snapping between poses.
        state_data.setDefaultMix(0.1f);

        anim_state = new AnimationState(state_data);
        anim_state.addListener(listener);
        anim_time = 0;        
        
        skeleton.setBonesToSetupPose();
        curr_anim = ANIM_IDLE;
        anim_state.setAnimation(0, animations.get(curr_anim), true);
    }
    
    @Override
    public void UpdateTimers(final float deltaTime, final Boolean on_server, final int tick, final ArrayList<PlayerNew> player_conns){
    	timer_decision += deltaTime;
    	
    	if(timer_decision > decision_delay){
    		timer_decision = 0;
    		
    		//check for nearby player, attack immediatly
    		
    		Boolean attack = false;
    		// Holds the smallest squared distance so far; starting at Integer.MAX_VALUE lets the
    		// first player always win, and with no players dist_closest stays 0.
    		int closest_player = Integer.MAX_VALUE;
    		int dist_closest = 0;
    		
    		// Local copy of the facing; it is written back to the field only when an attack
    		// starts, and otherwise only chooses which way to walk.
    		Byte dir = this.dir;
    		
    		for(int k = 0; k < player_conns.size(); k++){
    			int player_x = (int) (player_conns.get(k).x + (player_conns.get(k).width * 0.5f));
    			int enemy_x = (int) (x + (width * 0.5f));
    			
    			//checks if we need to make sure if we're supposed to be tracking player seam wrapped around world or not
    			if(enemy_x > WorldNew.WIDTH_PX - 1920 && player_x < 1920){
    				player_x += WorldNew.WIDTH_PX; 
    			}else if(enemy_x < 1920 && player_x > WorldNew.WIDTH_PX - 1920){
    				player_x -= WorldNew.WIDTH_PX;
    			}
    			
    			int dist = (int)(player_x + (player_conns.get(k).width * 0.5f) - (enemy_x + (width * 0.5f)));
    			int dist_squared = dist * dist;
    			
    			// Facing follows the nearest player; on equal distances the earlier player in the
    			// list is kept.
    			if(dist_squared < closest_player){
    				closest_player = dist_squared;
    				dist_closest = dist;
    				
    				if(dist > 0){
    					dir = RIGHT;
    				}else {
    					dir = LEFT;
    				}
    			}
    			
    			// Any player inside the box counts, not just the nearest: within ±1.1 × width
    			// horizontally (44 px for a width of 40) and ±1.5 × height vertically; hit_player
    			// ends up as the last such player in list order.
    			float attack_dist = width * 1.1f;
    			if(dist < attack_dist && dist > -attack_dist){
    				int player_y = (int)(player_conns.get(k).y + (player_conns.get(k).height * 0.5f));
    				int enemy_y = (int)(y + (height * 0.5f));
    				int dist_Y = player_y - enemy_y;
    				float attack_dist_y = height * 1.5f;
    				if(dist_Y < attack_dist_y && dist_Y > -attack_dist_y){
    					attack = true;
    					
    					if(hit_a_player){
    						hit_player = player_conns.get(k).id;
    					}
    				}
    			}
    		}
    		
    		//this is so that each time its run, we can assume its a new time ticking, and not just an animation tick
    		hit_a_player = false;
    		
    		//decide whether we should become hostile or not.
    		
    		if(health < health_max){
    			hostile = true;
    		}else if(rand.nextInt(4) == 0){
    			hostile = !hostile;
    		}
    		
    		// Also treated as hostile when the nearest player is more than 480 px away in either
    		// direction, which speeds decisions to 0.5 s and walks it toward that player.
    		if(hostile || dist_closest > 30 * 16 || dist_closest < -30 * 16){
    			decision_delay = decision_delay_hostile;
    			//check for nearby enemies by x, follow them, attack.
    			
    			if(state != ATTACKING){
    				if(dir == LEFT){
    					LeftStart();
    				}else {
    					RightStart();
    				}
    			}
    			
    			if(attack){
    				this.dir = dir;
    				SetState(Enemy.ATTACKING);
    				
    				// Attacking halts all movement; the committed facing is replaced in Draw,
    				// which aims at the viewing character while attacking.
    				LeftStop();
    				RightStop();
    				UpStop();
    			}else {
    				SetState(Enemy.IDLE);
    			}
    		}else {
    			decision_delay = decision_delay_non_hostile;
    			
	    		//determine whether we should move or not.
    			if(rand.nextBoolean()){
					if(rand.nextBoolean()){
						LeftStart();
					}else {
						RightStart();
					}
				}else{
					LeftStop();
					RightStop();
				}
    		}
    		
    		// A side collision triggers UpStart so the tar can clear obstacles; attacking skips
    		// this.
    		if(state != ATTACKING){
	    		if(collision_L || collision_R){
	    			UpStart();
	    		}else {
	    			UpStop();
	    		}
    		}
    	}
    	
        // The base update runs every frame, whether or not a decision ran.
        super.UpdateTimers(deltaTime, on_server, tick, player_conns);
    }
    
    //older movement logic: rest while idle, then hop toward dir
    public void UpdateTimersOld(final float deltaTime, final Boolean on_server, final int tick){
        // Falling and jumping are folded into MOVING, so the landing check below still applies.
        if(state == FALLING || state == JUMPING){
            SetState(MOVING);
        }
        
        if(state == IDLE){
            timer_rest += deltaTime;
            
            if(ServerBase.TESTING_ENTITIES != ServerBase.TESTING_TAR){
            	if(timer_rest > rest_time){
            		timer_rest = 0;
            		
            		prev_state = state;
            		SetState(MOVING);
    				if(dir == LEFT){
    					LeftStart();
    				}else if(dir == RIGHT){
    					RightStart();
    				}
    				UpStart();
    				
    				// A damaged tar rests only 0.25 s between hops; an undamaged one rests a
    				// random 1 to 5 s.
    				if(health != health_max){
    					Random rand = new Random();
    					rest_time = 0.25f;
    				}else {
    					Random rand = new Random();
    					rest_time = rand.nextInt(5) + 1;
    				}
            	}
            }
        }else if(state == MOVING){
            // Landing means touching ground with zero vertical velocity; only the server makes
            // this transition.
            if(on_server && collision_B && vel.y == 0){
            	timer_rest = 0;
            	SetState(IDLE);
            	
            	UpStop();
            	LeftStop();
            	RightStop();
            }
        }
        
        super.UpdateTimers(deltaTime, on_server, tick);
    }
    
    @Override
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar){
    	// Wrapping x relative to the viewer keeps the bar beside an enemy seen across the world
    	// seam.
    	float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
    
    	float x_bar = x_wrapped + (width * 0.5f) - (health_bar.width * 0.5f);

    	//only show the health bar once damaged
    	if(health != health_max){
    		// Fill is the health fraction, so 30 of 40 health draws a 0.75 bar.
    		health_bar.RenderRegion(batcher, ((float)health/health_max), x_bar, y + height);
    	}
    }
    
    @Override
    public void Draw(PolygonSpriteBatch batcher_polygon, float deltaTime, PlayerNew my_char){
        // Resetting to the setup pose each frame also clears slot colours, which is why the tint
        // is reapplied below.
        skeleton.setBonesToSetupPose();
        skeleton.setSlotsToSetupPose();
        
        if(state == ATTACKING){
        	if(my_char.x + (my_char.width * 0.5f) < x + (width * 0.5f)){
        		dir = LEFT;
        	}else {
        		dir = RIGHT;
        	}
            // The animation is set only when it changes, so a looping animation is not restarted
            // every frame; in states other than ATTACKING and IDLE the current animation keeps
            // playing.
            if(curr_anim != ANIM_ATTACKING){
                anim_time = 0;
                curr_anim = ANIM_ATTACKING;
                anim_state.setAnimation(0, animations.get(curr_anim), true);
            }
        }else if(state == IDLE && curr_anim != ANIM_IDLE){
            anim_time = 0;
            curr_anim = ANIM_IDLE;
            anim_state.setAnimation(0, animations.get(curr_anim), true);
        }
        
        
        
        anim_time += deltaTime;
        
        float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
                
        if(dir == com.gardevio.the_hinterlands.physics.ObjectPhysical.LEFT){
        	// Facing left passes the mirrored position -x_wrapped - width together with a flipped
        	// skeleton.
        	SetRootPositionToHelper(-x_wrapped - width, y, scale_draw);
	        skeleton.setFlipX(true);
        }else {
        	skeleton.setFlipX(false);
        	SetRootPositionToHelper(x_wrapped, y, scale_draw);
        }
    
        slot_body.SetColor(color);
        slot_head.SetColor(color);
        
        
        // Order matters: advance the state, pose the skeleton from it, then compute world
        // transforms, or the renderer draws bones from a stale pose.
        anim_state.update(deltaTime);
        anim_state.apply(skeleton);
        skeleton.updateWorldTransform();
        
        renderer.draw(batcher_polygon, skeleton);
    }
}
