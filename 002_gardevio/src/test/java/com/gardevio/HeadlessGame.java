/*
 * Runs the desktop game on libGDX's headless backend so that a test drives it frame by frame on
 * its own thread. Backend must run first: it installs the shared static app, Gdx.graphics, Gdx.gl
 * and Gdx.input, and every HeadlessGame reuses them. ToMainMenu creates the Game and renders until
 * the menus show, and StartSinglePlayer goes on from there into the world. Tap and Hold set the
 * scripted input and then render frames through Frame. Until keeps rendering until a condition
 * holds or a wall-clock limit passes.
 */
package com.gardevio;

import com.gardevio.basics.common.Game;
import com.gardevio.desktop.DesktopInterface;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * The desktop game run headless for tests: Game with DesktopInterface on libGDX's headless backend, a
 * GL with no device and a 1280x720 screen; the test thread renders the frames.
 */
public class HeadlessGame {
	/**
	 * Created once by Backend; ToMainMenu builds a backend only while this is null, so later games
	 * keep the first backend and its desktop flag.
	 */
	public static HeadlessApplication app;
	/**
	 * The same object as Gdx.input, so tests and the game read one state.
	 */
	public static ScriptedInput input;
	public Game game;

	/** Touch (finger 0, the left mouse button) and keys that a test sets, read by the game as the player's input. */
	public static class ScriptedInput extends MockInput {
		public boolean touched;
		public int x, y;
		public final boolean[] buttons = new boolean[5];
		public final HashSet<Integer> keys = new HashSet<Integer>();

		@Override public boolean isTouched() { return touched; }
		/**
		 * Only pointer 0 exists; every other finger reads as untouched at (0, 0).
		 */
		@Override public boolean isTouched(int pointer) { return pointer == 0 && touched; }
		@Override public int getX() { return x; }
		@Override public int getX(int pointer) { return pointer == 0 ? x : 0; }
		@Override public int getY() { return y; }
		@Override public int getY(int pointer) { return pointer == 0 ? y : 0; }
		/**
		 * The left button also reads as pressed while touched, so a tap counts as both a touch and
		 * a left click.
		 */
		@Override public boolean isButtonPressed(int button) { return buttons[button] || (button == Buttons.LEFT && touched); }
		@Override public boolean isKeyPressed(int key) { return key == Keys.ANY_KEY ? !keys.isEmpty() : keys.contains(key); }
		public InputProcessor processor;
		/**
		 * Kept so that Hold can send keyDown and keyUp events straight to the game's processor.
		 */
		@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
		@Override public InputProcessor getInputProcessor() { return processor; }
	}

	/** Presses at screen pixel (x, y) (y down) for a few frames, then releases for a few. */
	public void Tap(int x, int y) {
		input.x = x;
		input.y = y;
		input.touched = true;
		// Three pressed frames and then three released ones let code that polls each frame see
		// both the press and the release.
		Frames(3);
		input.touched = false;
		Frames(3);
	}

	/** Taps the point (x, y) of a camera's world, e.g. a UI element's centre on the UI camera. */
	public void Tap(Camera camera, float x, float y) {
		Vector3 screen = camera.project(new Vector3(x, y, 0));
		// project gives y upward from the bottom, so it is flipped: a world point projected to
		// screen y 0 becomes pixel row 719 on the 720-high screen.
		Tap((int) screen.x, Gdx.graphics.getHeight() - 1 - (int) screen.y);
	}

	/** Holds a key for a number of frames. */
	public void Hold(int key, int frames) {
		input.keys.add(key);
		// Both the polled key state and the event are set, for code that reads either one.
		if (input.processor != null)
			input.processor.keyDown(key);
		Frames(frames);
		input.keys.remove(key);
		if (input.processor != null)
			input.processor.keyUp(key);
		// One more frame lets the game see the key up before the test's next step.
		Frames(1);
	}

	public void Frames(int n) {
		for (int i = 0; i < n; i++)
			Frame();
	}

