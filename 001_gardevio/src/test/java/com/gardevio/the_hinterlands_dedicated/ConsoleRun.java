/*
 * Starts the game server and the master server inside the test's JVM and swaps System.in and
 * System.out, so a test can type console lines and search what the server prints. Type pushes
 * bytes into a queue that the replaced input stream blocks on. Every write to standard output is
 * both passed on and appended to one shared buffer. WaitForOutput looks for text only after a mark
 * taken before the command, and every wait goes through WaitFor, which fails the test on timeout.
 * Start must run first, because RunNewWorld and ForcePublic depend on the server it leaves in
 * game_server.
 */
package com.gardevio.the_hinterlands_dedicated;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.stubs.MasterServer;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * For tests: the dedicated server (GameServer on the headless backend, as Main starts it) in this
 * JVM, reading the console lines a test types and printing to an output the test can read, and the
 * master-server stand-in; all on loopback ports other than the defaults.
 */
public class ConsoleRun
{
	/**
	 * Loopback test ports, kept apart from the defaults; the master listens one port above the
	 * game server.
	 */
	public static final int PORT = 54656;
	public static final int PORT_MASTER = 54657;
	/**
	 * Set by Start; tests read the running server's state through it.
	 */
	public static GameServer game_server;
	public static MasterServer master;
	/**
	 * Typed bytes as ints 0..255, queued by Type and taken by the replaced System.in.
	 */
	static final LinkedBlockingQueue<Integer> console = new LinkedBlockingQueue<Integer>();
	/**
	 * All standard output since Start, appended by server threads while tests search it, hence a
	 * synchronized StringBuffer.
	 */
	static final StringBuffer output = new StringBuffer();

	public static void Start() throws Exception
	{
		// worlds, players and preferences go under user.home (headless External files)
		System.setProperty("user.home", Files.createTempDirectory("gardevio-home").toString());
		// Both master ports are set before the master and the game server are created, so anything
		// built after this reads the test port.
		NetworkKryo.tcpPortMaster = NetworkKryo.udpPortMaster = PORT_MASTER;
		master = new MasterServer();
		master.Start();

		System.setIn(new InputStream()
		{
			@Override
			public int read()
			{
				try
				{
					// take blocks until Type queues a byte, so the server's console read waits for
					// the test.
					return console.take();
				}
				catch(InterruptedException e)
				{
					// An interrupt ends the stream, since -1 means end of input.
					return -1;
				}
			}

			@Override
			public int read(byte[] b, int off, int len)
			{
				// blocks for the first byte only, then hands over what has been typed
				int n = 0;
				Integer c = read();
				while(c != null && c != -1 && n < len)
				{
					b[off + n++] = (byte)(int)c;
					// After the first byte it only polls, so it returns what is already typed
					// instead of blocking for len bytes; a null from an empty queue ends the loop.
					c = n < len ? console.poll() : null;
				}
				// No bytes means the first read hit end of stream, which is reported as -1.
				return n == 0 ? -1 : n;
			}
		});
		// The real console, kept so the server's output is still shown.
		PrintStream console_out = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console_out.write(b);
				// One char per byte: ASCII output matches exactly, but a multi-byte UTF-8
				// character written this way becomes several chars here.
				output.append((char)b);
			}

			@Override
			public void write(byte[] b, int off, int len)
			{
				console_out.write(b, off, len);
				// Array writes decode their bytes as UTF-8.
				output.append(new String(b, off, len, StandardCharsets.UTF_8));
			}
		}, true));

		game_server = new GameServer();
		// HeadlessApplication runs the server's loop on its own thread and returns at once, so
		// readiness is awaited below for up to 60 s.
		new HeadlessApplication(game_server, new HeadlessApplicationConfiguration());
		WaitFor(() -> game_server.can_render, 60);
	}

	/** Types a console line; returns the output length before it, for WaitForOutput. */
	public static int Type(String line)
	{
		// The mark is taken before queueing, so any output the line causes lies after it.
		int mark = output.length();
		for(byte b : (line + "\n").getBytes(StandardCharsets.UTF_8))
		{
			// Masking keeps bytes above 0x7F positive, so none is read back as -1 and taken for
			// end of stream.
			console.add(b & 0xff);
		}
		return mark;
	}

	public static void WaitForOutput(int mark, String text) throws InterruptedException
	{
		// Searching from mark skips the same text printed by earlier commands; it gives up after
		// 30 s.
		WaitFor(() -> output.indexOf(text, mark) > -1, 30);
	}

	/** Console set-up with a new world: name, password, max players, port, no open port. */
	public static void RunNewWorld(String name, String password, int max_players) throws InterruptedException
	{
		// n starts a new world; the prompt must appear before the name is typed.
		int mark = Type("n");
		WaitForOutput(mark, "Enter new World name:");
		mark = Type(name);
		// Start gives an empty home folder, so the new world is listed as entry 1.
		WaitForOutput(mark, "1 \t\t " + name);
		// The remaining answers are queued together; the console reads them in order as it asks
		// for them.
		Type("1");
		Type("" + max_players);
		Type(name);
		Type(password);
		Type("" + PORT);
		Type("n");
		// Done only when the game is running and the world has finished loading, for up to 60 s.
		WaitFor(() -> game_server.state == GameServer.GAME_RUNNING && game_server.server_game.server_loaded, 60);
	}

	/** 'forcepublic', as if the last master attempt were long ago (attempts are 15 s apart). */
	public static void ForcePublic() throws InterruptedException
	{
		// Zero makes the last master attempt look long past, so the command connects at once.
		game_server.master_server_connect_last_time = 0;
		int mark = Type("forcepublic");
		// Returns only after the server reports its port reachable.
		WaitForOutput(mark, "Server port is open and successfully connected to!");
	}

	public static void WaitFor(BooleanSupplier condition, int seconds) throws InterruptedException
	{
		// Deadline in milliseconds, computed in long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while(!condition.getAsBoolean())
		{
			// The condition is checked before the deadline, so one that is already true passes at
			// once; otherwise the test fails with timed out.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			// Polls every 20 ms.
			Thread.sleep(20);
		}
	}
}
