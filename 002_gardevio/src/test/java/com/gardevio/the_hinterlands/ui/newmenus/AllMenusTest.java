/*
 * Drives the main menus of the desktop game run headless through JUnit tests that tap, drag and
 * type via the shared fake input. Each test then checks both the menus' state and what was written
 * to disk. The tests run in @Order and share the static headless game and menus, so each one
 * starts on the screen the one before it left and relies on the characters and worlds it saved.
 * Start rebuilds the game at the main menu and rebinds menus. Calling it again is how a test
 * proves that a value comes from the saved files rather than from memory.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.MoveScaleUIElement;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The main-menu jobs driven by tapping the pages' own buttons, on the desktop game run headless
 * (the platform answers Desktop, as the desktop launcher's does, so the desktop name box is used).
 * What each job saves is read back from disk, and a new start shows what it reads again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AllMenusTest {
	/**
	 * Replaced by each Start; a menu or element reference taken before a Start belongs to the old
	 * game and must be fetched again.
	 */
	static HeadlessGame headless;
	static AllMenus menus;

	@BeforeAll
	static void StartOnDesktop() throws Exception {
		// Runs once, before the first Start builds the game, so even the first start runs on this
		// backend.
		HeadlessGame.Backend(true);
		Start();
	}

	/**
	 * Also called mid-test after in-memory values have been overwritten, so whatever the new menus
	 * show can only have been read from disk.
	 */
	static void Start() throws Exception {
		headless = HeadlessGame.ToMainMenu();
		menus = (AllMenus) headless.game.screen;
	}

	/**
	 * Always the current game's data, so after Start it is the fresh game's copy.
	 */
	static SavedGameData Data() {
		return headless.game.gh.SAVED_GAME_DATA;
	}

	/** Taps the centre of a page element, as the player clicks it. */
	static void Click(UIElement element) {
		// Tap coordinates are in the world of the camera that draws the element: its own custom
		// camera when it has one, else the UI camera. For example, a rect at x=100 with width 40
		// is tapped at x=120.
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(element.camera_custom != null ? element.camera_custom.camera : menus.cam_ui.camera, rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f);
	}

	/** Presses at a point of a camera's world, moves to another point over some frames, releases. */
	static void Drag(Camera camera, float x, float y, float to_x, float to_y) {
		// 21 frames in all. The fraction min(step,16)/16 reaches the target at step 16 and holds
		// it for steps 17 to 20, so the point rests at the end before release. For x=0 and
		// to_x=160, step 8 is at 80 and steps 16 to 20 are at 160.
		for (int step = 0; step <= 20; step++) {
			Vector3 screen = camera.project(new Vector3(x + (to_x - x) * Math.min(step, 16) / 16f, y + (to_y - y) * Math.min(step, 16) / 16f, 0));
			HeadlessGame.input.x = (int) screen.x;
			// Camera.project gives y counted up from the bottom, while libGDX input counts y down
			// from the top, so the row is flipped against the window height.
			HeadlessGame.input.y = Gdx.graphics.getHeight() - 1 - (int) screen.y;
			HeadlessGame.input.touched = true;
			headless.Frame();
		}
		// The release only happens after the held frames, then 60 more frames let the menus act on
		// it before the caller goes on.
		HeadlessGame.input.touched = false;
		headless.Frames(60);
	}

	/** Clears the open name box, types the text on the keyboard and presses Enter. */
	static void Type(String text) {
		// Forty backspaces clear any existing text of up to 40 characters, and "\r" is Enter.
		// Type("") therefore sends only the clearing and Enter. Each character gets its own frame.
		for (char c : ("\b".repeat(40) + text + "\r").toCharArray()) {
			HeadlessGame.input.processor.keyTyped(c);
			headless.Frame();
		}
		headless.Frames(2);
	}

	static boolean Saved(String path) {
		// Paths are relative to the folder of the chosen game type, which the first test sets to
		// survival.
		return Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + path).exists();
	}

	static Properties SavedPreferences() throws Exception {
		Properties prefs = new Properties();
		// Reads the desktop preferences file as XML properties, so values are checked as written
		// to disk, not as held in SavedGameData.
		try (FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.prefs/.gardevio_the_hinterlands")) {
			prefs.loadFromXML(in);
		}
		return prefs;
	}

	/** Opens the colour picker from a colour button, takes one of its preset colours and keeps it. */
	static Color PickColour(ButtonNew colour_button, int preset) {
		Click(colour_button);
		assertEquals(AllMenus.S_COLOR_PICKER, menus.curr_screen);
		ButtonNew preset_button = menus.color_picker_popup.btns_colors_pre_selected.get(preset);
		// Copied before the click so the returned colour is the preset itself, unaffected by
		// anything the picker does afterwards.
		Color colour = preset_button.tex_inside2.color.cpy();
		Click(preset_button);
		Click(menus.color_picker_popup.btn_forward);
		assertEquals(AllMenus.S_CHAR_EDIT, menus.curr_screen);
		return colour;
	}

	static void AssertColour(Color expected, Color saved) {
		// A tolerance of 1.5/255 allows one step of 8-bit rounding on save. For example, 0.5 saved
		// as 128/255 is off by about 0.002, well inside 0.0059. Alpha is not compared.
		assertEquals(expected.r, saved.r, 1.5f / 255);
		assertEquals(expected.g, saved.g, 1.5f / 255);
		assertEquals(expected.b, saved.b, 1.5f / 255);
	}

	@Test
	@Order(1)
	void ChooseSinglePlayerSurvivalOrCreative() {
		MenuMainMenu main = menus.menu_main;
		Click(main.btn_singleplayer);
		headless.Frames(30); // the two sub-buttons slide out
		// Creative is chosen first only to check its folder. Survival, chosen below, is the folder
		// every later test saves into.
		Click(main.btn_single_creative);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertEquals(0, Game.GAME_TYPE);
		assertEquals(Game.FOLDER_LOCATION_CREATIVE, Game.FOLDER_LOCATION_SELECTED_GAME_TYPE);

		Click(menus.menu_char_sel.btn_back);
		assertEquals(AllMenus.S_MAIN_MENU, menus.curr_screen);
		assertFalse(main.btn_single_creative.visible);
		Click(main.btn_singleplayer);
		headless.Frames(30);
		Click(main.btn_single_survival);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertEquals(0, Game.GAME_TYPE);
		assertEquals(Game.FOLDER_LOCATION_SURVIVAL_NEW, Game.FOLDER_LOCATION_SELECTED_GAME_TYPE);
		assertFalse(menus.menu_char_sel.btn_play.visible); // no character yet
	}

	@Test
	@Order(2)
	void CreateCharacter() {
		Click(menus.menu_char_sel.btn_create);
		assertEquals(AllMenus.S_CHAR_EDIT, menus.curr_screen);
		MenuCharCreateEdit edit = menus.menu_char_create_edit;
		Click(edit.btn_random);
		Click(edit.btn_char_sex_f);
		// The index each picked colour lands in is the colors_customization index it is compared
		// against below: 0 skin, 1 eyes, 2 hair, 3 shirt, 4 pants, 5 under shirt, 6 shoes.
		Color[] colours = new Color[7];
		colours[0] = PickColour(edit.btn_char_skin_color, 1);
		colours[1] = PickColour(edit.btn_char_eye_color, 2);
		// Copied so the later comparison sees the eye colour as it was before the picker was
		// opened and cancelled.
		Color eyes_before = edit.ui_char_sel.player.colors_customization[1].cpy();
		Click(edit.btn_char_eye_color);
		Click(menus.color_picker_popup.btns_colors_pre_selected.get(0));
		Click(menus.color_picker_popup.btn_back); // back drops the colour
		AssertColour(eyes_before, edit.ui_char_sel.player.colors_customization[1]);
		Click(edit.btn_hair_screen);
		Click(edit.btn_hairs.get(3));
		colours[2] = PickColour(edit.btn_hair_color, 3);
		Click(edit.btn_clothes_screen);
		colours[3] = PickColour(edit.btn_shirt_color, 0);
		colours[5] = PickColour(edit.btn_under_shirt_color, 1);
		colours[4] = PickColour(edit.btn_pants_color, 2);
		// the shoes red from the picker's own bars: hue at the foot, saturation and brightness full
		ColorPickerPopUp picker = menus.color_picker_popup;
		Click(edit.btn_shoe_color);
		// Taps just above the bottom edge of the hue bar, one unit inside it.
		headless.Tap(menus.cam_ui.camera, picker.rect_hue.x + picker.rect_hue.width * 0.5f, picker.rect_hue.y + 1);
		// Drags from near one corner of the saturation-brightness square to just inside the
		// opposite corner, so both end at their top.
		Drag(menus.cam_ui.camera, picker.rect_bright_sat.x + 2, picker.rect_bright_sat.y + 2, picker.rect_bright_sat.x + picker.rect_bright_sat.width - 1, picker.rect_bright_sat.y + picker.rect_bright_sat.height - 1);
		Click(picker.btn_forward);
		colours[6] = new Color(1, 0, 0, 1);
		Click(edit.btn_sex_skin_eyes_screen);
		Click(edit.text_input);
		Type("Ada");
		// Forward saves the character and returns to character select; the file checked next is
		// its first save.
		Click(edit.btn_forward);

		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertTrue(Saved("players/player0.plr"));
		// Reloads from disk so the assertions below see the file's contents.
		Data().LoadCharacters();
		assertEquals(1, Data().players.size());
		PlayerNew saved = Data().players.get(0);
		assertEquals("Ada", saved.name);
		assertEquals(1, saved.GetSex());
		assertEquals(3, saved.hair_sel);
		for (int i = 0; i < 7; i++)
			AssertColour(colours[i], saved.colors_customization[i]);
		// Cross-checks two picks against PlayerNew's static preset tables, not only against the
		// picker's button colours.
		AssertColour(PlayerNew.colors_skin[1], saved.colors_customization[0]);
		AssertColour(PlayerNew.colors_pants[2], saved.colors_customization[4]);
	}

	@Test
	@Order(3)
	void EditCharacter() {
		MenuCharSelect select = menus.menu_char_sel;
		Click(select.ui_players.get(0));
		Click(select.btn_edit);
		MenuCharCreateEdit edit = menus.menu_char_create_edit;
		assertEquals("Ada", edit.ui_char_sel.player.name);
		Click(edit.btn_char_sex_m);
		// Reloading shows sex still 1 (female), proving back wrote nothing.
		Click(edit.btn_back); // back drops the edit
		Data().LoadCharacters();
		assertEquals(1, Data().players.get(0).GetSex());

		// The character tapped above is still selected, so edit opens it again without a new tap.
		Click(select.btn_edit);
		Click(edit.btn_char_sex_m);
		Click(edit.text_input);
		Type("Bea");
		Click(edit.btn_forward);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		Data().LoadCharacters();
		assertEquals(1, Data().players.size());
		// file_num 0 and a list size of 1 show the edit rewrote player0 rather than adding a file.
		assertEquals(0, Data().players.get(0).file_num);
		assertEquals("Bea", Data().players.get(0).name);
		assertEquals(0, Data().players.get(0).GetSex());
	}

	@Test
	@Order(4)
	void DeleteCharacter() {
		// a second character with an empty name gets a name when it is saved
		MenuCharSelect select = menus.menu_char_sel;
		Click(select.btn_create);
		Click(menus.menu_char_create_edit.text_input);
		// Enters an empty name after clearing the random one.
		Type("");
		Click(menus.menu_char_create_edit.btn_forward);
		assertTrue(Saved("players/player1.plr"));
		assertEquals(2, Data().players.size());
		// For example, if entry 0 has file_num 1, then the new character is at index 0.
		int second = Data().players.get(0).file_num == 1 ? 0 : 1; // the list is in the folder's order
		assertFalse(Data().players.get(second).name.isEmpty());

		Click(select.ui_players.get(second));
		Click(select.btn_delete);
		assertEquals(AllMenus.S_CONFIRM, menus.curr_screen);
		// No must leave the file in place; yes below removes only player1 and keeps player0.
		Click(menus.menu_confirm.btn_no);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertTrue(Saved("players/player1.plr"));

		Click(select.ui_players.get(second));
		Click(select.btn_delete);
		Click(menus.menu_confirm.btn_yes);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertFalse(Saved("players/player1.plr"));
		assertTrue(Saved("players/player0.plr"));
		assertEquals(1, Data().players.size());
		assertEquals("Bea", Data().players.get(0).name);
	}

	@Test
	@Order(5)
	void CreateWorld() {
		Click(menus.menu_char_sel.ui_players.get(0));
		Click(menus.menu_char_sel.btn_play);
		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);
		MenuWorldSelect select = menus.menu_world_sel;
		assertEquals(1, select.worlds.size()); // only "create world"
		// With no world saved, the only entry is the create entry, and tapping it opens the name
		// box.
		Click(select.worlds.get(0));
		assertTrue(select.input_generalized.Visible());
		// letters and digits are kept, cut to 32
		Type("My World! abcdefghijklmnopqrstuvwxyz0123456789");
		assertEquals(AllMenus.S_WORLD_CREATE, menus.curr_screen);
		// World creation runs on its own screen; the test waits for the return to world select
		// before reading files.
		headless.Until(() -> menus.curr_screen == AllMenus.S_WORLD_SEL, 120);

		// "My World!" loses its space and '!' to give "MyWorld" (7 characters); the 25 letters a
		// to y then fill it to 32, and the rest is cut.
		String name = "MyWorldabcdefghijklmnopqrstuvwxy";
		assertTrue(Saved("worlds/" + name + "/world.wld"));
		assertEquals(1, Data().worlds.size());
		assertEquals(name, Data().worlds.get(0).name);
		// The new world sits at index 0, ahead of the create entry.
		assertEquals(2, select.worlds.size());
		assertEquals(name, select.worlds.get(0).textfield.text);
	}

	@Test
	@Order(6)
	void DeleteWorld() {
		MenuWorldSelect select = menus.menu_world_sel;
		Click(select.worlds.get(0));
		Click(select.btn_delete);
		assertEquals(AllMenus.S_CONFIRM, menus.curr_screen);
		Click(menus.menu_confirm.btn_no);
		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);
		assertEquals(1, Data().worlds.size());

		Click(select.worlds.get(0));
		Click(select.btn_delete);
		Click(menus.menu_confirm.btn_yes);
		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);
		assertFalse(Saved("worlds/MyWorldabcdefghijklmnopqrstuvwxy"));
		assertEquals(0, Data().worlds.size());
		// Only the create entry remains, and with no world to select, play stays hidden.
		assertEquals(1, select.worlds.size());
		assertFalse(select.btn_play.visible);
	}

	@Test
	@Order(7)
	void SettingsAreSavedOnBackAndReadAtTheNextStart() throws Exception {
		// The previous test ended on world select, so the main menu is set directly.
		menus.screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
		Click(menus.menu_main.btn_settings);
		assertEquals(AllMenus.S_SETTINGS, menus.curr_screen);
		MenuSettings settings = menus.menu_settings;
		boolean sound = SavedGameData.sound, music = SavedGameData.music, lighting = SavedGameData.lighting_enabled, tars_off = SavedGameData.tars_off;
		// Models one tap of the cursor offset button: 2 wraps to -1, any other value goes up by
		// one. For example, 0 becomes 1.
		int offset = SavedGameData.cursor_offset == 2 ? -1 : SavedGameData.cursor_offset + 1;
		Click(settings.btn_sound);
		Click(settings.btn_music);
		Click(settings.btn_lighting);
		Click(settings.btn_cursor_offset);
		UIElement list = settings.btn_tar_spawn.parent;
		// Drags the list holding the tar spawn button from 30% to 90% of its height before the
		// button is tapped.
		Drag(menus.cam_ui.camera, list.x + list.width * 0.5f, list.y + list.height * 0.3f, list.x + list.width * 0.5f, list.y + list.height * 0.9f);
		Click(settings.btn_tar_spawn);
		assertEquals(!sound, SavedGameData.sound);
		assertEquals(!music, SavedGameData.music);
		assertEquals(!lighting, SavedGameData.lighting_enabled);
		assertEquals(offset, SavedGameData.cursor_offset);
		assertEquals(!tars_off, SavedGameData.tars_off);
		assertEquals(sound + "", SavedPreferences().getProperty("sound")); // saved on back only

		Click(settings.btn_back);
		assertEquals(AllMenus.S_MAIN_MENU, menus.curr_screen);
		Properties prefs = SavedPreferences();
		assertEquals(!sound + "", prefs.getProperty("sound"));
		assertEquals(!music + "", prefs.getProperty("music"));
		assertEquals(!lighting + "", prefs.getProperty("lighting_enabled"));
		assertEquals(offset + "", prefs.getProperty("cursor_offset"));
		assertEquals(!tars_off + "", prefs.getProperty("tars_off"));

		// Resets memory to the old values, and puts the offset at 5, outside what one tap could
		// give, so the values after Start can only have come from the saved preferences.
		SavedGameData.sound = sound;
		SavedGameData.music = music;
		SavedGameData.lighting_enabled = lighting;
		SavedGameData.cursor_offset = 5;
		SavedGameData.tars_off = tars_off;
		Start();
		assertEquals(!sound, SavedGameData.sound);
		assertEquals(!music, SavedGameData.music);
		assertEquals(!lighting, SavedGameData.lighting_enabled);
		assertEquals(offset, SavedGameData.cursor_offset);
		assertEquals(!tars_off, SavedGameData.tars_off);
		assertEquals(menus.menu_settings.btn_sound.tex_inside2.visible, sound); // the cancel icon shows while off
	}

	@Test
	@Order(8)
	void LanguageFromTheFlags() throws Exception {
		// the placeholder texts read the same in every language; Russian also takes its own font
		Localization.LocalizationUIElement flags = menus.menu_main.localizationUI;
		Click(flags.sel_flag);
		assertTrue(flags.open);
		Click(flags.flags[Localization.RUS]);
		assertFalse(flags.open);
		assertEquals(Localization.RUS, headless.game.gh.localization.LANG);
		assertTrue(headless.game.gh.localization.font_file_req_txt.endsWith("fonts/ubuntu_russ"));
		assertEquals(Localization.RUS + "", SavedPreferences().getProperty("lang"));

		// English in memory means Russian after Start can only have been read from the saved
		// "lang".
		SavedGameData.LANG_SELECTED = Localization.ENG;
		Start();
		assertEquals(Localization.RUS, headless.game.gh.localization.LANG);
		assertTrue(headless.game.gh.localization.font_file_req_txt.endsWith("fonts/ubuntu_russ"));
	}

	@Test
	@Order(9)
	void ControlsLayoutIsSavedOnBackAndReadAtTheNextStart() throws Exception {
		Click(menus.menu_main.btn_settings);
		Click(menus.menu_settings.btn_controls);
		assertEquals(AllMenus.S_CONTROLS, menus.curr_screen);
		MenuControls controls = menus.menu_controls;
		MoveScaleUIElement jump = controls.btn_jump, light = controls.btn_attack_light;
		// The movable buttons are drawn by their own camera, so drags use it rather than the UI
		// camera.
		Camera camera = jump.camera_custom.camera;
		float jump_x = jump.x, jump_y = jump.y, light_width = light.width;
		// the jump button moved by its middle, the light attack button scaled by its corner handle
		Drag(camera, jump_x + jump.width * 0.5f, jump_y + jump.height * 0.5f, jump_x + jump.width * 0.5f - 200, jump_y + jump.height * 0.5f + 100);
		// Half the handle's width puts the press at the handle's centre. The drag moves that point
		// so the corner lands at 1.5 times the button's width from its origin. With width 100, the
		// target is x + 150 + half the handle.
		float handle = light.scale_icon.width * 0.5f;
		Drag(camera, light.x + light.scale_icon.x + handle, light.y + light.scale_icon.y + handle, light.x + light_width * 1.5f + handle, light.y + light_width * 1.5f + handle);
		assertEquals(jump_x - 200, jump.x, 1);
		assertEquals(jump_y + 100, jump.y, 1);
		assertEquals(1.5f, light.GetScaleOffset(), 0.02f);

		Click(controls.btn_back);
		assertEquals(AllMenus.S_SETTINGS, menus.curr_screen);
		Properties prefs = SavedPreferences();
		// Offsets are stored as whole numbers, hence the parse and tolerance of 1.
		assertEquals(-200, Integer.parseInt(prefs.getProperty("cust_jump_off_x")), 1);
		assertEquals(100, Integer.parseInt(prefs.getProperty("cust_jump_off_y")), 1);
		assertEquals(1.5f, Float.parseFloat(prefs.getProperty("cust_attack_light_scale")), 0.02f);

		// Zeroed in memory so the positions after Start must come from the file.
		SavedGameData.cust_jump_off_x = SavedGameData.cust_jump_off_y = 0;
		SavedGameData.cust_attack_light_scale = 1;
		Start();
		// Start built new menus, so the earlier controls reference is stale.
		controls = menus.menu_controls;
		assertEquals(jump_x - 200, controls.btn_jump.x, 1);
		assertEquals(jump_y + 100, controls.btn_jump.y, 1);
		assertEquals(light_width * 1.5f, controls.btn_attack_light.width, 1);

		// reset puts the buttons back, and back saves that
		Click(menus.menu_main.btn_settings);
		Click(menus.menu_settings.btn_controls);
		Click(controls.btn_reset);
		assertEquals(jump_x, controls.btn_jump.x, 0.01f);
		assertEquals(light_width, controls.btn_attack_light.width, 0.01f);
		Click(controls.btn_back);
		prefs = SavedPreferences();
		assertEquals("0", prefs.getProperty("cust_jump_off_x"));
		assertEquals(1f, Float.parseFloat(prefs.getProperty("cust_attack_light_scale")));

		// Esc on Settings goes back as its back button does
		headless.Hold(Keys.ESCAPE, 2);
		assertEquals(AllMenus.S_MAIN_MENU, menus.curr_screen);
	}

	@Test
	@Order(10)
	void SelectWorldAndPlay() {
		// Makes the starting screen explicit, whatever the previous test left.
		menus.screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
		Click(menus.menu_main.btn_singleplayer);
		headless.Frames(30);
		Click(menus.menu_main.btn_single_survival);
		Click(menus.menu_char_sel.btn_play);
		MenuWorldSelect select = menus.menu_world_sel;
		// No world is left after the delete test, so index 0 is the create entry and "Home" names
		// a new world.
		Click(select.worlds.get(0));
		Type("Home");
		headless.Until(() -> menus.curr_screen == AllMenus.S_WORLD_SEL, 120);
		// The new world now takes index 0.
		Click(select.worlds.get(0));
		assertEquals(0, select.world_selected);
		assertTrue(select.btn_play.visible);
		Click(select.btn_play);
		// Play leads to a GameScreen that must reach PLAYING before the world and character can be
		// checked.
		headless.Until(() -> headless.game.screen instanceof GameScreen && ((GameScreen) headless.game.screen).state == GameScreen.PLAYING, 120);
		assertEquals("Home", Data().worlds.get(Game.WORLD_SEL).name);
		assertEquals("Bea", ((GameScreen) headless.game.screen).my_char.name);
	}

	@Test
	@Order(11)
	void NonNumericSavedPortStillStarts() throws Exception {
		// a join port typed as text is saved as it is
		SavedGameData.server_port = "abc";
		// The text port is written to disk, and the fresh start must read it back and show it
		// unchanged in the join box.
		Data().SaveSavedGameData();
		Start();
		assertEquals("abc", menus.menu_multiplayer.input_port.text_no_underdash);
	}

	@Test
	@Order(12)
	void RightClickBesideTheBackdropWorld() {
		// the view left of the world, as the drifting camera shows it a moment at an edge
		menus.cam_world.SetXY(-menus.cam_world.width, menus.world.HEIGHT_PX * 0.5f);
		// The right button is held for a single frame, then released, with two more frames before
		// the menu is checked.
		HeadlessGame.input.buttons[Buttons.RIGHT] = true;
		headless.Frame();
		HeadlessGame.input.buttons[Buttons.RIGHT] = false;
		headless.Frames(2);
		assertEquals(AllMenus.S_MAIN_MENU, menus.curr_screen);
	}
}
