/*
 * Pairs an axis-aligned rectangle with a byte tag saying how it collides. Both constructors pass
 * position and size to the parent rectangle and store the tag.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.ui.Rectangle2;

public class RectangleCollision extends Rectangle2
{
	public Byte type;
	
	/**
	 * The tag values run consecutively from the lowest byte value, -128, up to -122.
	 */
	public static final Byte SOLID = -128;
	public static final Byte NOT_SOLID = -127;
	public static final Byte DOUBLE_SIDED = -126;
	public static final Byte WATER = -125;
	public static final Byte LAVA = -124;
	public static final Byte LADDER = -123;
	public static final Byte ENTITY = -122;
	
	
	public RectangleCollision(float x, float y, float width, float height, Byte type)
	{
		super(x, y, width, height);
		
		this.type = type;
	}
	
	
	public RectangleCollision(Rectangle2 rect, Byte type)
	{
		super(rect.x, rect.y, rect.width, rect.height);
		
		this.type = type;
	}
	
	
	
}
