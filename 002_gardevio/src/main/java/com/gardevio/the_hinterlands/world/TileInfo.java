package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Vector2Int;

/**
 * Contains chunk and tile info for a tile
 */
public class TileInfo {
	public Chunk chunk;
	
	public Vector2Int tile_pos;
	
	/**
	 * These are boxed, so they can hold null. toString prints tile_type but not bg_tile_type.
	 */
	public Byte tile_type;
	public Byte bg_tile_type;
	
	public TileInfo(Chunk chunk, Vector2Int tile_pos, Byte tile_type, Byte bg_tile_type)
	{
		this.chunk = chunk;
		this.tile_pos = tile_pos;
		this.tile_type = tile_type;
		this.bg_tile_type = bg_tile_type;
	}
	
	/**
	 * To string to quickly print out data of the tile
	 */
	public String toString()
	{
		return "TileInfo: chunk: " + chunk + ", tile_pos: " + tile_pos + ", tile type: " + tile_type;
	}
}
