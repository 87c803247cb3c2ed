/*
 * Queues game messages between a server and its connected clients, and packs them into per-client
 * byte buffers serialized with Kryo. Game code queues outgoing objects through the OUT_ methods. A
 * background thread started by the constructor calls Update every few milliseconds; Update drains
 * each connection's reliable and unreliable queues into its buffers once that channel's timer
 * passes its delay, then hands the bytes to overridable send hooks. Incoming bytes go through
 * Received, which decodes objects, routes login requests to CheckLoginInfo and queues the rest in
 * server_message_queue_in. Kryo calls and the shared scratch buffer are used only inside
 * kryo_lock, and connections are keyed by the byte id from FindUniquePlayerID.
 */
package com.gardevio.basics.networking;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A Runnable whose run loop is the server thread; subclasses supply the transport by overriding
 * the two send hooks and passing incoming bytes to Received.
 */
public class ServerMultiplayerBase implements Runnable
{		
	//used to test crash reporting by forcing a crash on the server thread
	public static boolean FORCE_CRASH = false;
	
	public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_in; //incoming messages received from clients
	public Kryo kryo;
	/**
	 * Every Kryo read and write in this class, and every use of byte_output_one_object, happens
	 * inside synchronized blocks on this object.
	 */
	Object kryo_lock;
	public ConcurrentHashMap<Byte,PlayerConnection> player_connections; //lets add connections, dynamically based on if they send info in.
	/**
	 * Serializes FindUniquePlayerID so two concurrent Connected calls cannot both pick the same
	 * free id.
	 */
	Object player_conn_lock;
	
	ByteBufferOutput byte_output_one_object; //used to serialize a single object first, so we know its size before adding it to an outgoing buffer
	/**
	 * Time of the previous loop pass in milliseconds; starting at 0 makes the first delta very
	 * large, so the first Update exceeds both send delays at once.
	 */
	long last_time = 0;
	/**
	 * Polled by run on each pass; setting it through ShutDown ends the loop after the current
	 * pass.
	 */
	protected Boolean shutdown = false;	
	/**
	 * CheckLoginInfo compares passwords only when this is non-empty.
	 */
	public String password = "";
	/**
	 * A client whose login version differs from this float gets WRONG_VERSION.
	 */
	public float version_num = Game.VERSION_FLOAT;
	public int bytes_sent = 0;
	public int bytes_rec = 0;
	public long start_time = 0;
	/**
	 * CheckLoginInfo refuses a new login once this many connections count as logged in.
	 */
	public static int MAX_PLAYERS = 8;
	public boolean public_server = true;
	public String name = "Server007";
	
	public Thread thread_multiplayer_base;
	/**
	 * Incremented on each Connected call and never decreased, so it counts connections made over
	 * time, not current ones.
	 */
	public int debug_max_players_connected = 0;
	
	public boolean failed_to_start_server = false;
	
	
	/**
	 * Per-client state: its ids, its login state, and for each of the reliable and unreliable
	 * channels an outgoing queue plus a byte buffer that Update fills from the queue and clears
	 * after each send.
	 */
	public static class PlayerConnection
	{
		/**
		 * Replaced in Connected by the value from FindUniquePlayerID; the same value is the key in
		 * player_connections.
		 */
		public byte id = -128; //on server, start at -128, and iterate up
		/**
		 * Matched by Received(int, byte[]) to find a connection from an int hash id; nothing in
		 * this class sets it.
		 */
		public int id_int = -128;
		public String id_string = "need to set";
		public Boolean logged_in = false;
		public ByteBufferOutput output_reliable;
		public ByteBufferOutput output_unreliable;
		/**
		 * Seconds since this connection's buffer was last sent; Update adds each delta and resets
		 * it to 0 only when bytes actually go out.
		 */
		float timer_last_sent_reliable  = 0;
		float timer_last_sent_unreliable  = 0;
		public PlayerConnection() {Setup();}
		public PlayerConnection(byte id) {LOG.d("PlayerConnection constructor called!!!"); this.id = id; Setup();}
		public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_out_reliable; //outgoing messages, allows game thread to keep going at high speeds with no network sending pauses
		public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_out_unreliable; //outgoing messages, allows game thread to keep going at high speeds with no network sending pauses

