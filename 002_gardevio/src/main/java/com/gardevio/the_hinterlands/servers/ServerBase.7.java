package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerServer;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Iterator;

public class ServerBase implements Runnable{
	
	
	/* World */
	public WorldNew world; //THE world
	public ArrayList<PlayerConnBase> player_conns; //all players connect to this server
	
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	
	public int tick_counter = 0;
	
	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	////            O      U       T                      //////
	///////////////////////////////////////////////////////////////////////
	//// 		THINGS THAT NEED TO BE SENT TO THE CLIENT     ////////
	//////		OUTWARD FLOW OF THINGS - TO THE CONNECTED CLIENTS     /
	public void OUT_Login(PlayerConnBase player_conn) {
		
		
		LOG.d("SERVERBASE: OUT_Login: sending player: " + player_conn.player + ", login to its own connection: " + player_conn.id);
		
		//first login the player to their own connection
		Networking.NetPlayerLoginFromServer login = new Networking.NetPlayerLoginFromServer(player_conn.player, world.time_world_hrs, tick_counter);
		
		OUT_SendMessage(login.GetByteArray(), player_conn);
		
		//then send all data to the send data to the player's connection
		
		if(world.loading == false) {
			
			OUT_LoginSendSpawns(player_conn);
			
		}
		
		
		 
		
	}
	
	/*
	 * Queues everything already in the world for a player's connection
	 * - only done once per connection, when the player logs in
	 */
	public void OUT_LoginSendSpawns(PlayerConnBase player_conn) {
		
		if(player_conn.logged_in) {
			return;
		}
		
		player_conn.logged_in = true;
		
		//send out all item places in the world
		
		for(int i = 0; i < world.items_world.size(); i++) {
			
			Item item = world.items_world.get(i);
			
			LOG.d("ServerBase: OUT_LoginSendSpawns: sending item: " + item.type.name + ", id: " + item.id);
			
			Networking.NetItemPlace message = new Networking.NetItemPlace((int)item.x_world, (int)item.y_world, item.type.id, item.id);
			
			player_conn.AddNetMessage(message);
			
		}
		
		Networking.NetTrees net_trees = new Networking.NetTrees(world.trees);
		
		//DUE TO THE HUGE LENGTH OF TREES, WE HAVE TO SEND THEM SEPARATELY SOMETIMES
		if(net_trees.GetByteArray().length > Networking.MAX_BUFFER_SIZE * 0.8f){
			
			
			int num_messages = (int) Math.ceil( net_trees.GetByteArray().length / (Networking.MAX_BUFFER_SIZE * 0.8f) );
			
			int trees_per_message = world.trees.size() / num_messages;
			
			ArrayList<Networking.NetTrees> net_trees_messages = new ArrayList<Networking.NetTrees>();
			
			int count = 0;
			int num_in_message = 0;
			
			ArrayList<Tree> trees = new ArrayList<Tree>();
			
			while(count != world.trees.size()) {
				
				trees.add(world.trees.get(count));
				
				count++;
				num_in_message++;
				
				if(num_in_message > trees_per_message || count == world.trees.size()) {
					net_trees_messages.add(new Networking.NetTrees(trees));
					trees = new ArrayList<Tree>();
					num_in_message = 0;
				}
			}
			
			LOG.d("ServerBase: number of messages for trees going out: " + net_trees_messages.size() + ", num messages: " + num_messages + ", size sould be: " + net_trees.GetByteArray().length / (float)(Networking.MAX_BUFFER_SIZE * 0.8f));
			LOG.d("trees_per_message: " + trees_per_message + ", world.trees.size(): " + world.trees.size());
			for(int i = 0; i < net_trees_messages.size(); i++) {
				if(net_trees_messages.get(i).trees.length > 0) {
					player_conn.AddNetMessage(net_trees_messages.get(i));
					LOG.d("ServerBase sending trees to player, tree num: " + i + ", num trees: " + net_trees_messages.get(i).trees.length);
				}
			}
			
		}else {
			player_conn.AddNetMessage(net_trees);
		}
		

		//send out collectables into the world
		for(int i = 0; i < collectables.size(); i++) {
			
			Collectable collectable = collectables.get(i);
			
			Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, (short)1, (int)collectable.x, (int)collectable.y, collectable.id);
			
			player_conn.AddNetMessage(message);
		}
		
