package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;
import java.util.ArrayList;

public class ClientScreenUI {
	ClientScreen cs;
	
	ButtonText btn_txt_settings_cursor_offset;
	
	//Player skeleton slots
	Slot item_visible;
	ArrayList<Slot> slots_chests;
	ArrayList<Slot> slots_hips;
	ArrayList<Slot> slots_hairs;
	ArrayList<Slot> slots_color_skin;
	ArrayList<Slot> slots_color_eyes;
	ArrayList<Slot> slots_color_hairs;
	ArrayList<Slot> slots_color_shirts;
	ArrayList<Slot> slots_color_pants;
	Slot bat_wing;
	
	//World objects
	public ArrayList<Item> items_world;
	public ArrayList<Door> doors;
	public ArrayList<CraftTable> craft_tables;
	public ArrayList<Furnace> furnaces;
	public ArrayList<Anvil> anvils;
	public ArrayList<Bed> beds;
	public ArrayList<Chest> chests;
	public ArrayList<Tree> trees;
	
	public Boolean placed_item = false;
	
	public ArrayList<Projectile> projectiles;
	ArrayList<TextDamage> txt_damages;
	
	//Input 
	KeyboardAdvanced keyboard;
	public InteractWithWorldUI interact_with_world_UI;
	
	/**
	 * player.hair_sel must be a valid index into slots_hairs. item_visible may be null, and is
	 * skipped then.
	 */
	public void SetPlayerLocCustomization(PlayerNew player)
	{
		//Hide all skin color slots except the first, and all shirt and pant color slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			// Skin slot 0 is left as it is; all the others are hidden.
			if(i != 0)
			{
				slots_color_skin.get(i).SetVisible(false);
			}
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).SetVisible(false);
		}
		
		if(item_visible != null)
		{
			item_visible.SetVisible(false);
		}
		
		//Handle hair stuff (hide all, set picked to visible)
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			slots_hairs.get(i).SetVisible(false);
		}
		slots_hairs.get(player.hair_sel).SetVisible(true);
		
		// Colours go to every skin slot, including the hidden ones, so they are already right if
		// shown later.
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).SetColor(player.color_skin);
		}
		
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).SetColor(player.color_eye);
		}
		
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).SetColor(player.color_hair);
		}
	}
	
	/**
	 * Tints skin, eyes, hair, shirt and pants dark red (0.4, 0, 0). The chest selection indexes
	 * both slots_chests and slots_hips and must be valid for both.
	 */
	public void SetPlayerBlinkDark(PlayerNew player)
	{
		Color blink_color = new Color(0.4f, 0.0f, 0.0f, 1.0f);
		
		//turn off all clothes
		for(int i = 0; i < slots_chests.size(); i++)
		{
			slots_chests.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_hips.size(); i++)
		{
			slots_hips.get(i).SetVisible(false);
		}
		
		slots_chests.get(player.GetChestSel()).SetVisible(true);
		slots_hips.get(player.GetChestSel()).SetVisible(true);
		
		//Handle hair stuff (hide all, set picked to visible)
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			slots_hairs.get(i).SetVisible(false);
		}
		slots_hairs.get(player.hair_sel).SetVisible(true);
		
		//fix colors
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).SetColor(blink_color);
		}
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).SetColor(blink_color);
		}
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).SetColor(blink_color);
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).SetColor(blink_color);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).SetColor(blink_color);
		}
		
		//do our potion
		if(player.potion_active_flying) bat_wing.visible = true;
		else bat_wing.visible = false;
	}
	
	/**
	 * For each placeable type, an item already at the same world x,y in that type's list only
	 * takes the incoming id. Otherwise it is wrapped in its class, initialised and added both to
	 * items_world and to the type list. Types matched by no branch are ignored.
	 */
	public void AddItemWorld(Item item)
	{
		//Look for item already in our game map
		if(item.type.id == Item.ItemType.CRAFT_TABLE.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < craft_tables.size(); i++)
			{
				if(craft_tables.get(i).x_world == item.x_world &&
				craft_tables.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					craft_tables.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding craft table to client");
				CraftTable craft_table = new CraftTable(item);
				craft_table.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(craft_table);
				craft_tables.add(craft_table);
			}
		}
		else if(item.type.id == Item.ItemType.FURNACE.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < furnaces.size(); i++)
			{
				if(furnaces.get(i).x_world == item.x_world &&
				furnaces.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					furnaces.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding furnace to client");
				Furnace item_spec = new Furnace(item);
				item_spec.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(item_spec);
				furnaces.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.ANVIL.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < anvils.size(); i++)
			{
				if(anvils.get(i).x_world == item.x_world &&
				anvils.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					anvils.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding ANVIL to client");
				Anvil item_spec = new Anvil(item);
				item_spec.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(item_spec);
				anvils.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.CHEST_BASIC.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < chests.size(); i++)
			{
				if(chests.get(i).x_world == item.x_world &&
				chests.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					chests.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding CHEST to client");
				Chest item_spec = new Chest(item);
				item_spec.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(item_spec);
				chests.add(item_spec);
			}
		}
		else if(item.type.is_bed)
		{
			Boolean already_have = false;
			for(int i = 0; i < beds.size(); i++)
			{
				if(beds.get(i).x_world == item.x_world &&
				beds.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					beds.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding BED to client");
				Bed item_spec = new Bed(item);
				// Beds load their textures from the game atlas before being placed in the world
				// grid.
				item_spec.InitOnClient(cs.atlases_loaded.get(ClientScreen.atlas_game));
				item_spec.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(item_spec);
				beds.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.WOOD_PLATFORM.id)
		{
			Boolean already_have = false;
			// Wood platforms have no list of their own, so the match is against every world item
			// at that spot, whatever its type.
			for(int i = 0; i < items_world.size(); i++)
			{
				if(items_world.get(i).x_world == item.x_world &&
				items_world.get(i).y_world == item.y_world)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					items_world.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding wood platform to client");
				item.InitInWorld(ClientScreen.chunks_in_grid);
				item.tex_world = item.type.tex;
				items_world.add(item);
			}
		}
		else if(item.type.id == Item.ItemType.DOOR_WOOD.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < doors.size(); i++)
			{
				if(doors.get(i).x_world == item.x_world &&
				doors.get(i).y_world == item.y_world)
				{
					already_have = true;
					doors.get(i).id = item.id;
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding door to client");
				Door door = new Door(item);
				door.InitInWorld(ClientScreen.chunks_in_grid);
				items_world.add(door);
				doors.add(door);
			}
		}
		
		// Cleared on every call, including when the item was ignored or already present.
		placed_item = false;
	}
	
	public void AddDamageText(float x, float y, String amount, Boolean healed)
	{
		// Concatenation turns a null amount into the text "null" rather than throwing.
		txt_damages.add(new TextDamage(amount + "",
			x,
			y,
			healed));
	}
	
	/**
	 * Saved value -1 turns the offset off; 0, 1 and 2 give 0.4, 0.8 and 1.2 inches. Any other
	 * value keeps the offset on and leaves the text and the maximum as they were.
	 */
	public void SetCursorOffsetSettingString()
	{
		interact_with_world_UI.cursor_using_offset = true;
		
		if(Game.SAVED_GAME_DATA.cursor_offset == -1)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].text + " " +
			Game.LOCALIZATION.texts[46].text;
			
			interact_with_world_UI.cursor_using_offset = false;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 0)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].text + ": " +
			0.4f;
			
			interact_with_world_UI.cursor_max_offset_inches = 0.4f;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 1)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].text + ": " +
			0.8f;
			
			interact_with_world_UI.cursor_max_offset_inches = 0.8f;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 2)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].text + ": " +
			1.2f;
			
			interact_with_world_UI.cursor_max_offset_inches = 1.2f;
		}
		
		// Runs in every case, so the cursor is recomputed at the current zoom.
		interact_with_world_UI.ResetCursorOffset(cs.zoom);
	}
	
	/**
	 * Cycles the saved setting -1, 0, 1, 2, then back to -1.
	 */
	public void ChangeCursorOffset()
	{
		Game.SAVED_GAME_DATA.cursor_offset++;
		if(Game.SAVED_GAME_DATA.cursor_offset > 2)
		{
			Game.SAVED_GAME_DATA.cursor_offset = -1;
		}
		SetCursorOffsetSettingString();
	}
	
	public void TestKeys()
	{
		// Replaces whatever input processor was active, so all input then goes only to keyboard.
		Gdx.input.setInputProcessor(keyboard);
	}
	
	/**
	 * Returns an id that no projectile in the list currently uses. Each pass increments before
	 * checking, so the result is always above the value read from LAST_ID. Example: LAST_ID is 5
	 * and projectiles hold ids 6 and 7, so the candidates are 6, 7, then 8, which is returned.
	 */
	public int FindUniqueProjectileID()
	{
		// Post-increment: id takes the old LAST_ID, and LAST_ID itself moves up by one.
		int id = Projectile.LAST_ID++;
		
		//Step through ids until one is not used by any projectile
		Boolean taken = true;
		while(taken)
		{
			id++;
			
			taken = false;
			for(int i = 0; i < projectiles.size(); i++)
			{
				if(projectiles.get(i).id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	/**
	 * A tile is blocked if any of its four corners, 32 pixels apart, lies inside a player or a
	 * tree trunk hit box.
	 */
	public Boolean TileFGCanBePlaced(float touchPoint_corrected_x, float touchPoint_y)
	{
		Boolean can_be_placed = true;
		
		Vector2 tile_lower_left = WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
		//Check that there is no player in this spot
		for(int i = 0; i < cs.players.size() && can_be_placed; i++)
		{
			if(cs.players.get(i).contains(tile_lower_left.x, tile_lower_left.y)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x + 32, tile_lower_left.y)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x + 32, tile_lower_left.y + 32)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x, tile_lower_left.y + 32)) can_be_placed = false;
		}
		
		if(can_be_placed)
		{
			//Check if any trees are here
			for(int i = 0; i < trees.size() && can_be_placed; i++)
			{
				Rectangle rect = trees.get(i).hit_box_trunk;
				if(rect.contains(tile_lower_left.x, tile_lower_left.y)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x + 32, tile_lower_left.y)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x + 32, tile_lower_left.y + 32)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x, tile_lower_left.y + 32)) can_be_placed = false;
			}
		}
		
		return can_be_placed;
	}

}
