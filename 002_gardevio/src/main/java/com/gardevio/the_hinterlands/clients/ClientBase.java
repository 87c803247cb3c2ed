/*
 * Queues outgoing game messages, packs them on a timer into byte buffers that stay under a size
 * cap, and decodes incoming byte buffers into typed messages that it hands to the client screen or
 * the main menu. The OUT_ helpers, ConfirmMessage and the latency echo all append to the shared
 * messages list. Update drains that list every Networking.CLIENT_DELAY seconds and passes the
 * packed bytes to OUT_SendMessage, which subclasses replace with a real transport.
 * IN_HandleByteBuffer walks a received buffer one message at a time and confirms most of them; an
 * incoming confirmation removes the matching waiting entry from messages. Connect must run before
 * IN_Connected, because IN_Connected sends the password that Connect stored, and SetClientScreen
 * must run before game messages arrive, because most handlers dereference client_screen.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.Networking.*;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * Base class for every client. The transport methods should be overridden by the implementations.
 * 
 */
public class ClientBase {

	
	/**
	 * Almost every incoming handler and several OUT_ helpers call into this screen. It stays null
	 * until SetClientScreen is called, and only the PLAYER_INITIAL handler checks it for null.
	 */
	public ClientScreen client_screen; 
	/**
	 * Stored by Connect and later sent inside the NetSendPassword that IN_Connected queues.
	 */
	public String password = ""; 
	/**
	 * Stored by Connect; nothing in this class reads it back.
	 */
	public String server_ip = ""; 
	/**
	 * Handlers use this instead of client_screen when there is no game screen yet, for
	 * PLAYER_INITIAL when Game.GAME_TYPE is 2 and for both vote messages, so it must be set before
	 * those arrive.
	 */
	public MainMenu main_menu; 
	/**
	 * Seconds since the last flush in Update. IN_Connected sets it to Float.MAX_VALUE so the next
	 * Update flushes at once.
	 */
	public float time_since_update = 0.0f; 
	/**
	 * Single outgoing queue. A fire-and-forget entry leaves it as soon as it is packed into a
	 * buffer; an entry that waits for a confirmation stays until MessageConfirmed removes it.
	 */
	public ArrayList<NetWorkGenMessage> messages; 
	public int reconnect_count = 0; 
	
	// used for determining the actual time
	public static long server_time_offset = 0;  
	/**
	 * These are static, so every client instance shares them; this class never writes them.
	 */
	public static int tick = 0; 
	public static float time = 0; 
	public static float latency = 0; 
	
	/**
	 * Holds one of the constants below. Connect sets CONNECTING, and the password response sets
	 * CONNECTED or one of the failure codes.
	 */
	public int state = 0; 
	/**
	 * IDLE is 0, so a new client starts idle. WRONG_PASSWORD through SERVER_IS_NORMAL come from
	 * the password response; TIMED_OUT is never assigned in this class.
	 */
	public static final int IDLE = 0, CONNECTING = 1, WRONG_PASSWORD = 2, SERVER_FULL = 3, CONNECTED = 4, 
			WRONG_VERSION = 5, SERVER_IS_CREATIVE = 6, SERVER_IS_NORMAL = 7, TIMED_OUT = 8; 
	/**
	 * Static and overwritten only when a WRONG_VERSION password response arrives; otherwise it
	 * keeps its initial text.
	 */
	public static String SERVER_VERSION = "did not recieve"; 
	
	/**
	 * Starts true and IN_Connected sets it true again; nothing in this class ever sets it false.
	 */
	public Boolean connected = true; 
	
	/**
	 * A ConcurrentLinkedQueue, so other threads can offer to it without locking; this class only
	 * creates it.
	 */
	public ConcurrentLinkedQueue<ServerBase.Message> message_queue; 
	
	
	
	/**
	 * Records the target and password and moves state to CONNECTING; it opens no connection
	 * itself.
	 */
	public void Connect(String ip, String password) {
		
		state = CONNECTING; 
		this.password = password; 
		this.server_ip = ip; 
		
	}
	
	/**
	 * Both counters grow only while Game.TRACK_BYTES is set; GetKBSent and GetKBRec convert them
	 * to kilobytes.
	 */
	public int bytes_sent = 0, bytes_rec = 0; 
	

