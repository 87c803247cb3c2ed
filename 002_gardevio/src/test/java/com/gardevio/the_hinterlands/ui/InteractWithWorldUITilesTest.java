/*
 * Exercises survival tile interaction on one WorldPlayer in five ordered steps that share a column
 * beside the player's feet. Each step changes the world through client touches, checks the client
 * at once and then waits until the server world agrees. Steps 1 and 2 empty the column's ground
 * tile in both layers, and step 3 relies on that to place sand there and move it between the
 * layers. Step 4 grants and then revokes another player's claim by sending the server's OwnedQuad
 * state to the client. Step 5 walks to the sea and leaves the player there.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: mining the foreground and the background (tool rules, water only with a bucket),
 * picking up the drops, placing tiles and moving them between the layers, and the touches that
 * change nothing (out of reach, on the player, in land another player owns), by touches on the
 * world (InteractWithWorldUI), checked on the client and on the server world.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InteractWithWorldUITilesTest {
	static WorldPlayer p;
	/** A column beside the player's feet: x of its centre and y of the ground tile's centre. */
	static float x, y;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
		// spot.y is the bottom of the free column, so half a tile below it is the centre of the
		// ground tile the column stands on.
		Vector2 spot = p.FreeSpot(1, 3, true);
		x = spot.x + WorldPlayer.T * 0.5f;
		y = spot.y - WorldPlayer.T * 0.5f;
	}

	/**
	 * Read the shared column's tile on the client or the server world; bg picks the background
	 * layer, and "-" means no tile.
	 */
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
		// Only the four-letter prefix is checked, so any pick tier passes.
		assertEquals("pick", p.me.GetItemHeld().name.substring(0, 4));
		assertTrue(p.Wait(() -> Server(false).equals("-"), 10), "mined on the server");
		// PickUp must see the count reach one more than it was before mining.
		assertTrue(p.PickUp(tile, before + 1), "the drop picked up");
	}

	@Test
	@Order(2)
	void MineBackgroundOnlyWithAHammer() {
		String tile = Client(true);
		int before = p.Count(tile);
		p.Hold("pick_wood");
		// A short timeout is enough here: the test passes only if the pick leaves the background
		// tile in place.
		assertFalse(p.TouchWorld(x, y, () -> Client(true).equals("-"), 3));
		p.Hold("hammer_wood");
		assertTrue(p.TouchWorld(x, y, () -> Client(true).equals("-"), 20));
		assertTrue(p.Wait(() -> Server(true).equals("-"), 10), "mined on the server");
		assertTrue(p.PickUp(tile, before + 1), "the drop picked up");
	}

	@Test
	@Order(3)
	void PlaceATileAndSwapItBetweenTheLayers() {
		String tile = "sand";
		p.Give(tile, 2);
		// Read after the gift, so the placement below must take exactly one from this count.
		int before = p.Count(tile);
		p.Hold(tile);
		p.TapWorld(x, y);
		assertEquals(tile, Client(false));
		assertEquals(before - 1, p.Count(tile));
		assertTrue(p.Wait(() -> Server(false).equals(tile), 10));
		// With sand still held, a second tap on the same spot moves the tile to the background,
		// and the third tap moves it back.
		p.TapWorld(x, y);
		assertEquals("-", Client(false));
		assertEquals(tile, Client(true));
		assertTrue(p.Wait(() -> Server(false).equals("-") && Server(true).equals(tile), 10));
		p.TapWorld(x, y);
		assertEquals(tile, Client(false));
		assertEquals("-", Client(true));
		assertTrue(p.Wait(() -> Server(false).equals(tile) && Server(true).equals("-"), 10));
	}

	@Test
	@Order(4)
	void NothingChangesOutOfReachOnThePlayerOrInSomeoneElsesLand() {
		p.Hold("pick_wood");
		// out of reach: five tiles down
		float far_y = y - 5 * WorldPlayer.T;
		String far = WorldPlayer.Tile(p.Client(), x, far_y, false);
		assertNotEquals("-", far);
		assertFalse(p.TouchWorld(x, far_y, () -> !WorldPlayer.Tile(p.Client(), x, far_y, false).equals(far), 3), "mined out of reach");
		// a tile where the player stands
		float feet_x = p.me.x + p.me.width * 0.5f, feet_y = p.me.y + WorldPlayer.T * 0.5f;
		p.Give("sand", 1);
		int sand = p.Count("sand");
		p.Hold("sand");
		p.TapWorld(feet_x, feet_y);
		assertEquals("-", WorldPlayer.Tile(p.Client(), feet_x, feet_y, false));
		// An unchanged count shows the refused placement used no sand.
		assertEquals(sand, p.Count("sand"));
		// land another player has claimed, as the server tells a joining player
		OwnedQuad server_quad = p.ServerWorld().QuadOwnedInteracting(x, y);
		PlayerNew other = new PlayerNew(p.h.game.gh.eam);
		other.device_hashkey = "another device";
		other.name = "Another";
		server_quad.SetOwnerOnline(other);
		p.gs.server_game.server.OUT_SendReliable(new OwnedQuad.OwnedQuadNetwork(server_quad, p.Server()), p.me.id_byte);
		// The claim must show as taken on the client before any touch is tried.
		assertTrue(p.Wait(() -> p.Client().QuadOwnedInteracting(x, y).owner_info == OwnedQuad.OWNED_TAKEN, 10));
		String tile = Client(false);
		p.Hold("pick_wood");
		assertFalse(p.TouchWorld(x, y, () -> !Client(false).equals(tile), 3), "mined in someone else's land");
		assertTrue(p.gs.game_ui.txt_pop_center.text.contains("Another"), "the owner is shown");
		p.Hold("sand");
		// This targets the empty tile above the sand column, so the only thing that can block the
		// placement is the ownership.
		p.TapWorld(x, y + WorldPlayer.T);
		assertEquals("-", WorldPlayer.Tile(p.Client(), x, y + WorldPlayer.T, false));
		assertEquals(sand, p.Count("sand"));
		// the land is given back
		server_quad.Reset();
		p.gs.server_game.server.OUT_SendReliable(new OwnedQuad.OwnedQuadNetwork(server_quad, p.Server()), p.me.id_byte);
		assertTrue(p.Wait(() -> p.Client().QuadOwnedInteracting(x, y).owner_info == OwnedQuad.OWNED_AVAILABLE, 10));
	}

	@Test
	@Order(5)
	void WaterOnlyWithABucket() {
		// walk right along the beach to the sea
		float y_beach = p.me.y;
		// Stops once the tile two and a half tiles past the player's right edge, half a tile below
		// the beach surface, is water.
		assertTrue(p.Walk(Keys.D, () -> WorldPlayer.Tile(p.Client(), p.me.x + p.me.width + WorldPlayer.T * 2.5f, y_beach - WorldPlayer.T * 0.5f, false).equals("water"), 10));
		p.Land();
		float wx = p.me.x + p.me.width + WorldPlayer.T * 2.5f, wy = y_beach - WorldPlayer.T * 0.5f;
		assertEquals("water", WorldPlayer.Tile(p.Client(), wx, wy, false));
		p.Hold("pick_wood");
		assertFalse(p.TouchWorld(wx, wy, () -> !WorldPlayer.Tile(p.Client(), wx, wy, false).equals("water"), 3), "a pick takes no water");
		p.Give("bucket", 1);
		p.Hold("bucket");
		assertTrue(p.TouchWorld(wx, wy, () -> WorldPlayer.Tile(p.Client(), wx, wy, false).equals("-"), 10), "the bucket takes the water");
		assertTrue(p.Wait(() -> WorldPlayer.Tile(p.ServerWorld(), wx, wy, false).equals("-"), 10));
		// Exact counts of 0 and 1 hold only if the player had no bucket before the Give.
		assertEquals(0, p.Count("bucket"));
		assertEquals(1, p.Count("bucket_water"));
		p.Hold("bucket_water");
		assertTrue(p.TouchWorld(wx, wy, () -> WorldPlayer.Tile(p.Client(), wx, wy, false).equals("water"), 10), "poured back");
		assertTrue(p.Wait(() -> WorldPlayer.Tile(p.ServerWorld(), wx, wy, false).equals("water"), 10));
		assertEquals(1, p.Count("bucket"));
		assertEquals(0, p.Count("bucket_water"));
	}
}
