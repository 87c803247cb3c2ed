package com.gardevio.the_hinterlands.servers;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableSpawn;
import com.gardevio.the_hinterlands.networking.Networking.NetDoorInteract;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryAdd;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetItemPlace;
import com.gardevio.the_hinterlands.networking.Networking.NetItemRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerItemHeld;
import com.gardevio.the_hinterlands.networking.Networking.NetTileBGSetType;
import com.gardevio.the_hinterlands.networking.Networking.NetTileSetType;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.Tile.TileType;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;

public class ServerBase implements Runnable
{
	public WorldNew world;
	public ArrayList<PlayerConnBase> player_conns;
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Projectile> projectiles;
	
	/*
	 * 
	 * ################# #################
	 * ##### WORLD INTERACTING NETWORKING FUNCTIONS:
	 * ################# #################
	 * 
	 */
	
	public void IN_MineTileBG(int x, int y)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_MineTileBG, mining tile at: " + x + ", " + y);
			
			//first find the chunk holding this tile BG
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			//now find out if this tile BG can drop its item
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				Tile.TileType type_bg = Tile.TileType.GetTileBGType(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y]);
				Item.ItemType item_type = type_bg.item_type_gives;
				 
				if(item_type != null) //if there is an item to drop
				{
					Collectable collectable = new Collectable(x, y, item_type, (short)1, FindUniqueCollectableID());
					collectables.add(collectable);
					
					LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					NetCollectableSpawn c_packet = new NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
									
					for(int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						player_conn.AddNetMessage(c_packet);
					}
				}
			}
			
			//take away tile
			interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = TileType.AIR.id;
			
			//update Server rectangles
			interacting_chunk.FindRectangles();
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetTileBGSetType network_packet = new NetTileBGSetType(x, y, TileType.BG_AIR.id);
							
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
		}
	}
	
	public void IN_PlaceTile(int x, int y, byte type, int conn_id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_PlaceTile, placing tile at: " + x + ", " + y);
			
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			//lava may not be placed near the spawn point, the placer is told to set the tile back to air
			Boolean lava_in_spawn = false;
			if(type == Tile.TileType.LAVA.id)
			{
				int x_to_check = x;
				int y_to_check = y;
				if(x_to_check < 0)
					x_to_check += WorldNew.WIDTH_PX;
				else if(x_to_check > WorldNew.WIDTH_PX)
					x_to_check -= WorldNew.WIDTH_PX;
				
				int min_tile_distance_px = 704;
				float min_x = world.spawn_x - min_tile_distance_px;
				float max_x = world.spawn_x + min_tile_distance_px;
				float min_y = world.spawn_y - min_tile_distance_px;
				float max_y = world.spawn_y + min_tile_distance_px;
				
				//central area
				if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
				{
					lava_in_spawn = true;
				}
				
				//see if should check on other side
				if(min_x < 0)
				{
					min_x += WorldNew.WIDTH_PX;
					max_x = WorldNew.WIDTH_PX;
					
					//wrapped area
					if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
					{
						lava_in_spawn = true;
					}
				}
				else if(max_x > WorldNew.WIDTH_PX)
				{
					min_x = 0;
					max_x -= WorldNew.WIDTH_PX;
					
					//wrapped area
					if(x_to_check > min_x && x_to_check < max_x && y_to_check > min_y && y_to_check < max_y)
					{
						lava_in_spawn = true;
					}
				}
			}
			
			if(lava_in_spawn)
			{
				NetTileSetType network_packet = new NetTileSetType(x, y, TileType.AIR.id);
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					if(player_conn.id == conn_id)
						player_conn.AddNetMessage(network_packet);
				}
				return;
			}
			
			//if a empty space, let them place
			if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == TileType.AIR.id)
			{ 
				interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;
				
				//update Server rectangles 
				interacting_chunk.FindRectangles();
								
				//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
				LOG.d("SERVERBase: IN_PlaceTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
				//based on what we did send an accept packet out
				NetTileSetType network_packet = new NetTileSetType(x, y, type);
				
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					player_conn.AddNetMessage(network_packet);
				}
				
				//take from their inventory
				if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
				{
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					NetInventoryRemove network_packet_inv = new NetInventoryRemove(Tile.TileType.GetTileType(type).item_type_gives.id, (short)1);
					player_conn_from.AddNetMessage(network_packet_inv);
					
					//if lava or water also give back an empty bucket
					if(type == Tile.TileType.LAVA.id || type == Tile.TileType.WATER.id)
					{
						NetInventoryAdd network_packet_inv2 = new NetInventoryAdd(Item.ItemType.BUCKET_EMPTY.id, (short)1);
						player_conn_from.AddNetMessage(network_packet_inv2);	
					}
				}
			}
		}
	}
	
	public void IN_PlaceTileBG(int x, int y, byte type, int conn_id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_PlaceTileBG, placing tile at: " + x + ", " + y);
			
			//Get chunk we belong to
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			if(interacting_chunk == null)
				return;
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;
			
			//update Server rectangles 
			interacting_chunk.FindRectangles();
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			LOG.d("SERVERBase: IN_PlaceTileBG, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetTileBGSetType network_packet = new NetTileBGSetType(x, y, type);
			
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
			
			//take from their inventory
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				PlayerConnBase player_conn_from = FindConnById(conn_id);
				
				NetInventoryRemove network_packet_inv = new NetInventoryRemove(TileType.GetTileBGType(type).item_type_gives.id, (short)1);
				player_conn_from.AddNetMessage(network_packet_inv);
			}
		}
	}
	
	public void IN_ItemPlace(int x, int y, short item_type, int conn_id)
	{
		LOG.d("SERVERBase: IN_PlaceItem, placing item at: " + x + ", " + y);
		
		Item item = new Item(Item.ItemType.GetItemType(item_type), Item.GetUniqueID(), x, y);
		this.AddItemWorld(item);
		
		if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
		{
			PlayerConnBase player_conn_from = FindConnById(conn_id);
			
			NetInventoryRemove network_packet_inv = new NetInventoryRemove(item_type, (short)1);
			player_conn_from.AddNetMessage(network_packet_inv);
		}
	}
	public void AddItemWorld(Item item)
	{
		synchronized (world)
		{
			world.AddItemWorld(item);
			
			//server sends OUT_ command to client letting them know the result
			LOG.d("SERVERBase: AddItemWorld, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
			//based on what we did send an accept packet out
			NetItemPlace network_packet = new NetItemPlace((int)item.x_world, (int)item.y_world, item.type.id, item.id);
			
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}	
		}
	}
	public void IN_ItemRemove(int id)
	{
		synchronized (world)
		{
			LOG.d("SERVERBase: IN_ItemRemove, removing item: " + id);	
			
			ItemType item = null;
			Short item_type = null;
			int x = 0, y = 0;
			for(int i = 0; i < world.items_world.size(); i++)
			{
				if(world.items_world.get(i).id == id)
				{
					item = world.items_world.get(i).type;
					item_type = world.items_world.get(i).type.id;
					x = (int) world.items_world.get(i).x_world;
					y = (int) world.items_world.get(i).y_world;
					
					world.items_world.get(i).RemoveFromWorld();
					
					//update chunks occupied
					for(int k = 0; k < world.items_world.get(i).chunks_w_tiles_occupied.size(); k++)
					{
						world.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
					}
					
					world.items_world.remove(i);
					break;
				}
			}	
			if(item == null)
				return;
			
			//now remove it from the world list kept for its type
			if(item_type == Item.ItemType.CRAFT_TABLE.id)
			{
				for(int i = 0; i < world.craft_tables.size(); i++)
				{
					if(world.craft_tables.get(i).id == id)
					{
						world.craft_tables.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.DOOR_WOOD.id)
			{
				for(int i = 0; i < world.doors.size(); i++)
				{
					if(world.doors.get(i).id == id)
					{
						world.doors.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.FURNACE.id)
			{
				for(int i = 0; i < world.furnaces.size(); i++)
				{
					if(world.furnaces.get(i).id == id)
					{
						world.furnaces.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.ANVIL.id)
			{
				for(int i = 0; i < world.anvils.size(); i++)
				{
					if(world.anvils.get(i).id == id)
					{
						world.anvils.remove(i);
						break;
					}
				}	
			}
			else if(item_type == Item.ItemType.CHEST_BASIC.id)
			{
				for(int i = 0; i < world.chests.size(); i++)
				{
					if(world.chests.get(i).id == id)
					{
						if(world.chests.get(i).Empty(false))
						{
							world.chests.remove(i);
							break;
						}
						//if this chest has items in it, cancel the removal
						else
							return;
					}
				}	
			}
			else if(item.is_bed)
			{
				for(int i = 0; i < world.beds.size(); i++)
				{
					if(world.beds.get(i).id == id)
					{
						world.beds.remove(i);
						break;
					}
				}	
			}
			
			//server sends OUT_ command to client letting them know the result, if it was possible they must delete tile
			NetItemRemove network_packet = new NetItemRemove(id);
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
			
			if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
			{
				ItemType item_type_spwn = ItemType.GetItemType(item_type);
				if(item_type_spwn != null) //if there is an item to drop
				{
					Collectable collectable = new Collectable(x, y, item_type_spwn, (short)1, FindUniqueCollectableID());
					collectable.SetInvulnerable();
					collectables.add(collectable);

					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					NetCollectableSpawn c_packet = new NetCollectableSpawn(item_type_spwn.id, (short) collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id);
										
					for(int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						player_conn.AddNetMessage(c_packet);
					}
				}	
			}
		}
	}
	
	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id)
	{
		synchronized (world)
		{
			//first see if door exist in server
			
			Door door = null;
			for(int i = 0; i < world.doors.size(); i++)
			{
				if(world.doors.get(i).id == id)
				{
					door = world.doors.get(i);
					break;
				}
			}	
			if(door == null)
			{
				//despawn this one as not existing
				NetItemRemove network_packet = new NetItemRemove(id);
				for(int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					player_conn.AddNetMessage(network_packet);
				}
				
				return;
			}
			
			door.ToggleOpen(dir);
			
			//now send to all clients so they can update
			NetDoorInteract network_packet = new NetDoorInteract(door.open, dir, id);
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(network_packet);
			}
		}
	}
	
	public void IN_PlayerHeldItem(int player_id, short item_type)
	{
		//find player_id conn and update their player
		PlayerConnBase conn = FindConnById(player_id);
		conn.player.item_held = ItemType.GetItemType(item_type); 
		
		//now send to all other player_conn so they can update graphically also
		NetPlayerItemHeld network_packet = new NetPlayerItemHeld(player_id, item_type);
		for(int i = 0; i < player_conns.size(); i++)
		{
			PlayerConnBase player_conn = player_conns.get(i);
			if(player_conn.id != player_id)
				player_conn.AddNetMessage(network_packet);
		}
	}

	/*
	 * 
	 * ################# #################
	 * ##### TOOL FUNCTIONS:
	 * ################# #################
	 * 
	 */
	public PlayerConnBase FindConnById(int conn_id)
	{
		PlayerConnBase player_conn_found = null;
		
		synchronized (player_conns)
		{	
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				
				if(player_conn.id == conn_id)
				{
					player_conn_found = player_conn;
					break;
				}
			}
			return player_conn_found;
		}
	}
	
	public int FindUniquePlayerID()
	{			
		int id = -1;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase p = player_conns.get(i);
				
				if(p.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public int FindUniqueEnemyID()
	{
		if(Enemy.LAST_ENEMY_ID + 1 > Integer.MAX_VALUE - 1)
			Enemy.LAST_ENEMY_ID = Integer.MIN_VALUE;
		
		int id = Enemy.LAST_ENEMY_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < enemies.size(); i++)
			{
				Enemy p = enemies.get(i);
				
				if(p.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	public int FindUniqueLiveStockID()
	{
		if(LiveStock.LAST_LIVESTOCK_ID + 1 > Integer.MAX_VALUE - 1)
			LiveStock.LAST_LIVESTOCK_ID = Integer.MIN_VALUE;
		
		int id = LiveStock.LAST_LIVESTOCK_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < live_stock.size(); i++)
			{
				LiveStock s = live_stock.get(i);
				
				if(s.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public int FindUniqueTroutID()
	{
		if(Trout.LAST_TROUT_ID + 1 > Integer.MAX_VALUE - 1)
			Trout.LAST_TROUT_ID = Integer.MIN_VALUE;
		
		int id = Trout.LAST_TROUT_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < live_stock.size(); i++)
			{
				LiveStock s = live_stock.get(i);
				
				if(s.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	
	public int FindUniqueProjectileID()
	{			
		int id = Projectile.LAST_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < projectiles.size(); i++)
			{
				Projectile p = projectiles.get(i);
				
				if(p.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public int FindUniqueBugID()
	{
		if(Bug.LAST_BUG_ID + 1 > Integer.MAX_VALUE - 1)
			Bug.LAST_BUG_ID = Integer.MIN_VALUE;
		
		int id = Bug.LAST_BUG_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < bugs.size(); i++)
			{
				Bug s = bugs.get(i);
				
				if(s.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}
	
	public int FindUniqueCollectableID()
	{	
		int id = Collectable.LAST_UNIQUE_ID++;
		Boolean taken = true;
		while(taken)
		{
			id++;
			taken = false;
			for(int i = 0; i < collectables.size(); i++)
			{
				Collectable c = collectables.get(i);
				
				if(c.id == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	
}
