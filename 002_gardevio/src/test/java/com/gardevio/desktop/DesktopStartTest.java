package com.gardevio.desktop;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop start's own objects (Game with DesktopInterface) through create(), headless.
 */
class DesktopStartTest {
	@TempDir
	static Path home;

	@Test
	void CreateSetsUpTheGame() {
		// External files (saves, preferences) resolve against user.home when the backend loads.
		System.setProperty("user.home", home.toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no render loop: create() is run here, where its errors surface
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = HeadlessGame.NoDeviceGL();

		DesktopInterface desktop = new DesktopInterface();
		Game game = new Game(desktop, false);
		game.create();

		assertSame(desktop, Game.ainterface);
		assertNotNull(game.gh);
		assertNotNull(game.gh.SAVED_GAME_DATA);
		assertSame(game.gh.SAVED_GAME_DATA, Game.SAVED_GAME_DATA);
		assertNotNull(game.batcher);
		// the save folder is the (temporary) home folder
		assertTrue(desktop.SDAvailable());
		assertFalse(desktop.SDReadOnly());
		assertTrue(desktop.GetAvailableSDSpace() > 0);
	}
}
