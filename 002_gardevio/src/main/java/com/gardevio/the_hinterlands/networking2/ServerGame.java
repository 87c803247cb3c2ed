/*
 * Runs the authoritative game loop for a multiplayer session. A dedicated thread runs run(), which
 * calls Update about every 10 ms. Each tick advances the shared GameInstance, takes in new
 * connections and drops closed ones, and drains the network inbound queue. For each message type,
 * CheckForMessages changes world state and relays the message to some subset of clients. A
 * connection moves through states 3, 5 and 6: Init and GotInitialPlayerData move it on, and the
 * timers and join-time sync depend on those states. arr_players pairs each connection with its
 * PlayerNew, and most handlers look that pair up by connection id.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.NetworkingOther.Message;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.ServerMultiplayerBase.PlayerConnection;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.externalfiles.Tiles.TileChanged;
import com.gardevio.the_hinterlands.externalfiles.Tiles.Tile_2015_30_04;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestAddItem;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestDoneUsing;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestMoveItem;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestRemoveAll;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestRemoveItem;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestRemoveItemCount;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestRequestItems;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.CollectableCollected;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.CollectableSpawn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.DoorInteract;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.InventoryRemove;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ItemHeldChanged;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ItemRemoveFromWorld;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.MobDamage;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetServBasicInfo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetServBasicInfoReq;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetText2;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerBuff;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerDied;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerPVPDamage;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerPosInitial;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerPushed;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerStats;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerUpdateTCP;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerUpdateUDP;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.QuadOwnedDefNetwork;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.QuadOwnedUpdate;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.SignText;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileBGToFG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileFGToBG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileSetTypeBG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileSetTypeFG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TimeSet;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TreeNetwork;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.BiomeCreator;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad.OwnedQuadNetwork;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements Runnable so that one thread, started by StartThread, owns every call to Update and
 * therefore every change to game_instance made here.
 */
public class ServerGame implements Runnable{

	
	
	/**
	 * Shared holder for common services; handlers use its eam field to resolve tiles and items
	 * from ids.
	 */
	GameCommonHolder gh;
	/**
	 * World and entity state kept by the server; created by SetupGameInstance, which gives it a
	 * reference back to this object.
	 */
	public GameInstance game_instance;
	
	/**
	 * Wall-clock time in milliseconds of the previous tick, used by run() to compute the frame
	 * delta; it starts at 0.
	 */
	long last_time = 0;
	/**
	 * Checked once per pass of run(); Dispose sets it so the loop ends after the pass in progress.
	 */
	Boolean shutdown = false;
	/**
	 * Transport layer whose inbound queue and send methods every handler uses; it is either built
	 * by SetupLANServer or supplied by the three-argument constructor.
	 */
	public ServerMultiplayerBase server;
	public NetworkingOther networking_other;
	public RegisterClassesForKryo register_classes;
	
	public boolean force_crash = false;
	
	public String motd = "Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at forum.example/forum, so the game can continue to improve!";
	public float motd_timer = 0;
	public float motd_delay = 120;
	
	/**
	 * One entry per connection that has passed Init; Update removes entries once their connection
	 * reaches state 4.
	 */
	public ArrayList<PlayerConnHinterLands> arr_players;
	
	
	/**
	 * Linear scan for the first entry whose connection id equals id; returns null when no
	 * connection matches, for example before Init has run for it.
	 */
	public PlayerConnHinterLands FindPlayerByID(byte id){
		PlayerConnHinterLands obj = null;
		for(int i = 0; i < arr_players.size(); i++){
			if(arr_players.get(i).conn.id == id){
				obj = arr_players.get(i);
				break;
			}
		}
		
		return obj;
	}
	
	/**
	 * Seconds since the last periodic ServerTime broadcast; UpdateTimers resets it after 5
	 * seconds, and so does a TimeSet message.
	 */
	float timer_server_time = 0;
	/**
	 * Seconds accumulated toward the next GrowTrees pass, which runs once the value passes 60.
	 */
	float timer_tree_growth = 0;
	/**
	 * Grows each tick; ForwardPlayerMovementToOthers resets it once it exceeds the delay below, to
	 * switch one update to a broadcast.
	 */
	float timer_always_send_out_player_udp = 0;
	float delay_always_send_out_player_udp = 0.5f;
	
	public static final Boolean DISABLE_ENTITIES = true;
	
	public static final Byte TESTING_NONE = -1;
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_CHICKENS = 2;
	
	public static final Byte TESTING_ENTITIES = TESTING_NONE;
	
	
	public static final byte REASON_SERVER_IS_CREATIVE = 6;
	public static final byte REASON_SERVER_IS_NORMAL = 7;
	
	
	
	public Thread thread_this;
	
	public ArrayList<Thread> threads_needed_to_run = new ArrayList<Thread>();
	
	
	/**
	 * Host-and-play setup: builds the world, then a started LAN server with the game password,
	 * then the update thread. CommonSetup runs first so game_instance and arr_players exist before
	 * run() can call Update.
	 */
	public ServerGame(GameCommonHolder gh){
		this.gh = gh;
		
		CommonSetup();
		
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
		
		SetupLANServer(true);
		
		StartThread();
	}
	
	/**
	 * Creates only the networking and an unstarted LAN server; StartServer must be called later to
	 * supply the holder, build the world and start both threads.
	 */
	public ServerGame(){
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
		
		
		SetupLANServer(false);
	}
	
	/**
	 * Completes the no-argument constructor: it builds the world, starts the transport, records
	 * its Kryo thread and then starts the update thread, in that order, so that Update never runs
	 * without a world.
	 */
	public void StartServer(GameCommonHolder gh){
		this.gh = gh;
		CommonSetup();
		server.StartServer();
		threads_needed_to_run.add(((ServerMultiPlayerKryo) server).thread_kryo);
		
		StartThread();
	}

	
	/**
	 * Uses a transport and networking object created elsewhere; register_classes is not set on
	 * this path.
	 */
	public ServerGame(ServerMultiplayerBase server, NetworkingOther networking_other, GameCommonHolder gh){
		this.gh = gh;
		this.server = server;
		this.networking_other = networking_other;
		
		CommonSetup();
		StartThread();
	}
	
	/**
	 * Resets the connection list and builds a new world; it must run before StartThread.
	 */
	void CommonSetup(){
		arr_players = new ArrayList<PlayerConnHinterLands>();
		SetupGameInstance(gh);
	}
	
	/**
	 * Always asks for a fresh level under the default new-world name.
	 */
	public void SetupGameInstance(GameCommonHolder gh){
		game_instance = new GameInstance(gh, true, this);
		game_instance.CreateOrLoadWorld(Constants.CREATE_NEW_LEVEL, gh, Constants.NEW_WORLD_NAME);
	}
	
	/**
	 * Creates the Kryo transport on the shared kryo instance and lock and records its base thread.
	 * Only when start is true does it start listening, set the password and record the Kryo
	 * thread.
	 */
	public void SetupLANServer(boolean start){
		LOG.d("ServerGame: Setting up LAN host");
		server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		threads_needed_to_run.add(server.thread_multiplayer_base);
		
		if(start){
			server.StartServer();
			
			server.password = Game.SERVER_PWD;
			threads_needed_to_run.add(((ServerMultiPlayerKryo) server).thread_kryo);
		}

	}
	
	/**
	 * Starts run() on a thread named ServerGame and adds it to threads_needed_to_run with the
	 * network threads.
	 */
	void StartThread(){
		thread_this = new Thread(this);
		thread_this.setName("ServerGame");
		thread_this.start();
		
		threads_needed_to_run.add(thread_this);
	}
	
	/**
	 * One server tick. New connections are taken in before disconnected ones are dropped and
	 * before messages are read. Messages from a connection dropped this tick therefore find no
	 * PlayerConnHinterLands and get a null conn.
	 */
	public void Update(float deltaTime){
		// The integer division by zero throws ArithmeticException out of Update and run, which
		// ends the server thread on request.
		if(force_crash){
			int show_crash = 1 / 0;
		}
		
		game_instance.Update(deltaTime);
		// State 3 marks a connection that still needs Init; Init moves it to 5, so each connection
		// is handled once.
		for(PlayerConnection conn : server.player_connections.values()){
			if(conn.state == 3){
				Init(conn);
			}
		}
		
		
		// Iterates backwards so that remove(i) only shifts entries already visited. Each dropped
		// player is announced and removed from the world before it leaves the list.
		for(int i = arr_players.size() -1; i > -1; i--){
			PlayerConnHinterLands conn_hint = arr_players.get(i);
			if(conn_hint.conn.state == 4){
				IN_PlayerDisconnected(conn_hint);
				arr_players.remove(i);
			}
		}
		
		//check for messages
		CheckForMessages();
		
		UpdateTimers(deltaTime);
		
		UpdateGameObjects(deltaTime);
		
	}
	
