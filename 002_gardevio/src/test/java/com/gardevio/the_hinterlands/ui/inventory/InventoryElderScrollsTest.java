/*
 * Starts one headless single-player survival game, shared by every test through the static fields,
 * and drives the inventory by touching the centres of its elements. Each centre is projected
 * through the inventory's UI camera. Helpers scroll the item list until a row shows, read slot
 * order and counts from the player's items, and answer the drop and trash count prompt through a
 * replaced text input. The tests share one game, so items added by one test remain for the next.
 * Each test opens and closes the inventory, and goes back to the everything category, so that
 * later row lookups see every item.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The character inventory (InventoryElderScrolls), the armour sheet (InventoryCharacterEquip) and
 * the quick-select bar in a single-player game, driven by taps, long presses and drags.
 */
class InventoryElderScrollsTest
{
	static HeadlessGame headless;
	static GameScreen game_screen;
	static GameUI ui;
	static InventoryElderScrolls inventory;
	static PlayerNew me;
	static ExternalAssetManager eam;
	/** What the player types when a text field asks (the count prompt of drop and trash). */
	static String typed;

	/** The desktop's text box answered with what the player types. */
	static class TypingInput extends HeadlessGame.ScriptedInput
	{
		/**
		 * Calls the listener at once with the typed value, so the prompt is answered within the
		 * tap that opened it.
		 */
		@Override
		public void getTextInput(Input.TextInputListener listener, String title, String text, String hint)
		{
			listener.input(typed);
		}
	}