	/**
	 * Both queues are created here, so they are never null. start_time is in nanoseconds from
	 * TimeUtils.nanoTime.
	 */
	public ClientBase() {
		messages = new ArrayList<NetWorkGenMessage>(); 
		message_queue = new ConcurrentLinkedQueue<ServerBase.Message>();
		start_time = TimeUtils.nanoTime();
	}
	
	
	/**
	 * Empty hook in the base class; incoming chunks actually reach the screen through IN_AddChunk.
	 */
	public void In_AddChunkFromServer(Chunk chunk, Boolean last) { 
     //override me by server implementations
	}

	
	/**
	 * Flushes the queue on a timer. After CLIENT_DELAY seconds it walks the list in order and
	 * picks state-0 entries until the next one would bring the total to MAX_BUFFER_SIZE or above.
	 * Those entries are joined into one exact-size buffer and sent. For example, with a cap of
	 * 1000 and pending sizes 400, 500 and 200, the totals go 400, then 900, then 1100, which is
	 * not allowed, so the loop stops and the 200-byte message waits for the next flush.
	 */
	public void Update(float delta_time) {
		// Every queued message is updated each frame, including ones already waiting for a
		// confirmation, before the flush check runs.
		for(int i=0; i<messages.size(); i++) {
			messages.get(i).Update(delta_time); 
		}
		time_since_update+=delta_time;
		
		// The test is strictly greater than, so the flush happens on the first frame that pushes
		// the timer past the delay.
		if(time_since_update > Networking.CLIENT_DELAY) {
			if(messages.size() > 0) {
				int total_bytes = 0; 
				
				final ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>(); 

				for(int i=0; i<messages.size(); i++) {
					NetWorkGenMessage message = messages.get(i); 
					// state 0: waiting to be sent; 1 waits for a confirmation, 2 (resent too often) is dropped below
					if(message.state == 0) {
						// The size check reads total_bytes, so a message has to be serialised
						// first. It is serialised only once, and the cached array is reused on
						// later flushes.
						if(message.byte_array == null)
							message.GetByteArray();
						// This is a break, not a continue, so list order is kept: a small message
						// later in the list never overtakes a large one that did not fit. The
						// check uses >=, so the packed total always stays strictly below
						// MAX_BUFFER_SIZE.
						if((total_bytes + message.total_bytes) >= Networking.MAX_BUFFER_SIZE) {
							break; 	//break to ensure that our buffer is not overflown
						}
						total_bytes += message.total_bytes;
						messages_to_be_sent.add(i);
					}
				}
				
				
				// total_bytes is exactly the sum of the selected messages, so the copy loop below
				// fills this buffer with no gaps.
				byte[] byte_array = new byte[total_bytes];
				int position = 0; 
				
				for(int i=0; i<messages_to_be_sent.size(); i++) {
					NetWorkGenMessage message = messages.get(messages_to_be_sent.get(i)); 
					// AddByteArrayToByteArray returns the offset just past the bytes it wrote,
					// which is where the next message starts.
					position = Constants.AddByteArrayToByteArray(byte_array, position, message.byte_array);	//smash arrays together!
					
					
					// WAIT_TYPE 0 means fire-and-forget, so the entry is marked for removal;
					// WAIT_TYPE 1 means wait for a confirmation. Any other WAIT_TYPE leaves the
					// entry in state 0, so it is packed again on every flush.
					if(message.WAIT_TYPE == 0) {
						message.state = 2;
					} else if (message.WAIT_TYPE == 1) {
						message.state = 1; 
					}
				}
				
				// state 2: sent and not waiting for a confirmation, can be dropped
				for(int i=messages.size()-1; i>-1; i--) {
					// The walk goes backwards so that removing entries does not shift the indices
					// still to be visited.
					NetWorkGenMessage message = messages.get(i); 
					if(message.state == 2) {
						messages.remove(i); 
					}
				}
				
				
				// The buffer is empty when every pending entry was already waiting or the first
				// candidate alone reached the cap; in that case nothing is sent.
				if(byte_array.length > 0) {
					if(Game.TRACK_BYTES)
						bytes_sent += byte_array.length; 
					OUT_SendMessage(byte_array); 
				}
			}
			
			// The timer resets even when nothing was queued, so the next flush is always a full
			// CLIENT_DELAY away.
			time_since_update = 0; 
		}
	}
	
	
	/**
	 * Same effect as the OUT_ helpers: the message goes out on the next timed flush, not right
	 * away.
	 */
	public void AddMessageForSendingOut(NetWorkGenMessage message) {
		messages.add(message); 	
	}
	
	
	/**
	 * Packs the first last_message_under_buffer+1 list entries, skipping those in state 1, into a
	 * buffer of the size the caller gives. The caller must pass the summed size of exactly those
	 * non-waiting entries. Fire-and-forget entries are removed through the iterator, and both
	 * count and the limit are lowered, so their gap stays the same. For example, with a limit of 2
	 * and entries A (WAIT_TYPE 0), B and C: after A, count is 0 and the limit is 1, so B and C are
	 * still visited.
	 */
	public byte[] PackageMessagesForConn(int last_message_under_buffer, int total_bytes) {
		
		final byte[] byte_array = new byte[total_bytes];	
		int position = 0; 
		
		LOG.d("ClientBase: PackageMessagesForConn: total byte: "+total_bytes+", last_message_under_buffer: "+last_message_under_buffer); 
		Iterator<NetWorkGenMessage> iter = messages.iterator();
	    int count =0;
		while(iter.hasNext() && count < (last_message_under_buffer+1)) {
			NetWorkGenMessage message = iter.next(); 
			if(message.state != 1) {
				// Unlike Update, this always serialises the message again instead of reusing a
				// cached array.
				final byte[] byte_array_message = message.GetByteArray(); 
				LOG.d("ClientBase: PackageMessagesForConn: preparing message of type: "+Networking.GetName(message.message_type)+", /"+messages.size()+", id_message: "+message.id_message+", byte_array_message size(): "+byte_array_message.length+", time: "+System.currentTimeMillis()); 
				
				
				
				// The freshly built bytes are stored back on the message, so later reads of it see
				// the same data that was packed here.
				message.SetByteArray(byte_array_message); 
				
				LOG.d("ClientBase: OUT_SendConnMessages: TESTING, message value: "+message+", byte_array_message length: "+byte_array_message.length+", byte_array length: "+byte_array.length+", message. total bytes:"+message.total_bytes); 
				
				position = Constants.AddByteArrayToByteArray(byte_array, position, byte_array_message);	//smash arrays together!  
				LOG.d("ClientBase: OUT_SendConnMessages: TESTING, position now: "+position+", byte lenght: "+byte_array.length+", message count: "+count+", out of: "+(last_message_under_buffer+1));
				
				// Any WAIT_TYPE other than 0 is marked as waiting here, whereas Update marks only
				// WAIT_TYPE 1.
				if(message.WAIT_TYPE == 0) {
					iter.remove();
					last_message_under_buffer--;
					count--;
				} else {
					message.state = 1; 
				}
			}
			
			count++;
		}
		
		
		
		return byte_array; 
		
	}
	
