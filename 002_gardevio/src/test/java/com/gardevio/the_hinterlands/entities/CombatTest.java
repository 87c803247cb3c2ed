package com.gardevio.the_hinterlands.entities;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Fights with the tars and bats the server spawns: the attack and block buttons with a sword, and
 * a crossbow aimed by touching the world. Hits land on the Spine events of the player's animations.
 */
class CombatTest extends SurvivalGame {

	/**
	 * Has the server spawn an enemy of the type (tars by day, bats by night) and puts it beside the
	 * player. Enemies from earlier tests are moved out of every player's range first, so the next
	 * spawn pass removes them.
	 */
	static Enemy Spawn(short type) {
		gs.game_ui.chat.HandleText(type == Enemy.BAT ? "/time 0" : "/time 12");
		for (Enemy enemy : Read(() -> server.enemies))
			enemy.x += 2 * Enemy.LIVE_DIST_X;
		for (int tries = 0; tries < 10; tries++) {
			List<Enemy> before = Read(() -> server.enemies);
			server.enemies_spawn_timer = GameInstance.enemies_spawn_delay + 1;
			h.Until(() -> Read(() -> server.enemies).stream().anyMatch(enemy -> !before.contains(enemy)), 10);
			Enemy enemy = Read(() -> server.enemies).stream().filter(e -> !before.contains(e)).findFirst().get();
			if (enemy.type == type)
				return InReach(enemy);
			enemy.x += 2 * Enemy.LIVE_DIST_X;
		}
		throw new AssertionError("no enemy of type " + type);
	}

	/** Keeps the (server's) enemy in front of the player until its copy on the client is there too. */
	static Enemy InReach(Enemy enemy) {
		h.Until(() -> {
			enemy.x = me.x + 40 * me.dir;
			enemy.y = me.y + 8;
			Enemy here = gs.game_instance.FindEnemyByID(enemy.id_byte);
			return enemy.health < 1 || here != null && Math.abs(here.x - enemy.x) < 8;
		}, 10);
		return enemy;
	}

	/** Presses an attack button and waits until the attack has hurt the enemy; returns the damage. */
	static int Strike(ButtonNew attack, Enemy enemy) {
		h.Until(() -> !me.attack_light_anim_playing && me.attacking_heavy == -1, 5); // the last swing is over
		InReach(enemy);
		enemy.regen_timer = 0; // it regenerates 5 health every 5 s: not during the strike
		int health = enemy.health;
		Press(attack);
		h.Until(() -> enemy.health < health || !Read(() -> server.enemies).contains(enemy) || InReach(enemy) == null, 5);
		return health - enemy.health;
	}

	@Test
	void SwordLightAndHeavyKillATarThatHitsBack() {
		Give("sword_tolen13", 1);
		Hold("sword_tolen13");
		Enemy tar = Spawn(Enemy.TAR);
		int money = me.money;
		int health = me.health;
		h.Until(() -> me.health < health, 10);

		// a light hit does twice the sword's damage, a heavy one attack_multi_strong + 1 times;
		// health stops at 0
		int damage = (int) me.damage_total_current;
		assertEquals(Math.min(tar.health, 2 * damage), Strike(gs.game_ui.btn_attack_light, tar));
		if (tar.health > 0)
			assertEquals(Math.min(tar.health, (int) (damage * me.attack_multi_strong + damage)), Strike(gs.game_ui.btn_attack_heavy, tar));
		h.Until(() -> tar.health < 1 || Strike(gs.game_ui.btn_attack_light, tar) < 0, 30);

		// its drops: tar, and gold for the purse (walk over to them if the last hit knocked it away)
		h.Until(() -> {
			WalkTo(gs.game_instance.collectables.isEmpty() ? me.x : gs.game_instance.collectables.get(0).x);
			return Count("tar") == tar.drops && me.money > money;
		}, 20);
		WalkTo(me.x);
	}

