/*
 * Holds the port numbers and master-server address as static settings, plus a KryoNet Connection
 * subclass carrying the game's PlayerConnection, latency and ip. Each connection registers an idle
 * sender that drains byte arrays queued by other threads, in order, sending one over TCP each time
 * KryoNet reports the connection idle.
 */
package com.gardevio.basics.networking;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.util.TcpIdleSender;

public class NetworkKryo {
	
	public static int TcpPort = 54555;
	public static int UdpPort = 54555;
	
	public static int tcpPortMaster = 54557;
	public static int udpPortMaster = 54557;
	
	/**
	 * Read from the ip_master_server system property, falling back to the built-in default when it
	 * is unset.
	 */
	public static String ip_master_server = System.getProperty("ip_master_server", "203.0.113.10");
	
	public static int TIME_OUT_MASTER_SERVER = 5000;
	
	public static class ConnectionKryo extends Connection{
		
		public ServerMultiplayerBase.PlayerConnection conn;
		
		public long latency = 0;
		
		public String ip;
		
		public TcpIdleSenderMine tcp_idle_sender = new TcpIdleSenderMine();
				
		public ConnectionKryo(){
			// Registering the idle sender as a listener is what lets KryoNet deliver idle
			// callbacks to it.
			addListener(tcp_idle_sender);
		}
	}
	
	//class that sends stuff whenever the TCP has nothing to send...
	public static class TcpIdleSenderMine extends TcpIdleSender{
		
		//array to be operated on by another thread
		public Array<byte[]> byte_arrays = new Array<byte[]>();
		
		@Override
        public void idle (Connection connection) {
                // Sends at most one array per idle callback, so a long queue drains over several
                // callbacks.
                Object object = next();
                if (object != null)
                        connection.sendTCP(object);
        }
		
        /** Returns the next queued byte array, or null if there is none. */
        @Override
        protected Object next () {
        	
        	byte[] byte_array = null;
        	synchronized(byte_arrays){
        		if(byte_arrays.size > 0){
        			// removeIndex(0) takes the oldest array first; the lock on byte_arrays is
        			// shared with Add, which other threads call.
        			byte_array = byte_arrays.removeIndex(0);
        		}
        	}
        	
        	return byte_array;
        }
        
        public void Add(byte[] byte_array){
        	synchronized(byte_arrays){
        		byte_arrays.add(byte_array);
        	}
        }
	}

}
