/*
 * Turns the first gamepad libGDX reports into the button and stick state kept by GameController,
 * by polling it once per Update call. When no pad is connected at construction, controller stays
 * null and Update returns at once. Otherwise each Update reads eight buttons into DOWN and CLICKED
 * flags and copies four axes into the two joysticks with Y negated. It then lets the d-pad
 * overwrite joystick 1, and only then hands on to GameController.Update.
 */
package com.gardevio.desktop;

import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

public class GameControllerDesktop extends GameController
{
	/**
	 * Set once in the constructor to the first connected pad; null means none was found, which is
	 * what Update checks before touching it.
	 */
	Controller controller;
	
	//for manual checking
    public final int BTN_X=0;
    /**
     * Raw indices passed to Controller.getButton; which physical button each one names depends on
     * the pad and driver. Indices 6 and 7 are not read anywhere here.
     */
    public final int BTN_A=1;
    public final int BTN_B=2;
    public final int BTN_Y=3;
    
    public final int BTN_L1=4;
    public final int BTN_R1=5;

    public final int BTN_SELECT=8;
    public final int BTN_START=9;
	
    //update these for different OS's
	int axis_joystick1_x=3;
	/**
	 * Joystick 1 reads axis 3 for X and axis 2 for Y; joystick 2 reads axis 1 and axis 0. The
	 * listener's axisMoved has these same numbers written in directly, so the two agree only while
	 * these values stay as they are.
	 */
	int axis_joystick1_y=2;
    
    int axis_joystick2_x=1;
    int axis_joystick2_y=0;
    
    /**
     * Index of the hat read by getPov; 0 is the first hat on the pad.
     */
    int pov_code=0; 
    
    ControllerListener disconnect_listener_desktop;