	/**
	 * The base version only logs; unless a subclass overrides it, the packed buffer built by
	 * Update is simply dropped.
	 */
	public void OUT_SendMessage(byte[] byte_array) {
		LOG.d("CLIENTBASE: Trying to send out messages, but this function should be overridden by implementation!!!");
	}

	
	
	
	
	/**
	 * Forwards the decoded chunk to the screen, so client_screen must already be set.
	 */
	public void IN_AddChunk(NetTransmitChunk transmit_chunk) {
		LOG.d("ClientBase: recieved chunk! Should be handling it!"); 
		client_screen.IN_AddChunk(transmit_chunk.chunk); 
	}
	
	
	public void AddChunks(ArrayList<Chunk> chunks) {
	}


	/**
	 * Queues the password together with Game.VERSION_MINOR and Game.GAME_PLAY_TYPE, then forces a
	 * flush. Float.MAX_VALUE is above any CLIENT_DELAY, and Update(0) adds nothing to it, so the
	 * test passes at once. Any other state-0 messages already in the queue go out in the same
	 * buffer.
	 */
	public void IN_Connected() {
		connected = true; 
		
		messages.add(new NetSendPassword(password, Game.VERSION_MINOR, Game.GAME_PLAY_TYPE)); 
		time_since_update = Float.MAX_VALUE; 
		
		Update(0); 
	}

	
	/**
	 * Returns null in the base class, so callers must handle a null list.
	 */
	public ArrayList<Chunk> GetNewChunks() {
		return null; 
	}

	
	/**
	 * Player input is queued like every other message and leaves with the next timed flush.
	 */
	public void OUT_SendKeysToServerNew(UserCommand cmd) {
		messages.add(new NetPlayerUpdateToServer(cmd)); 
		
	}

	public void UpdateCharacterOnClient(float x, float y, int id) {
		
	}


	public void SetClientScreen(ClientScreen client_screen) {
		this.client_screen = client_screen; 
		
	}


	/**
	 * Returns null in the base class.
	 */
	public PlayerNew GetMyChar() {
		return null;
	}


	public void In_SetIsHost(Boolean is_host) {
		
	}


	public void In_InitiateServer() {
		
	}


	public void Out_RequestToBeAdded() {
		
	}


	public void OUT_Send_player_To_Others(PlayerNew player) { 
	}


	public void OUT_RequestChunkFromServer(Vector2Int chunk_abs) {
	}
	
	
	public void OUT_RequestChunksFromServer(ArrayList<Vector2Int> chunks_abs) {
	}


	public void OUT_SendChunkToPlayer(Chunk chunk, int player_id) {
		
	}


	public void IN_AddPlayer(PlayerNew player) {
		
	}


	public void IN_UpdatePlayer(NetPlayerUpdateFromServer update_player) {
		
	}


	/**
	 * Like all the OUT_ helpers below, this only logs and appends to messages; Update decides when
	 * the message actually goes out.
	 */
	public void OUT_MineTile(int x_tile, int y_tile) { 
		LOG.d("CLIENTBASE: MINING TILE, at: "+x_tile+", "+y_tile);
		messages.add(new NetTileRemove(x_tile, y_tile)); 
	}

	
	public void OUT_MineTileBG(int x_tile, int y_tile) { 
		LOG.d("CLIENTBASE: MINING BG TILE at: "+x_tile+", "+y_tile);
		messages.add(new NetTileBGRemove(x_tile, y_tile)); 
	}

	
	/**
	 * type is a boxed Byte, passed unchanged to the message and to the log lookup.
	 */
	public void OUT_PlaceBlock(int x_tile, int y_tile, Byte type) {
		LOG.d("CLIENTBASE: OUT_PlaceBlock: sending blocked placed to server of block type: "+Tile.TileType.GetTileType(type));
		messages.add(new NetTileSetType(x_tile, y_tile, type)); 
	}

	
	/**
	 * Background-layer version of OUT_PlaceBlock; it uses NetTileBGSetType and GetTileBGType.
	 */
	public void OUT_PlaceBGBlock(int x_tile, int y_tile, Byte type) {
		LOG.d("CLIENTBASE: OUT_PlaceBGBlock: sending blocked placed to server of block type: "+Tile.TileType.GetTileBGType(type));
		messages.add(new NetTileBGSetType(x_tile, y_tile, type)); 
	}


	/**
	 * The log line looks up the item type's name, so item_type must map to a known item type or
	 * that lookup may fail before the message is queued.
	 */
	public void OUT_ItemPlace(int x_tile, int y_tile, short item_type) {
		LOG.d("CLIENTBASE: OUT_PlaceItem: sending out item of type: "+Item.ItemType.GetItemType(item_type).name);
		messages.add(new NetItemPlace(x_tile, y_tile, item_type, 0));		
	}
	
	
	public void OUT_ItemRemove(int id) {
		LOG.d("CLIENTBASE: OUT_ItemRemove: removing item of id: "+id);
		messages.add(new NetItemRemove(id));		
	}


	public void OUT_TreeRemove(int x_tile, int y_tile) {
		LOG.d("CLIENTBASE: OUT_TreeRemove: removing item of x_tile: "+x_tile+", "+y_tile);
		messages.add(new NetTreeRemove(x_tile, y_tile));
	}


	/**
	 * type is passed unchanged into NetTreeAdd.
	 */
	public void OUT_TreeAdd(int x_tile, int y_tile, Byte type) {
		LOG.d("CLIENTBASE: OUT_TreeAdd: adding tree x_tile: "+x_tile+", "+y_tile);
		messages.add(new NetTreeAdd(x_tile, y_tile, type));
	}
	
