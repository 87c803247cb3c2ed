/*
 * Background tile holding a single type byte; GetBytes reports its serialized size as one byte.
 */
package com.gardevio.the_hinterlands.world;

public class TileBG_old {
	public static final byte WIDTH = 32;
	public static final byte HEIGHT = 32;	
	
	public byte type;
	
	public static int GetBytes()
	{
		int total_byes = 0;
		
		total_byes += 1;//byte
		
		return total_byes;
	}
	
	public TileBG_old(byte type)
	{
		this.type = type;
	}
}
