/*
 * Checks creative mode against survival in three ordered steps on one WorldPlayer: mining a tile
 * beyond survival reach and placing it back, breaking a placed craft table, and felling a freshly
 * planted tree. Each step acts on the client with TouchWorld or TapWorld, then waits until the
 * server world shows the same change, and compares inventory counts taken before and after. Damage
 * is sampled every frame into boolean flags, so even one frame of partial health is caught.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Creative rules where the code sets them apart: a longer reach, tiles, items and trees gone at
 * the first hit, nothing used up and nothing gained, no wood from trees.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InteractWithWorldUICreativeTest {
	static WorldPlayer p;
	static final float T = WorldPlayer.T;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_CREATIVE);
	}

	@Test
	@Order(1)
	void MineFarAwayAtTheFirstHitAndPlaceWithoutUsingUp() {
		// under the ground, four and a half tiles below the feet: out of a survival player's reach
		float x = p.me.x + p.me.width * 0.5f, y = (float) Math.floor(p.me.y / T) * T - 4.5f * T;
		String tile = WorldPlayer.Tile(p.Client(), x, y, false);
		assertNotEquals("-", tile);
		// This proves the tile needs several hits outside creative, so its removal in one touch
		// comes from the creative rule.
		assertTrue(p.Item(tile).gives_tile.health > 1, "takes more than one hit in survival");
		int had = p.Count(tile);
		p.Hold("pick_wood");
		assertTrue(p.TouchWorld(x, y, () -> WorldPlayer.Tile(p.Client(), x, y, false).equals("-"), 10));
		// Health still left on the tile instance shows the tile was removed outright rather than
		// worn down to zero.
		assertTrue(p.me.tile_instance.health > 0, "gone at the first hit");
		assertTrue(p.Wait(() -> WorldPlayer.Tile(p.ServerWorld(), x, y, false).equals("-"), 10));
		p.Hold(tile);
		p.TapWorld(x, y);
		assertEquals(tile, WorldPlayer.Tile(p.Client(), x, y, false));
		assertTrue(p.Wait(() -> WorldPlayer.Tile(p.ServerWorld(), x, y, false).equals(tile), 10));
		assertEquals(had, p.Count(tile), "nothing used up, nothing gained");
	}

	@Test
	@Order(2)
	void ItemsBreakAtTheFirstHit() {
		Vector2 spot = p.FreeSpot(2, 1, false);
		// FreeSpot gives a tile corner; adding half a tile on each axis aims at that tile's
		// centre.
		float x = spot.x + T * 0.5f, y = spot.y + T * 0.5f;
		p.Place("craft_table", x, y); // none used up
		ItemInWorld client = WorldPlayer.At(p.Client(), "craft_table", x, y);
		boolean[] damaged = {false};
		p.Hold("pick_wood");
		// client is the object found before the hit, so the flag reads its health even after the
		// lookup starts returning null.
		assertTrue(p.TouchWorld(x, y, () -> { damaged[0] |= client.health_breakdown < client.health_max; return WorldPlayer.At(p.Client(), "craft_table", x, y) == null; }, 10));
		assertFalse(damaged[0], "no partial damage");
		assertTrue(p.Wait(() -> WorldPlayer.At(p.ServerWorld(), "craft_table", x, y) == null, 10));
	}

	@Test
	@Order(3)
	void TreesFallAtTheFirstHitAndGiveNoWood() {
		// to the grass, left of the beach
		float y_beach = p.me.y;
		assertTrue(p.Walk(Keys.A, () -> p.me.y < y_beach - T, 10));
		p.Land();
		float[] spot = p.PlantSpot(Tree.CHERRY);
		assertNotNull(spot);
		float x = spot[0], y = spot[1];
		// Tile indices for the tree lookups, taken from the same point the seed is planted at.
		int x_tile = (int) Math.floor(x / T), y_tile = (int) Math.floor(y / T);
		p.Hold("cherry_tree_seed");
		assertTrue(p.TouchWorld(x, y, () -> p.Client().GetTreeFromWorld(x_tile, y_tile) != null, 10), "planted");
		Tree tree = p.Client().GetTreeFromWorld(x_tile, y_tile);
		int had = p.Count("tree_cherry");
		boolean[] damaged = {false};
		p.Hold("axe_wood");
		assertTrue(p.TouchWorld(tree.hit_box_trunk.x + T * 0.5f, tree.hit_box_trunk.y + T * 0.5f, () -> { damaged[0] |= tree.health_breakdown < tree.health_max; return p.Client().GetTreeFromWorld(x_tile, y_tile) == null; }, 10));
		assertFalse(damaged[0], "no partial damage");
		assertTrue(p.Wait(() -> p.ServerWorld().GetTreeFromWorld(x_tile, y_tile) == null, 10));
		// Lets the game run on before the count and the server's drops are read.
		p.Run(1);
		assertEquals(had, p.Count("tree_cherry"));
		// The server's collectables are copied into a new list first, so the stream reads a
		// snapshot.
		assertTrue(new java.util.ArrayList<>(p.gs.server_game.game_instance.collectables).stream().noneMatch(c -> c.item_type.name.equals("tree_cherry")), "no wood dropped");
	}
}