	public void OUT_TreeHarvest(int x_tile, int y_tile) {
		LOG.d("CLIENTBASE: OUT_TreeHarvest: harvesting tree of x_tile: "+x_tile+", "+y_tile);
		messages.add(new NetTreeHarvest(x_tile, y_tile));
	}


	
	/**
	 * All four values are copied into NetChestAddItem; nothing is checked here.
	 */
	public void OUT_ChestAddItem(int chest_id, short chest_pos, short item_num, short item_count) {
		LOG.d("CLIENTBASE: OUT_ChestAddItem: adding item to chest on server!");
		messages.add(new NetChestAddItem(chest_id, chest_pos, item_num, item_count));
	}


	public void OUT_ChestRemoveItem(int chest_id, short chest_pos) {
		LOG.d("CLIENTBASE: OUT_ChestRemoveItem: removing item from chest on server!");
		messages.add(new NetChestRemoveItem(chest_id, chest_pos));
	}


	public void OUT_ChestRemoveAll(int chest_id) {
		LOG.d("CLIENTBASE: OUT_ChestRemoveAll: removing all items from chest on server!");
		messages.add(new NetChestRemoveAll(chest_id));
	}


	/**
	 * The constructor always receives true here.
	 */
	public void OUT_ChestEmpty(int chest_id) {
		LOG.d("CLIENTBASE: OUT_ChestEmpty: checking if chest is empty on server!");
		messages.add(new NetChestEmpty(chest_id, true));		
	}

	
	/**
	 * The held item is always reported for the PlayerNew.ARMOR_MAIN_HAND slot.
	 */
	public void OUT_ItemHeldChanged(int player_id, short item_held) {
		messages.add(new NetPlayerItemHeld(player_id, item_held, PlayerNew.ARMOR_MAIN_HAND));		
	}


	/**
	 * Takes the starting speed from Collectable.vel_initials[3] and flips its sign when dir equals
	 * Item.LEFT, so 5 becomes -5. The spawn y is raised by three quarters of the player's height,
	 * so a height of 32 gives y+24. count is narrowed to short, so it must fit in that range, and
	 * client_screen.my_char must exist.
	 */
	public void OUT_CollectableDropped(short item_type, Boolean dir, int x, int y, int count) {
		short vel = Collectable.vel_initials[3];
		if(dir == Item.LEFT) {
			vel*=-1; 
		}
		
		messages.add(new NetCollectableSpawn(item_type, vel, (short)count, x, (int)((float)y+client_screen.my_char.height*0.75f), 0));
		
	}


	public void OUT_PlayerSwinging(Boolean swinging) {
		
	}


	/**
	 * open, dir and door_id are passed to NetDoorInteract without any change.
	 */
	public void OUT_ToggleDoor(boolean open, boolean dir, int door_id) {
		LOG.d("CLIENTBASE: TOGGLING DOOR- door_id: "+door_id+", open: "+open);
		messages.add(new NetDoorInteract(open, dir, door_id));
	}

	
	/**
	 * The log line reads client_screen.my_char, so a character must exist before this is called.
	 */
	public void OUT_SpawnSet(int bed_id) {
		LOG.d("CLIENTBASE: Changing spawn location to bed  "+bed_id+", for my char with timestamp: "+client_screen.my_char.timestamp_secs);
		messages.add(new NetSpawnSet(bed_id));
		
	}


	/**
	 * time_new is a boxed Byte, passed unchanged.
	 */
	public void OUT_TimeSet(Byte time_new) {
		LOG.d("CLIENTBASE: OUT_TimeSet Changing time on server to: "+time_new);
		messages.add(new NetTimeSet(time_new));
		
	}


	/**
	 * Asks the server for a chest's contents; the reply arrives as CHEST_ITEMS and goes to
	 * client_screen.IN_ChestItems.
	 */
	public void OUT_ChestReqItems(int chest_id) {
		LOG.d("CLIENTBASE: requesting chest contents for chest id: "+chest_id);
		messages.add(new NetChestRequestItems(chest_id));
	}
	
	public void OUT_ChestClosed(int chest_id) {
		LOG.d("CLIENTBASE:closing chest on server chest id: "+chest_id);
		messages.add(new NetChestRequestItems(chest_id));
	}


	public void GooglePlayRoomCreated(int num_users) {
		
	}


	public void GooglePlayLeftRoom() {
		
	}


	

	/**
	 * Sends plain NetText, which carries no sender id, unlike OUT_Text2.
	 */
	public void OUT_TextOld(String message) {
		LOG.d("CLIENTBASE:sending out message: "+message);
		messages.add(new NetText(message));
	}
	
	/**
	 * Tags the text with client_screen.my_char.id_byte, so a character must exist.
	 */
	public void OUT_Text2(String message) {
		LOG.d("CLIENTBASE:sending out message: "+message);
		messages.add(new NetText2(message, client_screen.my_char.id_byte));
	}


	public void SendMessageToEveryoneElse(NetWorkGenMessage message) {
	}


	public void SendMessageToEveryoneElseReliable(NetWorkGenMessage message) {
		
	}


	

