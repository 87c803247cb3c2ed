/*
 * Models a movable body in the game world: a rectangle plus collider points, velocity, posture,
 * key flags and tuning values. Key presses arrive through the Start/Stop methods or a UserCommand.
 * They either set the local key flags and raise state_changed, or, when using_entity_states is
 * true, are written into entity_state instead. ProcessInput turns the local flags into horizontal
 * and vertical velocity, wall and double jumps, and stand/crouch/prone changes, calling
 * CheckForCollision to undo a posture that does not fit. UpdatePhysics2 optionally runs
 * ProcessInput and then shifts every collider point by a fixed gravity offset, while GetShield and
 * SetShield carry the shield state as one signed byte.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Extends Rectangle2, so x, y, width and height come from there; posture changes rewrite width and
 * height but leave x and y alone, except for the one-tile sideways shifts in ProcessInput.
 */
public class ObjectPhysical extends Rectangle2
{
	/**
	 * Holds one of the constants below; SetState raises state_changed on a change and UpdateTimers
	 * copies it into state_last.
	 */
	public Byte state = 0;
	public Byte state_last = 0;

	public static final Byte IDLE = 0;
	public static final Byte MOVING = 1;
	public static final Byte JUMPING = 2;
	public static final Byte DEAD = 3;
	public static final Byte TELEPORTED = 4;
	public static final Byte FALLING = 5;
	public static final Byte CLIMBING = 6;
	public static final Byte SLIDING_DOWN = 7;
	public static final Byte ATTACKING = 8;
	public static final Byte DANCING1 = 9;
	public static final Byte SITTING = 10;
	public static final Byte SLEEPING = 11;
	public static final Byte BACKERS_REWARD_FORCE = 12;
	public static final Byte STUNNED = 13;
	/**
	 * Equal to STUNNED (13), the highest state value in this list.
	 */
	public static final Byte LAST_STATE_PHYSICAL_RECT = STUNNED;

	//Networking etc.
	public short id_short;
	public byte id_byte;
	/**
	 * Static counters shared by every instance; only the no-argument constructor draws from
	 * last_id_short by post-incrementing it, so the first such object gets 0, and the short wraps
	 * to -32768 after 32767.
	 */
	public static short last_id_short = 0;
	public static byte last_id_byte = 0;
	
	/**
	 * ProcessInput writes vel but does not apply it to x or y; for example, a right press sets
	 * vel.x to 2 on the first call, then adds 2 per call up to 4.
	 */
	public Vector2 vel = new Vector2();
	public Vector2 accel = new Vector2();
	
	public int width_tiles = 1;
	public int height_tiles = 1;
	
	//TODO: should combine so jumped is not neccessary
	public float mass = 1 * 25;
	public Boolean jumped = false;
	
	public Boolean double_jump = true;
	public Boolean double_jumped = false;
	
	/**
	 * Counts jumps since the last ground jump; the air jump in ProcessInput is allowed only while
	 * it is below 2.
	 */
	int jump_count = 0;
	
	/**
	 * Fixed timer step for the variable jump, so the 0.5 s of vel_jump_variable_max_time spans
	 * about 50 ProcessInput calls while up is held.
	 */
	public static final float deltaTime_physics = 0.01f;
	
	/**
	 * Outline points moved by UpdatePhysics2; they are set by the four-value and point
	 * constructors or by SetAsCircle, and must be non-null before UpdatePhysics2 runs.
	 */
	public Vector2[] colliders;
	
	public static final byte RECTANGLE = (byte)0x80;
	public static final byte RECTANGLE_ROTATABLE = (byte)0x81;
	public static final byte CIRCLE = (byte)0x82;
	public static final byte POLYGON = (byte)0x83;
	
	/**
	 * SetAsCircle does not change this tag, so it stays RECTANGLE unless a caller sets it.
	 */
	public byte SHAPE_TYPE = RECTANGLE; 
	
	public Boolean collision = false;
	
	//Physics and collision
	public Boolean collision_T = false;
	public Boolean collision_B = false;
	public Boolean collision_R = false; //means i'm touching a rectangle to my right
	public Boolean collision_L = false; //menas i'm touching a rectangle to my left
	public Boolean collision_B_prev = false;
	
	//User Input And Other Commands
	public Boolean up_down = false;
	public Boolean down_down = false;
	public Boolean left_down = false;
	public Boolean right_down = false;
	public Boolean action_down = false;

	/**
	 * True means the key was up at the previous ProcessInput call, so the next press gets its
	 * one-off effect (speed burst, wall or double jump, posture change) instead of the held
	 * behaviour.
	 */
	public Boolean up_down_first_time = true;
	public Boolean left_down_first_time = true;
	public Boolean right_down_first_time = true;
	
	//Networking
	public static int max_change = 30; 
	public int tick_last = -1;
	public int tick_last_rec = Integer.MAX_VALUE;
	public UserCommand cmd_last_rec;

	public int tick_last_x;
	public int tick_last_y;

	public ArrayList<UserCommand> user_commands;
	public ArrayList<UserCommand> user_commands_net;

	//Entity States
	public ArrayList<EntityNew.EntityStateBasic> entity_states;
	public ArrayList<EntityNew.EntityStateBasic> entity_states_net;
	public Boolean using_entity_states = false;

	public EntityNew.EntityStateBasic entity_state;
	
	//Movement
	public Boolean auto_climb = true;
	public int auto_climb_height = TheHinterLandsConstants.GetTileHeight();
	
	public Boolean wall_friction = true;
	public Boolean wall_friction_active = false;
	
