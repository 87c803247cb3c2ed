/*
 * Lets the player name a new world and start creating it. The name button opens the platform
 * text-input dialog, and its listener filters the reply, caps it at 12 characters and stores it in
 * world_name and on the button label. OK builds a WorldStatus from world_name, starts it, and
 * fades to the world-status screen; back returns to world select. RenderText gives the name button
 * a blinking render, except with a controller, where it blinks only while btn_clicked points at
 * it.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.helpers.WorldStatus;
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

public class ScreenWorldCreateFinal extends MainMenuScreenBase {

	public int BTN_CREATE_WORLD_BACK;
	public int BTN_CREATE_WORLD_OK;
	public int BTN_CREATE_WORLD_NAME;
	
	Text txt_wc_world_name;
	/**
	 * The default name, also restored by the dialog's cancel branch.
	 */
	String world_name = "WORLD 1";
	
	public ScreenWorldCreateFinal(MainMenu main_menu) {
		super(main_menu);
		Init();
		InitGameController();
		BTN_BACK = BTN_CREATE_WORLD_BACK;
	}
	
	public void Init(){
		float starting_y = 350;
		float spacing_y = 75;
		
		int width = 280;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f) - ((float)width * 0.5f);
		
		btns_txt = new ArrayList<ButtonText>();

		FontRef font = main_menu.font;
		float font_scale = main_menu.font_scale_wc_final;
		
		// The title sits at starting_y, and the name button two spacings lower, at 350 - 75*2 =
		// 200.
		txt_wc_world_name = new Text(Game.LOCALIZATION.texts[26], 0, starting_y - spacing_y*0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
		btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y*2, width, "World 1", 0, font_scale, Align.left, font, true));
		BTN_CREATE_WORLD_NAME = btns_txt.size() - 1;
		//ok button
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width - 20, 20, width, Game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, true));
		// The OK button sits at the bottom right: its x is the screen width minus the 280 width
		// minus a 20 margin, mirroring the back button at x = 20.
		BTN_CREATE_WORLD_OK = btns_txt.size() - 1;
		
		//back button
		btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
		BTN_CREATE_WORLD_BACK = btns_txt.size() - 1;
	
		
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime){
		for(int i=0; i < btns_txt.size(); i++){
			if(i == BTN_CREATE_WORLD_NAME){
				if(Game.controller.using_controller){

					// With a controller, the name button blinks only when it holds focus; down is
					// forced true just for that render and then cleared, so the button's own
					// pressed state is left unchanged.
					if(btn_clicked == i){
						if(!btns_txt.get(i).down){
							btns_txt.get(i).down = true;
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
							btns_txt.get(i).down = false;
						} else {
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
						}
					} else {
						btns_txt.get(i).Render(batcher);
					}
				} else {
					btns_txt.get(i).RenderBlink(batcher, deltaTime);
				}
			}
			else {
				btns_txt.get(i).Render(batcher);
			}
		}
		
		txt_wc_world_name.Render(batcher, main_menu.font);
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		//controller
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_CREATE_WORLD_BACK){
					Back();
				} else if(i == BTN_CREATE_WORLD_OK){
					LOG.d("SCREENWorldCreateFinal: NOW WE CAN CREATE THE WORLD!!!");
                    // The fade is requested before WorldStatus is built and started with the
                    // current world_name, so the name has to be final by the time OK is clicked.
                    main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_STATUS);
					main_menu.world_status = new WorldStatus(world_name, main_menu);
					main_menu.world_status.Start();
				} else if(i == BTN_CREATE_WORLD_NAME){
					LOG.d("GAMESCREEN:  CLICKED CREATE WORLD NAME!!!");
					Input.TextInputListener listener = new Input.TextInputListener(){

						@Override
						public void input(String str) {
							// force input to 12 characters
                            str = Text.GetAlphaNumberic(str);
							// After filtering, any result longer than 12 keeps only its first 12
							// characters; for example, a 15-character result loses its last 3.
							if(str.length() > 12){
								world_name = str.substring(0, 12);
							} else {
								world_name = str;
							}
							btns_txt.get(BTN_CREATE_WORLD_NAME).text = world_name;
						}

						@Override
						public void canceled() {
							// Cancel restores the default only when main_menu.my_char.name is
							// empty; otherwise the current world_name is kept.
							if(main_menu.my_char.name.isEmpty()){
								world_name = "WORLD 1";
								btns_txt.get(BTN_CREATE_WORLD_NAME).text = world_name;
							}
						}
					};

					// The dialog is titled with texts[26], prefilled with the current world_name
					// and given an empty hint; the result arrives later through the listener, not
					// as a return value.
					Gdx.input.getTextInput(listener, Game.LOCALIZATION.texts[26].GetText(), world_name, "");
				}
			}
		}
		
        if(main_menu.back_pressed) Back();
	}
	
	@Override
	public void Back(){
        main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_SEL);
	}
}
