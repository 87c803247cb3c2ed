/*
 * Drives a headless single-player game as a player would for world tests: it presses keys, moves a
 * simulated finger over projected world points, and runs frames in real time while polling a
 * condition, because the server world changes on its own thread. Every loop runs through Run or
 * Touch, and both call Rest first to get rid of the timer ad or an NPC dialogue that would block
 * play. FreeSpot and FindPlantSpot search around the player for room that Free, CanTouch and Tile
 * accept, and they clear trees with Clear or Chop when needed. Place and Break act there and wait
 * until client and server agree.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * A player in a headless single-player game, for the world jobs' tests: touches on the world as the
 * player touches it, the held item set as the quick-select bar sets it, and what the client and the
 * server world hold at a point.
 */
public class WorldPlayer {
	public final HeadlessGame h;
	public final GameScreen gs;
	public final PlayerNew me;
	/**
	 * Tile size in world units; every grid conversion here multiplies or divides by it, e.g. an x
	 * of 100 lies in column 3.
	 */
	public static final float T = 32;

	/**
	 * A new character in a new world of this play type, standing on the ground. Tar spawn is off,
	 * as the settings page lets a player set it, so no fight gets in the way of the world jobs.
	 */
	public WorldPlayer(byte game_play) throws Exception {
		h = HeadlessGame.ToMainMenu();
		// Set before StartSinglePlayer so it is in force from the game's first frame.
		SavedGameData.tars_off = true;
		gs = h.StartSinglePlayer(game_play);
		me = gs.my_char;
		Land();
	}

	/** Waits until the player stands on the ground, climbing down (key S) out of a tree it fell into. */
	public void Land() {
		// A one-element array lets the lambda remember across polls whether S is held, so keyDown
		// and keyUp are each sent once per change.
		boolean[] down = {false};
		try {
			h.Until(() -> {
				boolean on_ground = me.collision_B && me.standing_on_tile_type != null;
				// S is held exactly while the player is in a ladder and off the ground, and it is
				// released on the first poll where that stops.
				if ((me.in_ladder && !on_ground) != down[0]) {
					down[0] = !down[0];
					if (down[0]) HeadlessGame.input.processor.keyDown(Keys.S);
					else HeadlessGame.input.processor.keyUp(Keys.S);
				}
				// Landing also needs S released, state back to 0, and the server's y equal to the
				// client's, so later positions agree on both sides.
				return on_ground && !down[0] && me.state == 0 && Server().y == me.y;
			}, 60);
		} catch (AssertionError e) {
			// The player's position is printed before the failure is rethrown, so the test output
			// shows where it got stuck.
			Diag("land");
			throw e;
		}
	}

	/**
	 * Bottom-left corner of a free area of w by h tiles standing on solid ground (with a background
	 * tile behind the ground if asked), with its bottom-left tile within the player's reach, and
	 * no tree, item, mob or player in it; the nearest such area. Where wild trees leave no room,
	 * the trees in the nearest area are chopped down first.
	 */
	public Vector2 FreeSpot(int w, int h, boolean ground_bg) {
		// The first pass treats trees as blocking. Only if it finds nothing does the second pass
		// accept an area with trees, which are then chopped.
		for (boolean chop : new boolean[] {false, true}) {
			// col0 is the column under the player's centre and row0 the row of its feet, e.g. x
			// 100 with width 20 gives column 3.
			int col0 = (int) Math.floor((me.x + me.width * 0.5f) / T), row0 = (int) Math.floor(me.y / T);
			// The search goes out d columns, up to 7. To the right the area starts d columns away;
			// to the left it ends d columns away, so for d 1 and w 4 the offsets are 1 and -4. For
			// each offset it tries rows from level to three up or down, so nearer areas win.
			for (int d = 1; d < 8; d++)
				for (int dc : new int[] {d, -d - w + 1})
					for (int dr = 0; dr < 4; dr++)
						for (int row : new int[] {row0 + dr, row0 - dr}) {
							Vector2 corner = new Vector2((col0 + dc) * T, row * T);
							if (Free(corner, w, h, ground_bg, chop)) {
								if (chop) {
									Rectangle2 area = new Rectangle2(corner.x, corner.y, w * T, h * T);
									for (Tree tree : TreesIn(area))
										Clear(tree);
									// After chopping, the area must pass with trees disallowed, or
									// the test fails here and not later at placement.
									assertTrue(Free(corner, w, h, ground_bg, false));
								}
								return corner;
							}
						}
		}
		throw new AssertionError("no free spot beside the player");
	}

