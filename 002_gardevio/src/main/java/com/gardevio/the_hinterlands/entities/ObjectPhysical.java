/*
 * Holds the state of a rectangle that moves under physics: velocity and acceleration vectors,
 * gravity, terminal and jump speeds for air and water, friction fractions, input flags, contact
 * flags and a centred collision box. Only the collision box is computed here. SetupCollis derives
 * it from the rectangle size, and Update does nothing, so every other value is plain public state
 * that other code reads and writes.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.math.Vector2;

public class ObjectPhysical extends Rectangle2 {

	public Vector2 vel = new Vector2();
	public Vector2 accel = new Vector2();
	
	public float mass = 500;
	
	public float gravity = -10f;
	public float gravity_water = -1f;
	
	public float vel_y_terminal = -1500;
	public float vel_y_terminal_water = -500;
	
	public float vel_jump = 800f;
	public float vel_jump_water = 256f;
	
	public float vel_x_max = 600f;
	
	public float friction_ground_per = .1f;
	public float friction_air_per = .01f;
	
	public float rect_padding = 1;
	
	public Boolean on_ground = false;
	public float ground_pos;
	int y_ground_checked = 0;
	
	public Tiles.Tile_2015_30_04 standing_on_tile_type = null;
	
	public Boolean colliding_side = false;
	
	/**
	 * Static, so the fixed step of 1/100, the accumulator and the last time are shared by every
	 * instance rather than kept per object.
	 */
	public static final float deltaTime = (1f/100f);
	public static float accumulator = 0;
	public static float last_time_secs = 0;
	
	//PHYSICS RELATED VARIBABLES
	public Boolean left_down = false;
	public Boolean right_down = false;
	public Boolean up_down = false;
	public Boolean down_down = false;
	public Boolean sneaking = false;
	public int width_tiles = 1;
	public int height_tiles = 1;
	
	public float collis_w_per = .666f;
	public float collis_h_per = .70f;
	/**
	 * Filled only by SetupCollis. They stay zero after the no-argument constructor until it is
	 * called, and they must be recomputed if width or height change.
	 */
	public float collis_w,collis_h,collis_x_off,collis_y_off;
	
	public float overlap_x_left = 0;
	public float overlap_x_right = 0;
	public float overlap_y_bottom = 0;
	public float overlap_y_top = 0;
	
	public Boolean collis_left = false;
	public Boolean collis_right = false;
	public Boolean collis_top = false;
	public Boolean collis_bottom = false;
	public Boolean noclip = false;
	
	public Boolean dir = false;//true == left, false == right
	public static final Boolean LEFT = true;
	public static final Boolean RIGHT = false;
	
	public float dest_x;
	public float dest_y;
	public Boolean dest_changed = false;
	public float angle = 0;
	public Boolean interpolate = false;
	public Boolean jumped = false;
	public Boolean damaged_now = false;
	public Boolean in_water = false;
	public Boolean in_water_top = false;
	public Boolean in_lava = false;
	
	public float water_dampening = .3f;

	public ObjectPhysical() {
		super();
	}
	
	public ObjectPhysical(float x, float y, float width, float height) {
		super(x, y, width, height);
		SetupCollis();
	}
	
	/**
	 * Shrinks the box to collis_w_per and collis_h_per of the rectangle and centres it by
	 * splitting the spare space evenly. A 30 by 40 rectangle gives a 19.98 by 28 box, offset 5.01
	 * across and 6 up.
	 */
	public void SetupCollis() {
		collis_w = collis_w_per*width;
		collis_x_off = (width-collis_w)*.5f;
		collis_h = collis_h_per*height;
		collis_y_off = (height-collis_h)*.5f;
	}
	
	public void Update(float deltaTime) {
		
		
	}
	
}