		/**
		 * Each connection gets its own buffers, sized to the reliable and unreliable limits that
		 * Update checks against.
		 */
		public void Setup()
		{
			LOG.d("PlayerConnection setup called!!!");

			//setup output streams
		    output_reliable = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
		    output_unreliable = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE);
			
		    server_message_queue_out_reliable = new ConcurrentLinkedQueue<NetworkingOther.Message>();
		    server_message_queue_out_unreliable = new ConcurrentLinkedQueue<NetworkingOther.Message>();
		    
		    LOG.d("PlayerConnection setup finished!!!");
		}
		
		/**
		 * Connected sets CONNECTED, CheckLoginInfo sets LOGGED_IN or INVALID, and Disconnected
		 * sets DISCONNECTED, which the next Update finds and removes.
		 */
		public int state = 0;
		public static final int CONNECTING = 0;
		public static final int CONNECTED = 1;
		public static final int INVALID = 2;
		public static final int LOGGED_IN = 3;
		public static final int DISCONNECTED = 4;
		/**
		 * CheckLoginInfo also counts any state above this value as a logged-in player.
		 */
		public static final int LAST_STATE = DISCONNECTED;
		
		
		/**
		 * Lets Received queue messages from this connection even when its state is INVALID.
		 */
		public boolean is_my_connection = false;
	}
	
	/**
	 * Setup runs before the thread starts, so the queues and the map exist when the first Update
	 * runs.
	 */
	public ServerMultiplayerBase()
	{		
		Setup();
		
		thread_multiplayer_base = new Thread(this);
		thread_multiplayer_base.setName("ServerMultiBase");
		thread_multiplayer_base.start();
	}
	
	public ServerMultiplayerBase(Kryo kryo, Object kryo_lock)
	{
		this.kryo = kryo;
		this.kryo_lock = kryo_lock;
		// Created before Setup and the thread start, so FindUniquePlayerID has a lock to
		// synchronize on.
		this.player_conn_lock = new Object();
		
		Setup();
		
		thread_multiplayer_base = new Thread(this);
		thread_multiplayer_base.setName("ServerMultiBase");
		thread_multiplayer_base.start();
	}

	public void Setup()
	{	
		LOG.d("ServerMultiplayerBase setup called!");
	    server_message_queue_in = new ConcurrentLinkedQueue<NetworkingOther.Message>();
	    player_connections = new ConcurrentHashMap<Byte,PlayerConnection>();//lets add connections, dynamically based on if they send info in.
		// Ten times the reliable limit, so an object larger than one reliable send can still be
		// serialized here and measured, and Update can report its size.
		byte_output_one_object = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE*10);

	}
	
	public void StartServer()
	{
	}
	
	//should only be called by server thread!
	public void Update(float deltaTime)
	{
		// Each connection flushes its reliable queue when its timer passes SERVER_DELAY_TCP and
		// its unreliable queue when its timer passes SERVER_DELAY_UDP, so the two channels run on
		// separate schedules.
		for(PlayerConnection conn : player_connections.values())
		{	
			conn.timer_last_sent_reliable += deltaTime;
			if(conn.timer_last_sent_reliable>NetworkingOther.SERVER_DELAY_TCP)
			{
				NetworkingOther.Message message = null;
				//move queued messages into the outgoing buffer while they fit
				while((message=conn.server_message_queue_out_reliable.peek())!=null)
				{	
					// Each object is serialized twice: first into the scratch buffer only to learn
					// its size, then into the connection buffer if it fits. Peek followed by a
					// later remove leaves a message that does not fit at the head of the queue for
					// the next send.
					synchronized (kryo_lock) 
					{	
						kryo.writeClassAndObject(byte_output_one_object, message.object);
						
						// Example with a limit of 1000 and 900 bytes already buffered: a 120-byte
						// object counts as 124, 900 + 124 is not below 1000, so the loop breaks
						// and the object waits.
						int object_size = (int) byte_output_one_object.total()+4; // +4 as kryo might add a bit

						if(object_size>NetworkingOther.OUR_BUFFER_SIZE_RELIABLE)
						{
							// Reliable objects are never dropped, so one that cannot fit even an
							// empty buffer stops the server thread with this exception.
							throw new RuntimeException("Error: The object we are trying to send is bigger than the max size we are supposed to send at a time!!! Need to make it smaller, or split it up into multiple objects obj size: "+object_size+", max size: "+NetworkingOther.OUR_BUFFER_SIZE_RELIABLE+", obj type: "+message.object.getClass()+"obj: \n"+message.object);
						}

						// Resets the scratch buffer so the next measurement starts from zero.
						byte_output_one_object.clear();
					    
					    //if adding this buffer would push us over the size, lets break (buffer smaller than this)
						if(conn.output_reliable.total() + object_size < NetworkingOther.OUR_BUFFER_SIZE_RELIABLE)
					    {
						    try
						    {
						    	kryo.writeClassAndObject(conn.output_reliable, message.object);
						    }
						    catch (KryoException err)
						    {
						    	LOG.d("ServerMultiPlayerBase: Kryo had issues with buffers yet again- our output reliable total size: "+conn.output_reliable.total()+", which is less than our buffer size :"+NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
						    	throw err;
						    }
					    }
					    else
					    {
					    	break;
					    }
					
					}
						
					// Reached only after the object was written; the break path skips it, so the
					// message stays queued.
					conn.server_message_queue_out_reliable.remove();
				}
				// Sends whatever was packed, even when the loop stopped early.
				SendOutBytesReliable(conn);
				
			}
			conn.timer_last_sent_unreliable += deltaTime;
			if(conn.timer_last_sent_unreliable>NetworkingOther.SERVER_DELAY_UDP)
			{
				//move queued messages into the outgoing buffer while they fit
				NetworkingOther.Message message = null;
				while((message=conn.server_message_queue_out_unreliable.peek())!=null)
				{
					synchronized (kryo_lock) 
					{
						kryo.writeClassAndObject(byte_output_one_object, message.object);

						// Unlike the reliable path, no margin is added, and an oversized object is
						// dropped rather than thrown.
						int object_size = (int) byte_output_one_object.total();

						byte_output_one_object.clear();
				        
						//if adding this buffer would push us over the size, lets break (buffer smaller than this)
						if(conn.output_unreliable.total() + object_size < NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE)
						{
							kryo.writeClassAndObject(conn.output_unreliable, message.object);
						}
						else if(object_size >= NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE)
						{
							//can never fit even an empty buffer, so drop this unreliable message
							LOG.d("ServerMultiPlayerBase: dropping unreliable object too big to send, obj size: "+object_size+", max size: "+NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE);
						}
						else
						{
							break;
						}
					}
					
					// Also removes a message dropped as oversized, so it cannot block the queue.
					conn.server_message_queue_out_unreliable.remove();
				}

				SendOutBytesUnReliable(conn);
				
			}
		}
		
		//handling disconnections
		Iterator<Map.Entry<Byte, PlayerConnection>> iter = player_connections.entrySet().iterator();
		// Only the first DISCONNECTED connection found is removed per Update; any others wait for
		// later passes. Removal happens after the loop, not while iterating.
		PlayerConnection player_removed = null;
		while (iter.hasNext()) {
		    Map.Entry<Byte, PlayerConnection> entry = iter.next();
		    PlayerConnection conn = entry.getValue();
		    if (conn.state==PlayerConnection.DISCONNECTED) {
		        player_removed = conn;
				break;
		    }
		}
		if(player_removed!=null)
		{
			Disconnected(player_removed);
		}
	  
	}
	
	/**
	 * The id is assigned before insertion because the map key is that id; putting a connection
	 * under an id already in use would replace the existing entry.
	 */
	public void Connected(PlayerConnection connection)
	{
		connection.state = PlayerConnection.CONNECTED;
		LOG.d("Server: Connected to client");
		connection.id = FindUniquePlayerID();
		player_connections.put(connection.id, connection); //this way when a new connectoion comes forth, we know who it is, long as we give an id
		debug_max_players_connected++;
	}
	
	public void Received(int hash_id, byte[] byte_array)
	{
		// Linear search on id_int; bytes from an unknown hash id are logged and discarded.
		PlayerConnection conn = FindPlayerConnectionByIntID(hash_id);
		if(conn!=null)
		{
			LOG.d("ServerMultiplayerBase:Recieved(from hash_id for bluetooth): conn: "+conn.id+", conns total: "+player_connections.size());
			Received(conn, byte_array);
		}
		else
		{
			LOG.d("ERROR: EXCEPTION: COULD NOT HANDLE INFO FOR HASH ID: "+hash_id+", size: "+player_connections.size());
		}
	}
	
	///networking code....
	public void Received(byte id, byte[] byte_array)
	{
		// Unlike the int-id overload, an unknown byte id throws.
		PlayerConnection conn = FindPlayerConnectionByID(id);
		
		if(conn == null)
		{
			throw new RuntimeException("Error: ServerMultiplayerBase: could not find person by id, must have wrong id id: "+id);
		}
		
		LOG.d("ServerMultiplayerBase:Recieved(from id_byte["+id+"] for bluetooth): conn: "+conn+", conns total: "+player_connections.size());
		Received(conn, byte_array);
	}
	
	public void Received(String hash_id, byte[] byte_array)
	{
		throw new RuntimeException("Need to have this look up the player by hash string id, and call the below function with that connection");
	}
	
	/**
	 * The array may hold several objects back to back; they are read one after another under
	 * kryo_lock until a read returns null or throws KryoException.
	 */
	public void Received(PlayerConnection connection, byte[] byte_array) {

			ByteBufferInput input = new ByteBufferInput(byte_array);
			synchronized (kryo_lock) 
			{	
				Object object = kryo.readClassAndObject(input);
				while(object !=null)
				{
					try
					{
						if(connection==null)
						{
							String string = "ERROR: ServerMultiBase 491: connection==null, max connections = "+this.debug_max_players_connected+", object of type: "+object.getClass().getName()+", current connectiions: "+player_connections.size()+", game type: "+Game.GAME_TYPE;
							Exception err = new RuntimeException(string);
							Game.ainterface.SendCrashReport(err, "");
							throw new RuntimeException(string);
						}
						// Tagged with the sender's id so whoever drains server_message_queue_in
						// knows which client sent it.
						NetworkingOther.Message message = new NetworkingOther.Message(connection.id, object);
						
						// login message
						if(message.object instanceof NetworkingOther.ClientSendLoginInfo)
						{
							NetworkingOther.ClientSendLoginInfo login_info = (NetworkingOther.ClientSendLoginInfo)message.object; 
							CheckLoginInfo(connection, login_info);
						}
						else if(connection.state!=PlayerConnection.INVALID || connection.is_my_connection)
						{
							// Any non-login message is queued unless the connection was rejected,
							// so a connection that is still CONNECTED and not yet logged in passes
							// too.
							server_message_queue_in.add(message);	
						}
						else
						{
							LOG.d("ServerMultiplayerBase: ignoring message from connection that is not logged in, conn: "+connection.id+", state: "+connection.state);
						}
						object = kryo.readClassAndObject(input);
					}
					catch(KryoException e)
					{
						//stop reading once the buffer holds no further complete object
						break;
					}
				}
			}
		
	}

	/**
	 * Checks run in a fixed order: version first, then the password when one is set, otherwise the
	 * player limit. The first failing check decides the response, and the reply leaves on the next
	 * reliable flush.
	 */
	public void CheckLoginInfo(PlayerConnection connection, NetworkingOther.ClientSendLoginInfo login_info) 
	{
		NetworkingOther.ServerLoginResponse response = new NetworkingOther.ServerLoginResponse();
		int connected_players = 0;
		for(PlayerConnection conn_existing : player_connections.values())
		{
			// Counts LOGGED_IN connections and any state above LAST_STATE; a first-time login is
			// not yet LOGGED_IN, so it does not count itself.
			if(conn_existing.state==PlayerConnection.LOGGED_IN || conn_existing.state>PlayerConnection.LAST_STATE)
			{
				connected_players++;
			}
		}
		
		if(login_info.version_num != version_num)
		{
			response.response = NetworkingOther.ServerLoginResponse.WRONG_VERSION; 
			connection.state = PlayerConnection.INVALID;
		}
		else if(password.length()>0)
		{
			if(!password.equals(login_info.password))
			{
				response.response = NetworkingOther.ServerLoginResponse.WRONG_PASSWORD; 
				connection.state = PlayerConnection.INVALID;
			}
			else
			{
				response.response = NetworkingOther.ServerLoginResponse.RIGHT_PASSWORD;
				connection.state = PlayerConnection.LOGGED_IN;
				// Only successful logins send back the connection id.
				response.conn_id = connection.id;
			}
					
		}
		else if(connected_players>MAX_PLAYERS-1)
		{
			// With MAX_PLAYERS at 8, seven counted players still let a new one in; eight give
			// SERVER_FULL.
			response.response = NetworkingOther.ServerLoginResponse.SERVER_FULL; 
			connection.state = PlayerConnection.INVALID;
		}
		else
		{
			response.response = NetworkingOther.ServerLoginResponse.RIGHT_PASSWORD;
			connection.state = PlayerConnection.LOGGED_IN;
			response.conn_id = connection.id;
		}
		LOG.d("ServerMultiPlayerBase: CheckLoginInfo for player conn: "+connection.id+", response: "+response.response);

		connection.server_message_queue_out_reliable.add(new NetworkingOther.Message(connection.id, response));
		

	}
	
	/**
	 * Marks the connection DISCONNECTED and removes the map entry whose connection has the same
	 * id; a null argument only logs the size.
	 */
	public void Disconnected(PlayerConnection connection)
	{
		if(connection!=null)
		{
			connection.logged_in = false;
			connection.state = PlayerConnection.DISCONNECTED;
			LOG.d("ServerMultiPlayerBase: disconnected from client, player_connections.size before removing: "+player_connections.size());
			
			Iterator<Map.Entry<Byte, PlayerConnection>> iter = player_connections.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<Byte, PlayerConnection> entry = iter.next();
			    PlayerConnection conn = entry.getValue();
			    // Matches on the id field rather than on the map key or object identity, and stops
			    // at the first match.
			    if (conn.id==connection.id) {
			        iter.remove();
			        break;
			    }
			}
		}
		
		LOG.d("Server: disconnected from client, player_connections.size after removing: "+player_connections.size());

	}
	
	///networking code....
	public void OUT_SendReliable(Object object, byte conn_id)
	{
		// Only queues the object; Update serializes and sends it. An id with no connection is
		// ignored without any message.
		PlayerConnection conn = player_connections.get(conn_id);
		if(conn!=null)
		{
			
			conn.server_message_queue_out_reliable.add(new NetworkingOther.Message(conn_id, object));
		}
	}
	
	public void OUT_SendUnReliable(Object object, byte conn_id)
	{
		PlayerConnection conn = player_connections.get(conn_id);
		if(conn!=null)
		{
			conn.server_message_queue_out_unreliable.add(new NetworkingOther.Message(conn_id, object));
		}
	}
	
	public void OUT_SendReliableToAllExcept(Object object, byte conn_id)
	{
		for(PlayerConnection conn : player_connections.values())
		{
			if(conn.id!=conn_id)
			{
				// Broadcasts are tagged with ID_SERVER as sender, while the single-target methods
				// tag each message with the target's id.
				conn.server_message_queue_out_reliable.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
			}
		}
	}
	
	public void OUT_SendUnReliableToAllExcept(Object object, byte conn_id)
	{
		for(PlayerConnection conn : player_connections.values())
		{
			if(conn.id!=conn_id)
			{
				conn.server_message_queue_out_unreliable.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
			}
		}
	}
	
	public void OUT_SendReliableToAll(Object object) 
	{
		for(PlayerConnection conn : player_connections.values())
		{
			conn.server_message_queue_out_reliable.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER,object));
		}
	}
	
	public void OUT_SendUnReliableToAll(Object object) 
	{
		for(PlayerConnection conn : player_connections.values())
		{
			conn.server_message_queue_out_unreliable.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER,object));
		}
	}
	

	private void SendOutBytesReliable(PlayerConnection conn)
	{
		
		// An empty buffer sends nothing and leaves the timer running, so a message queued later
		// goes out on the very next Update.
		if(conn.output_reliable.total() != 0)
		{
			conn.timer_last_sent_reliable = 0;
			SendReliableThroughNetwork(conn);
				
			// Cleared after the hook returns, so an override must read or copy the buffer before
			// returning.
			conn.output_reliable.clear();
			
			
		}

	}
	
	private void SendOutBytesUnReliable(PlayerConnection conn)
	{
		if(conn.output_unreliable.total() !=0)
		{
			conn.timer_last_sent_unreliable = 0;
			SendUnReliableThroughNetwork(conn);

			conn.output_unreliable.clear();
		}
	}


	/**
	 * Hook for the transport, called with output_reliable filled; this base version only logs.
	 */
	protected void SendReliableThroughNetwork(PlayerConnection conn) 
	{
		LOG.d("Server: OUT_SendReliable: should be overridden in extended class!"); 

	}

	/**
	 * Same contract as the reliable hook, but for output_unreliable.
	 */
	protected void SendUnReliableThroughNetwork(PlayerConnection conn) 
	{
		LOG.d("Server: OUT_SendUnReliable: should be overridden in extended class!"); 

	}

	@Override
	public void run() {
		while(!shutdown)
		{
		    long curr_time = System.currentTimeMillis();
		    long deltaTime_ms = curr_time - last_time;
		    // Milliseconds to seconds, e.g. 16 ms gives 0.016.
		    float deltaTime_s = deltaTime_ms;
		    deltaTime_s=deltaTime_s/1000;
			
			Update(deltaTime_s);
			
			last_time=curr_time;
			

		    //try to give back update a bit if we don't need the time
		    try {
				// The short sleep keeps the loop from spinning; the next delta includes it, so a
				// pass is at least about 4 ms apart.
				Thread.sleep(4);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		    
    		if(FORCE_CRASH)
    		{
    			// Integer division by zero throws ArithmeticException, which ends run and the
    			// thread.
    			int crash_value = 1/0;
    		}
		}		
	}
	
	public void ShutDown()
	{
		shutdown = true;
	}

	public byte FindUniquePlayerID() 
	{
		// Starts at the lowest byte value and rescans the whole map after each collision; for
		// example, with -128 and -127 taken, the result is -126.
		byte id = -128;
		Boolean taken = true;
		LOG.d("ServerMultiPlayerBase: FindUniquePlayerID: looking for unique id, locking it so that we don't get 2 people with the same id");
		synchronized(player_conn_lock)
		{
			while(taken)
			{
				taken = false;
				int count = 0;
				for(PlayerConnection conn : player_connections.values())
				{
					if(conn.id==id)
					{
						taken = true;
						id++;
						break;
					}
					count++;
				}
			}
		}
		
		LOG.d("Server: FindUniquePlayerID: found player id: "+id+", with num players: "+player_connections.size());
		return id;
	}
	
	/**
	 * Returns the first match or null; id_int starts at -128 in every new PlayerConnection.
	 */
	public PlayerConnection FindPlayerConnectionByIntID(int id) //slower, loops through all connections
	{
		PlayerConnection conn_found = null;
		for(PlayerConnection conn : player_connections.values())
		{
			if(conn.id_int==id)
			{
				conn_found = conn;
				break;
			}
		}
		return conn_found;
	}
	
	/**
	 * Returns the first connection with this id or null, the same value a map get by key would
	 * give.
	 */
	public PlayerConnection FindPlayerConnectionByID(byte id) //slower, loops through all connections
	{
		PlayerConnection conn_found = null;
		for(PlayerConnection conn : player_connections.values())
		{
			if(conn.id==id)
			{
				conn_found = conn;
				break;
			}
		}
		return conn_found;
	}

	public void Dispose() 
	{
		ShutDown();
		
	}

	public float GetKBSent() 
	{
		// Divides by 1024, so 2048 bytes reports 2.0.
		return ((float)bytes_sent)/1024;
	}

	public float GetKBRec() 
	{
		return ((float)bytes_rec)/1024;
	}

}
