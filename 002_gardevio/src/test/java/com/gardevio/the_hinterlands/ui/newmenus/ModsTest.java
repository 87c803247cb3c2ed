/*
 * Drives the Mods menus of one headless game with simulated taps and typed keys, then checks the
 * files under the mods folder and the menu state that result. All tests share a single
 * HeadlessGame that starts once at the main menu, so each test opens the screen it needs. Each
 * test also reads the current AllMenus again through Menus(), because reloading textures replaces
 * the screen object. Tap aims at the centre of a button, and Type sends characters one at a time
 * with frames in between.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Main menu ▸ Mods, headless, by taps and keys: a mod created from the name box, packed, activated,
 * and the menus loaded again from its atlases. The platform reports Desktop, so mods go to mods/ in
 * the working folder; what the tests put there is removed afterwards.
 */
class ModsTest {
	static HeadlessGame headless;
	/**
	 * Recorded before the first cleanup, so CleanUp deletes the mods folder itself only when these
	 * tests created it.
	 */
	static boolean mods_existed;
	/**
	 * Every mod folder the tests create must be listed here, or CleanUp leaves it behind.
	 */
	static final String[] mods = {"ModsTest1", "ModsTestPack", "ModsTestView"};

	@BeforeAll
	static void StartOnDesktop() throws Exception {
		HeadlessGame.Backend(true);
		mods_existed = Mods().exists();
		// Clearing leftovers from an aborted earlier run first keeps the entry count and listing
		// order that the tests depend on.
		CleanUp();
		headless = HeadlessGame.ToMainMenu();
	}

	@AfterAll
	static void CleanUp() {
		for (String name : mods)
			Mods().child(name).deleteDirectory();
		// The bound 20 matches the most notes ActivateAModThenNoMod can write (ModsTestNote0 to
		// ModsTestNote19).
		for (int i = 0; i < 20; i++)
			Mods().child("ModsTestNote" + i + ".txt").delete();
		if (!mods_existed)
			Mods().deleteDirectory();
	}

	@Test
	void CreateAModFromTheNameBox() {
		Menus().screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
		MenuModTools tools = Menus().menu_mods_tools;
		// Counted before the invalid attempt to prove that a name filtered to nothing creates no
		// folder.
		int entries = Mods().list().length;
		Tap(tools.btn_create_mod);
		// The twenty backspaces empty whatever the box already holds before the bad name is typed.
		Type("\b".repeat(20) + "?!\n"); // filters down to nothing
		assertEquals(MenuModTools.STR_INVALID_INPUT, tools.textfield.GetText());
		assertEquals(entries, Mods().list().length);
		Tap(tools.btn_create_mod);
		// The folder comes out as ModsTest1, so spaces are removed from the typed name.
		Type("Mods Test 1\n");
		FileHandle mod = Mods().child("ModsTest1");
		assertEquals(MenuModTools.STR_FINISHED_CREATING_MOD, tools.textfield.GetText());
		assertTrue(mod.child("RAW/images/main_menu/lighting.png").exists());
		assertTrue(mod.child("atlases/main_menu/main_menu_ui.atlas").exists());
		assertNotNull(Button(tools.btns_mods, "ModsTest1"));
		// the same name again keeps the mod's edited files
		mod.child("RAW/images/main_menu/lighting.png").writeString("edited", false);
		Tap(tools.btn_create_mod);
		// A bare newline enters the box's current text again, which is the same name.
		Type("\n");
		assertEquals("edited", mod.child("RAW/images/main_menu/lighting.png").readString());
	}

	@Test
	void PackAModAndLoadItsAtlas() {
		AllMenus menus = Menus();
		menus.screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
		menus.menu_mods_tools.CreateMod("ModsTestPack");
		FileHandle mod = Mods().child("ModsTestPack");
		// a picture only this mod has
		mod.child("RAW/images/main_menu/lighting.png").copyTo(mod.child("RAW/images/main_menu/mods_test.png"));
		Tap(Button(menus.menu_mods_tools.btns_mods, "ModsTestPack"));
		assertEquals(mod.path(), menus.menu_mods_packup.mod_selected_fh.path());
		Tap(menus.menu_mods_packup.btn_reload_textures_main_menu);
		// Reloading swaps the game's screen, so this waits (limit 60) until the old AllMenus is
		// gone.
		headless.Until(() -> headless.game.screen != menus, 60);

		assertTrue(HasRegion(mod.child("atlases/main_menu"), "main_menu_ui", "mods_test"));
		assertTrue(HasRegion(mod.child("atlases/main_menu"), "main_menu_ui", "lighting"));
		// The base assets must not gain the region; packing writes only into the mod's own
		// atlases.
		assertFalse(HasRegion(Gdx.files.local(Game.ASSET_FOLDER + "atlases/main_menu"), "main_menu_ui", "mods_test"));
		// the menus were built again from the mod's atlases
		assertEquals("mods/ModsTestPack/", headless.game.loading_screen.mod_folder);
		// Menus() is read again here because the screen object was rebuilt.
		assertNotNull(Menus().atlas_main_menu.findRegion("mods_test"));
		assertEquals(AllMenus.S_MODS_PACKUP, Menus().curr_screen);
	}

