/*
 * Checks that Alt+Enter toggles the game between full screen and a window while the main menu
 * shows. A mocked Graphics records each mode call the game makes, so the test sees their order.
 * The test starts in full screen, drives frames through HeadlessGame, and checks the recorded
 * switches and the window size the game remembers.
 */
package com.gardevio.basics.common;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Alt+Enter in Game.render, through the desktop platform's ChangeScreenSize, on the main menu.
 */
class GameFullScreenTest {
	@Test
	void AltEnterSwitchesFullScreenAndWindowed() throws Exception {
		HeadlessGame headless = HeadlessGame.ToMainMenu();
		List<String> switches = new ArrayList<String>();
		// The mock replaces the graphics only after the menu is reached. The 1280x720 it reports
		// is the size that the switch back to full screen stores as the window to return to.
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 1280; }
			@Override public int getHeight() { return 720; }
			@Override public float getDeltaTime() { return 1 / 60f; }
			@Override public boolean setFullscreenMode(DisplayMode mode) { switches.add("full screen"); return true; }
			@Override public boolean setWindowedMode(int width, int height) { switches.add("window " + width + "x" + height); return true; }
		};
		Game.full_screen = true; // the desktop launcher starts in full screen

		headless.Hold(Keys.ENTER, 3); // Enter alone does nothing
		assertEquals(List.of(), switches);

		// Alt goes straight into the held-key set, with no keyDown sent to the input processor.
		HeadlessGame.input.keys.add(Keys.ALT_LEFT);
		headless.Hold(Keys.ENTER, 10);
		headless.Hold(Keys.ENTER, 3); // Alt still held: no second switch
		assertFalse(Game.full_screen);
		// The whole hold makes a single switch, and the window opens at 640x480 rather than the
		// mocked 1280x720.
		assertEquals(List.of("window 640x480"), switches);

		HeadlessGame.input.keys.remove(Keys.ALT_LEFT);
		// This frame has Enter and Alt both up, so the following right-Alt press counts as a new
		// combination.
		headless.Frame();
		HeadlessGame.input.keys.add(Keys.ALT_RIGHT);
		headless.Hold(Keys.ENTER, 3);
		HeadlessGame.input.keys.remove(Keys.ALT_RIGHT);
		assertTrue(Game.full_screen);
		assertEquals(List.of("window 640x480", "full screen"), switches);
		assertEquals(1280, headless.game.full_screen_prev_res_x); // the window to go back to
		assertEquals(720, headless.game.full_screen_prev_res_y);
	}
}
