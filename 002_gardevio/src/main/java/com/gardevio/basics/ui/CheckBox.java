/*
 * A box texture that flips a selected flag on each click and, while selected, draws a check
 * texture over its whole area. Update toggles the flag after the base update reports a click.
 * Render then draws the base box followed by the check, tinted by color_check when one is set.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class CheckBox extends UIElement{

	public Boolean selected = false;
	public TextureRegion tex_check;
	public Color color_check;

	public CheckBox() {
	}
	
	public CheckBox(float x, float y, float width, float height, TextureRegion tex_box, TextureRegion tex_check) {
		super(x, y, width, height, tex_box);
		this.tex_check = tex_check;
	}
	
	public CheckBox(Rectangle rect) {
		super(rect);
	}
	
	public CheckBox(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	

	/**
	 * Toggles the check state when the box is clicked.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		// Each click flips the state, so a second click unchecks the box.
		if (Clicked()){
			LOG.d("Check box, clicked!!!");
			selected = !selected;
		}
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam) {
		if (!this.visible) return;
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		// No check is drawn when tex_check is null, as with the constructors that take no check
		// texture.
		if (selected&&this.tex_check!=null){
			float x_new = this.x+x_parent;
			float y_new = this.y+y_parent;
			if (this.color_check!=null){
				batcher.setColor(color_check);
			}			
			batcher.draw(this.tex_check, x_new, y_new, this.width, this.height);
			// Resets the batch tint so later draws are not coloured by color_check.
			batcher.setColor(Color.WHITE);
		}
	}

}