	public Boolean wall_jumps = true;
	int wall_jumps_used = 0;
	/**
	 * Side of the last wall jump, with 0 meaning none; a wall jump off the same side is refused
	 * until a ground jump writes wall_jump_reset (0) back.
	 */
	public Byte wall_jump_last_side = 0; //0 means last wall jumped was none
	public Byte wall_jump_reset = 0;
	Byte wall_jump_left = 1;
	Byte wall_jump_right = 2;
	public Boolean wall_jumped = false;
	
	public Boolean climb_over_edge = true;
	public Boolean climbing_over_edge = false;
	
	//Shapeshifting
	public Byte position = 0;
	public static final Byte pos_standing = 0;
	public static final Byte pos_crouched = 1;
	public static final Byte pos_prone = 2;
	
	public static final float shrink_per_x = 0.75f;
	public static final float shrink_per_y = 0.9f;
	/**
	 * Outline sizes measured in tile heights: standing is 1.5 by 2.7, crouched 1.5 by 1.8, and
	 * prone 2.25 by 0.9, because 0.75 and 0.9 scale tile counts of 2 by 3, 2 by 2 and 3 by 1.
	 */
	public static final float guy_width_standing = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_x; 
	public static final float guy_height_standing = TheHinterLandsConstants.GetTileHeight() * 3 * shrink_per_y;
	
	public float width_actual = 100;
	public float height_actual = 100;
	
	public static final float guy_width_crouched = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_x; 
	public static final float guy_height_crouched = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_y;
	
	public static final float guy_width_prone = TheHinterLandsConstants.GetTileHeight() * 3 * shrink_per_x; 
	public static final float guy_height_prone = TheHinterLandsConstants.GetTileHeight() * 1 * shrink_per_y;
		
	/**
	 * Speed multiplier for posture: 1.0 standing, vel_move_crouched_per (0.5) crouched,
	 * vel_move_prone_per (0.1) prone; ProcessInput multiplies it with sneaking_per_curr into the
	 * burst and the cap, so a sneaking crouched walk caps at 4 × 0.5 × 0.5 = 1.
	 */
	public float pos_per_curr = 1.0f;
	public Boolean down_down_first = true; //used when transitioning between prone/crouch/stand
	public float vel_move_crouched_per = 0.5f;
	public float vel_move_prone_per = 0.1f;
	
	//Sneaking Syntax
	public Boolean sneaking = false;
	public float sneaking_move_per = 0.5f;
	public float sneaking_per_curr = 1.0f;
	
	//Water and lava syntax
	public float water_per = 0.1f;
	
	//Running Up Wall
	public Boolean run_up_walls = true;
	public Boolean running_up_wall = false;
	public float running_up_wall_start_y = 0;
	public float running_up_wall_max_y_diff = 9 * TheHinterLandsConstants.GetTileHeight();
	
	//Sliding Syntax
	public Boolean sliding = false;
	
	//Direction vector
	public static final Byte RIGHT = 1;
	/**
	 * Used as a sign, because ProcessInput multiplies the one-tile sideways shift by dir.
	 */
	public static final Byte LEFT = -1;
	public Byte dir = RIGHT;
	
	//TODO: move to another class
	public Boolean in_water = false;
	public Boolean in_water_top = false;
	public Boolean in_lava = false;
	public Boolean in_ladder = false;
	public Tiles.Tile_2015_30_04 standing_on_tile_type;
	public Boolean collis_B_double_sided = false; //false if all the tiles coming up to collide are not double sided - used for dropping through platforms
	
	//Action Button
	public Boolean action = false;
	public Boolean state_changed = false;
	
	//Stats
	public short health = 100;
	/**
	 * Initialisers run in declaration order, so this copies health's 100.
	 */
	public short health_max = health;
	
	public boolean SEND_OFTEN = false;
	public float send_max_delay = 0.05f;
	public float send_timer = 0;
	
	public EntityNew.EntityStateBasic send_last_state;
	
	//Flying
	public Boolean flying = false;
	
	//Angles
	public short back_angle = 0;
	public short head_angle = 0;
	public short arm_angle = 0;
	//Shooting
	public short shooting_angle = 0;
	public Boolean shot = false;
	public int shots_fired = 0;
	
	public float shot_last_fired_timer = 0;
	public float shot_last_fired_delay = 5;
	//Fall Damage
	public float fall_dam_last_y = -1;
	public int fall_dam_min_height_per = 4;
	/**
	 * 96 × 4 = 384.
	 */
	public int fall_dam_min_height = (96 * fall_dam_min_height_per);
	public int fall_dam_damage_per_height = 5;
	public float fall_dam_decrease_double_sided = 0.3f;
	
	//Attack
	public Byte attacking_heavy = -1;
	
	//Shield
	public Boolean shield_active = false;
	public int shield_active_finger_num = -1;
	public int shield_source_type = -1;
	public static final int SHIELD_BTN = 0;
	public static final int SHIELD_E = 1;
	public static final int SHIELD_MIDDLE_MOUSE = 2;
	
	public Boolean shield_changed = false;
	public Boolean shield_last_active = false;
	public float shield_blocking_size_last = 1.0f;
	public float shield_blocking_size = 1.0f;
	public float shield_health = 50.0f;
	public float shield_health_total = 50.0f;
	
	//Attacking Light Syntax
	public Boolean attack_light_queued = false;
	public Boolean attack_light_anim_playing = false;
	public Byte attack_number = 0;
	public Byte attack_number_total = 2;
	public float attack_number_multi = 1.25f;

	public float pushed_x = 0;
	
	//Water diving
	public Boolean prone_in_water = false;
	
