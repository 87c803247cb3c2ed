package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import java.util.ArrayList;

/**
 * Handles world input for the client screen: mining tiles, items and trees, using placed items and
 * placing blocks. Most actions go to the server through cs.client.
 */
public class ClientScreenUI {

	
	public InventoryNew inventory_new;
	ClientScreen cs;

	
	ArrayList<Animation> animations;
	
	public int ANIM_MINING;
	/**
	 * The fraction of the mining animation that must pass before a swing hits.
	 */
	public float mining_hit_percent = 0.2f;
	public Boolean just_mined = false;
	
	Chunk interacting_chunk = null;
	Vector2Int interacting_tile_num = null;
	Byte interacting_tile = null;
	Boolean interacting_tile_BG = false;
	Vector2 interacting_tile_pos = null;
	
	public Boolean item_down = false;
	public Boolean tree_down = false;
	
	public ArrayList<Item> items_world;
	public ArrayList<Tree> trees;
	
	public ArrayList<Particles> particle_emitters;
	public float particle_halfwidth = 16f;

	
	Byte placing_tile_new;
	Boolean placing_BG = false;
	
	
	
	
	public InteractWithWorldUI interact_with_world_UI;

	
	
	public Boolean ItemsMouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		Boolean interacted_with_tile = false;
		item_down = false;
		for (int i = 0; i < items_world.size(); i++)
		{
			// This finger's earlier press is cleared before MouseDown, so only a press in this
			// frame counts.
			if (items_world.get(i).finger_num == finger_num)
			{
				items_world.get(i).down = false;
			}
			items_world.get(i).MouseDown(touch_point_x, touch_point_y, finger_num, first_frame_down);

			// True is returned for any pressed item, even when the selected tool cannot mine it.
			if (items_world.get(i).down)
			{
				item_down = true;
				interacted_with_tile = true;
				if (inventory_new.item_selected.tool_type == items_world.get(i).type.tool_type_req)
				{
					MineItem(items_world.get(i), i);
				}
			}
		}
		return interacted_with_tile;
	}

	public void ItemsMouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		item_down = false;
		for (int i = 0; i < items_world.size(); i++)
		{
			items_world.get(i).MouseUp(touch_point_x, touch_point_y, finger_num);

			if (items_world.get(i).Clicked())
			{
				if (interact_with_world_UI.cursor_using_offset)
				{
					interact_with_world_UI.cursor_down = false;
					interact_with_world_UI.cursor_locked = false;
				}
				
				Item.ItemType item = items_world.get(i).type;

				Short item_type = item.id;
				if (item_type.shortValue() == Item.ItemType.DOOR_WOOD.id)
				{
					Door door = (Door)(items_world.get(i));
					LOG.d("CLient sScreen UI: ItemsMouseUp: Door should be toggled!!!");
					// The door opens away from the character: RIGHT when the character is left of
					// the door. Only the request is sent; door.open is not changed here.
					Boolean dir = Item.LEFT;
					if (cs.my_char.x < door.x_world)
					{
						dir = Item.RIGHT;
					}
					cs.client.OUT_ToggleDoor(!door.open, dir, items_world.get(i).id);
				}
				else if (item_type.shortValue() == Item.ItemType.CRAFT_TABLE.id || item_type.shortValue() == Item.ItemType.FURNACE.id || item_type.shortValue() == Item.ItemType.ANVIL.id)
				{
					crafting_window.Init(true);
					StopMine();

					cs.FadeOut(0, 0, 0, 0, 0.8f, 5f, 4);
				}
				else if (item.is_bed)
				{
					// The spawn point and the server are updated only when this bed is not already
					// the spawn.
					if (items_world.get(i).x_world != cs.my_char.spawn_x || items_world.get(i).y_world != cs.my_char.spawn_y)
					{
						
						cs.my_char.spawn_x = items_world.get(i).x_world;
						cs.my_char.spawn_y = items_world.get(i).y_world;
						cs.client.OUT_SpawnSet(items_world.get(i).id);
						txt_pop_center.SetTextFlashStart(Game.LOCALIZATION.texts[66].text);
					}
					else
					{
						txt_pop_center.SetTextFlashStart(Game.LOCALIZATION.texts[67].text);
					}
					
					// Sleeping switches the world time between noon and midnight
					if (bed_timer > bed_delay)
					{
						bed_timer = 0;
						Byte time_new = 12;
						if (cs.time_world_hrs > 11 && cs.time_world_hrs < 18)
						{
							time_new = 23;
							LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to MIDNIGHT!!!");
						}
						else
						{
							LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to NOON!!!cs.time_world_hrs: " + cs.time_world_hrs + ", Constants.LIGHTING_NOON_TIME: " + 12);
						}

						cs.client.OUT_TimeSet(time_new);
					}
				}
				else if (item_type.shortValue() == Item.ItemType.CHEST_BASIC.id)
				{
					cs.client.OUT_ChestReqItems(items_world.get(i).id);
					state = INVENTORY_SPLIT;
					inventory_split.recieved_chest_from_server = false;
					inventory_split.InitPlayer();
					
					// Movement and action are stopped while the chest view opens, and
					// needs_server_update marks the stop for the server.
					if (cs.up_down || cs.down_down || cs.left_down || cs.right_down || cs.my_char.action)
					{
						cs.up_down = cs.left_down = cs.right_down = false;
						cs.my_char.UpStop();
						cs.my_char.LeftStop();
						cs.my_char.RightStop();
						cs.my_char.action = false;
						cs.my_char.needs_server_update = true;
					}
				}
			}
			// Items are initialised lazily, on the first mouse-up after they appear.
			if (!items_world.get(i).initialized)
			{
				items_world.get(i).InitInWorld(ClientScreen.chunks_in_grid);
			}
		}
	}
	
	
	public Boolean TreesMouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		Boolean interacted_with_tile = false;
		tree_down = false;
		for (int i = 0; i < trees.size(); i++)
		{
			
			Tree tree = trees.get(i);
			tree.MouseDown(touch_point_x, touch_point_y, finger_num, first_frame_down);
			if (tree.down)
			{
				//Mine tree here, either a plant or a regular tree!
				
				tree_down = true;
				if (!tree.is_plant)
				{
					// Trees and plants need different tool_type values. Any other tool leaves
					// interacted_with_tile false.
					if (inventory_new.item_selected.tool_type == Byte.MIN_VALUE + 1)
					{
						MineTree(trees.get(i));
						
						interacted_with_tile = true;
					}
				}
				else
				{
					if (inventory_new.item_selected.tool_type == Byte.MIN_VALUE)
					{
						MineTree(trees.get(i));
						
						interacted_with_tile = true;
					}
				}

				// Harvesting shares the just_mined gate with MineTree, so when both apply in one
				// swing only the first one acts.
				if (cs.my_char.item_held.id == Item.ItemType.SHEEP_SHEARS.id)
				{
					if (tree.fruit_num.byteValue() > 0)
					{
						if (tree.type == Tree.TOMATO || tree.type == Tree.TULIP || tree.type == Tree.CHERRY || tree.type == Tree.POPLAR || tree.type == Tree.WALNUT)
						{
							HarvestTree(tree);
							interacted_with_tile = true;
						}
					}
				}

				
				
			}
		}
		return interacted_with_tile;
	}

	public void TreesMouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		tree_down = false;
		for (int i = 0; i < trees.size(); i++)
		{
			trees.get(i).MouseUp(touch_point_x, touch_point_y, finger_num);

		}
	}

	
	public void MineBlock(float deltaTime)
	{
		
		// A swing lands once the mining animation passes mining_hit_percent of its length, e.g. a
		// 0.5 s animation hits at 0.1 s. just_mined then blocks further hits until it is cleared,
		// so each swing deals at most one hit.
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				// A background tile cannot be mined while a foreground tile with collision_type
				// -128 covers it. The return comes after just_mined is set, so the blocked swing
				// is still used up.
				if (interacting_tile_BG)
				{
					Tile.TileType tile_type_fg = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]);
					if (tile_type_fg.collision_type == -128)
					{
						return;
					}
					Tile.TileType tile_type = Tile.TileType.GetTileBGType(interacting_tile);
					
					LOG.d("GAMESCREEN: my char damaging tile with tile health now: " + cs.my_char.tile_instance.health + ", at x,y: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", tile item type:" + tile_type.type);

					Game.ASSETS.PlaySoundMining(tile_type);
				}
				else
				{
					LOG.d("GAMESCREEN: my char damaging BG tile with tile health now: " + cs.my_char.tile_instance.health + ", at x,y: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", tile item type:" + Tile.TileType.GetTileType(interacting_tile).type);
					Tile.TileType tile_type = Tile.TileType.GetTileType(interacting_tile);
					
					Game.ASSETS.PlaySoundMining(tile_type);
				}
				cs.my_char.tile_instance.Mine(cs.my_char.item_held.mine_damage);
				
				// The particle x is wrapped relative to the character, and particles start
				// particle_halfwidth to the left, e.g. x 100 gives 84.
				float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, interacting_tile_pos.x);

				if (interacting_tile_BG)
				{
					LOG.d("GAMESCREEN: Added  new particle effect at pos: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", for block type: " + Tile.TileType.GetTileBGType(interacting_tile).type);
					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, interacting_tile_pos.y, Tile.TileType.GetTileBGType(interacting_tile).item_type_gives, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				else
				{
					LOG.d("GAMESCREEN: Added  new particle effect at pos: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", for block type: " + Tile.TileType.GetTileType(interacting_tile).type);
					Tile.TileType tile_type = Tile.TileType.GetTileType(interacting_tile);
					Item.ItemType particle_tex = tile_type.item_type_gives;
					// Water and lava get their own particle texture instead of item_type_gives.
					if (tile_type == Tile.TileType.WATER)
					{
						particle_tex = Item.ItemType.WATER;
					}
					else if (tile_type == Tile.TileType.LAVA)
					{
						particle_tex = Item.ItemType.LAVA;
					}
					
					
					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, interacting_tile_pos.y, particle_tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				
				
				
				// Health is read after Mine() has applied this hit. The server is asked to remove
				// the tile once health drops below 1, always in creative mode, and at once for
				// dirt or stone on the matching layer while that potion is active.
				Boolean mine_tile_on_server = (cs.my_char.tile_instance.health < 1);
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					mine_tile_on_server = true;
				}

				if (cs.my_char.potion_active_mud_inst_dig)
				{
					if (!interacting_tile_BG)
					{
						if (Tile.TileType.GetTileType(interacting_tile).id == Tile.TileType.DIRT.id)
						{
							mine_tile_on_server = true;
						}
					}
					else
					{
						if (Tile.TileType.GetTileBGType(interacting_tile).id == Tile.TileType.BG_DIRT.id)
						{
							mine_tile_on_server = true;
						}
					}
				}
				if (cs.my_char.potion_active_stone_inst_dig)
				{
					if (!interacting_tile_BG)
					{
						if (Tile.TileType.GetTileType(interacting_tile).id == Tile.TileType.STONE.id)
						{
							mine_tile_on_server = true;
						}
					}
					else
					{
						if (Tile.TileType.GetTileBGType(interacting_tile).id == Tile.TileType.BG_STONE.id)
						{
							mine_tile_on_server = true;
						}
					}
				}
				if (mine_tile_on_server)
				{
					if (interacting_tile_BG)
					{
						cs.client.OUT_MineTileBG((int)interacting_tile_pos.x, (int)interacting_tile_pos.y);
					}
					else
					{
						cs.client.OUT_MineTile((int)interacting_tile_pos.x, (int)interacting_tile_pos.y);
					}
				}
			}
		}
	}


	public void MineItem(Item item, int index_item)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
								
				Game.ASSETS.PlaySoundMining(Tile.TileType.WOOD_CHERRY);


				if (item.type.id == Item.ItemType.CHEST_BASIC.id)
				{
					Chest chest = (Chest)item;
					LOG.d("ClientScreen: MineItem: mining chest! chest empty: " + chest.Empty(true));

					cs.client.OUT_ChestEmpty(item.id);
					
					// A chest that is not empty takes no damage. The empty request is still sent
					// on every hit.
					if (!chest.Empty(true))
					{
						return;
					}



					
				}
								
				
				
				// In creative mode health is forced to -1, so the first hit goes straight to the
				// remove request.
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					item.health_breakdown = -1;
				}

				if (item.health_breakdown > 0)
				{
					LOG.d("GAMESCREEN: my char damaging item with tile health now: " + item.health_breakdown + "of item type: " + item.type.name);
					
					item.BreakDown(cs.my_char.breakdown_damage);
					
					float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, item.x_world);

					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, item.y_world, Item.ItemType.WOOD_CHERRY, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				else
				{
					// After the remove request, health is set to Integer.MAX_VALUE so later hits
					// take the damage branch and do not send the request again.
					item.health_breakdown = Integer.MAX_VALUE;
					
					cs.client.OUT_ItemRemove(item.id);
					
				}
			}
		}
	}
	
	public void MineTree(Tree tree)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				if (!tree.is_plant)
				{
					Game.ASSETS.PlaySoundMining(Tile.TileType.WOOD_CHERRY);
				}
				else
				{
					Game.ASSETS.PlaySoundMining(Tile.TileType.GRASS);
				}
				
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					tree.health_breakdown = 0;
				}
				if (tree.health_breakdown > 0)
				{
					LOG.d("GAMESCREEN: my char damaging tree with tile health now: " + tree.health_breakdown);
					
					tree.BreakDown(cs.my_char.breakdown_damage);
					
					
					float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, tree.x);

					if (!tree.is_plant)
					{
						particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, tree.y, Item.ItemType.WOOD_CHERRY, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
					}
					else
					{
						particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, tree.y, Item.ItemType.DIRT, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
					}
				}
				else
				{
					// Same pattern as MineItem: after the request, further hits only damage the
					// tree and do not resend the removal.
					tree.health_breakdown = Integer.MAX_VALUE;

					LOG.d("MineTree: NEED TO TELL SERVER TO remove tree!!!");
					cs.client.OUT_TreeRemove(tree.x_tile, tree.y_tile);
					Game.ainterface.UnlockAchive(0);
				}
			}
		}
	}

	public void HarvestTree(Tree tree)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				Game.ASSETS.PlaySoundMining(Tile.TileType.GRASS);
				LOG.d("CLIENTSCREENUI: HARVESTING TREE WITH FRUIT NUM: " + tree.fruit_num);
				cs.client.OUT_TreeHarvest(tree.x_tile, tree.y_tile);
			}
		}
	}
	
	
	Byte placing_tile_dest;

	public static final Byte INVENTORY_SPLIT = 2;
	
	/**
	 * INVENTORY_SPLIT is set when a chest is opened.
	 */
	public Byte state = PLAYING;

	
	public float bed_timer = 0;
	public float bed_delay = 5f;

	
	public CraftingWindow crafting_window;
	
	Text txt_pop_center;
	
	public InventorySplit inventory_split;
	
	public void PlaceBlock(float x_touch, float y_touch)
	{
		
		
		Boolean spot_clear = true;
		// Background placement skips both the torch support check and the player check.
		if (placing_BG)
		{
			LOG.d("GAMESCREEN: PLACING BG BLOCK!!! of type: " + Tile.TileType.GetTileBGType(placing_tile_new).type);
		}
		else
		{
		
			// A torch needs a solid tile below or beside it, or a background tile to hang on
			if (placing_tile_new.byteValue() == Tile.TileType.TORCH.id)
			{
				
				Boolean placable = false;
				if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x, interacting_tile_num.y - 1)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x - 1, interacting_tile_num.y)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x + 1, interacting_tile_num.y)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (interacting_chunk.GetTileType(interacting_tile_num.x - 1, interacting_tile_num.y)[1] != Tile.TileType.BG_AIR.id)
				{
					placable = true;
				}
				if (!placable)
				{
					spot_clear = false;
				}
			}
			
			//Check for players!!!!
			if (Tile.TileType.GetTileType(placing_tile_new).collision_type == -128)
			{
				for (int ix_player = 0; ix_player < cs.players.size(); ix_player++)
				{
					// The player box is grown by 10% on each side, e.g. width 32 at x 0 covers
					// -3.2 to 35.2. Only tiles with collision_type -128 are checked against it.
					Rectangle player_area = new Rectangle(cs.players.get(ix_player).x - cs.players.get(ix_player).width*0.1f, cs.players.get(ix_player).y - cs.players.get(ix_player).height*0.1f, cs.players.get(ix_player).width * 1.2f, cs.players.get(ix_player).height*1.2f);
					if (player_area.contains(x_touch, y_touch))
					{
						spot_clear = false;
						break;
					}
				}
			}
		}
		
		if (spot_clear)
		{
			// The chunk is written locally before the server is told. An item with no
			// tile_type_gives places nothing.
			if (inventory_new.item_selected.tile_type_gives != null)
			{
				if (placing_BG)
				{
					interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;
				
					LOG.d("PLACING BLOCK BG to server, location is just air!!");
					cs.client.OUT_PlaceBGBlock((int)x_touch, (int)y_touch, placing_tile_new);


					Game.ASSETS.PlaySoundPlacing(inventory_new.item_selected.tile_type_gives);
				}
				else
				{
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;
				
					LOG.d("PLACING BLOCK to server, location is just air!!");
					cs.client.OUT_PlaceBlock((int)x_touch, (int)y_touch, placing_tile_new);

					Game.ASSETS.PlaySoundPlacing(inventory_new.item_selected.tile_type_gives);
				}
				
				
			}
			else
			{
				LOG.d("GAMESCREEN: NOT PLACING OBJECT DUE TO NOT BEING PLACABLE!!! item is type: " + inventory_new.item_selected.name + ", placable: " + inventory_new.item_selected.tile_type_gives);
			}
		}
		
		
		// The destination is cleared on every path, whether or not a block was placed.
		placing_tile_dest = null;
		
	}

	
	
}
