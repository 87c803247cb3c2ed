package com.gardevio.the_hinterlands.servers;

import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.world.WorldNew;

public class ServerBase implements Runnable{

	public WorldNew world;
	
	public Boolean shutdown = false;
	
	public long last_time = 0;
	
	public float[] perf_message_out_times;
	public int[] perf_message_out_nums;
	
	
	public int perf_message_out_num_max = 0;
	public float perf_message_out_time_max = 0;
	
	int perf_current_out = 0;
	
	public float[] perf_message_in_times;
	public int[] perf_message_in_nums;	
	
	public int perf_message_in_num_max = 0;
	public float perf_message_in_time_max = 0;
	
	
	public float[] perf_update_times;
	public float perf_update_time_max;
	
	public float perf_update_times_mult[][]; //times for certain functions
	public long[] perf_update_times_start;
	public float[] perf_update_times_max;
	
	int perf_num_store = 100;
	int perf_current = 0;
	
	public int bytes_sent = 0;
	public int bytes_rec = 0;
	
	PortMapper port_mapper;

	public String GetPerfStats(){
		
		String txt = "";
		
		txt += "Update max time: " + perf_update_time_max;
		float sum = 0;
		int count = 0;
		for (int i = 0; i < perf_update_times.length; i++){
			// -1 marks an unused slot, and summing stops at the first one, so samples must be
			// filled from index 0 with no gaps.
			if (perf_update_times[i] == -1){
				break;
			}
			sum += perf_update_times[i];
			count++;
		}
		
		// With no recorded samples count is 0, and the float division gives NaN.
		txt += ", Average: " + sum/count;
		
		txt += "\nUpdate max time out : " + perf_message_out_time_max;
		sum = 0;
		count = 0;
		for (int i = 0; i < perf_message_out_times.length; i++){
			if (perf_message_out_times[i] == -1){
				break;
			}
			sum += perf_message_out_times[i];
			count++;
		}
		
		txt += ", Average: " + sum/count;
		
		txt += "\nUpdate max time in : " + perf_message_in_time_max;
		sum = 0;
		count = 0;
		for (int i = 0; i < perf_message_in_times.length; i++){
			if (perf_message_in_times[i] == -1){
				break;
			}
			sum += perf_message_in_times[i];
			count++;
		}
		
		txt += ", Average: " + sum/count;
		
		for (int i = 0; i < per_updates_strings.length; i++){

			txt += "\n" + per_updates_strings[i] + ": max: " + perf_update_times_max[i];
			
			sum = 0;
			count = 0;
			for (int j = 0; j < perf_update_times_mult[i].length; j++){
				if (perf_update_times_mult[i][j] == -1){
					break;
				}
				sum += perf_update_times_mult[i][j];
				count++;
			}
			
			txt += ", Aver: " + sum/count + ", sum: " + sum + ", count: " + count;
			
		}
		
		return txt;
	}
	
	public void ResetPerfStats(){
		// Every per-sample array must hold at least perf_num_store (100) entries.
		for (int i = 0; i < perf_num_store; i++){
			perf_message_in_nums[i] = -1;
			perf_message_out_nums[i] = -1;
			perf_message_in_times[i] = -1; 
			perf_message_out_times[i] = -1; 
			perf_update_times[i] = -1;
		}
		
		perf_current = 0;
		perf_current_out = 0;
		
		perf_message_in_num_max = 0;
		perf_message_out_num_max = 0;
		perf_message_in_time_max = 0;
		perf_message_out_time_max = 0;
		perf_update_time_max = 0;
		
		for (int i = 0; i < per_updates_strings.length; i++){
			perf_update_times_start[i] = 0;
			perf_update_times_max[i] = 0;
			for (int j = 0; j < per_updates_strings.length; j++){
				perf_update_times_mult[i][j] = -1;
			}
		}
	}
	
	public void Dispose(){
		// Set first so run() exits after its current pass.
		shutdown = true;
		
		if (world != null){
			world.Dispose();
		}
		
		if (port_mapper != null){
			port_mapper.ClosePort();
		}
	}
	
	@Override
	public void run() {
		
		while (!shutdown){
			
			long curr_time = System.currentTimeMillis();
			// last_time must be set before the loop starts. At 0, the first delta spans all time
			// since the epoch.
			long deltaTime_ms = (curr_time - last_time);
			 
			// Milliseconds to seconds, e.g. 20 ms gives 0.02.
			float deltaTime_s = (float)deltaTime_ms;
			deltaTime_s /= 1000;
		    
			Update(deltaTime_s);
		    
		    last_time = curr_time;
		    
		    try {
				// Caps the loop near 60 passes per second. An interrupt is only logged, and only
				// shutdown ends the loop.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		    
		}
		
	}

	public void Crash() {
		// Integer division by zero throws ArithmeticException.
		int crash = 1/0;
	}

	public float GetKBSent() {
		// Float division, so 1536 bytes gives 1.5.
		return bytes_sent/1024f;
	}

	public float GetKBRec() {
		return bytes_rec/1024f;
	}
	
}
