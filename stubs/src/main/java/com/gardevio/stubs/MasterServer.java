package com.gardevio.stubs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetMasterServClientConn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetMasterServClientResp;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetMasterServServConn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetMasterServServResp;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the master server. The real master server is a separate service and is not part of
 * this repository; this small kryonet server only answers the two callers in the game, for runs
 * and tests on this machine:
 * - a dedicated server (GameServer) sends NetMasterServServConn{port, version}: the stand-in
 *   connects back by TCP to the sender's ip and port, replies NetMasterServServResp GOOD (or
 *   PORT_NOT_OPEN, or OLD_VERSION when the version is below Game.VERSION_FLOAT) and lists the
 *   server while that connection stays open;
 * - a client's server list (ServerList) sends NetMasterServClientConn{version}: the stand-in
 *   replies NetMasterServClientResp with the listed ips and ports (empty arrays when none).
 * It listens on TCP and UDP NetworkKryo.tcpPortMaster/udpPortMaster (54557) and registers the
 * classes the way the game's master connections do (RegisterClassesForKryo.register(EndPoint)).
 * Start: java -cp <classpath> com.gardevio.stubs.MasterServer, then point the game at it with
 * -Dip_master_server=127.0.0.1.
 */
public class MasterServer
{
	public Server server;
	//game servers listed while their connection stays open: connection -> {ip, port}
	public ConcurrentHashMap<Connection, Object[]> servers_listed = new ConcurrentHashMap<Connection, Object[]>();

	public static void main(String[] args) throws IOException
	{
		new MasterServer().Start();
		System.out.println("MasterServer (stand-in): listening on TCP " + NetworkKryo.tcpPortMaster + ", UDP " + NetworkKryo.udpPortMaster);
	}

	public void Start() throws IOException
	{
		server = new Server(NetworkingOther.ServerWriteBufferSize, NetworkingOther.ObjectBufferSize);
		new RegisterClassesForKryo(new NetworkingOther()).register(server);

		// The port check blocks, so events are handled on their own (single) thread.
		server.addListener(new Listener.ThreadedListener(new Listener()
		{
			@Override
			public void received(Connection connection, Object object)
			{
				if(object instanceof NetMasterServServConn)
				{
					NetMasterServServConn req = (NetMasterServServConn)object;
					String ip = connection.getRemoteAddressTCP().getAddress().getHostAddress();
					byte response = NetMasterServServResp.GOOD;
					if(req.version < Game.VERSION_FLOAT)
					{
						response = NetMasterServServResp.OLD_VERSION;
					}
					else if(!PortAnswers(ip, req.port))
					{
						response = NetMasterServServResp.PORT_NOT_OPEN;
					}
					else
					{
						servers_listed.put(connection, new Object[]{ip, req.port});
					}
					System.out.println("MasterServer (stand-in): server " + ip + ":" + req.port + " version " + req.version + ", response " + response);
					connection.sendTCP(new NetMasterServServResp(response, Game.VERSION_FLOAT));
				}
				else if(object instanceof NetMasterServClientConn)
				{
					NetMasterServClientConn req = (NetMasterServClientConn)object;
					ArrayList<Object[]> listed = new ArrayList<Object[]>(servers_listed.values());
					String[] ips = new String[listed.size()];
					int[] ports = new int[listed.size()];
					for(int i = 0; i < listed.size(); i++)
					{
						ips[i] = (String)listed.get(i)[0];
						ports[i] = (Integer)listed.get(i)[1];
					}
					byte response = NetMasterServClientResp.GOOD;
					if(req.version < Game.VERSION_FLOAT)
					{
						response = NetMasterServClientResp.OLD_VERSION;
					}
					System.out.println("MasterServer (stand-in): client version " + req.version + " asked for the list, servers: " + ips.length);
					connection.sendTCP(new NetMasterServClientResp(response, ips, ports));
				}
			}

			@Override
			public void disconnected(Connection connection)
			{
				servers_listed.remove(connection);
			}
		}));

		server.bind(NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
		server.start();
	}

	//true if something accepts a TCP connection on ip:port
	boolean PortAnswers(String ip, int port)
	{
		try(Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(ip, port), NetworkKryo.TIME_OUT_MASTER_SERVER);
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public void Stop()
	{
		server.stop();
	}
}
