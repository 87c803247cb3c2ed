/*
 * Moves a rectangular body through tiled terrain one step at a time, resolving the vertical axis
 * first and then the horizontal one against the foreground rectangles of nearby quads and against
 * world items. The update entry points (direct, replaying queued user commands, extrapolating,
 * interpolating, client-side) all run ProcessInput, then UpdateY, then UpdateX. The order matters:
 * UpdateY clears and sets collision_B, and UpdateX reads it for auto-climb and wall running.
 * UpdateY ends with CheckForWaterAndLava, whose in_water, in_lava and in_ladder flags steer the
 * next UpdateY.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;

public class PhysicalRectangle extends ObjectPhysical
{

	/**
	 * Only OBJ_TYPE_PLAYER changes behaviour here, and only by enabling the uninitialized-quad log
	 * in UpdatePhysicsNoLag.
	 */
	public int object_type = OBJ_TYPE_NOTHING;
	
	public static int OBJ_TYPE_NOTHING = 0;
	public static int OBJ_TYPE_PLAYER = 1;
	
	public ShapeRenderer.ShapeType shape_type = ShapeRenderer.ShapeType.Line;
	
	/**
	 * Min position of the last uninitialized quad that was logged, so the log fires once per quad
	 * rather than every tick; -1 means nothing has been logged yet.
	 */
	int quad_x_not_init = -1;
	int quad_y_not_init = -1;
	
	public PhysicalRectangle()
	{
	}
	
	public PhysicalRectangle(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		SHAPE_TYPE = -128;
	}
	
	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick)
	{
		super.UpdateTimers(deltaTime, on_server, tick);
	}
	
	public PhysicalRectangle(Vector2[] points)
	{
		super(points);
	}
	
	/**
	 * jump_count is reset from the previous step's floor contact, before the flags are cleared
	 * below. Unlike the other entry points, this one uses the caller's deltaTime instead of
	 * STEP_TIME_S.
	 */
	@Override
	public void UpdatePhysics2(float deltaTime, GameInstance game_instance, boolean process_input)
	{
		if(process_input)
			ProcessInput(game_instance);
		
		if(collision_B)
			jump_count = 0;
		
		collision_T = collision_B = collision_R = collision_L = collision = false;
		
		UpdateY(deltaTime, game_instance);
		
		UpdateX(deltaTime, game_instance);
	}
	
	
	public UserCommand cmd_last_rec;
	public Boolean not_controlled = false;
	
	/**
	 * Replays received commands in tick order after sorting them. For each command the last
	 * received input is reapplied, and one step is simulated for every tick strictly between
	 * tick_last_rec and cmd.tick. Then the new command is applied and one more step runs. Example:
	 * tick_last_rec 10 and cmd.tick 13 give steps for ticks 11 and 12 with the old input, then
	 * tick 13 with the new one. Each command is removed once consumed, and the tick argument is
	 * not used.
	 */
	public void UpdatePhysics(int tick, GameInstance game_instance)
	{
		Boolean changed = false;
		if(user_commands.size() > 0)
		{
			user_commands = UserCommand.SortCommandsAsc(user_commands);
			
			Iterator<UserCommand> iter = user_commands.iterator();
			
			int count = 0;
			while(iter.hasNext())
			{
				//Back-step if we have last
				if(cmd_last_rec != null)
					SetUserCommand(cmd_last_rec);
				
				UserCommand cmd = iter.next();
				
				LOG.d("PhysicalRectangle:x before back steps: "+x);
				for(int j = tick_last_rec + 1; j < cmd.tick; j++)
				{
					ProcessInput(game_instance);
					
					UpdateY(STEP_TIME_S, game_instance);
					
					UpdateX(STEP_TIME_S, game_instance);
					
					changed = true;
				}
				
				LOG.d("PhysicalRectangle:x after back steps: "+x);
				
				SetUserCommand(cmd);
				
				ProcessInput(game_instance);
				
				LOG.d("PhysicalRectangle:x before: "+x);
				
				UpdateY(STEP_TIME_S, game_instance);
				
				UpdateX(STEP_TIME_S, game_instance);
				
				LOG.d("PhysicalRectangle:x after: "+x);
				
				tick_last_rec = cmd.tick;
				tick_last = cmd.tick;
				cmd_last_rec = cmd;
				
				iter.remove();
				
				count++;
			}
			
			if(changed)
			{
			}
		}
	}
	
	/**
	 * Runs at most one step per call however many ticks have passed. With tick_last 5 and tick 8
	 * it simulates once and sets tick_last to 8.
	 */
	public void UpdatePhysicsExtrapolation(int tick, GameInstance game_instance)
	{
		if(tick > tick_last)
		{
			ProcessInput(game_instance);
			UpdateY(STEP_TIME_S, game_instance);
			UpdateX(STEP_TIME_S, game_instance);
			tick_last = tick;
		}
	}
	
	/**
	 * The STEP_TIME_S parameter shadows the field of the same name. A step runs only while
	 * commands are queued, and tick_last_rec advances by one per step.
	 */
	public void UpdatePhysicsInterpolate(int tick, float STEP_TIME_S, GameInstance game_instance)
	{
		if(tick > tick_last)
		{
			if(user_commands.size() > 0)
			{
				user_commands = UserCommand.SortCommandsAsc(user_commands);
				
				int i = 0;
				
				UserCommand cmd = user_commands.get(i);
				
				// The head command is consumed only once tick_last_rec has reached its tick; until
				// then the previous input is repeated. Example: with tick_last_rec 4 and a head
				// command at tick 6, two calls step with the old input (4 to 5, then 5 to 6). The
				// third call applies the command, sets tick_last_rec to 6, steps, and leaves it at
				// 7.
				if(tick_last_rec > (cmd.tick - 1))
				{	
					SetUserCommand(cmd);
					tick_last_rec = cmd.tick;
					user_commands.remove(i);
				}
					
				ProcessInput(game_instance);
				UpdateY(STEP_TIME_S, game_instance);
				UpdateX(STEP_TIME_S, game_instance);
				
				tick_last_x = (int)this.x;
				tick_last_y = (int)this.y;
	
				tick_last_rec++;
			}	

			tick_last = tick;
		}
	}
	
	
	public void UpdatePhysicsInterpolateFast(int tick, GameInstance game_instance, boolean process_input)
	{
		// A tick_last of -1 marks the body as never updated, so the first call replays nothing.
		if(tick_last == -1)
			tick_last = tick;
		
		int tick_back = tick;
		
		if(tick_back < 0)
			tick_back = 0;
			
		Boolean changed = false;
		// When time has advanced, every queued command is applied and simulated for exactly one
		// step each, in sorted order, regardless of gaps between their ticks. After that one
		// normal step always runs through UpdatePhysicsNoLag.
		if(tick_back > tick_last)
		{
			if(user_commands.size() > 0)
			{
				changed = true;
				user_commands = UserCommand.SortCommandsAsc(user_commands);
				
				//Back-step and apply
				Iterator<UserCommand> iter = user_commands.iterator();
				
				int count = 0;
				while(iter.hasNext())
				{
					UserCommand cmd = iter.next();
					
					SetUserCommand(cmd);
					
					ProcessInput(game_instance);
					
					UpdateY(STEP_TIME_S, game_instance);
					UpdateX(STEP_TIME_S, game_instance);
					cmd_last_rec = cmd;
					iter.remove();
				}
				
				tick_last = tick_back;
			}
		}
		
		UpdatePhysicsNoLag(tick, game_instance, process_input);
	}
	
	
	public void UpdatePhysicsNoLag(int tick, GameInstance game_instance, boolean process_input)
	{
		if(state == DEAD)
			return;
			
		
		// The probe point is the horizontal centre of the body, a tenth of a tile below its bottom
		// edge, which is the tile underfoot.
		float x_pos = x + (width * 0.5f);
		float y_pos = y - (TheHinterLandsConstants.GetTileHeight() * 0.1f);
		
		Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x_pos, y_pos);

		//Not initialized, can't process
		if(quad != null && !quad.initialized)
		{
			if(object_type == OBJ_TYPE_PLAYER)
			{
				if(quad_x_not_init != quad.x_quad_pos_min || quad_y_not_init != quad.y_quad_pos_min)
				{
					LOG.d("PhysicalRectangle: "+" UpdatePhysicsNoLag: quad not initialized player needs for quad: "+quad.x_quad_pos_min+", "+quad.y_quad_pos_min);
					quad_x_not_init = quad.x_quad_pos_min;
					quad_y_not_init = quad.y_quad_pos_min;
				}
			}
			
			return;
		}
		
		if(quad != null)
		{
			RectangleMaterial rect = quad.GetRectFGAtPoint(x_pos, y_pos);
			if(rect != null)
				standing_on_tile_type = rect.tile;
		}
		
		if(process_input)
			ProcessInput(game_instance);
		
		UpdateY(STEP_TIME_S, game_instance);
		
		UpdateX(STEP_TIME_S, game_instance);
		
		// tick_last is recorded before FigureOutState so that the state is derived from the
		// position just computed.
		tick_last = tick;
		
		FigureOutState();
	}
	
	/**
	 * Unlike UpdatePhysicsNoLag, this steps only when a quad exists under the feet and does not
	 * check whether it is initialized; input is always processed.
	 */
	public void UpdatePhysicsOnClient(GameInstance game_instance)
	{
		if(state == DEAD)
			return;
			
		
		Vector2Int chunk_int = null;
		Chunk chunk = null;
		
		float x_pos = x + (width * 0.5f);
		float y_pos = y - (TheHinterLandsConstants.GetTileHeight() * 0.1f);
		
		Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x_pos, y_pos);

		if(quad != null)
		{
			RectangleMaterial rect = quad.GetRectFGAtPoint(x_pos, y_pos);
			if(rect != null)
				standing_on_tile_type = rect.tile;
			
			ProcessInput(game_instance);
			
			UpdateY(STEP_TIME_S, game_instance);
			
			UpdateX(STEP_TIME_S, game_instance);
			
			FigureOutState();
		}
	}
	
	public void UpdateY(float deltaTime, GameInstance game_instance)
	{
		//FIGURE OUT AND APPLY Y VELOCITY
		//Have we just landed on the ground?
		collision_B_prev = collision_B;
		// The pre-step velocity is kept for the landing-roll test at the end.
		float vel_y_last = vel.y;
		
		// In water with the top quarter of the body out of it, pressing up sets a full jump
		// velocity so the body can leave the surface.
		if(in_water && !in_water_top && up_down)
			vel.y = VelJump();
		
		if (noclip)
		{
			if(up_down)
				vel.y = VelJump() * 2.0f;
		}
		float local_gravity = Gravity();
		if(in_water || in_lava)
			local_gravity = GravityWater();
			
		// collision_T and collision_B are recomputed every step. The ladder branch below runs
		// after this reset so that it can mark the body as standing.
		collision_T = collision_B = collision = false;
		
		// in_ladder comes from the previous step's CheckForWaterAndLava. On a ladder, gravity is
		// cancelled and the body moves at a fixed 20 up or down. Idle, it is treated as standing
		// on a double-sided floor, which later zeroes vel.y.
		if(in_ladder)
		{
			float vel_ladder = 20.0f;
			local_gravity = 0.0f;
			
			vel.y = 0.0f;
			if(up_down)
			{
				vel.y = vel_ladder;
				fall_dam_last_y = y;
			}
			else if(down_down)
			{
				vel.y = -vel_ladder;
				fall_dam_last_y = y;
			}
			else
			{
				collision_B = true;
				collision = true;
				collis_B_double_sided = true;
			}
		}
		
		// climbing_over_edge was set by the previous UpdateX; pressing up ends the climb.
		if(climbing_over_edge)
		{
			if(up_down)
				climbing_over_edge = false;
			else
			{
				vel.y = VelYClimbingWall();
				
				//Cancel
				if(up_down && wall_jump_last_side != wall_jump_reset)
					vel.y = WallJumpYVel() * water_per;
			}
		}
		else if(wall_friction_active)
		{
			// Against a wall with friction, a falling body is held at wall_friction_vel, while a
			// rising one keeps feeling gravity.
			if(vel.y < 0.0f)
				vel.y = wall_friction_vel;
			else
				vel.y += (mass * local_gravity) * deltaTime;
		}
		else if(running_up_wall)
		{	
			// Running up a wall stops once the body is more than running_up_wall_max_y_diff above
			// where it started, but this step still uses the run-up velocity.
			if((y - running_up_wall_start_y) > running_up_wall_max_y_diff)
			{
				running_up_wall = false;	
			}
			vel.y = VelYRunningUpWall();
		}
		else if(in_ladder)
		{
			//Do nothing
		}
		else
			vel.y += (mass * local_gravity) * deltaTime;
	
		// vel.y is applied directly as a per-step displacement; only the gravity term is scaled by
		// deltaTime. When its magnitude reaches max_change, the body does not move vertically this
		// step and no collision test runs.
		float y_change = vel.y;
		int sign = 1;
		if(y_change < 0.0f)
			sign = -1;
		
		if((y_change * sign) < max_change)
		{
			y += y_change;
			RectangleMaterial rect_intersect = CheckForCollision(game_instance);
			if(rect_intersect != null)
			{
   	    		//Have we collided with the ceiling
				collision = true;
   	    		float rect_top = rect_intersect.y + rect_intersect.height;
				// If the body's top edge lies inside the hit rect's vertical span, it hit a
				// ceiling. It is placed one unit below the rect and bounces back at a tenth of its
				// speed.
				if(y + height >= rect_intersect.y && y + height <= rect_top)
				{	
   	    			y = rect_intersect.y - height - 1;
   	    			collision_T = true;
   	    			vel.y *= -0.1f;
   	    		}
				else if(y <= rect_top)
   	    		{
    	    		y = rect_top + 1;
   	    			collision_B = true;
   	    			
					if(rect_intersect != null)
					{
						rect_collis_B = rect_intersect;
						// The floor is remembered as double-sided when its collision type is -126,
						// the same type CheckForCollision tests against the lower band only.
						if(rect_intersect.tile.collision_type == -126)
							collis_B_double_sided = true;
						else
							collis_B_double_sided = false;
							
					}
   	    		}
			}
		}
		
		//Hit the ground
		if(collision_B)
		{
			// vel_y_impact keeps the most negative vertical speed seen on landing.
			if(vel_y_impact > vel.y)
				vel_y_impact = vel.y;
			
			vel.y = 0;
		}
		
		
    	// Only IDLE and the edge-climb case change state here, so other states persist while
    	// airborne.
    	if(!collision_B)
    		//Fallen?
    	{
    		if(climbing_over_edge)
    			state = CLIMBING;
    		else if(vel.y > 0 && state == IDLE)
				state = JUMPING;
    		else if(state == IDLE)
    		{
    			state = FALLING;
    		}
    	}
    		
    	// Lava lowers gravity through GravityWater but keeps the normal terminal velocity; only
    	// water without lava uses the water cap.
    	if(in_water && !in_lava)
    	{
    		if(vel.y < VelYTerminalWater())
    			vel.y = VelYTerminalWater();    	
    	}
    	else if(vel.y < VelYTerminal())
    		vel.y = VelYTerminal();    	
    	
    	//If we collide with the top, then we stop running up walls
    	if(running_up_wall && collision_T)
    	{
			running_up_wall = false;
    	}
    	
    	CheckForWaterAndLava(game_instance);
    	
		// A roll is flagged only on the step where floor contact first appears, and only if the
		// velocity before this step was below -43.
		if(collision_B && !collision_B_prev)
		{
			if(vel_y_last < -43)
			{
				landed_so_roll = true;
			}
		}
	}
	
	/**
	 * Gravity-only integration with no collision, terminal clamp or state change.
	 */
	public void UpdateYBasic(float deltaTime)
	{
		//FIGURE OUT AND APPLY Y VELOCITY
		float local_gravity = Gravity();
		
		vel.y += (mass * local_gravity) * deltaTime;
	
		float y_change = vel.y;
		y += y_change;
	}
		
	public void UpdateX(float deltaTime, GameInstance game_instance)
	{
    	// The move is built in x_new, but x is written before CheckForCollision because that
    	// method reads the field. Flags cleared here are re-established only by this step's
    	// overlap.
    	float x_new = x;
		collision_L = collision_R = false;
		
		wall_friction_active = false;
		
		climbing_over_edge = false;
    	float x_change = vel.x;
    	int sign = 1;
    	if(x_change < 0)
    		sign = -1;
    	
    	if(x_change * sign < max_change)
    	{
    		x_new += x_change;
    		
    		// Horizontal position wraps around the world width, e.g. -3 in a 1000-wide world
    		// becomes 997.
    		if(x_new < 0)
	  			x_new += WorldNew.WIDTH_PX;
	  		else if(x_new > WorldNew.WIDTH_PX)
	  			x_new -= WorldNew.WIDTH_PX;
			x = x_new;
	  		
			RectangleMaterial rect_intersect = CheckForCollision(game_instance);
			if(rect_intersect != null)
			{
				collision = true;
				
				RectangleMaterial rect_touching = rect_intersect;
				
				float rect_right = rect_touching.x + rect_touching.width;
    	    		
				//HIT RIGHT
				if(vel.x > 0) {
					//CHECK AUTO CLIMB (yes, this is essentially duplicated with the code below)
					Boolean auto_climbed = false;
					if(auto_climb)
					{
						// diff is how far the obstacle's top sits above the body's bottom.
						// Example: an obstacle top of 132 and y of 120 give 12. With
						// auto_climb_height 16 that qualifies, so a grounded body is lifted one
						// tile. The lift is undone if the raised position still collides.
						float diff = rect_touching.y + rect_touching.height - y;
						
						if(diff < auto_climb_height + 1 && diff > 0)
						{
							if(collision_B)
							{
								auto_climbed = true;
			    		    	y += TheHinterLandsConstants.GetTileHeight();
			    		    	
			    		    	//Check again
			    		    	x_new += TheHinterLandsConstants.GetTileHeight() * 0.2f;
			    				Rectangle2 rect_intersect2 = CheckForCollision(game_instance);
								if(rect_intersect2 != null)
								{
									y -= TheHinterLandsConstants.GetTileHeight();
									x_new -= TheHinterLandsConstants.GetTileHeight() * 0.2f;
									auto_climbed = false;
				    		    	
								}
			    	    		
			    			}
						}
					}
					
					// After a successful auto-climb the body is not pushed back, collision_R stays
					// false and vel.x is kept.
					if(!auto_climbed)
					{
						// Edge climbing is considered when the body's top is above the obstacle's
						// top. The body is moved to one unit above that top to probe for a free
						// spot; if it is free and the obstacle type is not -122,
						// climbing_over_edge is set. The position is then restored.
						if(climb_over_edge && y + height > rect_touching.y + rect_touching.height - 1)
						{			
							//CHECK CLIMB OVER EDGES
							//Calculate where the player would be
							float y_diff = (rect_touching.y + rect_touching.height) - y + 1;
							float x_diff = TheHinterLandsConstants.GetTileHeight() * 0.5f;
							
							y += y_diff;
							x_new += x_diff;
							
							Rectangle2 rect_intersect2 = CheckForCollision(game_instance);
							if(rect_intersect2 == null)
							{
								if(rect_intersect.tile.collision_type != -122)
									climbing_over_edge = true;
							}
							
							y -= y_diff;
							x_new -= x_diff;
						}
						
	    	    		// Wall running starts only at exactly full speed while on the ground.
	    	    		if(run_up_walls && collision_B && vel.x == VelMoveMax()) {
	    	    			running_up_wall = true;
	    	    			running_up_wall_start_y = y;
	    	    		}
	
	    	    		// Obstacles of type -126 never block sideways movement; others push the
	    	    		// body one unit clear of their left side.
	    	    		if(rect_intersect.tile.collision_type != -126)
	    	    		{
	    	    			x_new = rect_touching.x - width - 1;
	        	    		collision_R = true;
	    	    		}

	    	    		//Also only allow if we are falling down
	    	    		if(!running_up_wall && wall_friction && right_down && vel.y < 0)
	    	    			wall_friction_active = true;
					}
    	    	}	
				if(vel.x < 0)
				{
					//CHECK AUTO CLIMB (yes this is essentially duplicated with the code above)
					Boolean auto_climbed = false;
					if(auto_climb)
					{
						float diff = rect_touching.y + rect_touching.height - y;
						
						if(diff < auto_climb_height + 1 && diff > 0)
						{
							if(collision_B)
							{
								auto_climbed = true;
			    		    	y += TheHinterLandsConstants.GetTileHeight();
			    		    	
			    		    	//Check again
			    				x_new -= TheHinterLandsConstants.GetTileHeight() * 0.2f;
			    				Rectangle2 rect_intersect2 = CheckForCollision(game_instance);
								if(rect_intersect2 != null)
								{
									y -= TheHinterLandsConstants.GetTileHeight();
									x_new += TheHinterLandsConstants.GetTileHeight() * 0.2f;
									auto_climbed = false;
				    		    	
								}
				    	    		
			    			}
						}
					}
					
					if(!auto_climbed)
					{
						if(climb_over_edge && y + height > rect_touching.y + rect_touching.height - 1)
						{			
							//CHECK CLIMB OVER EDGES
							//Calculate where the player would be
							float y_diff = (rect_touching.y + rect_touching.height) - y + 1;
							float x_diff = -TheHinterLandsConstants.GetTileHeight() * 0.5f;
							
							y += y_diff;
							x_new += x_diff;
							
							Rectangle2 rect_intersect2 = CheckForCollision(game_instance);
							if(rect_intersect2 == null)
							{
								if(rect_intersect.tile.collision_type != -122)
									climbing_over_edge = true;
							}
							
							y -= y_diff;
							x_new -= x_diff;
						}
						
	    	    		if(run_up_walls && collision_B && vel.x == -VelMoveMax()) {
	    	    			running_up_wall = true;
	    	    			running_up_wall_start_y = y;
	    	    		}
	    	    		
	    	    		if(rect_intersect.tile.collision_type != -126)
	    	    		{
	    	    			x_new = rect_right + 1;
	        	    		collision_L = true;
	    	    		}
	    	    		if(!running_up_wall && wall_friction && left_down && vel.y < 0)
	    	    			wall_friction_active = true;
					}
				}
    	    		
			}
    	}
    	
    	// Any side block zeroes horizontal velocity, which also means the run-up-wall speed test
    	// fails on the next step.
    	if(collision_L || collision_R) {
    		vel.x = 0;
	  		
    	}
    	
    	//COLLISION BOUNDS
    	if(y + height > WorldNew.HEIGHT_PX)
    	{
    		// Hitting the world ceiling reverses vertical speed at half strength; dropping below 0
    		// clamps y to 1 and counts as standing.
    		vel.y = -0.5f * vel.y;
    		y = WorldNew.HEIGHT_PX - height - 1;
    	}
    	else if(y < 0)
    	{
    		y = 1;
    		collision_B = true;
    	}
	  		
  		// x_new is wrapped again because the push-back above may have moved it outside the world
  		// width.
  		if(x_new < 0)
  			x_new += WorldNew.WIDTH_PX;
  		else if(x_new > WorldNew.WIDTH_PX)
  			x_new -= WorldNew.WIDTH_PX;
  		
  		x = x_new;
  	}
	
	/**
	 * Reused between calls to avoid allocating a rectangle each time. It covers the bottom
	 * double_sided_collision_height fraction of the body, the lower quarter at 0.25.
	 */
	public Rectangle2 rect_double_sided_collision;
	public RectangleMaterial rect_intersect_debug;
	public RectangleMaterial rect_collis_B;
	
	/**
	 * Static, so setting it turns collision off for every instance at once.
	 */
	public static Boolean disable_collision = false;
	
	public float double_sided_collision_height = 0.25f;
	@Override
	public RectangleMaterial CheckForCollision(GameInstance game_instance)
  	{
		if(noclip || disable_collision)
			return null;
		
  		RectangleMaterial rect_intersect = null;
  		
		if(rect_double_sided_collision == null)
			rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
		else
			rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
				
		//Double sided blocks only collide while falling and not pressing down
		Boolean use_double_sided = false;
		// Type -126 rects count only while falling with down not held, and only against the lower
		// band, so the body can rise through them and drop through by holding down.
		if(!down_down)
		{
			if(vel.y < 0)
			{
				use_double_sided = true;	
			}
		}
		
  		//CHECK FOR COLLISIONS WITH TERRAIN
  		//Get the four corner points of the rect
  		Quad quad_BL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
		Quad quad_BR = game_instance.world.biome_current.GetSmallestQuadAtPoint((x + width), y);
		Quad quad_TR = game_instance.world.biome_current.GetSmallestQuadAtPoint((x + width), (y + height));
		Quad quad_TL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, (y + height));

		Quad[] quads = new Quad[]{quad_BL, quad_BR, quad_TL, quad_TR};

		for(int k = 0; k < game_instance.world.biome_current.items_world.size(); k++)
			if(rect_intersect == null)
			{
				ItemInWorld item = game_instance.world.biome_current.items_world.get(k);
				if(item.collision_type == -128)
				{
					// A new RectangleMaterial is built from the item's hit area on each check,
					// carrying the item's own collision type.
					RectangleMaterial rect = new RectangleMaterial(item.rect_phys_hit_area, item.collision_type);
					if(CheckCollisionRectMaterial(rect))
					{
						rect_intersect = rect;
					}
				}
				else if(item.collision_type == -126)
	  	    	{
					if(use_double_sided)
					{
						//Check other side
	  	    			RectangleMaterial rect = new RectangleMaterial(item.rect_phys_hit_area, item.collision_type);
	  	    			if(rect_double_sided_collision.OverlapsEither(rect))
	  	    			{
	  	    				rect_intersect = rect;
	  	    			}
					}
	  	    	}
			}
		
  		for(int k = 0; k < quads.length; k++)
  		{
	  		Quad quad = quads[k];
  			
		  	Boolean quad_checked = false;
  			if(quad != null)
  			{
	  			//Ensure we haven't already checked this one
				for(int m = 0; m < k; m++)
				{
					if(quads[m] != null)
						if(quad.Equals(quads[m]))
							quad_checked = true;
		  		}
		  		
		  		if(!quad_checked)
		  		{
					for(int i = 0; i < quad.rects_fg.size(); i++)
				  	{
				  		//Use the smaller rectangle
						if(quad.rects_fg.get(i).tile.collision_type == -126 &&
  	    						use_double_sided)
	  	    	  		{
	  	    	  			//Check other side
	  	    				if(rect_double_sided_collision.OverlapsEither(quad.rects_fg.get(i)))
	  	    				{
	  	    					if(rect_intersect == null || quad.rects_fg.get(i).y < rect_intersect.y)
	    	    				rect_intersect = quad.rects_fg.get(i);

	  	    				}
	  	    	  		}
						else if(quad.rects_fg.get(i).tile.collision_type == -128 &&
					  			CheckCollisionRectMaterial(quad.rects_fg.get(i)))			   			
						   						rect_intersect = quad.rects_fg.get(i);
				  	}
		  		}
	  		}
  		}

  		//ADDITIONAL CHECKS SPECIFIC TO THE CLASS
  		if(rect_intersect == null)
  			rect_intersect = CheckCustomCollision();
  		
  		// rect_intersect_debug keeps the last non-null hit and is not cleared when a later call
  		// finds nothing.
  		if(rect_intersect != null)
  			rect_intersect_debug = rect_intersect;

  		return rect_intersect;
  	}
	
	public void CheckCollisionQuad(Quad quad)
	{
		
	}
	
	public Boolean CheckCollisionRectMaterial(RectangleMaterial rect)
	{
		return OverlapsEither(rect);
	}
	
	/**
	 * Tests a given rectangle, not the body, against the material rect; used for the top-quarter
	 * water check.
	 */
	public Boolean CheckCollisionRectMaterial(Rectangle2 rect_to_check, RectangleMaterial rect)
	{
		return rect_to_check.OverlapsEither(rect);
	}
	
	public Boolean CheckCollisionRectSolid(Rectangle2 rect)
	{
		return OverlapsEither(rect);
	}
	
	@Override
	public void CheckForWaterAndLava(GameInstance game_instance)
	{
		in_lava = false;
		in_water = false;
		in_water_top = false;
		in_ladder = false;
		
		//Check for water, lava and ladders
		Quad quad_BL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
		Quad quad_BR = game_instance.world.biome_current.GetSmallestQuadAtPoint((x + width), y);
		Quad quad_TR = game_instance.world.biome_current.GetSmallestQuadAtPoint((x + width), (y + height));
		Quad quad_TL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, (y + height));
		
		Quad[] quads = new Quad[]{quad_BL, quad_BR, quad_TL, quad_TR};
	
		// The top quarter of the body is used to tell whether the body's upper part is in water,
		// which UpdateY reads through in_water_top.
		float height_fourth = height * 0.25f;
		Rectangle2 rect_top = new Rectangle2(x, y + height - height_fourth ,width, height_fourth);
		
		int k = 0;
		for(k = 0; k < quads.length; k++)
		{
	  		Quad quad = quads[k];

		  	Boolean quad_checked = false;

	  		if(quad != null)
	  		{
	  			//Ensure we haven't already checked this one
				for(int m = 0; m < k; m++)
				{
					//Skip missing quads
					if(quads[m] != null)
						if(quad.Equals(quads[m]))
							quad_checked = true;
			  		}
			  		
			  	if(!quad_checked)
			  	{
			  		for(int i = 0; i < quad.rects_fg.size(); i++)
				  	{
					  	if(quad.rects_fg.get(i).tile.collision_type == -124)
					  	{
					  		if(CheckCollisionRectMaterial(quad.rects_fg.get(i)))
					  		{
					  			in_lava = true;
					  		}
							
					  	}
					  	else if(quad.rects_fg.get(i).tile.collision_type == -125)
					  	{
					  		// Water touching the top quarter sets both flags; water touching only
					  		// the rest of the body sets in_water alone.
					  		if(CheckCollisionRectMaterial(rect_top, quad.rects_fg.get(i)))
					  		{
					  			in_water_top = true;
					  			in_water = true;
					  		}
					  		else if(CheckCollisionRectMaterial(quad.rects_fg.get(i)))
					  			in_water = true;
					  				  		
					  	}
					  	else if(quad.rects_fg.get(i).tile.collision_type == -123)
					  	{
					  		if(CheckCollisionRectMaterial(quad.rects_fg.get(i)))
					  			in_ladder = true;
					  	}
				  	}
			  	}
	  		}    
		}
	}
}
