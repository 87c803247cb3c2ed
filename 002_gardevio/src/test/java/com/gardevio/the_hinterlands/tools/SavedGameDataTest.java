/*
 * Starts the headless game to the main menu on a first run and checks that the preferences flag,
 * prefs.json and the loaded JSON prefs are there. The second test saves the menu's world while one
 * tile that the world does not use carries an id no tile has, and then checks that the saved file
 * loads back with the same foreground and background tiles.
 */
package com.gardevio.the_hinterlands.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.badlogic.gdx.Gdx;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * The saved game data on a first start (an empty home folder).
 */
class SavedGameDataTest {
	@Test
	void FirstStartWritesThePreferencesAndThePrefsFile() throws Exception {
		// This is truncated to whole seconds, so a prefs.json written earlier in this same second
		// still passes the >= check if lastModified lacks milliseconds.
		long start = System.currentTimeMillis() / 1000 * 1000;
		HeadlessGame headless = HeadlessGame.ToMainMenu();
		assertTrue(Gdx.app.getPreferences(".gardevio_the_hinterlands").getBoolean("exists"));
		assertTrue(Gdx.files.local("assets/data/prefs.json").lastModified() >= start);
		assertNotNull(headless.game.gh.SAVED_GAME_DATA.json_prefs);
	}

	@Test
	void MenuWorldSavedWhenATileHadAnotherIdLoads() throws Exception {
		HeadlessGame headless = HeadlessGame.ToMainMenu();
		ExternalAssetManager eam = headless.game.gh.eam;
		WorldContained world = ((AllMenus) headless.game.screen).world;
		// saved by a build in which a tile this world doesn't hold had an id no tile has now
		HashSet<Byte> used = new HashSet<Byte>();
		for (Byte[] column : world.tiles)
			used.addAll(Arrays.asList(column));
		for (Byte[] column : world.tiles_bg)
			used.addAll(Arrays.asList(column));
		// The chosen tile's id appears in no cell of either layer, so changing that id leaves
		// every stored cell as it was.
		Tiles.Tile_2015_30_04 tile = eam.tiles_array_list.stream().filter(t -> !used.contains(t.GetId())).findFirst().get();
		byte id = tile.GetId();
		// The new id is one above the highest, so with ids up to 40 it becomes 41. It is put back
		// right after the bytes are taken, so the loader sees today's ids.
		tile.SetID((byte) (eam.tiles_array_list.stream().mapToInt(t -> t.GetId()).max().getAsInt() + 1));
		byte[] saved = world.GetWorldAsBytes();
		tile.SetID(id);
		Constants.GetFileHandle(Game.FOLDER_LOCATION_BASE + "mm_world/world.wld").writeBytes(saved, false);

		WorldContained loaded = new WorldContained("shinedown", 8, 8, TheHinterLandsConstants.GetTileWidth(), eam);
		// This loads the file just written under mm_world.
		assertTrue(loaded.LoadWorldFile());
		assertTrue(Arrays.deepEquals(world.tiles, loaded.tiles));
		assertTrue(Arrays.deepEquals(world.tiles_bg, loaded.tiles_bg));
	}
}
