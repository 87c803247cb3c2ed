/*
 * Tracks one client's player on the server and streams world quads to that client as the player
 * moves. SetXY writes the new position, asks the player which quads became needed, and passes each
 * new one to SendQuad. SendQuad sends reliable messages to this connection in a fixed order:
 * rectangles for each layer in RectangleMaterial.is_fgs, then trees, then placed items with door
 * or sign state. quads_sent then holds the player's current needed list, and PossiblyVisible tests
 * rectangles against it. The player field is not set by the constructor, so it must be assigned
 * before SetXY is called.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerConnHinterLands {
	
	/**
	 * Null until assigned from outside; SetXY and both send methods dereference it.
	 */
	PlayerNew player;
	public ServerMultiplayerBase.PlayerConnection conn;
	public Rectangle2 rect_needed;
	
	HashMap<Vector2Int, PlayerConnHinterLands> hash_quads_active;
	/**
	 * After the first quad change this is the same list object as player.quads_needed, not a copy,
	 * so later edits to that list show up here.
	 */
	ArrayList<Quad> quads_sent;
	
	public static final int SETUP_PLAYER = 5;
	public static final int SENT_BASICS = 6;
	
	float x_last_sent = Float.MIN_VALUE;
	float y_last_sent = Float.MIN_VALUE;
	
	public Chest chest_in_use;
	
	public PlayerConnHinterLands(ServerMultiplayerBase.PlayerConnection conn){
		this.conn = conn;
		hash_quads_active = new HashMap<Vector2Int, PlayerConnHinterLands>();
		quads_sent = new ArrayList<Quad>();
	}
	
	/**
	 * Only quads in player.quads_added are sent, so quads the client already has are not sent
	 * again; when GetQuadsNeededChanged returns false, nothing is sent and quads_sent keeps its
	 * old value.
	 */
	public void SetXY(float x, float y, GameInstance game_instance, ServerGame server_game){
		player.x = x;
		player.y = y;
		player.UpdateCollectableBox();
		if(player.GetQuadsNeededChanged(game_instance, true) == true){
			for(Quad quad_new : player.quads_added){
				SendQuad(quad_new, server_game);
			}
			quads_sent = player.quads_needed;
		}
	}
	
	/**
	 * Within each message path, rectangle messages come first, then one TreeNetwork per tree, then
	 * one ItemPlaceInWorld per item; open doors and signs get an extra message straight after
	 * their own placement.
	 */
	private void SendQuad(Quad quad, ServerGame server_game){
		LOG.d("PlayerConnectionHinterLands: going to send out quad: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min);
		int num_bytes = quad.GetQuadSizeBytes(server_game.networking_other.kryo, server_game.networking_other.kryo_lock);
		LOG.d("ServerGame(" + player.id_byte + "): sending out quad desig: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min + ", num bytes: " + num_bytes + ", max sized object: " + NetworkingOther.MAX_SIZED_OBJECT);
		// Strictly less-than, so a quad of exactly MAX_SIZED_OBJECT bytes goes through the split
		// path.
		if(num_bytes < NetworkingOther.MAX_SIZED_OBJECT){
			for(boolean is_fg : RectangleMaterial.is_fgs){
				LOG.d("ServerGame: sending out quad with rects under limit, size: " + num_bytes);
				RegisterClassesForKryo.QuadWithRects quad_net = new RegisterClassesForKryo.QuadWithRects();
				quad_net.SetQuadUnderMaxSize(quad, is_fg);
				// This compares layer values, not positions, so any entry of is_fgs equal to the
				// last entry marks its message as last_for_quad.
				if(is_fg == RectangleMaterial.is_fgs[RectangleMaterial.is_fgs.length -1]){
					quad_net.last_for_quad = true;
				}
				server_game.server.OUT_SendReliable(quad_net, conn.id);
			}
		}
		else{				
			for(boolean is_fg : RectangleMaterial.is_fgs){
				LOG.d("ServerGame: sending out quad as multiple peices " + num_bytes + ", is_fg: " + is_fg + ", num rects_fg: " + quad.rects_fg.size() + ", bg: " + quad.rects_bg.size());
				// Each inner list is one message. If a layer yields no lists, that layer sends
				// nothing, and if it is the last layer no message carries last_for_quad.
				ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> rects_lists_of_lists = quad.GetRectsUnderMaxSize(NetworkingOther.MAX_SIZED_OBJECT, server_game.networking_other.kryo, server_game.networking_other.kryo_lock, is_fg);
				for(int i = 0; i < rects_lists_of_lists.size(); i++){
					ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork> rects_list = rects_lists_of_lists.get(i);
					RegisterClassesForKryo.QuadWithRects quad_net = new RegisterClassesForKryo.QuadWithRects();
					quad_net.SetQuadOverMaxSize(quad, rects_list, is_fg);
					// Only the final chunk of the last layer is flagged; for example, with two
					// layers split into three chunks each, six messages go out and only the sixth
					// has last_for_quad set.
					if(i == rects_lists_of_lists.size()-1 && is_fg == RectangleMaterial.is_fgs[RectangleMaterial.is_fgs.length -1]){
						quad_net.last_for_quad = true;
					}
					LOG.d("ServerGame: sending out quad as multiple peices first rect: " + rects_list.size()*RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(server_game.networking_other.kryo, server_game.networking_other.kryo_lock));
					server_game.server.OUT_SendReliable(quad_net, conn.id);
				}
			}
		}
		for(int i = 0; i < quad.trees.size(); i++)
			server_game.server.OUT_SendReliable(new RegisterClassesForKryo.TreeNetwork(quad.trees.get(i)), conn.id);
		if(quad.items_world.size() > 0)
			LOG.d("ServerGame: sending out items_world " + quad.items_world.size());
		// The door type id is looked up once per quad rather than once per item.
		short door_type = Door.GetItemType(server_game.gh.eam).id;
		for(int i = 0; i < quad.items_world.size(); i++){
			LOG.d("ServerGame: Sending item to client of type: " + quad.items_world.get(i).type.name);
			// Positions are cast to int, which truncates toward zero, so 12.7 becomes 12 and -3.5
			// becomes -3.
			server_game.server.OUT_SendReliable(new RegisterClassesForKryo.ItemPlaceInWorld(quad.items_world.get(i), (int)quad.items_world.get(i).x, (int)quad.items_world.get(i).y), conn.id);
			if(quad.items_world.get(i).type.id == door_type){
				Door door = (Door)quad.items_world.get(i);
				// Closed doors get no DoorInteract message, only their placement.
				if(door.open){
					LOG.d("ServerGame: Sending out open doors to client: " + conn.id +  ", door id: " + door.id);
					RegisterClassesForKryo.DoorInteract message = new RegisterClassesForKryo.DoorInteract(door.open, door.dir, door.id);
					server_game.server.OUT_SendReliable(message, conn.id);
				}
			}
			else if(quad.items_world.get(i).type.id == server_game.gh.eam.GetItemSign().id){
				Sign item = (Sign)quad.items_world.get(i);
				LOG.d("PlayerConnHinterLands: Sending out sign with id: " + item.id + ", i: " + i + ", pos: " + item.x + ", " + item.y + ", text: " + item.text);
				server_game.server.OUT_SendReliable(new RegisterClassesForKryo.SignText(item), conn.id);
			}
		}
	}
	
	/**
	 * Follows the same send order as SendQuad, except that it never sets last_for_quad and sends
	 * no SignText for signs.
	 */
	private void SendQuadIndividualRects(Quad quad, ServerGame server_game){
		int num_bytes = quad.GetQuadSizeBytes(server_game.networking_other.kryo, server_game.networking_other.kryo_lock);
		LOG.d("ServerGame(" + player.id_byte + "): sending out quad desig: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min + ", num bytes: " + num_bytes + ", max sized object: " + NetworkingOther.MAX_SIZED_OBJECT);
		if(num_bytes < NetworkingOther.MAX_SIZED_OBJECT){
			for(boolean is_fg : RectangleMaterial.is_fgs){
				LOG.d("ServerGame: sending out quad with rects under limit, size: " + num_bytes);
				RegisterClassesForKryo.QuadWithRects quad_net = new RegisterClassesForKryo.QuadWithRects();
				quad_net.SetQuadUnderMaxSize(quad, is_fg);
				server_game.server.OUT_SendReliable(quad_net, conn.id);
			}
		}
		else{				
			for(boolean is_fg : RectangleMaterial.is_fgs){
				LOG.d("ServerGame: sending out quad as multiple peices " + num_bytes + ", is_fg: " + is_fg + ", num rects_fg: " + quad.rects_fg.size() + ", bg: " + quad.rects_bg.size());
				ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> rects_lists_of_lists = quad.GetRectsUnderMaxSize(NetworkingOther.MAX_SIZED_OBJECT, server_game.networking_other.kryo, server_game.networking_other.kryo_lock, is_fg);
				for(ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork> rects_list : rects_lists_of_lists){
					RegisterClassesForKryo.QuadWithRects quad_net = new RegisterClassesForKryo.QuadWithRects();
					quad_net.SetQuadOverMaxSize(quad, rects_list, is_fg);
					LOG.d("ServerGame: sending out quad as multiple peices first rect: " + rects_list.size()*RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(server_game.networking_other.kryo, server_game.networking_other.kryo_lock));
					server_game.server.OUT_SendReliable(quad_net, conn.id);
				}
			}
		}
		for(int i = 0; i < quad.trees.size(); i++)
			server_game.server.OUT_SendReliable(new RegisterClassesForKryo.TreeNetwork(quad.trees.get(i)), conn.id);
		if(quad.items_world.size() > 0)
			LOG.d("ServerGame: sending out items_world " + quad.items_world.size());
		short door_type = Door.GetItemType(server_game.gh.eam).id;
		for(int i = 0; i < quad.items_world.size(); i++){
			LOG.d("ServerGame: Sending item to client of type: " + quad.items_world.get(i).type.name);
			server_game.server.OUT_SendReliable(new RegisterClassesForKryo.ItemPlaceInWorld(quad.items_world.get(i), (int)quad.items_world.get(i).x, (int)quad.items_world.get(i).y), conn.id);
			if(quad.items_world.get(i).type.id == door_type){
				Door door = (Door)quad.items_world.get(i);
				if(door.open){
					LOG.d("ServerGame: Sending out open doors to client: " + conn.id +  ", door id: " + door.id);
					RegisterClassesForKryo.DoorInteract message = new RegisterClassesForKryo.DoorInteract(door.open, door.dir, door.id);
					server_game.server.OUT_SendReliable(message, conn.id);
				}
			}
		}
	}
	
	/**
	 * Returns true at the first sent quad whose OverlapsEither matches. It returns false when
	 * quads_sent is null or empty, or when no quad overlaps.
	 */
	public boolean PossiblyVisible(Rectangle2 rect){
		boolean coule_be_visible = false;
		if(quads_sent != null)
			for(Quad quad : quads_sent){
				if(quad.OverlapsEither(rect)){
					return true;
				}
			}
		return coule_be_visible;
	}
	
}
