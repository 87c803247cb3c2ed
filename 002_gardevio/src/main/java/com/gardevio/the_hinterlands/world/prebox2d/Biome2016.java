package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds one biome's state: a quadtree whose smallest quads carry the rects, trees and items; an
 * ownership grid; and type-specific item lists kept alongside items_world. It also saves and loads
 * the biome file.
 */
public class Biome2016 {

	ExternalAssetManager eam;
	
	public Quad quadtree; //splits the world up into different quadrants
	/**
	 * Indexed [x][y] by floor(px / Quad.width_smallest) and floor(px / Quad.height_smallest).
	 */
	public Quad quads_array[][]; //array of the smallest quads, used to make searching quadtree faster
	public OwnedQuad quads_owned_array[][]; //array of quads that tell us who owns that quad, and if a player can edit objects in that quad or not

	public float quads_owned_width;
	public float quads_owned_height;
	
	public ArrayList<ItemInWorld> items_world; //array of items within the world
	public ArrayList<Door> doors; //array of doors within the world
	public ArrayList<CraftTable> craft_tables; //array of crafting tables within the world
	public ArrayList<Furnace> furnaces; //array of furnaces within the world
	public ArrayList<Anvil> anvils; //array of anvils within the world
	public ArrayList<Bed> beds; //array of beds within the world
	public ArrayList<Chest> chests; //array of chests within the world
	public ArrayList<Sign> signs; //array of signs within the world
	public ArrayList<NPC> npcs; //array of NPCs in the world	
	
	//file stuff
	String foldername;
	String file_name_rects;
	String full_path_rects;
	public String biome_name = "initial";
	public String biome_extension = ".hlb";
	
	/**
	 * LoadBiome sets this to the version read from the file; SaveBiome always writes
	 * FILE_VERSION_NEWEST.
	 */
	public int file_version = 11;
	public static final int FILE_VERSION_NEWEST = 11;
	
	public String world_name = "initial";
	
	public static String BIOME_NAME_INTIIAL = "initial";
	
	World_2015_07_26 world;
	
	public float width_px = 0;
	public float height_px = 0;
	
	public int quads_owned_num_x = 12;
	public int quads_owned_num_y = 15;
	
	//################ INIT METHODS ##################
	
	public Biome2016(String biome_name, String world_name, ExternalAssetManager eam, World_2015_07_26 world){

		// The names are assigned before BasicSetup because InitFileNames builds the file path from
		// them.
		this.world = world;
		this.biome_name = biome_name;
		this.world_name = world_name;
		
		BasicSetup(eam);
	}
	
	public void BasicSetup(ExternalAssetManager eam){
		this.eam = eam;
		
		items_world = new ArrayList<ItemInWorld>();
		doors = new ArrayList<Door>();
		craft_tables = new ArrayList<CraftTable>();
		furnaces = new ArrayList<Furnace>();
		anvils = new ArrayList<Anvil>();
		beds = new ArrayList<Bed>();
		chests = new ArrayList<Chest>();
		signs = new ArrayList<Sign>();
		npcs = new ArrayList<NPC>();
		
		//file stuff
		InitFileNames();
		
		// CreateQuads must come before CreateQuadsOwned, which divides width_px and height_px by
		// the cell counts.
		CreateQuads();
		
		CreateQuadsOwned(quads_owned_num_x, quads_owned_num_y, true);
	}

	//inits filenames based on the game name
	public void InitFileNames(){
		// The path is FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + world name + "/" + biome
		// name + ".hlb". World "w" with biome "initial" gives ".../worlds/w/initial.hlb".
		foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + world_name;
		file_name_rects = "/" + biome_name + biome_extension;
		full_path_rects = foldername + file_name_rects;
	}
		
	//creates the  quad trees
	public void CreateQuads(){
		// The world is fixed at 22528 by 22528 px. The max size of 2560 is passed to Quad, whose
		// subdivision sets Quad.width_smallest and Quad.height_smallest.
		width_px = 22528.0f;
		height_px = 22528.0f;
		
		//create the quad tree
		quadtree = new Quad(0,0,width_px,height_px, 2560.0f, (byte)0, (byte) -1, null,eam);
		
		// Rounding up covers a world that is not a whole multiple of the smallest quad size.
		int quads_h_needed = (int) Math.ceil(quadtree.width / Quad.width_smallest);
		int quads_v_needed = (int) Math.ceil(quadtree.height / Quad.height_smallest);
				
		quads_array = new Quad[quads_h_needed][quads_v_needed];
		
		ArrayList<Quad> quads = new ArrayList<Quad>(); //array list to hold the smallest quads
		quadtree.GetSmallestQuads(quads);
		
		//loop through making our quads_array
		for(Quad quad : quads){
			// Each smallest quad must map to its own slot and every slot must be filled, because
			// point lookups index quads_array directly and expect a quad there.
			if(quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] == null){
				quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] = quad;
			} else {
				throw new RuntimeException("quad already exists for quad: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min);
			}
		}
		
