/*
 * A label that sizes its font to fill its parent: it picks font_scale so the text fits the parent
 * width and height, then takes the measured layout size as its own and centers itself vertically
 * in the parent. Non-wrapped text is fitted with ScaleFaster, which solves from two measurements,
 * and wrapped text with ScaleWrapped, which steps in 0.25 increments. Every fitting path ends in
 * FontSizeChanged, which sets width, height, text_height and y. The constructors fit at once, so
 * parent and font must be usable then, and Resize refits against the parent's current size.
 * TextFitToContainerGroup brings several labels down to one shared scale.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class TextFitToContainer extends UIElement {
	/**
	 * GetText prefers text_loc, while RenderText prefers text when it is non-null.
	 */
	public String text;
	private Localization.LocalizationText text_loc;
	public float font_scale = 1;
	public FontRef font;
	public int align;
	protected int type; //0 - plain, 1 - wrapped
	public static int PLAIN = 0, WRAPPED = 1;
	
	/**
	 * Run it after each member has fitted itself: every member is set to the smallest scale and
	 * remeasured, so 1.5, 0.8 and 1.2 all become 0.8. An empty list does nothing.
	 */
	public static class TextFitToContainerGroup {
		public ArrayList<TextFitToContainer> texts = new ArrayList<TextFitToContainer>();
		
		public void Resize() {
			float min_font_size = Float.MAX_VALUE;
			for(TextFitToContainer text : texts) {
				if(text.font_scale < min_font_size) {
					min_font_size = text.font_scale;
				}
			}
			
			for(TextFitToContainer text : texts) {
				text.font_scale = min_font_size; 
				text.FontSizeChanged();
			}
		}
	}
	
	/**
	 * Does no fitting, so parent and font must be set before FitToParent or rendering.
	 */
	public TextFitToContainer() {
	}

	//set things up
	public TextFitToContainer(UIElement parent, Localization.LocalizationText text_loc, FontRef font) {
		// The type is left at its default of 0, which is PLAIN, so localized text is fitted by
		// ScaleFaster.
		this.parent = parent;
		this.text_loc = text_loc;
		this.font = font;
		BasicSetupThisOnly();
	}
	public TextFitToContainer(UIElement parent, String text, FontRef font) {
		this.parent = parent;
		this.text = text;
		this.font = font;
		type = PLAIN;
		BasicSetupThisOnly();
	}
	
	public TextFitToContainer(UIElement parent, String text, FontRef font, int wrap_type, TextureRegion tex) {
		this.parent = parent;
		this.text = text;
		this.font = font;
		type = wrap_type;
		BasicSetupThisOnly();
		// The debug texture is stored only after fitting and is not used by the fit.
		this.tex_debug = tex;
	}
	
	/**
	 * Resets the scale and centers the alignment before fitting, so the result does not depend on
	 * a previous scale.
	 */
	public void BasicSetupThisOnly() {
		font_scale = 1;
		align = Align.center;
		FitToParent();
	}
	
	public void FitToParent() {
		LOG.d("TextFitToContainer: FitToParent: text: '"+text + "', wrapped? : "+ WRAPPED);
		// An empty string gets a zero size and skips the fit. A null text with text_loc set still
		// goes on to be fitted.
		if(text != null && text.equals("")) {
			width = 0;
			height = 0;
			text_height = 0;
			return;
		}
		//pick scaling method
		if(type != WRAPPED) {
			ScaleFaster();
		} else {
			ScaleWrapped();
		}
	}
	
	public void SetText(String text) {
		this.text = text;
		FitToParent();
	}
	
	/**
	 * Takes width and height as linear in scale, measures them at 10 and 0.1, and solves for the
	 * scale that matches the parent width. For example, widths of 1000 and 10 give a slope of 100,
	 * so a 300 px parent gives 3. If the height at that scale exceeds the parent height, say 60
	 * against 40 with a height slope of 20, the height-solved 2 is used instead.
	 */
	public void ScaleFaster() {
		float scale_big = 10;
		float scale_small = 0.1f;
		LOG.d("TextFitToCointainter: ScaleFaster: wrapped? :" + (type==WRAPPED));
		temp_count = 0;
		font.setScale(scale_big);
		//use this as upper bounds
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
		float height_big = layout.height;
		float width_big = layout.width;	
		//now use smaller scale
		font.setScale(scale_small);
		layout.setText(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
		float height_small = layout.height;
		float width_small = layout.width;
		
		//size is treated as linear in scale: solve for slope and offset
		float m_width = (width_big-width_small)/(scale_big-scale_small);
		float m_height = (height_big-height_small)/(scale_big-scale_small);
		float b_width = width_small - m_width * scale_small;
		float b_height = height_small - m_height * scale_small;
		float scale_width = (parent.width-b_width)/m_width;
		float scale_height = (parent.height-b_height)/m_height;
		//which one
		float width = m_width * scale_width + b_width;
		float height = m_height * scale_width + b_height;
		font_scale = scale_width;
		if(height > parent.height) {
			//too tall
			font_scale = scale_height;
		}
		font.setScale(font_scale);
		
		FontSizeChanged();
	}
	
	float width_temp = 0, height_temp  = 0;
	int temp_count = 0;
	int temp_count_max = 100;
	/**
	 * Steps from the current scale in 0.25 increments: it grows until the width reaches the parent
	 * width, then shrinks until it fits the width, then shrinks until it fits the height. Each
	 * loop is capped at 100 steps and logs when the cap is hit.
	 */
	public void ScaleNonWrappedOLD() {
		font.setScale(font_scale);
		GlyphLayout layout;	
		layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
		float height = layout.height;
		float width = layout.width;
		
		float size_incr = .25f;
		//scale up
		int max_count = 100;
		int count = 0;
		while(width < parent.width && count<max_count) {
			font_scale += size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer: Stuck in while loop, text: "+GetText()+",w:"+width+", p_w: "+parent.width+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		//scale down
		count = 0;
		while(width > parent.width && count<max_count) {
			font_scale -= size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer2: Stuck in while loop, text: "+GetText()+",w:"+width+", p_w: "+parent.width+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		//scale down for height
		count = 0;
		while(height > parent.height && count<max_count) {
			font_scale -= size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer3: Stuck in while loop, text: "+GetText()+",h:"+height+", p_h: "+parent.height+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		count = 0;
		FontSizeChanged();
	}
	
	/**
	 * Starts at 1 and moves in 0.25 steps, up to 20 per phase. It grows to the parent width, then
	 * grows to the parent height, then shrinks to fit the height, then shrinks to fit the width.
	 * The width is checked last, so the result fits the width even if the height shrink overshot.
	 */
	public void ScaleWrapped() {
		font_scale = 1f;
		font.setScale(font_scale);
		GlyphLayout layout;
		layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);
		float height = layout.height;
		float width = layout.width;
		
		float size_incr = .25f;
		int max_count = 20;
		int count = 0;
		//scale up
		while(width < parent.width && count<max_count) {
			font_scale += size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer4: Stuck in while loop, text: "+GetText()+",h:"+height+", p_h: "+parent.height+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		//scale up - height
		count = 0; 
		while(height < parent.height && count<max_count) {
			font_scale += size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer5: Stuck in while loop, text: "+GetText()+",h:"+height+", p_h: "+parent.height+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		//scale down - height
		count = 0; 
		while(height > parent.height && count<max_count) {
			font_scale -= size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer6: Stuck in while loop, text: "+GetText()+",h:"+height+", p_h: "+parent.height+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		//scale down
		count = 0;
		while(width > parent.width && count<max_count) {
			font_scale -= size_incr;
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			
			count = count + 1;
		}
		if(count >= max_count) {
			String str_error = "TextFitToContainer7: Stuck in while loop, text: "+GetText()+",h:"+height+", p_h: "+parent.height+",scale:"+font_scale;
			LOG.d("ERROR: "+str_error);
		}
		count = 0;
		//so min height is correct, now center
		centered_x = true;
		centered_y = true;
		FontSizeChanged();		
	}
	
	public boolean centered_x = true, centered_y = true; 
	float text_height = 0;
	public float parent_scale_height = 1,
			parent_scale_width = 1;
	/**
	 * Remeasures at font_scale with the parent width as the wrap width. With centered_y set, a 30
	 * px text in a 100 px parent gets y = 35; x is not changed.
	 */
	public void FontSizeChanged() {
		font.setScale(font_scale);
		GlyphLayout layout = new GlyphLayout(font.GetFont(), GetText(), color,
				parent.width, align, type == WRAPPED);
		height = layout.height;
		width = layout.width;
		text_height = height;
		//align
		if (centered_y)
			y = parent.height * 0.5f - height * 0.5f;
		else
			y = 0;
	}

	@Override
	public void Resize() {
		FitToParent();
		super.Resize();
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime,
			float x_parent, float y_parent, CameraAdvanced cam) {

		// The base rendering runs even when the label is hidden, and only the text drawing is
		// skipped.
		super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);
		if(!visible)
			return;
		float x_pos = x_parent + x;
		// The draw position is the top of the text, so adding text_height puts the block's bottom
		// at y.
		float y_pos = y_parent + y + text_height;
		font.setColor(color);
		font.setScale(font_scale);
		if (type == WRAPPED) {
			if (text != null)
				font.drawWrapped(batcher, text, x_pos, y_pos, parent.width, align);
			else if (text_loc != null)
				font.drawWrapped(batcher, text_loc.GetText(), x_pos, y_pos,
						parent.width, align);
		} else {
			// Plain text is still aligned within the parent width, which is how the centered
			// alignment takes effect.
			if (text != null)
				font.draw(batcher, text, x_pos, y_pos, parent.width, align);
			else if (text_loc != null)
				font.draw(batcher, text_loc.GetText(), x_pos, y_pos, parent.width, align);
		}

		font.setScale(1f);
		font.setColor(1, 1, 1, 1);
	}

	
	public String GetText() {
		String return_txt = text;
		if (text_loc != null)
			return_txt = text_loc.GetText();
		return return_txt;
	}

	TextureRegion tex_debug; 
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
	}
	
}