	/**
	 * Only trees in the player's loaded quads are seen; a null trunk or canopy box is skipped, and
	 * either box overlapping the area counts.
	 */
	public ArrayList<Tree> TreesIn(Rectangle2 area) {
		ArrayList<Tree> trees = new ArrayList<Tree>();
		for (Quad quad : me.quads_needed)
			for (Tree tree : quad.trees)
				if (tree.hit_box_trunk != null && area.OverlapsEither(tree.hit_box_trunk) || tree.hit_box_canopy != null && area.OverlapsEither(tree.hit_box_canopy))
					trees.add(tree);
		return trees;
	}

	/**
	 * Clears a tree in the way: chopped as the player does, or, with its trunk past the player's
	 * reach (cacti on the beach by the spawn can hem the player in on both sides), removed as a
	 * chop removes it.
	 */
	void Clear(Tree tree) {
		// Chop needs the trunk in reach; otherwise the removal message is sent straight to the
		// network helper and both worlds are awaited.
		if (CanTouch(TrunkX(tree), TrunkY(tree)))
			assertTrue(Chop(tree), "a tree in the way chopped");
		else {
			gs.client_network_helper.OUT_TreeRemove(tree.x_tile, tree.y_tile);
			assertTrue(Wait(() -> Client().GetTreeFromWorld(tree.x_tile, tree.y_tile) == null && ServerWorld().GetTreeFromWorld(tree.x_tile, tree.y_tile) == null, 10), "a tree in the way removed");
		}
	}

	/** Chops a tree (or digs up a plant) as the player does; true once it is gone on the client and the server. */
	public boolean Chop(Tree tree) {
		// The tile coordinates are copied first so the lambdas check the tree's spot in the world,
		// whatever object now fills it.
		int x = tree.x_tile, y = tree.y_tile;
		Hold("axe_wood");
		// The touch result is not used; the server wait alone decides what Chop returns.
		TouchWorld(TrunkX(tree), TrunkY(tree), () -> Client().GetTreeFromWorld(x, y) == null, 20);
		return Wait(() -> ServerWorld().GetTreeFromWorld(x, y) == null, 10);
	}

	public boolean Free(Vector2 corner, int w, int h, boolean ground_bg, boolean trees_allowed) {
		// The bottom-left tile's centre must be touchable, since that is where the placement tap
		// lands.
		if (!CanTouch(corner.x + T * 0.5f, corner.y + T * 0.5f))
			return false;
		Rectangle2 area = new Rectangle2(corner.x, corner.y, w * T, h * T);
		if (area.OverlapsEither(me))
			return false;
		for (int c = 0; c < w; c++) {
			float cx = corner.x + (c + 0.5f) * T;
			// Each column needs a foreground tile half a tile below the area, with the collision
			// type checked here, a background tile there when ground_bg is set, and every tile of
			// the column empty ("-"). A "?" from an unloaded or changing quad also rejects the
			// area.
			Quad quad = Client().GetSmallestQuadAtPoint(cx, corner.y - T * 0.5f);
			RectangleMaterial below = quad == null ? null : quad.GetRectFGAtPoint(cx, corner.y - T * 0.5f);
			if (below == null || below.tile.collision_type != -128 || ground_bg && quad.GetRectBGAtPoint(cx, corner.y - T * 0.5f) == null)
				return false;
			for (int r = 0; r < h; r++)
				if (!Tile(Client(), cx, corner.y + (r + 0.5f) * T, false).equals("-"))
					return false;
		}
		// The loop returns at the first tree only when trees are disallowed; with trees allowed
		// they are left for the caller to chop.
		for (Tree tree : TreesIn(area))
			if (!trees_allowed)
				return false;
		// Placed items, enemies and live stock all block the area, checked on the client's lists
		// only.
		for (ItemInWorld item : Client().items_world)
			if (area.OverlapsEither(item.rect_hit_area))
				return false;
		for (Rectangle2 mob : gs.game_instance.enemies)
			if (area.OverlapsEither(mob))
				return false;
		for (Rectangle2 mob : gs.game_instance.live_stock)
			if (area.OverlapsEither(mob))
				return false;
		return true;
	}

