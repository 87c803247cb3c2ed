/*
 * Keeps the player's local lists of aliases, mutes and blocks, each keyed by a device hash, and
 * applies them to players in a game. LoadPrefs fills the three lists from prefs.json, choosing the
 * local copy when it exists and otherwise the bundled internal one. The Add, Remove and
 * PlayerAdded methods change the lists and set alias, muted or blocked on the first player whose
 * device_hashkey matches. The List methods build readable text from the lists. SavePrefs
 * serializes the lists through the shared Json writer back to the local prefs.json.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.JSONHelper;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;

import java.io.StringWriter;
import java.util.ArrayList;

// This takes care of user preferences. Only applies locally.

public class JsonPrefs {

	/**
	 * Stored pairing of a device hash with a chosen alias; note the constructor takes the alias
	 * first and the hash second.
	 */
	public static class Alias {
		String device_hash;
		String alias;
		public Alias(String alias, String device_hash) {
			this.alias = alias;
			this.device_hash = device_hash;
		}
	}
	
	/**
	 * One entry of the mute or block list: the device hash plus a display name saved when the
	 * entry was added, constructor order name then hash.
	 */
	public static class MuteOrBlock {
		String device_hash;
		String name;
		public MuteOrBlock(String name, String device_hash) {
			this.name = name;
			this.device_hash = device_hash;
		}
	}
	
	/**
	 * Shared serializer: WriteJSON points it at a fresh StringWriter on every call, so output from
	 * one save never leaks into the next.
	 */
	Json json;
	/**
	 * Prefs are read through Gdx local files when present, else Gdx internal files, and saved
	 * through Gdx local files under this same relative folder.
	 */
	String folder = "assets/data/";
	/**
	 * Parsed prefs tree, read only during loading; the lists below hold the live state.
	 */
	JsonValue json_root;
	ArrayList<Alias> aliases;
	/**
	 * Entries are matched by device_hash, and the Add methods keep at most one entry per hash.
	 */
	ArrayList<MuteOrBlock> mutes, blocks;
	
	public JsonPrefs() {
		json = new Json();
		
		aliases = new ArrayList<Alias>();
		mutes = new ArrayList<MuteOrBlock>();
		blocks = new ArrayList<MuteOrBlock>();
	}
	
	public void LoadPrefs() {
		try {
			// A local copy, once saved, takes precedence over the bundled default of the same
			// name.
			json_root = new JsonReader().parse(Gdx.files.local(folder + "prefs.json").exists() ? Gdx.files.local(folder + "prefs.json") : Gdx.files.internal(folder + "prefs.json"));
			// A parse error or a missing section ends loading silently: get returns null for an
			// absent "aliases", "mutes" or "blocks" array, and reading its child throws the
			// NullPointerException caught below. Entries loaded before that point are kept. The
			// lists are appended to, not cleared, so each call adds the file's entries again.
			LoadPrefsInternally();
		} catch (SerializationException | NullPointerException err) {
		}
	}
	
	private void LoadPrefsInternally() {
		LOG.d("JSONPrefs: LoadPrefsInternally: loaded json prefs: \n" + json_root);
		// Each array element is expected to be an object with the same keys WriteJSON produces.
		JsonValue aliases_json = json_root.get("aliases");
		for (JsonValue entry = aliases_json.child; entry != null; entry = entry.next) {
			Alias alias = new Alias(JSONHelper.GetString("alias", entry), JSONHelper.GetString("device_hash", entry));
			aliases.add(alias);
			LOG.d("JSONPrefs: LoadPrefsInternally: loaded alias for device hash: " + alias.device_hash + ", alias: " + alias.alias);
	    }
		JsonValue mutes_json = json_root.get("mutes");
		for (JsonValue entry = mutes_json.child; entry != null; entry = entry.next) {
			MuteOrBlock obj = new MuteOrBlock(JSONHelper.GetString("name", entry), JSONHelper.GetString("device_hash", entry));
			mutes.add(obj);
			LOG.d("JSONPrefs: LoadPrefsInternally: loaded mutes for device hash: " + obj.device_hash + ", name: " + obj.name);
	    }
		JsonValue blocks_json = json_root.get("blocks");
		for (JsonValue entry = blocks_json.child; entry != null; entry = entry.next) {
			MuteOrBlock obj = new MuteOrBlock(JSONHelper.GetString("name", entry), JSONHelper.GetString("device_hash", entry));
			blocks.add(obj);
			LOG.d("JSONPrefs: LoadPrefsInternally: loaded blocks for device hash: " + obj.device_hash + ", name: " + obj.name);
	    }
	}
	
	/**
	 * Adds two fixed entries to the in-memory alias list and logs the pretty-printed result;
	 * nothing reaches disk unless SavePrefs is called later.
	 */
	public void CreateTestAliases() {
		aliases.add(new Alias("Pat Q Sample", "a46846584y"));
		aliases.add(new Alias("Lee 9", "b4yhfj89"));
		String json_str = WriteJSON();
		json_str = json.prettyPrint(json_str);
		LOG.d("JSONPrefs: CreateTestAliases: test ones are:\n"+json_str);
	}
	
	/**
	 * Runs when a player joins, applying any stored alias, mute and block for that player's device
	 * hash.
	 */
	public void PlayerAddedToGameDoCustomizations(PlayerNew player, ArrayList<PlayerNew> players) {
		PlayerAddedGiveAlias(player, players);
		PlayerAddedGiveMute(player, players);
		PlayerAddedGiveBlock(player,players);
	}
	
	/**
	 * Replaces the alias of an existing entry for this hash; otherwise it appends a new one.
	 */
	public void AddAlias(String player_device_hash, String player_alias, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < aliases.size() && !found; i++) {
			if (aliases.get(i).device_hash.equals(player_device_hash)) {
				aliases.get(i).alias = player_alias;
				found = true;
			}
		}
		if (!found) {
			aliases.add(new Alias(player_alias,player_device_hash));
		}
		// Players with a null hash are logged and skipped; only the first player with a matching
		// hash gets the alias.
		for (int i = 0; i < players.size(); i++) {
			LOG.d("JSONPREFS:players.get(i).device_hashkey : " + players.get(i).device_hashkey);
			if (players.get(i).device_hashkey == null) {
				 LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + players.get(i).name);
			} else if (players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).SetAlias(player_alias);
				break;
			}
		}
	}
	
	/**
	 * Removes one stored alias, the last match found scanning from the end, and clears the alias
	 * on the first matching player, even if nothing was stored.
	 */
	public void RemoveAlias(String player_device_hash, ArrayList<PlayerNew> players) {
		for (int i = aliases.size()-1; i > -1; i--) {
			if (aliases.get(i).device_hash.equals(player_device_hash)) {
				aliases.remove(i);
				break;
			}
		}
		
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).device_hashkey != null && players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).SetAlias("");
				break;
			}
		}
	}
	
	/**
	 * Each alias gets a line such as "A: Sky, Name: Bob", with a ", Name:" part for every
	 * connected player sharing the hash, or no name part if none is connected.
	 */
	public String ListAliases(ArrayList<PlayerNew> players) {
		String names = "";
		names += "-----Aliases-----\n";
		for (int i = 0; i < aliases.size(); i++) {
			names += "A: " + aliases.get(i).alias;
			for (int j = 0; j < players.size(); j++) {
				if (players.get(j).device_hashkey != null && players.get(j).device_hashkey.equals(aliases.get(i).device_hash))
					names += ", Name: " + players.get(j).name;
			}
			names += "\n";
		}	
		return names;
	}
	
	/**
	 * The null checks on the player, the player's hash and the stored hash let a joining player
	 * with no hash pass through unchanged.
	 */
	private void PlayerAddedGiveAlias(PlayerNew player, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < aliases.size() && !found; i++) {
			if (player != null && player.device_hashkey != null && aliases.get(i).device_hash != null && player.device_hashkey.equals(aliases.get(i).device_hash)) {
				LOG.d("JSONPrefs: PlayerAddedGiveAlias: player connected we have an alias for: " + aliases.get(i).device_hash + ", alias: " + aliases.get(i).alias + ", player hash: " + player.device_hashkey);
				player.SetAlias(aliases.get(i).alias);
				found = true;
			}
		}
	}
	
	/**
	 * If the hash is already muted, the stored name is left as it was; either way the first
	 * matching player is marked muted.
	 */
	public void AddMute(String player_device_hash, String player_alias, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < mutes.size() && !found; i++) {
			if (mutes.get(i).device_hash.equals(player_device_hash)) {
				found = true;
			}
		}
		if (!found) {
			mutes.add(new MuteOrBlock(player_alias,player_device_hash));
		}
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).device_hashkey == null) {
				 LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + players.get(i).name);
			} else if (players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).muted = true;
				break;
			}
		}
	}
	
	/**
	 * Returns true only if a stored mute was removed; the first matching player is unmuted whether
	 * or not one was found.
	 */
	public boolean RemoveMute(String player_device_hash, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = mutes.size()-1; i > -1; i--) {
			if (mutes.get(i).device_hash.equals(player_device_hash)) {
				mutes.remove(i);
				found = true;
				break;
			}
		}
		
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).device_hashkey != null && players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).muted = false;
				break;
			}
		}
		return found;
	}
	
	/**
	 * A muted hash with a connected player is listed as "playerName(storedName)"; otherwise only
	 * the stored name is shown.
	 */
	public String ListMute(ArrayList<PlayerNew> players) {
		String names = "";
		names += "-----Mutes-----\n";
		for (int i = 0; i < mutes.size(); i++) {
			boolean found = false;
			for (int j = 0; j < players.size() && !found; j++) {
				if (players.get(j).device_hashkey != null && players.get(j).device_hashkey.equals(mutes.get(i).device_hash)) {
					names += players.get(j).name + "(" + mutes.get(i).name +")" + "\n";
					found = true;
				}
			}
			if (!found) {
				names += mutes.get(i).name + "\n";
			}
		}
		return names;
	}
	
	private void PlayerAddedGiveMute(PlayerNew player, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < mutes.size() && !found; i++) {
			if (player != null && player.device_hashkey != null && mutes.get(i).device_hash != null && player.device_hashkey.equals(mutes.get(i).device_hash)) {
				player.muted = true;
				found = true;
			}
		}
	}
	
	/**
	 * Same flow as AddMute, but it sets blocked and works on the block list.
	 */
	public void AddBlock(String player_device_hash, String player_alias, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < blocks.size() && !found; i++) {
			if (blocks.get(i).device_hash.equals(player_device_hash)) {
				found = true;
			}
		}
		if (!found) {
			blocks.add(new MuteOrBlock(player_alias,player_device_hash));
		}
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).device_hashkey == null) {
				 LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + players.get(i).name);
			} else if (players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).blocked = true;
				break;
			}
		}
	}
	
	/**
	 * Returns whether a stored block was removed, and unblocks the first matching player either
	 * way.
	 */
	public boolean RemoveBlock(String player_device_hash, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = blocks.size()-1; i > -1; i--) {
			if (blocks.get(i).device_hash.equals(player_device_hash)) {
				found = true;
				blocks.remove(i);
				break;
			}
		}
		
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).device_hashkey != null && players.get(i).device_hashkey.equals(player_device_hash)) {
				players.get(i).blocked = false;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Formatted like ListMute: the current name with the stored name in parentheses, or just the
	 * stored name when no player matches.
	 */
	public String ListBlock(ArrayList<PlayerNew> players) {
		String names = "";
		names += "-----Blocks-----\n";
		for (int i = 0; i < blocks.size(); i++) {
			boolean found = false;
			for (int j = 0; j < players.size() && !found; j++) {
				if (players.get(j).device_hashkey != null && players.get(j).device_hashkey.equals(blocks.get(i).device_hash)) {
					names += players.get(j).name + "(" + blocks.get(i).name + ")"+ "\n";
					found = true;
				}
			}
			if (!found) {
				names += blocks.get(i).name + "\n";
			}
		}
		return names;
	}
	
	private void PlayerAddedGiveBlock(PlayerNew player, ArrayList<PlayerNew> players) {
		boolean found = false;
		for (int i = 0; i < blocks.size() && !found; i++) {
			if (player != null && player.device_hashkey != null && blocks.get(i).device_hash != null && player.device_hashkey.equals(blocks.get(i).device_hash)) {
				LOG.d("JSONPrefs: PlayerAddedGiveAlias: player connected we have an alias for: " + blocks.get(i).device_hash + ", alias: " + blocks.get(i).name + ", player hash: " + player.device_hashkey);
				player.blocked = true;
				found = true;
			}
		}
	}
	
	/**
	 * Overwrites the local prefs.json with the current lists. A NullPointerException during the
	 * write is reported as a crash report, not rethrown, with flags noting which of the JSON
	 * string, Gdx.files and Gdx.app was null.
	 */
	public void SavePrefs() {
		String all_json = WriteJSON();
		LOG.d("JSONPRefs: Saving out JSON to disk, JSON: \n" + all_json);
		try {
			if (all_json != null)
				Gdx.files.local(folder + "prefs.json").writeString( all_json, false);
		} catch (NullPointerException err) {
			Game.ainterface.SendCrashReport(err, "all_json=null?:" + (all_json==null) + "_GDX_files_null_" + (Gdx.files == null) + "Gdx_null_" + (Gdx.app == null), false); 
		}
	}
	
	/**
	 * Builds one object holding the "aliases", "mutes" and "blocks" arrays in that order, using
	 * the same keys LoadPrefsInternally reads. Empty lists are written as empty arrays, which load
	 * back as no entries.
	 */
	private String WriteJSON() {
	
		StringWriter string_writer = new StringWriter();
		json.setWriter(string_writer);

		json.writeObjectStart();
		json.writeArrayStart("aliases");
		for (int i = 0; i < aliases.size(); i++) {
			json.writeObjectStart();
				json.writeValue("device_hash", aliases.get(i).device_hash);
				json.writeValue("alias", aliases.get(i).alias);
			json.writeObjectEnd();
		}
		json.writeArrayEnd();
		json.writeArrayStart("mutes");
		for (int i = 0; i < mutes.size(); i++) {
			json.writeObjectStart();
				json.writeValue("device_hash", mutes.get(i).device_hash);
				json.writeValue("name", mutes.get(i).name);
			json.writeObjectEnd();
		}
		json.writeArrayEnd();
		json.writeArrayStart("blocks");
		for (int i = 0; i < blocks.size(); i++) {
			json.writeObjectStart();
				json.writeValue("device_hash", blocks.get(i).device_hash);
				json.writeValue("name", blocks.get(i).name);
			json.writeObjectEnd();
		}
		json.writeArrayEnd();
		json.writeObjectEnd();

		return string_writer.toString();
	}
	
}
