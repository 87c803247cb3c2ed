/*
 * Tracks the one tile or non-tile object currently being mined and how damaged it is. SetTarget
 * and SetTargetNotATile point it at a target and reset its health. Mine subtracts damage.
 * FigureOutRenderCrack turns the fraction of health lost into a crack texture region and a screen
 * rectangle, both centred on the tile. The crack texture is kept from the first call that supplies
 * one.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TileInstance
{
	public Vector2Int tile_pos_in_chunk;
	public Vector2Int chunk_pos;
	
	public Tiles.Tile_2015_30_04 tile;
	public short health = 0;
	public short health_max = 0;
	
	public Boolean BG = false;
	public Boolean AIR = true;
	
	ExternalAssetManager eam;
	public float x_pos = 0;
	public float y_pos = 0;
	
	public float region_x, region_y, region_width, region_height;
	public float render_x, render_y, render_width, render_height;
	public float percentage_gone = 0;
	public TextureRegion tex_tile_crack;//used for rendering the crack
	
	/**
	 * Marks that the current target is a non-tile object; SetTarget reads its old value to force a
	 * reset.
	 */
	public Boolean not_tile = false;
	
	public TileInstance(ExternalAssetManager eam)
	{
		this.eam = eam;
		tile_pos_in_chunk = new Vector2Int(-1, -1);
		chunk_pos = new Vector2Int(-1, -1);
		// Starting from the air tile gives SetTarget a tile id to compare against on its first
		// call.
		tile = eam.GetAir();
	}
	
	public void SetTargetNotATile(TextureRegion tex_tile_crack, float x_pos, float y_pos, short health_max, short health_curr)
	{
		// Only the first non-null crack texture is kept; later ones are ignored.
		if (this.tex_tile_crack == null)
		{
			this.tex_tile_crack = tex_tile_crack;
		}
		
		this.x_pos = x_pos;
		this.y_pos = y_pos;		
	
			//determine crack
		
			health = health_curr;
			this.health_max = health_max;
			
			LOG.d("TileINstance1: health of item: " + health + ", out of max: " + health_max);
			
			// Health above the maximum drops to 1 rather than to the maximum. For example, max 50
			// with current 80 gives 1.
			if (health > health_max)
				health = 1;
			
			if (health < 0)
				health = 0;
						
			percentage_gone = 0;//so we actually start from the beginning of crack image
			
			// The crack is built with percentage 0 even if health is already below max, so it
			// shows only after the next Mine.
			FigureOutRenderCrack();
			not_tile = true;
			AIR = true;
	}
	
	public void SetTarget(Tiles.Tile_2015_30_04 tile, int x_pos_chunk, int y_pos_chunk, int x_pos_tile, int y_pos_tile, boolean BG, float x_pos, float y_pos, TextureRegion tex_tile_crack)
	{
		// The old flag is saved before clearing it, so moving from a non-tile target to a tile
		// always resets.
		boolean was_not_tile = not_tile;
		not_tile = false;
		
		if (this.tex_tile_crack == null)
		{
			this.tex_tile_crack = tex_tile_crack;
		}
		
		// With a null tile, only the position moves; health and crack state are kept.
		if (tile == null)//not a tile, skip remaining code
		{
			this.x_pos = x_pos;
			this.y_pos = y_pos;
		}
		else
		{
			//only reset when the tile, layer or position changed, or the last target was not a tile
			if ((tile.GetId() != this.tile.GetId() || BG != this.BG.booleanValue())
			|| (x_pos_chunk != chunk_pos.x || y_pos_chunk != chunk_pos.y)
			|| (x_pos_tile != tile_pos_in_chunk.x || y_pos_tile != tile_pos_in_chunk.y)
			|| was_not_tile)
			{
				chunk_pos.x = x_pos_chunk;
				chunk_pos.y = y_pos_chunk;
				
				tile_pos_in_chunk.x = x_pos_tile;
				tile_pos_in_chunk.y = y_pos_tile;
				
				this.x_pos = x_pos;
				this.y_pos = y_pos;
				
				this.tile = tile;
				this.BG = BG;
				
				if (BG == false)
					health = tile.health;
				else
					health = tile.health;//for now
				
				// The maximum equals the starting health, so the lost fraction starts at 0.
				health_max = health;
				
				percentage_gone = 0;//so we actually start from the beginning of crack image
				
				FigureOutRenderCrack();
			}
		}
	}
	
	/**
	 * 
	 * @param damage from 0->health_max
	 */
	public void Mine(float damage)
	{
		if (!(chunk_pos.y == 0 && tile_pos_in_chunk.y == 0))//the first tile row of the first chunk row takes no damage
		{
			// health is a short, so the float result is truncated. For example, 10 - 2.5 gives 7.
			health -= damage;
			
			if (health < 0)
				health = 0;
		}
		
		LOG.d("TileINstance: health of item: " + health + ", out of max: " + health_max);
		
		// The crack is only recomputed below full health. For example, max 100 and health 25 give
		// percentage_gone 0.75.
		if (health < health_max)
		{
			percentage_gone = (1 - ((float)health) / (float)health_max);
			FigureOutRenderCrack();
		}
	}
	
	/**
	 * Scales the crack region and the on-screen size by percentage_gone and centres both. For
	 * example, with a 32-pixel tile and 0.5, it draws 16×16 at x_pos + 8, y_pos + 8.
	 * tex_tile_crack must already be set.
	 */
	public void FigureOutRenderCrack()
	{
		region_x = tex_tile_crack.getRegionX();
		region_y = tex_tile_crack.getRegionY();
		region_width = tex_tile_crack.getRegionWidth();
		region_height = tex_tile_crack.getRegionHeight();
		
		region_width *= percentage_gone;
		region_height *= percentage_gone;

		region_x = tex_tile_crack.getRegionX() + tex_tile_crack.getRegionWidth() * .5f - region_width * .5f;
		region_y = tex_tile_crack.getRegionY() + tex_tile_crack.getRegionHeight() * .5f - region_height * .5f;
		
		render_x = x_pos;
		render_y = y_pos;
		render_width = TheHinterLandsConstants.GetTileHeight() * percentage_gone;
		render_height = TheHinterLandsConstants.GetTileHeight() * percentage_gone;
		
		render_x += TheHinterLandsConstants.GetTileHeight() * .5f - render_width * .5f;
		render_y += TheHinterLandsConstants.GetTileHeight() * .5f - render_height * .5f;
	}
}
