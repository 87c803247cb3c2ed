package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** 
So this class is just everything that must be done/needed by both a client and server multiplayer class.
 */
public class PlayerConnBase {
	public static final int MAX_BUFFER_SIZE = 1024;
	public PlayerNew player;/****  the player this is functioning from ****/ 
	public ArrayList<Networking.NetWorkGenMessage> messages; /**** Messages to send out to this connection ****/
	public int id; /**** id of the connection ****/
	/**
	 * An entry is added as soon as a chunk is queued, before any confirmation, so the chunk is
	 * never queued twice.
	 */
	public ArrayList<Vector2Int> chunks_has; //these are abs x, y
	public byte time_world_hrs;
	
	public Boolean logged_in = false;
	public Boolean admin = false;

	public float[] latencies; /** A bunch of differnt first latencies **/
	int latencies_collected = 0;
	final int num_latencies = 12; //num of latencies to check and store
	/**
	 * -1 means no measurement yet. The checkup branch in RecievedLatency only runs once this holds
	 * a real value.
	 */
	public float latency = -1; /**** The first latency found after initilization, or reset, this is the one used forahead actions and guesses ****/
	public float latency_throw_away_size = 2; /*** latencies at or above this multiple of the average are considered garbage ****/
	float lat_last_sent = 0; /**** last time sent, in seconds ****/
	float lat_send_delay_sec = 0.5f; /**** amount of time to wait before sending another one ****/
	float lat_checkup_last_sent = 0; /**** last time sent, used for after we've already collected a maximum amount ****/
	float lat_checkup_delay = 10; /**** amount of time to wait before sending another check if user is still at that lat ****/

	public int chest_using = Integer.MAX_VALUE;
	public Boolean paid_version = false;

	public Rectangle2 rect_valid_view;
	public ArrayList<Integer> vote_kicks; /*** players who voted to kick this player ***/
	
	ExternalAssetManager eam;
	

	public PlayerConnBase (PlayerNew player, int id) {
		this.player = player;
		this.id = id;
		chunks_has = new ArrayList<Vector2Int>();
		messages = new ArrayList<Networking.NetWorkGenMessage>();
		latencies = new float[num_latencies];
		vote_kicks = new ArrayList<Integer>();
	}
	
	/**
	 * message.time_sec is the time the check was sent, echoed back. Half the round trip is taken
	 * as one-way latency. For example, sent at 10.0 s and received at 10.3 s stores 0.15.
	 * Non-positive round trips are ignored and do not count toward the 12 samples.
	 */
	public void RecievedLatency(Networking.NetLatencyCheck message) {
		float time_sec = Constants.GetSystemTimeSec();
		//get the current system time
		float total_time = time_sec - message.time_sec;
		if (total_time > 0) {
			//calc the latency, then add it into the array, then increment the amount
			/**** Latencies section ****/
			if (latencies_collected < num_latencies) {
				latencies[latencies_collected] = (total_time * 0.5f);
				latencies_collected ++;
				// True exactly when the 12th sample has just been stored.
				if (latencies_collected > num_latencies-1) {
					//all num_latencies were collected, so time to calc the average
					float sum = 0;
					for (int i = 0; i < num_latencies; i++) {
						sum += latencies[i];
					}
					float average = sum / num_latencies;
					
					sum = 0;
						int num_used = 0;
						
					//now check to see if there are and outliers average, basically throw out everything that's really largely different from the rest
					for (int i = 0; i < num_latencies; i++) {
						if (Game.LOG_OUT) LOG.d("PlayerConnBase: id: " + id + "latency[" + i + "]: " + latencies[i]);
						// Samples at or above twice the first average are dropped. For example, an
						// average of 0.1 drops every sample of 0.2 or more. The kept samples are
						// then averaged again.
						if (latencies[i] < average * latency_throw_away_size) {
							sum += latencies[i];
							num_used ++;
						}
						else {
							if (Game.LOG_OUT) LOG.d("PlayerConnBase: id: " + id + ", throwing away latency outlier:  latency[" + i + "]: " + latencies[i] + ", average: " + average);
						}
					}
					average = sum / num_used;
					
					latency = average;
					if (Game.LOG_OUT) LOG.d("PlayerConnBase: id: " + id + ", final latency found to be: " + latency);
				}
			}
			/**** other checkup latencies ****/
			else if (latency != -1) { //now check to see if the latency might have changed to much
				float lat_temp = total_time * 0.5f;
				if (Game.LOG_OUT) LOG.d("PlayerConnBase: id: " + id + ", checkup lat found at: " + lat_temp + ", and latency prev was: " + latency);
				// Triggers when the new sample is more than double, or less than half, the stored
				// latency. With latency 0.1, a sample of 0.25 or 0.04 forces a full recollection.
				if (lat_temp > latency*2 || lat_temp < latency/2) {
					//wow the latency change a lot from what it was before, recalc
					ResetLatencysNeeded();
				}
			}
		}
	}
	
