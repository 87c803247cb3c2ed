/*
 * Starts the game as a fullscreen LWJGL desktop window sized by Game's screen constants, creating
 * a paid Game with a desktop interface.
 */
package com.gardevio.desktop;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "the_hinterlands";
		System.setProperty("org.lwjgl.opengl.Display.allowSoftwareOpenGL", "true");
		cfg.width = Game.SCREEN_WIDTH;
		cfg.height = Game.SCREEN_HEIGHT;
		cfg.fullscreen = true;
		Game.full_screen = true;
		cfg.addIcon("resources_pc/icon_32x32_windows.png", Files.FileType.Internal);
				
		boolean PAID = true;
		Game g = new Game(new DesktopInterface(), PAID);
		
		// Line below enables bluetooth on desktop
		Game.BLUETOOTH_ENABLED = true;

		// Creating LwjglApplication starts the game loop, so the static flags above are set before
		// this call.
		new LwjglApplication(g, cfg);
	}
}