	/**
	 * Drives the periodic work from deltaTime. With ticks of about 10 ms, the time broadcast fires
	 * about every 500 ticks and tree growth about every 6000.
	 */
	void UpdateTimers(float deltaTime){
		timer_server_time += deltaTime;
		if(timer_server_time > 5f){
			timer_server_time = 0;
			
			// Only state-6 connections, which have received their initial player data, get the
			// periodic world time. The value is cast to short for the message.
			for(PlayerConnection conn : server.player_connections.values()){
				if(conn.state == 6){
					server.OUT_SendReliable(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world), conn.id);
				}
			}
		}
		
		timer_tree_growth += deltaTime;
		if(timer_tree_growth > 60f){
			timer_tree_growth = 0;
			GrowTrees();
		}
		
		timer_always_send_out_player_udp += deltaTime;
	}
	
	/**
	 * Currently just the player pass; it runs after message handling so collection uses positions
	 * updated this tick.
	 */
	void UpdateGameObjects(float deltaTime){
		UpdatePlayers();
	}
	
	/**
	 * Collects pickups on the server. For each player, any collectable that is not invulnerable
	 * and whose centre lies inside the player's collect area is removed and announced to all
	 * clients with the collector's id.
	 */
	void UpdatePlayers(){
		for(PlayerNew player : game_instance.players){
			//why are players null?!?
			if(player == null){
				return;
			}
			
			player.UpdateCollectableBox();
			
			// An explicit iterator is used so that iter.remove() can delete during the scan
			// without a ConcurrentModificationException.
			for(Iterator<Collectable> iter = game_instance.collectables.iterator(); iter.hasNext();){
				Collectable collectable = iter.next();
				if(!collectable.invulnerable){ 
					// Tests the collectable's centre, e.g. x=100, width=10 gives 105, not its
					// corner.
					if(player.rect_collect_area.contains(collectable.x + collectable.width * 0.5f, collectable.y + collectable.height * 0.5f) ){
						CollectableCollected message = new CollectableCollected(collectable.id_short, player.id_byte);
						server.OUT_SendReliableToAll(message);
						iter.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Visits every tree in every quad of the current biome. When Grow reports a change, it sends a
	 * TreeUpdate only to players whose loaded quads include the quad containing the tree.
	 */
	public void GrowTrees(){
		for(int x = 0; x < game_instance.world.biome_current.quads_array.length; x++){
			for(int y = 0; y < game_instance.world.biome_current.quads_array[0].length; y++){
				for(int i = 0; i < game_instance.world.biome_current.quads_array[x][y].trees.size(); i++){
					Tree tree = game_instance.world.biome_current.quads_array[x][y].trees.get(i);
					
					// The tree's tile position is turned into pixels to find the smallest quad
					// holding it. That quad's minimum corner is the key HasQuad is checked
					// against.
					if(tree.Grow()){
						RegisterClassesForKryo.TreeUpdate message = 
								new RegisterClassesForKryo.TreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);
						Vector2 tree_px = Tree.GetPxFromTilePos(message.x_tile, message.y_tile);
						Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(tree_px.x, tree_px.y);
						SendObjectToAllPlayersWithQuad(interacting_quad.x_quad_pos_min, interacting_quad.y_quad_pos_min, message);
					}		
				}
			}
		}
	}
	
	/**
	 * Reliable send to each player whose PlayerNew reports holding the quad at that position;
	 * other players do not receive it.
	 */
	void SendObjectToAllPlayersWithQuad(int x_quad, int y_quad, Object message){
		for(PlayerConnHinterLands player_conn : arr_players){
			if(player_conn.player.HasQuad(x_quad, y_quad)){
				LOG.d("ServerGame: SendObjectToAllPlayersWithQuad: sending message to player because they have the quad!");
				server.OUT_SendReliable(message, player_conn.conn.id);
			}
			
		}
	}
	
	/**
	 * Bounds check for quads_owned_array indices; it reads the length of column 0 as the height,
	 * so the array is treated as rectangular and non-empty.
	 */
	boolean IsOwnedQuadPos(int x_pos, int y_pos){
		return x_pos > -1 && y_pos > -1 && x_pos < game_instance.world.biome_current.quads_owned_array.length && y_pos < game_instance.world.biome_current.quads_owned_array[0].length;
	}
	
	/**
	 * Drains every queued message each tick and dispatches on the runtime type of its payload. The
	 * sender's PlayerConnHinterLands is looked up once and may be null, so most branches check it
	 * before touching player state.
	 */
	void CheckForMessages(){
		Message message = null;
		while((message = server.server_message_queue_in.poll()) != null){
			PlayerConnHinterLands conn = FindPlayerByID(message.conn_id);
			
			if(message.object instanceof NetServBasicInfoReq){
				LOG.d("ServerGame: got a message of type: NetServBasicInfoReq");
				NetServBasicInfoReq msg = (NetServBasicInfoReq) message.object;
				
				Boolean pwd = true;
				// The reply only says whether a password is set (non-empty), never the password
				// itself.
				if(server.password.length() == 0){
					pwd = false;
				}
				int num_players = game_instance.players.size();
				
				
				NetServBasicInfo message2 = new NetServBasicInfo(server.name, num_players, ServerMultiplayerBase.MAX_PLAYERS, pwd);
				server.OUT_SendReliable(message2, message.conn_id);
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerInitial){
				LOG.d("ServerGame: got message of PlayerInitial, conn id: " + message.conn_id);
				
				// Applies the client's character data to the server player and fixes its id to the
				// connection id. GotInitialPlayerData then sends position, world time and the
				// Finished marker. The character is then forwarded to other clients, and existing
				// players, mobs, NPCs and owned quads are sent to the newcomer.
				if(conn != null){
					RegisterClassesForKryo.PlayerInitial player_init = (RegisterClassesForKryo.PlayerInitial) message.object;
					player_init.SetPlayerToUpdate(conn.player, gh.eam);
					
					//this is really hackish but oh well
					conn.player.id_byte = message.conn_id;
					
					GotInitialPlayerData(conn.conn);
					
					
					LOG.d("ServerGame: PlayerInitial: got player initial for char: " +  conn.player.name + ", wearing on the chest_equipped: " + conn.player.chest_equipped.name + ", message chest wearing: " + gh.eam.GetItem(Short.valueOf(player_init.chest_equipped)));
					
					
					LOG.d("ServerGame: PlayerInitial: device hashkey: " + player_init.device_hashkey);
					
					server.OUT_SendReliableToAllExcept(player_init, message.conn_id);
					SendExistingPlayersToNewPlayer(conn);
					SendExistingMobsToNewPlayer(conn);
					SendExistingNPCsToNewPlayer(conn);
					SendExistingOwnedQuadsToNewPlayer(conn);
				}
			}
			else if(message.object instanceof PlayerPosInitial){
				if(conn != null){
					PlayerPosInitial pos = (PlayerPosInitial) message.object;
					
					// Sets the position the server keeps for this connection; nothing is relayed
					// for this message.
					conn.SetXY(pos.x, pos.y, game_instance, this);
				}
			}
			else if(message.object instanceof PlayerUpdateUDP){
				PlayerUpdateUDP player_update = (PlayerUpdateUDP) message.object;
				if(conn != null){
					// Stores the position and then hands the update to
					// ForwardPlayerMovementToOthers, which picks between a broadcast and a
					// visibility-filtered send.
					conn.SetXY(player_update.x, player_update.y, game_instance, this);
					ForwardPlayerMovementToOthers(player_update, conn);
				}
			}
			else if(message.object instanceof PlayerUpdateTCP){
				PlayerUpdateTCP player_update = (PlayerUpdateTCP) message.object;
				if(conn != null){
					if(conn.player != null){
						// Player-state changes that must arrive are applied and then relayed
						// reliably to every other client.
						player_update.UpdatePlayerFromMessage(conn.player);
						server.OUT_SendReliableToAllExcept(player_update, message.conn_id);
					}
				}
			}
			else if(message.object instanceof PlayerStats){
				PlayerStats message_obj = (PlayerStats) message.object;
				if(conn != null){
					LOG.d("ServerGame: got a message of type: PlayerStats, conn id: " + message_obj);
					
					message_obj.UpdatePlayer(conn.player);
					// Stats and buffs are applied to the sender's player, then relayed unreliably
					// to the others.
					server.OUT_SendUnReliableToAllExcept(message_obj, message.conn_id);
				}
				
			}
			else if(message.object instanceof PlayerBuff){
				PlayerBuff message_obj = (PlayerBuff) message.object;
				LOG.d("ServerGame: got a message of type: PlayerBuff, conn id: " + message_obj);
				
				if(conn != null){
					message_obj.UpdatePlayer(conn.player);
					server.OUT_SendUnReliableToAllExcept(message_obj, message.conn_id);
				}
			}
			
			else if(message.object instanceof PlayerDied){
				PlayerDied message_obj = (PlayerDied) message.object;
				// The killed player is looked up by the id inside the message, not by the sending
				// connection.
				PlayerNew player_killed = game_instance.FindPlayerByID(message_obj.id);
				if(player_killed != null){
					player_killed.deaths++;
				}
				
				if(message_obj.cause_of_death == -126){
					PlayerNew player_killer = game_instance.FindPlayerByID(message_obj.id_damager);
					if(player_killer != null){
						player_killer.deaths++;
					}
					
				}
				server.OUT_SendUnReliableToAllExcept(message_obj, message.conn_id);
			}
			else if(message.object instanceof PlayerPVPDamage){
				PlayerPVPDamage message_obj = (PlayerPVPDamage) message.object;
				// Damage and push messages are routed only to the connection named by id in the
				// message; the server keeps no state for them.
				server.OUT_SendReliable(message_obj, message_obj.id);//send to the damaged player
			}
			else if(message.object instanceof PlayerPushed){
				PlayerPushed message_obj = (PlayerPushed) message.object;
				server.OUT_SendReliable(message_obj, message_obj.id);
			}
			else if(message.object instanceof ItemHeldChanged){
				ItemHeldChanged message_obj = (ItemHeldChanged) message.object;
				
				LOG.d("ServerGame: got a message of type: ItemHeldChanged, conn id: " + message.conn_id + ", player id in message: " + message_obj.player_id);
				LOG.d("ServerGame: ItemHeldChanged: Item held changed: " + gh.eam.GetItem(Short.valueOf(message_obj.item_held)).name);
				
				if(conn != null){
					// Equips the item in the given armor slot on the sender's player, then tells
					// the other clients.
					conn.player.ArmorEquipByPlayerPosID(gh.eam.GetItem(message_obj.item_held), message_obj.armor_pos);
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
				}
			}
			else if(message.object instanceof DoorInteract){
				DoorInteract message_obj = (DoorInteract) message.object;
				LOG.d("Server: client tried to interact with door with id: " + message_obj.id + ", total doors on server: " + game_instance.world.biome_current.doors.size());
				
				
				// The sending connection's id is passed on, but IN_DoorInteract broadcasts the
				// result to everyone, the sender included.
				IN_DoorInteract(message_obj.open, message_obj.dir, message_obj.id, message.conn_id);
				
			}
			else if(message.object instanceof ChestRequestItems){
				ChestRequestItems message_obj = (ChestRequestItems) message.object;
				
				// Opening a chest registers the sender as a user, both on the chest and through
				// conn.chest_in_use. ChestDoneUsing and disconnect undo this, and later chest
				// edits are relayed only to registered users.
				Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
				if(chest != null && conn != null){
					LOG.d("SERVERGAME: sending chest with id: " + message_obj.chest_id + ", items: \n" + chest.items.toString(gh.eam, 1, true));
					
					chest.AddPlayerUsing(message.conn_id);
					conn.chest_in_use = chest;
					
					RegisterClassesForKryo.ChestSendItems message_send = new RegisterClassesForKryo.ChestSendItems(chest);
					server.OUT_SendReliable(message_send, message.conn_id);
				}
				else{
					LOG.d("SERVERGAME:ChestRequestItems could not find a chest with id: " + message_obj.chest_id);
				}
			}
			else if(message.object instanceof ChestDoneUsing){
				LOG.d("ServerGame: got a message of type: ChestDoneUsing");
				ChestDoneUsing message_obj = (ChestDoneUsing) message.object;
				
				if(conn != null){
					if(conn.chest_in_use != null){
						conn.chest_in_use.RemovePlayerUsing(conn.conn.id);
						conn.chest_in_use = null;
					}
					
				}
				
			}
			else if(message.object instanceof TimeSet){
				LOG.d("ServerGame: got a message of type: TimeSet");
				TimeSet message_obj = (TimeSet) message.object;
				
				// Sets the world clock and resets the 5-second timer so the next periodic sync
				// comes a full interval later. The new time goes to all clients at once.
				game_instance.SetTimeHrs(message_obj.new_time);
				timer_server_time = 0; //reset time
				server.OUT_SendReliableToAll(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world));
			}
			else if(message.object instanceof TileSetTypeFG){
				TileSetTypeFG message_obj = (TileSetTypeFG) message.object;
				
				Tile_2015_30_04 tile = gh.eam.GetTile(message_obj.type);
				
				
				// Foreground tile change. In standalone mode, placing lava inside an owned quad
				// whose owner_info is 1 is refused. An accepted change is relayed to the other
				// clients.
				Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
				boolean cant_place = false;
				if(Game.IS_STANDALONE){
					//lava
					if(tile.GetId() == gh.eam.GetLava().GetId()){
						OwnedQuad quad_owned_interacting = game_instance.world.biome_current.QuadOwnedInteracting(message_obj.x, message_obj.y);
						if(quad_owned_interacting.owner_info == 1){
							cant_place = true;
						}
						
					}
				}
				if(!cant_place){
					TileChanged tile_changed = interacting_quad.ChangeTileAtPoint(message_obj.x, message_obj.y, tile, false, gh.eam, game_instance, true, false);
					
					LOG.d("ServerGame: got a message of type: TileSetTypeFG, tile changed: " + tile_changed);
					
					if(tile_changed.changed){
						server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
						
						//check for item spawn if tile is air
						if(tile.GetId() ==  gh.eam.GetAir().GetId()){
							if(tile_changed.tile_was.GetId() != gh.eam.GetAir().GetId()){
								if(tile_changed.tile_was.GetId() != gh.eam.GetWater().GetId()){
									if(tile_changed.tile_was.GetId() != gh.eam.GetLava().GetId()){
										if(tile_changed.tile_was.gives_item_type == null){
											LOG.s("ERROR: CANNOT SPAWN ITEM FOR TILE FG " + tile.name + ", because gives item==null!! Need to set it, tile.gives_item_type_num: " + tile.gives_item_type_num + ", tile was: " + tile_changed.tile_was);
										}
										else{
											Vector2 spawn_loc = TheHinterLandsConstants.GetTileABSPosLowerLeft(message_obj.x, message_obj.y);
											// Centres an 80%-size item in the tile: offset = 0.5 ×
											// (h − 0.8h) = 0.1h, e.g. 1.6 for a tile height of 16.
											float offset = 0.5f * (TheHinterLandsConstants.GetTileHeight() - TheHinterLandsConstants.GetTileHeight() * 0.8f);
											SpawnCollectible(spawn_loc.x + offset, spawn_loc.y + offset, tile_changed.tile_was.gives_item_type, 1, 0, true, (short) 0);
										}
										
									}
									
								}
								
							}
						}
					}
				}
			}
			else if(message.object instanceof TileSetTypeBG){
				TileSetTypeBG message_obj = (TileSetTypeBG) message.object;
				Tile_2015_30_04 tile = gh.eam.GetTile(message_obj.type);
				
				Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
				TileChanged tile_changed = interacting_quad.ChangeTileAtPoint(message_obj.x, message_obj.y, tile, true, gh.eam, game_instance, true, false);
				LOG.d("ServerGame: got a message of type: TileSetTypeBG, tile changed: " + tile_changed);
				
				// Background variant: a drop is spawned whenever a non-air tile becomes air, with
				// no water or lava exclusion and no centring offset.
				if(tile_changed.changed){
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
					
					//check for item spawn if tile is air
					if(tile.GetId() ==  gh.eam.GetAir().GetId() && tile_changed.tile_was.GetId() != gh.eam.GetAir().GetId()){
						if(tile_changed.tile_was.gives_item_type == null){
							LOG.s("ERROR: CANNOT SPAWN ITEM FOR TILE " + tile.name + ", because gives item==null!! Need to set it, tile.gives_item_type_num: " + tile.gives_item_type_num + ", tile was: " + tile_changed.tile_was);
						}
						else{
							SpawnCollectible(message_obj.x, message_obj.y, tile_changed.tile_was.gives_item_type, 1, 0, true, (short) 0);
						}
					}
				}
			}
			else if(message.object instanceof TileFGToBG){
				TileFGToBG message_obj = (TileFGToBG) message.object;
				
				Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
				// Toggles a tile between layers; the boolean chooses the direction. The message is
				// relayed only if the toggle changed something.
				boolean tile_changed = interacting_quad.ToggleTileAtPoint(message_obj.x, message_obj.y, true, gh.eam, game_instance, true);
				LOG.d("ServerGame: got a message of type: TileFGToBG, tile changed: " + tile_changed);
				
				if(tile_changed){
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
				}
			}
			else if(message.object instanceof TileBGToFG){
				TileBGToFG message_obj = (TileBGToFG) message.object;
				
				Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
				boolean tile_changed = interacting_quad.ToggleTileAtPoint(message_obj.x, message_obj.y, false, gh.eam, game_instance, true);
				LOG.d("ServerGame: got a message of type: TileBGToFG, tile changed: " + tile_changed);
				
				if(tile_changed){
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ItemPlaceInWorld){
				LOG.d("ServerGame: got a message of type: ItemPlaceInWorld");
				
				RegisterClassesForKryo.ItemPlaceInWorld message_obj = (RegisterClassesForKryo.ItemPlaceInWorld) message.object;
				
				// The server creates the item and AddItemWorld gives it its id. The rebuilt
				// message carrying that id goes to all clients, the sender included, so the placer
				// learns the id too.
				ItemInWorld item = new ItemInWorld(ItemInWorld.GetItemType(message_obj.type, gh.eam), message_obj.x, message_obj.y, message_obj.dir);
				game_instance.world.biome_current.AddItemWorld(item, null, false);
				
				LOG.d("ServerGame:sending out messgae: ItemPlaceInWorld with item id: " + item.id + ", position in world: " + item.x + ", " + item.y + ", item dir: " + item.dir + ", msg dir: " + message_obj.dir);
				RegisterClassesForKryo.ItemPlaceInWorld message_obj_with_id = new RegisterClassesForKryo.ItemPlaceInWorld(message_obj.x, message_obj.y, message_obj.type, item.id, message_obj.dir);
				
				
				server.OUT_SendReliableToAll(message_obj_with_id);
			}
			else if(message.object instanceof RegisterClassesForKryo.WorldItemRemove){
				LOG.d("ServerGame: got a message of type: WorldItemRemove");
				
				RegisterClassesForKryo.WorldItemRemove message_obj = (RegisterClassesForKryo.WorldItemRemove) message.object;
				
				// Removal is broadcast, and a collectable of the item's type dropped at its
				// position, only if the id matched an item in the world.
				ItemInWorld item = game_instance.world.biome_current.RemoveItemWorld(message_obj.id, gh.eam);
				
				LOG.d("ServerGame:sending out messgae: WorldItemRemove with removed: " + item + ", item id: " + message_obj.id);
				if(item != null){
					server.OUT_SendReliableToAll(message_obj);
					SpawnCollectible(item.x, item.y, item.type, 1, 0, false, (short) 0);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestAddItem){
				ChestAddItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveItem){
				ChestRemoveItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveAll){
				ChestRemoveAllMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveItemCount){
				ChestRemoveItemCountMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestMoveItem){
				ChestMoveItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.CollectableSpawn){
				RegisterClassesForKryo.CollectableSpawn message_obj = (RegisterClassesForKryo.CollectableSpawn) message.object;
				
				
				LOG.d("ServerGame: got a message of type: CollectableSpawn, vel_init: " + message_obj.vel_init);
				
				// A vel_init of 0 asks SpawnCollectible for no velocity; any other value is used
				// as the starting velocity.
				Collectable collectable = SpawnCollectible(message_obj.x, message_obj.y, gh.eam.GetItem(message_obj.item_type), message_obj.count, message_obj.angle, message_obj.vel_init == 0 , message_obj.vel_init);
				
				LOG.d("ServerGame: got a message of type: CollectableSpawn, vel: " + collectable.vel);
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeAdd){
				LOG.d("ServerGame: got a message of type: TreeAdd");
				RegisterClassesForKryo.TreeAdd message_obj = (RegisterClassesForKryo.TreeAdd) message.object;
				// A planted tree starts at sapling height with zero fruit. It is broadcast in full
				// to all clients, and the planter is told to remove one of the tree's seed item.
				Tree tree = new Tree(message_obj.x_tile, message_obj.y_tile, message_obj.type, Tree.SAPPLING_HEIGHT, Tree.GetHeightMax(), (byte) 0, (byte) 0);
				game_instance.world.biome_current.AddTree(tree);
				
				TreeNetwork tree_network = new TreeNetwork(tree);
				server.OUT_SendReliableToAll(tree_network);
				
				//remove sapling from player
				InventoryRemove message2 = new InventoryRemove(tree.gives_seed.id, (short) 1);
				server.OUT_SendReliable(message2, message.conn_id);
				
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeHarvest){
				LOG.d("ServerGame: got a message of type: TreeHarvest");
				RegisterClassesForKryo.TreeHarvest message_obj = (RegisterClassesForKryo.TreeHarvest) message.object;
				
				Vector2 tree_px = Tree.GetPxFromTilePos(message_obj.x_tile, message_obj.y_tile);
				Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(tree_px.x, tree_px.y);
				Tree tree = interacting_quad.GetTree(message_obj.x_tile, message_obj.y_tile);
				// Drops one collectable of gives_fruit per fruit at the top of the tree, e.g. 3
				// fruit on a 5-tile tree spawn at y_tree + 5h. fruit_num is then cleared and the
				// update sent to players holding the quad.
				if(tree != null){
					Item_2015_30_04 fruit = tree.gives_fruit;
					Item_2015_30_04 fruit2 = tree.gives_fruit_extra;
					float x_tree = tree.x_tile * TheHinterLandsConstants.GetTileHeight();	
					float y_tree = tree.y_tile * TheHinterLandsConstants.GetTileHeight();	
					for(int j = 0; j < tree.fruit_num; j++){
						SpawnCollectible(x_tree, y_tree + tree.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit, 1, 0, false, (short) 0);
					}
					
					tree.fruit_num = 0;
					
					RegisterClassesForKryo.TreeUpdate message2 = 
							new RegisterClassesForKryo.TreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);
					SendObjectToAllPlayersWithQuad(interacting_quad.x_quad_pos_min, interacting_quad.y_quad_pos_min, message2);
				}
				
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeRemove){
				LOG.d("ServerGame: got a message of type: TreeRemove");
				RegisterClassesForKryo.TreeRemove message_obj = (RegisterClassesForKryo.TreeRemove) message.object;
				Tree tree = game_instance.world.biome_current.RemoveTreeFromWorld(message_obj.x_tile, message_obj.y_tile);
				LOG.d("ServerGame: tree removed? :" + tree);
				
				// The removal is broadcast only when a tree existed there; creative mode skips
				// every drop.
				if(tree != null){
					server.OUT_SendReliableToAll(message_obj);
					
					if(tree != null && Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE){
						float x_tree = tree.x_tile * TheHinterLandsConstants.GetTileHeight();	
						float y_tree = tree.y_tile * TheHinterLandsConstants.GetTileHeight();	

						
						//spawn item for trunk if not cactus
						if(tree.gives_item.id != gh.eam.GetItemNothing().id){
							if(tree.type != Tree.CACTUS){
								Item_2015_30_04 item_type = tree.gives_item;
								
								// Trunk drops: normally one per tile of height, stacked from one
								// tile above the base. A plant gives one, or none if it still has
								// fruit. A 4-tile tree gives 4 invulnerable drops at y_tree + 1h
								// to 4h.
								int height = tree.height_tiles;
								if(tree.is_plant){
									height = 1;
									if(tree.fruit_num > 0){
										height = 0;
									}
									
								}
								for(int j = 0; j < height; j++){
									Collectable collectable = SpawnCollectible(x_tree, y_tree + ( (j+1) * TheHinterLandsConstants.GetTileHeight()), item_type, 1 , 0, false, (short) 0);
									collectable.SetInvulnerable();
									
									LOG.d("ServerGame: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
								}
							}
							
						}
						
						
						//has fruit
						Item_2015_30_04 fruit = tree.gives_fruit;
						Item_2015_30_04 fruit2 = tree.gives_fruit_extra;
					
						// Each fruit spawns gives_fruit, plus one gives_fruit_extra when that is
						// set, so 2 fruit with an extra type give 4 drops.
						for(int j = 0; j < tree.fruit_num; j++){
							SpawnCollectible(x_tree, y_tree + tree.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit, 1, 0, false, (short) 0);
							LOG.d("ServerGame: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
							
							if(fruit2 != null){
								SpawnCollectible(x_tree, y_tree + tree.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit2, 1, 0, false, (short) 0);
							}
						}
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.SpawnSet){
				LOG.d("ServerGame: got a message of type: SpawnSet");
				
				RegisterClassesForKryo.SpawnSet message_obj = (RegisterClassesForKryo.SpawnSet) message.object;
				// A player's spawn is recorded by their timestamp_secs in a bed's
				// player_time_stamps. It is first removed from every bed, at most once per bed,
				// then added to the bed with the requested id. That bed's position becomes the
				// spawn, and the client is sent its new spawn point.
				if(conn != null){
					//remove player from all other beds
					for(int i = 0; i < game_instance.world.biome_current.beds.size(); i++){
						for(int j = 0; j < game_instance.world.biome_current.beds.get(i).player_time_stamps.size(); j++){
							if(game_instance.world.biome_current.beds.get(i).player_time_stamps.get(j) == conn.player.timestamp_secs){
								game_instance.world.biome_current.beds.get(i).player_time_stamps.remove(j);
								break;
							}
						}
					}
				
					for(int i = 0; i < game_instance.world.biome_current.beds.size(); i++){
						if(game_instance.world.biome_current.beds.get(i).id == message_obj.bed_id){
							//set player spawn for player
							game_instance.world.biome_current.beds.get(i).player_time_stamps.add(conn.player.timestamp_secs);
							conn.player.spawn_x = game_instance.world.biome_current.beds.get(i).x;
							conn.player.spawn_y = game_instance.world.biome_current.beds.get(i).y;
							
							LOG.d("ServerGame:  SpawnSet set world spawn point for bed: " + i + ", with id: " + game_instance.world.biome_current.beds.get(i).id + ", for player time stamp: " + conn.player.timestamp_secs);
							
							server.OUT_SendReliable(new PlayerPosInitial(conn.player.spawn_x, conn.player.spawn_y), conn.conn.id);
							break;
						}
					}
				}
			}
			else if(message.object instanceof NetText2){
				if(conn != null){
					NetText2 message_obj = (NetText2) message.object;
					
					// Chat goes to everyone but the sender and is logged on the server under the
					// sender's name.
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
					
					if(conn.player != null){
						LOG.s(conn.player.name + ": " + message_obj.text );
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.NetTextPM){
				RegisterClassesForKryo.NetTextPM message_obj = (RegisterClassesForKryo.NetTextPM) message.object;
				
				String receps = "";
				//send to all recepients
				for(int i = 0; i < message_obj.ids_recepients.length; i++){
					for(int j = 0; j < game_instance.players.size(); j++){
						if(message_obj.ids_recepients[i] == game_instance.players.get(j).id_byte){
							receps += game_instance.players.get(j).name + ", ";
							
							server.OUT_SendReliable(message_obj, message_obj.ids_recepients[i]);
							break;
						}
					}
				}
				
				if(conn.player != null){
					LOG.s("(PM): " + conn.player.name + "(" + receps + "): " + message_obj.text );
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ProjectileSpawn){
				LOG.d("ServerGame: got a message of type: ProjectileSpawn");
				
				RegisterClassesForKryo.ProjectileSpawn message_obj = (RegisterClassesForKryo.ProjectileSpawn) message.object;
				// Keeps a server copy of the projectile so that ProjectileRemove can find it later
				// by id and owner; the spawn is relayed to the other clients.
				Projectile projectile = new Projectile(message_obj.x, message_obj.y, message_obj.id, gh.eam.GetItem(Short.valueOf(message_obj.type)), message_obj.angle,
						message_obj.GetPower(), message_obj.owner_id, gh.eam);
				
				LOG.d("ServerGame: creating projectile with x,y: " + projectile.x + ", " + projectile.y + ", angle: " + projectile.angle + ", power: " + message_obj.GetPower()
						 + ", vel: " + projectile.vel + ", id: " + projectile.id_short + ", ownder: " + projectile.owner_id);
				game_instance.projectiles.add(projectile);
				
				server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
			}
			else if(message.object instanceof RegisterClassesForKryo.ProjectileRemove){
				LOG.d("ServerGame: got a message of type: ProjectileRemove");
			
				RegisterClassesForKryo.ProjectileRemove message_obj = (RegisterClassesForKryo.ProjectileRemove) message.object;
				game_instance.RemoveProjectileByIDs(message_obj.id, message_obj.owner_id);
				
				server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
			}
			else if(message.object instanceof RegisterClassesForKryo.MobDamage){
				LOG.d("ServerGame: got a message of type: MobDamage");
				
				RegisterClassesForKryo.MobDamage message_obj = (RegisterClassesForKryo.MobDamage) message.object;
				if(conn != null){
					IN_MobDamage(message_obj, conn);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.BugRemove){
				RegisterClassesForKryo.BugRemove message_obj = (RegisterClassesForKryo.BugRemove) message.object;
				
				LOG.d("ServerGame: got a message of type: BugRemove, emoving bug size: " + game_instance.bugs.size() + ", bugs id: " + message_obj.id);
				// The bug is removed from the server list by id, and the removal is relayed
				// whether or not one was found.
				Bug bug = game_instance.RemoveBugByID(message_obj.id);
				LOG.d("ServerGame: got a message of type: BugRemove, emoving bug size2: " + game_instance.bugs.size() + ", bug: " + bug);
				
				server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
				
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerTeamChange){
				LOG.d("ServerGame: got a message of type: PlayerTeamChange");
				
				RegisterClassesForKryo.PlayerTeamChange message_obj = (RegisterClassesForKryo.PlayerTeamChange) message.object;
				
				// The team is changed on the player whose id is in the message; it is relayed only
				// if that player exists.
				PlayerNew player = game_instance.FindPlayerByID(message_obj.id);
				
				if(player != null){
					LOG.d("ServerGame: Player found, changing team to: " + message_obj.new_team);
					player.team = message_obj.new_team;
					
					server.OUT_SendReliableToAllExcept(message_obj, message.conn_id);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnClaim){
				LOG.d("ServerGame: got a message of type: QuadOwnClaim");
				RegisterClassesForKryo.QuadOwnClaim obj = (RegisterClassesForKryo.QuadOwnClaim) message.object;
				
				// A claim succeeds only when the quad position is valid and its owner_info is 0,
				// and no owned quad in the whole array already has this device hashkey. The claim
				// is then given to the sender's player and broadcast to all clients.
				if(obj.device_hashkey != null && IsOwnedQuadPos(obj.x_pos, obj.y_pos)){
					if(game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].owner_info == 0){
						//a device may only own one quad
						boolean owns = false;
						for(int x = 0; x < game_instance.world.biome_current.quads_owned_array.length; x++){
							for(int y = 0; y < game_instance.world.biome_current.quads_owned_array[0].length; y++){
								// The inner break leaves only the y loop; the check after it also
								// stops the x loop once a match is found.
								if(game_instance.world.biome_current.quads_owned_array[x][y].owner_device_hashkey.equals(obj.device_hashkey)){
									owns = true;
									if(owns){
										break;
									}
								}
							}
							if(owns){
								break;
							}
						}
						
						if(!owns){
							PlayerNew player = conn.player;
							if(player != null){
								LOG.d("ServerGame: got a message of type: QuadOwnClaim, paid player?: " + player.paid_version);
								
								game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].SetOwnerOnline(player);
								
								server.OUT_SendReliableToAll(obj);
								
								LOG.d("ServerGame: QuadOwnClaim: player will now own a quad!!! time player allowed to on quad: " + game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].minutes_till_expired_per_owner);
							}
							
						}
						else{
							LOG.d("ServerGame: QuadOwnClaim: player already owns a quad");
						}
					}
				}
				
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnRelease){
				LOG.d("ServerGame: got a message of type: QuadOwnRelease");
				RegisterClassesForKryo.QuadOwnRelease obj = (RegisterClassesForKryo.QuadOwnRelease) message.object;
				// Release is broadcast only when RemoveOwner accepts the sender's player for that
				// quad.
				if(IsOwnedQuadPos(obj.x_pos, obj.y_pos) && game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].RemoveOwner(conn.player)){
					server.OUT_SendReliableToAll(obj);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnChangeAccess){
				LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess");
				RegisterClassesForKryo.QuadOwnChangeAccess obj = (RegisterClassesForKryo.QuadOwnChangeAccess) message.object;
				// request_type 0 grants and 1 revokes edit access. Only a sender whose device
				// hashkey equals the quad owner's may do either. The result goes to the sender and
				// to any online player whose hashkey is the affected user's.
				if(obj.request_type == 0){
					if(obj.device_hashkey_user != null && IsOwnedQuadPos(obj.x_pos, obj.y_pos)){
						if(conn.player.device_hashkey != null){
							if(game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].owner_device_hashkey.equals(conn.player.device_hashkey)){
								LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess: adding access for user: " + obj.device_hashkey_user);
								game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].AddEditor(obj.device_hashkey_user);
								
								server.OUT_SendReliable(obj, message.conn_id);
								
								//send to player that got access if they are online
								for(int i = 0; i < game_instance.players.size(); i++){
									if(game_instance.players.get(i).device_hashkey != null){
										if(game_instance.players.get(i).device_hashkey.equals(obj.device_hashkey_user)){
											server.OUT_SendReliable(obj, game_instance.players.get(i).id_byte);
										}	
									}
								}
								
							}
						}
					}
					
				}
				else if(obj.request_type == 1){
					if(IsOwnedQuadPos(obj.x_pos, obj.y_pos) && game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].owner_device_hashkey.equals(conn.player.device_hashkey)){
						LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess: removing access for user: " + obj.device_hashkey_user);
						game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].RemoveEditor(obj.device_hashkey_user);
						
						
						server.OUT_SendReliable(obj, message.conn_id);
						
						//send to player that lost access if they are online
						for(int i = 0; i < game_instance.players.size(); i++){
							if(game_instance.players.get(i).device_hashkey != null){
								if(game_instance.players.get(i).device_hashkey.equals(obj.device_hashkey_user)){
									server.OUT_SendReliable(obj, game_instance.players.get(i).id_byte);
								}	
							}
						}
					}
				}
			}
			else if(message.object instanceof SignText){
				LOG.d("ServerGame: got a message of type: SignText");
				// The sign text is replaced and sent to all clients, the sender included, only if
				// a sign has that id.
				if(game_instance.world != null){
					SignText msg = (SignText) message.object;
					Sign sign = game_instance.world.biome_current.FindSignById(msg.sign_id);
					if(sign != null){
						sign.text = msg.text;
						server.OUT_SendReliableToAll(msg);
					}
				}
			}
			else{
				LOG.d("ServerGame: got a message type WE AREN'T HANDLING of type: " + message.object.getClass());
			}	
		}
	}
	
	/**
	 * The chest handlers share one pattern: find the chest by id and change its items. The message
	 * is then relayed only to the other connections registered through ChestRequestItems. An
	 * unknown chest id does nothing.
	 */
	public void ChestAddItemMessage(Message message){
		LOG.d("ServerGame: got a message of type: ChestAddItem");
		FindPlayerByID(message.conn_id);
		ChestAddItem message_obj = (ChestAddItem) message.object;
		Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
		if(chest != null){
			chest.items.InsertIntoItems(message_obj.item_num, message_obj.item_count, message_obj.chest_pos);
    		
    		//send out to clients using chest
    		for(int i = 0; i < chest.players_using_id.size(); i++){
    			LOG.d("ServerGame: ChestAddItem: looking at people using chest: " + chest.players_using_id.get(i));
        		if(chest.players_using_id.get(i) != message.conn_id){
        			server.OUT_SendReliable(message_obj, chest.players_using_id.get(i));
        			LOG.d("ServerGame: ChestAddItem: sending out chest additem to people using chest: " + chest.players_using_id.get(i));
        		}
    		}
		}
	}
	
	public void ChestRemoveItemMessage(Message message){
		LOG.d("ServerGame: got a message of type: ChestRemoveItem");
		FindPlayerByID(message.conn_id);
		ChestRemoveItem message_obj = (ChestRemoveItem) message.object;
		Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
		if(chest != null){
			chest.items.RemoveItem(message_obj.chest_pos);
    		
    		//send out to clients using chest
    		for(int i = 0; i < chest.players_using_id.size(); i++){
        		if(chest.players_using_id.get(i) != message.conn_id){
        			server.OUT_SendReliable(message_obj, chest.players_using_id.get(i));
        		}
    		}
		}
	}
	
	public void ChestRemoveAllMessage(Message message){
		LOG.d("ServerGame: got a message of type: ChestRemoveAllMessage");
		FindPlayerByID(message.conn_id);
		ChestRemoveAll message_obj = (ChestRemoveAll) message.object;
		Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
		if(chest != null){
			chest.items.EmptyOut();
    		
    		//send out to clients using chest
			for(int i = 0; i < chest.players_using_id.size(); i++){
        		if(chest.players_using_id.get(i) != message.conn_id){
        			server.OUT_SendReliable(message_obj, chest.players_using_id.get(i));
        		}
    		}
		}
	}
	
	public void ChestRemoveItemCountMessage(Message message){
		LOG.d("ServerGame: got a message of type: ChestRemoveItemCountMessage");
		FindPlayerByID(message.conn_id);
		ChestRemoveItemCount message_obj = (ChestRemoveItemCount) message.object;
		Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
		if(chest != null){
			// Removes item_count of the given item type rather than a single slot.
			chest.items.RemoveNumberOfItem(message_obj.item_num, message_obj.item_count);
    		
    		//send out to clients using chest
    		for(int i = 0; i < chest.players_using_id.size(); i++){
        		if(chest.players_using_id.get(i) != message.conn_id){
        			server.OUT_SendReliable(message_obj, chest.players_using_id.get(i));
        		}
    		}
		}
	}
	
	public void ChestMoveItemMessage(Message message){
		LOG.d("ServerGame: got a message of type: ChestMoveItemMessage");
		FindPlayerByID(message.conn_id);
		ChestMoveItem message_obj = (ChestMoveItem) message.object;
		
		Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
		if(chest != null){
			// Moves the contents of src_pos to dest_pos within the same chest.
			chest.items.MoveItem(message_obj.src_pos, message_obj.dest_pos);
    		
    		//send out to clients using chest
			for(int i = 0; i < chest.players_using_id.size(); i++){
        		if(chest.players_using_id.get(i) != message.conn_id){
        			server.OUT_SendReliable(message_obj, chest.players_using_id.get(i));
        		}
    		}
		}
	}
	
	/**
	 * Applies damage reported by a client to the matching server-side mob. The type picks which
	 * list is searched: enemies by id, livestock, or trouts.
	 */
	void IN_MobDamage(MobDamage message_obj, PlayerConnHinterLands conn){
		LOG.d("ServBAse: recived enemy damaged!!!");
		
		if(message_obj.type == MobDamage.ENEMY ){
			Enemy enemy = game_instance.FindEnemyByID(message_obj.id);
			if(enemy != null){
				enemy.Damage(message_obj.damage, message_obj.dir, message_obj.x, message_obj.y);
			}
		}
		else if(message_obj.type == MobDamage.SHEEP){
			// Every livestock entry with the id is handled; the loop does not stop at the first
			// match.
			for(int i = 0; i < game_instance.live_stock.size(); i++){
				LiveStock livestock = game_instance.live_stock.get(i);
				if(livestock.id_byte == message_obj.id){
						//damage of -1 means harvesting the animal's resource
						if(message_obj.damage == -1){
							LiveStock sheep = livestock;
							// Harvest works only while the animal is not yet sheared. The drop
							// starts as wool, is switched to milk for a cow or an egg for a
							// chicken, and is made invulnerable. A cow also costs the harvesting
							// player one bottle.
							if(sheep.sheared == false){
								sheep.RemoveResource();
								
								Collectable collectable = new Collectable(message_obj.x, message_obj.y, gh.eam.GetItemByName("wool"), (short) 1, game_instance.FindUniqueCollectableID(),true, 0);
								collectable.SetInvulnerable();
								game_instance.collectables.add(collectable);
								
								if(sheep.type == LiveStock.COW){
									collectable.item_type = gh.eam.GetItemByName("bottle_milk");
									
									InventoryRemove message2 = new InventoryRemove(gh.eam.GetItemByName("bottle").id, (short) 1);
									server.OUT_SendReliable(message2, conn.conn.id);
								}
								else if(sheep.type == LiveStock.CHICKEN){
									collectable.item_type = gh.eam.GetItemByName("chicken_egg");
								}
								
								// Velocity x and position are cast to short and int for the
								// message; count is 1 and angle 0.
								RegisterClassesForKryo.CollectableSpawn message2 = new RegisterClassesForKryo.CollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int)collectable.x, (int)collectable.y, collectable.id_short, (short) 0);
								server.OUT_SendReliableToAll(message2);
							}
						}
						else{
							livestock.Damage(message_obj.damage, message_obj.dir, message_obj.x, message_obj.y);
						}
					
				}
			}
		}
		else if(message_obj.type == MobDamage.FISH){
			for(int i = 0; i < game_instance.trouts.size(); i++){
				if(game_instance.trouts.get(i).id_byte == message_obj.id){
					game_instance.trouts.get(i).Damage(message_obj.damage, message_obj.dir, message_obj.x, message_obj.y);
				}
			}
		}
	}
	
	/**
	 * The default spawn is 40% of the world width and 5% above air_cutoff. Any bed listing the
	 * player's timestamp replaces it. The break leaves only the inner loop, so the last such bed
	 * in the list wins.
	 */
	Vector2 GetPlayerPos(PlayerConnHinterLands conn_hint){
		Vector2 spawn_pos = new Vector2(World_2015_07_26.WIDTH_PX * 0.4f,  BiomeCreator.air_cutoff * 1.05f);
		
		
		//load player spawn point
		float timestamp_secs = conn_hint.player.timestamp_secs;
		
		LOG.d("ServerGame: GetPlayerPos: getting player spawn location for player: " + conn_hint.player.name + ", timestamp: " + conn_hint.player.timestamp_secs + ", beds size: " + game_instance.world.biome_current.beds.size());
		
		for(int i = 0; i < game_instance.world.biome_current.beds.size(); i++){
			for(int j = 0; j < game_instance.world.biome_current.beds.get(i).player_time_stamps.size(); j++){
				if(game_instance.world.biome_current.beds.get(i).player_time_stamps.get(j) == timestamp_secs){
					spawn_pos.x = game_instance.world.biome_current.beds.get(i).x;
					spawn_pos.y = game_instance.world.biome_current.beds.get(i).y;
					LOG.d("ServerGame: GetPlayerPos: SPawn bed for player found!!!!!!");
					break;
				}
			}
		}
		
		return spawn_pos;
	}
	
	
	/**
	 * Creates the collectable in game_instance and announces it to all clients. The message
	 * carries the velocity x cast to short, the position cast to int and the angle cast to short.
	 * The server object is returned so callers can change it, e.g. SetInvulnerable.
	 */
	Collectable SpawnCollectible(float x, float y, Item_2015_30_04 item, int count, float angle_for_projectiles, boolean no_vel, short vel_init){
		Collectable collectable = game_instance.SpawnCollectable(x, y, item, count, angle_for_projectiles, no_vel, vel_init);
		
		
		LOG.d("ServerGame: spawning collectable: item: " + item + ", collectable vel:" + collectable.vel);
		
		CollectableSpawn message = new CollectableSpawn(item.id, (short) collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id_short, (short) angle_for_projectiles);
		server.OUT_SendReliableToAll(message);
		
		return collectable;
	}
	
	/**
	 * Moves the connection from state 3 to 5 so that Update does not call Init for it again. A
	 * placeholder player at (0,0), using the connection id, is added to the world and paired with
	 * the connection until PlayerInitial fills it in.
	 */
	void Init(PlayerConnection conn){
		conn.state = 5;
		
		PlayerConnHinterLands conn_hint = new PlayerConnHinterLands(conn);
		LOG.d("ServerGame: Init: conn id: " + conn.id);
		PlayerNew player = new PlayerNew(0, 0, conn.id, gh.eam);
		game_instance.AddPlayerNotMyChar(player);
		
		conn_hint.player = player;
		
		arr_players.add(conn_hint);
	}
	
	/**
	 * State 6 puts the connection in the periodic time sync. The order of sends is spawn position,
	 * quadtree dimensions, world time and finally the Finished marker, which ends the client's
	 * initial data phase.
	 */
	void GotInitialPlayerData(PlayerConnection conn){
		LOG.d("ServerGame: GotInitialPlayerData!");
		
		conn.state = 6;
		PlayerConnHinterLands conn_hint = FindPlayerByID(conn.id);
		Vector2 pos = GetPlayerPos(conn_hint);
		
		conn_hint.player.x = pos.x;
		conn_hint.player.y = pos.y;
		conn_hint.player.spawn_x = pos.x;
		conn_hint.player.spawn_y = pos.y;
		server.OUT_SendReliable(new RegisterClassesForKryo.PlayerPosInitial(pos.x, pos.y), conn.id);
		
		server.OUT_SendReliable(new RegisterClassesForKryo.QuadTreeDef(game_instance.world.biome_current.quadtree.width, game_instance.world.biome_current.quadtree.height, game_instance.world.biome_current.quadtree.max_size), conn.id);
		
		
		// SetXY runs with the spawn position so the connection's server-side position matches what
		// was just sent.
		conn_hint.SetXY(conn_hint.player.x, conn_hint.player.y, game_instance, this);

		
		
		LOG.d("ServerGame: sending out world time as: " + game_instance.world.time_world);
		server.OUT_SendReliable(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world), conn.id);
		
		
		server.OUT_SendReliable(new RegisterClassesForKryo.Finished(RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL), conn.id);
	}
	
	/**
	 * Sends the owned-quad grid size first so the client can size its array, then every quad whose
	 * owner_info is not 0. If the joining device owns a quad, that quad's remaining minutes are
	 * set to the player's minutes played and the change is broadcast.
	 */
	void SendExistingOwnedQuadsToNewPlayer(PlayerConnHinterLands conn){
		LOG.d("ServerGame: GotInitialPlayerData: sending owned QuadOwnedDef! ");
		server.OUT_SendReliable(new QuadOwnedDefNetwork(game_instance.world.biome_current.quads_owned_array.length, 
				game_instance.world.biome_current.quads_owned_array[0].length), conn.conn.id);
		
		for(int x = 0; x < game_instance.world.biome_current.quads_owned_array.length; x++){
			for(int y = 0; y < game_instance.world.biome_current.quads_owned_array[0].length; y++){
				OwnedQuad quad = game_instance.world.biome_current.quads_owned_array[x][y];
				if(quad.owner_info != 0){
					OwnedQuadNetwork msg = new OwnedQuadNetwork(quad, conn.player);
					
					server.OUT_SendReliable(msg, conn.conn.id);
					LOG.d("ServerGame: GotInitialPlayerData: sending owned quads [" + x + "] [" + y + "] to player device id: " + conn.player.device_hashkey + ", owned by: " + quad.owner_name + "(" + quad.owner_device_hashkey + "), time left: " + quad.minutes_till_expired_per_owner + ", minutes to expire in message: " + msg.minutes_till_free);
				
					//owner joined: sync the quad's time with the owner's minutes played
					if(quad.owner_device_hashkey.equals(conn.player.device_hashkey)){
						if(quad.minutes_till_expired_per_owner != conn.player.GetMinsPlayed()){
							quad.minutes_till_expired_per_owner = conn.player.GetMinsPlayed();
							
							QuadOwnedUpdate msg_update = new QuadOwnedUpdate(x, y, quad.minutes_till_expired_per_owner, false);
							server.OUT_SendReliableToAll(msg_update);
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Sends a PlayerInitial for every connected player except the newcomer.
	 */
	void SendExistingPlayersToNewPlayer(PlayerConnHinterLands conn){
		for(PlayerConnHinterLands conn_existing : arr_players){
			RegisterClassesForKryo.PlayerInitial player_init2 = new RegisterClassesForKryo.PlayerInitial(conn_existing.player, conn_existing.player.paid_version);
			
			if(conn_existing.conn.id != conn.conn.id){
				server.OUT_SendReliable(player_init2, conn.conn.id);
			}
			
		}
	}
	
	/**
	 * Each enemy is sent as a spawn followed by its last reliable and unreliable state messages,
	 * so the newcomer sees current state, not just the spawn values.
	 */
	void SendExistingMobsToNewPlayer(PlayerConnHinterLands conn){
		for(Enemy enemy : game_instance.enemies){
			server.OUT_SendReliable(new RegisterClassesForKryo.EnemySpawned(enemy.x, enemy.y, enemy.id_byte, enemy.state, enemy.size, enemy.type), conn.conn.id);
			
			server.OUT_SendReliable(enemy.last_state_tcp, conn.conn.id);
			server.OUT_SendUnReliable(enemy.last_state_udp, conn.conn.id);
		}
	}
	
	/**
	 * Each NPC is sent with its initial data and both cached update messages, all reliably.
	 */
	void SendExistingNPCsToNewPlayer(PlayerConnHinterLands conn){
		for(NPC npc : game_instance.world.biome_current.npcs){
			server.OUT_SendReliable(new RegisterClassesForKryo.NPCInitial(npc), conn.conn.id);
			server.OUT_SendReliable(npc.npc_update_tcp, conn.conn.id);
			server.OUT_SendReliable(npc.npc_update_udp, conn.conn.id);
		}
	}
	
	/**
	 * The requested open value is not used. ToggleOpen changes the door, and its resulting state
	 * goes to all clients. With no door of that id, every client is told to remove the door item
	 * with that id.
	 */
	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id){

		Door door = game_instance.world.biome_current.FindDoorById(id);
		
		if(door != null){
			door.ToggleOpen(dir);
			
			RegisterClassesForKryo.DoorInteract message = new RegisterClassesForKryo.DoorInteract(door.open, dir, id);
			server.OUT_SendReliableToAll(message);
		}
		else{
			//take back door item
			
			ItemRemoveFromWorld message = new ItemRemoveFromWorld(gh.eam.GetItemDoor().id, id);
			server.OUT_SendReliableToAll(message);
		}
		
	}
	
	/**
	 * Unreliable send only to players with a PlayerNew whose PossiblyVisible accepts the given
	 * rectangle.
	 */
	public void OUT_SendUnReliableToAllWithQuad(Object object, Rectangle2 rect){
		for(PlayerConnHinterLands conn_hint : arr_players){
			if(conn_hint.player != null){
				if(conn_hint.PossiblyVisible(rect)){
					server.OUT_SendUnReliable(object, conn_hint.conn.id);
				}
			}
		}
	}
	
	/**
	 * Once the accumulated timer passes 0.5 s, e.g. after about 50 ticks of 10 ms, one update goes
	 * unreliably to every other client and the timer restarts. In between, updates go reliably
	 * only to clients that may see the moving player.
	 */
	public void ForwardPlayerMovementToOthers(PlayerUpdateUDP player_update, PlayerConnHinterLands conn_player_moved){
		if(timer_always_send_out_player_udp > delay_always_send_out_player_udp){
			timer_always_send_out_player_udp = 0;
		
			//periodically send the position to everyone, visible or not
			server.OUT_SendUnReliableToAllExcept(player_update, conn_player_moved.conn.id);
		}
		else{
			for(PlayerConnHinterLands conn_hint : arr_players){
				if(conn_hint.conn.id != conn_player_moved.conn.id){
					if(conn_hint.player != null && conn_player_moved.player != null){
						if(conn_hint.PossiblyVisible(conn_player_moved.player)){
							server.OUT_SendReliable(player_update, conn_hint.conn.id);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Tells the remaining clients, removes the player from the world, and releases any chest the
	 * player held open. Update removes the entry from arr_players afterwards.
	 */
	public void IN_PlayerDisconnected(PlayerConnHinterLands conn){
		LOG.s("Server: IN_PlayerDisconnected for player: " + conn.conn.id + ", number of players before removing: " + arr_players.size());
		
		RegisterClassesForKryo.PlayerDisconnect player_disconnect = new RegisterClassesForKryo.PlayerDisconnect(conn.conn.id);
		server.OUT_SendReliableToAllExcept(player_disconnect, conn.conn.id);
		
		game_instance.RemovePlayer(conn.conn.id);
		
		if(conn.chest_in_use != null){
			conn.chest_in_use.RemovePlayerUsing(conn.conn.id);
		}
	}
	
	/**
	 * Persistence is limited to standalone servers.
	 */
	public void SaveServerStuff(){
		if(Game.IS_STANDALONE){
			SavePlayerQuads();
		}
	}
	
	/**
	 * Collects quads whose owner_info is 2, converts each to an OwnedQuadNetwork and writes the
	 * array with Kryo to the world's owned-quads file. Holding kryo_lock keeps the shared Kryo
	 * instance from being used by others at the same time. No file is written when the array is
	 * empty.
	 */
	public void SavePlayerQuads(){
		ArrayList<Vector2Int> quads_possessed = new ArrayList<Vector2Int>();
		for(int x= 0; x < game_instance.world.biome_current.quads_owned_array.length; x++){
			for(int y = 0; y < game_instance.world.biome_current.quads_owned_array[0].length; y++){
				OwnedQuad quad = game_instance.world.biome_current.quads_owned_array[x][y];
				
				if(quad.owner_info == 2){
					quads_possessed.add(new Vector2Int(x,y));
				}
			}
		}
		
		OwnedQuadNetwork[] quads_network = new OwnedQuadNetwork[quads_possessed.size()];
		for(int i = 0; i < quads_possessed.size(); i++){
			quads_network[i] = new OwnedQuadNetwork(game_instance.world.biome_current.quads_owned_array[quads_possessed.get(i).x][quads_possessed.get(i).y], null);
		}
		
		
		if(quads_network.length > 0){
			synchronized(networking_other.kryo_lock){
				Output output = null;
				try {
					output = new Output(new FileOutputStream(game_instance.world.GetOwnedQuadsFileName()));
					register_classes.kryo.writeObject(output, quads_network);
					output.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}		
			}
		}

		LOG.s("ServerGame:finished saving out owned quads, number: " + quads_network.length);
	}
	
	public boolean server_loaded = false;
	public void LoadServerStuff(){
		if(Game.IS_STANDALONE){
			LoadPlayerQuads();
		}
		
		server_loaded = true;
		LOG.s("ServerGame: server loaded!");
	}
	
	/**
	 * Reads the saved array under kryo_lock and applies each entry to the quad at its stored
	 * position. A missing file only logs. An ArrayStoreException is logged and rethrown to the
	 * caller.
	 */
	public void LoadPlayerQuads(){
		synchronized(networking_other.kryo_lock){
			
			try{
				Input input = new Input(new FileInputStream(game_instance.world.GetOwnedQuadsFileName()));
				OwnedQuadNetwork[] quads_network = register_classes.kryo.readObject(input, OwnedQuadNetwork[].class);
				
				input.close();
				
				for(int i = 0; i < quads_network.length; i++){
					OwnedQuad quad = game_instance.world.biome_current.quads_owned_array[quads_network[i].x_pos][quads_network[i].y_pos];
					quad.SetFromNetwork(quads_network[i]);
				}
				LOG.s("ServerGame: server loaded owned quads num: " + quads_network.length);
			}
			catch(FileNotFoundException e){
				LOG.s("ServerGame: Could not load any player saved quads from ownedquads.bin");
			}
			catch(ArrayStoreException err){
				LOG.s("ServerGame: Problem reading in ownedquads.bin, it probably has something to do with changing something in kryo- registering new classes");
				throw(err);
			}
		}
	}


	@Override
	public void run() {
		// Computes the elapsed seconds since the last pass, e.g. 12 ms gives 0.012. The value goes
		// through Constants.FixDeltaTimeOutliers before Update, then the thread sleeps 10 ms.
		while(!shutdown){
			
			long curr_time = System.currentTimeMillis();
			long deltaTime_ms = (long) (curr_time - last_time);
			float deltaTime_s = (float) deltaTime_ms;
			deltaTime_s /= 1000.0f;
			
			deltaTime_s = Constants.FixDeltaTimeOutliers(deltaTime_s);
			
			Update(deltaTime_s);
			
			last_time = curr_time;
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Stops the transport first, then sets the flag; the loop exits after its current pass.
	 */
	public void Dispose() {
		server.Dispose();
		
		shutdown = true;
	}	
	
}
