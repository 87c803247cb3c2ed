/*
 * Text-only button drawn with a shared FontRef. The constructors take the button's height from the
 * font's line height at the given scale. UpdateMouseDown and UpdateMouseUp turn a press and
 * release inside the rectangle into a latched click, and Clicked reads and clears that latch.
 * Render draws the label enlarged by expand_scale in full color while pressed, selected or
 * disabled, and otherwise at normal size in faded grey. RenderBlink draws the plain text with a
 * toggling " I" caret. Both renders change the shared font's scale and color, and both set the
 * color back to white before returning.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class ButtonText extends Rectangle 
{
	public static final int HIGHLIGHT_AND_GROW = 0;
	
	public int type;
	/**
	 * The two constructors set only one of text and text_loc each; Render draws text when it is
	 * non-null and falls back to text_loc otherwise.
	 */
	public String text;
	public Localization.LocalizationText text_loc;
	
	private float font_size;
	int alignment;
	public Boolean down, clicked;
	
	/**
	 * Factor applied to font_size for the highlighted look; 1.2 draws the label 20% larger than
	 * normal.
	 */
	private float expand_scale = 1.2F;
	Color color, faded;
	public Boolean disabled=false;
	
	FontRef font;

	public float blink_timer, blink_delay;
	public Boolean blink_on, visible, selected;
	
	public ButtonText(float x, float y, float width, String text, int type, float font_size, int alignment, FontRef font, Boolean centered)
	{
		this.font = font;
		this.x=x; this.y=y; this.width=width;
		// The scale must be set before the line height is read, because that height, taken at this
		// scale, becomes the button's height.
		font.setScale(font_size);
		height = font.getLineHeight();
		this.width=width; this.text=text; this.type=type; this.alignment=alignment; this.font_size=font_size;
		if (centered)
			x-=width*.5F;
		down=false; clicked=false;
		color = new Color(1,1,1,1);
		faded = new Color(.8F,.8F,.8F,1);
		SetDefaults();
	}
	
	public ButtonText(float x, float y, float width, Localization.LocalizationText text_loc,
			int type, float font_size, int alignment, FontRef font, Boolean centered) 
	{
		this.font = font;
		this.x=x; this.y=y; this.width=width;
		font.setScale(font_size);
		height = font.getLineHeight();
		this.width=width; this.text_loc=text_loc; this.type=type; this.alignment=alignment; this.font_size=font_size;
		if (centered)
			x-=width*.5F;
		down=false; clicked=false;
		color = new Color(1,1,1,1);
		faded = new Color(.8F,.8F,.8F,1);
		SetDefaults();
	}

	/**
	 * Recomputes height the same way the constructors do, so the hit area follows the new text
	 * size.
	 */
	public void SetFontSize(float font_size, FontRef font)
	{
		this.font_size=font_size;
		font.setScale(font_size);
		height = font.getLineHeight();
	}
	
	public void SetDefaults()
	{
		blink_timer=0; blink_on=false; blink_delay=.5F;
		visible=true; selected=false;
	}
	
	public void Render(SpriteBatch batcher)
	{
		if (!visible)
			return;
		float offset=0;
		if (down||selected||disabled)
		{
			font.setScale(font_size);
			// The offset starts at one normal line height. For example, a 20-unit line grows to 24
			// at scale 1.2, so the offset becomes 20 − (20 − 24) × 0.5 = 22.
			offset=font.getLineHeight();
			float line_height_before = font.getLineHeight();
			font.setColor(color);
			font.setScale(font_size*expand_scale);
			// keep the grown text vertically centred on the normal line
			offset -= (line_height_before-font.getLineHeight())*0.5F;
		}
		else
		{
			font.setScale(font_size);
			offset=font.getLineHeight();
			font.setColor(faded);
			font.setScale(font_size);
		}
		if (text!=null)
			font.draw(batcher, text, x, y+offset, width, alignment);
		else
			font.draw(batcher, text_loc.GetText(), x, y+offset, width, alignment);
		// Resets the shared font to white so the next user of the font does not inherit the faded
		// grey.
		font.setColor(color);
	}
	
	/**
	 * Adds deltaTime to the timer and flips blink_on each time the timer passes blink_delay (0.5 s
	 * after SetDefaults), so the caret is shown for one interval and hidden for the next. This
	 * method reads only text, and only the down state changes its look.
	 */
	public void RenderBlink(SpriteBatch batcher, float deltaTime)
	{
		String display_text = text;
		
		blink_timer+=deltaTime;
		if (blink_timer>blink_delay)
		{
			blink_on=!blink_on;
			blink_timer=0;
		}
		if (blink_on)
			display_text+=" I";
		
		float offset=0;
		if (!down)
		{
			font.setColor(faded);
			font.setScale(font_size);
			offset=font.getLineHeight();
		}
		else
		{
			font.setScale(font_size);
			offset=font.getLineHeight();
			float line_height_before = font.getLineHeight();
			font.setColor(color);
			font.setScale(font_size*expand_scale);
			offset -= (line_height_before-font.getLineHeight())*.5F;
		}
		
		font.drawMultiLine(batcher, display_text, x, y+offset, width, alignment);
		
		font.setColor(color);
	}
	
	public void UpdateMouseDown(float mouse_x, float mouse_y)
	{
		if (!visible||disabled) return;
		if (contains(mouse_x, mouse_y))
			down=true;
	}
	/**
	 * A click latches only when the release is inside the rectangle and the press also started on
	 * it. Every release that gets past the guard clears down, so dragging off the button and
	 * releasing cancels the click.
	 */
	public void UpdateMouseUp(float mouse_x, float mouse_y)
	{
		if (!visible||disabled) return;
		if (contains(mouse_x, mouse_y)&&down)
			clicked=true;
		down=false;
	}

	/**
	 * Reports a latched click once, then clears it, so repeated polls after one release see only a
	 * single true.
	 */
	public Boolean Clicked() 
	{
		Boolean answer=clicked;
		clicked=false;
		return answer;
	}
}
