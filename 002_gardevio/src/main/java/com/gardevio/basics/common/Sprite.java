/*
 * Adds a texture region, rotation, visibility, color and click handling to the Rectangle2 bounds
 * it extends. Its position and size serve both for drawing with a SpriteBatch and for hit tests.
 * Click detection needs two calls in order. UpdateMouseDown on press sets down, and UpdateMouseUp
 * on release sets clicked only if down was set and the point is still inside.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite extends Rectangle2 {

	public TextureRegion tex;
	public float angle = 0.0f;
	public int id = 0;
	public Boolean visible = true;
	public Color color;
	public Vector2 vel;

	ShapeRenderer shape_renderer;

	public Sprite Clone() {
		Sprite sprite = new Sprite(x, y, width, height, tex);
		sprite.angle = angle;
		sprite.id = id;
		sprite.visible = visible;
		// The color is assigned, not duplicated, so the clone and the original share one Color
		// object; vel is not carried over.
		sprite.color = color;
		return sprite;
	}
	
	public Sprite() {
		down = false;
		clicked = false;
	}
	
	public Sprite(Rectangle rect) {
		super(rect);
		
		down = false;
		clicked = false;
	}
	
	public Sprite(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		down = false;
		clicked = false;
	}

	public Sprite(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height);
		this.tex = tex;
		
		down = false;
		clicked = false;
	}

	public Sprite(float x, float y, TextureRegion tex) {
		// Only this constructor sizes the sprite from its texture and creates a Color; the others
		// leave color null.
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		
		down = false;
		clicked = false;
		
		this.tex = tex;
		color = new Color();
	}

	public void Resize() {
	}

	// Render the texture
	public void RenderRegion(SpriteBatch batcher) {
		// An invisible sprite is skipped here but still logs the missing-texture message.
		if(tex != null && visible == true) {
			batcher.draw(tex, x, y, width, height);
		} else {
			LOG.d("TEXTURE MISSING");
		}
	}
	
	public void RenderRegionAngle(SpriteBatch batcher) {
		if(tex != null) {
			// Rotates by angle about the sprite's centre (origin at half width and height), with
			// the clockwise flag set and no scaling; visible is not checked.
			batcher.draw(tex, x, y, width*0.5f, height*0.5f, width, height, 1.0f, 1.0f, angle, true);
		} else {
			LOG.d("TEXTURE MISSING");
		}
	}

	public void RenderRegionInsideRect(SpriteBatch batcher, Vector2 offset, Rectangle rect) {
	}

	public void RenderText(SpriteBatch batcher, BitmapFont font) {
	}

	public void RenderRegion(SpriteBatch batcher, Vector2 offset) {
		// The offset overloads ignore visible and draw nothing, without logging, when there is no
		// texture.
		if(tex != null) {
			batcher.draw(tex, x+offset.x, y+offset.y, width, height);
		}
	}

	public void RenderRegion(SpriteBatch batcher, float x_offset, float y_offset) {
		if(tex != null) {
			batcher.draw(tex, x+x_offset, y+y_offset, width, height);
		}
	}

	public void RenderText(SpriteBatch batcher, BitmapFont font, Vector2 offset) {
	}

	public void RenderDebug() {
		// Created once on the first debug draw; it uses the renderer's current projection and
		// whatever color it holds.
		if(shape_renderer == null) shape_renderer = new ShapeRenderer();			
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		shape_renderer.rect(x,y,width,height);
		shape_renderer.end();
	}

	// For rectangles that react with a click once they've been clicked, like buttons. These can be overridden in the actual classes
	public void UpdateMouseDown(float x1, float y1) {
		if(visible && contains(x1, y1) == true) {
			down = true;
		}
	}

	public void UpdateMouseUp(float x1, float y1) {
		// A click needs both press and release inside a visible sprite, and down is cleared on
		// every release, so releasing outside cancels the press.
		if(visible && contains(x1, y1) == true && down == true) {
			clicked = true;
		}
		down = false;
	}

	// Checks whether the sprite, shifted vertically by offset, overlaps rect in height
	public Boolean InsideHeight(Rectangle rect, float offset) {
		Boolean ans = true;

		// Touching edges count as overlap. For example, y 10, height 20 and offset 5 against a
		// rect with y 0 and height 12 gives 15 > 12, so the result is false.
		if(y+(offset) > rect.y+rect.height) {
			ans = false;
		} else if(y+height+(offset) < rect.y) {
			ans = false;
		}
		return ans;
	}

	// Returns a rectangle at the origin with the size of the texture region
	public Rectangle InsideHeightRect(Rectangle rect, float offset) {
		// Both arguments are ignored, and tex must be set.
		Rectangle out = new Rectangle(0, 0, tex.getRegionWidth(), tex.getRegionHeight());
		return out;
	}
	
	// Returns this sprite as a Rectangle
	public Rectangle GetRectangle() {
		// Returns the sprite itself, so changing the result moves or resizes the sprite.
		return this;
	}

	public void Scale(float x_scale, float y_scale) {
		// x and y stay fixed, so the size changes from the stored corner.
		width *= x_scale;
		height *= y_scale;
	}

	public void Scale(float xy_scale) {
		Scale(xy_scale, xy_scale);
	}

	// Take an external x, y, and an offset and see if it is inside this sprite
	public boolean contains(float x, float y, float x_offset, float y_offset) {
		// Strict comparisons leave out the border: with x 0, width 10 and no offset, points at x 0
		// or x 10 are outside.
		if(this.x+x_offset < x &&
				this.x+x_offset + width > x &&
				this.y+y_offset < y &&
				this.y+y_offset + height > y) {
			return true;
		}
		return false;
	}

}
