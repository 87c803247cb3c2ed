/*
 * Runs the items editor in a child JVM started on this class's main, inside a temporary copy of
 * the game's asset folders, then checks the files the child leaves behind. The child moves one
 * image of the selected item with the up button, saves, and notes in edited.txt the item name, the
 * JSON key and the new and old y. The parent finds that item in the copied items.json and compares
 * its first saved value with the noted one. It also requires the value to have moved and
 * byte-compares the game's own items.json with the copy read beforehand.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The items editor, opened as Game opens it when Game.testing selects it. Its save writes
 * RAW/data/final/items.json relative to the working folder, so the editor runs in a second JVM
 * whose working folder is a copy of the game's (assets, resources_pc, RAW); the shipped file is
 * left alone.
 */
class ItemsEditorScreenTest {
	/**
	 * Created and removed by JUnit, and static so it can be injected for the whole class.
	 */
	@TempDir
	static Path folder;

	@Test
	void MovedImageIsSavedToItemsJson() throws Exception {
		Path game_folder = Paths.get("").toAbsolutePath(); // the game's working folder
		for (String name : new String[] {"assets", "resources_pc", "RAW"})
			Copy(game_folder.resolve(name), folder.resolve(name));
		// Read before the child runs, so any write to the game's own file shows up in the final
		// comparison.
		byte[] shipped = Files.readAllBytes(game_folder.resolve("RAW/data/final/items.json"));

		// Same java binary and classpath as this run, with the copied folder as the working
		// directory, so the editor's relative paths resolve inside the copy.
		Process editor = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), ItemsEditorScreenTest.class.getName())
				.directory(folder.toFile()).redirectErrorStream(true).redirectOutput(folder.resolve("editor.log").toFile()).start();
		// A hung child is killed after five minutes, so the test fails instead of blocking.
		boolean ended = editor.waitFor(5, TimeUnit.MINUTES);
		if (!ended)
			editor.destroyForcibly();
		// && stops before exitValue when the child did not end, because exitValue throws on a live
		// process.
		assertTrue(ended && editor.exitValue() == 0, "the editor run, see " + folder.resolve("editor.log"));

		// The fields are name, key, new y and old y, in that order, separated by single spaces.
		String[] edited = Files.readString(folder.resolve("edited.txt")).split(" ");
		JsonValue items = new JsonReader().parse(Files.readString(folder.resolve("RAW/data/final/items.json"))).get("items");
		JsonValue entry = null;
		// Walks the items array's children; if several share the name, the last match is kept.
		for (JsonValue item = items.child; item != null; item = item.next)
			if (item.getString("name").equals(edited[0]))
				entry = item;
		// Only the first element of the saved array is compared, within 0.001.
		assertEquals(Float.parseFloat(edited[2]), entry.get(edited[1]).asFloatArray()[0], 0.001f);
		assertNotEquals(Float.parseFloat(edited[3]), Float.parseFloat(edited[2]));
		assertArrayEquals(shipped, Files.readAllBytes(game_folder.resolve("RAW/data/final/items.json")));
	}

	static void Copy(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk yields the root first, so each directory is created before the files
			// inside it are copied.
			for (Path path : (Iterable<Path>) paths::iterator)
				Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * The second JVM: opens the editor (it starts on the last item), holds "up" to move the item's
	 * image on the preview character, saves, exits to the main menu and notes in edited.txt the
	 * item, the key of the y it moved (the preview's sex picks male or female), its new and old y.
	 */
	public static void main(String[] args) throws Exception {
		HeadlessGame headless = PhysicsTestingScreenTest.Open(Game.ITEMS_EDITOR_SCREEN);
		ItemsEditorScreen editor = (ItemsEditorScreen) headless.game.screen;
		headless.Frames(5);
		// The row at scroll_items.selected is the item the editor has open.
		Items.Item_2015_30_04 item = ((ItemsEditorScreen.RowItem) editor.scroll_items.elements.get(editor.scroll_items.selected)).item;
		float[] ys = editor.player.GetSex() == ItemsEditorScreen.MALE ? item.y_m : item.y_f;
		String key = editor.player.GetSex() == ItemsEditorScreen.MALE ? "ys_m" : "ys_f";
		// Later reads use this same array, so reading it again after the hold sees the change.
		float y_before = ys[editor.dd_images.selected];

		Rectangle2 up = editor.btn_up.GetAbsoluteRect();
		Vector3 screen = editor.cam_ui.camera.project(new Vector3(up.x + up.width / 2, up.y + up.height / 2, 0));
		HeadlessGame.input.x = (int) screen.x;
		// Input rows count from the top, so the projected bottom-up y is flipped against 719.
		HeadlessGame.input.y = 719 - (int) screen.y;
		// Kept pressed for five frames and then released, with two more frames for the release to
		// be handled.
		HeadlessGame.input.touched = true;
		headless.Frames(5);
		HeadlessGame.input.touched = false;
		headless.Frames(2);
		float y_after = ys[editor.dd_images.selected];

		Tap(headless, editor, editor.btn_save);
		Tap(headless, editor, editor.btn_exit);
		// Waiting for the main menu ensures the save and exit have gone through before the notes
		// are written.
		headless.Until(() -> headless.game.screen instanceof AllMenus, 120);
		Files.writeString(new File("edited.txt").toPath(), item.name + " " + key + " " + y_after + " " + y_before);
		// Exit status 0 is what the parent requires.
		System.exit(0);
	}

	static void Tap(HeadlessGame headless, ItemsEditorScreen editor, UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(editor.cam_ui.camera, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}
}
