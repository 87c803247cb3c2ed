/*
 * One single-player survival game is shared by three ordered tests. player_file and world_file are
 * the save paths built from the player's file number and the world's name. Each test deletes them
 * first, then checks that a save, an autosave or the quit wrote them again. Tap presses an element
 * at the centre of its absolute rect through the pause window's UI camera.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Pause, save, autosave and quit to the menu in a single-player game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowPauseTest {
	static HeadlessGame headless;
	static GameScreen game_screen;
	static WindowPause window;
	static FileHandle player_file, world_file;

	@BeforeAll
	static void StartGame() throws Exception {
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		window = game_screen.game_ui.window_pause;
		// Both paths sit under the selected game type's folder: players/player<file_num>.plr and
		// worlds/<world name>/world.wld.
		player_file = Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players/player" + game_screen.my_char.file_num + ".plr");
		world_file = Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + game_screen.server_game.game_instance.world.name + "/world.wld");
	}

	static void Tap(UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(window.cam_ui.camera, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	static String LastChat() {
		Chat chat = game_screen.game_ui.chat;
		// The newest chat message is the last element of the scroll list.
		return ((Chat.ChatMessage) chat.message_scroll_list.elements.get(chat.message_scroll_list.elements.size() - 1)).message;
	}

	static void DeleteSaves() {
		player_file.delete();
		world_file.delete();
		// This ensures that any later nonzero length comes from a new save, not from an older
		// file.
		assertFalse(player_file.exists() || world_file.exists());
	}

	@Test
	@Order(1)
	void PauseAndSave() {
		Tap(game_screen.game_ui.btn_pause);
		assertTrue(window.visible);
		headless.Hold(Keys.ESCAPE, 2); // back closes the open window
		assertFalse(window.visible);
		headless.Hold(Keys.ESCAPE, 2); // and opens the pause window when nothing is open
		assertTrue(window.visible);

		DeleteSaves();
		Tap(window.btn_save);
		// length() is 0 for a missing file, so a positive length shows the file was written.
		assertTrue(player_file.length() > 0);
		assertTrue(world_file.length() > 0);
		assertEquals(game_screen.game.gh.strings.saved_plyr_and_wld.loc.GetText(), LastChat());
		Tap(window.btn_close);
		assertFalse(window.visible);
	}

	@Test
	@Order(2)
	void AutoSave() {
		DeleteSaves();
		// the five minutes between autosaves have all but passed
		game_screen.game_instance.auto_save_timer = game_screen.game_instance.auto_save_delay - 0.05f;
		headless.Frames(10);
		assertTrue(player_file.length() > 0);
		assertTrue(world_file.length() > 0);
		// After the save the timer starts again from 0; the 0.2 tolerance covers the frames run
		// after the save.
		assertEquals(0, game_screen.game_instance.auto_save_timer, 0.2f);
	}

	@Test
	@Order(3)
	void QuitToTheMenu() {
		Tap(game_screen.game_ui.btn_pause);
		DeleteSaves();
		Tap(window.btn_exit);
		// Leaving through the exit button saves on the way to the menu screen.
		headless.Until(() -> headless.game.screen instanceof AllMenus, 60);
		assertTrue(player_file.length() > 0);
		assertTrue(world_file.length() > 0);
	}
}
