/*
 * Uses food, potions and the hearthstone the way a player does: the item is held, and the world
 * beside the player is touched until the game consumes or applies it. The test then checks health,
 * hunger, buffs, empty bottles and position. Use counts the item before touching, so it returns
 * only after one unit is gone.
 */
package com.gardevio.the_hinterlands.entities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Food, potions and the hearthstone: held and used by touching the world, they act on the mine_hit
 * event of the eating, drinking and hearthstone animations.
 */
class EatDrinkTeleportTest extends SurvivalGame {

	/** Touches the world beside the player until the held item is used up (or the wait ends). */
	static void Use(String name) {
		int count = Count(name);
		h.Until(() -> {
			Touch(gs.camera_follow.camera, me.x + me.width * 2, me.y + me.height * 0.5f);
			return Count(name) < count;
		}, 10);
		Release();
	}

	@Test
	void FoodHealsAndFills() {
		// The chat command lowers health first, which leaves room for the cherry's food_heals to
		// show in full.
		gs.game_ui.chat.HandleText("/hurt 30");
		me.hunger = 40; // hours without food
		int health = me.health;
		Give("fruit_cherry", 2);
		Hold("fruit_cherry");
		Use("fruit_cherry");
		assertEquals(1, Count("fruit_cherry"));
		assertEquals(health + eam.GetItemByName("fruit_cherry").food_heals, me.health);
		assertEquals(me.hunger_max, me.hunger);
	}

	@Test
	void PotionsGiveBuffsAndLeaveTheBottle() {
		int bottles = Count("bottle");
		Give("potion_health_regen", 1);
		Hold("potion_health_regen");
		Use("potion_health_regen");
		assertTrue(me.potion_active_health_regen);
		assertEquals(bottles + 1, Count("bottle"));

		Give("potion_flying", 1);
		Hold("potion_flying");
		Use("potion_flying");
		assertTrue(me.potion_active_flying);
		// the server's copy of the player gets the buff too
		h.Until(() -> server.players.get(0).potion_active_flying, 5);
		assertEquals(bottles + 2, Count("bottle"));
	}

	@Test
	void HearthstoneTakesThePlayerToTheSpawnPoint() {
		Give("backer_hearthstone", 1);
		Hold("backer_hearthstone");
		me.TeleportToPos(me.spawn_x + 200, me.y); // walked away from the spawn point
		h.Frames(60); // the camera follows
		// Use does not fit here because the hearthstone is never used up, so the wait ends on the
		// player's position instead.
		h.Until(() -> {
			Touch(gs.camera_follow.camera, me.x + me.width * 2, me.y + me.height * 0.5f);
			return me.x == me.spawn_x;
		}, 10);
		Release();
		assertEquals(1, Count("backer_hearthstone")); // it is kept
	}
}
