/*
 * Drives the physics testing screen headlessly. Open builds a Game on the desktop interface,
 * creates it and gives it a LoadingScreen for the chosen screen. Frames and Hold feed frames and
 * key presses through the static HeadlessGame.input, which every test shares, so each press is
 * released before the next one starts. The second test rewrites the localization bins in the asset
 * folder and always writes the saved bytes back in its finally block.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.desktop.DesktopInterface;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The physics testing screen, opened as Game opens it when Game.testing selects it: the custom
 * physics block and the Box2D body rest on the test floor, the keys move the Box2D body when both
 * physics are tested, and a touch puts the block where the pointer is, from where it falls.
 */
class PhysicsTestingScreenTest {

	/** The headless desktop game as HeadlessGame starts it, then the testing screen's loading screen as Game.render makes it. */
	static HeadlessGame Open(int screen) throws Exception {
		HeadlessGame.Backend(false);
		HeadlessGame headless = new HeadlessGame();
		headless.game = new Game(new DesktopInterface(), false);
		headless.game.create();
		// This is assigned after create, so the screen number passed in decides what loads;
		// KeysAndTouchMoveTheBlocks casts game.screen straight after Open returns.
		headless.game.loading_screen = new LoadingScreen(headless.game, screen);
		return headless;
	}

	/** Frames at 60 a second: the custom physics steps by the real time passed, Box2D by the frame time. */
	static void Frames(HeadlessGame headless, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			headless.Frame();
			// A 16 ms sleep gives about 60 frames of wall time a second, so real-time and
			// frame-time stepping advance by about as much; 30 frames is about half a second.
			Thread.sleep(16);
		}
	}

	static void Hold(HeadlessGame headless, int key, int frames) throws InterruptedException {
		// The key goes both into the polled key set and out as a keyDown event, so polling code
		// and event listeners both see it; the release mirrors this, and one more frame lets the
		// screen run with the key up.
		HeadlessGame.input.keys.add(key);
		HeadlessGame.input.processor.keyDown(key);
		Frames(headless, frames);
		HeadlessGame.input.keys.remove(key);
		HeadlessGame.input.processor.keyUp(key);
		Frames(headless, 1);
	}

	@Test
	void KeysAndTouchMoveTheBlocks() throws Exception {
		HeadlessGame headless = Open(Game.PHYSICS_SCREEN);
		PhysicsTestingScreen screen = (PhysicsTestingScreen) headless.game.screen;
		// Box2D positions are in tiles, so they are multiplied by this pixel height before they
		// are compared with pixel positions.
		float tile = TheHinterLandsConstants.GetTileHeight();
		float floor_top = tile * 3; // two tiles of padding and the floor tile
		Frames(headless, 30);
		// After about half a second the block has landed on the floor top; the tolerance is one
		// pixel.
		assertEquals(floor_top, screen.rect_cursor.y, 1);
		Vector2 body = screen.box2d_physics.box2dplayer.body.getPosition().cpy();
		// The body is two pixels shorter than a tile, so its centre sits half of that above the
		// floor top: for a 32-pixel tile, 96 + 15 = 111.
		assertEquals(floor_top + (tile - 2) / 2, body.y * tile, 1); // resting on the Box2D floor

		// while only the custom physics is tested, the keys leave the Box2D body alone
		Hold(headless, Keys.RIGHT, 30);
		// The copy taken before the key was held keeps the starting x; the Box2D body must not
		// move by more than 0.01.
		assertEquals(body.x, screen.box2d_physics.box2dplayer.body.getPosition().x, 0.01f);

		// Setting testing to testing_both is what lets the keys reach the Box2D body from here on.
		screen.testing = screen.testing_both;
		Hold(headless, Keys.LEFT, 30);
		// Thirty frames of LEFT carry the body more than one tile left of where it started.
		assertTrue(screen.box2d_physics.box2dplayer.body.getPosition().x < body.x - 1);
		Hold(headless, Keys.UP, 5);
		// A five-frame press of UP is enough to lift the body's centre more than a tile above the
		// floor top.
		assertTrue(screen.box2d_physics.box2dplayer.body.getPosition().y * tile > floor_top + tile);
		Frames(headless, 120);
		// About two seconds later the body is back at the resting height it had at the start.
		assertEquals(floor_top + (tile - 2) / 2, screen.box2d_physics.box2dplayer.body.getPosition().y * tile, 1);

		// a touch puts the block under the pointer, from where it falls back to the floor
		Vector3 point = screen.camera.project(new Vector3(screen.rect_cursor.x, floor_top + tile * 6, 0));
		HeadlessGame.input.x = (int) point.x;
		// Input y is counted from the top, so the projected y is flipped against 720.
		HeadlessGame.input.y = 720 - (int) point.y;
		HeadlessGame.input.touched = true;
		Frames(headless, 1);
		// The touch lasts exactly one frame, and the frames after it run with no touch.
		HeadlessGame.input.touched = false;
		// Right after the touch frame the block is more than four tiles above the floor top, well
		// above where it rests.
		assertTrue(screen.rect_cursor.y > floor_top + tile * 4);
		Frames(headless, 120);
		assertEquals(floor_top, screen.rect_cursor.y, 1);
	}

	/**
	 * Every testing build first turns RAW/data/final/localization/txt_*.xml into the bins the game
	 * loads (Localization.Start): from the working folder, on the converter's own paths, it writes
	 * the committed txt_*.bin again, byte for byte; the committed bins are put back after.
	 */
	@Test
	void TestingBuildRemakesTheLocalizationBins() throws Exception {
		HeadlessGame.Backend(false);
		// Only .bin files are kept, and both arrays below follow the order of this listing.
		File[] bins = new File(Game.ASSET_FOLDER + "data/localization").listFiles((dir, name) -> name.endsWith(".bin"));
		byte[][] committed = new byte[bins.length][];
		for (int i = 0; i < bins.length; i++) {
			committed[i] = Files.readAllBytes(bins[i].toPath());
			// A time of 0 lets the check below prove that the converter wrote each file, because
			// matching bytes alone cannot show a write.
			bins[i].setLastModified(0);
		}
		try {
			// Building the converter runs the whole conversion; nothing else is called on it.
			new LocalizationProcessorToXML(true);
			for (int i = 0; i < bins.length; i++) {
				assertTrue(bins[i].lastModified() > 0, bins[i] + " written");
				assertArrayEquals(committed[i], Files.readAllBytes(bins[i].toPath()), bins[i].toString());
			}
		} finally {
			// The committed bytes are restored even when an assertion fails, and each file's
			// modification time becomes the time of this write.
			for (int i = 0; i < bins.length; i++)
				Files.write(bins[i].toPath(), committed[i]);
		}
	}
}
