/*
 * Checks that the server's world clock drives day and night on the client: the sky colour, the
 * music list and the player's light. Audio is mocked before the single-player game starts, so
 * every music file the game opens is recorded in order. The completion listener of the latest
 * track is kept so the test can end a track itself.
 */
package com.gardevio.the_hinterlands.ingame;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.lighting.Light;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Day and night from the server's clock (ServerTime, smoothed on the client): the sky's light, the
 * music list and the player's light.
 */
class DayNightTest {
	static HeadlessGame h;
	static GameScreen gs;
	/** The music files the game opened, in order, and the listener of the last one. */
	static final List<String> tracks = new ArrayList<String>();
	static Music.OnCompletionListener track_ends;

	@BeforeAll
	static void Start() throws Exception {
		h = HeadlessGame.ToMainMenu();
		// Installed before StartSinglePlayer, so every track the game world opens is recorded.
		Gdx.audio = new MockAudio() {
			@Override
			public Music newMusic(FileHandle file) {
				tracks.add(file.path());
				return new MockMusic() {
					@Override
					public void setOnCompletionListener(OnCompletionListener listener) {
						track_ends = listener;
					}
				};
			}
		};
		gs = h.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
	}

	@Test
	void TheServerClockBringsTheNight() {
		GameInstance server = gs.server_game.game_instance;
		GameInstance client = gs.game_instance;
		// a new world starts at noon: full light and a day track
		h.Until(() -> client.is_daytime && !tracks.isEmpty(), 10);
		assertTrue(tracks.get(0).contains("music/daytime/"), tracks.get(0));
		assertEquals(1, BackgroundGame.color_sky.r, 0.001);
		float time = server.world.time_world;
		h.Until(() -> server.world.time_world > time + 1, 5); // a game minute per second

		// The command sets the server's hour at once, but the client only learns it through the
		// next ServerTime.
		gs.game_ui.chat.HandleText("/time 0");
		assertEquals(0, server.world.time_world_hrs);
		// the next ServerTime (every 5 s) sets the client's goal, and its clock runs there
		h.Until(() -> client.world.time_world_hrs > 20, 15);
		assertFalse(client.is_daytime);
		h.Frames(2);
		assertEquals(0.1, BackgroundGame.color_sky.r, 0.001);
		// the day track plays to its end, then the night list takes over
		assertEquals(1, tracks.size());
		// Calling the kept listener ends the day track, so the game opens the next track, which
		// must come from the night list.
		track_ends.onCompletion(null);
		assertEquals(2, tracks.size());
		assertTrue(tracks.get(1).contains("music/nighttime/"), tracks.get(1));

		// a held torch turns the player's light into a torch's
		assertEquals(Light.COLOR_PLAYER, gs.my_char.light.color);
		gs.game_ui.inventory_elder.ArmorOrItemEquip(gs.game.gh.eam.GetItemByName("torch"));
		// Equipping the torch changes the light's colour at once, with no frame in between.
		assertEquals(Light.COLOR_TORCH, gs.my_char.light.color);
	}
}
