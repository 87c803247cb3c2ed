/*
 * Four package-visible static direction flags, all starting false.
 */
package com.gardevio.the_hinterlands.tools;

public class Input2 {
	
	static Boolean left_down = false;
	static Boolean right_down = false;
	static Boolean up_down = false;
	static Boolean down_down = false;
	
}
