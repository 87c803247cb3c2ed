/*
 * KryoNet client that connects either to a named host or to one found by UDP broadcast, sends raw
 * byte messages to the server and queues the byte messages it receives. Both constructors run
 * SetupKryoClientListener, which creates the Client and installs the listener, so it must run
 * before Connect starts the client's network thread. Received byte arrays go into the inherited
 * message_queue, while player add and update calls are passed straight to the ClientScreen.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.net.InetAddress;

public class ClientKryo extends ClientBase{

	public Client client;
	
	/**
	 * Holds the address given to Connect; the background connect thread reads it, and in discover
	 * mode it keeps the literal "discover".
	 */
	public String server_ip = "";
	
	public ClientKryo() {
		SetupKryoClientListener();

	}
	
	public ClientKryo(ClientScreen client_screen) {
		
		SetupKryoClientListener();
		this.SetClientScreen( client_screen );
	}
	
	@Override
	public void Connect(String host_address, String password) {
		super.Connect( host_address, password );
		
		InetAddress host = null;
		
		int char_id = 0;
		
		server_ip = host_address;
		
		// "discover" finds the server by UDP broadcast on NetworkKryo.UdpPort, waiting up to 20000 ms.
		// When no host answers, host stays null and the catch returns without connecting.
		if ( host_address.equals("discover") ) { 
			////UDP broadcast connect etc
			try{
				LOG.d( "Client (" + char_id + "): Trying to discoverhost" );
			
				host = client.discoverHost( NetworkKryo.UdpPort, 20000 );
				LOG.d( "Client: host = " + host );
				host_address = host.getHostAddress();
			}
			catch(NullPointerException error ) {
				LOG.d( "Client (" + char_id + "): NULLPointerException: can't discover host" );
				host_address = "discover";
				return;
			}
			LOG.d( "Client (" + char_id + "): discovered host " + host.getHostAddress() );
			
			//No communication with the server has been established at this point, but we know the client 
	        //address. This Connection for the client can be used to communicate with the host.
			
			client.start();
			try {
				// Blocks the calling thread for up to 2000 ms; a failure is only printed, leaving
				// the client started but unconnected.
				client.connect( 2000, host, NetworkKryo.TcpPort, NetworkKryo.UdpPort );
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			client.start();
			// Connecting by name runs on its own thread so Connect returns at once; the result
			// arrives later through the listener's connected callback or the catch below.
			new Thread("Connect") {
	            public void run () {
	                try {
	                	// An out-of-range TCP port resets both ports to 54555 before connecting.
	                	if ( NetworkKryo.TcpPort < 0 || NetworkKryo.TcpPort > 65535 ) {
	                		NetworkKryo.UdpPort = 54555;
	                		NetworkKryo.TcpPort = 54555;
	                	}
	                	
	                    client.connect(5000, server_ip, NetworkKryo.TcpPort, NetworkKryo.UdpPort);
	                }
	                catch (IOException ex) {
	                	
	                    // A failed attempt is recorded in the inherited reconnect_count and state
	                    // fields instead of reaching the caller.
	                    ex.printStackTrace();
	                    reconnect_count++;
	                    state = 8;
	                }
	            }
	        }.start();
		}
	}
	
	/** Send from The CLIENT to the SERVER.*/
	@Override
	public void OUT_SendMessage(byte[] byte_output) {
		// Game.UNRELIABLE_MESSAGING picks the transport: TCP by default, UDP when set.
		if (  !Game.UNRELIABLE_MESSAGING )
			client.sendTCP( byte_output );
		else
			client.sendUDP( byte_output );
	}
	
	/** CLIENT_REFERENCE: IN_ <- method from server. Please note that 
	 * IN_ is only a naming choice, since there is no "input" to the User
	 * 
	 */
	public void SetupKryoClientListener() {
		
		
		client = new Client( Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		
		// Kryo needs the same classes registered in the same order on client and server for
		// objects to decode.
		RegisterClassesForKryo.register( client, false );
		client.addListener(new Listener() {
			public void idle(Connection connection) {
			}
			
			@Override
			public void connected(Connection connection) {
				LOG.d( TimeUtils.nanoTime() + " CLIENTKryo: connected to server, sending pwd" );
				
				IN_Connected();
			}
			
			@Override
			public void received(Connection connection, Object object) {

				LOG.d( TimeUtils.nanoTime() + " CLIENTKryo: received object: " + object );
				
				// Only byte arrays are queued, wrapped in a ServerBase.Message with 0 as its first
				// argument; any other object is logged and dropped.
				if ( object instanceof byte[]) {
					byte[] byte_buffer = (byte[]) object;
					
					LOG.d( TimeUtils.nanoTime() + " CLIENTKryo: object is type byte array" );
					
					message_queue.add( new ServerBase.Message( 0, byte_buffer ) );
				}

			}
			
			@Override
			public void disconnected(Connection connection) {
				LOG.d( TimeUtils.nanoTime() + " CLIENTKryo (" + "): disconnected ");
				
				// Only clears the inherited connected flag; the client itself is not closed here.
				connected = false;
			}
		});
	}
	
	@Override
	public void IN_AddPlayer( PlayerNew player ) {
		// Uses client_screen.my_char, so client_screen must already be set through SetClientScreen
		// or the second constructor.
		LOG.d( "CLIENTKryo (" + client_screen.my_char + "): player added with id_message: " + 
				player.id_byte + ", x:" + player.x + ", y: " + player.y );
		client_screen.IN_AddPlayer( player );
	}
	
	@Override
	public void IN_UpdatePlayer( Networking.NetPlayerUpdateFromServer update_player ) {
		client_screen.IN_UpdatePlayer( update_player );
	}
		
	@Override
	public void Disconnect() {
		LOG.d("CLIENTKryo Client disconnect was called!!!");
		// close ends the connection, then stop ends the client's update thread.
		client.close(); 
		client.stop();
	}
	
}