	/**
	 * Sets latency back to -1 and restarts collection from sample 0. This turns off the checkup
	 * branch until 12 new samples arrive.
	 */
	public void ResetLatencysNeeded() {
		//reset it so we can send latency requests out next frame or so
		if (Game.LOG_OUT) LOG.d("PlayerConnBase: id: " + id + " resetting latencies because value was found 2x the previous value");
		latency = -1;
		latencies_collected = 0;
		lat_last_sent = lat_send_delay_sec;
	}
	
	public void AddNetMessage(Networking.NetWorkGenMessage message) {
		messages.add(message);
	}
	
	/**
	 * Coalesces player updates. The first queued message with the same type and id is refreshed
	 * from this.player, not from the argument, and that queued object is returned. Callers must
	 * use the return value, because the argument may not be queued.
	 */
	public Networking.NetPlayerUpdate AddNetMessageUpdatePlayer(Networking.NetPlayerUpdate message) {
		//add the new message, but if the message is already queued, just change the queued one to the new values
		//queued messages in state 4 or 3 are not overwritten
		
		Boolean message_found = false;
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).message_type == message.message_type) {
				// Assumes every message of this type is a NetPlayerUpdate.
				Networking.NetPlayerUpdate message_existing = (Networking.NetPlayerUpdate)messages.get(i);
				if (message.id == message_existing.id) {
					try {
						if (message_existing.state != 4 && message_existing.state != 3) {
							message_existing.SetValues(player);
							message = message_existing;
							message_found = true;
						}
						// Stops at the first message with the same id even when its state is 3 or
						// 4. In that case the new message is appended instead.
						break;
					}
					catch(NullPointerException err) {
						if (Game.LOG_OUT) LOG.d("ERROR: PlayerCOnnBase: AddNetMessageUpdatePlayer: found player to be null after making sure player is not null");
						err.printStackTrace();
					}
				}
			}
		}
		
		if (!message_found){ 
			if (Game.LOG_OUT) LOG.d("PlayerConnBase: adding new message to queue for player update!!! new type: " + message.state);
			messages.add(message);
		}
		else {	
			if (Game.LOG_OUT) LOG.d("PlayerConnBase: edited existing message in queue for player update!!! new type: " + message.state);
		}
		return message;
	}
	
	/**
	 * Goes to the front of the queue, ahead of chunk transfers and other appended messages.
	 */
	public void AddNetMessageHighPriority(Networking.NetWorkGenMessage message) {
		messages.add(0, message);
	}
	
	/**
	 * Orders by ascending distance, so the nearest chunks come first.
	 */
	public class DistanceToPlayer implements Comparator<Vector2IntAndDistance> {
		@Override
		public int compare(Vector2IntAndDistance vec_1, Vector2IntAndDistance vec_2) {
			return vec_1.distance - vec_2.distance;
		}
	}
	
	public static class Vector2IntAndDistance {
		public Vector2Int pos;
		/**
		 * Squared pixel distance truncated to int.
		 */
		public int distance;
		
		public Vector2IntAndDistance(Vector2Int pos, int distance) {
			this.pos = pos;
			this.distance = distance;
		}
	}
	
	/**
	Checks to see what other chunks we need to send/have sent the player; Chunks that have already been sent are excluded
	We'll specifically search for chunks that that need to be sent. find which ones close to the player. Create a region around the player
	that grows further in the direction the player is moving
	 */
	public void GrabNewChunks(WorldNew world, ServerMultiplayerBase server) {
	
		// Returns before touching chunks_has or waiting_on_chunks. Requires at least one region in
		// world.regions.
		if (world.loading || world.regions.get(0).loading) {
			if (Game.LOG_OUT) LOG.d("Playerconn: world still loading");
			return;
		}
		
		// The rectangle is centred on the player and spans 2 * 1.1 screens on each axis. For
		// example, a screen width of 1000 and a centre x of 5000 give x from 3900 to 6100.
		float scale = 1.1f; //multiplier
		//make the rectangle that we need
		float center_x = player.x + player.width * 0.5f;
		float center_y = player.y + player.height * 0.5f;
		//create the needed region and check the chunks values
		Rectangle2 rect_needed = new Rectangle2(center_x - Game.MAX_ZOOM_WIDTH * scale, 
															  center_y - Game.MAX_ZOOM_HEIGHT * scale, 
															  Game.MAX_ZOOM_WIDTH * 2* scale, 
															  Game.MAX_ZOOM_HEIGHT * 2 * scale);
		if (Game.LOG_OUT) LOG.d("Playerconn: player pos: " + player.x + ", " + player.y + ", dim: " + player.width + ", " + player.height + ", " + "scale: " + scale + " Game.MAX_SCREEN W, H: " + Game.MAX_ZOOM_WIDTH + ", " + Game.MAX_ZOOM_HEIGHT);
		//additional padding in the direction of movement
		float addit_padding = 32 * 12;
		//- These next four if statements calc which way the player is moving, then adds accordingly
		if (player.vel.x > 0) {
			rect_needed.width += addit_padding;
		}
		if (player.vel.x < 0) {
			rect_needed.width += addit_padding;
			// Shifting x by the same amount keeps the right edge in place while the rectangle
			// extends left.
			rect_needed.x -= addit_padding;
		}
		if (player.vel.y > 0) {
			rect_needed.height += addit_padding;
		}
		if (player.vel.y < 0) {
			rect_needed.height += addit_padding;
			rect_needed.y -= addit_padding;
		}
		
		//all the chunks covering the needed rect
		ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(rect_needed);
		
		if (Game.LOG_OUT) LOG.d("Playerconn: debuggin: Chunks needed: size: " + chunks_needed.size() + 
				", rect needed: " + rect_needed + ", " + "needed nums: " + chunks_needed);
		// Cleared here. It is set again only if a chunk in a found region comes back null. Chunks
		// whose region is null are skipped without setting it.
		player.waiting_on_chunks = false;
	                                                                        
		//now remove chunks from the needed_nums array that we've already sent
		for (int i = 0; i < chunks_has.size(); i++) {
			// Iterating backwards makes removal by index safe. break drops only one match per sent
			// chunk.
			for (int j = chunks_needed.size() - 1; j > -1; j--) {
				if (chunks_needed.get(j).equals(chunks_has.get(i))) {
					chunks_needed.remove(j);
					break;
				}
			}
		}
		
		//now look in the unsent messages for chunks already queued to be sent: 
		for (int i = chunks_needed.size() - 1; i > -1; i--) {
			for (int j = 0; j < messages.size(); j++) {
				if (messages.get(j).message_type == Networking.TRANSMIT_CHUNK) { //transmit chunk message
					try {
						Networking.NetTransmitChunk transmit_chunk = (Networking.NetTransmitChunk)messages.get(j);
						
						if (transmit_chunk.chunk.EqualsAbs(chunks_needed.get(i))) {
							chunks_needed.remove(i);
							break;
						}
					}
					catch(IndexOutOfBoundsException err) {
						if (Game.LOG_OUT) LOG.d("ERROR: PlayerCOnnBase: Grab New Chunk: array that has stuff in it has no stuff in it!");
						err.printStackTrace();
					}
				}
			}
		}
		
		//sort the chunks to be sent by distance
		ArrayList<Vector2IntAndDistance> chunks_needed_n_distance = new ArrayList<PlayerConnBase.Vector2IntAndDistance>();
		for (int i = 0; i < chunks_needed.size(); i++) {
			float x_dis = player.x - WorldNew.GetXWrapped(player.x, chunks_needed.get(i).x * Chunk.WIDTH_PIX + Chunk.WIDTH_PIX * 0.5f, 1920.0f);
			float y_dis = player.y - chunks_needed.get(i).y;
			
			// Sorted next so the nearest chunks are queued first.
			chunks_needed_n_distance.add(new Vector2IntAndDistance(chunks_needed.get(i), (int)((x_dis * x_dis) + (y_dis * y_dis))));
		}
		Collections.sort(chunks_needed_n_distance, new DistanceToPlayer());
		
		for (int i = 0; i < chunks_needed_n_distance.size(); i++) {	
			Region reg = world.GetRegFromAbs(chunks_needed_n_distance.get(i).pos.x, chunks_needed_n_distance.get(i).pos.y);
			if (reg != null) {
				if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: players pos: " + player.x + ", " + player.y + ", getting chunk: " + chunks_needed_n_distance.get(i).pos.x + ", " + chunks_needed_n_distance.get(i).pos.y);
				Chunk chunk = world.GetChunkFromAbs(chunks_needed_n_distance.get(i).pos.x, chunks_needed_n_distance.get(i).pos.y, reg);
				if (chunk != null) {
					// Marked as had when queued, which keeps later calls from queuing it again.
					chunks_has.add(new Vector2Int(chunk.GetABSLocX(), chunk.GetABSLocY()));
					
					//remember, transmit chunk is who NEEDS the data, so the player is who is recieving it 
					messages.add(new Networking.NetTransmitChunk(chunk, false, eam));
					if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: adding chunk to be sent to player(" + id + "): " + chunk);
				}
				else {
					if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: chunk needed is null, for chunk: " + chunks_needed_n_distance.get(i).pos.x + ", " + chunks_needed_n_distance.get(i).pos.y);
					player.waiting_on_chunks = true;
				}
			}
		}
		
		//if the player isn't waiting on any chunks, update the last req pos
		//if some are still null, don't update this yet
		if (!player.waiting_on_chunks) {
			player.UpdateLastReqPos();
		}
		else {
			if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: Some chunks the player needs are still null/ haven't been loaded!!");
		}
	}
	
	/**
	 * Removes queued messages whose id_message matches the confirmed id.
	 */
	public void MessageConfirmed(Networking.NetConfirmMessage confirm_message) {
		if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: MessageConfirmed id_message: " + confirm_message.message_conf_id);
		for (int j = 0; j < messages.size(); j++) {
			if (messages.get(j).id_message == confirm_message.message_conf_id) {
				if (messages.get(j).message_type == Networking.TRANSMIT_CHUNK) { //transmit chunk message
					Networking.NetTransmitChunk chunk = (Networking.NetTransmitChunk)messages.get(j);
				}
				messages.remove(j);
				if (Game.LOG_OUT) LOG.d("PLAYERCONNBASE: MessageConfirmed and removed!!, message size waiting at: " + messages.size());
			}
		}
	}
	
	/**
	 * Queues a receipt only when Game.UNRELIABLE_MESSAGING is on. Otherwise this does nothing.
	 */
	public void ConfirmMessage(Networking.NetWorkGenMessage message) {
		if (Game.UNRELIABLE_MESSAGING) {
			if (Game.LOG_OUT) LOG.d("PlayerConnBase: sending out confirmation of recipt for message " + message.id_message + ", type: " + Networking.GetName(message.message_type));
			Networking.NetConfirmMessage confirmation = new Networking.NetConfirmMessage(message.id_message);
			messages.add(confirmation);
		}
	}
}
