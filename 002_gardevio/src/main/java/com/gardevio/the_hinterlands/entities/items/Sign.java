/*
 * A sign two tiles by two tiles that carries a text string. The constructor that takes only the
 * asset manager fills the text with max_chars random letters; the copy and id constructors leave
 * it empty. Every constructor runs InitBasic, which sets the sign type, size, texture, collision
 * and hit area.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

import java.util.Random;

public class Sign extends ItemInWorld{
	
	public static int TILE_WIDTH = 2;
	public static int TILE_HEIGHT = 2;
	public static Boolean DIR = RIGHT;
	
	public String text = "";
	
	public static final int max_chars = 256;
	
	public Sign(ExternalAssetManager eam){
		super();
		InitBasic(eam);
		
		Random rand = new Random();
		for(int i = 0; i < max_chars; i++){
			//generate random lowercase character from 'a' to 'y'
			char random_3_Char = (char) ('a' + rand.nextInt('z' - 'a'));
			// Each pass makes a new string by concatenation, 256 passes in total.
			text += random_3_Char;
		}
	}
	
	public Sign(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		// No text is copied from the source item, so text stays empty.
		InitBasic(eam);
	}
	
	public Sign(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName("sign");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		if(type.images_m != null){
			tex_world = type.images_m[0];
		}
		
		collision_type = -127;
		SetHitArea();
		SetRectMaterial();
	}
	
	@Override
	public void SetHitArea(){
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
	
}
