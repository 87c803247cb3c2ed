/*
 * Lists the ways to start multiplayer, with the set of buttons depending on desktop mode, app
 * store and game-play type. Init appends the buttons in order and stores each one's list index in
 * a field. A field stays -1 when its button is absent, so it can never equal a loop index. A click
 * sets global fields such as GAME_TYPE, IS_HOST or game_client, then fades to the next screen.
 * InitGameController rebuilds the list through Init.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPTypeSel extends MainMenuScreenBase{
	/**
	 * Each -1 means the button was not added.
	 */
	public int BTN_BACK = -1; 
	public int BTN_WIFI = -1; 
	public int BTN_GOOGLE_PLAY = -1; 
	public int BTN_ANDROID_ADHOC = -1; 
	public int BTN_BLUETOOTH = -1; 
	
	public int BTN_SERVER_LISTS = -1; 
	
	public ScreenMPTypeSel(MainMenu main_menu) {
		super(main_menu);
		Init();
	}
	
	public void Init(){
		this.btns_txt = new ArrayList<ButtonText>();
		// The width applies only to the Back button; the option buttons use width_mm.
		int width = 160;
		
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;		        
		
        //Back
        btns_txt.add(new ButtonText(20, 20,
					 								width, Game.LOCALIZATION.texts[7], 0,
					 								main_menu.font_scale_ws,
								                Align.center, 
								                MainMenu.font, true));							        
        BTN_BACK = btns_txt.size() - 1;
        
   	    float width_mm = 320;
        // Horizontally centers a 320-wide button, with its top at mid-screen height.
        Vector2 pos_mm_top = new Vector2(Game.ORIGINAL_SCREEN_WIDTH*0.5f - width_mm*0.5f, Game.ORIGINAL_SCREEN_HEIGHT*0.5f);
        float spac_mm = 60;
        
        //Wifi
        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y,
			 								width_mm, Game.LOCALIZATION.texts[49], 0,
			 								main_menu.font_scale_ws,
							                Align.center, 
							                MainMenu.font, true));							        
        BTN_WIFI = btns_txt.size() - 1;
        
        // On desktop only Back, WiFi and possibly Server Lists exist.
        if (!Game.DESKTOP_MODE) {
	        //Google Play Game
        	if (Game.APP_STORE == Game.MARKET_GOOGLE_PLAY){
		        // Each option sits 60 below the previous one: with Back at 0 and WiFi at 1 on top,
		        // this button gets size 2, so y is top minus 60. Adhoc then sits at top minus 120
		        // and Bluetooth at top minus 180. Without Google Play, every later button moves up
		        // one slot.
		        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (spac_mm * (btns_txt.size() - 1)),
			 								width_mm, Game.LOCALIZATION.texts[50],0,
			 								main_menu.font_scale_ws,
								                Align.center, 
								                MainMenu.font, true));							        
		        BTN_GOOGLE_PLAY = btns_txt.size() - 1;
        	}
        	
        	
	        //Android Adhoc
	        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (spac_mm * (btns_txt.size() - 1)),
		 								width_mm, Game.LOCALIZATION.texts[51], 0,
		 								main_menu.font_scale_ws,
						                Align.center, 
						                MainMenu.font, true));							        
	        BTN_ANDROID_ADHOC = btns_txt.size() - 1;
	        
	        //Bluetooth
	        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (spac_mm * (btns_txt.size() - 1)),
		 								width_mm, Game.LOCALIZATION.texts[52], 0,
		 								main_menu.font_scale_ws,
						                Align.center, 
						                MainMenu.font, true));							        
	        BTN_BLUETOOTH = btns_txt.size() - 1;
        }
        
        // Server lists are hidden in creative game-play.
        if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE){
	        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (spac_mm * (btns_txt.size() - 1)),
					 								width_mm, Game.LOCALIZATION.texts[259], 0,
					 								main_menu.font_scale_ws,
									                Align.center, 
									                MainMenu.font, true));							        
			 BTN_SERVER_LISTS = btns_txt.size() - 1;
        }
		        
        
        // Copies the index into the base class's field of the same name, which this class's field
        // hides.
        super.BTN_BACK = BTN_BACK;
	}    	
	
	@Override
	public void InitGameController(){
		// Rebuilds the buttons before the base controller setup runs, so that setup sees the new
		// list.
		Init();
		super.InitGameController();
	}	
	
	public void RenderText(SpriteBatch batcher, float deltaTime){
		super.RenderText(batcher, deltaTime);
		//Display whether bluetooth is enabled
		if (Game.BLUETOOTH_ENABLED && BTN_BLUETOOTH != -1){
			btns_txt.get(BTN_BLUETOOTH).text = "Bluetooth enabled";
		}
	}
		
	//Override this to process touch events
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){ 
		UpdateGameController();
		for (int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if (btns_txt.get(i).Clicked()){
				if (i == this.BTN_BACK){
					Back(); 
				} else if (i == this.BTN_WIFI){
					//WIFI
					Game.ainterface.TrackPageView("MULTI_WIFI");
					// In this menu, GAME_TYPE 1 is chosen for WiFi, 2 for Google Play and 4 for
					// Bluetooth.
					Game.GAME_TYPE = 1;
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
				} else if (i == this.BTN_GOOGLE_PLAY){
					//GOOGLE PLAY GAME SERVICES
					Game.ainterface.TrackPageView("MULTI_PLAY");
					// Swaps the shared client for the Play client and makes this device a
					// non-host.
					Game.game_client = Game.client_play;
					Game.IS_HOST = false;
					Game.GAME_TYPE = 2;
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_GPlay);
				} else if (i == this.BTN_ANDROID_ADHOC){
					//ANDROID ADHOC
					Game.ainterface.TrackPageView("MULTI_ANDROID_ADHOC");
					// Adhoc only shows an alert and does not navigate.
					Game.ainterface.ShowAlert("Android Adhoc WIFI P2P is coming soon! This will allow you to play multiplayer " +
												"without a router or internet, connecting directly to other Android devices. " +
												"Let me know if you're interested in it!", "Ok");
				} else if (i == this.BTN_BLUETOOTH){
					//BLUETOOTH
					Game.GAME_TYPE = 4;
					LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
					Game.ainterface.TrackPageView("MULTI_BLUETOOTH");
					// A new NetworkingOther supplies the kryo object and its lock to the Bluetooth
					// start. The client that start returns becomes Game.game_client.
					NetworkingOther networking_other = new NetworkingOther();
					Game.game_client = Game.ainterface.StartBluetooth(networking_other.kryo, networking_other.kryo_lock);
					// WiFi and Bluetooth both lead to the host-or-join screen.
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
				} else if (i == this.BTN_SERVER_LISTS){
					//SERVER LISTS
					Game.ainterface.TrackPageView("MULTI_SERVERLISTS");
					main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_SERVER_LIST);
				}
			}
		}
		if (main_menu.back_pressed) Back();
	}
	
	//Override this for back button
	public void Back(){
		// Back returns to character selection.
		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_CHAR_SELECT);
	}
}
