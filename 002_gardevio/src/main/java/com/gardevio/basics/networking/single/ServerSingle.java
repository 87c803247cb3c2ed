/*
 * Server half of the in-process pairing with ClientSingle: each send hands the connection's
 * reliable or unreliable output bytes straight to the client's Received. SetClient must come
 * before any send, or client is still null. Connected keeps the connection in conn_single for the
 * client's use.
 */
package com.gardevio.basics.networking.single;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.esotericsoftware.kryo.Kryo;

public class ServerSingle extends ServerMultiplayerBase
{
	ClientSingle client;
	
	public PlayerConnection conn_single;
	
	public ServerSingle()
	{
		throw new RuntimeException("shouldn't be calling this constructor- need to pass in kryo and kryo lock");
	}
	
	public ServerSingle( Kryo kryo, Object kryo_lock )
	{
		super(kryo,kryo_lock);
	}

	@Override
	public void Connected( PlayerConnection connection )
	{
		LOG.d("ServerSingle: Connected: connected player connection: " + connection);
		super.Connected(connection);
		// Stored so ClientSingle can pass it as the sending connection whenever it calls Received
		// here.
		conn_single = connection;
	}
	
	public void SetClient(ClientSingle client)
	{
		LOG.d("ServerSingle: SetClient: client " + client );
		this.client = client;
	}
	
	@Override
	protected void SendReliableThroughNetwork( PlayerConnection conn )
	{
		client.Received( conn, conn.output_reliable.toBytes() );
	}

	@Override
	protected void SendUnReliableThroughNetwork( PlayerConnection conn )
	{
		client.Received( conn, conn.output_unreliable.toBytes() );
	}

}
