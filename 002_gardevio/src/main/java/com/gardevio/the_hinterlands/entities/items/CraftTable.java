/*
 * A crafting table two tiles wide and one tile tall, placed as a world item. Both constructors
 * hand off to InitBasic, which fetches the craft_table type, turns the tile counts into pixels,
 * takes the first image when there is one, and sets the collision type and hit area before the
 * material rectangle.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class CraftTable extends ItemInWorld{
	public static int TILE_WIDTH = 2;
	public static int TILE_HEIGHT = 1;
	public static Boolean DIR = RIGHT;
	
	public CraftTable(){
		
	}
	
	public CraftTable(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		InitBasic(eam);
	}
	
	public CraftTable(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	/**
	 * Unlike Bed, the copy constructor does not restore item.type after this call, so every table
	 * ends up with the craft_table type.
	 */
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName("craft_table");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		if(type.images_m != null){
			tex_world = type.images_m[0];
		}
		
		collision_type = -126;
		SetHitArea();
		SetRectMaterial();
	}
	
	@Override
	public void SetHitArea(){
		// With a tile height of 16 the rectangle is 32 by 16 pixels, starting at the item's x and
		// y.
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
}
