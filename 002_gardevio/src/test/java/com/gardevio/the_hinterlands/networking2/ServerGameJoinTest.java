/*
 * Hosts one loopback Kryo server with a ServerGame over a new world, set up once for the whole
 * class. ServerMultiPlayerKryo clients then connect to it, and the tests check logins, rejections
 * and the game messages the server relays between players. Each test joins through Join, which
 * records the client so DisconnectClients can close it and wait until the server holds no
 * connections before the next test starts. Static settings that a test changes (ports, password,
 * player cap) are put back in finally blocks, because they outlive the test. All waiting goes
 * through WaitFor, which fails by assertion on timeout, and Await, which drains a client's
 * incoming queue until one matching message turns up.
 */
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
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
	/**
	 * WrongPort moves the same static NetworkKryo ports off this value before joining and expects
	 * no server to be found there.
	 */
	static final int PORT = 54655;
	static NetworkingOther networking_other;
	static ServerMultiPlayerKryo server;
	static ServerGame server_game;
	static GameCommonHolder gh;
	/**
	 * JUnit makes a new test instance per method by default, so this list holds only the clients
	 * of the running test.
	 */
	ArrayList<ClientMultiplayerKryo> clients = new ArrayList<ClientMultiplayerKryo>();

	@BeforeAll
	static void HostWithNewWorld() throws Exception
	{
		// saves go under user.home (headless External files), so use a temporary one
		System.setProperty("user.home", Files.createTempDirectory("gardevio-home").toString());
		// The HeadlessApplication sets up Gdx.app and Gdx.files for the loading and saving below;
		// its listener does nothing.
		new HeadlessApplication(new ApplicationAdapter(){}, new HeadlessApplicationConfiguration());

		// items, tiles and texts load without a GL context only on the standalone path
		Game.IS_STANDALONE = true;
		LOG.LOG_TO_FILE = false;
		Game.ainterface = new InterfaceBlank();
		gh = new GameCommonHolder();
		gh.SetGH(gh);
		Game.GameResources game_resources = new Game.GameResources(gh);
		// No world or server is built until loading reports FINSIHED; the test fails after 60 s.
		WaitFor(() -> game_resources.state == Game.GameResources.FINSIHED, 60);

		// the Wi-Fi host as GameScreen.SetupGameType builds it, with a new world
		Constants.CREATE_NEW_LEVEL = true;
		// The chained assignment puts TCP and UDP on the same port.
		NetworkKryo.TcpPort = NetworkKryo.UdpPort = PORT;
		networking_other = new NetworkingOther();
		// The message classes are registered on the shared kryo before the server and every client
		// are constructed with that same kryo and lock.
		new RegisterClassesForKryo(networking_other);
		server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.StartServer();
		// The password is set after StartServer. WrongPassword relies on it, and FullServer clears
		// it and restores it.
		server.password = "pwd";
		server_game = new ServerGame(server, networking_other, gh);
		// This checks the flag a failed start leaves, after the ServerGame has been built.
		assertFalse(server.failed_to_start_server);
	}

	/**
	 * This also closes rejected clients. The 10 s wait for an empty player_connections matters
	 * because a later test like FullServer, with a cap of 1, would otherwise be refused by a
	 * player still connected from before.
	 */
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

	/**
	 * This returns as soon as the client is either LOGGED_IN or DISCONNECTED, and the caller
	 * asserts which. version_num is set before Connect, so a lower float, as in OldVersion, goes
	 * out with the login.
	 */
	ClientMultiplayerKryo Join(String password, float version) throws Exception
	{
		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		// The client is added before connecting, so one that times out in WaitFor, and so throws,
		// is still disconnected and disposed after the test.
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
		// id_byte comes from the login, and it is the id FindPlayerByID looks the player up by
		// below.
		my_char.id_byte = client.id;
		client.OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(my_char, Game.paid), (byte)0);

		// Every drained message is kept, because the ones checked afterwards may come before the
		// Finished message that ends the wait.
		ArrayList<Object> received = new ArrayList<Object>();
		WaitFor(() -> {
			NetworkingOther.Message message;
			while((message = client.client_message_queue_in.poll()) != null)
			{
				received.add(message.object);
			}
			// Only a Finished of type PLAYER_NEEDED_INITIAL ends the wait; any other Finished is
			// kept but does not.
			return received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.Finished
					&& ((RegisterClassesForKryo.Finished)o).type == RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL);
		}, 20);
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.PlayerPosInitial));
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.QuadTreeDef));
		assertTrue(received.stream().anyMatch(o -> o instanceof RegisterClassesForKryo.ServerTime));
		assertEquals("joiner", server_game.FindPlayerByID(client.id).player.name);
		// The server's game thread is still alive after handling the join.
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
		// Both ports move to PORT + 10, where nothing listens, and the finally block puts them
		// back for the later joins.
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
		// The client claims a version 0.1 below the current VERSION_FLOAT.
		ClientMultiplayerKryo client = Join("pwd", Game.VERSION_FLOAT - 0.1f);
		assertEquals(ClientMultiplayerBase.DISCONNECTED, client.state);
		assertEquals(ClientMultiplayerBase.REASON_WRONG_VERSION, client.disconnect_reason);
	}

	@Test
	void FullServer() throws Exception
	{
		// the player cap is checked for servers without a password
		server.password = "";
		// MAX_PLAYERS is static: with a cap of 1 the second join is the one over it, and the
		// finally block sets it back to 8.
		ServerMultiplayerBase.MAX_PLAYERS = 1;
		try
		{
			assertEquals(ClientMultiplayerBase.LOGGED_IN, Join("", Game.VERSION_FLOAT).state);
			// The second join waits until the ServerGame lists the first player, so it meets a
			// server that already holds one.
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

	@Test
	void QuadRequestsOutsideTheGridLeaveTheServerRunning() throws Exception
	{
		ClientMultiplayerKryo client = Join("pwd", Game.VERSION_FLOAT);
		// Valid column indices run from 0 to width - 1, so with a width of 16 the claim goes to
		// column 16, one past the end. The release uses -1, and the access change uses row -1.
		int width = server_game.game_instance.world.biome_current.quads_owned_array.length;
		client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnClaim("device", width, 0), NetworkingOther.ID_EVERYONE_OR_SERVER);
		client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnRelease("device", -1, 0), NetworkingOther.ID_EVERYONE_OR_SERVER);
		client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnChangeAccess("other", 0, -1, RegisterClassesForKryo.QuadOwnChangeAccess.REQUEST_REMOVE), NetworkingOther.ID_EVERYONE_OR_SERVER);

		// the server still answers what comes after them
		client.OUT_SendReliable(new RegisterClassesForKryo.NetServBasicInfoReq(), NetworkingOther.ID_EVERYONE_OR_SERVER);
		// Reliable messages travel over one ordered stream, so this answer comes after the server
		// has taken in the three requests above.
		Await(client, RegisterClassesForKryo.NetServBasicInfo.class, o -> true);
		assertTrue(server_game.thread_this.isAlive());
	}

	@Test
	void PlayersSeeEachOtherMoveMineAndChat() throws Exception
	{
		// two players join and send their PlayerInitial as GameScreen.CheckForMessages does
		ClientMultiplayerKryo[] client = {Join("pwd", Game.VERSION_FLOAT), Join("pwd", Game.VERSION_FLOAT)};
		PlayerNew[] my_char = new PlayerNew[2];
		for(int i = 0; i < 2; i++)
		{
			my_char[i] = new PlayerNew(0, 0, (byte)0, gh.eam);
			my_char[i].name = "player" + i;
			my_char[i].device_hashkey = "device" + i;
			my_char[i].id_byte = client[i].id;
			client[i].OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(my_char[i], Game.paid), (byte)0);
			// The spawn position from the server replaces (0, 0), so each move below starts where
			// the server placed the player.
			RegisterClassesForKryo.PlayerPosInitial pos = Await(client[i], RegisterClassesForKryo.PlayerPosInitial.class, o -> true);
			my_char[i].x = pos.x;
			my_char[i].y = pos.y;
		}
		// Client 0 learns of player1 only through the relayed PlayerInitial that carries client
		// 1's id.
		Await(client[0], RegisterClassesForKryo.PlayerInitial.class, o -> o.id == client[1].id && o.name.equals("player1"));

		// each moves a tile right (GameScreen sends PlayerUpdateUDP and PlayerUpdateTCP), the other sees it
		float tile = TheHinterLandsConstants.GetTileWidth();
		for(int i = 0; i < 2; i++)
		{
			PlayerNew me = my_char[i];
			me.x += tile;
			me.dir = 1;
			client[i].OUT_SendReliable(new RegisterClassesForKryo.PlayerUpdateTCP(me), NetworkingOther.ID_EVERYONE_OR_SERVER);
			// The reliable update is awaited before the UDP one is sent. The UDP copy is matched
			// by player id, and its x must equal the moved x exactly.
			Await(client[1 - i], RegisterClassesForKryo.PlayerUpdateTCP.class, o -> o.id_player == me.id_byte);
			client[i].OUT_SendUnReliable(new RegisterClassesForKryo.PlayerUpdateUDP(me), NetworkingOther.ID_EVERYONE_OR_SERVER);
			RegisterClassesForKryo.PlayerUpdateUDP moved = Await(client[1 - i], RegisterClassesForKryo.PlayerUpdateUDP.class, o -> o.id_player == me.id_byte);
			assertEquals(me.x, moved.x);
			assertEquals(1, moved.dir);
		}

		// player 0 mines the first foreground tile below its feet, as InteractWithWorldUI sends it through OUT_ChangeTile
		Biome2016 world = server_game.game_instance.world.biome_current;
		// x is half a tile right of the player's x and y is at its feet. The loop steps y down one
		// tile width at a time until a foreground rectangle is found.
		int x = (int)(my_char[0].x + tile / 2), y = (int)my_char[0].y;
		while(world.GetSmallestQuadAtPoint(x, y).GetRectFGAtPoint(x, y) == null)
		{
			y -= tile;
		}
		RectangleMaterial ground = world.GetSmallestQuadAtPoint(x, y).GetRectFGAtPoint(x, y);
		// Grass is mined to dirt, and any other tile is mined to air.
		byte mined_to = ground.tile.GetId() == gh.eam.GetGrass().GetId() ? gh.eam.GetDirt().GetId() : gh.eam.GetAir().GetId();
		client[0].OUT_SendReliable(new RegisterClassesForKryo.TileSetTypeFG(x, y, mined_to), NetworkingOther.ID_EVERYONE_OR_SERVER);
		// x and y change after they are set, so the lambda gets unchanging copies.
		int tx = x, ty = y;
		Await(client[1], RegisterClassesForKryo.TileSetTypeFG.class, o -> o.x == tx && o.y == ty && o.type == mined_to);

		// and says something in the chat (Chat.HandleText through OUT_Text2)
		client[0].OUT_SendReliable(new RegisterClassesForKryo.NetText2("hello there", my_char[0].id_byte), NetworkingOther.ID_EVERYONE_OR_SERVER);
		Await(client[1], RegisterClassesForKryo.NetText2.class, o -> o.id == my_char[0].id_byte && o.text.equals("hello there"));
	}

	/** Reads what the server sent the client until an object of the type that matches arrives. */
	static <T> T Await(ClientMultiplayerKryo client, Class<T> type, Predicate<T> match) throws InterruptedException
	{
		// A one-element array holds the result, since the lambda cannot assign a local variable.
		Object[] found = {null};
		WaitFor(() -> {
			NetworkingOther.Message message;
			while(found[0] == null && (message = client.client_message_queue_in.poll()) != null)
			{
				if(type.isInstance(message.object) && match.test(type.cast(message.object)))
				{
					found[0] = message.object;
				}
			}
			return found[0] != null;
		}, 20);
		return type.cast(found[0]);
	}

	/**
	 * The condition is tested before any sleep, so one that is already true returns at once.
	 * Otherwise it is polled every 20 ms until the deadline, which is 10 s → 10000 ms, computed in
	 * long.
	 */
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
