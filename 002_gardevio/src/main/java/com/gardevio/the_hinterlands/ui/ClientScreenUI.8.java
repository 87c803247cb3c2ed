package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import java.util.ArrayList;

public class ClientScreenUI {

	ClientScreen cs;
	
	public InventoryNew inventory_new;
	public InteractWithWorldUI interact_with_world_UI;
	
	ArrayList<Animation> animations;
	
	public float placing_delay = 1f;
	/**
	 * The timer starts full, so the first placement does not wait.
	 */
	public float placing_timer = placing_delay;
	
	public int ANIM_MINING;

	//~~~~
	//interact with world vars
	public Boolean just_mined = false;
	Chunk interacting_chunk = null;
	Vector2Int interacting_tile_num = null;
	Byte interacting_tile = null;
	/**
	 * This says which layer interacting_tile came from; the air check and the tool lookup both
	 * depend on it.
	 */
	Boolean interacting_tile_BG = false;
	Vector2 interacting_tile_pos = null;
	
	public Boolean item_down = false;
	public Boolean tree_down = false;
	
	public ArrayList<Item> items_world;
	public Boolean placed_item = false;
	
	//for placing blocks
	Byte placing_tile_dest;
	/**
	 * placing_tile_dest doubles as the pending flag: PlaceBlock runs on release only while it is
	 * non-null.
	 */
	Byte placing_tile_new;
	Boolean placing_BG = false;
	//~~~~
	
	
	//figure out which tile we are interacting with and if we are
	//allowed to interact with it
	public void InteractWithTileOutsideReach(float touchPoint_corrected_x, float touch_y, int finger_num) {
		
		//figure out which direction you are coming from 
		float x_diff = cs.touchPoint.x - cs.my_char.x;
		float y_diff = cs.touchPoint.y - cs.my_char.y;
		
		//touch is more to the side of the char than above or below it
		if (x_diff*x_diff > y_diff*y_diff) {
			
			Boolean minable_tile_found = false;
			//iterate through all tiles we would be able to mine, if we find one that isnt of type 'Air', then it is mine-able
			
			float x;
			if (x_diff > 0) {
				// The probe column sits 10% of the width past the right edge, or 10% before the
				// left edge, so it lands just outside the character.
				x = cs.my_char.x + cs.my_char.width*1.1f;
			}
			else {
				x = cs.my_char.x - cs.my_char.width*0.1f;
			}
			
			// Rows are scanned from the feet upward, 32 px apart, and the loop stops at the first
			// hit, so the lowest minable row wins.
			for (int i = 0; i < PlayerNew.HEIGHT_TILES; i++) {
				float y = cs.my_char.y + 32 * i;
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
				// interacting_chunk is overwritten on every row. If no row yields a tile, it is
				// reset to null after the loop, so InteractWithTile then returns false without
				// acting.
				interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
				if (interacting_chunk != null) {
					//then turn the absolute pos of the tile into a relative offset
					interacting_tile_num = interacting_chunk.GetLocalTileNums(x,y);
					
					// With tool_type -125, the background layer is checked first. The foreground
					// tile is only considered where the background is BG_AIR, and only if it
					// requires tool -125.
					if (inventory_new.item_selected.tool_type == -125) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						if (interacting_tile != Tile.TileType.BG_AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = true;
							cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
							break; //break out of for loop
						}
						//also check if there is a mine-able tile on the same x, y view of the fg
						else {
							interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
							if (Tile.TileType.GetTileType(interacting_tile.byteValue()).tool_type_req == -125) {
								minable_tile_found = true;
								interacting_tile_pos = new Vector2(x,y);
								interacting_tile_BG = false;
								cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
								break; //break out of for loop
							}
						}
					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						
						if (interacting_tile != Tile.TileType.AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = false;
							cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
							break; //break out of for loop
						}
					}
				}
				else {
					// A missing chunk only reports to analytics; the scan goes on with the next
					// row.
					Game.ainterface.TrackPageView("ERROR_GAMESCREEN_"+x+"_"+y+"_chunknull");
					Game.ainterface.DispatchAnalytics();
				}
			}
			
			if (!minable_tile_found) {
				interacting_chunk = null;
			}
			
		}
		//touch is more above or below the char
		else {
			
			float y;
			if (y_diff > 0) {
				// The probe row sits 10% of the height above the top, or 10% below the feet.
				y = cs.my_char.y + cs.my_char.height*1.1f;
			}
			else {
				y = cs.my_char.y - cs.my_char.height*0.1f;
			}
			
			Boolean minable_tile_found = false;
			//iterate through all tiles we would be able to mine, if we find one that isnt of type 'Air', then it is mine-able
			for (int i = 0; i < PlayerNew.WIDTH_TILES; i++) {
				// Columns start at 30% of the width and step 28.8 px. For example, with width 32,
				// i=0 gives x+9.6 and i=1 gives x+38.4.
				float x = cs.my_char.x + cs.my_char.width*0.3f + 28.8f * i;
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
				interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
				if (interacting_chunk != null) {
					//then turn the absolute pos of the tile into a relative offset
					interacting_tile_num = interacting_chunk.GetLocalTileNums(x,y);
					// Unlike the sideways branch, this branch has no foreground fallback when the
					// background is BG_AIR.
					if (inventory_new.item_selected.tool_type == -125) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						if (interacting_tile != Tile.TileType.BG_AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = true;
							cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
							break; //break out of for loop
						}
					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						
						if (interacting_tile != Tile.TileType.AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = false;
							cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
							break; //break out of for loop
						}
					}
				}
				else {
					Game.ainterface.TrackPageView("ERROR_GAMESCREEN_"+x+"_"+y+"_chunknull2");
					Game.ainterface.DispatchAnalytics();
				}
			}
			
