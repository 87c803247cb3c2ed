package com.gardevio.the_hinterlands.world;

public class TileBG {
	/**
	 * These sizes are bytes, so a tile dimension above 127 cannot be stored.
	 */
	public static final byte WIDTH 	= 32;
	public static final byte HEIGHT	= 32;
	public byte type; // the type of tile
	
	// size of a background tile in bytes (one for the type)
	public static int GetBytes()
	{
		int total_byes = 0;
		total_byes += 1;
		return total_byes;
	}
	
	public TileBG(byte type)
	{
		this.type = type;
	}
}
