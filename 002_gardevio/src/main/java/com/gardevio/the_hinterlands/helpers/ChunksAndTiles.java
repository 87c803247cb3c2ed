/*
 * Pairs a list of chunks with a list of tiles in one public holder.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

public class ChunksAndTiles {
	public ArrayList<Chunk> chunks;
	public ArrayList<Tiles.Tile_2015_30_04> tiles;
}
