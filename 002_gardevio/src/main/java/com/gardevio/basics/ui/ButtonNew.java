/*
 * A clickable UIElement that can hold up to two inner images fitted inside its box, shrink them
 * while pressed, and draw an outline border_size units thick. SetTexInside and SetTexInside2 size
 * and center the inner images as child elements. SetDownScale then records their normal and
 * shrunken rectangles, and Update swaps between these whenever the pressed state changes. Resize
 * refits the images and then recomputes the shrunken rectangles, so SetDownScale must follow any
 * call that moves an inner image.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Button with optional inner images, a down-scale effect and an optional border.
 */
public class ButtonNew extends UIElement{
	public UIElement tex_inside;
	public UIElement tex_inside2;
	/**
	 * Fit factor for tex_inside2, stored so Resize can refit it.
	 */
	public float scale2 = 1.0f;
	/**
	 * Shrunken rectangles used while pressed; the _orig pair holds the normal rectangles to
	 * restore. All are relative to this button and stay null until SetDownScale runs with the
	 * matching inner image present.
	 */
	public Rectangle2 down_scaled_rect_inside;
	public Rectangle2 down_scaled_rect_inside2;
	public Rectangle2 down_scaled_rect_inside_orig;
	public Rectangle2 down_scaled_rect_inside2_orig;
	/**
	 * Pressed state seen on the previous Update, so the rectangles are swapped only when it
	 * changes.
	 */
	public Boolean down_past = false;
	/**
	 * Fit factor for tex_inside, stored by SetTexInside for Resize and Reset.
	 */
	public float scale = 1.0f;
	public boolean border = false;
	public Color color_border;
	public int border_size = 1;
	public TextureRegion tex_border;
	
	public ButtonNew(float x, float y, TextureRegion tex) {
		super(x, y, tex);
		this.ignore_only_children = true;
	}
	public ButtonNew(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.ignore_only_children = true;
	}
	public ButtonNew(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
		this.ignore_only_children = true;
	}
	public ButtonNew(float x, float y, float width, float height,
			NinePatch nine_patch) {
		super(x, y, width, height, nine_patch);
		this.ignore_only_children = true;
	
	}
	public ButtonNew(Rectangle rect) {
		super(rect);
	}
	public ButtonNew() {
		super();
	}

	/**
	 * Scales the texture while keeping its aspect ratio: the longer side is first fitted to scale2
	 * times the button's matching side, then each side is clamped to scale2 times the button.
	 * Example: a 60x50 texture in a 100x40 button with scale2 1 first gets 100/60, which makes it
	 * 83 high, so the clamp drops the factor to 40/50 = 0.8, giving 48x40 centered at (26, 0).
	 */
	public ButtonNew SetTexInside(TextureRegion tex_inside, float scale2){
		this.scale = scale2;
		float width_inside = tex_inside.getRegionWidth();				
		float height_inside = tex_inside.getRegionHeight();				
		float scale = scale2;
		if (width_inside>height_inside){
			scale = width*scale/width_inside;
		}else{
			scale = height*scale/height_inside;
		}
		if (height_inside*scale>height*scale2){
			scale = height*scale2/height_inside;
		}
		if (width_inside*scale>width*scale2){
			scale = width*scale2/width_inside;
		}
		height_inside*= scale;
		width_inside*=scale;
		// The first call creates and adds the child; later calls refit it only while it is still
		// centered, so an image moved with SetTexInsideX keeps its size and place.
		if (this.tex_inside==null){
			this.tex_inside = new UIElement(width*0.5f-width_inside*0.5f, height*0.5f-height_inside*0.5f, width_inside, height_inside, tex_inside);
			add(this.tex_inside);
			this.tex_inside.anchor_x = Anchor.CENTER;
		}else{
			if (this.tex_inside.anchor_x==Anchor.CENTER){
				this.tex_inside.Set(width*0.5f-width_inside*0.5f, height*0.5f-height_inside*0.5f, width_inside, height_inside, tex_inside);
			}
		}	
		return this;
	}
	
	/**
	 * Clearing the anchors stops later SetTexInside calls, including those made by Resize, from
	 * moving or resizing the inner image.
	 */
	public void SetTexInsideX(float x){
		this.tex_inside.x = x;
		this.tex_inside.anchor_x = UIElement.Anchor.NONE;
		this.tex_inside.anchor_y = UIElement.Anchor.NONE;
	}
			
