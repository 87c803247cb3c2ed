/*
 * Pop-up text that adds nothing to Text: its constructors and its timed Render pass straight
 * through to the base class, and it uses the PLAIN or WRAPPED layout according to which
 * constructor is used.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextPopUp extends Text
{
	public TextPopUp(String text, float x, float y)
	{
		super(text, x, y);
	}
	
	public TextPopUp (String text, float x, float y, float width, float height, int align, float font_scale)
	{
		super(text, x, y, width, height, align, font_scale);
	}

	public void Render(SpriteBatch batcher, FontRef font, float deltaTime, Boolean fadeable)
	{
		super.Render(batcher, font, deltaTime, fadeable);
	}
}
