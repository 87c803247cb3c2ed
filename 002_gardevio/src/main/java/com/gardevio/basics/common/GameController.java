package com.gardevio.basics.common;

/**
 * Gamepad state shared by the platform controllers (desktop: GameControllerDesktop, which
 * Interface.ControllerSetup returns). The platform class fills the buttons and sticks each Update.
 */
public class GameController
{
	/** 1 shows the pro controller graphic, anything else the pocket one. */
	public static int CONTROLLER_TYPE=0;
	
	public boolean using_controller=false;
	
	public boolean BTN_X_DOWN, BTN_A_DOWN, BTN_B_DOWN, BTN_Y_DOWN, BTN_SELECT_DOWN, BTN_START_DOWN, BTN_L1_DOWN, BTN_R1_DOWN;
	public boolean BTN_X_CLICKED, BTN_A_CLICKED, BTN_B_CLICKED, BTN_Y_CLICKED, BTN_SELECT_CLICKED, BTN_START_CLICKED, BTN_L1_CLICKED, BTN_R1_CLICKED;
	
	//up and right are positive
	public float JOYSTICK1_X, JOYSTICK1_Y;
	public float JOYSTICK2_X, JOYSTICK2_Y;
	
	public GameController()
	{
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
		
		JOYSTICK1_X=0;
		JOYSTICK1_Y=0;
		JOYSTICK2_X=0;
		JOYSTICK2_Y=0;
	}
	
	/** Called by the platform controller after it has polled the pad. */
	public void Update(float deltaTime)
	{
	}
}
