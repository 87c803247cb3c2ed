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
 * An NPC's store in a single-player game, opened from its dialogue ("Show me your wares."):
 * buying from the store's list and selling from the player's, for the gold in PlayerNew.money.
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
	static short angel_wings, dragon_wings;

	@BeforeAll
	static void StartGame() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		store = game_screen.game_ui.store_ui;
		me = game_screen.my_char;
		inventory = game_screen.game_ui.inventory_elder;
		eam = headless.game.gh.eam;
		angel_wings = eam.GetItemByName("angel_wings").id; // cost 100, first in Chris's list
		dragon_wings = eam.GetItemByName("dragon_wings").id; // cost 100, second
	}

	void TapUI(UIElement element)
	{
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(store.cam_ui.camera, rect.x + rect.width * .5f, rect.y + rect.height * .5f);
	}

	/** Chris, the NPC the server sent under that name (looked up each time: a resent NPC replaces the old one). */
	static NPC Chris()
	{
		headless.Until(() -> game_screen.game_instance.world.biome_current.npcs.size() == 3, 20);
		for (NPC npc : game_screen.game_instance.world.biome_current.npcs)
			if (npc.name.equals("Chris The Wizard"))
				return npc;
		throw new AssertionError("no Chris");
	}

	/** Well inside the screen, with no other NPC in front (NPCs wander and may pass each other). */
	boolean InView(NPC npc, Camera camera)
	{
		Vector3 screen = camera.project(new Vector3(npc.x + npc.width * .5f, npc.y + npc.height * .5f, 0));
		boolean alone = true;
		for (NPC other : game_screen.game_instance.world.biome_current.npcs)
			alone &= other == npc || !other.contains(npc.x + npc.width * .5f, npc.y + npc.height * .5f);
		return alone && screen.x > 128 && screen.x < 1152 && screen.y > 72 && screen.y < 648;
	}

	/** Taps Chris (who sells wings) once it is in view (zooming out if it stays out of view) and answers "Show me your wares." */
	void OpenStore()
	{
		NPC npc = Chris();
		NPCDialogueUI dialogue = game_screen.game_ui.npc_dialogue_ui;
		Camera camera = game_screen.camera_follow.camera;
		// the player taps again if the tap missed (the NPC walked on, or a button was in front)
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

	void CloseStore()
	{
		TapUI(store.inventory_store.btn_close);
		assertFalse(store.visible);
	}

	/** The player picks up gold (a gold collectable goes to money). */
	void PickUp(short item, int count)
	{
		inventory.AddItemToCharInventory(item, count);
	}

	@Test
	@Order(1)
	void BuyAndSellForGold()
	{
		PickUp(eam.GetItemGold().id, 150);
		OpenStore();
		assertEquals("150", store.txt_gold_player.GetText());

		TapUI(store.inventory_store.scroll_items.items.get(0));
		assertEquals(angel_wings, ((StoreUI.RowStore) store.inventory_store.scroll_items.items.get(0)).item_type.id);
		assertEquals(headless.game.gh.strings.buy.loc.GetText(), store.inventory_store.btn_buy_sell.textfield.GetText());
		TapUI(store.inventory_store.btn_buy_sell);
		assertEquals(50, me.money);
		assertEquals(1, me.items.GetTotalNumberOfItem(angel_wings));
		assertEquals("50", store.txt_gold_player.GetText());

		// the NPC buys it back at cost x markup (100 x .3)
		assertEquals(1, store.inventory_player.scroll_items.items.size());
		TapUI(store.inventory_player.scroll_items.items.get(0));
		TapUI(store.inventory_player.btn_buy_sell);
		assertEquals(80, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(angel_wings));
		assertEquals(0, store.inventory_player.scroll_items.items.size());
		CloseStore();

		// the inventory shows the gold left
		TapUI(game_screen.game_ui.btn_inventory);
		assertEquals("80", inventory.txt_gold.GetText());
		TapUI(inventory.btn_close);
	}

	@Test
	@Order(2)
	void TooExpensiveBuysNothing()
	{
		OpenStore();
		int money = me.money;
		assertTrue(money < 100);
		TapUI(store.inventory_store.scroll_items.items.get(1));
		assertEquals(headless.game.gh.strings.too_expensive.loc.GetText(), store.inventory_store.btn_buy_sell.textfield.GetText());
		TapUI(store.inventory_store.btn_buy_sell);
		assertEquals(money, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(dragon_wings));
		CloseStore();
	}

	@Test
	@Order(3)
	void AFullInventoryBuysNothing()
	{
		PickUp(eam.GetItemGold().id, 100);
		InventoryItems items = me.items;
		for (int i = 0; items.GetFirstEmpty() < items.GetItemNums().length; i++)
		{
			short id = eam.items_array_list.get(i).id;
			if (id != eam.GetItemNothing().id && id != eam.GetItemGold().id && id != angel_wings && items.GetTotalNumberOfItem(id) == 0)
				PickUp(id, 1);
		}
		int money = me.money;
		OpenStore();
		TapUI(store.inventory_store.scroll_items.items.get(0));
		TapUI(store.inventory_store.btn_buy_sell);
		assertEquals(money, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(angel_wings));
		CloseStore();
	}
}
