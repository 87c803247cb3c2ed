/*
 * Runs a small Box2D world in meters while the screen works in pixels, converting at one tile
 * height per meter both when building bodies and when drawing them. Call order is: construct, then
 * CreateTestWorld to make the walls and the player body, then UpdateSimulationsSteps each frame
 * and RenderDebug to draw. Box2dPlayer holds key state set from the screen's input. The step loop
 * reads that state before every physics step and turns it into the player's velocity.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Box2D test world for PhysicsTestingScreen, laid out on the screen's camera like its own test
 * world. One tile is one meter, as in ObjectPhysical20.
 */
public class Box2dPhysics {
	/**
	 * Fixed step of 1/60 s; a longer frame time runs several steps.
	 */
	public static final float STEP_TIME_S = 1f / 60f;
	/**
	 * Solver iterations per step.
	 */
	public static final int VELOCITY_ITERATIONS = 6, POSITION_ITERATIONS = 2;
	// ObjectPhysical20 values: gravity -0.55 per 0.02 s step, run 4 and jump 10 meters per second
	public static final float GRAVITY = -0.55f / 0.02f, VEL_MOVE_MAX = 4f, VEL_JUMP = 10f;
	
	OrthographicCamera camera;
	/**
	 * One tile height in pixels per meter.
	 */
	float pixels_per_meter;
	
	public World world;
	Box2DDebugRenderer debug_renderer;
	/**
	 * Leftover seconds, always below one step after an update.
	 */
	float time_accumulator = 0;
	
	public Box2dPlayer box2dplayer;
	
	/**
	 * The player body, moved by the same keys as the screen's cursor.
	 */
	public static class Box2dPlayer {
		public Body body;
		/**
		 * up_down tracks the held key; jump is one-shot, set on a fresh press and cleared by the
		 * next step whether or not a jump happened.
		 */
		Boolean left_down = false, right_down = false, up_down = false, jump = false;
		
		public void UpStart() {
			// only a fresh press jumps
			if (up_down == false) {
				jump = true;
			}
			up_down = true;
		}
		public void UpStop() {
			up_down = false;
		}
		public void LeftStart() {
			// The last pressed direction wins; releasing it leaves none, even if the other key is
			// still down.
			left_down = true;
			right_down = false;
		}
		public void LeftStop() {
			left_down = false;
		}
		public void RightStart() {
			right_down = true;
			left_down = false;
		}
		public void RightStop() {
			right_down = false;
		}
	}
	
	public Box2dPhysics(OrthographicCamera camera) {
		this.camera = camera;
		pixels_per_meter = TheHinterLandsConstants.GetTileHeight();
		
		// Loads Box2D's native library before any World is made.
		Box2D.init();
		// GRAVITY is -0.55 / 0.02 = -27.5 m/s² straight down; the true flag lets resting bodies
		// sleep.
		world = new World(new Vector2(0, GRAVITY), true);
		debug_renderer = new Box2DDebugRenderer();
		box2dplayer = new Box2dPlayer();
	}
	
	/**
	 * Floor, top, left and right walls two tiles in from the camera's edges, and the player box
	 * where the screen puts its cursor.
	 */
	public void CreateTestWorld() {
		float tile_dim = pixels_per_meter;
		// The viewport is rounded to whole tiles; with 32-pixel tiles, 800x480 stays 800x480 and
		// the padding is 64.
		float width = Math.round(camera.viewportWidth / tile_dim) * tile_dim;
		float height = Math.round(camera.viewportHeight / tile_dim) * tile_dim;
		float padding = tile_dim * 2f;
		
		// x, y, width, height in pixels; the last one is the player
		float[][] rects = {
				{padding, padding, width - padding * 2f, tile_dim},
				{padding, height - tile_dim - padding, width - padding * 2f, tile_dim},
				{padding, padding + tile_dim, tile_dim, height - padding * 2f - tile_dim * 2f},
				{width - padding - tile_dim, padding + tile_dim, tile_dim, height - padding * 2f - tile_dim * 2f},
				{camera.viewportWidth * 0.7f, camera.viewportHeight * 0.2f, tile_dim - 2f, tile_dim - 2f}};
		
		PolygonShape shape = new PolygonShape();
		for (int i = 0; i < rects.length; i++) {
			// Box2D takes half extents in meters: with 32-pixel tiles, the 672-pixel-wide,
			// 32-pixel-high floor is 10.5 m half-width and 0.5 m half-height.
			float half_w = rects[i][2] * 0.5f / pixels_per_meter;
			float half_h = rects[i][3] * 0.5f / pixels_per_meter;
			
			BodyDef body_def = new BodyDef();
			// Only the last rect, the player, moves; the walls are static.
			body_def.type = (i == rects.length - 1) ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
			// Fixed rotation keeps every box upright, which matters only for the player.
			body_def.fixedRotation = true;
			// Bodies are placed by their centre: the floor's corner at (64, 64) pixels plus its
			// half extents gives (12.5, 2.5) m.
			body_def.position.set(rects[i][0] / pixels_per_meter + half_w, rects[i][1] / pixels_per_meter + half_h);
			
			Body body = world.createBody(body_def);
			shape.setAsBox(half_w, half_h);
			// Density 1 gives the player its mass; every fixture gets friction 0.5.
			body.createFixture(shape, 1f).setFriction(0.5f);
			if (i == rects.length - 1) {
				box2dplayer.body = body;
			}
		}
		// Each fixture keeps its own copy of the shape, so one shape serves all bodies and is
		// disposed afterwards.
		shape.dispose();
	}
	
	/**
	 * Steps the world in fixed 1/60 s steps for the time passed, applying the player's keys
	 * before each step. Leftover time carries over to the next call.
	 */
	public void UpdateSimulationsSteps(float deltaTime) {
		time_accumulator += deltaTime;
		
		// E.g. 0.04 s gives two steps and about 0.0067 s left over; 0.01 s gives no step and
		// carries over to the next call.
		while (time_accumulator >= STEP_TIME_S) {
			Body body = box2dplayer.body;
			// There is no player before CreateTestWorld, but the world still steps.
			if (body != null) {
				Vector2 vel = body.getLinearVelocity();
				// Horizontal speed is set, not added, so with no key held the player stops at
				// once.
				float vel_x = 0;
				if (box2dplayer.left_down) {
					vel_x = -VEL_MOVE_MAX;
				} else if (box2dplayer.right_down) {
					vel_x = VEL_MOVE_MAX;
				}
				float vel_y = vel.y;
				// jumps only when resting on something
				if (box2dplayer.jump && Math.abs(vel.y) < 0.01f) {
					// Near-zero vertical speed counts as resting.
					vel_y = VEL_JUMP;
				}
				// A press that could not jump is dropped rather than kept for landing.
				box2dplayer.jump = false;
				body.setLinearVelocity(vel_x, vel_y);
			}
			
			world.step(STEP_TIME_S, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			time_accumulator -= STEP_TIME_S;
		}
	}
	
	/**
	 * Draws the bodies with a pixel projection; the matrix is scaled to meters in place.
	 */
	public void RenderDebug(Matrix4 proj_matrix) {
		// scl changes the passed matrix in place, turning meter coordinates into pixels.
		debug_renderer.render(world, proj_matrix.scl(pixels_per_meter));
	}
	
	/**
	 * Draws the bodies on the camera given at construction.
	 */
	public void RenderDebug() {
		// Passes a copy, so camera.combined itself is never scaled.
		RenderDebug(camera.combined.cpy());
	}
}
