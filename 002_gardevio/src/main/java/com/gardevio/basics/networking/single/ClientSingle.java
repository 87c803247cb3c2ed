/*
 * Links a client to a ServerSingle in the same process, so messages pass as byte arrays through
 * direct method calls instead of over a network. Connect(server) must run before any send, because
 * sends go to the server's conn_single, which the server sets only when it is told of the
 * connection.
 */
package com.gardevio.basics.networking.single;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.esotericsoftware.kryo.Kryo;

public class ClientSingle extends ClientMultiplayerBase
{
	ServerSingle server;
	
	public ServerMultiplayerBase.PlayerConnection conn_single;
	
	public ClientSingle()
	{
		
	}
	
	public ClientSingle( Kryo kryo, Object kryo_lock )
	{
		super(kryo,kryo_lock);
	}
	
	public void Connect(ServerSingle server)
	{
		this.server = server;
		server.SetClient(this);
		
		conn_single = new ServerMultiplayerBase.PlayerConnection((byte)0);
		
		// The server is handed a separate PlayerConnection object with the same id 0, not
		// conn_single itself.
		server.Connected( new ServerMultiplayerBase.PlayerConnection((byte)0) );
		
		Connected(conn_single);
	}
	
	@Override
	public void Connect() {
		super.Connect();
	}

	@Override
	protected void SendReliableThroughNetwork( ServerMultiplayerBase.PlayerConnection conn ) 
	{
		server.Received(server.conn_single, conn.output_reliable.toBytes());
	}

	@Override
	protected void SendUnReliableThroughNetwork( ServerMultiplayerBase.PlayerConnection conn ) 
	{
		server.Received(server.conn_single, conn.output_unreliable.toBytes());
	}
	
	
}
