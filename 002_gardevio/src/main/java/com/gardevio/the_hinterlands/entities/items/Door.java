package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

/**
 * The door is one tile wide when closed and two tiles wide when open. Its height is three tiles in
 * both states.
 */
public class Door extends ItemInWorld{
	
	//first is whether or not the door is open or closed
	public Boolean open = false;
	
	public static int tile_width_closed = 1;
	public static int tile_height_closed = 3;
	public static int tile_width_open = 2;
	public static int tile_height_open = 3;
	
	/**
	 * These report the closed footprint.
	 */
	public static int TILE_WIDTH = tile_width_closed;
	public static int TILE_HEIGHT = tile_height_closed;
	
	//the full width of the item
	public int width_closed;
	public int height_closed;
	public int width_open;
	public int height_open;
	
	public TextureRegion tex_closed;
	
	public ArrayList<ItemInWorld.ChunkWTiles> chunks_w_tiles_occupied_open;
	public ArrayList<ItemInWorld.ChunkWTiles> chunks_w_tiles_occupied_closed;
	
	public static String GetName(){
		return "wooden_door";
	}
	
	public static Items.Item_2015_30_04 GetItemType(ExternalAssetManager eam){
		return eam.GetItemByName(GetName());
	}
	
	public Door(){
		
	}
	
	public Door(int id, Boolean dir, ExternalAssetManager eam){
		super();
		// Set here only so it can be logged. InitBasic assigns it again.
		type = eam.GetItemByName(GetName());
		LOG.d("DOOR: CREATING NEW DOOR WITH TYPE: " + type);
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public Door(ItemInWorld item, ExternalAssetManager eam){
		super();
		this.id = item.id;
		// dir is copied so a door rebuilt from a world item opens to the same side.
		this.dir = item.dir;
		
		x = item.x;
		y = item.y;
		LOG.d("DOOR: CREATed, with angle: " + DIR_TO_STRING(dir));
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName(GetName());
		
		tile_width = tile_width_closed;
		tile_height = tile_height_closed;
		
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		width_closed = tile_width_closed * TheHinterLandsConstants.GetTileHeight();
		height_closed = tile_height_closed * TheHinterLandsConstants.GetTileHeight();
		width_open = tile_width_open * TheHinterLandsConstants.GetTileHeight();
		height_open = tile_height_open * TheHinterLandsConstants.GetTileHeight();
		
		
		if(type.images_m != null){
			// images_m needs at least two entries: [1] is the closed texture and [0] the open one.
			tex_closed = type.images_m[1];
			tex_world = type.images_m[0];
		}
		
		// Must come before SetOpen, which writes into rect_hit_area.
		SetHitArea();
		
		//Set the door to be close for now...
		SetOpen(false);
	}
	
	//simple class for network crap
	public static class DoorWorldNetwork{
		//fairly basic stuff here
		public int id;
		public short type;
		public int x_world;
		public int y_world;
		public Boolean dir;
		public Boolean open;
		
		public DoorWorldNetwork(){
			
		}
		
		public DoorWorldNetwork(Door door, ExternalAssetManager eam){
			// The position is truncated to whole pixels.
			x_world = (int)door.x;
			y_world = (int)door.y;
			id = door.id;
			// Only the type id is sent; the receiver looks the type up again by name.
			type = eam.GetItemByName("wooden_door").id;
			dir = door.dir;
			open = door.open;
		}
		
		/**
		 * The rebuilt door starts closed and then takes the sent open state.
		 */
		public Door NonNetwork(ExternalAssetManager eam){
			Door door = new Door(this, eam);
			return door;
		}
	}
	
	//creates the door from the network version received from the server
	public Door(DoorWorldNetwork door, ExternalAssetManager eam){
		super();
		id = door.id;
		type = eam.GetItemByName("wooden_door");
		dir = door.dir;
		
		//does this need the 1/2 the width and height here? idk
		x = door.x_world;
		y = door.y_world;
		
		tile_width = tile_width_closed;
		tile_height = tile_height_closed;
		
		width_closed = tile_width_closed * TheHinterLandsConstants.GetTileHeight();
		height_closed = tile_height_closed * TheHinterLandsConstants.GetTileHeight();
		width_open = tile_width_open * TheHinterLandsConstants.GetTileHeight();
		height_open = tile_height_open * TheHinterLandsConstants.GetTileHeight();
		
		// This constructor skips InitBasic and builds the rectangle itself so SetOpen has one to
		// modify. Textures come later through SetTextures.
		rect_hit_area = new Rectangle2(x, y, width_closed, height_closed);
		
		// Closing first resets x and the size, so the next call starts from the closed footprint.
		SetOpen(false);
		
		SetOpen(door.open);
	}
	
	//simple class for network crap
	public static class DoorNetwork{
		//fairly basic stuff here
		public int id;
		public Boolean open;
		public int item_type;
		
		public DoorNetwork(){
			
		}
		
		public DoorNetwork(Door door){
			id = door.id;
			open = door.open;
		}
		
		public DoorNetwork(int id){
			this.id = id;
		}
	}
	
	//set both textures
	public void SetTextures(TextureRegion tex_closed, TextureRegion tex_open){
		this.tex_closed = tex_closed;
		this.tex_world = tex_open;
	}
	
	//sets the door to be open or not
	public void SetOpen(Boolean new_open){
		open = new_open;
		LOG.d("DOOR: Setting door to open? :" + open);
		if(open){
			if(dir == LEFT){
				// Opening toward LEFT grows the area leftwards by the extra width. With 16-pixel
				// tiles, closed is 16 and open is 32, so x moves back 16.
				rect_hit_area.x = x - (width_open - width_closed);
			}
			// For any other dir, x stays put and the area grows to the right.
			rect_hit_area.width = width_open;
			rect_hit_area.height = height_open;
			
			//change collision type to no solid and stuff...
			collision_type = -127;
		}else{
			rect_hit_area.x = x;
			rect_hit_area.width = width_closed;
			rect_hit_area.height = height_closed;
			
			collision_type = -128;
		}
		// The material rectangle is refreshed after every state change.
		SetRectMaterial();
	}
	
	//toggles the door to open or closed
	public Boolean ToggleOpen(Boolean dir){
		LOG.d("Door: toggled was open: " + open);
		//set the things direction, so it draws to correct side of door...
		this.dir = dir;
		//not open
		Boolean toggled = false;
		//if already open then now it's closed, toggled = not open = not opened = closed
		toggled = !open;
		SetOpen(toggled);
		open = toggled;
		
		return open;
	}
	
	@Override
	public void RenderInWorldOffset(SpriteBatch batcher, float x_offset){
		if(open){
			if(dir == RIGHT){
				batcher.draw(tex_world, x + x_offset, y, width_open, height_open);
			}else{
				//shift position to right while flipping drawing effect
				batcher.draw(tex_world, x + x_offset + (width_open - width_closed), y, -width_open, height_open);
			}
		}else{
			batcher.draw(tex_closed, x + x_offset, y, width_closed, height_closed);
		}
	}
}
