package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: mining the foreground and the background (tool rules), picking up the drops, placing
 * tiles and moving them between the layers, by touches on the world (InteractWithWorldUI), checked
 * on the client and on the server world.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InteractWithWorldUITilesTest {
	static WorldPlayer p;
	/** A column beside the player's feet: x of its centre and y of the ground tile's centre. */
	static float x, y;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
		Vector2 spot = p.FreeSpot(1, 3, true);
		x = spot.x + WorldPlayer.T * 0.5f;
		y = spot.y - WorldPlayer.T * 0.5f;
	}

	String Client(boolean bg) { return WorldPlayer.Tile(p.Client(), x, y, bg); }
	String Server(boolean bg) { return WorldPlayer.Tile(p.ServerWorld(), x, y, bg); }

	@Test
	@Order(1)
	void MineForegroundWithAPickAndPickUpTheDrop() {
		String tile = Client(false);
		assertNotEquals("-", tile);
		int before = p.Count(tile);
		p.Hold("axe_wood"); // the wrong tool: the best pick is equipped for the tile
		assertTrue(p.TouchWorld(x, y, () -> Client(false).equals("-"), 20));
		assertEquals("pick", p.me.GetItemHeld().name.substring(0, 4));
		assertTrue(p.Wait(() -> Server(false).equals("-") && p.Count(tile) == before + 1, 20), Server(false) + " " + p.Count(tile));
	}

	@Test
	@Order(2)
	void MineBackgroundOnlyWithAHammer() {
		String tile = Client(true);
		p.Hold("pick_wood");
		assertFalse(p.TouchWorld(x, y, () -> Client(true).equals("-"), 3));
		p.Hold("hammer_wood");
		assertTrue(p.TouchWorld(x, y, () -> Client(true).equals("-"), 20));
		assertTrue(p.Wait(() -> Server(true).equals("-") && p.Count(tile) > 0, 20));
	}

	@Test
	@Order(3)
	void PlaceATileAndSwapItBetweenTheLayers() {
		String tile = "sand";
		p.Give(tile, 2);
		int before = p.Count(tile);
		p.Hold(tile);
		p.TapWorld(x, y);
		assertEquals(tile, Client(false));
		assertEquals(before - 1, p.Count(tile));
		assertTrue(p.Wait(() -> Server(false).equals(tile), 10));
		p.TapWorld(x, y);
		assertEquals("-", Client(false));
		assertEquals(tile, Client(true));
		assertTrue(p.Wait(() -> Server(false).equals("-") && Server(true).equals(tile), 10));
		p.TapWorld(x, y);
		assertEquals(tile, Client(false));
		assertEquals("-", Client(true));
		assertTrue(p.Wait(() -> Server(false).equals(tile) && Server(true).equals("-"), 10));
	}
}
