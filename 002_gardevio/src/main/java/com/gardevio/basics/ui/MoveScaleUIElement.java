/*
 * A button that the user can drag to move and resize from a corner handle while editing a layout.
 * SetupMoveScale creates the move and scale icons, and Reset, Render and Update use them without a
 * null check, so it must run first. Each Update moves the element with the pressed finger, resizes
 * it at a fixed width-to-height ratio while the scale icon is held, and clamps it inside the
 * camera view. The position and size are measured against a baseline taken by Reset or
 * SetSavedXYScale, and the offset getters report the difference so it can be stored and applied
 * again later.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MoveScaleUIElement extends ButtonNew{
	
	public UIElement move_icon;
	public UIElement scale_icon;
	
	/**
	 * Baseline position and size; GetOffsets and GetScaleOffset measure against these, and only
	 * Reset and SetSavedXYScale set them.
	 */
	float width_original = 10;
	float height_original = 10;
	public float x_original = 10;
	public float y_original = 10;
	
	/**
	 * Width-to-height ratio kept while scaling, taken when the icons are set up or on Reset.
	 */
	float w_over_h = 1;
	
	/**
	 * Distance from the element's corner to the grab point; an x of 0 means no grab has been taken
	 * yet.
	 */
	Vector2 intial_offset;
	
	public MoveScaleUIElement(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	public MoveScaleUIElement(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	
	@Override
	public MoveScaleUIElement SetTexInside(TextureRegion tex_inside, float scale) {
		super.SetTexInside(tex_inside, scale);
		return this;
	}
	
	@Override
	public MoveScaleUIElement SetColorInside(float r, float g, float b, float a) {
		super.SetColorInside(r, g, b, a);
		return this;
	}
	
	@Override
	public MoveScaleUIElement SetColorInsideDown(float r, float g, float b, float a) {
		super.SetColorInsideDown(r, g, b, a);
		return this;
	}
	
	@Override
	public void BasicSetup() {
		super.BasicSetup();
		intial_offset = new Vector2(0, 0);
	}
	
	@Override
	public MoveScaleUIElement SetDownScale(float down_scale) {
		super.SetDownScale(down_scale);
		return this;
	}
	
	public void SetupMoveScale(TextureRegion tex_move, TextureRegion tex_scale, float size) {
		// Centres the move icon in the element's local space; width 100 and size 20 put it at x
		// 40.
		move_icon = new UIElement(width * 0.5f - size * 0.5f, height * 0.5f - size * 0.5f, size, size, tex_move);
		
		// The inner textures go half transparent while the element can be edited.
		if (tex_inside != null) tex_inside.color.a = 0.5f;
		if (tex_inside2 != null) tex_inside2.color.a = 0.5f;
		
		// The scale icon sits with its lower-left at the element's top-right corner (width,
		// height).
		scale_icon = new UIElement(width, height, size, size, tex_scale);
		w_over_h = width / height;
	}
	
	/**
	 * Takes the current layout as the baseline and then applies stored offsets; with x 50, width
	 * 80, offset 10 and scale 1.5 it gives x 60 and width 120, so GetScaleOffset returns 1.5.
	 */
	public void SetSavedXYScale(float x_offset, float y_offset, float scale) {
		x_original = x;
		y_original = y;
		
		width_original = width;
		height_original = height;
		
		x = x_original + x_offset;
		y = y_original + y_offset;
		
		width = width_original * scale;
		height = height_original * scale;		
		
		Resize();
		
		if (scale_icon != null) {
			scale_icon.x = width;
			scale_icon.y = height;
		}
	}
	
	@Override
	public void Reset() {
		x_original = x;
		y_original = y;
		
		width_original = width;
		height_original = height;
		
		if (tex_inside != null) SetTexInside(tex_inside.tex, scale);
		if (tex_inside2 != null) SetTexInside2(tex_inside2.tex, scale2);
		
		SetDownScale(down_scale);
		
		move_icon.x = width * 0.5f - move_icon.width * 0.5f;
		move_icon.y = height * 0.5f - move_icon.height * 0.5f;
		
		scale_icon.x = width;
		scale_icon.y = height;
		
		w_over_h = width / height;
	}
	
	public float GetXOffset() {
		return x - x_original;
	}
	
	public float GetYOffset() {
		return y - y_original;
	}

	public Vector2 GetOffsets() {
		return new Vector2(x - x_original, y - y_original);
	}
	
	/**
	 * Height is scaled by the same ratio, since scaling keeps w_over_h fixed.
	 */
	public float GetScaleOffset() {
		return width / width_original;
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if (visible == false) return;
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		
		float x_new = x + x_parent;
		float y_new = y + y_parent;
		
		// The icons can use their own camera's projection, and the batch goes back to cam
		// afterwards for the elements drawn next.
		if (camera_custom != null) {
			batcher.setProjectionMatrix(camera_custom.camera.combined);
		}
		
		move_icon.Render(batcher, deltaTime, x_new, y_new, cam);
		scale_icon.Render(batcher, deltaTime, x_new, y_new, cam);
		
		if (camera_custom != null) {
			batcher.setProjectionMatrix(cam.camera.combined);
		}
		
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if (visible == false) return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Touch points are read through the custom camera when there is one, and camera_original
		// keeps the caller's camera.
		if (camera_custom != null) {
			camera_original = cam;
			cam = camera_custom;
		}
		
		move_icon.Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
		scale_icon.Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
		
		if (down) {
		    int finger_num = this.GetFirstFingerDown();
		    
		    float touchPoint_x = cam.GetTouchPointX(finger_num) - x_parent;
		    float touchPoint_y = cam.GetTouchPointY(finger_num) - y_parent;
		    
		    // Taken once per press; a grab exactly at the left edge gives 0, so it is taken again
		    // each frame, with the same result.
		    if (intial_offset.x == 0) {
		    	intial_offset.x = touchPoint_x - x;
		    	intial_offset.y = touchPoint_y - y;
		    }
		    
		    // Keeps the grab point under the finger while dragging.
		    x = touchPoint_x - intial_offset.x;
		    y = touchPoint_y - intial_offset.y;
		    
		}
		else {
			intial_offset.x = 0;
			intial_offset.y = 0;
		}
		
		if (((UIElement)scale_icon).down) {
			int scale_icon_finger_num = scale_icon.GetFirstFingerDown();
		    
		    float touchPoint_x = cam.GetTouchPointX(scale_icon_finger_num) - x_parent;
		    float touchPoint_y = cam.GetTouchPointY(scale_icon_finger_num) - y_parent;
		    
		    // The finger marks the centre of the scale icon, so these are the new width and
		    // height; x 100, touch 230 and icon width 20 give diff_x 120.
		    float diff_x = touchPoint_x - (scale_icon.width * 0.5f) - x;
		    float diff_y =touchPoint_y - (scale_icon.height * 0.5f) - y;
		    
		    // Sizes of 25 or less on both axes are ignored. Otherwise the larger axis sets the
		    // size; with ratio 2, diff_x 120 and diff_y 40, width becomes 120 and height 60.
		    if (diff_x > 25 || diff_y > 25) {
		    	if (diff_x > diff_y) {
		    		width = diff_x;
		    		height = width / w_over_h;
			    	
			    	Resize();
		    	}
		    	else {
		    		height = diff_y;
		    		width = height * w_over_h;
			    	Resize();
		    	}
		    	
		    	// Moves the handle to the new corner so the next frame measures from there.
		    	scale_icon.x = width;
		    	scale_icon.y = height;
		    }
		}
		
		// keep the element inside the camera view
		if (x + x_parent < cam.x) {
			// cam.x and cam.y are in the same coordinates as the touch points, so the parent
			// offset is taken away to get the local x.
			x = cam.x - x_parent;
		}
		else if (x + x_parent + width > cam.x + cam.width) {
				x = cam.x + cam.width - width - x_parent;
		}
		
		if (y + y_parent < cam.y) {
			y = cam.y - y_parent;
		}
		else if (y + y_parent + height > cam.y + cam.height) {
			y = cam.y + cam.height - height - y_parent;
		}
		
		if (camera_custom != null) {
			// Only the local cam variable changes back here; the field camera_original still holds
			// the caller's camera.
			cam = camera_original;
		}
	}
	
	@Override
	public void Resize() {
		super.Resize();
		
		if (move_icon != null) {
			// Centres the move icon again for the new size, keeping its own size and texture.
			move_icon.Set(width * 0.5f - move_icon.width * 0.5f, height * 0.5f - move_icon.height * 0.5f, move_icon.width, move_icon.height, move_icon.tex);
		}
		
		SetDownScale(down_scale);
		
	}
}
