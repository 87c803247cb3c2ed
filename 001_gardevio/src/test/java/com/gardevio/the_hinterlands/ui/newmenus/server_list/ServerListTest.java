/*
 * Brings up a dedicated server in this JVM with a password-protected world of six slots and makes
 * it public. It then drives a bare ServerList through one master query and the ping of the entry
 * that query returns. The server and master run on their own threads, so the test moves on only
 * after polling for a queued master reply and then for the entry's pinged flag, each for at most
 * ten seconds. The final checks compare the pinged entry with what RunNewWorld typed: name, port,
 * player limit and password flag.
 */
package com.gardevio.the_hinterlands.ui.newmenus.server_list;

import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.WaitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands_dedicated.ConsoleRun;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.jupiter.api.Test;
import org.objenesis.ObjenesisStd;

/**
 * The server list's own master query and ping (ServerList.ConnectToMaster, then the master's
 * reply through ProcessMasterServerMessages, which pings each listed server) against the
 * master-server stand-in and a running public dedicated server. Only the menu's fields that these
 * calls read are set up: the menus themselves need a GL context.
 */
class ServerListTest
{
	@Test
	void ListsAndPingsThePublicServer() throws Exception
	{
		// Start, then a world, then public registration: the master can only list the server once
		// all three are done.
		ConsoleRun.Start();
		ConsoleRun.RunNewWorld("listed", "pw", 6);
		ConsoleRun.ForcePublic();

		// AllMenus without its (GL) constructor: the list only reads all_menus.game.gh.strings
		Game game = new Game(Game.ainterface, false);
		game.gh = ConsoleRun.game_server.gh;
		// Objenesis builds the object without running any constructor, so every field but game
		// stays at its default.
		AllMenus all_menus = new ObjenesisStd().newInstance(AllMenus.class);
		all_menus.game = game;
		ServerList server_list = new ServerList(0, 0, 800, 480);
		server_list.all_menus = all_menus;
		// An empty localized text fills the feedback field.
		server_list.feedback_text_needed = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", ""));
		server_list.server_master_message_queue = new ConcurrentLinkedQueue<Object>();
		server_list.clients_pinging = new ArrayList<ServerList.ClientForPing>();

		server_list.ConnectToMaster();
		// The master's reply arrives on a network thread and is queued; processing before anything
		// is queued would find nothing to read.
		WaitFor(() -> !server_list.server_master_message_queue.isEmpty(), 10);
		server_list.ProcessMasterServerMessages();
		// One listed server is expected because only the server started above registered with this
		// master.
		assertTrue(server_list.servers_retrieved);
		assertEquals(1, server_list.servers_info2.size());

		ServerInfo info = server_list.servers_info2.get(0);
		// pinged is set when the server answers the ping, off the test thread, so the fields below
		// are read only after it.
		WaitFor(() -> info.pinged, 10);
		assertEquals("127.0.0.1", info.ip);
		assertEquals(ConsoleRun.PORT, info.port);
		assertEquals("listed", info.name);
		// No client has joined, and the world was made with six slots and password pw, which sets
		// the pwd flag.
		assertEquals(0, info.num_players);
		assertEquals(6, info.max_players);
		assertTrue(info.pwd);
	}
}
