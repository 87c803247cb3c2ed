/*
 * Reads named fields from a libGDX JsonValue, returning fallbacks instead of throwing. A missing
 * scalar gives an empty string or zero, and a missing array gives null. Only
 * IllegalArgumentException is caught, so entry itself must not be null.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.utils.JsonValue;

public class JSONHelper {

	/**
	 * libGDX's getString by name throws IllegalArgumentException when the child is missing;
	 * catching it keeps the empty-string default.
	 */
	public static String GetString(String value_name, JsonValue entry) {
		String result = "";
		try {
			result = entry.getString(value_name);
		} catch(IllegalArgumentException e) {
		}
		return result;
	}

	public static int GetInt(String value_name, JsonValue entry) {
		int result = 0;
		try {
			result = entry.getInt(value_name);
		} catch(IllegalArgumentException e) {
		}
		return result;
	}

	public static float[] GetFloatArray(String value_name, JsonValue entry) {
		float[] result = null;
		try {
			// get returns null for a missing field, so the result stays null rather than becoming
			// an empty array.
			JsonValue array = entry.get(value_name);
			if(array != null) {
				LOG.d("MobExternalLoader: GetFloatArray: value_name: "+value_name+", array: "+array);
				result = new float[array.size];
				int count = 0;
				// Walks the children as a linked list; array.size is the child count, so count
				// stays within the array.
				for(JsonValue element = array.child; element != null; element = element.next) {
					result[count] = element.asFloat();
					count++;
				}	
			}
		} catch(IllegalArgumentException e) {
		}
		return result;
	}
	
	public static int[] GetIntArray(String value_name, JsonValue entry) {
		int[] result = null;
		try {
			JsonValue array = entry.get(value_name);
			if(array != null) {
				result = new int[array.size];
				int count = 0;
				for(JsonValue element = array.child; element != null; element = element.next) {
					result[count] = element.asInt();
					count++;
				}	
			}
		} catch(IllegalArgumentException e) {
		}
		return result;
	}
	
	public static String[] GetStringArray(String value_name, JsonValue entry) {
		String[] result = null;
		try {
			JsonValue array = entry.get(value_name);
			if(array != null) {
				result = new String[array.size];
				int count = 0;
				for(JsonValue element = array.child; element != null; element = element.next) {
					result[count] = element.asString();
					count++;
				}	
			}
		} catch(IllegalArgumentException e) {
		}
		return result;
	}
	
}
