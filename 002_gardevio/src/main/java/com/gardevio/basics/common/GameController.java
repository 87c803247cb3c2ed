/*
 * Keeps one pad's button and stick state between the platform code that writes it and the UI that
 * reads it. Clicks stay set until a CLICKED method reads them or ResetDefaults clears them, while
 * the DOWN flags follow the button. Update must run once per frame after the sticks are filled. It
 * derives stick 1's directions with the dead zone and advances four repeat timers, one per stick
 * axis; the Delayed methods combine those timers' fire flags with a direction.
 */
package com.gardevio.basics.common;

/**
 * Gamepad state shared by the platform controllers (desktop: GameControllerDesktop). The platform
 * class fills the buttons and sticks, then calls Update, which turns stick 1 into the four
 * JOYSTICK1 directions and times the repeats of the Delayed methods. The UI reads it through
 * Game.controller.
 */
public class GameController
{
	/** Stick values within this distance of 0 count as centred. */
	public static float DEAD_ZONE=0.25f;
	/** 1 shows the pro controller graphic, anything else the pocket one. */
	public static int CONTROLLER_TYPE=0;
	
	/**
	 * Read through UsingController; nothing here sets it.
	 */
	public boolean using_controller=false;
	
	/**
	 * DOWN follows the button while held; CLICKED stays set until its method reads it or
	 * ResetDefaults runs.
	 */
	public boolean BTN_X_DOWN, BTN_A_DOWN, BTN_B_DOWN, BTN_Y_DOWN, BTN_SELECT_DOWN, BTN_START_DOWN, BTN_L1_DOWN, BTN_R1_DOWN;
	public boolean BTN_X_CLICKED, BTN_A_CLICKED, BTN_B_CLICKED, BTN_Y_CLICKED, BTN_SELECT_CLICKED, BTN_START_CLICKED, BTN_L1_CLICKED, BTN_R1_CLICKED;
	
	//up and right are positive
	public float JOYSTICK1_X, JOYSTICK1_Y;
	public float JOYSTICK2_X, JOYSTICK2_Y;
	
	/**
	 * Written only by Update, from JOYSTICK1_X and JOYSTICK1_Y.
	 */
	public boolean JOYSTICK1_UP, JOYSTICK1_DOWN, JOYSTICK1_LEFT, JOYSTICK1_RIGHT;
	
	//seconds between repeats while a stick is held; stick 2 (cursor) delays are set by the game UI
	public float movement_delay_L=0.25f;
	/**
	 * Stick 2's two axes keep separate delays and timers.
	 */
	public float movement_delay_R_H=0.1f;
	public float movement_delay_R_V=0.1f;
	
	//time left until the next repeat, per stick and axis; 0 means a push fires at once
	float wait_L_H, wait_L_V, wait_R_H, wait_R_V;
	//true for the Update in which the repeat fires
	boolean fire_L_H, fire_L_V, fire_R_H, fire_R_V;
	
	public GameController()
	{
	}
	
	public boolean UsingController()
	{
		return using_controller;
	}
	
	/**
	 * Clears what only lasts one Update: the clicks and the stick readings.
	 */
	public void ResetDefaults()
	{
		BTN_X_CLICKED=false;
		BTN_A_CLICKED=false;
		BTN_B_CLICKED=false;
		BTN_Y_CLICKED=false;
		BTN_SELECT_CLICKED=false;
		BTN_START_CLICKED=false;
		BTN_L1_CLICKED=false;
		BTN_R1_CLICKED=false;
		
		// An Update with no new readings after this sees centred sticks and resets every repeat
		// timer to 0.
		JOYSTICK1_X=0;
		JOYSTICK1_Y=0;
		JOYSTICK2_X=0;
		JOYSTICK2_Y=0;
	}
	
