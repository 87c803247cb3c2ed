/*
 * Models a light as a rectangle that sits at a point or follows another rectangle, and keeps a
 * separate draw rectangle, rect_light_drawn, positioned so the light is centered. Each positioning
 * setter recomputes center_x and center_y and then refreshes rect_light_drawn, so the drawn
 * rectangle stays in step with position and size. Preset methods pick color, flicker bounds and
 * size. Update then re-centers on a moved target and, for flickering lights, walks size up and
 * down between the bounds at a randomized speed.
 */
package com.gardevio.the_hinterlands.lighting;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Light extends Rectangle2
{
	/**
	 * Starts at 256 by 256 and assumes a target one tile high; it does not flicker until a preset
	 * enables it.
	 */
	public Light()
	{
		this.color = Color.WHITE;
		width = this.width_default;
		height = this.height_default;
		
		this.width_target = TheHinterLandsConstants.GetTileHeight();
		this.height_target = TheHinterLandsConstants.GetTileHeight();
		
		rand = new Random();
	}
	
	/**
	 * width_target and height_target stay 0 here, so SetRect centers the light on the rectangle's
	 * corner point itself.
	 */
	public Light(Rectangle2 rect)
	{
		this.color = Color.WHITE;
		SetRect(rect);
		
		rand = new Random();
	}

	private void SetLightDrawnRect()
	{
		// Created on the first call and reused afterwards; the corner comes from center_x and
		// center_y, not from x and y.
		if(this.rect_light_drawn == null) rect_light_drawn = new Rectangle2(this.center_x, this.center_y, this.width, this.height);
		else rect_light_drawn.Set(this.center_x, this.center_y, this.width, this.height);
	}
	
	public void SetRect(Rectangle2 rect)
	{
		SetRect(rect.x, rect.y, rect.width, rect.height);
		
	}
	
	public void SetTarget(Rectangle2 rect)
	{
		target_entity = rect;
		
		this.x = rect.x;
		this.y = rect.y;
		
		// Gives the corner that centers this light over the target, e.g. target x 100 and width 32
		// with light width 512 gives 100 + 16 - 256 = -140.
		this.center_x = rect.x + (rect.width * 0.5f) - (this.width * 0.5f);
		this.center_y = rect.y + (rect.height * 0.5f) - (this.height * 0.5f);
		
		SetLightDrawnRect();
	}
	
	@Override
	public void SetXY(float x, float y)
	{
		this.x = x;
		this.y = y;
		
		if(target_entity == null)
		{
			// With no target, (x, y) is treated as the light's own center point.
			this.center_x = x - (this.width * 0.5f);
			this.center_y = y - (this.height * 0.5f);
		}
		else
		{
			this.center_x = x + (this.target_entity.width * 0.5f) - (this.width * 0.5f);
			this.center_y = y + (this.target_entity.height * 0.5f) - (this.height * 0.5f);
		}
		
		SetLightDrawnRect();
		
	}
	
	@Override
	public void SetXY(Vector2 pos)
	{
		this.SetXY(pos.x, pos.y);
	}

	public void SetSize(float size)
	{
		width = size;
		height = size;
		this.size = size;
		
		// Centers on a target of width_target at x, e.g. x 0 and size 512 give center_x = -256 +
		// width_target / 2.
		center_x = x - (width * 0.5f) + (this.width_target * 0.5f);
		center_y = y - (height * 0.5f) + (this.height_target * 0.5f);
		
		SetLightDrawnRect();
	}
	
	public void SetRect(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		center_x = x - (width * 0.5f) + (this.width_target * 0.5f);
		center_y = y - (height * 0.5f) + (this.height_target * 0.5f);
		
		SetLightDrawnRect();
	}
	
	public void Update(float deltaTime)
	{
		//follow the target entity when it has moved
		if(this.target_entity != null)
		{
			// Re-centers only when the target's corner differs from the stored one.
			if(this.x != target_entity.x || this.y != target_entity.y)
			{
				this.SetTarget(target_entity);
			}
		}
		
		// Checked every frame, so a bad preset fails on the first Update.
		if(this.size_min > this.size_max)
		{
			throw new RuntimeException("ERROR: having size min bigger than size max causes it to flicker terribly, can't do smooth: min: " + this.size_min + ", max: " + this.size_max);
		}
		
		if(this.flickers)
		{
			//grow or shrink towards the current size limit, then pick a new random speed
			if(flicker_increasing)
			{
				size += deltaTime * flicker_speed;
				
				if(size > size_max)
				{
					size = size_max;
					flicker_increasing = false;
					
					// Reverses at the bound and draws a new speed, e.g. min 100, max 400 and a
					// random 0.5 give 250.
					flicker_speed = flicker_speed_min + ((rand.nextFloat()) * (flicker_speed_max - flicker_speed_min));
				}
				
				SetSize(size);
			}
			else
			{
				size -= deltaTime * flicker_speed;
				
				if(size < size_min)
				{
					size = size_min;
					flicker_increasing = true;
					flicker_speed = flicker_speed_min + ((rand.nextFloat()) * (flicker_speed_max - flicker_speed_min));
				}
				
				SetSize(size);
			}
		}
		
	}
	
	public void SetAsTorch()
	{
		this.color = COLOR_TORCH;
		this.flickers = true;
		
		this.size_min = SIZE_TORCH_MIN;
		this.size_max = SIZE_TORCH_MAX;
		
		Random rand = new Random();
		size = this.size_min + (rand.nextFloat() * (this.size_max - this.size_min));
		
		SetSize(SIZE_TORCH);
		
		this.width_target = TheHinterLandsConstants.GetTileHeight();
		this.height_target = TheHinterLandsConstants.GetTileHeight();
		
	}
	
	public void SetAsLava()
	{
		this.color = COLOR_LAVA;
		this.flickers = true;
		
		this.size_min = SIZE_LAVA_MIN;
		this.size_max = SIZE_LAVA_MAX;
		
		Random rand = new Random();
		size = this.size_min + (rand.nextFloat() * (this.size_max - this.size_min));
		
		SetSize(SIZE_LAVA);
		
		this.width_target = TheHinterLandsConstants.GetTileHeight();
		this.height_target = TheHinterLandsConstants.GetTileHeight();
		
		// Lava pulses at 10 to 40 size units per unit of deltaTime instead of the default 100 to
		// 400.
		this.flicker_speed_max = 40.0f;
		this.flicker_speed_min = 10.0f;
		
	}
	
	public void SetAsTransparent()
	{
		// Changes only size, keeping position, color and flicker settings.
		this.SetRect(x, y, SIZE_BG, SIZE_BG);
	}
	
	public void SetCustom(float size_min, float size_max)
	{
		this.color = COLOR_TORCH;
		this.flickers = true;
		
		this.size_min = size_min;
		this.size_max = size_max;
		
		Random rand = new Random();
		size = this.size_min + (rand.nextFloat() * (this.size_max - this.size_min));
		
		SetSize(size);
		
		this.width_target = TheHinterLandsConstants.GetTileHeight();
		this.height_target = TheHinterLandsConstants.GetTileHeight();
	}

	public void SetAsPlayer()
	{
		// Turns flicker off, so Update never changes the player light's size.
		SetSize(SIZE_PLAYER);
		this.color = COLOR_PLAYER;
		this.flickers = false;
	}
	
	public void SetAsCustomTorch(float size, float size_min, float size_max)
	{
		this.color = COLOR_TORCH;
		this.flickers = true;
		
		this.size_min = size_min;
		this.size_max = size_max;
		
		Random rand = new Random();
		this.size = this.size_min + (rand.nextFloat() * (this.size_max - this.size_min));
		
		SetSize(size);
	}
	
	
	
	/**
	 * Hold the corner of the drawn rectangle, not its middle.
	 */
	public float center_x = 0.0f, center_y = 0.0f;
	public Color color;
	
	public float width_default = 256.0f, height_default = 256.0f; //the width and height you really want it to be.
	public float width_target, height_target; //these are the width/height of the ENTITY, so the LIGHT knows where to be centered on it.
	
	public static float SIZE_TORCH = 512.0f;
	public static final Color COLOR_TORCH = new Color(1.0f, 1.0f, 0.8f, 1.0f);
	/**
	 * Torch bounds are 484 to 532 around 512; lava bounds below are 120 to 135 around 128.
	 */
	public static float SIZE_TORCH_MIN = SIZE_TORCH - 28;
	public static float SIZE_TORCH_MAX = SIZE_TORCH + 20;
	
	public static float SIZE_LAVA = 128.0f;
	public static final Color COLOR_LAVA = new Color(1.0f, 0.5f, 0.0f, 1.0f);
	public static float SIZE_LAVA_MIN = SIZE_LAVA - 8;
	public static float SIZE_LAVA_MAX = SIZE_LAVA + 7;
	
	public static float SIZE_PLAYER = 256.0f;
	public static final Color COLOR_PLAYER = new Color(1.0f, 1.0f, 1.0f, 0.3f);
	
	public static float SIZE_BG = 256.0f;
	
	public Rectangle2 target_entity;
	
	boolean flickers = false;
	/**
	 * Current flicker size, also written to width and height by SetSize.
	 */
	float size;
	float size_min;
	float size_max;
	
	boolean flicker_increasing = false;
	/**
	 * Size change per unit of deltaTime while flickering.
	 */
	float flicker_speed = 400.0f;
	float flicker_speed_max = 400.0f;
	float flicker_speed_min = 100.0f;
	Random rand;
	
	/**
	 * Null until the first setter that positions the light runs.
	 */
	public Rectangle2 rect_light_drawn;
}