	@Test
	void BlockHoldsOffTheTarUntilTheShieldBreaks() {
		Hold("sword_wood");
		Enemy tar = Spawn(Enemy.TAR);
		int health = me.health;
		Touch(gs.camera_ui, gs.game_ui.btn_block.x + gs.game_ui.btn_block.width * 0.5f, gs.game_ui.btn_block.y + gs.game_ui.btn_block.height * 0.5f);
		h.Until(() -> me.shield_active && me.shield_health < me.shield_health_total, 15);
		assertTrue(me.health >= health);
		// the hit that breaks the shield gets through, and the button stays off until the shield recharges
		h.Until(() -> me.shield_blocking_size == 0, 15);
		assertFalse(me.shield_active);
		assertFalse(gs.game_ui.btn_block.enabled);
		h.Until(() -> me.shield_blocking_size == 1 && me.shield_active, 10);
		Release();
		assertTrue(Read(() -> server.enemies).contains(tar));
	}

	@Test
	void ATarJumpsAtPlayersAboveWhenTwoAreOn() {
		EnemyTar tar = new EnemyTar(me.x, me.y, (byte) 0, (byte) 1, Enemy.TAR, eam);
		ArrayList<PlayerNew> players = new ArrayList<PlayerNew>();
		for (int side = -1; side <= 1; side += 2) {
			PlayerNew player = new PlayerNew(eam);
			player.x = tar.x + side * 400;
			player.y = tar.y + 100;
			players.add(player);
		}
		tar.UpdateTimers(3, true, 0, players); // past the decision and jump delays
		assertTrue(tar.up_down);
	}

	@Test
	void CrossbowShootsBoltsAtABat() {
		Give("crossbow_wooden", 1);
		Hold("crossbow_wooden");
		Enemy bat = Spawn(Enemy.BAT);
		Enemy bat_here = gs.game_instance.FindEnemyByID(bat.id_byte);
		// without bolts the crossbow is drawn but shoots nothing
		Touch(gs.camera_follow.camera, bat_here.x, bat_here.y);
		h.Until(() -> me.curr_anim_track2 != -1, 5);
		h.Frames(60);
		assertTrue(gs.game_instance.projectiles.isEmpty());
		Release();

		Give("crossbow_bolt_wooden", 5);
		h.Until(() -> {
			Touch(gs.camera_follow.camera, bat_here.x + bat_here.width * 0.5f, bat_here.y + bat_here.height * 0.5f);
			return bat.health < bat.health_max;
		}, 20);
		Release();
		assertTrue(Count("crossbow_bolt_wooden") < 5);
		assertEquals(eam.GetItemByName("crossbow_bolt_wooden").id, me.ammo_equipped.id);
	}

	@Test
	void OnDesktopTheMouseAttacksAndShiftBlocks() {
		SavedGameData.controls_on_screen = false; // the desktop's first-run setting
		try {
			Give("sword_tolen13", 1);
			Hold("sword_tolen13");
			Enemy tar = Spawn(Enemy.TAR);
			// a click on the tar swings the sword, the right button swings hard; a hard swing is
			// refused while the light one plays
			Touch(gs.camera_follow.camera, tar.x + 8, tar.y + 8);
			h.Until(() -> me.attack_light_anim_playing, 5);
			HeadlessGame.input.buttons[Buttons.RIGHT] = true;
			h.Frames(2);
			assertEquals(-1, me.attacking_heavy);
			h.Until(() -> me.attacking_heavy != -1, 5);
			HeadlessGame.input.buttons[Buttons.RIGHT] = false;
			Release();
			h.Until(() -> tar.health < tar.health_max || tar.health < 1, 5);

			Key(Keys.SHIFT_LEFT, true);
			Touch(gs.camera_follow.camera, tar.x + 8, tar.y + 8);
			h.Until(() -> me.shield_active, 5);
			Release();
			Key(Keys.SHIFT_LEFT, false);
			h.Until(() -> !me.shield_active, 5);
		} finally {
			SavedGameData.controls_on_screen = true;
		}
	}
}
