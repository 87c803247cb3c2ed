/*
 * Draws a horizontal status bar whose filled width scales with a fraction, where 1.0 means full.
 * The atlas constructor loads a background region and a nine-patch foreground, and sets the sprite
 * size and notch layout. Each render method follows the same steps. It draws a dim background
 * strip when the value is below full, tints the batch, and stretches the nine-patch to the value's
 * share of the full width, never narrower than its side padding. It then resets the batch colour
 * to white.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class HealthBar extends Sprite {

	
	/**
	 * Notch layout, set only by the atlas constructor: with a 40-wide bar the notches start 2 in,
	 * sit 2.8 up, span 36 and are spaced 7.5 apart.
	 */
	float width_notch;
	float height_notch;
	int num_notches;
	float x_notch;
	float y_notch;
	float spacing_notch;
	float notch_width_total;
	
	float alpha_bg = 0.4f;
	
	TextureRegion tex_bg;
	NinePatch tex_fg;
	
	float width_fg = 40.0f;
	float height_fg = 14.0f;
	
	/**
	 * The background strip is as wide as the full foreground but only 6 high, and is drawn 4 above
	 * the bar's y so it sits inside the 14-high foreground area.
	 */
	float width_bg = 40.0f;
	float height_bg = 6.0f;
	float y_offset_bg = 4.0f;
	
	public HealthBar () {
		
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    HealthBar Constructor
	//
	// Description: Constructor function for the HealthBar class
	//--------------------------------------------------------------------------------------
	public HealthBar (Rectangle rect) {
		super (rect);
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    HealthBar Constructor
	//
	// Description: Constructor function for the HealthBar class
	//--------------------------------------------------------------------------------------
	public HealthBar (float x, float y, float width, float height) {
		super (x, y, width, height);
	}
	
	/**
	 * The render methods use tex_bg and tex_fg, and only this constructor sets them.
	 */
	public HealthBar (float x, float y, TextureAtlas atlas) {
		this.x = x;
		this.y = y;
		
		this.width  = this.width_fg;
		this.height = this.height_fg;
		
		this.tex_bg = atlas.findRegion("health_bar_bg");
		
		int border = 4;
		// The 4-pixel borders keep the rounded ends from stretching; by default they also serve as
		// the patch's left and right padding, 8 in total.
		this.tex_fg = new NinePatch(atlas.findRegion("health_bar_fg"), border, border, border, border);
		
		this.width_notch = 5;
		this.height_notch = 10;
		
		this.spacing_notch = this.width_notch * 1.5f;
		// Example: 40 * 0.9 / 7.5 = 4.8, truncated to 4, plus 1 gives 5 notches.
		this.num_notches = (int)(this.width * 0.9f / this.spacing_notch) + 1;
		
		this.x_notch = this.width * 0.05f;
		this.y_notch = this.height * 0.2f;
		this.notch_width_total = this.width * 0.90f;
		
	}
	
	public void RenderRegion (SpriteBatch batcher, float health, float x, float y) {
		RenderRegion (batcher, health, x, y, 1.0f);
	}
	
	public void RenderRegion (SpriteBatch batcher, float health, float x, float y, float alpha) {
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		
		// A full bar covers the whole track, so the background is drawn only when something is
		// missing.
		if (health < 1.0f) {
			 batcher.draw(tex_bg, x, y + y_offset_bg, width_bg, height_bg);
		}
		
		// Both bounds are strict: 0.9 is green, 0.8 and 0.5 are yellow, and 0.3 or less is red.
		if (health > 0.8f) {
			batcher.setColor(0.1f, 0.6f, 0.0f, alpha);
		} else if (health > 0.3f) {
			batcher.setColor(0.9f, 0.8f, 0.4f, alpha);
		} else {
			batcher.setColor(0.8f, 0.3f, 0.3f, alpha);
		}
		float width_bar = (float)(width_fg * health);
		
		// A value of exactly 0 draws no foreground. Example: health 0.1 gives 4, below the 8 of
		// padding, so the patch is drawn 8 wide. A negative value also takes that minimum-width
		// branch.
		if (width_bar != 0) {
			// never draw the nine patch narrower than its left and right padding
			if (width_bar < tex_fg.getPadLeft() + tex_fg.getPadRight()) {
				tex_fg.draw(batcher, x, y, tex_fg.getPadLeft() + tex_fg.getPadRight(), height_fg);
			} else {
				tex_fg.draw(batcher, x, y, width_fg * health, height_fg);
			}
		}
		
		// The colour is reset so later draws on the same batch are not tinted.
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void RenderRegionAir (SpriteBatch batcher, float health, float x, float y) {
		RenderRegionAir (batcher, health, x, y, 1.0f);
	}
	
	public void RenderRegionAir (SpriteBatch batcher, float health, float x, float y, float alpha) {
		if (health < 1.0f) {
			 batcher.draw(tex_bg, x, y + y_offset_bg, width_bg, height_bg);
		}
		// This tint is fixed and does not change with the value, unlike the health thresholds.
		batcher.setColor(0.5f, 0.46f, 1.0f, alpha);
		
		float width_bar = (float)(width_fg * health);
		
		if (width_bar != 0) {
			if (width_bar < tex_fg.getPadLeft() + tex_fg.getPadRight()) {
				tex_fg.draw(batcher, x, y, tex_fg.getPadLeft() + tex_fg.getPadRight(), height_fg);
			} else {
				tex_fg.draw(batcher, x, y, width_fg * health, height_fg);
			}
		}
		
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void RenderRegionHunger (SpriteBatch batcher, float health, float x, float y) {
		RenderRegionHunger (batcher, health, x, y, 1.0f);
	}
	
	public void RenderRegionHunger (SpriteBatch batcher, float health, float x, float y, float alpha) {
		if (health < 1.0f) {
			 batcher.draw(tex_bg, x, y + y_offset_bg, width_bg, height_bg);
		}
		batcher.setColor(0.6f, 0.2f, 0.0f, alpha);
		
		float width_bar = (float)(width_fg * health);
		
		if (width_bar != 0) {
			if (width_bar < tex_fg.getPadLeft() + tex_fg.getPadRight()) {
				tex_fg.draw(batcher, x, y, tex_fg.getPadLeft() + tex_fg.getPadRight(), height_fg);
			} else {
				tex_fg.draw(batcher, x, y, width_fg * health, height_fg);
			}
		}
		
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
