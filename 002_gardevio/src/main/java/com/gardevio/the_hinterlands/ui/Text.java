/*
 * Holds one piece of on-screen text, either a plain string or a localized text, together with
 * position, size, alignment, scale, colour and fade state, and draws it through a FontRef. Each
 * Render overload sets the font's scale, and most also set its colour, draws, then puts the scale
 * back to 1 and the colour back to opaque white. The timed Render overload runs a fade-in, hold
 * and fade-out cycle that counts flashes and hides the text after flash_count_max of them. SetText
 * measures the wrapped height into bounds_height, which two overloads add to y.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Text
{
	// x and y position
	public float x, y;
	
	// width and height
	public float width, height;
	
	/**
	 * Alignment passed to the font's wrapped and multi-line draw calls; only the constructors that
	 * take a width set it.
	 */
	public int align;
	
	// text
	public String text;
	/**
	 * Drawn only when text is null, so a text built from this field needs text stays null.
	 */
	public Localization.LocalizationText text_loc;
	
	// font scale
	public float font_scale;
	
	// text type
	protected int type;
	public static final int PLAIN = 0;
	public static final int WRAPPED = 1;
	
	// color;
	public Color color;
	
	// used for creating self timed flashing or fade in / fade out messages
	public Boolean visible;
	/**
	 * Timer driven by deltaTime for flashing and fading, together with fade_alpha, fade_speed and
	 * fading_out.
	 */
	public float fade_timer;
	public float fade_alpha;
	public float fade_speed = 1f; // 1 fades completely in 1 second, higher values fade faster
	public Boolean fading_out;
	
	public float fade_out_delay = 0f;
	public float fade_out_timer = 0f;
	
	public Boolean scrolls = true;
	
	/**
	 * Laid-out height from SetText; zero until SetText is called.
	 */
	public float bounds_height = 0f;
	
	/**
	 * Counts completed fade-outs; the SetTextFlashStart methods reset it to 0.
	 */
	public int flash_count = -1;
	/**
	 * Zero means the text keeps flashing without limit, because the stop check in the timed Render
	 * requires this to be non-zero.
	 */
	public int flash_count_max = 0;
	
	public float blink_timer;
	public float blink_delay;
	/**
	 * The timed Render animates only while this is true; otherwise it forces fade_alpha to 1.
	 */
	public Boolean blink_on = true;	
	
	/**
	 * Builds a PLAIN text that starts fully transparent and fading out; width, height and align
	 * stay 0.
	 */
	public Text(String text, float x, float y)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		
		this.font_scale = 1f;
		
		type = PLAIN;
		
		color = new Color(1f, 1f, 1f, 1f);
		
		visible = true;
		
		fading_out = true;
		
		fade_alpha = 0f;
	}
	
	public Text(String text, float x, float y, float width, float height, int align, float font_scale)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		
		this.width = width;
		this.height = height;
		
		this.align = align;
		
		this.font_scale = font_scale;
		
		type = WRAPPED;
		
		color = new Color(1f, 1f, 1f, 1f);
		
		visible = true;
		
		fading_out = true;
		
		fade_alpha = 0f;
	}
	
	public Text(Localization.LocalizationText text_loc, float x, float y, float width, float height, int align, float font_scale)
	{
		this.text_loc = text_loc;
		this.x = x;
		this.y = y;
		
		this.width = width;
		this.height = height;
		
		this.align = align;
		
		this.font_scale = font_scale;
		
		type = WRAPPED;
		
		color = new Color(1f, 1f, 1f, 1f);
		
		visible = true;
		
		fading_out = true;
		
		fade_alpha = 0f;
	}
	
	/**
	 * Because blink_on becomes false, a later timed Render draws at full alpha with no fading.
	 */
	public void SetDefaults()
	{
		blink_timer = 0f;
		blink_on = false;
		blink_delay = 1f;
	}
	public void SetVisible(Boolean visible)
	{
		this.visible = visible;
	}
		
	public void Render(SpriteBatch batcher, FontRef font)
	{
		font.setColor(color);
		font.setScale(font_scale);

		// WRAPPED wraps at width and raises the text by bounds_height; PLAIN draws a single
		// unwrapped run at x, y.
		if(type == WRAPPED)
		{
			if(text != null)
				font.drawWrapped(batcher, text, x, y + bounds_height, width, align);
			else
				font.drawWrapped(batcher, text_loc.GetText(), x, y + bounds_height, width, align);
		}
		else
		{
			if(text != null)
				font.draw(batcher, text, x, y);
			else
				font.draw(batcher, text_loc.GetText(), x, y);
		}
		
		font.setScale(1f);
		font.setColor(1f, 1f, 1f, 1f);
	}
	
	public void SetTextFlashStart(String text_new)
	{
		this.text = text_new;
		fade_out_timer = 0f;
		flash_count = 0;
		visible = true;
		fade_alpha = 0f;
		fading_out = false;
	}
	/**
	 * When the text is already showing, alpha jumps to 1 and is held for 1 unit of fade_out_delay,
	 * so it does not flicker back through zero.
	 */
	public void SetTextFlashStartKeepFromFading(String text_new)
	{
		if(fade_alpha == 0 || visible == false)
		{
			SetTextFlashStart(text_new);
		}
		else
		{
			this.text = text_new;
			flash_count = 0;
			fade_alpha = 1f;
			fade_out_timer = 0f;
			flash_count = 0;
			fading_out = false;
			fade_out_delay = 1.0f;
		}
	}	
	
	public void SetTextFlashStart()
	{
		fade_out_timer = 0f;
		flash_count = 0;
		visible = true;
		fade_alpha = 0f;
		fading_out = false;
	}
	
	/**
	 * Each call advances the fade by deltaTime and then draws at fade_alpha; with fade_speed 1 and
	 * deltaTime 0.016, a full fade-in takes about 63 frames.
	 */
	public void Render(SpriteBatch batcher, FontRef font, float deltaTime, Boolean fadeable)
	{		
		if(visible == false)
		{
			return;
		}

		if(fadeable && blink_on)
		{
			if(fading_out)
			{
				// fade_out_timer is reset only by the SetTextFlashStart methods, so the hold
				// before fading applies once per start; later flashes fade straight out.
				if(fade_out_timer < fade_out_delay)
				{
					fade_out_timer += deltaTime;
				}
				else
				{
					fade_alpha -= deltaTime * fade_speed;
					if(fade_alpha < 0f)
					{
						fade_alpha = 0f;
						fading_out = false;
						flash_count++;
					}
				}
			}
			else
			{
				// With flash_count_max 1, the first fade-out raises flash_count to 1, and the next
				// call sets visible to false.
				if(flash_count >= flash_count_max && flash_count_max != 0)
				{
					if(flash_count > flash_count_max - 1)
					{
						visible = false;
					}
				}
				else
				{
					fade_alpha += deltaTime * fade_speed;
					if(fade_alpha > 1f)
					{
						fade_alpha = 1f;
						fading_out = true;
					}
				}			
			}
		}
		else
		{
			fade_alpha = 1f;
		}
		
		font.setScale(font_scale);
		font.setColor(color.r, color.g, color.b, fade_alpha);

		// The text is raised by half a line height, half the box height and bounds_height above y.
		if(text != null)
			font.drawMultiLine(batcher, text, x, y +  font.getLineHeight() * 0.5f + height/2f + bounds_height, width, align);
		else
			font.drawMultiLine(batcher, text_loc.GetText(), x, y +  font.getLineHeight() * 0.5f + height/2f + bounds_height, width, align);

		font.setScale(1f);
		font.setColor(1f, 1f, 1f, 1f);
	}
	public void Render(SpriteBatch batcher, FontRef font, float x_offset, float y_offset)
	{		
		font.setColor(color);
		font.setScale(font_scale);

		if(type == WRAPPED)
		{
			if(text != null)
				font.drawMultiLine(batcher, text, x + x_offset, y + y_offset, width, align);
			else
				font.drawMultiLine(batcher, text_loc.GetText(), x + x_offset, y + y_offset, width, align);
		}
		else
		{
			if(text != null)
				font.draw(batcher, text, x + x_offset, y + y_offset);
			else
				font.draw(batcher, text_loc.GetText(), x + x_offset, y + y_offset);
		}
		
		font.setScale(1f);
		font.setColor(1f, 1f, 1f, 1f);
	}	
	
	/**
	 * Sets the scale through Game.ASSETS rather than on the FontRef, and does not set the colour,
	 * so this overload draws in whatever colour the font currently has.
	 */
	public void Render(SpriteBatch batcher, FontRef font, Vector2 offset)
	{		
		Game.ASSETS.SetFontScale(font_scale);
		
		if(type == WRAPPED)
		{
			if(text != null)
				font.drawWrapped(batcher, text, x + offset.x, y +  font.getLineHeight() * 0.5f + height/2f + offset.y, width, align);
			else
				{
					font.drawWrapped(batcher, text_loc.GetText(), x + offset.x, y +  font.getLineHeight() * 0.5f + height/2f + offset.y, width, align);
				}
		}
		else
		{
			if(text != null)
				font.draw(batcher, text, x + offset.x, y + offset.y);
			else
				font.draw(batcher, text_loc.GetText(), x + offset.x, y + offset.y);
		}
		
		font.setScale(1f);
	}
	
	/**
	 * Keeps only characters for which Character.isLetterOrDigit is true, so "a-b 1!" gives "ab1"
	 * and an empty string gives "".
	 */
	public static String GetAlphaNumberic(String s) {
		String new_string = "";
	    for (int i = 0; i < s.length(); i++) {
	        char c = s.charAt(i);
	        if (Character.isLetterOrDigit(c)) {
	        	new_string += c;
	        }
	    }
	    return new_string;
	}
	
	public void SetText(String text, FontRef font)
	{
		font.setScale(font_scale);
		
		this.text = text;
		

		int line_count = 0;		
		int count = text.length() - text.replace("\n", "").length();
		line_count = line_count + count;
		
		font.setScale(font_scale);
		
		// The last argument enables wrapping at width only for WRAPPED texts, and the measured
		// height becomes bounds_height.
		GlyphLayout layout = new GlyphLayout(font.GetFont(), text, color, width, align, type == WRAPPED);
		bounds_height = layout.height;
		
		font.setScale(1f);
	}
		
	/**
	 * Only newline characters count as lines, so "a\nb" gives one line height and text without a
	 * newline gives 0.
	 */
	public static float GetTextHeight(String text, FontRef font, float font_scale)
	{
		font.setScale(font_scale);
		
		int line_count = 0;
		
		int count = text.length() - text.replace("\n", "").length();
		line_count = line_count + count;
				

		float bounds_height = font.getLineHeight() * line_count;
		
		font.setScale(1f);
		
		return bounds_height;
	}
}