	/** A point within the player's survival reach, on screen clear of the quick-select bar's buttons at the sides. */
	public boolean CanTouch(float x, float y) {
		Vector3 screen = gs.camera_follow.camera.project(new Vector3(x, y, 0));
		// Reach runs from the player's bottom-left corner: max_reach tiles before it and max_reach
		// plus the player's size in tiles after it. For example, with max_reach_x 4, me.x 0 and a
		// width of 1 tile, x must lie between -128 and 160.
		return x > me.x - T * me.max_reach_x && x < me.x + T * (me.max_reach_x + PlayerNew.WIDTH_TILES)
				&& y > me.y - T * me.max_reach_y && y < me.y + T * (me.max_reach_y + PlayerNew.HEIGHT_TILES)
				&& screen.x > 300 && screen.x < 860;
	}

	/** Where a tree is chopped: the middle of its trunk's lowest tile. */
	static float TrunkX(Tree tree) { return tree.hit_box_trunk.x + tree.hit_box_trunk.width * 0.5f; }
	/**
	 * The lowest trunk tile's centre is half a tile above the trunk box's bottom.
	 */
	static float TrunkY(Tree tree) { return tree.hit_box_trunk.y + T * 0.5f; }

	public Biome2016 Client() { return gs.game_instance.world.biome_current; }
	public Biome2016 ServerWorld() { return gs.server_game.game_instance.world.biome_current; }
	/**
	 * The single player is taken to be the first in the server's player list.
	 */
	public PlayerNew Server() { return gs.server_game.game_instance.players.get(0); }

	/**
	 * Name of the tile at a point in a layer, "-" where the layer is empty, "?" where no quad is
	 * loaded or the server's thread is changing it just then.
	 */
	public static String Tile(Biome2016 biome, float x, float y, boolean bg) {
		// An exception thrown while the quad is read is reported as "?", which every caller treats
		// as not empty.
		try {
			Quad quad = biome.GetSmallestQuadAtPoint(x, y);
			if (quad == null)
				return "?";
			RectangleMaterial rect = bg ? quad.GetRectBGAtPoint(x, y) : quad.GetRectFGAtPoint(x, y);
			return rect == null ? "-" : rect.tile.name;
		} catch (RuntimeException changing) {
			return "?";
		}
	}

	public Items.Item_2015_30_04 Item(String name) { return h.game.gh.eam.GetItemByName(name); }

	public int Count(String name) { return me.items.GetTotalNumberOfItem(Item(name).id); }

	/** Holds an item as QuickSelectButton.SelectBtn does. */
	public void Hold(String name) {
		// The held item is set locally and the change is then sent, together with its armor
		// position, so the server sees the same held item.
		me.SetItemHeld(Item(name));
		gs.game_ui.inventory_container.OUT_ItemHeldChanged(me.id_byte, me.GetItemHeld().id, PlayerNew.GetArmorPos(me.GetItemHeld()));
	}

	/** Adds items to the inventory as a picked-up drop does. */
	public void Give(String name, int count) {
		gs.game_ui.inventory_elder.AddItemToCharInventory(Item(name).id, count);
	}

	/** Keeps a finger on a world point (followed on screen as the camera moves) until done or the time runs out; then lifts it. */
	public boolean TouchWorld(float x, float y, BooleanSupplier done, float seconds) {
		boolean ok = Touch(x, y, done, seconds);
		if (!ok)
			Diag("touch at " + x + "," + y);
		return ok;
	}

