package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class LegacyFormatSystem {
	
	/**
	 * Tile and item remap tables read from one legacy JSON file.
	 */
	public static class LegacyFile {
		public int player_version;
		public int world_version;
		
		public Boolean apply_to_all_previous_versions = false; //if true, gets applied for all PREVIOUS versions of world and player
		public HashMap<Byte, Byte> old_tile_nums_to_new_tiles_nums;
		public HashMap<Short, Short> old_item_nums_to_new_item_nums;
		
		public Boolean removed_all_bg_tiles = false;
		public HashMap<Byte, Byte> bg_tiles_to_normal_tiles;
		
		public int total_tiles;
		public int total_items;
		
		public FileHandle file_handle_json;
		
		public Boolean parsed = false;
		
		public LegacyFile() {
			bg_tiles_to_normal_tiles = new HashMap<Byte, Byte>();
			old_tile_nums_to_new_tiles_nums = new HashMap<Byte, Byte>();
			old_item_nums_to_new_item_nums = new HashMap<Short, Short>();
		}
		
		/**
		 * Only the first entry in tiles_json or items_json with a matching name is used.
		 */
		public void Parse(ArrayList<Tiles.TileJSON_2015_30_04> tiles_json, ArrayList<Items.ItemJSON_2015_30_04> items_json) {
			if (parsed) {
				return;
			}
			// Set before reading, so a file that fails partway is never parsed again.
			parsed = true;
			
			JsonReader reader = new JsonReader();
			JsonValue root = reader.parse(file_handle_json);
			
			JsonValue json_info = root.get("info");
			//FIXME: parse the info and set the total tiles/items
			
			try {
				// Each missing key keeps the field's current value, such as the versions taken
				// from the filename.
				player_version = json_info.getInt("player_version");
			} catch (IllegalArgumentException e) {} //when no value is found
			
			try {
				world_version = json_info.getInt("world_version");
			} catch (IllegalArgumentException e) {} //when no value is found
			
			try {
				removed_all_bg_tiles = json_info.getBoolean("removed_all_bg_tiles");
				
			} catch (IllegalArgumentException e) {} //when no value is found
			try {
				apply_to_all_previous_versions = json_info.getBoolean("apply_to_all_previous_versions");
				
			} catch (IllegalArgumentException e) {} //when no value is found
				
				
			try {
				JsonValue bg_tiles_changed = root.get("bg_tiles_changed");
				for (JsonValue t = bg_tiles_changed == null ? null : bg_tiles_changed.child; t != null; t = t.next) {
					
					String tile_name = t.asString(); //the value of the thing is actually the name (instead of having double layers of names to ids)
					for (int j=0; j<tiles_json.size(); j++) {
						if (tiles_json.get(j).name.equals(tile_name)) {
							// A key outside -128..127 throws NumberFormatException, which the
							// catch below takes as an IllegalArgumentException, so the rest of
							// this section is dropped while entries already put stay. Tile names
							// with no match get no entry here.
							bg_tiles_to_normal_tiles.put(Byte.parseByte(t.name), tiles_json.get(j).id);
							LOG.d("LegacyFormatSystem: putting bg_tiles_changed into hashmap!: " + Byte.parseByte(t.name) + ", " + t.asString() + ", new id: " + tiles_json.get(j).id);
							break;
						}
					}
				}
			} catch (IllegalArgumentException e) {} //when no value is found
			
			
			//tiles_before
			try {
				JsonValue tiles_before = root.get("tiles_before");
				
				for (JsonValue t = tiles_before == null ? null : tiles_before.child; t != null; t = t.next) {
					//convert names to ids
					String tile_name = t.asString(); //the value of the thing is actually the name (instead of having double layers of names to ids)
					Byte old_value = Byte.parseByte(t.name);
					// Unlike bg_tiles_changed, an unmatched name is still mapped, to -128.
					Byte new_value = -128; //stays -128 when the tile name isn't found
					
					for (int j=0; j<tiles_json.size(); j++) {
						if (tiles_json.get(j).name.equals(tile_name)) {
							new_value = tiles_json.get(j).id;
							break;
						}
					}
					
					LOG.d("LegacyFormatSystem: updating old tile type: " + tile_name + " from " + old_value + " to: " + new_value);
					old_tile_nums_to_new_tiles_nums.put(old_value, new_value);
				}
			} catch (IllegalArgumentException e) {} //when no value is found
			
			
			//items_before
			try {
				JsonValue items_before = root.get("items_before");
				for (JsonValue t = items_before == null ? null : items_before.child; t != null; t = t.next) {
					//convert names to ids
					String old_name = t.asString(); //the value of the thing is actually the name (instead of having double layers of names to ids)
					// Item keys must fit a short; a bad key ends this section the same way.
					Short old_value = Short.parseShort(t.name);
					Short new_value = -32768; //stays -32768 (air) when the item name isn't found
					
					for (int j=0; j<items_json.size(); j++) {
						if (items_json.get(j).name.equals(old_name)) {
							new_value = items_json.get(j).id;
							break;
						}
					}
					
					if (new_value == -32768) {
						LOG.d("LegacyFormatSystem: didn't find item, so setting to air: " + old_name);
					}
					
					old_item_nums_to_new_item_nums.put(old_value, new_value);
				}
			} catch (IllegalArgumentException e) {} //when no value is found
			
		}
	}
	
	public ArrayList<LegacyFile> legacy_files;
	
	public LegacyFormatSystem(ArrayList<Tiles.TileJSON_2015_30_04> tiles_json, ArrayList<Items.ItemJSON_2015_30_04> items_json) {
		legacy_files = new ArrayList<LegacyFile>();
		
		//make a list of all files in the main data folder
		FileHandle[] all_files = Gdx.files.internal("RAW/data/").list();
		for (int i=0; i<all_files.length; i++) {
			
			//check for the "legacy" string
			if (all_files[i].name().length() > ("legacy").length()) {
				if (all_files[i].name().substring(0, ("legacy").length()).equals("legacy")) {
					LOG.d("LegacyFormatSystem: found legacy file: " + all_files[i].name());
					
					// Assumes a five-character extension: "legacy-3-7.json" becomes "legacy-3-7".
					String filename = all_files[i].name().substring(0, all_files[i].name().length()-(".json").length()); //chop off extension
					// Names must be "legacy-<player>-<world>", giving array[1] = "3" and array[2]
					// = "7"; fewer dashes throw ArrayIndexOutOfBoundsException and non-numbers
					// throw NumberFormatException.
					String[] array = filename.split("-");
					LOG.d("LegacyFormatSystem: player version should be: " + array[1] + ", world version: " + array[2]);
					
					LegacyFile new_file = new LegacyFile();
					new_file.player_version = Integer.parseInt(array[1]);
					new_file.world_version = Integer.parseInt(array[2]);
					
					//set the file handle
					new_file.file_handle_json = all_files[i];
					legacy_files.add(new_file);
				}
			}
		}
	}
}
