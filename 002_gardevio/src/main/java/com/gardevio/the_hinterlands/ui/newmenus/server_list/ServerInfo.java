/*
 * Holds one server-list entry: the address, the details a server reports (name, player counts,
 * password flag), and the ping state. An entry is built either from ip and port alone or with full
 * details. Set later fills in the reported details and marks the entry pinged. Each constructor
 * records a System.nanoTime timestamp at creation.
 */
package com.gardevio.the_hinterlands.ui.newmenus.server_list;

public class ServerInfo
{
	public String ip;
	public int port;
	public String name;
	public int num_players;
	public int max_players;
	public Boolean pwd;
	public int ping;
	
	public Boolean pinged = false;
	public boolean timed_out = false;
	public Boolean server_info_updated = false;
	
	long timestamp_nanoTime;
	
	public int row = -1;
	
	/**
	 * The copy keeps ping, pinged and the original timestamp, but timed_out, server_info_updated
	 * and row go back to their defaults.
	 */
	public ServerInfo Copy()
	{
		ServerInfo copy = new ServerInfo(ip, port, name, num_players, max_players, pwd);
		copy.ping = ping;
		copy.pinged = pinged;
		copy.timestamp_nanoTime = timestamp_nanoTime;
		return copy;
	}
	
	public ServerInfo(String ip, int port)
	{
		this.ip = ip;
		this.port = port;
		this.timestamp_nanoTime = System.nanoTime();
	}
	
	public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd)
	{
		this.ip = ip;
		this.port = port;
		
		this.name = name;
		this.num_players = num_players;
		this.max_players = max_players;
		this.pwd = pwd;
		this.timestamp_nanoTime = System.nanoTime();
	}
	
	public void Set(String name, int num_players, int max_players, Boolean pwd, int ping)
	{
		this.name = name;
		this.num_players = num_players;
		this.max_players = max_players;
		this.pwd = pwd;
		this.ping = ping;
		pinged = true;
	}
	
	public String toString()
	{
		return "Server ip: " + ip + ", port: " + port + ",  name: " + name + ", pinged: " + pinged + ", ping: " + ping;
	}
}
