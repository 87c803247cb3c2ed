/*
 * Runs a client-side message pump on its own thread. Outgoing objects are queued per connection,
 * then Kryo batches them into that connection's reliable and unreliable byte buffers, which are
 * handed to overridable send hooks. Incoming byte arrays are decoded back into objects. The
 * constructors call Setup before starting the thread, so the queues, map, list and scratch buffer
 * exist before the first Update. Connected registers a connection under id 0 and queues the login
 * info. Received handles the server's login response itself and puts every other decoded object on
 * client_message_queue_in. All Kryo use is inside synchronized(kryo_lock), because Update runs on
 * this class's thread while Received can be called from another.
 */
package com.gardevio.basics.networking;

import static com.gardevio.basics.networking.NetworkingOther.CLIENT_DELAY_TCP;
import static com.gardevio.basics.networking.NetworkingOther.CLIENT_DELAY_UDP;
import static com.gardevio.basics.networking.NetworkingOther.OUR_BUFFER_SIZE_RELIABLE;
import static com.gardevio.basics.networking.NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther.ClientSendLoginInfo;
import com.gardevio.basics.networking.NetworkingOther.Message;
import com.gardevio.basics.networking.NetworkingOther.ServerLoginResponse;
import com.gardevio.basics.networking.ServerMultiplayerBase.PlayerConnection;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClientMultiplayerBase implements Runnable
{
	/**
	 * Received adds decoded non-login objects here, tagged with the sender connection's id, or 0
	 * when no connection was found for the bytes.
	 */
	public ConcurrentLinkedQueue<  Message> client_message_queue_in;
	public ConcurrentLinkedQueue<  Message> client_message_queue_out_reliable;
	public ConcurrentLinkedQueue<  Message> client_message_queue_out_unreliable;
	
	/**
	 * Assigned by the two-argument constructor before Setup and the thread start, so the pump
	 * thread sees them already set.
	 */
	public Kryo kryo;
	public Object kryo_lock;
	
	//I know, ugly, but for right now, we will just have 1 connection.
	public Boolean connected = false;
	
	/**
	 * Connections keyed by their byte id; OUT_SendReliable and OUT_SendUnReliable look up their
	 * target here, and Connected stores each connection under id 0.
	 */
	private ConcurrentHashMap<Byte, PlayerConnection> player_connections;
	
	/**
	 * Same connections as a list, walked by Update on every pass and by
	 * FindPlayerConnectionByIntID; Connected adds to it under player_conn_lock.
	 */
	ArrayList<PlayerConnection> player_connections_arr;
	
	Object player_conn_lock = new Object();
	
	//for TCP- reliable
	float timer_last_sent_reliable = 0;
	//for UDP- unreliable
	float timer_last_sent_unreliable = 0;
	
	public int bytes_sent = 0;
	public int bytes_rec = 0;
	
	public long start_time = 0;
	/**
	 * Starts at 0, so the first pass of run gets a delta equal to the whole epoch time in seconds,
	 * which pushes both timers of any existing connection past their delays at once.
	 */
	long last_time;
	
	/**
	 * Checked by run at the top of each pass; after ShutDown sets it, the thread finishes its
	 * current pass and sleep, then exits.
	 */
	Boolean shutdown = false;
	
	/**
	 * Connect sets CONNECTING, Connected sets CONNECTED, a RIGHT_PASSWORD login response sets
	 * LOGGED_IN, and Disconnect or Disconnected set DISCONNECTED.
	 */
	public int state = IDLE;
	public static final int IDLE = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	public static final int LOGGED_IN = 3;
	public static final int DISCONNECTED = 4;
	
	//reason for being disconnected...
	public byte disconnect_reason = 0;	
	/**
	 * Values for disconnect_reason; Received sets WRONG_PWD, WRONG_VERSION or SERVER_FULL from the
	 * matching login response before calling Disconnect.
	 */
	public static final byte REASON_NONE = 0;
	public static final byte REASON_WRONG_PWD = 1;
	public static final byte REASON_WRONG_VERSION = 2;
	public static final byte REASON_SERVER_FULL = 3;
	public static final byte REASON_TIMED_OUT = 4;
	public static final byte REASON_NO_SERVER_THERE = 5;
	/**
	 * Equals the highest reason code, REASON_NO_SERVER_THERE, so reasons run from REASON_NONE up
	 * to REASON_LAST.
	 */
	public static final byte REASON_LAST = 5;
	
	//version number- make sure it matches with the server
	public static String SERVER_VERSION = "did not recieve";
	
	/**
	 * Sent with password in the ClientSendLoginInfo that Connected queues, so both must be set
	 * before the connection comes up.
	 */
	public float version_num = Game.VERSION_FLOAT;
	public String password = "";
	
	//we use these just to figure out how much we can put in our buffer
	ByteBufferOutput byte_output_one_object;
	
	//id received upon joining server...
	public byte id = -1;
	
	public int reconnect_count = 0;
	
	/**
	 * Setup runs before the thread starts so Update never sees the collections unset; an override
	 * of Setup that skips this class's version leaves them null.
	 */
	public ClientMultiplayerBase(){
		Setup();
		Thread thread = new Thread(this);
		thread.setName("ClientMultiBase");
		thread.start();
	}
	
	
	//constructor for child class
	public ClientMultiplayerBase(Kryo kryo, Object kryo_lock){
		this.kryo = kryo;
		this.kryo_lock = kryo_lock;
		Setup();
		Thread thread = new Thread(this);
		thread.setName("ClientMultiBaseActual");
		thread.start();
	}
	
	//we can override this to our child class to add some extra custom settings.
	public void Setup(){
		client_message_queue_in = new ConcurrentLinkedQueue<Message>();
		client_message_queue_out_reliable = new ConcurrentLinkedQueue<Message>();
		client_message_queue_out_unreliable = new ConcurrentLinkedQueue<Message>();
		player_connections = new ConcurrentHashMap<Byte, PlayerConnection>();	
		player_connections_arr = new ArrayList<PlayerConnection>();
		
		// Scratch buffer used only to measure one object's serialized size. It is ten times the
		// reliable cap (10240 bytes at a cap of 1024), so an object over the cap can still be
		// measured and reported. It is sized once, from the cap in effect when Setup runs.
		byte_output_one_object = new ByteBufferOutput(OUR_BUFFER_SIZE_RELIABLE*10); 
	}
	
	//we can override this for our children.
	public void SetupConnection(){
	}
	
	public void Connect(){
		state = CONNECTING;
	}
	
	public void Connect(String ip_server, String password){
		Connect();
	}
	
	public void Disconnect(){
		// Leaves disconnect_reason as it is, so callers set the reason first, as Received does.
		state = DISCONNECTED;
		connected = false;
	}
	
	public void Connected(PlayerConnection connection){
		connection.state = CONNECTING;
		
		LOG.d("ClientMultiplayerBase: Connected to server, setting ID to 0, if this is google play, we need to get the ID from it!, our id is: "+id);
		
		// The id is forced to 0, and the connection must be in the map before OUT_SendReliable
		// below, which looks it up by id 0.
		connection.id = 0;
		player_connections.put(connection.id, connection);
		
		synchronized(player_conn_lock){
			player_connections_arr.add(connection);
		}
		
		connected = true;
		state = CONNECTED;
		
		// Only queued: the login info leaves on the first Update after the reliable timer passes
		// CLIENT_DELAY_TCP.
		OUT_SendReliable(new ClientSendLoginInfo(version_num, password), (byte)0);
	}
	
	public void Disconnected(){
		LOG.d("Client: Disconnected to server");
		
		connected = false;
		state = DISCONNECTED;
	}
	
	//iterator used for update loop
	int iterator_for_players = 0;
	public void Update(float deltaTime){
		// Per connection, each channel accumulates deltaTime and flushes once its timer exceeds
		// the channel delay. The size is re-read on every iteration.
		iterator_for_players = 0;
		
		while(iterator_for_players < player_connections_arr.size() ){
			PlayerConnection conn = player_connections_arr.get(iterator_for_players) ;
			
			//add to timer
			conn.timer_last_sent_reliable += deltaTime;
			if(conn.timer_last_sent_reliable > CLIENT_DELAY_TCP){
				//we want to write out the object to one of our buffers...		

				Message message = null;
				// Messages are peeked, then removed only after they are in the batch, so one that
				// doesn't fit stays at the head for the next flush.
				while( (message = conn.server_message_queue_out_reliable.peek() ) != null){
					synchronized(kryo_lock){
						kryo.writeClassAndObject(byte_output_one_object, message.object);
						// total() after writing into the cleared scratch buffer is exactly this
						// object's byte count.
						int object_size = (int) byte_output_one_object.total();
						if(object_size > OUR_BUFFER_SIZE_RELIABLE){
							throw new RuntimeException("Error: The object we are trying to send is bigger than the max size we are supposed to send at a time!!! Need to make it smaller, or split it up into multiple objects "
									+"obj size: "+object_size+", max size: "+OUR_BUFFER_SIZE_RELIABLE+", obj type: "+message.object.getClass());
						}
						// Cleared right after measuring so the next measurement starts from zero.
						byte_output_one_object.clear();
						
						int total_prior = (int) conn.output_reliable.total();
						// Strict fit test: with a cap of 1024, a batch holding 900 bytes cannot
						// take a 150-byte object (1050 is not < 1024), so the loop breaks and 900
						// bytes go out.
						if(conn.output_reliable.total()+object_size < OUR_BUFFER_SIZE_RELIABLE){
							kryo.writeClassAndObject(conn.output_reliable, message.object);
							
							//check the size...
							if(conn.output_reliable.total() - total_prior != object_size){
								throw new RuntimeException("Exception: Kryo wrote out the bytes wrong somehow, should have wrote out "+object_size+"bytes, but instead wrote out: "+(conn.output_reliable.total() - total_prior)
										+", total prior: "+total_prior+", mobject type: "+message.object.getClass()+", output total: "+conn.output_reliable.total());
							}
							
							conn.server_message_queue_out_reliable.remove();
						}else{
							break;
						}
					}
				}
				// Runs whether the loop drained the queue or broke on a full batch; with an empty
				// batch it does nothing.
				SendOutBytesReliable(conn);
			}
			
			//add to timer
			conn.timer_last_sent_unreliable += deltaTime;
			if(conn.timer_last_sent_unreliable > CLIENT_DELAY_UDP){
				Message message = null;
				while( (message = conn.server_message_queue_out_unreliable.peek() ) != null){
					synchronized(kryo_lock){
						kryo.writeClassAndObject(byte_output_one_object, message.object);
						int object_size = (int) byte_output_one_object.total();
						byte_output_one_object.clear();
						
						// Unlike the reliable path, an oversized object here is logged and dropped.
						if(object_size >= OUR_BUFFER_SIZE_UNRELIABLE){
							LOG.d("Going to crash! The object size is too big to send at size: "+object_size+", max size: "+OUR_BUFFER_SIZE_UNRELIABLE);
							conn.server_message_queue_out_unreliable.remove();
							continue;
						}
						
						// Same fit rule as the reliable path: an object that doesn't fit ends this
						// batch and stays queued.
						if(conn.output_unreliable.total()+object_size < OUR_BUFFER_SIZE_UNRELIABLE){
							kryo.writeClassAndObject(conn.output_unreliable, message.object);
							
							conn.server_message_queue_out_unreliable.remove();
						}else{
							break;
						}
					}
				}
				SendOutBytesUnReliable(conn);
			}
			
			iterator_for_players++;
		}
	}
	
	//we were sent a kryo object, let's deal with it
	public void Received(int hash_id, byte[] byte_array){
		
		// Linear search by id_int; conn is null when no connection matches, and the next call then
		// tags messages with id 0.
		PlayerConnection conn = FindPlayerConnectionByIntID(hash_id);
		
		LOG.d("ClientMultiplayerBase:Recieved(from hash_id for bluetooth): conn: "+conn+", conns total: "+player_connections.size());
		
		Received(conn, byte_array);
	}
	
	
	//we were sent a kryo object, let's deal with it
	public void Received(String id, byte[] byte_array){
		
		throw new RuntimeException("Need to2 set this up so that we can see who sent us what for p2p/ google play!");
		
	}
	
	//we were sent a kryo object, let's deal with it
	public void Received(PlayerConnection conn, byte[] byte_array){
		// A single byte array can hold several objects back to back; they are read in order until
		// one read fails.
		ByteBufferInput input = new ByteBufferInput(byte_array);
		
		Object object = null;
		
		synchronized(kryo_lock){
		
			try{
				// Only an IndexOutOfBoundsException from this first read is caught, logged and
				// rethrown; a KryoException here propagates to the caller.
				object = kryo.readClassAndObject(input);		
			}catch(IndexOutOfBoundsException err){
				
				LOG.d("Client: Received byte array from server "+byte_array.length+", but had issue with readin ght object somehow...");
				
				//for right now, re-throw this error... if have different kind of issue with kryo, we can catch here...
				throw err;
				
			}
			
			while(object != null ){
				
				try{
					//should be a class of our own...
					if(object instanceof ServerLoginResponse){
						ServerLoginResponse response = (ServerLoginResponse) object;
						
						// On success the server-assigned conn_id replaces the -1 id; the log line
						// above runs before that assignment.
						if(response.response == ServerLoginResponse.RIGHT_PASSWORD){
							LOG.d("clientmultibase logged in with id: "+id);
							state = LOGGED_IN;
							//this their id for other players...
							id = response.conn_id;
						}else{
							// Any response code other than the four checked leaves state and
							// disconnect_reason unchanged.
							if(response.response == ServerLoginResponse.WRONG_PASSWORD){
								disconnect_reason = REASON_WRONG_PWD;
								Disconnect();
							}else if(response.response == ServerLoginResponse.WRONG_VERSION){
								disconnect_reason = REASON_WRONG_VERSION;
								Disconnect();
							}else if(response.response == ServerLoginResponse.SERVER_FULL){
								disconnect_reason = REASON_SERVER_FULL;
								Disconnect();
							}
						}
					}else{ 						
						if(conn == null){
							client_message_queue_in.add(new Message((byte)0, object));
						}else{
							client_message_queue_in.add(new Message(conn.id, object));
						}
					}
					
					// Reading past the last complete object throws KryoException, which the catch
					// below treats as the end of this array.
					object = kryo.readClassAndObject(input);
				}catch(KryoException e){
					//we had a buffer underflow, just leave...
					break;
				}
			}
		}
	}
	
	private void SendOutBytesReliable(PlayerConnection conn){
		if(conn.output_reliable.total() != 0){
			// The timer resets only when bytes were pending, so an idle channel's timer keeps
			// growing and the next queued message goes out on the very next Update.
			conn.timer_last_sent_reliable = 0;
			SendReliableThroughNetwork(conn);
			// Cleared right after the hook returns, so an override must send or copy the batch's
			// bytes before returning.
			conn.output_reliable.clear();
		}
	}
	
	//send out our info 
	private void SendOutBytesUnReliable(PlayerConnection conn){
		if(conn.output_unreliable.total() != 0){
			conn.timer_last_sent_unreliable = 0;
			SendUnReliableThroughNetwork(conn);
			conn.output_unreliable.clear();
		}
	}
	
	protected void SendReliableThroughNetwork(PlayerConnection conn){
		// Override point that must transmit conn.output_reliable; in this class it only logs, and
		// the batch is then cleared.
		LOG.d("Client: OUT_SendReliable: should be overridden in extended class!");
	}
	
	protected void SendUnReliableThroughNetwork(PlayerConnection conn){
		LOG.d("Client: OUT_SendUnReliable: should be overridden in extended class!");
	}
	
	public void OUT_SendReliable(Object object, byte conn_id){
		
		// conn_id must name a connection already in player_connections; otherwise get returns null
		// and this line throws NullPointerException.
		player_connections.get(conn_id).server_message_queue_out_reliable.add(
				new Message(conn_id, object));
		
	}
	
	public void OUT_SendUnReliable(Object object, byte conn_id){
		
		player_connections.get(conn_id).server_message_queue_out_unreliable.add(
				new Message(conn_id, object));
		
	}
	
	@Override
	public void run(){
		while(!shutdown){
			long curr_time = System.currentTimeMillis();
			
			long deltaTime_ms = curr_time - last_time;
			// Converts milliseconds to seconds: a 25 ms gap gives 0.025, which exceeds the 0.02 s
			// default delays.
			float deltaTime_s = deltaTime_ms;
			deltaTime_s /= 1000;
			
			Update(deltaTime_s);
			
			last_time = curr_time;
			
			try {
				// A 4 ms sleep per pass means a 0.02 s delay takes about five or more passes to be
				// exceeded.
				Thread.sleep(4);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop keeps running until shutdown is set.
				e.printStackTrace();
			}
		}
	}
	
	//so that we can shut down the update/ kill the thread
 	public void ShutDown(){
 		// Only sets the flag; the thread stops after finishing its current pass.
 		shutdown = true;
 	}
 	
 	//just to be the gdx clean up
 	public void Dispose(){
 		ShutDown();
 	}
	
	
	//return bytes kb sent
 	public float GetKBSent(){
 		// Divides by 1024, so 2048 bytes gives 2.0.
 		return ((float)bytes_sent) / 1024f;
 	}
 	
 	//return bytes kb received
 	public float GetKBRec(){
 		return ((float)bytes_rec) / 1024f;
 	}
	
 	public ServerMultiplayerBase HostGame(){
 		return null;
 	}
 	
 	public PlayerConnection FindPlayerConnectionByIntID(int id){
 		
 		// Returns the first connection whose id_int matches, or null when none does; the cost
 		// grows with the number of connections.
 		PlayerConnection conn_found = null;
 		
 		//could speed up by making a map as well
 		for(PlayerConnection conn: player_connections_arr){
 			if(conn.id_int == id){
 				conn_found = conn;
 				break;
 			}
 		}
 		
 		return conn_found;
 	}
}
