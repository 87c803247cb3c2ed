/*
 * Steps a rectangular body through a tile world one fixed step at a time: gravity and special
 * movement adjust vel, then the body moves along y and is pushed out of whatever it hits, then
 * along x, and the corrected velocities are written back. Two parallel paths exist: one takes
 * nested lists of RectangleMaterial, the other reads tiles and items from the quads of the current
 * biome in a GameInstance. The collision flags are cleared at the start of each step and filled in
 * by SimulateY and SimulateX. Water, lava, ladder and wall-friction flags found in one step only
 * steer gravity in the next. Y is resolved before x, so the x test sees an already corrected
 * height.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Most fields read here, such as vel, state, the collision flags and the input flags like up_down,
 * are declared in ObjectPhysical20.
 */
public class PhysicalRectangle20 extends ObjectPhysical20 {

	/**
	 * Defaults to OBJ_TYPE_NOTHING.
	 */
	public int object_type = 0;
	
	public static int OBJ_TYPE_NOTHING = 0;
	public static int OBJ_TYPE_PLAYER = 1;

	public ShapeRenderer.ShapeType shape_type = ShapeRenderer.ShapeType.Line;

	int quad_x_not_init = -1;
	int quad_y_not_init = -1;

	/**
	 * This object is controlled by computer /server instead of player /client
	 */
	public Boolean not_controlled = false;

	public RectangleMaterial rect_collis_B;
	/**
	 * Static, so it is shared by every instance; while true, both CheckForCollision overloads
	 * return null and all bodies move without blocking.
	 */
	public static Boolean disable_collision = false;

	/**
	 * Fraction of height used for the bottom strip in CheckForCollision; with .25, a body 40 high
	 * tests a 10-high strip starting at its bottom edge y.
	 */
	public float double_sided_collision_height = .25f;

	// for efficiency no need to init during every tile collision check
	public Rectangle2 rect_double_sided_collision;

	/**
	 * Reused query area for CheckForWaterAndLava, so no rectangle is allocated each step.
	 */
	Rectangle2 rect_quads_needed = new Rectangle2();
	/**
	 * Reused strip covering the top quarter of the body, used to tell whether the head is in
	 * water.
	 */
	Rectangle2 rect_top = new Rectangle2();

	/**
	 * Holds the last non-null collision result; it is not cleared when a later check finds
	 * nothing.
	 */
	public RectangleMaterial rect_intersect_debug;

	public PhysicalRectangle20() {


	}

	public PhysicalRectangle20(float x, float y, float width, float height) {

		super(x, y, width, height);

		this.SHAPE_TYPE = -128;

		

	}

	@Override
	public void UpdateTimers(float deltaTime,Boolean on_server,int tick_cur)
	{
		super.UpdateTimers(deltaTime,on_server,tick_cur);
	}

	

	// #################################################

	public PhysicalRectangle20(Vector2[] points) {
		// Builds the body from a point array through the superclass.
		super(points);
	}


	// ###################################################

	public void Teleport(float x, float y) {
		// The destination is not tested for overlap; zeroing vel makes the next step's gravity
		// start from rest.
		this.x = x;
		this.y = y;
		vel.x = 0;
		vel.y = 0;
		// TODO need to test if safe location
	}

	// NO LAG COMPENSATION

	// this is your basic fixed time step implementation
	// manual update needed
	public void UpdatePhysicsNoLag(ArrayList<ArrayList<RectangleMaterial>> rects_arr, boolean process_input, float updateTimeStepSeconds) {

		// When state is 3 the whole step is skipped: no gravity, no movement and no flag reset.
		if (state == 3) {
			return;
		}

		float x_pos = x + width * .5f;
		float y_pos = y - TheHinterLandsConstants.GetTileHeight() * .1f;

		// ////////////////
		// process input

		if (process_input) {
			
			// With process_input true this overload only logs; no input is applied here.
			LOG.d( "PhysicalRectangle20: commented out processing input for rectangle arrays because annoying to have both functions in game");
		}

		// ///////////////////////////////
		// gravity

		AddGravityToVelocity(updateTimeStepSeconds);

		// velocty is UNITS of most likely TILES
		float new_vel_y = vel.y;

		float new_vel_x = vel.x;

		// Cleared before moving so that the flags describe only this step's collisions.
		collision_R = collision_L = collision_T = collision_B = collision = false;

		// Y goes first, so the x pass runs with the body already lifted out of the floor or pushed
		// below the ceiling.
		new_vel_y = SimulateY(rects_arr,process_input,updateTimeStepSeconds,new_vel_y);

		new_vel_x = SimulateX(rects_arr,process_input,updateTimeStepSeconds,new_vel_x);
		
		// vel keeps its pre-collision values until here, because each Simulate call picks the
		// push-out side from the sign of vel.
		vel.y = new_vel_y;
		vel.x = new_vel_x;

		// ///////////////
		// state
		FigureOutState();
	}
	


