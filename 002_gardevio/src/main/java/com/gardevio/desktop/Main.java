/*
 * Starts the desktop game: builds a fullscreen LWJGL window sized to Game's screen constants,
 * creates Game with the desktop interface, then hands both to LwjglApplication.
 */
package com.gardevio.desktop;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main
{
	public static void main(String[] arg)
	{
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "the_hinterlands";
		// Set before LwjglApplication is created, since that is where the display is opened.
		System.setProperty("org.lwjgl.opengl.Display.allowSoftwareOpenGL", "true");     
		cfg.width = Game.SCREEN_WIDTH;
		cfg.height = Game.SCREEN_HEIGHT;
		
		cfg.fullscreen=true;
        Game.full_screen=true;
		
		cfg.addIcon("resources_pc/icon_32x32_windows.png", Files.FileType.Internal);

		boolean PAID=false;

		Game game=new Game(new DesktopInterface(), PAID);

		Game.BLUETOOTH_ENABLED=true;
		
		new LwjglApplication(game, cfg);
	}
}
