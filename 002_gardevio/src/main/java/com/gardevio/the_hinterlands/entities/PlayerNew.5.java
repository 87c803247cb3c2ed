package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.CraftingWindow;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayerNew extends EntityNew
{
	public String name;

	//player specific variables
	public float timestamp_secs;
	public int file_num = 0; //which save file number this player is...
	public Byte char_type = CHAR_TYPE_NORMAL;
	public int hair_sel; //currently selected hair style
	private int chest_sel; //currently selected chest style
	public Color colors_customization[]; //currently selected colors for parts

	//inventory
	public InventoryItems items; //all the items in the users inventory

	public Rectangle2 rect_collect_area; //collection area around the player
	public float collect_x_off, collect_y_off; // the offset of the collection box from the player position

	public Rectangle2 rect_crafting_area; //area around player checked for nearby crafting stations

	public float dead_timer = 0;

	float dest_x=0,dest_y=0; //where to move to
	Boolean dest_changed = false; //whether or not it has changed
	float dest_interpol_steps = 30,dest_curr_step = 1;
	Boolean my_char; //whether or not this is the player

	/**
	 * Field initializers run after the superclass constructor, so these start from whatever
	 * health, breath and hunger held at that point.
	 */
	int health_last_sent = health,breath_last_sent=breath,hunger_last_sent=hunger;

	ClientNetworkHelper client;
	GameUI game_ui;

	//equipped stuff
	public Items.Item_2015_30_04 head_equipped,neck_equipped,chest_equipped,shoulders_equipped,hands_equipped,
			waist_equipped,legs_equipped,feet_equipped,ring1_equipped,ring2_equipped;

	public Items.Item_2015_30_04 back_equipped;
	private Items.Item_2015_30_04 item_held;
	public Items.Item_2015_30_04 mainhand_equipped,offhand_equipped,ranged_equipped,pick_equipped,axe_equipped,hammer_equipped,ammo_equipped;

	//vanity outfit
	public Items.Item_2015_30_04 head_vanity,chest_vanity,shoulders_vanity,hands_vanity, waist_vanity, legs_vanity, feet_vanity;

	public int money = 0;
	ExternalAssetManager eam;

	public void SendOutStatChange()
	{
		// Nothing is sent or shown unless at least one of the three stats moved since the last
		// send, so calling this every frame costs only the comparison.
		if(health_last_sent != health ||
				breath_last_sent != breath ||
				hunger_last_sent != hunger)
		{
			LOG.d("PLAYERNEW: sending out health update to server!!!!");
			client.OUT_PlayerStats(id_byte,health,breath,hunger);
			if(health>health_last_sent)
			{
				//display health change
				game_ui.AddDamageText(x+width, y+height, ""+(health-health_last_sent), true);
			}
			else if(health<health_last_sent)
			{
				//display damage
				game_ui.AddDamageText(x+width, y+height, ""+(health-health_last_sent), false);
			}
			// Single & evaluates both sides, which is harmless for ints. The death step fires only
			// on the crossing from above 0 to below 1, so later updates while already at 0 do not
			// reset dead_timer. The server has already been sent the unclamped value, which may be
			// negative.
			if(health<1 & health_last_sent>0)
			{
				//player just died
				state = 3;
				health = 0;
				dead_timer = 0f;
			}
			health_last_sent = health;
			breath_last_sent = breath;
			hunger_last_sent = hunger;
		}
	}

	/**
	 * Passing true sets 10 interpolation steps. Passing false leaves the previous count, so it
	 * stays 10 once set. A null my_char throws when unboxed.
	 */
	public void SetDest(float x, float y,Boolean my_char)
	{
		this.dest_x = x;
		this.dest_y = y;
		dest_changed = true;
		dest_curr_step = 1f;
		this.my_char = my_char;
		if(my_char)
		{
			dest_interpol_steps = 10f;
		}
	}

	public void UpdateCollectableBox()
	{
		// Only the position follows the player; the box size is left as it was.
		rect_collect_area.x = x+collect_x_off;
		rect_collect_area.y = y+collect_y_off;
	}

	public void CheckIfNearCraftingTable(CraftingWindow crafting_window, ArrayList<CraftTable> craft_tables,ArrayList<Furnace> furnaces,ArrayList<Anvil> anvils)
	{
		Boolean table_nearby = false;
		Boolean furnace_nearby = false;
		Boolean anvil_nearby = false;
		// Centres the area on the player position x, y, not on the middle of the player's sprite.
		rect_crafting_area.x = x-rect_crafting_area.width*0.5f;
		rect_crafting_area.y = y-rect_crafting_area.height*0.5f;
		for(CraftTable table: craft_tables)
		{
			// A station counts as nearby only when its centre point lies inside the area. The loop
			// stops at the first match.
			if(rect_crafting_area.contains((float)(table.x+table.width*0.5f), (float)(table.y+table.height*0.5f)))
			{
				table_nearby = true;
				break;
			}
		}
		for(Furnace furnace: furnaces)
		{
			if(rect_crafting_area.contains((float)(furnace.x+furnace.width*0.5f), (float)(furnace.y+furnace.height*0.5f)))
			{
				furnace_nearby = true;
				break;
			}
		}
		for(Anvil anvil: anvils)
		{
			if(rect_crafting_area.contains((float)(anvil.x+anvil.width*0.5f), (float)(anvil.y+anvil.height*0.5f)))
			{
				anvil_nearby = true;
				break;
			}
		}
		// Called even when nothing is nearby, with all three flags false, and keeps the currently
		// selected category.
		crafting_window.Open(table_nearby, furnace_nearby, anvil_nearby,crafting_window.cat_sel);
	}

	@Override
	public String toString()
	{
		return "Player: "+name+", collectable_id: "+id_byte+" ["+x+", "+y+", "+width+", "+height+"]";
	}

	public void Render(SpriteBatch batcher, TextureRegion tex,int x_offset)
	{
		// The offset shifts the drawing only horizontally; the stored x is unchanged.
		batcher.draw(tex, (float)(this.x+x_offset), (float)this.y,this.width,this.height);
	}

	public void SetTimeStampCreation()
	{
		timestamp_secs = (float)Constants.GetSystemTimeSec();
		LOG.d("Player: Created player with unique timestamp: "+timestamp_secs);
	}

	public void SaveToDisk(String foldername) {
		// Replaced before the size is computed, so an empty name is never written.
		if(name.equals("")) { name="DOUCHE"; }
		int crash_location = 0;
		boolean folder_exists = false;

		try {
			FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
			File file_folder = file_handle_folder.file();
			if (!file_folder.exists()) {
				file_folder.mkdirs();
			}
			folder_exists = file_folder.exists();
			crash_location = 1;

			FileHandle file_temp = Constants.GetFileHandle(foldername+"/player" + file_num + ".plr");
			crash_location = 2;
			File file_temp_file = file_temp.file();
			crash_location = 3;
			// The FileOutputStream below truncates an existing file, so an older save with the
			// same file_num is overwritten.
			file_temp_file.createNewFile();
			crash_location = 4;

			FileOutputStream output = new FileOutputStream(file_temp_file);
			crash_location = 5;

			byte output_buffer[] = GetOutputByteArray();
			output.write(output_buffer);
			output.close();
			crash_location = 6;
		} catch (IOException e) {
			String message = e.getMessage();
			// Only a message containing ENOSPC is treated as a full disk and reported without
			// rethrowing. Any other failure, including one with no message, is reported and then
			// rethrown as a RuntimeException.
			if(message == null || !message.contains("ENOSPC"))
			{
				e.printStackTrace();
				Game.ainterface.ShowAlert("Error Saving player: "+e.toString(),"ok");
				RuntimeException err = new RuntimeException("Error Saving player: , sd present?: "+Game.SD_PRESENT()+"folder: "+foldername+", exists:"+folder_exists+", and name: "+"/player" + file_num + ".plr"+", error: "+e.getClass().getName());
				Game.ainterface.SendCrashReport(err,"none");
				throw err;
			}
			else
			{
				//not enough space on disk...
				double memory_available = (double)Game.ainterface.GetAvailableSDSpace()/1048576.0;
				// Rounds to whole megabytes and groups thousands, e.g. 2048.6 shows as "2,049".
				DecimalFormat formatter = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert("Player: SaveToDisk: Error: No space left on device. Memory_available: "+formatter.format(memory_available)+"mb, but need at least 1mb available","Ok");
			}
		}
	}

	/**
	 * Every addition here must track a write in GetOutputByteArray, in the same order, because the
	 * output buffer is allocated from this total and a write not counted here runs past its end.
	 */
	public int GetBytesSize() {
		int byte_buffer_size=0;

		byte_buffer_size+=4; //for version #
		byte_buffer_size+=4; //for size #
		byte_buffer_size+=1; //for name length
		byte_buffer_size += Constants.ConvertNameToByteArray(name).length;
		byte_buffer_size += 4; //for id_byte
		byte_buffer_size += 4; //hair_sel
		byte_buffer_size += 4; //chest_sel
		byte_buffer_size += 4; //colors_customization.length
		for(int i=0;i<colors_customization.length;i++) { byte_buffer_size+=4; } //colors_customization
		byte_buffer_size+=2; //items length
		byte_buffer_size+=1; //char type
		// Each inventory slot takes a short item number and a short count, 4 bytes per slot.
		for(int i=0;i<items.GetItemNums().length;i++) { byte_buffer_size+=2; byte_buffer_size+=2; } //item nums and counts
		byte_buffer_size+=4; //timestamp_secs

		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;

		//vanity outfit
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;

		//ALL ITEMS DATABASE
		byte_buffer_size += 2; //# of items in db
		for(int i=0;i<eam.items_array_list.size();i++) {
			byte_buffer_size += 2;
			byte_buffer_size += 2;
			byte_buffer_size += Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length;
		}

		//MONEY
		byte_buffer_size+=4;
		byte_buffer_size+=2; //back equipped

		return byte_buffer_size;
	}

	public byte[] GetOutputByteArray() {
		byte output_buffer[];
		int byte_buffer_size = GetBytesSize();
		output_buffer = new byte[byte_buffer_size];

		int position = 0;
		//INT: FILE VERSION
		position = Constants.AddIntToByteArray(output_buffer, position, 9);
		LOG.d("PLAYER: GetOutputByteArray: file version is: 9, but wrote out as: "+Constants.GetIntFromByteArray(output_buffer,0));

		//INT: BYTE_BUFFER_SIZE
		position = Constants.AddIntToByteArray(output_buffer, position, byte_buffer_size);

		//BYTE: name size
		//BYTE[]: name
		byte name_byte_arr[] = Constants.ConvertNameToByteArray(name);
		// The cast keeps only the low 8 bits, so this length field is only correct for names up to
		// 255 encoded bytes.
		output_buffer[position++] = (byte)name_byte_arr.length;
		for(int i=0;i<name_byte_arr.length;i++) { output_buffer[position++] = name_byte_arr[i]; }

		position = Constants.AddIntToByteArray(output_buffer, position, id_byte);
		position = Constants.AddIntToByteArray(output_buffer, position, hair_sel);
		position = Constants.AddIntToByteArray(output_buffer, position, chest_sel);
		position = Constants.AddIntToByteArray(output_buffer, position, colors_customization.length);

		for(int i=0;i<colors_customization.length;i++) { position = Constants.AddIntToByteArray(output_buffer, position,SavedGameData.GetIntFromColor(colors_customization[i])); }
		// Stored as a short, so the inventory length must stay below 32768. Item numbers and
		// counts are read by the same index, so the counts array must be at least as long as the
		// numbers array.
		position = Constants.AddShortToByteArray(output_buffer, position,(short)items.GetItemNums().length);
		output_buffer[position++] = char_type;

		for(int i=0;i<items.GetItemNums().length;i++) { position = Constants.AddShortToByteArray(output_buffer, position,items.GetItemNums()[i]); position = Constants.AddShortToByteArray(output_buffer, position,items.GetItemCounts()[i]); }
		//timestamp_secs FLOAT: the timestamp the player was created at
		position = Constants.AddFloatToByteArray(output_buffer, position,timestamp_secs);

		// Must come before the equipment writes below, which dereference every slot. It also
		// replaces null slots on this object, not just in the output.
		MakeEquippedNonNull();

		position = Constants.AddShortToByteArray(output_buffer, position,head_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,neck_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,chest_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,shoulders_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hands_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,waist_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,legs_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,feet_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ring1_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ring2_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,item_held.id);

		position = Constants.AddShortToByteArray(output_buffer, position,mainhand_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,offhand_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ranged_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,pick_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,axe_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hammer_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ammo_equipped.id);

		//add vanity outfit
		position = Constants.AddShortToByteArray(output_buffer, position,head_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,chest_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,shoulders_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hands_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,waist_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,legs_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,feet_vanity.id);

		//ALL ITEMS DATABASE
		position = Constants.AddShortToByteArray(output_buffer, position,(short)eam.items_array_list.size()); //# of items in db

		for(int i=0;i<eam.items_array_list.size();i++) {
			//SHORT: id of item
			//SHORT: size of item name
			//BYTE[]: item name

			position = Constants.AddShortToByteArray(output_buffer, position,eam.items_array_list.get(i).id);
			byte name_bytes[] = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
			position = Constants.AddShortToByteArray(output_buffer, position,(short)name_bytes.length);
			for(int q=0;q<name_bytes.length;q++) {
				output_buffer[position++] = name_bytes[q];
			}
		}

		//money - stored as an int
		position = Constants.AddIntToByteArray(output_buffer, position,money);
		// This slot is written after money rather than with the other equipment, so it is the last
		// field in the buffer.
		position = Constants.AddShortToByteArray(output_buffer, position,back_equipped.id); //back equipped

		LOG.d("PlayerNew: Saved player: "+name+", with money: "+money);

		return output_buffer;
	}

	/**
	 * Sets all the values of equipped to not-null items, so that building the output array to write out
	 * does not hit a null item.
	 */
	public void MakeEquippedNonNull() {

		if(head_equipped==null) {head_equipped = eam.GetItemNothing();  }
		if(neck_equipped==null) {neck_equipped = eam.GetItemNothing();  }
		if(chest_equipped==null) {chest_equipped = eam.GetItemNothing();  }

		if(back_equipped==null) {back_equipped = eam.GetItemNothing();  }

		if(shoulders_equipped==null) {shoulders_equipped  = eam.GetItemNothing(); }
		if(hands_equipped==null) {hands_equipped  = eam.GetItemNothing(); }
		if(waist_equipped==null) {waist_equipped  = eam.GetItemNothing(); }
		if(legs_equipped==null) {legs_equipped  = eam.GetItemNothing(); }
		if(feet_equipped==null) { feet_equipped  = eam.GetItemNothing(); }
		if(ring1_equipped==null) { ring1_equipped  = eam.GetItemNothing(); }
		if(ring2_equipped==null) { ring2_equipped  = eam.GetItemNothing(); }


		if(item_held==null) { item_held = eam.GetItemNothing(); }

		if(mainhand_equipped==null) {mainhand_equipped = eam.GetItemNothing();   }
		if(offhand_equipped==null) { offhand_equipped = eam.GetItemNothing();   }
		if(ranged_equipped==null) { ranged_equipped = eam.GetItemNothing();   }
		if(pick_equipped==null) {pick_equipped = eam.GetItemNothing();}
		if(axe_equipped==null) { axe_equipped = eam.GetItemNothing();}
		if(hammer_equipped==null) { hammer_equipped = eam.GetItemNothing(); }
		if(ammo_equipped==null) { ammo_equipped = eam.GetItemNothing(); }


		//add vanity outfit
		if(head_vanity==null) { head_vanity = eam.GetItemNothing();  }
		if(chest_vanity==null) { chest_vanity = eam.GetItemNothing();  }
		if(shoulders_vanity==null) { shoulders_vanity = eam.GetItemNothing(); }
		if(hands_vanity==null) { hands_vanity = eam.GetItemNothing(); }
		if(waist_vanity==null) { waist_vanity = eam.GetItemNothing(); }
		if(legs_vanity==null) { legs_vanity = eam.GetItemNothing(); }
		if(feet_vanity==null) { feet_vanity = eam.GetItemNothing(); }

	}

	public void DisplayEquipped() {
		LOG.d("PlayerNew DisplayEquipped: ");
		LOG.d("head_equipped: "+head_equipped);
		LOG.d("neck_equipped: "+neck_equipped);
		LOG.d("chest_equipped: "+chest_equipped);
		LOG.d("back_equipped: "+back_equipped);
		LOG.d("shoulders_equipped: "+shoulders_equipped);
		LOG.d("hands_equipped: "+hands_equipped);
		LOG.d("waist_equipped: "+waist_equipped);
		LOG.d("legs_equipped: "+legs_equipped);
		LOG.d("feet_equipped: "+feet_equipped);
		LOG.d("ring1_equipped: "+ring1_equipped);
		LOG.d("ring2_equipped: "+ring2_equipped);
		LOG.d("item_held: "+item_held);
		LOG.d("mainhand_equipped: "+mainhand_equipped);
		LOG.d("offhand_equipped: "+offhand_equipped);
		LOG.d("ranged_equipped: "+ranged_equipped);
		LOG.d("pick_equipped: "+pick_equipped);
		LOG.d("axe_equipped: "+axe_equipped);
		LOG.d("hammer_equipped: "+hammer_equipped);
		LOG.d("ammo_equipped: "+ammo_equipped);
		//add vanity outfit
		LOG.d("head_vanity: "+head_vanity);
		LOG.d("chest_vanity: "+chest_vanity);
		LOG.d("shoulders_vanity: "+shoulders_vanity);
		LOG.d("hands_vanity: "+hands_vanity);
		LOG.d("waist_vanity: "+waist_vanity);
		LOG.d("legs_vanity: "+legs_vanity);
		LOG.d("feet_vanity: "+feet_vanity);
	}

}
