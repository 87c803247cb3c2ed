/*
 * Places an anvil in the world as an item two tiles wide and one tile tall. Each constructor
 * copies an id and either a position or a direction, then calls InitBasic. InitBasic looks up the
 * anvil item type, turns the tile counts into pixels, takes the first image if there is one, and
 * builds the hit area before it sets the collision type and the material.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class Anvil extends ItemInWorld{
	
	public static int TILE_WIDTH = 2;
	public static int TILE_HEIGHT = 1;
	public static Boolean DIR = RIGHT;
	
	public Anvil(){
		
	}
	
	public Anvil(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		InitBasic(eam);
	}
	
	public Anvil(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName("anvil");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;
		// Width is also multiplied by GetTileHeight, so both sides use the same tile size; with a
		// tile height of 16 the anvil is 32 by 16 pixels.
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		if(type.images_m != null){
			tex_world = type.images_m[0];
		}
		
		// SetHitArea reads x and y, so the copy constructor sets the position before it calls
		// InitBasic.
		SetHitArea();
		collision_type = -126;
		SetRectMaterial();
	}
	
	@Override
	public void SetHitArea(){
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
}
