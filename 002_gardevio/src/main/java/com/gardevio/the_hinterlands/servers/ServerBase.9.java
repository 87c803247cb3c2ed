package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;

public class ServerBase implements Runnable {
	
	public static String name = "Cool Server";
	public static String password = "";
	public static int MAX_PLAYERS = 8;
	
	public WorldNew world;
	
	public ArrayList<PlayerConnBase> player_conns;
	
	public ArrayList<Collectable> collectables;
	
	//for sending out infrequent things like world time
	public float time_world_last_sent = Float.MIN_VALUE;
	
	public float time_world = 720.0F;
	
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Trout> trouts;
	public ArrayList<Projectile> projectiles;
	
	public int tick_counter = 0;
	
	public int bytes_rec = 0;
	
	public void IN_HandleByteBuffer(byte[] byte_buffer, int conn_id) {
		PlayerConnBase conn = this.FindConnById(conn_id);
		if (conn == null) {
			LOG.d("ERROR: SERVERBase: IN_HandleByteBuffer conn is null! for id: " + 
			conn_id);
			return;
		}
		LOG.d("SERVERBase: Recieved byte buffer, " 
		+ "handling, in thread: " + Thread.currentThread().getName() + 
		" byte_buffer length: " + byte_buffer.length);
		
		if (Game.TRACK_BYTES) {
			bytes_rec += byte_buffer.length; 
		}
		
		
		for (int i = 0; i < byte_buffer.length - 1;) {
			short message_type = Constants.GetShortFromByteArray(byte_buffer, i);
			
			LOG.d("SERVERBase: IN_HandleByteBuffer:" 
			+ " looking through byte buffer recieved for messages, "
			+ "message type: " + Networking.GetName(message_type) +
			", from connection id: " + conn_id);
			
			if (message_type == -32696) {
				Networking.NetServBasicInfoReq message = 
				new Networking.NetServBasicInfoReq();
				i = message.SetByteArray(byte_buffer, i);
				
				Boolean pwd = true;
				if (this.password.length() == 0) {
					pwd = false;
				}
				
				int num_players = 0;
				for (int j = 0; j < player_conns.size(); j++) {
					if (player_conns.get(j).player != null) {
						num_players++;
					}
				}
				
				Networking.NetServBasicInfo message2 = 
				new Networking.NetServBasicInfo(this.name,num_players,this.MAX_PLAYERS, pwd);
				this.OUT_SendMessage(message2.GetByteArray(), conn);
			}
			else if (message_type == -32742) {
				Networking.NetSendPassword message = 
				new Networking.NetSendPassword();
				i = message.SetByteArray(byte_buffer, i);
				
				LOG.d("SERVERBase: IN_HandleByteBuffer: PASSWORD:" +
				", setbyte array, so position is now: " + i 
				+ ", and length of byte array: " + byte_buffer.length);
				
				Networking.NetSendPassword message2 = new Networking.NetSendPassword();
				
				//if the server is full
				int num_players = 0;
				for (int j = 0; j < player_conns.size(); j++) {
					if (player_conns.get(j).player != null) {
						num_players++;
					}
				}
				if ((num_players + 1) > this.MAX_PLAYERS ) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_FULL,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, but server is full");
				}
				else if (!Game.VERSION_MINOR.equals(message.version)) {
					message2.SetResponse(Networking.NetSendPassword.WRONG_VERSION,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE && 
				message.response != Networking.NetSendPassword.SERVER_IS_CREATIVE) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_CREATIVE,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_NORMAL && 
				message.response  != Networking.NetSendPassword.SERVER_IS_NORMAL) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_NORMAL,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved, but wrong version connected!");
				}
				else if (this.password.length() == 0) {
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, correct pwd, or server has no pwd, " +
					"resp:  " + message2.response);
				}
				else if (message.pwd.equals(this.password)) {
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, correct pwd, or server has no pwd");
				}
				else {
					message2.SetResponse(Networking.NetSendPassword.WRONG_PWD,
					 Game.VERSION_MINOR);
					LOG.d("SERVERBase: IN_HandleByteBuffer:" 
					+ "recieved pwd from player, wrong pwd");
				}
				message2.SetByteArray(message2.GetByteArray(), 0);
				LOG.d("SERVERBase: IN_HandleByteBuffer:" 
				+ "sending back pwd response with response " +
				" = "+ message2.response + "position now: " + i + 
				", byte length: " + byte_buffer.length);
				this.OUT_SendMessage(message2.GetByteArray(), conn);
				
