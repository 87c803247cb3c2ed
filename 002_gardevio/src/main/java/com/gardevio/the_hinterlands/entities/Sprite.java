/*
 * A textured rectangle that can draw itself, optionally tinted, offset or rotated, and act as a
 * button. UpdateMouseDown and UpdateMouseUp work as a pair: the first marks down when a press
 * lands inside, and the second sets clicked only if the release is inside too.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite extends Rectangle2 {
	
	/**
	 * Copies position, size, texture, angle, id, visibility and the color reference, so the copy
	 * shares the same Color object. The press state is not carried over.
	 */
	@Override
	public Sprite Clone() {
		Sprite sprite = new Sprite(x, y, width, height, tex);
		sprite.angle = angle;
		sprite.id = id;
		sprite.visible = visible;
		sprite.color = color;
		return sprite;
	}
	
	
	public TextureRegion tex;
	
	public float angle = 0;
	
	public int id = 0;
	
	public Boolean visible = true;
	
	public Color color;
	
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
		super(x,y,width,height);
		down = false;
		clicked = false;
	}
	
	public Sprite(float x, float y, float width, float height, TextureRegion tex) {
		super(x,y,width,height);
		this.tex = tex;
		down = false;
		clicked = false;
	}
	
	/**
	 * The only constructor that sizes the sprite from its texture and sets a white color. The
	 * others leave color null, which makes RenderRegion skip tinting.
	 */
	public Sprite(float x, float y, TextureRegion tex) {
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		down = false;
		clicked = false;
		this.tex = tex;
		color = new Color(1,1,1,1);
	}
	
	@Override
	public void Resize() {
		
	}
	
	/**
	 * Always restores the batch to white afterwards so the tint does not leak into later draws. An
	 * invisible sprite also logs the missing-texture message.
	 */
	public void RenderRegion(SpriteBatch batcher) {
		if(color != null)
		batcher.setColor(color);
		if(tex != null && visible) {
			batcher.draw(tex, x, y, width, height);
		} else {
			LOG.d("TEXTURE MISSING");
		}
		batcher.setColor(1,1,1,1);
	}
	
	public void RenderRegionAngle(SpriteBatch batcher) {
		if(tex != null) {
			batcher.draw(tex, x, y, width*.5f, height*.5f, width, height, 1.0f, 1.0f, angle, true);
		} else {
			LOG.d("TEXTURE MISSING");
		}
	}
	
	public void RenderRegionInsideRect(SpriteBatch batcher, Vector2 offset, Rectangle rect) {
		
	}
	
	public void RenderText(SpriteBatch batcher, BitmapFont font) {
		
	}
	
	public void RenderRegion(SpriteBatch batcher, Vector2 offset) {
		if(tex != null) {
			batcher.draw(tex, x + offset.x, y + offset.y, width, height);
		}
	}
	
	public void RenderRegion(SpriteBatch batcher, float x_offset, float y_offset) {
		if(tex != null) {
			batcher.draw(tex, x + x_offset, y + y_offset, width, height);
		}
	}
	
	public void RenderText(SpriteBatch batcher, BitmapFont font, Vector2 offset) {
		
	}
	
	public Boolean UpdateMouseDown(float x1, float y1) {
		Boolean ans = false;
		if(visible) {
			ans = contains(x1,y1);
			if(ans) {
				down = true;
			}
		}
		return ans;
	}
	
	public void UpdateMouseUp(float x1, float y1) {
		if(visible) {
			if(contains(x1,y1)) {
				if(down) {
					clicked = true;
				}
			}
		}
		// Cleared on every release, wherever it lands, so a later release cannot complete an old
		// press.
		down = false;
	}
	
	/**
	 * Tests only vertical overlap with rect after shifting the sprite by offset. For a rect at y
	 * 50 with height 40 (top 90) and a sprite of height 20 at offset 0, y 100 gives false and y 80
	 * gives true.
	 */
	public Boolean InsideHeight(Rectangle rect, float offset) {
		Boolean ans = true;
		
		if(y + offset > rect.y + rect.height) {
			ans = false;
		} else if (y + height + offset < rect.y) {
			ans = false;
		}
		
		return ans;
	}
	
	/**
	 * Ignores both arguments and returns a new rectangle at the origin, sized to the texture
	 * region. tex must not be null.
	 */
	public Rectangle InsideHeightRect(Rectangle rect, float offset) {
		
		return new Rectangle(0,0,tex.getRegionWidth(), tex.getRegionHeight());
	}
	
	public Rectangle GetRectangle() {
		return this;
	}
	
	public void Scale(float x_scale, float y_scale) {
		width *= x_scale;
		height *= y_scale;
	}
	/**
	 * SpriteSpine overrides this one-argument form to scale its skeleton instead of width and
	 * height.
	 */
	public void Scale(float xy_scale) {
		Scale(xy_scale, xy_scale);
	}
	
	/**
	 * Uses strict comparisons, so points on the edges of the offset rectangle count as outside.
	 */
	public boolean contains(float x, float y, float x_offset, float y_offset) {
		if(this.x + x_offset < x && this.x + x_offset + width > x) {
			if(this.y + y_offset < y && this.y + y_offset + height > y) {
				return true;
			}
		}
		return false;
	}
	
}
