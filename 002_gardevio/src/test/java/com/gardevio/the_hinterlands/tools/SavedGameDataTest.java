/*
 * Starts a headless game to the main menu on a fresh home folder and checks what the first start
 * leaves behind.
 */
package com.gardevio.the_hinterlands.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.badlogic.gdx.Gdx;

import org.junit.jupiter.api.Test;

/**
 * The saved game data on a first start (an empty home folder).
 */
class SavedGameDataTest {
	@Test
	void FirstStartWritesThePreferencesAndThePrefsFile() throws Exception {
		// Truncated to a whole second, so a file time with second precision written in this same
		// second still passes.
		long start = System.currentTimeMillis() / 1000 * 1000;
		HeadlessGame headless = HeadlessGame.ToMainMenu();
		assertTrue(Gdx.app.getPreferences(".gardevio_the_hinterlands").getBoolean("exists"));
		assertTrue(Gdx.files.local("assets/data/prefs.json").lastModified() >= start);
		assertNotNull(headless.game.gh.SAVED_GAME_DATA.json_prefs);
	}
}
