/*
 * Shows the progress of a multiplayer connection attempt and reacts to the shared client's numeric
 * state. Init builds a Back button and one status text. Each UpdateMouseUp call runs the
 * controller and buttons first. While status_connecting is set, it then checks
 * MainMenu.game_client: state 1 retries the connection and drains queued messages, state 4 saves
 * data and enters the game, and the other listed states show a final message. Back disconnects the
 * client and fades to the server password screen.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPStatus extends MainMenuScreenBase{
	/**
	 * Status line that later updates overwrite, either with a localized entry (text_loc) or with a
	 * built string (text).
	 */
	public Text txt_mp_status;
	public int BTN_MP_STATUS_BACK; 
	
	/**
	 * Set by Init; cleared by every handled state other than 1 and by Back, so later updates stop
	 * polling the client.
	 */
	public Boolean status_connecting;
	/**
	 * Last reconnect count seen from the client. Starting at 0, a client count of 1 differs, so
	 * one Connect is issued and 1 is stored; no further Connect happens until the count changes
	 * again.
	 */
	int reconnect_count = 0;
	
	public ScreenMPStatus(MainMenu main_menu) {
		super(main_menu);
		Init();
	}	
	
	public void Init(){
		// A fresh list makes Back index 0.
		this.btns_txt = new ArrayList<ButtonText>();
		
		float starting_y = 325;
		float spacing_y = 60;
		
		int width = 700;
		
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;
		
		FontRef font = MainMenu.font;
		float font_scale = main_menu.font_scale_mp_status;
		
        //Back
        btns_txt.add(new ButtonText(20, 20,
			 								280, Game.LOCALIZATION.texts[7], 0,
			 								font_scale,
							                Align.center, 
							                font, true));							        
        BTN_MP_STATUS_BACK = btns_txt.size() - 1;
        
        status_connecting = true;
        
		// Full-width, centered text at y 325 that starts with the plain connecting message.
		txt_mp_status = new Text (Game.LOCALIZATION.texts[33], 0, starting_y - spacing_y*0,
										Game.ORIGINAL_SCREEN_WIDTH, 0,
										Align.center, font_scale);
	}
	
	/**
	 * The base class draws the buttons first, so the status text is drawn over them.
	 */
	public void RenderText(SpriteBatch batcher, float deltaTime){
		super.RenderText(batcher, deltaTime);
		txt_mp_status.Render(batcher, MainMenu.font);
	}	
	
	public void UpdateGameController(){
		super.UpdateGameController();
		if (Game.controller.using_controller){
			// Y and B act as Back only while a controller is in use.
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
				Back();
			}
		}
	}
	
	//Override this to process touch events
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){ 
		// This method also serves as the screen's per-update tick, so controller input is handled
		// here too.
		UpdateGameController();
		for (int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if (btns_txt.get(i).Clicked()){
				if (i == this.BTN_MP_STATUS_BACK){
					Back();
				}
			}
		}
		
		if (status_connecting){
			if (MainMenu.game_client.state == 1){
				if (MainMenu.game_client.state == 1){
					// Retrying only when the client's counter changes gives one Connect per
					// counted attempt, not one per update.
					if (reconnect_count != MainMenu.game_client.reconnect_count){
						reconnect_count = MainMenu.game_client.reconnect_count;
						MainMenu.game_client.Connect(Game.SAVED_GAME_DATA.server_ip, MainMenu.game_client.password);
						LOG.d("COULDN't CONNECT, trying again!");
						// Appends the server address and attempt count, for example a suffix of
						// "(x3)" on the third attempt.
						txt_mp_status.text = Game.LOCALIZATION.texts[33].GetText() + " " + 
																					Game.SAVED_GAME_DATA.server_ip + " (x" + 
																					MainMenu.game_client.reconnect_count + ")";
					}
				}
				
				ServerBase.Message m = null;
				// Drains every queued message in poll order, so none waits for the next update.
				while ((m = MainMenu.game_client.message_queue.poll()) != null){
					MainMenu.game_client.IN_HandleByteBuffer(m.message);
				}
			}else if (MainMenu.game_client.state == 3){
				txt_mp_status.text_loc = Game.LOCALIZATION.texts[34];
				status_connecting = false;
			}else if (MainMenu.game_client.state == 2){
				txt_mp_status.text_loc = Game.LOCALIZATION.texts[35];
				status_connecting = false;
			}else if (MainMenu.game_client.state == 5){
				//Version mismatch: show own and server version
				txt_mp_status.text = Game.LOCALIZATION.texts[36].GetText() + " " + 
						Game.VERSION_MINOR + "\n" + Game.LOCALIZATION.texts[37].GetText() + " " + 
						ClientBase.SERVER_VERSION;
				status_connecting = false;
			}else if (MainMenu.game_client.state == 6){
				txt_mp_status.text_loc = Game.LOCALIZATION.texts[38];
				status_connecting = false;				
			}else if (MainMenu.game_client.state == 7){
				txt_mp_status.text_loc = Game.LOCALIZATION.texts[39];
				status_connecting = false;
			}else if (MainMenu.game_client.state == 4){
				//Go into game
				Game.SAVED_GAME_DATA.SaveSavedGameData();
				status_connecting = false;
				main_menu.game.SetScreen(2);
				LOG.d("MAIN MENU: CORRECT PASSWORD FOUND: GOING INTO GAME!");
			}	
		}
		// The hardware back key follows the same path as the Back button.
		if (main_menu.back_pressed) Back();
	}
	
	//Override this for back button
	public void Back(){
		// Disconnecting and clearing the flag first stops later updates during the fade from
		// handling client states.
		MainMenu.game_client.Disconnect();
		status_connecting = false;
		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_SERVER_PWD);
	}
}
