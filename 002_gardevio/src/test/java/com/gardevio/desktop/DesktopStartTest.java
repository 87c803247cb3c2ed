/*
 * Starts the game the way the desktop launcher does, on the headless backend, and checks that the
 * loading screen hands over to the menus.
 */
package com.gardevio.desktop;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;

import org.junit.jupiter.api.Test;

/**
 * The desktop start headless: Game with DesktopInterface, create(), then the loading screen's
 * frames until the menus show.
 */
class DesktopStartTest {
	@Test
	void StartReachesTheMenus() throws Exception {
		HeadlessGame.Backend(true); // a Desktop application, as the desktop launcher's
		HeadlessGame headless = HeadlessGame.ToMainMenu();
		assertTrue(headless.game.screen instanceof AllMenus);
	}
}