		//now enemies
		for(int i = 0; i < enemies.size(); i++) {

			Enemy enemy = enemies.get(i);
			
			player_conn.messages.add(new Networking.NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id, enemy.state, enemy.size, enemy.type));
			
			
		}
		
	}
	
	public byte[] PackageMessagesForConn(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes) {
		
		byte[] byte_array = new byte[total_bytes];
		
		int position = 0;
		
		Iterator<Networking.NetWorkGenMessage> iter = player_conn.messages.iterator();
		
		int count = 0;
		
		while(iter.hasNext() && count < last_message_under_buffer + 1) {
			
			Networking.NetWorkGenMessage message = iter.next();
			
			//state 1: already sent, skip it but still count it
			if(message.state == 1) {
				count++;
				continue;
			}
			
			byte[] byte_array_message = message.GetByteArray();
			
			//verify message length is not greater then buffer length
			if(byte_array_message.length > Networking.MAX_BUFFER_SIZE) {
				throw new RuntimeException("EXCEPTION / ERROR: BYTE ARRAY LENGTH IS GREATER THAN THE MAX MESSAGE SIZE< A MESSAGE IS PROBABLY TOO BIG!!! message type: " + message.message_type);
			}
			
			//transmit chunk message
			if(message.message_type == -32760) {
				Networking.NetTransmitChunk net_chunk = (Networking.NetTransmitChunk) message;
				LOG.d("SERVERBase: PackageMessagesForConn: TRANSMIT_CHUNK: preparing message of type: " + Networking.GetName(message.message_type) + ", /" + player_conn.messages.size() + ", id_message: " + message.id_message + ", chunk: " + net_chunk.chunk);				
			}
			
			message.SetByteArray(byte_array_message);		
			LOG.d("Serverbase: PackageMessagesForConn: packing message of type: " +  Networking.GetName(message.message_type)  +", size: " + message.total_bytes + ", position: " + position);	
			
			//text message
			if(message.message_type == -32718) {
				
				Networking.NetText text = (Networking.NetText) message;
				
				LOG.d("SERVERBASE: TEXT FOUND: total bytes: " + text.total_bytes + ", curr pos: " + position + ", text.legnth: " + text.text.length() + ", text: " + text.text);
			}
			
			//player update message
			if(message.message_type == -32765) {
				
				Networking.NetPlayerUpdate update = (Networking.NetPlayerUpdate) message;
				
				if(update.state == PlayerNew.DEAD) {
					
					LOG.d("SERVER IS RIGHT ABOUT TO SEND OUT UPDATE PLAYER STATEMENT WITH PLAYER DEAD, last message under buffer: " + last_message_under_buffer + ", and message size: " + message.total_bytes + ", current position: " + position);
					
				}
				
				
			}
			
			Boolean failed = false;
			try {
				
				LOG.d("Serverbase: PackageMessagesForConn: about to add byte array to byte array going out, position is now: " + position + ", and byte array size: " + byte_array_message.length);
				
				position = Constants.AddByteArrayToByteArray(byte_array, position, byte_array_message);
			
				LOG.d("Serverbase: PackageMessagesForConn: finished adding byte array to byte array going out, position is now: " + position);	
				
			}catch(ArrayIndexOutOfBoundsException err) {
				
				LOG.d("ERROR: ServerBase: ArrayIndexOutOfBoundsException while adding byte array to byte array, tried to access to last index in the array");
				err.printStackTrace();
				failed = true;
				
			}
			
			//wait type 0: send once
			if(message.WAIT_TYPE == 0) {
				//now that we have added it to our return byte array, remove from list!
				if(!failed) {
					iter.remove();
				}
				last_message_under_buffer--;
				count--;
			}else {
				//otherwise, mark it as sent
				message.state = 1;
			}
			
			count++;
		}
		
		LOG.d("ServerBase: PackageMessagesForConn: byte size: " + byte_array.length);
		
		return byte_array;
		
	}
	
	public void OUT_SendConnMessages(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes) {
		
		byte[] byte_array = PackageMessagesForConn(player_conn, last_message_under_buffer, total_bytes);
		
		if(player_conn.messages.size() > 0) {
			LOG.d("SERVERBase: messages packed up and ready to be sent, with total byte size: " + total_bytes + ", messages size: " + player_conn.messages.size() + ", message 0: " + Networking.GetName(player_conn.messages.get(0).message_type) + ", type: " + player_conn.messages.get(0).state);	
		}
		
		if(byte_array.length > 0) {
			OUT_SendMessage(byte_array, player_conn);
		}
		
	}
	
	
	
	/*
	 * Sends the bytes to the given connection
	 * - meant to be overridden by the implementation
	 */
	public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn) {
		
			LOG.d("ERROR: ServerBASE: Trying to send out messages, but this function should be overridden by implementation!!!");
			
	}
	
	public ArrayList<PlayerServer> GetPlayers(){
		
		return null;
		
	}
	
	public void SetPlayerKeyStrokes(int id_player, Boolean left, Boolean right, Boolean up, Boolean down) {}
	
	public void Out_ServerInitiated() {}
	
	public void OUT_RemoveTile(int x, int y) {
		
		
		
	}
	
	public void OUT_RemoveBGTile(int x, int y) {
		//TODO: EVERYTHING
	}
	
	public void OUT_PlayerRemove(int id) {
		
		//remove them from client list
		synchronized(player_conns) {
			
			LOG.d("SERVERBase: OUT_PlayerRemove: removing player with id: " + id);
			
			//remove them from our own list
			String player_name = "player_name not set because not connected";
			Boolean player_logged_in = false;
			
			for(int i = 0; i < player_conns.size(); i++) {
				
				PlayerConnBase player_conn = player_conns.get(i);
				
				if(player_conn.id == id) {
					if(player_conn.player != null) {
						LOG.d("SERVERBase: OUT_PlayerRemove:found player, removing them from ServerBase's list");
						player_name = player_conn.player.name;
						player_logged_in = true;
					}
					player_conns.remove(i);
					break;
				}
			}
			
			
			if(player_logged_in == false) {
				
				return;
				
			}
			
			//remove player from all client servers
			Networking.NetPlayerRemove remove = new Networking.NetPlayerRemove(id);
			
			//show them on the screen so that they know
			Networking.NetText2 text = new Networking.NetText2(player_name + " disconnected", -1);
			
			
			OutputToConsole(text.text);
			
			
			for(int i = 0; i < player_conns.size(); i++) {
				
				PlayerConnBase player_conn = player_conns.get(i);
				player_conn.AddNetMessage(remove);
				
				player_conn.AddNetMessage(text);
			}
			
		}
	}
	
	public void OUT_SendTextToEveryone(String text) {
		
		LOG.d("SERVERBase: sending out message: TEXT");
		Networking.NetText2 message = new Networking.NetText2(text, -1);
		
		for(int j = 0; j < player_conns.size(); j++) {
				
			player_conns.get(j).AddNetMessage(message);
		}
			
		
	}
	
	
	
	///////////////////////////////////////////////////////////////////////
	
	
	/////////////////////////////////////////////////////////////////////
	//		I      N       P       U       T            /////
	/////////////////////////////////////////////////////////////////////
	//				THINGS THAT ARE RECEIVED FROM THE CLIENTS      ////		
	
	public void IN_MineTile(int x, int y, int conn_id) {
		
		synchronized(world) {
			
			LOG.d("SERVERBase: IN_MineTile, mining tile at: " + x + ", " + y);
			
			
			//check tile
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
			
			Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);
			
			if(interacting_chunk == null) {
				
				//return immediately if this is the case!
				return;
				
			}
			
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			Byte tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
			
			if(tile_type.byteValue() != Tile.TileType.AIR.id) {
				
				if(tile_type.byteValue() == Tile.TileType.TREE_CHERRY.id || tile_type.byteValue() == Tile.TileType.TREE_WALNUT.id || tile_type.byteValue() == Tile.TileType.TREE_POPLAR.id) {
					
					Byte tree_type = tile_type;
					
					ArrayList<Networking.NetTileSetType> messages = new ArrayList<Networking.NetTileSetType>();
					
					Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);					
					messages.add(message);
					
					//get proper collectables
					Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
					if(item_type != null) {
						
						//send out big shiny collectable to everyone
						Collectable collectable = new Collectable(x, y, item_type, (short)1, FindUniqueCollectableID());
						Vector2Int pos = WorldNew.GetTileABSPos(x, y);
						collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
						collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
						
						collectable.SetInvulnerable();
						
						collectables.add(collectable);
						
						//then send out a message to everyone that they can each create a similar one that they know the server has synced
						LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
						Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id);
						
						for(int i = 0; i < player_conns.size(); i++) {
							
							PlayerConnBase player_conn = player_conns.get(i);
							
							player_conn.AddNetMessage(message2);
						}
					}
					
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

					
					//keep going up while the last tile was trunk or tree top
					while(tile_type == tree_type || tile_type.byteValue() == Tile.TileType.TREE_TOP.id) {
						
							//check next block up
							y += 32;
							
							interacting_tile_num.y++;
							
							if(interacting_tile_num.y > 21) {
								
								interacting_chunk.FindRectangles();								
								
								
								chunk_pos = WorldNew.GetChunkForPos(x, y);							
								interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);	
								
								
								if(interacting_chunk == null) {
									
									//stop climbing if there is no chunk above
									break;
									
								}
								
								interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
								
							}
							tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
							
							//get proper collectables
							item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
							
							//get proper fruit collectable
							if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TREE_TOP.id) {
								
								if(tree_type.byteValue() == Tile.TileType.TREE_CHERRY.id) {
									item_type = Item.ItemType.TREE_FRUIT_CHERRY;
								}else if(tree_type.byteValue() == Tile.TileType.TREE_POPLAR.id) {
									item_type = Item.ItemType.TREE_FRUIT_POPLAR;
								}else if(tree_type.byteValue() == Tile.TileType.TREE_WALNUT.id) {
									item_type = Item.ItemType.TREE_FRUIT_WALNUT;
								}
								
								
							}
							
							if(item_type != null) {
								
								//send out big shiny collectable to everyone
								Collectable collectable = new Collectable(x, y, item_type, (short)1, FindUniqueCollectableID());
								Vector2Int pos = WorldNew.GetTileABSPos(x, y);
								collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
								collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
								
								collectables.add(collectable);
								
								//then send out a message to everyone that they can each create a similar one that they know the server has synced
								LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
								Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id);
								
								for(int i = 0; i < player_conns.size(); i++) {
									
									PlayerConnBase player_conn = player_conns.get(i);
									
									player_conn.AddNetMessage(message2);
								}
							}
							
							interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;
							
							message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
							
							messages.add(message);
						
					}
					
					if(interacting_chunk != null) {
						interacting_chunk.FindRectangles();
					}
					
					for(int i = 0; i < player_conns.size(); i++) {
						
						PlayerConnBase player_conn = player_conns.get(i);
							
						
						for(int j = 0; j < messages.size(); j++) {
							player_conn.AddNetMessage(messages.get(j));
						}
					}
					
					//end tree killing algorithm here
					return;
					
				}
				
				Byte new_tile_type = Tile.TileType.AIR.id;
				
				if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.GRASS.id) {
					
					new_tile_type = Tile.TileType.DIRT.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
				}else if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.LAVA.id) {
					
					//get the lava, replace it
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					//tell the player that they got the lava
					Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short)1);
					player_conn_from.AddNetMessage(message2);
					
					Networking.NetInventoryAdd message3 = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_LAVA.id, (short)1);
					
					player_conn_from.AddNetMessage(message3);
					
					
				}else if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.WATER.id) {
					
					//get the water, replace it
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					PlayerConnBase player_conn_from = FindConnById(conn_id);
					
					//tell the player that they got the water
					Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short)1);
					player_conn_from.AddNetMessage(message2);
					
					Networking.NetInventoryAdd message3 = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_WATER.id, (short)1);
					player_conn_from.AddNetMessage(message3);
					
				}else {
					
					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE){
						//send out big shiny collectable to everyone
						
						//only make a collectable for this tile if it gives an item type
						Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
						
						
						
						if(item_type != null) {
							
							Collectable collectable = new Collectable(x, y, item_type, (short)1, FindUniqueCollectableID());
							Vector2Int pos = WorldNew.GetTileABSPos(x, y);
							collectable.x = (pos.x * 32 + 16.0f) - collectable.width * 0.5f;
							collectable.y = (pos.y * 32 + 16.0f) - collectable.height * 0.5f;
							
							collectable.SetInvulnerable();
							
							collectables.add(collectable);
							
							//then send out a message to everyone that they can each create a similar one that they know the server has synced
							LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short)collectable.vel.x, (short)1, x, y, collectable.id);
							
							for(int i = 0; i < player_conns.size(); i++) {
								
								PlayerConnBase player_conn = player_conns.get(i);
								
								player_conn.AddNetMessage(message2);
							}
						}
							
					}
					
					
					
					new_tile_type = Tile.TileType.AIR.id;
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
					
					
				}
				
				interacting_chunk.FindRectangles();
				
				 
				LOG.d("SERVERBase: IN_MineTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
				
				Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, new_tile_type);
				
				for(int i = 0; i < player_conns.size(); i++) {
					
					PlayerConnBase player_conn = player_conns.get(i);
					
					player_conn.AddNetMessage(message);
				}
				
							
				
			}
			
			
		}
		
		
	}
	

	

}
