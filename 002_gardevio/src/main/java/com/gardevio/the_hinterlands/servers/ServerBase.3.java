package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerBase implements Runnable
{
	
	public WorldNew world;
	
	//these are loop variables
	public float time_since_update = 0;
	public ArrayList<PlayerConnBase> player_conns;

	
	public ArrayList<Collectable> collectables;
	public ArrayList<Projectile> projectiles;
	

	public long perf_message_out_start = 0;

	public float[] perf_message_out_times;
	public int[] perf_message_out_nums;
	
	public int perf_message_out_num_max = 0;
	public float perf_message_out_time_max = 0;
	
	int perf_current_out = 0;
	int perf_out_messages_count = 0;
	int perf_num_store = 100;
	
	//for sending out world time to the clients
	public float time_world_last_sent = Float.MIN_VALUE;
	public float time_world = 720;//world starts at midday
	
	public ConcurrentLinkedQueue<Message> server_message_queue;
	
	//an incoming message waiting in the queue, with the conn it came in on
	public static class Message
	{
		public int conn_id; //the conn this came in on
		public byte[] message;
		
		public Message(int conn_id, byte[] message)
		{
			this.conn_id = conn_id;
			this.message = message;
		}
		
	}
	
	/**
	 * The cast comes before the division, so a millisecond value below 1000 gives a fraction and
	 * not 0.
	 */
	float STEP_TIME_S = (float)STEP_TIME_MS / 1000;
	
	public int tick_counter = 0;
	public int bytes_sent = 0;

	

	public void UpdateFromMessageQueue()
	{
		Message message = null;
		
		//handle the queued messages in the order they came in
		while((message = server_message_queue.poll()) != null)
		{
			IN_HandleByteBuffer(message.message, message.conn_id);
		}
	}
	
	public void UpdateCollectables(float deltaTime)
	{
		// Runs backwards so removing an expired collectable does not skip the next one.
		for(int i = collectables.size()-1; i > -1; i--)
		{
			collectables.get(i).UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);//physics is all updated in here, we'll do the rest based on position
			collectables.get(i).UpdateTimers(deltaTime, true, tick_counter);
			
			if(collectables.get(i).age > collectables.get(i).max_age)
			{
				collectables.remove(i);
			}
		}
	}
	
	public void UpdateProjectiles(float deltaTime)
	{

		for(int i = projectiles.size()-1; i > -1; i--)
		{
			Projectile projectile = projectiles.get(i);
			projectile.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world); 
			projectile.UpdateTimers(deltaTime, true, tick_counter);
			
			projectile.GetAngleVel(deltaTime);//calculate the angle for UI
			
			//a projectile that has landed and stopped
			if(projectile.vel.x == 0 && projectile.collision_B == true)
			{
				projectile.remove_timer += deltaTime;
				
				if(projectile.remove_timer > projectile.remove_delay	)
				{
					//remove the projectile globally, now we turn it back into a collectable
					
					Networking.NetProjectileRemove message2 = new Networking.NetProjectileRemove(projectile.id, projectile.owner_id);
					
					Collectable collectable = new Collectable(projectile.x, projectile.y, projectile.GetItemType(), (short)1, FindUniqueCollectableID());
					collectable.SetInvulnerable();
					// The spawn message sends vel.x cast to short, which is 0 after this.
					collectable.vel.x = 0; //so it doesn't bounce
					collectable.vel.y = 0;
					
					collectable.dir = projectile.dir; //keep the projectile's direction
					
					collectables.add(collectable);
					
					Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id, (short)projectile.angle);
					
					
					
					for(int j = 0; j < player_conns.size(); j++)
					{
						if(player_conns.get(j).player != null)
						{
							player_conns.get(j).messages.add(message2);
							
							player_conns.get(j).messages.add(message);
						}
					}
					
					
					
					projectiles.remove(i);
					
				}
			}
			
		}
	}
	
	public void UpdateWater(float deltaTime)
	{
		
	}
	
	public void UpdateGrass(float deltaTime)
	{
		Chunk.GRASS_TIMER += deltaTime;
		// GRASS_TIMER is static on Chunk, so one timer gates the grass update for all chunks.
		if(Chunk.GRASS_TIMER  > Chunk.GRASS_DELAY)
		{
			Chunk.GRASS_TIMER = 0;
		}
		else
		{
			return;
		}
		
		
		
		//get the active chunks by running through all the players and collecting the loaded chunks around them
		ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
		
		for(int j = 0; j < player_conns.size(); j++)
		{
			PlayerConnBase player_conn = player_conns.get(j);
			
			PlayerNew player = player_conn.player;
			if(player != null)
			{
				// A 3840 by 2640 area centred on the player, reaching 1920 and 1320 either side.
				ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
				
				for(int i = 0; i < chunks_needed.size(); i++)
				{
					Boolean chunk_exists = false;
					// Skips chunks already collected, so players with overlapping areas don't
					// update a chunk twice.
					for(int k = 0; k < chunks_active.size() && chunk_exists == false; k++)
					{
						if(chunks_active.get(k).EqualsAbs(chunks_needed.get(i)) == true)
						{
							chunk_exists = true;
						}
					}
					
					if(chunk_exists == false)
					{
						//only take chunks that are already loaded in the world
						Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
						
						if(reg != null)
						{
							Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
							if(chunk != null)
							{
								chunks_active.add(chunk);
							}
						}	
					}
				}
			}
		}
		
		//first find the valid grass spots in every active chunk, then complete the update
		for(int i = 0; i < chunks_active.size(); i++)
		{
			Chunk chunk = chunks_active.get(i);
			chunk.GrassUpdateFindValid();
		}
		for(int i = 0; i < chunks_active.size(); i++)
		{
			Chunk chunk = chunks_active.get(i);
			chunk.GrassUpdateComplete(player_conns);
		}
		
	}
	
	//check to see if we should send out updates
	public void SendOutUpdates(float deltaTime)
	{
		time_since_update += deltaTime;

		
		if(time_since_update < Networking.SERVER_DELAY_SEND_OUT)
		{
			return;
		}
		
		perf_message_out_start = System.currentTimeMillis();
		perf_out_messages_count = 0;

		for(int i = 0; i < player_conns.size(); i++)
		{
			PlayerConnBase player_conn = player_conns.get(i);
			PlayerNew player = player_conn.player;
			if(player != null)
			{
				SendMessagesToPlayer(player_conn);
			}	
		}
		
		perf_message_out_times[perf_current_out] = ((float)(System.currentTimeMillis() - perf_message_out_start) / 1000.0f);
		if(perf_message_out_times[perf_current_out] > perf_message_out_time_max)
		{
			perf_message_out_time_max = perf_message_out_times[perf_current_out];
		}

		perf_message_out_nums[perf_current_out] = perf_out_messages_count;
		if(perf_message_out_nums[perf_current_out] > perf_message_out_num_max)
		{
			perf_message_out_num_max = perf_message_out_nums[perf_current_out];
		}

		
		// Ring index over the last perf_num_store sends. Both perf arrays need at least that many
		// slots.
		perf_current_out++;
		if(perf_current_out > perf_num_store-1)
		{
			perf_current_out = 0;
		}
		
		// Reset to zero rather than reduced by the delay, so any time past the delay is dropped.
		time_since_update = 0;
	}
	
	
	public void SendMessagesToPlayer(PlayerConnBase player_conn)
	{
		ArrayList<Networking.NetWorkGenMessage> messages = player_conn.messages;
		
		if(messages.size() > 0)
		{
			int total_bytes = 0;
			ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>();
			
			//pack as many messages as fit into one buffer
			for(int i = 0; i < messages.size(); i++)
			{
				Networking.NetWorkGenMessage message = messages.get(i);
				
				// A state of 1 means the message was packed earlier and is held until something
				// else changes its state. Skipping it keeps it from being resent on every
				// send-out.
				if(message.state == 1)
				{//already sent and waiting, don't send it again
					continue;
				}
				
				if(message.byte_array == null)
				{
					message.GetByteArray();
				}
				
				// A message goes in only while the running total stays strictly below
				// MAX_BUFFER_SIZE. The loop stops at the first one that does not fit rather than
				// skipping it, so later messages never jump ahead of it and queue order is kept.
				if(total_bytes + messages.get(i).total_bytes < Networking.MAX_BUFFER_SIZE)
				{
					LOG.d("ServerBase: Update: adding message of type: " + Networking.GetName(message.message_type) + ", byte array: " + message.byte_array);
					total_bytes += messages.get(i).total_bytes;
					
					messages_to_be_sent.add(i);
					
				}
				else
				{
					break;
				}

			}
			
			Networking.NetWorkGenMessage message_last_sent = null;
			
			byte[] byte_array = new byte[total_bytes];
			int position = 0;
			
			for(int i = 0; i < messages_to_be_sent.size(); i++)
			{
				Networking.NetWorkGenMessage message = messages.get(messages_to_be_sent.get(i));
				message_last_sent = message;
				
				LOG.d("ServerBase: Update: packing message of type: " + Networking.GetName(message.message_type) + ", byte array: " + message.byte_array + ", message id: " + message.id_message  + ", message length: " + message.byte_array.length + ", to conn id: " + player_conn.id);

				// These branches only decode a copy of the bytes for logging. The packed
				// byte_array is not changed by them.
				if(message.message_type == -32712)
				{
					Networking.NetPlayerUpdateFromServer message_test = new Networking.NetPlayerUpdateFromServer();
					
					
					message_test.SetByteArray(message.byte_array);

					//and then print it out to the log
					LOG.d("ServerBase: Update: unpacking same message of type: " + Networking.GetName(message_test.message_type) + ", byte array: " + message_test.byte_array + ", message id: " + message_test.id_message);
				}
				else if(message.message_type == -32760)
				{
					Networking.NetTransmitChunk message_test = new Networking.NetTransmitChunk();
					
					message_test.SetByteArray(message.byte_array);

					//and then print it out to the log
					LOG.d("ServerBase: Update: unpacking same message of type: " + Networking.GetName(message_test.message_type) + ", byte array: " + message_test.byte_array + ", message id: " + message_test.id_message);
					
					LOG.d("ServerBase: So going to send chunk: " + message_test.chunk + ", to player conn:  " + player_conn.id);
				}
				
				position = Constants.AddByteArrayToByteArray(byte_array, position, message.byte_array);
				
				//messages that can be deleted are marked as sent (2), ones that wait are marked as waiting (1)
				
				if(message.WAIT_TYPE == 0)
				{
					message.state = 2;
				}
				else if(message.WAIT_TYPE == 1)
				{
					message.state = 1;
				}
			}
			
			//remove any message that can be deleted
			for(int i = messages.size() - 1; i > -1; i--)
			{
				perf_out_messages_count++;
				Networking.NetWorkGenMessage message = messages.get(i);
				if(message.state == 2)
				{
					messages.remove(i);
				}
			}
			
			//now send out the one total byte array
			if(byte_array.length > 0)
			{
				if(Game.TRACK_BYTES)
				{
					bytes_sent += byte_array.length;
				}
				
				// The packing check keeps the total below the maximum. If byte_array is non-empty,
				// at least one message was packed, so message_last_sent is not null here.
				if(byte_array.length > Networking.MAX_BUFFER_SIZE)
				{
					LOG.d("ServerBase: MAJOR ERROR, trying to send a byte array over the max size!!!! WTF? size: " + byte_array.length);
					throw new RuntimeException("ServerBase: Trying to send byte array over the max size, size: " + byte_array.length + ", type: " + Networking.GetName(message_last_sent.message_type));
				}
				
				OUT_SendMessage(byte_array, player_conn);
			}
			
		}
		
		
	}
	
	
	public void UpdateWorldTime(float deltaTime)
	{
		time_world += deltaTime * 1.0f;
		// The world clock runs from 0 to 1440, with 720 as midday.
		if(time_world > 1440)
		{
			LOG.d("ServerBase:, time over max time ,resetting to zero, and we added how much to it: " + (deltaTime * 1.0f) + ", deltatime: " + deltaTime);
			// Shifts the last-sent time by the same amount so the gap survives the wrap. For
			// example, last sent 1430 and time 1441 become -11 and 0, and the gap stays 11.
			time_world_last_sent -= time_world;
			time_world = 0;
		}
	}
	
}
