/*
 * Runs in the game that the SurvivalGame base class provides, with its h and Press helpers: the
 * /kill chat command kills the player, and the test follows the death window from its locked
 * respawn button to the respawned player.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.the_hinterlands.entities.SurvivalGame;

import org.junit.jupiter.api.Test;

/**
 * Death and respawn: the death window, its respawn button locked for the player's dead_delay, and
 * the player back alive at the spawn point.
 */
class WindowDeathTest extends SurvivalGame {

	@Test
	void DeadPlayerRespawnsAtTheSpawnPoint() {
		WindowDeath window = gs.game_ui.window_death;
		int deaths = me.deaths;
		gs.game_ui.chat.HandleText("/kill");
		h.Until(() -> window.visible, 5);
		// The player stays in state 3 from death until respawn.
		assertEquals(3, (int) me.state);
		assertEquals(0, me.health);
		assertEquals(deaths + 1, me.deaths);

		// the button is locked at first: pressing it changes nothing
		Press(window.btn_respawn);
		assertTrue(window.visible);
		assertEquals(3, (int) me.state);

		// once unlocked the dead player is already at the spawn point
		h.Until(() -> window.btn_unlocked, 10);
		assertEquals(me.spawn_x, me.x);
		assertEquals(me.spawn_y, me.y);
		Press(window.btn_respawn);
		assertFalse(window.visible);
		assertNotEquals(3, (int) me.state); // alive, falling from the spawn point
		assertEquals(me.health_max, me.health);
		// A respawned player has full health and the respawn invincibility flag set.
		assertTrue(me.invincible_respawned);
	}
}