	/**
	 * 1st step to do before checking collision detection
	 */
	public void UpdatePhysicsNoLag(int tick, GameInstance game_instance, boolean process_input) {

		// When state is 3 the whole step is skipped.
		if (state == 3) {
			return;
		}

		// Always uses the fixed STEP_TIME_S, whatever the caller's timing.
		float updateTimeStepSeconds = STEP_TIME_S;

		float x_pos = x + width * .5f;
		float y_pos = y - TheHinterLandsConstants.GetTileHeight() * .1f;

		// Samples the point at the horizontal centre, a tenth of a tile below the bottom edge; a
		// null quad does not abort the step, only an uninitialized one does.
		Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x_pos, y_pos);

		// abort if the quad under the object is not initialized yet
		if (quad != null) {
			if (quad.initialized == false) {
				return;
			}
		}

		// ////////////////
		// process input

		if (process_input) {
			// Input is applied before gravity and collision in this step.
			ProcessInput(game_instance);
		}

		// ///////////////////////////////
		// gravity

		collis_B_double_sided = collision_R = collision_L = collision_T = collision_B = collision = false;

		// Gravity runs after the flags were cleared, so the idle-on-ladder branch that sets
		// collision_B survives into FigureOutState.
		AddGravityToVelocity(updateTimeStepSeconds);

		// velocty is UNITS of most likely TILES
		float new_vel_y = vel.y;

		float new_vel_x = vel.x;

		// Cleared only after AddGravityToVelocity has used last step's values; SimulateX may set
		// them again for the next step.
		wall_friction_active = false;
		climbing_over_edge = false;

		new_vel_y = SimulateY(game_instance, updateTimeStepSeconds, new_vel_y);

		new_vel_x = SimulateX(game_instance, updateTimeStepSeconds, new_vel_x);

		vel.y = new_vel_y;
		vel.x = new_vel_x;

		// Runs after moving, so the water, lava and ladder flags found here shape the next step's
		// gravity.
		CheckForWaterAndLava(game_instance);

		// ///////////////
		// state
		FigureOutState();

