/*
 * A furnace two tiles by two tiles, placed as a world item. Each constructor copies an id and
 * either a position or a direction, then calls InitBasic. InitBasic fetches the furnace type,
 * converts the tile counts to pixels, takes the first image when images exist, and sets the
 * collision type, hit area and material in that order.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class Furnace extends ItemInWorld{
	
	public static int TILE_WIDTH = 2;
	public static int TILE_HEIGHT = 2;
	public static Boolean DIR = RIGHT;
	
	public Furnace(){
		
	}
	
	public Furnace(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		InitBasic(eam);
	}
	
	public Furnace(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName("furnace");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		if(type.images_m != null){
			tex_world = type.images_m[0];
		}
		
		// Uses -127, the same value as Sign, instead of the -126 that the anvil, bed, chest and
		// craft table use.
		collision_type = -127;
		SetHitArea();
		SetRectMaterial();
	}
	
	@Override
	public void SetHitArea(){
		// With a tile height of 16 the hit area is 32 by 32 pixels.
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
	
}
