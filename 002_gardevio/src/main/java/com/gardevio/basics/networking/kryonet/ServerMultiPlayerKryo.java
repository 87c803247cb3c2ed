/*
 * Adapts a kryonet Server to ServerMultiplayerBase. Each kryonet connection is created as a
 * NetworkKryo.ConnectionKryo and paired with a PlayerConnectionKryo. The two objects point at each
 * other, so listener callbacks can hand the base the matching PlayerConnection and the send hooks
 * can reach the socket. StartServer runs the server loop on its own thread, where the listener
 * callbacks also run, and binds the TCP and UDP ports. Reliable output is queued on the
 * connection's tcp_idle_sender, while unreliable output goes straight out by UDP.
 */
package com.gardevio.basics.networking.kryonet;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;

public class ServerMultiPlayerKryo extends ServerMultiplayerBase
{
    public static class PlayerConnectionKryo extends PlayerConnection
    {
        NetworkKryo.ConnectionKryo connection_kryo;

        /**
         * Links both ways: this object holds the kryonet connection, and the connection's conn
         * field points back here.
         */
        public PlayerConnectionKryo(NetworkKryo.ConnectionKryo connection_kryo)
        {
            LOG.d("PlayerConnectionKryo constructor called!!!");

            this.connection_kryo = connection_kryo;
            connection_kryo.conn = this;
        }
    }

    public Server server_kryo;

    public Thread thread_kryo;

    public ServerMultiPlayerKryo()
    {

    }


    public ServerMultiPlayerKryo(Kryo kryo, Object kryo_lock)
    {
        super(kryo, kryo_lock);
    }

    @Override
    public void Setup()
    {
        super.Setup();

        LOG.d("ServerMultiPlayerKryo setup called!");
        // Overriding newConnection makes kryonet create ConnectionKryo objects, which the casts in
        // the listener and send hooks depend on.
        server_kryo = new Server(NetworkingOther.ServerWriteBufferSize, NetworkingOther.ObjectBufferSize)
        {
            @Override
            protected Connection newConnection()
            {
                return new NetworkKryo.ConnectionKryo();
            }

            public void update(int timeout) throws IOException
            {
                super.update(timeout);
            }
        };

        // Same registration call as the client, keeping class ids in step on both ends.
        RegisterClassesForKryo.register(server_kryo, false);

        SetupListeners();
    }

    public void SetupListeners()
    {
        server_kryo.addListener(new Listener()
        {
            @Override
            public void idle(Connection connection)
            {
            }

            @Override
            public void connected(Connection c)
            {
                NetworkKryo.ConnectionKryo connection = (NetworkKryo.ConnectionKryo)c;

                // getHostString may be missing on some runtimes
                try
                {
                    // The remote TCP address becomes the connection's ip before the connection is
                    // handed to the base.
                    InetSocketAddress address = c.getRemoteAddressTCP();

                    connection.ip = address.getHostString();

                    Connected(new PlayerConnectionKryo(connection));
                }
                catch (NoSuchMethodError err)
                {
                    // If the address lookup fails, ip is set to "0" and the connection is still
                    // registered.
                    connection.ip = "0";
                    Connected(new PlayerConnectionKryo(connection));

                    LOG.d("SERVERKryo:  error getting client IP: " + err.getMessage());
                }
            }

            @Override
            public void disconnected(Connection c)
            {
                NetworkKryo.ConnectionKryo connection = (NetworkKryo.ConnectionKryo)c;

                // Passes the PlayerConnection linked in connected(); if connected() never ran,
                // conn is null here.
                Disconnected(connection.conn);
            }

            @Override
            public void received(Connection c, Object object)
            {
                NetworkKryo.ConnectionKryo connection = (NetworkKryo.ConnectionKryo)c;

                if (object instanceof byte[])
                {
                    byte[] byte_array = (byte[]) object;

                    // register the connection if connected() hasn't done it yet
                    if (connection.conn == null)
                        connected(c);

                    // Bytes reach the base together with the PlayerConnection linked to this
                    // socket.
                    Received(connection.conn, byte_array);
                }
            }
        });
    }

    @Override
    public void StartServer()
    {
        // Cleared before each attempt, so the flag reflects only the latest start.
        failed_to_start_server = false;

        // kryonet's Server is Runnable; its loop runs on this thread and drives the listener
        // callbacks.
        thread_kryo = new Thread(server_kryo);
        thread_kryo.setName("ServerKryo");

        thread_kryo.start();

        try
        {
            // Only the TCP port is range-checked; if it is out of range, both ports become 54555,
            // e.g. a TcpPort of -1 leads to binding 54555 for TCP and UDP.
            if (NetworkKryo.TcpPort < 0 || NetworkKryo.TcpPort > 65535)
            {
                NetworkKryo.UdpPort = 54555;
                NetworkKryo.TcpPort = 54555;
            }

            server_kryo.bind(NetworkKryo.TcpPort, NetworkKryo.UdpPort);
        }
        catch (IOException e)
        {
            e.printStackTrace();

            // Failure is reported only through this flag; the server thread already started keeps
            // running.
            failed_to_start_server = true;
        }
    }

    @Override
    public void Update(float deltaTime)
    {
        super.Update(deltaTime);
    }

    public boolean DuplicateConnectionExists()
    {
        boolean ans = false;

        return ans;
    }

    @Override
    public void Connected(PlayerConnection connection)
    {
        super.Connected(connection);
    }

    @Override
    public void Disconnected(PlayerConnection connection)
    {
        super.Disconnected(connection);
    }

    @Override
    public void Received(PlayerConnection connection, byte[] byte_array)
    {
        super.Received(connection, byte_array);
    }

    @Override
    protected void SendReliableThroughNetwork(PlayerConnection conn)
    {
        // The cast holds for connections built in the listener's connected(), which always creates
        // a PlayerConnectionKryo.
        PlayerConnectionKryo conn_kryo = (PlayerConnectionKryo)conn;

        // The reliable bytes are queued on the connection's tcp_idle_sender instead of being
        // written to the socket here.
        conn_kryo.connection_kryo.tcp_idle_sender.Add(conn_kryo.output_reliable.toBytes());
    }

    @Override
    protected void SendUnReliableThroughNetwork(PlayerConnection conn)
    {
        PlayerConnectionKryo conn_kryo = (PlayerConnectionKryo)conn;

        // Unreliable bytes are sent by UDP immediately.
        conn_kryo.connection_kryo.sendUDP(conn_kryo.output_unreliable.toBytes());
    }

    @Override
    public void ShutDown()
    {
        super.ShutDown();

        // Runs the base shutdown first, then stops the kryonet server.
        server_kryo.stop();
    }

    @Override
    public void Dispose()
    {
        super.Dispose();
    }
}