	@Test
	void ActivateAModThenNoMod() {
		// plain files in mods/, listed before the mod (in whatever order the folder lists), must
		// not change which mod loads
		Mods().child("ModsTestNote0.txt").writeString("not a mod", false);
		Menus().menu_mods_tools.CreateMod("ModsTestView");
		// The order in which the folder lists its entries is not fixed, so notes are added until
		// at least one plain file sorts ahead of the mod.
		for (int i = 1; i < 20 && FilesBefore("ModsTestView") == 0; i++)
			Mods().child("ModsTestNote" + i + ".txt").writeString("not a mod", false);
		assertTrue(FilesBefore("ModsTestView") > 0);
		Menus().screen_changer.ChangeScreen(AllMenus.S_MODS_VIEW);
		Tap(Button(Menus().menu_mods_view.btns_mods, "ModsTestView"));
		// MOD_SELECTED indexes the full listing, plain files included, so this passes only if the
		// index names the tapped mod.
		assertEquals("ModsTestView", Mods().list()[SavedGameData.MOD_SELECTED].name());
		assertEquals("mods/ModsTestView/", headless.game.loading_screen.mod_folder);
		assertEquals(AllMenus.S_MODS_VIEW, Menus().curr_screen);
		assertEquals("Loaded Mod  ModsTestView", Menus().menu_mods_view.textfield.GetText());

		Tap(Menus().menu_mods_view.btn_use_no_mod);
		// -1 stands for no mod, and the loading screen then falls back to Game.ASSET_FOLDER.
		assertEquals(-1, SavedGameData.MOD_SELECTED);
		assertEquals(Game.ASSET_FOLDER, headless.game.loading_screen.mod_folder);
		assertEquals("Loaded Mod  No Mod", Menus().menu_mods_view.textfield.GetText());
	}

	static FileHandle Mods() {
		return Constants.GetMODFileHandle(Constants.GetMODFileLoc());
	}

	/**
	 * Counts plain files ahead of the named entry and stops there; if the name is absent, it
	 * counts every plain file.
	 */
	static int FilesBefore(String mod_name) {
		int files = 0;
		for (FileHandle entry : Mods().list()) {
			if (entry.name().equals(mod_name))
				break;
			if (!entry.isDirectory())
				files++;
		}
		return files;
	}

	static AllMenus Menus() {
		// The cast throws if a non-menu screen is current, such as during a reload.
		return (AllMenus) headless.game.screen;
	}

	static void Tap(UIElement button) {
		Rectangle2 rect = button.GetAbsoluteRect();
		// The rectangle's centre is used, and it is mapped through the UI camera.
		headless.Tap(Menus().cam_ui.camera, rect.x + rect.width * .5f, rect.y + rect.height * .5f);
	}

	/** Keys into the open name box, one a frame; a newline enters the text. */
	static void Type(String keys) {
		for (char key : keys.toCharArray()) {
			// The character goes straight to keyTyped, without key-down or key-up events.
			HeadlessGame.input.processor.keyTyped(key);
			headless.Frames(2);
		}
	}

	static boolean HasRegion(FileHandle folder, String atlas, String region) {
		// Parses only the .atlas text, with images resolved against the same folder and no
		// flipping, so no textures are loaded.
		TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(folder.child(atlas + ".atlas"), folder, false);
		return data.getRegions().select(r -> r.name.equals(region)).iterator().hasNext();
	}

	/**
	 * Returns null when no button carries the name; Tap would then fail with a
	 * NullPointerException.
	 */
	static MenuModTools.ButtonMod Button(ArrayList<MenuModTools.ButtonMod> buttons, String mod_name) {
		for (MenuModTools.ButtonMod button : buttons)
			if (button.mod_name.equals(mod_name))
				return button;
		return null;
	}
}
