/*
 * Shows a quit confirmation: a prompt text and two centred buttons. OK ends the application
 * through Gdx.app.exit, while No and the back press both fade back to the main menu. With a
 * controller, focus starts on No, which is also the back target. UpdateMouseUp runs the controller
 * update before checking clicks, then handles back_pressed.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

//-----------------------------------------------------------------------------------========
public class ScreenExit extends MainMenuScreenBase{
	/**
	 * Holds the prompt, texts[42], which RenderText draws on every frame.
	 */
	Text txt_delete_char_conf;

	public int BTN_EXIT_OK;
	public int BTN_EXIT_NO;


	public ScreenExit(MainMenu main_menu){
		super(main_menu);

		// The prompt sits at y 260, OK at 260-160 = 100 and No at 260-240 = 20. btn_x centres the
		// 280-wide buttons at half the screen width minus 140.
		float starting_y= 260, spacing_y = 80,width=280;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f-width*0.5f;

		btns_txt = new ArrayList<ButtonText>();

		txt_delete_char_conf = new Text(Game.LOCALIZATION.texts[42],0,starting_y-spacing_y*0,Game.ORIGINAL_SCREEN_WIDTH,0,Align.center,main_menu.font_scale_cd);
		

		btns_txt.add(new ButtonText(btn_x,starting_y-spacing_y*2,width,Game.LOCALIZATION.texts[11],0,main_menu.font_scale_cd, Align.center, MainMenu.font,true));
		// Each index is read from the list size right after adding, so OK is 0 and No is 1.
		BTN_EXIT_OK = btns_txt.size()-1;


		btns_txt.add(new ButtonText(btn_x,starting_y-spacing_y*3,width,Game.LOCALIZATION.texts[12],0,main_menu.font_scale_cd, Align.center, MainMenu.font,true));
		BTN_EXIT_NO = btns_txt.size()-1;
	}

	//-----------------------------------------------------------------------------------========
	public void InitGameController(){
		if(Game.controller.UsingController()){
			// Focus starts on No, so pressing A right away returns to the menu instead of exiting.
			btns_txt.get(BTN_EXIT_NO).selected = true;
			btn_clicked = BTN_EXIT_NO;
			BTN_BACK = BTN_EXIT_NO;
			controller_initialized = true;
		}
	}

	//-----------------------------------------------------------------------------------========
	public void RenderText(SpriteBatch batcher, float delta){
		super.RenderText(batcher, delta);
		txt_delete_char_conf.Render(batcher,MainMenu.font);

	}
	//-----------------------------------------------------------------------------------========
	//nothing besides the text is drawn on this screen
	public void Render(SpriteBatch batcher, float delta){
	}
	//-----------------------------------------------------------------------------------========
	public void UpdateMouseUp(float delta, Vector3 touch_point){
		UpdateGameController();
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touch_point.x,touch_point.y);

			//exit or back
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_EXIT_OK){
					Gdx.app.exit();
				}
				if(i == BTN_EXIT_NO)
					Back();
			}
		}

		if(main_menu.back_pressed)
			Back();
	}
	//-----------------------------------------------------------------------------------========
	public void Back(){
		// Leaving this screen, by No or by back, fades to the main menu.
		main_menu.FadeOutIn(0,0,0,0,1,5,main_menu.SCRN_MAINMENU);
	}
	//-----------------------------------------------------------------------------------========
}
//-----------------------------------------------------------------------------------========
