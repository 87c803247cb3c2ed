/*
 * Builds a walled test room out of dirt rectangles, then moves a small rectangle through it with
 * the custom rectangle physics while a Box2D world made by Box2dPhysics steps alongside. Each
 * update runs the Screen20 UI update, then a fixed-step loop that collides the cursor rectangle
 * with rects_world, then keyboard and mouse input, then one Box2D step. The keyboard drives the
 * cursor and, unless testing equals testing_my_physics, the Box2D player as well; a touch
 * teleports the cursor. Drawing renders the world and cursor with the game camera, then the UI
 * stage with the UI matrix, then the Box2D debug view.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.physics.Box2dPhysics;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class PhysicsTestingScreen extends Screen20 {//test screen comparing the custom physics with box2d
	
	TextureRegion tex_lighting;
	
	//SCREEN DRAWING STUFF
	float time_accumulator = 0;
	float time_delta = 0; //this gets added to and can be used to keep track of time
	long time_now = TimeUtils.nanoTime();
	/**
	 * time_old starts at construction, so the first UpdatePhysics call measures the time since the
	 * screen was built.
	 */
	long time_old = time_now;
	
	/**
	 * Serves both as the set of obstacles for the cursor and as the draw list; later entries paint
	 * over earlier ones.
	 */
	ArrayList<RectangleMaterial> rects_world;
	Vector2 cursor_2x3; //size of large cursor
	
	//==================PHYSICS
	PhysicalRectangle20 rect_cursor;
	
	//BOX2D
	Box2dPhysics box2d_physics;
	
	public int testing_my_physics = 1; //just my physics
	public int testing_box2d_physics = 2; //just box2d physics
	public int testing_both = 3; //both physics
	
	/**
	 * With the default testing_my_physics the Box2D player gets no input, though the Box2D world
	 * is still stepped every update.
	 */
	public int testing = testing_my_physics;
	
	public PhysicsTestingScreen(Game game) { //constructor
		super(game);
		
		// Setup must run first: it creates rects_world, which CreateWorld fills, and reads
		// atlas_game, which the Screen20 constructor has already loaded.
		Setup();
		CreateWorld();
		CreateCursor();
		box2d_physics = new Box2dPhysics(camera);
		box2d_physics.CreateTestWorld();
	}
	public void Setup() {
		tex_lighting = atlas_game.findRegion("lighting");
		
		rects_world = new ArrayList<RectangleMaterial>();//lowres walls
	}
	public void CreateCursor() {//sets the large cursor size and creates the cursor rect
		float tile_dim = TheHinterLandsConstants.GetTileHeight();
		cursor_2x3 = new Vector2(tile_dim * 2f, tile_dim * 3f);
		
		// Starts 70% across and 20% up the viewport; with an 800x480 viewport that is (560, 96).
		float starting_x = camera.viewportWidth * 0.7f;
		float starting_y = camera.viewportHeight * 0.2f;
		
		// The square is 2 units smaller than a tile in each dimension, so it is narrower than the
		// one-tile openings built in CreateWorld.
		rect_cursor = new PhysicalRectangle20(starting_x, starting_y, tile_dim - 2f, tile_dim - 2f);//NO TEXTURE REGION
	}
	public void CreateWorld() {
		Tiles.Tile_2015_30_04 tile_dirt = game.gh.eam.GetDirt();
		float tile_dim = TheHinterLandsConstants.GetTileHeight();
		// Rounds the viewport to whole tiles; with a 32 tile a width of 810 gives round(25.3) = 25
		// tiles, so 800.
		float width = Math.round(camera.viewportWidth / tile_dim) * tile_dim;//a rounded number
		float height = Math.round(camera.viewportHeight / tile_dim) * tile_dim;//a rounded number
		float padding = tile_dim * 2f;
		
		// Only its x and y are used, as the anchor for the floor row; this rectangle itself is not
		// added to rects_world.
		RectangleMaterial rect_floor = new RectangleMaterial(padding, padding, width - padding * 2f, tile_dim, tile_dirt, true);
		
		//floor blocks
		rects_world.add(new RectangleMaterial(rect_floor.x, rect_floor.y, tile_dim * 3f, tile_dim, tile_dirt, true));
		// Each floor block starts at the right edge of the one added just before it, so blocks of
		// 3, 3, 3, 3, 1, 2, 11 and 10 tiles form one unbroken 36-tile floor starting at padding.
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 3f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 3f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 3f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 1f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 2f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 11f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_dim * 10f, tile_dim, tile_dirt, true));
		
		//0
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 5f, rect_floor.y + tile_dim * 12f, tile_dim * 3f, tile_dim, tile_dirt, true));
		// Groups 0 and 1 together make a 3x3 ring at rows 12 to 14 above the floor with an empty
		// cell at column 6, row 13; group 2 has only its top and bottom bars, and group 3 two
		// 3-tall posts with a one-tile gap at column 21.
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 5f, rect_floor.y + tile_dim * 14f, tile_dim * 3f, tile_dim, tile_dirt, true));
		
		//1
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 5f, rect_floor.y + tile_dim * 13f, tile_dim * 1f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 7f, rect_floor.y + tile_dim * 13f, tile_dim * 1f, tile_dim, tile_dirt, true));
		
		//2
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 12f, rect_floor.y + tile_dim * 12f, tile_dim * 3f, tile_dim, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 12f, rect_floor.y + tile_dim * 14f, tile_dim * 3f, tile_dim, tile_dirt, true));
		
		//3
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 20f, rect_floor.y + tile_dim * 12f, tile_dim * 1f, tile_dim * 3f, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_dim * 22f, rect_floor.y + tile_dim * 12f, tile_dim * 1f, tile_dim * 3f, tile_dirt, true));
		
		//top block
		RectangleMaterial rect_top = new RectangleMaterial(padding, height - tile_dim - padding, width - padding * 2f, tile_dim, tile_dirt, true);
		//left column blocks
		RectangleMaterial rect_left = new RectangleMaterial(padding, padding + tile_dim, tile_dim, height - padding * 2f - tile_dim * 2f, tile_dirt, true);
		//right column blocks
		RectangleMaterial rect_right = new RectangleMaterial(width - padding - tile_dim, padding + tile_dim, tile_dim, height - padding * 2f - tile_dim * 2f, tile_dirt, true);
		//center column blocks
		RectangleMaterial rect_center = new RectangleMaterial(rect_left.x + (rect_right.x - (rect_left.x + tile_dim)) * 0.5f, padding + tile_dim, tile_dim, tile_dim * 8f, tile_dirt, true);
		
		// Posts of 3, 2 and 3 tiles stand on the floor's top surface at padding + tile_dim, 12, 10
		// and 8 tiles right of the left wall.
		rects_world.add(new RectangleMaterial(rect_left.x + tile_dim * 12f, padding + tile_dim, tile_dim, tile_dim * 3f, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_left.x + tile_dim * 10f, padding + tile_dim, tile_dim, tile_dim * 2f, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_left.x + tile_dim * 8f, padding + tile_dim, tile_dim, tile_dim * 3f, tile_dirt, true));
		
		rects_world.add(rect_top);
		rects_world.add(rect_left);
		rects_world.add(rect_right);
		// rect_center sits at left.x plus half the span from the left wall's right edge to the
		// right wall's left edge; with padding 64, width 800 and tile 32 that is 64 + (704 - 96) /
		// 2 = 368.
		rects_world.add(rect_center);
	}
	
	@Override
	public void update(float deltaTime) {//update all that stuff
		// Runs the Screen20 camera, stage and keyboard updates before any input is read here.
		super.update(deltaTime);//that ui stuff
		
		UpdatePhysics(deltaTime);
		
		UpdateMouse(deltaTime);
		
		// Box2D advances once per update with the frame delta, apart from the fixed-step loop.
		box2d_physics.UpdateSimulationsSteps(deltaTime);
	}
	public void UpdatePhysics(float deltaTime) {//updates the physics
		//convert ns to s ===
		final long ONE_SECOND_NS = 1000000000L;
		final int MAX_FPS = 60;
		final int MAX_UPDATES_PR_STEP = 10;
		
		long time = System.nanoTime();
		long time_delta_ns = time - time_old;
		float time_delta_s = (float) time_delta_ns / ONE_SECOND_NS;
		
		// time_old moves to now before the loop, so elapsed time beyond the step cap is dropped
		// rather than carried into the next frame.
		time_old = time;
		
		int updates = 0;
		
		//run fixed steps for the elapsed time, capped at MAX_UPDATES_PR_STEP
		while ((time_delta_ns > 0) && (MAX_UPDATES_PR_STEP > 0 && updates < MAX_UPDATES_PR_STEP)) {
			
			// Each slice covers at most 1/60 s; 40 ms elapsed gives slices of 16.67, 16.67 and
			// 6.67 ms, so three updates, and with the cap of 10 anything past about 166.7 ms is
			// not simulated.
			long time_update_step_ns = Math.min(time_delta_ns, ONE_SECOND_NS / MAX_FPS);
			float time_update_step_s = (float) time_update_step_ns / ONE_SECOND_NS;
			
			// The cursor always advances by the fixed PhysicalRectangle20.STEP_TIME_S; the slice
			// length only decides how many steps run.
			UpdatePhysicsObjects(deltaTime, PhysicalRectangle20.STEP_TIME_S);
		    
		    time_delta_ns -= time_update_step_ns;
			updates += 1;
		}
	}
	public void UpdatePhysicsObjects(float deltaTime, float update_time_step_s) {//call every object's update
		// A fresh list of lists is built on every step, with rects_world as its only group of
		// obstacles.
		ArrayList<ArrayList<RectangleMaterial>> rects_arr = new ArrayList<ArrayList<RectangleMaterial>>();//this has all the rects
		rects_arr.add(rects_world);
		
		rect_cursor.UpdatePhysicsNoLag(rects_arr, true, update_time_step_s);
	}
	
	void UpdateMouse(float deltaTime) {//moves the cursor with the keyboard and mouse
		//set the key for them to move it
		if (keyboard.UpDown()) {
			// Every direction is either started or stopped on each call, so a released key stops
			// the motion on the next update.
			rect_cursor.UpStart();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.UpStart();
		} else {
			rect_cursor.UpStop();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.UpStop();
		}
		if (keyboard.LeftDown()) {
			rect_cursor.LeftStart();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.LeftStart();
		} else {
			rect_cursor.LeftStop();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.LeftStop();
		}
		if (keyboard.RightDown()) {
			rect_cursor.RightStart();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.RightStart();
		} else {
			rect_cursor.RightStop();
			if (testing != testing_my_physics)
			box2d_physics.box2dplayer.RightStop();
		}
		
		if (Gdx.input.isTouched(0)) {//left mouse down
		    // unproject turns screen pixels, whose y runs downward, into world coordinates of the
		    // game camera.
		    camera.unproject(touchPoint.set(Gdx.input.getX(0), Gdx.input.getY(0), 0));//unproject for our camera
		    
		    // Centres the cursor on the pointer by moving it directly rather than through a
		    // movement input.
		    rect_cursor.Teleport(touchPoint.x - rect_cursor.width * 0.5f, touchPoint.y - rect_cursor.height * 0.5f);
		}
	}
	
	@Override
	public void present(float deltaTime) {
		PresentClear(deltaTime);
		
		batcher.setProjectionMatrix(camera.combined.cpy());
		DrawBeforeGameCamera();
		//draw the world
		for (RectangleMaterial rect : rects_world) {
			rect.DrawTexture(batcher, tex_lighting, deltaTime);
			batcher.setColor(1f, 1f, 1f, 1f);
			rect.DrawOutline(batcher, tex_lighting, 1f, 1f, true);
		}
		//draw the cursor
		batcher.setColor(0f, 0.5f, 0.5f, 1f);
		// The cursor has no texture of its own; it is the lighting region tinted teal.
		batcher.draw(tex_lighting, rect_cursor.x, rect_cursor.y, rect_cursor.width, rect_cursor.height);
		
		// Resets the tint so the UI stage is drawn untinted.
		batcher.setColor(1f, 1f, 1f, 1f);
		//Draw ui elements
		batcher.end();
		DrawBeforeUI();
		DrawStage(deltaTime);
		DrawAfterUI(deltaTime);
		
		// Box2D debug output is drawn after the sprite batch has ended, so it lies over both the
		// world and the UI.
		box2d_physics.RenderDebug(camera.combined.cpy());
		
		box2d_physics.RenderDebug();
	}
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

}