				//send confirmation that player responded back to password
				//doesnt matter if it was good password or not
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32763) {
				Networking.NetPlayerInitial netplayerinit = 
				new Networking.NetPlayerInitial();
				i = netplayerinit.SetByteArray(byte_buffer, i);
				this.IN_AddPlayer(netplayerinit.GetPlayer(),conn_id, 
				netplayerinit.paid_version);
				
				//confirm it
				conn.ConfirmMessage(netplayerinit);
			}
			else if (message_type == -32759) {
				Networking.NetConfirmMessage confirm_message = 
				new Networking.NetConfirmMessage();
				i = confirm_message.SetByteArray(byte_buffer, i);
				
				LOG.d("SERVERBase: CONFIRM_MESSAGE: " + confirm_message.message_conf_id);
				
				FindConnById(conn_id).MessageConfirmed(confirm_message);
			}
			else if (message_type == -32756) {
				Networking.NetTileRemove message = 
				new Networking.NetTileRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				this.IN_MineTile(message.x, message.y, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32752) {
				Networking.NetTileBGRemove message = 
				new Networking.NetTileBGRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				this.IN_MineTileBG(message.x, message.y);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32751) {
				Networking.NetTileSetType message = 
				new Networking.NetTileSetType();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TILE_SETTYPE, " +
				"going to have server change tile to type: " + 
				Tile.TileType.GetTileType(message.type).type); 
				
				this.IN_PlaceTile(message.x, message.y, 
				message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32750) {
				Networking.NetTileBGSetType message = 
				new Networking.NetTileBGSetType();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TILEBG_SETTYPE, " +
				"going to have server tile to type: " + 
				Tile.TileType.GetTileBGType(message.type).type); 
				
				this.IN_PlaceTileBG(message.x, message.y, 
				message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32749) {
				Networking.NetItemPlace message = 
				new Networking.NetItemPlace();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: ITEM_PLACE, " +
				"going to place item of type: " + 
				Item.ItemType.GetItemType(message.type).name); 
				
				this.IN_ItemPlace(message.x, message.y, message.type, conn_id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32748) {
				Networking.NetItemRemove message = 
				new Networking.NetItemRemove();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: ITEM_REMOVE, " +
				"going to remove item id: " +  message.id); 
				
				IN_ItemRemove(message.id);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32747) {
				Networking.NetDoorInteract message = 
				new Networking.NetDoorInteract();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: DOOR_INTERACT, " +
				"going to toggle item id: " +  message.id); 
				
				IN_DoorInteract(message.open, message.dir,  message.id, conn_id);
				conn.ConfirmMessage(message);
			}
			//when a user selects something on their hotbar
			else if (message_type == -32755) {
				Networking.NetPlayerItemHeld message = 
				new Networking.NetPlayerItemHeld();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: PLAYER_ITEM_HELD, " +
				"player id:  " + message.player_id + ", item held: " + 
				Item.ItemType.GetItemType(message.item_type).name); 
				IN_PlayerHeldItem(message.player_id, message.item_type);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32754) {
				Networking.NetCollectableSpawn message = 
				new Networking.NetCollectableSpawn();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: " +
				"COLLECTABLE_SPAWN"); 
				
				Item.ItemType item_type = Item.ItemType.GetItemType(message.item_type);
				if (item_type != null) {
					Collectable collectable = new Collectable(message.x, 
					message.y, item_type, 
					message.count, FindUniqueCollectableID());
					collectable.SetInvulnerable(3.0F);
					collectable.vel.x = message.vel_init;
					collectables.add(collectable);
					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all" +
					" clients! creating collectable on server, and sending copy to clients- but" +
					" only for non tree types for now");
					
					Networking.NetCollectableSpawn message2 = 
					new Networking.NetCollectableSpawn(item_type.id, 
					(short)collectable.vel.x,
					collectable.count, (int)collectable.x,
					(int)collectable.y, collectable.id);
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase player_conn = player_conns.get(j);
						player_conn.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32738) {
				Networking.NetLatencyCheck message = 
				new Networking.NetLatencyCheck();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: " +
				"LAT_CHECK"); 
				conn.RecievedLatency(message);
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32737) {
				Networking.NetSpawnSet message = 
				new Networking.NetSpawnSet();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"SPAWN_SET"); 
				
				PlayerConnBase player_conn = conn;
				for (int j = 0; j < world.beds.size(); j++) {
					for (int k = 0; k < world.beds.get(j).player_time_stamps.size(); k++) {
						if (world.beds.get(j).player_time_stamps.get(k) 
						== player_conn.player.timestamp_secs) {
							world.beds.get(j).player_time_stamps.remove(k);
							break;
						}
					}	
				}
				
				for (int j = 0; j < world.beds.size(); j++) {
					if (world.beds.get(j).id != message.bed_id) {
						continue; 
					}
					world.beds.get(j).player_time_stamps.add(player_conn.player.timestamp_secs);
					player_conn.player.spawn_x = world.beds.get(j).x_world;
					player_conn.player.spawn_y = world.beds.get(j).y_world;
					
					LOG.d("WServerBase: IN HANDLE BUFFER: set world spawn point" +
					" for bed: " + 
					j + ", with id: " + world.beds.get(j).id + ", for player time stamp: " + 
					player_conn.player.timestamp_secs);
					
					break;
				} 
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32736) {
				Networking.NetChestRequestItems message = 
				new Networking.NetChestRequestItems();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REQ_ITEMS"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, sending back contents to player!");
					
					conn.chest_using = message.chest_id;
					
					conn.AddNetMessage(new Networking.NetChestItems(world.chests.get(j)));
					
					break;
				} 
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32733) {
				Networking.NetChestAddItem message = 
				new Networking.NetChestAddItem();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_ADD_ITEM"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, adding item to it!");
					
					Chest chest = world.chests.get(j);
					
					if (message.chest_pos < 0 || message.chest_pos >= chest.items.length
					|| message.chest_pos >= chest.items_num.length) {
						break;
					}
					
					chest.items[message.chest_pos] = message.item_num;
					chest.items_num[message.chest_pos] = message.item_count;
					
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32734) {
				Networking.NetChestRemoveItem message = 
				new Networking.NetChestRemoveItem();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REMOVE_ITEM"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, removing item from it!");
					
					Chest chest = world.chests.get(j);
					
					if (message.chest_pos < 0 || message.chest_pos >= chest.items.length
					|| message.chest_pos >= chest.items_num.length) {
						break;
					}
					
					chest.items[message.chest_pos] = Item.ItemType.NOTHING.id;
					chest.items_num[message.chest_pos] = 0;
					
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32731) {
				Networking.NetChestEmpty message = 
				new Networking.NetChestEmpty();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_EMPTY"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, checking if empty, and letting player know");
					
					Chest chest = world.chests.get(j);
					
					conn.AddNetMessage(new Networking.NetChestEmpty(world.chests.get(j).id,
					world.chests.get(j).Empty(false)));
					
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32732) {
				Networking.NetChestRemoveAll message = 
				new Networking.NetChestRemoveAll();
				i = message.SetByteArray(byte_buffer,i);
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_REMOVE_ALL"); 
				
				for (int j = 0; j < world.chests.size(); j++) {
					if (world.chests.get(j).id != message.chest_id) {
						continue;
					}
					LOG.d("SERVERBase: Found chest, removing all from it!");
					
					Chest chest = world.chests.get(j);
					
					for (int k = 0; k < chest.items.length; k++) { 
						chest.items[k] = Item.ItemType.NOTHING.id;
						chest.items_num[k] = 1;
					}
					
					message.GetByteArray();
					
					//send to all players except player_that added the item should
					//already have a copy locally
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					break;
				} 
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32730) {
				Networking.NetChestClosed message = 
				new Networking.NetChestClosed();
				i = message.SetByteArray(byte_buffer,i);
				
				LOG.d("SERVERBase: recieved message: " +
				"CHEST_CLOSED"); 
				
				conn.chest_using = Integer.MAX_VALUE;
				
				conn.ConfirmMessage(message);
			}
			
			else if (message_type == -32717) {
				Networking.NetTreeHarvest message = 
				new Networking.NetTreeHarvest();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_HARVEST, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile); 
				
				Tree tree = null;
				for (int j = world.trees.size() - 1; j > -1; j--) {
					if (world.trees.get(j).x_tile == message.x_tile  &&
 					world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						break;
					}
				}
				if (tree != null) {
					if (tree.fruit_num == 0) {
						conn.ConfirmMessage(message);
						continue;
					}
					LOG.d("SERVERBase: recieved message: TREE_HARVEST," +
					"tree.fruit_num: " + tree.fruit_num); 
					float x_tree = tree.x_tile * 32;
					float y_tree = tree.y_tile * 32;
					
					Item.ItemType fruit_type = Tree.GetFruitType(tree.type);
							
					for (int j = 0; j < tree.fruit_num; j++) {
						Collectable collectable = new Collectable(x_tree, 
						y_tree + tree.height_tiles * 32,
						fruit_type, (short)1, FindUniqueCollectableID());
						collectable.SetInvulnerable();
						collectables.add(collectable);
						LOG.d("SERVERBase: TREE_HARVEST, sending out 'NetCollectableSpawn' to all" +
						" clients! creating collectable on server, and sending copy to clients");
						
						Networking.NetCollectableSpawn message2 = 
						new Networking.NetCollectableSpawn(collectable.item_type.id, 
						(short)collectable.vel.x,
						(short)1, (int)collectable.x,
						(int)collectable.y, collectable.id);
						for (int k = 0; k < player_conns.size(); k++) {
							PlayerConnBase player_conn = player_conns.get(k);
							player_conn.AddNetMessage(message2);
						}						
					}
					tree.fruit_num = (byte)0;
					Networking.NetTreeUpdate message2 = 
					new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles,
					tree.fruit_num);
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						conn2.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32722) {
				Networking.NetTreeRemove message = 
				new Networking.NetTreeRemove();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_REMOVE, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile);	
				
				message.GetByteArray();
				for (int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}	

				//remove from the world
				Tree tree = null;
				for (int j = world.trees.size() - 1; j > -1; j--) {
					if (world.trees.get(j).x_tile == message.x_tile  &&
 					world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						world.trees.remove(j);
						break;
					}
				}
				
				if (tree != null) {
					if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
						float x_tree = tree.x_tile * 32;
						float y_tree = tree.y_tile * 32;
						//drop collectables
						
						//drop logs
						if (tree.is_plant == false && tree.type != Tree.CACTUS) {
							Item.ItemType wood_type = Tree.GetItemType(tree.type);
							
							for (int j = 0; j < tree.height_tiles; j++) {
								Collectable collectable = new Collectable(x_tree, 
								y_tree + (j + 1) * 32,
								wood_type, (short)1,
								FindUniqueCollectableID());
								collectable.SetInvulnerable();
								collectables.add(collectable);
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
								" clients! creating collectable on server, and sending copy to clients");
								
								Networking.NetCollectableSpawn message2 = 
								new Networking.NetCollectableSpawn(collectable.item_type.id, 
								(short)collectable.vel.x, (short)1, (int)collectable.x,
								(int)collectable.y, collectable.id);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message2);
								}
							}
						}
						
						//drop the fruits, and any extra fruits, directly from the tree
						Item.ItemType fruit_type = Tree.GetFruitType(tree.type);
						Item.ItemType fruit_type_extra = Tree.GetFruitTypeExtra(tree.type);
								
						for (int j = 0; j < tree.fruit_num; j++) {
							Collectable collectable = new Collectable(x_tree, 
							y_tree + tree.height_tiles * 32,
							fruit_type, (short)1, FindUniqueCollectableID());
							collectable.SetInvulnerable();
							collectables.add(collectable);
							LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
							" clients! creating collectable on server, and sending copy to clients");
							
							Networking.NetCollectableSpawn message2 = 
							new Networking.NetCollectableSpawn(collectable.item_type.id, 
							(short)collectable.vel.x,
							(short)1, (int)collectable.x,
							(int)collectable.y, collectable.id);
							for (int k = 0; k < player_conns.size(); k++) {
								PlayerConnBase player_conn = player_conns.get(k);
								player_conn.AddNetMessage(message2);
							}
							
							//spawning extra fruit
							if (fruit_type_extra != null) {
								Collectable collectable2 = new Collectable(x_tree, 
								y_tree + tree.height_tiles * 32,
								fruit_type_extra, (short)1,
								FindUniqueCollectableID());
								collectable2.SetInvulnerable();
								collectables.add(collectable2);
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all" +
								" clients! creating collectable2 on server, and sending copy to clients");
								
								Networking.NetCollectableSpawn message3 = 
								new Networking.NetCollectableSpawn(collectable2.item_type.id, 
								(short)collectable2.vel.x, (short)1, (int)collectable2.x,
								(int)collectable2.y, collectable2.id);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message3);
								}
							}
						}
					}
				}
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32721) {
				Networking.NetTreeAdd message = 
				new Networking.NetTreeAdd();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TREE_Add, " +
				"x_tile: " + message.x_tile + ", " + message.y_tile);	
				
				
				Vector2 pos_px = new Vector2(message.x_tile * 32, message.y_tile * 32);
				Vector2Int chunk_pos = WorldNew.GetChunkForPos((float)pos_px.x, (float)pos_px.y - 32);
				
				Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, 
				chunk_pos.y, WorldNew.chunks_in_grid);	
				Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(
				(float)pos_px.x, (float)pos_px.y - 32);
				
				int tile_type = Tile.TileType.GetTileType(interacting_chunk.GetTileType(
				(int)interacting_tile_num.x, (int)interacting_tile_num.y)[0]).id;
				
				if (tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " +
					message.type + ", because ground below it or grass!"); 	
					if (Tree.SpotClear((float)pos_px.x, (float)pos_px.y, 
					1, 2, WorldNew.chunks_in_grid, world.trees, false, message.type)) {
						LOG.d("ServerBase: spot is clear, so server can place tree on server, and send out message to all clients!"); 
						
						Tree tree =  new Tree(message.x_tile, message.y_tile,
						message.type.byteValue(), Tree.SAPPLING_HEIGHT.byteValue(), 
						(byte)Tree.GetHeightMax(), (byte)0, (byte)0);
						
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = 
						new Networking.NetTrees(tree);

						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase player_conn = player_conns.get(j);
							player_conn.AddNetMessage(net_trees);
						}
				
						//remove from player trying to place it
						PlayerConnBase player_conn_from = FindConnById(conn_id);
						Networking.NetInventoryRemove message2 = 
						new Networking.NetInventoryRemove(
						Tree.GetSeedType(message.type).id, (short)1);
						player_conn_from.AddNetMessage(message2);
					}
				}
				if (tile_type == Tile.TileType.SAND.id && (message.type == Tree.CACTUS)) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " +
					message.type + ", because ground below it or grass!"); 	
					if (Tree.SpotClear((float)pos_px.x, (float)pos_px.y, 
					1, 2, WorldNew.chunks_in_grid, world.trees, false, message.type)) {
						//server can place tree on server, and send out message
						//to all clients!
						Tree tree =  new Tree(message.x_tile, message.y_tile,
						message.type.byteValue(), Tree.SAPPLING_HEIGHT.byteValue(), 
						(byte)Tree.GetHeightMax(), (byte)0, (byte)0);
						
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = 
						new Networking.NetTrees(tree);

						for (int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase player_conn = player_conns.get(j);
							player_conn.AddNetMessage(net_trees);
						}
				
						//remove from player trying to place it
						PlayerConnBase player_conn_from = FindConnById(conn_id);
						Networking.NetInventoryRemove message2 = 
						new Networking.NetInventoryRemove(
						Tree.GetSeedType(message.type).id, (short)1);
						player_conn_from.AddNetMessage(message2);
					}
				}
				conn.ConfirmMessage(message);
			}
			
			else if (message_type == -32728) {
				Networking.NetTimeSet message = 
				new Networking.NetTimeSet();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: TIMESET, " +
				"time: " + message.new_time); 
				
				time_world = (message.new_time) * 60;	
				time_world_last_sent = Float.MIN_VALUE;
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32718) {
				LOG.d("SERVERBase: recieved message: TEXT");
				Networking.NetText message = 
				new Networking.NetText();
				i = message.SetByteArray(byte_buffer, i);
				message.GetByteArray();
				if (IsServerMessage(message.text, conn) == false) {
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						
						if (conn2.id == conn.id) {
							continue;
						}
						conn2.AddNetMessage(message);
					}
					OutputToConsole(conn.player.name + ": " + message.text);
				}
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32694) {
				LOG.d("SERVERBase: recieved message: TEXT2");
				Networking.NetText2 message = 
				new Networking.NetText2();
				i = message.SetByteArray(byte_buffer, i);
				message.GetByteArray();
				if (IsServerMessage(message.text, conn) == false) {
					for (int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if (conn2.id == conn.id) {
							continue;
						}
						conn2.AddNetMessage(message);
					}
				}
				OutputToConsole(conn.player.name + ": " + message.text);
				conn.ConfirmMessage(message);
			}
		else if (message_type == -32713) {
				Networking.NetPlayerUpdateToServer message = 
				new Networking.NetPlayerUpdateToServer();
				i = message.SetByteArray(byte_buffer, i);
				
				//queue the user command on the server's copy of the player,
				//and send a copy to all other clients
				UserCommand cmd = message.GetUserCommand();
				if (conn.player != null && conn.player.state != PlayerNew.DEAD) {
					LOG.d("SERVERBase: recieved message: PLAYER_UPDATE_NEW, " +
					"need to apply it to player running on the server!!!, cmd y : " + 
					cmd.y); 
					conn.player.user_commands.add(cmd);
					
					if (conn.player.state == PlayerNew.IDLE) {
						conn.player.tick_last_rec = tick_counter;
					}	
					
			//for all clients besides this one, send a copy to those clients
				message.GetByteArray();
				
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					
					if (conn2 == null) {
						continue;
					}
					if (conn2.id == conn.id) {
						continue;
					}
					
					conn2.AddNetMessage(message);
				}
				}
				
			conn.ConfirmMessage(message);
			}
		else if (message_type == -32706) {
				Networking.NetPlayerStats message = 
				new Networking.NetPlayerStats();
				i = message.SetByteArray(byte_buffer, i);
				
				if (conn.player != null) {
					LOG.d("SERVERBase: recieved message: HEALTH_UPDATE_PLAYER");
					
					conn.player.health = message.health;
					conn.player.Damage(conn.player.health - message.health);
					conn.player.breath = message.breath;
					conn.player.hunger = message.hunger;
					
					message.GetByteArray();
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					
				}

				conn.ConfirmMessage(message);
			}
		else if (message_type == -32705) {
				Networking.NetMobDamage message = 
				new Networking.NetMobDamage();
			i = message.SetByteArray(byte_buffer, i);
			
			LOG.d("ServBAse: recived enemy damaged!!!");
			if (message.type == Networking.NetMobDamage.ENEMY) {
				LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY!!!");

				for (int j = 0; j < enemies.size(); j++) {
					if (enemies.get(j).id == message.id) {		
						enemies.get(j).Damage(message.damage, message.dir, message.x, message.y);
						LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY DAMAGED!!!");
					}
				}
			}	
			else if (message.type == Networking.NetMobDamage.SHEEP) {
				for (int j = 0; j < live_stock.size(); j++) {
					if (live_stock.get(j).id == message.id) {	
						//a damage of -1 means the resource (wool, milk, egg) is taken
						if (message.damage == -1) {
							LiveStock sheep = live_stock.get(j);

							if (sheep.sheared == false) {
								sheep.RemoveResource();
							
								Collectable collectable = new Collectable(message.x, 
								message.y, Item.ItemType.SHEEP_WOOL, (short)1,
								FindUniqueCollectableID());
								collectable.SetInvulnerable();
								collectables.add(collectable);
								
								//cow gives milk
								if (sheep.type == -127) {
									collectable.item_type = Item.ItemType.BOTTLE_MILK;
									
									//removing bottle from players list
									Networking.NetInventoryRemove message2 = 
									new Networking.NetInventoryRemove(
									Item.ItemType.BOTTLE.id, 
									(short)1);
									conn.messages.add(message2);
								}
								//chicken gives an egg
								else if (sheep.type == -126) {
									collectable.item_type = Item.ItemType.EGG;
								}
								
								Networking.NetCollectableSpawn message2 = 
								new Networking.NetCollectableSpawn(collectable.item_type.id, 
								(short)collectable.vel.x,
								(short)1, (int)collectable.x,
								(int)collectable.y, collectable.id);
								for (int k = 0; k < player_conns.size(); k++) {
									PlayerConnBase player_conn = player_conns.get(k);
									player_conn.AddNetMessage(message2);
								}
							}
						}
						else {
							live_stock.get(j).Damage(message.damage, message.dir, message.x, message.y);
						}
					}
				}
			}
			else if (message.type == Networking.NetMobDamage.FISH) {
				for (int j = 0; j < trouts.size(); j++) {
					if (trouts.get(j).id == message.id) {	
						trouts.get(j).Damage(message.damage, message.dir, message.x, message.y);
					}
				}
			}
			
			conn.ConfirmMessage(message);
			}
		else if (message_type == -32704) {
				Networking.NetProjectileSpawnReq message = 
				new Networking.NetProjectileSpawnReq();
				i = message.SetByteArray(byte_buffer, i);
				Projectile projectile = new Projectile(message.x, message.y,
				FindUniqueProjectileID(), message.type,
				message.angle, message.GetPower(), message.owner_id);
				projectiles.add(projectile);
				
				Networking.NetInventoryRemove message2 = 
				new Networking.NetInventoryRemove(
				projectile.GetItemType().id, 
				(short)1);
				conn.messages.add(message2);
				
				//send to all players, the owner included
				Networking.NetProjectileSpawn message3 = 
				new Networking.NetProjectileSpawn(projectile.type,
				message.angle, (int)projectile.x, (int)projectile.y,
				projectile.id, message.GetPower(), message.owner_id);
				
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					conn2.AddNetMessage(message3);
				}
				
				conn.ConfirmMessage(message);
			}
			//what to do when a new projectile is spawned for the player!
		else if (message_type == -32703) {
				Networking.NetProjectileSpawn message = 
				new Networking.NetProjectileSpawn();
				i = message.SetByteArray(byte_buffer, i);
				Projectile projectile = new Projectile(message.x, message.y,
				message.id, message.type,
				message.angle, message.GetPower(), message.owner_id);
				
				projectiles.add(projectile);
				
				Networking.NetProjectileSpawn message2 = 
				new Networking.NetProjectileSpawn(projectile.type,
				message.angle, (int)projectile.x, (int)projectile.y,
				projectile.id, message.GetPower(), message.owner_id);
				
				//don't send back to player
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					if (conn2.id == conn.id) {
						continue;
					}
					conn2.AddNetMessage(message2);
				}
				
				conn.ConfirmMessage(message);
			}
		else if (message_type == -32702) {
				Networking.NetProjectileRemove message = 
				new Networking.NetProjectileRemove();
				i = message.SetByteArray(byte_buffer, i);
				
				for (int j = projectiles.size() - 1; j > -1; j--) {
					if (projectiles.get(j).id == message.id &&
					projectiles.get(j).owner_id == message.owner_id) {
						projectiles.remove(j);
						break;
					}
				}
				
				message.GetByteArray();
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
				
					conn2.AddNetMessage(message);
				}
				conn.ConfirmMessage(message);
			}
		else if (message_type == -32719) {
			LOG.d("SERVERBase: recieved message: PLAYER_BUFF");
				Networking.NetPlayerBuff message = 
				new Networking.NetPlayerBuff();
				i = message.SetByteArray(byte_buffer, i);
				
				message.GetByteArray();
				for (int k = 0; k < player_conns.size(); k++) {
					PlayerConnBase conn2 = player_conns.get(k);
					if (conn2.id == conn.id) {
						continue;
					}
					conn2.AddNetMessage(message);
				}
				
				conn.ConfirmMessage(message);
			}
		else if (message_type == -32693) {
				Networking.NetPvPDamage message = 
				new Networking.NetPvPDamage();
				i = message.SetByteArray(byte_buffer, i);
				
				if (conn.player != null) {
					LOG.d("SERVERBase: recieved message: PVP_DAMAGE");
					
					message.GetByteArray();
					for (int k = 0; k < player_conns.size(); k++) {
						PlayerConnBase conn2 = player_conns.get(k);
						if (conn2.id == conn.id) {
							continue;
						}
						
						conn2.AddNetMessage(message);
					}
					
				}
				
				conn.ConfirmMessage(message);
			}
			else if (message_type == -32692) {
				Networking.NetPlayerPushed message = 
				new Networking.NetPlayerPushed();
				i = message.SetByteArray(byte_buffer, i);
				LOG.d("SERVERBase: recieved message: PLAYER_PUSHED");	
				message.GetByteArray();
				PlayerConnBase conn2 = FindConnById(message.id);
				if (conn2 != null) { //just in case
					conn2.AddNetMessage(message);
				}
				conn.ConfirmMessage(message);
			}
			else {
				LOG.d("SERVERBase:ERROR: could not handle message type: " 
				+ Networking.GetName(message_type) + ", time: " + 
				System.currentTimeMillis() + ", at pos: " + i + 
				", out of: " + byte_buffer.length);
				
				LOG.d("SERVERBase:ERROR: could not handle message type: " 
				+ Networking.GetName(message_type));
				
				break;
			}
		}
	}
	
	
}
