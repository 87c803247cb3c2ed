package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Base class for menu screens. Subclasses fill btns, btns_txt and txts. btn_clicked serves both as
 * the controller selection index and as the click result.
 */
public class MainMenuScreenBase
{
	public ArrayList<ButtonText> btns_txt;
	public ArrayList<Button> btns;
	public ArrayList<Text> txts;
	
	// this is returned by the Clicked() method when a button is clicked
	// calling it also resets the btn_clicked value
	public int btn_clicked = -1; 
	
	public MainMenu main_menu;	
	
	// index of the back button in btns_txt, set by subclasses
	// -1 means no back button
	public int BTN_BACK = -1;
	
	// the game controller init code only runs once, on the first controller update
	public Boolean controller_initialized = false;
	
	/**
	 * This constructor leaves the button and text lists null; only the other constructor creates
	 * them.
	 */
	public MainMenuScreenBase(){}
	
	public MainMenuScreenBase(MainMenu main_menu)
	{
		super();
		
		this.main_menu = main_menu;
		
		btns = new ArrayList<Button>();
		btns_txt = new ArrayList<ButtonText>();
		txts = new ArrayList<Text>();
	}
	
	public void Init(){
		
		InitGameController();
	}
	
	
	/**
	 * When a controller is in use, btns_txt must hold at least one button.
	 */
	public void InitGameController()
	{
		if(main_menu.game.controller.UsingController())
		{
			//unselect the last button no matter what (otherwise there might be two)
			if(btn_clicked != -1)
			{
				btns_txt.get(btn_clicked).selected = false;
			}
			
			//reset pointer to the first btn, which is a hard assumption.
			btns_txt.get(0).selected = true;
			btn_clicked = 0;
			
			controller_initialized = true;
		}		
	}

	
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		for (int i = 0; i < btns.size(); i++)
		{
			btns.get(i).RenderRegion(batcher);
		}			
	}
	
	public void RenderAfterFade(SpriteBatch batcher, float deltaTime)
	{
		
	}
	
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		for (int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).Render(batcher);
		}	
		
		for (int i = 0; i < txts.size(); i++)
		{
			txts.get(i).Render(batcher, MainMenu.font);
		}	
	}
	
	public void Update(float deltaTime)
	{
		
	}
	
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint)
	{
		if(first_frame_down)
		{
			for (int i = 0; i < btns_txt.size(); i++)
			{				
				btns_txt.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
			}
			
			for (int i = 0; i < btns.size(); i++)
			{
				btns.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
			}			
		}
	}
	
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		for (int i = 0; i < btns.size(); i++)
		{
			btns.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
		}
		
		for (int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			// If several buttons report a click in the same pass, the highest index wins.
			if(btns_txt.get(i).Clicked())
			{
				btn_clicked = i;
			}
		}		
	}
	
	public void UpdateGameController()
	{
		// UPDATE controller input + switch between buttons
		if(main_menu.game.controller.using_controller)
		{
			if(!controller_initialized)
			{
				InitGameController();
			}
			
			// Selection wraps around: stepping past the last button goes to 0, and stepping before
			// 0 goes to the last.
			if(main_menu.game.controller.Joystick1DownRightDelayed())
			{
				if(btn_clicked > -1){ btns_txt.get(btn_clicked).selected = false; }
				
				btn_clicked = btn_clicked + 1;
				
				if(btn_clicked > (btns_txt.size() - 1))
				{
					btn_clicked = 0;
				}
				
				btns_txt.get(btn_clicked).selected = true;
				
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
			}
			else if(main_menu.game.controller.Joystick1UpLeftDelayed())
			{
				if(btn_clicked > -1){ btns_txt.get(btn_clicked).selected = false; }
				
				btn_clicked = btn_clicked - 1;
				
				if(btn_clicked < 0)
				{
					btn_clicked = btns_txt.size() - 1;
				}
				
				btns_txt.get(btn_clicked).selected = true;
				
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);			
			}
			
			if((main_menu.game.controller.BTN_A_CLICKED() || main_menu.game.controller.BTN_SELECT_CLICKED()) && btn_clicked > -1)
			{
				LOG.d("MainMenuScreenBase: should select menu item!");
				// This only marks the button clicked; the click is picked up through the button's
				// own clicked state.
				btns_txt.get(btn_clicked).clicked = true;			
			}			

			
			// The first Y or B press moves the selection to the back button, and a second press
			// while it is selected calls Back().
			if(main_menu.game.controller.BTN_Y_CLICKED() || main_menu.game.controller.BTN_B_CLICKED())
			{
				//if there's no BACK option, then do nothing
				if(this.BTN_BACK != -1)
				{
					//check to see if on BACK  button, if so, then do the back action
					if(btn_clicked != BTN_BACK)
					{
						//set the last button not selected
						if(btn_clicked > -1){ btns_txt.get(btn_clicked).selected = false; }
						
						//select the BACK button
						btn_clicked = BTN_BACK;
						
						btns_txt.get(btn_clicked).selected = true;
					}
					else
					{
						Back();
					}
				}
			}
		}
	}
	
	
	/**
	 * Consumes the result. It returns -1 if nothing was clicked since the last call.
	 */
	public int Clicked()
	{
		int temp_btn_clicked = btn_clicked;
		
		btn_clicked = -1;
		
		return temp_btn_clicked;
	}
	
	/**
	 * Does nothing by default; screens with a back button override it.
	 */
	public void Back(){}

}
