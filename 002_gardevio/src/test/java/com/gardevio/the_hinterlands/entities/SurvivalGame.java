/*
 * Gives the in-game test classes one single-player survival world, started from the main menu once
 * per test class. It also offers helpers that feed touches, keys and inventory changes into the
 * headless input and then advance frames. The fields are static and shared by the subclasses.
 * Server objects live on another thread, so lists of them are copied through Read, while single
 * fields are read and written directly.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;

/**
 * A single-player survival game for the in-game tests, with the player standing on the ground, and
 * the player's input: on-screen buttons, touches in the world and the held item.
 */
public abstract class SurvivalGame {
	public static HeadlessGame h;
	public static GameScreen gs;
	/** The server's game instance (ServerGame runs it on its own thread). */
	public static GameInstance server;
	public static PlayerNew me;
	public static ExternalAssetManager eam;

	@BeforeAll
	static void StartOnTheGround() throws Exception {
		h = HeadlessGame.ToMainMenu();
		gs = h.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		server = gs.server_game.game_instance;
		me = gs.my_char;
		eam = gs.game.gh.eam;
		// the spawn point is in the air, and the fall often ends in a tree's canopy, which the
		// player holds on to like a ladder: climb down to the ground
		Key(Keys.S, true);
		// S is pressed through the input processor, so the game receives a real key-down, and it
		// stays held until OnGround holds or 30 s pass.
		h.Until(SurvivalGame::OnGround, 30);
		Key(Keys.S, false);
		h.Frames(2);
	}

	static boolean OnGround() {
		// Probes 2 px below the feet at the player's horizontal centre. The player counts as on
		// the ground only when the bottom collides and that point holds a foreground tile other
		// than air.
		Quad quad = gs.game_instance.world.biome_current.GetSmallestQuadAtPoint(me.x + me.width * 0.5f, me.y - 2);
		RectangleMaterial below = quad == null ? null : quad.GetRectFGAtPoint(me.x + me.width * 0.5f, me.y - 2);
		return me.collision_B && below != null && below.tile.GetId() != eam.GetAir().GetId();
	}

	/** Holds a finger on a point of a camera's world (y up) until Release. */
	public static void Touch(Camera camera, float x, float y) {
		Vector3 screen = camera.project(new Vector3(x, y, 0));
		HeadlessGame.input.x = (int) screen.x;
		// Projected y counts up from the bottom, while input y counts down from the top of a
		// 720-pixel-high screen, so y is flipped here.
		HeadlessGame.input.y = 720 - 1 - (int) screen.y;
		HeadlessGame.input.touched = true;
	}

	public static void Release() {
		HeadlessGame.input.touched = false;
		// Two frames let the game see the finger lift before any next touch.
		h.Frames(2);
	}

	/** Taps an on-screen button. */
	public static void Press(ButtonNew button) {
		Rectangle2 rect = button.GetAbsoluteRect();
		Touch(gs.camera_ui, rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f);
		h.Frames(3);
		Release();
	}

	/** A list the server's thread changes, copied again if it changed while being copied. */
	public static <T> List<T> Read(Supplier<List<T>> list) {
		while (true) {
			try {
				// Copying iterates the server's list. If the server thread changes the list
				// meanwhile, the copy throws and is retried, so callers get a snapshot they can
				// iterate freely.
				return new ArrayList<T>(list.get());
			} catch (ConcurrentModificationException e) {
				// changed while copied: read it again
			}
		}
	}

	/** Holds the left or right key while the player is more than a few pixels from x, else lets go. */
	public static void WalkTo(float x) {
		// Each side has an 8 px margin around the player's width. Once x is within that reach both
		// keys are released, so WalkTo(me.x) stops the player.
		Key(Keys.A, x < me.x - 8);
		Key(Keys.D, x > me.x + me.width + 8);
	}

	static void Key(int key, boolean down) {
		// The set's add and remove return false when nothing changes, so repeated calls send no
		// duplicate keyDown or keyUp.
		if (down && HeadlessGame.input.keys.add(key))
			HeadlessGame.input.processor.keyDown(key);
		if (!down && HeadlessGame.input.keys.remove(key))
			HeadlessGame.input.processor.keyUp(key);
	}

	/** Adds items to the inventory the way a picked-up drop does. */
	public static void Give(String name, int count) {
		gs.game_ui.inventory_elder.AddItemToCharInventory(eam.GetItemByName(name).id, count);
	}

	/** Holds an item from the inventory, as a double click on it does. */
	public static void Hold(String name) {
		gs.game_ui.inventory_elder.ArmorOrItemEquip(eam.GetItemByName(name));
		h.Frames(2);
	}

	public static int Count(String name) {
		return me.GetTotalNumberOfItem(eam.GetItemByName(name).id);
	}
}
