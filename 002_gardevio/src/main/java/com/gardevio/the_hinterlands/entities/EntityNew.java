/*
 * Extends the physical rectangle with lava damage, invincibility and blink timers, breath and
 * hunger values, and the EntityStateBasic snapshot type. UpdateTimers runs the superclass timers
 * first; then, on the server only, lava contact calls Damage and starts invincibility, and either
 * kind of invincibility drives the blink toggle. EntityStateBasic copies position, input flags,
 * health and state between an entity and a tick-stamped record. The snapshots can be compared with
 * IsDifferent, sorted by tick, and applied back through variants that overwrite or keep the
 * entity's position depending on input or collision.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EntityNew extends PhysicalRectangle20 {
	

	public static final int LAVA_DAMAGE = 20;
	public static final int LAVA_DELAY = 2;
	float lava_damage_timer = LAVA_DELAY;
	
	
	/**
	 * Death causes are consecutive bytes counting up from the lowest byte value: -128 for mob,
	 * -127 for fell, and so on up to -122 for suicide.
	 */
	public static final byte LOWEST_VAL = -128;
	public static final byte DEATH_MOB = LOWEST_VAL;
	public static final byte DEATH_FELL = LOWEST_VAL + (byte)1;
	public static final byte DEATH_PLAYER = LOWEST_VAL + (byte)2;
	public static final byte DEATH_LAVA = LOWEST_VAL + (byte)3;
	public static final byte DEATH_WATER = LOWEST_VAL + (byte)4;
	public static final byte DEATH_STARVED = LOWEST_VAL + (byte)5;
	public static final byte DEATH_SUICIDE = LOWEST_VAL + (byte)6;
	

	//for damaged entity
	public Boolean damaged_now = false;
	
	
	public Boolean blink_on = false;
	public float blink_timer = 0;
	public static float blink_delay = 0.1f;
	
	public Boolean blinking = false;
	public float blink_display_timer = 1;
	public static float blink_display_delay = 1;
	 
	public Boolean invincible = false;
	public float invinc_timer = 0;
	public static float invinc_delay = 1;
	
	public Boolean invincible_respawned = false; //respawn invincibility 
	public float invinc_timer_respawn = 0;
	public static float invinc_delay_respawn = 5;
	
	//drowning
	public Byte breath = 100;
	public Byte breath_max = 100;
	public float breath_minus = 5;
	public float breath_delay = 1;
	public float breath_timer = breath_delay;
	//regen once have air
	public float breath_regen_timer = 0;
	public float breath_regen_delay = 1;
	public float breath_regen_plus = 20;
	
	//once you run out
	public float breath_zero_timer = 0;
	public int breath_zero_minus = 5;
	public float breath_zero_delay = 0.5f;

	
	//hunger, 2880 = 2*24*60
	public Byte hunger = 100;
	public Byte hunger_max = 100;
	
	public float hunger_timer = 0;
	public int hunger_minus = 5;
	/**
	 * Integer arithmetic evaluated once when the field is initialised: 2880/(100/5) = 2880/20 =
	 * 144. Changing hunger_max or hunger_minus later does not recompute it.
	 */
	public float hunger_delay = (2880/(hunger_max/hunger_minus));
	
	
	public float hunger_regen_stops = 50;
	
	//once 0 hunger
	public float hunger_zero_timer = 0;
	public int hunger_zero_minus = 5; 
	public float hunger_zero_delay = 6f;
	
	
	
	
	public EntityStateBasic[] entity_states_prev;
	
	public int last_tick_run = 0;
	
	public float interpolate_steps = 3;
	public float interpolate_curr_step = 0;
	
	public float interpolate_x_orig = 0;
	public float interpolate_y_orig = 0;
	
	public float interpolate_x_diff = 0;
	public float interpolate_y_diff = 0;
	
	public float entity_send_timer = 0;
	public static float entity_send_delay = .05f;
	
	public EntityStateBasic entity_last_state;
	
	//sheared
	public Boolean sheared_last = false;
	public short health_last = 0;
	public int x_last = 0;
	public int y_last = 0;
	
	
	/**
	 * One entity's position, input flags, health and state at a given tick.
	 */
	public static class EntityStateBasic{
		public int tick = 0;
		public float x = 0;
		public float y = 0;
		
		public Boolean down = false;
		
		public Boolean up = false;
		public Boolean left = false;
		public Boolean right = false;
		public Boolean sneaking = false;
		
		public short health = 100;
		
		public Boolean new_state = false;
		public String state_changed = "";
		
		public Byte state;//NOT SENT
		
		/**
		 * Records why the snapshot changed and flags it as new; Set and SetFromOther leave both
		 * fields untouched.
		 */
		public void StateChanged(String reason){
			state_changed = reason;
			new_state = true;
		}
		
		//empty
		public EntityStateBasic() {
		}
		public EntityStateBasic(EntityNew entity, int tick) {
			Set( tick,  
				 entity.x,
				 entity.y,
				 entity.up_down,
				 entity.down_down,
				 entity.left_down,
				 entity.right_down,
				 entity.sneaking,
				 entity.health,
				 entity.state);
		}
		public void Set(EntityNew entity, int tick) {
			Set( tick,  
					 entity.x,
					 entity.y,
					 entity.up_down,
					 entity.down_down,
					 entity.left_down,
					 entity.right_down,
					 entity.sneaking,
					 entity.health,
					 entity.state);
		}
		
		/**
		 * Copies tick and every data field from another snapshot, but not new_state or
		 * state_changed.
		 */
		public void SetFromOther(EntityStateBasic e_state) {
			Set(e_state.tick, e_state.x,  e_state.y,  e_state.up,  e_state.down,  e_state.left, e_state.right, e_state.sneaking, e_state.health, e_state.state);
		
		}
			public void Set(int      _tick,
									 float    _x,
									 float    _y,
									 Boolean  _up,
									 Boolean  _down,
									 Boolean  _left,
									 Boolean  _right,
									 Boolean  _sneaking,
									 short    _health,
									 Byte    _state
									 ) {
			tick = _tick;
			x = _x;
			y = _y;
			up = _up;
			down = _down;
			left = _left;
			right = _right;
			sneaking = _sneaking;
			health = _health;
			state = _state;
		}
		//is difft if any values update
		public Boolean IsDifferent(EntityNew entity) {
			// Compares position, the four direction flags, sneaking and health. Tick and state are
			// not compared, so a change in state alone does not count as different.
			Boolean ans = false;
			if (
					(entity.x != x) ||
					(entity.y != y) ||
					(entity.up_down != up) ||
					(entity.down_down != down) ||
					(entity.left_down != left) ||
					(entity.right_down != right) ||
					(entity.sneaking != sneaking) ||
					(entity.health != health) 
					) {
					ans = true;
				}
			return ans;
		}
		
		/**
		 * Overwrites everything, including position. Direction follows the flags: left gives -1
		 * and wins if both are set, right gives 1, and dir is unchanged when neither is set.
		 */
		public void SetEntityToState(EntityNew entity) {
			entity.x = x;
			entity.y = y;
			entity.up_down = up;
			entity.down_down = down;
			entity.left_down = left;
			entity.right_down = right;
			entity.sneaking = sneaking;
			entity.health = health;
			entity.state = state;
			
			if (left == true) {
				entity.dir = -1;
			} else if (right == true){
				entity.dir = 1;
				
			}
		}
		/**
		 * The stored position is applied only when no direction is held, so an entity that is
		 * moving keeps its own simulated position.
		 */
		public void SetEntityToStatePosOnlyIfNotMoving(EntityNew entity) {
			if(!up && !down && !left && !right){
				entity.x = x;
				entity.y = y;
			}
			
			entity.up_down = up;
			entity.down_down = down;
			entity.left_down = left;
			entity.right_down = right;
			entity.sneaking = sneaking;
			entity.health = health;
			entity.state = state;
			
			if (left == true) {
				entity.dir = -1;
			} else if (right == true){
				entity.dir = 1;
				
			}
		}
		
		/**
		 * Position is copied only while collision_B is set; otherwise the entity keeps its current
		 * x and y.
		 */
		public void SetEntityToStatePosOnlyIfOnGround(EntityNew entity) {
			if(entity.collision_B){
				entity.x = x;
				entity.y = y;
			}
			
			entity.up_down = up;
			entity.down_down = down;
			entity.left_down = left;
			entity.right_down = right;
			entity.sneaking = sneaking;
			entity.health = health;
			entity.state = state;
			
			if (left == true) {
				entity.dir = -1;
			} else if (right == true){
				entity.dir = 1;
			}
		}
		/**
		 * Same as SetEntityToState, but x and y are never written.
		 */
		public void SetEntityToStateExceptPos(EntityNew entity) {
			entity.up_down = up;
			entity.down_down = down;
			entity.left_down = left;
			entity.right_down = right;
			entity.sneaking = sneaking;
			entity.health = health;
			entity.state = state;
			
			if (left == true) {
				entity.dir = -1;
			} else if (right == true){
				entity.dir = 1;
			}
		}
		
		public void SetEntityToStatePosOnlyIfNotMovingOrCollisSide(EntityNew entity) {
			// && binds tighter than ||, so this reads as (no direction held) or collision_L or
			// collision_R.
			if(!up && !down && !left && !right || entity.collision_L || entity.collision_R){
				entity.x = x;
				entity.y = y;
			}
			
			entity.up_down = up;
			entity.down_down = down;
			entity.left_down = left;
			entity.right_down = right;
			entity.sneaking = sneaking;
			entity.health = health;
			entity.state = state;
			
			if (left == true) {
				entity.dir = -1;
			} else if (right == true){
				entity.dir = 1;
				
			}
		}
		/**
		 * The reverse of SetEntityToState; tick, dir and the change-reason fields are not touched.
		 */
		public void SetStateFromEntity(EntityNew entity) {
			x = entity.x;
			y = entity.y;
			up = entity.up_down;
			down = entity.down_down;
			left = entity.left_down;
			right = entity.right_down;
			
			sneaking = entity.sneaking;
			health = entity.health;
			state = entity.state;
		}
		
		
		///sort ASC low to high
		 public static class LowestTickRate implements Comparator<EntityStateBasic> {
		        @Override
		        public int compare(EntityStateBasic cmd1, EntityStateBasic cmd2) {
		            // A negative, zero or positive difference gives ascending tick order; for
		            // ticks 7 and 3 it returns 4, so the tick-3 snapshot sorts first.
		            return cmd1.tick - cmd2.tick;
		        }
		    }
		 /**
		  * Sorts the passed list in place and returns that same list.
		  */
		 public static ArrayList<EntityStateBasic>SortCommandsAsc( ArrayList<EntityStateBasic>  states) {
			 Collections.sort(states, new LowestTickRate());
			 return states;
		 }
		@Override
		public String toString() {
			return "EntityStateBasic: tick:"+tick+", (x: "+x+", y: "+y+")"+", up: "+up+", down: "+down+", left: "+left+", "+
					"right: "+right+", sneaking: "+sneaking+", reason: "+state_changed;
		}	
		
		//true when both positions are equal
		public Boolean DifferenceXY(EntityStateBasic entity_state) {
			// Uses exact float equality, so any tiny drift in x or y makes this return false.
			if (x == entity_state.x && entity_state.y == y) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	public EntityNew() {
		super();
	}
	public EntityNew(float px, float py, float dimension_x, float dimension_y) {
		super(px, py, dimension_x,  dimension_y);
	}
	
	public void ClientHack() {

	//required to fix a client side issue
	if (collision_B || vel.y < 0 ) {
		UpStop();
	}
}

	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick) {
		super.UpdateTimers(deltaTime, on_server, tick);
		// Lava damage is applied only on the server. Setting invincible straight away means the
		// next lava hit waits until invinc_timer passes invinc_delay. With the defaults that is 20
		// damage a little over once a second, so 100 health is gone after five hits.
		if (on_server) {
			if (invincible == false && in_lava) {//lava damage
				LOG.d("in lava, doing damage amount: "+LAVA_DAMAGE +",invinc_timer: "+invinc_timer+", health had been: "+this.health);
				Damage(LAVA_DAMAGE,DEATH_LAVA);
				invincible = true;
			}
		}

		// When both flags are set, only the regular invincibility timer advances; the respawn
		// timer resumes once invincible clears.
		if (invincible || invincible_respawned) {
			//blinking timers
			if (invincible) {
				invinc_timer += deltaTime;
				
				// Ending invincibility also resets the blink state, so the entity is left visible.
				if (invinc_timer > invinc_delay) {
					invincible = false;
					blink_on = false;
					blink_timer = 0;
					invinc_timer = 0;
				}
			}
			else {
				invinc_timer_respawn += deltaTime;
				
				if (invinc_timer_respawn > invinc_delay_respawn) {
					invincible_respawned = false;
					blink_on = false;
					blink_timer = 0;
					invinc_timer_respawn = 0;
				}
			}
			
	 
				// Runs while either invincibility is active and flips blink_on each time more than
				// 0.1 s has built up, giving about five on/off cycles per second.
				blink_timer += deltaTime;
				if (blink_timer > blink_delay) {
					blink_on= !blink_on;//for blinking 
					blink_timer = 0;
				}
			
			
		}
		else {
			// Outside invincibility the entity is always drawn as visible.
			blink_on = false;
		}
	}

	/**
	 * State 3 marks death; once it is reached, further damage is ignored. For example, health 30
	 * takes 20 to reach 10; another 20 gives -10, which is clamped to 0 and sets state 3.
	 * damaged_now is not set here.
	 */
	public void Damage(int amount, byte cause_of_damage) {
		if (state == 3)//already dead
			return;
			health -= amount;
			if (health < 1 ) {
				health = 0;
				state = 3;
			}
	}

	/**
	 * Read-and-clear: returns the flag and resets it, so each damage event is reported to only one
	 * caller.
	 */
	public Boolean Damaged() {
		Boolean damaged = damaged_now;
		damaged_now = false;
		return damaged;
	}
	public boolean stunned = false;
	public float stunned_delay = 0.5f;
	public float stunned_timer = 0;
	
	/**
	 * While stunned, each call stops left, right and up movement. Once more than stunned_delay has
	 * accumulated, the stun clears and state returns to 0. The return value is read after this
	 * update, so the call that ends the stun already returns false.
	 */
	public Boolean Stunned(float deltaTime) {
		if (stunned) {
			LeftStop();RightStop();UpStop();
			stunned_timer+= (float)deltaTime;
			if (stunned_timer > stunned_delay) {
				stunned = false;
				stunned_timer = 0;
				state = 0;//so can move 
			}
		}
		return stunned;
	}
}
