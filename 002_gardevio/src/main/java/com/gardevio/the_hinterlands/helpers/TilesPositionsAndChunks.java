/*
 * Holds a list of tile positions together with a list of chunks. AddChunk keeps the chunk list
 * free of duplicates by checking each new chunk against those already held.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

public class TilesPositionsAndChunks
{
    public ArrayList<Vector2Int> pos;
    public ArrayList<Chunk> chunks;

    public TilesPositionsAndChunks(ArrayList<Vector2Int> pos)
    {
        this.pos = pos;
    }

    public TilesPositionsAndChunks()
    {
        this.pos = new ArrayList<Vector2Int>();
        this.chunks = new ArrayList<Chunk>();
    }

    // only add if not already added
    public void AddChunk(Chunk chunk)
    {
        Boolean chunk_found = false;
        // This is a linear scan using Chunk's equals, so what counts as a duplicate depends on
        // that method, and each insert costs time proportional to the list length.
        for (int i=0; i<this.chunks.size(); i++)
        {
            if (this.chunks.get(i).equals(chunk))
            {
                chunk_found = true;
                break;
            }
        }

        if (!chunk_found)
            this.chunks.add(chunk);
    }

}
