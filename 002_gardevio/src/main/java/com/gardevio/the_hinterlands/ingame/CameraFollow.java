/*
 * Extends the advanced camera with game-screen and draw-limit rectangles, a position and target
 * half-size fields, while Update only runs the parent camera's update.
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.math.Vector2;

public class CameraFollow extends CameraAdvanced {
	public Rectangle2 rec_game_screen;
	public Rectangle2 rect_draw_limits;

	Vector2 camera_pos;

	float target_width_half = 0;
	float target_height_half = 0;


	@Override
	public void Update() {
		super.Update();
	}
}
