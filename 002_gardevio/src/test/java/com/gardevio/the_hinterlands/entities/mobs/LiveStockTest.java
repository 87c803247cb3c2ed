/*
 * Tests gathering from animals that the server spawns, moving the server's objects directly and
 * waiting for their client copies. Spawn forces livestock spawn passes the same way enemies are
 * spawned for combat. Gather gives and holds a tool, brings the animal close, and touches it until
 * the product count rises. Bugs and trouts are forced through their own spawn timers.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.the_hinterlands.entities.SurvivalGame;
import com.gardevio.the_hinterlands.ingame.GameInstance;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Animals the server spawns: shears on a sheep, a bottle on a cow and a basket on a chicken, a net
 * on a bug, and a sword on a trout. The tools act on the mine_hit event of the
 * player's swing.
 */
class LiveStockTest extends SurvivalGame {

	/** Has the server spawn livestock until one of the type comes, and brings it beside the player. */
	static LiveStock Spawn(byte type) {
		for (LiveStock animal : Read(() -> server.live_stock))
			animal.x += 2 * Enemy.LIVE_DIST_X; // out of range: the next spawn pass removes it
		// Each pass brings one animal of any type, hence up to twenty tries. A wrong animal is
		// pushed out of range.
		for (int tries = 0; tries < 20; tries++) {
			List<LiveStock> before = Read(() -> server.live_stock);
			server.livestock_spawn_timer = GameInstance.livestock_spawn_delay + 1;
			h.Until(() -> Read(() -> server.live_stock).stream().anyMatch(animal -> !before.contains(animal)), 10);
			LiveStock animal = Read(() -> server.live_stock).stream().filter(a -> !before.contains(a)).findFirst().get();
			if (animal.type != type) {
				animal.x += 2 * Enemy.LIVE_DIST_X;
				continue;
			}
			h.Until(() -> {
				// The animal is pinned beside the player every frame until the client's copy with
				// the same id is within 8 px.
				animal.x = me.x + 40 * me.dir;
				animal.y = me.y;
				LiveStock here = gs.game_instance.FindLiveStockByID(animal.id_byte);
				return here != null && Math.abs(here.x - animal.x) < 8;
			}, 10);
			return animal;
		}
		throw new AssertionError("no livestock of type " + type);
	}

	/** Swings the held tool at the animal until the product comes. */
	static LiveStock Gather(String tool, byte type, String product) {
		Give(tool, 1);
		Hold(tool);
		LiveStock animal = Spawn(type);
		int count = Count(product);
		h.Until(() -> {
			Touch(gs.camera_follow.camera, animal.x + animal.width * 0.5f, animal.y + animal.height * 0.5f);
			return Count(product) > count;
		}, 15);
		// Touching goes on until the count changes, yet exactly one product must come from it.
		assertEquals(count + 1, Count(product));
		assertTrue(animal.sheared);
		return animal;
	}

	@Test
	void ShearsBottleAndBasketGatherWoolMilkAndEggs() {
		LiveStock sheep = Gather("sheep_shears", LiveStock.SHEEP, "wool");
		// a sheared sheep has no more wool until it grows back
		h.Frames(90);
		Release();
		assertEquals(1, Count("wool"));
		assertTrue(sheep.sheared);

		Gather("bottle", LiveStock.COW, "bottle_milk");
		Release();
		assertEquals(0, Count("bottle")); // the milk went into the bottle
		Gather("basket", LiveStock.CHICKEN, "chicken_egg");
		Release();
	}

	@Test
	void NetCatchesABug() {
		Give("net", 1);
		Hold("net");
		// The raised timer lets the server spawn a bug, and the test waits for it in the client's
		// list, where it is caught.
		server.bugs_spawn_timer = 1000;
		h.Until(() -> !gs.game_instance.bugs.isEmpty(), 10);
		// the bug flies over to the player (a standing player does not scare it off)
		Bug bug = gs.game_instance.bugs.get(0);
		bug.x = me.x + me.width + 16;
		bug.y = me.y + (me.height - bug.height) * 0.5f;
		// Either kind of bug may be the one spawned, so both counts are summed.
		int bugs = Count("bug_green") + Count("bug_butterfly");
		h.Until(() -> {
			Touch(gs.camera_follow.camera, bug.x, bug.y + bug.height * 0.5f);
			return Count("bug_green") + Count("bug_butterfly") > bugs;
		}, 10);
		Release();
		assertFalse(gs.game_instance.bugs.contains(bug));
		// The catch must also reach the server, which drops its bug with the same id.
		h.Until(() -> Read(() -> server.bugs).stream().noneMatch(b -> b.id_byte == bug.id_byte), 5);
	}

	@Test
	void SwordKillsATroutForItsMeat() {
		Give("sword_tolen13", 1);
		Hold("sword_tolen13");
		server.trout_spawn_timer = GameInstance.trout_spawn_delay + 1;
		h.Until(() -> !Read(() -> server.trouts).isEmpty(), 10);
		Trout trout = Read(() -> server.trouts).get(0);
		assertEquals(Trout.HEALTHS[Trout.SIZE_MED - 1], trout.health_max); // the spawn pass asks for size 2
		int meat = Count("meat_trout_raw");
		h.Until(() -> {
			if (trout.health > 0) {
				trout.x = me.x + 40 * me.dir; // caught at the shore
				trout.y = me.y + 8;
				// A new Press comes only after the previous swing has ended. A dead trout is no
				// longer moved, so its meat drops where it is.
				if (!me.attack_light_anim_playing)
					Press(gs.game_ui.btn_attack_light);
			}
			return Count("meat_trout_raw") > meat;
		}, 20);
		assertFalse(Read(() -> server.trouts).contains(trout));
	}
}
