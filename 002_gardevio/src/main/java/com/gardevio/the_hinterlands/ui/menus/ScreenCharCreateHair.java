/*
 * Lets the player pick a hairstyle and open the hair-color picker. The style button cycles
 * my_char.hair_sel through PlayerNew.hairs, and the color button switches main_menu to the color
 * picker with the hair color. OK and Back both fade to the character-creation screen, since
 * changes are written straight to my_char. Init fits the drawn player into the space above the
 * Back button, and Render applies that position and scale each frame.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenCharCreateHair extends MainMenuScreenBase{
	
	public int BTN_HAIR_TYPE;
	public int BTN_HAIR_COLOR;
	public int BTN_HAIR_BACK;
	public int BTN_HAIR_OK;
	
	Vector2 player_pos;
	float player_scale;
	
	public ScreenCharCreateHair(MainMenu main_menu)
	{
		super(main_menu);
	
		// The style button is centered vertically and the color button sits 43 units below it.
		float starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.5f;
		float spacing_y = 43;
		int width = 280;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		
		btns_txt.add(new ButtonText(
			btn_x,
			starting_y - spacing_y * 0, 
			width, 
			Game.LOCALIZATION.texts[16] + " 1", 0,
			 main_menu.font_scale_hair,
			 Align.center,
			 MainMenu.font,
			 true));
		BTN_HAIR_TYPE = btns_txt.size() - 1;
		

		btns_txt.add(new ButtonText(
			btn_x,
			starting_y - spacing_y * 1, 
			width, 
			Game.LOCALIZATION.texts[17], 0,
			 main_menu.font_scale_hair,
			 Align.center,
			 MainMenu.font,
			 true));
		BTN_HAIR_COLOR = btns_txt.size() - 1;

		
		btns_txt.add(new ButtonText(
				Game.ORIGINAL_SCREEN_WIDTH - width - 20,
				20,
				width, 
				Game.LOCALIZATION.texts[8], 0,
				 main_menu.font_scale_hair,
				 Align.center,
				 MainMenu.font,
				 true));
		
		BTN_HAIR_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(
				20,
				20,
				width, 
				Game.LOCALIZATION.texts[7], 0,
				 main_menu.font_scale_hair,
				 Align.center,
				 MainMenu.font,
				 true));
		
		
		BTN_HAIR_BACK = btns_txt.size() - 1;
		
		
		InitGameController();
		
		BTN_BACK = BTN_HAIR_BACK;
	}
	
	@Override
	public void Init()
	{
		super.Init();
		//find out where the player should go based on space left
		float space_left = ((Game.ad_rectangle.y - Game.ad_rectangle.height) * 0.90f - (btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height));
		player_pos = new Vector2(110, btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height + 30);
		
		//pick a scale that will fit the player
		player_scale = space_left / (main_menu.my_char.height);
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
				LOG.d("HAIR BUTTON CLICKED!!!");
				if(i == BTN_HAIR_TYPE)
				{
					// The choice wraps to 0 past the last hairstyle. With three hairs, a choice of
					// 2 goes to 0, and the label shows the choice plus one, so "1".
					main_menu.my_char.hair_sel++;
					if(main_menu.my_char.hair_sel > PlayerNew.hairs.length - 1)
						main_menu.my_char.hair_sel = 0;
					btns_txt.get(i).text = Game.LOCALIZATION.texts[16] + " " + (main_menu.my_char.hair_sel + 1);
				}
				else if(i == BTN_HAIR_COLOR)
				{
					// This switches the state immediately instead of fading, and gives the picker
					// the hair color entry, SCRN_HAIR as the return screen, and the
					// character-creation screen's hair button index.
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[PlayerNew.COLOR_HAIR], main_menu.SCRN_HAIR, main_menu.screen_cc.BTN_CC_HAIR);
				}
				else if(i == BTN_HAIR_OK)
				{
					// OK needs nothing to commit because hair changes are already applied to
					// my_char when chosen.
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_CREATE);
				}
				else if(i == BTN_HAIR_BACK)
				{
					Back();
				}
			}
		}
		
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
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		
		// Render relies on Init having run first, since player_pos is only created there.
		main_menu.my_char.x = player_pos.x;
		main_menu.my_char.y = player_pos.y;
		main_menu.my_char.scale = player_scale;
		
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
	}

}
