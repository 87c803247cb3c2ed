/*
 * Clickable UI element built on Sprite that tracks press, click and toggle state from touch input
 * and draws itself in one of several styles, chosen by which textures and colours its constructor
 * filled in. Input methods set down on a press inside the bounds and clicked on a release inside
 * while down, and they can flip toggled when a second extra texture exists. The render methods
 * then read down, toggled and the blink state to pick the texture, tint, size and offset for each
 * draw. Text is drawn separately through the shared game font, from either a fixed string or a
 * Phrase, and the font scale is set back to 1 afterwards. The batch colour is reset to white after
 * tinted draws so later sprites are not tinted.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Button extends Sprite {
	/**
	 * Tint for the normal texture when set; in the single-texture mode it replaces the grey
	 * darkening of an unpressed button.
	 */
	public Color tex_color;
	/**
	 * Debug outline colours for the up and down states, read only by RenderDebug, plus the tint
	 * used while the pressed texture is shown.
	 */
	Color color_debug_up, color_debug_down, tex_color_down;
	/**
	 * tex_down is shown in place of the normal texture while pressed or toggled; tex_addit is
	 * drawn on top, and tex_addit2 replaces it while toggled when the extra texture is placed by
	 * position.
	 */
	TextureRegion tex_down, tex_addit, tex_addit2;
	/**
	 * Offsets of the extra textures from the button's corner, used only when tex_addit_rect is
	 * null.
	 */
	Vector2 tex_addit_pos, tex_addit_pos2;
	/**
	 * Placement and drawn size of the extra texture relative to the button's corner; when set it
	 * takes precedence over tex_addit_pos.
	 */
	Rectangle tex_addit_rect;
	Color tex_addit_color_sel, tex_addit_color_unsel;
	Boolean toggled, invert_highlight, flip_texture_h;
	String text;
	Phrase phrase;
	float font_scale, font_fudge_x = 0f, font_fudge_y = 0f;
	/**
	 * Holds the result of InsideHeightRect, refreshed on each RenderRegionInsideRect call.
	 */
	Rectangle partial_rect;
	/**
	 * Either RECT or CIRCLE; selects the outline shape in RenderDebug.
	 */
	int shape_type;
	
	public boolean blinking;
	/**
	 * Seconds between blink phase flips, and the time gathered toward the next flip from the
	 * deltaTime passed to RenderRegion.
	 */
	public float blink_delay = 0.4f, blink_timer;
	public Boolean blink_dark;
	
	/**
	 * x and y shift the pressed texture, while width and height are scale factors on the button
	 * size; 0.9 draws it at 90% size.
	 */
	public Rectangle down_offset;
	
	public final static int RECT = 0, CIRCLE = 1;
	
	public Button() { }
	
	public Button(Rectangle in) { super(in); }
	
	/**
	 * Debug-only button with no textures, drawn as a shape outline by RenderDebug in the up or
	 * down colour.
	 */
	public Button(float x, float y, float width, float height, int shape_type, Color color_debug_up, Color color_debug_down){
		super(x,y,width,height);
		toggled = false;
		flip_texture_h = false;
		this.shape_type = shape_type;
		this.color_debug_down = color_debug_down;
		this.color_debug_up = color_debug_up;
	}
	
	/** Default extension of Sprite class, no textures! */
	public Button(float x, float y, float width, float height){
		super(x,y,width,height);
		toggled = false;
		flip_texture_h = false;
	}
	
	/** simple text button with one texture */
	public Button(float x, float y, float width, float height, TextureRegion tex, String text){
		super(x,y,width,height);
		this.tex = tex;
		
		this.text = text;
		font_scale = 1;
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
	}
	
	/** Simple text button, one texture, which is highlighted when down */
	public Button(float x, float y, float width, float height, TextureRegion tex, String text, Boolean invert_highlight){
		super(x,y,width,height);
		this.tex = tex;
		
		this.text = text;
		font_scale = 1;
		this.invert_highlight = invert_highlight;
		toggled = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Special cases where text is made from Phrase class */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, Phrase phrase){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.phrase = phrase;
		// The starting scale comes from the phrase's English scale, but RenderText asks the phrase
		// for its current scale and string at every draw.
		font_scale = phrase.font_scale_eng;
		invert_highlight = false;
		text = null;
		toggled = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Default extension of Sprite class, with texture, takes extra texture ontop */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, String text){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.tex_addit = tex_addit;
		// Puts the extra texture in the top-right corner using its raw region size; for a 100x50
		// button and a 20x20 region the offset is (80, 30).
		tex_addit_pos = new Vector2(width-tex_addit.getRegionWidth(), height-tex_addit.getRegionHeight());
		
		this.text = text;
		font_scale = 1;
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Default extension of Sprite class, with texture, takes two extra textures ontop, switching between the two on click */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, TextureRegion tex_addit2, String text){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.tex_addit = tex_addit;
		// Centres each extra texture inside the main texture's scaled size, dividing region pixels
		// by Game.tex_scale and tex_scale_y; tex_addit2 gets its own offset so regions of
		// different sizes both sit centred.
		tex_addit_pos = new Vector2(((tex.getRegionWidth()/Game.tex_scale)/2) - ((tex_addit.getRegionWidth()/Game.tex_scale)/2), ((tex.getRegionHeight()/Game.tex_scale_y)/2) - ((tex_addit.getRegionHeight()/Game.tex_scale_y)/2));
		
		this.tex_addit2 = tex_addit2;
		tex_addit_pos2 = new Vector2(((tex.getRegionWidth()/Game.tex_scale)/2) - ((tex_addit2.getRegionWidth()/Game.tex_scale)/2), ((tex.getRegionHeight()/Game.tex_scale_y)/2) - ((tex_addit2.getRegionHeight()/Game.tex_scale_y)/2));
		toggled = false;
		
		this.text = text;
		font_scale = 1;
		invert_highlight = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Default extension of Sprite class, with texture */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		font_scale = 1;
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Default extension of Sprite class, with texture, with extra font_scale argument */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	/** Sprite-style button with down offset. Size comes from Game.GetTex.. functions; the down offset position is shifted by half of width/height times (1 - down scale) so the pressed texture stays centered */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale, Rectangle down_offset){
		// The sprite takes its size from the texture, while the width and height arguments only
		// feed the down offset.
		super(x,y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		this.invert_highlight = false;
		this.toggled = false;
		this.flip_texture_h = false;
		// Shifts the pressed texture by half the size it loses so it stays centred: width 100 and
		// down_offset.width 0.9 add 50*0.1 = 5 to x, drawing a 90-wide texture from x+5. The
		// caller's rectangle is changed in place and kept, so each button needs its own instance.
		down_offset.x+=((width/2)*(1-down_offset.width));
		down_offset.y+=((height/2)*(1-down_offset.height));
		this.down_offset = down_offset;
		this.blinking = false;
		this.blink_timer = 0;
		this.blink_dark = false;
	}
	
	/** Same as above, but also has additional sprite (on top of button texture) */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale, Rectangle down_offset, TextureRegion tex_addit, Color tex_addit_color_sel, Color tex_addit_color_unsel){
		super(x,y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		// Unlike the constructor above, the given width and height replace the texture size after
		// super, so the bounds, the offset and the extra texture all use them.
		this.width = width;
		this.height = height;
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		this.invert_highlight = false;
		this.toggled = false;
		this.flip_texture_h = false;
		down_offset.x+=((width/2)*(1-down_offset.width));
		down_offset.y+=((height/2)*(1-down_offset.height));
		this.down_offset = down_offset;
		this.blinking = false;
		this.blink_timer = 0;
		this.blink_dark = false;
		
		this.tex_addit = tex_addit;
		if (tex_addit != null) {
			float tex_addit_width, tex_addit_height;
			tex_addit_width = Game.GetTexWidth(tex_addit);
			tex_addit_height = Game.GetTexHeight(tex_addit);
			float scale = 1;
			
			// Scales the extra texture so its longer side fills 70% of the matching button side,
			// keeping its aspect: a 40x20 texture on a 100x50 button gets scale 70/40 = 1.75 and
			// becomes 70x35 at (15, 7.5).
			if (tex_addit_width > tex_addit_height) { scale = (width*0.7f)/tex_addit_width; }
			else { scale = (height*0.7f)/tex_addit_height; }
			
			tex_addit_height *= scale;
			tex_addit_width *= scale;
			
			tex_addit_rect = new Rectangle(width/2 - tex_addit_width/2, height/2 - tex_addit_height/2, tex_addit_width, tex_addit_height);
			this.tex_addit_color_sel = tex_addit_color_sel;
			this.tex_addit_color_unsel = tex_addit_color_unsel;
		}
	}
	
	@Override
	public void Resize() {
		LOG.d("BUTTON RESIZING!!!");
		if (tex_addit != null) {
			float tex_addit_width, tex_addit_height;
			tex_addit_width = Game.GetTexWidth(tex_addit);
			tex_addit_height = Game.GetTexHeight(tex_addit);
			float scale = 1;
			
			if (tex_addit_width > tex_addit_height) { scale = (width*0.7f)/tex_addit_width; }
			else { scale = (height*0.7f)/tex_addit_height; }
			
			tex_addit_height *= scale;
			tex_addit_width *= scale;
			
			tex_addit_rect = new Rectangle(width/2 - tex_addit_width/2, height/2 - tex_addit_height/2, tex_addit_width, tex_addit_height);
		}
	}
	
	/** Only an additional texture, tinted with the selected/unselected colours */
	public Button(float x, float y, float width, float height, TextureRegion tex_addit, Color tex_addit_color_sel, Color tex_addit_color_unsel){
		super(x,y,width,height);
		this.tex_addit = tex_addit;
		// Centres the extra texture horizontally at its natural size, resting on the button's
		// bottom edge.
		tex_addit_rect = new Rectangle(width/2 - Game.GetTexWidth(tex_addit)/2, 0, 
				Game.GetTexWidth(tex_addit), Game.GetTexHeight(tex_addit));
		this.tex_addit_color_sel = tex_addit_color_sel;
		this.tex_addit_color_unsel = tex_addit_color_unsel;
		toggled = false;
		down = false;
		flip_texture_h = false;
	}
	
	/** Texture and bg are just colours and/or textures */
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, Color tex_addit_color_sel, Color tex_addit_color_unsel){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_down = tex_down;
		this.tex_addit = tex_addit;
		tex_addit_rect = new Rectangle(width/2 - Game.GetTexWidth(tex_addit)/2, height/2 - Game.GetTexHeight(tex_addit)/2,
				Game.GetTexWidth(tex_addit), Game.GetTexHeight(tex_addit));
		this.tex_addit_color_sel = tex_addit_color_sel;
		this.tex_addit_color_unsel = tex_addit_color_unsel;
		toggled = false;
		down = false;
		invert_highlight = false;
		flip_texture_h = false;
	}
	
	/** Texture button with colour tint */
	public Button(float x, float y, float width, float height, TextureRegion tex, Color tex_color){
		super(x,y,width,height);
		this.tex = tex;
		this.tex_color = tex_color;
		
		toggled = false;
		down = false;
		invert_highlight = false;
		flip_texture_h = false;
	}
	
	/** For multi-touch inputs, also requires a finger_num, if pressed, will be stored in finger_nums array and can be checked later during MouseUpMulti to determine if button was pushed */
	public Boolean UpdateMouseDownMulti(float x1, float y1, int finger_num){
		Boolean ans = contains(x1,y1);
		if (ans == true){
			down = true;
			// The finger index has to fall within finger_nums; the flag ties the later release to
			// this same finger.
			finger_nums[finger_num] = true;
		}
		
		return ans;
	}
	/** For multi-touch inputs, also requires a finger_num, checks to see if button was pushed, and if finger_num is in finger_nums array (so follow up presses to other buttons are ignored) */
	public void UpdateMouseUpMulti(float x1, float y1, int finger_num){
		// Releases by fingers that did not press this button are ignored entirely, leaving down
		// untouched.
		if (finger_nums[finger_num]){
			if (contains(x1,y1) == true && down == true){
				clicked = true;
				
				//toggle between textures if there is a second texture, else don't
				if (tex_addit2 != null){
					if (toggled) toggled = false;
					else toggled=true;
				}
			}
			// Down and the finger flag are cleared even when the release lands outside, so
			// dragging off cancels the click.
			down = false;
			finger_nums[finger_num] = false;
		}
	}
	
	/** Sets down if the point, minus the offset, is inside the button */
	public void UpdateMouseDownOffset(float x1, float y1, float x_offset, float y_offset){
		// Subtracting the offset lets a screen-space point be tested against a button drawn inside
		// a translated area; a miss leaves down as it was.
		if (contains(x1-x_offset, y1-y_offset)) { down = true; }
	}
	
	/** Sets clicked if the point, minus the offset, is inside the button while it was down, then releases it */
	public void UpdateMouseUpOffset(float x1, float y1, float x_offset, float y_offset){
		if (contains(x1-x_offset, y1-y_offset) == true && down == true){
			clicked = true;
			
			//toggle between textures if there is a second texture, else don't
			if (tex_addit2 != null){
				if (toggled) toggled = false;
				else toggled=true;
			}
		}
		
		// Any release clears down, so a release outside cancels the press without a click.
		down = false;
	}
	
	public void RenderDebug(ShapeRenderer shape_renderer) {
		if (down) { shape_renderer.setColor(color_debug_down); }
		else { shape_renderer.setColor(color_debug_up); }
		
		// Only RECT and CIRCLE draw; any other shape_type draws nothing.
		if (shape_type == Button.RECT) { shape_renderer.rect(x, y, width, height); }
		else if (shape_type == Button.CIRCLE) { shape_renderer.circle(x+width/2, y+width/2, width/2); }
	}
	
	@Override
	public void RenderRegion(SpriteBatch batcher){
		 // Only this overload checks visible; the offset overloads draw regardless.
		 if(visible) RenderRegion(batcher, 0, 0);
	}
	
	/** Draws the button at its position plus the offset, in case batch is translated */
	@Override
	public void RenderRegion(SpriteBatch batcher, float x_offset, float y_offset){
		 // Passes a deltaTime of zero, so blinking buttons drawn through this path never advance
		 // their blink timer.
		 RenderRegion(batcher, x_offset, y_offset, 0);
	}
	
	public void RenderRegion(SpriteBatch batcher, float x_offset, float y_offset, float deltaTime){
		// Locals shadow the fields so the flip below does not alter the stored bounds.
		float x = this.x, y = this.y, width = this.width, height = this.height;
		
		// Moving x to the right edge and drawing with a negative width mirrors the texture
		// horizontally within the same bounds.
		if (flip_texture_h) { x+=width; width= -width;}
		
		//if no second texture, just render darker tint
		if (tex != null) {
			if (tex_down == null) {
				// Without invert_highlight the unpressed button is drawn at 60% grey and the
				// pressed one at full brightness, unless tex_color fixes the tint for both.
				if (!invert_highlight){
					if(tex_color!=null) batcher.setColor(tex_color);
					else if (!down) batcher.setColor(0.6f,0.6f,0.6f,1);
					
					batcher.draw(tex, x+x_offset,y+y_offset, width, height);
					batcher.setColor(1,1,1,1);
				}
				// if there is normal texture, and only one other texture, neighher texture swapped, just tinted slightly
				else {
					// With invert_highlight the pressed button is darkened instead; while
					// blinking, the blink phase sets the colour and overrides that.
					if (down) { batcher.setColor(0.6f,0.6f,0.6f,1); }
					if (blinking) {
						blink_timer += deltaTime;
						if (blink_dark) { batcher.setColor(0.6f,0.6f,0.6f,1); }
						else { batcher.setColor(1,1,1,1f); }
						
						// The phase flips once the gathered time passes blink_delay; at 60 frames
						// per second with the default 0.4 s that is about every 25 frames.
						if (blink_timer > blink_delay) {
							if (blink_dark) { blink_dark = false; }
							else { blink_dark = true; }
							blink_timer = 0;
						}
					}
					batcher.draw(tex, x+x_offset,y+y_offset, width, height);
						
					batcher.setColor(1,1,1,1);
				}
			}
			//else, use texture_down when pressed
			else {
				if (tex_color!=null) batcher.setColor(tex_color);
				// The pressed tint, when set, overrides tex_color.
				if (down && tex_color_down!=null) batcher.setColor(tex_color_down);
				
				if (blinking) {
					blink_timer += deltaTime;
					if (blink_timer > blink_delay) {
						if (blink_dark) { blink_dark = false; }
						else { blink_dark = true; }
						blink_timer = 0;
					}
				}
				
				// The normal texture shows only when the button is not down, not toggled and not
				// in the dark blink phase; any one of those selects tex_down.
				if (!down && !toggled && (!blinking || !blink_dark)) {
					if(tex_color!=null) batcher.setColor(tex_color);
					batcher.draw(tex, x+x_offset,y+y_offset, width, height);
					// Blinking buttons draw their extra texture here because the block at the end
					// skips it while blinking; this path reads tex_addit_rect.
					if (blinking) { 
						if (tex_addit_color_unsel != null) batcher.setColor(tex_addit_color_unsel);
						else batcher.setColor(1,1,1,1);
						if (tex_addit != null) {
							batcher.draw(tex_addit, x + tex_addit_rect.x+x_offset, y+tex_addit_rect.y+y_offset,
									tex_addit_rect.width, tex_addit_rect.height);
						}
					}
					
				}
				else {
					if (down_offset == null) {
						if (tex_color_down!=null) batcher.setColor(tex_color_down);
						batcher.draw(tex_down, x+x_offset,y+y_offset, width, height);
					}
					else {
						if (tex_color_down!=null) batcher.setColor(tex_color_down);
						// With a down offset the pressed texture is shifted and scaled by its
						// factors, and the extra texture drawn below follows the same shift and
						// scale.
						batcher.draw(tex_down, x+x_offset+down_offset.x,y+y_offset+down_offset.y, width*down_offset.width, height*down_offset.height);
						if (tex_addit_color_sel!=null) { batcher.setColor(tex_addit_color_sel); }
						else batcher.setColor(1,1,1,1);
						if (blinking) {
							if (tex_addit != null) {
								batcher.draw(tex_addit, x + tex_addit_rect.x+x_offset+down_offset.x, y+tex_addit_rect.y+y_offset+down_offset.y,
										tex_addit_rect.width*down_offset.width, tex_addit_rect.height*down_offset.height);
							}
						}
					}
				}
				
				batcher.setColor(1,1,1,1);
			}
		}
		
		
		// Non-blinking buttons draw the extra texture after the main one, using the selected tint
		// while down or toggled and the unselected tint otherwise.
		if (!blinking) {
			if (tex_addit != null) {
				if (!down && !toggled) {
					if (tex_addit_color_unsel != null) { batcher.setColor(tex_addit_color_unsel); }
				}
				else {
					if (tex_addit_color_sel != null) { batcher.setColor(tex_addit_color_sel); }
				}
				
				// tex_addit_rect stays null when a constructor places the extra texture by
				// tex_addit_pos instead; then it is drawn there at its own size, and tex_addit2 at
				// tex_addit_pos2 in its place while toggled.
				if (tex_addit_rect != null) {
					if (down_offset == null) {
						batcher.draw(tex_addit, x + tex_addit_rect.x+x_offset, y+tex_addit_rect.y+y_offset,
								tex_addit_rect.width, tex_addit_rect.height);
					}
					else {
						batcher.draw(tex_addit, x + tex_addit_rect.x+x_offset+down_offset.x, y+tex_addit_rect.y+y_offset+down_offset.y,
								tex_addit_rect.width*down_offset.width, tex_addit_rect.height*down_offset.height);
					}
				}
				else if (toggled && tex_addit2 != null) { batcher.draw(tex_addit2, x+tex_addit_pos2.x+x_offset, y+tex_addit_pos2.y+y_offset, Game.GetTexWidth(tex_addit2), Game.GetTexHeight(tex_addit2)); }
				else if (tex_addit_pos != null) { batcher.draw(tex_addit, x+tex_addit_pos.x+x_offset, y+tex_addit_pos.y+y_offset, Game.GetTexWidth(tex_addit), Game.GetTexHeight(tex_addit)); }
				
				batcher.setColor(1,1,1,1);
			}
		}
	}
	
	@Override
	public void RenderRegionInsideRect(SpriteBatch batcher, Vector2 offset, Rectangle rect){
		if (tex != null){
			// The result is used as a pixel offset and size within the texture region, and a
			// negative height skips drawing.
			partial_rect = InsideHeightRect(rect, offset.y);
			// if button intersects rect vertically... a textureRegion should be created and drawn here with partial_rect's width and height, and x/y/width/height - offset
			if (partial_rect.height >= 0){
				
				// A new subregion is built on each call by adding partial_rect to the region's
				// origin inside the shared texture, truncated to whole pixels.
				TextureRegion tex_partial = new TextureRegion(tex.getTexture(), (int)(partial_rect.x+tex.getRegionX()), (int)(partial_rect.y+tex.getRegionY()),
						(int)(partial_rect.width), (int)(partial_rect.height));
				// When the button hangs below rect's bottom, the draw position moves up by the
				// number of pixels cut off, so the visible part stays in place.
				float tex_y_offset = 0;
				
				// if button's bottom is below rect's bottom, means pushing off the top, offset draw position below partial height
				if (y + offset.y < rect.y) tex_y_offset = tex.getRegionHeight() - tex_partial.getRegionHeight();
				
				if (tex_down==null) {
					 if (!invert_highlight){
						if(!down) batcher.setColor(0.6f,0.6f,0.6f,1);
						// The drawn size is the subregion's pixel size divided by the game's
						// texture scales, matching how full textures are sized.
						batcher.draw(tex_partial, x + offset.x,y+offset.y + tex_y_offset, tex_partial.getRegionWidth()/Game.tex_scale, tex_partial.getRegionHeight()/Game.tex_scale_y);
						batcher.setColor(1,1,1,1);
					}
					 else {
						 if(down) batcher.setColor(0.6f,0.6f,0.6f,1);
						batcher.draw(tex_partial, x + offset.x,y+offset.y + tex_y_offset, tex_partial.getRegionWidth()/Game.tex_scale, tex_partial.getRegionHeight()/Game.tex_scale_y);
						batcher.setColor(1,1,1,1);
					 }
				}
				else {
					 // The pressed texture is cut with the same offsets as the normal one, so both
					 // regions need a matching layout.
					 TextureRegion tex_down_partial = new TextureRegion(tex_down.getTexture(), (int)(partial_rect.x+tex_down.getRegionX()), (int)(partial_rect.y+tex_down.getRegionY()),
								(int)(partial_rect.width), (int)(partial_rect.height));
					 if (!down) {
							batcher.draw(tex_partial, x+offset.x,y+offset.y+ tex_y_offset, tex_partial.getRegionWidth()/Game.tex_scale, tex_partial.getRegionHeight()/Game.tex_scale_y);
							}
						else batcher.draw(tex_down_partial, x+offset.x,y+offset.y+ tex_y_offset, tex_down_partial.getRegionWidth()/Game.tex_scale, tex_down_partial.getRegionHeight()/Game.tex_scale_y);
				}
			}
		}
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, BitmapFont font){
		RenderText(batcher, font, 0, 0);
	}
	
	public void RenderText(SpriteBatch batcher, BitmapFont font, float x_offset, float y_offset){
		// With nothing to draw the scale is still reset to 1, keeping the shared font's state
		// consistent for later callers.
		if ((text == null) && (phrase == null)) { Game.ASSETS.SetFontScale(1); return; }
		int font_fudge_factor = 0;
		
		if (phrase == null){
			Game.ASSETS.SetFontScale(font_scale);
			// Text wraps to the button width with centre alignment, and its top sits half a line
			// above the vertical middle so a single line looks centred; the passed font only
			// supplies the line height, while drawing uses the shared font1.
			Game.ASSETS.font1.draw(batcher, text, x + x_offset,y + font.getLineHeight()*0.5f + height/2 + font_fudge_factor + y_offset,width,1,true);
		}
		else {
			Game.ASSETS.SetFontScale(phrase.font_scale());
			// The phrase is asked for its scale and string at draw time, so changes to it show up
			// without rebuilding the button.
			Game.ASSETS.font1.draw(batcher, phrase.phrase(), x + x_offset,y + font.getLineHeight()*0.5f + height/2 + font_fudge_factor + y_offset,width,1,true);
		}
		
		Game.ASSETS.SetFontScale(1);
	}
	
	/**
	 * Like RenderText, but draws with the given font instead of the shared one and expects text to
	 * be set.
	 */
	public void RenderTextFinal(SpriteBatch batcher, BitmapFont font, float x_offset, float y_offset){
		Game.ASSETS.SetFontScale(font_scale);
		
		font.draw(batcher, text, x + x_offset,y + font.getLineHeight()*0.5f + height/2 + y_offset,width,1,true);
		
		Game.ASSETS.SetFontScale(1);
	}
	
	// custom drawMultiLine function, which returns the rect describing the drawn string
	public Rectangle drawMultiLine (CharSequence str, float x, float y, float alignmentWidth, int alignment) {
		 // Measures text split on newlines with the shared font and returns its bounds: x is the
		 // first line's aligned start, width the widest line, height the cap height plus one line
		 // height per extra line. For "ab\ncd" the height is capHeight + lineHeight; an empty
		 // string gives zero lines and width 0.
		 BitmapFont font = Game.ASSETS.font1;
		 Rectangle rect = new Rectangle();
	     float down = font.getData().down;
	     int start = 0, numLines = 0, length = str.length();
	     float maxWidth = 0;
	     while (start < length) {
	        int lineEnd = indexOf(str, '\n', start);
	        maxWidth = Math.max(maxWidth, new GlyphLayout(font, str.subSequence(start, lineEnd)).width);

	        // Align
	        float xOffset = 0;
	        if (alignment != Align.left) {
	           // Non-left alignment offsets by the spare width of the wrapped layout, halved for
	           // centre alignment; only the first line's offset is stored in rect.
	           GlyphLayout layout = new GlyphLayout(font, str, Color.WHITE, alignmentWidth, alignment, true);
	           float lineWidth = layout.width;
	           xOffset = alignmentWidth - lineWidth;
	           if (alignment == Align.center) xOffset /= 2;
	        }

	        if (start == 0) {
	           rect.x = x + xOffset;
	           rect.y = y;
	        }

	        // Steps past the newline; a trailing newline ends the loop without counting an empty
	        // last line.
	        start = lineEnd + 1;
	        y += down;
	        numLines++;
	     }

	     rect.width = maxWidth;
	     rect.height = font.getCapHeight() + (numLines - 1) * font.getLineHeight();
	     return rect;
	}

	/**
	 * Returns the index of ch at or after start, or the length when ch is absent, so the last line
	 * runs to the end of the text.
	 */
	static int indexOf (CharSequence text, char ch, int start) {
	     int n = text.length();
	     for (; start < n; start++)
	        if (text.charAt(start) == ch) return start;
	     return n;
	}
}
