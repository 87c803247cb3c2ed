/*
 * Offers the first choice between single player and multiplayer. The constructor adds one button
 * per entry of strs_mm, so each button's list index equals the matching SINGLE_PLAYER, MULTIPLAYER
 * or BACK value. Both play choices load characters and worlds and fade to character selection.
 * They differ only in GAME_TYPE and IS_HOST.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenMPorSP extends MainMenuScreenBase{	
	
	//MAIN MENU BUTTONS	
	Localization.LocalizationText[] strs_mm = {Game.LOCALIZATION.texts[4],
								  Game.LOCALIZATION.texts[5],
								  Game.LOCALIZATION.texts[7]};
	float width_mm = 320;
	/**
	 * Field initializers run before the constructor body, so this position is ready when the
	 * buttons are built.
	 */
	Vector2 pos_mm_top = new Vector2 (Game.ORIGINAL_SCREEN_WIDTH*0.5f - width_mm*0.5f, Game.ORIGINAL_SCREEN_HEIGHT*0.5f);
	float spac_mm = 80;
	public int SINGLE_PLAYER = 0;
	public int MULTIPLAYER = 1;
	public int BACK = 2;
	
	public ScreenMPorSP(MainMenu main_menu, TextureAtlas trans, TextureAtlas game_atlas) {
		super(main_menu);
		
		//BUTTONS
		float font_scale = main_menu.font_scale_mm;
		// y is top minus 80 times i: single player sits at the top, multiplayer 80 below and Back
		// 160 below.
		for (int i = 0; i < strs_mm.length; i++){
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (spac_mm * i),
					 								width_mm, strs_mm[i], 0,
					 								font_scale,
								                Align.center, 
								                MainMenu.font, true));		
		}	
		
		float screen_scale = (float)Game.ORIGINAL_SCREEN_WIDTH/Game.SCREEN_WIDTH; 
	}
	
	//Override this to process touch events
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){ 
		UpdateGameController();
		for (int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if (btns_txt.get(i).Clicked()){
				// Records the clicked index in the base class field btn_clicked.
				this.btn_clicked = i;
				if (i == SINGLE_PLAYER){
					//1 player
					Game.GAME_TYPE = 0;
					Game.IS_HOST = true;
					
					Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
					
					LOG.d("SCREEN MAIN MENU: MAIN MENU: " + main_menu);
					Game.ainterface.TrackPageView("SINGLE_PLAYER");
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_CHAR_SELECT);
				} else if (i == MULTIPLAYER){
					// Multiplayer starts with GAME_TYPE 1 and no host.
					Game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
					Game.GAME_TYPE = 1;
					//MULTIPLAYER
					Game.IS_HOST = false;
					Game.ainterface.TrackPageView("MULTIPLAYER");
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_CHAR_SELECT);
				} else if (i == BACK){
					LOG.d("Back button clicked");
					Back();
				}
			}
		}
		// The hardware back key acts like the Back button.
		if (main_menu.back_pressed) Back();
	}
	
	//Override this for back button
	public void Back(){
		// Back goes to the main menu screen.
		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MAINMENU);
	}
}
