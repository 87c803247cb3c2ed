/*
 * ButtonBasic variant that adds a text label and an id, and draws the label at half font scale,
 * vertically centred on the button.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ButtonTextSimple extends ButtonBasic
{
	public String text;
	
	public ButtonTextSimple() {
		super();
	}
	public ButtonTextSimple(Rectangle rect) {
		super(rect);
	}
	public ButtonTextSimple(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public ButtonTextSimple(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	public ButtonTextSimple(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}

	public ButtonTextSimple(float x, float y, TextureRegion tex, String text, int id)
	{
		super(x,y,tex);
		this.text=text;
		this.id=id;
	}
	public void SetVisible(Boolean visible)
	{
		this.visible=visible;
	}
	public void RenderText(SpriteBatch batcher, FontRef font)
	{
		if (!visible)
			return;
		// The label is always drawn at scale 0.5, and scale 1 is restored afterwards. A button
		// with no texture and zero height adopts the half-scale line height as its height, so the
		// centring below still has a size to work from.
		font.setScale(.5f);
		if (tex==null&&height==0)
			height = font.getLineHeight();
		// The y value is the button's vertical centre plus half a line, since the font draws
		// downward from y. For example, height 40 and line height 16 give y + 28.
		font.draw(batcher, text, x, y+(height*.5f)+(font.getLineHeight()*.5f));
		font.setScale(1f);
	}
}
