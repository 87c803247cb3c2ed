/*
 * Pairs a rectangle with a tile and draws it three ways: as a flat debug color, as a grid of
 * 32-unit tile images (animated when the tile is), or as an outline. It caches how many whole
 * tiles fit across and up, plus a start position, and these caches must be recomputed after any
 * change of size or position, which the constructors and Set do through UpdateSizeChange.
 * Foreground and background choose different colors, and each instance keeps its own animation
 * frame and timer.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class RectangleMaterial extends Rectangle2 {
    public Tiles.Tile_2015_30_04 tile;
    /**
     * Counts are whole 32-unit tiles, truncated, so a width of 100 gives 3 tiles and DrawTexture
     * leaves the last 4 units undrawn.
     */
    int tile_width = 0, tile_height = 0, tile_x_start = 0, tile_y_start = 0;
    public boolean is_fg = true;
    /**
     * Multiplies the debug color's RGB for background rectangles in DrawColor, so 0.5 halves each
     * channel.
     */
    float bg_bright_mod = 0.5f;

    /**
     * Index 1 is true and index 0 keeps Java's default false, so an index of 0 or 1 maps to a
     * foreground flag.
     */
    public static boolean[] is_fgs = new boolean[2];
    static
    {
        is_fgs[1] = true;
    }

    /**
     * frame indexes tile.images for animated tiles, and anim_timer adds up deltaTime between frame
     * steps.
     */
    int frame = 0;
    public float anim_timer = 0;

    public RectangleMaterial()
    {

    }

    /**
     * Copies the rectangle before UpdateSizeChange, so the tile counts come from the copied size.
     */
    public RectangleMaterial(Rectangle rect, byte TILE_COLLIS_TYPE)
    {
        super(rect);
        UpdateSizeChange();
        tile = new Tiles.Tile_2015_30_04(TILE_COLLIS_TYPE);
    }

    public void Set(Rectangle rect, byte TILE_COLLIS_TYPE)
    {
        this.set(rect);
        UpdateSizeChange();
        // Reads tile.collision_type, so tile must already be set. A new tile is built only when
        // the collision type changes; otherwise the current one is kept.
        if(TILE_COLLIS_TYPE != tile.collision_type) {
            tile = new Tiles.Tile_2015_30_04(TILE_COLLIS_TYPE);
        }
    }

    /**
     * Scales width and height, keeps the rectangle horizontally centered and keeps its bottom
     * edge. For example, x 0, width 32 and scale 0.5 give width 16 and x (32-16)*0.5 = 8.
     */
    public RectangleMaterial(Rectangle rect, byte TILE_COLLIS_TYPE, float scale)
    {
        this.width = rect.width*scale;
        this.height = rect.height*scale;
        this.x = rect.x + (rect.width-width)*0.5f;
        this.y = rect.y;
        UpdateSizeChange();
        tile = new Tiles.Tile_2015_30_04(TILE_COLLIS_TYPE);
    }

    /**
     * No tile is assigned here, so SetMaterial must be called before any draw, since every draw
     * path reads tile.
     */
    public RectangleMaterial(Rectangle rect)
    {
        super(rect);
        UpdateSizeChange();
    }

    /**
     * Used mostly for testing
     * @param x
     * @param y
     * @param width
     * @param height
     * @param this_is_just_for_testing
     */
    public RectangleMaterial(float x, float y, float width, float height, boolean this_is_just_for_testing, boolean is_fg)
    {
        super(x, y, width, height);
        tile = new Tiles.Tile_2015_30_04();
        tile.SetID((byte)0);
        this.is_fg = is_fg;
        UpdateSizeChange();
    }

    public RectangleMaterial(float x, float y, float width, float height, Tiles.Tile_2015_30_04 tile, boolean is_fg)
    {
        super(x, y, width, height);
        this.tile = tile;
        this.is_fg = is_fg;
        UpdateSizeChange();
    }

    public void ChangeWidth(float new_width)
    {
        this.width = new_width;
        tile_width = (int)(width / 32.0f);
        tile_x_start = ((int)(x*32))/32;
    }

    public void ChangeHeight(float new_height)
    {
        this.height = new_height;
        tile_height = (int)(height / 32.0f);
        tile_y_start = ((int)(y*32))/32;
    }

    public void UpdateSizeChange()
    {
        // Worked example of the start value: x 10.7 gives (int)342.4 = 342, then 342/32 = 10, so
        // it is x truncated toward zero.
        tile_width = (int)(width / 32.0f);
        tile_height = (int)(height / 32.0f);
        tile_x_start = ((int)(x*32))/32;
        tile_y_start = ((int)(y*32))/32;
    }

    public void SetMaterial(Tiles.Tile_2015_30_04 tile)
    {
        this.tile = tile;
    }

    public void SetMaterial(byte material_type, ExternalAssetManager eam)
    {
        this.tile = eam.GetTile(material_type);
    }

    /**
     * Draws the tile's debug color, shaded based on if its a background or foreground thing. Background tiles are darker.
     * @param batcher
     */
    public void DrawColor(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y)
    {
        if(is_fg)
            batcher.setColor(tile.color_debugging);
        else
        {
            batcher.setColor(tile.color_debugging.r*bg_bright_mod, tile.color_debugging.g*bg_bright_mod, tile.color_debugging.b*bg_bright_mod, 1);
        }
        // tex_lighting is stretched over the scaled rectangle and tinted by the color just set.
        batcher.draw(tex_lighting, x*scale_x,y*scale_y, width*scale_x,height*scale_y);
    }

    public void DrawColorBatcherSet(SpriteBatch batcher, TextureRegion tex_lighting)
    {
        // Keeps whatever color the batcher already has and applies no scaling.
        batcher.draw(tex_lighting, x,y, width,height);
    }

    /**
     * Draws the tile texture, colored based on if its a background or foreground thing.
     * @param batcher
     */
    public void DrawTexture(SpriteBatch batcher, TextureRegion tex_lighting, float deltaTime)
    {
        DrawTexture(batcher, tex_lighting, 0, deltaTime);
    }

    /**
     * Draws the tile texture, colored based on if its a background or foreground thing.
     * Missing images are drawn as a solid red or magenta block.
     * @param batcher
     */
    public void DrawTexture(SpriteBatch batcher, TextureRegion tex_lighting, float offset_quad_x, float deltaTime)
    {
        if(is_fg)
            batcher.setColor(tile.color_fg);
        else
            batcher.setColor(tile.color_bg);
        // A null image array draws a magenta block, and a null first image draws a red block, both
        // over the full rectangle.
        if(tile.images != null)
        {
            if(tile.images[0] != null)
            {
                if(tile.animated == false)
                {
                    for(int x = 0; x < tile_width; x++)
                    {
                        for(int y = 0; y < tile_height; y++)
                        {
                            // Each tile is 32 by 32, placed at the start position plus its grid
                            // index times 32; offset_quad_x shifts only horizontally.
                            batcher.draw(tile.images[0], tile_x_start + x*32 + offset_quad_x, tile_y_start + y*32, 32, 32);
                        }
                    }
                }
                else
                {
                    // Wraps frame before drawing, because the tile may have been swapped for one
                    // with fewer images since the last call.
                    if(frame > tile.images.length-1) {
                        frame = 0;
                    }
                    for(int x = 0; x < tile_width; x++)
                    {
                        for(int y = 0; y < tile_height; y++)
                        {
                            batcher.draw(tile.images[frame], tile_x_start + x*32 + offset_quad_x, tile_y_start + y*32, 32, 32);
                        }
                    }

                    // The frame advances once anim_timer passes 0.1. The timer resets to 0 rather
                    // than subtracting, so leftover time is dropped: with a delta of 0.06, the
                    // timer reads 0.06 and then 0.12, and the frame steps every second call.
                    float anim_delay = 0.1f;
                    anim_timer += deltaTime;
                    if(anim_timer > anim_delay)
                    {
                        anim_timer = 0;
                        frame++;
                        if(frame > tile.images.length-1) {
                            frame = 0;
                        }
                    }
                }
            }
            else {
                LOG.d("RectanglesMaterial: DrawTexture: missing image: " + tile.images_str[0]);
                batcher.setColor(1,0,0,1);
                batcher.draw(tex_lighting, x + offset_quad_x,y, width,height);
            }
        }
        else {
            LOG.d("RectanglesMaterial: DrawTexture: missing image: " + tile.images_str);
            batcher.setColor(1,0,1,1);
            batcher.draw(tex_lighting, x + offset_quad_x,y, width,height);
        }
    }

    public void DrawOutline(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y)
    {
        DrawOutline(batcher, tex_lighting, scale_x, scale_y, false);
    }

    /**
     * Draws a one pixel border around the rectangle. Unless use_batcher_color is set,
     * it is drawn in half transparent black and the batcher color is reset to white afterwards.
     *
     * @param batcher
     * @param tex_lighting
     * @param scale_x
     * @param scale_y
     * @param use_batcher_color
     */
    public void DrawOutline(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, boolean use_batcher_color) {
        if(use_batcher_color == false)
            batcher.setColor(0, 0, 0, 0.5f);
        // Draws four one-unit strips at scaled coordinates: bottom, top, left, then right.
        batcher.draw(tex_lighting, x*scale_x,y*scale_y, width*scale_x,1);
        batcher.draw(tex_lighting, x*scale_x,y*scale_y+height*scale_y, width*scale_x,1);
        batcher.draw(tex_lighting, x*scale_x,y*scale_y, 1, height*scale_y);
        batcher.draw(tex_lighting, x*scale_x+width*scale_x,y*scale_y, 1, height*scale_y);
        // Resets to white only when this method set the color itself, so a caller's color is left
        // in place.
        if(use_batcher_color == false)
            batcher.setColor(1, 1, 1, 1);
    }

    public void DrawDebugSolid(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y)
    {
        // Fills with the debug color and then outlines it, so the batcher ends white.
        DrawColor(batcher, tex_lighting, scale_x, scale_y);
        DrawOutline(batcher, tex_lighting, scale_x, scale_y);
    }

    public void DrawDebugWireFrame(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y)
    {
        DrawOutline(batcher, tex_lighting, scale_x, scale_y);
    }
}
