package com.gardevio;

import com.gardevio.basics.common.Game;
import com.gardevio.desktop.DesktopInterface;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The desktop game run headless for tests: Game with DesktopInterface on libGDX's headless backend, a
 * GL with no device and a 1280x720 screen; the test thread renders the frames.
 */
public class HeadlessGame {
	public static HeadlessApplication app;
	public Game game;

	public static HeadlessGame ToMainMenu() throws Exception {
		HeadlessGame headless = new HeadlessGame();
		if (app == null) {
			System.setProperty("user.home", Files.createTempDirectory("gardevio-home").toString());
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1; // no render loop: the test renders
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
			Gdx.graphics = new MockGraphics() {
				@Override public int getWidth() { return 1280; }
				@Override public int getHeight() { return 720; }
				@Override public int getBackBufferWidth() { return 1280; }
				@Override public int getBackBufferHeight() { return 720; }
				@Override public float getDeltaTime() { return 1 / 60f; }
			};
			Gdx.gl = Gdx.gl20 = NoDeviceGL();
		}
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
		creation.Start("test" + game.gh.SAVED_GAME_DATA.worlds.size(), game.gh.eam);
		Until(() -> WorldCreationStatusNew.GetState() == WorldCreationStatusNew.FINISHED, 120);
		game.gh.SAVED_GAME_DATA.SaveNewWorld(creation.world);
		game.gh.SAVED_GAME_DATA.LoadWorlds(); // as the world menu does when it shows
		menus.menu_char_sel.char_selected = game.gh.SAVED_GAME_DATA.players.size() - 1;
		for (int i = 0; i < game.gh.SAVED_GAME_DATA.worlds.size(); i++)
			if (game.gh.SAVED_GAME_DATA.worlds.get(i).name.equals(creation.world.name))
				menus.menu_world_sel.world_selected = i;
		menus.SetGameStart(false);
		Until(() -> game.screen instanceof GameScreen && ((GameScreen) game.screen).state == GameScreen.PLAYING, 120);
		return (GameScreen) game.screen;
	}

	public void Frame() {
		app.executeRunnables();
		game.render();
	}

	public void Until(BooleanSupplier done, float seconds) {
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Frame();
			try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** A GL with no device: shaders compile and link, frame buffers are complete, everything else answers 0. */
	public static GL20 NoDeviceGL() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen"))
				return 1;
			if (name.equals("glCheckFramebufferStatus"))
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) return 0;
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}
}