	/**
	 * libGDX's headless backend as the tests run it: saves in a temporary home folder, no render
	 * loop, a 1280x720 screen, a GL with no device and scripted input; with desktop, the application
	 * reports itself as Desktop, as the desktop launcher's does (the desktop text boxes, mods/).
	 */
	public static void Backend(boolean desktop) throws Exception {
		// A fresh temporary folder for each backend, so saves start empty.
		System.setProperty("user.home", Files.createTempDirectory("gardevio-home").toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no render loop: the test renders
		// The listener is empty, and with no render loop the game renders only when Frame calls
		// it.
		app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
			@Override public ApplicationType getType() { return desktop ? ApplicationType.Desktop : super.getType(); }
		};
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 1280; }
			@Override public int getHeight() { return 720; }
			@Override public int getBackBufferWidth() { return 1280; }
			@Override public int getBackBufferHeight() { return 720; }
			// A fixed step makes each frame advance the game by 1/60 s, whatever the wall time; 60
			// frames are one game second.
			@Override public float getDeltaTime() { return 1 / 60f; }
		};
		// Both GL fields point to the same proxy.
		Gdx.gl = Gdx.gl20 = NoDeviceGL();
		Gdx.input = input = new ScriptedInput();
	}

	public static HeadlessGame ToMainMenu() throws Exception {
		HeadlessGame headless = new HeadlessGame();
		if (app == null)
			Backend(false);
		headless.game = new Game(new DesktopInterface(), false);
		headless.game.create();
		headless.Until(() -> headless.game.screen instanceof AllMenus, 120);
		return headless;
	}

	/**
	 * A new character and a new world, made with the calls the character and world menus make, then
	 * the game started as the world menu starts it; returns once the player is in the world.
	 */
	public GameScreen StartSinglePlayer(byte game_play) {
		Game.SetGamePlay(game_play);
		Game.GAME_TYPE = 0;
		AllMenus menus = (AllMenus) game.screen;
		game.gh.SAVED_GAME_DATA.SaveNewCharacter(new PlayerNew(game.gh.eam), game.gh.eam);
		WorldCreationStatusNew creation = new WorldCreationStatusNew();
		// The name is unique by the count of worlds: with two saved worlds it is "test2".
		creation.Start("test" + game.gh.SAVED_GAME_DATA.worlds.size(), game.gh.eam);
		// Frames keep rendering while the world is being created.
		Until(() -> WorldCreationStatusNew.GetState() == WorldCreationStatusNew.FINISHED, 120);
		game.gh.SAVED_GAME_DATA.SaveNewWorld(creation.world);
		game.gh.SAVED_GAME_DATA.LoadWorlds(); // as the world menu does when it shows
		// Selects the last entry in the players list.
		menus.menu_char_sel.char_selected = game.gh.SAVED_GAME_DATA.players.size() - 1;
		for (int i = 0; i < game.gh.SAVED_GAME_DATA.worlds.size(); i++)
			if (game.gh.SAVED_GAME_DATA.worlds.get(i).name.equals(creation.world.name))
				menus.menu_world_sel.world_selected = i;
		menus.SetGameStart(false);
		Until(() -> game.screen instanceof GameScreen && ((GameScreen) game.screen).state == GameScreen.PLAYING, 120);
		return (GameScreen) game.screen;
	}

	public void Frame() {
		// Runs the runnables queued on the application before the frame, because no loop runs
		// them.
		app.executeRunnables();
		game.render();
	}

	public void Until(BooleanSupplier done, float seconds) {
		// The limit is in wall time, not frames: 120 seconds gives a deadline 120000 ms ahead.
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Frame();
			// The short sleep gives other threads time between frames.
			try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** A GL with no device: shaders compile and link, frame buffers are complete, everything else answers 0. */
	public static GL20 NoDeviceGL() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			// Returns nonzero handles, so code that treats 0 as a failed create goes on.
			if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen"))
				return 1;
			if (name.equals("glCheckFramebufferStatus"))
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				// args[1] is the queried parameter, and args[2] is the buffer that receives the
				// answer at index 0.
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			// Any other call answers the default for its return type, and void or object returns
			// get null.
			Class<?> type = method.getReturnType();
			if (type == int.class) return 0;
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}
}
