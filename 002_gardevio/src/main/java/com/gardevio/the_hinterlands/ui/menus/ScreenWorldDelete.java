/*
 * Asks the player to confirm deletion of the world selected on the world-select screen. OK removes
 * the world at main_menu.btn_ws_selected from the saved data, rebuilds the world-select screen and
 * fades to it; NO, the hardware back and Back just fade to it. The constructor maps BTN_BACK to
 * the NO button, so a back from the controller cancels instead of deleting.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenWorldDelete extends MainMenuScreenBase {
	public int BTN_DELETE_WORLD_OK;
	public int BTN_DELETE_WORLD_NO;
	
	Text txt_delete_world_conf;

	public ScreenWorldDelete(MainMenu main_menu) {
		super(main_menu);
		Init();
		InitGameController();
		// BTN_BACK is set after Init because the NO index exists only once the buttons are built.
		BTN_BACK = BTN_DELETE_WORLD_NO;
	}
	
	@Override
	public void Init(){
		btns_txt = new ArrayList<ButtonText>();
		
		float starting_y = 260;
		float spacing_y = 80;
		
		int width = 280;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f) - ((float)width * 0.5f);
		FontRef font = main_menu.font;
		float font_scale = main_menu.font_scale_wd;

		// The question sits at y 260, and the OK and NO buttons sit two and three spacings lower,
		// at 100 and 20.
		txt_delete_world_conf = new Text(Game.LOCALIZATION.texts[9], 0, starting_y - spacing_y*0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
		btns_txt.add(new ButtonText(btn_x,starting_y - spacing_y*2, width, Game.LOCALIZATION.texts[11], 0, font_scale, Align.center, font, true));
		BTN_DELETE_WORLD_OK = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(btn_x,starting_y - spacing_y*3, width, Game.LOCALIZATION.texts[12], 0, font_scale, Align.center, font, true));
		BTN_DELETE_WORLD_NO = btns_txt.size() - 1;
		
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime){
		super.RenderText(batcher, deltaTime);
		txt_delete_world_conf.Render(batcher, main_menu.font);
	}

	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		//controller
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_DELETE_WORLD_OK){
					//delete the selected world
					Game.SAVED_GAME_DATA.DeleteWorld(Game.SAVED_GAME_DATA.worlds.get(main_menu.btn_ws_selected));
					// The world-select screen is re-initialised after the deletion so its buttons
					// no longer include the removed world; btn_ws_selected must be a valid index
					// into worlds, or the lookup above throws.
					main_menu.screen_ws.Init();
                    main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_SEL);
				} else if(i == BTN_DELETE_WORLD_NO){
					//go back to world select screen
					Back();
				}
			}
		}

        // The hardware back flag cancels in the same way as the NO button.
        if(main_menu.back_pressed) Back();
	}
	
	@Override
	public void Back(){
        main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_SEL);
	}

}
