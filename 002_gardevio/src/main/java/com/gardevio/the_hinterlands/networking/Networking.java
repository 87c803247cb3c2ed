/*
 * Defines the byte-level message protocol between game peers: a table of short type codes plus one
 * nested class per message. Each class pairs an encoder, GetByteArray, with a decoder,
 * SetByteArray, that walks the same fields in the same order over a flat byte array whose first
 * two bytes are the type code. Hand-written classes size the buffer up front in total_bytes and
 * write fixed offsets. Classes built on NetWorkGenMessageAuto instead list their fields in an
 * Object array, and the boxed type of each entry decides how it is written and read. Shared state
 * is the static LAST_ID counter that numbers every message, and Game.UNRELIABLE_MESSAGING, which
 * inserts a 4-byte id after the type in some layouts and turns on resend timing in Update.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

//Message types are offsets from Short.MIN_VALUE (-32768 = 0)

public class Networking
{
	/**
	 * No message class below reads these delays. They are non-final statics, so other code can
	 * change them while the program runs.
	 */
	public static float CLIENT_DELAY = .05f;
	public static float SERVER_DELAY_SEND_OUT = .05f;
	/**
	 * The Bluetooth cap is 34 bytes below the normal one (990 against 1024). MAX_BUFFER_SIZE
	 * starts equal to the normal cap and, being non-final, can be reassigned. GetByteArray sizes
	 * each message only from total_bytes, so none of these caps is enforced in this class.
	 */
	public static int MAX_BUFFER_SIZE_BLUETOOTH = 990;
	public static int MAX_BUFFER_SIZE_NORMAL = 1024;
	public static int MAX_BUFFER_SIZE = 1024;
	
	/**
	 * Every code is Short.MIN_VALUE plus a fixed offset, so SERVER_READY is -32768 and
	 * TRANSMIT_CHUNK is -32760. Both peers compare the raw values, so an existing offset must
	 * never be renumbered and each value must stay unique. Offset 22 is not assigned, and new
	 * types belong after the highest offset, 82.
	 */
	public static final short SERVER_READY = Short.MIN_VALUE + 0;
	public static final short LOGIN_FROM_SERVER = Short.MIN_VALUE + 1;
	public static final short ADD_PLAYER = Short.MIN_VALUE + 2;
	public static final short UPDATE_PLAYER = Short.MIN_VALUE + 3;
	public static final short REQUEST_CHUNK = Short.MIN_VALUE + 4;
	public static final short PLAYER_INITIAL = Short.MIN_VALUE + 5;
	public static final short UPDATE_KEYS = Short.MIN_VALUE + 6;
	public static final short REQUEST_CHUNKS = Short.MIN_VALUE + 7;
	public static final short TRANSMIT_CHUNK = Short.MIN_VALUE + 8;
	public static final short CONFIRM_MESSAGE = Short.MIN_VALUE + 9;
	public static final short SERVER_TIME = Short.MIN_VALUE + 10;
	public static final short PLAYER_REMOVE = Short.MIN_VALUE + 11;
	public static final short TILE_REMOVE = Short.MIN_VALUE + 12;
	public static final short PLAYER_ITEM_HELD = Short.MIN_VALUE + 13;
	public static final short COLLECTABLE_SPAWN = Short.MIN_VALUE + 14;
	public static final short PLAYER_SWINGING = Short.MIN_VALUE + 15;
	public static final short TILEBG_REMOVE = Short.MIN_VALUE + 16;
	public static final short TILE_SETTYPE = Short.MIN_VALUE + 17;
	public static final short TILEBG_SETTYPE = Short.MIN_VALUE + 18;
	public static final short ITEM_PLACE = Short.MIN_VALUE + 19;
	public static final short ITEM_REMOVE = Short.MIN_VALUE + 20;
	public static final short DOOR_INTERACT = Short.MIN_VALUE + 21;
	public static final short COLLECTABLE_UPDATE = Short.MIN_VALUE + 23;
	public static final short COLLECTABLE_COLLECTED = Short.MIN_VALUE + 24;
	public static final short INVENTORY_REMOVE_ITEM = Short.MIN_VALUE + 25;
	public static final short PASSWORD = Short.MIN_VALUE + 26;
	public static final short ENEMY_SPAWNED = Short.MIN_VALUE + 27;
	public static final short ENEMY_UPDATE = Short.MIN_VALUE + 28;
	public static final short ENEMY_REMOVE = Short.MIN_VALUE + 29;
	public static final short LAT_CHECK = Short.MIN_VALUE + 30;
	public static final short SPAWN_SET = Short.MIN_VALUE + 31;
	public static final short CHEST_REQ_ITEMS = Short.MIN_VALUE + 32;
	public static final short CHEST_ITEMS = Short.MIN_VALUE + 33;
	public static final short CHEST_REMOVE_ITEM = Short.MIN_VALUE + 34;
	public static final short CHEST_ADD_ITEM = Short.MIN_VALUE + 35;
	public static final short CHEST_REMOVE_ALL = Short.MIN_VALUE + 36;
	public static final short CHEST_EMPTY = Short.MIN_VALUE + 37;
	public static final short CHEST_CLOSED = Short.MIN_VALUE + 38;
	public static final short GPLAY_VOTE_SERVER = Short.MIN_VALUE + 39;
	public static final short TIMESET = Short.MIN_VALUE + 40;
	public static final short INVENTORY_ADD_ITEM = Short.MIN_VALUE + 41;
	public static final short LIVESTOCK_SPAWNED = Short.MIN_VALUE + 42;
	public static final short LIVESTOCK_UPDATE = Short.MIN_VALUE + 43;
	public static final short LIVESTOCK_REMOVE = Short.MIN_VALUE + 44;
	public static final short TREES = Short.MIN_VALUE + 45;
	public static final short TREE_REMOVE = Short.MIN_VALUE + 46;
	public static final short TREE_ADD = Short.MIN_VALUE + 47;
	public static final short TREE_UPDATE = Short.MIN_VALUE + 48;
	public static final short PLAYER_BUFF = Short.MIN_VALUE + 49;
	public static final short TEXT = Short.MIN_VALUE + 50;
	public static final short TREE_HARVEST = Short.MIN_VALUE + 51;
	public static final short BUG_SPAWNED = Short.MIN_VALUE + 52;
	public static final short BUG_REMOVE = Short.MIN_VALUE + 53;
	public static final short PLAYER_UPDATE_NEW = Short.MIN_VALUE + 54;
	public static final short PLAYER_UPDATE_TO_SERVER = Short.MIN_VALUE + 55;
	public static final short PLAYER_UPDATE_FROM_SERVER = Short.MIN_VALUE + 56;
	public static final short PLAYER_TELEPORT = Short.MIN_VALUE + 57;
	public static final short PLAYER_RESPAWN = Short.MIN_VALUE + 58;
	public static final short TROUT_SPAWNED = Short.MIN_VALUE + 59;
	public static final short TROUT_UPDATE = Short.MIN_VALUE + 60;
	public static final short TROUT_REMOVE = Short.MIN_VALUE + 61;
	public static final short HEALTH_UPDATE_PLAYER = Short.MIN_VALUE + 62;
	public static final short HEALTH_UPDATE_MOB = Short.MIN_VALUE + 63;
	public static final short PROJECTILE_SPAWN_REQ = Short.MIN_VALUE + 64;
	public static final short PROJECTILE_SPAWN = Short.MIN_VALUE + 65;
	public static final short PROJECTILE_REMOVE = Short.MIN_VALUE + 66;
	public static final short GPLAY_VOTE_RANDOM_SERVER = Short.MIN_VALUE + 67;
	public static final short MASTER_SERV_SERV_CONNECT = Short.MIN_VALUE + 68;
	public static final short MASTER_SERV_CLIENT_CONNECT = Short.MIN_VALUE + 69;
	public static final short MASTER_SERV_SERV_RESP = Short.MIN_VALUE + 70;
	public static final short MASTER_SERV_CLIENT_RESP = Short.MIN_VALUE + 71;
	public static final short SERV_BASIC_INFO_REQ = Short.MIN_VALUE + 72;
	public static final short SERV_BASIC_INFO = Short.MIN_VALUE + 73;
	public static final short TEXT2 = Short.MIN_VALUE + 74;
	public static final short PVP_DAMAGE = Short.MIN_VALUE + 75;
	public static final short PLAYER_PUSHED = Short.MIN_VALUE + 76;
	public static final short PLAYER_DIED = Short.MIN_VALUE + 77;
	public static final short PLAYER_TEAM_CHANGED = Short.MIN_VALUE + 78;
	
	public static final short CHEST_MOVE_ITEM = Short.MIN_VALUE + 79;
	
	public static final short TILE_BGTOFG = Short.MIN_VALUE + 80;
	public static final short TILE_FGTOBG = Short.MIN_VALUE + 81;
	
	public static final short CHEST_REMOVE_ITEM_COUNT = Short.MIN_VALUE + 82;
	
	 
	/**
	 * Turns a type code into a readable name for log lines. Only the codes listed in the switch
	 * get a name. Every other value, including valid codes such as CHEST_ITEMS, keeps the fallback
	 * text.
	 */
	public static String GetName(short type)
	{
		// The offset is computed in int arithmetic, so no overflow occurs. For example, -32686
		// yields "... (-32686 aka 82", which is the offset of CHEST_REMOVE_ITEM_COUNT.
		String txt = "Type not set in networking:(" + type + " aka " + (type - Short.MIN_VALUE);
	    switch(type)
	    {
	    	case Networking.SERVER_READY: txt = "SERVER_READY"; break;
	    	case Networking.LOGIN_FROM_SERVER: txt = "LOGIN_FROM_SERVER"; break;
	    	case Networking.ADD_PLAYER: txt = "ADD_PLAYER"; break;
	    	case Networking.UPDATE_PLAYER: txt = "UPDATE_PLAYER"; break;
	    	case Networking.REQUEST_CHUNK: txt = "REQUEST_CHUNK"; break;
	    	case Networking.PLAYER_INITIAL: txt = "PLAYER_INITIAL"; break;
	    	case Networking.UPDATE_KEYS: txt = "UPDATE_KEYS"; break;
	    	case Networking.REQUEST_CHUNKS: txt = "REQUEST_CHUNKS"; break;
	    	case Networking.TRANSMIT_CHUNK: txt = "TRANSMIT_CHUNK"; break;
	    	case Networking.CONFIRM_MESSAGE: txt = "CONFIRM_MESSAGE"; break;
	    	case Networking.SERVER_TIME: txt = "SERVER_TIME"; break;
	    	case Networking.PLAYER_REMOVE: txt = "PLAYER_REMOVE"; break;
	    	case Networking.TILE_REMOVE: txt = "TILE_REMOVE"; break;
	    	case Networking.PLAYER_ITEM_HELD: txt = "PLAYER_ITEM_HELD"; break;
	    	case Networking.PLAYER_SWINGING: txt = "PLAYER_SWINGING"; break;
	    	case Networking.TILEBG_REMOVE: txt = "TILEBG_REMOVE"; break;
	    	case Networking.TILE_SETTYPE: txt = "TILE_SETTYPE"; break;
	    	case Networking.TILEBG_SETTYPE: txt = "TILEBG_SETTYPE"; break;
	    	case Networking.ITEM_PLACE: txt = "ITEM_PLACE"; break;
	    	case Networking.ITEM_REMOVE: txt = "ITEM_REMOVE"; break;
	    	case Networking.DOOR_INTERACT: txt = "DOOR_INTERACT"; break;
	    	case Networking.COLLECTABLE_UPDATE: txt = "COLLECTABLE_UPDATE"; break;
	    	case Networking.PASSWORD: txt = "PASSWORD"; break;
	    	case Networking.ENEMY_UPDATE: txt = "ENEMY_UPDATE"; break;
	    	case Networking.LAT_CHECK: txt = "LAT_CHECK"; break;
	    	case Networking.LIVESTOCK_UPDATE: txt = "LIVESTOCK_UPDATE"; break;
	    	case Networking.TROUT_UPDATE: txt = "TROUT_UPDATE"; break;
	    	case Networking.TREES: txt = "TREES"; break;
	    	case Networking.TEXT: txt = "TEXT"; break;
	    	case Networking.PLAYER_UPDATE_NEW: txt = "PLAYER_UPDATE_NEW"; break;
	    	case Networking.PLAYER_UPDATE_FROM_SERVER: txt = "PLAYER_UPDATE_FROM_SERVER"; break;

	    }
	    return txt;
	}
	
	
	
	
	
	
	/**
	 * Base of every message. It holds the send state, the retry counters, the message id and the
	 * last encoded buffer. Value constructors of subclasses must finish adding to total_bytes
	 * before GetByteArray runs, because the buffer is allocated at exactly that size and is never
	 * grown.
	 */
	public static class NetWorkGenMessage
	{
		//status variables
		public int state = 0; //0 = waiting to be sent, 1 = sent and waiting for confirmation, 2 = delete
		public static final int WAITING_TO_BE_SENT = 0;
		public static final int SENT_WAITING_FOR_CONF = 1;
		public static final int SENT_DELETE_ME = 2;
		/**
		 * WAIT_TYPE starts as NO_RESPONSE_NEEDED. GetId switches it to RESPONSE_NEEDED whenever
		 * Game.UNRELIABLE_MESSAGING is on. Some subclasses reset it after their constructor chain
		 * has run, so their messages never take part in resend timing.
		 */
		public int WAIT_TYPE = 0;
		public static final int NO_RESPONSE_NEEDED = 0;
		public static final int RESPONSE_NEEDED = 1;
		/**
		 * This is the exact encoded length. Each size term added in a constructor must match one
		 * write in GetByteArray. A term without a matching write leaves trailing zero bytes, and a
		 * write without a matching term runs past the end of the array.
		 */
		public int total_bytes = 0;
		
		//data variables
		public short message_type;
		
		/**
		 * One counter is shared by every message class. Because it starts at Integer.MAX_VALUE,
		 * the first increment in GetId overflows to Integer.MIN_VALUE, so issued ids run
		 * MIN_VALUE, MIN_VALUE+1, and so on upward.
		 */
		public static int LAST_ID = Integer.MAX_VALUE;
		/**
		 * GetId overwrites this default on every construction that passes through the no-argument
		 * base constructor. Decoders that read an id when unreliable messaging is on overwrite it
		 * again with the sender's id.
		 */
		public int id_message = Integer.MAX_VALUE;
		
		/**
		 * resend_timer adds up the dt values passed to Update and is compared with resend_delay.
		 * With the defaults of 3 and 3, a message is put back into the waiting state up to three
		 * times and marked for deletion on the fourth timeout.
		 */
		public float resend_timer = 0;
		public float resend_delay = 3;
		public float resend_number = 0;
		public float resend_number_max = 3;
		public byte[] byte_array;
		
		
		/**
		 * Only a message that is in state 1 and needs a response is timed. When more than
		 * resend_delay has accumulated, the timer restarts, state drops back to 0 and the resend
		 * count goes up. For example, with dt 0.5, the seventh call takes the timer from 3.0 to
		 * 3.5, which is over 3, so the message is put back into waiting.
		 */
		public void Update(float dt)
		{
			if(state == 1 && WAIT_TYPE == RESPONSE_NEEDED)
			{
				resend_timer += dt;
				if(resend_timer > resend_delay)
				{
					resend_timer = 0;
					// Returning the message to the waiting-to-be-sent state is what makes it
					// eligible to be sent again. No bytes are rebuilt here; byte_array keeps the
					// last encoding.
					state = 0;//set back to not sent
					resend_number++;
					
					LOG.d("Networking: NetWorkGenMessage: Update: changed back to waiting to be sent!!!" + Networking.GetName(message_type) + ", " + id_message + ", resend_number: " + resend_number);
					// The limit is checked after the increment. On the fourth timeout
					// resend_number becomes 4, which exceeds 3, so SENT_DELETE_ME replaces the 0
					// that was just set.
					if(resend_number > resend_number_max)
					{
						state = SENT_DELETE_ME;//resent too many times, give up on this message
					}
				}
			}
		}
		
		/**
		 * Every instance built through this constructor draws a fresh id, including one created
		 * only to decode received bytes. Subclass constructors reach it through the implicit
		 * super().
		 */
		public NetWorkGenMessage()
		{
			GetId();
		}
		
		/**
		 * This method does nothing. Ids are assigned only by GetId.
		 */
		public void SetID()
		{
			//empty function
		}
		
		/**
		 * The base form writes just the 2-byte type code, so total_bytes must be at least 2 here.
		 * Every subclass replaces it with its full layout.
		 */
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];


			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			
			return byte_array;
		}

		/**
		 * This form logs and then delegates with position 0. Through virtual dispatch, a subclass
		 * that overrides only the two-argument form is still decoded by that override.
		 */
		public void SetByteArray(byte[] byte_array)
		{
			LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");
			SetByteArray(byte_array, 0);
		}
		
		/**
		 * The base form reads nothing. It ignores the incoming pos and always returns 2, the index
		 * just past the type code.
		 */
		public int SetByteArray(byte[] byte_array, int pos)
		{
			LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");

			pos = 2;
			return pos;
		}
		
		/**
		 * Unlike the no-argument constructor, this one never calls GetId. Subclasses do not chain
		 * to it, because each declares its own byte[] constructor, which calls super() implicitly.
		 */
		public NetWorkGenMessage(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		
		/**
		 * Both branches advance the shared counter in the same way; only the unreliable branch
		 * also marks the message as needing a response. Once the counter reaches MAX_VALUE by
		 * increment, it is reset to MIN_VALUE, so after the first wrap MAX_VALUE itself is never
		 * handed out. The sequence continues MAX_VALUE-1 and then MIN_VALUE.
		 */
		public void GetId()
		{
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				WAIT_TYPE = RESPONSE_NEEDED;
				LAST_ID += 1;
				if(LAST_ID == Integer.MAX_VALUE)
				{
					LAST_ID = Integer.MIN_VALUE;//reached max, wrap around and roll over
				}
				id_message = LAST_ID;
			}
			else
			{
				LAST_ID += 1;
				if(LAST_ID == Integer.MAX_VALUE)
				{
					LAST_ID = Integer.MIN_VALUE;//reached max, wrap around and roll over
				}
				id_message = LAST_ID;
			}
		}
	}
	
	
	
	
	/**
	 * Requests a batch of chunks by absolute chunk coordinates. The layout is type (2 bytes),
	 * count (4 bytes), then x and y (4 bytes each) per position, so three positions take 2+4+24 =
	 * 30 bytes. No message id is written, even when unreliable messaging is on.
	 */
	public static class NetRequestChunks extends NetWorkGenMessage
	{
		public ArrayList<Vector2Int> chunks_abs_pos;

		public NetRequestChunks(){}
		/**
		 * The list constructor is the only place total_bytes is computed. The two 4-times-size
		 * terms are the x and y of every position.
		 */
		public NetRequestChunks(ArrayList<Vector2Int> chunks_abs_pos)
		{
			this.chunks_abs_pos = chunks_abs_pos;
			total_bytes+=2;
			total_bytes+=4;
			total_bytes+=4*chunks_abs_pos.size();
			total_bytes+=4*chunks_abs_pos.size();
			message_type = Networking.REQUEST_CHUNKS;
		}
		/**
		 * Decodes the position list from the bytes. total_bytes is left at 0 on this path.
		 */
		public NetRequestChunks(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddIntToByteArray(byte_array, pos, chunks_abs_pos.size());
			for(int i = 0; i < chunks_abs_pos.size(); i++)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, chunks_abs_pos.get(i).x);
				pos = Constants.AddIntToByteArray(byte_array, pos, chunks_abs_pos.get(i).y);
			}
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			chunks_abs_pos = new ArrayList<Vector2Int>();

			int pos = 2;
			// The decoded count alone controls the loop, so it must match the number of coordinate
			// pairs that follow in the buffer.
			int size = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			for(int i = 0; i < size; i++)
			{
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos+=4;
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos+=4;
				chunks_abs_pos.add(new Vector2Int(x,y));
			}
		}


	}




	/**
	 * Acknowledges an earlier message by carrying that message's id. It is 6 bytes: the type code
	 * plus a 4-byte id.
	 */
	public static class NetConfirmMessage extends NetWorkGenMessage
	{
		public int message_conf_id;

		public NetConfirmMessage(){}
		public NetConfirmMessage(int message_conf_id)
		{
			this.message_conf_id = message_conf_id;
			total_bytes+=2;
			total_bytes+=4;
			message_type = Networking.CONFIRM_MESSAGE;
			// This is set after the base constructor's GetId, so a confirmation never waits for a
			// confirmation of its own, whatever Game.UNRELIABLE_MESSAGING says.
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetConfirmMessage(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddIntToByteArray(byte_array, pos, message_conf_id);
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		/**
		 * Reads relative to pos, so a confirmation can be decoded from inside a larger buffer. It
		 * returns pos + 6.
		 */
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos+=2;
			message_conf_id = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			return pos;
		}
	}






	/**
	 * Carries the world time as a single byte after the type code, 3 bytes in all. Like a
	 * confirmation, it never waits for a response.
	 */
	public static class NetWorldTime extends NetWorkGenMessage
	{
		public byte time_world;

		public NetWorldTime(){}
		public NetWorldTime(byte time_world)
		{
			this.time_world = time_world;
			total_bytes+=2;
			total_bytes+=1;
			message_type = Networking.SERVER_TIME;
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetWorldTime(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			// The byte is stored raw. The decoder reads it back unchanged at offset 2.
			byte_array[pos++] = time_world;
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos+=2;
			time_world = byte_array[pos++];
			return pos;
		}
	}


	
	
	
	/**
	 * Sends one whole chunk. The layout is the type code, then a 4-byte message id only when
	 * Game.UNRELIABLE_MESSAGING is on, then whatever the chunk writes for itself. Both peers must
	 * agree on that flag, or the chunk data is read 4 bytes out of place.
	 */
	public static class NetTransmitChunk extends NetWorkGenMessage
	{
		public Chunk chunk;

		/**
		 * The asset manager is handed to the Chunk constructor during decoding. The one-argument
		 * constructor lets the receiver supply it before SetByteArray is called.
		 */
		ExternalAssetManager eam;
		public NetTransmitChunk(ExternalAssetManager eam){
			this.eam = eam;
		}
		public NetTransmitChunk(Chunk chunk, Boolean last, ExternalAssetManager eam)
		{
			this.eam = eam;
			this.chunk = chunk;
			total_bytes+=2;
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				total_bytes+=4;
			}
			// The chunk's self-reported size must equal the number of bytes ConvertToByteArray
			// writes, because the array is allocated once at this total.
			total_bytes+= chunk.GetBytes();


			message_type = Networking.TRANSMIT_CHUNK;
		}
		public NetTransmitChunk(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, id_message);
			}
			// The return value of ConvertToByteArray is not used. The filled buffer is returned as
			// it is.
			chunk.ConvertToByteArray(byte_array, pos);
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			// Skips the type code, then reads the id only if the sender wrote one under the same
			// flag.
			pos+=2;
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				id_message = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
			}
			// A fresh Chunk is built with the stored asset manager and filled from the bytes. Its
			// end position is returned, so a caller can continue past the chunk.
			chunk = new Chunk(eam);
			pos = chunk.ConvertFromByteArray(byte_array, pos);
			// The chunk is flagged as loaded once its contents have come in full from the bytes.
			chunk.loaded = true;
			
			return pos;
		}
	}


	
	
	/**
	 * A fixed 35-byte player snapshot. It has the type code, x, y and id as ints (14 bytes), dir
	 * and state (2), seven flags of one byte each (7), vel_x and vel_y (8), health as a short (2),
	 * then breath and hunger (2). No message id is included.
	 */
	public static class NetPlayerUpdate extends Networking.NetWorkGenMessage
	{
		public int x;
		public int y;
		public int id;
		public Byte dir;
		public byte state;
		public boolean swinging;
		public boolean left;
		public boolean right;
		public boolean up;
		public boolean down;
		public boolean invincible;
		public boolean jumped;
		public int vel_x;
		public int vel_y;
		public short health;
		public byte breath;
		public byte hunger;
		
		
		public NetPlayerUpdate(){}
		/**
		 * The size terms are grouped differently from the write order but add up to the same 35
		 * bytes. A new field needs both a size term here and a write in GetByteArray.
		 */
		public NetPlayerUpdate(PlayerNew player)
		{
			SetValues(player);
			total_bytes+=2;
			total_bytes+=4;
			total_bytes+=4;
			total_bytes+=4;
			total_bytes+=1;
			total_bytes+=1;
			total_bytes+=1;
			total_bytes+=4;
			total_bytes+=1;
			total_bytes+=1;
			total_bytes+=4;
			total_bytes+=4;
			total_bytes+=2;
			total_bytes+=1;
			total_bytes+=1;
			message_type = Networking.UPDATE_PLAYER;
		}
		
		/**
		 * Position and velocity are cast from float to int, which truncates toward zero, so 12.9
		 * becomes 12 and -0.7 becomes 0. The receiver therefore only gets whole units.
		 */
		public void SetValues(PlayerNew player)
		{
			x = (int)player.x;
			y = (int)player.y;
			id = player.id_byte;
			dir = player.dir;
			state = player.state;
			swinging = player.action;
			left = player.left_down;
			right = player.right_down;
			up = player.up_down;
			down = player.down_down;
			invincible = player.invincible;
			jumped = player.jumped;
			vel_x = (int)player.vel.x;
			vel_y = (int)player.vel.y;
			health = player.health;
			breath = player.breath;
			hunger = player.hunger;
		}
		public NetPlayerUpdate(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddIntToByteArray(byte_array, pos, x);
			pos = Constants.AddIntToByteArray(byte_array, pos, y);
			pos = Constants.AddIntToByteArray(byte_array, pos, id);
			// dir is a boxed Byte and is unboxed here, so it must be non-null before encoding.
			byte_array[pos++] = dir;
			byte_array[pos++] = state;
			// Each flag takes exactly one byte, matching the single-byte steps in the decoder.
			pos = Constants.AddBooleanToByteArray(byte_array, pos, swinging);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, left);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, right);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, up);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, down);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, invincible);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, jumped);
			pos = Constants.AddIntToByteArray(byte_array, pos, vel_x);
			pos = Constants.AddIntToByteArray(byte_array, pos, vel_y);
			pos = Constants.AddShortToByteArray(byte_array, pos, health);
			byte_array[pos++] = breath;
			byte_array[pos++] = hunger;
			
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos+=2;
			x = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			y = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			id = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			dir = byte_array[pos++];
			state = byte_array[pos++];
			swinging = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			left = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			right = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			up = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			down = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			invincible = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			jumped = Constants.GetBooleanFromByteArray(byte_array, pos);pos++;
			vel_x = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			vel_y = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			health = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;
			breath = byte_array[pos++];
			hunger = byte_array[pos++];
			
			return pos;
		}
		
	}


	/**
	 * Announces that the server is ready, with two region dimensions as shorts. It is 6 bytes:
	 * type, width_reg, height_reg.
	 */
	public static class NetServerReady extends NetWorkGenMessage
	{
		public short width_reg;
		public short height_reg;
		
		public NetServerReady(){}
		public NetServerReady(short width_reg, short height_reg)
		{		
			total_bytes+=2;
			total_bytes+=2;
			total_bytes+=2;
			message_type = Networking.SERVER_READY;
			this.width_reg = width_reg;
			this.height_reg = height_reg;
		}
		public NetServerReady(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];
			
			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddShortToByteArray(byte_array, pos, width_reg);
			pos = Constants.AddShortToByteArray(byte_array, pos, height_reg);
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos+=2;
			width_reg = Constants.GetShortFromByteArray(byte_array, pos);
			pos=pos+2;
			height_reg = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;
			
			return pos;
		}
	}
	
	
	/**
	 * A joining player's full appearance and equipment. Its length varies with the number of
	 * colors and the name length. Without the message id, 3 colors and a 5-byte name take
	 * 2+20+1+12+1+5+20+4+1 = 66 bytes.
	 */
	public static class NetPlayerInitial extends NetWorkGenMessage
	{
		public int x;
		public int y;
		public int id;
		public int hair_sel;
		public int chest_sel;
		public int[] colors_customization;
		public String name;
		public byte[] name_bytes;
		public short mainhand_equipped;
		public short offhand_equipped;
		public short head_equipped;
		public short neck_equipped;
		public short chest_equipped;
		public short shoulders_equipped;
		public short hands_equipped;
		public short waist_equipped;
		public short legs_equipped;
		public short feet_equipped;
		public float timestamp_secs;
		public Boolean paid_version = false;
		
		public NetPlayerInitial(){}
		/**
		 * The main-hand id starts as the item shown in the main-hand armor slot and is replaced by
		 * the held item when there is one, so a held item takes priority.
		 */
		public NetPlayerInitial(PlayerNew player, Boolean paid)
		{
			short item_held = player.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
			if(player.GetItemHeld() != null)
				item_held = player.GetItemHeld().id;
			
			BasicSetup((int)player.x, (int)player.y, player.id_byte, player.hair_sel, player.GetChestSel(), player.colors_customization, player.name, 
				player.timestamp_secs, paid, item_held,
				player.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id, player.GetArmorShown(PlayerNew.ARMOR_HEAD).id, player.GetArmorShown(PlayerNew.ARMOR_NECK).id,
				player.GetArmorShown(PlayerNew.ARMOR_CHEST).id, player.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id, player.GetArmorShown(PlayerNew.ARMOR_HANDS).id,
				player.GetArmorShown(PlayerNew.ARMOR_WAIST).id, player.GetArmorShown(PlayerNew.ARMOR_LEGS).id, player.GetArmorShown(PlayerNew.ARMOR_FEET).id
			);
		}
		/**
		 * Copies the values and computes total_bytes by adding to it. It must run exactly once per
		 * instance, because a second call would count every field twice and leave trailing zero
		 * bytes.
		 */
		public void BasicSetup(int x, int y, int id, int hair_sel, int chest_sel, Color[] colors_customization, String name, float timestamp_secs, Boolean paid, short mainhand_equipped,
				short offhand_equipped, short head_equipped, short neck_equipped, short chest_equipped, short shoulders_equipped, short hands_equipped, short waist_equipped,
				short legs_equipped, short feet_equipped)
		{
			this.x = x;
    		this.y = y;
    		this.id = id;
    		this.hair_sel = hair_sel;
    		this.chest_sel = chest_sel;
    		// Each Color is packed into an int through SavedGameData, 4 bytes on the wire.
    		// GetPlayer reverses this with GetColorFromInt.
    		this.colors_customization = new int[colors_customization.length];
    		for(int i =0; i < colors_customization.length; i++)
    		{
    			this.colors_customization[i] = SavedGameData.GetIntFromColor(colors_customization[i]);
    		}
    		this.name = name;
    		
    		this.mainhand_equipped = mainhand_equipped;
    		this.offhand_equipped = offhand_equipped;  
    		this.head_equipped = head_equipped;        
    		this.neck_equipped = neck_equipped;        
    		this.chest_equipped = chest_equipped;      
    		this.shoulders_equipped = shoulders_equipped;
    		this.hands_equipped = hands_equipped;      
    		this.waist_equipped = waist_equipped;      
    		this.legs_equipped = legs_equipped;        
    		this.feet_equipped = feet_equipped;        
    		
    		this.timestamp_secs = timestamp_secs;
    		this.paid_version = paid;
    		
    		total_bytes+=2;
    		if(Game.UNRELIABLE_MESSAGING == true)
    		{
    			// The id slot is counted only under unreliable messaging, matching the conditional
    			// write and read.
    			total_bytes += 4;
    		}
    		total_bytes+=4;
    		total_bytes+=4;
    		total_bytes+=4;
    		total_bytes+=4;
    		total_bytes+=4;
    		total_bytes+=1;//color length
    		for(int i =0; i < colors_customization.length; i++)
    		{
    			total_bytes+=4;
    		}
    		total_bytes+=1;
			
    		// The size counts the converted bytes, not the characters of the String. That byte
    		// length is also what gets written as the name's length.
    		name_bytes = Constants.ConvertNameToByteArray(name);
    		total_bytes+=name_bytes.length;
    		
    		// Ten equipment item ids as shorts, 20 bytes, followed by the 4-byte float timestamp
    		// and the 1-byte paid flag.
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		total_bytes+=2;
    		
    		total_bytes+=4;
    		total_bytes+=1;
    		
			message_type = Networking.PLAYER_INITIAL;
		}
		public NetPlayerInitial(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, id_message);
			}
			pos = Constants.AddIntToByteArray(byte_array, pos, x);
			pos = Constants.AddIntToByteArray(byte_array, pos, y);
			pos = Constants.AddIntToByteArray(byte_array, pos, id);
			pos = Constants.AddIntToByteArray(byte_array, pos, hair_sel);
			pos = Constants.AddIntToByteArray(byte_array, pos, chest_sel);
			// Both array lengths go out as one byte and are read back as a signed byte. Counts
			// must therefore stay within 0 to 127: a count of 200 would decode as -56, and
			// creating an array of that size throws.
			byte_array[pos++] = (byte)colors_customization.length;
			for(int i = 0; i < colors_customization.length; i++)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, colors_customization[i]);
			}
			byte_array[pos++] = (byte)name_bytes.length;
			for(int i = 0; i < name_bytes.length; i++)
			{
				byte_array[pos++] = name_bytes[i];
			}
			
			pos = Constants.AddShortToByteArray(byte_array, pos, mainhand_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, offhand_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, head_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, neck_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, chest_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, shoulders_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, hands_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, waist_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, legs_equipped);
			pos = Constants.AddShortToByteArray(byte_array, pos, feet_equipped);
			
			pos = Constants.AddFloatToByteArray(byte_array, pos, timestamp_secs);
			pos = Constants.AddBooleanToByteArray(byte_array, pos, paid_version);

			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos+=2;
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				id_message = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
			}
			x = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			y = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			id = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			hair_sel = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			chest_sel = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			int colors_length = byte_array[pos++];
			colors_customization = new int[colors_length];
			for(int i = 0; i < colors_customization.length; i++)
			{
				colors_customization[i] = Constants.GetIntFromByteArray(byte_array, pos);
    			pos+=4;
			}
			int name_length = byte_array[pos++];
			name_bytes = new byte[name_length];
			
			for(int i = 0; i < name_bytes.length; i++)
			{
				name_bytes[i] = byte_array[pos++];
			}
			// The name is rebuilt from the raw bytes with the converter that pairs with
			// ConvertNameToByteArray's output.
			name = Constants.ConvertByteArrayToString(name_bytes);
			
			mainhand_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			offhand_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			head_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			neck_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			chest_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			shoulders_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			hands_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			waist_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			legs_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			feet_equipped = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;          
			
			timestamp_secs = Constants.GetFloatFromByteArray(byte_array, pos);
			pos+=4;
			paid_version = Constants.GetBooleanFromByteArray(byte_array, pos);
			pos+=1;
			return pos;
		}
		
		
		
		/**
		 * Builds a new PlayerNew from the decoded fields. The int id is narrowed to a byte, so an
		 * id of 300 would become 44. Every equipment id is resolved to an item through the asset
		 * manager.
		 */
		public PlayerNew GetPlayer(ExternalAssetManager eam)
		{
			PlayerNew player = new PlayerNew(eam);
			player.x = this.x;
			player.y = this.y;
			player.id_byte = (byte)this.id;
			player.hair_sel = this.hair_sel;
			// The chest selection goes through SetChestSel rather than a field, matching
			// GetChestSel on the sending side.
			player.SetChestSel(this.chest_sel);
			player.colors_customization = new Color[this.colors_customization.length];
			for(int i =0; i < this.colors_customization.length; i++)
			{
				player.colors_customization[i] = SavedGameData.GetColorFromInt(this.colors_customization[i]); 
			}
			player.name = this.name;
			player.SetItemHeld(eam.GetItem(mainhand_equipped));
			player.offhand_equipped = eam.GetItem(offhand_equipped);
			player.head_equipped = eam.GetItem(head_equipped);
			player.neck_equipped = eam.GetItem(neck_equipped);
			player.chest_equipped = eam.GetItem(chest_equipped);
			player.shoulders_equipped = eam.GetItem(shoulders_equipped);
			player.hands_equipped = eam.GetItem(hands_equipped);
			player.waist_equipped = eam.GetItem(waist_equipped);
			player.legs_equipped = eam.GetItem(legs_equipped);
			player.feet_equipped = eam.GetItem(feet_equipped);
			player.timestamp_secs = this.timestamp_secs;
			
			return player;
		}
	}
		
	
	
	/**
	 * Sent by the server when a login succeeds: position, id, world time and tick. It is 19 bytes:
	 * 2+4+4+4+1+4.
	 */
	public static class NetPlayerLoginFromServer extends NetWorkGenMessage
	{
		public int x;
		public int y;
		public int id;
		public int tick;
		public byte time_world;
		
		
		public NetPlayerLoginFromServer(){}
		
		public NetPlayerLoginFromServer(PlayerNew player, byte time_world, int tick)
		{
			// The float position is truncated to int before delegating.
			this((int)player.x, (int)player.y, player.id_byte, time_world, tick);
		}
		public NetPlayerLoginFromServer(int x, int y, int id, byte time_world, int tick)
		{
			this.x = x;
			this.y = y;
			this.id = id;
			this.time_world = time_world;
			this.tick = tick;
			
			total_bytes+=2;
			total_bytes+=4;
			total_bytes+=4;
			total_bytes+=4;
			total_bytes+=1;
			total_bytes+=4;
			
			message_type = Networking.LOGIN_FROM_SERVER;
		}		
		public NetPlayerLoginFromServer(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddIntToByteArray(byte_array, pos, x);
			pos = Constants.AddIntToByteArray(byte_array, pos, y);
			pos = Constants.AddIntToByteArray(byte_array, pos, id);
			byte_array[pos++] = time_world;
			pos = Constants.AddIntToByteArray(byte_array, pos, tick);
			return byte_array;
		}
		/**
		 * Only the two-argument decoder is overridden. The byte[] constructor reaches it through
		 * the base one-argument SetByteArray, which delegates with position 0.
		 */
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			
			pos+=2;
			x = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			y = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			id = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			time_world = byte_array[pos++];
			tick = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			
			return pos;
		}
		
	}
	




	/**
	 * Requests a single chunk by absolute coordinates. It is 10 bytes: the type code and two ints.
	 * No message id is included.
	 */
	public static class NetRequestChunkABS extends NetWorkGenMessage
	{
		public int x_pos_abs;
		public int y_pos_abs;
		
		public NetRequestChunkABS(){}
		public NetRequestChunkABS(Vector2Int pos)
		{
			this(pos.x,pos.y);
		}
		public NetRequestChunkABS(int x, int y)
		{
			this.x_pos_abs = x;
			this.y_pos_abs = y;
			
			total_bytes+=2;
			total_bytes+=4;
			total_bytes+=4;
			
			message_type = Networking.REQUEST_CHUNK;
		}		
		public NetRequestChunkABS(byte[] byte_array)
		{
			SetByteArray(byte_array);
		}
		@Override
		public byte[] GetByteArray()
		{
			byte_array = new byte[total_bytes];

			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			pos = Constants.AddIntToByteArray(byte_array, pos, x_pos_abs);
			pos = Constants.AddIntToByteArray(byte_array, pos, y_pos_abs);
			return byte_array;
		}
		@Override
		public void SetByteArray(byte[] byte_array)
		{
			// Always starts at index 2, so the buffer must begin with this message's type code.
			int pos = 2;
			x_pos_abs = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
			y_pos_abs = Constants.GetIntFromByteArray(byte_array, pos);
			pos+=4;
		}
		
	}
	
	
	
	
	/**
	 * Generic serializer driven by objs_to_bytes. The no-argument constructor of each subclass
	 * fills the array with placeholder entries whose boxed types form the decoding schema. The
	 * value constructor fills the same slots with real values and encodes them at once.
	 */
	public static class NetWorkGenMessageAuto extends NetWorkGenMessage
	{
		
		/**
		 * Holds one entry per wire field, in wire order. Only Integer, Short, Float, Boolean,
		 * Byte, String, String[], int[] and short[] are encoded. Entries must be non-null, because
		 * type matching uses instanceof and the fallback branch calls getClass.
		 */
		public Object[] objs_to_bytes;
		/**
		 * SetDefaults runs here, before the subclass constructor body has set objs_to_bytes.
		 * Overrides must therefore only set message_type and must not touch the array.
		 */
		public NetWorkGenMessageAuto()
		{
			SetDefaults();
		}
		public void SetDefaults()
		{
		}
		/**
		 * Every call re-encodes the current entries from scratch, so changes to objs_to_bytes are
		 * picked up on the next call.
		 */
		@Override
		public byte[] GetByteArray()
		{
			return ConvertVarsToByteArray();
		}
		public void GetTotalBytes()
		{
			
		}
		/**
		 * Works in two passes. The first converts each entry into one or more byte pieces while
		 * adding up their sizes. The second allocates exactly total_bytes and copies in the type
		 * code, the optional id and the pieces in order. For example, NetTileRemove(5,7) gives
		 * 2+4+4 = 10 bytes, or 14 with the id.
		 */
		public byte[] ConvertVarsToByteArray()
		{
			Object[] objs = objs_to_bytes;
			ArrayList<byte[]> byte_arrays = new ArrayList<byte[]>();
			// total_bytes is reset because the same instance can be encoded more than once, and
			// keeping the old total would oversize the buffer.
			total_bytes = 0;
			total_bytes+=2;//for message_type
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				total_bytes += 4;
			}
			for(int i = 0; i < objs.length; i++)
			{
				byte[] byte_var = null;
				// A String is written as a 4-byte byte count followed by its bytes. The count is
				// the converted byte length, which the decoder uses to know how many bytes to
				// take.
				if(objs[i] instanceof String)
				{
					byte_var = Constants.ConvertStringToByteArray((String)objs[i]);
					total_bytes+=4;
					int string_size_int = byte_var.length;
					byte[] string_size = Constants.ConvertIntToByteArray(string_size_int);
					byte_arrays.add(string_size);
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof Integer)
				{
					byte_var = Constants.ConvertIntToByteArray((Integer)objs[i]);
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof Short)
				{
					byte_var = Constants.ConvertShortToByteArray((Short)objs[i]);
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof Float)
				{
					byte_var = Constants.ConvertFloatToByteArray((Float)objs[i]);
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof Boolean)
				{
					byte_var = Constants.ConvertBooleanToByteArray((Boolean)objs[i]);
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof Byte)
				{
					// A Byte is written raw as a single byte.
					byte_var = new byte[]{(byte)objs[i]};
					total_bytes+=byte_var.length;
					byte_arrays.add(byte_var);
				}
				else if(objs[i] instanceof String[])
				{
					String[] array = ((String[])objs[i]);
					LOG.d("Networking: ConvertVarsToByteArray: String array found with length: " + array.length);
					//the array length itself is not written; the receiver takes it from the preceding element
					for(int j = 0; j < array.length; j++)
					{
						byte_var = Constants.ConvertStringToByteArray(array[j]);
						total_bytes+=4;
						int string_size_int = byte_var.length;
						byte[] string_size = Constants.ConvertIntToByteArray(string_size_int);
						byte_arrays.add(string_size);
						total_bytes+=byte_var.length;
						byte_arrays.add(byte_var);
						byte_var = null;
					}
				}
				else if(objs[i] instanceof int[])
				{
					int[] array = ((int[])objs[i]);
					LOG.d("Networking: ConvertVarsToByteArray: int array found with length: " + array.length);
					for(int j = 0; j < array.length; j++)
					{
						byte_var = Constants.ConvertIntToByteArray(array[j]);
						total_bytes+=byte_var.length;
						byte_arrays.add(byte_var);
						byte_var = null;
					}
				}
				else if(objs[i] instanceof short[])
				{
					short[] array = ((short[])objs[i]);
					LOG.d("Networking: ConvertVarsToByteArray: short array found with length: " + array.length);
					for(int j = 0; j < array.length; j++)
					{
						byte_var = Constants.ConvertShortToByteArray(array[j]);
						total_bytes+=byte_var.length;
						byte_arrays.add(byte_var);
						byte_var = null;
					}
				}
				else
				{
					// An unsupported entry is logged and contributes no bytes. The decoder also
					// consumes nothing for it, so both sides stay aligned.
					LOG.d("Networking: ConvertVarsToByteArray: GetByteArray: found of unknown type: " + objs[i].getClass());
				}
			}
			
			byte_array = new byte[total_bytes];
			int pos = 0;			
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, id_message);
			}
			for(int i = 0; i < byte_arrays.size(); i++)
			{
				pos = Constants.AddByteArrayToByteArray(byte_array, pos, byte_arrays.get(i));
			}
			return byte_array;
			
		}

		@Override
		public void SetByteArray(byte[] byte_array)
		{
			SetByteArray(byte_array, 0);
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			Object[] objs = objs_to_bytes;
			
			message_type = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				id_message = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
			}
			
			for(int i = 0; i < objs.length; i++)
			{
				if(objs[i] instanceof String)
				{
					// The 4-byte prefix gives the number of bytes to copy before conversion back
					// to a String.
					int string_length = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					byte[] name_bytes = new byte[string_length];
					for(int j = 0; j < name_bytes.length; j++)
					{
						name_bytes[j] = byte_array[pos++];
					}
					objs[i] = Constants.ConvertByteArrayToString(name_bytes);
				}
				else if(objs[i] instanceof Integer)
				{
					objs[i] = Constants.GetIntFromByteArray(byte_array, pos);
					pos+=4;
				}
				else if(objs[i] instanceof Float)
				{
					objs[i] = Constants.GetFloatFromByteArray(byte_array, pos);
					pos+=4;
				}
				else if(objs[i] instanceof Short)
				{
					objs[i] = Constants.GetShortFromByteArray(byte_array, pos);
					pos+=2;
				}
				else if(objs[i] instanceof Boolean)
				{
					objs[i] = Constants.GetBooleanFromByteArray(byte_array, pos);
					// A Boolean advances exactly one byte, so the encoder's Boolean conversion
					// must produce one byte for the following fields to line up.
					pos+=1;
				}
				else if(objs[i] instanceof Byte)
				{
					// The byte is read raw, mirroring the single-byte write.
					objs[i] = (byte)byte_array[pos++];
				}
				else if(objs[i] instanceof short[])
				{
					LOG.d("Networking: GetByteArray: found Object of type short array!");
					//the array length is taken from the preceding element
					if(objs[i-1] instanceof Short)
					{
						// The count comes from the Short entry just before, which has already been
						// decoded on this pass. In NetChestItems, {id, (short)2, short[], ...}
						// makes the third slot read two shorts. If the entry before has any other
						// type, the placeholder stays and no bytes are consumed. An array can
						// never be the first entry, because objs[i-1] would be out of range.
						int num = (Short)objs[i-1];
						LOG.d("Networking: GetByteArray: Short array, number of items: " + num);
						short[] array = new short[num];
						for(int j = 0;j < num; j++)
						{
							array[j] = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
						}
						objs[i] = array;
					}
				}
				else if(objs[i] instanceof int[])
				{
					LOG.d("Networking: GetByteArray: found Object of type int array!");
					// int[] needs an Integer count just before it; a Short count here leaves the
					// placeholder in place.
					if(objs[i-1] instanceof Integer)
					{
						int num = (Integer)objs[i-1];
						LOG.d("Networking: GetByteArray: int  array, number of items: " + num);
						int[] array = new int[num];
						for(int j = 0;j < num; j++)
						{
							array[j] = Constants.GetIntFromByteArray(byte_array, pos);
							pos += 4;
						}
						objs[i] = array;
					}
				}
				else if(objs[i] instanceof String[])
				{
					LOG.d("Networking: GetByteArray: found Object of type string array!");
					// A String[] count must also be an Integer, not a Short. Each element is then
					// read as a length-prefixed string.
					if(objs[i-1] instanceof Integer)
					{
						int num = (Integer)objs[i-1];
						LOG.d("Networking: GetByteArray: string array, number of items: " + num);
						String[] array = new String[num];
						for(int j = 0;j < num; j++)
						{
							int string_length = Constants.GetIntFromByteArray(byte_array, pos);
							pos += 4;
							byte[] name_bytes = new byte[string_length];
							for(int k = 0; k < name_bytes.length; k++)
							{
								name_bytes[k] = byte_array[pos++];
							}
							
							array[j] = Constants.ConvertByteArrayToString(name_bytes);
						}
						objs[i] = array;
					}
				}
				else
				{
					LOG.d("Networking: NetRemoveUser: SetByteArray: found of unknown type: " + objs[i].getClass());
				}
			}
			
			
			
			// objs refers to the same array, so this assignment leaves the field pointing where it
			// already did.
			objs_to_bytes = objs;
			return pos;
		}
		/**
		 * Lists the message name and every current entry. After decoding, these are the received
		 * values.
		 */
		public String toString()
		{
			String vars_and_vals = "NetWorkGenMessageAuto(" + GetName(message_type) + ") to String: {";
			Object[] objs = objs_to_bytes;
			
			for(int i = 0; i < objs.length; i++)
				vars_and_vals += objs[i] + ", ";

			vars_and_vals += "}";
			
			return vars_and_vals;
		}
	}
	
	/**
	 * Typical auto message. The no-argument constructor sets up an Integer slot for decoding. The
	 * int constructor encodes immediately, so byte_array is ready as soon as the object exists.
	 * SetByteArray decodes through the base class and then copies slot 0 into id. The layout is
	 * type, optional id, then a 4-byte player id.
	 */
	public static class NetPlayerRemove extends NetWorkGenMessageAuto
	{
		public int id = 0;
		
		public NetPlayerRemove()
		{
			// Only the boxed type of a placeholder matters. Integer.MIN_VALUE boxes to Integer, so
			// slot 0 is decoded as a 4-byte int.
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerRemove(int id)
		{
			Object[] objs =   {id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerRemove: collectable_id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			// The base decoder must run first, because the typed fields are copied out of the
			// slots it has just filled.
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Applies a buff to a character. The POTION codes are offsets from Short.MIN_VALUE, like the
	 * message types, and are sent as a Short followed by the Integer char_id: 2+2+4 = 8 bytes
	 * without the id.
	 */
	public static class NetPlayerBuff extends NetWorkGenMessageAuto
	{
		public static final short POTION_FALL_DAMAGE = Short.MIN_VALUE + 0;
		public static final short POTION_HEALTH_REGEN = Short.MIN_VALUE + 1;
		public static final short POTION_STONE_DAM_DECR = Short.MIN_VALUE + 2;
		public static final short POTION_MUD_DAM_DECR = Short.MIN_VALUE + 3;
		public static final short POTION_STONE_INST_DIG = Short.MIN_VALUE + 4;
		public static final short POTION_MUD_INST_DIG = Short.MIN_VALUE + 5;
		public static final short POTION_FLYING = Short.MIN_VALUE + 6;
		public static final short POTION_FLYING_EXPIRED = Short.MIN_VALUE + 7;
		
		public short type;
		public int char_id;
		
		public NetPlayerBuff()
		{
			// The Short and Integer placeholders fix the slot types at 2 and 4 bytes.
			Object[] objs =   {(short)Short.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerBuff(short type, int char_id)
		{
			Object[] objs =   {type, char_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerBuff: type: " + type);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_BUFF;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			// Slot order is type, then char_id, matching the value constructor.
			type = (short)objs_to_bytes[0];
			char_id = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Removes the foreground tile at integer tile coordinates x and y, 10 bytes without the id.
	 */
	public static class NetTileRemove extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		
		public NetTileRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileRemove(int x, int y)
		{
			Object[] objs =   {x, y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileRemove: x,y: " + x + ", " + y);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILE_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Same layout as NetTileRemove. Only the type code tells the receiver that the background
	 * layer is meant.
	 */
	public static class NetTileBGRemove extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		
		public NetTileBGRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileBGRemove(int x, int y)
		{
			Object[] objs =   {x, y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileBGRemove: x,y: " + x + ", " + y);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILEBG_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * Sets the tile at x, y to a type given as one byte. The Byte placeholder makes slot 2 a
	 * single byte, so the message is 2+4+4+1 = 11 bytes without the id.
	 */
	public static class NetTileSetType extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public byte type;
		
		public NetTileSetType()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileSetType(int x, int y, byte type)
		{
			// The byte argument boxes to Byte, which matches the placeholder. Passing an int here
			// would encode 4 bytes instead.
			Object[] objs =   {x, y, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileSetType: x,y: " + x + ", " + y + ", type: " + type);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILE_SETTYPE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			type = (byte)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * Background counterpart of NetTileSetType, with the same 11-byte layout and a different type
	 * code.
	 */
	public static class NetTileBGSetType extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public byte type;
		
		public NetTileBGSetType()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileBGSetType(int x, int y, byte type)
		{
			Object[] objs =   {x, y, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileBGSetType: x,y: " + x + ", " + y + ", type: " + type);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILEBG_SETTYPE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			type = (byte)objs_to_bytes[2];
			return pos;
		}
	}


	/**
	 * Carries only tile coordinates. The type code TILE_BGTOFG gives the direction of the move
	 * between layers.
	 */
	public static class NetTileBGToFG extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		
		public NetTileBGToFG()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileBGToFG(int x, int y)
		{
			Object[] objs =   {x, y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileBGToFG: x,y: " + x + ", " + y);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILE_BGTOFG;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			return pos;
		}
	}
	/**
	 * Opposite direction to NetTileBGToFG, with the same two Integer slots.
	 */
	public static class NetTileFGToBG extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		
		public NetTileFGToBG()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTileFGToBG(int x, int y)
		{
			Object[] objs =   {x, y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTileFGToBG: x,y: " + x + ", " + y);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TILE_FGTOBG;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * Places an item at x, y with an item type as a short and an int id: 2+4+4+2+4 = 16 bytes
	 * without the id.
	 */
	public static class NetItemPlace extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public short type;
		public int id;
		
		public NetItemPlace()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetItemPlace(int x, int y, short type, int id)
		{
			Object[] objs =   {x, y, type, id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.ITEM_PLACE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			type = (short)objs_to_bytes[2];
			id = (int)objs_to_bytes[3];
			return pos;
		}
	}


	/**
	 * Identifies the item only by its int id.
	 */
	public static class NetItemRemove extends NetWorkGenMessageAuto
	{
		public int id;

		public NetItemRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetItemRemove(int id)
		{
			Object[] objs =   {id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetItemRemove: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.ITEM_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Tells which item a player shows: the player id as an int, the item type as a short and the
	 * armor slot as a byte, 9 bytes without the id.
	 */
	public static class NetPlayerItemHeld extends NetWorkGenMessageAuto
	{
		public int player_id;
		public short item_type;
		public byte armor_pos;
		
		public NetPlayerItemHeld()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerItemHeld(int player_id, short item_type, byte armor_pos)
		{
			Object[] objs =   {player_id, item_type, armor_pos};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerItemHeld:  item_type: , " + item_type + ", for player: " + player_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_ITEM_HELD;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			player_id = (int)objs_to_bytes[0];
			item_type = (short)objs_to_bytes[1];
			armor_pos = (byte)objs_to_bytes[2];
			return pos;
		}
	}
	
	
	/**
	 * Door state change with two Boolean slots and the door id. The placeholder for slot 1 is
	 * ItemInWorld.RIGHT, which must box to Boolean for that slot to decode as one byte and to
	 * satisfy the boolean cast.
	 */
	public static class NetDoorInteract extends NetWorkGenMessageAuto
	{
		public Boolean open;
		public Boolean dir;//left or right
		public int id;
		
		public NetDoorInteract()
		{
			Object[] objs =   {false, ItemInWorld.RIGHT, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetDoorInteract(Boolean open, Boolean dir, int id)
		{
			Object[] objs =   {open, dir, id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetDoorInteract:  open: , " + open + ", collectable_id: " + id + ", angle: " + dir);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.DOOR_INTERACT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			open = (boolean)objs_to_bytes[0];
			dir = (boolean)objs_to_bytes[1];
			id = (int)objs_to_bytes[2];
			return pos;
		}
	}
	
	
	/**
	 * Spawns a collectable with seven slots: item_type, vel_init and count as shorts, x, y and
	 * collectable_id as ints, and angle as a short. That is 2+6+12+2 = 22 bytes without the id.
	 */
	public static class NetCollectableSpawn extends NetWorkGenMessageAuto
	{
		public short item_type;
		public short vel_init;
		public short count;
		public int x;
		public int y;
		public int collectable_id;
		public short angle = 0;
		
		public NetCollectableSpawn()
		{
			Object[] objs =   {Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		/**
		 * The literal is cast to short because a plain 0 would box to Integer and be written as 4
		 * bytes, which the decoder would then misread and fail to cast to short.
		 */
		public NetCollectableSpawn(short item_type, short vel_init, short count, int x, int y, int collectable_id)
		{
			Object[] objs =   {item_type, vel_init, count, x, y, collectable_id, (short)0};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetCollectableSpawn:  item_type: , " + item_type + ", id: " + collectable_id);
		}
		public NetCollectableSpawn(short item_type, short vel_init, short count, int x, int y, int collectable_id, short angle)
		{
			Object[] objs =   {item_type, vel_init, count, x, y, collectable_id, angle};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetCollectableSpawn:  item_type: , " + item_type + ", id: " + collectable_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.COLLECTABLE_SPAWN;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			item_type = (short)objs_to_bytes[0];
			vel_init = (short)objs_to_bytes[1];
			count = (short)objs_to_bytes[2];
			x = (int)objs_to_bytes[3];
			y = (int)objs_to_bytes[4];
			collectable_id = (int)objs_to_bytes[5];
			angle = (short)objs_to_bytes[6];
			return pos;
		}
	}
	
	/**
	 * Reports which player picked up which collectable, as two ints.
	 */
	public static class NetCollectableCollected extends NetWorkGenMessageAuto
	{
		public int collectable_id;
		public int player_id;
		
		
		public NetCollectableCollected()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetCollectableCollected(int collectable_id, int player_id)
		{
			Object[] objs =   {collectable_id, player_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetCollectableCollected:  collectable_id: , " + collectable_id + ", to player_id: " + player_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.COLLECTABLE_COLLECTED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			collectable_id = (int)objs_to_bytes[0];
			player_id = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * Inventory change as an item type and a count, both shorts, 6 bytes without the id.
	 */
	public static class NetInventoryRemove extends NetWorkGenMessageAuto
	{
		public short item_type;
		public short item_count;
		
		public NetInventoryRemove()
		{
			Object[] objs =   {Short.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetInventoryRemove(short item_type, short item_count)
		{
			Object[] objs =   {item_type, item_count};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetInventoryRemove:  item_type: , " + item_type + ", to item_count: " + item_count);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.INVENTORY_REMOVE_ITEM;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			item_type = (short)objs_to_bytes[0];
			item_count = (short)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	
	/**
	 * Same layout as NetInventoryRemove, distinguished only by its type code.
	 */
	public static class NetInventoryAdd extends NetWorkGenMessageAuto
	{
		public short item_type;
		public short item_count;
		
		public NetInventoryAdd()
		{
			Object[] objs =   {Short.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetInventoryAdd(short item_type, short item_count)
		{
			Object[] objs =   {item_type, item_count};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetInventoryAdd:  item_type: , " + item_type + ", to item_count: " + item_count);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.INVENTORY_ADD_ITEM;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			item_type = (short)objs_to_bytes[0];
			item_count = (short)objs_to_bytes[1];
			return pos;
		}
	}
	

	/**
	 * Login exchange with three slots: pwd String, response Byte and version String. On the
	 * request, the response slot carries SERVER_IS_CREATIVE or SERVER_IS_NORMAL. On the reply, it
	 * carries a result code such as RIGHT_PWD or SERVER_FULL.
	 */
	public static class NetSendPassword extends NetWorkGenMessageAuto
	{
		public String pwd = "";
		public Byte response = 0;
		public static final Byte WRONG_PWD = 0;
		public static final Byte RIGHT_PWD = 1;
		public static final Byte SERVER_FULL = 2;
		public static final Byte WRONG_VERSION = 3;
		public static final Byte SERVER_IS_CREATIVE = 4;
		public static final Byte SERVER_IS_NORMAL = 5;
		
		public String version = "";
		
		public NetSendPassword()
		{
			Object[] objs =   {"", Byte.MIN_VALUE, ""};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetSendPassword(String pwd, String version, Byte char_game_type)
		{
			Object[] objs =   {pwd, WRONG_PWD, version};
			// The request's game mode overwrites the WRONG_PWD placeholder in the response slot
			// before encoding.
			if(char_game_type == Game.GAME_PLAY_CREATIVE)
			{
				objs[1] = SERVER_IS_CREATIVE;
			}
			else
			{
				objs[1] = SERVER_IS_NORMAL;
			}
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetSendPassword: version: " + version);
		}
		
		/**
		 * Turns a decoded request into a reply. GetId is called first so the reply gets a new id
		 * instead of the one read from the request. The decoded pwd is sent back, and the message
		 * is re-encoded with the new response and version.
		 */
		public void SetResponse(Byte response, String version)
		{
			GetId();
			Object[] objs =   {pwd, response, version};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetSendPassword: resp: " + response);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PASSWORD;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			pwd = (String)objs_to_bytes[0];
			response = (byte)objs_to_bytes[1];
			version = (String)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * Spawns an enemy with ints x, y and id, Bytes state and size, and a Short type: 2+12+2+2 = 18
	 * bytes without the id.
	 */
	public static class NetEnemySpawned extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public int id;
		public byte state;
		public byte size;
		public short type;
		
		public NetEnemySpawned()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetEnemySpawned(int x, int y, int id, Byte state, Byte size, short type)
		{
			Object[] objs =   {x, y, id, state, size, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetEnemySpawned: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.ENEMY_SPAWNED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			id = (int)objs_to_bytes[2];
			state = (byte)objs_to_bytes[3];
			size = (byte)objs_to_bytes[4];
			type = (short)objs_to_bytes[5];
			return pos;
		}
	}
	/**
	 * Movement state of an enemy in 11 slots: five Booleans, x and y as Floats, tick and id as
	 * Integers, health as a Short and state as a Byte. That is 2+5+8+8+2+1 = 26 bytes without the
	 * id.
	 */
	public static class NetEnemyUpdate extends NetWorkGenMessageAuto
	{
		public Boolean down = false;
		public Boolean up = false;
		public Boolean right = false;
		public Boolean left = false;
		public Boolean sneaking = false;
		public float x = 0;
		public float y = 0;
		public int tick = Integer.MIN_VALUE;
		public int id;
		public Byte state = 0;
		public short health;
		
		public NetEnemyUpdate()
		{
			// Float.MIN_VALUE is the smallest positive float. Here it only marks the slots as
			// Float.
			Object[] objs = {false, false, false, false, false, Float.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetEnemyUpdate(EntityNew.EntityStateBasic cmd, int id)
		{
			Object[] objs =   {cmd.down, cmd.up, cmd.right, cmd.left, cmd.sneaking, cmd.x, cmd.y, cmd.tick, id, cmd.health, cmd.state};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetEnemyUpdate: from command! ");
		}
		public NetEnemyUpdate(Boolean down, Boolean up, Boolean right, Boolean left, Boolean sneaking, float x, float y, int tick, int id, short health, byte state)
		{
			Object[] objs =   {down, up, right, left, sneaking, x, y, tick, id, health, state};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetEnemyUpdate: ");
		}
		/**
		 * Set takes up before down and left before right, so the arguments are reordered from the
		 * slot order to match.
		 */
		public EntityNew.EntityStateBasic GetEntityState()
		{
			EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(); 
			cmd.Set(tick, x, y, up, down, left, right, sneaking, health, state);
			return cmd;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.ENEMY_UPDATE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			down = (boolean)objs_to_bytes[0];
			up = (boolean)objs_to_bytes[1];
			right = (boolean)objs_to_bytes[2];
			left = (boolean)objs_to_bytes[3];
			sneaking = (boolean)objs_to_bytes[4];
			x = (float)objs_to_bytes[5];
			y = (float)objs_to_bytes[6];
			tick = (int)objs_to_bytes[7];
			id = (int)objs_to_bytes[8];
			health = (short)objs_to_bytes[9];
			state = (Byte)objs_to_bytes[10];
			return pos;
		}
	}
	
	
	/**
	 * Removes an enemy by its int id.
	 */
	public static class NetEnemyRemove extends NetWorkGenMessageAuto
	{
		public int id;
		
		public NetEnemyRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetEnemyRemove(int id)
		{
			Object[] objs =   {id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetEnemyRemove: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.ENEMY_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Carries one float time value, 6 bytes without the id.
	 */
	public static class NetLatencyCheck extends NetWorkGenMessageAuto
	{
		public float time_sec;

		public NetLatencyCheck()
		{
			Object[] objs =   {Float.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetLatencyCheck(float time_sec)
		{
			Object[] objs =   {time_sec};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetLatencyCheck: time_sec: " + time_sec);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.LAT_CHECK;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			time_sec = (float)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Sends a bed id as the spawn point, one Integer slot.
	 */
	public static class NetSpawnSet extends NetWorkGenMessageAuto
	{
		public int bed_id;

		public NetSpawnSet()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetSpawnSet(int bed_id)
		{
			Object[] objs =   {bed_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetSpawnSet: bed_id: " + bed_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.SPAWN_SET;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			bed_id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Sets the world time to a value that fits in one byte.
	 */
	public static class NetTimeSet extends NetWorkGenMessageAuto
	{
		public byte new_time;

		public NetTimeSet()
		{
			Object[] objs =   {Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetTimeSet(byte new_time)
		{
			Object[] objs =   {new_time};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChangeTime: new time: " + new_time);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TIMESET;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			new_time = (byte)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Asks for the contents of the chest with the given int id.
	 */
	public static class NetChestRequestItems extends NetWorkGenMessageAuto
	{
		public int chest_id;

		public NetChestRequestItems()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestRequestItems(int chest_id)
		{
			Object[] objs =   {chest_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestRequestItems: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_REQ_ITEMS;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	/**
	 * Tells the other side that the chest with this id was closed.
	 */
	public static class NetChestClosed extends NetWorkGenMessageAuto
	{
		public int chest_id;

		public NetChestClosed()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestClosed(int chest_id)
		{
			Object[] objs =   {chest_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestClosed: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_CLOSED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	/**
	 * Full chest contents as counted arrays: {id, count, item numbers, count, item counts}. Each
	 * Short count lets the decoder size the short[] that follows. With n slots, the message is
	 * 2+4+(2+2n)+(2+2n) bytes without the id, so 18 bytes for n = 2.
	 */
	public static class NetChestItems extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public short[] items;
		public short[] item_nums;

		public NetChestItems()
		{
			short[] short_array = new short[0];
			// Both placeholder slots share one empty array. Decoding replaces each slot with its
			// own new array.
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, short_array, Short.MIN_VALUE, short_array};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestItems(Chest chest)
		{
			// The lengths are cast to short so they box as Short, which the short[] decoder
			// requires in the slot before each array. GetItemNums and GetItemCounts are each
			// called twice, so every call must return arrays of the same length.
			Object[] objs =   {	chest.id,
								(short)chest.items.GetItemNums().length,
								chest.items.GetItemNums(),
								(short)chest.items.GetItemCounts().length,
								chest.items.GetItemCounts()
								};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestItems: chest_id: " + chest_id + ", length: " + (short)chest.items.GetItemNums().length + ", other length: " + (short)chest.items.GetItemCounts().length);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_ITEMS;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			// Slots 2 and 4 are the arrays. The counts in slots 1 and 3 are only needed while
			// decoding and are not kept.
			items = (short[])objs_to_bytes[2];
			item_nums = (short[])objs_to_bytes[4];
			
			return pos;
		}
	}
	
	
	/**
	 * Puts item_count of item item_num into chest slot chest_pos. It is an int followed by three
	 * shorts, 12 bytes without the id.
	 */
	public static class NetChestAddItem extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public short chest_pos;
		public short item_num;//what item
		public short item_count;//how many

		public NetChestAddItem()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestAddItem(int chest_id, short chest_pos, short item_num, short item_count)
		{
			Object[] objs =   {chest_id, chest_pos, item_num, item_count};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestAddItem: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_ADD_ITEM;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			chest_pos = (short)objs_to_bytes[1];
			item_num = (short)objs_to_bytes[2];
			item_count = (short)objs_to_bytes[3];
			return pos;
		}
	}
	
	/**
	 * Moves a chest entry from src_pos to dest_pos, both shorts.
	 */
	public static class NetChestMoveItem extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public short src_pos;
		public short dest_pos;

		public NetChestMoveItem()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestMoveItem(int chest_id, short src_pos, short dest_pos)
		{
			Object[] objs =   {chest_id, src_pos, dest_pos};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestMoveItem: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_MOVE_ITEM;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			src_pos = (short)objs_to_bytes[1];
			dest_pos = (short)objs_to_bytes[2];
			return pos;
		}
	}
	
	
	/**
	 * Clears one chest slot given by position.
	 */
	public static class NetChestRemoveItem extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public short chest_pos;

		public NetChestRemoveItem()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestRemoveItem(int chest_id, short chest_pos)
		{
			Object[] objs =   {chest_id, chest_pos};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestRemoveItem: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_REMOVE_ITEM;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			chest_pos = (short)objs_to_bytes[1];
			return pos;
		}
	}

	
	/**
	 * Removes item_count of item item_num from a chest. Unlike NetChestRemoveItem, no slot
	 * position is given.
	 */
	public static class NetChestRemoveItemCount extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public short item_num;
		public short item_count;

		public NetChestRemoveItemCount()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestRemoveItemCount(int chest_id, short item_num, short item_count)
		{
			Object[] objs =   {chest_id, item_num, item_count};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestRemoveItemCount: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_REMOVE_ITEM_COUNT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			item_num = (short)objs_to_bytes[1];
			item_count = (short)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * Removes everything from the chest with this id.
	 */
	public static class NetChestRemoveAll extends NetWorkGenMessageAuto
	{
		public int chest_id;

		public NetChestRemoveAll()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestRemoveAll(int chest_id)
		{
			Object[] objs =   {chest_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestRemoveAll: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_REMOVE_ALL;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * A chest id plus one Boolean telling whether that chest is empty.
	 */
	public static class NetChestEmpty extends NetWorkGenMessageAuto
	{
		public int chest_id;
		public Boolean empty;

		public NetChestEmpty()
		{
			Object[] objs =   {Integer.MIN_VALUE, false};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetChestEmpty(int chest_id, Boolean empty)
		{
			Object[] objs =   {chest_id, empty};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetChestEmpty: chest_id: " + chest_id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.CHEST_EMPTY;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			chest_id = (int)objs_to_bytes[0];
			empty = (boolean)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * Vote message made of two Float timestamps and a Boolean. WAIT_TYPE is reset after the base
	 * constructor's GetId, so it is never put back for resending. Under unreliable messaging the
	 * 4-byte id is still written.
	 */
	public static class NetGPlayVoteServer extends NetWorkGenMessageAuto
	{
		public float timestamp_secs_player;
		public float timestamp_voter;
		public Boolean final_vote;

		
		public NetGPlayVoteServer()
		{
			Object[] objs =   {Float.MIN_VALUE, Float.MIN_VALUE, false};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetGPlayVoteServer(float timestamp_secs_player, float timestamp_voter, Boolean final_vote)
		{
			Object[] objs =   {timestamp_secs_player, timestamp_voter, final_vote};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetGPlayVoteServer: timestamp_secs_player: " + timestamp_secs_player);
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.GPLAY_VOTE_SERVER;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			timestamp_secs_player = (float)objs_to_bytes[0];
			timestamp_voter = (float)objs_to_bytes[1];
			final_vote = (boolean)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * A Float timestamp plus an Integer random number. Integer.MAX_VALUE is only a type
	 * placeholder.
	 */
	public static class NetGPlayVoteRandomServer extends NetWorkGenMessageAuto
	{
		public float timestamp_voter;
		public int random_number;

		public NetGPlayVoteRandomServer()
		{
			Object[] objs =   {Float.MIN_VALUE, Integer.MAX_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetGPlayVoteRandomServer(float timestamp_voter, int random_number)
		{
			Object[] objs =   {timestamp_voter, random_number};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetGPlayVoteRandomServer: timestamp_voter: " + timestamp_voter);
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.GPLAY_VOTE_RANDOM_SERVER;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			timestamp_voter = (float)objs_to_bytes[0];
			random_number = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Connects a server with a port as an Integer and a version as a Float, 10 bytes without the
	 * id. It never waits for a response.
	 */
	public static class NetMasterServServConn extends NetWorkGenMessageAuto
	{
		public int port;
		public float version;


		public NetMasterServServConn()
		{
			Object[] objs =   {Integer.MAX_VALUE, Float.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetMasterServServConn(int port, float version)
		{
			Object[] objs =   {port, version};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetMasterServServResp: timestamp_voter: " + port);
			WAIT_TYPE = NO_RESPONSE_NEEDED;

		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.MASTER_SERV_SERV_CONNECT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			port = (int)objs_to_bytes[0];
			version = (float)objs_to_bytes[1];
			
			return pos;
		}
	}
	
	
	/**
	 * Client-side counterpart that carries only a Float version.
	 */
	public static class NetMasterServClientConn extends NetWorkGenMessageAuto
	{

		public float version;


		public NetMasterServClientConn()
		{
			Object[] objs =   {Float.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetMasterServClientConn(float version)
		{
			Object[] objs =   {version};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetMasterServClientConn: version: : " + version);
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.MASTER_SERV_CLIENT_CONNECT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			version = (float)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * Answer to a server connection. The codes are offsets from Byte.MIN_VALUE, so GOOD is -128,
	 * OLD_VERSION is -127 and PORT_NOT_OPEN is -126.
	 */
	public static class NetMasterServServResp extends NetWorkGenMessageAuto
	{

		public byte response;
		public static final Byte GOOD = Byte.MIN_VALUE;
		public static final Byte OLD_VERSION = Byte.MIN_VALUE + 1;
		public static final Byte PORT_NOT_OPEN = Byte.MIN_VALUE + 2;

		public NetMasterServServResp()
		{
			// Byte.MAX_VALUE only marks the slot as a Byte.
			Object[] objs =   {Byte.MAX_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetMasterServServResp(byte response)
		{
			Object[] objs =   {response};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetMasterServServResp: timestamp_voter: " + response);
			WAIT_TYPE = NO_RESPONSE_NEEDED;

 
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.MASTER_SERV_SERV_RESP;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			response = (Byte)objs_to_bytes[0];
			return pos;
		}
	}

	
	
	
	/**
	 * Answer to a client with a response byte and two counted arrays: {response, ip count, ips,
	 * port count, ports}. With two servers it takes 2+1+4+(4+len1)+(4+len2)+4+8 bytes without the
	 * id.
	 */
	public static class NetMasterServClientResp extends NetWorkGenMessageAuto
	{

		public byte response;
		public static final Byte GOOD = Byte.MIN_VALUE;
		public static final Byte OLD_VERSION = Byte.MIN_VALUE + 1;

		public String[] ips;
		public int[] ports;

		public NetMasterServClientResp()
		{
			LOG.d("Networking: NetMasterServClientResp: setting blank arrays initially");
			
			// The placeholder arrays are non-empty only to fix their types. Decoding replaces them
			// with arrays sized by the preceding Integer counts.
			String[] string_array = {""};
			int[] int_array = {1};
			
			Object[] objs =   {Byte.MIN_VALUE, Integer.MIN_VALUE, string_array, Integer.MIN_VALUE, int_array};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetMasterServClientResp(byte response, String[] ips, int[] ports)
		{
			// A null argument becomes an empty array, so its length can be read and a count of 0
			// is sent.
			if(ips == null)
			{
				ips = new String[0];
			}
			if(ports == null)
			{
				ports = new int[0];
			}
			
			// The array lengths box to Integer, the count type that String[] and int[] decoding
			// require.
			Object[] objs =   {response, ips.length, ips, ports.length, ports};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetMasterServClientResp: response: " + response);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.MASTER_SERV_CLIENT_RESP;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			response = (byte)objs_to_bytes[0];
			ips = (String[])objs_to_bytes[2];
			ports = (int[])objs_to_bytes[4];
			
			return pos;
		}
		
	}
	
	
	/**
	 * Has no payload: 2 bytes, or 6 with the id. Since decoding needs no schema entries, this same
	 * constructor serves both sending and receiving.
	 */
	public static class NetServBasicInfoReq extends NetWorkGenMessageAuto
	{

		public NetServBasicInfoReq()
		{
			Object[] objs =   {};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}

		@Override
		public void SetDefaults()
		{
			message_type = Networking.SERV_BASIC_INFO_REQ;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{

			pos = super.SetByteArray(byte_array, pos);
			return pos;
		}
		
	}
	
	/**
	 * Basic server info: a name String, player counts as two Integers, and a Boolean telling
	 * whether a password is set.
	 */
	public static class NetServBasicInfo extends NetWorkGenMessageAuto
	{

		public String name;
		public int num_players;
		public int max_players;
		public Boolean pwd;

		public NetServBasicInfo()
		{
			Object[] objs =   {"", Integer.MIN_VALUE, Integer.MIN_VALUE, false};
			objs_to_bytes = objs;
			SetDefaults();
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		public NetServBasicInfo(String name, int num_players, int max_players, Boolean pwd)
		{
			Object[] objs =   {name, num_players, max_players, pwd};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetServBasicInfo: name: " + name);
			WAIT_TYPE = NO_RESPONSE_NEEDED;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.SERV_BASIC_INFO;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			name = (String)objs_to_bytes[0];
			num_players = (int)objs_to_bytes[1];
			max_players = (int)objs_to_bytes[2];
			pwd = (Boolean)objs_to_bytes[3];
			return pos;
		}
		
	}
	
	
	/**
	 * Spawns livestock. Unlike NetEnemySpawned, type is a Byte here, making it 2+12+3 = 17 bytes
	 * without the id.
	 */
	public static class NetLiveStockSpawned extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public int id;
		public byte state;
		public byte size;
		public byte type;
		
		public NetLiveStockSpawned()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetLiveStockSpawned(int x, int y, int id, Byte state, Byte size, Byte type)
		{
			Object[] objs =   {x, y, id, state, size, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetLiveStockSpawned: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.LIVESTOCK_SPAWNED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			id = (int)objs_to_bytes[2];
			state = (byte)objs_to_bytes[3];
			size = (byte)objs_to_bytes[4];
			type = (byte)objs_to_bytes[5];
			return pos;
		}
	}
	/**
	 * Livestock movement state in 11 slots, the last being sheared as a Boolean. The state field
	 * is not carried on the wire, so GetEntityState passes its default of 0.
	 */
	public static class NetLiveStockUpdate extends NetWorkGenMessageAuto
	{
		public Boolean down = false;
		public Boolean up = false;
		public Boolean right = false;
		public Boolean left = false;
		public Boolean sneaking = false;
		public float x = 0;
		public float y = 0;
		public int tick = Integer.MIN_VALUE;
		public int id;
		public Boolean sheared;
		public byte state;
		public short health;
		
		public NetLiveStockUpdate()
		{
			Object[] objs =  {false, false, false, false, false, Float.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, false};
			objs_to_bytes = objs;
			SetDefaults();
		}
		/**
		 * health and sheared come from the arguments rather than from cmd.
		 */
		public NetLiveStockUpdate(EntityNew.EntityStateBasic cmd, int id, short health, Boolean sheared)
		{
			Object[] objs =   {cmd.down, cmd.up, cmd.right, cmd.left, cmd.sneaking, cmd.x, cmd.y, cmd.tick, id, health, sheared};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetLiveStockUpdate: from command! ");
		}
		public NetLiveStockUpdate(Boolean down, Boolean up, Boolean right, Boolean left, Boolean sneaking, float x, float y, int tick, int id, short health, Boolean sheared)
		{
			Object[] objs =   {down, up, right, left, sneaking, x, y, tick, id, health, sheared};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetLiveStockUpdate: ");
		}
		public EntityNew.EntityStateBasic GetEntityState()
		{
			EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(); 
			cmd.Set(tick, x, y, up, down, left, right, sneaking, health, state);
			return cmd;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.LIVESTOCK_UPDATE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			down = (boolean)objs_to_bytes[0];
			up = (boolean)objs_to_bytes[1];
			right = (boolean)objs_to_bytes[2];
			left = (boolean)objs_to_bytes[3];
			sneaking = (boolean)objs_to_bytes[4];
			x = (float)objs_to_bytes[5];
			y = (float)objs_to_bytes[6];
			tick = (int)objs_to_bytes[7];
			id = (int)objs_to_bytes[8];
			health = (short)objs_to_bytes[9];
			sheared = (boolean)objs_to_bytes[10];
			return pos;
		}
	}
	
	
	/**
	 * Removes livestock by its int id.
	 */
	public static class NetLiveStockRemove extends NetWorkGenMessageAuto
	{
		public int id;
		
		public NetLiveStockRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetLiveStockRemove(int id)
		{
			Object[] objs =   {id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetLiveStockRemove: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.LIVESTOCK_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	
	/**
	 * Sends a list of trees. Both directions are overridden, so objs_to_bytes does not define the
	 * wire format. The layout is type, optional id, a 4-byte count, then Tree.GetByteSize() bytes
	 * per tree, so 3 trees take 2+4+3×GetByteSize() bytes without the id.
	 */
	public static class NetTrees extends NetWorkGenMessageAuto
	{
		public Tree[] trees;

		public NetTrees()
		{
			// Decoding ignores this placeholder. The overridden SetByteArray builds the array from
			// the count in the bytes.
			Tree[] trees_array = new Tree[0];
			Object[] objs =   {trees_array};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTrees(ArrayList<Tree> trees)
		{
			//GetByteArray works on the array copy
			this.trees = new Tree[trees.size()];
			LOG.d("Networking: NetTrees: trees.size(): " + trees.size() + ", and out trees length: " + this.trees.length);
			for(int i = 0; i < trees.size(); i++)
			{
				this.trees[i] = trees.get(i);
			}
			Object[] objs =   {trees};
			objs_to_bytes = objs;
			SetDefaults();
			
			GetByteArray();
		}
		/**
		 * Wraps a single tree in a one-element array so the same encoder handles it.
		 */
		public NetTrees(Tree tree)
		{
			trees = new Tree[1];
			trees[0] = tree;
			
			LOG.d("Networking: NetTrees: adding one tree: " + trees[0]);

			Object[] objs =   {trees};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
		}
		@Override
		public byte[] GetByteArray()
		{
			// The size is recomputed on every call from the current array length.
			total_bytes = 0;
			total_bytes += 2;//short for message_type
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				total_bytes += 4;
			}
			
			total_bytes += 4;//int trees length
			
			for(int j = 0; j < trees.length; j++)
			{
				total_bytes += Tree.GetByteSize();
			}
			byte_array = new byte[total_bytes];
			
			
			int pos = 0;
			pos = Constants.AddShortToByteArray(byte_array, pos, message_type);
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				pos = Constants.AddIntToByteArray(byte_array, pos, id_message);
			}
			pos = Constants.AddIntToByteArray(byte_array, pos, trees.length);
			
			for(int j = 0; j < trees.length; j++)
			{
				// Each tree writes itself and returns the next position. A tree must write exactly
				// GetByteSize() bytes, or the buffer total no longer matches what is written.
				pos = trees[j].AddToByteArray(byte_array, pos);
			}
			

			LOG.d("Networking: NetTrees: finished adding trees to byte array! num trees: " + trees.length + ", num bytes: " + total_bytes + ", each tree bytes: " + Tree.GetByteSize());

			return byte_array;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TREES;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			message_type = Constants.GetShortFromByteArray(byte_array, pos);
			pos+=2;
			if(Game.UNRELIABLE_MESSAGING == true)
			{
				id_message = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
			}
			int trees_size = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			trees = new Tree[trees_size];

			for(int j = 0; j < trees_size; j++)
			{
				Tree tree = new Tree();
				pos = tree.GetFromByteArray(byte_array, pos);
				trees[j] = tree;
			}
			
			LOG.d("Networking: NetTrees: retrieved trees from networking! size: " + trees_size);
			
		
			return pos;
		}
	}
	
	
	/**
	 * Removes the tree at tile coordinates x_tile and y_tile.
	 */
	public static class NetTreeRemove extends NetWorkGenMessageAuto
	{
		public int x_tile;
		public int y_tile;

		public NetTreeRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTreeRemove(int x_tile, int y_tile)
		{
			Object[] objs =   {x_tile, y_tile};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTreeRemove: x_tile, y_tile: " + x_tile + ", " + y_tile);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TREE_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x_tile = (int)objs_to_bytes[0];
			y_tile = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Adds a tree at tile coordinates, with its type as a Byte, 11 bytes without the id.
	 */
	public static class NetTreeAdd extends NetWorkGenMessageAuto
	{
		public int x_tile;
		public int y_tile;
		public Byte type;

		
		public NetTreeAdd()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTreeAdd(int x_tile, int y_tile, Byte type)
		{
			Object[] objs =   {x_tile, y_tile, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTreeAdd: x_tile, y_tile: " + x_tile + ", " + y_tile + ", type: " + type);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TREE_ADD;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x_tile = (int)objs_to_bytes[0];
			y_tile = (int)objs_to_bytes[1];
			type = (byte)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * Updates a tree's height and fruit count, both Bytes, at tile coordinates.
	 */
	public static class NetTreeUpdate extends NetWorkGenMessageAuto
	{
		public int x_tile;
		public int y_tile;
		public Byte height;
		public Byte fruit_num;

		public NetTreeUpdate()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTreeUpdate(int x_tile, int y_tile, Byte height, Byte fruit_num)
		{
			Object[] objs =   {x_tile, y_tile, height, fruit_num};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTreeUpdate: x_tile, y_tile: " + x_tile + ", " + y_tile + ", height: " + height);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TREE_UPDATE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x_tile = (int)objs_to_bytes[0];
			y_tile = (int)objs_to_bytes[1];
			height = (byte)objs_to_bytes[2];
			fruit_num = (byte)objs_to_bytes[3];
			return pos;
		}
	}
	
	
	/**
	 * Harvests the tree at tile coordinates; only the coordinates are sent.
	 */
	public static class NetTreeHarvest extends NetWorkGenMessageAuto
	{
		public int x_tile;
		public int y_tile;

		public NetTreeHarvest()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTreeHarvest(int x_tile, int y_tile)
		{
			Object[] objs =   {x_tile, y_tile};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTreeHarvest: x_tile, y_tile: " + x_tile + ", " + y_tile);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TREE_HARVEST;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x_tile = (int)objs_to_bytes[0];
			y_tile = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * One length-prefixed String. The sender also keeps the text in the field after encoding.
	 */
	public static class NetText extends NetWorkGenMessageAuto
	{
		public String text;

		public NetText()
		{
			Object[] objs =   {""};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetText(String text)
		{
			Object[] objs =   {text};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetText: text: \n" + text);
			this.text = text;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TEXT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			text = (String)objs_to_bytes[0];
			return pos;
		}
	}
	
	
	/**
	 * A String followed by an Integer id, both kept in fields on the sending side as well.
	 */
	public static class NetText2 extends NetWorkGenMessageAuto
	{
		public String text;
		public int id;

		public NetText2()
		{
			Object[] objs =   {"", Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetText2(String text, int id)
		{
			Object[] objs =   {text, id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetText2: text: \n" + text + ", id: " + id);
			this.text = text;
			this.id = id;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TEXT2;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			text = (String)objs_to_bytes[0];
			id = (int)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Full player state in 24 slots: seven Booleans, five Bytes, four Floats, two Integers, two
	 * Shorts, one Boolean and three Bytes. That is 2+7+5+16+8+4+1+3 = 46 bytes without the id.
	 */
	public static class NetPlayerUpdateNew extends NetWorkGenMessageAuto
	{
		public Boolean down = false;
		public Boolean up = false;
		public Boolean right = false;
		public Boolean left = false;
		public Boolean sneaking = false;
		public Boolean swinging;
		public Boolean invincible;
		public Byte dir;
		public Byte state = 0;
		public Byte position = 0;
		public Byte breath;
		public Byte hunger;
		public float x = 0;
		public float y = 0;
		public float vel_x = 0;
		public float vel_y = 0;
		public int tick = Integer.MIN_VALUE;
		public int id;
		public short health;
		public short back_angle;
		public Boolean shot;
		public Byte shield_size = Byte.MIN_VALUE;
		public Byte attack_anim_light = -1;
		public Byte attack_anim_heavy = -1;
		
		public NetPlayerUpdateNew()
		{

			Object[] objs = {false, false, false, false, false, false, false, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, false, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerUpdateNew(UserCommand cmd)
		{
			// cmd.action fills the swinging slot and cmd.shooting_angle fills the back_angle slot.
			// Slot order must match the decoder's index list exactly.
			Object[] objs =   {	cmd.down, cmd.up, cmd.right, cmd.left, cmd.action, cmd.invincible, cmd.sneaking,
								cmd.dir, cmd.state, cmd.position, cmd.breath, cmd.hunger, cmd.x, cmd.y, cmd.vel_x, cmd.vel_y,
									cmd.tick, cmd.id, cmd.health, cmd.shooting_angle, 
				cmd.shot, cmd.shield_size,  cmd.attacking_light,  cmd.attacking_heavy	
	};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
		}
		public NetPlayerUpdateNew(Boolean down, Boolean up, Boolean right, Boolean left, Boolean swinging, Boolean invincible, Boolean sneaking, Byte dir,
				Byte state, Byte position, Byte breath, Byte hunger, float x, float y, float vel_x, float vel_y, int tick, int id, short health, short back_angle,
				Boolean shot, Byte shield_size, Byte attacking_light, Byte attacking_heavy)
		{
			Object[] objs =   {down, up, right, left, swinging, invincible, sneaking, dir, state, position, breath, hunger, x, y, vel_x, vel_y, tick, id, health, back_angle, shot, shield_size, attacking_light, attacking_heavy};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerUpdateNew: ");
		}
		/**
		 * Rebuilds a UserCommand from the decoded fields, narrowing the int id to a byte.
		 */
		public UserCommand GetUserCommand()
		{	
			UserCommand cmd = new UserCommand(down, up, right, left, swinging, invincible, sneaking, dir, state, position, breath, hunger, x, y, vel_x, vel_y, tick,
					(byte)id, health, back_angle, shot, shield_size, attack_anim_light, attack_anim_heavy); 
			return cmd;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_UPDATE_NEW;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			down = (boolean)objs_to_bytes[0];
			up = (boolean)objs_to_bytes[1];
			right = (boolean)objs_to_bytes[2];
			left = (boolean)objs_to_bytes[3];
			swinging = (boolean)objs_to_bytes[4];
			invincible = (boolean)objs_to_bytes[5];
			sneaking = (boolean)objs_to_bytes[6];
			dir = (byte)objs_to_bytes[7];
			state = (byte)objs_to_bytes[8];
			position = (byte)objs_to_bytes[9];
			breath = (byte)objs_to_bytes[10];
			hunger = (byte)objs_to_bytes[11];
			x = (float)objs_to_bytes[12];
			y = (float)objs_to_bytes[13];
			vel_x = (float)objs_to_bytes[14];
			vel_y = (float)objs_to_bytes[15];
			tick = (int)objs_to_bytes[16];
			id = (int)objs_to_bytes[17];
			health = (short)objs_to_bytes[18];
			back_angle = (short)objs_to_bytes[19];
			shot = (boolean)objs_to_bytes[20];
			shield_size = (byte)objs_to_bytes[21];
			attack_anim_light = (byte)objs_to_bytes[22];
			attack_anim_heavy = (byte)objs_to_bytes[23];
			return pos;
		}
	}
	
	
	/**
	 * Player input sent to the server in 20 slots, without invincibility, breath, hunger or
	 * health: 2+6+3+16+8+2+1+3 = 41 bytes without the id.
	 */
	public static class NetPlayerUpdateToServer extends NetWorkGenMessageAuto
	{
		public Boolean down = false;
		public Boolean up = false;
		public Boolean right = false;
		public Boolean left = false;
		public Boolean sneaking = false;
		public Boolean swinging = false;
		public Byte dir;
		public Byte state = 0;
		public Byte position = 0;
		public float x = 0;
		public float y = 0;
		public float vel_x = 0;
		public float vel_y = 0;
		public int tick = Integer.MIN_VALUE;
		public int id;
		public Byte shield_size = Byte.MIN_VALUE;
		public short shooting_angle;
		public Boolean shot;
		public Byte attack_anim_light = -1;
		public Byte attack_anim_heavy = -1;
		
		public NetPlayerUpdateToServer()
		{
			Object[] objs = {false, false, false, false, false, false, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, false, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerUpdateToServer(UserCommand cmd)
		{
			Object[] objs =   {	cmd.down, cmd.up, cmd.right, cmd.left, cmd.action, cmd.sneaking, cmd.dir,
									cmd.state, cmd.position, cmd.x, cmd.y, cmd.vel_x, cmd.vel_y, cmd.tick, cmd.id, cmd.shooting_angle, 
				cmd.shot, cmd.shield_size,  cmd.attacking_light,  cmd.attacking_heavy	
	};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerUpdateNew: from command! ");
		}
		public NetPlayerUpdateToServer(Boolean down, Boolean up, Boolean right, Boolean left, Boolean swinging, Boolean sneaking, Byte dir,
				Byte state, Byte position, float x, float y, float vel_x, float vel_y, int tick, int id, short shooting_angle,
				Boolean shot, Byte shield_size, Byte attacking_light, Byte attacking_heavy)
		{
			Object[] objs =   {down, up, right, left, swinging, sneaking, dir, 
					state, position, x, y, vel_x, vel_y, tick, id, shooting_angle, 
	shot, shield_size, attacking_light, attacking_heavy};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerUpdateNew: ");
		}
		/**
		 * Fields the client does not send are filled with fixed values: invincible is false,
		 * breath and hunger are 0 and health is 0.
		 */
		public UserCommand GetUserCommand()
		{	
			UserCommand cmd = new UserCommand(down, up, right, left, swinging, false, sneaking, dir,
					state, position, (byte)0, (byte)0, x, y, vel_x, vel_y, tick,
					(byte)id, (short)0, shooting_angle, shot, shield_size, attack_anim_light, attack_anim_heavy); 
			return cmd;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_UPDATE_TO_SERVER;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			down = (boolean)objs_to_bytes[0];
			up = (boolean)objs_to_bytes[1];
			right = (boolean)objs_to_bytes[2];
			left = (boolean)objs_to_bytes[3];
			swinging = (boolean)objs_to_bytes[4];
			sneaking = (boolean)objs_to_bytes[5];
			dir = (byte)objs_to_bytes[6];
			state = (byte)objs_to_bytes[7];
			position = (byte)objs_to_bytes[8];
			x = (float)objs_to_bytes[9];
			y = (float)objs_to_bytes[10];
			vel_x = (float)objs_to_bytes[11];
			vel_y = (float)objs_to_bytes[12];
			tick = (int)objs_to_bytes[13];
			id = (int)objs_to_bytes[14];
			shooting_angle = (short)objs_to_bytes[15];
			shot = (boolean)objs_to_bytes[16];
			shield_size = (byte)objs_to_bytes[17];
			attack_anim_light = (byte)objs_to_bytes[18];
			attack_anim_heavy = (byte)objs_to_bytes[19];
			return pos;
		}
	}
	
	
	/**
	 * Server-side player status in six slots. The player id goes out as an Integer, 4 bytes.
	 */
	public static class NetPlayerUpdateFromServer extends NetWorkGenMessageAuto
	{
		public Boolean invincible;
		public Byte state = 0;
		public Byte breath;
		public Byte hunger;
		public int id;
		public short health;
		
		public NetPlayerUpdateFromServer()
		{
			Object[] objs = {false, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerUpdateFromServer(PlayerNew player)
		{
			// id_byte is widened to int so that it boxes as Integer, matching the Integer
			// placeholder. Left as a byte, it would encode as 1 byte and break decoding.
			Object[] objs =   {player.invincible, player.state, player.breath, player.hunger, (int)player.id_byte, player.health};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerUpdateFromServer: from command! ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_UPDATE_FROM_SERVER;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			invincible = (boolean)objs_to_bytes[0];
			state = (byte)objs_to_bytes[1];
			breath = (byte)objs_to_bytes[2];
			hunger = (byte)objs_to_bytes[3];
			id = (int)objs_to_bytes[4];
			health = (short)objs_to_bytes[5];
			return pos;
		}
	}
	
	
	/**
	 * Moves a player. The float target coordinates are truncated to ints, so 10.8 is sent as 10.
	 */
	public static class NetPlayerTeleport extends NetWorkGenMessageAuto
	{
		public int id;
		public int x;
		public int y;
	
		public NetPlayerTeleport()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerTeleport(int id, float x, float y)
		{
			Object[] objs =   {id, (int)x, (int)y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerTeleport:  ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_TELEPORT;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			x = (int)objs_to_bytes[1];
			y = (int)objs_to_bytes[2];
			return pos;
		}
	}
	
	/**
	 * Spawns a trout with ints x, y and id and Bytes state and size, 16 bytes without the id.
	 */
	public static class NetTroutSpawned extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public int id;
		public byte state;
		public byte size;
		
		public NetTroutSpawned()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTroutSpawned(int x, int y, int id, Byte state, Byte size)
		{
			Object[] objs =   {x, y, id, state, size};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTroutSpawned: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TROUT_SPAWNED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			id = (int)objs_to_bytes[2];
			state = (byte)objs_to_bytes[3];
			size = (byte)objs_to_bytes[4];
			return pos;
		}
	}
	/**
	 * Trout movement state in 10 slots, ending with an Integer id and a Short health. State is not
	 * sent, so GetEntityState passes the field's default.
	 */
	public static class NetTroutUpdate extends NetWorkGenMessageAuto
	{
		public Boolean down = false;
		public Boolean up = false;
		public Boolean right = false;
		public Boolean left = false;
		public Boolean sneaking = false;
		public float x = 0;
		public float y = 0;
		public int tick = Integer.MIN_VALUE;
		public int id;
		public byte state;
		public short health;
		
		public NetTroutUpdate()
		{
			Object[] objs =  {false, false, false, false, false, Float.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTroutUpdate(EntityNew.EntityStateBasic cmd, int id, short health)
		{
			Object[] objs =   {cmd.down, cmd.up, cmd.right, cmd.left, cmd.sneaking, cmd.x, cmd.y, cmd.tick, id, health};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTroutUpdate: from command! ");
		}
		public NetTroutUpdate(Boolean down, Boolean up, Boolean right, Boolean left, Boolean sneaking, float x, float y, int tick, int id, short health)
		{
			Object[] objs =   {down, up, right, left, sneaking, x, y, tick, id, health};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTroutUpdate: ");
		}
		public EntityNew.EntityStateBasic GetEntityState()
		{
			EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(); 
			cmd.Set(tick, x, y, up, down, left, right, sneaking, health, state);
			return cmd;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TROUT_UPDATE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			down = (boolean)objs_to_bytes[0];
			up = (boolean)objs_to_bytes[1];
			right = (boolean)objs_to_bytes[2];
			left = (boolean)objs_to_bytes[3];
			sneaking = (boolean)objs_to_bytes[4];
			x = (float)objs_to_bytes[5];
			y = (float)objs_to_bytes[6];
			tick = (int)objs_to_bytes[7];
			id = (int)objs_to_bytes[8];
			health = (short)objs_to_bytes[9];
			return pos;
		}
	}
	/**
	 * Removes a trout by its int id.
	 */
	public static class NetTroutRemove extends NetWorkGenMessageAuto
	{
		public int id;
		
		public NetTroutRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetTroutRemove(int id)
		{
			Object[] objs =   {id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetTroutRemove: id: " + id);
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.TROUT_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			return pos;
		}
	}
	/**
	 * Spawns a bug at x, y with an id and a type Byte.
	 */
	public static class NetBugSpawned extends NetWorkGenMessageAuto
	{
		public int x;
		public int y;
		public int id;
		public Byte type;
		
		public NetBugSpawned()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetBugSpawned(int x, int y, int id, Byte type)
		{
			Object[] objs =   {x, y, id, type};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.BUG_SPAWNED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			x = (int)objs_to_bytes[0];
			y = (int)objs_to_bytes[1];
			id = (int)objs_to_bytes[2];
			type = (byte)objs_to_bytes[3];
			return pos;
		}
	}
	/**
	 * Removes a bug and gives the reason as one of the Byte codes, which are offsets from
	 * Byte.MIN_VALUE: OUT_OF_RANGE is -128 and SPOOKED is -125.
	 */
	public static class NetBugRemove extends NetWorkGenMessageAuto
	{
		public int id;
		public Byte reason;
		
		public static final Byte OUT_OF_RANGE = Byte.MIN_VALUE;
		public static final Byte CAUGHT = Byte.MIN_VALUE + 1;
		public static final Byte CAUGHT_BY_YOU = Byte.MIN_VALUE + 2;
		public static final Byte SPOOKED = Byte.MIN_VALUE + 3;
		
		public NetBugRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetBugRemove(int id, Byte reason)
		{
			Object[] objs =   {id, reason};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.BUG_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			reason = (byte)objs_to_bytes[1];
			return pos;
		}
	}
	
	/**
	 * Player stats under the HEALTH_UPDATE_PLAYER type code: an Integer id, a Short health and
	 * Bytes breath and hunger, 10 bytes without the id.
	 */
	public static class NetPlayerStats extends NetWorkGenMessageAuto
	{
		public int id;
		public short health;
		public byte breath;
		public byte hunger;
	
		public NetPlayerStats()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerStats(int id, short health, byte breath, byte hunger)
		{
			Object[] objs =   {id, health, breath, hunger};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerStats: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.HEALTH_UPDATE_PLAYER;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			health = (short)objs_to_bytes[1];
			breath = (byte)objs_to_bytes[2];
			hunger = (byte)objs_to_bytes[3];
			return pos;
		}
	}
	
	/**
	 * Damage to a mob, sent under HEALTH_UPDATE_MOB. The type byte picks ENEMY, SHEEP or FISH as
	 * the kind the id refers to. dir, x and y go with the damage amount.
	 */
	public static class NetMobDamage extends NetWorkGenMessageAuto
	{
		public int id;
		public short damage;
		public Byte type;
		public Byte dir;
		public static final Byte ENEMY = 0;
		public static final Byte SHEEP = 1;
		public static final Byte FISH = 2;
		
		public int x;
		public int y;
	
		public NetMobDamage()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetMobDamage(int id, short damage, byte type, byte dir, int x, int y)
		{
			Object[] objs =   {id, damage, type, dir, x, y};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetMobDamage: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.HEALTH_UPDATE_MOB;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			damage = (short)objs_to_bytes[1];
			type = (byte)objs_to_bytes[2];
			dir = (byte)objs_to_bytes[3];
			x = (int)objs_to_bytes[4];
			y = (int)objs_to_bytes[5];
			return pos;
		}
	}
	
	
	/**
	 * Player-versus-player damage: the victim id, the damage as a short, a direction byte and the
	 * damager id.
	 */
	public static class NetPvPDamage extends NetWorkGenMessageAuto
	{
		public int id;//victim id
		public short damage;
		public Byte dir;
		public int id_damager;//damager id
		
		public NetPvPDamage()
		{
			Object[] objs =   {Integer.MIN_VALUE, Short.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPvPDamage(int id, short damage, byte dir, int id_damager)
		{
			Object[] objs =   {id, damage, dir, id_damager};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPvPDamage: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PVP_DAMAGE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			damage = (short)objs_to_bytes[1];
			dir = (Byte)objs_to_bytes[2];
			id_damager = (int)objs_to_bytes[3];
			
			return pos;
		}
		
	}
	
	
	/**
	 * Pushes a player sideways by a signed byte amount.
	 */
	public static class NetPlayerPushed extends NetWorkGenMessageAuto
	{
		public int id;
		public Byte pushed_x;
		
		
		public NetPlayerPushed()
		{
			Object[] objs =   {Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerPushed(int id, Byte pushed_x)
		{
			Object[] objs =   {id, pushed_x};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetPlayerPushed: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_PUSHED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			pushed_x = (Byte)objs_to_bytes[1];
						
			return pos;
		}
	}
	
	
	/**
	 * Reports a player's death with a cause byte and the id of the damaging player.
	 */
	public static class NetPlayerDied extends NetWorkGenMessageAuto
	{
		public int id;
		public Byte cause_of_death;
		public int id_damager;//attacking player, if there is one
		
		
		public NetPlayerDied()
		{
			Object[] objs =   {Integer.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerDied(int id, Byte cause_of_death, int id_damager)
		{
			Object[] objs =   {id, cause_of_death, id_damager};
			objs_to_bytes = objs;
			SetDefaults();
			
			GetByteArray();
			// Decodes its own freshly encoded bytes so the typed fields hold the same values a
			// receiver will see. The call goes through the one-argument form with position 0.
			SetByteArray(byte_array);
			LOG.d("Networking: NetPlayerDied: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_DIED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			cause_of_death = (Byte)objs_to_bytes[1];
			id_damager = (int)objs_to_bytes[2];
			
			return pos;
		}
	}
	
	
	/**
	 * Team change. The second constructor argument, cause_of_death, fills slot 1, which decoding
	 * copies into new_team.
	 */
	public static class NetPlayerTeamChange extends NetWorkGenMessageAuto
	{
		public int id;
		public Byte new_team;
		
		
		public NetPlayerTeamChange()
		{
			Object[] objs =   {Integer.MIN_VALUE, Byte.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetPlayerTeamChange(int id, Byte cause_of_death)
		{
			Object[] objs =   {id, cause_of_death};
			objs_to_bytes = objs;
			SetDefaults();
			
			GetByteArray();
			SetByteArray(byte_array);
			LOG.d("Networking: NetPlayerDied: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PLAYER_TEAM_CHANGED;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			
			id = (int)objs_to_bytes[0];
			new_team = (Byte)objs_to_bytes[1];
			return pos;
		}
	}
	
	
	/**
	 * A projectile spawn request. The float power is packed into one signed byte, making the
	 * message 2+2+2+4+4+1+4 = 19 bytes without the id.
	 */
	public static class NetProjectileSpawnReq extends NetWorkGenMessageAuto
	{
		public short type;
		public short angle;
		public int x;
		public int y;
		byte power;//power scaled to -127..127
		public int owner_id;
		
		public NetProjectileSpawnReq()
		{
			Object[] objs =   {Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetProjectileSpawnReq(short type, short angle, int x, int y, float power, int owner_id)
		{
			// The byte result boxes to Byte, so slot 4 is encoded as a single byte.
			Byte power_new = SetPower(power);
			Object[] objs =   {type, angle, x, y, power_new, owner_id};
			
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetProjectileSpawnReq: ");
		}
		/**
		 * Scales a fraction to a byte by multiplying by 127 and truncating: 0.5 gives 63 and 1.0
		 * gives 127. Values outside -1 to 1 do not clamp but wrap on the byte cast, so 2.0 gives
		 * 254 and then -2.
		 */
		public static byte SetPower(float power)
		{
			return (byte)(power*127);
		}
		/**
		 * Reverses SetPower, so 63 returns about 0.496. The field is filled only by decoding; the
		 * sending constructor does not set it.
		 */
		public float GetPower()
		{
			return (float)power/127;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PROJECTILE_SPAWN_REQ;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			
			type = (Short)objs_to_bytes[0];
			angle = (Short)objs_to_bytes[1];
			x = (Integer)objs_to_bytes[2];
			y = (Integer)objs_to_bytes[3];
			power = (Byte)objs_to_bytes[4];
			owner_id = (Integer)objs_to_bytes[5];
			return pos;
		}
	}
	

	/**
	 * The server's spawn message, adding an int projectile id to the request layout. Unlike the
	 * request, the sending constructor also stores power, so GetPower works on both sides.
	 */
	public static class NetProjectileSpawn extends NetWorkGenMessageAuto
	{
		public short type;
		public short angle;
		public int x;
		public int y;
		public int id;
		byte power;//power scaled to -127..127
		public int owner_id;
		
		public NetProjectileSpawn()
		{
			Object[] objs =   {Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		
		public NetProjectileSpawn(short type, short angle, int x, int y, int id, float power, int owner_id)
		{
			this.power = NetProjectileSpawnReq.SetPower(power);
			Object[] objs =   {type, angle, x, y, id, this.power, owner_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetProjectileSpawn: ");
		}
		public float GetPower()
		{
			return (float)power/127;
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PROJECTILE_SPAWN;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			
			type = (Short)objs_to_bytes[0];
			angle = (Short)objs_to_bytes[1];
			x = (Integer)objs_to_bytes[2];
			y = (Integer)objs_to_bytes[3];
			id = (Integer)objs_to_bytes[4];
			power = (Byte)objs_to_bytes[5];
			owner_id = (Integer)objs_to_bytes[6];
						
			return pos;
		}
	}

	
	
	/**
	 * Removes a projectile given by its id and owner id, both ints.
	 */
	public static class NetProjectileRemove extends NetWorkGenMessageAuto
	{
		public int id;
		public int owner_id;

		
		public NetProjectileRemove()
		{
			Object[] objs =   {Integer.MIN_VALUE, Integer.MIN_VALUE};
			objs_to_bytes = objs;
			SetDefaults();
		}
		public NetProjectileRemove(int id, int owner_id)
		{
			Object[] objs =   {id, owner_id};
			objs_to_bytes = objs;
			SetDefaults();
			GetByteArray();
			LOG.d("Networking: NetProjectileRemove: ");
		}
		@Override
		public void SetDefaults()
		{
			message_type = Networking.PROJECTILE_REMOVE;
		}
		@Override
		public int SetByteArray(byte[] byte_array, int pos)
		{
			pos = super.SetByteArray(byte_array, pos);
			id = (int)objs_to_bytes[0];
			owner_id = (int)objs_to_bytes[1];

			return pos;
		}
	}
	
	
}