		// A fall_dam_last_y of -1 is skipped. Example: last y 500, now 300, so dist_fell is 200;
		// if fall_dam_min_height were 150, landed_so_roll is set. fall_dam_last_y is not reset
		// here.
		if (collision_B) {

			if (fall_dam_last_y != -1) {
				float dist_fell = fall_dam_last_y - y;
				if (dist_fell > fall_dam_min_height) {

					landed_so_roll = true;
				}
			}
		}
	}

	@Override
	public void FigureOutState()
	{
		// Runs only after the superclass has decided its state. It overrides that state only while
		// the body is not on the ground: climbing wins, otherwise state 0 becomes 2 when rising
		// and 5 when not. Any other state is kept.
		super.FigureOutState();

		if (!collision_B) {

			if (climbing_over_edge) {
				state = 6;
			} else if (vel.y > 0 && state == 0) {
				state = 2;
			} else if (state == 0) {
				state = 5;
			}

		}
	}

	// does not take in ArrayList<Quad>
	public void AddGravityToVelocity(float updateTimeStepSeconds) {

		// Gravity is added to vel, and vel is later added to the position with no time factor, so
		// vel is a displacement per step.
		float local_gravity = Gravity();

		// Holding down makes the body use normal gravity and terminal speed even in water or lava.
		if ((in_water || in_lava) && !down_down) {
			local_gravity = GravityWater();
		}

		// On a ladder, vel.y is set outright instead of accumulating. Standing still marks the
		// body as grounded, so it neither falls nor leaves the standing state.
		if (in_ladder) {
			local_gravity = 0;
			vel.y = 0;

			if (up_down) {
				vel.y = VelLadder();
				// since climbing a ladder is like jumping
				fall_dam_last_y = y;
			} else if (down_down) {
				vel.y = -VelLadder();
				fall_dam_last_y = y;
			} else {
				// if not moving on ladder STILL NEED THIS!!!!
				collision_B = true;
				collision = true;
				collis_B_double_sided = true;
			}
		}

		// check this too if you ever need to get velocity in UpdateY()
		if (climbing_over_edge) {

			// Pressing up ends an edge climb; otherwise the body rises at the climbing speed.
			if (up_down) {
				climbing_over_edge = false;
			} else {
				vel.y = VelYClimbingWall();
				if (up_down) {
					if (wall_jump_last_side != wall_jump_reset) {
						vel.y = WallJumpYVel() * water_per;
					}

				}
			}

		} else if (running_up_wall) {

			// Running up a wall ends once the body is more than running_up_wall_max_y_diff above
			// where it started. Example: start 100, max diff 64, y 170 ends it. The running speed
			// is still applied in this step.
			if (y - running_up_wall_start_y > running_up_wall_max_y_diff) {
				running_up_wall = false;
				
				LOG.d("PhysicalRectangle20: AddGravitytovelocity: setting running up wall to false!!");
				
			}
			
			vel.y = VelYRunningUpWall();
			

		} else if (wall_friction_active) {
			// Wall friction caps the fall at wall_friction_vel and switches itself off as soon as
			// the body stops falling.
			if (vel.y < 0) {
				vel.y = wall_friction_vel;
			} else {
				wall_friction_active = false;
			}
		}

		// Under normal gravity, rising without holding up triples the pull, so releasing the key
		// cuts a jump short.
		if (variable_jump_height && !climbing_over_edge && local_gravity == Gravity() && !up_down && vel.y > 0) {
			local_gravity *= 3;
		}

		// Example: with mass 1, gravity -300 and a step of 0.02 s, vel.y drops by 6 per step.
		vel.y += mass * local_gravity * updateTimeStepSeconds;

		// A small downward speed is raised to a full unit, so a resting body still moves into the
		// floor each step and SimulateY takes its falling branch, which keeps collision_B set.
		// With vel.y exactly 0 it would only log.
		if (vel.y > -1 && vel.y < 0) {
			vel.y = -1;
		}

		// Terminal speeds are lower bounds on vel.y. Water terminal speed applies only in water or
		// lava while down is not held.
		if (!in_water && !in_lava || down_down) {
			if (vel.y < VelYTerminal()) {
				vel.y = VelYTerminal();
			}
		} else {
			if (vel.y < VelYTerminalWater()) {
				vel.y = VelYTerminalWater();
			}
		}

	}

	/**
	 * Adds vel straight to the position, so vel is measured per step, not per second.
	 */
	public void UpdatePositionYBasedOnVelocity() {
		this.y += this.vel.y;
	}

	public void UpdatePositionXBasedOnVelocity() {
		this.x += this.vel.x;
	}

	/**
	 * List path: moves by vel.y, then collects every overlapping rect of any collision type and
	 * resolves against the first one found only.
	 */
	public float SimulateY(ArrayList<ArrayList<RectangleMaterial>> rects_arr,boolean process_input, float updateTimeStepSeconds, float new_vel_y) {

		// /////////////////////////////////
		// now update y

		UpdatePositionYBasedOnVelocity();

		ArrayList<RectangleMaterial> rects_colliding = CheckForCollisionsGetAllRects(updateTimeStepSeconds,rects_arr);

		if (rects_colliding.size() != 0) {

			if (vel.y < 0) {
				new_vel_y = 0;
				collision_B = true;
				standing_on_tile_type = rects_colliding.get(0).tile;
				
				// for now 1+
				y = rects_colliding.get(0).y + rects_colliding.get(0).height + 1;
				
			} else {		
				if (vel.y > 0) {
					collision_T = true;
					// A ceiling hit places the body one unit below the rect and reverses the speed
					// at a tenth of it: 5 becomes -0.5.
					y = rects_colliding.get(0).y - height - 1;
					new_vel_y = -new_vel_y * .1f;
				} else {
					// An overlap with zero vertical speed leaves position and velocity unchanged.
					LOG.d("SimulateY: object was teleported!!!");
				}

			}

		}
		
		return new_vel_y;

	}

	/**
	 * List path for x: a side hit puts the body one unit beyond the first overlapping rect and
	 * reverses the speed at a tenth of it: -8 becomes 0.8.
	 */
	public float SimulateX(ArrayList<ArrayList<RectangleMaterial>> rects_arr,boolean process_input, float updateTimeStepSeconds, float new_vel_x) {

		// /////////////////////////////////
		// now update x AFTER y colision is OK

		UpdatePositionXBasedOnVelocity();

		ArrayList<RectangleMaterial> rects_colliding = CheckForCollisionsGetAllRects(updateTimeStepSeconds,rects_arr);

		if (rects_colliding.size() != 0) {

			if (vel.x < 0) {
				collision_L = true;
				x = rects_colliding.get(0).x + rects_colliding.get(0).width + 1;
				new_vel_x = -new_vel_x * .1f;
			} else if (vel.x > 0) {
				collision_R = true;
				x = rects_colliding.get(0).x - width - 1;
				new_vel_x = -new_vel_x * .1f;
			}

		}

		return new_vel_x;
	}

	/**
	 * Game path for y: uses the single rect chosen by CheckForCollision. A rect of collision type
	 * -126 sets collis_B_double_sided whether or not the body lands on it.
	 */
	public float SimulateY(GameInstance game_instance, float updateTimeStepSeconds, float new_vel_y) {

		// /////////////////////////////////
		// now update y

		UpdatePositionYBasedOnVelocity();

		RectangleMaterial rect_colliding = CheckForCollision(game_instance);

		if (rect_colliding != null) {
			
			if (rect_colliding.tile.collision_type == -126) {
				collis_B_double_sided = true;
			}

			if (vel.y < 0) {

				Boolean keep_collision = true;

				float y_old = y;

				// Landing target is half a unit above the rect's top.
				float y_new = rect_colliding.y + rect_colliding.height + .5f;

				// check if we are doing a collision we can ignore
				// because in another tile
				if (rect_colliding.tile.collision_type == -126) {

					y = y_new;
					RectangleMaterial rect_colliding2 = CheckForCollision(game_instance);

					if (rect_colliding2 != null) {
						keep_collision = false;
					}

					y = y_old;
				}

				if (keep_collision) {

					new_vel_y = 0;
					collision_B = true;
					standing_on_tile_type = rect_colliding.tile;
					y = y_new;

				}

			} else {
				if (vel.y > 0) {

					collision_T = true;

					y = rect_colliding.y - height - 1;

					new_vel_y = -new_vel_y * .1f;

				} else {
					LOG.d("SimulateY: object was teleported!!!");
				}

			}

		} else {

			// With no hit, the standing tile is cleared; collision_B was already cleared at the
			// start of the step.
			standing_on_tile_type = null;

		}

		// The world bottom acts as a floor: any y below 0 is set to 1 and counted as grounded.
		if (y < 0) {
			y = 1;
			collision_B = true;
		}
		
		return new_vel_y;

	}

	/**
	 * Game path for x. Rects of type -126 never block sideways. Rects of type -122 block, but skip
	 * the climb and wall moves. For other types, auto-climb, edge climb, running up the wall and
	 * wall sliding are tried in that order, and the first to return true ends the chain.
	 */
	public float SimulateX(GameInstance game_instance, float updateTimeStepSeconds, float new_vel_x) {

		// /////////////////////////////////
		// now update x AFTER y colision is OK

		UpdatePositionXBasedOnVelocity();

		RectangleMaterial rect_colliding = CheckForCollision(game_instance);

		if (rect_colliding != null) {

			if (rect_colliding.tile.collision_type != -126) {
				if (vel.x < 0) {

					Boolean auto_climbed = false;

					if (rect_colliding.tile.collision_type != -122) {

						if (TryToAutoClimb(rect_colliding, game_instance, Constants.LEFT)) {
							auto_climbed = true;
						}

						// now try climbing over a block
						else if (TryClimbingOverTallBlock(rect_colliding, game_instance, Constants.LEFT)) {

						}

						else if (TryRunningUpWall(rect_colliding, game_instance, Constants.LEFT)) {

						}

						else {
							TrySlidingDownWall(rect_colliding, game_instance, Constants.LEFT);
						}

					}

					// The side flag is set even after an auto-climb. Only a failed auto-climb
					// pushes the body back out beside the rect.
					collision_L = true;

					if (!auto_climbed) {
						x = rect_colliding.x + rect_colliding.width + 1;
					}

				} else if (vel.x > 0) {

					Boolean auto_climbed = false;

					if (rect_colliding.tile.collision_type != -122) {

						if (TryToAutoClimb(rect_colliding, game_instance, Constants.RIGHT)) {
							auto_climbed = true;
						}

						// now try climbing over a block
						
						else if (TryClimbingOverTallBlock(rect_colliding, game_instance, Constants.RIGHT)) {
							

						}
						else if (TryRunningUpWall(rect_colliding, game_instance, Constants.RIGHT)) {

						}

						else {
							TrySlidingDownWall(rect_colliding, game_instance, Constants.RIGHT);
						}

					}

					collision_R = true;

					if (!auto_climbed) {
						x = rect_colliding.x - width - 1;
					}

				}

			}

		}

		// Wrapping runs after the x push-out, so collision is tested at the unwrapped position.
		WrapXIfNeeded();
		
		return new_vel_x;
	}

	/**
	 * Wraps by one world width only. Example: x = -10 becomes WIDTH_PX - 10.
	 */
	public void WrapXIfNeeded() {

		if (x < 0) {
			x += WorldNew.WIDTH_PX;
		} else if (x > WorldNew.WIDTH_PX) {
			x -= WorldNew.WIDTH_PX;
		}

	}

	/**
	 * Steps onto a rect whose top is lower than y + auto_climb_height + 1. Example: y 100, a
	 * height of 16 and a top of 110 pass, since 110 < 117. The body then moves 2 sideways and to 2
	 * above the top. If that spot overlaps anything, position is restored and false is returned.
	 */
	public boolean TryToAutoClimb(RectangleMaterial rect_colliding, GameInstance game_instance, boolean direction) {
		boolean auto_climbed = false;
		if (auto_climb) {

			// now try climbing over a block
			float rect_top = rect_colliding.y + rect_colliding.height;

			if (rect_top < y + auto_climb_height + 1) { // +1 so not the same
														// height which looks
														// bad

				auto_climbed = true; // at least potentially

				// move all the way to a spot where no longer overlapping,
				// looks OK?
				float pos_x_before = x;
				float pos_y_before = y;

				if (direction == Constants.LEFT) {
					x -= 2;
				} else {
					x += 2;
				}

				y = rect_top + 2;

				// check if actually moving up a block possible
				RectangleMaterial rect_colliding_new = CheckForCollision(game_instance);

				if (rect_colliding_new != null) {
					// not possible
					x = pos_x_before;
					y = pos_y_before;
					auto_climbed = false;
				}

			}

		}

		return auto_climbed;
	}

	/**
	 * Only probes: if there is free space half a tile across and just above the rect's top, it
	 * sets climbing_over_edge, which AddGravityToVelocity then uses. It returns false in every
	 * case, so SimulateX goes on to TryRunningUpWall.
	 */
	public boolean TryClimbingOverTallBlock(RectangleMaterial rect_colliding, GameInstance game_instance, boolean direction) {
		boolean climbed_over = false;

		if (climb_over_edge) {

			

			// Requires the body's top edge to be above the rect's top minus one.
			if (y + height > rect_colliding.y + rect_colliding.height - 1) {

				// Puts the bottom one unit above the rect's top. Example: top 200 and y 180 give
				// y_diff 21, so the test is made at y 201.
				float y_diff = (rect_colliding.y + rect_colliding.height) - y + 1;
				float x_diff = TheHinterLandsConstants.GetTileHeight() * .5f;

				// check if available space up there

				y += y_diff;
				x += x_diff;

				RectangleMaterial rect_intersect2 = CheckForCollision(game_instance);
				if (rect_intersect2 == null) {
					// climb

					if (rect_colliding.tile.collision_type != -122) {
						climbing_over_edge = true;
					}

				}

				// set back, will be set later if climbing actually occurres
				y -= y_diff;
				x -= x_diff;

			}

		}
		return climbed_over;

	}

	/**
	 * Only applies when SimulateY grounded the body earlier in this step and horizontal speed
	 * exceeds vel_move_max_99 either way. The start height is recorded for the height limit in
	 * AddGravityToVelocity.
	 */
	public boolean TryRunningUpWall(RectangleMaterial rect_colliding, GameInstance game_instance, boolean direction) {
		boolean successful = false;
		
		if (run_up_walls && collision_B) {
			if ((vel.x < -vel_move_max_99 || vel.x > vel_move_max_99)) {

				LOG.d("running_up_wall is true!!");
				
				successful = true;
				running_up_wall = true;
				running_up_wall_start_y = y;
			}
		}

		return successful;

	}

	/**
	 * Applies only while the key toward the wall is held and the body is falling. The flag it sets
	 * limits the fall speed in the next gravity pass.
	 */
	public boolean TrySlidingDownWall(RectangleMaterial rect_colliding, GameInstance game_instance, boolean direction) {
		boolean successful = false;
		if (wall_friction) {
			if ((direction == Constants.RIGHT && right_down) || (direction == Constants.LEFT && left_down)) {
				

				if (vel.y < 0) {
					wall_friction_active = true;
					successful = true;
				}

			}
		}
		return successful;
	}
	
	/**
	 * Returns every rect overlapping the body, across all inner lists in list order, with no
	 * filter on collision type; it is empty when nothing overlaps.
	 */
	public ArrayList<RectangleMaterial> CheckForCollisionsGetAllRects(float updateTimeStepSeconds, ArrayList<ArrayList<RectangleMaterial>> rects_arr) {

		ArrayList<RectangleMaterial> rects_colliding = new ArrayList<RectangleMaterial>(); 
				
		for (int k = 0;k < rects_arr.size();k++) {
			
		for (int i = 0; i< rects_arr.get(k).size(); i++) {
			
			RectangleMaterial rect = rects_arr.get(k).get(i);
							
			if ( OverlapsEither(rect) ) {

				rects_colliding.add(rect);
			}
			// ///////////////////////////////////////////////
			// END COLLISION DETECT
		}
		
		}
		
		return rects_colliding;
				
	}

	
	

	/**
	 * velocity control for y axis, older variant without running up walls
	 */

	public void UpdateYAdvanced(float deltaTime) {
		// Older vertical update, separate from AddGravityToVelocity. It jumps out of water when
		// the head is clear, doubles the jump under noclip and uses a fixed ladder speed of 20.
		// Unlike AddGravityToVelocity, it applies no terminal clamp and no variable jump height.
		if (in_water && !in_water_top && up_down) {
			vel.y = VelJump();
		}

		if (noclip && up_down) {
			vel.y = VelJump() * 2;
		}
		
		float local_gravity = Gravity();

		if (in_water || in_lava) {
			local_gravity = GravityWater();
		}

		if (in_ladder) {
			float vel_ladder = 20;
			local_gravity = 0;
			vel.y = 0;

			if (up_down) {
				vel.y = vel_ladder;
				fall_dam_last_y = y;
			} else if (down_down) {
				vel.y = -vel_ladder;
				fall_dam_last_y = y;
			} else {

				// if not moving on ladder STILL NEED THIS!!!!
				collision_B = true;
				collision = true;
				collis_B_double_sided = true;
			}
		}

		// check this too if you ever need to get velocity in UpdateY()
		if (climbing_over_edge) {

			if (up_down) {
				climbing_over_edge = false;
			} else {
				vel.y = VelYClimbingWall();
				if (up_down) {
					if (wall_jump_last_side != wall_jump_reset) {
						vel.y = WallJumpYVel() * water_per;
					}

				}
			}

		} else if (wall_friction_active) {
			if (vel.y < 0) {
				vel.y = wall_friction_vel;
			} else {
				vel.y += mass * local_gravity * deltaTime;
			}
		}

		else if (!in_ladder) {
			vel.y += mass * local_gravity * deltaTime;
		}

	}

	@Override
	public RectangleMaterial CheckForCollision(ArrayList<ArrayList<RectangleMaterial>> rects_arr) {

		RectangleMaterial rect_intersect;
		// Returns the rect the body hits, or null under noclip or disable_collision. Type -126
		// rects are tested only against the bottom strip, and only while falling without holding
		// down. Type -128 rects are tested against the whole body. All other types are ignored.
		if (!noclip && !disable_collision) {
			rect_intersect = null;

			// The strip is created once and then moved each call, for every tile test.
			if (rect_double_sided_collision == null) {
				rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
			} else {
				rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
			}

			Boolean use_double_sided = false;

			if (!down_down) {
				if (vel.y < 0) {
					use_double_sided = true;
				}
			}

			//INCLUDE NONSOLIDS
			for (int k = 0;k < rects_arr.size();k++) {
				
			for (int i = 0; i< rects_arr.get(k).size(); i++) {
				
				RectangleMaterial rect = rects_arr.get(k).get(i);
								
				//////////////////////
	          	// COLLISION DETECT FOR EACH RECT MATERIAL
				
				if (rect.tile.collision_type == -126 && use_double_sided) {

					if (rect_double_sided_collision.OverlapsEither(rect)) {
						// Among strip hits, the rect with the lowest y is kept.
						if (rect_intersect == null || rect.y < rect_intersect.y) {
							rect_intersect = rect;
						}
					}

				} else if (rect.tile.collision_type == -128 && CheckCollisionRectMaterial(rect)) {

					// A full-body hit replaces any earlier choice, so the last one in list order
					// wins.
					rect_intersect = rect;
					
				}
				// ///////////////////////////////////////////////
				// END COLLISION DETECT
			}
			
			}
			
			//CHECK CUSTOM
			if (rect_intersect == null) {
				// Custom collision is consulted only when no tile matched.
				rect_intersect = CheckCustomCollision();
			}
			
			if (rect_intersect != null) {
				rect_intersect_debug = rect_intersect;
			}
				
			return rect_intersect;
		}
		return null;
	}
	
	
	@Override
	public RectangleMaterial CheckForCollision(GameInstance game_instance) {

		RectangleMaterial rect_intersect;
		// Game version of the same search: items of the current biome are checked first and stop
		// at the first hit. Then the foreground rects of the quads under the four corners are
		// checked, and these can replace the item result by the same rules.
		if (!noclip && !disable_collision) {
			rect_intersect = null;

			if (rect_double_sided_collision == null) {
				rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
			} else {
				rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
			}

			Boolean use_double_sided = false;

			if (!down_down) {
				if (vel.y < 0) {
					use_double_sided = true;
				}
			}
			
			// Each corner is looked up separately, so one quad can appear several times and any
			// entry can be null.
			Quad quad_BL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x,y);
			Quad quad_BR = game_instance.world.biome_current.GetSmallestQuadAtPoint(x+width,y);
			Quad quad_TR = game_instance.world.biome_current.GetSmallestQuadAtPoint(x+width,y+height);
			Quad quad_TL = game_instance.world.biome_current.GetSmallestQuadAtPoint(x,y+height);
			
			
			Quad quads[] = {quad_BL,quad_BR,quad_TL,quad_TR};	
			
			for (int k = 0; k < game_instance.world.biome_current.items_world.size() && rect_intersect == null; k++) {
				ItemInWorld item = game_instance.world.biome_current.items_world.get(k);

				if (item.collision_type == -128) {					
					
					if (CheckCollisionRectMaterial(item.rect_material)) {
						rect_intersect = item.rect_material;						
					}
				}
				else if (item.collision_type == -126 && use_double_sided) {
					 if (rect_double_sided_collision.OverlapsEither(item.rect_material)) {
						rect_intersect = item.rect_material;
					}					
				}

			}
			
			for (int k = 0;k < quads.length;k++) 
			{
				Quad quad = quads[k];
				
				Boolean quad_checked = false;
				
				if (quad != null)
				{
					// don't check duplicate quads
					for (int m = 0;m < k;m++) {
						
						if (quads[m] != null) {
							if (quad.Equals(quads[m])) {
								quad_checked = true; // duplicate, ignore
								break;
							}
						}
					}
									
					if (quad_checked == false) {
						for (int i = 0; i < quad.rects_fg.size(); i++) {
				        	
				        	//////////////////////
				          	// COLLISION DETECT FOR EACH RECT MATERIAL
				        	
							if (quad.rects_fg.get(i).tile.collision_type == -126 && use_double_sided) {
	
								if (rect_double_sided_collision.OverlapsEither(quad.rects_fg.get(i))) {
									if (rect_intersect == null || quad.rects_fg.get(i).y < rect_intersect.y) {
										rect_intersect = quad.rects_fg.get(i);
									}
								}
	
							} else if (quad.rects_fg.get(i).tile.collision_type == -128 && CheckCollisionRectMaterial(quad.rects_fg.get(i))) {
	
								rect_intersect = quad.rects_fg.get(i);
							}
							// ///////////////////////////////////////////////
							// END COLLISION DETECT
						}
						
					}
					
				}
			}
			
			if (rect_intersect == null) {
				rect_intersect = CheckCustomCollision();
			}
			
			if (rect_intersect != null) {
				rect_intersect_debug = rect_intersect;
			}
				
			return rect_intersect;
		}
		return null;
	}
	
	public void CheckCollisionQuad(Quad quad) {

	}
	

	/**
	 * All three helpers delegate to OverlapsEither, either on this body or on the given rectangle.
	 */
	public Boolean CheckCollisionRectMaterial(RectangleMaterial rect) {

		return OverlapsEither(rect);
	}
	
	public Boolean CheckCollisionRectMaterial(Rectangle2 rect_to_check, RectangleMaterial rect) {

		return rect_to_check.OverlapsEither(rect);
	}
	
	public Boolean CheckCollisionRectSolid(Rectangle2 rect) {

		return OverlapsEither(rect);
	}

	// new checks for lava here
	public void CheckForWaterAndLava(ArrayList<ArrayList<RectangleMaterial>> rects_arr) {
		// Recomputes all four flags from scratch. Type -124 overlap means lava and type -123
		// overlap means ladder. For type -125, an overlap by the top quarter sets both water
		// flags, while a body-only overlap sets just in_water.
		in_lava = in_water = false;
		
		
		
		in_water_top = false;
		in_ladder = false;
	
		float height_fourth = height * .25f;
		
		// Example: a height of 40 gives a 10-high strip from y + 30 to the top edge.
		rect_top.set(x, y + height - height_fourth, width, height_fourth);

		
			for (int j = 0;j < rects_arr.size(); j++) {
				for (int i = 0; i < rects_arr.get(j).size(); i++) {
					
					RectangleMaterial rect = rects_arr.get(j).get(i);
					
					
		        	//////////////////////
		          	// COLLISION DETECT FOR EACH RECT MATERIAL
		        	
					if (rect.tile.collision_type == -124) {
		
						if (CheckCollisionRectMaterial(rect)) {
		
							in_lava = true;
		
		
						}
					} else if (rect.tile.collision_type == -125) {
		
						if (CheckCollisionRectMaterial(rect_top,rect)) {
		
							in_water_top = true;
							in_water = true;
		
		
						} else if (CheckCollisionRectMaterial(rect)) {
		
							in_water = true;
		
						}
					} else if (rect.tile.collision_type == -123) {
						
						if (CheckCollisionRectMaterial(rect)) {
							
							in_ladder = true;
						}
					}
					
					// ///////////////////////////////////////////////
					// END COLLISION DETECT
				}
			
		}
	}
	
	// NEW checks for lava here
	public void CheckForWaterAndLava(GameInstance game_instance) {
		// Same rules as the list version, plus trees treated as ladders, over the quads found near
		// the body.
		in_lava = in_water = false;
		
		
		
		in_water_top = false;
		in_ladder = false;
		
		// A 2880 by 1800 area centred on the point (x, y), so the quads searched span 1440 either
		// side and 900 above and below.
		rect_quads_needed.Set(x - 1440, y - 900, 2880, 1800);
			
		ArrayList<Quad> quads_needed_new = game_instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);

		float height_fourth = height * .25f;
		rect_top.set(x, y + height - height_fourth, width, height_fourth);

		for (int k = 0;k < quads_needed_new.size();k++) {
			Quad quad = quads_needed_new.get(k);
		
			if (quad != null)
			{
				for (int i = 0; i < quad.rects_fg.size(); i++) {
					if (quad.rects_fg.get(i).tile.collision_type == -124) {
	
						
						
						if (CheckCollisionRectMaterial(quad.rects_fg.get(i))) {
		
							in_lava = true;
		
		
						}
					} else if (quad.rects_fg.get(i).tile.collision_type == -125) {
	
						if (CheckCollisionRectMaterial(rect_top,quad.rects_fg.get(i))) {
	
							in_water_top = true;
							in_water = true;
	
						} else if (CheckCollisionRectMaterial(quad.rects_fg.get(i))) {

							in_water = true;
	
						}
					} else if (quad.rects_fg.get(i).tile.collision_type == -123) {
						
						if (CheckCollisionRectMaterial(quad.rects_fg.get(i))) {
							
							in_ladder = true;
						}
					}
				}
				
				// trees can be climbed like ladders
				for (int i=0;i<quad.trees.size(); i++) {
	        	
	        		// Non-plant trees count as ladders when the trunk hitbox overlaps the body.
	        		// The canopy is checked only when the trunk exists but does not overlap.
	        		if (!quad.trees.get(i).is_plant)
	        		{

	        			if (quad.trees.get(i).hit_box_trunk != null) {
	        				if ( OverlapsEither (quad.trees.get(i).hit_box_trunk) ) {

	        					in_ladder = true;
	        				}
	        				else if (quad.trees.get(i).hit_box_canopy != null) {
	        					if ( OverlapsEither (quad.trees.get(i).hit_box_canopy) ) {
	        						in_ladder = true;
	        					}        					
	        					
	        				}
	        				
	        			}
	        			
	        		}
	  	}
			

				
			}
		}

	}
	
	
	
}