	/**
	 * Decodes a buffer that may hold several messages placed back to back. For each one it reads
	 * the type, builds the matching message, and usually takes the new position from SetByteArray.
	 * Most messages are then applied and confirmed. An unknown type stops the loop, because the
	 * length of the rest of the buffer cannot be worked out.
	 */
	public void IN_HandleByteBuffer(byte[] byte_buffer) {
		//when there are multiple messages in ONE byte buffer, they are both in it right after 
		LOG.d("ClientBase: Recieved byte buffer, handling, length: "+byte_buffer.length);
		if(Game.TRACK_BYTES)
			bytes_rec+=byte_buffer.length; 
		
		int position = 0; 
		// The loop needs at least two bytes left to read the short type. With a 10-byte buffer
		// where the first message uses 6 bytes, position becomes 6, and 6 < 9 lets bytes 6 and 7
		// be read as the next type.
		while(position < byte_buffer.length-1) {
			// each message starts with its type id
			short message_type = Constants.GetShortFromByteArray(byte_buffer, position);
			LOG.d("ClientBase: looking through byte buffer recieved for messages, message type: "+Networking.GetName(message_type)+", position: "+position+", with a total length of: "+byte_buffer.length);
			
			if(message_type == 128) {
				LOG.d("ClientBase: ERROR, found message of wrong type at position: "+position+", with a total length of: "+byte_buffer.length);
			}
			
			// This response is only logged; it is neither applied nor confirmed.
			if(message_type == Networking.MASTER_SERV_CLIENT_RESP) {
				NetMasterServClientResp message = new NetMasterServClientResp(); 
				position = message.SetByteArray(byte_buffer, position);
				
				LOG.d("ClientBase: ERROR Recieved basic :MASTER_SERV_CLIENT_RESP!!! "+message.response);
				LOG.d("ClientBase: ERROR Recieved basic :MASTER_SERV_CLIENT_RESP!!! "+message.response);

				
			} else if (message_type == Networking.PASSWORD) {
				// The server's response sets state. RIGHT_PWD moves to CONNECTED and is confirmed.
				// Every failure sets its own state and calls Disconnect without confirming. A
				// response outside these cases leaves state as it was.
				NetSendPassword message = new NetSendPassword(); 
				position = message.SetByteArray(byte_buffer, position);
			
				LOG.d("ClientBase: recieved server pwd response resp: "+message.response);
				
				if(message.response == NetSendPassword.RIGHT_PWD) {
					LOG.d("ClientBase: recieved server pwd response Right password!");
					state = CONNECTED;
					
					ConfirmMessage(message);
				} else if (message.response == NetSendPassword.WRONG_PWD) {
					LOG.d("ClientBase: recieved server pwd response Wrong password!");
					state = WRONG_PASSWORD; 
					Disconnect(); 	
				} else if (message.response == NetSendPassword.SERVER_FULL) {
					LOG.d("ClientBase: recieved server pwd response SERVER_FULL");
					state = SERVER_FULL; 
					Disconnect(); 	
				} else if (message.response == NetSendPassword.SERVER_IS_CREATIVE) {
					LOG.d("ClientBase: recieved server pwd response SERVER_IS_CREATIVE");
					state = SERVER_IS_CREATIVE; 
					Disconnect(); 	
				} else if (message.response == NetSendPassword.SERVER_IS_NORMAL) {
					LOG.d("ClientBase: recieved server pwd response SERVER_IS_NORMAL");
					state = SERVER_IS_NORMAL; 
					Disconnect(); 	
				} else if (message.response == NetSendPassword.WRONG_VERSION) {
					// Only on WRONG_VERSION is the server's version string copied into the static
					// SERVER_VERSION.
					SERVER_VERSION = message.version; 
					LOG.d("ClientBase: recieved server pwd response WRONG_VERSION");
					state = WRONG_VERSION; 
					Disconnect(); 	
				}
			} else if (message_type == Networking.LOGIN_FROM_SERVER) {
				NetPlayerLoginFromServer message = new NetPlayerLoginFromServer(); 
				position = message.SetByteArray(byte_buffer, position);
				LOG.d("ClientBase: recieved server login ");
				// Passes the spawn position, player id, world time and tick from the login message
				// to the screen in one call.
				client_screen.IN_Login(message.x, message.y, message.id, message.time_world, message.tick); 
				
				ConfirmMessage(message);
			} else if (message_type == Networking.TRANSMIT_CHUNK) {
				// The constructor needs client_screen.game.gh.eam, so a chunk arriving before
				// SetClientScreen cannot be decoded.
				NetTransmitChunk message = new NetTransmitChunk(client_screen.game.gh.eam); 
				position = message.SetByteArray(byte_buffer, position);

				IN_AddChunk(message); 
				
				ConfirmMessage(message);
			} else if (message_type == Networking.SERVER_TIME) {
				NetWorldTime message = new NetWorldTime(); 
				position = message.SetByteArray(byte_buffer,  position);
				LOG.d("ClientBase: recieved server time message with time: "+message.time_world);
				
				client_screen.IN_SetTimeFromServer(message.time_world); 
				
				ConfirmMessage(message);
			} else if (message_type == Networking.PLAYER_INITIAL) {
				NetPlayerInitial message = new NetPlayerInitial();
				position = message.SetByteArray(byte_buffer, position); 
				
				if(client_screen != null)
					LOG.d("ClientBase: recieved a player initial with id: "+message.id+", and our player id: "+client_screen.my_char.id_byte);
				
				// This message is confirmed before it is applied, unlike most others, so the
				// confirmation is queued even if applying it fails afterwards.
				ConfirmMessage(message); 
				LOG.d("ClientBase: done confirming PLAYER_INITIAL message");
				
				// When Game.GAME_TYPE is 2 and no screen exists yet, the player goes into the main
				// menu's host-selection list; in every other case it goes to the screen.
				if(Game.GAME_TYPE == 2) {
					if(client_screen == null) {
						//no game screen yet, the player goes to the main menu list
						PlayerNew player = message.GetPlayer(main_menu.game.gh.eam);
						
						LOG.d("ClientBase: adding character to main menu list!!"+player.name);
						main_menu.screen_mp_gplay_selhost.AddPlayer(player);
						
					} else {
						client_screen.IN_AddPlayer(message.GetPlayer(client_screen.game.gh.eam));
					}
				} else {
					client_screen.IN_AddPlayer(message.GetPlayer(client_screen.game.gh.eam));
				}
			} else if (message_type == Networking.PLAYER_REMOVE) {
				NetPlayerRemove message = new NetPlayerRemove();
				position = message.SetByteArray(byte_buffer, position); 
				int id = message.id; 
				LOG.d("ClientBase: removing player with id: "+id+", and our player id: "+client_screen.my_char.id_byte);
				client_screen.IN_RemovePlayer(id); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.SERVER_READY) {
				NetServerReady message = new NetServerReady(); 
				position = message.SetByteArray(byte_buffer, position); 
				// The static region limits are updated before IN_ServerHasStarted runs, so the
				// screen already sees the new dimensions.
				WorldNew.MAX_REG_WIDTH = message.width_reg; 
				WorldNew.MAX_REG_HEIGHT = message.height_reg;
				LOG.d("ClientBase: Server foudn to be ready! with width/ height regions: "+WorldNew.MAX_REG_WIDTH+", "+WorldNew.MAX_REG_HEIGHT); 
				client_screen.IN_ServerHasStarted(); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.TILE_SETTYPE) {
				NetTileSetType message = new NetTileSetType();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: TILE_SETTYPE, going to have client screen change tile to type: "+Tile.TileType.GetTileType(message.type));
				client_screen.IN_SetTileType(message.x, message.y, message.type); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TILEBG_SETTYPE) {
				NetTileBGSetType message = new NetTileBGSetType();  
				position = message.SetByteArray(byte_buffer, position); 
				
				LOG.d("ClientBase: recieved message: TILEBG_SETTYPE, going to have client screen change tile to type: "+Tile.TileType.GetTileBGType(message.type));
				client_screen.IN_SetTileBGType(message.x, message.y, message.type); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.ITEM_PLACE) {
				NetItemPlace message = new NetItemPlace();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: ITEM_PLACE, going to place item of type: "+Item.ItemType.GetItemType(message.type).name);
				client_screen.IN_PlaceItem(message.x, message.y, message.type, message.id); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.ITEM_REMOVE) {
				NetItemRemove message = new NetItemRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: ITEM_REMOVE, going to remove item id: "+message.id);
				client_screen.IN_ItemRemove(message.id); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.DOOR_INTERACT) {
				NetDoorInteract message = new NetDoorInteract();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: DOOR_INTERACT, going to toggle item id: "+message.id);
				client_screen.IN_DoorInteract(message.open, message.dir, message.id); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PLAYER_ITEM_HELD) {
				NetPlayerItemHeld message = new NetPlayerItemHeld();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: PLAYER_ITEM_HELD, player id:  "+message.player_id+", item held: "+Item.ItemType.GetItemType(message.item_type).name);
				client_screen.IN_PlayerHeldItem(message.player_id, message.item_type); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.COLLECTABLE_SPAWN) {
				NetCollectableSpawn message = new NetCollectableSpawn();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: COLLECTABLE_SPAWN, collectable id:  "+message.collectable_id+", item held: "+Item.ItemType.GetItemType(message.item_type).name);
				client_screen.IN_SpawnCollectable(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.COLLECTABLE_COLLECTED) {
				NetCollectableCollected message = new NetCollectableCollected();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: COLLECTABLE_COLLECTED, collectable id:  "+message.collectable_id+", player id: "+message.player_id);
				client_screen.IN_CollectableCollected(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.INVENTORY_REMOVE_ITEM) {
				NetInventoryRemove message = new NetInventoryRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: INVENTORY_REMOVE_ITEM, item_type id:  "+message.item_type+", item_count id: "+message.item_count);
				client_screen.IN_InvectoryRemoveItem(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.INVENTORY_ADD_ITEM) {
				NetInventoryAdd message = new NetInventoryAdd();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: INVENTORY_ADD_ITEM, item_type id:  "+message.item_type+", item_count id: "+message.item_count);
				client_screen.IN_InvectoryAddItem(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.ENEMY_SPAWNED) {
				NetEnemySpawned message = new NetEnemySpawned();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: ENEMY_SPAWNED, enemy id:  "+message.id);
				client_screen.IN_EnemySpawn(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.ENEMY_UPDATE) {
				NetEnemyUpdate message = new NetEnemyUpdate();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_EnemyUpdate(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.ENEMY_REMOVE) {
				NetEnemyRemove message = new NetEnemyRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: ENEMY_REMOVE, enemy id:  "+message.id);
				client_screen.IN_EnemyRemove(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.LIVESTOCK_SPAWNED) {
				NetLiveStockSpawned message = new NetLiveStockSpawned();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: LIVESTOCK_SPAWNED, live_stock id:  "+message.id);
				client_screen.IN_SheepSpawn(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.LIVESTOCK_UPDATE) {
				NetLiveStockUpdate message = new NetLiveStockUpdate();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_SheepUpdate(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.LIVESTOCK_REMOVE) {
				NetLiveStockRemove message = new NetLiveStockRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: LIVESTOCK_REMOVE, live_stock id:  "+message.id);
				client_screen.IN_SheepRemove(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.LAT_CHECK) {
				NetLatencyCheck message = new NetLatencyCheck();  
				position = message.SetByteArray(byte_buffer, position); 
				// The latency check is serialised and queued again, so the next flush echoes it
				// back to the server along with the confirmation queued just after it.
				message.GetByteArray();
				LOG.d("ClientBase: recieved message: LAT_CHECK,"+"time:  "+message.time_sec);
				messages.add(message);
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.CHEST_ITEMS) {
				LOG.d("ClientBase: recieved message: CHEST_ITEMS");
				NetChestItems message = new NetChestItems();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: CHEST_ITEMS, num items: "+message.item_nums.length);
				client_screen.IN_ChestItems(message);
				ConfirmMessage(message); 
			} else if (message_type == Networking.CHEST_EMPTY) {
				LOG.d("ClientBase: recieved message: CHEST_EMPTY");
				NetChestEmpty message = new NetChestEmpty();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_ChestEmpty(message);
				ConfirmMessage(message); 
			} else if (message_type == Networking.CHEST_ADD_ITEM) {
				LOG.d("ClientBase: recieved message: CHEST_ADD_ITEM");
				NetChestAddItem message = new NetChestAddItem();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_ChestAddItem(message);
				ConfirmMessage(message); 
			} else if (message_type == Networking.CHEST_REMOVE_ITEM) {
				LOG.d("ClientBase: recieved message: CHEST_REMOVE_ITEM");
				NetChestRemoveItem message = new NetChestRemoveItem();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_ChestRemoveItem(message);
				ConfirmMessage(message); 
			} else if (message_type == Networking.CHEST_REMOVE_ALL) {
				LOG.d("ClientBase: recieved message: CHEST_REMOVE_ALL");
				NetChestRemoveAll message = new NetChestRemoveAll();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_ChestRemoveAll(message);
				ConfirmMessage(message); 
			} else if (message_type == Networking.TREES) {
				LOG.d("ClientBase: recieved message: TREES");
				NetTrees message = new NetTrees();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: Trees size: "+message.trees.length+", trees message id: "+message.id_message);
				client_screen.IN_AddTrees(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TREE_REMOVE) {
				LOG.d("ClientBase: recieved message: TREE_REMOVE");
				NetTreeRemove message = new NetTreeRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: Trees x_tile: "+message.x_tile+", "+message.y_tile);
				client_screen.IN_RemoveTrees(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TREE_UPDATE) {
				LOG.d("ClientBase: recieved message: TREE_UPDATE");
				NetTreeUpdate message = new NetTreeUpdate();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: Trees x_tile: "+message.x_tile+", "+message.y_tile);
				client_screen.IN_TreeUpdate(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PLAYER_BUFF) {
				LOG.d("ClientBase: recieved message: PLAYER_BUFF");
				NetPlayerBuff message = new NetPlayerBuff();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_PlayerBuff(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TEXT) {
				LOG.d("ClientBase: recieved message: TEXT");
				NetText message = new NetText();  
				// The return value is ignored here. Position moves forward by total_bytes after
				// the message is serialised again, so this relies on the re-encoded length
				// matching the received length.
				message.SetByteArray(byte_buffer, position); 
				message.GetByteArray(); 
				position += message.total_bytes; 
				client_screen.IN_TextOld(message.text); 
				
				LOG.d("ClientBase: recieved message: TEXT, with size: "+message.total_bytes);
				LOG.d("ClientBase: TEXT FOUND: total bytes: "+message.total_bytes+", curr pos: "+position+", text.legnth: "+message.text.length()+", text: "+message.text); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TEXT2) {
				LOG.d("ClientBase: recieved message: TEXT2");
				NetText2 message = new NetText2();  
				// Decoded the same way as TEXT; message.id identifies the sender and is passed to
				// IN_Text2.
				message.SetByteArray(byte_buffer, position); 
				message.GetByteArray(); 
				position += message.total_bytes; 
				client_screen.IN_Text2(message.text, message.id); 
				
				LOG.d("ClientBase: TEXT2 FOUND: total bytes: "+message.total_bytes+", curr pos: "+position+", text.legnth: "+message.text.length()+", text: "+message.text); 
				ConfirmMessage(message); 
			
			} else if (message_type == Networking.BUG_SPAWNED) {
				NetBugSpawned message = new NetBugSpawned();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: Bug_SPAWNED, Bug id:  "+message.id);
				client_screen.IN_BugSpawn(message); 
				ConfirmMessage(message); 	
			} else if (message_type == Networking.BUG_REMOVE) {
				NetBugRemove message = new NetBugRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: Bug_REMOVE, Bug id:  "+message.id);
				client_screen.IN_BugRemove(message); 
				ConfirmMessage(message); 
			
			} else if (message_type == Networking.GPLAY_VOTE_SERVER) {
				LOG.d("ClientBase: recieved message: GPLAY_VOTE_SERVER");
				// Vote messages go to the main menu and are never confirmed, so main_menu must be
				// set.
				NetGPlayVoteServer message = new NetGPlayVoteServer();  
				position = message.SetByteArray(byte_buffer, position); 
				
				main_menu.screen_mp_gplay_selhost.AddVote(message.timestamp_secs_player, message.timestamp_voter, message.final_vote);
			
			} else if (message_type == Networking.GPLAY_VOTE_RANDOM_SERVER) {
				LOG.d("ClientBase: recieved message: GPLAY_VOTE_RANDOM_SERVER");
				NetGPlayVoteRandomServer message = new NetGPlayVoteRandomServer();  
				position = message.SetByteArray(byte_buffer, position); 
				
				main_menu.screen_mp_gplay_selhost.AddRandomVote(message.timestamp_voter, message.random_number);
				
			} else if (message_type == Networking.PLAYER_UPDATE_FROM_SERVER) {
				NetPlayerUpdateFromServer message = new NetPlayerUpdateFromServer();
				position = message.SetByteArray(byte_buffer, position); 
				
				
				LOG.d("ClientBase: recieved message: PLAYER_UPDATE_FROM_SERVER, with id: "+message.id_message);
				client_screen.IN_UpdatePlayer(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PLAYER_TELEPORT) {
				NetPlayerTeleport message = new NetPlayerTeleport();
				position = message.SetByteArray(byte_buffer, position); 
				
				client_screen.IN_PlayerTeleport(message); 
				ConfirmMessage(message); 
			}else if (message_type == Networking.PLAYER_UPDATE_TO_SERVER) {
				// Another player's input, sent in the to-server format, is applied through
				// IN_UpdateOtherPlayers.
				NetPlayerUpdateToServer message = new NetPlayerUpdateToServer();
				position = message.SetByteArray(byte_buffer, position); 
				
				client_screen.IN_UpdateOtherPlayers(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.TROUT_SPAWNED) {
				NetTroutSpawned message = new NetTroutSpawned();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: TROUT_SPAWNED, live_stock id:  "+message.id);
				client_screen.IN_TroutSpawn(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TROUT_UPDATE) {
				NetTroutUpdate message = new NetTroutUpdate();  
				position = message.SetByteArray(byte_buffer, position); 
				client_screen.IN_TroutUpdate(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.TROUT_REMOVE) {
				NetTroutRemove message = new NetTroutRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: TROUT_REMOVE, live_stock id:  "+message.id);
				client_screen.IN_TroutRemove(message); 
				ConfirmMessage(message); 
				
			} else if (message_type == Networking.HEALTH_UPDATE_PLAYER) {
				NetPlayerStats message = new NetPlayerStats();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: HEALTH_UPDATE_PLAYER, live_stock id:  "+message.id);
				client_screen.IN_PlayerStats(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PROJECTILE_SPAWN) {
				NetProjectileSpawn message = new NetProjectileSpawn();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: PROJECTILE_SPAWN, id:  "+message.id);
				// The projectile is added straight to the UI list; its id is narrowed to short and
				// the owner to byte, to match the fields that PROJECTILE_REMOVE compares.
				client_screen.client_screen_ui.projectiles.add(new Projectile(message.x, 
						message.y, (short)message.id, client_screen.game.gh.eam.GetItem(message.type), 
						message.angle, 
						message.GetPower(), (byte)message.owner_id, client_screen.game.gh.eam)); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PROJECTILE_REMOVE) {
				NetProjectileRemove message = new NetProjectileRemove();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: PROJECTILE_REMOVE, id:  "+message.id);
				
				
				// Only a projectile matching both id and owner is removed, and the loop stops at
				// the first match found from the end.
				for(int i=client_screen.client_screen_ui.projectiles.size()-1; i>-1; i--) {
					if(client_screen.client_screen_ui.projectiles.get(i).id_short == message.id && client_screen.client_screen_ui.projectiles.get(i).owner_id == message.owner_id) {
						client_screen.client_screen_ui.projectiles.remove(i);
						break;
					}
				}


				
				
				ConfirmMessage(message); 
			} else if (message_type == Networking.PVP_DAMAGE) {
				NetPvPDamage message = new NetPvPDamage();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: PVP_DAMAGE, player id:  "+message.id);
				client_screen.IN_PvPDamage(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.PLAYER_PUSHED) {
				NetPlayerPushed message = new NetPlayerPushed();  
				position = message.SetByteArray(byte_buffer, position); 
				LOG.d("ClientBase: recieved message: PLAYER_PUSHED, player id:  "+message.id);
				client_screen.IN_PlayerPushed(message); 
				ConfirmMessage(message); 
			} else if (message_type == Networking.CONFIRM_MESSAGE){
				// Confirmations are never confirmed in turn, so the two sides do not keep
				// acknowledging each other.
				NetConfirmMessage confirm_message = new NetConfirmMessage(); 
				position = confirm_message.SetByteArray(byte_buffer, position);
				LOG.d("ClientBase: CONFIRM_MESSAGE: "+confirm_message.message_conf_id);
				MessageConfirmed(confirm_message); 
			} else {
				// Without a known type the message length cannot be found, so everything after
				// this position in the buffer is dropped.
				LOG.d("ClientBase: could not handle message type: "+Networking.GetName(message_type)+", position: "+position+", byte buffer lengt: "+byte_buffer.length);
				LOG.d("ClientBase: could not handle message type: "+Networking.GetName(message_type)+", position: "+position+", byte buffer lengt: "+byte_buffer.length);
				break; 
			}
		}
	}
	
	
	
	
	
	/**
	 * Does nothing unless Game.UNRELIABLE_MESSAGING is set. Otherwise it queues a confirmation
	 * carrying the received id_message, which goes out with the next flush.
	 */
	public void ConfirmMessage(NetWorkGenMessage message) {
		if(Game.UNRELIABLE_MESSAGING == false)
			return; 
		LOG.d("ClientBase: sending out confirmation of recipt for message type: "+Networking.GetName(message.message_type)+" andmessage id: "+message.id_message);
		NetConfirmMessage confirmation = new NetConfirmMessage(message.id_message); 
		messages.add(confirmation);
	}
	
	/**
	 * Removes queued entries whose id_message matches the confirmed id, so Update no longer
	 * carries them.
	 */
	public void MessageConfirmed(NetConfirmMessage confirm_message) {
		LOG.d("ClientBase: MessageConfirmed id_message: "+confirm_message.message_conf_id);
		for(int j=0; j<messages.size(); j++) {
			if(messages.get(j).id_message == confirm_message.message_conf_id) {
				messages.remove(j); 
				LOG.d("ClientBase: MessageConfirmed and removed!!, message size waiting at: "+messages.size()); 
			}
		}
	}



	public void HostGame() {
	}



	/**
	 * The password-failure handlers call this, but the base version only logs, so state is the
	 * only visible result of those failures.
	 */
	public void Disconnect() {
		LOG.d("ClientBase: Disconnect: NEED TO OVERRIDE< DOES NOTHING CURRENTLY@!!!!!!!"); 
	}
	
	/**
	 * Set once in the constructor, in nanoseconds; this class never reads it.
	 */
	public long start_time; 
	
	
	/**
	 * Divides by 1024, so 2048 bytes gives 2.0; the value stays 0 unless Game.TRACK_BYTES was set
	 * while sending.
	 */
	public float GetKBSent() {
		return (float)bytes_sent/1024.0f; 
	}
	
	/**
	 * Same conversion as GetKBSent, applied to the bytes received by IN_HandleByteBuffer.
	 */
	public float GetKBRec() {
		return (float)bytes_rec/1024.0f; 
	}



	
}
