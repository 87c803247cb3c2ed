/*
 * Runs a GameServer under libGDX's headless backend with default settings, so it runs with no
 * window or rendering.
 */
package com.gardevio.the_hinterlands_dedicated;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

public class Main {
	public static void main(String[] args) {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		new HeadlessApplication(new GameServer(), config);
	}
}
