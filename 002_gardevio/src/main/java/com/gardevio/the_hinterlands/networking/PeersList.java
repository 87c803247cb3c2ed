/*
 * Plain data holder for a list of peers, each with an id, a name and an address as text, plus a
 * flag for whether the list changed, which starts false.
 */
package com.gardevio.the_hinterlands.networking;

import java.util.ArrayList;

public class PeersList {
	public Boolean peers_changed = false;
	public ArrayList<PeerInfo> peers_info = new ArrayList<PeersList.PeerInfo>();
	
	public PeersList () {
		peers_changed = false;
	}
	
	public static class PeerInfo {
		public int id;
		public String name;
		public String address_string;
		public int address;
		
		public PeerInfo() {
			
		}
		
		public PeerInfo(int id, String name, String address_string) {
			this.id = id;
			this.name = name;
			this.address_string = address_string;
		}
		
	}
}
