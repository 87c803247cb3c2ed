/*
 * Runs the last character-creation step: a centered prompt, a name button, and OK and Back buttons
 * are laid out once in the constructor, and the shared main_menu.my_char is drawn beside them.
 * UpdateMouseUp matches each clicked button by its list index against the stored BTN_ indices.
 * Tapping the name button opens a platform text-input dialog. Its listener cleans the entry, caps
 * it at 12 characters and writes it into both my_char.name and the button label. OK copies that
 * label into the character and calls CreateCharacter, while Back or the back key fade to the
 * character-creation screen.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenCharCreateFinal extends MainMenuScreenBase{
	
	Text txt_create_click_name;
	
	public int BTN_CREATE_BACK;
	public int BTN_CREATE_OK;
	public int BTN_CREATE_NAME;
	
	public ScreenCharCreateFinal(MainMenu main_menu)
	{
		super(main_menu);
		
		float font_scale = main_menu.font_scale_cc_final;
		FontRef font = MainMenu.font;
		
		float starting_y = 250;
		float spacing_y = 150;
		int width = 280;
		// Centers a button of this width: with width 280, btn_x is half the original screen width
		// minus 140.
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		// The BTN_ fields below are positions in this list, so they follow the add order: name 0,
		// OK 1, Back 2.
		btns_txt = new ArrayList<ButtonText>();
		// The prompt sits at starting_y (250) and spans the full original screen width, so it is
		// centered.
		txt_create_click_name = new Text(
				Game.LOCALIZATION.texts[13],
				0, starting_y - spacing_y * 0, 
				Game.ORIGINAL_SCREEN_WIDTH, 0, 
				Align.center, font_scale);
		
		
		
		
		// The name button sits one spacing lower, at 250 - 150 = 100, and starts labelled "Player
		// 1" until a name is entered.
		btns_txt.add(new ButtonText(
			btn_x,
			starting_y - spacing_y * 1, 
			width, 
			"Player 1", 0,
			 font_scale,
			 Align.left,
			 font,
			 true));
		BTN_CREATE_NAME = btns_txt.size() - 1;
		
		
		
		btns_txt.add(new ButtonText(
				Game.ORIGINAL_SCREEN_WIDTH - width - 20,
				20,
				width, 
				Game.LOCALIZATION.texts[8], 0,
				font_scale,
				Align.center,
				font,
				true));
		
		BTN_CREATE_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(
				20,
				20,
				width, 
				Game.LOCALIZATION.texts[7], 0,
				font_scale,
				Align.center,
				font,
				true));
		
		
		BTN_CREATE_BACK = btns_txt.size() - 1;
		
		
		InitGameController();
		
		
		BTN_BACK = BTN_CREATE_BACK;
	}
	
	@Override
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down,
			Vector3 touchPoint) {
		// Button presses register only on the first frame of a touch, so holding down does not
		// press a button again on later frames.
		if(first_frame_down)
		{
			//check buttons
			for(int i = 0; i < btns_txt.size(); i++)
			{
				btns_txt.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
				if(btns_txt.get(i).down)
				{
					LOG.d("mouse down on button: " + i);
				}
			}
			for(int i = 0; i < btns.size(); i++)
			{
				btns.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
			}
		}
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if(btns_txt.get(i).Clicked())
			{
				
				if(i == BTN_CREATE_BACK)
				{
					Back();
				}
				else if(i == BTN_CREATE_OK)
				{
					// The name comes from the button label, which the listener keeps in step with
					// my_char.name, so an unedited name is "Player 1".
					main_menu.my_char.name = btns_txt.get(BTN_CREATE_NAME).text;
					main_menu.CreateCharacter();
				}
				else if(i == BTN_CREATE_NAME)
				{
					LOG.d("GAMESCREEN:  CLICKED CREATE NAME!!!");
					
					Input.TextInputListener listener = new Input.TextInputListener(){

						@Override
						public void input(String text) {
							text = Text.GetAlphaNumberic(text);
							
							// The cleaned text is cut to its first 12 characters, so a
							// 15-character result keeps only characters 0 to 11.
							if(text.length() > 12)
							{
								main_menu.my_char.name = text.substring(0, 12);
							}
							else
							{
								main_menu.my_char.name = text;
							}
							// Mirroring the name into the label keeps the OK branch, which reads
							// the label, in agreement with my_char.name.
							btns_txt.get(BTN_CREATE_NAME).text = main_menu.my_char.name; 
						}

						@Override
						public void canceled() {
							//must have a name
							if(main_menu.my_char.name.isEmpty())
							{
								main_menu.my_char.name = "PLAYER 1";
								btns_txt.get(BTN_CREATE_NAME).text = main_menu.my_char.name;
							}
						}
						
					};
					// libGDX shows the dialog and calls the listener later, outside this loop,
					// with the title, the current name as the default text, and an empty hint.
					Gdx.input.getTextInput(listener, "Character Name", main_menu.my_char.name, "");
				}
				
			}
		}
		
		// The back key is checked after the button loop, so Back can still run in the same call in
		// which a button was handled.
		if(main_menu.back_pressed)
		{
			Back();
		}
	}
	
	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_CREATE);
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			// The name button blinks. With a controller it blinks only while selected, and down is
			// forced to true just for the blink draw, then reset to false.
			if(i == BTN_CREATE_NAME)
			{
				if(Game.controller.using_controller)
				{
					if(btn_clicked == i)
					{
						if(!btns_txt.get(i).down)
						{
							btns_txt.get(i).down = true;
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
							btns_txt.get(i).down = false;
						}
						else
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
					}
					else
						btns_txt.get(i).Render(batcher);
				}
				else
					btns_txt.get(i).RenderBlink(batcher, deltaTime);
			}
			else
				btns_txt.get(i).Render(batcher);
		}
		
		txt_create_click_name.Render(batcher, MainMenu.font);
		
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		// A fixed position is set every frame because my_char is shared with the other menu
		// screens, which move it.
		main_menu.my_char.x = 400;
		main_menu.my_char.y = 100;
		
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
	}

}
