/*
 * A text label that draws either a fixed string or a localized text object with a FontRef, as one
 * plain draw or wrapped to the element width. The text is measured with GlyphLayout after the
 * font's scale is set, and the size goes into width_text/height_text, which RenderText uses to
 * place wrapped text. The font scale can come from the constructor, from ShrinkToHeight, from
 * Resize when anchored to the parent width, or from UISolver when the language changes. When
 * fade_type is FADES_OUT, RenderText also drives a fade state machine. RenderText, SetText(String)
 * and GetTextHeight put the font back to scale 1, but the measuring methods leave their scale set.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Text extends UIElement {
	/**
	 * Only one of text and text_loc is meant to be set, because each SetText clears the other.
	 * GetText prefers text_loc, while RenderText prefers text.
	 */
	public String text;
	private Localization.LocalizationText text_loc;
	public float font_scale;
	/**
	 * Chooses the wrap flag given to GlyphLayout and whether RenderText calls drawWrapped or draw.
	 */
	protected int type; // 0 - plain, 1 - wrapped
	public static int PLAIN = 0, WRAPPED = 1;
	public int fade_type = 0;
	public static int FADES_NONE = 0, FADES_IN_OUT = 1, FADES_OUT = 2;
	/**
	 * These are read only by the FADES_OUT branch of RenderText, which fades color.a.
	 */
	public float fade_delay = 0,
			fade_speed = 1, fade_timer = 0, fade_alpha = 0;
	// fade state
	public static int FADE_NOT_VISIBLE = 0, FADING_IN = 1, FADE_DELAY = 2,
			FADING_OUT = 3;
	public int fade_state = 0;
	public Boolean fading_out;
	public float fade_out_delay = 0, fade_out_timer = 0;
	public Boolean scrolls = true;
	public int flash_count = -1;
	public int flash_count_max = 0;
	public float blink_timer, blink_delay;
	public Boolean blink_on;
	public FontRef font;
	public int align;
	public float anchor_font_size_start = -1,
			anchor_parent_width_start = 1;
	public float font_actual_width = 0, font_actual_height = 0,
			font_ideal_width = 0, font_ideal_height = 0;
	public float font_parent_height = 0;
	public Boolean font_center_vertically = true;
	public Boolean debug_txt = false;

	/**
	 * Asks UISolver for the scale that fits the current text into font_ideal_width by
	 * font_ideal_height, then optionally centers it in font_parent_height. For example, a parent
	 * height of 100 and a result height of 30 give y = 50 - 15 = 35.
	 */
	public void LanguageChanged() {
		// change widht and font size
		UISolver.FontSizeWidthAndHeight recalc_data = UISolver.GetFontSizeForPXHeightAndWidth(font,
				font_ideal_height, font_ideal_width, GetText(), align, type);
		// set values given back
		font_scale = recalc_data.font_size;
		font_actual_width = recalc_data.width;
		font_actual_height = recalc_data.height;
		// change height
		if (font_center_vertically)
			y = font_parent_height * 0.5f - recalc_data.height * 0.5f;

		width_text = font_actual_width;
		height_text = font_actual_height;
	}

	/**
	 * Stores the target box and refits at once, returning this so it can be chained after a
	 * constructor.
	 */
	public Text SetForLangChange(float font_ideal_width,
			float font_ideal_height, float font_parent_height,
			Boolean font_center_vertically) {
		this.font_ideal_width = font_ideal_width;
		this.font_ideal_height = font_ideal_height;
		this.font_parent_height = font_parent_height;
		this.font_center_vertically = font_center_vertically;
		LanguageChanged();
		return this;
	}

	/**
	 * The measured text size. A nonzero height_text makes RenderText put the bottom of the wrapped
	 * block at y.
	 */
	public float height_text = 0, width_text = 0;

	/**
	 * Measures at font_scale, wrapping at the element width when WRAPPED, and changes no field.
	 */
	public Vector2 GetTextDims() {
		font.setScale(font_scale);
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, width, align,
				type == WRAPPED);
		return new Vector2(layout.width, layout.height);
	}

	// resize
	public void SetWidthHeightToTextSize() {
		font.setScale(font_scale);
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, width, align,
				type == WRAPPED);
		height = layout.height;
		width = layout.width;
	}

	/**
	 * Despite its name it returns nothing: it stores the measured size in width_text/height_text
	 * and leaves the font at font_scale.
	 */
	public void GetActualWidthHeight() {
		font.setScale(font_scale);
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, width, align,
				type == WRAPPED);
		height_text = layout.height;
		width_text = layout.width;
	}

	public void ShrinkToHeight(float height) {
		// A scale of 4 serves as the starting upper bound for the downward search.
		font_scale = 4f; // large as possible
		ShrinkToHeight(height, font_scale);
	}

	/**
	 * Does a linear search downward in steps of 0.1 until the layout height is at most height. For
	 * example, starting at 1.0, it takes about ten steps before the scale drops below .01 and the
	 * method throws.
	 */
	public void ShrinkToHeight(float height, float max_font_size) {
		font_scale = max_font_size; // large as possible
		font.setScale(font_scale);
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, width, align,
				type == WRAPPED);
		float font_size_decrease = 0.1f;
		LOG.d("Text: ShrinkToHeight: font size is : " + font_scale);
		while (layout.height > height) {
			font_scale -= font_size_decrease;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, width,
					align, type == WRAPPED);
			// This ends the loop when even a tiny scale still overflows, rather than letting it
			// step into zero or negative scales.
			if (font_scale < .01f) {
				throw new RuntimeException(
						"Error! Cannot make ytext any smaller to fit in box, somehow box isn't big enough: "
								+ height
								+ ", font height: "
								+ layout.height);
			}

			LOG.d("Text: ShrinkToHeight: shrunk down font size to : "
					+ font_scale + ", layoput height: " + layout.height
					+ ", height neded: " + height);
		}
		LOG.d("Text: ShrinkToHeight: layoput height: " + layout.height
				+ ", height neded: " + height);
	}
	
	public void MultiLineUseAltSize() {
		
	}

	/**
	 * The font is not set here, so SetDefaults skips measuring. A font must be assigned before
	 * this label is measured or rendered.
	 */
	public Text(String text, float x, float y) {
		this.text = text;
		this.x = x;
		this.y = y;
		font_scale = 1f;
		type = PLAIN;
		color = new Color(1, 1, 1, 1);
		visible = true;
		fading_out = true;
		fade_alpha = 0;
		SetDefaults();
	}

	/**
	 * The wrapped variant, which wraps at p_width and is measured at once because the font is
	 * known.
	 */
	public Text(String text, float x, float y, float p_width, float p_height,
			int align, float font_scale, FontRef font) {
		this.text = text;
		this.x = x;
		this.y = y;
		width = p_width;
		height = p_height;
		this.align = align;
		this.font_scale = font_scale;
		type = WRAPPED;
		color = new Color(1, 1, 1, 1);
		visible = true;
		fading_out = true;
		fade_alpha = 0;
		this.font = font;
		SetDefaults();
	}

	/**
	 * The localized variant: text stays null, so GetText and RenderText both use text_loc.
	 */
	public Text(Localization.LocalizationText text_loc, float x, float y, float p_width,
			float p_height, int align, float font_scale, FontRef font) {
		this.text_loc = text_loc;
		this.x = x;
		this.y = y;
		width = p_width;
		height = p_height;
		this.align = align;
		this.font_scale = font_scale;
		type = WRAPPED;
		color = new Color(1, 1, 1, 1);
		visible = true;
		fading_out = true;
		fade_alpha = 0;
		this.font = font;
		SetDefaults();
	}

	/**
	 * Replaces color with a new white Color, even though the constructors already set one.
	 */
	public void SetDefaults() {
		blink_timer = 0;
		blink_on = false;
		blink_delay = 1f;
		color = new Color(1, 1, 1, 1);
		if (font != null)
			GetActualWidthHeight();
	}

	@Override
	public void SetVisible(Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Restarts the fade from FADING_IN with alpha 0. In the FADES_OUT path, the next RenderText
	 * jumps alpha to 1 and begins the delay.
	 */
	public void SetFades(int fade_type, float fade_delay, float fade_speed) {
		this.fade_type = fade_type;
		this.fade_delay = fade_delay;
		this.fade_speed = fade_speed;
		fade_timer = 0;
		fade_alpha = 0;
		this.fade_state = FADING_IN;
		color.a = 0;
		visible = true;
	}

	/**
	 * Records the base font size and parent width so that Resize can scale the font with the
	 * parent. parent_scale_x becomes 1 - parent_per_x, so 0.25 gives 0.75. With no parent, the
	 * width baseline stays at 1.
	 */
	public void SetAnchorText(Anchor anchor_h, Anchor anchor_v,
			float parent_per_x, float parent_per_y, float anchor_font_size_start) {
		this.anchor_font_size_start = anchor_font_size_start;
		if (parent != null) {
			anchor_parent_width_start = parent.width;
			float difference = (parent.width - parent_per_x * parent.width)
					/ parent.width;
			parent_scale_x = difference;
		}
		super.SetAnchor(anchor_h, anchor_v, parent_per_x, parent_per_y);
	}

	/**
	 * Needs a non-null parent, and when text is null it also needs text_loc. For a TOP anchor, the
	 * text height is added as a fraction of the parent height: 20 px of text in a 200 px parent
	 * adds 0.1.
	 */
	public void SetAnchorText(Anchor anchor_h, Anchor anchor_v,
			float parent_per_x, float parent_per_y) {
		anchor_parent_width_start = parent.width;
		if (anchor_v == Anchor.TOP) {
			// get text height
			String txt_local = text;
			if (txt_local == null)
				txt_local = text_loc.GetText();
			if (txt_local != null && font != null) {
				Vector2 font_dims = Constants.GetTextDims(font, txt_local,
						font_scale);
				parent_per_y += (font_dims.y) / parent.height;
			}
		}
		super.SetAnchor(anchor_h, anchor_v, parent_per_x, parent_per_y);
	}

	@Override
	public void Resize() {
		super.Resize();
		// A value of -1 means no font anchoring. Otherwise the scale follows the parent width, so
		// a start of 1.0 with the parent growing from 400 to 800 gives 2.0.
		if (parent != null && anchor_font_size_start != -1) {
			float scale = parent.width / anchor_parent_width_start;
			font_scale = anchor_font_size_start * scale;
		}
	}

	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime,
			float x_parent, float y_parent, CameraAdvanced cam) {
		if (!visible)
			return;
		
		// The debug view draws a blue box over the element bounds and a red box over the measured
		// text, shifted to the middle when the alignment is centered.
		if(debug_txt && tex!=null) {
			batcher.setColor(Color.BLUE);
			batcher.draw(tex, x+x_parent, y+y_parent, width, height);
			batcher.setColor(Color.RED);
			if(align==Align.center)
				batcher.draw(tex, x+x_parent+width*0.5f-width_text*0.5f, y+y_parent, width_text, height_text);
			else
				batcher.draw(tex, x+x_parent, y+y_parent, width_text, height_text);
			batcher.setColor(Color.WHITE);
		}
		
		// For FADES_OUT, the state runs FADING_IN, then FADE_DELAY at full alpha for fade_delay
		// seconds, then FADING_OUT losing fade_speed alpha per second, then hidden. A speed of 2
		// fades out in 0.5 s.
		if (fade_type == FADES_OUT) {
			if (fade_state == FADING_IN) {
				color.a = 1;
				fade_state = FADE_DELAY;
				fade_timer = 0;
			} else if (fade_state == FADE_DELAY) {
				color.a = 1;
				fade_timer += deltaTime;
				if (fade_timer > fade_delay)
					fade_state = FADING_OUT;
			} else if (fade_state == FADING_OUT) {
				color.a -= fade_speed * deltaTime;
				if (color.a <= 0) {
					color.a = 0;
					fade_state = FADE_NOT_VISIBLE;
					visible = false;
				}
			}
		}
		font.setColor(color);
		font.setScale(font_scale);
		if (type == WRAPPED) {
			float x_pos = x_parent + x;
			// The draw y is the top of the text. Adding the measured height puts the block's
			// bottom at y; when no height is known, the cap height approximates a single line.
			float y_pos = y_parent + y + font.getCapHeight();
			if (height_text != 0) {
				y_pos = y_parent + y + height_text;
			}

			if (text != null)
				font.drawWrapped(batcher, text, x_pos, y_pos, width, align);
			else if (text_loc != null) {
				font.drawWrapped(batcher, text_loc.GetText(), x_pos, y_pos,
						width, align);
			}
		} else {
			if (text != null)
				font.draw(batcher, text, x_parent + x, y_parent + y);
			else if (text_loc != null)
				font.draw(batcher, text_loc.GetText(), x_parent + x, y_parent
						+ y);
		}

		// This restores the font so later users of the same FontRef are not drawn scaled or
		// tinted.
		font.setScale(1f);
		font.setColor(1, 1, 1, 1);
	}

	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam) {
		// In debug mode the base visuals are skipped, so only the debug boxes and the text show.
		if (!debug_txt)
			super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}

	@Override
	public void RenderCompartments(SpriteBatch batcher, float deltaTime,
			float x_parent, float y_parent, CameraAdvanced cam) {
		if (!debug_txt)
			super.RenderCompartments(batcher, deltaTime, x_parent, y_parent,
					cam);
	}

	/**
	 * Keeps only the characters for which Character.isLetterOrDigit is true, so "a-b 1!" becomes
	 * "ab1". The input must be non-null.
	 */
	public static String GetAlphaNumberic(String string) {
		String new_string = "";
		for (int i = 0; i < string.length(); i++) {
			char character = string.charAt(i);
			if (Character.isLetterOrDigit(character)) {
				new_string += character;
			}
		}
		return new_string;
	}

	/**
	 * Needs a font and non-null text. The new size is measured before the scale is reset to 1.
	 */
	public void SetText(String text) {
		font.setScale(font_scale);
		this.text = text;
		text_loc = null;
		
		int line_count = 0;
		int count = text.length()
				- text.replace("\n", "").length();
		line_count += count;
		GetActualWidthHeight();
		font.setScale(1f);
	}

	/**
	 * Measures at font_scale but leaves the font at that scale.
	 */
	public void SetText(Localization.LocalizationText text_loc) {
		this.text_loc = text_loc;
		text = null;
		GetActualWidthHeight();
	}

	public String GetText() {
		String return_txt = text;
		if (text_loc != null)
			return_txt = text_loc.GetText();
		return return_txt;
	}

	/**
	 * Multiplies the line height by the number of newline characters, so "a\nb" gives one line
	 * height and text with no newline gives 0.
	 */
	public static float GetTextHeight(String text, float font_scale,
			FontRef font) {
		font.setScale(font_scale);
		int line_count = 0;
		int count = text.length()
				- text.replace("\n", "").length();
		line_count += count;
		
		float bounds_height = font.getLineHeight() * line_count;
		font.setScale(1f);
		return bounds_height;
	}

	/**
	 * The clone shares the same Color object and FontRef, so tinting one tints the other. Fade,
	 * blink, size and parent settings are not copied.
	 */
	@Override
	public Text Clone() {
		Text clone = new Text(text, x, y);
		if (text_loc != null)
			clone.SetText(text_loc);
		clone.font = font;
		clone.align = align;
		clone.color = color;
		clone.font_scale = font_scale;
		clone.type = type;
		clone.anchor_font_size_start = anchor_font_size_start;
		clone.anchor_parent_width_start = anchor_parent_width_start;
		return clone;
	}

	public void SetType(int type) {
		this.type = type;
	}
}