	/**
	 * Same fit as SetTexInside but without the clamp step, so the shorter side may exceed scale2
	 * times the button: a 60x50 texture in a 100x40 button with scale2 1 becomes 100x83. A null
	 * texture hides an existing second image and drops its texture instead of removing the child.
	 */
	public ButtonNew SetTexInside2(TextureRegion tex_inside2, float scale2){
		this.scale2 = scale2;
		if (tex_inside2 != null){
			float width_inside = tex_inside2.getRegionWidth();				
			float height_inside = tex_inside2.getRegionHeight();				
			float scale = scale2;
			if (width_inside>height_inside){
				scale = width*scale2/width_inside;
			}else{
				scale = height*scale2/height_inside;
			}
			height_inside*= scale;
			width_inside*=scale;
			if (this.tex_inside2==null){
				this.tex_inside2 = new UIElement(width*0.5f-width_inside*0.5f, height*0.5f-height_inside*0.5f, width_inside, height_inside, tex_inside2);
				this.add(this.tex_inside2);
			}else{
				this.tex_inside2.Set(width*0.5f-width_inside*0.5f, height*0.5f-height_inside*0.5f, width_inside, height_inside, tex_inside2);
			}
			this.tex_inside2.visible = true;
		}else{
			if (this.tex_inside2!=null){
				this.tex_inside2.tex = null;
				this.tex_inside2.visible = false;
			}
		}
		return this;
	}
	
	public void SetTex2InsideX(float x){
		this.tex_inside2.x = x;
	}
	
	/**
	 * Needs tex_inside to exist, so SetTexInside must be called first.
	 */
	public ButtonNew SetColorInside(float r, float g, float b, float a){
		tex_inside.color = new Color(r, g, b, a);
		return this;
	}
	
	public ButtonNew SetColorInsideDown(float r, float g, float b, float a){
		this.tex_inside.color_down = new Color(r, g, b, a);
		return this;
	}
	
	public ButtonNew SetColorInside(Color color){
		tex_inside.color = color;
		return this;
	}
	
	public ButtonNew SetColorInsideDown(Color color){
		this.tex_inside.color_down = color;
		return this;
	}
	
