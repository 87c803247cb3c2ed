package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Talking to an NPC in a single-player game: the player taps the NPC in the world
 * (InteractWithWorldUI) and answers in NPCDialogueUI by tapping the responses. One conversation
 * with Chris, held open from test to test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NPCDialogueUITest
{
	static HeadlessGame headless;
	static GameScreen game_screen;
	static NPCDialogueUI dialogue;
	static ExternalAssetManager eam;
	static final String[] ORES = {"ore_copper", "ore_iron", "ore_silver", "ore_gold", "ore_diamond"};

	@BeforeAll
	static void StartGameAndTalkToChris() throws Exception
	{
		headless = HeadlessGame.ToMainMenu();
		game_screen = headless.StartSinglePlayer(Game.GAME_PLAY_SURVIVAL);
		dialogue = game_screen.game_ui.npc_dialogue_ui;
		eam = headless.game.gh.eam;
		TalkTo(Chris());
	}

	/** Chris, as the server sent him (looked up each time: a resent NPC replaces the old one). */
	static NPC Chris()
	{
		headless.Until(() -> game_screen.game_instance.world.biome_current.npcs.size() == 3, 20);
		for (NPC npc : game_screen.game_instance.world.biome_current.npcs)
			if (npc.name.equals("Chris The Wizard"))
				return npc;
		throw new AssertionError("no Chris");
	}

	/** Well inside the screen, with no other NPC in front (NPCs wander and may pass each other). */
	static boolean InView(NPC npc, Camera camera)
	{
		Vector3 screen = camera.project(new Vector3(npc.x + npc.width * .5f, npc.y + npc.height * .5f, 0));
		boolean alone = true;
		for (NPC other : game_screen.game_instance.world.biome_current.npcs)
			alone &= other == npc || !other.contains(npc.x + npc.width * .5f, npc.y + npc.height * .5f);
		return alone && screen.x > 128 && screen.x < 1152 && screen.y > 72 && screen.y < 648;
	}

	/**
	 * Once the NPC is in view (zooming out if it stays out of view), taps it in the world (again if
	 * the tap missed) and waits for its text and the responses.
	 */
	static void TalkTo(NPC npc)
	{
		Camera camera = game_screen.camera_follow.camera;
		for (int taps = 0, zoom_outs = 0; !dialogue.visible; taps++)
		{
			assertTrue(taps < 10, npc.name + " did not answer");
			try
			{
				headless.Until(() -> InView(npc, camera), 10);
			}
			catch (AssertionError not_in_view)
			{
				assertTrue(zoom_outs++ < 4, npc.name + " not in view");
				headless.Hold(Keys.MINUS, 15); // the player zooms out
				continue;
			}
			headless.Tap(camera, npc.x + npc.width * .5f, npc.y + npc.height * .5f);
		}
		headless.Until(() -> dialogue.type_done, 20);
	}

	static void TapUI(UIElement element)
	{
		Rectangle2 rect = element.GetAbsoluteRect();
		headless.Tap(game_screen.game_ui.store_ui.cam_ui.camera, rect.x + rect.width * .5f, rect.y + rect.height * .5f);
	}

	/** Taps a response, first dragging the list up if the response is below it, and waits for the reply. */
	void Answer(int response)
	{
		UIElement row = dialogue.player_responses.items.get(response);
		Rectangle2 list = dialogue.player_responses.GetAbsoluteRect();
		float below = list.y - row.GetAbsoluteRect().y;
		if (below > 0)
		{
			HeadlessGame.input.x = 640;
			HeadlessGame.input.y = 719 - (int) (list.y + list.height * .5f);
			HeadlessGame.input.touched = true;
			for (int i = 0; i < 10; i++)
			{
				headless.Frame();
				HeadlessGame.input.y -= (int) (below / 10) + 1;
			}
			headless.Frames(15); // still before letting go, so the list does not fling
			HeadlessGame.input.touched = false;
			headless.Frames(3);
		}
		TapUI(row);
		headless.Until(() -> !dialogue.visible || dialogue.type_done, 20);
	}

	String Said()
	{
		return dialogue.NPC_dialogue.textfield.text;
	}

	int Ores()
	{
		int ores = 0;
		for (String name : ORES)
			ores += game_screen.my_char.items.GetTotalNumberOfItem(eam.GetItemByName(name).id);
		return ores;
	}

	@Test
	@Order(1)
	void TappingAnNPCOpensItsDialogueTree()
	{
		assertTrue(dialogue.visible);
		assertSame(Chris(), dialogue.npc);
		assertEquals("Chris The Wizard:\nWelcome, traveller.", Said());
		assertEquals(5, dialogue.player_responses.items.size());

		Answer(2); // "Who are you?"
		assertEquals("Chris The Wizard:\nI am Chris, I sell odds and ends.", Said());
		Answer(0); // "Tell me more."
		assertEquals("Chris The Wizard:\nThis land is as real as you make it.", Said());
		Answer(0); // "Back"
		assertEquals("Chris The Wizard:\nI am Chris, I sell odds and ends.", Said());
		Answer(1); // "Back"
		assertEquals("Chris The Wizard:\nWelcome, traveller.", Said());
	}

	@Test
	@Order(2)
	void TheDailyPrizeIsOreOncePerDay()
	{
		assertEquals(0, Ores());
		Answer(3); // "Daily reward"
		assertTrue(SavedGameData.reward_last_hour >= (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()));
		int ores = Ores();
		assertTrue(ores >= 1 && ores <= 3, "ores: " + ores);
		String prize = "";
		for (String name : ORES)
			if (game_screen.my_char.items.GetTotalNumberOfItem(eam.GetItemByName(name).id) > 0)
				prize = eam.GetItemByName(name).name_localized.GetText() + " x" + ores;
		assertEquals("Chris The Wizard:\nDaily reward received " + prize, Said());

		// not yet due: the hours left are told and nothing is given
		Answer(3);
		assertEquals("Chris The Wizard:\nTime left until the next reward: 24", Said());
		assertEquals(ores, Ores());
	}

	@Test
	@Order(3)
	void AQuickClickShowsTheWholeRewardMessage()
	{
		TapUI(dialogue.player_responses.items.get(3)); // "Daily reward", not yet due
		TapUI(dialogue.NPC_dialogue); // a quick click skips to the end
		headless.Until(() -> dialogue.type_done, 20);
		assertEquals("Chris The Wizard:\nTime left until the next reward: 24", Said());

		Answer(4); // "Leave"
		assertFalse(dialogue.visible);
	}
}
