/*
 * Runs one single-player survival game for all four tests. The BeforeAll step fills the player's
 * money and inventory, then points NPCDialogueUITest's static fields at this game and uses its
 * helpers to reach the NPC and open StoreUI. The tests run by @Order, and each relies on the gold
 * and items the one before it left: 150 at the start, 86 after SellAndBuyForGold, a refused
 * purchase because 86 is under 100, then the store closed.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.inventory.InventoryElderScrolls;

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
	/**
	 * These are looked up once by name, and Trade compares them with each row's item id.
	 */
	static short angel_wings, dragon_wings, concrete; // cost 100, 100 and 20; Chris sells and buys them

	@BeforeAll
	static void StartGameAndOpenChrisStore() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		store = game_screen.game_ui.store_ui;
		// the dialogue test's way to find Chris and talk to him, on this game
		NPCDialogueUITest.headless = headless;
		NPCDialogueUITest.game_screen = game_screen;
		NPCDialogueUITest.dialogue = game_screen.game_ui.npc_dialogue_ui;
		me = game_screen.my_char;
		inventory = game_screen.game_ui.inventory_elder;
		eam = headless.game.gh.eam;
		angel_wings = eam.GetItemByName("angel_wings").id;
		dragon_wings = eam.GetItemByName("dragon_wings").id;
		concrete = eam.GetItemByName("concrete").id;

		// the player picks up gold (it goes to money) and one of everything until the inventory is full
		inventory.AddItemToCharInventory(eam.GetItemGold().id, 150);
		InventoryItems items = me.items;
		// The loop walks the asset list in order until GetFirstEmpty reaches the slot count,
		// meaning no slot is free. It skips nothing, gold, both wings and anything already held,
		// so each item is added at most once. If the list ran out first, get(i) would throw and
		// the setup would fail.
		for (int i = 0; items.GetFirstEmpty() < items.GetItemNums().length; i++)
		{
			short id = eam.items_array_list.get(i).id;
			if (id != eam.GetItemNothing().id && id != eam.GetItemGold().id && id != angel_wings && id != dragon_wings && items.GetTotalNumberOfItem(id) == 0)
				inventory.AddItemToCharInventory(id, 1);
		}
		// The sell test needs exactly one concrete, so the fill loop must have reached it.
		assertEquals(1, items.GetTotalNumberOfItem(concrete));

		OpenStore();
	}

	/** Talks to Chris and answers "Show me your wares." */
	static void OpenStore()
	{
		NPC npc = NPCDialogueUITest.Chris();
		NPCDialogueUITest.TalkTo(npc);
		// The first player response is the one that opens the store.
		TapUI(NPCDialogueUITest.dialogue.player_responses.items.get(0));
		assertTrue(store.visible);
		assertSame(npc, store.npc);
	}

	static void TapUI(UIElement element)
	{
		NPCDialogueUITest.TapUI(element);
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
		// If no row matches the item, no row is tapped and the button is still pressed.
		TapUI(window.btn_buy_sell);
	}

	@Test
	@Order(1)
	void AFullInventoryBuysNothing()
	{
		assertEquals("150", store.txt_gold_player.GetText());
		Trade(store.inventory_store, angel_wings);
		// With no free slot the purchase is refused and no gold is taken.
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
		// 150 + 6 = 156.
		assertEquals(156, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(concrete));
		// Selling the only concrete removes its row from the player's list.
		assertEquals(rows - 1, store.inventory_player.scroll_items.items.size());

		Trade(store.inventory_store, angel_wings);
		// The freed slot makes the 100-gold purchase possible: 156 - 100 = 56.
		assertEquals(56, me.money);
		assertEquals(1, me.items.GetTotalNumberOfItem(angel_wings));
		// The player's gold label follows money at once.
		assertEquals("56", store.txt_gold_player.GetText());

		Trade(store.inventory_player, angel_wings); // 100 x .3 back
		// 56 + 30 = 86.
		assertEquals(86, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(angel_wings));
	}

	@Test
	@Order(3)
	void TooExpensiveBuysNothing()
	{
		int money = me.money;
		// This relies on SellAndBuyForGold having left 86 gold, below the 100 that dragon_wings
		// cost.
		assertTrue(money < 100);
		Trade(store.inventory_store, dragon_wings);
		// Instead of buying, the button's text turns into the localized too_expensive string.
		assertEquals(headless.game.gh.strings.too_expensive.loc.GetText(), store.inventory_store.btn_buy_sell.textfield.GetText());
		assertEquals(money, me.money);
		assertEquals(0, me.items.GetTotalNumberOfItem(dragon_wings));
	}

	@Test
	@Order(4)
	void TheInventoryShowsTheGoldLeft()
	{
		// The store must be closed before the inventory button is tapped; the inventory's gold
		// label must then show the same money as PlayerNew.money.
		TapUI(store.inventory_store.btn_close);
		assertFalse(store.visible);
		TapUI(game_screen.game_ui.btn_inventory);
		assertEquals(me.money + "", inventory.txt_gold.GetText());
	}
}
