/*
 * A rectangle button with a texture region that draws itself through a SpriteBatch at its own
 * bounds, darkened while down if tint is set, and skipped entirely when not visible.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ButtonBasic extends Rectangle2 {
	public TextureRegion tex;
	public Boolean tint = true;
	
	public int id;
	
	public ButtonBasic() {
		
	}
	
	public ButtonBasic(Rectangle rect) {
		super(rect);
	}
	
	public ButtonBasic(float x, float y, float width, float height) {
		super(x,y,width,height);
	}
	
	public ButtonBasic(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height);
		this.tex = tex;
	}
	
	/**
	 * Size comes from the region's pixel dimensions; a null region leaves the button 0 by 0.
	 */
	public ButtonBasic(float x, float y, TextureRegion tex) {
		super(x, y, 0, 0);
		this.tex = tex;
	
		if(tex != null) {
			width = tex.getRegionWidth();
			height = tex.getRegionHeight();
		}
	}
	
	public void Render(SpriteBatch batcher) {
		if(!visible){
			return;
		}
		
		
		if(down && tint) {
			// Scales each colour channel to 70%, keeping alpha at full.
			batcher.setColor(.7f,.7f,.7f,1f);
		}
		
		batcher.draw(tex, x, y, width, height);
		
		// Restores white so later draws on the shared batch are not left darkened.
		batcher.setColor(1f,1f,1f,1f);
	}
}
