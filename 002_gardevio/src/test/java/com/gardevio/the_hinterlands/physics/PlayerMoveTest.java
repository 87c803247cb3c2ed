/*
 * Drives one survival WorldPlayer through three ordered steps that share its position: walking
 * left off the beach step, jumping in place on the grass below, and walking right back up the
 * step. Each step feeds a key through WorldPlayer.Walk or Wait, which poll a lambda every frame,
 * and then waits until the server's copy of the player matches the client. The order annotations
 * matter because each test starts where the previous one left the player.
 */
package com.gardevio.the_hinterlands.physics;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.ui.WorldPlayer;
import com.badlogic.gdx.Input.Keys;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Moving, jumping and climbing with the keyboard (GameScreen.HandleKeys and the player's physics),
 * checked on the client and on the server. The new world starts the player on a beach whose sand
 * ends, to the left, in a step two tiles down to grass.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerMoveTest {
	static WorldPlayer p;
	/**
	 * Feet height on the sand at spawn, the reference for being below the step and for being back
	 * on the beach.
	 */
	static float y_beach;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
		y_beach = p.me.y;
	}

	@Test
	@Order(1)
	void WalkLeftOffTheStep() {
		float x0 = p.me.x;
		// Walking on flat sand keeps y at y_beach, so only the two-tile drop off the step can push
		// y more than one tile lower.
		assertTrue(p.Walk(Keys.A, () -> p.me.y < y_beach - WorldPlayer.T, 10), "walked off the step");
		assertTrue(p.me.x < x0);
		assertEquals(-1, p.me.dir);
		assertTrue(p.Wait(() -> p.me.collision_B && p.Server().x == p.me.x && p.Server().y == p.me.y, 10), "the server follows");
	}

	@Test
	@Order(2)
	void Jump() {
		// a tree is a ladder: clear the air the jump passes through (the player's height and a rise
		// of up to some 5.5 tiles), so that W jumps rather than climbs
		for (Tree tree : p.TreesIn(new Rectangle2(p.me.x, p.me.y, p.me.width, p.me.height + 6 * WorldPlayer.T)))
			assertTrue(p.Chop(tree), "a tree above the player chopped");
		float y0 = p.me.y;
		// top[0] tracks the highest client y and top[1] the highest server y; they sit in an array
		// so the lambdas can update them.
		float[] top = {y0, y0};
		p.Walk(Keys.W, () -> { top[0] = Math.max(top[0], p.me.y); top[1] = Math.max(top[1], p.Server().y); return false; }, 0.3f);
		// The peaks keep being tracked after W is released, until both the client and the server
		// are back on the ground at y0.
		p.Wait(() -> { top[0] = Math.max(top[0], p.me.y); top[1] = Math.max(top[1], p.Server().y); return p.me.collision_B && p.me.y == y0 && p.Server().y == y0; }, 5);
		assertTrue(top[0] > y0 + WorldPlayer.T, "rose " + (top[0] - y0));
		assertTrue(top[1] > y0 + WorldPlayer.T, "the server saw the jump");
		assertEquals(y0, p.me.y);
	}

	@Test
	@Order(3)
	void ClimbBackUpTheStep() {
		boolean[] climbing = {false};
		// The climbing flag is latched with |= because that state may last only a few frames; the
		// 1-unit slack accepts a landing just under y_beach.
		assertTrue(p.Walk(Keys.D, () -> { climbing[0] |= p.me.state == ObjectPhysical20.CLIMBING; return p.me.collision_B && p.me.y >= y_beach - 1; }, 10), "back on the beach");
		assertTrue(climbing[0], "climbed over the edge");
		assertEquals(1, p.me.dir);
		assertTrue(p.Wait(() -> p.Server().y == p.me.y, 10));
	}
}
