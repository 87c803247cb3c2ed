/*
 * A storage chest two tiles by two tiles, holding an InventoryItems store sized by smallest_size
 * and a list of the ids of players using it. Every constructor ends in InitBasic, which creates a
 * new inventory, looks up the chest type, sizes and textures the chest, and sets its collision and
 * hit areas. AddPlayerUsing skips ids that are already in the list, and RemovePlayerUsing deletes
 * the first match.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.world.ItemInWorld;

import java.util.ArrayList;

public class Chest extends ItemInWorld{
	public static int TILE_WIDTH = 2;
	public static int TILE_HEIGHT = 2;
	public static Boolean DIR = RIGHT;
	public InventoryItems items;
	/**
	 * InitBasic passes this to InventoryItems, so changing it later has no effect until InitBasic
	 * runs again.
	 */
	public short smallest_size = 40;
	public Boolean empty = false;
	public long time_last_checked = 0;
	public long time_delay_till_next_check = 10000;
	public Boolean waiting_for_items = false;
	
	public ArrayList<Byte> players_using_id;
	
	public Chest(ExternalAssetManager eam){
		super();
		InitBasic(eam);
	}
	
	public Chest(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		InitBasic(eam);
	}
	
	public Chest(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		// Each call makes a new inventory, so calling InitBasic again drops any items already
		// stored.
		items = new InventoryItems(smallest_size, eam);
		type = eam.GetItemByName("chest_basic");
		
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
		
		players_using_id = new ArrayList<Byte>();
	}
	
	@Override
	public void SetHitArea(){
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
	
	public void AddPlayerUsing(byte player_id){
		Boolean player_exists = false;
		for(int i = 0; i < players_using_id.size(); i++){
			if(player_id == players_using_id.get(i)){
				player_exists = true;
				break;
			}
		}
		if(!player_exists){
			players_using_id.add(player_id);
		}
	}
	
	public void RemovePlayerUsing(int player_id){
		for(int i = 0; i < players_using_id.size(); i++){
			// The stored Byte is unboxed and widened to int, so an id of 5 matches a stored byte
			// 5.
			if(player_id == players_using_id.get(i)){
				// remove(int) removes by index here, and the break stops after the first match.
				players_using_id.remove(i);
				break;
			}
		}
	}
}
