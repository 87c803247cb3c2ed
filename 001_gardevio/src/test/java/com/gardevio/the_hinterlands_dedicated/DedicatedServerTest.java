/*
 * Walks one dedicated server through its whole console life in a single test: world set-up, a real
 * client joining over the network, and then each running command with its visible effect. Commands
 * go in through ConsoleRun.Type. Results are checked either in the console output after the
 * command's mark or in messages the client receives. Messages are drained from the client's queue
 * into one list shared by all waits. Join plays the client's login steps by hand because no game
 * screen runs.
 */
package com.gardevio.the_hinterlands_dedicated;

import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.PORT;
import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.Type;
import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.WaitFor;
import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.WaitForOutput;
import static com.gardevio.the_hinterlands_dedicated.ConsoleRun.game_server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The dedicated server's console: set-up with a new world, a player joining, then the running
 * commands, public registration with the master-server stand-in and its end, and exit.
 */
class DedicatedServerTest
{
	/**
	 * Every message drained from the client so far; it is kept across waits, so a later wait can
	 * match a message that arrived earlier.
	 */
	ArrayList<Object> received = new ArrayList<Object>();
	/**
	 * Client-side player built in Join and used for the inventory check.
	 */
	PlayerNew my_char;

	@Test
	void ConsoleSetUpAndCommands() throws Exception
	{
		ConsoleRun.Start();
		ConsoleRun.RunNewWorld("dedi", "pw", 4);
		// MAX_PLAYERS is static and holds the limit typed during set-up.
		assertEquals(4, ServerMultiplayerBase.MAX_PLAYERS);
		assertEquals("dedi", game_server.server_game.server.name);
		assertEquals("pw", game_server.server_game.server.password);
		assertEquals(PORT, NetworkKryo.TcpPort);
		// No open port was chosen, so the server does not keep a master connection.
		assertFalse(game_server.stay_connect_to_master);

		// Join returns only after the server has answered the player's initial data.
		ClientMultiplayerKryo client = Join("steve", "pw");

		// The first player is listed as number 0.
		WaitForOutput(Type("players"), "<0> steve");

		Type("say hello");
		WaitForMessage(client, o -> o instanceof RegisterClassesForKryo.NetText2 && ((RegisterClassesForKryo.NetText2)o).text.equals("Console: hello"));
		// say with no text still prints the prefix.
		WaitForOutput(Type("say"), "Console: ");

		// Index 0 and unnamed entries are skipped, so the give command below names a real item;
		// e.g. if entry 1 has no name and entry 2 does, item becomes 2.
		int item = 1;
		while(game_server.gh.eam.items_array_list.get(item).name == null)
		{
			item++;
		}
		final short item_id = game_server.gh.eam.items_array_list.get(item).id;
		// Gives steve 2 of that item, named by its trimmed name.
		Type("give steve 2 " + game_server.gh.eam.items_array_list.get(item).name.trim());
		WaitForMessage(client, o -> o instanceof RegisterClassesForKryo.InventoryAdd
				&& ((RegisterClassesForKryo.InventoryAdd)o).item_type == item_id && ((RegisterClassesForKryo.InventoryAdd)o).item_count == 2);
		// what the client's InventoryElderScrolls.AddItemToCharInventory does with it
		RegisterClassesForKryo.InventoryAdd add = (RegisterClassesForKryo.InventoryAdd)received.stream().filter(o -> o instanceof RegisterClassesForKryo.InventoryAdd).findFirst().get();
		// The server only sends the InventoryAdd; this applies it to the client-side player by
		// hand.
		my_char.items.AddItemToInventory(add.item_type, add.item_count, my_char, client);
		assertEquals(2, my_char.items.GetTotalNumberOfItem(item_id));

		Type("time 12");
		// Set to 12, then read back.
		WaitForOutput(Type("time"), "Time on the server: 12");

		WaitForOutput(Type("save"), "World saved!");
		// The world is saved under the temporary user.home chosen by Start.
		assertTrue(new File(System.getProperty("user.home"), Game.FOLDER_LOCATION_SURVIVAL_NEW + "worlds/dedi/world.wld").exists());

		ConsoleRun.ForcePublic();
		// The master keeps an array per listed server, with the port at index 1.
		assertEquals(PORT, ConsoleRun.master.servers_listed.values().iterator().next()[1]);
		// listservers shows this server as entry 0.
		WaitForOutput(Type("listservers"), "<0> 127.0.0.1, port: " + PORT);
		Type("closepublic");
		// closepublic removes the listing; the master's map must empty within 10 s.
		WaitFor(() -> ConsoleRun.master.servers_listed.isEmpty(), 10);

		// items lists the same index and trimmed name that give used.
		WaitForOutput(Type("items"), "<" + item + "> " + game_server.gh.eam.items_array_list.get(item).name.trim());
		// With one player only number 0 is valid.
		WaitForOutput(Type("kick 1"), "Console: could not kick player, because number is invalid: 1, num players: 1");
		WaitForOutput(Type("kick 0"), "Console: sent server full message to player: 0");
		// Kicking sends the server-full message, so the client disconnects with
		// REASON_SERVER_FULL.
		WaitFor(() -> client.disconnect_reason == ClientMultiplayerBase.REASON_SERVER_FULL && !client.connected, 10);
		// The server side drops the player separately.
		WaitFor(() -> game_server.server_game.game_instance.players.isEmpty(), 10);

		// The game thread is still alive here, so the stop message below comes from exit.
		assertTrue(game_server.server_game.thread_this.isAlive());
		WaitForOutput(Type("exit"), "Server stopped!");
		// The client is disposed after the server has stopped.
		client.Dispose();
	}

	ClientMultiplayerKryo Join(String name, String password) throws Exception
	{
		// A fresh kryo with the game's message classes registered by RegisterClassesForKryo, so
		// this client can read what the server sends.
		NetworkingOther networking_other = new NetworkingOther();
		new RegisterClassesForKryo(networking_other);
		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		client.Connect("127.0.0.1", password);
		// Connect returns before login completes; the state is polled for up to 10 s.
		WaitFor(() -> client.state == ClientMultiplayerBase.LOGGED_IN, 10);

		// what GameScreen.CheckForMessages sends once logged in
		my_char = new PlayerNew(0, 0, (byte)0, game_server.gh.eam);
		my_char.name = name;
		my_char.device_hashkey = name + "-device";
		// The id the client received at login.
		my_char.id_byte = client.id;
		client.OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(my_char, Game.paid), (byte)0);
		// Join returns only after Finished arrives.
		WaitForMessage(client, o -> o instanceof RegisterClassesForKryo.Finished);
		return client;
	}

	void WaitForMessage(ClientMultiplayerKryo client, java.util.function.Predicate<Object> match) throws InterruptedException
	{
		WaitFor(() -> {
			NetworkingOther.Message message;
			// Drains everything queued so far before matching.
			while((message = client.client_message_queue_in.poll()) != null)
			{
				received.add(message.object);
			}
			// Matches over all messages received in this test, not just the ones drained now.
			return received.stream().anyMatch(match);
		}, 20);
	}
}