	public void Update(float deltaTime)
	{
		// Strict comparisons: a reading of exactly 0.25 counts as centred, while -0.3 sets LEFT.
		JOYSTICK1_LEFT=JOYSTICK1_X < -DEAD_ZONE;
		JOYSTICK1_RIGHT=JOYSTICK1_X > DEAD_ZONE;
		JOYSTICK1_DOWN=JOYSTICK1_Y < -DEAD_ZONE;
		JOYSTICK1_UP=JOYSTICK1_Y > DEAD_ZONE;
		
		// Trace with movement_delay_L 0.25 and 0.1 s frames: the push frame takes wait from 0 to
		// -0.1 and fires, so wait becomes 0.25. The next frames give 0.15, then 0.05, then -0.05,
		// which fires again. The overshoot is dropped, so repeats come every 0.3 s.
		wait_L_H-=deltaTime;
		// Left and right share one timer, so swinging straight from left to right while held waits
		// out the delay instead of firing at once.
		fire_L_H=Repeat(JOYSTICK1_LEFT || JOYSTICK1_RIGHT, wait_L_H);
		wait_L_H=NextWait(JOYSTICK1_LEFT || JOYSTICK1_RIGHT, fire_L_H, wait_L_H, movement_delay_L);
		
		wait_L_V-=deltaTime;
		fire_L_V=Repeat(JOYSTICK1_UP || JOYSTICK1_DOWN, wait_L_V);
		wait_L_V=NextWait(JOYSTICK1_UP || JOYSTICK1_DOWN, fire_L_V, wait_L_V, movement_delay_L);
		
		// Stick 2 tests magnitude only; the Delayed methods pick the direction from the sign.
		boolean r_h=Math.abs(JOYSTICK2_X) > DEAD_ZONE;
		wait_R_H-=deltaTime;
		fire_R_H=Repeat(r_h, wait_R_H);
		wait_R_H=NextWait(r_h, fire_R_H, wait_R_H, movement_delay_R_H);
		
		boolean r_v=Math.abs(JOYSTICK2_Y) > DEAD_ZONE;
		wait_R_V-=deltaTime;
		fire_R_V=Repeat(r_v, wait_R_V);
		wait_R_V=NextWait(r_v, fire_R_V, wait_R_V, movement_delay_R_V);
	}
	
	boolean Repeat(boolean held, float wait)
	{
		// A fresh push fires in its first Update, since release left wait at 0 and the frame time
		// takes it below.
		return held && wait <= 0;
	}
	
	float NextWait(boolean held, boolean fired, float wait, float delay)
	{
		// Released: back to 0, so the next push fires at once.
		if(!held)
			return 0;
		// Fired: a full delay, with the negative leftover discarded.
		if(fired)
			return delay;
		return wait;
	}
	
	//a click is read once: asking clears it
	public boolean BTN_A_CLICKED()
	{
		boolean clicked=BTN_A_CLICKED;
		// A second call in the same frame returns false.
		BTN_A_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_B_CLICKED()
	{
		boolean clicked=BTN_B_CLICKED;
		BTN_B_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_Y_CLICKED()
	{
		boolean clicked=BTN_Y_CLICKED;
		BTN_Y_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_SELECT_CLICKED()
	{
		boolean clicked=BTN_SELECT_CLICKED;
		BTN_SELECT_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_START_CLICKED()
	{
		boolean clicked=BTN_START_CLICKED;
		BTN_START_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_L1_CLICKED()
	{
		boolean clicked=BTN_L1_CLICKED;
		BTN_L1_CLICKED=false;
		return clicked;
	}
	
	public boolean BTN_R1_CLICKED()
	{
		boolean clicked=BTN_R1_CLICKED;
		BTN_R1_CLICKED=false;
		return clicked;
	}
	
	//true once when the stick is pushed, then again every repeat delay while it stays pushed
	public boolean Joystick1UpDelayed()
	{
		// fire_L_V covers up and down alike; the direction flag says which one fired.
		return fire_L_V && JOYSTICK1_UP;
	}
	
	public boolean Joystick1DownDelayed()
	{
		return fire_L_V && JOYSTICK1_DOWN;
	}
	
	public boolean Joystick1LeftDelayed()
	{
		return fire_L_H && JOYSTICK1_LEFT;
	}
	
	public boolean Joystick1RightDelayed()
	{
		return fire_L_H && JOYSTICK1_RIGHT;
	}
	
	//menus step back with up or left and forward with down or right
	public boolean Joystick1UpLeftDelayed()
	{
		// Either direction on its axis; on a diagonal push both axes can fire in the same frame,
		// since they are timed separately.
		return Joystick1UpDelayed() || Joystick1LeftDelayed();
	}
	
	public boolean Joystick1DownRightDelayed()
	{
		return Joystick1DownDelayed() || Joystick1RightDelayed();
	}
	
	public boolean Joystick2UpDelayed()
	{
		// Only the sign matters here; the dead zone was checked in Update.
		return fire_R_V && JOYSTICK2_Y > 0;
	}
	
	public boolean Joystick2DownDelayed()
	{
		return fire_R_V && JOYSTICK2_Y < 0;
	}
	
	public boolean Joystick2LeftDelayed()
	{
		return fire_R_H && JOYSTICK2_X < 0;
	}
	
	public boolean Joystick2RightDelayed()
	{
		return fire_R_H && JOYSTICK2_X > 0;
	}
}
