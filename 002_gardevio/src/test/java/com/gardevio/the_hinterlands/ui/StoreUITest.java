package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.inventory.InventoryElderScrolls;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * An NPC's store in a single-player game: the player, with 150 gold and a full inventory, taps Chris,
 * answers "Show me your wares." and trades in StoreUI (buy from the store's list, sell from the
 * player's) for the gold in PlayerNew.money. One visit, held open from test to test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoreUITest
{
	static HeadlessGame headless;
	static GameScreen game_screen;
	static StoreUI store;
	static PlayerNew me;
	static InventoryElderScrolls inventory;
	static ExternalAssetManager eam;
	static short angel_wings, dragon_wings, concrete; // cost 100, 100 and 20; Chris sells and buys them

	@BeforeAll
	static void StartGameAndOpenChrisStore() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		store = game_screen.game_ui.store_ui;
		me = game_screen.my_char;
		inventory = game_screen.game_ui.inventory_elder;
		eam = headless.game.gh.eam;
		angel_wings = eam.GetItemByName("angel_wings").id;
		dragon_wings = eam.GetItemByName("dragon_wings").id;
		concrete = eam.GetItemByName("concrete").id;

		// the player picks up gold (it goes to money) and one of everything until the inventory is full
		inventory.AddItemToCharInventory(eam.GetItemGold().id, 150);
		InventoryItems items = me.items;
		for (int i = 0; items.GetFirstEmpty() < items.GetItemNums().length; i++)
		{
			short id = eam.items_array_list.get(i).id;
			if (id != eam.GetItemNothing().id && id != eam.GetItemGold().id && id != angel_wings && id != dragon_wings && items.GetTotalNumberOfItem(id) == 0)
				inventory.AddItemToCharInventory(id, 1);
		}
		assertEquals(1, items.GetTotalNumberOfItem(concrete));

		OpenStore();
	}

	/** Chris, as the server sent him (looked up each time: a resent NPC replaces the old one). */
	static NPC Chris()
	{
		headless.Until(() -> game_screen.game_instance.world.biome_current.npcs.size() == 3, 20);
		for (NPC npc : game_screen.game_instance.world.biome_current.npcs)
			if (npc.name.equals("Chris The Wizard"))
				return npc;
		throw new AssertionError("no Chris");
	}

	/** Well inside the screen, with no other NPC in front (NPCs wander and may pass each other). */
	static boolean InView(NPC npc, Camera camera)
	{
		Vector3 screen = camera.project(new Vector3(npc.x + npc.width * .5f, npc.y + npc.height * .5f, 0));
		boolean alone = true;
		for (NPC other : game_screen.game_instance.world.biome_current.npcs)
			alone &= other == npc || !other.contains(npc.x + npc.width * .5f, npc.y + npc.height * .5f);
		return alone && screen.x > 128 && screen.x < 1152 && screen.y > 72 && screen.y < 648;
	}

	/**
	 * Once Chris is in view (zooming out if he stays out of view), taps him (again if the tap
	 * missed) and answers "Show me your wares."
	 */
	static void OpenStore()
	{
		NPC npc = Chris();
		NPCDialogueUI dialogue = game_screen.game_ui.npc_dialogue_ui;
		Camera camera = game_screen.camera_follow.camera;
		for (int taps = 0, zoom_outs = 0; !dialogue.visible; taps++)
		{
			assertTrue(taps < 10, npc.name + " did not answer");
			try
			{
				headless.Until(() -> InView(npc, camera), 10);
			}
			catch (AssertionError not_in_view)
			{
				assertTrue(zoom_outs++ < 4, npc.name + " not in view");
				headless.Hold(Keys.MINUS, 15); // the player zooms out
				continue;
			}
			headless.Tap(camera, npc.x + npc.width * .5f, npc.y + npc.height * .5f);
		}
		headless.Until(() -> dialogue.type_done, 20);
		TapUI(dialogue.player_responses.items.get(0));
		assertTrue(store.visible);
		assertSame(npc, store.npc);
	}

	static void TapUI(UIElement element)
	{
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(store.cam_ui.camera, rect.x + rect.width * .5f, rect.y + rect.height * .5f);
	}

	/**
	 * Taps the item's row in the store's or the player's list (a second tap closes the item's info
	 * beside the list again), then buy or sell.
	 */
	void Trade(StoreUI.WindowStore window, short item)
	{
		for (UIElement row : window.scroll_items.items)
			if (((StoreUI.RowStore) row).item_type.id == item)
			{
				TapUI(row);
				TapUI(row);
				assertFalse(window.item_info.visible);
				break;
			}
		TapUI(window.btn_buy_sell);
	}

	@Test
	@Order(1)
	void AFullInventoryBuysNothing()
	{
		assertEquals("150", store.txt_gold_player.GetText());
		Trade(store.inventory_store, angel_wings);
		assertEquals(150, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(angel_wings));
	}

	@Test
	@Order(2)
	void SellAndBuyForGold()
	{
		// the NPC buys at cost x markup (20 x .3), and the slot is free again
		int rows = store.inventory_player.scroll_items.items.size();
		Trade(store.inventory_player, concrete);
		assertEquals(156, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(concrete));
		assertEquals(rows - 1, store.inventory_player.scroll_items.items.size());

		Trade(store.inventory_store, angel_wings);
		assertEquals(56, me.money);
		assertEquals(1, me.items.GetTotalNumberOfItem(angel_wings));
		assertEquals("56", store.txt_gold_player.GetText());

		Trade(store.inventory_player, angel_wings); // 100 x .3 back
		assertEquals(86, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(angel_wings));
	}

	@Test
	@Order(3)
	void TooExpensiveBuysNothing()
	{
		int money = me.money;
		assertTrue(money < 100);
		Trade(store.inventory_store, dragon_wings);
		assertEquals(headless.game.gh.strings.too_expensive.loc.GetText(), store.inventory_store.btn_buy_sell.textfield.GetText());
		assertEquals(money, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(dragon_wings));
	}

	@Test
	@Order(4)
	void TheInventoryShowsTheGoldLeft()
	{
		TapUI(store.inventory_store.btn_close);
		assertFalse(store.visible);
		TapUI(game_screen.game_ui.btn_inventory);
		assertEquals(me.money + "", inventory.txt_gold.GetText());
	}
}