    public GameControllerDesktop()
    {
    	super();
    	
    	//if no controllers available, return.. program will do manual input
		if(Controllers.getControllers().size==0)
			return;
		
    	using_controller=true;
    	CONTROLLER_TYPE=1;
		// Only the first pad is used; others connected at the same time are ignored, and a pad
		// plugged in after this constructor runs is not picked up here.
		controller=Controllers.getControllers().first();
		
		//the listener is created but never registered
    	new ControllerListener()
		{
			@Override
			public boolean ySliderMoved(Controller controller, int sliderCode, boolean value)
			{
				LOG.d("yslider controller listener found something!!!");
				return false;
			}
			
			@Override
			public boolean xSliderMoved(Controller controller, int sliderCode, boolean value)
			{
				LOG.d("x slider controller listener found something!!!");
				return false;
			}
			
			@Override
			public boolean povMoved(Controller controller, int povCode, PovDirection povDir)
			{
				LOG.d("povMoved listener found something!!! pov code: "+povCode+", value: "+povDir);
				return false;
			}
			
			@Override
			public void disconnected(Controller controller)
			{
				LOG.d("controller listener found something!!!");
			}
			
			@Override
			public void connected(Controller controller)
			{
				LOG.d("controller listener found something!!!");
			}
			
			@Override
			public boolean buttonUp(Controller controller, int buttonCode)
			{
				LOG.d("buttonUp code pressed: "+buttonCode);
								
				// A click is recorded only when the release follows a press this listener saw:
				// buttonDown(0) then buttonUp(0) sets BTN_X_CLICKED, while a lone buttonUp(0) just
				// clears BTN_X_DOWN.
				if(buttonCode==BTN_X)
				{
					if(BTN_X_DOWN)
						BTN_X_CLICKED=true;
					
					BTN_X_DOWN=false;
				}
				else if(buttonCode==BTN_A)
				{
					if(BTN_A_DOWN)
						BTN_A_CLICKED=true;
					
					BTN_A_DOWN=false;
				}
				else if(buttonCode==BTN_B)
				{
					if(BTN_B_DOWN)
						BTN_B_CLICKED=true;
					
					BTN_B_DOWN=false;
				}
				else if(buttonCode==BTN_Y)
				{
					if(BTN_Y_DOWN)
						BTN_Y_CLICKED=true;
					
					BTN_Y_DOWN=false;
				}
				else if(buttonCode==BTN_SELECT)
				{
					if(BTN_SELECT_DOWN)
						BTN_SELECT_CLICKED=true;
					
					BTN_SELECT_DOWN=false;
				}
				else if(buttonCode==BTN_START)
				{
					if(BTN_START_DOWN)
						BTN_START_CLICKED=true;
					
					BTN_START_DOWN=false;
				}
				else if(buttonCode==BTN_L1)
				{
					if(BTN_L1_DOWN)
						BTN_L1_CLICKED=true;
					
					BTN_L1_DOWN=false;
				}
				else if(buttonCode==BTN_R1)
				{
					if(BTN_R1_DOWN)
						BTN_R1_CLICKED=true;
					
					BTN_R1_DOWN=false;
				}
				
				return false;
			}
			
			@Override
			public boolean buttonDown(Controller controller, int buttonCode)
			{
				if(buttonCode==BTN_X)
					BTN_X_DOWN=true;
				else if(buttonCode==BTN_A)
					BTN_A_DOWN=true;
				else if(buttonCode==BTN_B)
					BTN_B_DOWN=true;
				else if(buttonCode==BTN_Y)
					BTN_Y_DOWN=true;
				else if(buttonCode==BTN_SELECT)
					BTN_SELECT_DOWN=true;
				else if(buttonCode==BTN_START)
					BTN_START_DOWN=true;
				else if(buttonCode==BTN_L1)
					BTN_L1_DOWN=true;
				else if(buttonCode==BTN_R1)
					BTN_R1_DOWN=true;
				
				return false;
			}
			
			@Override
			public boolean axisMoved(Controller controller, int axisCode, float value)
			{
				// Same axis layout as the axis_ fields, with Y negated; codes other than 0 to 3
				// are ignored.
				if(axisCode==3)
					JOYSTICK1_X=value;
				else if(axisCode==2)
					JOYSTICK1_Y=-value;
				else if(axisCode==1)
					JOYSTICK2_X=value;
				else if(axisCode==0)
					JOYSTICK2_Y=-value;
				
				return false;
			}
			
			@Override
			public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value)
			{
				LOG.d("accelerometerMoved listener found something!!!");
				return false;
			}
		};
    }
    
    /**
     * ResetDefaults runs first, then buttons, then sticks, then the d-pad override.
     * GameController.Update runs last so it sees this frame's values.
     */
    @Override
    public void Update(float deltaTime)
    {
    	if(controller==null)
    		return; //if no controller detected, just break, program will do manual input instead
    	
    	ResetDefaults();
    	
    	if(controller.getButton(BTN_X))
		{
			BTN_X_DOWN=true;
		}
		else
		{
			// A click lasts one call, provided ResetDefaults leaves BTN_X_DOWN alone: the call
			// that sees the button up while DOWN is still true sets CLICKED, and the next up call
			// sets it false. Held, released, released gives CLICKED false, true, false. While the
			// button is held this branch is skipped and CLICKED keeps its value. The seven buttons
			// below follow the same pattern.
			if(BTN_X_DOWN)
				BTN_X_CLICKED=true;
			else
				BTN_X_CLICKED=false;
			
			BTN_X_DOWN=false;
		}
		
		if(controller.getButton(BTN_Y))
		{
			BTN_Y_DOWN=true;
		}
		else
		{
			if(BTN_Y_DOWN)
				BTN_Y_CLICKED=true;
			else
				BTN_Y_CLICKED=false;
			
			BTN_Y_DOWN=false;
		}
		
		if(controller.getButton(BTN_A))
		{
			BTN_A_DOWN=true;
		}
		else
		{
			if(BTN_A_DOWN)
				BTN_A_CLICKED=true;
			else
				BTN_A_CLICKED=false;
			
			BTN_A_DOWN=false;
		}
		
		if(controller.getButton(BTN_B))
		{
			BTN_B_DOWN=true;
		}
		else
		{
			if(BTN_B_DOWN)
				BTN_B_CLICKED=true;
			else
				BTN_B_CLICKED=false;
			
			BTN_B_DOWN=false;
		}
		
		
		if(controller.getButton(BTN_START))
		{
			BTN_START_DOWN=true;
		}
		else
		{
			if(BTN_START_DOWN)
				BTN_START_CLICKED=true;
			else
				BTN_START_CLICKED=false;
			
			BTN_START_DOWN=false;
		}
		
		if(controller.getButton(BTN_SELECT))
		{
			BTN_SELECT_DOWN=true;
		}
		else
		{
			if(BTN_SELECT_DOWN)
				BTN_SELECT_CLICKED=true;
			else
				BTN_SELECT_CLICKED=false;
			
			BTN_SELECT_DOWN=false;
		}
		

		if(controller.getButton(BTN_L1))
		{
			BTN_L1_DOWN=true;
		}
		else
		{
			if(BTN_L1_DOWN)
				BTN_L1_CLICKED=true;
			else
				BTN_L1_CLICKED=false;
			
			BTN_L1_DOWN=false;
		}
		
		if(controller.getButton(BTN_R1))
		{
			BTN_R1_DOWN=true;
		}
		else
		{
			if(BTN_R1_DOWN)
				BTN_R1_CLICKED=true;
			else
				BTN_R1_CLICKED=false;
			
			BTN_R1_DOWN=false;
		}
		
		JOYSTICK1_X=controller.getAxis(axis_joystick1_x);
		// Y axes are negated, so a raw reading of -0.5 becomes 0.5; this matches the d-pad below,
		// where north sets Y to 1.
		JOYSTICK1_Y=-controller.getAxis(axis_joystick1_y);
		
		JOYSTICK2_X=controller.getAxis(axis_joystick2_x);
		JOYSTICK2_Y=-controller.getAxis(axis_joystick2_y);
		
		//POV CONTROLLS
        Boolean joystick_used=false;
		if(JOYSTICK1_X!=0 || JOYSTICK1_Y!=0)
			joystick_used=true;

		PovDirection pov_dir=controller.getPov(pov_code);
		// Each diagonal passes two of the four tests, e.g. northWest sets X to -1 and Y to 1. A
		// straight direction overwrites one axis and leaves the other with the stick's value.
		if(pov_dir==PovDirection.west || pov_dir==PovDirection.northWest || pov_dir==PovDirection.southWest)
		{
			JOYSTICK1_X=-1;
		}
		
		if(pov_dir==PovDirection.east || pov_dir==PovDirection.northEast || pov_dir==PovDirection.southEast)
		{
			JOYSTICK1_X=1;
		}
		
		if(pov_dir==PovDirection.north || pov_dir==PovDirection.northWest || pov_dir==PovDirection.northEast)
		{
			JOYSTICK1_Y=1;
		}
		
		if(pov_dir==PovDirection.south || pov_dir==PovDirection.southWest || pov_dir==PovDirection.southEast)
		{
			JOYSTICK1_Y=-1;
		}

		if(pov_dir==PovDirection.center)
		{
			if(!joystick_used)
			{
				JOYSTICK1_X=0;
				JOYSTICK1_Y=0;
			}
		}
        
		super.Update(deltaTime);
    }
}
