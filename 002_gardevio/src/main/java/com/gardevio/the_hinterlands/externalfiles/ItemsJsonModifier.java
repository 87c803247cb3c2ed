/*
 * Loads the game's item definitions JSON and writes each in-memory item's placement data back into
 * that tree before saving it to disk again. The constructor parses the file once into root_JSON.
 * SaveJson then walks the item list held by the asset manager and finds the JSON entry with the
 * same name. For each match it strips the old male and female position, scale, rotation, body-part
 * and below-skin arrays, then splices in fresh arrays built from the item. Finally it
 * pretty-prints the whole tree back to the items file.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class ItemsJsonModifier {
	
	public JsonValue root_JSON;
	/**
	 * Static initializers run in textual order, so the index constants below get the values 0
	 * through 11 in turn and COUNT finishes at 12.
	 */
	public static int COUNT = 0;
	public static int BODY_PART_M = COUNT++;
	public static int BODY_PART_F = COUNT++;
	public static int X_M = COUNT++;
	public static int Y_M = COUNT++;
	public static int X_F = COUNT++;
	public static int Y_F = COUNT++;
	public static int ROTATION_M = COUNT++;
	public static int ROTATION_F = COUNT++;
	public static int SCALE_X_F = COUNT++;
	public static int SCALE_Y_F = COUNT++;
	public static int SCALE_X_M = COUNT++;
	public static int SCALE_Y_M = COUNT++;
	/**
	 * Source of items_array_list, the in-memory items that SaveJson copies into the tree.
	 */
	ExternalAssetManager eam;

	
	public ItemsJsonModifier(ExternalAssetManager eam) {
		// The whole file is parsed once here, and SaveJson edits this tree in place, so repeated
		// saves build on earlier edits rather than rereading the file.
		root_JSON = new JsonReader().parse(Gdx.files.internal("RAW/data/final/items.json"));
		this.eam = eam;
	}
	
	public void SaveJson() {
		// Each item's entry is looked up by comparing its "name" string, so an item with no entry
		// of the same name is skipped and never added.
		JsonValue items_in_json = root_JSON.get("items");
		Items.Item_2015_30_04 item;
		for (int i = 0; i < eam.items_array_list.size(); i++) {
			item = eam.items_array_list.get(i);
			for (JsonValue entry = items_in_json.child; entry != null; entry = entry.next) {
				String item_name = entry.getString("name");
				if (item_name.equals(item.name)) {
					// Old arrays are unlinked before new ones are added, so a key is not left in
					// the entry twice.
					RemoveEverythingForEntry(entry);
					
					// add stuff back in...
					AddEverythingForEntry(entry,item);
					// Only the first entry with a matching name is rewritten.
					break;
				} 
			}
		}
		
		// The output path is the same folder and name the constructor read from, so the source
		// file is overwritten.
		WriteJson(root_JSON, "items", "RAW/data/final/", ".json");
	}
	
	/**
	 * Unlinks each of the fourteen per-gender keys that is present; absent keys are skipped
	 * through the null result of GetJSONValue.
	 */
	public void RemoveEverythingForEntry(JsonValue entry) {
		JsonValue xs_m = GetJSONValue(entry,"xs_m");
		if (xs_m != null)
			RemoveJSONValue(xs_m);
		JsonValue ys_m = GetJSONValue(entry,"ys_m");
		if (ys_m != null)
			RemoveJSONValue(ys_m);
		JsonValue xs_f = GetJSONValue(entry,"xs_f");
		if (xs_f != null)
			RemoveJSONValue(xs_f);
		JsonValue ys_f = GetJSONValue(entry,"ys_f");
		if (ys_f != null)
			RemoveJSONValue(ys_f);
		
		JsonValue scale_xs_m = GetJSONValue(entry,"scale_xs_m");
		if (scale_xs_m != null)
			RemoveJSONValue(scale_xs_m);
		JsonValue scale_ys_m = GetJSONValue(entry,"scale_ys_m");
		if (scale_ys_m != null)
			RemoveJSONValue(scale_ys_m);
		JsonValue scale_xs_f = GetJSONValue(entry,"scale_xs_f");
		if (scale_xs_f != null)
			RemoveJSONValue(scale_xs_f);
		JsonValue scale_ys_f = GetJSONValue(entry,"scale_ys_f");
		if (scale_ys_f != null)
			RemoveJSONValue(scale_ys_f);
		
		JsonValue rotations_m = GetJSONValue(entry,"rotations_m");
		if (rotations_m != null)
			RemoveJSONValue(rotations_m);
		JsonValue rotations_f = GetJSONValue(entry,"rotations_f");
		if (rotations_f != null)
			RemoveJSONValue(rotations_f);
		
		JsonValue body_parts_m = GetJSONValue(entry,"body_parts_m");
		if (body_parts_m != null)
			RemoveJSONValue(body_parts_m);
		JsonValue body_parts_f = GetJSONValue(entry,"body_parts_f");
		if (body_parts_f != null)
			RemoveJSONValue(body_parts_f);
		
		JsonValue below_skins_m = GetJSONValue(entry,"below_skins_m");
		if (below_skins_m != null)
			RemoveJSONValue(below_skins_m);
		JsonValue below_skins_f = GetJSONValue(entry,"below_skins_f");
		if (below_skins_f != null)
			RemoveJSONValue(below_skins_f);
	}

	/**
	 * Because every value is inserted directly after the first child, the keys end up in reverse
	 * call order: the entry reads first child, below_skins_f, body_parts_f, rotations_f and so on,
	 * with xs_m last.
	 */
	public void AddEverythingForEntry(JsonValue entry, Items.Item_2015_30_04 item) {
		// each value is linked in right after the entry's first child
		                                                                   AddFloatToEntry("xs_m", entry, item.x_m);
		                                                                   AddFloatToEntry("ys_m", entry, item.y_m);
		                                                                   AddFloatToEntry("scale_xs_m", entry, item.scale_x_m);
		                                                                   AddFloatToEntry("scale_ys_m", entry, item.scale_y_m);
		                                                                   AddFloatToEntry("rotations_m", entry, item.rotation_m);
		// Body parts are stored as indices and written as their names by indexing
		// Items.body_parts_str; for example, index 2 becomes body_parts_str[2].
		String[] body_parts_m = new String[item.body_parts_m.length];
		for (int i = 0; i < body_parts_m.length;i++) {body_parts_m[i] = Items.body_parts_str[item.body_parts_m[i]]; }
		                                                                   AddStringToEntry("body_parts_m", entry, body_parts_m);
		                                                                   AddBooleanToEntry("below_skins_m", entry, item.below_skin_m);
		
		                                                                   AddFloatToEntry("xs_f", entry, item.x_f);
			                                                               AddFloatToEntry("ys_f", entry, item.y_f);
			                                                               AddFloatToEntry("scale_xs_f", entry, item.scale_x_f);
			                                                               AddFloatToEntry("scale_ys_f", entry, item.scale_y_f);
			                                                               AddFloatToEntry("rotations_f", entry, item.rotation_f);
		String[] body_parts_f = new String[item.body_parts_f.length];
		for (int i = 0; i < body_parts_f.length;i++) {body_parts_f[i] = Items.body_parts_str[item.body_parts_f[i]]; }
		                                                                   AddStringToEntry("body_parts_f", entry, body_parts_f);
		                                                                   AddBooleanToEntry("below_skins_f", entry, item.below_skin_f);
	}
	
	/**
	 * Turns the array into JSON text with libGDX Json, parses it back into an array node, names
	 * it, and splices it in.
	 */
	public void AddFloatToEntry(String name, JsonValue entry, float[] array) {
		Json json = new Json();
		String json_string = json.toJson(array);
		JsonValue json_val = new JsonReader().parse(json_string);
		json_val.setName(name);
	
		// link the entries up to the new entry
		JsonValue next = entry.child.next;
		json_val.setPrev(entry.child);
		entry.child.setNext(json_val);
		if (next != null) {
			json_val.setNext(next);
			next.setPrev(json_val);
		}
	}
	
	public void AddStringToEntry(String name, JsonValue entry, String[] array) {
		Json json = new Json();
		String json_string = json.toJson(array);
		JsonValue json_val = new JsonReader().parse(json_string);
		json_val.setName(name);
	
		// link the entries up to the new entry
		JsonValue next = entry.child.next;
		json_val.setPrev(entry.child);
		entry.child.setNext(json_val);
		if (next != null) {
			json_val.setNext(next);
			next.setPrev(json_val);
		}
	}
	
	/**
	 * Takes boxed Boolean values, so the item's below-skin arrays must be Boolean[] rather than
	 * boolean[].
	 */
	public void AddBooleanToEntry(String name, JsonValue entry, Boolean[] array) {
		Json json = new Json();
		String json_string = json.toJson(array);
		JsonValue json_val = new JsonReader().parse(json_string);
		json_val.setName(name);
	
		// link the entries up to the new entry
		JsonValue next = entry.child.next;
		json_val.setPrev(entry.child);
		entry.child.setNext(json_val);
		if (next != null) {
			json_val.setNext(next);
			next.setPrev(json_val);
		}

	}
	
	/**
	 * Only the sibling links are rewired; the node's own prev and next fields are left as they
	 * were.
	 */
	public void RemoveJSONValue(JsonValue json_value) {
			if (json_value.prev() != null)
				json_value.prev().setNext(json_value.next());
			if (json_value.next() != null)
				json_value.next().setPrev(json_value.prev());
	}
	
	/**
	 * An IllegalArgumentException from the lookup is swallowed and turned into null, so callers
	 * need only a null check.
	 */
	public JsonValue GetJSONValue(JsonValue json_value, String name) {
		JsonValue found_json = null;
		try {
			found_json = json_value.get(name);
		} catch (IllegalArgumentException err) {
		}
		return found_json;
	}
	
	// Pretty-prints the JSON and writes it to json_dest + file + extension.
	void WriteJson(JsonValue json_value, String file, String json_dest, String extension) {
		Json json = new Json();
		// Standard JSON output with quoted keys, where arrays and objects stay on one line up to
		// 800 columns and numeric arrays are not wrapped.
		JsonValue.PrettyPrintSettings settings = new JsonValue.PrettyPrintSettings();
		settings.outputType = JsonWriter.OutputType.json;
		settings.singleLineColumns = 800;
		settings.wrapNumericArrays = false;
		String final_json_string = json_value.prettyPrint(settings);
		// Encoding and open errors are only printed, and so are write and close errors.
		Writer out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
			          new FileOutputStream(json_dest + file + extension), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			out.write(final_json_string);
		} catch (IOException e) {
			  e.printStackTrace();
		} finally {
			   try {
				out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
	}
}