	//Landing, rolling
	public Boolean landed_so_roll = false;
	public Boolean rolling = false;
	
	//Time Step Physics Integration
	public static float STEP_TIME_MS = 20;
	/**
	 * A 20 ms step gives STEP_TIME_S = 0.02 and STEP_SIZE = 1/20 = 0.05; all three are non-final
	 * statics computed once, so changing STEP_TIME_MS later does not update the other two.
	 */
	public static float STEP_TIME_S = STEP_TIME_MS / 1000.0f;
	public static float STEP_SIZE = (1.0f/STEP_TIME_MS);
	
	//cheats!
	public Boolean noclip = false;
	
	//basic movesets
	public Boolean vel_jump_variable = false;
	public Boolean vel_jump_started = false;
	public float vel_jump_variable_timer = 0;
	public float vel_jump_variable_max_time = 0.5f;
	
	//Falling and landing
	public float vel_y_impact = 0.0f; //velocity that was achieved at impact
	
	//Physics
	public float friction_ground_per = 0.5f;
	public float friction_air_per = 0.8f;
	public float wall_friction_amt = 0.5f;
	public float wall_friction_vel = -5.0f;
	
	private float gravity = -0.55f;
	private float vel_y_terminal = -10.0f;
	
	private float vel_jump = 10.0f;
	private float vel_jump_double = 10.0f;
	private float vel_jump_bat = 10.0f;
	private float vel_jump_player = 9.0f;
	public static float VEL_PLAYER_DAMAGED = 7;
	
	private float vel_move_burst = 2.0f;
	private float vel_move_burst_bat = 1.0f;
	private float vel_move_incr = 2.0f;
	private float vel_move_max = 4.0f;
	private float vel_move_max_mobs = 2.5f;
	private float vel_move_max_tar = 2.0f;
	
	private float wall_jump_x_vel = 10.0f;
	private float wall_jump_y_vel = 10.0f;
	
	private float vel_y_climbing_wall = 0.5f;
	
	/**
	 * These read gravity during instance initialisation, which works only because gravity is
	 * declared above them: gravity_water becomes -0.055 and vel_y_terminal_water becomes -0.55.
	 */
	private float gravity_water = gravity * 0.1f;
	private float gravity_water_init = gravity * 0.1f;
	private float vel_y_terminal_water = gravity;
	private float vel_jump_water = 3.0f;
	private float vel_jump_flying = 8.0f;
	private float vel_jump_water_player = 8.0f;
	private float vel_y_terminal_water_init = gravity;
	private float vel_y_terminal_water_extra = -1.0f;
	private float vel_y_running_up_wall = 8.0f;
	
	private boolean velocities_scaled = false;
	private float velocities_scale_y = 0.1f;
	private float velocities_scale_x = 0.2f;
		
	private void PlayWithPhysicsValues()
	{
	}

	public void ScaleAllVelocities()
	{
	}
	
	/**
	 * Each of these setters overwrites one private tuning value with a preset; only gravity_water
	 * and vel_y_terminal_water have setters that restore their start values.
	 */
	public void SetVelMoveMaxToMobsMoveMax()
	{
		vel_move_max = vel_move_max_mobs;
	}
	
	public void SetVelMoveMaxToTarMoveMax()
	{
		vel_move_max = vel_move_max_tar;
	}
	
	public void SetVelJumpToBatVelJump()
	{
		vel_jump = vel_jump_bat;
	}
	
	public void SetVelMoveBurstToBatMoveBurst()
	{
		vel_move_burst = vel_move_burst_bat;
	}
	
	public void SetGravityWaterToGravity()
	{
		gravity_water = gravity;
	}

	public void SetGravityWaterToGravityWaterInit()
	{
		gravity_water = gravity_water_init;
	}
	
	public void SetVelYTerminalWaterToVelTerminalWaterExtra()
	{
		vel_y_terminal_water = vel_y_terminal_water_extra;
	}
	
	public void SetVelYTerminalWaterToVelTerminalWaterInit()
	{
		vel_y_terminal_water = vel_y_terminal_water_init;
	}
	
	public void SetVelJumpWaterToVelJumpWaterPlayer()
	{
		vel_jump_water = vel_jump_water_player;
	}
	
	public void SetVelJumpToVelJumpPlayer()
	{
		vel_jump = vel_jump_player;
	}
	
	public void SetVelYTerminalWaterToVelYTerminal()
	{
		vel_y_terminal_water = vel_y_terminal;
	}
	
	public float Gravity()
	{
		return gravity;
	}
	
	public float VelJump()
	{
		return vel_jump;
	}
	
	public float VelMoveMax()
	{
		return vel_move_max;
	}
	
	public float VelMoveBurst()
	{
		return vel_move_burst;
	}
	
	public float GravityWater()
	{
		return gravity_water;
	}
	
	public float GravityWaterInit()
	{
		return gravity_water_init;
	}
	
	public float VelYTerminal()
	{
		return vel_y_terminal;
	}
	
	public float VelYTerminalWater()
	{
		return vel_y_terminal_water;
	}
	
	public float VelYTerminalWaterExtra()
	{
		return vel_y_terminal_water_extra;
	}
	
	public float VelYTerminalWaterInit()
	{
		return vel_y_terminal_water_init;
	}
	
	public float VelYClimbingWall()
	{
		return vel_y_climbing_wall;
	}
	
	public float WallJumpYVel()
	{
		return wall_jump_y_vel;
	}
	
	public float WallJumpXVel()
	{
		return wall_jump_x_vel;

	}
	
	public float VelYRunningUpWall()
	{
		return vel_y_running_up_wall;
	}
	
