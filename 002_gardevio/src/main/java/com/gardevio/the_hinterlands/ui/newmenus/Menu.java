package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Base page. Each time it is shown, a page view is tracked under page_name.
 */
public class Menu extends UIElement {
	
	String page_name;
	
	/**
	 * Default constructor.
	 */
	public Menu() {
		super();
		// getClass gives the runtime subclass, so each page is tracked under its own class name.
		page_name = this.getClass().getSimpleName();
	}
	
	/**
	 * Creates Element from rectangle.
	 *
	 * @param rect
	 */
	public Menu(Rectangle rect) {
		super(rect);
		page_name = this.getClass().getSimpleName();
	}
	
	/**
	 * Creates Element from x/y coordinates and width/height values.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public Menu (float x, float y, float width, float height) {
		super(x, y, width, height);
		page_name = this.getClass().getSimpleName();
	}
	
	/**
	 * Creates Element from x/y coordinates, width/height values, and a
	 * texture.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param texture
	 */
	public Menu (float x, float y, float width, float height, TextureRegion texture) {
		super(x, y, width, height, texture);
		page_name = this.getClass().getSimpleName();
	}
	
	/**
	 * Creates Element from x/y coordinates, width/height values, and a nine patch.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param patch
	 */
	public Menu (float x, float y, float width, float height, NinePatch patch) {
		super(x, y, width, height, patch);
		page_name = this.getClass().getSimpleName();
	}
	
	/**
	 * Creates Element from x/y coordinates and a Texture. width/height from Texture.
	 *
	 * @param x
	 * @param y
	 * @param texture
	 */
	public Menu(float x, float y, TextureRegion texture) {
		super(x, y, texture);
		page_name = this.getClass().getSimpleName();
	}
	
	@Override
	public void SetVisible(Boolean visible) {
		
		super.SetVisible(visible);
		
		if (visible) {
			Game.ainterface.TrackPageView(page_name);
			LOG.d("Menu: Tracking page name: "+page_name);
		}
	}
	
	
}
