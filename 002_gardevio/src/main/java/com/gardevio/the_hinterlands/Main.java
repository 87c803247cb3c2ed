/*
 * Desktop entry point: configures an LWJGL window titled and sized from Game constants with a
 * 32x32 icon, builds the Game with the desktop platform interface, turns on the Bluetooth flag and
 * starts the LibGDX loop.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.desktop.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {

    public static void main (String[] args) {
    	LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
    	cfg.title = "the_hinterlands";
    	cfg.width = Game.SCREEN_WIDTH;
    	cfg.height = Game.SCREEN_HEIGHT;
    	
    	cfg.addIcon("resources_pc/icon_32x32_windows.png", Files.FileType.Internal);
    	Game game = new Game ( new DesktopInterface(), false );
    	Game.BLUETOOTH_ENABLED = true;
    	new LwjglApplication(game, cfg);
    }
}
