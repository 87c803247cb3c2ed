/*
 * Runs one single-player survival game that every test shares and drives the chat as a user would.
 * Type opens the chat box, feeds each character and a newline to the input processor and lets
 * frames pass. Last reads messages back from the end of the chat's scroll list. Because each test
 * reads only the newest entries, it depends on what its own commands added, not on the order the
 * tests run in. Tap turns a UI element's centre into a tap through the social window's UI camera.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Chat in a single-player game: text typed into the ChatBox as on the desktop (Return hands it to
 * Chat.HandleText), its slash commands, and the emote buttons.
 */
class ChatTest {
	static HeadlessGame headless;
	static GameScreen game_screen;
	static Chat chat;

	@BeforeAll
	static void StartGame() throws Exception {
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		chat = game_screen.game_ui.chat;
		headless.Until(() -> game_screen.my_char.state == 0, 30); // landed from the spawn
	}

	/** Opens the chat box as the chat button does on the desktop, types the line and hits Return. */
	static void Type(String line) {
		game_screen.game_ui.chatbox.Open(ChatBox.INPUT_CHAT, "");
		// The appended newline acts as Return, which submits the line and closes the box.
		for (char c : (line + "\n").toCharArray())
			HeadlessGame.input.processor.keyTyped(c);
		// Five frames let the submitted line reach the chat list before a test reads it.
		headless.Frames(5);
	}

	static Chat.ChatMessage Last(int back) {
		// back 0 is the newest message and 1 the one before it; a value past the start of the list
		// throws.
		return (Chat.ChatMessage) chat.message_scroll_list.elements.get(chat.message_scroll_list.elements.size() - 1 - back);
	}

	static void Tap(UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(game_screen.game_ui.window_social.cam_ui.camera, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	@Test
	void TextIsShownUnderThePlayersNameAndFiltered() {
		Type("kick ass");
		assertEquals(game_screen.my_char.GetName(), Last(0).sender);
		assertEquals("kick my posterior", Last(0).message);
		assertFalse(game_screen.game_ui.chatbox.visible);
		assertEquals(PlayerNew.UI_OPEN_NONE, game_screen.my_char.UI_open_type);

		// a command the chat does not know goes out as plain text
		Type("/fly");
		assertEquals("/fly", Last(0).message);
	}

	@Test
	void OnlySpacesIsHandled() {
		Type("   ");
		assertFalse(game_screen.game_ui.chatbox.visible);
	}

	@Test
	void GiveTimeAndRegen() {
		// Item 5 of the asset list is counted by id across the whole inventory, and /give 5 must
		// add exactly 999 of it.
		int before = game_screen.my_char.GetTotalNumberOfItem(game_screen.game.gh.eam.items_array_list.get(5).id);
		Type("/give 5");
		assertEquals(before + 999, game_screen.my_char.GetTotalNumberOfItem(game_screen.game.gh.eam.items_array_list.get(5).id));

		int money = game_screen.my_char.money;
		Type("/giveitem gold_coin 7"); // gold goes to the purse
		assertEquals("Giving item with name: gold_coin", Last(0).message);
		assertEquals(money + 7, game_screen.my_char.money);

		Type("/time 30"); // hours are clamped to 0..24, and 24:00 is the next midnight
		// The tolerance of 1 lets the minute counter tick during the frames; 30 is clamped to 24,
		// so the time must be a whole number of days.
		assertEquals(0, game_screen.server_game.game_instance.world.time_world % (24 * 60), 1);
		Type("/time 6");
		assertEquals(6 * 60, game_screen.server_game.game_instance.world.time_world, 1);
		assertEquals(6, game_screen.server_game.game_instance.world.time_world_hrs);

		Type("/regen");
		// /regen posts two messages, so the start message sits one behind the finish message.
		assertEquals("Regenerating world", Last(1).message);
		assertEquals("FInished Regenerating world", Last(0).message);
	}

	@Test
	void PrivateMessages() {
		Type("/pm nobodyhere");
		assertEquals("Could not find player 'nobodyhere' to PM", Last(0).message);
		Type("/pm");
		assertEquals("Error, can't pm nobody", Last(0).message);

		String name = game_screen.my_char.GetName();
		// Only the first word of the player's name is typed, yet the started PM must list the full
		// name.
		Type("/pm " + name.split(" ")[0]); // each word is a name
		assertEquals("Started PM with players names: " + name, Last(0).message);
		// Counted before sending, so the wait below looks for exactly two new entries.
		int count = chat.message_scroll_list.elements.size();
		Type("just us");
		// shown as sent at once, and again when the server hands it to its recipient
		headless.Until(() -> chat.message_scroll_list.elements.size() == count + 2, 5);
		assertTrue(Last(0).is_PM && Last(1).is_PM);
		// The older entry is the local echo, prefixed with the recipient in brackets; the newer
		// one is the delivered copy, carrying the sender.
		assertEquals("(" + name + ") just us", Last(1).message);
		assertEquals(name, Last(0).sender);
		assertEquals("just us", Last(0).message);

		Type("/allchat");
		assertEquals("Returned to all chat", Last(0).message);
		Type("all again");
		assertFalse(Last(0).is_PM);
	}

	@Test
	void EmoteButtons() {
		// the chat panel is hidden in a single-player game (GameUI.SetupChat); it shows in any other
		chat.visible = true;
		Tap(chat.tab_chat);
		headless.Frames(40); // the tab slides open
		assertTrue(chat.tab_chat.open);
		Tap(chat.btn_emoticon);
		assertTrue(chat.emoticon_window.visible);
		Tap(chat.emoticon_window.elements.get(PlayerNew.EMOT_DANCE));
		// 9 and 10 are the character states that the dance and sit emote buttons are expected to
		// set.
		assertEquals(9, game_screen.my_char.state);
		Tap(chat.emoticon_window.elements.get(PlayerNew.EMOT_SIT));
		assertEquals(10, game_screen.my_char.state);
	}
}