	@Override
	public ButtonNew SetDownScale(float down_scale){
		super.SetDownScale(down_scale);
		if (tex_inside!=null){
			this.down_scaled_rect_inside_orig = new Rectangle2(this.tex_inside.x, this.tex_inside.y, this.tex_inside.width, this.tex_inside.height);
			float width_new = this.down_scaled_rect_inside_orig.width*down_scale;
			float height_new = this.down_scaled_rect_inside_orig.height*down_scale;
			this.down_scaled_rect_inside = new Rectangle2(this.down_scaled_rect_inside_orig.x+this.down_scaled_rect_inside_orig.width*0.5f-width_new*0.5f, this.down_scaled_rect_inside_orig.y+this.down_scaled_rect_inside_orig.height*0.5f-height_new*0.5f, width_new, height_new);
		}
		if (tex_inside2!=null){
			this.down_scaled_rect_inside2_orig = new Rectangle2(this.tex_inside2.x, this.tex_inside2.y, this.tex_inside2.width, this.tex_inside2.height);
			float width_new = this.down_scaled_rect_inside2_orig.width*down_scale;
			float height_new = this.down_scaled_rect_inside2_orig.height*down_scale;
			this.down_scaled_rect_inside2 = new Rectangle2(this.down_scaled_rect_inside2_orig.x+this.down_scaled_rect_inside2_orig.width*0.5f-width_new*0.5f, this.down_scaled_rect_inside2_orig.y+this.down_scaled_rect_inside2_orig.height*0.5f-height_new*0.5f, width_new, height_new);
		}
		return this;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);	
		// Acts only on a change of pressed state and only while enabled. On press it moves the
		// inner images to the shrunken rectangles, and on release it moves them back to the
		// originals.
		if (this.down!=this.down_past && this.enabled){
			down_past = this.down;
			if (this.down){
				if (this.down_scaled_rect_inside!=null){
					this.tex_inside.copy_cat_from = this;
					this.tex_inside.x = this.down_scaled_rect_inside.x;
					this.tex_inside.y = this.down_scaled_rect_inside.y;
					this.tex_inside.width = this.down_scaled_rect_inside.width;
					this.tex_inside.height = this.down_scaled_rect_inside.height;
				}
				if (this.down_scaled_rect_inside2!=null){
					this.tex_inside2.copy_cat_from = this;
					this.tex_inside2.x = this.down_scaled_rect_inside2.x;
					this.tex_inside2.y = this.down_scaled_rect_inside2.y;
					this.tex_inside2.width = this.down_scaled_rect_inside2.width;
					this.tex_inside2.height = this.down_scaled_rect_inside2.height;
				}
			}else{
				if (this.down_scaled_rect_inside!=null){
					this.tex_inside.x = this.down_scaled_rect_inside_orig.x;
					this.tex_inside.y = this.down_scaled_rect_inside_orig.y;
					this.tex_inside.width = this.down_scaled_rect_inside_orig.width;
					this.tex_inside.height = this.down_scaled_rect_inside_orig.height;
				}	
				if (this.down_scaled_rect_inside2!=null){
					this.tex_inside2.x = this.down_scaled_rect_inside2_orig.x;
					this.tex_inside2.y = this.down_scaled_rect_inside2_orig.y;
					this.tex_inside2.width = this.down_scaled_rect_inside2_orig.width;
					this.tex_inside2.height = this.down_scaled_rect_inside2_orig.height;
				}
			}
		}
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam) {
		if (!this.visible) return;
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		// The border is drawn after the button so it lies on top.
		if (border)DrawBorder(batcher, deltaTime, x_parent, y_parent, cam);
	}
	public void DrawBorder(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam) {
		if (!this.visible) return;
		float x_new = this.x+x_parent;
		float y_new = this.y+y_parent;
		// While pressed or toggled and enabled, the outline follows the shrunken rectangle set up
		// by the base class, offset by the button's absolute position; otherwise it wraps the full
		// box.
		if (this.down_scaled_rect!=null&&(this.down||this.toggled)&&this.enabled){
			this.DrawBorderRect(batcher, x_new+this.down_scaled_rect.x, y_new+this.down_scaled_rect.y, this.down_scaled_rect.width, this.down_scaled_rect.height);
		}else{
			this.DrawBorderRect(batcher, x_new, y_new, this.width, this.height);
		}
	}
	
	/**
	 * Draws four strips border_size thick along the bottom, top, left and right; the right strip
	 * is border_size longer so it covers the top-right corner. Falls back to the button's own
	 * texture when no border texture was set, and resets the batch color to white afterwards.
	 */
	public void DrawBorderRect(SpriteBatch batcher, float x, float y, float width, float height){
		TextureRegion tex_lighting = tex_border;
		if (tex_lighting==null){
			tex_lighting = this.tex;
		}
		batcher.setColor(color_border);
		batcher.draw(tex_lighting, x, y, width, border_size);
		batcher.draw(tex_lighting, x, y+height, width, border_size);
		batcher.draw(tex_lighting, x, y, border_size, height);
		batcher.draw(tex_lighting, x+width, y, border_size, height+border_size);
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Also creates color_border, which SetBorderColor and the alpha variant modify, so one of the
	 * SetBorder calls must come before them.
	 */
	public void SetBorder(){
		this.border = true;
		color_border = new Color(1.0f, 1.0f, 1.0f, 0.5f);
		this.border_size = 1;
	}
	
	public void SetBorder(TextureRegion tex){
		this.tex_border = tex;
		SetBorder();
	}
	
	public void SetBorder(TextureRegion tex, float alpha){
		SetBorder(tex);
		color_border.a = alpha;
	}
	
	public void SetBorderColor(float value){
		color_border.r = value;
		color_border.g = value;
		color_border.b = value;
	}
	
	/**
	 * Reset the inner image's size and position from the button's width and scale.
	 */
	public void Reset(){
		// Makes the inner image a square whose side is width times scale, centered in the button.
		float width_tex1=this.width*this.scale;
		float height_tex1=this.width*this.scale;
		if (this.tex_inside!=null){
			this.tex_inside.width = width_tex1;
			this.tex_inside.height = height_tex1;
			this.tex_inside.x = this.width*0.5f - this.tex_inside.width*0.5f;
			this.tex_inside.y = this.height*0.5f - this.tex_inside.height*0.5f;
		}
	}

	/**
	 * Also refits the inner images and the down-scaled rectangles.
	 */
	@Override
	public void Resize() {
		// The base resize runs first so the refits below use the size it leaves. SetDownScale runs
		// last so its originals match the refitted images.
		super.Resize();
		if (this.tex_inside!=null){
			SetTexInside(this.tex_inside.tex, this.scale);
		}
		if (this.tex_inside2!=null){
			SetTexInside2(this.tex_inside2.tex, this.scale2);
		}
		SetDownScale(down_scale);
	}
	
	

	

}
