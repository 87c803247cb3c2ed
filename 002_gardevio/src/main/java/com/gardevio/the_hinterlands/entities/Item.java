/*
 * Models a game item in two roles: as an inventory stack (a type plus a count) and, once placed,
 * as a world object snapped to 32-pixel tiles with hit rectangles and touch state. Before
 * placement, the static CanPlace and CheckTilesFree test a block of tiles against chunk tile data
 * and against other items' hit areas. MouseDown, MouseUp and Clicked form a small per-pointer
 * state machine that turns a press and release over the hit area into a one-shot click. The nested
 * ItemType is a global registry: Init clears it, and then each constructor takes the next short
 * id, starting at Short.MIN_VALUE, and appends itself, so an id becomes a list index by
 * subtracting Short.MIN_VALUE. After Init, SetTileTypeGives links types to tile types and
 * LoadALLImages resolves their texture regions from an atlas.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.tools.Localization.LocalizationText;
import com.gardevio.basics.tools.LocalizationProcessorToXML.TextToOutputAsBytes;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

/**
 * Fields fall into stack data (type, count) and world data (position, size, hit areas, touch
 * state); the world fields only hold meaningful values after InitInWorld or SetHitArea has run.
 */
public class Item {
	/**
	 * Upper bound for a stack, stored as a short; count is an int field, and no method in this
	 * class compares it against this limit.
	 */
	public static short MAX_STACK = 999;
	
	/**
	 * Counter shared by every caller of GetUniqueID; the counter is incremented before it is
	 * returned, so the first id handed out is Integer.MIN_VALUE + 1.
	 */
	public static int LAST_UNIQUE_ID = Integer.MIN_VALUE;
	
	
	/**
	 * Kind of item from the ItemType registry and how many are stacked; both world-position
	 * constructors fix count at 1.
	 */
	public Item.ItemType type;
	public int count;
	
	/**
	 * Identifier passed in by the world constructors; GetUniqueID can supply one, but any int is
	 * accepted.
	 */
	public int id;
	
	/**
	 * Facing of a placed item, RIGHT by default; CanPlace and CheckTilesFree take the same kind of
	 * flag to decide which way a multi-tile block extends from its anchor.
	 */
	public Boolean dir = RIGHT;
	
	/**
	 * LEFT and RIGHT are the boxed Boolean.TRUE and Boolean.FALSE, so the == comparisons on dir in
	 * this class match autoboxed values but would not match a Boolean made with new.
	 */
	public final static Boolean LEFT = true;
	public final static Boolean RIGHT = false;
	
	/**
	 * Converts a facing into a label for logs; anything not identical to LEFT, including null,
	 * yields RIGHT.
	 */
	public static String DIR_TO_STRING(Boolean dir){
		if(dir == LEFT)
			return "LEFT";
		else
			return "RIGHT";
	}
	
	
	/**
	 * Footprint in 32-pixel tiles; SetHitArea multiplies by 32, so a 2 by 3 item gets a 64 by 96
	 * pixel hit rectangle.
	 */
	public int tile_width = 1;
	public int tile_height = 1;
	
	/**
	 * Drawn size in pixels, used only by the render methods and not tied to tile_width or
	 * tile_height.
	 */
	public int width = 32;
	public int height = 32;
	
	/**
	 * World position in pixels, used as the corner of both hit rectangles and as the draw
	 * position; InitInWorld replaces it with the tile position WorldNew.GetTilePixPos returns.
	 */
	public float x_world;
	public float y_world;
	
	/**
	 * Null until SetHitArea runs. The touch methods hit-test rect_hit_area, and CheckTilesFree
	 * tests other items' rect_hit_area to block placement.
	 */
	public Rectangle2 rect_hit_area;
	public Rectangle2 rect_phys_hit_area;

	/**
	 * Region passed straight to batcher.draw by every render and debug method, so it must be
	 * assigned before any of them is called.
	 */
	public TextureRegion tex_world;
	
	/**
	 * Tiles this item covers, grouped per chunk through ChunkWTiles.AddChunkUnique; InitInWorld
	 * replaces the list with an empty one and RemoveFromWorld walks it.
	 */
	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied;
	
	/**
	 * Durability starting at 100; BreakDown subtracts from it without a lower limit.
	 */
	public int health_breakdown = 100;
	
	/**
	 * Touch state: down marks a press that began over the item, finger_num records the pointer
	 * that owns it (-1 for none), and clicked holds a completed press-and-release until Clicked
	 * consumes it.
	 */
	public Boolean down = false;
	
	/**
	 * MouseDown decides whether a press latches from its own parameter of this name, not from this
	 * field.
	 */
	public Boolean first_frame_down = true;
	public Boolean clicked = false;
	public int finger_num = -1;
	
	/**
	 * Set to true by InitInWorld after the position is snapped and both hit rectangles exist.
	 */
	public Boolean initialized = false;
	
	/**
	 * Collision code stored on the item as a byte; the tile checks in this class read collision
	 * codes from Tile.TileType, not from this field.
	 */
	public byte collision_type = -127;
	
	/**
	 * Leaves type null and count 0; every field needed later must be filled in by the caller.
	 */
	public Item(){
		
	}
	
	/**
	 * Inventory stack only: position, id and hit rectangles stay unset, so touch, placement and
	 * removal methods must wait for InitInWorld.
	 */
	public Item(Item.ItemType item_type, int count){
		this.type = item_type;
		this.count = count;
	}
	
	/**
	 * Single placed item at a raw pixel position; the position is not snapped here but later by
	 * InitInWorld.
	 */
	public Item(Item.ItemType item_type, int id, float x, float y){
		this.type = item_type;
		this.count = 1;
		
		this.id = id;
		
		this.x_world = x;
		this.y_world = y;
	}
	
	/**
	 * Same as the previous constructor, but it also stores the facing; a null dir is kept and
	 * DIR_TO_STRING reports it as RIGHT.
	 */
	public Item(Item.ItemType item_type, int id, float x, float y, Boolean dir){
		this.type = item_type;
		this.count = 1;
		
		this.id = id;
		
		this.x_world = x;
		this.y_world = y;
		
		this.dir = dir;
	}
	
	/**
	 * Hands out the next id from the shared counter. The guard is true only when the counter
	 * equals Integer.MAX_VALUE; it then resets the counter to Integer.MIN_VALUE, so the increment
	 * yields MIN_VALUE + 1 instead of overflowing. Ids repeat after 2^32 - 1 calls.
	 */
	public static int GetUniqueID(){
		if(LAST_UNIQUE_ID > Integer.MAX_VALUE-1)
			LAST_UNIQUE_ID = Integer.MIN_VALUE;

		// Increment first, then return, so the value returned is also the value stored for the
		// next call.
		LAST_UNIQUE_ID++;
		return LAST_UNIQUE_ID;
	}
	
	/**
	 * Builds a one-count stack from a registry id; GetItemType offsets the id by Short.MIN_VALUE,
	 * so Short.MIN_VALUE gives NOTHING and an id past the registered range makes ArrayList.get
	 * throw.
	 */
	public static Item GetItem(short id){
		return new Item(Item.ItemType.GetItemType(id), 1);
	}
	

	/**
	 * Prepares a placed item. It resets the occupied-tile list, moves the stored position onto the
	 * tile position from WorldNew.GetTilePixPos, marks the item initialized and builds both
	 * rectangles. The snap has to come before SetHitArea, or the rectangles would sit at the raw
	 * position.
	 */
	public void InitInWorld(Chunk[][] chunks_in_grid){
		// A fresh list drops any tiles recorded from an earlier placement of the same object.
		chunks_w_tiles_occupied = new ArrayList<ChunkWTiles>();
		
		// The returned vector's x and y overwrite the stored floats, so any sub-tile offset from
		// the constructor is lost.
		Vector2 tile_pos_exact = WorldNew.GetTilePixPos(x_world, y_world);
		
		x_world = tile_pos_exact.x;
		y_world = tile_pos_exact.y;
		
		initialized = true;
		
		// Both rectangles are built from the snapped x_world and y_world set just above.
		SetHitArea();
	}
	