	boolean Touch(float x, float y, BooleanSupplier done, float seconds) {
		// The deadline is wall-clock time, not a frame count, because the server thread moves on
		// in real time.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		boolean ok;
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			// After Rest deals with a window, the loop rechecks done and the deadline before
			// touching again.
			if (Rest())
				continue;
			// put down on an NPC too: one idles at its spot by the grass left of the beach, over the
			// trees and plants there; a finger lifted on it opens its dialogue, which Rest leaves
			HeadlessGame.input.touched = true;
			// The point is projected again on every frame because the camera follows the player,
			// and y is flipped since input counts from the top of the screen.
			Vector3 screen = gs.camera_follow.camera.project(new Vector3(x, y, 0));
			HeadlessGame.input.x = (int) screen.x;
			HeadlessGame.input.y = Gdx.graphics.getHeight() - 1 - (int) screen.y;
			h.Frame();
			Sleep();
		}
		// Frames keep running, for up to ten seconds, until no NPC covers the point, so lifting
		// the finger does not open a dialogue.
		Run(() -> !NPCAt(x, y), 10);
		HeadlessGame.input.touched = false;
		// A few frames after lifting let the release reach the game before the caller checks
		// anything.
		h.Frames(3);
		return ok;
	}

	boolean NPCAt(float x, float y) {
		for (NPC npc : Client().npcs)
			if (npc.contains(x, y))
				return true;
		return false;
	}

	/** A short tap on a world point. */
	public void TapWorld(float x, float y) {
		// done is never true, so this touches for about 0.05 seconds, unless Rest interrupts, and
		// the false result is dropped.
		Touch(x, y, () -> false, 0.05f);
	}

	/**
	 * The unpaid game's timer ad (WindowTimerAd) stops all play when it shows; the player
	 * dismisses it as it asks: "Recover" (the ad stand-in), then "Back to Game". A finger lifted on
	 * an NPC that wandered under it opens its dialogue, which also stops play: the player leaves it.
	 * True if either showed.
	 */
	boolean Rest() {
		// The dialogue is handled first: the finger is released so the close is not undone by the
		// held touch.
		if (gs.game_ui.npc_dialogue_ui.visible) {
			HeadlessGame.input.touched = false;
			gs.game_ui.npc_dialogue_ui.Close();
			h.Frames(3);
			return true;
		}
		WindowTimerAd ad = gs.game_ui.window_timer_ad;
		if (!ad.visible)
			return false;
		HeadlessGame.input.touched = false;
		h.Frames(3);
		// The same button is tapped for both steps; the assert then fails the test if the ad still
		// shows.
		TapUI(ad.btn_view_ad);
		TapUI(ad.btn_view_ad);
		assertFalse(ad.visible, "timer ad dismissed");
		return true;
	}

	/** Taps the centre of a UI element on the UI camera. */
	public void TapUI(UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		h.Tap(gs.camera_ui, rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f);
	}

	/** Holds a key down (as the keyboard does) until done or the time runs out; then lets it go. */
	public boolean Walk(int key, BooleanSupplier done, float seconds) {
		// The key is added to input.keys as well as sent as an event, so polled key state and
		// events agree.
		HeadlessGame.input.keys.add(key);
		HeadlessGame.input.processor.keyDown(key);
		boolean ok = Run(done, seconds);
		HeadlessGame.input.keys.remove(key);
		HeadlessGame.input.processor.keyUp(key);
		// One frame after release lets the key-up reach the game before the caller checks the
		// result.
		h.Frames(1);
		return ok;
	}

	/** The item of this name whose hit area holds a point, or null. */
	public static ItemInWorld At(Biome2016 biome, String name, float x, float y) {
		// A copy of the list is iterated so additions or removals during the loop cannot disturb
		// it, and null entries are skipped.
		for (ItemInWorld item : new ArrayList<ItemInWorld>(biome.items_world))
			if (item != null && item.type.name.equals(name) && item.rect_hit_area.contains(x, y))
				return item;
		return null;
	}

	/** Places an item (given, then held) at a point as the player does; returns the server's copy. */
	public ItemInWorld Place(String name, float x, float y) {
		Give(name, 1);
		// The count after Give is the baseline for checking that exactly one is used up.
		int count = Count(name);
		Hold(name);
		assertTrue(TouchWorld(x, y, () -> At(Client(), name, x, y) != null, 10), "placed on the client");
		// The server copy must exist, and the client copy's id must no longer be -1 before the
		// place counts as done on both sides.
		assertTrue(Wait(() -> At(ServerWorld(), name, x, y) != null && At(Client(), name, x, y).id != -1, 10), "placed on the server");
		// For example, 1 after Give becomes 0 in survival and stays 1 in creative.
		assertEquals(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE ? count : count - 1, Count(name), "one used up, none in creative");
		return At(ServerWorld(), name, x, y);
	}

	/** Breaks an item with a pick as the player does; it drops (and may be picked up at once). */
	public void Break(String name, float x, float y) {
		int count = Count(name);
		Hold("pick_wood");
		assertTrue(TouchWorld(x, y, () -> At(Client(), name, x, y) == null, 20), "broken on the client");
		assertTrue(Wait(() -> At(ServerWorld(), name, x, y) == null, 20), "broken on the server");
		// The drop may still lie as a collectable or already be picked up, which shows as a count
		// above the one before breaking.
		assertTrue(Wait(() -> gs.game_instance.collectables.stream().anyMatch(c -> c.item_type.name.equals(name)) || Count(name) > count, 10), "dropped");
	}

	/**
	 * An air tile (centre) over grass or dirt within reach where a tree or plant of this type may
	 * be planted (Tree.SpotClear); wild trees in the way are chopped down first.
	 */
	public float[] PlantSpot(byte type) {
		// At most three trees are cleared, the nearest each time, before null is returned.
		float[] spot = FindPlantSpot(type);
		for (int tries = 0; spot == null && tries < 3; tries++) {
			// a wild tree or plant in the way: clear the nearest one
			Tree wild = null;
			for (Quad quad : me.quads_needed)
				for (Tree tree : quad.trees)
					if (wild == null || Math.abs(tree.x - me.x) < Math.abs(wild.x - me.x))
						wild = tree;
			assertNotNull(wild, "a tree in the way");
			Clear(wild);
			spot = FindPlantSpot(type);
		}
		return spot;
	}

	float[] FindPlantSpot(byte type) {
		// Tiles from 5 columns left to 6 right and 3 rows down to 3 up are tried in that order. A
		// tile is taken if its centre is air over grass or dirt, Tree.SpotClear accepts it, it is
		// more than a tile from the player's centre, and it is touchable.
		for (int c = -5; c < 7; c++)
			for (int r = -3; r < 4; r++) {
				// Snaps to a tile centre, e.g. me.x 100 with c -5 gives floor(-1.875) = -2, so x =
				// -64 + 16 = -48.
				float x = (float) Math.floor(me.x / T + c) * T + T * 0.5f, y = (float) Math.floor(me.y / T + r) * T + T * 0.5f;
				String ground = Tile(Client(), x, y - T, false);
				Quad quad = Client().GetSmallestQuadAtPoint(x, y - T);
				if ((ground.equals("grass") || ground.equals("dirt")) && Tile(Client(), x, y, false).equals("-")
						&& Tree.SpotClear(x, y, Tree.SAPPLING_WIDTH, Tree.SAPPLING_HEIGHT, quad.trees, false, type, h.game.gh.eam, gs.game_instance.world)
						&& Math.abs(x - me.x - me.width * 0.5f) > T && CanTouch(x, y))
					return new float[] {x, y};
			}
		return null;
	}

	/** Walks to a drop of this item lying in the world until the player holds at least this many. */
	public boolean PickUp(String name, int count) {
		// It first waits three seconds, in case an automatic pick-up is already under way.
		if (Wait(() -> Count(name) >= count, 3))
			return true;
		Collectable drop = null;
		// The last matching drop in the list is the one walked to.
		for (Collectable c : gs.game_instance.collectables)
			if (c.item_type.name.equals(name))
				drop = c;
		if (drop == null)
			return false;
		// The player walks right with D when the drop's centre is right of its own centre, else
		// left with A.
		int key = drop.x + drop.width * 0.5f > me.x + me.width * 0.5f ? Keys.D : Keys.A;
		return Walk(key, () -> Count(name) >= count, 10);
	}

	/** Runs frames in real time (the server runs on its own thread) until done. */
	public boolean Wait(BooleanSupplier done, float seconds) {
		boolean ok = Run(done, seconds);
		if (!ok)
			Diag("wait");
		return ok;
	}

	/** Runs frames in real time for a while. */
	public void Run(float seconds) {
		Run(() -> false, seconds);
	}

	boolean Run(BooleanSupplier done, float seconds) {
		// The deadline is wall-clock time, so a slow frame rate gives fewer polls, not a longer
		// wait.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		boolean ok;
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			if (Rest())
				continue;
			h.Frame();
			Sleep();
		}
		return ok;
	}

	/** Where the player is, on the client and the server, when a wait runs out. */
	void Diag(String what) {
		System.out.println("TIMED OUT (" + what + "): player " + me.x + "," + me.y + " state " + me.state + " ui " + me.UI_open_type
				+ " held " + me.GetItemHeld().name + ", on the server " + Server().x + "," + Server().y);
	}

	static void Sleep() {
		// A short pause between frames lets the server thread run, so each frame can see its
		// progress.
		try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}
}
