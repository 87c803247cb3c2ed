/*
 * One single-player survival game is shared by three ordered tests that drive
 * WindowSocialFullScreen with taps and keys; the player is first landed on ground and given a
 * wooden pick. Client and server each keep their own quads_owned_array. The tests change one side,
 * by a tap or by a message sent straight over the network, then wait for the other side to match,
 * in frames with Until or in wall time with RealTime. Mining projects a world point to the screen,
 * holds a touch there and reads the client's tile under that point. The second test leaves the
 * quad under the player free again for the third.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The social window in a single-player game: the player list (team, tracking) and the land map
 * (claim, release), with the server's owned quads deciding where the player may mine.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowSocialFullScreenTest {
	static HeadlessGame headless;
	static GameScreen game_screen;
	static WindowSocialFullScreen window;

	@BeforeAll
	static void StartGame() throws Exception {
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		window = game_screen.game_ui.window_social;
		// Landing first makes TileBelowFeet point at solid ground for the mining test.
		Landed();
		// With a pick held, a held touch on the world mines.
		game_screen.game_ui.inventory_elder.AddItemToCharInventory(game_screen.game.gh.eam.GetItemByName("pick_wood").id, 1);
		game_screen.game_ui.inventory_elder.SetItemHeld(game_screen.game.gh.eam.GetItemByName("pick_wood"));
	}

	/** Waits until the player stands on the ground, out of any tree: climbs down (S), then walks right (D). */
	static void Landed() {
		headless.Until(() -> {
			boolean on_ground = SolidAt(TileBelowFeet());
			boolean in_tree = game_screen.my_char.in_ladder;
			// Key only sends an event when the key set changes, so calling it every frame with the
			// same value sends each press or release once.
			Key(Keys.S, in_tree && !on_ground);
			Key(Keys.D, in_tree && on_ground);
			// On the frame this returns true, on_ground is true and in_tree false, so both calls
			// above have already released S and D.
			return on_ground && !in_tree && game_screen.my_char.state == 0;
		}, 30);
	}

	static void Key(int key, boolean down) {
		// Set.add and Set.remove return whether the set changed, and that result gates the event.
		if (down && HeadlessGame.input.keys.add(key))
			HeadlessGame.input.processor.keyDown(key);
		else if (!down && HeadlessGame.input.keys.remove(key))
			HeadlessGame.input.processor.keyUp(key);
	}

	/** Runs frames for some real time, for the server thread to handle what was sent. */
	static void RealTime(float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// Until's own limit is five seconds longer than the wait, so the clock check ends the loop
		// first.
		headless.Until(() -> System.currentTimeMillis() > end, seconds + 5);
	}

	static void Tap(UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(window.cam_ui.camera, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	/** The social button is the top button just left of the pause button. */
	static void TapSocialButton() {
		Rectangle2 pause = game_screen.game_ui.btn_pause.GetAbsoluteRect();
		// The tap's x is pause.x - 1.1 widths + half a width: for a button 100 wide at x 1000,
		// 1000 - 110 + 50 = 940.
		headless.Tap(window.cam_ui.camera, pause.x - pause.width * 1.1f + pause.width / 2, pause.y + pause.height / 2);
	}

	/** Claim, release and access buttons wait half a second after the last request. */
	static void TapMapButton(UIElement button) {
		// Forty frames, about two thirds of a second at 60 frames a second, cover the wait; the
		// five frames after the tap let the request go out.
		headless.Frames(40);
		Tap(button);
		headless.Frames(5);
	}

	static float[] TileBelowFeet() {
		// This is the middle of the player's width, half a tile below the feet, which is the
		// centre of the tile beneath.
		return new float[] {game_screen.my_char.x + game_screen.my_char.width / 2, game_screen.my_char.y - TheHinterLandsConstants.GetTileHeight() / 2};
	}

	static Vector2Int QuadAt(float[] point) {
		Biome2016 biome = game_screen.game_instance.world.biome_current;
		// Turns a pixel point into the index of the owned quad that holds it, using the biome's
		// quads_owned_width and quads_owned_height.
		return Constants.Get2dIndexPosFromPx(point[0], point[1], biome.quads_owned_width, biome.quads_owned_height);
	}

	static boolean SolidAt(float[] point) {
		Quad quad = game_screen.game_instance.world.biome_current.GetSmallestQuadAtPoint(point[0], point[1]);
		RectangleMaterial rect = quad == null ? null : quad.GetRectFGAtPoint(point[0], point[1]);
		// A missing quad, a missing foreground rect and air all count as not solid.
		return rect != null && rect.tile.GetId() != game_screen.game.gh.eam.GetAir().GetId();
	}

	/** Holds the pick on a world point for up to three seconds; true once the tile there is gone. */
	static boolean Mine(float[] point) {
		Vector3 screen = game_screen.camera_follow.camera.project(new Vector3(point[0], point[1], 0));
		HeadlessGame.input.x = (int) screen.x;
		// Input y is counted from the top, so the projected y is flipped against 719.
		HeadlessGame.input.y = 719 - (int) screen.y;
		HeadlessGame.input.touched = true;
		// Mining runs for at most 180 frames, about three seconds, and stops as soon as the tile
		// is gone.
		for (int i = 0; i < 180 && SolidAt(point); i++)
			headless.Frame();
		HeadlessGame.input.touched = false;
		// Three frames after the release run before the tile is read again.
		headless.Frames(3);
		return !SolidAt(point);
	}

	static OwnedQuad ServerQuad(Vector2Int pos) {
		// This reads the server game's own array, not the client's.
		return game_screen.server_game.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y];
	}

	/** The first quad of the map that is free on the client, after the one given. */
	static Vector2Int FreeQuad(Vector2Int after) {
		OwnedQuad[][] quads = game_screen.game_instance.world.biome_current.quads_owned_array;
		for (int x = 0; x < quads.length; x++)
			for (int y = 0; y < quads[0].length; y++)
				if (quads[x][y].owner_info == OwnedQuad.OWNED_AVAILABLE && (after == null || x * quads[0].length + y > after.x * quads[0].length + after.y))
					return new Vector2Int(x, y);
		return null;
	}

	@Test
	@Order(1)
	void ClaimAndRelease() {
		Vector2Int pos = FreeQuad(null);
		TapSocialButton();
		assertTrue(window.visible);
		Tap(window.grid[pos.x][pos.y]);
		// Tapping a free cell shows the localized "available" status and the claim button.
		assertEquals(game_screen.game.gh.strings.available.loc.GetText(), window.txt_status.text);
		assertTrue(window.btn_claim.visible);
		TapMapButton(window.btn_claim);

		String me = game_screen.my_char.device_hashkey;
		// The claim is awaited on the client by this device's key, then checked on the server.
		headless.Until(() -> me.equals(game_screen.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y].owner_device_hashkey), 5);
		assertEquals(me, ServerQuad(pos).owner_device_hashkey);
		assertEquals(OwnedQuad.OWNED_TAKEN, ServerQuad(pos).owner_info);
		assertEquals(WindowSocialFullScreen.GridElement.COLOR_MINE, window.grid[pos.x][pos.y].color);
		assertTrue(window.btn_release.visible);
		assertFalse(window.btn_claim.visible);

		// one quad per device: the map offers no second claim, and the server refuses one
		Vector2Int other = FreeQuad(pos);
		Tap(window.grid[other.x][other.y]);
		assertEquals(game_screen.game.gh.strings.max_quads_owned.loc.GetText(), window.txt_status.text);
		assertFalse(window.btn_claim.visible);
		// The claim message is sent directly, without the hidden button, to show the server
		// refuses it too. Nothing changes on the client to wait for, so the server gets 0.3
		// seconds of real time.
		game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnClaim(me, other.x, other.y), NetworkingOther.ID_SERVER);
		RealTime(0.3f);
		assertEquals(OwnedQuad.OWNED_AVAILABLE, ServerQuad(other).owner_info);

		// Selecting the player's own quad again brings back the release button.
		Tap(window.grid[pos.x][pos.y]);
		TapMapButton(window.btn_release);
		headless.Until(() -> game_screen.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y].owner_info == OwnedQuad.OWNED_AVAILABLE, 5);
		assertEquals(OwnedQuad.OWNED_AVAILABLE, ServerQuad(pos).owner_info);
		assertTrue(window.btn_claim.visible);
		Tap(window.btn_close);
		assertFalse(window.visible);
	}

	@Test
	@Order(2)
	void QuadOwnedByAnotherBlocksMiningTillItExpires() {
		float[] tile = TileBelowFeet();
		// This is the quad that holds the tile under the player's feet.
		Vector2Int pos = QuadAt(tile);

		// another device holds the quad on the server, which tells the client as it tells joining players
		PlayerNew other = new PlayerNew(game_screen.game.gh.eam);
		other.name = "Neighbour";
		other.device_hashkey = "neighbour-device";
		other.SetMinsPlayed(2); // held for two minutes once its owner is away
		// Ownership is set in the server's array, and the network message then tells the clients.
		ServerQuad(pos).SetOwnerOnline(other);
		game_screen.server.OUT_SendReliableToAll(new OwnedQuad.OwnedQuadNetwork(ServerQuad(pos), null));
		headless.Until(() -> game_screen.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y].owner_info == OwnedQuad.OWNED_TAKEN, 5);

		// The pick cannot remove the tile; the popup names the owner, and mined_on_owned_area is
		// set.
		assertFalse(Mine(tile), "mining in a quad owned by another");
		assertTrue(game_screen.game_ui.txt_pop_center.text.startsWith(game_screen.game.gh.strings.quad_owned_by.loc.GetText() + ": Neighbour"));
		assertTrue(game_screen.game_ui.mined_on_owned_area);

		TapSocialButton();
		Tap(window.grid[pos.x][pos.y]);
		assertTrue(window.txt_status.text.startsWith(game_screen.game.gh.strings.owner.loc.GetText() + ": Neighbour"));
		assertFalse(window.btn_claim.visible);
		assertFalse(window.btn_release.visible);
		assertEquals(WindowSocialFullScreen.GridElement.COLOR_OWNED, window.grid[pos.x][pos.y].color);
		// A direct claim on a quad someone else owns leaves the neighbour's key in place on the
		// server.
		game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnClaim(game_screen.my_char.device_hashkey, pos.x, pos.y), NetworkingOther.ID_SERVER);
		RealTime(0.3f);
		assertEquals("neighbour-device", ServerQuad(pos).owner_device_hashkey);
		Tap(window.btn_close);

		// the server's minute passes count the hold down while its owner is away, then free it
		for (int pass = 0; pass < 3 && game_screen.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y].owner_info == OwnedQuad.OWNED_TAKEN; pass++) {
			// A timer of 61 makes the server run a minute pass on its next update. Two minutes
			// played take about two passes to free the quad, and the loop allows three, stopping
			// once the client sees the quad free.
			game_screen.server_game.game_instance.quads_owned_timer = 61;
			RealTime(0.3f);
		}
		assertEquals(OwnedQuad.OWNED_AVAILABLE, game_screen.game_instance.world.biome_current.quads_owned_array[pos.x][pos.y].owner_info);
		// With the quad free, the same pick now removes the tile.
		assertTrue(Mine(tile), "mining once the quad is free");
	}

	@Test
	@Order(3)
	void TrackingAndTeam() {
		TapSocialButton();
		WindowSocialFullScreen.WindowSocialPlayerRow row = window.row_my_char;
		// Tapping the player's own name turns tracking on, and a second tap turns it off.
		Tap(row.name_field);
		assertSame(game_screen.my_char, game_screen.game_ui.tracking_player);
		Tap(row.name_field);
		assertNull(game_screen.game_ui.tracking_player);

		Tap(row.dd_my_team);
		assertTrue(row.dd_my_team.open);
		// Dropdown element 2 picks team 2, and the change must also reach the server's record of
		// the player.
		Tap(row.dd_my_team.elements.get(2));
		assertEquals((byte) 2, game_screen.my_char.team);
		headless.Until(() -> game_screen.server_game.game_instance.FindPlayerByID(game_screen.my_char.id_byte).team == 2, 5);
		Tap(window.btn_close);
	}
}
