package com.gardevio.desktop;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop start's own objects (Game with DesktopInterface) through create(), headless.
 */
class DesktopStartTest {
	@TempDir
	static Path home;

	@Test
	void CreateSetsUpTheGame() {
		// External files (saves, preferences) resolve against user.home when the backend loads.
		System.setProperty("user.home", home.toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no render loop: create() is run here, where its errors surface
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = ShadersCompileGL();

		DesktopInterface desktop = new DesktopInterface();
		Game game = new Game(desktop, false);
		game.create();

		assertSame(desktop, Game.ainterface);
		assertNotNull(game.gh);
		assertNotNull(game.gh.SAVED_GAME_DATA);
		assertSame(game.gh.SAVED_GAME_DATA, Game.SAVED_GAME_DATA);
		assertNotNull(game.batcher);
		// the save folder is the (temporary) home folder
		assertTrue(desktop.SDAvailable());
		assertFalse(desktop.SDReadOnly());
		assertTrue(desktop.GetAvailableSDSpace() > 0);
	}

	/** A GL with no device: shaders compile and link, everything else answers 0. */
	static GL20 ShadersCompileGL() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
				return 1;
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
