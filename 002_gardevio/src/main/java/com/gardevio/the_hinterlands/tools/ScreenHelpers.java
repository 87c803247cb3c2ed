/*
 * Draws the tile chunks of a horizontally wrapping world with a libGDX SpriteBatch, and draws
 * debug shapes for collision rectangles and items with a ShapeRenderer. Each list-level method
 * splits the camera rectangle with GetScreenRectWrapped and tests each loaded chunk against the
 * first piece, then the second. It passes the chunk to a per-chunk method with an x offset that
 * moves it next to the camera when only the wrapped piece matched. Per-chunk methods walk the 22
 * by 22 grid of 32 px tiles, skip tiles outside the render rectangle, and reset the batch tint to
 * white after tinted draws. The NEWBG and NEWFG pair shares screen_rects_persist and flags stored
 * on each chunk, so the BG pass has to run before the FG pass.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class ScreenHelpers {
	
	/**
	 * Counts per-chunk draw calls that got past DISABLE_CHUNK_RENDER; RenderChunk,
	 * RenderChunkLighting and RenderChunkFG increment it, and nothing in this class resets it.
	 */
	public static int CHUNKS_RENDERED = 0;
	public static int TILES_RENDERED = 0;
	
	/**
	 * When true, RenderChunk, RenderChunkBG, RenderChunkLighting, RenderChunkNEWBG and
	 * RenderChunkNEWFG return before drawing; RenderChunkFG and the debug methods draw regardless.
	 * It is a boxed Boolean unboxed in if conditions, so setting it to null makes those reads
	 * throw NullPointerException.
	 */
	public static Boolean DISABLE_CHUNK_RENDER = false;
	
    /**
     * Wrapped screen pieces from the latest RenderChunksNEWBG call, read by RenderChunksNEWFG;
     * null until the BG pass has run once.
     */
    static Rectangle2[] screen_rects_persist;

	
	// splits the screen rect in two when it crosses the horizontal edge of the wrapping world
	public static Rectangle2[] GetScreenRectWrapped(Rectangle2 rect_game_screen){
		// Returns one rectangle when the view lies within 0..WorldNew.WIDTH_PX, otherwise two:
		// index 0 is the part of the view inside the world, index 1 the part that wraps to the
		// opposite edge.
		Rectangle2[] screen_rects = null;
		
		// Left overflow, e.g. with WIDTH_PX 10000 a view (-200, y, 800, h) gives w_new_rect 200,
		// piece 0 (0, y, 600, h) and piece 1 (9800, y, 200, h).
		if(rect_game_screen.x < 0){
			float w_new_rect = rect_game_screen.x*-1;
			
			screen_rects = new Rectangle2[2];
			screen_rects[0] = new Rectangle2(0, rect_game_screen.y, rect_game_screen.width-w_new_rect, rect_game_screen.height);
			screen_rects[1] = new Rectangle2(WorldNew.WIDTH_PX - w_new_rect, rect_game_screen.y, w_new_rect, rect_game_screen.height);
		}else if(rect_game_screen.x + rect_game_screen.width > WorldNew.WIDTH_PX){		
			
			// Right overflow, e.g. a view (9900, y, 800, h) overruns by 700, giving piece 0 (9900,
			// y, 100, h) and piece 1 (0, y, 700, h).
			float w_new_rect = ((rect_game_screen.x + rect_game_screen.width) - WorldNew.WIDTH_PX);
			
			screen_rects = new Rectangle2[2];
			screen_rects[0] = new Rectangle2((WorldNew.WIDTH_PX-(rect_game_screen.width-w_new_rect)), rect_game_screen.y, (rect_game_screen.width-w_new_rect), rect_game_screen.height);
			screen_rects[1] = new Rectangle2(0, rect_game_screen.y, w_new_rect, rect_game_screen.height);
		}else{
			screen_rects = new Rectangle2[1];
			// The caller's rectangle itself is returned, not a copy, so later changes to it show
			// through the result.
			screen_rects[0] = rect_game_screen;
		}
		
		return screen_rects;
		
	}
	
	public static Boolean ChunkOnScreen(Rectangle2 rect_game_screen, Chunk chunk){
		Boolean ans = false;
		
		// Chunk pixel origin: each x_pos step is 704 px (22 tiles of 32 px) and each x_pos_reg
		// step is 22528 px, which is 32 times 704; e.g. x_pos_reg 1 and x_pos 2 give 22528 + 1408
		// = 23936.
		float x_rect2 = chunk.x_pos_reg*22528 + chunk.x_pos*704;
		float y_rect2 = chunk.y_pos_reg*22528 + chunk.y_pos*704;
		Rectangle2 rect_chunk = new Rectangle2(x_rect2, y_rect2, 704, 704);
		
		if(rect_game_screen.overlaps(rect_chunk)){
			ans = true;
		}
		
		return ans;
	}
	
	public static Boolean ItemOnScreen(Rectangle2 rect_game_screen, Item item){
		Boolean ans = false;
		
		// Item box is built from its world position and size; the result then depends only on
		// Rectangle2.overlaps.
		Rectangle2 rect_item = new Rectangle2(item.x_world, item.y_world, item.width, item.height);
		
		if(rect_game_screen.overlaps(rect_item)){
			ans = true;
		}
		
		return ans;
	}
	
	/**
	 * Grid variant: visits every slot of a 2D chunk array, skips null slots, and uses
	 * chunks[0].length as the row length for every column, so the array is expected to be
	 * rectangular.
	 */
	public static void RenderChunks(SpriteBatch batcher, Rectangle2 rect_game_screen, Chunk[][] chunks){
		
		String str_chunks = "";
		for(int x = 0; x < chunks.length; x++){
			for(int y = 0; y < chunks[0].length; y++){
				
				if(chunks[x][y] != null){
					Chunk chunk = chunks[x][y];
					
					int abs_pos_x = chunk.x_pos_reg + chunk.x_pos;
					int abs_pos_y = chunk.y_pos_reg + chunk.y_pos;
					
					if(!chunk.loaded){
						LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
					}else{
						// Recomputed for each chunk, although the view and therefore the result
						// stay the same for the whole call.
						Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
						if(ChunkOnScreen(screen_rects[0], chunk)){
							RenderChunk(batcher, chunk, 0, screen_rects[0]);
							
							str_chunks += chunk;
						}else if(screen_rects.length > 1){
							if(ChunkOnScreen(screen_rects[1], chunk)){
								// If piece 1 starts at 0 the view ran off the right edge, so
								// chunks near x=0 shift right by the world width to appear beyond
								// it; otherwise the view ran off the left edge and chunks at the
								// right end shift left into negative x.
								float x_offset = (-WorldNew.WIDTH_PX);
								if(screen_rects[1].x == 0){
									x_offset = WorldNew.WIDTH_PX;
								}
								
								RenderChunk(batcher, chunk, x_offset, screen_rects[1]);
							}
						}
					}
				}
				
			}
		}
	}

    /**
     * Same culling and wrap-offset choice as the sprite passes, but each visible loaded chunk from
     * the list goes to RenderChunkDebug.
     */
    public static void RenderChunksDebug(ShapeRenderer shape_renderer, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
                String str_chunks = "";
                for(int i = 0; i < chunks.size(); i++){
                                Chunk chunk = chunks.get(i);
                                
                                if(!chunk.loaded){
                                                LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
                                }else{
                                                Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
                                                if(ChunkOnScreen(screen_rects[0], chunk)){
                                                                RenderChunkDebug(shape_renderer, chunk, 0, screen_rects[0]);
                                                }else if(screen_rects.length > 1){
                                                                if(ChunkOnScreen(screen_rects[1], chunk)){
                                                                                float x_offset = (-WorldNew.WIDTH_PX);
                                                                                if(screen_rects[1].x == 0){
                                                                                                x_offset = WorldNew.WIDTH_PX;
                                                                                }
                                                                                
                                                                                RenderChunkDebug(shape_renderer, chunk, x_offset, screen_rects[1]);
                                                                }
                                                }
                                }
                                
                }
    }
    
	public static void RenderChunkDebug(ShapeRenderer shape_renderer, Chunk chunk, float x_offset, Rectangle2 rect_render){
                
                int x_chunk = chunk.GetABSLocX()*704;
                int y_chunk = chunk.GetABSLocY()*704;

				int x_offset_int = (int)x_offset;
                
        // Copied because ShapeRenderer.setColor(r, g, b, a) changes the renderer's color object in
        // place; restoring the copy at the end leaves the caller's color as it was.
        Color pre_color = shape_renderer.getColor().cpy();
        
        if(chunk.rectangles != null){
                for(int i = 0; i < chunk.rectangles.size(); i++){
                                // Rectangles are drawn at their stored coordinates in the
                                // renderer's current color; x_offset and rect_render are not
                                // applied.
                                shape_renderer.rect(chunk.rectangles.get(i).x, chunk.rectangles.get(i).y, chunk.rectangles.get(i).width, chunk.rectangles.get(i).height);
                }
        }
        
        // Double-sided rectangles are drawn in opaque red.
        shape_renderer.setColor(1, 0, 0, 1);
        if(chunk.rectangles_double_sided != null){
                for(int i = 0; i < chunk.rectangles_double_sided.size(); i++){
                                shape_renderer.rect(chunk.rectangles_double_sided.get(i).x, chunk.rectangles_double_sided.get(i).y, chunk.rectangles_double_sided.get(i).width, chunk.rectangles_double_sided.get(i).height);
                }
        }
        
        shape_renderer.setColor(pre_color);
                
                
	}
    
    /**
     * For each item, tests the first wrapped piece and then the second, and calls RenderItemDebug
     * with the same offset rule as the chunk passes.
     */
    public static void RenderItemsDebug(ShapeRenderer shape_renderer, Rectangle2 rect_game_screen, ArrayList<Item> items){
        for(int i = 0; i < items.size(); i++){
            Item item = items.get(i);
                                                // Recomputed for every item even though the view
                                                // does not change inside the loop.
                                                Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
                                                if(ItemOnScreen(screen_rects[0], item)){
                                                                RenderItemDebug(shape_renderer, item, 0, screen_rects[0]);
                                                }else if(screen_rects.length > 1){
                                                                if(ItemOnScreen(screen_rects[1], item)){
                                                                                float x_offset = (-WorldNew.WIDTH_PX);
                                                                                if(screen_rects[1].x == 0){
                                                                                                x_offset = WorldNew.WIDTH_PX;
                                                                                }
                                                                                
                                                                                RenderItemDebug(shape_renderer, item, x_offset, screen_rects[1]);
                                                                }
                                                }
        }
    }
    
    public static void RenderItemDebug(ShapeRenderer shape_renderer, Item item, float x_offset, Rectangle2 rect_render){
        
                int x_offset_int = (int)x_offset;
                
        Color pre_color = shape_renderer.getColor().cpy();
        
        // Hit areas of collision_type -128 use the caller's current color and those of -126 use
        // red; items with any other collision_type draw nothing.
        if(item.collision_type == -128){
                shape_renderer.rect(item.rect_phys_hit_area.x, item.rect_phys_hit_area.y, item.rect_phys_hit_area.width, item.rect_phys_hit_area.height);
        }
        
        shape_renderer.setColor(1, 0, 0, 1);
        if(item.collision_type == -126){
                shape_renderer.rect(item.rect_phys_hit_area.x, item.rect_phys_hit_area.y, item.rect_phys_hit_area.width, item.rect_phys_hit_area.height);
        }
        
        shape_renderer.setColor(pre_color);
                
                
    }
	
	/**
	 * RenderItemsDebug for the world items of WorldNew, which are ItemInWorld (positioned by x, y).
	 */
	public static void RenderItemsInWorldDebug(ShapeRenderer shape_renderer, Rectangle2 rect_game_screen, ArrayList<ItemInWorld> items){
		// Computed once before the loop, unlike RenderItemsDebug, which recomputes it per item.
		Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
		for(ItemInWorld item : items){
			// An item is drawn if it overlaps either piece; no wrap offset is applied, so its hit
			// area appears at its stored coordinates.
			if(screen_rects[0].overlaps(item) || (screen_rects.length > 1 && screen_rects[1].overlaps(item))){
				Color pre_color = shape_renderer.getColor().cpy();
				if(item.collision_type == -128){
					shape_renderer.rect(item.rect_phys_hit_area.x, item.rect_phys_hit_area.y, item.rect_phys_hit_area.width, item.rect_phys_hit_area.height);
				}
				shape_renderer.setColor(1, 0, 0, 1);
				if(item.collision_type == -126){
					shape_renderer.rect(item.rect_phys_hit_area.x, item.rect_phys_hit_area.y, item.rect_phys_hit_area.width, item.rect_phys_hit_area.height);
				}
				shape_renderer.setColor(pre_color);
			}
		}
	}
	
	/**
	 * Background half of the NEWBG/NEWFG pair: caches the wrapped screen pieces, stores on each
	 * loaded chunk whether it hit piece 0 or piece 1, and draws visible chunks through
	 * RenderChunkNEWBG.
	 */
	public static void RenderChunksNEWBG(SpriteBatch batcher, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
        
        screen_rects_persist = GetScreenRectWrapped(rect_game_screen);
		
        for(int i = 0; i < chunks.size(); i++){
			Chunk chunk = chunks.get(i);
			
			if(!chunk.loaded){
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			}else{
                
                chunk.chunk_on_screen_rect0 = ChunkOnScreen(screen_rects_persist[0], chunk);
                if(!chunk.chunk_on_screen_rect0){
                    if(screen_rects_persist.length > 1){
                        // chunk_on_screen_rect1 is written only when piece 0 missed and two pieces
                        // exist; otherwise it keeps an older value, which the FG pass does not
                        // read because it tests the same two conditions first.
                        chunk.chunk_on_screen_rect1 = ChunkOnScreen(screen_rects_persist[1], chunk);
                        
                        if(chunk.chunk_on_screen_rect1){
                            float x_offset = (-WorldNew.WIDTH_PX);
                            if(screen_rects_persist[1].x == 0){
                                x_offset = WorldNew.WIDTH_PX;
                            }
                            
                            RenderChunkNEWBG(batcher, chunk, x_offset, screen_rects_persist[1]);
                        }
                    }
                }else{
                    RenderChunkNEWBG(batcher, chunk, 0, screen_rects_persist[0]);    
                }
			}
		}
	}
    
    // reuses the on-screen results computed by RenderChunksNEWBG
    public static void RenderChunksNEWFG(SpriteBatch batcher, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
        
        for(int i = 0; i < chunks.size(); i++){
			Chunk chunk = chunks.get(i);
			
			if(!chunk.loaded){
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			}else{
                // Relies on the flags and screen_rects_persist left by RenderChunksNEWBG; if that
                // has never run, screen_rects_persist is null and a chunk whose
                // chunk_on_screen_rect0 is false throws NullPointerException here.
                if(!chunk.chunk_on_screen_rect0){
                    if(screen_rects_persist.length > 1){
                        if(chunk.chunk_on_screen_rect1){
                            float x_offset = (-WorldNew.WIDTH_PX);
                            if(screen_rects_persist[1].x == 0){
                                x_offset = WorldNew.WIDTH_PX;
                            }
                            
                            RenderChunkNEWFG(batcher, chunk, x_offset, screen_rects_persist[1]);
                        }
                    }
                }else{
                    RenderChunkNEWFG(batcher, chunk, 0, screen_rects_persist[0]);    
                }
			}
		}
    }
    
 
    
    /**
     * Draws a chunk's background tile only where the foreground tile type has show_BG_forFG set,
     * and records the chunk's pixel origin for RenderChunkNEWFG.
     */
    public static void RenderChunkNEWBG(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
		
        if(DISABLE_CHUNK_RENDER){
			return;
		}
		

		if(!chunk.images_found){
			return;
		}
		
		// Stored before the tile loop because RenderChunkNEWFG draws from these fields without
		// recomputing them.
		chunk.chunk_render_pos_x = chunk.x_pos_reg*22528 + chunk.x_pos*704;
		chunk.chunk_render_pos_y = chunk.y_pos_reg*22528 + chunk.y_pos*704;
		
		float x;
		float y;
		float width = 32.0f;
		float height = 32.0f;
		
		int x_offset_int = (int) x_offset;
        
		// Columns x1 and rows y1 each run 0..21, the 22 tiles of a chunk side.
		for(int x1 = 0; x1 < 22; x1++){
			for(int y1 = 0; y1 < 22; y1++){
				x = chunk.chunk_render_pos_x+x1*32;
				y = chunk.chunk_render_pos_y+y1*32;

				
				// The four empty branches skip a 32 px tile lying wholly right of, left of, above
				// or below rect_render; the comparisons are strict, so with rect_render.x 1000 and
				// width 600 a tile at x 1601 is skipped but one at x 1600 is drawn.
				if(x > rect_render.x+rect_render.width){
					
				}else if(x+width < rect_render.x){
					
				}else if(y > rect_render.y+rect_render.height){
					
				}else if(y+height < rect_render.y){
					
				}else{
					if(chunk.tiles_images_bg[x1][y1] != null){
				    	if(Tile.TileType.GetTileType(chunk.tiles[x1][y1]).show_BG_forFG){
				    		try {

					    		Tile.TileType tile_type = Tile.TileType.GetTileBGType(chunk.tiles_bg[x1][y1]);
					    		if(tile_type.color != null){
					    			// Tint with the background type's color, then reset to opaque
					    			// white so the next draw in the batch is not tinted.
					    			batcher.setColor(tile_type.color);
					    			batcher.draw(chunk.tiles_images_bg[x1][y1],(x+x_offset_int),y, width, height);
					    			batcher.setColor(1, 1, 1, 1);
					    		}else{
					    			batcher.draw(chunk.tiles_images_bg[x1][y1],(x+x_offset_int),y, width, height);
					    		}
					    		
					    		
							} catch (ArrayIndexOutOfBoundsException err) {
								// Logs the tile indices and image, then rethrows so the failure
								// still reaches the caller.
								err.printStackTrace();
								LOG.d("Error: ScreenHelpers:  for some reason found a -1 some where some how!!! x1: "+x1+", y1: "+y1);
								LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x1][y1]: "+chunk.tiles_images_bg[x1][y1]);
								throw err;
							}
				    	}
				    }
					
				}
				
			}
		}
	}
    
    /**
     * Draws foreground tiles at the origin stored by RenderChunkNEWBG, with no lighting test,
     * walking rows y1 from 21 down to 0.
     */
    public static void RenderChunkNEWFG(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
        
        if(DISABLE_CHUNK_RENDER){
			return;
		}
		

		if(!chunk.images_found){
			return;
		}
		

		int x;
		int y;
		int width = 32;
		int height = 32;
		
		int x_offset_int = (int) x_offset;

		for(int x1 = 0; x1 < 22; x1++){
			for(int y1 = 22-1; y1 > -1; y1--){
				// The stored float origin is cast to int, so tile positions and culling use whole
				// pixels.
				x = (int)(chunk.chunk_render_pos_x+x1*32);
				y = (int)(chunk.chunk_render_pos_y+y1*32);
				
				if(x > rect_render.x+rect_render.width){
					
				}else if(x+width < rect_render.x){
					
				}else if(y > rect_render.y+rect_render.height){
					
				}else if(y+height < rect_render.y){
					
				}else{
					if(chunk.tiles_images[x1][y1] != null && chunk.tiles_images[x1][y1] != null){
                        
                        Tile.TileType tile_type = Tile.TileType.GetTileType(chunk.tiles[x1][y1]);
                        
                        if(tile_type.color != null){
                            batcher.setColor(tile_type.color);
		    				batcher.draw(chunk.tiles_images[x1][y1],(x+x_offset_int),y, width, height);
		    				batcher.setColor(1, 1, 1, 1);
                        }else{
							batcher.draw(chunk.tiles_images[x1][y1],(x+x_offset_int),y, width, height);
		    			}
                        
					}
					
				}
				
			}
		}
    }
	
	/**
	 * List variant of the combined pass: wrapped pieces are computed once, and each visible loaded
	 * chunk goes to RenderChunk, which draws its background and then its foreground.
	 */
	public static void RenderChunks(SpriteBatch batcher, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
		
		Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
		
		for(int i = 0; i < chunks.size(); i++){
			Chunk chunk = chunks.get(i);
			
			if(!chunk.loaded){
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			}else{
				Boolean chunk_on_screen_rect0 = ChunkOnScreen(screen_rects[0], chunk);
				
				if(chunk_on_screen_rect0){
					RenderChunk(batcher, chunk, 0, screen_rects[0]);
				}else if(screen_rects.length > 1){
					Boolean chunk_on_screen_rect1 = ChunkOnScreen(screen_rects[1], chunk);
					
					if(chunk_on_screen_rect1){
						float x_offset = (-WorldNew.WIDTH_PX);
						if(screen_rects[1].x == 0){
							x_offset = WorldNew.WIDTH_PX;
						}
						RenderChunk(batcher, chunk, x_offset, screen_rects[1]);
					}
		
				}
			}
		}
	}
    
	/**
	 * Overlays darkness through RenderChunkLighting on each visible loaded chunk; the quads only
	 * shade tiles that were drawn before this call.
	 */
	public static void RenderChunksLighting(SpriteBatch batcher, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
		
		for(int i = 0; i < chunks.size(); i++){
			Chunk chunk = chunks.get(i);
			
			int abs_pos_x = chunk.x_pos_reg + chunk.x_pos;
			int abs_pos_y = chunk.y_pos_reg + chunk.y_pos;
			
			if(!chunk.loaded){
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			}else{
				Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
				
				Boolean chunk_on_screen_rect0 = ChunkOnScreen(screen_rects[0], chunk);
				
				if(chunk_on_screen_rect0){
					RenderChunkLighting(batcher, chunk, 0, screen_rects[0]);
				}else if(screen_rects.length > 1){
					Boolean chunk_on_screen_rect1 = ChunkOnScreen(screen_rects[1], chunk);
					
					if(chunk_on_screen_rect1){
						float x_offset = (-WorldNew.WIDTH_PX);
						if(screen_rects[1].x == 0){
							x_offset = WorldNew.WIDTH_PX;
						}
						
						RenderChunkLighting(batcher, chunk, x_offset, screen_rects[1]);
					}
					
				}
			}
		}
	}

	
	public static void RenderChunk(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
		if(DISABLE_CHUNK_RENDER){
			return;
		}
		
		// Counted before the images_found test, so chunks without images still raise
		// CHUNKS_RENDERED.
		CHUNKS_RENDERED += 1;
		
		if(!chunk.images_found){
			return;
		}
		
		// Background is drawn first so the foreground tiles drawn below land on top of it in the
		// batch.
		RenderChunkBG(batcher, chunk, x_offset, rect_render);
		
		
		
		// Origin comes from GetABSLocX/Y times 704 px, while RenderChunkBG uses the region
		// formula; both have to give the same pixel for background and foreground to line up.
		int x_chunk = chunk.GetABSLocX()*704;
		int y_chunk = chunk.GetABSLocY()*704;
		
		int x;
		int y;
		int width = 32;
		int height = 32;
		
		int x_offset_int = (int) x_offset;

		for(int x1 = 0; x1 < 22; x1++){
			for(int y1 = 22-1; y1 > -1; y1--){
				x = x_chunk+x1*32;
				y = y_chunk+y1*32;
				
				if(x > rect_render.x+rect_render.width){
					
				}else if(x+width < rect_render.x){
					
				}else if(y > rect_render.y+rect_render.height){
					
				}else if(y+height < rect_render.y){
					
				}else{

					// A foreground tile is drawn only when its final light level is nonzero, or
					// always when lighting is switched off in the saved game data.
					if(chunk.tiles_images[x1][y1] != null && (chunk.tiles_lighting_final[x1][y1] != 0 || !Game.SAVED_GAME_DATA.lighting_enabled)){
                        
                        if(chunk.tiles_images[x1][y1] != null){
                            
                        	Tile.TileType tile_type = Tile.TileType.GetTileType(chunk.tiles[x1][y1]);
			    			
			    			if(tile_type.color != null){
			    				batcher.setColor(tile_type.color);
								batcher.draw(chunk.tiles_images[x1][y1],(x+x_offset_int),y, width, height);
			    				batcher.setColor(1, 1, 1, 1);
			    			
			    			}else{
								batcher.draw(chunk.tiles_images[x1][y1],(x+x_offset_int),y, width, height);
			    			}
			    			
                        }
                    }
					
				}
				
			}
		}
	}
	
	/**
	 * Has no images_found check of its own; RenderChunk makes that check before calling it.
	 */
	public static void RenderChunkBG(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
		if(DISABLE_CHUNK_RENDER){
			return;
		}
		
		float x;
		float y;
		float width = 32.0f;
		float height = 32.0f;
		
		int x_offset_int = (int) x_offset;
		
		for(int x1 = 0; x1 < 22; x1++){
			for(int y1 = 0; y1 < 22; y1++){
				x = chunk.x_pos_reg*22528 + chunk.x_pos*704 + x1*32;
				y = chunk.y_pos_reg*22528 + chunk.y_pos*704 + y1*32;
				
				
				if(x > rect_render.x+rect_render.width){
					
				}else if(x+width < rect_render.x){
					
				}else if(y > rect_render.y+rect_render.height){
					
				}else if(y+height < rect_render.y){
					
				}else{
				    // Same lighting rule as the foreground: skipped at light level 0 unless
				    // lighting is disabled.
				    if((chunk.tiles_lighting_final[x1][y1] != 0 || !Game.SAVED_GAME_DATA.lighting_enabled)){
				    	if(chunk.tiles_images_bg[x1][y1] != null){
				    		
				    		try {

					    		Tile.TileType tile_type = Tile.TileType.GetTileBGType(chunk.tiles_bg[x1][y1]);
					    		if(tile_type.color != null){
					    			batcher.setColor(tile_type.color);
					    			batcher.draw(chunk.tiles_images_bg[x1][y1],(x+x_offset_int),y, width, height);
					    			batcher.setColor(1, 1, 1, 1);
					    		}else{
					    			batcher.draw(chunk.tiles_images_bg[x1][y1],(x+x_offset_int),y, width, height);
					    		}
					    		
					    		
							} catch (ArrayIndexOutOfBoundsException err) {
								// Logs the tile indices and image of the lookup or draw that
								// failed.
								err.printStackTrace();
								LOG.d("Error: ScreenHelpers:  for some reason found a -1 some where some how!!! x1: "+x1+", y1: "+y1);
								LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x1][y1]: "+chunk.tiles_images_bg[x1][y1]);
								int crash = 0/0;
							}
				    	}
				    }
				}
				
			}
		}
	}

	
	public static void RenderChunkLighting(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
		if(DISABLE_CHUNK_RENDER){
			return;
		}
		
		// Counted before the images_found test, as in RenderChunk.
		CHUNKS_RENDERED+=1;
		
		if(!chunk.images_found){
			return;
		}
		
		int x_chunk = chunk.GetABSLocX()*704;
		int y_chunk = chunk.GetABSLocY()*704;
        
		int x;
		int y;
		int width = 32;
		int height = 32;
		
		int x_offset_int = (int) x_offset;

		for(int x1 = 0; x1 < 22; x1++){
			for(int y1 = 22-1; y1 > -1; y1--){
				x = x_chunk+x1*32;
				y = y_chunk+y1*32;
				
				if(x > rect_render.x+rect_render.width){
					
				}else if(x+width < rect_render.x){
					
				}else if(y > rect_render.y+rect_render.height){
					
				}else if(y+height < rect_render.y){
					
				}else{
					// Darkness goes only where lighting data exists, the final level is below 12,
					// the tile or its background is not air, and the foreground is not TREE_TOP.
					if(chunk.tiles_lighting_final != null && chunk.tiles_lighting_final[x1][y1] < 12 && (chunk.tiles[x1][y1] != Tile.TileType.AIR.id || chunk.tiles_bg[x1][y1] != Tile.TileType.BG_AIR.id) && chunk.tiles[x1][y1] != Tile.TileType.TREE_TOP.id){
						// Alpha is Constants.LIGHTNESS_RANGE applied to the level; the color is
						// reset to opaque white right after the draw.
						batcher.setColor(1, 1, 1, Constants.LIGHTNESS_RANGE(chunk.tiles_lighting_final[x1][y1]));
						// x_offset is added here as a float, while the tile passes add its int
						// cast.
						batcher.draw(Tile.TileType.DARKNESS.tex_C,(x+x_offset),y, 32, 32);
						batcher.setColor(1f, 1f, 1f, 1f);
					}
				}
			}
		}
	}
	
	/**
	 * Foreground-overlay pass: the same culling and wrap-offset choice, with each visible loaded
	 * chunk going to RenderChunkFG.
	 */
	public static void RenderChunksFG(SpriteBatch batcher, Rectangle2 rect_game_screen, ArrayList<Chunk> chunks){
		
		
		for(int i = 0; i < chunks.size(); i++){
			Chunk chunk = chunks.get(i);
			
			int abs_pos_x = chunk.x_pos_reg + chunk.x_pos;
			int abs_pos_y = chunk.y_pos_reg + chunk.y_pos;
			
			if(!chunk.loaded){
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			}else{
				Rectangle2[] screen_rects = GetScreenRectWrapped(rect_game_screen);
				
				Boolean chunk_on_screen_rect0 = ChunkOnScreen(screen_rects[0], chunk);
				
				if(chunk_on_screen_rect0){
					RenderChunkFG(batcher, chunk, 0, screen_rects[0]);
				}else if(screen_rects.length > 1){
					Boolean chunk_on_screen_rect1 = ChunkOnScreen(screen_rects[1], chunk);
					
					if(chunk_on_screen_rect1){
						float x_offset = (-WorldNew.WIDTH_PX);
						if(screen_rects[1].x == 0){
							x_offset = WorldNew.WIDTH_PX;
						}
						
						RenderChunkFG(batcher, chunk, x_offset, screen_rects[1]);
					}
					
				}
			}
		}
		
	}
	

	
	/**
	 * Draws the chunk's water, lava and wood-platform lists at 32 by 32 each, at stored position
	 * plus x_offset; there is no per-tile culling against rect_render, only the caller's
	 * chunk-level test.
	 */
	public static void RenderChunkFG(SpriteBatch batcher, Chunk chunk, float x_offset, Rectangle2 rect_render){
		CHUNKS_RENDERED+=1;
		
		if(!chunk.images_found){
			return;
		}

		int x_chunk = chunk.GetABSLocX()*704;
		int y_chunk = chunk.GetABSLocY()*704;
		
		for(int i = 0; i < chunk.FG_water_pos.size(); i++){
			// Entries of FG_water_pos are used as absolute pixel positions; the chunk origin is
			// not added, and the same holds for the lava and platform lists.
			batcher.draw(chunk.tex_water, chunk.FG_water_pos.get(i).x+x_offset, chunk.FG_water_pos.get(i).y, 32, 32);
		}
		
		for(int i = 0; i < chunk.FG_lava_pos.size(); i++){
			batcher.draw(chunk.tex_lava, chunk.FG_lava_pos.get(i).x+x_offset, chunk.FG_lava_pos.get(i).y, 32, 32);
		}
		
		for(int i = 0; i < chunk.FG_wood_platforms.size(); i++){
			batcher.draw(chunk.tex_wood_platform, chunk.FG_wood_platforms.get(i).x+x_offset, chunk.FG_wood_platforms.get(i).y, 32, 32);
		}
		
	}
	
	

}