	@BeforeAll
	static void StartGame() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		TypingInput typing = new TypingInput();
		// Keeps the menu's processor, so events still reach the game; both Gdx.input and
		// HeadlessGame.input point at the one object before the game starts, so game and helpers
		// see the same touches.
		typing.processor = HeadlessGame.input.processor;
		Gdx.input = HeadlessGame.input = typing;
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		ui = game_screen.game_ui;
		inventory = ui.inventory_elder;
		me = game_screen.my_char;
		eam = headless.game.gh.eam;
	}

	/** A button the class keeps to itself. */
	static UIElement Field(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (UIElement) field.get(owner);
		}
		catch (ReflectiveOperationException err)
		{
			throw new AssertionError(err);
		}
	}

	/** The unpaid game's timer ad comes up after a while of play: the player watches it and closes it. */
	@BeforeEach
	void CloseTheTimerAd()
	{
		// Has no bound: it relies on each tap on the view button eventually hiding the window.
		while (ui.window_timer_ad.visible)
			TapUI(Field(ui.window_timer_ad, "btn_view_ad"));
	}

	/**
	 * Every element here, the armour sheet and quick-select bar included, is projected through the
	 * inventory's camera; the result has y counted up from the bottom.
	 */
	Vector3 Screen(UIElement element)
	{
		Rectangle2 rect = element.GetAbsoluteRect();
		return inventory.cam_ui.camera.project(new Vector3(rect.x + rect.width * .5f, rect.y + rect.height * .5f, 0));
	}

	void TapUI(UIElement element)
	{
		Vector3 screen = Screen(element);
		// Flips the projected y into input y, counted down from the top, with 719 as the last row.
		headless.Tap((int) screen.x, 719 - (int) screen.y);
	}

	/** Presses on an element and holds (half a second makes a list row start dragging). */
	void Press(UIElement element, int frames)
	{
		Vector3 screen = Screen(element);
		HeadlessGame.input.x = (int) screen.x;
		HeadlessGame.input.y = 719 - (int) screen.y;
		// Left pressed; the caller must release, as DragTo and Row do.
		HeadlessGame.input.touched = true;
		headless.Frames(frames);
	}

	/** Moves the held finger in steps onto an element, then lets go. */
	void DragTo(UIElement element)
	{
		Vector3 screen = Screen(element);
		// Starts from where Press left the finger and moves in ten equal steps, one frame each, so
		// the game sees a moving drag. The last step truncates the full offset, landing within a
		// pixel of the target.
		int x0 = HeadlessGame.input.x, y0 = HeadlessGame.input.y;
		for (int i = 1; i <= 10; i++)
		{
			HeadlessGame.input.x = x0 + (int) ((screen.x - x0) * i / 10);
			HeadlessGame.input.y = y0 + (int) ((719 - screen.y - y0) * i / 10);
			headless.Frame();
		}
		HeadlessGame.input.touched = false;
		// The frames after release let the drop be handled before the caller asserts.
		headless.Frames(3);
	}

	/** The item's row, the list dragged first until the row is in its view (not while dragging a row). */
	UIElement Row(String item_name)
	{
		for (UIElement row : inventory.scroll_items.items)
			if (((InventoryElderScrolls.Row) row).item_type != null && ((InventoryElderScrolls.Row) row).item_type.name.equals(item_name))
			{
				Rectangle2 view = inventory.scroll_items.GetAbsoluteRect(), rect = row.GetAbsoluteRect();
				// Gives the upward move that brings the row into the view, with y pointing up. For
				// a view at y 100, height 300, a row at y 80 gives 20; a row at y 380, height 40,
				// gives 400 - 420 = -20; a row already inside gives 0.
				float move = view.y > rect.y ? view.y - rect.y : Math.min(0, view.y + view.height - rect.y - rect.height);
				// During a row drag the list is not touched, so a drop target must already be in
				// view.
				if (move != 0 && inventory.item_dragging == null)
				{
					Press(inventory.scroll_items, 1);
					for (int i = 0; i < 10; i++)
					{
						// Each frame shifts by a tenth of the move plus one in its direction, so a
						// move under 10 still moves; a move of 20 shifts 3 per frame.
						HeadlessGame.input.y -= (int) (move / 10) + (int) Math.signum(move);
						headless.Frame();
					}
					headless.Frames(15); // still before letting go, so the list does not fling
					HeadlessGame.input.touched = false;
					headless.Frames(3);
				}
				// The row object itself is returned; Screen reads its position afresh when it is
				// tapped.
				return row;
			}
		throw new AssertionError(item_name + " not listed");
	}

	int Count(String item_name)
	{
		// Sums the item over all slots, looking its id up by name.
		return me.items.GetTotalNumberOfItem(eam.GetItemByName(item_name).id);
	}

	int Slot(String item_name)
	{
		// Gives the first slot holding the item's id, or -1 if none does.
		short[] nums = me.items.GetItemNums();
		for (int i = 0; i < nums.length; i++)
			if (nums[i] == eam.GetItemByName(item_name).id)
				return i;
		return -1;
	}

	void Open()
	{
		TapUI(ui.btn_inventory);
		assertTrue(inventory.visible);
	}

	void Close()
	{
		TapUI(inventory.btn_close);
		assertFalse(inventory.visible);
	}

	/** Answers the count prompt of drop and trash with a number and confirms. */
	void EnterCount(String count)
	{
		assertTrue(inventory.conf_dialog.visible);
		typed = count;
		TapUI(inventory.conf_dialog.txt_input);
		headless.Frames(2);
		TapUI(Field(inventory.conf_dialog, "btn_ok"));
		assertFalse(inventory.conf_dialog.visible);
	}

	/** The armour total less what the head slot gives (the tests below put things on the head). */
	float ArmourWithoutAHat()
	{
		return me.armor_total - (me.head_equipped == null ? 0 : me.head_equipped.defense);
	}

	boolean Dropped(String item_name, int count)
	{
		// The count must match exactly, so a dropped part of a stack is told apart from a whole
		// stack.
		for (Collectable collectable : game_screen.game_instance.collectables)
			if (collectable.item_type.name.equals(item_name) && collectable.count == count)
				return true;
		return false;
	}

	@Test
	void MoveARowByDraggingIt()
	{
		Open();
		int axe = Slot("axe_wood");
		Press(Row("pick_wood"), 40); // a long press picks the row up
		assertNotNull(inventory.item_dragging);
		DragTo(Row("hammer_wood"));
		assertNull(inventory.item_dragging);
		// Requires the pick to start before the axe, so removing it moves the axe up one slot, and
		// to land after the torch.
		assertEquals(axe - 1, Slot("axe_wood"));
		assertTrue(Slot("pick_wood") > Slot("torch"));
		Close();
	}

	@Test
	void DropAnItemAndSplitAStack()
	{
		Open();
		// a single item drops at once
		TapUI(Row("sword_wood"));
		TapUI(inventory.btn_drop_item);
		assertEquals(0, Count("sword_wood"));
		// Waits for the dropped sword to appear in the world as a collectable.
		headless.Until(() -> Dropped("sword_wood", 1), 10);

		// a stack asks how many: 2 of the 4 torches are dropped
		int torches = Count("torch");
		TapUI(Row("torch"));
		TapUI(inventory.btn_drop_item);
		EnterCount("2");
		assertEquals(torches - 2, Count("torch"));
		headless.Until(() -> Dropped("torch", 2), 10);
		Close();
	}

	@Test
	void TrashDestroysTheCountGiven()
	{
		// Added straight into the inventory, so the stack holds at least five.
		inventory.AddItemToCharInventory(eam.GetItemByName("stone").id, 5); // picked up
		int stones = Count("stone");
		Open();
		TapUI(Row("stone"));
		TapUI(inventory.btn_trash_item);
		EnterCount("3");
		assertEquals(stones - 3, Count("stone"));
		headless.Frames(10);
		// After the frames, no stack of three stones lies in the world: trash destroys rather than
		// drops.
		assertFalse(Dropped("stone", 3));
		Close();
	}

	@Test
	void TappingArmourEquipsAndUnequipsIt()
	{
		inventory.AddItemToCharInventory(eam.GetItemByName("hat_wizard").id, 1);
		Open();
		TapUI(inventory.btn_armor); // the armour category
		// Measured without the head slot, so a hat left on by another test does not skew the sum;
		// the wizard hat then adds 1.
		float armour = ArmourWithoutAHat();
		TapUI(Row("hat_wizard"));
		assertEquals("hat_wizard", me.head_equipped.name);
		assertEquals(armour + 1, me.armor_total);
		TapUI(Row("hat_wizard"));
		assertNull(me.head_equipped);
		assertEquals(armour, me.armor_total);
		TapUI(inventory.btn_everything);
		Close();
	}

	@Test
	void DraggingArmourOntoTheSheetEquipsIt()
	{
		InventoryCharacterEquip sheet = ui.inventory_char_equip;
		inventory.AddItemToCharInventory(eam.GetItemByName("helmet_iron_t").id, 1);
		Open();
		TapUI(inventory.btn_armor);
		// The UI's own private armour button, not the inventory's category button; it opens the
		// armour sheet.
		TapUI(Field(ui, "btn_armor")); // the armour sheet
		assertTrue(sheet.visible);
		float armour = ArmourWithoutAHat();
		Press(Row("helmet_iron_t"), 40);
		DragTo(sheet.btns_armor[sheet.btn_num_head_equip]);
		assertEquals("helmet_iron_t", me.head_equipped.name);
		assertEquals(armour + 2, me.armor_total);
		// The label reads the localized armour word, ": " and the float total, such as "3.0" for
		// 3.
		assertEquals(headless.game.gh.strings.armor.loc.GetText() + ": " + (armour + 2), sheet.txt_armor.GetText());
		assertEquals(1, Count("helmet_iron_t")); // equipped, not dropped
		TapUI(sheet.btn_close);
		TapUI(inventory.btn_everything);
		Close();
	}

	@Test
	void TheQuickSelectBarSetsTheHeldTool()
	{
		QuickSelectButton tools = ui.quick_select_btns.btn_tools;
		TapUI(tools);
		assertTrue(tools.open); // the tools stacked above the button
		UIElement other_tool = tools.btns.get(2);
		// The third stacked tool must differ from the held one, or the test would prove nothing.
		assertNotEquals(me.GetItemHeld().id, other_tool.id_short_rects);
		TapUI(other_tool);
		assertFalse(tools.open);
		assertEquals(other_tool.id_short_rects, me.GetItemHeld().id);
		// The chosen tool moves to the front of the stack.
		assertSame(other_tool, tools.btns.get(0));
	}

	@Test
	void TrashingWornArmourTakesItOff()
	{
		inventory.AddItemToCharInventory(eam.GetItemByName("helmet_mining").id, 1);
		Open();
		TapUI(inventory.btn_armor);
		TapUI(Row("helmet_mining"));
		assertEquals("helmet_mining", me.head_equipped.name);
		TapUI(inventory.btn_trash_item);
		EnterCount("1");
		// Trashing the worn helmet also empties the head slot.
		assertNull(me.head_equipped);
		TapUI(inventory.btn_everything);
		Close();
	}
}