	public float VelJumpWaterPlayer()
	{
		return vel_jump_water_player;
	}
	
	/**
	 * Only this constructor allocates the command and state lists, entity_state and
	 * send_last_state, and draws an id; the other two constructors leave those fields null and
	 * id_short at 0.
	 */
	public ObjectPhysical()
	{
		super();
		user_commands = new ArrayList<UserCommand>();
		user_commands_net = new ArrayList<UserCommand>();
		entity_states = new ArrayList<EntityNew.EntityStateBasic>();
		entity_states_net = new ArrayList<EntityNew.EntityStateBasic>();
		entity_state = new EntityNew.EntityStateBasic();
		send_last_state = new EntityNew.EntityStateBasic();
		id_short = last_id_short++;
		
		ScaleAllVelocities();
	}

	public ObjectPhysical(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		
		// When y grows upward, the corners run counter-clockwise from the bottom-left, matching
		// the rectangle passed to super.
		colliders = new Vector2[4];

		colliders[0] = new Vector2(x, y); //bottom left
		colliders[1] = new Vector2(x + width, y); //bottom right
		colliders[2] = new Vector2(x + width, y + height); //top right
		colliders[3] = new Vector2(x, y + height); //top left
		
		ScaleAllVelocities();
	}
	
	public ObjectPhysical(Vector2[] points)
	{
		super();
	
		// Keeps the caller's array itself, so changes through either reference are shared; no
		// rectangle bounds are derived from the points.
		colliders = points;
		
		ScaleAllVelocities();
	}
	
	/**
	 * Replaces colliders with num_points points on a circle around (x, y), starting at angle 0,
	 * i.e. (x + radius, y), and turning counter-clockwise; the rectangle's x, y, width and height
	 * are not changed.
	 */
	public void SetAsCircle(float x, float y, float radius, int num_points)
	{
		// Fewer than five points is raised to five, so asking for 3 still yields a pentagon; with
		// 8 points the step is 45 degrees.
		if(num_points < 5) num_points = 5;
		float degrees = 360.0f / ((float)num_points);
		float rads = (float)(Math.toRadians(degrees));

		colliders = new Vector2[num_points];
		for(int i = 0; i  < num_points; i++)
		{
			float x1 = x + radius*(float)(Math.cos( (rads*i)));
			float y1 = y + radius*(float)(Math.sin( (rads*i)));
			
			colliders[i] = new Vector2(x1, y1);
		}
	}
	
	/**
	 * deltaTime is not used here, so each call moves the body by the same amount regardless of
	 * frame time.
	 */
	public void UpdatePhysics2(float deltaTime, GameInstance game_instance, boolean process_input)
	{
		if(process_input)
			ProcessInput(game_instance);
		
		// With the default mass of 25 and gravity of -0.55, each call lowers every point by
		// 0.1375.
		float y_change = mass * gravity * 0.01f;

		for(int j = 0; j < colliders.length; j++)
		{
			colliders[j].y += y_change;
		}
		
		// Only the first point is tested; once it drops below 0, every point is lifted by
		// Game.ORIGINAL_SCREEN_HEIGHT, so the body reappears higher up with its shape intact.
		if(colliders[0].y < 0)
		{
			float diff = Game.ORIGINAL_SCREEN_HEIGHT; //TODO: fix this to the actual level's height;
			
			for(int j = 0; j < colliders.length; j++)
			{
				colliders[j].y += diff;
			}
			
			return;
		}
	}
	
