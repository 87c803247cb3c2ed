/*
 * Runs ordered survival tests around one chest that Start places with a shared WorldPlayer. Later
 * tests rely on what earlier ones leave behind, such as the windows opened in the first test and
 * the sand returned to the character. Move shifts items between the character's and the chest's
 * windows by selecting a row and tapping a button. Each move is checked at once on the client's
 * chest and, after a wait, on the server's.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.ui.WorldPlayer;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: a chest placed and opened by touches on the world, then items put in, taken out and
 * all taken through the inventory windows' own buttons; the contents checked on the server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChestTest {
	static WorldPlayer p;
	static float x, y;
	/**
	 * server is the copy Place returns and client the copy in the client's biome; the fourth test
	 * checks that both are still the same objects.
	 */
	static Chest server, client;
	static InventoryElderScrolls character, chest_window;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
		// The free area is sized to the chest's own tile dimensions.
		Vector2 spot = p.FreeSpot(Chest.TILE_WIDTH, Chest.TILE_HEIGHT, false);
		x = spot.x + WorldPlayer.T * 0.5f;
		y = spot.y + WorldPlayer.T * 0.5f;
		server = (Chest) p.Place("chest_basic", x, y);
		client = (Chest) WorldPlayer.At(p.Client(), "chest_basic", x, y);
		character = p.gs.game_ui.inventory_elder;
		chest_window = p.gs.game_ui.inventory_elder_chest;
	}

	/** Shows a window's materials, taps the row of an item there, then a button of that window. */
	static void Move(InventoryElderScrolls window, String name, UIElement button) {
		// The materials tab is shown first so the item's row is in the list being searched.
		p.TapUI(window.btn_crafting_mat);
		int row = -1;
		// The last row with a matching item id wins; -1 means the item is not listed and fails the
		// assert.
		for (int i = 0; i < window.scroll_items.items.size(); i++)
			if (((InventoryElderScrolls.Row) window.scroll_items.items.get(i)).item_num == p.Item(name).id)
				row = i;
		assertNotEquals(-1, row, name + " listed");
		p.TapUI(window.scroll_items.items.get(row));
		// The selection check makes sure the tap hit the row before the button acts on it.
		assertEquals(row, window.scroll_items.selected);
		p.TapUI(button);
	}

	static int InChest(Chest chest, String name) {
		return chest.items.GetTotalNumberOfItem(p.Item(name).id);
	}

	@Test
	@Order(1)
	void OpenTheChest() {
		p.TapWorld(x, y);
		assertTrue(p.Wait(() -> chest_window.visible && character.visible, 10), "both windows open");
		assertTrue(server.items.IsEmpty());
	}

	@Test
	@Order(2)
	void PutInAndTakeOut() {
		p.Give("sand", 1);
		// The drop button on the character's window moves the selected item into the open chest,
		// so the character's count falls to 0 at once.
		Move(character, "sand", character.btn_drop_item);
		assertEquals(0, p.Count("sand"));
		assertEquals(1, InChest(client, "sand"));
		assertTrue(p.Wait(() -> InChest(server, "sand") == 1, 10), "in the chest on the server");
		// The same button on the chest's window moves it back to the character.
		Move(chest_window, "sand", chest_window.btn_drop_item);
		assertEquals(1, p.Count("sand"));
		assertTrue(p.Wait(() -> server.items.IsEmpty() && client.items.IsEmpty(), 10), "taken out on the server");
	}

	@Test
	@Order(3)
	void TakeAll() {
		p.Give("wood_cherry", 1);
		// The sand taken back in the previous test goes in again, together with the new cherry
		// wood.
		Move(character, "sand", character.btn_drop_item);
		Move(character, "wood_cherry", character.btn_drop_item);
		assertTrue(p.Wait(() -> InChest(server, "sand") == 1 && InChest(server, "wood_cherry") == 1, 10));
		// Take all is checked on the client's counts right away and on the server after a wait.
		p.TapUI(chest_window.btn_take_all);
		assertEquals(1, p.Count("sand"));
		assertEquals(1, p.Count("wood_cherry"));
		assertTrue(p.Wait(() -> server.items.IsEmpty(), 10), "emptied on the server");
	}

	@Test
	@Order(4)
	void AChestWithItemsIsNotBroken() {
		// The chest gets sand again so it holds something before the pick is used.
		Move(character, "sand", character.btn_drop_item);
		assertTrue(p.Wait(() -> InChest(server, "sand") == 1, 10));
		p.h.Hold(Keys.ESCAPE, 2);
		assertFalse(chest_window.visible);
		p.Hold("pick_wood");
		assertFalse(p.TouchWorld(x, y, () -> WorldPlayer.At(p.Client(), "chest_basic", x, y) == null, 3)); // enough hits to break an empty one
		// One more second lets any late removal reach both sides before the identity checks.
		p.Run(1);
		assertSame(server, WorldPlayer.At(p.ServerWorld(), "chest_basic", x, y));
		assertSame(client, WorldPlayer.At(p.Client(), "chest_basic", x, y));
	}

	@Test
	@Order(5)
	void TheChestClosesWhenThePlayerWalksAway() {
		p.TapWorld(x, y);
		assertTrue(p.Wait(() -> chest_window.visible, 10));
		// The player walks in the direction that takes it away from the chest.
		int away = x < p.me.x ? Keys.D : Keys.A;
		assertTrue(p.Walk(away, () -> !chest_window.visible, 10), "closed out of reach");
		// The window must have closed only once the player is more than max_reach_x tiles from the
		// chest.
		assertTrue(Math.abs(p.me.x - x) > p.me.max_reach_x * WorldPlayer.T);
	}
}
