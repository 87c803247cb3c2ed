/*
 * Adapts a kryonet Client to ClientMultiplayerBase. The send hooks ship the bytes of a
 * connection's output_reliable buffer over TCP and its output_unreliable buffer over UDP. Incoming
 * raw byte arrays are fed back through Received. Connect() starts the kryonet update thread and
 * then blocks up to 5 seconds while reaching ip_server on the NetworkKryo ports. Setup must have
 * created client_kryo before Connect, Disconnect or the send hooks use it.
 */
package com.gardevio.basics.networking.kryonet;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;

public class ClientMultiplayerKryo extends ClientMultiplayerBase
{
    Client client_kryo;

    /**
     * Default loopback address, replaced by SetupConnection or the Connect overloads.
     */
    String ip_server = "127.0.0.1";

    public ClientMultiplayerKryo()
    {
        // Always throws, so every instance is built with the shared kryo and lock.
        throw new RuntimeException("shouldn't be calling this constructor- need to pass in kryo and kryo lock");
    }


    public ClientMultiplayerKryo(Kryo kryo, Object kryo_lock)
    {
        super(kryo, kryo_lock);
    }

    @Override
    public void Setup()
    {
        super.Setup();
        client_kryo = new Client(NetworkingOther.ClientWriteBufferSize, NetworkingOther.ObjectBufferSize);

        // The server makes the same registration call; kryonet needs both ends to register classes
        // in the same order.
        RegisterClassesForKryo.register(client_kryo, false);

        SetupListeners();
    }

    public void SetupListeners()
    {
        client_kryo.addListener(new Listener()
        {
            public void idle(Connection connection)
            {
                super.idle(connection);
            }

            public void connected(Connection connection)
            {
                super.connected(connection);

                ClientMultiplayerKryo.this.Connected(connection);
            }

            public void disconnected(Connection connection)
            {
                super.disconnected(connection);

                Disconnected();
            }

            public void received(Connection connection, Object object)
            {
                super.received(connection, object);

                // Only raw byte arrays are passed on; other received objects are ignored.
                if (object instanceof byte[])
                {
                    // the client has no player connection for the server side
                    ServerMultiplayerBase.PlayerConnection player_connection = null;


                    byte[] byte_array = (byte[]) object;

                    // Received gets a null connection here.
                    Received(player_connection, byte_array);
                }
            }
        });
    }

    /**
     * Only stores the address; a later Connect() uses it.
     */
    public void SetupConnection(String ip_server)
    {
        this.ip_server = ip_server;
    }

    public void Connect(String ip_server)
    {
        this.ip_server = ip_server;
        Connect();
    }

    @Override
    public void Connect(String ip_server, String password)
    {
        this.ip_server = ip_server;
        this.password = password;

        super.Connect(ip_server, password);
    }

    @Override
    public void Connect()
    {
        super.Connect();
        // kryonet needs its update thread running during connect to finish the handshake, so
        // start() comes first.
        client_kryo.start();

        try
        {
            client_kryo.connect(5000, ip_server, NetworkKryo.TcpPort, NetworkKryo.UdpPort);
        }
        catch (IOException e)
        {
            // Connection failure is recorded in state and disconnect_reason rather than rethrown.
            state = 4;
            disconnect_reason = 5;
            e.printStackTrace();
        }
    }

    public void Connected(Connection connection)
    {
        // Wraps the link in a PlayerConnection with id byte 0; the kryonet Connection itself is
        // not kept.
        ServerMultiplayerBase.PlayerConnection conn = new ServerMultiplayerBase.PlayerConnection((byte)0);

        super.Connected(conn);
    }

    @Override
    public void Disconnected()
    {
        super.Disconnected();
    }

    @Override
    public void Disconnect()
    {
        super.Disconnect();

        // Closes the connection, then stops the kryonet update thread.
        client_kryo.close();
        client_kryo.stop();
    }

    @Override
    public void Received(ServerMultiplayerBase.PlayerConnection conn, byte[] byte_array)
    {
        super.Received(conn, byte_array);
    }

    @Override
    public void Update(float deltaTime)
    {
        super.Update(deltaTime);
    }

    @Override
    protected void SendReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn)
    {
        client_kryo.sendTCP(conn.output_reliable.toBytes());
    }

    @Override
    protected void SendUnReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn)
    {
        client_kryo.sendUDP(conn.output_unreliable.toBytes());
    }

    @Override
    public void Dispose()
    {
        super.Dispose();

        client_kryo.stop();
    }
}
