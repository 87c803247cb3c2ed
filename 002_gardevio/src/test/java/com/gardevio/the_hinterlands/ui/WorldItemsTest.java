/*
 * Runs ordered survival tests on one shared WorldPlayer, so each test starts where the previous
 * one left the player and the world. Each test finds a free spot beside the player, places an item
 * there through WorldPlayer.Place, works it with taps, and then breaks it so the next FreeSpot
 * search is not blocked by leftovers. Results are checked on the client biome and on the server's
 * world. The test waits on the server side, because the server updates on its own thread.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: world items (door, bed, sign, craft table, furnace, anvil) placed, used and broken by
 * touches on the world (InteractWithWorldUI), checked on the client and on the server world; none
 * is placed in the air. Chests: ui/inventory/ChestTest.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldItemsTest {
	/**
	 * Built once in Start and shared by all tests, so world and inventory changes carry from one
	 * ordered test to the next.
	 */
	static WorldPlayer p;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
	}

	@Test
	@Order(1)
	void PlaceADoorAndOpenAndCloseIt() {
		Vector2 spot = p.FreeSpot(1, 3, false);
		// FreeSpot returns a tile corner, and adding half a tile aims every touch at the centre of
		// the area's bottom-left tile, inside the placed item's hit area.
		float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 0.5f;
		// Place returns the server's copy, so the client's copy is looked up separately to check
		// both sides.
		Door server = (Door) p.Place("wooden_door", x, y);
		Door client = (Door) WorldPlayer.At(p.Client(), "wooden_door", x, y);
		assertFalse(client.open);
		// TapWorld lifts the finger after about a twentieth of a second, unlike Break, which keeps
		// touching until the door is gone.
		p.Hold("pick_wood");
		p.TapWorld(x, y);
		// Each tap toggles the door, and both copies must agree within ten seconds before the next
		// tap is sent.
		assertTrue(p.Wait(() -> client.open && server.open, 10));
		p.TapWorld(x, y);
		assertTrue(p.Wait(() -> !client.open && !server.open, 10));
		p.Break("wooden_door", x, y);
	}

	@Test
	@Order(2)
	void ABedSetsTheSpawnAndSkipsTheTime() {
		Vector2 spot = p.FreeSpot(4, 2, false);
		float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 0.5f;
		ItemInWorld bed = p.Place("bed", x, y);
		// The hour is read before the tap, and the skip is expected to land on 23 for hours 12 to
		// 17 and on 12 otherwise, e.g. 14 gives 23 and 20 gives 12.
		int hours = p.gs.server_game.game_instance.world.time_world_hrs;
		int expected = hours > 11 && hours < 18 ? 23 : 12;
		p.TapWorld(x, y);
		// The spawn is checked on the client right after the tap and on the server only after a
		// wait, since the server applies it on its own thread.
		assertEquals(bed.x, p.me.spawn_x);
		assertEquals(bed.y, p.me.spawn_y);
		assertEquals(11, p.me.state); // lying in the bed
		assertTrue(p.Wait(() -> p.Server().spawn_x == bed.x && p.Server().spawn_y == bed.y, 10));
		assertTrue(p.Wait(() -> p.gs.server_game.game_instance.world.time_world_hrs == expected, 10));
		// The client's time_world_dest is divided by 60 and truncated before the compare, e.g.
		// 1400 gives 23.
		assertTrue(p.Wait(() -> (int) (p.gs.game_instance.world.time_world_dest / 60) == expected, 10));
		p.h.Hold(Keys.W, 2); // out of the bed
		p.Break("bed", x, y);
	}

	@Test
	@Order(3)
	void WriteASign() {
		Vector2 spot = p.FreeSpot(2, 2, false);
		float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 0.5f;
		Sign server = (Sign) p.Place("sign", x, y);
		p.TapWorld(x, y);
		WindowSign window = p.gs.game_ui.window_sign;
		assertTrue(window.visible);
		// The edit button brings up the chat box for the text, and typed characters go straight to
		// the input processor, where the trailing newline ends the entry and is not expected in
		// the stored text.
		p.TapUI(window.btn_edit);
		assertTrue(p.gs.game_ui.chatbox.visible);
		for (char c : "hello sign\n".toCharArray())
			HeadlessGame.input.processor.keyTyped(c);
		// The client's sign is looked up again on each poll, so the wait sees the current object
		// on that side.
		assertTrue(p.Wait(() -> server.text.equals("hello sign") && ((Sign) WorldPlayer.At(p.Client(), "sign", x, y)).text.equals("hello sign"), 10));
		p.TapUI(window.btn_close);
		assertFalse(window.visible);
		p.Break("sign", x, y);
	}

	@Test
	@Order(4)
	void CraftingStationsOpenTheirRecipes() {
		// names and types are parallel arrays: the i-th station must open the crafting window with
		// the i-th requirement type.
		String[] names = {"craft_table", "furnace", "anvil"};
		byte[] types = {Items.CRAFT_REQ_CRAFT_TABLE, Items.CRAFT_REQ_FURNACE, Items.CRAFT_REQ_ANVIL};
		for (int i = 0; i < names.length; i++) {
			Vector2 spot = p.FreeSpot(2, 2, false);
			float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 0.5f;
			p.Place(names[i], x, y);
			p.TapWorld(x, y);
			assertTrue(p.gs.game_ui.crafting_window_elder.visible, names[i]);
			assertEquals(types[i], p.gs.game_ui.crafting_window_elder.type_opened, names[i]);
			// The window must be shut before Break touches the station and the next station is
			// placed.
			p.h.Hold(Keys.ESCAPE, 2);
			assertFalse(p.gs.game_ui.crafting_window_elder.visible);
			p.Break(names[i], x, y);
		}
	}

	@Test
	@Order(5)
	void NoItemInTheAir() {
		// The area is four tiles high so the point two tiles up is known to be air with nothing
		// under it in reach.
		Vector2 spot = p.FreeSpot(2, 4, false);
		float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 2.5f; // two tiles above the ground
		p.Give("craft_table", 1);
		// The count is taken after Give, so an unchanged count afterwards shows no craft table was
		// spent.
		int count = p.Count("craft_table");
		p.Hold("craft_table");
		// TouchWorld must time out after two seconds with no table on the client; false here means
		// nothing was placed.
		assertFalse(p.TouchWorld(x, y, () -> WorldPlayer.At(p.Client(), "craft_table", x, y) != null, 2));
		assertEquals(count, p.Count("craft_table"));
		assertNull(WorldPlayer.At(p.ServerWorld(), "craft_table", x, y));
	}
}