	/**
	 * state_last keeps the state seen at this call, so comparing it with state later shows whether
	 * the state changed since.
	 */
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick)
	{
		state_last = state;
	}

	public void RenderDebug(Matrix4 projMatrix)
	{
		
	}
	
	/**
	 * Reads the key, first-press and collision flags left by earlier passes and writes vel,
	 * posture, width, height, sliding and jump bookkeeping; it does not move the body. Posture
	 * changes call CheckForCollision, whose base version throws, so a subclass reaching those
	 * paths must override it.
	 */
	public void ProcessInput(GameInstance game_instance)
	{			
		float local_gravity = gravity;
		
		//for water//
		if(in_water || in_lava)
		{
			local_gravity = gravity_water;
		}
		
		// water_per (0.1) scales the wall, double and slide jumps at the water surface or in lava,
		// so a default double jump there gives 10 × 0.1 = 1.
		float local_water_per = 1.0f;
		if(in_water_top || in_lava)
		{
			local_water_per = water_per;
		}
		
		//Prone in water
		if(prone_in_water)
		{
			// At the surface the body is forced into the prone outline; below the surface, a body
			// whose position is standing gets its standing outline back.
			if(in_water_top)
			{
				width = guy_width_prone;
				height = guy_height_prone;
			}
			else if(position == pos_standing)
			{
				width = guy_width_standing;
				height = guy_height_standing;
			}
		}
		//end water//
		
		if(sneaking)
		{
			sneaking_per_curr = sneaking_move_per;
		}
		else
		{
			sneaking_per_curr = 1.0f;
		}
		
		//Moving Left
		if(left_down && !sliding) //Checking for immediately change
		{
			// Left is tested before right, so if both flags are set directly (for example through
			// the five-Boolean SetUserCommand) left wins; while sliding neither key steers.
			dir = LEFT;

			// The first call of a press snaps to the burst speed, which also reverses a body
			// moving right at once; with no sneaking while standing, that is -2 × 1 × 1 = -2.
			if(left_down_first_time)
			{			
				vel.x = -vel_move_burst * sneaking_per_curr * pos_per_curr;
			}
			else
			{
				// While the key is held, each call subtracts 2 and clamps to the scaled maximum,
				// so -2 becomes -4 on the next call and stays there.
				vel.x -= vel_move_incr;

				if(vel.x < (-vel_move_max * sneaking_per_curr * pos_per_curr))
				{
					vel.x = -vel_move_max * sneaking_per_curr * pos_per_curr;
				}
				
				// noclip quadruples the speed after the clamp, giving -16; the next call subtracts
				// 2, clamps back to -4 and quadruples again.
				if(noclip)
				{
					vel.x *= 4;
				}
			}

			//first time into left
			left_down_first_time = false;
			right_down_first_time = true;
		}
		
		//Moving Right
		else if(right_down && !sliding) //Checking for immediately change
		{
			dir = RIGHT;
			
			if(right_down_first_time)
			{
				vel.x = vel_move_burst * sneaking_per_curr * pos_per_curr;
			}
			else
			{
				vel.x += vel_move_incr;
				
				if(vel.x > (vel_move_max * sneaking_per_curr * pos_per_curr))
					vel.x = vel_move_max * sneaking_per_curr * pos_per_curr;
				
			}

			// Applies on every call of the press, including the first, and after the clamp.
			if(noclip)
			{
				vel.x *= 4;
			}
			
			//first time into right
			left_down_first_time = true;
			right_down_first_time = false;
		}
		else //if not moving
		{			
			// Releasing both horizontal keys ends any wall run.
			running_up_wall = false;
			
			if(!sliding)
			{
				// Ground friction halves the speed each call and air friction keeps 80%: from 4 on
				// the ground the speed goes 2, then 1 (kept, since the test is strict), then 0.5,
				// which snaps to 0.
				if(collision_B)
				{
					vel.x *= friction_ground_per;
				}
				else
				{
					vel.x *= friction_air_per;
				}
				
				if(vel.x < 1 && vel.x > -1) vel.x = 0;
			}
			else
			{
				// A slide loses 3% per call with no snapping; the sliding check near the end of
				// this method stops it once |vel.x| drops below 1.
				vel.x *= 0.97f;
			}
			
			//first time into no left
			left_down_first_time = true;
			right_down_first_time = true;
		}
		
		// A wall run needs contact on either side.
		if(!collision_L && !collision_R)
		{
			running_up_wall = false;
		}
		
		// Reset on each call so that wall_jumped is true only for the call that performs a wall
		// jump.
		wall_jumped = false;
	
		if(up_down)
		{
			if(position == pos_standing)
			{
				// A wall jump needs active wall friction, vel.y exactly at the wall slide speed
				// (-5 by default) and the first call of the up press; a wall on the left pushes
				// the body right (positive x), and the reverse for a wall on the right.
				if(wall_friction_active && vel.y == wall_friction_vel && up_down_first_time)
				{
					if(collision_L && wall_jump_last_side != wall_jump_left)
					{
						vel.y = wall_jump_y_vel * local_water_per;
						vel.x = wall_jump_x_vel;
						
						wall_jump_last_side = wall_jump_left;
						
						wall_jumped = true;
					}
					else if(collision_R && wall_jump_last_side != wall_jump_right)
					{
						vel.y = wall_jump_y_vel * local_water_per;
						vel.x = -wall_jump_x_vel;
						
						wall_jump_last_side = wall_jump_right;
						
						wall_jumped = true;
					}
				}
				
				// Airborne branch; the else below covers the ground, the water surface, lava,
				// flying and ladders.
				if(!collision_B && !in_water_top && !in_lava && !flying && !in_ladder)
				{
					if(double_jump)
					{
						// While sliding down a wall the double jump is skipped, leaving the wall
						// jump above as the only air jump.
						if(!wall_friction_active)
						{
							// jump_count is reset only by the ground branch below, so this limit
							// counts from the last ground jump, which leaves one air jump after
							// it.
							if(up_down_first_time && jump_count < 2)
							{
								vel.y = vel_jump_double * local_water_per; //TODO: should not be using local_water_per
								jump_count++;
								
								// The second counted jump sets landed_so_roll, and fall_dam_last_y
								// restarts the fall-height measurement from the jump point.
								if(jump_count > 1)
								{
									landed_so_roll = true;
								}
								
								fall_dam_last_y = y;
							}
						}
					}
				}
				else
				{
					// The ground branch does not check up_down_first_time, so while up is held and
					// the body stays grounded it sets vel.y again on every call.
					if(!in_water_top && !in_lava)
					{
						// A fully submerged body (in_water but not at the surface) still gets the
						// full ground jump, only without the variable-jump timer.
						if(!in_water && !in_lava)
						{
							jump_count = 0;
							vel.y = vel_jump;
							jump_count++;
							
							if(vel_jump_variable)
							{
								vel_jump_started = true;
								vel_jump_variable_timer = 0.0f;		
							}
						}
						else //substitute out of water jump
						{
							jump_count = 0;
							vel.y = vel_jump;
							
							jump_count++;
						}
					}
					else
					{
						// At the surface or in lava the jump speed is vel_jump_water (3, or 8
						// after SetVelJumpWaterToVelJumpWaterPlayer) and jump_count stays 0, so
						// two air jumps remain.
						jump_count = 0;
						vel.y = vel_jump_water;
					}
					
					// When flying and airborne, this overrides the values set above and keeps
					// jump_count at 0, so air jumps never run out.
					if(flying)
					{
						if(!collision_B)
						{
							jump_count = 0;
							vel.y = vel_jump_flying;	
						}
					}
					
					// A ground jump clears the wall-jump side lock.
					wall_jump_last_side = wall_jump_reset ;
				}
				
				// While up stays held after a ground jump, vel.y is held at vel_jump and the timer
				// advances 0.01 per call.
				if(vel_jump_variable && jump_count == 1 && vel_jump_started)
				{					
					vel_jump_variable_timer += deltaTime_physics;
					
					// This simplifies to timer / max_time; with a 0.5 s limit it passes 1.0 after
					// around 50 calls, which ends the hold and clears the timer.
					float percent_complete = 1.0f - ((vel_jump_variable_max_time - vel_jump_variable_timer) / vel_jump_variable_max_time);
					
					if(percent_complete < 0.0f || percent_complete > 1.0f)
					{
						percent_complete = 1.0f;
						vel_jump_started = false;
						vel_jump_variable_timer = 0.0f;
					}
					
					float master_y_vel = vel_jump;

					vel.y = master_y_vel;
				}
			}
			else if(position == pos_crouched) 
			{
				// Standing up from a crouch is tried only on the first call of the press: the body
				// switches to the standing size, then goes back to crouched if CheckForCollision
				// reports an overlap, as under a low ceiling.
				if(up_down_first_time)
				{
					position = pos_standing;
					width = guy_width_standing;
				    height = guy_height_standing;
				    
				    Rectangle2 rect_intersect = CheckForCollision(game_instance);
				    
				    if(rect_intersect != null)
				    {
				    	position = pos_crouched;
					    width = guy_width_crouched;
					    height = guy_height_crouched;
				    }
				    else
				    {
				    	pos_per_curr = 1.0f;
				    }
				}
			}
			else if(position == pos_prone) 
			{
				// Prone with a fresh up press: a slide ends by standing and, if the body is clear
				// and grounded, jumping with jump_count 1; otherwise the body rises to a crouch.
				if(up_down_first_time)
				{
					if(sliding)
					{
						position = pos_standing;
					    width = guy_width_standing;
					    height = guy_height_standing;
					    
					    sliding = false;
					    
					    Rectangle2 rect_intersect = CheckForCollision(game_instance);
					    
					    if(rect_intersect != null)
					    {
					    	position = pos_prone;
						    width = guy_width_prone;
						    height = guy_height_prone;
					    }
					    else
					    {
					    	pos_per_curr = 1.0f;
					    	
					    	if(collision_B)
					    	{
								vel.y = vel_jump * local_water_per;
								jump_count = 1;	
					    	}
					    }
					}
					else //is standing up
					{
						position = pos_crouched;
					    width = guy_width_crouched;
					    height = guy_height_crouched;
					    
					    Rectangle2 rect_intersect = CheckForCollision(game_instance);
					    
					    if(rect_intersect != null)
					    {				    	
					    	// A blocked crouch is retried one tile height further in the facing
					    	// direction; if that also overlaps, the body moves back and stays
					    	// prone.
					    	x += TheHinterLandsConstants.GetTileHeight() * dir;
					    	
						    rect_intersect = CheckForCollision(game_instance);
						    
						    if(rect_intersect != null)
						    {
						    	LOG.d("cant stand up! angle: " + dir);
						    	
						    	x -= TheHinterLandsConstants.GetTileHeight() * dir;
						    	
								position = pos_prone;
							    width = guy_width_prone;
							    height = guy_height_prone;
						    }
						    else
						    {
						    	pos_per_curr = vel_move_crouched_per;
						    }
					    }
					    else
					    {
					    	pos_per_curr = vel_move_crouched_per;
					    }
					}	
				}
			}
			
			// Cleared only after all the up handling, so every check above still sees whether this
			// is the first call of the press.
			up_down_first_time = false;
		}
		else
			up_down_first_time = true;
		
		if(down_down)
		{
			// Posture drops happen only on the first call of a press, while grounded and not above
			// a double-sided platform.
			if(!collis_B_double_sided)
			{
				if(collision_B && down_down_first)
				{
					if(position == pos_standing) 
					{
						// Only exactly the full unscaled cap (±4 by default) turns down into a
						// slide to prone; slower speeds crouch instead, with no collision check
						// because the crouched outline is no taller than the standing one.
						if(vel.x == vel_move_max || vel.x == -vel_move_max)
						{
							position = pos_prone;
						    width = guy_width_prone;
						    height = guy_height_prone;
						    
						    Rectangle2 rect_intersect = CheckForCollision(game_instance);
						    
						    if(rect_intersect != null)
						    {
						    	position = pos_standing;
							    width = guy_width_standing;
							    height = guy_height_standing;
						    }
						    else
						    {
						    	sliding = true;
						    	pos_per_curr = vel_move_prone_per;
						    }
						}
						else
						{
							position = pos_crouched;
						    width = guy_width_crouched;
						    height = guy_height_crouched;
						    
						    pos_per_curr = vel_move_crouched_per;
						}
					}
					else if(position == pos_crouched) 
					{
						// Crouched to prone uses the same one-tile sideways retry as prone to
						// crouched, because the prone outline is wider.
						position = pos_prone;
					    width = guy_width_prone;
					    height = guy_height_prone;
					    
					    Rectangle2 rect_intersect = CheckForCollision(game_instance);
					    
					    if(rect_intersect != null)
					    {					    	
					    	x += TheHinterLandsConstants.GetTileHeight() * dir;
					    	
						    rect_intersect = CheckForCollision(game_instance);
						    
						    if(rect_intersect != null)
						    {
						    	x -= TheHinterLandsConstants.GetTileHeight() * dir;
						    	
						    	position = pos_crouched;
							    width = guy_width_crouched;
							    height = guy_height_crouched;
						    }
						    else
						    {
						    	pos_per_curr = vel_move_prone_per;
						    }
					    }
					    else
					    {
					    	pos_per_curr = vel_move_prone_per;
					    }				    
					}
				}
			}
			
			// Holding down does nothing more; a new press is needed to go one posture lower, and
			// prone is the lowest.
			down_down_first = false;
		}
		else
		{
			down_down_first = true;
		}
		
		// Ends a slide once |vel.x| falls below 1, leaving the body prone.
		if(sliding)
		{
			if(vel.x < 1 && vel.x > -1)
			{
				sliding = false;
				position = pos_prone;
			    width = guy_width_prone;
			    height = guy_height_prone;
			}
		}
		
		PlayWithPhysicsValues();
	}
	

	
	public void UpDown(Boolean ans)
	{
		up_down = ans;
	}
	
	public void DownDown(Boolean ans)
	{
		down_down = ans;
	}
	
	public void LeftDown(Boolean ans)
	{
		left_down = ans;
	}

	public void RightDown(Boolean ans)
	{
		right_down = ans;
	}
	
	/**
	 * In direct mode, jumped is true only when the press begins while touching ground; in
	 * entity-state mode the press goes to entity_state, up_down itself is left unchanged, and the
	 * !up_down test still reads the local flag.
	 */
	public void UpStart()
	{
		jumped = false;

		if(!using_entity_states)
		{
			if(!up_down)
			{
				if(collision_B)
				{
					jumped = true;
				}
				
				state_changed = true;
				up_down = true;
			}
		}
		else
		{
			jumped = false;
			
			if(!up_down)
			{
				entity_state.up = true;
				entity_state.StateChanged("up down");
			}
		}
	}
	
	public void UpStop()
	{
		jumped = false;

		if(!using_entity_states)
		{
			if(up_down)
			{
				state_changed = true;
				up_down = false;
			}
		}
		else if(up_down)
		{
			entity_state.up = false;
			entity_state.StateChanged("up not down");
		}
	}
	
	public void Up(Boolean ans)
	{
		if(ans)
			UpStart();
		else
			UpStop();
	}
	
	public void DownStart()
	{
		if(!using_entity_states)
		{
			if(!down_down)
			{
				state_changed = true;
				down_down = true;
			}
		}
		else if(!down_down)
		{
			entity_state.down = true;
			entity_state.StateChanged("down down");
		}
	}
	
	public void DownStop()
	{
		if(!using_entity_states)
		{
			if(down_down)
			{
				state_changed = true;
				down_down = false;
			}
		}
		else if(down_down)
		{
			entity_state.down = false;
			entity_state.StateChanged("down not down");
		}
	}
	
	public void Down(Boolean ans)
	{
		if(ans)
			DownStart();
		else
			DownStop();
	}

	public void LeftStart()
	{
		// Releases right first through RightStop, which follows the same mode, so these methods
		// never leave both local flags set.
		RightStop();
		
		if(!using_entity_states)
		{
			if(!left_down)
			{
				state_changed = true;
				left_down = true;
				// dir changes here only when the key goes down in direct mode; ProcessInput,
				// ChangeDir and SetUserCommand also write it.
				dir = LEFT;
			}
		}
		else if(!left_down)
		{
			entity_state.left = true;
			entity_state.StateChanged("left down");
		}
	}
	
	public void LeftStop()
	{
		if(!using_entity_states)
		{
			if(left_down)
			{
				state_changed = true;
				left_down = false;
			}
		}
		else if(left_down)
		{
			entity_state.left = false;
			entity_state.StateChanged("left not down");
		}
	}
	
	public void Left(Boolean ans)
	{
		if(ans)
			LeftStart();
		else
			LeftStop();
	}
	
	public void RightStart()
	{
		LeftStop();
		
		if(!using_entity_states)
		{
			if(!right_down)
			{
				state_changed = true;
				right_down = true;
				dir = RIGHT;
			}
		}
		else if(!right_down)
		{
			entity_state.right = true;
			entity_state.StateChanged("right down");
		}
	}
	
	public void RightStop()
	{
		if(!using_entity_states)
		{
			if(right_down)
			{
				state_changed = true;
				right_down = false;
			}
		}
		else if(right_down)
		{
			entity_state.right = false;
			entity_state.StateChanged("right not down");
		}
	}
	
	public void Right(Boolean ans)
	{
		if(ans)
			RightStart();
		else
			RightStop();
	}
	
	public void SneakStart()
	{
		if(!using_entity_states)
		{
			if(!sneaking)
			{
				state_changed = true;
				sneaking = true;
			}
		}
		else if(!sneaking)
		{
			entity_state.sneaking = true;
			entity_state.StateChanged("sneaking down");
		}
	}
	
	public void SneakStop()
	{
		if(!using_entity_states)
		{
			if(sneaking)
			{
				state_changed = true;
				sneaking = false;
			}
		}
		else if(sneaking)
		{
			entity_state.sneaking = false;
			entity_state.StateChanged("sneaking not down");
		}
	}
	
	public void Sneak(Boolean ans)
	{
		if(ans)
			SneakStart();
		else
			SneakStop();
	}
	
	/**
	 * Action has no entity-state mode: it always sets the local flag and raises state_changed only
	 * on a change.
	 */
	public void ActionStart()
	{
		if(!action)
		{
			state_changed = true;
		}
		
		action = true;
	}
	
	public void ActionStop()
	{
		if(action)
		{
			state_changed = true;
		}
		
		action = false;
	}
	
	public void Action(Boolean ans)
	{
		if(ans)
			ActionStart();
		else
			ActionStop();
	}
	
	/**
	 * Raises state_changed only when the value differs, so setting the same state again leaves the
	 * flag as it was.
	 */
	public void SetState(Byte state_new)
	{
		if(state_new != state)
		{
			state_changed = true;
		}
		
		state = state_new;
	}
	
	/**
	 * Unlike SetDirAndKey, this changes the facing without touching the key flags.
	 */
	public void ChangeDir(Byte dir)
	{
		if(dir != this.dir)
		{
			state_changed = true;
		}
		
		this.dir = dir;
	}
	
	/**
	 * Flags a change when dir differs, then presses the matching key, with any value other than
	 * LEFT counting as right; in direct mode the Start method also sets dir, but only if that key
	 * was not already down.
	 */
	public void SetDirAndKey(Byte dir)
	{
		if(dir != this.dir)
		{
			state_changed = true;
		}
		
		if(dir == LEFT)
		{
			LeftStart();
		}
		else
		{
			RightStart();
		}
	}
	
	/**
	 * Writes the five flags straight into the fields, bypassing state_changed and entity-state
	 * mode; left and right may both be true here.
	 */
	public void SetUserCommand(Boolean up, Boolean down, Boolean left, Boolean right, Boolean sneaking)
	{
		this.up_down = up;
		this.down_down = down;
		this.left_down = left;
		this.right_down = right;
		this.sneaking = sneaking;
	}
	
	/**
	 * The keys go through the Start/Stop methods, so state_changed and entity-state mode apply;
	 * because RightStart runs LeftStop, a command with both left and right ends with only right
	 * held.
	 */
	public void SetUserCommand(UserCommand cmd)
	{
		if(cmd.up)
		{
			UpStart();
		}
		else
		{
			UpStop();
		}

		if(cmd.down)
		{
			DownStart();
		}
		else
		{
			DownStop();
		}

		if(cmd.left)
		{
			LeftStart();
		}
		else
		{
			LeftStop();
		}

		if(cmd.right)
		{
			RightStart();
		}
		else
		{
			RightStop();
		}
		
		// Position and dir are copied after the key calls, so the command's dir wins over any dir
		// set by LeftStart or RightStart.
		this.x = cmd.x;
		this.y = cmd.y;
		this.dir = cmd.dir;
		this.shooting_angle = cmd.shooting_angle;
		this.shot = cmd.shot;
		SetShield(cmd.shield_size);
		this.attack_number = cmd.attacking_light;
		LOG.d("Setting cmd.attacking_light: " + cmd.attacking_light);
		this.attacking_heavy = cmd.attacking_heavy;
			
		SetState(cmd.state);
			
		this.position = cmd.position;	
		
		if(cmd.sneaking)
		{
			SneakStart();
		}
		else
		{
			SneakStop();
		}
		
		if(cmd.action)
		{
			ActionStart();
		}
		else
		{
			ActionStop();
		}
	}
	
	/**
	 * Writes only the four movement flags, directly and with no change tracking; sneaking and
	 * action are left alone.
	 */
	public void SetUserCommandOnlyKeys(UserCommand cmd)
	{
		this.up_down = cmd.up;
		this.down_down = cmd.down;
		this.left_down = cmd.left;
		this.right_down = cmd.right;
	}
	
	public RectangleMaterial CheckCustomCollision()
	{
		return null;
	}
	
	/**
	 * The base version logs and throws; ProcessInput calls this for posture changes, where a
	 * non-null result means the new outline overlaps something.
	 */
	public Rectangle2 CheckForCollision(GameInstance game_instance)
	{
		LOG.d("shouldn't be using this function, should be overriden!!");
		
		throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
	}
	
	
	/**
	 * Like CheckForCollision, the base version logs and throws, so it has to be overridden before
	 * it is called.
	 */
	public void CheckForWaterAndLava(GameInstance game_instance)
	{
		LOG.d("shouldn't be using this function, should be overriden!!");

		throw new RuntimeException("Error ObjectPhsical: CheckForWaterAndLava: shouldn't be using this function, should be overriden!!");
	}
	
	public void FigureOutState()
	{
	}
	
	/**
	 * Packs the shield into one byte: -128 (0x80) means off; otherwise the value is -127 + 254 ×
	 * shield_blocking_size, truncated toward zero, so a size of 1.0 gives 127, 0.5 gives 0 and 0.3
	 * gives -50.
	 */
	public Byte GetShield()
	{
		Byte shield_size = Byte.MIN_VALUE;
		
		if(shield_active)
		{
			float total_data_points = 0xFF-1;
			
			// shield_blocking_size needs to stay within 0..1: above 1 the cast to byte wraps, so
			// 1.01 gives 129, which becomes -127.
			int byte_per = (int)(Byte.MIN_VALUE + 1 + (total_data_points * shield_blocking_size)); //-127 - 127 values (0x80 is considered no shield)
			shield_size = (byte)byte_per;
		}
		
		return shield_size;
	}
	
	/**
	 * Inverse of GetShield: 0x80 turns the shield off and keeps the old shield_blocking_size; any
	 * other value maps back, so -50 gives 77 / 254 ≈ 0.303 and 127 gives exactly 1.0.
	 */
	public void SetShield(Byte value)
	{
		if(value == (byte)0x80)
		{
			shield_active = false;
		}
		else
		{
			shield_active = true;
			
			float total_data_points = 0xFF-1;
			
			shield_blocking_size = ((float)(value - (Byte.MIN_VALUE + 1))) / total_data_points; //-127 - 127 values (0x80 is considered no shield)
		}
	}
	
}
