package com.gardevio.the_hinterlands.ui;

import com.gardevio.HeadlessGame;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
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
		try {
		h.Until(() -> me.collision_B && me.state == 0 && Server().y == me.y && !Tile(Client(), me.x + me.width * 0.5f, me.y - T * 0.5f, false).equals("-"), 60);
		} catch (AssertionError e) { System.out.println("DIAG " + me.x + "," + me.y + " collB " + me.collision_B + " st " + me.state + " sy " + Server().y + " below " + Tile(Client(), me.x + me.width * 0.5f, me.y - T * 0.5f, false));
			com.gardevio.the_hinterlands.world.prebox2d.Quad q = Client().GetSmallestQuadAtPoint(me.x + me.width * 0.5f, me.y - 3.2f);
			System.out.println("DIAG quad " + q.x_quad_pos_min + "," + q.y_quad_pos_min + " init " + q.initialized + " fg " + q.rects_fg.size() + " vel " + me.vel + " in_water " + me.in_water);
			StringBuilder sb = new StringBuilder("DIAG client needed");
			for (com.gardevio.the_hinterlands.world.prebox2d.Quad qq : me.quads_needed) sb.append(" " + qq.x_quad_pos_min + "," + qq.y_quad_pos_min + (qq.initialized ? "" : "!"));
			sb.append(" server needed");
			for (com.gardevio.the_hinterlands.world.prebox2d.Quad qq : Server().quads_needed) sb.append(" " + qq.x_quad_pos_min + "," + qq.y_quad_pos_min);
			System.out.println(sb);
			System.out.println("DIAG players " + gs.game_instance.players.size() + " same " + (gs.game_instance.players.get(0) == me) + " noclip " + me.noclip + " dis " + me.disable_collision + " in_ladder " + me.in_ladder + " flying " + me.flying + " climbing " + me.climbing_over_edge + " state " + me.state + " spawn " + me.spawn_x + "," + me.spawn_y + " wall " + me.running_up_wall + " wf " + me.wall_friction_active);
			throw e; }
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
