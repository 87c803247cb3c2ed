/*
 * Floating damage or heal number that starts fully visible, holds for 1.75 before fading out once,
 * and then hides. The colour is red for damage and green for healing. Each timed render draws
 * first and then drifts the text up at 40 per unit time and sideways at a random speed between -45
 * and 45.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class TextDamage extends Text
{
	public Boolean finished = false;
	
	public float move_x_speed = 10f;
	public float move_y_speed = 50f;
	

	public TextDamage(String text, float x, float y, Boolean healed, float font_size)
	{
		super(text, x, y);
		flash_count = 0;
		flash_count_max = 1;
		
		visible = true;
		
		fade_alpha = 1f;
		fade_speed = 1.f;
		
		Random rand = new Random();
		
		float move_x_speeds_max = 45f;
		
		// nextFloat is in [0,1), so (r - 0.5) * 2 lies in [-1,1); for example, r = 0.75 gives 0.5
		// * 45 = 22.5.
		move_x_speed = ((rand.nextFloat() - 0.5f) * 2f) * move_x_speeds_max;
		move_y_speed = 40f;
		
		if(healed == false)
		{
			color = new Color(1f, 0.3f, 0.3f, 1f);
		}
		else
		{
			color = new Color(0.3f, 1f, 0.3f, 1f);
		}
		
		fading_out = true;
		
		fade_out_delay = 1.75f;
		
		font_scale = font_size;
	}
	
	public void Render(SpriteBatch batcher, FontRef font, float deltaTime, Boolean fadeable)
	{
		super.Render(batcher, font, deltaTime, fadeable);

		// Movement is applied after drawing, so each frame shows the position from the previous
		// step.
		x += move_x_speed * deltaTime;		
		y += move_y_speed * deltaTime;
	}

}