	/**
	 * Hit-tests a touch and returns whether it lies over the item. A press latches only while the
	 * item is idle and the caller marks this as the first frame of the touch, so a finger dragged
	 * onto the item reports over but starts no click. While a press is held, every call returns
	 * false, even for touches inside the area.
	 */
	public Boolean MouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down){
		Boolean over = false;
		
		if(down == false){
			// Before the containment test, the touch x is passed through WorldNew.GetXWrapped
			// together with the item's x; y is compared as given. rect_hit_area must exist, so
			// InitInWorld or SetHitArea has to run first.
			if( rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y) ){
				over = true;
				// Without the first-frame condition, a held touch sliding over the item would
				// start a press.
				if(first_frame_down){
					down = true;
					this.finger_num = finger_num;
				}
			}
		}
			
		return over;
	}
	
	/**
	 * Ends a press for the pointer that owns it; events from any other pointer are ignored. A
	 * release inside the area while down sets clicked and frees finger_num. A release outside only
	 * clears down, and finger_num keeps its value until the next latch overwrites it.
	 */
	public void MouseUp(float touch_point_x, float touch_point_y, int finger_num){
		if(finger_num == this.finger_num){
			// down is checked as well, so a release by the stored pointer after an earlier release
			// has already cleared the press produces no click.
			if( rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y) && down ){
				clicked = true;
				
				this.finger_num = -1;
			}
			
			// down is cleared on every release by the owning pointer, inside or outside, so the
			// next MouseDown can latch again.
			down = false;
		}
	}

	/**
	 * Read-and-clear: after one click, the first call returns true and later calls return false
	 * until another release sets clicked again.
	 */
	public Boolean Clicked(){
		Boolean clicked_old = clicked;
		this.clicked = false;
		return clicked_old;
	}
	
	/**
	 * Writes the AIR tile id into every chunk tile recorded for this item. The list is not
	 * emptied, so a second call repeats the same writes, and a call before InitInWorld throws
	 * NullPointerException on the null list.
	 */
	public void RemoveFromWorld(){
		for(int i = 0; i < chunks_w_tiles_occupied.size(); i++){
			for(int j = 0; j < chunks_w_tiles_occupied.get(i).tiles.size(); j++){
				// Each entry's x and y are local coordinates inside its chunk and serve as the
				// first and second index of that chunk's tiles array.
				chunks_w_tiles_occupied.get(i).chunk.tiles[
				                                           (int)chunks_w_tiles_occupied.get(i).tiles.get(j).x
				                                           ][
				                                             (int)chunks_w_tiles_occupied.get(i).tiles.get(j).y
				                                           ] = Tile.TileType.AIR.id;
			}
		}
	}
	
	/**
	 * Placement test: first CheckTilesFree over the whole footprint, then, when on_ground is set,
	 * a check of each column's tile one row (32 pixels) below y. For x = 64, y = 96 and width 2,
	 * the tiles below are read at (64, 64) and (96, 64). Each must be in a chunk that
	 * Chunk.FindChunk finds, and its tile type's collision_type must be exactly -128, or the
	 * answer is false.
	 */
	public static Boolean CanPlace(final float x, final float y, final int tile_width, final int tile_height, final Boolean dir, Chunk[][] chunks_in_grid, Boolean on_ground, ArrayList<Item> items){
		Boolean answer = true;
		
		// The initial true is replaced by the free-tiles result, so the ground check only runs for
		// a footprint that has already passed.
		answer = CheckTilesFree(x, y, tile_width, tile_height, dir, chunks_in_grid, items);
		
		if(on_ground){
			if(answer){
				Vector2Int chunk_pos;
				Chunk chunk;
				Vector2Int tile_pos;
				
				
				// Columns are checked from x in 32-pixel steps, and the answer guard stops the
				// loop at the first failing column.
				for(int x1 = 0; x1 < tile_width && answer; x1++){
					chunk_pos = WorldNew.GetChunkForPos(x + (x1*32), y-32);
					chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
					
					// A column whose chunk Chunk.FindChunk cannot find counts as a failure, the
					// same as in CheckTilesFree.
					if(chunk == null){
						answer = false;
					}
					else{
						tile_pos = chunk.GetLocalTileNums(x + (x1*32), y-32);
						// Any collision type other than -128 fails here, whereas CheckTilesFree
						// fails only on -128 or -126.
						if(Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type != -128){
							answer = false;
							LOG.d("ITEM: cant be placed because not on a solid tile!!!");
						}
					}
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * Tests a tile_width by tile_height block of 32-pixel tiles anchored at (x, y). With RIGHT the
	 * block extends right from x; otherwise it covers x down to x - (tile_width - 1) * 32. A tile
	 * blocks when its collision_type is -128 or -126, and a missing chunk counts as blocked. Both
	 * branches also reject points inside another item's hit area. answer only ever
	 * changes from true to false, never back.
	 */
	public static Boolean CheckTilesFree(final float x, final float y, final int tile_width, final int tile_height, final Boolean dir, Chunk[][] chunks_in_grid, ArrayList<Item> items){
		// Starts true; each test below can only set it to false.
		Boolean answer = true;
		
		Vector2Int chunk_pos;
		Chunk chunk;
		Vector2Int tile_pos;
		byte collis_type;

		// Worked example, 2 by 1 block at x = 64, y = 96: with RIGHT the points tested are (64,
		// 96) and (96, 96), and with the other facing they are (64, 96) and (32, 96).
		if(dir == RIGHT){
			// The answer guards on both loops end the scan as soon as one test fails.
			for(int y1 =  0; y1 < tile_height && answer; y1++){
				for(int x1 =  0; x1 < tile_width && answer; x1++){
					//See if something else is in the way
					for(int i = 0; i < items.size() && answer; i++){
						if(items.get(i).rect_hit_area.contains(x + (x1*32), y + (y1*32)))
							answer = false;
					}
					
					// The same point is mapped to a chunk and then to local tile indices through
					// Chunk.GetLocalTileNums.
					chunk_pos = WorldNew.GetChunkForPos(x + (x1*32), y + (y1*32));
					chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
					
					if(chunk == null){
						answer = false;
					}
					else{
						tile_pos = chunk.GetLocalTileNums(x + (x1*32), y + (y1*32));
						
						// The tile byte stored in the chunk is turned into its Tile.TileType to
						// read the collision code.
						collis_type = Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;
						if(collis_type == -128 || collis_type == -126){
							LOG.d("Item: "
									+ "CheckTilesFree: "
									+ "item cannot be placed because the tiles arent free!"
									+ " cchunk: " + chunk
									+ ", tilepos: " + tile_pos
									+ ", tile type: " + Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).type
									);
							answer = false;
							// break leaves only the x1 loop; the y1 loop then ends through its own
							// answer guard.
							break;
						}
					}
				}
			}
		}
		else{
			// Neither loop here checks answer, so after a failure the remaining tiles are still
			// looked up; the result stays false because nothing resets it to true.
			for(int y1 =  0; y1 < tile_height; y1++){
				// x1 counts 0, -1 and so on down to -(tile_width - 1), so the block extends left
				// of the anchor.
				for(int x1 =  0; x1 > -tile_width; x1--){
					//See if something else is in the way
					for(int i = 0; i < items.size() && answer; i++){
						if(items.get(i).rect_hit_area.contains(x + (x1*32), y + (y1*32)))
							answer = false;
					}
					
					chunk_pos = WorldNew.GetChunkForPos(x + (x1*32), y + (y1*32));
					chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
					
					// A missing chunk counts as blocked, as in the RIGHT branch.
					if(chunk == null){
						answer = false;
					}
					else{
						tile_pos = chunk.GetLocalTileNums(x + (x1*32), y + (y1*32));
						
						collis_type = Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;
						if(collis_type == -128 || collis_type == -126){
							answer = false;
							break;
						}
					}
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * Draws tex_world at the stored position, stretched to width by height pixels, whatever the
	 * tile footprint.
	 */
	public void RenderInWorld(SpriteBatch batcher){
		batcher.draw(tex_world, x_world, y_world, width, height);
	}
	
	/**
	 * Same draw, shifted horizontally by x_offset; the stored position is left unchanged.
	 */
	public void RenderInWorldOffset(SpriteBatch batcher, float x_offset){
		batcher.draw(tex_world, x_world + x_offset, y_world, width, height);
	}
	
	/**
	 * The body is empty, so calling this on a plain Item draws nothing.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, Rectangle2 rect_draw_limits){
		
	}
	
	/**
	 * Overlays tex_world with the tint (1, 0.5, 0.5, 0.5) over rect_phys_hit_area; SpriteBatch
	 * keeps this color for later draws, so callers must restore it afterwards.
	 */
	public void DrawDebugPhysical(SpriteBatch batcher){
		batcher.setColor(1, .5f, .5f, .5f);
		batcher.draw(tex_world, 
				rect_phys_hit_area.x, 
				rect_phys_hit_area.y,
				rect_phys_hit_area.width,
				rect_phys_hit_area.height);
	}
	
	/**
	 * Same overlay over rect_hit_area, tinted (1, 1, 0.5, 0.5); the same color-reset rule applies.
	 */
	public void DrawDebugHitArea(SpriteBatch batcher){
		batcher.setColor(1, 1, .5f, .5f);
		batcher.draw(tex_world, 
				rect_hit_area.x, 
				rect_hit_area.y,
				rect_hit_area.width,
				rect_hit_area.height);
	}
	
	/**
	 * Subtracts amount from health_breakdown, and a negative amount raises it. From 100, two calls
	 * with 60 leave -20, because the value is never clamped.
	 */
	public void BreakDown(int amount){
		this.health_breakdown -= amount;
	}

	/**
	 * Rebuilds both rectangles from the current position and footprint as new objects, so
	 * references to the old rectangles keep stale values. Call it again after changing x_world,
	 * y_world, tile_width or tile_height.
	 */
	public void SetHitArea(){
		rect_hit_area = new Rectangle2(x_world, y_world, tile_width * 32, tile_height * 32);
		
		SetPhysCollisHitArea();
	}
	
	/**
	 * Uses the same formula as the hit area, so the two rectangles match until one of them is
	 * replaced separately.
	 */
	public void SetPhysCollisHitArea(){
		rect_phys_hit_area = new Rectangle2(x_world, y_world, tile_width * 32, tile_height * 32);
	}
	
	/**
	 * Pairs a chunk with the local tile coordinates an item covers inside it, so RemoveFromWorld
	 * can clear them chunk by chunk.
	 */
	public static class ChunkWTiles {
		public Chunk chunk;
		public ArrayList<Vector2Int> tiles;
		
		/**
		 * The tile list starts empty; tiles are added through the entry that AddChunkUnique
		 * returns.
		 */
		public ChunkWTiles(Chunk chunk){
			this.chunk = chunk;
			tiles = new ArrayList<Vector2Int>();
		}
		
		/**
		 * Returns the entry for chunk, creating and appending it if none matches, so that each
		 * chunk appears at most once. With [A], passing A returns the existing entry and leaves
		 * the list as [A]; passing B appends a fresh entry and returns it, giving [A, B].
		 */
		public static ChunkWTiles AddChunkUnique(Chunk chunk, ArrayList<ChunkWTiles> chunks_w_tiles){
			ChunkWTiles chunk_w_tile = null;
			
			for(int i = 0; i < chunks_w_tiles.size(); i++){
				// Matching uses equals on Chunk and stops at the first hit; the scan is linear in
				// the number of entries.
				if(chunks_w_tiles.get(i).chunk.equals(chunk)){
					chunk_w_tile = chunks_w_tiles.get(i);
					break;
				}
			}
			
			if(chunk_w_tile == null){
				chunk_w_tile = new ChunkWTiles(chunk);
				chunks_w_tiles.add(chunk_w_tile);
			}
			
			return chunk_w_tile;
		}
	}
	
	/**
	 * One kind of item. The static side is the registry of all kinds and their named constants;
	 * each instance holds text, images, crafting needs, tool stats and consumable flags.
	 */
	public static class ItemType {
		/**
		 * Index equals id minus Short.MIN_VALUE. It is null until Init runs, and InitBasic appends
		 * to it, so constructing any ItemType before Init throws NullPointerException.
		 */
		public static ArrayList<Item.ItemType> items;
		/**
		 * Next id to hand out; Init resets it to Short.MIN_VALUE, and afterwards it equals
		 * Short.MIN_VALUE plus the number of types created.
		 */
		public static short num_items = Short.MIN_VALUE;
		/**
		 * Equals NOTHING's id because NOTHING is the first type Init creates.
		 */
		public static short NOTHING_id = Short.MIN_VALUE;
		
		/**
		 * NOTHING and TRASH get the first two ids and have no text or image.
		 */
		public static Item.ItemType NOTHING;
		public static Item.ItemType TRASH;
		
		/**
		 * Tool types, four per material tier; Init creates them with null text and ResetText fills
		 * the text in.
		 */
		public static Item.ItemType PICKAXE_WOOD;
		public static Item.ItemType AXE_WOOD;
		public static Item.ItemType HAMMER_WOOD;
		public static Item.ItemType SWORD_WOOD;
		
		public static Item.ItemType PICKAXE_STONE;
		public static Item.ItemType AXE_STONE;
		public static Item.ItemType HAMMER_STONE;
		public static Item.ItemType SWORD_STONE;
		
		public static Item.ItemType PICKAXE_COPPER;
		public static Item.ItemType AXE_COPPER;
		public static Item.ItemType HAMMER_COPPER;
		public static Item.ItemType SWORD_COPPER;
		
		public static Item.ItemType PICKAXE_IRON;
		public static Item.ItemType AXE_IRON;
		public static Item.ItemType HAMMER_IRON;
		public static Item.ItemType SWORD_IRON;
		
		public static Item.ItemType PICKAXE_SILVER;
		public static Item.ItemType AXE_SILVER;
		public static Item.ItemType HAMMER_SILVER;
		public static Item.ItemType SWORD_SILVER;
		
		public static Item.ItemType PICKAXE_GOLD;
		public static Item.ItemType AXE_GOLD;
		public static Item.ItemType HAMMER_GOLD;
		public static Item.ItemType SWORD_GOLD;
		
		public static Item.ItemType PICKAXE_DIAMOND;
		public static Item.ItemType AXE_DIAMOND;
		public static Item.ItemType HAMMER_DIAMOND;
		public static Item.ItemType SWORD_DIAMOND;
		
		public static Item.ItemType DIRT;
		public static Item.ItemType STONE;
		public static Item.ItemType ORE_COPPER;
		public static Item.ItemType ORE_IRON;
		public static Item.ItemType ORE_SILVER;
		public static Item.ItemType ORE_GOLD;
		public static Item.ItemType ORE_DIAMOND;
		public static Item.ItemType BAR_COPPER;
		public static Item.ItemType BAR_IRON;
		public static Item.ItemType BAR_SILVER;
		public static Item.ItemType BAR_GOLD;
		public static Item.ItemType BAR_DIAMOND;
		public static Item.ItemType BG_DIRT;
		public static Item.ItemType BG_STONE;
		public static Item.ItemType BG_WOOD;
		public static Item.ItemType BG_WOOD_WALNUT;
		public static Item.ItemType BG_WOOD_POPLAR;
		public static Item.ItemType WOOD_CHERRY;
		public static Item.ItemType WOOD_WALNUT;
		public static Item.ItemType WOOD_POPLAR;
		public static Item.ItemType TREE_CHERRY;
		public static Item.ItemType TREE_WALNUT;
		public static Item.ItemType TREE_POPLAR;
		public static Item.ItemType TREE_NUT_CHERRY;
		public static Item.ItemType TREE_NUT_WALNUT;
		public static Item.ItemType TREE_NUT_POPLAR;
		public static Item.ItemType TREE_FRUIT_CHERRY;
		public static Item.ItemType TREE_FRUIT_WALNUT;
		public static Item.ItemType TREE_FRUIT_POPLAR;
		public static Item.ItemType TAR;
		public static Item.ItemType CRAFT_TABLE;
		public static Item.ItemType DOOR_WOOD;
		public static Item.ItemType WOOD_PLATFORM;
		public static Item.ItemType TORCH;
		
		/**
		 * Tool categories as byte codes counting up from -128, used by tool_type and
		 * tool_type_req. The REQ_ set below reuses the same values, so a byte alone does not show
		 * which set it belongs to.
		 */
		public static final byte TOOL_PICK = -128;
		public static final byte TOOL_AXE = -127;
		public static final byte TOOL_SWORD = -126;
		public static final byte TOOL_HAMMER = -125;
		public static final byte TOOL_IMPOSSIBLE = -124;
		public static final byte TOOL_NONE_REQ = -123; //USES NOT A TOOL
		public static final byte TOOL_BUCKET = -122;
		
		/**
		 * Crafting-station requirements for req_type, also counting up from -128.
		 */
		public static final byte REQ_CANT_CRAFT = -128;
		public static final byte REQ_NOTHING = -127;
		public static final byte REQ_CRAFT_TABLE = -126;
		
		public static final byte REQ_FURNACE = -125;
		public static final byte REQ_ANVIL = -124;
		
		public static final byte REQ_PARTICLE_ACCEL = -123;
		
		/**
		 * Declaration order of these fields has no effect on ids, which follow the order of
		 * creation in Init.
		 */
		public static Item.ItemType SAND;
		public static Item.ItemType GLASS;
		public static Item.ItemType BG_GLASS;

		public static Item.ItemType FURNACE;
		public static Item.ItemType ANVIL;
		public static Item.ItemType BED;
		public static Item.ItemType CHEST_BASIC;
		
		public static Item.ItemType BACKER_HEARTHSTONE;
		
		public static Item.ItemType BOTTLE;
		public static Item.ItemType BOTTLE_HEALTH_SM;
		public static Item.ItemType BOTTLE_HEALTH_LG;
		
		public static Item.ItemType SHEEP_SHEARS;
		public static Item.ItemType SHEEP_WOOL;
		public static Item.ItemType SHEEP_WOOL_RUINED;
		public static Item.ItemType MEAT_SHEEP_RAW;
		public static Item.ItemType MEAT_SHEEP_COOKED;
		public static Item.ItemType BOTTLE_FALL_DAMAGE;
		public static Item.ItemType BAT_WING;
		public static Item.ItemType BOTTLE_HEALTH_REGEN;
		
		public static Item.ItemType BOTTLE_DYE;
		public static Item.ItemType BOTTLE_DYE_GREEN;
		public static Item.ItemType BOTTLE_DYE_RED;
		public static Item.ItemType BOTTLE_DYE_BLUE;
		public static Item.ItemType BOTTLE_DYE_YELLOW;
		
		public static Item.ItemType PLANT_BLUE_STEM;
		public static Item.ItemType PLANT_BLUE_FRUIT;
		public static Item.ItemType PLANT_YELLOW_ROOT;
		public static Item.ItemType PLANT_TOMATO_STEM;
		public static Item.ItemType PLANT_TOMATO_FRUIT;
		public static Item.ItemType PLANT_TOMATO_SEED;
		
		public static Item.ItemType NET;
		public static Item.ItemType BUG_GREEN;
		public static Item.ItemType BUG_BUTTERFLY;
		
		public static Item.ItemType STONE_BRICKS_GREY;
		public static Item.ItemType STONE_BRICKS_GREEN;
		public static Item.ItemType STONE_BRICKS_BLUE;
		public static Item.ItemType STONE_BRICKS_YELLOW;
		public static Item.ItemType STONE_BRICKS_RED;

		public static Item.ItemType CARPET_GREY;
		public static Item.ItemType CARPET_GREEN;
		public static Item.ItemType CARPET_BLUE;
		public static Item.ItemType CARPET_YELLOW;
		public static Item.ItemType CARPET_RED;

		public static Item.ItemType BED_GREEN;
		public static Item.ItemType BED_BLUE;
		public static Item.ItemType BED_RED;
		public static Item.ItemType BED_YELLOW;
		
		public static Item.ItemType STONE_BRICKS_BG_GREY;
		public static Item.ItemType STONE_BRICKS_BG_GREEN;
		public static Item.ItemType STONE_BRICKS_BG_BLUE;
		public static Item.ItemType STONE_BRICKS_BG_YELLOW;
		public static Item.ItemType STONE_BRICKS_BG_RED;
		
		public static Item.ItemType TAR_MUD;
		public static Item.ItemType TAR_STONE;
		
		public static Item.ItemType BOTTLE_DAMAGE_DEC_MUD;
		public static Item.ItemType BOTTLE_DAMAGE_DEC_STONE;
		public static Item.ItemType BOTTLE_INSTANT_HIT_MUD;
		public static Item.ItemType BOTTLE_INSTANT_HIT_STONE;
		
		public static Item.ItemType WATER;
		public static Item.ItemType LAVA;
		
		public static Item.ItemType BUCKET_EMPTY;
		public static Item.ItemType BUCKET_WATER;
		public static Item.ItemType BUCKET_LAVA;
		
		public static Item.ItemType TREE_CACTUS_FRUIT;
		public static Item.ItemType TREE_CACTUS_SEED;
		
		public static Item.ItemType MEAT_TROUT_RAW;
		public static Item.ItemType MEAT_TROUT_COOKED;
		
		public static Item.ItemType CROSSBOW_WOOD;
		public static Item.ItemType CROSSBOW_BOLT_WOOD;
		public static Item.ItemType CROSSBOW_BOLT_STONE;
		
		public static Item.ItemType MEAT_COW_RAW;
		public static Item.ItemType MEAT_COW_COOKED;
		
		public static Item.ItemType BOTTLE_MILK;
		
		public static Item.ItemType BOTTLE_FLYING;
		
		public static Item.ItemType ORE_S_COPPER;
		public static Item.ItemType ORE_S_IRON;
		public static Item.ItemType ORE_S_SILVER;
		public static Item.ItemType ORE_S_GOLD;

		public static Item.ItemType ORE_S_COPPER_BG;
		public static Item.ItemType ORE_S_IRON_BG;
		public static Item.ItemType ORE_S_SILVER_BG;
		public static Item.ItemType ORE_S_GOLD_BG;
		
		public static Item.ItemType LADDER;
		
		public static Item.ItemType PISTOL;
		public static Item.ItemType PISTOL_BULLET;
		
		public static Item.ItemType BASKET_EGGS;
		public static Item.ItemType EGG;
		
		public static Item.ItemType MEAT_CHICKEN_RAW; 
		public static Item.ItemType MEAT_CHICKEN_COOKED; 
		
		//VARIABLES
		public short id;
		/**
		 * Localized texts; for tools they start null and ResetText fills them through SetText.
		 */
		public LocalizationText name;
		public LocalizationText desc;
		/**
		 * Atlas region names that LoadImages resolves into tex and tex2; Init sets image2 only for
		 * DOOR_WOOD.
		 */
		public String image;
		public String image2;
		
		public TextureRegion tex;
		public TextureRegion tex2;
		
		/**
		 * Defaults are REQ_CANT_CRAFT, TOOL_AXE as the required tool, and TOOL_NONE_REQ as the
		 * tool category, until a constructor or SetupTool overrides them.
		 */
		public byte req_type = REQ_CANT_CRAFT;
		public byte tool_type_req = TOOL_AXE;
		
		/**
		 * Tile this type places; it is linked by the static SetTileTypeGives and stays null for
		 * types not listed there.
		 */
		public Tile.TileType tile_type_gives;
		/**
		 * Set to true by the world-object constructors used for stations, furniture and doors.
		 */
		public Boolean is_world_item = false;
		
		public byte tool_type = TOOL_NONE_REQ;

		/**
		 * Filled by SetupTool; damage_player and damage_player_strong default to 5 and 10, and
		 * SetPlayerDamageForTools overrides them for tools, bolts and bullets.
		 */
		public short mine_damage;
		public short damage;
		public short damage_player = 5;
		public short damage_player_strong = 10;
		public short knockback;
		public short attack_speed;
		/**
		 * With these two constants, attack_delay maps attack_speed on a 0 to 100 scale: speed 0
		 * gives the full 3.0 and speed 100 gives 0.
		 */
		public static final float attack_delay_max = 3.0f;
		public final static float attack_speed_max = 100;
		public float attack_delay;
		public short hit_range;

		/**
		 * Spine skeleton slots; no method in this class assigns them.
		 */
		public Slot slot;
		public Slot slot_m;
		public Slot slot_f;
		
		/**
		 * Tint for types that share one image, such as the stone bricks, carpets and colored beds
		 * created in Init.
		 */
		public Color color;
		
		/**
		 * Set by Init for BED and the four colored beds, after construction, because no
		 * constructor takes it.
		 */
		public Boolean is_bed = false;
		
		/**
		 * Set together by UsesOtherSlot, by the five-argument slot constructor, or directly in
		 * Init; uses_slot_pos holds an image name, in Init one belonging to another type, such as
		 * dirt_C.
		 */
		public Boolean uses_other_slot_pos = false;
		public String uses_slot_pos = "";
		public Item.ItemType uses_slot;
		
		/**
		 * Consumable flags. For example, TREE_FRUIT_CHERRY is food with food_regen 25, and
		 * BOTTLE_HEALTH_LG is food with food_regen 200.
		 */
		public Boolean potion = false;
		
		public Boolean food = false;
		public Boolean food_regen_only = false;
		public int food_regen = 0;
		
		/**
		 * Set after construction for CROSSBOW_WOOD and PISTOL.
		 */
		public Boolean ranged_weapon = false;
		
		/**
		 * Bare type with no text or image, used for NOTHING and TRASH.
		 */
		public ItemType(){
			InitBasic();
		}
		
		/**
		 * Every constructor calls this first. It gives the type the next id and appends it, so id
		 * minus Short.MIN_VALUE equals its index in items. DIRT, the third type Init creates, gets
		 * id -32766 and index 2.
		 */
		public void InitBasic(){
			id = num_items;
			// Incrementing a short with ++ narrows the result implicitly, so no cast is needed
			// here.
			num_items++;
			ItemType.items.add(this);
		}
		
		/**
		 * Basic kind whose flags and crafting requirement keep their defaults.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
		}
		
		/**
		 * Consumable without a crafting argument, so req_type stays REQ_CANT_CRAFT.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		/**
		 * Consumable with a crafting requirement; arguments run req_type, potion, food,
		 * food_regen_only, food_regen.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
			
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		
		/**
		 * Also takes a slot image name; in Init, every call to this constructor is followed by
		 * UsesOtherSlot with the same name.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type, String uses_slot_pos, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
			
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		/**
		 * Tinted kind; req_type keeps its default.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, Color color){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.color = color;
		}
		
		/**
		 * Tinted kind with a crafting requirement; Init uses it for bricks and carpets.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, Color color, byte req_type){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.color = color;
			this.req_type = req_type;
		}
		
		/**
		 * Kind with a crafting requirement and otherwise default flags.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
		}
		
		/**
		 * Records the slot image name itself, with the same effect as chaining UsesOtherSlot.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type, String uses_slot_pos){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
			
			this.uses_other_slot_pos = true;
			this.uses_slot_pos = uses_slot_pos;
		}
		
		//WORLD OBJECTS
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type, Boolean is_world_item){
			// World object with a crafting requirement; tool_type_req keeps its default of
			// TOOL_AXE.
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
			this.is_world_item = is_world_item;
			
			this.tool_type_req = this.tool_type_req;
		}
		/**
		 * World object with its own required tool and tint. tool_type_req arrives as a boxed Byte
		 * and is unboxed on assignment, so a null would throw NullPointerException.
		 */
		public ItemType(LocalizationText name, String image, LocalizationText desc, byte req_type, Boolean is_world_item, Byte tool_type_req, Color color){
			InitBasic();
			
			this.name = name;
			this.image = image;
			this.desc = desc;
			
			this.req_type = req_type;
			this.is_world_item = is_world_item;
			
			this.tool_type_req = tool_type_req;
			
			this.color = color;
		}
		
		/**
		 * Returns this, so it can be chained onto a constructor call in Init.
		 */
		public ItemType UsesOtherSlot(String uses_slot_pos){
			this.uses_other_slot_pos = true;
			this.uses_slot_pos = uses_slot_pos;
			return this;
		}
		
		/**
		 * Instance setter used by the static SetTileTypeGives.
		 */
		public void SetTileTypeGives(Tile.TileType tile_type_gives){
			this.tile_type_gives = tile_type_gives;
		}
		
		/**
		 * Turns a type into a tool. It stores the category, narrows the int stats to short,
		 * derives attack_delay and overwrites req_type. For PICKAXE_WOOD this gives mine_damage
		 * 15, damage 10, knockback 10, hit_range 64 and, from speed 85, a delay of about 0.45.
		 */
		public void SetupTool(byte tool_type, int mine_damage, int damage, int knockback, int attack_speed, int hit_range, byte req_type){
			this.tool_type = tool_type;
			this.mine_damage = (short)mine_damage;
			this.damage = (short)damage;
			
			this.knockback = (short)knockback;
			this.attack_speed = (short)attack_speed;
			
			// Both operands are cast to float; integer division 85 / 100 would give 0 and a delay
			// of the full 3.0. The value is computed from the already-narrowed short.
			this.attack_delay = (1 - ((float)this.attack_speed / (float)attack_speed_max)) * attack_delay_max;
			
			this.hit_range = (short)hit_range;
			
			this.req_type = req_type;
		}
		
		/**
		 * Wraps plain strings into new LocalizationText objects through TextToOutputAsBytes with
		 * an empty first argument, replacing any earlier name and desc.
		 */
		public void SetText(String name, String desc){
			this.name = new LocalizationText(new TextToOutputAsBytes("", name));
			this.desc = new LocalizationText(new TextToOutputAsBytes("", desc));
		}
		
		/**
		 * Resolves image names to atlas regions. Null or empty names are skipped and leave tex or
		 * tex2 unchanged, so NOTHING and TRASH keep null textures; a name missing from the atlas
		 * makes findRegion return null.
		 */
		public void LoadImages(TextureAtlas atlas){
			if(image != null && !image.isEmpty())
				tex = atlas.findRegion(image);
			
			if(image2 != null && !image2.isEmpty())
				tex2 = atlas.findRegion(image2);
		}
		
		/**
		 * Stores both player damage values after narrowing them to short.
		 */
		public void SetPlayerDamage(int damage_player, int damage_player_strong){
			this.damage_player = (short)damage_player;
			this.damage_player_strong = (short)damage_player_strong;
		}
		
		/**
		 * Rebuilds the registry: resets the counter and the list, then creates every type in a
		 * fixed sequence. Ids follow this sequence, so inserting or moving one creation shifts the
		 * id of every later type. Game.LOCALIZATION.texts must be loaded before this runs.
		 */
		public static void Init(){
			num_items = Short.MIN_VALUE;
			ItemType.items = new ArrayList<ItemType>();
			// These two come first, so they get ids Short.MIN_VALUE and Short.MIN_VALUE + 1.
			NOTHING = new ItemType();
			TRASH = new ItemType();
			
			LOG.d("ITEM: NOTHING ITEM TYPE INITIALIZED!!!!");
			
			// For most materials, name and description point at the same localization entry.
			DIRT = new ItemType(
				Game.LOCALIZATION.texts[71],
				"dirt_C",
				Game.LOCALIZATION.texts[71]
			);
			
			// From here on, many block types chain UsesOtherSlot with dirt_C, so they share one
			// slot image name.
			STONE = new ItemType(
				Game.LOCALIZATION.texts[72],
				"stone_C",
				Game.LOCALIZATION.texts[72]
			).UsesOtherSlot("dirt_C");
			
			BG_DIRT = new ItemType(
				Game.LOCALIZATION.texts[73],
				"dirt_BG_C",
				Game.LOCALIZATION.texts[73]
			).UsesOtherSlot("dirt_C");
			
			// Background stone and woods need REQ_CRAFT_TABLE, unlike plain dirt and stone, which
			// keep REQ_CANT_CRAFT.
			BG_STONE = new ItemType(
				Game.LOCALIZATION.texts[74],
				"stone_BG_C",
				Game.LOCALIZATION.texts[74],
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");
			
			BG_WOOD = new ItemType(
				Game.LOCALIZATION.texts[75],
				"wood_BG_C",
				Game.LOCALIZATION.texts[75],
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");
			
			BG_WOOD_WALNUT = new ItemType(
				Game.LOCALIZATION.texts[76],
				"wood_walnut_BG_C",
				Game.LOCALIZATION.texts[76],
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			BG_WOOD_POPLAR = new ItemType(
					Game.LOCALIZATION.texts[77],
					"wood_poplar_BG_C",
					Game.LOCALIZATION.texts[77],
					ItemType.REQ_CRAFT_TABLE
				).UsesOtherSlot("dirt_C");
			
			// Ores use the three-argument constructor, so they keep the default crafting
			// requirement.
			ORE_COPPER = new ItemType(
				Game.LOCALIZATION.texts[78],
				"ore_copper_C",
				Game.LOCALIZATION.texts[78]
			).UsesOtherSlot("dirt_C");
			
			ORE_IRON = new ItemType(
				Game.LOCALIZATION.texts[79],
				"ore_iron_C",
				Game.LOCALIZATION.texts[79]
			).UsesOtherSlot("dirt_C");
			
			ORE_SILVER = new ItemType(
				Game.LOCALIZATION.texts[80],
				"ore_silver_C",
				Game.LOCALIZATION.texts[80]
			).UsesOtherSlot("dirt_C");
			
			ORE_GOLD = new ItemType(
				Game.LOCALIZATION.texts[81],
				"ore_gold_C",
				Game.LOCALIZATION.texts[81]
			).UsesOtherSlot("dirt_C");
			
			ORE_DIAMOND = new ItemType(
				Game.LOCALIZATION.texts[82],
				"ore_diamond_C",
				Game.LOCALIZATION.texts[88]
			).UsesOtherSlot("dirt_C");
			
			// Bars need REQ_FURNACE; the other four point their slot image at bar_copper.
			BAR_COPPER = new ItemType(
				Game.LOCALIZATION.texts[83],
				"bar_copper",
				Game.LOCALIZATION.texts[83],
				ItemType.REQ_FURNACE
			);
			
			BAR_IRON = new ItemType(
				Game.LOCALIZATION.texts[84],
				"bar_iron",
				Game.LOCALIZATION.texts[84],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("bar_copper");
			
			BAR_SILVER = new ItemType(
				Game.LOCALIZATION.texts[85],
				"bar_silver",
				Game.LOCALIZATION.texts[85],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("bar_copper");
			
			BAR_GOLD = new ItemType(
				Game.LOCALIZATION.texts[86],
				"bar_gold",
				Game.LOCALIZATION.texts[86],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("bar_copper");
			
			BAR_DIAMOND = new ItemType(
				Game.LOCALIZATION.texts[87],
				"bar_diamond",
				Game.LOCALIZATION.texts[88],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("bar_copper");
			
			// Woods need REQ_NOTHING and share one description entry.
			WOOD_CHERRY = new ItemType(
				Game.LOCALIZATION.texts[89],
				"wood_C",
				Game.LOCALIZATION.texts[92],
				REQ_NOTHING
			).UsesOtherSlot("dirt_C");
			
			WOOD_POPLAR = new ItemType(
				Game.LOCALIZATION.texts[90],
				"wood_poplar_C",
				Game.LOCALIZATION.texts[92],
				REQ_NOTHING
			).UsesOtherSlot("dirt_C");
			
			WOOD_WALNUT = new ItemType(
				Game.LOCALIZATION.texts[91],
				"wood_walnut_C",
				Game.LOCALIZATION.texts[92],
				REQ_NOTHING
			).UsesOtherSlot("dirt_C");
			
			// Tree nuts share one description entry and keep the default crafting requirement.
			TREE_NUT_CHERRY = new ItemType(
				Game.LOCALIZATION.texts[93],
				"tree_cherry_nut",
				Game.LOCALIZATION.texts[96]
			);
			
			TREE_NUT_POPLAR = new ItemType(
				Game.LOCALIZATION.texts[94],
				"tree_poplar_nut",
				Game.LOCALIZATION.texts[96]
			);
			
			TREE_NUT_WALNUT = new ItemType(
				Game.LOCALIZATION.texts[95],
				"tree_walnut_nut",
				Game.LOCALIZATION.texts[96]
			);
			
			// Created through the world-object constructor, so is_world_item is true.
			CRAFT_TABLE = new ItemType(
				Game.LOCALIZATION.texts[97],
				"item_crafting_table",
				Game.LOCALIZATION.texts[98],
				REQ_NOTHING,
				true
			);
			
			DOOR_WOOD = new ItemType(
				Game.LOCALIZATION.texts[99],
				"item_door_open_wood",
				Game.LOCALIZATION.texts[99],
				REQ_CRAFT_TABLE,
				true
			);
			// Only DOOR_WOOD sets image2, so LoadImages fills tex2 only for it.
			DOOR_WOOD.image2 = "item_door_closed_wood";

			// Platform and torch need REQ_NOTHING but are not world items; SetTileTypeGives links
			// them to tiles.
			WOOD_PLATFORM = new ItemType(
				Game.LOCALIZATION.texts[100],
				"item_wood_platform",
				Game.LOCALIZATION.texts[101],
				REQ_NOTHING
			);
			
			TORCH = new ItemType(
				Game.LOCALIZATION.texts[102],
				"torch_1f",
				Game.LOCALIZATION.texts[103],
				REQ_NOTHING
			);
			
			TAR = new ItemType(
				Game.LOCALIZATION.texts[104],
				"item_tar",
				Game.LOCALIZATION.texts[104]
			);
			
			//TOOLS
			int sword_damage_wood = 25;
			// Tier tables for the tools below. ResetText keeps its own copies of the same literals
			// for the description text, so the printed numbers match the stored stats only while
			// both copies agree.
			int sword_damage_stone = 35;
			int sword_damage_copper = 45;
			int sword_damage_iron = 55;
			int sword_damage_silver = 65;
			int sword_damage_gold = 75;
			int sword_damage_diamond = 100;
			
			int tool_damage_wood = 10;
			int tool_damage_stone = 20;
			int tool_damage_copper = 30;
			int tool_damage_iron = 40;
			int tool_damage_silver = 50;
			int tool_damage_gold = 60;
			int tool_damage_diamond = 70;
			
			int pickaxe_mine_dam_wood = 15;
			int pickaxe_mine_dam_stone = 30;
			int pickaxe_mine_dam_copper = 45;
			int pickaxe_mine_dam_iron = 60;
			int pickaxe_mine_dam_silver = 75;
			int pickaxe_mine_dam_gold = 90;
			int pickaxe_mine_dam_diamond = 100;
			
			int axe_mine_dam_wood = 15;
			int axe_mine_dam_stone = 30;
			int axe_mine_dam_copper = 45;
			int axe_mine_dam_iron = 60;
			int axe_mine_dam_silver = 75;
			int axe_mine_dam_gold = 90;
			int axe_mine_dam_diamond = 100;
			
			int hammer_mine_dam_wood = 15;
			int hammer_mine_dam_stone = 30;
			int hammer_mine_dam_copper = 45;
			int hammer_mine_dam_iron = 60;
			int hammer_mine_dam_silver = 75;
			int hammer_mine_dam_gold = 90;
			int hammer_mine_dam_diamond = 100;
			
			// Shared by every tool: knockback 10, attack speed 85 and hit range 64.
			int knockback = 10;
			int hit_speed = 85;
			int range = 64;
			
			// Each tool starts with null text that ResetText fills once all 28 exist. Wood and
			// stone tiers require REQ_CRAFT_TABLE and copper and up require REQ_ANVIL, both set
			// through SetupTool. Each tool outside the copper tier points its slot image at the
			// copper tool of the same kind.
			PICKAXE_WOOD = new ItemType(
				null,
				"item_pick_wood",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_WOOD.SetupTool(TOOL_PICK, pickaxe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			AXE_WOOD = new ItemType(
				null,
				"item_axe_wood",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_WOOD.SetupTool(TOOL_AXE, axe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			HAMMER_WOOD = new ItemType(
				null,
				"item_hammer_wood",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_WOOD.SetupTool(TOOL_HAMMER, hammer_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			SWORD_WOOD = new ItemType(
				null,
				"item_sword_wood",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			// Swords pass the sword damage as both mine_damage and damage, so the wooden sword
			// gets 25 for each.
			SWORD_WOOD.SetupTool(TOOL_SWORD, sword_damage_wood, sword_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			PICKAXE_STONE = new ItemType(
				null,
				"item_pick_stone",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_STONE.SetupTool(TOOL_PICK, pickaxe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			AXE_STONE = new ItemType(
				null,
				"item_axe_stone",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_STONE.SetupTool(TOOL_AXE, axe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			HAMMER_STONE = new ItemType(
				null,
				"item_hammer_stone",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_STONE.SetupTool(TOOL_HAMMER, hammer_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			SWORD_STONE = new ItemType(
				null,
				"item_sword_stone",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			SWORD_STONE.SetupTool(TOOL_SWORD, sword_damage_stone, sword_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
			
			// Copper tools do not chain UsesOtherSlot; their image names are the ones the other
			// tiers point at.
			PICKAXE_COPPER = new ItemType(
				null,
				"item_pick_copper",
				null //TEXT SET BELOW
			);
			PICKAXE_COPPER.SetupTool(TOOL_PICK, pickaxe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
			
			AXE_COPPER = new ItemType(
				null,
				"item_axe_copper",
				null //TEXT SET BELOW
			);
			AXE_COPPER.SetupTool(TOOL_AXE, axe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
			
			HAMMER_COPPER = new ItemType(
				null,
				"item_hammer_copper",
				null //TEXT SET BELOW
			);
			HAMMER_COPPER.SetupTool(TOOL_HAMMER, hammer_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
			
			SWORD_COPPER = new ItemType(
				null,
				"item_sword_copper",
				null //TEXT SET BELOW
			);
			SWORD_COPPER.SetupTool(TOOL_SWORD, sword_damage_copper, sword_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
			
			PICKAXE_IRON = new ItemType(
				null,
				"item_pick_iron",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_IRON.SetupTool(TOOL_PICK, pickaxe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
			
			AXE_IRON = new ItemType(
				null,
				"item_axe_iron",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_IRON.SetupTool(TOOL_AXE, axe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
			
			HAMMER_IRON = new ItemType(
				null,
				"item_hammer_iron",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_IRON.SetupTool(TOOL_HAMMER, hammer_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
			
			SWORD_IRON = new ItemType(
				null,
				"item_sword_iron",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			SWORD_IRON.SetupTool(TOOL_SWORD, sword_damage_iron, sword_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
			
			PICKAXE_SILVER = new ItemType(
				null,
				"item_pick_silver",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_SILVER.SetupTool(TOOL_PICK, pickaxe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
			
			AXE_SILVER = new ItemType(
				null,
				"item_axe_silver",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_SILVER.SetupTool(TOOL_AXE, axe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
			
			HAMMER_SILVER = new ItemType(
				null,
				"item_hammer_silver",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_SILVER.SetupTool(TOOL_HAMMER, hammer_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
			
			SWORD_SILVER = new ItemType(
				null,
				"item_sword_silver",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			SWORD_SILVER.SetupTool(TOOL_SWORD, sword_damage_silver, sword_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
			
			PICKAXE_GOLD = new ItemType(
				null,
				"item_pick_gold",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_GOLD.SetupTool(TOOL_PICK, pickaxe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
			
			AXE_GOLD = new ItemType(
				null,
				"item_axe_gold",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_GOLD.SetupTool(TOOL_AXE, axe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
			
			HAMMER_GOLD = new ItemType(
				null,
				"item_hammer_gold",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_GOLD.SetupTool(TOOL_HAMMER, hammer_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
			
			SWORD_GOLD = new ItemType(
				null,
				"item_sword_gold",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			SWORD_GOLD.SetupTool(TOOL_SWORD, sword_damage_gold, sword_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
			
			PICKAXE_DIAMOND = new ItemType(
				null,
				"item_pick_diamond",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_pick_copper");
			PICKAXE_DIAMOND.SetupTool(TOOL_PICK, pickaxe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
			
			AXE_DIAMOND = new ItemType(
				null,
				"item_axe_diamond",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_axe_copper");
			AXE_DIAMOND.SetupTool(TOOL_AXE, axe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
			
			HAMMER_DIAMOND = new ItemType(
				null,
				"item_hammer_diamond",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_hammer_copper");
			HAMMER_DIAMOND.SetupTool(TOOL_HAMMER, hammer_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
			
			SWORD_DIAMOND = new ItemType(
				null,
				"item_sword_diamond",
				null //TEXT SET BELOW
			).UsesOtherSlot("item_sword_copper");
			SWORD_DIAMOND.SetupTool(TOOL_SWORD, sword_damage_diamond, sword_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
			
			// Must come after all 28 tools exist, because ResetText calls SetText on each of them.
			ResetText();
			
			// The three trees are placeable block types; SetTileTypeGives links each to its tile.
			TREE_CHERRY = new ItemType(
				Game.LOCALIZATION.texts[241],
				"tree_C",
				Game.LOCALIZATION.texts[241]
			).UsesOtherSlot("dirt_C");
			
			TREE_POPLAR = new ItemType(
				Game.LOCALIZATION.texts[242],
				"tree_poplar_C",
				Game.LOCALIZATION.texts[242]
			).UsesOtherSlot("dirt_C");
			
			TREE_WALNUT = new ItemType(
				Game.LOCALIZATION.texts[243],
				"tree_walnut_C",
				Game.LOCALIZATION.texts[243]
			).UsesOtherSlot("dirt_C");
			
			SAND	 = new ItemType(
				Game.LOCALIZATION.texts[139],
				"sand_C",
				Game.LOCALIZATION.texts[139]
			).UsesOtherSlot("dirt_C");
			
			// Glass and background glass need REQ_FURNACE.
			GLASS = new ItemType(
				Game.LOCALIZATION.texts[140],
				"glass_C",
				Game.LOCALIZATION.texts[140],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("dirt_C");
			
			BG_GLASS = new ItemType(
				Game.LOCALIZATION.texts[141],
				"glass_BG_C",
				Game.LOCALIZATION.texts[141],
				ItemType.REQ_FURNACE
			).UsesOtherSlot("dirt_C");
			
			// Stations and furniture are world items; each one's req_type is the station needed to
			// craft it, such as REQ_FURNACE for the anvil.
			FURNACE = new ItemType(
				Game.LOCALIZATION.texts[142],
				"item_furnace",
				Game.LOCALIZATION.texts[143],
				REQ_CRAFT_TABLE,
				true
			);
			
			ANVIL = new ItemType(
				Game.LOCALIZATION.texts[144],
				"item_anvil",
				Game.LOCALIZATION.texts[145],
				REQ_FURNACE,
				true
			);

			BED = new ItemType(
				Game.LOCALIZATION.texts[147],
				"item_bed",
				Game.LOCALIZATION.texts[148],
				REQ_CRAFT_TABLE,
				true
			);
			// The world-item constructor has no bed flag, so it is set here after construction.
			BED.is_bed = true;
			
			CHEST_BASIC = new ItemType(
				Game.LOCALIZATION.texts[149],
				"item_chest",
				Game.LOCALIZATION.texts[150],
				REQ_CRAFT_TABLE,
				true
			);

			// REQ_PARTICLE_ACCEL is also used by SHEEP_WOOL_RUINED, MEAT_SHEEP_RAW, WATER, LAVA,
			// BUCKET_WATER and BUCKET_LAVA.
			BACKER_HEARTHSTONE = new ItemType(
				Game.LOCALIZATION.texts[151],
				"backer_hearthstone",
				Game.LOCALIZATION.texts[152],
				REQ_PARTICLE_ACCEL
			);
			
			BOTTLE = new ItemType(
				Game.LOCALIZATION.texts[153],
				"bottle",
				Game.LOCALIZATION.texts[154],
				ItemType.REQ_FURNACE
			);
			
			// Consumable argument order is req_type, potion, food, food_regen_only, food_regen:
			// food that only regenerates, with 100 here and 200 for the large bottle.
			BOTTLE_HEALTH_SM = new ItemType(
				Game.LOCALIZATION.texts[155],
				"bottle_health_sm",
				Game.LOCALIZATION.texts[156],
				REQ_CRAFT_TABLE,
				false,
				true,
				true,
				100
			).UsesOtherSlot("bottle");
			
			BOTTLE_HEALTH_LG = new ItemType(
				Game.LOCALIZATION.texts[157],
				"bottle_health_lg",
				Game.LOCALIZATION.texts[158],
				REQ_CRAFT_TABLE,
				false,
				true,
				true,
				200
			).UsesOtherSlot("bottle");
			
			SHEEP_SHEARS = new ItemType(
				Game.LOCALIZATION.texts[159],
				"item_sheep_shears",
				Game.LOCALIZATION.texts[160],
				REQ_ANVIL
			);
			
			SHEEP_WOOL = new ItemType(
				Game.LOCALIZATION.texts[161],
				"item_sheep_wool",
				Game.LOCALIZATION.texts[162],
				REQ_CRAFT_TABLE
			);
			
			SHEEP_WOOL_RUINED = new ItemType(
				Game.LOCALIZATION.texts[163],
				"item_sheep_wool_ruined",
				Game.LOCALIZATION.texts[164],
				REQ_PARTICLE_ACCEL
			).UsesOtherSlot("item_sheep_wool");
			
			// Raw meat regenerates 25 and cooked meat 50; the raw one points its slot image at the
			// cooked one.
			MEAT_SHEEP_RAW = new ItemType(
				Game.LOCALIZATION.texts[165],
				"meat_sheep_raw",
				Game.LOCALIZATION.texts[166],
				REQ_PARTICLE_ACCEL,
				false,
				true,
				true,
				25
			).UsesOtherSlot("meat_sheep_cooked");
			
			MEAT_SHEEP_COOKED = new ItemType(
				Game.LOCALIZATION.texts[167],
				"meat_sheep_cooked",
				Game.LOCALIZATION.texts[168],
				REQ_FURNACE,
				false,
				true,
				true,
				50
			);
			
			// No req_type argument, so the fruits keep REQ_CANT_CRAFT; each is food with regen 25.
			TREE_FRUIT_CHERRY = new ItemType(
				Game.LOCALIZATION.texts[169],
				"tree_cherry_fruit",
				Game.LOCALIZATION.texts[169],
				false,
				true,
				true,
				25
			);

			TREE_FRUIT_POPLAR = new ItemType(
				Game.LOCALIZATION.texts[170],
				"tree_poplar_fruit",
				Game.LOCALIZATION.texts[170],
				false,
				true,
				true,
				25
			);

			TREE_FRUIT_WALNUT = new ItemType(
				Game.LOCALIZATION.texts[171],
				"tree_walnut_fruit",
				Game.LOCALIZATION.texts[171],
				false,
				true,
				true,
				25
			);
			
			// Potion flags with food off and regen 0; the bottle slot image is shared with the
			// other bottles.
			BOTTLE_FALL_DAMAGE = new ItemType(
				Game.LOCALIZATION.texts[172],
				"bottle_fall_damage",
				Game.LOCALIZATION.texts[173],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			BAT_WING = new ItemType(
				Game.LOCALIZATION.texts[174],
				"item_bat_wing",
				Game.LOCALIZATION.texts[175]
			);
			
			BOTTLE_HEALTH_REGEN = new ItemType(
				Game.LOCALIZATION.texts[176],
				"bottle_health_fast_regen",
				Game.LOCALIZATION.texts[177],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			// The plain dye bottle needs REQ_FURNACE, while the four colors need REQ_CRAFT_TABLE
			// and share its slot image.
			BOTTLE_DYE = new ItemType(
				Game.LOCALIZATION.texts[178],
				"bottle_dye",
				Game.LOCALIZATION.texts[179],
				REQ_FURNACE
			);
			
			BOTTLE_DYE_GREEN = new ItemType(
				Game.LOCALIZATION.texts[180],
				"bottle_dye_green",
				Game.LOCALIZATION.texts[180],
				REQ_CRAFT_TABLE
			).UsesOtherSlot("bottle_dye");

			BOTTLE_DYE_RED = new ItemType(
				Game.LOCALIZATION.texts[181],
				"bottle_dye_red",
				Game.LOCALIZATION.texts[181],
				REQ_CRAFT_TABLE
			).UsesOtherSlot("bottle_dye");

			BOTTLE_DYE_BLUE = new ItemType(
				Game.LOCALIZATION.texts[182],
				"bottle_dye_blue",
				Game.LOCALIZATION.texts[182],
				REQ_CRAFT_TABLE
			).UsesOtherSlot("bottle_dye");

			BOTTLE_DYE_YELLOW = new ItemType(
				Game.LOCALIZATION.texts[183],
				"bottle_dye_yellow",
				Game.LOCALIZATION.texts[183],
				REQ_CRAFT_TABLE
			).UsesOtherSlot("bottle_dye");
			
			// Plant and bug types use the three-argument constructor, so they keep the default
			// crafting requirement.
			PLANT_BLUE_STEM = new ItemType(
				Game.LOCALIZATION.texts[184],
				"plant_blue_stem",
				Game.LOCALIZATION.texts[184]
			);
			
			PLANT_BLUE_FRUIT = new ItemType(
				Game.LOCALIZATION.texts[185],
				"plant_blue_fruit",
				Game.LOCALIZATION.texts[185]
			);
			
			PLANT_YELLOW_ROOT = new ItemType(
				Game.LOCALIZATION.texts[186],
				"plant_yellow_root",
				Game.LOCALIZATION.texts[186]
			);
			
			PLANT_TOMATO_STEM = new ItemType(
				Game.LOCALIZATION.texts[187],
				"plant_tomato_stem",
				Game.LOCALIZATION.texts[187]
			);
			
			// The only plant flagged as food, with regen 25.
			PLANT_TOMATO_FRUIT = new ItemType(
				Game.LOCALIZATION.texts[188],
				"plant_tomato_fruit",
				Game.LOCALIZATION.texts[188],
				false,
				true,
				true,
				25
			);
			
			PLANT_TOMATO_SEED = new ItemType(
				Game.LOCALIZATION.texts[189],
				"plant_tomato_seed",
				Game.LOCALIZATION.texts[189]
			);
			
			NET = new ItemType(
				Game.LOCALIZATION.texts[190],
				"item_net",
				Game.LOCALIZATION.texts[190],
				REQ_CRAFT_TABLE
			);
			
			BUG_GREEN = new ItemType(
				Game.LOCALIZATION.texts[191],
				"bug_green",
				Game.LOCALIZATION.texts[191]
			);
			
			BUG_BUTTERFLY = new ItemType(
				Game.LOCALIZATION.texts[192],
				"bug_butterfly",
				Game.LOCALIZATION.texts[192]
			);
			
			// The five bricks share stone_brick_C and differ only in color; grey passes Color(255,
			// 255, 255, 255), the others use Constants colors.
			STONE_BRICKS_GREY = new ItemType(
				Game.LOCALIZATION.texts[194],
				"stone_brick_C",
				Game.LOCALIZATION.texts[194],
				new Color(255, 255, 255, 255),
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_GREEN = new ItemType(
				Game.LOCALIZATION.texts[195],
				"stone_brick_C",
				Game.LOCALIZATION.texts[195],
				Constants.COLOR_GREEN,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_BLUE = new ItemType(
				Game.LOCALIZATION.texts[196],
				"stone_brick_C",
				Game.LOCALIZATION.texts[196],
				Constants.COLOR_BLUE,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_RED = new ItemType(
				Game.LOCALIZATION.texts[197],
				"stone_brick_C",
				Game.LOCALIZATION.texts[197],
				Constants.COLOR_RED,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_YELLOW = new ItemType(
				Game.LOCALIZATION.texts[198],
				"stone_brick_C",
				Game.LOCALIZATION.texts[198],
				Constants.COLOR_YELLOW,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");
			
			// Carpets follow the same pattern with carpet_C but do not chain UsesOtherSlot.
			CARPET_GREY = new ItemType(
				Game.LOCALIZATION.texts[200],
				"carpet_C",
				Game.LOCALIZATION.texts[200],
				new Color(255, 255, 255, 255),
				ItemType.REQ_CRAFT_TABLE
			);

			CARPET_GREEN = new ItemType(
				Game.LOCALIZATION.texts[201],
				"carpet_C",
				Game.LOCALIZATION.texts[201],
				Constants.COLOR_GREEN,
				ItemType.REQ_CRAFT_TABLE
			);

			CARPET_BLUE = new ItemType(
				Game.LOCALIZATION.texts[202],
				"carpet_C",
				Game.LOCALIZATION.texts[202],
				Constants.COLOR_BLUE,
				ItemType.REQ_CRAFT_TABLE
			);

			CARPET_RED = new ItemType(
				Game.LOCALIZATION.texts[203],
				"carpet_C",
				Game.LOCALIZATION.texts[203],
				Constants.COLOR_RED,
				ItemType.REQ_CRAFT_TABLE
			);

			CARPET_YELLOW = new ItemType(
				Game.LOCALIZATION.texts[204],
				"carpet_C",
				Game.LOCALIZATION.texts[204],
				Constants.COLOR_YELLOW,
				ItemType.REQ_CRAFT_TABLE
			);
			
			// Colored beds use the constructor that takes a required tool, passing REQ_FURNACE as
			// that Byte, and get is_bed below.
			BED_BLUE = new ItemType(
				Game.LOCALIZATION.texts[205],
				"item_bed",
				Game.LOCALIZATION.texts[148],
				REQ_CRAFT_TABLE,
				true,
				REQ_FURNACE,
				Constants.COLOR_BLUE
			);
			

			BED_GREEN = new ItemType(
				Game.LOCALIZATION.texts[206],
				"item_bed",
				Game.LOCALIZATION.texts[148],
				REQ_CRAFT_TABLE,
				true,
				REQ_FURNACE,
				Constants.COLOR_GREEN
			);
			

			BED_RED = new ItemType(
				Game.LOCALIZATION.texts[207],
				"item_bed",
				Game.LOCALIZATION.texts[148],
				REQ_CRAFT_TABLE,
				true,
				REQ_FURNACE,
				Constants.COLOR_RED
			);
			

			BED_YELLOW = new ItemType(
				Game.LOCALIZATION.texts[208],
				"item_bed",
				Game.LOCALIZATION.texts[148],
				REQ_CRAFT_TABLE,
				true,
				REQ_FURNACE,
				Constants.COLOR_YELLOW
			);
			
			// The colored-bed constructor has no bed flag either, so all four are marked here.
			BED_BLUE.is_bed = true;
			BED_GREEN.is_bed = true;
			BED_RED.is_bed = true;
			BED_YELLOW.is_bed = true;
			
			// Background bricks repeat the brick pattern with stone_brick_BG_C.
			STONE_BRICKS_BG_GREY = new ItemType(
				Game.LOCALIZATION.texts[209],
				"stone_brick_BG_C",
				Game.LOCALIZATION.texts[209],
				new Color(255, 255, 255, 255),
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_BG_GREEN = new ItemType(
				Game.LOCALIZATION.texts[211],
				"stone_brick_BG_C",
				Game.LOCALIZATION.texts[211],
				Constants.COLOR_GREEN,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_BG_BLUE = new ItemType(
				Game.LOCALIZATION.texts[212],
				"stone_brick_BG_C",
				Game.LOCALIZATION.texts[212],
				Constants.COLOR_BLUE,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_BG_RED = new ItemType(
				Game.LOCALIZATION.texts[213],
				"stone_brick_BG_C",
				Game.LOCALIZATION.texts[213],
				Constants.COLOR_RED,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");

			STONE_BRICKS_BG_YELLOW = new ItemType(
				Game.LOCALIZATION.texts[214],
				"stone_brick_BG_C",
				Game.LOCALIZATION.texts[214],
				Constants.COLOR_YELLOW,
				ItemType.REQ_CRAFT_TABLE
			).UsesOtherSlot("dirt_C");
			
			// Both tar variants point their slot image at item_tar.
			TAR_MUD = new ItemType(
				Game.LOCALIZATION.texts[215],
				"item_tar_mud",
				Game.LOCALIZATION.texts[215]
			).UsesOtherSlot("item_tar");
			
			TAR_STONE = new ItemType(
				Game.LOCALIZATION.texts[216],
				"item_tar_stone",
				Game.LOCALIZATION.texts[216]
			).UsesOtherSlot("item_tar");
			
			// Four more potions with the same flag pattern as the fall-damage bottle.
			BOTTLE_DAMAGE_DEC_MUD = new ItemType(
				Game.LOCALIZATION.texts[217],
				"bottle_damage_decrease_brown",
				Game.LOCALIZATION.texts[219],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			BOTTLE_DAMAGE_DEC_STONE = new ItemType(
				Game.LOCALIZATION.texts[218],
				"bottle_damage_decrease_stone",
				Game.LOCALIZATION.texts[220],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			BOTTLE_INSTANT_HIT_MUD = new ItemType(
				Game.LOCALIZATION.texts[221],
				"bottle_instant_hit_dirt",
				Game.LOCALIZATION.texts[222],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			BOTTLE_INSTANT_HIT_STONE = new ItemType(
				Game.LOCALIZATION.texts[223],
				"bottle_instant_hit_stone",
				Game.LOCALIZATION.texts[224],
				REQ_CRAFT_TABLE,
				true,
				false,
				false,
				0
			).UsesOtherSlot("bottle");
			
			// Water and lava are registered as items so that SetTileTypeGives can link them to
			// their tiles.
			WATER = new ItemType( 
				Game.LOCALIZATION.texts[225],
				"water_C",
				Game.LOCALIZATION.texts[225],
				ItemType.REQ_PARTICLE_ACCEL
			).UsesOtherSlot("dirt_C");
			
			LAVA = new ItemType(
				Game.LOCALIZATION.texts[226],
				"lava_C",
				Game.LOCALIZATION.texts[226],
				ItemType.REQ_PARTICLE_ACCEL
			).UsesOtherSlot("dirt_C");
			
			BUCKET_EMPTY = new ItemType(
					Game.LOCALIZATION.texts[227],
					"item_bucket_empty",
					Game.LOCALIZATION.texts[227],
					REQ_CRAFT_TABLE
				);
			// The bucket becomes a tool by setting tool_type directly rather than through
			// SetupTool, so its combat stats stay 0 and its attack_delay stays 0.
			BUCKET_EMPTY.tool_type = TOOL_BUCKET;
				
			BUCKET_WATER = new ItemType(
					Game.LOCALIZATION.texts[228],
					"item_bucket_water",
					Game.LOCALIZATION.texts[229],
					REQ_PARTICLE_ACCEL
				);
			// The slot image is read from BUCKET_EMPTY.image, so BUCKET_EMPTY must be created
			// first.
			BUCKET_WATER.uses_other_slot_pos = true;
			BUCKET_WATER.uses_slot_pos = BUCKET_EMPTY.image;
				
			BUCKET_LAVA = new ItemType(
					Game.LOCALIZATION.texts[230],
					"item_bucket_lava",
					Game.LOCALIZATION.texts[231],
					REQ_PARTICLE_ACCEL
				);
			BUCKET_LAVA.uses_other_slot_pos = true;
			BUCKET_LAVA.uses_slot_pos = BUCKET_EMPTY.image;
			
			TREE_CACTUS_FRUIT = new ItemType(
				Game.LOCALIZATION.texts[232],
				"cactus_fruit",
				Game.LOCALIZATION.texts[232],
				false,
				true,
				true,
				25
			);
			// Borrows PLANT_TOMATO_FRUIT's image name, which requires that type to exist already.
			TREE_CACTUS_FRUIT.uses_other_slot_pos = true;
			TREE_CACTUS_FRUIT.uses_slot_pos = PLANT_TOMATO_FRUIT.image;
			
			TREE_CACTUS_SEED = new ItemType(
				Game.LOCALIZATION.texts[233],
				"cactus_seed",
				Game.LOCALIZATION.texts[233]
			);
			TREE_CACTUS_SEED.uses_other_slot_pos = true;
			TREE_CACTUS_SEED.uses_slot_pos = PLANT_TOMATO_SEED.image;
			
			// Raw trout regenerates 25 and has no crafting argument; the cooked trout points its
			// slot image at it.
			MEAT_TROUT_RAW = new ItemType(
				Game.LOCALIZATION.texts[234],
				"meat_trout_raw",
				Game.LOCALIZATION.texts[166],
				false,
				true,
				true,
				25
			);
			
			MEAT_TROUT_COOKED = new ItemType(
				Game.LOCALIZATION.texts[235],
				"meat_trout_cooked",
				Game.LOCALIZATION.texts[168],
				REQ_FURNACE,
				false,
				true,
				true,
				50
			).UsesOtherSlot("meat_trout_raw");
			
			CROSSBOW_WOOD = new ItemType(
				Game.LOCALIZATION.texts[236],
				"crossbow_wooden",
				Game.LOCALIZATION.texts[236],
				REQ_CRAFT_TABLE
			);
			// The ranged flag is set after construction; PISTOL does the same below.
			CROSSBOW_WOOD.ranged_weapon = true;
			
			// The wooden bolt borrows the stone bolt's image name; SetPlayerDamageForTools later
			// gives both their damage.
			CROSSBOW_BOLT_WOOD = new ItemType(
				Game.LOCALIZATION.texts[237],
				"crossbow_bolt_wooden",
				Game.LOCALIZATION.texts[237],
				REQ_CRAFT_TABLE
			).UsesOtherSlot("crossbow_bolt_stone");
			
			CROSSBOW_BOLT_STONE = new ItemType(
				Game.LOCALIZATION.texts[238],
				"crossbow_bolt_stone",
				Game.LOCALIZATION.texts[238],
				REQ_CRAFT_TABLE
			);
			
			// From here, meat and egg types use the slot-name constructor and also chain
			// UsesOtherSlot with the same name.
			MEAT_COW_RAW = new ItemType(
					Game.LOCALIZATION.texts[244],
					"meat_cow_raw",
					Game.LOCALIZATION.texts[244],
					REQ_CRAFT_TABLE,
					"meat_sheep_cooked",
					false,
					true,
					true,
					25
				).UsesOtherSlot("meat_sheep_cooked");
				
			MEAT_COW_COOKED = new ItemType(
					Game.LOCALIZATION.texts[245],
					"meat_cow_cooked",
					Game.LOCALIZATION.texts[245],
					REQ_FURNACE,
					"meat_sheep_cooked",
					false,
					true,
					true,
					50
				).UsesOtherSlot("meat_sheep_cooked");
				
			// Milk is flagged as both potion and regen-only, with regen 100.
			BOTTLE_MILK = new ItemType(
					Game.LOCALIZATION.texts[250],
					"bottle_milk",
					Game.LOCALIZATION.texts[251],
					REQ_CRAFT_TABLE,
					"bottle",
					true,
					false,
					true,
					100
				).UsesOtherSlot("bottle");
				
			BOTTLE_FLYING = new ItemType(
					Game.LOCALIZATION.texts[257],
					"bottle_flying",
					Game.LOCALIZATION.texts[258],
					REQ_CRAFT_TABLE,
					"bottle",
					true,
					false,
					false,
					0
				).UsesOtherSlot("bottle");
			
			//ORES
			ORE_S_COPPER = new ItemType(
					Game.LOCALIZATION.texts[247],
					"ore_S_copper",
					Game.LOCALIZATION.texts[247],
					REQ_FURNACE,
					"dirt_C"
			);
			
			// Small ores and their background forms use the five-argument constructor, which sets
			// the dirt_C slot image directly.
			ORE_S_IRON = new ItemType(
					Game.LOCALIZATION.texts[246],
					"ore_S_iron",
					Game.LOCALIZATION.texts[246],
					REQ_FURNACE,
					"dirt_C"
			);
			
			ORE_S_SILVER = new ItemType(
					Game.LOCALIZATION.texts[248],
					"ore_S_silver",
					Game.LOCALIZATION.texts[248],
					REQ_FURNACE,
					"dirt_C"
			);
			
			ORE_S_GOLD = new ItemType(
					Game.LOCALIZATION.texts[249],
					"ore_S_gold",
					Game.LOCALIZATION.texts[249],
					REQ_FURNACE,
					"dirt_C"
			);
			
			//ORES BACKGROUND
			ORE_S_COPPER_BG = new ItemType(
					Game.LOCALIZATION.texts[254],
					"ore_S_copper_BG",
					Game.LOCALIZATION.texts[254],
					REQ_FURNACE,
					"dirt_C"
			);
			
			// Background ore variants need REQ_FURNACE just like their foreground forms.
			ORE_S_IRON_BG = new ItemType(
					Game.LOCALIZATION.texts[253],
					"ore_S_iron_BG",
					Game.LOCALIZATION.texts[253],
					REQ_FURNACE,
					"dirt_C"
			);
			
			ORE_S_SILVER_BG = new ItemType(
					Game.LOCALIZATION.texts[255],
					"ore_S_silver_BG",
					Game.LOCALIZATION.texts[255],
					REQ_FURNACE,
					"dirt_C"
			);
			
			ORE_S_GOLD_BG = new ItemType(
					Game.LOCALIZATION.texts[256],
					"ore_S_gold_BG",
					Game.LOCALIZATION.texts[256],
					REQ_FURNACE,
					"dirt_C"
			);
			
			// The ladder uses the same slot constructor; SetTileTypeGives links it to its tile.
			LADDER = new ItemType(
					Game.LOCALIZATION.texts[252],
					"ladder",
					Game.LOCALIZATION.texts[252],
					REQ_CRAFT_TABLE,
					"dirt_C"
			);
			
			PISTOL = new ItemType(
					Game.LOCALIZATION.texts[281],
					"pistol",
					Game.LOCALIZATION.texts[281],
					REQ_ANVIL
			);
			PISTOL.ranged_weapon = true;
			
			// PISTOL_BULLET must exist before SetPlayerDamageForTools runs at the end of Init.
			PISTOL_BULLET = new ItemType(
					Game.LOCALIZATION.texts[282],
					"bullet_pistol",
					Game.LOCALIZATION.texts[282],
					REQ_FURNACE,
					"dirt_C"
			);
			
			BASKET_EGGS = new ItemType(
					Game.LOCALIZATION.texts[283],
					"item_basket_empty",
					Game.LOCALIZATION.texts[284],
					REQ_CRAFT_TABLE
				);
			
			// Chicken meat follows the same 25 and 50 regen split as the other meats.
			MEAT_CHICKEN_RAW = new ItemType(
					Game.LOCALIZATION.texts[285],
					"meat_chicken_raw",
					Game.LOCALIZATION.texts[285],
					REQ_CRAFT_TABLE,
					"meat_sheep_cooked",
					false,
					true,
					true,
					25
				).UsesOtherSlot("meat_sheep_cooked");
				
			MEAT_CHICKEN_COOKED = new ItemType(
					Game.LOCALIZATION.texts[286],
					"meat_chicken_cooked",
					Game.LOCALIZATION.texts[286],
					REQ_FURNACE,
					"meat_sheep_cooked",
					false,
					true,
					true,
					50
				).UsesOtherSlot("meat_sheep_cooked");
				
			EGG = new ItemType(
					Game.LOCALIZATION.texts[287],
					"item_chicken_egg",
					Game.LOCALIZATION.texts[287],
					REQ_FURNACE,
					"meat_sheep_cooked",
					false,
					true,
					true,
					50
				).UsesOtherSlot("meat_sheep_cooked");
			
			// Runs last because it reaches the bolt and bullet types created late in Init.
			SetPlayerDamageForTools();
		}

		/**
		 * Sets player damage per tier: tools start at 4 and swords at 8, each tier adds 2, and the
		 * strong value is twice the normal one. Iron (add 6) gives tools 10 and 20 and swords 14
		 * and 28; diamond (add 12) gives tools 16 and 32 and swords 20 and 40.
		 */
		public static void SetPlayerDamageForTools(){
			float wood_tool_damage = 4f;
			float wood_sword_damage = 8f;
			
			float strong_multi = 2f;
			
			int add = 0;
			
			// The float products are cast to short before the call; 4 * 2 gives exactly 8, so
			// nothing is lost in the cast.
			PICKAXE_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
			AXE_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
			HAMMER_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
			SWORD_WOOD.SetPlayerDamage((short)wood_sword_damage, (short)(wood_sword_damage * strong_multi));
			
			add += 2;
			// The cast binds to wood_tool_damage alone, so the sum is an int, which
			// SetPlayerDamage narrows to short.
			PICKAXE_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_STONE.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			add += 2;
			PICKAXE_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_COPPER.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			add += 2;
			PICKAXE_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_IRON.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			add += 2;
			PICKAXE_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_SILVER.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			add += 2;
			PICKAXE_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_GOLD.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			add += 2;
			PICKAXE_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			AXE_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			HAMMER_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage+add) * strong_multi));
			SWORD_DIAMOND.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage+add) * strong_multi));
			
			// Ammunition: wooden bolts match wood tools (4 and 8), stone bolts match stone tools
			// (6 and 12), and pistol bullets match copper tools (8 and 16).
			CROSSBOW_BOLT_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
			CROSSBOW_BOLT_STONE.SetPlayerDamage((short)wood_tool_damage + 2, (short)((wood_tool_damage + 2) * strong_multi));
			
			PISTOL_BULLET.SetPlayerDamage((short)wood_tool_damage + 4, (short)((wood_tool_damage + 4) * strong_multi));
		}
		
		/**
		 * Rebuilds name and desc of all 28 tools from Game.LOCALIZATION.texts. It changes only
		 * text, not stats or ids, so it can run again after Init. Each description is the kind's
		 * shared line followed by mining and damage lines; swords show the damage line only.
		 */
		public static void ResetText(){
			//TOOLS
			int sword_damage_wood = 25;
			// These copies only decide the printed numbers; the stored stats come from the tables
			// in Init.
			int sword_damage_stone = 35;
			int sword_damage_copper = 45;
			int sword_damage_iron = 55;
			int sword_damage_silver = 65;
			int sword_damage_gold = 75;
			int sword_damage_diamond = 100;
			
			int tool_damage_wood = 10;
			int tool_damage_stone = 20;
			int tool_damage_copper = 30;
			int tool_damage_iron = 40;
			int tool_damage_silver = 50;
			int tool_damage_gold = 60;
			int tool_damage_diamond = 70;
			
			int pickaxe_mine_dam_wood = 15;
			int pickaxe_mine_dam_stone = 30;
			int pickaxe_mine_dam_copper = 45;
			int pickaxe_mine_dam_iron = 60;
			int pickaxe_mine_dam_silver = 75;
			int pickaxe_mine_dam_gold = 90;
			int pickaxe_mine_dam_diamond = 100;
			
			int axe_mine_dam_wood = 15;
			int axe_mine_dam_stone = 30;
			int axe_mine_dam_copper = 45;
			int axe_mine_dam_iron = 60;
			int axe_mine_dam_silver = 75;
			int axe_mine_dam_gold = 90;
			int axe_mine_dam_diamond = 100;
			
			int hammer_mine_dam_wood = 15;
			int hammer_mine_dam_stone = 30;
			int hammer_mine_dam_copper = 45;
			int hammer_mine_dam_iron = 60;
			int hammer_mine_dam_silver = 75;
			int hammer_mine_dam_gold = 90;
			int hammer_mine_dam_diamond = 100;
			
			int knockback = 10;
			int hit_speed = 85;
			int range = 48;
			
			// Called before Init, PICKAXE_WOOD logs as null and the SetText call below throws
			// NullPointerException.
			LOG.d("Item: Game.LOCALIZATION.texts: " + Game.LOCALIZATION.texts);
			LOG.d("PICKAXE_WOOD: " + PICKAXE_WOOD);
			
			// PICKAXE_WOOD's description ends with 15 after the mining label and 10 after the
			// damage label, each on its own line.
			PICKAXE_WOOD.SetText(
					Game.LOCALIZATION.texts[105].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_wood + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_wood
					);
			
			PICKAXE_STONE.SetText(
					Game.LOCALIZATION.texts[115].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_stone + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_stone
					);
			
			PICKAXE_COPPER.SetText(
					Game.LOCALIZATION.texts[119].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_copper + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_copper
					);
	
			PICKAXE_IRON.SetText(
					Game.LOCALIZATION.texts[123].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_iron + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_iron
					);
			
			PICKAXE_SILVER.SetText(
					Game.LOCALIZATION.texts[127].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_silver + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_silver
					);
			
			PICKAXE_GOLD.SetText(
					Game.LOCALIZATION.texts[131].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_gold + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_gold
					);
			
			PICKAXE_DIAMOND.SetText(
					Game.LOCALIZATION.texts[135].GetText(),
					Game.LOCALIZATION.texts[106].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_diamond + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_diamond
					);	
			
			

			// Axes reuse the mining and damage labels but have their own headline entry.
			AXE_WOOD.SetText(
					Game.LOCALIZATION.texts[109].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_wood + "\n"
					+ Game.LOCALIZATION.texts[108] + " "  + tool_damage_wood
					);
			
			AXE_STONE.SetText(
					Game.LOCALIZATION.texts[116].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_stone + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_stone
					);
			
			AXE_COPPER.SetText(
					Game.LOCALIZATION.texts[120].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_copper + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_copper
					);
			
			AXE_IRON.SetText(
					Game.LOCALIZATION.texts[124].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_iron + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_iron
					);
			
			AXE_SILVER.SetText(
					Game.LOCALIZATION.texts[128].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_silver + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_silver
					);
			
			AXE_GOLD.SetText(
					Game.LOCALIZATION.texts[132].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_gold + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_gold
					);
			
			AXE_DIAMOND.SetText(
					Game.LOCALIZATION.texts[136].GetText(),
					Game.LOCALIZATION.texts[110].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + axe_mine_dam_diamond + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_diamond
					);
			
			

			// Hammers follow the same three-line layout with their own headline entry.
			HAMMER_WOOD.SetText(
					Game.LOCALIZATION.texts[111].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_wood + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_wood
					);
			
			HAMMER_STONE.SetText(
					Game.LOCALIZATION.texts[117].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_stone + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_stone
					);
			
			HAMMER_COPPER.SetText(
					Game.LOCALIZATION.texts[121].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_copper + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_copper
					);
			
			HAMMER_IRON.SetText(
					Game.LOCALIZATION.texts[125].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_iron + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_iron
					);
			
			HAMMER_SILVER.SetText(
					Game.LOCALIZATION.texts[129].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_silver + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_silver
					);
			
			HAMMER_GOLD.SetText(
					Game.LOCALIZATION.texts[133].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_gold + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_gold
					);
			
			HAMMER_DIAMOND.SetText(
					Game.LOCALIZATION.texts[137].GetText(),
					Game.LOCALIZATION.texts[112].GetText() + "\n"
					+ Game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_diamond + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + tool_damage_diamond
					);

			
			
			// Swords get only the damage line, such as 25 for wood and 100 for diamond.
			SWORD_WOOD.SetText(
					Game.LOCALIZATION.texts[113].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_wood
					);
	
			SWORD_STONE.SetText(
					Game.LOCALIZATION.texts[118].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_stone
					);
			
			SWORD_COPPER.SetText(
					Game.LOCALIZATION.texts[122].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n" + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_copper
					);
			
			SWORD_IRON.SetText(
					Game.LOCALIZATION.texts[126].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_iron
					);
			
			SWORD_SILVER.SetText(
					Game.LOCALIZATION.texts[130].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_silver
					);
			
			SWORD_GOLD.SetText(
					Game.LOCALIZATION.texts[134].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_gold
					);
			
			SWORD_DIAMOND.SetText(
					Game.LOCALIZATION.texts[138].GetText(),
					Game.LOCALIZATION.texts[114].GetText() + "\n"
					+ Game.LOCALIZATION.texts[108] + " " + sword_damage_diamond
					);
			
			
		}
		
		/**
		 * Links item types to the tiles they place. It needs both ItemType.Init and
		 * Tile.TileType's statics ready, since a Tile.TileType field that is not yet set would be
		 * stored as null. Types not listed here keep tile_type_gives null.
		 */
		public static void SetTileTypeGives(){
			DIRT.SetTileTypeGives(Tile.TileType.DIRT);
			STONE.SetTileTypeGives(Tile.TileType.STONE);
			
			BG_DIRT.SetTileTypeGives(Tile.TileType.BG_DIRT);
			BG_STONE.SetTileTypeGives(Tile.TileType.BG_STONE);
			
			BG_WOOD.SetTileTypeGives(Tile.TileType.BG_WOOD);
			BG_WOOD_POPLAR.SetTileTypeGives(Tile.TileType.BG_WOOD_POPLAR);
			BG_WOOD_WALNUT.SetTileTypeGives(Tile.TileType.BG_WOOD_WALNUT);
			
			WOOD_CHERRY.SetTileTypeGives(Tile.TileType.WOOD_CHERRY);
			WOOD_POPLAR.SetTileTypeGives(Tile.TileType.WOOD_POPLAR);
			WOOD_WALNUT.SetTileTypeGives(Tile.TileType.WOOD_WALNUT);
			
			TREE_CHERRY.SetTileTypeGives(Tile.TileType.TREE_CHERRY);
			TREE_POPLAR.SetTileTypeGives(Tile.TileType.TREE_POPLAR);
			TREE_WALNUT.SetTileTypeGives(Tile.TileType.TREE_WALNUT);
			
			WOOD_PLATFORM.SetTileTypeGives(Tile.TileType.WOOD_PLATFORM);
			
			TORCH.SetTileTypeGives(Tile.TileType.TORCH);
			
			ORE_COPPER.SetTileTypeGives(Tile.TileType.ORE_COPPER);
			ORE_IRON.SetTileTypeGives(Tile.TileType.ORE_IRON);
			ORE_SILVER.SetTileTypeGives(Tile.TileType.ORE_SILVER);
			ORE_GOLD.SetTileTypeGives(Tile.TileType.ORE_GOLD);
			ORE_DIAMOND.SetTileTypeGives(Tile.TileType.ORE_DIAMOND);
			
			SAND.SetTileTypeGives(Tile.TileType.SAND);
			
			GLASS.SetTileTypeGives(Tile.TileType.GLASS);
			BG_GLASS.SetTileTypeGives(Tile.TileType.BG_GLASS);
			
			STONE_BRICKS_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREY);
			STONE_BRICKS_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREEN);
			STONE_BRICKS_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BLUE);
			STONE_BRICKS_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_RED);
			STONE_BRICKS_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_YELLOW);
			
			CARPET_GREY.SetTileTypeGives(Tile.TileType.CARPET_GREY);
			CARPET_GREEN.SetTileTypeGives(Tile.TileType.CARPET_GREEN);
			CARPET_BLUE.SetTileTypeGives(Tile.TileType.CARPET_BLUE);
			CARPET_RED.SetTileTypeGives(Tile.TileType.CARPET_RED);
			CARPET_YELLOW.SetTileTypeGives(Tile.TileType.CARPET_YELLOW);
			
			STONE_BRICKS_BG_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREY);
			STONE_BRICKS_BG_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREEN);
			STONE_BRICKS_BG_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_BLUE);
			STONE_BRICKS_BG_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_RED);
			STONE_BRICKS_BG_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_YELLOW);
			
			WATER.SetTileTypeGives(Tile.TileType.WATER);
			LAVA.SetTileTypeGives(Tile.TileType.LAVA);
			
			// Filled buckets place the same tiles as the WATER and LAVA item types.
			BUCKET_WATER.SetTileTypeGives(Tile.TileType.WATER);
			BUCKET_LAVA.SetTileTypeGives(Tile.TileType.LAVA);
			
			// The small ores and their background forms map one to one onto tile types of the same
			// names.
			ORE_S_COPPER.SetTileTypeGives(Tile.TileType.ORE_S_COPPER);
			ORE_S_IRON.SetTileTypeGives(Tile.TileType.ORE_S_IRON);
			ORE_S_SILVER.SetTileTypeGives(Tile.TileType.ORE_S_SILVER);
			ORE_S_GOLD.SetTileTypeGives(Tile.TileType.ORE_S_GOLD);
			
			ORE_S_COPPER_BG.SetTileTypeGives(Tile.TileType.ORE_S_COPPER_BG);
			ORE_S_IRON_BG.SetTileTypeGives(Tile.TileType.ORE_S_IRON_BG);
			ORE_S_SILVER_BG.SetTileTypeGives(Tile.TileType.ORE_S_SILVER_BG);
			ORE_S_GOLD_BG.SetTileTypeGives(Tile.TileType.ORE_S_GOLD_BG);
			
			LADDER.SetTileTypeGives(Tile.TileType.LADDER);
		}
		
		/**
		 * Loads images for every registered type in id order; call it after Init, with an atlas
		 * that contains the region names.
		 */
		public static void LoadALLImages(TextureAtlas atlas){
			for(int i = 0; i < items.size(); i++)
				items.get(i).LoadImages(atlas);
		}
		
		/**
		 * Converts a short id to a list index by subtracting Short.MIN_VALUE in int arithmetic:
		 * -32768 gives index 0 (NOTHING) and -32766 gives index 2 (DIRT). An id at or beyond
		 * Short.MIN_VALUE plus items.size() throws IndexOutOfBoundsException.
		 */
		public static Item.ItemType GetItemType(short id){
			return items.get(id - Short.MIN_VALUE);
		}
		
	}

	
}
