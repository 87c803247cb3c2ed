package com.gardevio.the_hinterlands.world;

public class ChunkHandler
{
    
    public ChunkHandler()
    {
        
    }
    
    public void CreateInitialWorld()
    {
        
    }
    
    public Chunk GetChunk(int x_pos, int y_pos) // position in terms of chunks instead of x/y coords
    {
        return null;
    }
    
    /**
     * Float arguments select this overload; int arguments bind to the chunk-position version
     * above.
     */
    public Chunk GetChunk(float x, float y)
    {
        return null;
    }
}
