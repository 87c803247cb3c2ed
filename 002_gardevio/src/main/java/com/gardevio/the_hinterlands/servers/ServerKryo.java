/*
 * Runs a KryoNet TCP/UDP game server on top of ServerBase, linking each network connection to a
 * PlayerConnBase that the base class hands out. The constructor builds the Server with a factory
 * that yields PlayerConnection objects and registers message classes. SetupListeners then attaches
 * the listener, binds the ports and starts the server. On connect, a client gets a new player id
 * and joins player_conns_kryo. Incoming byte arrays are queued by that id. On disconnect the entry
 * is removed and the player dropped. Outgoing bytes go over TCP through the idle sender, or over
 * UDP when unreliable messaging is on.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ServerKryo extends ServerBase
{

	/**
	 * Set to this instance in the constructor, so the anonymous Server subclass can pass it to
	 * each new PlayerConnection.
	 */
	ServerKryo server_kryo;
	
	public Server server;
	
	public int tick = -1;
	public float time = -1;
	
	public float enemy_spawn_timer = 10;
	public float enemy_spawn_delay = 15;
	public int enemies_max = 3;
	
	/**
	 * Holds one entry per connected client that is not the master server. The listener and
	 * OUT_SendMessage lock on this list.
	 */
	public ArrayList<PlayerConnection> player_conns_kryo = new ArrayList<PlayerConnection>();
	
	public static class PlayerConnection extends Connection
	{
		public PlayerConnBase conn;
		
		public long latency = 0;
		public long time_offset = 0;
		
		public Boolean logged_in = false;
		
		public String ip;
		
		/**
		 * Added as a listener of its own connection in the constructor. OUT_SendMessage hands
		 * reliable outgoing byte arrays to it instead of sending them directly.
		 */
		public NetworkKryo.TcpIdleSenderMine tcp_idle_sender = new NetworkKryo.TcpIdleSenderMine();
		
		public PlayerConnection(ServerKryo server)
		{
			this.addListener(tcp_idle_sender);

		}
	}

	public ServerKryo(Boolean create_new_world, ClientScreen client_screen) 
	{
		super(create_new_world, client_screen);
		
		server_kryo = this;
		// Overriding newConnection makes every accepted connection a PlayerConnection, which the
		// casts in the listener rely on.
		server = new Server(Game.ServerWriteBufferSize, Game.ObjectBufferSize)
		{
			@Override
			protected Connection newConnection()
			{
				return new PlayerConnection(server_kryo);
			}
			
			
			@Override
            public void update(int timeout) throws IOException
			{
				// Once the base class sets shutdown, the next update call closes and stops the
				// server before the normal update runs.
				if(ServerKryo.this.shutdown)
				{
					this.close();
					this.stop();
					
					LOG.d("ServerKryo shutdown!!!");
				}
                super.update(timeout);
            }
		};

        RegisterClassesForKryo.register(server, false);
        
        SetupListeners();
	}

	
	
	public void Init()
	{
	}
	
	public void SetupListeners()
	{
		server.addListener(new Listener()
		{
			@Override
			public void idle(Connection connection) 
			{
			}
			

			@Override
			public void connected(Connection c)
			{
				PlayerConnection connection = (PlayerConnection) c;
				
				// if this is from the master server, ignore...
				try
				{
					// If the runtime lacks getHostString, the ip becomes "0", so the connection is
					// handled as an ordinary client.
					connection.ip = c.getRemoteAddressTCP().getHostString();
				}
				catch(NoSuchMethodError err)
				{
					LOG.s("SERVERKryo:  error checking if connected to master server: " + err.getMessage());
					connection.ip = "0";
				}
				
				// Master server connections are only logged. They get no player id and are not
				// added to player_conns_kryo.
				if(connection.ip.equals(NetworkKryo.ip_master_server))
				{
					LOG.s("SERVER: connected to master server, ip: " + c.getRemoteAddressTCP().getHostString());
				}
			    else
			    {
					LOG.d("SERVER: connected CLient, non master server, ip: " + connection.ip);
	
	    			// The entry is added before connection.conn is set, so for a moment its conn
	    			// is null; FindPlayerConnKryo skips such entries.
	    			int id = FindUniquePlayerID();
	    			synchronized(player_conns_kryo)
		    		{
						player_conns_kryo.add(connection);
		    		}
	    			connection.conn = IN_AddConnection(id);
			    }
			}

			
			@Override
		    public void disconnected (Connection c) // removes the player on disconnect
		    {
		    	PlayerConnection connection = (PlayerConnection) c;
		    	
		    	LOG.d("SERVER: disconnected, connection:" + connection);
		    	LOG.d("SERVER: disconnected, connection ip:" + connection.ip);
		    	if((connection != null) && (connection.ip != null) && connection.ip.equals(NetworkKryo.ip_master_server))
				{
		    		LOG.s("SERVERKryo: disconnected from master server");
		    		// Losing the master server link marks this server as no longer public.
		    		public_server = false;
				}
		    	else
		    	{
		    		LOG.d("SERVER: disconnected Client");
		    		
			    	if(connection.conn != null)
		    		{
			    		if(connection.conn.player != null)
			    		{
			    			LOG.s(new Date().toString() + ": SERVER: disconnected Client id: " + connection.conn.id + ", player collectable_id: " + connection.conn.player.id_byte);
			    			// The count shown subtracts one for the player that OUT_PlayerRemove
			    			// removes further down.
			    			LOG.s(new Date().toString() + ": SERVER: number of players now at: " + (player_conns.size()-1));
			    		}
			    		else
			    		{
			    			LOG.d("SERVER: disconnected Client before even setting up");
			    		}
		    		}
			    	
			    	try
					{
				    	// remove player connection
				    	synchronized(player_conns_kryo)
			    		{
					    	// Entries are matched by player id, not by object. The break right
					    	// after remove means the shifted indices are never visited.
					    	for(int i = 0; i < player_conns_kryo.size(); i++)
					    	{
					    		PlayerConnection player_conn = player_conns_kryo.get(i); 
					    		// find the player that has this connection then...
					    		if((player_conn != null) && (player_conn.conn != null) && (connection != null) && (connection.conn != null))
					    		{
					    			// find the player
					    			if(player_conn.conn.id == connection.conn.id)
					    			{
					    				player_conns_kryo.remove(i);
					    				break;
					    			}
					    		}
					    	}
			    		}
				    	
				    	// remove player via ID
				    	if(connection != null && connection.conn != null)
				    		OUT_PlayerRemove(connection.conn.id);
					} 
			    	catch(NullPointerException err)
			    	{
						// A NullPointerException during removal is only printed, so the disconnect
						// handler returns normally.
						err.printStackTrace();
					}
				    	
			    	LOG.d("SERVER: players now at: " + player_conns.size() + ", kryo players: " + player_conns_kryo.size());
		    	}
			}
			
			@Override
			public void received (Connection c, Object object)
			{
				PlayerConnection connection = (PlayerConnection) c;
				
				// Only byte arrays are handled. Each is queued with the sender's player id for the
				// base class to process; other object types are ignored.
				if(object instanceof byte[])
				{
					byte[] byte_buffer = (byte[])object;
					LOG.d("SERVERKryo: recieveied bytebuffer: " + object + ", length: " + byte_buffer.length);
					server_message_queue.add(new Message(connection.conn.id, byte_buffer));
				}
			}
			
		});
		
		try {
            // Only the TCP port is range-checked, but an invalid value overwrites both ports; for
            // example, a TcpPort of -1 gives TCP and UDP both 54555.
            if(NetworkKryo.TcpPort<0||NetworkKryo.TcpPort>65535){
                NetworkKryo.UdpPort = 54555; // fall back to the default port
                NetworkKryo.TcpPort = 54555;
            }
			// A failed bind is only printed, and start still runs afterwards.
			server.bind(NetworkKryo.TcpPort, NetworkKryo.UdpPort);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// start launches the KryoNet update thread, which calls the overridden update and delivers
		// the listener callbacks.
		server.start();
	}
	
	@Override
	public void Update(float deltatime) 
	{
		super.Update(deltatime);
	}



	@Override
	public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn)
	{
		synchronized(player_conns_kryo)
		{
			if(player_conn != null)
			{
				PlayerConnection conn = FindPlayerConnKryo(player_conn.id);
				
				// Reliable mode queues the bytes on the connection's idle sender for TCP.
				// Otherwise sendUDP sends them at once. With no Kryo connection for the id, the
				// message is dropped.
				if(!Game.UNRELIABLE_MESSAGING)
				{
					if(conn != null)
					{
						try
						{
							conn.tcp_idle_sender.Add(byte_array);
						}
						catch(NullPointerException err)
						{
							
							// pass along more error data to figure out what was null...
							String message = "ERROR: conn: " + conn + ", byte array: " + byte_array;
							if(conn != null)
								message += ", conn.tcp_idle_sender: " + conn.tcp_idle_sender;
							
							// Rethrows as a RuntimeException whose message shows which of the
							// parts were null.
							throw new RuntimeException(message + ": \n:" + err.getMessage());
						}
					}
				}
				else if(conn != null)
				{
					conn.sendUDP(byte_array);
				}
			}
		}
	}
	
	
	/**
	 * Searches linearly by player id and returns the first entry whose conn has that id, or null.
	 * Entries without a conn yet are skipped. OUT_SendMessage calls this while holding the lock on
	 * player_conns_kryo.
	 */
	public PlayerConnection FindPlayerConnKryo(int id)
	{
		PlayerConnection player_conn_found = null;
		
		for(int i = 0; i < this.player_conns_kryo.size(); i++)
		{
			PlayerConnection player_conn = player_conns_kryo.get(i);
			if(player_conn.conn == null)
			{
				continue;
			}
			else
			{
				if(player_conn.conn.id == id)
				{
					player_conn_found = player_conn;
					break;
				}
			}
		}

		return player_conn_found;
	}
	
	
}
