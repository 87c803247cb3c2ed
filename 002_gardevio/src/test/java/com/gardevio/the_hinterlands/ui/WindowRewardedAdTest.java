/*
 * Two tests share one single-player survival game. The first turns the rewarded ad button on,
 * watches an ad for gold and checks the timer a reward sets. The second drives the game UI's
 * ad_timer directly: it counts down only while no window is open, and when it runs out the timer
 * ad window opens and the timer is reset. Tap goes through the rewarded ad window's UI camera for
 * every element, game UI buttons included.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ads of the unpaid desktop build through its ad stand-in: the rewarded ad (gold for a
 * watched ad) and the "need to rest" countdown that ends in the timer ad window.
 */
class WindowRewardedAdTest {
	static HeadlessGame headless;
	static GameScreen game_screen;

	@BeforeAll
	static void StartGame() throws Exception {
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
	}

	static void Tap(UIElement element) {
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(game_screen.game_ui.window_rewarded_ad.cam_ui.camera, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	@Test
	void RewardedAdGivesGold() {
		WindowRewardedAd window = game_screen.game_ui.window_rewarded_ad;
		// the stand-in never has an ad loaded, so the button waits for the ad network's signal
		assertFalse(game_screen.game_ui.btn_rewarded_ad.visible);
		// Marking the rewarded ad as loaded shows the button at once, with no frame in between.
		Game.ainterface.GetAdInterface().SetRewardedAdLoaded(true);
		assertTrue(game_screen.game_ui.btn_rewarded_ad.visible);

		Tap(game_screen.game_ui.btn_rewarded_ad);
		assertTrue(window.visible);
		assertTrue(window.screen_watch_ad.visible);
		int money = game_screen.my_char.money;
		Tap(window.btn_yes); // the stand-in plays the ad at once
		assertTrue(window.screen_get_reward.visible);
		int won = game_screen.my_char.money - money;
		// The reward is always one of eight fixed amounts.
		assertTrue(won == 100 || won == 250 || won == 500 || won == 1000 || won == 2000 || won == 4000 || won == 8000 || won == 10000, "gold won: " + won);
		// A watched ad sets ad_timer to 300, within 1.
		assertEquals(300, game_screen.game_ui.ad_timer, 1);
		Tap(window.btn_yes);
		assertFalse(window.visible);
	}

	@Test
	void RestCountdownEndsInTheTimerAd() {
		assertFalse(Game.paid);
		assertTrue(Game.USING_TIMER_BASED_ADS);
		WindowTimerAd window = game_screen.game_ui.window_timer_ad;

		// the countdown runs while no window is open, and stands still while one is
		game_screen.game_ui.ad_timer = 90;
		headless.Frames(60);
		// Sixty frames lower the timer by about one, so it counts down in seconds: 90 becomes 89.
		assertEquals(89, game_screen.game_ui.ad_timer, 0.1f);
		assertEquals(PlayerNew.UI_OPEN_NONE, game_screen.my_char.UI_open_type);
		Tap(game_screen.game_ui.btn_pause);
		headless.Frames(60);
		// While the pause window is open, the same 60 frames leave the timer at 89.
		assertEquals(89, game_screen.game_ui.ad_timer, 0.2f);
		Tap(game_screen.game_ui.window_pause.btn_close);

		game_screen.game_ui.ad_timer = 1.5f; // the last second and a half of the 90
		// Forty frames take the timer past zero, which opens the window and resets the timer to
		// 90.
		headless.Frames(40);
		assertTrue(window.visible);
		assertEquals(90, game_screen.game_ui.ad_timer, 0.1f);
		// The window first shows text_displayed, and the first tap switches it to text_displayed2.
		assertEquals(window.text_displayed, window.text.text);

		Tap(window.btn_view_ad); // saves, shows the interstitial
		assertEquals(window.text_displayed2, window.text.text);
		assertTrue(window.visible);
		Tap(window.btn_view_ad);
		assertFalse(window.visible);
		headless.Frames(60);
		// Once the window is closed, the countdown runs again from 90.
		assertTrue(game_screen.game_ui.ad_timer < 90);
	}
}
