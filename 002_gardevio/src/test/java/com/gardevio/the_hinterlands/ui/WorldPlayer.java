package com.gardevio.the_hinterlands.ui;

import com.gardevio.HeadlessGame;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.function.BooleanSupplier;

/**
 * A player in a headless single-player game, for the world jobs' tests: touches on the world as the
 * player touches it, the held item set as the quick-select bar sets it, and what the client and the
 * server world hold at a point.
 */
class WorldPlayer {
	final HeadlessGame h;
	final GameScreen gs;
	final PlayerNew me;
	static final float T = 32;

	/** A new character in a new world of this play type, standing on the ground. */
	WorldPlayer(byte game_play) throws Exception {
		h = HeadlessGame.ToMainMenu();
		gs = h.StartSinglePlayer(game_play);
		me = gs.my_char;
		Land();
	}

	/** Waits until the player stands on the ground, climbing down (key S) out of a tree it fell into. */
	void Land() {
		boolean[] down = {false};
		h.Until(() -> {
			if (me.in_ladder != down[0]) {
				down[0] = me.in_ladder;
				if (down[0]) HeadlessGame.input.processor.keyDown(Keys.S);
				else HeadlessGame.input.processor.keyUp(Keys.S);
			}
			return !me.in_ladder && me.collision_B && me.state == 0 && Server().y == me.y
					&& !Tile(Client(), me.x + me.width * 0.5f, me.y - T * 0.5f, false).equals("-");
		}, 60);
	}

	/**
	 * Bottom-left corner of a free area of w by h tiles on level ground, two to six tiles beside
	 * the player: air, solid ground (with a background tile behind it if asked) under each column,
	 * and no tree, item or player in it.
	 */
	Vector2 FreeSpot(int w, int h, boolean ground_bg) {
		float ground = me.y - T * 0.5f; // centre of the ground row
		for (int i = 2; i < 7; i++)
			for (float x0 : new float[] {me.x + me.width + (i - 1) * T, me.x - (i - 1 + w) * T}) {
				Vector2 corner = TheHinterLandsConstants.GetTileABSPosLowerLeft(x0 + T * 0.5f, ground + T);
				Rectangle2 area = new Rectangle2(corner.x, corner.y, w * T, h * T);
				boolean free = !area.OverlapsEither(me);
				for (int c = 0; c < w && free; c++) {
					float cx = corner.x + (c + 0.5f) * T;
					Quad quad = Client().GetSmallestQuadAtPoint(cx, corner.y - T * 0.5f);
					RectangleMaterial below = quad == null ? null : quad.GetRectFGAtPoint(cx, corner.y - T * 0.5f);
					free = below != null && below.tile.collision_type == -128 && (!ground_bg || quad.GetRectBGAtPoint(cx, corner.y - T * 0.5f) != null);
					for (int r = 0; r < h && free; r++)
						free = Tile(Client(), cx, corner.y + (r + 0.5f) * T, false).equals("-");
				}
				for (Quad quad : me.quads_needed)
					for (Tree tree : quad.trees)
						free = free && !(tree.hit_box_trunk != null && area.OverlapsEither(tree.hit_box_trunk)) && !(tree.hit_box_canopy != null && area.OverlapsEither(tree.hit_box_canopy));
				for (ItemInWorld item : Client().items_world)
					free = free && !area.OverlapsEither(item.rect_hit_area);
				if (free)
					return corner;
			}
		throw new AssertionError("no free spot beside the player");
	}

	Biome2016 Client() { return gs.game_instance.world.biome_current; }
	Biome2016 ServerWorld() { return gs.server_game.game_instance.world.biome_current; }
	PlayerNew Server() { return gs.server_game.game_instance.players.get(0); }

	/** Name of the tile at a point in a layer, "-" where the layer is empty, "?" where no quad is loaded. */
	static String Tile(Biome2016 biome, float x, float y, boolean bg) {
		Quad quad = biome.GetSmallestQuadAtPoint(x, y);
		if (quad == null)
			return "?";
		RectangleMaterial rect = bg ? quad.GetRectBGAtPoint(x, y) : quad.GetRectFGAtPoint(x, y);
		return rect == null ? "-" : rect.tile.name;
	}

	Items.Item_2015_30_04 Item(String name) { return h.game.gh.eam.GetItemByName(name); }

	int Count(String name) { return me.items.GetTotalNumberOfItem(Item(name).id); }

	/** Holds an item as QuickSelectButton.SelectBtn does. */
	void Hold(String name) {
		me.SetItemHeld(Item(name));
		gs.game_ui.inventory_container.OUT_ItemHeldChanged(me.id_byte, me.GetItemHeld().id, PlayerNew.GetArmorPos(me.GetItemHeld()));
	}

	/** Adds items to the inventory as a picked-up drop does. */
	void Give(String name, int count) {
		gs.game_ui.inventory_elder.AddItemToCharInventory(Item(name).id, count);
	}

	/** Keeps a finger on a world point (followed on screen as the camera moves) until done or the time runs out; then lifts it. */
	boolean TouchWorld(float x, float y, BooleanSupplier done, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		HeadlessGame.input.touched = true;
		boolean ok;
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			Vector3 screen = gs.camera_follow.camera.project(new Vector3(x, y, 0));
			HeadlessGame.input.x = (int) screen.x;
			HeadlessGame.input.y = Gdx.graphics.getHeight() - 1 - (int) screen.y;
			h.Frame();
			Sleep();
		}
		HeadlessGame.input.touched = false;
		h.Frames(3);
		return ok;
	}

	/** A short tap on a world point. */
	void TapWorld(float x, float y) {
		TouchWorld(x, y, () -> false, 0.05f);
	}

	/** Runs frames in real time (the server runs on its own thread) until done. */
	boolean Wait(BooleanSupplier done, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		boolean ok;
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			h.Frame();
			Sleep();
		}
		return ok;
	}

	static void Sleep() {
		try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}
}
