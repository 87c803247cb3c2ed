/*
 * Asks whether to delete the current character main_menu.my_char and draws it under the question.
 * The OK button removes the character from Game.SAVED_GAME_DATA, re-initialises the
 * character-select screen and fades to it. The No button and the back key fade to the same screen
 * with nothing deleted.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenCharDelete extends MainMenuScreenBase{
	public int BTN_DELETE_CHAR_OK;
	public int BTN_DELETE_CHAR_NO;
	
	Text txt_delete_char_conf;
	
	public ScreenCharDelete(MainMenu main_menu)
	{
		super(main_menu);
		
		// The prompt sits at 260 and the buttons at 260 - 160 = 100 and 260 - 240 = 20, one row
		// lower than the spacing alone would place them.
		float starting_y = 260;
		float spacing_y = 80;
		int width = 280;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		btns_txt = new ArrayList<ButtonText>();
		
		
		txt_delete_char_conf = new Text(
				Game.LOCALIZATION.texts[9] + " ",
				0, starting_y - spacing_y * 0, 
				Game.ORIGINAL_SCREEN_WIDTH, 0, 
				Align.center, main_menu.font_scale_cd);
		
		btns_txt.add(new ButtonText(
			btn_x,
			starting_y - spacing_y * 2, 
			width, 
			Game.LOCALIZATION.texts[11], 0,
			main_menu.font_scale_cd,
			 Align.center,
			 MainMenu.font,
			 true));
		BTN_DELETE_CHAR_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(
				btn_x,
				starting_y - spacing_y * 3, 
				width, 
				Game.LOCALIZATION.texts[12], 0,
				main_menu.font_scale_cd,
				 Align.center,
				 MainMenu.font,
				 true));
		
		BTN_DELETE_CHAR_NO = btns_txt.size() - 1;
		
		InitGameController();
		BTN_BACK = BTN_DELETE_CHAR_NO;
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		super.RenderText(batcher, deltaTime);
		
		txt_delete_char_conf.Render(batcher, MainMenu.font);
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		// A fixed position is set every frame because my_char is shared with the other menu
		// screens.
		main_menu.my_char.x = 360;
		main_menu.my_char.y = 260;
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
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
				LOG.d("MAIN MENU BUTTON CLICKING");
				if(i == BTN_DELETE_CHAR_OK)
				{
					// The delete runs before screen_cs.Init, so that Init works on saved data that
					// no longer has this character.
					Game.SAVED_GAME_DATA.DeleteCharacter(main_menu.my_char);
					
					main_menu.screen_cs.Init();
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_SELECT);
				}
				else if(i == BTN_DELETE_CHAR_NO)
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
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_SELECT);
	}
}
