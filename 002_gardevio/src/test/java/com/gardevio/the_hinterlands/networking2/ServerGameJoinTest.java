package com.gardevio.the_hinterlands.networking2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.InterfaceBlank;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Hosting and joining over loopback: a ServerMultiPlayerKryo with a ServerGame and a new world, as
 * GameScreen.SetupGameType builds them for a Wi-Fi host, and ClientMultiplayerKryo clients as the
 * join menus build them. Login failures are read the way MenuMultiPlayer.UpdateConnecting reads
 * them: client state 4 (disconnected) and disconnect_reason.
 */
class ServerGameJoinTest
{
	static final int PORT = 54655;
	static NetworkingOther networking_other;
	static ServerMultiPlayerKryo server;
	static ServerGame server_game;
	static GameCommonHolder gh;
	ArrayList<ClientMultiplayerKryo> clients = new ArrayList<ClientMultiplayerKryo>();

	@BeforeAll
	static void HostWithNewWorld() throws Exception
	{
		// saves go under user.home (headless External files), so use a temporary one
		System.setProperty("user.home", Files.createTempDirectory("gardevio-home").toString());
		new HeadlessApplication(new ApplicationAdapter(){}, new HeadlessApplicationConfiguration());

		// items, tiles and texts load without a GL context only on the standalone path
		Game.IS_STANDALONE = true;
		LOG.LOG_TO_FILE = false;
		Game.ainterface = new InterfaceBlank();
		gh = new GameCommonHolder();
		gh.SetGH(gh);
		Game.GameResources game_resources = new Game.GameResources(gh);
		WaitFor(() -> game_resources.state == Game.GameResources.FINSIHED, 60);

		// the Wi-Fi host as GameScreen.SetupGameType builds it, with a new world
		Constants.CREATE_NEW_LEVEL = true;
		NetworkKryo.TcpPort = NetworkKryo.UdpPort = PORT;
		networking_other = new NetworkingOther();
		new RegisterClassesForKryo(networking_other);
		server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.StartServer();
		server.password = "pwd";
		server_game = new ServerGame(server, networking_other, gh);
		assertFalse(server.failed_to_start_server);
	}

	@AfterEach
	void DisconnectClients() throws Exception
	{
		for(ClientMultiplayerKryo client : clients)
		{
			client.Disconnect();
			client.Dispose();
		}
		WaitFor(() -> server.player_connections.isEmpty(), 10);
	}

	ClientMultiplayerKryo Join(String password, float version) throws Exception
	{
		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		clients.add(client);
		client.version_num = version;
		client.Connect("127.0.0.1", password);
		WaitFor(() -> client.state == ClientMultiplayerBase.LOGGED_IN || client.state == ClientMultiplayerBase.DISCONNECTED, 10);
		return client;
	}

	@Test
	void JoinWithPasswordGetsPlayerData() throws Exception
	{
		ClientMultiplayerKryo client = Join("pwd", Game.VERSION_FLOAT);
		assertEquals(ClientMultiplayerBase.LOGGED_IN, client.state);

		// what GameScreen.CheckForMessages sends once logged in
		PlayerNew my_char = new PlayerNew(0, 0, (byte)0, gh.eam);
		my_char.name = "joiner";
		my_char.device_hashkey = "joiner-device";
		my_char.id_byte = client.id;
		client.OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(my_char, Game.paid), (byte)0);

		ArrayList<Object> received = new ArrayList<Object>();
		WaitFor(() -> {
			NetworkingOther.Message message;
			while((message = client.client_message_queue_in.poll()) != null)
			{
				received.add(message.object);
			}
			return received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.Finished
					&& ((RegisterClassesForKryo.Finished)o).type == RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL);
		}, 20);
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.PlayerPosInitial));
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.QuadTreeDef));
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.ServerTime));
		assertEquals("joiner", server_game.FindPlayerByID(client.id).player.name);
		assertTrue(server_game.thread_this.isAlive());
	}

	@Test
	void WrongPassword() throws Exception
	{
		ClientMultiplayerKryo client = Join("nope", Game.VERSION_FLOAT);
		assertEquals(ClientMultiplayerBase.DISCONNECTED, client.state);
		assertEquals(ClientMultiplayerBase.REASON_WRONG_PWD, client.disconnect_reason);
	}

	@Test
	void WrongPort() throws Exception
	{
		NetworkKryo.TcpPort = NetworkKryo.UdpPort = PORT + 10;
		try
		{
			ClientMultiplayerKryo client = Join("pwd", Game.VERSION_FLOAT);
			assertEquals(ClientMultiplayerBase.DISCONNECTED, client.state);
			assertEquals(ClientMultiplayerBase.REASON_NO_SERVER_THERE, client.disconnect_reason);
		}
		finally
		{
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = PORT;
		}
	}

	@Test
	void OldVersion() throws Exception
	{
		ClientMultiplayerKryo client = Join("pwd", Game.VERSION_FLOAT - 0.1f);
		assertEquals(ClientMultiplayerBase.DISCONNECTED, client.state);
		assertEquals(ClientMultiplayerBase.REASON_WRONG_VERSION, client.disconnect_reason);
	}

	@Test
	void FullServer() throws Exception
	{
		// the player cap is checked for servers without a password
		server.password = "";
		ServerMultiplayerBase.MAX_PLAYERS = 1;
		try
		{
			assertEquals(ClientMultiplayerBase.LOGGED_IN, Join("", Game.VERSION_FLOAT).state);
			WaitFor(() -> server_game.arr_players.size() == 1, 10);
			ClientMultiplayerKryo client = Join("", Game.VERSION_FLOAT);
			assertEquals(ClientMultiplayerBase.DISCONNECTED, client.state);
			assertEquals(ClientMultiplayerBase.REASON_SERVER_FULL, client.disconnect_reason);
		}
		finally
		{
			server.password = "pwd";
			ServerMultiplayerBase.MAX_PLAYERS = 8;
		}
	}

	static void WaitFor(BooleanSupplier condition, int seconds) throws InterruptedException
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while(!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}
}
