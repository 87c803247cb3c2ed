package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ObjectPhysical20  extends Rectangle2{
	
	// step type physics simulation
	
	// Basics
	public byte state = IDLE;
	public byte state_last = IDLE;
	
		public static final byte IDLE = 0;				// is the guy moving? allows for cleaner checking for updates
		public static final byte MOVING = 1;
		public static final byte JUMPING = 2;
		public static final byte DEAD = 3;
		public static final byte TELEPORTED = 4;
		public static final byte FALLING = 5;			
		public static final byte CLIMBING = 6;			
		public static final byte SLIDING_DOWN = 7;		
		public static final byte ATTACKING = 8;			
		public static final byte DANCING1 = 9;			
		public static final byte SITTING = 10;			
		public static final byte SLEEPING = 11;			
		public static final byte BACKERS_REWARD_FORCE = 12;	// forces animation. works for everyone! 
		public static final byte STUNNED = 13;					// forces animaiton. 
		public static final byte SITTING_IN_CHAIR = 14;		// forces animation. works for everyone!
		public static final byte BATHING = 15;				// forces animation. works for everyone!
		
		/**
		 * Highest state id; new states must stay at or below this or update it.
		 */
		public static final byte LAST_STATE_PHYSICAL_RECT = 15;
		 
		
		public short id_short;
		public byte id_byte;
		public static short last_id_short = 0;
		public static byte last_id_byte = 0;
		public Vector2 vel = new Vector2();
		public Vector2 accel = new Vector2();
		public int width_tiles = 1;
		public int height_tiles = 1;
		
			public float mass = 25;
				public Boolean jumped = false;
				public Boolean double_jump = true;
				int jump_count = 0;
			// fixed timestep
			public static final float deltaTime_physics = 0.01f;
			
			// vel, accel, JUST use x's and y's (width and height are built into this class)
			// collision detection
			public Vector2[] colliders;		// uses points. good for circles as well..
			// determin which shape
			public final static byte RECTANGLE = -128;
			/**
			 * Shape ids count up from -128: rectangle -128, rotatable -127, circle -126, polygon
			 * -125.
			 */
			public final static byte RECTANGLE_ROTATABLE = RECTANGLE + 1;
			public final static byte CIRCLE =  RECTANGLE_ROTATABLE +1;
			public final static byte POLYGON = CIRCLE + 1;
			public byte SHAPE_TYPE = RECTANGLE;
			
		public Boolean collision = false;
		public Boolean collision_T = false;
		public Boolean collision_B = false;
		public Boolean collision_R = false;
		public Boolean collision_L = false;
		
		public Boolean collision_B_prev = false;
		
		// input buttons
			public Boolean up_down = false;		// controlled by player
			public Boolean down_down = false;
			public Boolean left_down = false;
			public Boolean right_down = false;
			public Boolean action_down = false;
			
			public float right_down_percent = 1f;	// mostly for use with joystick or making slower velocities when moving in reverse.
			public float left_down_percent = 1f;
		
			public Boolean up_down_first_time = true;
			public Boolean left_down_first_time = true;
			public Boolean right_down_first_time = true;
		
		// physics related
		public static int max_change = 30;	// how many "steps" the physics client works ahead of the server.
		public int tick_last = -1;	// use this value to make sure its not an old UserCommand.
		/**
		 * Starts at the highest int so the first received tick always compares as older.
		 */
		public int tick_last_rec = Integer.MAX_VALUE;
		public UserCommand cmd_last_rec;
		
		public int tick_last_x;	// what was my x at this tick. (used with move forwards and back)
		public int tick_last_y;	// ^^^
		
		// physics abilities
		public Boolean auto_climb = true;				// if you run into a wall. do you stop, or try to hop up a block?
			public int auto_climb_height = (TheHinterLandsConstants.GetTileHeight());	// what tiles do auto_climb matter in
		public Boolean wall_friction = true;
		public Boolean wall_friction_active = false;
		public Boolean wall_jumps = true;
		public boolean variable_jump_height = false;
			int wall_jumps_used = 0;
		public byte wall_jump_last_side = 0;
		public byte wall_jump_reset = 0;
		byte wall_jump_left = 1;
		byte wall_jump_right = 2;
		public Boolean wall_jumped = false;
		public Boolean climb_over_edge = true;
		public Boolean climbing_over_edge = false;
		
		// complex height based state management
		// height == several different values
		public byte position = pos_standing; 
		
		public static final byte pos_standing = 0;
		public static final byte pos_crouched = pos_standing + 1;
		public static final byte pos_prone = pos_crouched + 1;
			// when crouched, forces you to move at a different speed
			// when prone, forces a different "bonus"
	
			public static final float shrink_per_x = 0.75f; // 1 - procedural_per/ 100(of guy width)
			public static final float shrink_per_y = 0.9f;  // 1 - procedural_per/ 100(of guy height)
			/**
			 * With tile height T: standing is 1.5T wide by 2.7T high, crouched is 1.5T by 1.8T,
			 * and prone is 2.25T by 0.9T.
			 */
			public static final float guy_width_standing = ((TheHinterLandsConstants.GetTileHeight())*2) * shrink_per_x;
			public static final float guy_height_standing = ((TheHinterLandsConstants.GetTileHeight()*3))* shrink_per_y;
			
			public float width_actual = 100;		// used to make sure width and height are in the right spot. don't shrink too much.. :p
			public float height_actual = 100;
			public static final float guy_width_crouched = ((TheHinterLandsConstants.GetTileHeight())*2) * shrink_per_x;	// 2 "blocks"
			public static final float guy_height_crouched = ((TheHinterLandsConstants.GetTileHeight())*2) * shrink_per_y; // 2 "blocks"
			public static final float guy_width_prone = ((TheHinterLandsConstants.GetTileHeight())*3) *shrink_per_x;			// 3 blocks wide
			public static final float guy_height_prone = ((TheHinterLandsConstants.GetTileHeight())*1) *shrink_per_y;			// 1 block high
			
			// sneak is a different animation (dependent on tool), but the speed is the same.
			
			public float pos_per_curr = 1;		// how slow you are moving based on your height, 1==100%
			public Boolean down_down_first = true;	// makes getting up happen once per press/release
			
			
			public float vel_move_crouched_per = 0.5f;
			public float vel_move_prone_per = 0.1f;
	
			public Boolean sneaking = false;
			public float sneaking_move_per = 0.5f;
			public float sneaking_per_curr = 1f;
			public float water_per = 0.1f;
			
		
			// complex behavior management
		// misc
		public Boolean run_up_walls = true;		// if you get a little bit of vel, can you run up walls for vertical movement?
		public Boolean running_up_wall = false;	// are we sticking your butt into solid objects
		public float running_up_wall_start_y = 0;	// if you are moving up a wall.. you are +Y. so you gotta know where you started
		public float running_up_wall_max_y_diff = (9*(TheHinterLandsConstants.GetTileHeight()));	// how far can you run up a wall in tiles.
		public Boolean sliding = false;	// will you slide down slopes? MUST BE DOWN TO SLIDE. otherwise all platforming comes to a grinding halt.
		// with sliding: the guy should be prone.
	
		public static final byte RIGHT = 1;	// small values
		/**
		 * LEFT is -1 and RIGHT is 1, so dir can multiply a distance directly, as in the one-tile
		 * shifts.
		 */
		public static final byte LEFT = RIGHT*-1;
		public byte dir = RIGHT;
		
		public Boolean in_water = false;
		public Boolean in_water_top = false;		// are you near the TOP or "in" water? when near top you can run and walk around.
		public Boolean in_lava = false;
		public Boolean in_ladder = false;
		
		
		public Tiles.Tile_2015_30_04 standing_on_tile_type;
			public Boolean collis_B_double_sided = false;	
			
		public Boolean action = false;		// no response at all can happen. we're only setting the input value
		// other actions can follow (collision detection with the map)
		
		
		public Boolean state_changed = false;
		// health and other stats
		public short health = 100;
		public short health_max = 100;
		
		
		public boolean SEND_OFTEN = false;
		// have a timer and threshold (how often to resend state)
		public float send_max_delay = 0.05f;
		public float send_timer = 0;
		
		public Boolean flying = false;	// assume feather (only jump once) like abilities
			
		// for server -> client knowledge. 
		public short back_angle = 0;
		public short head_angle = 0;
		public short arm_angle = 0;
		public short shooting_angle = 0;
		public Boolean shot = false;
		
		public int shots_fired = 0;
		public float shot_last_fired_timer = 0;
		public float shot_last_fired_delay = 5f;
	
		// fall damge (from the height you start -> to the height you land at
		public float fall_dam_last_y = -1;
		public int fall_dam_min_height_per = 4;	// tiles you must fall before you'll take damage
		/**
		 * 96 * 4 = 384, computed once; changing fall_dam_min_height_per later doesn't update it.
		 */
		public int fall_dam_min_height = 96 * fall_dam_min_height_per;
		public int fall_dam_damage_per_height = 5;
		public float fall_dam_decrease_double_sided = 0.30f;
		
		
		
		
		// combat related.
		public byte attacking_heavy = -1;	// doesn't begin attacking until its continuously held, then increases charge
	
		// blocking
		public Boolean shield_active = false;
			public int shield_active_finger_num = -1;
			public int shield_source_type = -1;
			public static final int SHIELD_BTN = 0;
			public static final int SHIELD_E = 0+1;
			public static final int SHIELD_MIDDLE_MOUSE = 0+2;
			
			
			public Boolean shield_changed = false;
			public Boolean shield_last_active = false;
			// can go from minimal block (straight up!) to large block (big shield!)
			public float shield_blocking_size_last = 1f;
			public float shield_blocking_size = 1f;		// 0-1f
			// bigger the shield, the more health it has. "duh.."
			public float shield_health = 50f;
			public float shield_health_total = 50f;
	
		// light melee attack(s)
			public Boolean attack_light_queued = false;	// if you press before the attack happens, do you get to attack again???
			
			public Boolean attack_light_anim_playing = false;
			
			public byte attack_number = 0;
			public byte attack_number_total = 2;
			public float attack_number_multi = 1.25f;	// this is how much more damage your doing each time
			
		public float pushed_x = 0;
		public Boolean prone_in_water = false;	// you're prone or crouched. that sets the main rect bounds
		public Boolean landed_so_roll = false;
		
		// stepping
			public static float STEP_TIME_MS = 20;
			/**
			 * 20 ms gives 0.02 s; STEP_SIZE is 1/20 = 0.05.
			 */
			public static float STEP_TIME_S = (STEP_TIME_MS/1000f);//0.02f;
			public static float STEP_SIZE = 1f / STEP_TIME_MS;
	
		
		// movements and physics values
			public Boolean noclip = false;
	
			
			public Boolean vel_jump_variable = false;
			public Boolean vel_jump_started = false;	// you're going up, the first time
			public float vel_jump_variable_timer = 0;	// how long you went up for(isn't more than vel_jump_variable_max_time)
			public float vel_jump_variable_max_time = 0.5f;
			public float vel_y_impact = 0f;
			
			
			public float friction_ground_per = 0.5f;
			
			public float friction_air_per = 0.8f;
			private float gravity = -0.55f;	// meters per second ^2 (meters -> pixels. 1 tile == 1 meter)
			private float vel_y_terminal = -10;	// meters per second (fastest fall speed)
			// jumping and running
			private float vel_jump = 10f;	// meters per second, starting
			private float vel_jump_double = 10;
			private float vel_jump_bat = 5;
			private float vel_jump_player = 9f;
			public static float VEL_PLAYER_DAMAGED = 7;
						
			private float vel_move_burst = 1f;
			private float vel_move_burst_bat = 1;
			private float vel_move_incr_ground = 0.1f;	// track/ratchet limits
			private float vel_move_incr_air = 1f;
			private float vel_move_max = 4f;	// meters per second, starting
				/**
				 * 4 * 0.9 = 3.6, taken from the default max at construction; the SetVelMoveMax...
				 * setters don't change it.
				 */
				public float vel_move_max_99 = (float) (vel_move_max * 0.9);
			private float vel_move_max_mobs = 2.5f;
			private float vel_move_max_tar = 2f;
			private float wall_jump_x_vel = 8f;
			private float wall_jump_y_vel = 12f;
			private float vel_y_climbing_wall = vel_jump * 0.1f;
			/**
			 * -0.55 * 0.1 = -0.055; the terminal speed below is -10 * 0.3 = -3.
			 */
			private float gravity_water = gravity*0.1f;
			private float gravity_water_init = gravity*0.1f;
			private float vel_y_terminal_water = vel_y_terminal*0.3f;	// fall from the sky, you float
	
			private float vel_jump_water = 3f;
			private float vel_jump_flying = 8f;
			private float vel_jump_water_player = 8f;
			// terminal will only exist while you're in water.. which when you get 99% in water you can't re-jump
			// which means that terminal should never really reach that terminal, but slow down realistically	
			private float vel_y_terminal_water_init = gravity;// when you're going up, (no matter what depth you get the same gravity)
			private float vel_y_terminal_water_extra = -1;// when you're going down, (you get less and less as you get closer to the surface)
	
			private float vel_y_running_up_wall = 8f;	// meters per second
			private boolean velocities_scaled = false;
			private float velocities_scale_y = 0.1f;
			private float velocities_scale_x = 0.2f;
			private float vel_ladder_up_down = 5f;
			public float wall_friction_amt = 0.5f;
			/**
			 * -10 * 0.1 = -1, using the default vel_jump; later jump setters don't change it.
			 */
			public float wall_friction_vel = -vel_jump * 0.1f;
			
		public void SetVelMoveMaxToMobsMoveMax() { vel_move_max = vel_move_max_mobs;}
		public void SetVelMoveMaxToTarMoveMax() { vel_move_max = vel_move_max_tar;}
		public void SetVelJumpToBatVelJump() { vel_jump = vel_jump_bat; }
		public void SetVelMoveBurstToBatMoveBurst() { vel_move_burst = vel_move_burst_bat; }
		public void SetGravityWaterToGravity() { gravity_water = gravity; }
		public void SetGravityWaterToGravityWaterInit() { gravity_water = gravity_water_init; }
		public void SetVelJumpWaterToVelJumpWaterPlayer() { vel_jump_water = vel_jump_water_player; }
		public void SetVelJumpToVelJumpPlayer() { vel_jump = vel_jump_player; }
		public void SetVelYTerminalWaterToVelYTerminal() { vel_y_terminal_water = vel_y_terminal; }

		public float Gravity() { return gravity; }
		public float VelJump() { return vel_jump; }
		public float VelMoveMax() { return vel_move_max; }
		public float VelMoveBurst() { return vel_move_burst; }
		public float GravityWater() { return gravity_water; }
		public float GravityWaterInit() { return gravity_water_init; }
		public float VelYTerminal() { return vel_y_terminal; }
		public float VelYTerminalWater() { return vel_y_terminal_water; }
		public float VelYTerminalWaterExtra() {	return vel_y_terminal_water_extra; }
		public float VelYTerminalWaterInit() { return vel_y_terminal_water_init; }
		public float VelYClimbingWall() { return vel_y_climbing_wall; }
		public float WallJumpYVel() {	return wall_jump_y_vel;	}
		public float WallJumpXVel() { return wall_jump_x_vel; }
		public float VelYRunningUpWall() { return vel_y_running_up_wall; }
		public float VelJumpWaterPlayer() {	return vel_jump_water_player; }
		public float VelLadder() { return vel_ladder_up_down; }
		
		public void DisableAdvancedPhysicsAbilities() {
			auto_climb = false;
			climb_over_edge = false;
			wall_jumps = false;
		}
		
		private void PlayWithPhysicsValues() {
			
		}
		
		public void ScaleAllVelocities() {
			
		}
		

		
		/**
		 * Only this constructor takes an id from the shared counter; the others leave id_short at
		 * 0.
		 */
		public ObjectPhysical20() {
			this.id_short = last_id_short++;
			ScaleAllVelocities();
		}
		
		/**
		 * Corners go counter-clockwise from (x, y), taken from the position passed in at
		 * construction.
		 */
		public ObjectPhysical20(float x, float y, float width, float height) {
			super(x,y,width, height);
				// if not defined. IS  Rectangle == -128
			colliders = new Vector2[4];
			colliders[0] = new Vector2(x,y);
			colliders[1]= new Vector2(x + width, y);
			colliders[2] = new Vector2(x + width, y + height);
			colliders[3] = new Vector2(x, y + height);
			ScaleAllVelocities();
		}
		public ObjectPhysical20( Vector2[] points) {
			super();
			colliders = points;
			ScaleAllVelocities();
		}
	
		/**
		 * Fewer than 5 points is raised to 5. Points start at angle 0, (x + radius, y), and go
		 * counter-clockwise evenly spaced; 8 points are 45 degrees apart.
		 */
		public void SetAsCircle(float x, float y, float radius, int num_points) {
			if( num_points < 5) { num_points = 5; }
			float degrees = 360f / num_points;
			float rads = (float)Math.toRadians(degrees);
			colliders = new Vector2[num_points];
			for( int i = 0; i < num_points; i++) {
				float x1=  (x +  radius * (float) Math.cos(rads * i) );
				float y1 = (y +  radius * (float) Math.sin(rads * i) );
				
				colliders[i] = new Vector2(x1, y1);
				
			}
			
			
		}
		/**
		 * Copies the current state so a later SetState can be compared against the previous tick's
		 * value.
		 */
		public void UpdateTimers(float deltaTime, Boolean on_server, int tick) {
			state_last = state;
		}
		
		public void RenderDebug(Matrix4 projMatrix) {}
		
		// the server simulates the same way..thus the client has to be proper and correct too.
			public void ProcessInput(GameInstance game_instance ) {
				
				 float local_gravity = gravity;
				 if (in_water || in_lava) {
					 local_gravity = gravity_water;
				 }
				 // only when combined with in_water matters
				 float local_water_per = 1;
				 // Near the surface or in lava, wall and air jumps are scaled down to 10%
				 // (water_per).
				 if(in_water_top || in_lava)
				 {
					 local_water_per = water_per;
				 }
				 
				// Water at the surface forces the prone box; below the surface a standing guy gets
				// the standing box back.
				if (prone_in_water ) {
					if( in_water_top ) {
						// duplicate code from "  down_down"
						width = guy_width_prone;
						height = guy_height_prone;
					} else {
						if( position == pos_standing) {
							width = guy_width_standing;
							height = guy_height_standing;
						}
	
					}
					
				}
				// auto updating between clients is hard.. values have to be the same
				if(this.sneaking) {
					sneaking_per_curr = sneaking_move_per;
				} else {
					sneaking_per_curr = 1f;
				}
				if(this.left_down && sliding == false) {
						dir = LEFT;
						if(left_down_first_time) {
							// First step of a press gives an instant burst; later steps ratchet by
							// the ground or air increment.
							vel.x = (-vel_move_burst * sneaking_per_curr* pos_per_curr);
						} else {
						if(this.collision_B) {
							vel.x -= vel_move_incr_ground ;
						} else {
							vel.x -= vel_move_incr_air ;
							
						}
	
						// Speed cap scales with sneak, stance and joystick factors. For example,
						// max 4, sneaking 0.5 and crouched 0.5 gives 1.
						if (vel.x < (-vel_move_max * sneaking_per_curr * pos_per_curr*left_down_percent)) {
							vel.x = (-vel_move_max * sneaking_per_curr * pos_per_curr*left_down_percent);
						}
						
						// Applied after the cap, so noclip moves up to 4 times the capped speed.
						if( noclip ){
							vel.x *= 4;
						}
							
					}
					left_down_first_time = false;
					right_down_first_time = true;
					
					
				} else if(this.right_down && sliding == false) {
					
	
					dir = RIGHT;
						if (right_down_first_time == true) {
								vel.x = (vel_move_burst * sneaking_per_curr * pos_per_curr);
						} else {
	
					if(this.collision_B) {
								vel.x += vel_move_incr_ground;
					} else {
								vel.x += vel_move_incr_air ;
					}
	
	
					if (vel.x > (vel_move_max * sneaking_per_curr*pos_per_curr*right_down_percent)) {
								vel.x =(vel_move_max * sneaking_per_curr*pos_per_curr*right_down_percent);
					}
					}
					
					if( noclip ){
						vel.x *= 4;
					}
					left_down_first_time = true;
					right_down_first_time = false;
				}else {
					
					running_up_wall = false;
					
					if(this.sliding == false) {
						if(this.collision_B) {						
							// Per-step decay with no key held: on the ground 4 goes to 2, then 1,
							// then 0.5, which snaps to 0 below.
							vel.x *= friction_ground_per;
						}
						else 
						{
							vel.x *= friction_air_per;
						}
						
						if( vel.x < 1 && vel.x > -1) {
							vel.x = 0;
						}
						
					}
					else 
					{
						// while sliding, only a tiny bit of friction is applied
						vel.x*=0.996f;
						
					}
					
					left_down_first_time = true;
					right_down_first_time = true;
				}
	
	
				if (collision_L != true && collision_R != true) {
					running_up_wall = false;
				}
				
				wall_jumped = false;
				if (this.up_down) {
					
					if(position == pos_standing) {
						
						if ( wall_friction_active && up_down_first_time  ) {
							// Wall jumps have to alternate sides: the same wall can't be used
							// twice in a row until a ground, water or ladder jump resets
							// wall_jump_last_side.
							if(collision_L && wall_jump_last_side != wall_jump_left ) {
								// wall jump from the left
								vel.y = wall_jump_y_vel * local_water_per;
								vel.x = +wall_jump_x_vel;
								wall_jump_last_side = wall_jump_left;
								wall_jumped = true;		
								
							}
							else if (collision_R && wall_jump_last_side != wall_jump_right  ) {
								vel.y = wall_jump_y_vel * local_water_per;
								vel.x = -wall_jump_x_vel;
								wall_jump_last_side = wall_jump_right;
								wall_jumped = true;								
							}
								
						}
						
						// check for being on the ground. else can't double_jump!
						if ( !(collision_B || in_water_top || in_lava
								|| flying || in_ladder ) ) {
							if(double_jump && !wall_friction_active &&  up_down_first_time
									&& jump_count < 2) {
								jumped = true;
								vel.y = vel_jump_double*local_water_per;
								jump_count++;
								if (jump_count > 1) {
									landed_so_roll = true;
								}
								// Fall damage is measured from where the air jump started, not
								// from the original take-off height.
								fall_dam_last_y = this.y;
							}
							
							
						} else {
							// new, just overwrite it. then access it. whatever
							if( !in_water_top && !in_lava) {
								if(! in_water && !in_lava ) {
									jump_count = 0;
									vel.y = vel_jump ;	
									jump_count++;
									jumped = true;
									
									if(vel_jump_variable) {
										vel_jump_started = true;
										vel_jump_variable_timer = 0;
									}
									
								} else {
									jump_count = 0;
									vel.y = vel_jump;	
									jump_count++;
								}
								
							} else {
								jump_count = 0;
								vel.y = vel_jump_water;
								
								
							}
							// Flying while airborne overrides whichever jump speed was chosen
							// above.
							if (flying && !collision_B) {
								jump_count = 0;
								vel.y = vel_jump_flying;
							}
							wall_jump_last_side = wall_jump_reset;
						}
					
					
						// While up is held on the first jump, vel.y is held at vel_jump until the
						// timer passes vel_jump_variable_max_time; at 0.01 per step that is about
						// 50 steps.
						if(vel_jump_variable) {
							if(jump_count == 1 && vel_jump_started == true) {
								vel_jump_variable_timer+=deltaTime_physics;
								// as the timer goes up/down, the jump should increase
								float percent_complete = 1-(vel_jump_variable_max_time - vel_jump_variable_timer)/vel_jump_variable_max_time;
								// Beyond the limit the ratio goes over 1, which ends the boost and
								// clears the timer.
								if(percent_complete < 0 || percent_complete > 1) {
									percent_complete = 1;
									vel_jump_started = false;// ends early
									vel_jump_variable_timer = 0;
								}
								
								vel.y = vel_jump;
								
								
							}
							
						}
						
						
						
	
					} else {
						
						if (position == pos_crouched ) {
							if( up_down_first_time) {
								// Size is switched before CheckForCollision so the test uses the
								// taller box; on overlap the crouched size is restored and
								// pos_per_curr is left unchanged.
								position = pos_standing;
								width = guy_width_standing;
								height = guy_height_standing;
								Rectangle2 rect_intersect = this.CheckForCollision(game_instance);
								if( rect_intersect != null ) {
	
									position = pos_crouched;
									width = guy_width_crouched;
									height = guy_height_crouched;
									
								} else {
		
									pos_per_curr = 1;
								}
							}
						} else if (position == pos_prone) {
							if(up_down_first_time) {
								// Pressing up while sliding stands straight up and, if on the
								// ground, hops with jump_count 1, so only one more air jump is
								// left.
								if (sliding) {
									// unintuitive, but you cna climb up slopes
									position = pos_standing;
									width = guy_width_standing;
									height = guy_height_standing;
									sliding = false;
									Rectangle2 rect_intersect = this.CheckForCollision(game_instance);
									if( rect_intersect != null ) {
	
										position = pos_prone;
										width = guy_width_prone;
										height = guy_height_prone;
										
									} else {
		
										pos_per_curr = 1;
										if(collision_B) {
											vel.y = vel_jump*local_water_per;
											jump_count = 1;
										}
									}
								} else {
									position = pos_crouched;
									width = guy_width_crouched;
									height = guy_height_crouched;
									Rectangle2 rect_intersect = this.CheckForCollision(game_instance);
									// Blocked while rising to crouch: try one tile over in the
									// facing direction, and undo both the shift and the stance if
									// that spot is blocked too.
									if( rect_intersect != null ) {
										x += (TheHinterLandsConstants.GetTileHeight()*dir);
										rect_intersect = this.CheckForCollision( game_instance);
										if (rect_intersect!= null) {
											LOG.d("cant stand up! angle: " + dir);
											x -= (TheHinterLandsConstants.GetTileHeight()*dir);
											position = pos_prone;
											width = guy_width_prone;
											height = guy_height_prone;
										
										} else {
											pos_per_curr = vel_move_crouched_per;
										}
									} else 
									{
										pos_per_curr = vel_move_crouched_per;
									}
									
								}
							}
						}
						
					}
					up_down_first_time = false;
				} else {
					up_down_first_time = true;	
				}
				
				if(down_down ) {
					// Stance only drops while standing on the ground, off a double-sided surface,
					// and once per press; holding down does nothing more until it is released.
					if ( this.collision_B && collis_B_double_sided == false && down_down_first){
						if (position == pos_standing) {
							
							// Exact float compare: true only after the max-speed clamp wrote the
							// value with sneaking, stance and joystick factors all at 1, so only a
							// full-speed run turns "down" into a prone slide.
							if (vel.x == vel_move_max || vel.x == -vel_move_max) { 
								position = pos_prone;
								width = guy_width_prone;
								height = guy_height_prone;
								
								Rectangle2 rect_intersect = this.CheckForCollision(game_instance);
								if(rect_intersect != null) {
	
									position = pos_standing;
									width = guy_width_standing;
									height = guy_height_standing;
								// pos_per_curr no change
								} else {
									 sliding = true;
									 pos_per_curr = vel_move_prone_per;
								}
								
								
							} else {
								position = pos_crouched;
								width = guy_width_crouched;
								height = guy_height_crouched;
								
								pos_per_curr = vel_move_crouched_per;
								
							}
							
						} else if (position == pos_crouched) {
							position = pos_prone;
							width = guy_width_prone;
							height = guy_height_prone;
							
							Rectangle2 rect_intersect = this.CheckForCollision(game_instance);
							if(rect_intersect != null) {
								// Same one-tile shift and undo as when getting up from prone, so
								// lying down next to a wall can still succeed.
								x += (TheHinterLandsConstants.GetTileHeight()*dir);
								rect_intersect = this.CheckForCollision( game_instance);
								if (rect_intersect!= null) {
									x -= (TheHinterLandsConstants.GetTileHeight()*dir);
									position = pos_crouched;
									width = guy_width_crouched;
									height = guy_height_crouched;
								} else {
									pos_per_curr = vel_move_prone_per;
								}
							} else 
							{
								pos_per_curr = vel_move_prone_per;
							}
	
							
						}
						
					} 
					down_down_first = false;
				} else {
					down_down_first = true;
				}
				// if moving too slow. stop sliding and stay prone.
				if( sliding && vel.x < 1 && vel.x > -1) {
					sliding = false;
					position = pos_prone;
					width = guy_width_prone;
					height = guy_height_prone;
				}
				
	
				PlayWithPhysicsValues();
				
			}
			
			
	
		
		public void UpDown( Boolean ans) {
			
			up_down = ans;
		}
		public void DownDown( Boolean ans) {
			down_down = ans;
		}
		public void LeftDown( Boolean ans) {
			left_down = ans;
		}
		public void RightDown(Boolean ans) {
			right_down = ans;
		}
		public void UpStart() {
			// jumped is set only for a fresh press while on the ground; repeated presses while
			// held don't flag a change.
			jumped = false;
			if( up_down == false) {
				if (collision_B) {
					jumped = true;
				}
				state_changed = true;
				up_down = true;
			}
		}
		public void UpStop() {
			
			jumped = false;
			if( up_down == true) {
				state_changed = true;
				up_down = false;
			}
		}
		
		public void Up( Boolean ans) {
			if (ans) {
				UpStart();
			} else {
				UpStop();
			}
			
		}
		public void DownStart() {
			if( down_down == false) {
				state_changed = true;
				down_down = true;
			}
		}
		public void DownStop() {
			if( down_down == true) {
				state_changed = true;
				down_down = false;
			}
		}
		public void Down( Boolean ans) {
			if (ans) {
				DownStart();
			} else {
				DownStop();
			}
		}
		public void LeftStart() {
			// Releases right first so left and right are never both held.
			RightStop();	// never both.
			if( left_down == false) {
				state_changed = true;
				left_down = true;
				dir = -1;
			}
		}
		public void LeftStop() {
			if( left_down == true) {
				state_changed = true;
				left_down = false;
			}
		}
		public void Left(Boolean ans) {
			if (ans) {
				LeftStart();
			} else {
				LeftStop();
			}
		}
		public void RightStart() {
			LeftStop();	// never both.
			if( right_down == false) {
				state_changed = true;
				right_down = true;
				dir = 1;
			}
		}
		public void RightStop() {
			if( right_down == true) {
				state_changed = true;
				right_down = false;
			}
		}
		public boolean StopAll() {
			boolean ans = false;
			// Returns true only if something was held, so callers know whether a stop needs to be
			// sent.
			if ( up_down || down_down || left_down || right_down || action ) {
				UpStop();
				DownStop();
				LeftStop();
				RightStop();
				ActionStop();
				ans = true;
			}
			return ans;
		}
		public void Right(Boolean ans) {
			if (ans) {
				RightStart();
			} else {
				RightStop();
			}
		}
		public void SneakStart() {
			if( sneaking == false) {
				state_changed = true;
				sneaking = true;
			}
		}
		public void SneakStop() {
			if( sneaking == true) {
				state_changed = true;
				sneaking = false;
			}
		}
		public void Sneak(Boolean ans) {
			if (ans) {
				SneakStart();
			} else {
				SneakStop();
			}
		}
		/**
		 * action is written every call, but state_changed is raised only on the off-to-on edge.
		 */
		public void ActionStart() {
			if( action == false) {
				state_changed = true;
			}
			action = true;
		}
		public void ActionStop() {
			if( action == true) {
				state_changed = true;
			}
			action = false;
		}
		
		public void Action(Boolean ans) {
			if (ans) {
				ActionStart();
			} else {
				ActionStop();
			}
		}
		
		/**
		 * state_changed is raised only for a different value, so repeated calls with the same
		 * state send nothing new.
		 */
		public void SetState(byte state_new) {
			if (state_new != this.state) {
				state_changed = true;
			}
			this.state = state_new;
		}
		
		/**
		 * Any type other than prone or crouched is treated as standing.
		 */
		public void SetPostionStandingCroughedProne(byte type) {
			if( type == pos_prone) {
				position = pos_prone;
				width = guy_width_prone;
				height = guy_height_prone;
				pos_per_curr = vel_move_prone_per;
			} else if( type == pos_crouched) {
				position = pos_crouched;
				width = guy_width_crouched;
				height = guy_height_crouched;
				pos_per_curr = vel_move_crouched_per;
			}else {
				position = pos_standing;
				width = guy_width_standing;
				height = guy_height_standing;
				pos_per_curr = 1;
			}
		}
		
		public void ChangeDir(byte dir) {
			if (dir != this.dir) {
				state_changed = true;
			}
			this.dir = dir;
		}
		// sets the direction and presses the matching key
		public void SetDirAndKey(byte dir) {
			// Any value other than -1 presses right; the key press also sets dir.
			if (dir != this.dir) {
				state_changed = true;
			}
			if(dir == -1) {
				LeftStart();
			} else {
				RightStart();
			}
		}
		
		public void SetUserCommand( 
				Boolean up, Boolean down, Boolean left, Boolean 
				right, Boolean sneaking) {
			
			up_down = up;
			down_down = down;
			left_down = left;
			right_down = right;
			this.sneaking = sneaking;
		}
		/**
		 * Keys go through the Start/Stop methods so state_changed is raised. The fields below then
		 * overwrite the result directly, so cmd.dir wins over the dir set by LeftStart/RightStart.
		 */
		public void SetUserCommand( UserCommand cmd) {
			
			if(cmd.up) {
				this.UpStart();
			} else {
				this.UpStop();
			}
			
			if(cmd.down) {
				this.DownStart();
			} else {
				this.DownStop();
			}
			
			if(cmd.left) {
				this.LeftStart();
			} else {
				this.LeftStop();
			}
			if(cmd.right) {
				this.RightStart();
			} else {
				this.RightStop();
			}
			
			// needed on server
			x = cmd.x;
			y = cmd.y;
			dir = cmd.dir;
			shooting_angle = cmd.shooting_angle;
			shot = cmd.shot;
			SetShield(cmd.shield_size);
			attack_number = cmd.attacking_light;
			LOG.d("Setting cmd.attacking_light: " + cmd.attacking_light );
			attacking_heavy = cmd.attacking_heavy;
			
			SetState(cmd.state);
			
			// Assigns the stance only; width, height and pos_per_curr are not changed here, unlike
			// SetPostionStandingCroughedProne.
			position = cmd.position;
			
			if( cmd.sneaking ) {
				SneakStart();
			} else {
				SneakStop();
			}
			if( cmd.action ) {
				ActionStart();
			} else {
				ActionStop();
			}
		}
		
		/**
		 * Plain assignment: unlike SetUserCommand, this never raises state_changed and leaves dir
		 * alone.
		 */
		public void SetUserCommandOnlyKeys( UserCommand cmd) {
			
			up_down = cmd.up;
			down_down = cmd.down;
			left_down = cmd.left;
			right_down = cmd.right;
			
		}
		
		public Rectangle2 CheckForCollision( ArrayList<ArrayList<RectangleMaterial>> rects_arr) {
			LOG.d("shouldn't be using this function, should be overriden!!");
			throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
		}
	
		/**
		 * The base version always throws, so any subclass whose ProcessInput may change stance has
		 * to override this.
		 */
		public Rectangle2 CheckForCollision( GameInstance game_instance) {
			LOG.d("shouldn't be using this function, should be overriden!!");
			throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
		}
		
		public RectangleMaterial CheckCustomCollision() {
			return null;
		}
		
		public void FigureOutState() {
		}
	
		/**
		 * Packs the shield into one byte: -128 means off, and blocking size 0..1 maps onto
		 * -127..127. For example, 0 gives -127, 0.5 gives 0, and 1 gives 127. shield_blocking_size
		 * must stay within 0..1, or the cast wraps and can land on the -128 "off" value.
		 */
		public byte GetShield() {
			byte shield_size = -128; //shield's "off"
			if( shield_active) {
				float total_data_points = 254f;
				int byte_per = (int)(-127f + (total_data_points * shield_blocking_size));
				shield_size = (byte) byte_per; 
				// shield_size should always be between -127 and 127 
			}
			return shield_size;
			
		}
		
		/**
		 * -128 only switches the shield off and leaves shield_blocking_size at its last value.
		 */
		public void SetShield( byte value) {
			if( value == -128 ) {
				shield_active = false;
			} else {
				shield_active = true;
				
				float total_data_points = 254f;
				// Inverse of GetShield: -127 gives 0, 0 gives 0.5, and 127 gives 1. GetShield
				// truncates to int, so a round trip can lose up to 1/254 of the size.
				shield_blocking_size = (value - (-127)) / total_data_points;
			}
		}
		
		
}
