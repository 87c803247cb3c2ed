/*
 * Wraps a libGDX BitmapFont so text drawing can switch to a distance-field shader when
 * Constants.USE_DISTANCE_FIELD is set. Each draw method then sets the font shader from the game's
 * localization on the batch, draws, and resets the batch shader to null. Scale, color and markup
 * calls change the wrapped font itself, so they stay in force for every later draw through any
 * wrapper of that same font.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FontRef {

	
	/**
	 * Each call builds a new wrapper around the font passed in, so several FontRef objects can
	 * share one BitmapFont and see each other's scale and color changes.
	 */
	public static FontRef GetFontRef(BitmapFont font) {
		return new FontRef(font);
	}
	
	BitmapFont font;
	
	private FontRef() {
		
	}
	
	private FontRef(BitmapFont font) {
		this.font = font;
	}
	
	public void SetFont(BitmapFont font) {
		this.font = font;
	}
	
	public BitmapFont GetFont() {
		return font;
	}
	
	/**
	 * Sets the font data scale before reading the line height, and that scale is not undone, so
	 * text drawn afterwards uses it; after GetLineHeight(2) the font stays at scale 2.
	 */
	public float GetLineHeight(float font_size) {
		font.getData().setScale(font_size);
		return font.getLineHeight();
	}
	
	public float getCapHeight () {
		return font.getCapHeight();
	}
	
	public float getAscent () {
		return font.getAscent();
	}
	
	public float getDescent () {
		return font.getDescent();
	}
	
	public void setColor(Color color) {
		font.setColor(color);
	}
	
	public void setColor(float r, float g, float b, float a) {
		font.setColor(r, g, b, a);
	}
	
	public void setScale(float scaleXY) {
		font.getData().setScale(scaleXY);
	}
	
	public void drawWrapped(Batch batch, CharSequence str, float x,  float y, float wrapWidth) {
		if (Constants.USE_DISTANCE_FIELD) {
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			// The 8 is libGDX's Align.left value, and true makes the text wrap at wrapWidth.
			font.draw(batch, str, x, y, wrapWidth, 8, true);
			// Putting the batch back on its default shader keeps sprites drawn after this text
			// from going through the font shader.
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y, wrapWidth, 8, true);
		}
	}
	
	
	
	public void drawWrapped(Batch batch, CharSequence str, float x,  float y, float wrapWidth, int alignment) {
		if (Constants.USE_DISTANCE_FIELD) {
			
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			font.setColor(font.getColor());			
			font.draw(batch, str, x, y, wrapWidth, alignment, true);
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y, wrapWidth, alignment, true);
		}		
	}
	
	
	public void draw(Batch batch, CharSequence str, float x, float y) {
		if (Constants.USE_DISTANCE_FIELD) {
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			font.draw(batch, str, x, y);
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y);
		}		
	}
	
	
	public void draw(Batch batch, CharSequence str, float x, float y, float width, int alignment) {
		if (Constants.USE_DISTANCE_FIELD) {
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			// Wrapping is off here, so width only sets the span that alignment works inside and
			// long lines are not broken.
			font.draw(batch, str, x, y, width, alignment, false);
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y, width, alignment, false);
		}
	}
	
	/**
	 * BitmapFont.draw already breaks lines at newline characters, so this draws the same way as
	 * the four-argument draw.
	 */
	public void drawMultiLine(Batch batch, CharSequence str, float x,  float y) {
		if (Constants.USE_DISTANCE_FIELD) {
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			font.draw(batch, str, x, y);
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y);
		}		
	}
	
	
	public void drawMultiLine(Batch batch, CharSequence str, float x,  float y, float alignmentWidth, int alignment) {
		if (Constants.USE_DISTANCE_FIELD) {
			batch.setShader(Game.GetInstance().gh.localization.GetFontShader(batch));
			font.draw(batch, str, x, y, alignmentWidth, alignment, true);
			batch.setShader(null);
		}
		else {
			font.draw(batch, str, x, y, alignmentWidth, alignment, true);
		}
			
	}

	/**
	 * Gives the height at whatever scale was last set on the font, for example by
	 * GetLineHeight(float) or setScale.
	 */
	public float getLineHeight() {
		return font.getLineHeight();
	}

	/**
	 * Disposes the shared BitmapFont, so every other wrapper holding the same font loses it too.
	 */
	public void dispose() {
		font.dispose();		
	}

	public TextureRegion getRegion() {
		return font.getRegion();		
	}

	/**
	 * With markup on, libGDX reads color tags such as [RED] inside drawn strings instead of
	 * printing them.
	 */
	public void setMarkupEnabled(boolean markupEnabled) {
		font.getData().markupEnabled = markupEnabled;
	}
}