			if (!minable_tile_found) {
				interacting_chunk = null;
			}
		}
		
	}
	
	//	@return: true if interacted with at least one tile
	public Boolean InteractWithTileWithinReach(float touchPoint_corrected_x, float touch_y, int finger_num, float deltaTime) {
	Boolean interacted_with_tile = false;
		// first_frame_down is set back to true on release, so it marks the first frame of each
		// press.
		if (ItemsMouseDown(touchPoint_corrected_x, touch_y, finger_num,cs.first_frame_down[finger_num])) {
			interacted_with_tile = true;
		}
		if (TreesMouseDown(touchPoint_corrected_x, touch_y, finger_num,cs.first_frame_down[finger_num])) {
			interacted_with_tile = true;
		}
		// PlaceTree runs on every call, whatever the item and tree results are.
		PlaceTree(touchPoint_corrected_x, touch_y, deltaTime);
		//BG tiles require normal item, so we cant "item-down" when any tile BG item type is selected
		if (inventory_new.item_selected != null)
		if (inventory_new.item_selected.tile_type_gives != null)
		if (inventory_new.item_selected.tile_type_gives.is_BG) {
			// A background-tile item clears item_down, so tile targeting below still runs even
			// when an item was pressed.
			item_down = false;
		}
		
		if (!item_down) {
			//turn the given absolute position into the chunk that we are trying to mine from
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touch_y);
			interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);

			// interacting_chunk stays null here, so a later InteractWithTile does nothing.
			if (interacting_chunk == null) {
				return interacted_with_tile;
			}

			//then turn the absolute pos of the tile into a relative offset
			interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x,touch_y);

			//then we want to mine the tile first
			if (inventory_new.item_selected.tool_type == -125) {
				interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
				//if the tile isnt air and needs a hammer, target it, otherwise target the BG tile
				if (interacting_tile != Tile.TileType.AIR.id) {
					if (Tile.TileType.GetTileType(interacting_tile.byteValue()).tool_type_req == -125) {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = false;
						cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
					}
					else {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = true;
						LOG.d("interacting with  tile within reach with hammer!!!!!!, tile BG type: "+Tile.TileType.GetTileBGType(interacting_tile.byteValue()).type);
						cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
					}
				} else {
					interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
					interacting_tile_BG = true;
					LOG.d("interacting with  tile within reach with hammer!!!!!!, tile BG type: "+Tile.TileType.GetTileBGType(interacting_tile.byteValue()).type);
					cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
				}
			}
			else {
				// An item that gives a tile targets the cell even when it is air, because
				// placement needs an air target. Without such an item, only non-air foreground
				// tiles are targeted.
				if (inventory_new.item_selected.tile_type_gives != null) {

					if (inventory_new.item_selected.tile_type_gives.is_BG) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = true;
						cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
						interacted_with_tile = true;

					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = false;
						cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
						interacted_with_tile = true;
					}
				} else {
					interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
					interacting_tile_BG = false;
					if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] != Tile.TileType.AIR.id) {
						cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);
						interacted_with_tile = true;
					}
				}
			}

			// This is recorded even when nothing was targeted, but only when item_down is false.
			interacting_tile_pos = new Vector2(touchPoint_corrected_x, touch_y);

		}
		return interacted_with_tile;
	}
	
	/**
	 * This mines a targeted non-air tile when the tool matches, records a pending block for an air
	 * target, and separately tries to place a world item. It returns true if any of these
	 * happened.
	 */
	public Boolean InteractWithTile(float deltaTime, float touch_x, float touch_y) {
		
		Boolean interacted_with_tile = false;
		
		//if you are not interacting with a tile anyway, then dont interact at all
		if (interacting_chunk == null) {
			return false;
		}
		
		
		// Air is judged against BG_AIR or AIR, depending on which layer was targeted.
		Boolean tile_is_air = true;
		if (interacting_tile_BG) {
			if (interacting_tile != Tile.TileType.BG_AIR.id) {
				tile_is_air = false;
			}
		}
		else {
			if (interacting_tile != Tile.TileType.AIR.id) {
				tile_is_air = false;
			}
		}
		
		//interact with world!
		if (!tile_is_air) {
			// Tool type -123 never mines.
			if (inventory_new.item_selected.tool_type != -123) {
				Byte tool_req_for_tile = null;
				if (interacting_tile_BG) tool_req_for_tile = Tile.TileType.GetTileBGType(interacting_tile).tool_type_req;
				else tool_req_for_tile = Tile.TileType.GetTileType(interacting_tile).tool_type_req;
				
				if (inventory_new.item_selected.tool_type == tool_req_for_tile) {
					//the bottom row of tiles of the world can't be mined
					if (interacting_chunk.y_pos != 0 || interacting_tile_num.y != 0) {
						MineBlock(deltaTime);
						interacted_with_tile = true;
					}
				}
			}
			
		}
		else {
			// The mining sound is kept while a tree or item is being held down.
			if (!tree_down && !item_down) Game.ASSETS.StopMining();
			//place tile
			if (inventory_new.item_selected.tile_type_gives != null) {
				
				if (inventory_new.item_selected.tile_type_gives.is_BG) {
					Byte tile_type = inventory_new.item_selected.tile_type_gives.id;
					// A selected item that gives air records no placement.
					if (tile_type != Tile.TileType.BG_AIR.id) {
						// Placement is only recorded here; the block is placed on release, when
						// StopInteractingWithTile sees placing_tile_dest is non-null and calls
						// PlaceBlock.
						placing_tile_dest = interacting_tile;
						placing_tile_new = tile_type;
						placing_BG = true;
						interacted_with_tile = true;
					}
					else {
						LOG.d("GAMESCREEN: NOT PLACING TILE OF TYPE: "+tile_type+", with item selected type: "+inventory_new.item_selected+", tile type"+tile_type);
					}
				}
				else {
					Byte tile_type = inventory_new.item_selected.tile_type_gives.id;
					if (tile_type != Tile.TileType.AIR.id) {
						placing_tile_dest = interacting_tile;
						placing_tile_new = tile_type;
						placing_BG = false;
						interacted_with_tile = true;
					}
					else {
						LOG.d("GAMESCREEN: NOT PLACING TILE OF TYPE: "+tile_type+", with item selected type: "+inventory_new.item_selected+", tile type"+tile_type);
					}
				}
			}
		}
		
		if (inventory_new.item_selected.is_world_item) {
			// placed_item allows at most one world item per swing. It is cleared only in StopMine.
			if (!placed_item) {
				LOG.d("Client Screen: trying to place world item!!!");
				//correct for overflow
				float touchPoint_corrected_x = touch_x;
				
				// The wrap is done once in each direction, so it only corrects x within one world
				// width of the range. For example, -10 becomes WIDTH_PX - 10.
				if (touchPoint_corrected_x < 0) touchPoint_corrected_x += WorldNew.WIDTH_PX;
				if (touchPoint_corrected_x > WorldNew.WIDTH_PX) touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				

				//first check that you are allowed to place this item here.. etc......
				Vector2 interacting_tile_pos_exact = WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y);
				
				
				if (inventory_new.item_selected.id == Item.ItemType.CRAFT_TABLE.id) {
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, CraftTable.TILE_WIDTH, CraftTable.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding craft table to local client! with collectable_id= "+items_world.size());
						// The new item's collectable id is the current size of items_world.
						new Item(Item.ItemType.CRAFT_TABLE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						
						// Tile pixel positions are truncated to int before being sent.
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						
						placed_item = true;

						Game.ainterface.UnlockAchive(1);
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.FURNACE.id) {
					
					LOG.d("ClientScreen: TRying to place furnace!!!!!");
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Furnace.TILE_WIDTH, Furnace.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding furnace to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.FURNACE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.DOOR_WOOD.id) {
					// The door passes Item.LEFT here, where every other item passes false.
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Door.TILE_WIDTH, Door.TILE_HEIGHT, Item.LEFT, ClientScreen.chunks_in_grid, true, items_world)) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding door to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.DOOR_WOOD, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.ANVIL.id) {
					LOG.d("ClientScreen: TRying to place ANVIL!!!!!");
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Anvil.TILE_WIDTH, Anvil.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
						LOG.d("ClientScreen: TEMP: Adding anvil to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.ANVIL, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.CHEST_BASIC.id) {
					LOG.d("ClientScreen: TRying to place Chest!!!!!");
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Chest.TILE_WIDTH, Chest.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
						LOG.d("ClientScreen: TEMP: Adding Chest to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.CHEST_BASIC, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.is_bed) {
					LOG.d("ClientScreen: TRying to place Bed!!!!!");
					if (Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Bed.TILE_WIDTH, Bed.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
						LOG.d("ClientScreen: TEMP: Adding Bed to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.BED, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
			}
		}
		return interacted_with_tile;
	}
	/**
	 * Order on release: item and tree mouse-up first, then the pending block is placed, then the
	 * swing is stopped.
	 */
	public void StopInteractingWithTile(float touch_x, float touch_y, int finger_num, float deltaTime) {
		
		ItemsMouseUp(touch_x, touch_y, finger_num);
		TreesMouseUp(touch_x, touch_y, finger_num);
		
		if (placing_tile_dest != null) {
			PlaceBlock(touch_x, touch_y);
		}
		
		if (cs.my_char.action && interact_with_world_UI.finger_num_swinging == finger_num) {
			interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked =false;
			// The swing is stopped only once the mining animation has run past its full duration,
			// or has not started; otherwise it keeps going.
			if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0f) {
				StopMine();
			}
			
			UpdateCrossBowUp(deltaTime);
			
		}
		cs.first_frame_down[finger_num] = true;
		
		//hacky
		if (cs.my_char.item_held.id == Item.ItemType.CROSSBOW_WOOD.id) {
			cs.my_char.shot_last_fired_timer+=deltaTime;
		}
	}
	
	/**
	 * This is guarded by action, so repeated calls do nothing. It frees the swinging finger (-1),
	 * resets the animation time and placement timer, and flags a server update.
	 */
	public void StopMine() {
		if (cs.my_char.action) {
			cs.my_char.action = false;
			interact_with_world_UI.finger_num_swinging = -1;
			cs.my_char.anim_time = 0;
			cs.my_char.needs_server_update = true;
			
			just_mined = false;
			placed_item = false;
			
			Game.ASSETS.StopMining();
			Game.ASSETS.StopPlacing();

			placing_timer = placing_delay;
		}
		
	}
	
	
}
