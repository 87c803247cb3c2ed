/*
 * Runs crafting tests with no fixed order on one single-player game started once, so items made or
 * placed by one test stay for the others. Each test adds what it needs and compares counts before
 * and after. Input goes through the headless input in three ways: UI taps on the inventory's UI
 * camera, list drags via ScrollTo, and world touches via PlaceAndTap, which looks for a spot the
 * game's own placement checks accept. CloseTheTimerAd runs before each test and before each
 * placement so the ad cannot swallow a tap.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Crafting in a single-player game (CraftingWindowElderScrolls): by hand from the craft button,
 * and at a craft table, furnace and anvil the player places in the world and taps. Materials and
 * stations come into the inventory as picked-up items.
 */
class CraftingWindowElderScrollsTest
{
	static HeadlessGame headless;
	static GameScreen game_screen;
	static CraftingWindowElderScrolls crafting;
	static InventoryElderScrolls inventory;
	static PlayerNew me;
	static ExternalAssetManager eam;

	@BeforeAll
	static void StartGame() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		crafting = game_screen.game_ui.crafting_window_elder;
		inventory = game_screen.game_ui.inventory_elder;
		me = game_screen.my_char;
		eam = headless.game.gh.eam;
		Landed();
	}

	/**
	 * Waits until the player stands still on a tile. A player who caught hold of a tree on the way
	 * down climbs down, and one who stopped anywhere else takes a few steps on.
	 */
	static void Landed()
	{
		// At most eight recovery moves are made, each try waiting five seconds for a landing.
		for (int steps = 0; ; steps++)
		{
			float[] last_y = {Float.NaN};
			int[] still = {0};
			try
			{
				headless.Until(() -> {
					float x = me.x + me.width * .5f, y = me.y - 1;
					Quad quad = game_screen.game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
					RectangleMaterial below = quad == null ? null : quad.GetRectFGAtPoint(x, y);
					// still counts consecutive polls with a bottom collision, a foreground tile
					// one unit under the centre of the feet, and an unchanged y. Any change resets
					// it, and more than 100 in a row means landed.
					still[0] = me.collision_B && below != null && below.tile != null && me.y == last_y[0] ? still[0] + 1 : 0;
					last_y[0] = me.y;
					return still[0] > 100;
				}, 5);
				return;
			}
			catch (AssertionError not_landed)
			{
				// A failure after eight moves ends the test run with a clear message, not a hang.
				assertTrue(steps < 8, "the player did not land");
				if (me.in_ladder)
					headless.Hold(Keys.DOWN, 60); // down the tree the player caught
				else
					headless.Hold(Keys.RIGHT, 30);
			}
		}
	}

	/** The unpaid game's timer ad comes up after a while of play: the player watches it and closes it. */
	@BeforeEach
	void CloseTheTimerAd()
	{
		// This loops because the ad may still show after one tap.
		while (game_screen.game_ui.window_timer_ad.visible)
			TapUI(InventoryElderScrollsTest.Field(game_screen.game_ui.window_timer_ad, "btn_view_ad"));
	}

	void TapUI(UIElement element)
	{
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(inventory.cam_ui.camera, rect.x + rect.width * .5f, rect.y + rect.height * .5f);
	}

	void PickUp(String item_name, int count)
	{
		// Adds straight to the inventory, with no drop lying in the world.
		inventory.AddItemToCharInventory(eam.GetItemByName(item_name).id, count);
	}

	int Count(String item_name)
	{
		return me.items.GetTotalNumberOfItem(eam.GetItemByName(item_name).id);
	}

	ArrayList<String> Recipes()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (UIElement row : crafting.scroll_items_craftable.items)
			names.add(((CraftingWindowElderScrolls.Row) row).item_type.name);
		return names;
	}

	/** Drags a list until the row is in its view, as the player scrolls. */
	void ScrollTo(ScrollList list, UIElement row)
	{
		Rectangle2 view = list.GetAbsoluteRect(), rect = row.GetAbsoluteRect();
		// move is how far the row lies outside the view: positive when the row's bottom is below
		// the view's bottom, negative when its top is above the view's top, and 0 when it fits.
		// For example, view y 100 and row y 60 give 40.
		float move = view.y > rect.y ? view.y - rect.y : Math.min(0, view.y + view.height - rect.y - rect.height);
		if (move == 0)
			return;
		Vector3 screen = inventory.cam_ui.camera.project(new Vector3(view.x + view.width * .5f, view.y + view.height * .5f, 0));
		HeadlessGame.input.x = (int) screen.x;
		// The projected y is flipped because the input counts from the top of the screen.
		HeadlessGame.input.y = 719 - (int) screen.y;
		HeadlessGame.input.touched = true;
		for (int i = 0; i < 10; i++)
		{
			headless.Frame();
			// Over ten frames the finger moves a tenth of move each frame, plus one unit toward
			// its sign so rounding never leaves it short. For example, move 40 gives 5 per frame,
			// 50 in all.
			HeadlessGame.input.y -= (int) (move / 10) + (int) Math.signum(move);
		}
		headless.Frames(15); // still before letting go, so the list does not fling
		HeadlessGame.input.touched = false;
		headless.Frames(3);
	}

	/** Taps the recipe in the list, then the craft button. */
	void Craft(String item_name)
	{
		// indexOf gives -1 for a missing recipe, and get then throws, which fails the test.
		UIElement row = crafting.scroll_items_craftable.items.get(Recipes().indexOf(item_name));
		ScrollTo(crafting.scroll_items_craftable, row);
		TapUI(row);
		// The selected row must be the recipe asked for, so the craft button acts on the right
		// item.
		assertEquals(item_name, ((CraftingWindowElderScrolls.Row) crafting.scroll_items_craftable.items.get(crafting.scroll_items_craftable.selected)).item_type.name);
		TapUI(crafting.btn_craft);
	}

	/**
	 * Holds a station (taps it in the inventory), taps a spot beside the player where it fits,
	 * then taps the placed station. The spot is one the game's own placement rules accept (ground
	 * below, no tree, animal or other station in the way); where there is none in reach, the player
	 * walks to and fro.
	 */
	void PlaceAndTap(String item_name)
	{
		// The inventory is opened to make the station the held item, then closed so the following
		// touch lands on the world.
		TapUI(game_screen.game_ui.btn_inventory);
		for (UIElement row : inventory.scroll_items.items)
			if (((InventoryElderScrolls.Row) row).item_type.name.equals(item_name))
			{
				ScrollTo(inventory.scroll_items, row);
				TapUI(row);
				break;
			}
		TapUI(inventory.btn_close);
		assertEquals(item_name, me.GetItemHeld().name);

		Items.Item_2015_30_04 item = me.GetItemHeld();
		ArrayList<ItemInWorld> world_items = game_screen.game_instance.world.biome_current.items_world;
		Camera camera = game_screen.camera_follow.camera;
		float tile = TheHinterLandsConstants.GetTileHeight();
		// There are up to eight rounds. From the second round on, the player walks right and left
		// in turn, holding for 40 times the round number, so it reaches further each time before
		// landing again.
		for (int walk = 0; walk < 8; walk++)
		{
			if (walk > 0)
			{
				headless.Hold(walk % 2 == 1 ? Keys.RIGHT : Keys.LEFT, 40 * walk); // to and fro, further each time
				Landed();
			}
			Vector2 spot = null;
			// Rows from two below to three above the feet are tried, with columns 2 to 5 tiles
			// away on either side, nearer first. A spot needs no NPC over its first tile, CanPlace
			// accepting it, and no entity in a rectangle shrunk by one unit on every side.
			for (int dy = -2; dy < 4 && spot == null; dy++)
				for (int dx : new int[] {2, -2, 3, -3, 4, -4, 5, -5})
				{
					Vector2 bottom_left = WorldNew.GetTilePixPos(me.x + me.width * .5f + dx * tile, me.y + (dy + .5f) * tile);
					boolean npc_there = false; // a tap on an NPC would talk to it
					for (NPC npc : game_screen.game_instance.world.biome_current.npcs)
						npc_there |= npc.contains(bottom_left.x + tile * .5f, bottom_left.y + tile * .5f);
					if (!npc_there
							&& ItemInWorld.CanPlace(bottom_left.x, bottom_left.y, ItemInWorld.RIGHT, item, eam, game_screen.game_instance.world, new boolean[item.tiles_width][item.tiles_height])
							&& game_screen.interact_with_world_UI.RectCanBePlacedNoEntities(new Rectangle2(bottom_left.x + 1, bottom_left.y + 1, item.tiles_width * tile - 2, item.tiles_height * tile - 2)))
					{
						spot = bottom_left;
						break;
					}
				}
			if (spot == null)
				continue;
			// The ad is checked again just before the touch, since it may have come up during the
			// walk.
			CloseTheTimerAd();
			// Placement is judged by the list growing, and the new item is taken to be the last
			// one.
			int before = world_items.size();
			Vector3 screen = camera.project(new Vector3(spot.x + tile * .5f, spot.y + tile * .5f, 0));
			HeadlessGame.input.x = (int) screen.x;
			HeadlessGame.input.y = 719 - (int) screen.y;
			HeadlessGame.input.touched = true;
			// The finger stays down twenty frames, then five more frames run after the lift before
			// the list is checked.
			headless.Frames(20);
			HeadlessGame.input.touched = false;
			headless.Frames(5);
			if (world_items.size() > before)
			{
				ItemInWorld placed = world_items.get(world_items.size() - 1);
				assertEquals(item_name, placed.type.name);
				// Tapping the placed station's centre opens the crafting window for it.
				headless.Tap(camera, placed.x + placed.width * .5f, placed.y + placed.height * .5f);
				return;
			}
		}
		fail(item_name + " not placed");
	}

	@Test
	void CraftingByHandTakesCherryThenPoplarThenWalnut()
	{
		// 12 wood in all: the table takes 10, and the asserts expect 4 cherry and 3 poplar to be
		// used before walnut, so 3 of the 5 walnut go and 2 are left.
		PickUp("wood_cherry", 4);
		PickUp("wood_poplar", 3);
		PickUp("wood_walnut", 5);
		TapUI(InventoryElderScrollsTest.Field(game_screen.game_ui, "btn_craft"));
		assertTrue(crafting.visible);
		// The craft button opens the window with no station requirement.
		assertEquals(Items.CRAFT_REQ_NOTHING, crafting.type_opened);
		assertTrue(Recipes().contains("craft_table"));
		assertFalse(Recipes().contains("pick_stone")); // needs a craft table

		int tables = Count("craft_table");
		Craft("craft_table"); // 10 wood of any kind
		assertEquals(tables + 1, Count("craft_table"));
		assertEquals(0, Count("wood_cherry"));
		assertEquals(0, Count("wood_poplar"));
		assertEquals(2, Count("wood_walnut"));
		TapUI(crafting.btn_close);
	}

	@Test
	void NotEnoughIngredientsCraftsNothing()
	{
		TapUI(InventoryElderScrollsTest.Field(game_screen.game_ui, "btn_craft"));
		int torches = Count("torch");
		Craft("torch"); // needs tar, which the player has none of
		// The craft button ends disabled and the torch count is unchanged.
		assertTrue(crafting.btn_craft.disabled);
		assertEquals(torches, Count("torch"));
		TapUI(crafting.btn_close);
	}

	@Test
	void CraftingAtACraftTable()
	{
		PickUp("craft_table", 1);
		PickUp("stone", 20);
		PlaceAndTap("craft_table");
		assertTrue(crafting.visible);
		assertEquals(Items.CRAFT_REQ_CRAFT_TABLE, crafting.type_opened);
		assertTrue(Recipes().contains("torch")); // recipes by hand too
		assertFalse(Recipes().contains("copper_bar")); // furnace only
		int furnaces = Count("furnace"), stone = Count("stone");
		Craft("furnace");
		assertEquals(furnaces + 1, Count("furnace"));
		// A furnace is expected to cost exactly 20 stone.
		assertEquals(stone - 20, Count("stone"));
		TapUI(crafting.btn_close);
	}

	@Test
	void CraftingAtAFurnace()
	{
		PickUp("furnace", 1);
		PickUp("ore_copper", 4);
		PlaceAndTap("furnace");
		assertEquals(Items.CRAFT_REQ_FURNACE, crafting.type_opened);
		assertFalse(Recipes().contains("pick_wood")); // craft table only
		int bars = Count("copper_bar"), ore = Count("ore_copper");
		Craft("copper_bar");
		assertEquals(bars + 1, Count("copper_bar"));
		// A copper bar is expected to cost 2 copper ore.
		assertEquals(ore - 2, Count("ore_copper"));
		TapUI(crafting.btn_close);
	}

	@Test
	void CraftingAtAnAnvil()
	{
		PickUp("anvil", 1);
		PickUp("copper_bar", 3);
		PlaceAndTap("anvil");
		assertEquals(Items.CRAFT_REQ_ANVIL, crafting.type_opened);
		assertFalse(Recipes().contains("iron_bar")); // furnace only
		int swords = Count("sword_copper"), bars = Count("copper_bar");
		Craft("sword_copper");
		assertEquals(swords + 1, Count("sword_copper"));
		// A copper sword is expected to cost 3 copper bars.
		assertEquals(bars - 3, Count("copper_bar"));
		TapUI(crafting.btn_close);
	}
}
