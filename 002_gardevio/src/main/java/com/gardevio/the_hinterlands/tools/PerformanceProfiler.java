/*
 * Times named code sections in wall-clock milliseconds. Start registers a name on first use and
 * otherwise restarts its timer; Stop records the elapsed time and keeps the largest seen. All
 * timings live in the shared static functions list. LongestFunctionTimes ranks entries by that
 * maximum, and String formats the top twenty. While ENABLED is false, Start and Stop return at
 * once, so nothing is recorded.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.LOG;

import java.util.ArrayList;

public class PerformanceProfiler {

	public static final Boolean ENABLED = false;

	public static ArrayList<String>  function_names = new ArrayList<String>();
	public static ArrayList<Long>    function_start = new ArrayList<Long>();
	public static ArrayList<Long>    function_longest = new ArrayList<Long>();

	public static ArrayList<FunctionTime> functions = new ArrayList<FunctionTime>();

	public static class FunctionTime {

		public String name;
		public long start_time;
		public long longest_time;
		public long last_time;
		public int curr_value = 0;

		public FunctionTime(String name) {
			this.name = name;
			start_time = System.currentTimeMillis();
			// MIN_VALUE means no completed run yet, so the first Stop result always replaces it
			// and the ranking skips entries never stopped.
			longest_time = Long.MIN_VALUE;
		}

		public void Start() {
			start_time = System.currentTimeMillis();
		}

		public void Stop() {

			long stop_time = System.currentTimeMillis();

			// Measures from the latest Start; a second Stop without a new Start measures from that
			// same start again.
			last_time = stop_time - start_time;

			if(last_time > longest_time) {
				longest_time = last_time;
			}
		}

	}

	public static void Reset() {

		for(int i = 0; i < functions.size(); i ++) {
			functions.get(i).longest_time = Long.MIN_VALUE;
		}

	}

	public static void Start(String name) {

		if(!ENABLED) {
			return;
		}

		// Linear search by name; -1 means the name has not been seen.
		int found = GetFunctionNum(name);

		if(found == -1) {

			// The constructor stamps the start time, so this first call already times the section.
			functions.add(new FunctionTime(name));

		} else {

			functions.get(found).Start();

		}
		
		

	}

	public static void Stop(String name) {

		if(!ENABLED) {
			return;
		}

		int found = GetFunctionNum(name);

		if(found == -1) {
			LOG.d("PERFORMANCE ERROR: trying to stop function that hasn't been added yet!!!");
		} else {
			functions.get(found).Stop();
		}
		
		

	}

	public static int GetFunctionNum(String name) {
		int found = -1;

		for(int i = 0; i < functions.size(); i ++) {

			if(functions.get(i).name.equals(name) ) {

				found = i;
				break;

			}

		}

		return found;
	}

	public static long GetLongestTime(String name) {

		// The name must already be registered, since a -1 index makes get throw.
		return functions.get(GetFunctionNum(name)).longest_time;

	}

	public static ArrayList<FunctionTime> LongestFunctionTimes(int num) {


		ArrayList<FunctionTime> longest_functions = new ArrayList<PerformanceProfiler.FunctionTime>();


		ArrayList<FunctionTime> all_functions = new ArrayList<PerformanceProfiler.FunctionTime>();

		for(int i = 0; i < functions.size(); i ++) {

			all_functions.add(functions.get(i));

		}

		// Selection sort on a copy: each pass takes the largest remaining maximum, so maxima 5, 9,
		// 3 with num 2 give 9 then 5.
		while(longest_functions.size() < num && longest_functions.size() < functions.size()) {

			int longest = -1;
			long highest_time = Long.MIN_VALUE;

			for(int i = 0;i < all_functions.size(); i ++) {
				if(all_functions.get(i).longest_time > highest_time) {
					highest_time = all_functions.get(i).longest_time;
					longest = i;
				}
			}

			// Only entries still at MIN_VALUE remain, so stop early.
			if(longest == -1)
				return longest_functions;

			longest_functions.add(all_functions.get(longest));
			all_functions.remove(longest);



		}


		return longest_functions;
	}


	public static String String() {
		String str = "Performance Profiler\n";


		ArrayList<FunctionTime> longest_functions = LongestFunctionTimes(20);

		for(int i = 0;i < longest_functions.size(); i ++) {
			str = str + longest_functions.get(i).name + ": " + longest_functions.get(i).longest_time + ", " +
					longest_functions.get(i).last_time;
			str = str + "\n";
		}

		return str;
	}


}