		//make sure every slot got a quad
		for(int x = 0; x < quads_array.length; x++){
			for(int y = 0; y < quads_array[0].length; y++){
				if(quads_array[x][y] == null){
					throw new RuntimeException("quad is null: " + x + ", " + y);
				}
			}
		}		
	}
	
	
	/**
	 * Splits the world into a width by height ownership grid. With the 22528 px world and the
	 * default 12 by 15 grid, each cell is about 1877.3 by 1501.9 px. This must run after
	 * CreateQuads, because width_px and height_px are 0 before that.
	 */
	public void CreateQuadsOwned(int width, int height, boolean is_server){
		quads_owned_width = width_px / (float) width;
		quads_owned_height = height_px / (float) height;
		
		quads_owned_array = new OwnedQuad[width][height];
		
		for(int x = 0; x < quads_owned_array.length; x++){
			for(int y = 0; y < quads_owned_array[0].length; y++){
				quads_owned_array[x][y] = new OwnedQuad(x * quads_owned_width, y * quads_owned_height, quads_owned_width, quads_owned_height, x, y);
			}
		}
		
		if(is_server){			
			// The server-owned box reaches 20% of the world in each direction from spawn: about
			// 4505.6 px each way, or 40% of the world across.
			float percent_server_owned = 0.2f;
			
			//get spawn point			
			Vector2 spawn_point = World_2015_07_26.GetSpawnPoint();
			
			//get width and height
			float server_owned_width = width_px * percent_server_owned;
			float server_owned_height = height_px * percent_server_owned;
			
			//get quads for each corner
			float x_left = spawn_point.x - server_owned_width;
			float y_top = spawn_point.y - server_owned_height;
			
			float x_right = spawn_point.x + server_owned_width;
			float y_bottom = spawn_point.y + server_owned_height;
			
			Vector2Int pos_top_left = Constants.Get2dIndexPosFromPx(x_left, y_top, quads_owned_width, quads_owned_height);
			Vector2Int pos_bottom_right = Constants.Get2dIndexPosFromPx(x_right, y_bottom, quads_owned_width, quads_owned_height);
			
			//mark the quads around the spawn point as server owned
			for(int x = pos_top_left.x; x < pos_bottom_right.x; x++){
				for(int y = pos_top_left.y; y < pos_bottom_right.y; y++){
					// The end indices are exclusive. Cells outside the grid are skipped, so near
					// an edge the box is cut off rather than wrapped.
					if(x < 0 || x > quads_owned_array.length - 1 || y < 0 || y > quads_owned_array[0].length - 1){
						continue;
					}									
					quads_owned_array[x][y].owner_info = 1;
				}
			}						
		}
	}
	
	public boolean IsOwnedQuadCantInteract(float x, float y, PlayerNew my_char){
		return IsOwnedQuadCantInteract(QuadOwnedInteracting(x,y), my_char); //no quad is nothing interactable
	}
	
	/**
	 * A null quad counts as not interactable. Otherwise only a quad with owner_info 2 that the
	 * client cannot edit blocks interaction.
	 */
	public boolean IsOwnedQuadCantInteract(OwnedQuad quad, PlayerNew my_char){		
		boolean ans = false;
		
		if(quad == null){ //no quad you cant interact
			ans = true;
		} else {		
			ans = !quad.client_can_edit && quad.owner_info == 2; //if we cant edit it and the quad has owner info 2, then this quad is non interactable by our player
		}
		
		return ans;
	}
	
	public OwnedQuad QuadOwnedInteracting(float x, float y){
		OwnedQuad quad = null;
		
		// x wraps by one world width so positions just off either side map into the grid. y does
		// not wrap, and a point outside the grid gives null.
		if(x < 0){
			x += width_px;
		} else if (x > width_px){
			x -= width_px;
		}
		
		//get quad we are editing, and check if appropriate
		Vector2Int quad_owned = Constants.Get2dIndexPosFromPx(x,y, quads_owned_width, quads_owned_height);						
		
		if(quad_owned.x > -1 && quad_owned.y > -1 && quad_owned.x < quads_owned_array.length && quad_owned.y < quads_owned_array[0].length){
			quad = quads_owned_array[quad_owned.x][quad_owned.y];
		}
		
		return quad;
	}
	
	
	//this is used to overid the quadtree
	public void SetQuadTree(float width, float height, float max_size, boolean initialized){
		
		// Replaces the tree and grid with new empty quads, dropping every rect, tree and item they
		// held. width_px, height_px and the ownership grid are not changed.
		quadtree = new Quad(0,0,width,height, max_size, (byte)0, (byte) -1, null,eam);
		
		int quads_h_needed = (int) Math.ceil(quadtree.width / Quad.width_smallest);
		int quads_v_needed = (int) Math.ceil(quadtree.height / Quad.height_smallest);
		
		quads_array = new Quad[quads_h_needed][quads_v_needed];
		
		ArrayList<Quad> quads = new ArrayList<Quad>(); //array list to hold the smallest quads
		quadtree.GetSmallestQuads(quads);
		
		//loop through making our quads_array
		for(Quad quad : quads){
			quad.initialized = initialized; //set quad to initialized value
			
			if(quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] == null){
				quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] = quad;
			} else {
				throw new RuntimeException("quad already exists for quad: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min);
			}
		}
		
		//make sure every slot got a quad
		for(int x = 0; x < quads_array.length; x++){
			for(int y = 0; y < quads_array[0].length; y++){
				if(quads_array[x][y] == null){
					throw new RuntimeException("quad is null: " + x + ", " + y);
				}
			}
		}		
	}

	//takes the objects from our world creator object to store in the world 
	//objects such as trees
	public void GetObjectsFromNewWorld(BiomeCreator world_creator){
		
		for(int i = 0; i < world_creator.trees.size(); i++){
			Tree tree = world_creator.trees.get(i);
			
			Quad quad = GetSmallestQuadAtPointOrValid(tree.x, tree.y);
			quad.trees.add(tree);
		}
		
	}

	
	
	//################### Items in World methods #####################
	
	//Checks all items in our world for duplicates, and logs if it finds any
	public void CheckForDuplicateItems(){
		
		//Loop through each item to check for duplicates
		for(int i = 0; i < items_world.size(); i++){
			
			// Every pair is visited twice, so each duplicate is logged once as (i, j) and again as
			// (j, i). Positions must be exactly equal to count as duplicates.
			for(int j = 0; j < items_world.size(); j++){
				
				if(i != j){
					if(items_world.get(i).x == items_world.get(j).x && items_world.get(i).y == items_world.get(j).y){
						LOG.d("Biome2016: CheckForDuplicateItems: Duplicate items found at item: " + i + ", j: " + j + ", type: " + items_world.get(i).type.name + ", " + items_world.get(j).type.name);
					
					}
				}
				
			}
			
		}
		
		
	}
	
	
	//places a new world specific item into our chunk array
	public void PutItemInChunk(ItemInWorld item){
		// The quad is chosen from item.x and item.y, clamped to the grid. RemoveItemFromChunk must
		// see the same position to find the item again.
		Quad quad = GetSmallestQuadAtPointOrValid(item.x, item.y); //make sure to get a valid one
		quad.items_world.add(item);
	}
	
	//removes an item from a world quad
	public void RemoveItemFromChunk(ItemInWorld item){
		Quad quad = GetSmallestQuadAtPointOrValid(item.x, item.y);
		
		//search through quad to remove item
		for(int i = 0; i < quad.items_world.size(); i++){
			// Only the first entry with the id is removed.
			if(quad.items_world.get(i).id == item.id){
				quad.items_world.remove(i);
				break;
			}
		}
		
	}
	
	
	//######################## Tree methods #####################
	
	//adds a tree to our world
	public void AddTree(Tree tree){
		Quad quad = GetSmallestQuadAtPointOrValid(tree.x, tree.y);
		quad.trees.add(tree);
	}
	
	//######################## Quad Methods ##########################
	
	public Quad GetSmallestQuadAtPoint(float x, float y){
		// Returns null for points outside the grid; there is no horizontal wrap here.
		int quad_x = (int) Math.floor(x / Quad.width_smallest);
		int quad_y = (int) Math.floor(y / Quad.height_smallest);
				
		Quad quad = null;
		
		if(quad_x >= 0 &&
				quad_x <= quads_array.length - 1 &&
				quad_y >= 0 &&
				quad_y <= quads_array[0].length - 1
				){
			quad = quads_array[quad_x][quad_y];			
		}
		
		return quad;
	}

	/**
	 * Out-of-range points are clamped to the nearest edge quad, so the result is always a quad
	 * from the grid. Example: x = -5 falls in column 0.
	 */
	public Quad GetSmallestQuadAtPointOrValid(float x, float y){
		int quad_x = (int) Math.floor(x / Quad.width_smallest);
		int quad_y = (int) Math.floor(y / Quad.height_smallest);
				
		Quad quad = null;
		
		if(quad_x < 0){
			quad_x = 0;
		} else if(quad_x > quads_array.length - 1){
			quad_x = quads_array.length - 1;
		}
		
		if(quad_y < 0){
			quad_y = 0;
		} else if(quad_y > quads_array[0].length - 1){
			quad_y = quads_array[0].length - 1;
		}
		
		
		quad = quads_array[quad_x][quad_y];			
		
		return quad;
	}
	
	/**
	 * Result list shared by every call to GetSmallestQuadsInRect. A caller must be done with it
	 * before the next call overwrites it.
	 */
	ArrayList<Quad> quads_in_rect = new ArrayList<Quad>();
	//gets all the smallest quads within a given rectangle
	public ArrayList<Quad> GetSmallestQuadsInRect(Rectangle2 rect){		
		//array list of quads which rectangle is occupying
		quads_in_rect.clear();		
				
		int quad_BL_x = (int) Math.floor(rect.x / Quad.width_smallest);
		int quad_BL_y = (int) Math.floor(rect.y / Quad.height_smallest);

		int quad_TR_x = (int) Math.floor((rect.x + rect.width) / Quad.width_smallest);
		int quad_TR_y = (int) Math.floor((rect.y + rect.height) / Quad.height_smallest);
		
		// Both end quads are included. Rows outside the grid are dropped, while columns wrap once
		// around the world horizontally, so x = -1 uses the last column.
		for(int x = quad_BL_x; x < quad_TR_x + 1; x++){			
			for(int y = quad_BL_y; y < quad_TR_y + 1; y++){
				// y only increases, so once past the top no later row can be in range.
				if(y >= quads_array[0].length){ //if over top, skip to next y loop
					break;
				} else if(y < 0){
					continue; //skip to next item
				}
				
				int x_to_use = x;
				if(x_to_use > quads_array.length - 1){ //wrap quad locations around horizontally to stay within the array
					x_to_use -= quads_array.length;
				} else if(x_to_use < 0){
					x_to_use += quads_array.length;
				}				
								
				quads_in_rect.add( quads_array[x_to_use][y]);				
			}
		}
				
		return quads_in_rect;
	}

	/**
	 * Only the four corner quads are collected, clamped to the grid and without duplicates. A rect
	 * spanning more than two quads in one direction therefore leaves out the quads between its
	 * corners.
	 */
	public ArrayList<Quad> GetSmallestQuadsInRect2(Rectangle2 rect){
		//array list of quads which rectangle is occupying
		ArrayList<Quad> quads_corners = new ArrayList<Quad>();		

		//select the 4 corners
		Quad quad_BL = GetSmallestQuadAtPointOrValid(rect.x, rect.y);
		Quad quad_BR = GetSmallestQuadAtPointOrValid(rect.x + rect.width, rect.y);
		Quad quad_TL = GetSmallestQuadAtPointOrValid(rect.x, rect.y + rect.height);
		Quad quad_TR = GetSmallestQuadAtPointOrValid(rect.x + rect.width, rect.y + rect.height);
				
		//add to our array list, making sure there are no duplicates
		quads_corners.add(quad_BL);
		
		Quad quad_corners_arr[] = {quad_BR, quad_TL, quad_TR};
		
		//loop through the other 3 corners to make sure it isnt already in the array, and if it isnt, then add it
		for(int z = 0; z < quad_corners_arr.length; z++){
		
			//loop through and see if currently in array
			boolean in_array = false;
			for(int i = 0; i < quads_corners.size(); i++){
				if(quads_corners.get(i).Equals(quad_corners_arr[z])){
					in_array = true;
					break;
				}		
			}
			
			if(!in_array){
				//was not in array, so add
				quads_corners.add(quad_corners_arr[z]);
			}
			
		}
		
		
		
		return quads_corners;
	}
	
	//######################## Converting to rectangles stuff ################################
	
	//Converts the world in tiles to a world in rectangles, taking tiles and combining them into large rectangles, and placing them into the appropriate quads
	public void ConvertToRectanglesConstrainToQuads(byte tiles_bg[][], byte tiles_fg[][], WorldCreationStatusNew world_status_new){
		
		// Both layers must be fully converted before CombineRects runs on any quad.
		if(world_status_new != null) WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_FG_TO_QUADS);			
		ConvertToRectanglesConstrainToQuadsFGorBG(quadtree, false, tiles_bg);		
		if(world_status_new != null) WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_BG_TO_QUADS);
		ConvertToRectanglesConstrainToQuadsFGorBG(quadtree, true, tiles_fg);		
		
		//now set the quads up by combining them
		for(int x = 0; x < quads_array.length; x++){			
			for(int y = 0; y < quads_array[0].length; y++){				
				
				//for all rectangles
				quads_array[x][y].CombineRects(0);
				
				quads_array[x][y].CombineRects(1);
			
			}
		}		
		
	}	

	/**
	 * Greedy meshing of one tile layer. It scans row by row (y outer, x inner), grows a rect
	 * rightwards over equal tiles, then downwards over complete rows of the same span, and stores
	 * the rect in the quad its start point falls in. Every tile consumed is overwritten with air,
	 * so the caller's array is emptied of converted tiles; pass a copy if the tiles are needed
	 * afterwards. Example: with stone at x 0..2 on rows 0 and 1 and air at x 3, row 0 grows to
	 * width 3, row 1 is then taken as a second row, and one rect of 3 by 2 tiles results.
	 */
	public void ConvertToRectanglesConstrainToQuadsFGorBG(Quad quad_tree, boolean is_fg, byte tiles[][]){
		byte tile_array[][] = null;
    
	    tile_array = tiles;
	   
	    final int HEIGHT_TILES_NUM = tile_array[0].length;
	    final int WIDTH_TILES_NUM = tile_array.length;
	    
	    final float tile_dim = TheHinterLandsConstants.GetTileHeight();
	    //first check every tile and add as we go
	    
	    RectangleMaterial rect = null; //current rectangle of tiles we are prolonging
	    ArrayList<Quad> quads_rect_in = null;
	    
	    
	    int x_start_rect = 0;
	    int y_start_rect = 0;
		int width_tiles = 0;
		int height_tiles = 0;
		
		//Specific for quads
	    for(int y = 0; y < tile_array[0].length; y++){
	    	
			for(int x = 0; x < tile_array.length; x++){
				
				if(rect == null){
					// A rect starts only on a non-air tile. The tile is set to air right away so
					// the scan cannot claim it a second time.
					if(tile_array[x][y] != eam.GetAir().GetId()){
						
						if(tile_array[x][y] > 127 || tile_array[x][y] < -128){		    		
				    		throw new RuntimeException("Biome2016: somehow the tile we are getting is invalid for a byte!!!: " + tile_array[x][y]);
				    	}
						
						if(eam.GetTile(tile_array[x][y]).GetId() > 127 || eam.GetTile(tile_array[x][y]).GetId() < -128){
							throw new RuntimeException("Biome2016: somehow the tile we are getting is invalid for a byte!!!: " + eam.GetTile(tile_array[x][y]).GetId());
						}
						
						rect = new RectangleMaterial(x * tile_dim, y * tile_dim, tile_dim, tile_dim, eam.GetTile(tile_array[x][y]), is_fg);						
						
						x_start_rect = x;
						y_start_rect = y;
						
						width_tiles = 1;
						height_tiles = 1;									
						
						quads_rect_in = new ArrayList<Quad>();
						quad_tree.GetQuads(rect.x, rect.y, quads_rect_in); //get the quads this rectangle should be within
						
						tile_array[x][y] = eam.GetAir().GetId();
					}
				} else {
					// A run extends only while the tile matches and a point one pixel past the
					// rect's current far corner is still inside the chosen quad, so a rect does
					// not cross a quad boundary.
					if(tile_array[x][y] == rect.tile.GetId() && quads_rect_in.get(quads_rect_in.size() - 1).contains(rect.x + (width_tiles * tile_dim) + 1, rect.y + (height_tiles * tile_dim) + 1)){ //make sure the rectangle stays within its quad
						width_tiles++;
						
						tile_array[x][y] = eam.GetAir().GetId();
						
					} else {
						//try to see if there are more rows we can add to this rectangle
						int y2 = y_start_rect + 1;						
						// Rows below are added only while every tile from x_start_rect up to, but
						// excluding, x matches. The first incomplete row closes the rect.
						while(y2 <= tile_array[0].length){
							
							Boolean row_complete = true;
							
							for(int x2 = x_start_rect; x2 < x; x2++){								
								if(y2 >= tile_array[0].length || tile_array[x2][y2] != rect.tile.GetId() || !quads_rect_in.get(quads_rect_in.size() - 1).contains(rect.x + (width_tiles * tile_dim) + 1, rect.y + (height_tiles * tile_dim) + 1)){ //make sure the rectangle stays within its quad
									row_complete = false;
									break;
								}
							}
							if(row_complete){
								//if row complete, then add to height
								height_tiles++;
								
								//loop through and erase all the tiles we added
								for(int x2 = x_start_rect; x2 < x; x2++){
									// Consumed rows are set to air so the outer scan skips them
									// when it reaches those rows.
									tile_array[x2][y2] = eam.GetAir().GetId();
								}								
							} else {
								//done searching for more vertical tiles, so close this rectangle
								rect.width = width_tiles * tile_dim;
								rect.height = height_tiles * tile_dim;
														
								if(is_fg){
									quads_rect_in.get(quads_rect_in.size() - 1).rects_fg.add(rect);
								} else {						
									quads_rect_in.get(quads_rect_in.size() - 1).rects_bg.add(rect);
								}
								
								if(rect.tile.GetId() > 127){
						    		throw new RuntimeException("Biome2016: somehow1 the tile we are getting is invalid for a byte!!!: " + rect.tile.GetId() + ", greater than 127?: " + (rect.tile.GetId() > 127) + "\n, as an int?: " + (rect.tile.GetId() > 127) +
						    				", int value: " + (rect.tile.GetId()) + ", tile name: " + rect.tile.name);
						    	}
								
								if(rect.tile.GetId() < -128){
						    		throw new RuntimeException("Biome2016: somehow2 the tile we are getting is invalid for a byte!!!: " + rect.tile.GetId());
						    	}
								
								rect.tile = eam.GetTile(rect.tile.GetId());
								
								rect = null;
								break;
							}
							
							y2++;
						}
						
						//start new rectangle at current tile
						if(rect == null && tile_array[x][y] != eam.GetAir().GetId()){
							
							// The tile that ended the previous run starts the next one, so it is
							// not skipped.
							rect = new RectangleMaterial(x * tile_dim, y * tile_dim, tile_dim, tile_dim, eam.GetTile(tile_array[x][y]), is_fg);
							x_start_rect = x;
							y_start_rect = y;
							
							width_tiles = 1;
							height_tiles = 1;
							
							quads_rect_in = new ArrayList<Quad>();
							quad_tree.GetQuads(rect.x, rect.y, quads_rect_in);										
							
							tile_array[x][y] = eam.GetAir().GetId();
						}
					}					
				}		
				
			}
			
			//done iterating for this row, so make sure to close rectangle at right hand edge
			if(rect != null){
				// A rect still open at the end of a row is closed here without the downward
				// search, so runs that reach the last column stay one row tall.
				rect.width = width_tiles * tile_dim;
				rect.height = height_tiles * tile_dim;
				
				rect.tile = eam.GetTile(rect.tile.GetId());
				
				if(is_fg){
					quads_rect_in.get(quads_rect_in.size() - 1).rects_fg.add(rect);
				} else {
					quads_rect_in.get(quads_rect_in.size() - 1).rects_bg.add(rect);
				}
				
				rect = null;
			}
			
		}		
	}	
	
	
	//############## Add Tile, Torch, Remove Block Methods ########################
	
	public boolean AddTile(float pos_x, float pos_y, Tiles.Tile_2015_30_04 tile_to_set_to, Boolean is_BG, GameInstance game_instance){
		boolean placed = false;

		Quad interacting_quad = GetSmallestQuadAtPoint(pos_x, pos_y);
		
	
		
		return placed;
	}
	
	
	
	/**
	 * Placement is valid when there is a BG rect one tile height lower in y, or an FG rect there
	 * with collision type -128, or such an FG rect one tile to either side. Only interacting_quad
	 * is searched, so rects in neighbouring quads are not seen, and the quad must not be null. The
	 * side offsets also use the tile height.
	 */
	public boolean CheckTorchValid(float pos_x, float pos_y, Quad interacting_quad){
		boolean can_be_placed = false;
		
		//placeable on bg
		//placeable on an FG tile with collision type -128
		//placeable next to such a tile on the left or right
		
		RectangleMaterial rect_over = interacting_quad.GetRectBGAtPoint(pos_x, pos_y - TheHinterLandsConstants.GetTileHeight());
		if(rect_over != null){
			can_be_placed = true;
		} else {
			
			RectangleMaterial rect_below = interacting_quad.GetRectFGAtPoint(pos_x, pos_y - TheHinterLandsConstants.GetTileHeight());
			if(rect_below != null && rect_below.tile.collision_type == -128){
				can_be_placed = true;
			} else {
				//check right and left
				RectangleMaterial rect_left = interacting_quad.GetRectFGAtPoint(pos_x - TheHinterLandsConstants.GetTileHeight(), pos_y);
				if(rect_left != null && rect_left.tile.collision_type == -128){
					can_be_placed = true;
				} else {
					RectangleMaterial rect_right = interacting_quad.GetRectFGAtPoint(pos_x + TheHinterLandsConstants.GetTileHeight(), pos_y);
					if(rect_right != null && rect_right.tile.collision_type == -128){
						can_be_placed = true;
					}
				}
				
			}
		}
		
		LOG.d("Biome2016: CheckTorchValid: " + can_be_placed);
		
		return can_be_placed;
	}

	//pos_x and pos_y are in raw world pixel coordinates
	//interacting_quad may be null, in which case it is looked up from the position
	public boolean RemoveBlock(float pos_x, float pos_y, Boolean is_BG, GameInstance game_instance, Quad interacting_quad){
		// Only a rect exactly one tile in size can be removed; a larger one throws. The rect is
		// removed from the quad's list only.
		boolean removed = false;
		
		if(interacting_quad == null){
			interacting_quad = GetSmallestQuadAtPoint(pos_x, pos_y);
		}
		
		if(interacting_quad != null){
			int rect_fg_index = interacting_quad.GetRectFGIndexAtPoint(pos_x, pos_y);
			int rect_bg_index = interacting_quad.GetRectBGIndexAtPoint(pos_x, pos_y);
			
			RectangleMaterial rect_fg = null;
			RectangleMaterial rect_bg = null;
			
			if(rect_fg_index != -1){
				rect_fg = interacting_quad.rects_fg.get(rect_fg_index);				
			}
			
			if(rect_bg_index != -1){
				rect_bg = interacting_quad.rects_bg.get(rect_bg_index);
			}
			
			if(is_BG){
				if(rect_bg != null){
					//only single tile rectangles can be mined
					if(rect_bg.width != TheHinterLandsConstants.GetTileWidth() || rect_bg.height != TheHinterLandsConstants.GetTileHeight()){
						throw new RuntimeException("World_2015: need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");
					}

					interacting_quad.rects_bg.remove(rect_bg_index);
					
					removed = true;
				}				
			} else {
				if(rect_fg != null){
					//only single tile rectangles can be mined
					if(rect_fg.width != TheHinterLandsConstants.GetTileWidth() || rect_fg.height != TheHinterLandsConstants.GetTileHeight()){
						throw new RuntimeException("World_2015: need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");
					}
						
					interacting_quad.rects_fg.remove(rect_fg_index);
						
					removed = true;					
				}
			}
		}
		
		return removed;
	}
	
	
	public boolean ChangeOrPlaceBlock(float pos_x, float pos_y, Boolean is_BG, GameInstance game_instance, Quad interacting_quad, Tiles.Tile_2015_30_04 tile_type){
		boolean changed = false;
		
		return changed;
	}
	
	
	//################ Networking Methods ######################
	
	public Boolean RectCanBePlacedNoEntities(Rectangle2 rect_place, GameInstance game_instance){
		
		
		//check if within a bunch of different rectangles, and if it is within any of them then cancel
		
		Boolean can_be_placed = true;
		
		//check if over any players
		if(game_instance.players != null){
			// Checks players, tree trunks in the quads the rect covers, enemies, livestock and
			// then all of items_world, stopping at the first hit. Containment either way or
			// overlap blocks placement.
			for(int i = 0; i < game_instance.players.size() && can_be_placed; i++){
				Rectangle2 rect = game_instance.players.get(i);
				
				if(rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
					can_be_placed = false;
				}
			}
		}
		
		//grab the quads the rect is in and check the trees within them
		if(can_be_placed){
			// The trunks come from the shared quads_in_rect list, which wraps horizontally at the
			// world edge.
			ArrayList<Quad> quads_corners = GetSmallestQuadsInRect(rect_place);				
			//loop through all trees in these quads and make sure we are not within or over any
			for(int i = 0; i < quads_corners.size() && can_be_placed; i++){
				for(int j = 0; j < quads_corners.get(i).trees.size() && can_be_placed; j++){
					
					Rectangle2 rect = quads_corners.get(i).trees.get(j).hit_box_trunk;
					
					if(rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
						can_be_placed = false;					
					}
					
					if(!can_be_placed) {
						LOG.d("World_2015_07_26: RectCanBePlacedNoEntities: Cant place because over tree!!!");
					}
				}
			}
		}
		
		//check if over monsters
		if(can_be_placed && game_instance.enemies != null){
			for(int i = 0; i < game_instance.enemies.size() && can_be_placed; i++){
				Rectangle2 rect = game_instance.enemies.get(i);
				
				if(rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
					can_be_placed = false;
				}
			}
		}
			
		if(can_be_placed && game_instance.live_stock != null){
			for(int i = 0; i < game_instance.live_stock.size() && can_be_placed; i++){
				Rectangle2 rect = game_instance.live_stock.get(i);
				
				if(rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
					can_be_placed = false;
				}
			}
		}
			
		if(can_be_placed && items_world != null){
			for(int i = 0; i < items_world.size() && can_be_placed; i++){
				Rectangle2 rect = items_world.get(i).rect_phys_hit_area;
				
				if(rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
					can_be_placed = false;
				}
			}
		}
				
		return can_be_placed;      
	}
	
	//##################### Doors Methods ##############################
	
	public Door FindDoorById(int id){
		// Linear search returning the first match, or null when none has the id.
		Door door = null;
		
		for(int i = 0; i < doors.size(); i++){
			if(doors.get(i).id == id){
				door = doors.get(i);
				break;
			}
		}
		
		return door;	
	}
	
	
	//##################### Chest Methods ##############################
	
	public Chest FindChestById(int id){
		Chest chest = null;
		
		for(int i = 0; i < chests.size(); i++){
			if(chests.get(i).id == id){
				chest = chests.get(i);
				break;
			}
		}
		
		return chest;	
	}
	
	//##################### Sign Methods ##############################
	
	public Sign FindSignById(int id){
		Sign item = null;		
		
		for(int i = 0; i < signs.size(); i++){
			if(signs.get(i).id == id){
				item = signs.get(i);
				break;
			}
		}
		
		return item;
	}
	
	public void CheckItemWorldDuplicate(int id){
		//loop through and check
		for(int i = 0; i < items_world.size(); i++){
			if(items_world.get(i).id == id){
				LOG.d("World_2015: CheckItemWorldDuplicate: found item(" + i + "): " + items_world.get(i).type.name + ", " + items_world.get(i).x + ", " + items_world.get(i).y);
			}
		}
	}
	
	//returns true if the item was added to the world correctly, false otherwise
	public Boolean AddItemWorld(ItemInWorld item, TextureAtlas game_atlas, boolean complete_item){
		
		// Adds an item to items_world, to its type-specific list and to its quad, unless a
		// matching placeholder already exists. A placeholder is an item of the same kind with id
		// -1 lying inside the item's rect. It takes over the given id, nothing new is created, and
		// false is returned. With complete_item true the item must already be a Chest, Sign or Bed
		// and is stored as is; otherwise a new typed object is built from it.
		Boolean added = true;
	
		ItemInWorld item_added = null;
		
		//check what the item type is, if the right type then add to the corresponding array for this world
		Rectangle2 item_rect_smaller = new Rectangle2(item.x + 2, item.y + 2, item.width - 4, item.height - 4); //so searching wont find boxes next to item it wants
		
		if(item.type.name.equals("craft_table")){
			//See if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;	
			
			for(int i = 0; i < craft_tables.size() && !already_have; i++){
				if(item_rect_smaller.ContainsEither(craft_tables.get(i)) && craft_tables.get(i).id == -1){
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					craft_tables.get(i).id = item.id;
				}
			}
			
			//if didn't already have then add a new item of the server type
			if(!already_have){
			
				LOG.d("ClientScreenUI: adding craft table to client");
			
				CraftTable craft_table = new CraftTable(item, eam);
				craft_table.InitInWorld();
							
				items_world.add(craft_table);
				
				craft_tables.add(craft_table);
				
				item_added = craft_table;
				
			} else {
				added = false;
			}
		
		} else if(item.type.name.equals("furnace")){
			//see if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;	
						
			for(int i = 0; i < furnaces.size() && !already_have; i++){
				if(item_rect_smaller.ContainsEither(furnaces.get(i)) && furnaces.get(i).id == -1){
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					furnaces.get(i).id = item.id;
				}
			}
			
			//if didn't already have then add a new item of the server type
			if(!already_have){
			
				LOG.d("ClientScreenUI: adding furnace to client");
			
				Furnace item_spec = new Furnace(item, eam);
				item_spec.InitInWorld();
				
				items_world.add(item_spec);			
				furnaces.add(item_spec);			
				item_added = item_spec;	
				
				//light stuff
				if(item.type.emits_light){					
					float light_pos_x = item.x + item.type.light_x;
					float light_pos_y = item.y + item.type.light_y;
					
					LOG.d("Biome2016: Placed Item with light offset at: " + item.type.light_x);
					
					// The light sits at the item position plus the type's offset and is registered
					// in the quad at that point. RemoveItemWorld removes it using the same offset.
					Quad interacting_quad = GetSmallestQuadAtPoint(light_pos_x, light_pos_y);
					interacting_quad.AddLightCustom(light_pos_x, light_pos_y, item.type.light_size_min, item.type.light_size_max);
				} 
			
			} else {
				added = false;
			}
			
		} else if(item.type.name.equals("anvil")){
			//see if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;	
						
			for(int i = 0; i < anvils.size() && !already_have; i++){
				if(item_rect_smaller.ContainsEither(anvils.get(i)) && anvils.get(i).id == -1){
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					anvils.get(i).id = item.id;
				}
			}
			
			//if didn't already have then add a new item of the server type
			if(!already_have){
			
				LOG.d("ClientScreenUI: adding ANVIL to client");
				
				Anvil item_spec = new Anvil(item, eam);				
				item_spec.InitInWorld();
				
				items_world.add(item_spec);			
				anvils.add(item_spec);		
				item_added = item_spec;	
			
			} else {
				added = false;
			}
			
		} else if(item.type.name.equals("chest_basic")){
			//see if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;	
						
			for(int i = 0; i < chests.size() && !already_have; i++){
				if(item_rect_smaller.ContainsEither(chests.get(i)) && chests.get(i).id == -1){
					LOG.d("Biome2016: AddItemWorld: found item already" + ", new id: " + item.id + ", old id: " + chests.get(i).id);
					already_have = true;
					chests.get(i).id = item.id;
				}
			}
			
			//if didn't already have then add a new item of the server type
			if(!already_have){
			
				LOG.d("Biome2016: adding CHEST");
			
				Chest item_spec = null;
				if(complete_item){
					// With complete_item, the caller's object itself is stored, so it must already
					// be a Chest.
					item_spec = (Chest) item;
				} else {
					item_spec = new Chest(item, eam);
				}
				item_spec.InitInWorld();
				
				items_world.add(item_spec);	
				chests.add(item_spec);	
				item_added = item_spec;	
			
			} else {
				added = false;
			}
			
			LOG.d("Biome2016: AddItemWorld: Added chest to world, added: " + added);
			
		} else if(item.type.name.equals("sign")){
			//see if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;	
						
			for(int i = 0; i < signs.size() && !already_have; i++){
				ItemInWorld item_in_world = signs.get(i);
				if(item_rect_smaller.ContainsEither(item_in_world) && item_in_world.id == -1){
					LOG.d("Biome2016: AddItemWorld: found item already" + ", new id: " + item.id + ", old id: " + signs.get(i).id);
					already_have = true;
					signs.get(i).id = item.id;
				}
			}
			
			//if didn't already have then add a new item of the server type
			if(!already_have){
			
				LOG.d("Biome2016: adding Sign");
			
				Sign item_spec = null;
				if(complete_item){
					item_spec = (Sign) item;
				} else {
					item_spec = new Sign(item, eam);
				}
				item_spec.InitInWorld();
				
				items_world.add(item_spec);	
				signs.add(item_spec);	
				item_added = item_spec;	
			
			} else {
				added = false;
			}
			
			LOG.d("Biome2016: AddItemWorld: Added sign to world, added: " + added);
						
		} else if (item.type.type == Items.BED){
			//see if we already have the object we are looking for, if so then we just set its id and leave it alone
			Boolean already_have = false;			
			
			//search existing beds to see if we already have that bed added
			for(int i = 0; i < beds.size() && !already_have; i++){
				
				LOG.d("Biome2016: Looking at existing BEDs, pos: " + beds.get(i).x + ", " + beds.get(i).y + ", id: " + beds.get(i).id);
				
				ItemInWorld item_in_world = beds.get(i);
				if(item_rect_smaller.ContainsEither(item_in_world) && item_in_world.id == -1){
					LOG.d("Biome2016: AddItemWorld: found item already");
					already_have = true;
					beds.get(i).id = item.id;
				}
			}
			
			if(!already_have){
				Bed item_spec = null;
				if(complete_item){
					item_spec = (Bed) item;
				} else {
					item_spec = new Bed(item,eam);
				}
				item_spec.dir = item.dir;
				
				LOG.d("Biome2016: adding BED to client type: " + item_spec.type.name + ", id: " + item_spec.id + ", pos: " + item_spec.x + ", " + item_spec.y);
				
				// Client textures are set up only when an atlas is given; loading passes null.
				if(game_atlas != null){
					item_spec.InitOnClient(game_atlas, eam);
				}
				item_spec.InitInWorld();
				items_world.add(item_spec);
				beds.add(item_spec);
				item_added = item_spec;
			} else {
				added = false;
			}
			
		} else if (item.type.name.equals("wooden_platorm")){
			Boolean already_have = false;			
			
			//search existing items to see if we already have that item added
			for(int i = 0; i < items_world.size() && !already_have; i++){
				ItemInWorld item_in_world = items_world.get(i);
				if(item_rect_smaller.ContainsEither(item_in_world) && item_in_world.id == -1){
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					items_world.get(i).id = item.id;
				}
			}
			
			if(!already_have){
				LOG.d("ClientScreenUI: adding wood platform to client");
			
				// Wooden platforms are stored as the passed object itself, and take the first
				// entry of type.images_m as their texture when one exists.
				item.InitInWorld();
				
				if(item.type.images_m != null){
					item.tex_world = item.type.images_m[0];
				}			
				
				items_world.add(item);
				
				item_added = item;
			
			} else {
				added = false;
			}
			
		} else if(item.type.name.equals("wooden_door")){
			LOG.d("Biome2016: adding door into world, id: " + item.id + ", x, y: " + item.x + ", " + item.y);
			
			Boolean already_have = false;			
			
			//search existing doors to see if we already have that door added
			for(int i = 0; i < doors.size() && !already_have; i++){
				ItemInWorld item_in_world = doors.get(i);
				if(item_rect_smaller.ContainsEither(item_in_world) && item_in_world.id == -1){
					already_have = true;
					doors.get(i).id = item.id;
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
				}
			}
			
			if(!already_have){
				LOG.d("ClientScreenUI: adding door to client");
			
				Door door = new Door(item, eam);
				
				door.InitInWorld();
								
				items_world.add(door);
				doors.add(door);
				
				item_added = door;
							
			} else {
				added = false;
			}
			
		} else {
			//otherwise we just have a normal peice of an item that we will add to the appropriate chunk as necessary
			
			Boolean already_have = false;			
			
			//search existing items to see if we already have that item added
			for(int i = 0; i < items_world.size() && !already_have; i++){
				ItemInWorld item_in_world = items_world.get(i);
				if(item_rect_smaller.ContainsEither(item_in_world) && item_in_world.id == -1){
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					items_world.get(i).id = item.id;
				}
			}
			
			if(!already_have){
				LOG.d("Biome2016: AddItemWorld:  adding ANVIL to client");
				
				ItemInWorld item_spec = new ItemInWorld(item, eam, item.type, item.dir);				
				item_spec.InitInWorld();
				
				items_world.add(item_spec);
				item_added = item_spec;
				
				//light stuff
				if(item.type.emits_light){					
					float light_pos_x = item.x + item.type.light_x;
					float light_pos_y = item.y + item.type.light_y;
					
					LOG.d("Biome2016: Placed Item with light offset at: " + item.type.light_x);
					
					Quad interacting_quad = GetSmallestQuadAtPoint(light_pos_x, light_pos_y);
					interacting_quad.AddLightCustom(light_pos_x, light_pos_y, item.type.light_size_min, item.type.light_size_max);
				} 
				
			} else {
				added = false;
			}	
		}
		
		LOG.d("Biome2016: AddItemInWorld: items size: " + items_world.size() + ", last added item type: " + item.type);
		
		//now add to the quad(s) we are within
		if(item_added != null){
			PutItemInChunk(item_added);
		}
		
		return added;
	}
	
	
	//Remove an item that is of the appopriate type from its type specific array
	//item type to remove, and the id of the item to remove
	public boolean RemoveItemTypeFromArray(Items.Item_2015_30_04 type, int id){
		// Matches by type name (and by Items.BED) and removes only the first entry with the id.
		// Generic items have no list of their own and give false.
		boolean removed = false;
	
		if(type.name.equals("craft_table")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < craft_tables.size(); i++){
				if(craft_tables.get(i).id == id){
					craft_tables.remove(i);	

					removed = true;
					break;
				}
			}
		
		} else if(type.name.equals("furnace")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < furnaces.size(); i++){
				if(furnaces.get(i).id == id){
					furnaces.remove(i);		
					removed = true;
					break;
				}
			}
			
		} else if(type.name.equals("anvil")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < anvils.size(); i++){
				if(anvils.get(i).id == id){
					anvils.remove(i);	
					removed = true;					
					break;
				}
			}
			
		} else if(type.name.equals("chest_basic")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < chests.size(); i++){
				if(chests.get(i).id == id){
					chests.remove(i);	
					removed = true;					
					break;
				}
			}
		} else if(type.name.equals("sign")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < signs.size(); i++){
				if(signs.get(i).id == id){
					signs.remove(i);	
					removed = true;					
					break;
				}
			}			
			
		} else if(type.type == Items.BED){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < beds.size(); i++){
				if(beds.get(i).id == id){
					beds.remove(i);	
					removed = true;					
					break;
				}
			}
			
		} else if(type.name.equals("wooden_door")){
			//poll the client array to see if we get the item, if we do then remove it from the client
			for(int i = 0; i < doors.size(); i++){
				if(doors.get(i).id == id){
					doors.remove(i);	
					removed = true;					
					break;
				}
			}
		}  
		
		return removed;
	}

	
	//remove items from world, used for mining and removing items from the world
	public ItemInWorld RemoveItemWorld(int id, ExternalAssetManager eam){
		
		// Removes the first item with this id from items_world, its type list and its quad, plus
		// its light if it emits one. A chest is removed only when empty; a non-empty chest ends
		// the search and null is returned. Null is also returned when no item has the id.
		boolean removed = false;
		ItemInWorld item = null;
		
		//search for and remove the first item with that id
		for(int i = 0; i < items_world.size() && !removed; i++){
			if(items_world.get(i).id == id){
				if(items_world.get(i).type.id == eam.GetItemChest().id){ //chest, only removed if it has no items
					Chest chest = (Chest) items_world.get(i);
					if(chest.items.IsEmpty()){					
						item = items_world.get(i);
						removed = true;
						items_world.remove(i);
					}
				} else { //not a chest just remove
					item = items_world.get(i);
					removed = true;
					items_world.remove(i);
				}
				break;
			}
		}
		
		if(item != null){
			// The quad is found from the item's current x and y, which must be the position used
			// when it was added.
			RemoveItemTypeFromArray(item.type, id);
			
			//remove item from quad		
			RemoveItemFromChunk(item);
			
			//if a light for our item, remove it
			if(item.type.emits_light){				

				float light_pos_x = item.x + item.type.light_x;
				float light_pos_y = item.y + item.type.light_y;
				
				LOG.d("Biome2016: Removing Item with light offset at: " + item.type.light_x);
				
				Quad interacting_quad = GetSmallestQuadAtPoint(light_pos_x, light_pos_y);
				interacting_quad.RemoveLight(light_pos_x, light_pos_y);
			}
		
		}
		
		return item; //null if nothing was removed
	}
	
	
	//################## Tree methods ##########################
	
	//Removes the tree from the tile position specified in the world
	public Tree RemoveTreeFromWorld(int x_tile, int y_tile){
		
		// The tile position is converted to pixels to pick the quad. Only that quad is searched,
		// and null is returned when no tree there matches.
		boolean removed = false;
		Tree tree = null;
		
		//get the quad the tree is within, so we can loop through a specific set of area, rather than looping through the entire world
		Vector2 tree_px = Tree.GetPxFromTilePos(x_tile, y_tile);
		Quad interacting_quad = GetSmallestQuadAtPoint(tree_px.x, tree_px.y);
		
		//loop through finding the tree to remove properly
		for(int i = 0; i < interacting_quad.trees.size() && !removed; i++){
			if(interacting_quad.trees.get(i).Equals(x_tile, y_tile)){
				tree = interacting_quad.trees.remove(i);
				removed = true;
				break;
			}
		}
		
		return tree;
	}
	
	//Gets a tree from the world and returns it, doesnt remove it
	public Tree GetTreeFromWorld(int x_tile, int y_tile){
		Tree tree = null;
		
		//get the quad the tree is within, so we can loop through a specific set of area, rather than looping through the entire world
		Vector2 tree_px = Tree.GetPxFromTilePos(x_tile, y_tile);
		Quad interacting_quad = GetSmallestQuadAtPoint(tree_px.x, tree_px.y);
		
		//loop through finding the tree
		for(int i = 0; i < interacting_quad.trees.size() && tree == null; i++){
			if(interacting_quad.trees.get(i).Equals(x_tile, y_tile)){
				tree = interacting_quad.trees.get(i);
				break;
			}
		}
		
		return tree;
	}
	
	
	//##### Saving and loading methods ####################
	
	public void SaveBiome(){
		
		//save rect files
		ArrayList<RectangleMaterial> all_rects_FG = new ArrayList<RectangleMaterial>(); //make array list of all the rectangles
		ArrayList<RectangleMaterial> all_rects_BG = new ArrayList<RectangleMaterial>(); //make array list of all the rectangles
		
		//loop through adding all rectangles to our array_list of rectangles for output
		for(int x = 0; x < quads_array.length; x++){			
			for(int y = 0; y < quads_array[0].length; y++){		
				
				for(int i = 0; i < quads_array[x][y].rects_fg.size(); i++){
					all_rects_FG.add(quads_array[x][y].rects_fg.get(i));
				}
				
				for(int i = 0; i < quads_array[x][y].rects_bg.size(); i++){
					all_rects_BG.add(quads_array[x][y].rects_bg.get(i));
				}
			}
		}
		
		//loop through constructing our array of bytes
		
		int pos = 0; //our units position in the byte array for reading and writing bytes
		// The byte count gathered here must equal exactly what the writes below produce, section
		// by section and in the same order, because the array is allocated once at total_bytes. A
		// field added on one side must also be added on the other, and read at the same position
		// in LoadBiome or LoadEntitiesForBiome.
		int total_bytes = 0;
		
		//gather the total amount of bytes
		total_bytes += 4; //version
		total_bytes += 4; //name length
		
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(biome_name);
		total_bytes += name_in_bytes.length;
		total_bytes += 4; //num rects fg
		total_bytes += 4; //num rects bg
		
		// Each rect costs 17 bytes: one tile-id byte plus four floats. For example, 2 FG and 3 BG
		// rects add 85 bytes on top of the 16 header bytes (version, name length, two counts) and
		// the name bytes.
		for(int i = 0; i < all_rects_FG.size(); i++){
			total_bytes += 1; //tile id byte
			total_bytes += 4; //float x
			total_bytes += 4; //float y	
			total_bytes += 4; //float width
			total_bytes += 4; //float height			
		}
		
		for(int i = 0; i < all_rects_BG.size(); i++){
			total_bytes += 1; //tile id byte
			total_bytes += 4; //float x
			total_bytes += 4; //float y
			total_bytes += 4; //float width
			total_bytes += 4; //float height			
		}
		
		total_bytes += 2; //num doors
		for(int i = 0; i < doors.size(); i++){
			total_bytes += 4; //door x
			total_bytes += 4; //door y
		}	
		
		LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain doors " + total_bytes);
		
		total_bytes += 2; //num craft tables
		for(int i = 0; i < craft_tables.size(); i++){
			total_bytes += 4; //craft table x
			total_bytes += 4; //craft table y
		}	
		
		LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain crafty tables " + total_bytes);
		
		total_bytes += 2; //num furnaces
		for(int i = 0; i < furnaces.size(); i++){
			total_bytes += 4; //furnace x
			total_bytes += 4; //furnace y
		}			
		
		LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain furnaces " + total_bytes);
		
		total_bytes += 2; //num anvils
		for(int i = 0; i < anvils.size(); i++){
			total_bytes += 4; //anvil x
			total_bytes += 4; //anvil y
		}			
		
		LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain anvils " + total_bytes);
		
		total_bytes += 2; //num beds
		for(int i = 0; i < beds.size(); i++){
			total_bytes += 4; //bed x
			total_bytes += 4; //bed y
			total_bytes += 2; //bed number of time stamps to save out
			total_bytes += 4 * beds.get(i).player_time_stamps.size(); //bed time stamps for each player
			total_bytes += 2; //bed item type id
			total_bytes += 1; //bed dir
		}
		
		total_bytes += 2; //num chests
		for(int i = 0; i < chests.size(); i++){
			total_bytes += 4; //chest x
			total_bytes += 4; //chest y
			total_bytes += 2; //chest item num's size
			// Item numbers and counts are written as interleaved short pairs per slot, so each
			// slot costs 4 bytes, which these two lines reserve between them. A chest with 10
			// slots takes 4 + 4 + 2 + 40 = 50 bytes.
			total_bytes += 2 * chests.get(i).items.GetItemNums().length; //chest items list
			total_bytes += 2 * chests.get(i).items.GetItemNums().length; //chest item counts list
		}
		
		//convert trees to an array list for easier management for this method
		ArrayList<Tree> all_trees_for_saving_out = GetAllTreesFromQuads();
		
		total_bytes += 2; //num trees
		for(int i = 0; i < all_trees_for_saving_out.size(); i++){
			// Tree.GetByteSize must match what Tree.AddToByteArray writes, or every section after
			// the trees is shifted.
			total_bytes += Tree.GetByteSize();
		}		
		
		LOG.d("BIOME2016: GetWorldAsBytes: trees.size(): " + all_trees_for_saving_out.size());
			
		total_bytes += 2; //num items in world	
		for(int i = 0; i < items_world.size(); i++){
			//if we arent handled, then save out
			ItemInWorld item = items_world.get(i);			
			// This exclusion test appears here, in the counting loop and in the writing loop
			// below. All three must stay identical, or the stored count, the reserved bytes and
			// the written items disagree.
			if(item.type.id == eam.GetItemDoor().id || item.type.id == eam.GetItemCraftTable().id ||
					item.type.id == eam.GetItemFurnace().id || item.type.id == eam.GetItemAnvil().id ||
					item.type.type == Items.BED || item.type.id == eam.GetItemChest().id ||
					item.type.id == eam.GetItemSign().id
					){
				continue;
			}			
			total_bytes += 4; //item x
			total_bytes += 4; //item y
			total_bytes += 2; //item type
			total_bytes += 1; //item dir
		}
		
		total_bytes += 2; //num signs
		for(int i = 0; i < signs.size(); i++){
			Sign item = signs.get(i);
			total_bytes += 4; //sign x
			total_bytes += 4; //sign y
			total_bytes += 2; //text length
			
			byte[] text_in_bytes = Constants.ConvertStringToByteArray(item.text);
			total_bytes += text_in_bytes.length;
		}
				
		//now put them into the 1D array
		byte[] byte_array = new byte[total_bytes];
		
		// The header always records FILE_VERSION_NEWEST, not file_version. A biome loaded from an
		// older file is therefore rewritten in the newest layout, including the bed dir, generic
		// item and sign sections that older versions lack.
		pos = Constants.AddIntToByteArray(byte_array, pos, FILE_VERSION_NEWEST);
				
		pos = Constants.AddIntToByteArray(byte_array, pos, name_in_bytes.length);		
		pos = Constants.AddByteArrayToByteArray(byte_array, pos, name_in_bytes);
		
		pos = Constants.AddIntToByteArray(byte_array, pos, all_rects_FG.size());
		pos = Constants.AddIntToByteArray(byte_array, pos, all_rects_BG.size());
		
		//set bytes for the fg rectangles
		for(int i = 0; i < all_rects_FG.size(); i++){
			RectangleMaterial rect = all_rects_FG.get(i);
			// Tile ids are stored in a single byte, which is why the conversion to rects rejects
			// ids outside -128..127.
			byte_array[pos++] = (byte) rect.tile.GetId();
			
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.x);
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.y);
			
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.width);
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.height);
		}
		
		//set bytes for the bg rectangles
		for(int i = 0; i < all_rects_BG.size(); i++){
			RectangleMaterial rect = all_rects_BG.get(i);
			byte_array[pos++] = (byte) rect.tile.GetId();
			
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.x);
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.y);
			
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.width);
			pos = Constants.AddFloatToByteArray(byte_array, pos, rect.height);
		}
		
		//set bytes for the doors
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) doors.size());
		for(int i = 0; i < doors.size(); i++){			
			// Positions are truncated to whole pixels, so a fractional x or y does not survive a
			// save and load.
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) doors.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) doors.get(i).y);
		}
		
		//Set the bytes for all the craft tables
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) craft_tables.size());
		for(int i = 0; i < craft_tables.size(); i++){
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) craft_tables.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) craft_tables.get(i).y);
		}
		
		//Set the bytes for the furnaces
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) furnaces.size());
		for(int i = 0; i < furnaces.size(); i++){
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) furnaces.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) furnaces.get(i).y);
			
			LOG.d("Biome2016: GetWorldAsBytes: last pos after furnace: " + pos + ", total size: " + total_bytes);
		}
		
		//Set the bytes for the anvils
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) anvils.size());
		for(int i = 0; i < anvils.size(); i++){
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) anvils.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) anvils.get(i).y);
		}
		
		//set the bytes for the beds
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) beds.size());
		for(int i = 0; i < beds.size(); i++){
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) beds.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) beds.get(i).y);
			
			//add timestamps for this bed
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) beds.get(i).player_time_stamps.size());
			for(int j = 0; j < beds.get(i).player_time_stamps.size();j++){
				LOG.d("Biome2016: SaveBiome: saving out timestamps for players for bed: " + i + ", player timestamp: " + beds.get(i).player_time_stamps.get(j));				
				// Bed timestamps are written as floats, 4 bytes each, matching the 4 * size
				// reserved above.
				pos = Constants.AddFloatToByteArray(byte_array, pos, beds.get(i).player_time_stamps.get(j));
			}
			
			LOG.d("Biome2016: SaveBiome: saving out beds(" + i + "), with type: " + beds.get(i).type.name + ", id: " + beds.get(i).type.id);
			
			pos = Constants.AddShortToByteArray(byte_array, pos, beds.get(i).type.id);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, beds.get(i).dir);
		}
		
		//set the bytes for the chests
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) chests.size());
		for(int i = 0; i < chests.size(); i++){			
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) chests.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) chests.get(i).y);
			
			//add chest items
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) chests.get(i).items.GetItemNums().length);
			for(int j = 0; j < chests.get(i).items.GetItemNums().length; j++){
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemNums()[j]);
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemCounts()[j]);
			}
			
			LOG.d("Biome2016: GetWOrldAsBytes: chest: " + i + ", items size: " + chests.get(i).items.GetItemNums().length);
			LOG.d("Biome2016: GetWOrldAsBytes: SAVEDOUT out chest: " + i + ", items : " + chests.get(i).items.toString(eam, 1, true));
		}
		
		//set bytes for all of the trees
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) all_trees_for_saving_out.size());
		for(int i =0; i < all_trees_for_saving_out.size(); i++){
			pos = all_trees_for_saving_out.get(i).AddToByteArray(byte_array, pos);
		}
		
		LOG.d("BIOME2016: GetWOrldAsBytes: trees size: " + all_trees_for_saving_out.size());
		
		//set the bytes for the general items in the world which arent handled above
		
		//count the number of items we are about to save out that arent handled above
		int count_items_worlds_other = 0;
		for(int i = 0; i < items_world.size(); i++){
			//if we arent handled, then save out
			ItemInWorld item = items_world.get(i);			
			if(item.type.id == eam.GetItemDoor().id || item.type.id == eam.GetItemCraftTable().id ||
					item.type.id == eam.GetItemFurnace().id || item.type.id == eam.GetItemAnvil().id ||
					item.type.type == Items.BED || item.type.id == eam.GetItemChest().id ||
					item.type.id == eam.GetItemSign().id
					){
				continue;
			}	
			
			count_items_worlds_other++;			
		}
						
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) count_items_worlds_other);
		for(int i = 0; i < items_world.size(); i++){
			//if we arent handled, then save out
			ItemInWorld item = items_world.get(i);
			
			if(item.type.id == eam.GetItemDoor().id || item.type.id == eam.GetItemCraftTable().id ||
					item.type.id == eam.GetItemFurnace().id || item.type.id == eam.GetItemAnvil().id ||
					item.type.type == Items.BED || item.type.id == eam.GetItemChest().id ||
					item.type.id == eam.GetItemSign().id
					){
				continue;
			}
			
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) item.x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) item.y);
			pos = Constants.AddShortToByteArray(byte_array, pos, item.type.id);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, item.dir);
		}
		
		
		// Signs come last. LoadEntitiesForBiome reads them only when the file version is above 10.
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) signs.size());
		LOG.d("Biome2016: SaveBiome: saved signs, number: " + (short) signs.size());
		
		for(int i = 0; i < signs.size(); i++){
			Sign item = signs.get(i);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) item.x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) item.y);
			
			byte[] text_in_bytes = Constants.ConvertStringToByteArray(item.text);
			// The stored length is the length of the converted byte array, so the reader advances
			// by exactly the bytes written.
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) text_in_bytes.length);
			pos = Constants.AddByteArrayToByteArray(byte_array, pos, text_in_bytes);
			
			LOG.d("Biome2016: SaveBIome: saved out sign with text= " + item.text);
		}
		
		//write the bytes to the file with the appropriate name
		
		FileHandle file_temp;
		try {
			
			file_temp = Constants.GetFileHandle(full_path_rects);
			
			File file_temp_file = file_temp.file();			
			// If the file already exists, createNewFile leaves it in place; the FileOutputStream
			// then truncates it, so the previous contents are fully replaced.
			file_temp_file.createNewFile( );
			FileOutputStream fos = new FileOutputStream( file_temp_file );
			
			LOG.d("Biome2015: SaveOutWorldRects: going to write out bytes to file: " + full_path_rects + ", name: " + biome_name);					
			
			fos.write(byte_array);
			
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
			
			// Both failure paths report and then throw, so a failed save never reaches the
			// old-region cleanup below.
			Game.ainterface.SendCrashReport(e, "none");
			Game.ainterface.ShowAlert("Biome2016: SaveOutWorldRects: FileNotFoundException for file: " + full_path_rects, "Ok");
			throw new RuntimeException("Error1 Saving world: " + e.getMessage());			
		} catch (IOException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			
			throw new RuntimeException("Error2 Saving world: " + e.getMessage());
		}
		
		LOG.d("Biome2016: SaveOutWorldRects: world: " + world);
		LOG.d("Biome2016: SaveOutWorldRects: craft_tables: " + craft_tables);
		
		LOG.d("Biome2016: SaveOutWorldRects: finished saving out world with name: " + world.name + ", time_world: " + world.time_world_hrs + ", num tables: " + craft_tables.size());
		
		//fix stuff from old
		if(world.file_num < 5) {
			// This runs only after the new file has been written, so the old region file is
			// deleted once its replacement exists. file_num is raised to 5 only when a file was
			// actually found and deleted.
			String file_name_old_region = "/r.0.0.hlr";
			file_temp = Constants.GetFileHandle((foldername + file_name_old_region));
			
			//remove the old region file
			if(file_temp.exists()){
				
				LOG.d("Biome2016: SaveOutWorldRects: Deleteing old region file");
				file_temp.delete();
				world.file_num = 5;
			}
			
		}
				
	}

	public void LoadBiome(ArrayList<LegacyValues.LegacyTile> tiles_changed){
			
		FileHandle file_temp = Constants.GetFileHandle((full_path_rects));
			
		File file_temp_file = file_temp.file();
		
		byte byte_array[] = file_temp.readBytes();
		
		int pos = 0;
		
		try{

			// Replaces file_version with the version found in the file; LoadEntitiesForBiome uses
			// it to skip sections that older files do not contain.
			file_version = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int name_length = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			String name_in_file = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length);
			// biome_name is replaced by the name stored in the file, but full_path_rects keeps the
			// path built from the earlier name.
			biome_name = name_in_file;
			pos += name_length;
			
			int num_FG_rects = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int num_BG_rects = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			RectangleMaterial rect; 
			
			for(int i = 0; i < num_FG_rects; i++){				
				byte tile_type = byte_array[pos++];
				float x = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
								
				float y = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
				
				float width = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
				
				float height = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;

				//tiles_changed
				for(int j = 0; j < tiles_changed.size(); j++){
					// Only the first matching legacy entry is applied to each rect, so a chain of
					// renames (a to b, b to c) maps a only to b.
					if(tiles_changed.get(j).id_old == tile_type){
						tile_type = tiles_changed.get(j).id_new;
						break;
					}
				}
				
				rect = new RectangleMaterial(x,y,width,height, eam.GetTile(tile_type), true);
				
				ArrayList<Quad> quads_rect_in = new ArrayList<Quad>();
				quadtree.GetQuads(rect.x, rect.y, quads_rect_in); //get the quads this rectangle should be within
								
				// The rect goes into the last quad GetQuads appends for its x, y point. That quad
				// must be one held in quads_array, since SaveBiome collects rects only from there.
				quads_rect_in.get(quads_rect_in.size() - 1).rects_fg.add(rect);
			}
			
			for(int i = 0; i < num_BG_rects; i++){				
				byte tile_type = byte_array[pos++];
				float x = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
								
				float y = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
				
				float width = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
				
				float height = Constants.GetFloatFromByteArray(byte_array, pos);
				pos += 4;
								
				//tiles_changed
				for(int j = 0; j < tiles_changed.size(); j++){
					if(tiles_changed.get(j).id_old == tile_type){
						tile_type = tiles_changed.get(j).id_new;
						break;
					}
				}
				
				rect = new RectangleMaterial(x,y,width,height, eam.GetTile(tile_type), false);
								
				ArrayList<Quad> quads_rect_in = new ArrayList<Quad>();
				quadtree.GetQuads(rect.x, rect.y, quads_rect_in); //get the quads this rectangle should be within
								
				quads_rect_in.get(quads_rect_in.size() - 1).rects_bg.add(rect);
			}			
			
			//now load the other entities from the world
			pos = LoadEntitiesForBiome(byte_array, pos);			
			
		} catch(ArrayIndexOutOfBoundsException err){
			
			// A truncated file surfaces as an index error. The report records how far reading got
			// against the file length, then the error is rethrown.
			Game.ainterface.SendCrashReport(err, "pos: " + pos + ", total: " + byte_array.length + ", biome_file_version: " + file_version);
			throw err;
		}
		
	}
	
	/**
	 * Reads the entity sections that follow the rects, in the order SaveBiome writes them, and
	 * returns the position after the last section read. Every entity gets a fresh id from
	 * GetUniqueID because ids are not stored. Doors, craft tables, furnaces and anvils have no
	 * stored direction and come back as Constants.LEFT.
	 */
	public int LoadEntitiesForBiome(byte[] byte_array, int pos){
	
		Items.Item_2015_30_04 door = eam.GetItemByName("wooden_door");
		Items.Item_2015_30_04 craft_table = eam.GetItemByName("craft_table");
		Items.Item_2015_30_04 furnace = eam.GetItemByName("furnace");
		Items.Item_2015_30_04 anvil = eam.GetItemByName("anvil");
		Items.Item_2015_30_04 bed = eam.GetItemByName("bed");
		Items.Item_2015_30_04 chest = eam.GetItemByName("chest_basic");
		Items.Item_2015_30_04 sign = eam.GetItemByName("sign");
		
		Biome2016 world = this;
		
		//read in doors
		int num_doors = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_doors; i++){
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			ItemInWorld item = new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			world.AddItemWorld(item, null, false);
			
		}
		
		//read crafttables
		int num_tables = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_tables; i++){
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;			
			
			ItemInWorld item = new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			world.AddItemWorld(item, null, false);
			
		}
		
		//read furnaces
		int num_furnaces = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_furnaces; i++){
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;			
			
			ItemInWorld item = new ItemInWorld(furnace, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			world.AddItemWorld(item, null, false);
		}
		
		//read anvils
		int num_anvils = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_anvils; i++){
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;		
			
			ItemInWorld item = new ItemInWorld(anvil, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			world.AddItemWorld(item, null, false);
		}
		
		//read beds
		int num_beds = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_beds; i++){
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;		
	    
			int num_players = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			ItemInWorld item = new ItemInWorld(bed, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			Bed item_type = new Bed(item, this.eam);
			
			for(int j = 0; j < num_players;j++){			
				item_type.player_time_stamps.add(Constants.GetFloatFromByteArray(byte_array, pos));
				pos += 4;
				
				LOG.d("Biome2016: LoadEntitiesForBiome: loading timestamps for players for bed: " + i + ", player timestamp: " + item_type.player_time_stamps.get(j));
			}
			
			short item_type_bed = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			item_type.type = eam.GetItem(item_type_bed);			
			
			LOG.d("Biome2016: LoadEntitiesForBiome: loaded bed with type: " + item_type.type.name);
			
			// Bed direction is present only from version 10 on; older beds keep LEFT.
			if(file_version > 9){
				item_type.dir = Constants.GetBooleanFromByteArray(byte_array, pos);
				pos++;
			}			
			
			// complete_item is true so AddItemWorld keeps this Bed, with its timestamps and loaded
			// type, instead of building a new one from it.
			world.AddItemWorld(item_type, null, true);
			
		}	
		
		//read chests
		int num_chests = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_chests; i++){
			
			int x = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			int y = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;		
	    			
			ItemInWorld item = new ItemInWorld(chest, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			Chest item_type = new Chest(item, eam);
			
			//add items to the chest
			int size_chest = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			// Slots are filled uncompressed at their stored indices and compressed only after all
			// have been read; legacy item numbers are remapped after that.
			item_type.items.SetupSize(size_chest);
			for(int j = 0; j < size_chest; j++){
				Short item_type_num = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				Short item_num = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				item_type.items.SetItemNoCompress(j, item_type_num, item_num);
			}
			item_type.items.CompressItems();
			
			//update legacy item numbers
			LOG.d("Biome2016: LoadEntitiesForBiome: Updating chest items for ONLY version 5 and afterwards!!!!");
			LOG.d("Biome2016: LoadEntitiesForBiome: Chest items before updating: " + item_type.items.toString(eam, 1, true));
			
			item_type.items.SetItemNums(LegacyValues.UpdateChestItemsPost7(item_type.items.GetItemNums(),eam, this.world));
			
			LOG.d("Biome2016: LoadEntitiesForBiome: Chest items AFTER updating: " + item_type.items.toString(eam, 1, true));
			
			// complete_item keeps this Chest and the items just loaded into it.
			world.AddItemWorld(item_type, null, true);			
		}
		
		//load trees
		int num_trees = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		for(int i = 0; i < num_trees; i++){
			Tree tree = new Tree();
			pos = tree.GetFromByteArray(byte_array, pos);
			
			//add to quad
			world.AddTree(tree);
		}
		
		
		LOG.d("WorldOldToNew: SetupWorldFromBytes: num trees: " + num_trees);
		
		//loads general items
		if(file_version > 9){
			// Generic items exist only from version 10 on.
			int num_genric_items = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
	
			for(int i = 0; i < num_genric_items; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;		
				
				short type = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;				
				
				boolean dir = Constants.GetBooleanFromByteArray(byte_array, pos);
				pos ++;
				
				//First, convert itemtype
				type = LegacyValues.UpdateChestItemPost7(type, eam, this.world);
				
				//Turn item type number in an item object
				Items.Item_2015_30_04 item_type = eam.GetItem(type);
				
				//instantiate ItemInWorld with the items type
				ItemInWorld item = new ItemInWorld(item_type, ItemInWorld.GetUniqueID(), x, y, dir);				
				
				world.AddItemWorld(item, null, false);
				
			}
		}
		
		//load signs
		if(file_version > 10){
			// Signs exist only from version 11 on.
			int num_signs = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			LOG.d("Biome2016: LoadEntitiesforBiome: num signs: " + num_signs);
			
			for(int i = 0; i < num_signs; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;		
				
				short string_length = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				
				String string_in_file = Constants.GetStringFromByteArrayWithLength(byte_array, pos, string_length);
				String text = string_in_file;				
				pos += string_length;
				
				ItemInWorld item = new ItemInWorld(sign, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				Sign item_type = new Sign(item, eam);
				
				LOG.d("Biome2016: LoadEntities for biome: Sign loaded with text = " + text + ", text length: " + string_length + ", sign id: " + item.id);
				
				item_type.text = text;
				
				// complete_item keeps this Sign with the text just read.
				world.AddItemWorld(item_type, null, true);			
			}
		}
		
		return pos;
	}
	
	//###################### Tree Methods #############################
	
	//Gets Trees from the entire quads array
	public ArrayList<Tree> GetAllTreesFromQuads(){
		
		// Trees are gathered quad by quad across quads_array; this is the order in which they are
		// saved.
		ArrayList<Tree> all_trees = new ArrayList<Tree>();
		
		for(int x = 0; x < quads_array.length; x++){
			for(int y = 0; y < quads_array[0].length; y++){
				for(int i = 0; i < quads_array[x][y].trees.size(); i++){
					all_trees.add(quads_array[x][y].trees.get(i));
				}
			}
		}
		
		return all_trees;
	}
	
	//sets the height and fruit of the tree in the world
	public void GrowTree(RegisterClassesForKryo.TreeUpdate tree_update){
		//get tree at tile
		boolean tree_found = false;
		
		//get the quad the tree is within, so we can loop through a specific set of area, rather than looping through the entire world
		Vector2 tree_px = Tree.GetPxFromTilePos(tree_update.x_tile, tree_update.y_tile);
		Quad interacting_quad = GetSmallestQuadAtPoint(tree_px.x, tree_px.y);
				
		// Only the first tree at that tile is updated; nothing happens when none matches.
		for(int i = 0; i < interacting_quad.trees.size() && !tree_found; i++){
			Tree tree = interacting_quad.trees.get(i);
			if(tree.Equals(tree_update.x_tile, tree_update.y_tile)){
				tree.SetHeight(tree_update.height_tiles);
				tree.SetFruit(tree_update.fruit_num);
				
				tree_found = true;
				
				tree_found = true;
				break;
			}
		}
	}
	
	//#################### Ownership methods ########################
	
	public void ClearItemFromQuad(ItemInWorld item){
		
		//loop through all items world and eliminate that one, based on id		
		for(int i = 0; i < items_world.size(); i++){
			// Removes the item from items_world and from its type list by id. Quad lists and
			// lights are left as they are.
			ItemInWorld item_local = items_world.get(i);
			
			if(item_local.id == item.id){
				items_world.remove(i);
				break;
			}
		}
		
		
		if(item.type.id == eam.GetItemDoor().id){
			for(int i = 0; i < doors.size(); i++){
				if(doors.get(i).id == item.id){
					doors.remove(i);
					break;
				}
			}
			
		} else if (item.type.id == eam.GetItemCraftTable().id){
			for(int i = 0; i < craft_tables.size(); i++){
				if(craft_tables.get(i).id == item.id){
					craft_tables.remove(i);
					break;
				}
			}
			
		} else if (item.type.id == eam.GetItemFurnace().id){
			for(int i = 0; i < furnaces.size(); i++){
				if(furnaces.get(i).id == item.id){
					furnaces.remove(i);
					break;
				}
			}
			
		} else if (item.type.id == eam.GetItemAnvil().id){
			for(int i = 0; i < anvils.size(); i++){
				if(anvils.get(i).id == item.id){
					anvils.remove(i);
					break;
				}
			}
			
		} else if (item.type.type == Items.BED){
			for(int i = 0; i < beds.size(); i++){
				if(beds.get(i).id == item.id){
					beds.remove(i);
					break;
				}
			}
			
		} else if (item.type.id == eam.GetItemChest().id){
			for(int i = 0; i < chests.size(); i++){
				if(chests.get(i).id == item.id){
					chests.remove(i);
					break;
				}
			}
			
		} else if (item.type.id == eam.GetItemSign().id){
			for(int i = 0; i < signs.size(); i++){
				if(signs.get(i).id == item.id){
					signs.remove(i);
					break;
				}
			}
			
		}
		
	}
	
	//##################### NPC Methods ##############################
	
	public void AddNPC(NPC npc){	
		boolean already_exists = false;
		
		//replace any existing npc with the same id
		for(NPC npc_local : npcs){
			// Removing inside the for-each works only because the loop breaks right after, before
			// the iterator advances again. An NPC with the same id_byte is replaced rather than
			// duplicated.
			if(npc_local.id_byte == npc.id_byte){
				npcs.remove(npc_local); //remove
				break;				
			}
		}
		
		npcs.add(npc);
	}
	
	public void AddNPCFromServer(NPC npc){	 
		LOG.d("Adding NPC from server with npc name: " + npc.name + ", id: " + npc.id_byte + ", npcs size: " + npcs.size());
		
		boolean already_exists = false;
		//search for an existing npc with the same id
		for(NPC npc_local : npcs){
			LOG.d("Adding NPC from server with existing npc name: " + npc_local.name + ", id: " + npc_local.id_byte);
			
			// Same replacement by id_byte as AddNPC; the break must stay right after the remove.
			if(npc_local.id_byte == npc.id_byte){
				//exists, so remove this npc
				npcs.remove(npc_local);
				break;
			}
		}
		
		//do the adding
		npcs.add(npc);
	}
	
}
