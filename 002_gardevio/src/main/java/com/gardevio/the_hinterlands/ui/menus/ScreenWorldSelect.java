/*
 * World selection menu screen: it builds four action buttons (back, delete, create, ok) followed
 * by one button per saved world, and shares the chosen world through the static
 * MainMenu.btn_ws_selected. Init loads the worlds, lays out the buttons, applies per-language
 * tweaks, preselects the first world and then sets controller focus. UpdateMouseUp polls
 * controller navigation before handling clicks: create leads to world naming, delete to a
 * confirmation screen, ok starts the game or moves on depending on game type, and world buttons
 * change the selection. Back picks its target screen from the game type.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Vector3;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScreenWorldSelect extends MainMenuScreenBase {
	/**
	 * Indices into btns_txt, set in Init by insertion order: back 0, delete 1, create 2, ok 3.
	 */
	public int BTN_CREATE;
	public int BTN_BACK;
	public int BTN_DELETE;
	public int BTN_OK;

	/**
	 * Index of the first world button; world i sits at btns_txt index btn_ws_start + i.
	 */
	int btn_ws_start;

	public ScreenWorldSelect(MainMenu mm) {
		super(mm);
		Init();
		BTN_BACK = BTN_BACK;
	}

	@Override
	public void InitGameController(){
		if (Game.controller.UsingController()){
			// Only action buttons are unhighlighted here, so a highlighted world button keeps its
			// selection.
			if (btn_clicked != -1 && btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
			controller_initialized = true;
			
			// Controller focus starts on ok when worlds exist, otherwise on create.
			if (Game.SAVED_GAME_DATA.worlds.size() > 0){
				btn_clicked = BTN_OK;
				btns_txt.get(BTN_OK).selected = true;
			}
			else {
				btn_clicked = BTN_CREATE;
				btns_txt.get(BTN_CREATE).selected = true;
			}

		}
	}

	@Override
	public void Init(){
		btns_txt = new ArrayList<ButtonText>();
		int width = 160;
		
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5F - (float)width * 0.5F;
		// Each constant takes size() - 1 right after its add, so it tracks the insertion order.
		btns_txt.add(new ButtonText(20.0F,20.0F,width,Game.LOCALIZATION.texts[7],0, main_menu.font_scale_ws, Align.center, MainMenu.font, true)); BTN_BACK = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(180.0F,20.0F,width,Game.LOCALIZATION.texts[9],0,main_menu.font_scale_ws, Align.center, MainMenu.font, true)); BTN_DELETE = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(360.0F,20.0F,320.0F,Game.LOCALIZATION.texts[24],0,main_menu.font_scale_ws, Align.center, MainMenu.font, true)); BTN_CREATE = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width,20.0F,width,Game.LOCALIZATION.texts[8],0,main_menu.font_scale_ws, Align.center, MainMenu.font, true)); BTN_OK = btns_txt.size() - 1;

		// Delete and ok stay hidden until a world is selected, either by SelectWorld0 or by
		// clicking a world.
		btns_txt.get(BTN_DELETE).visible = false;
		btns_txt.get(BTN_OK).visible = false;
		
		// With six or more saved worlds, create is hidden.
		if (Game.SAVED_GAME_DATA.worlds.size() > 5) btns_txt.get(BTN_CREATE).visible = false;
		
		float starting_y = 290.0F;
		float spacing_y = 50.0F;
		float y = starting_y;
		width = 260;
		
		//WORLDS
		btn_ws_start = btns_txt.size();
		Game.SAVED_GAME_DATA.LoadWorlds();
		for (int i = 0; i < Game.SAVED_GAME_DATA.worlds.size(); i++){
			// World buttons stack downward: y = 290 - 50 * i, so the third world (i = 2) sits at y
			// 190.
			ButtonText but = new ButtonText(btn_x,starting_y - spacing_y * i,width,Game.SAVED_GAME_DATA.worlds.get(i).name,0, main_menu.font_scale_ws, Align.center, MainMenu.font, true);
			btns_txt.add(but);
		}
		
		// Language codes 1, 3, 6 and 8 shrink the action buttons' font to 0.6; codes 1, 3, 4, 5
		// and 7 shift some buttons' x positions.
		if (Game.LOCALIZATION.LANG == 1){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_CREATE).x -= 40;
			
			btns_txt.get(BTN_DELETE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6F,MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6F,MainMenu.font);
		}
		
		if (Game.LOCALIZATION.LANG == 3){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6F, MainMenu.font);	
			btns_txt.get(BTN_DELETE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6F,MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6F,MainMenu.font);
			
			btns_txt.get(BTN_BACK).x += 20.0F;
			btns_txt.get(BTN_CREATE).x -= 30.0F;
			btns_txt.get(BTN_DELETE).x += 40.0F;
		}
		
		if (Game.LOCALIZATION.LANG == 4){
			btns_txt.get(BTN_DELETE).x += 20.0F;
		}
		
		if (Game.LOCALIZATION.LANG == 5){
			btns_txt.get(BTN_DELETE).x += 20.0F;
		}
		
		if (Game.LOCALIZATION.LANG == 6){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_DELETE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6F,MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6F,MainMenu.font);
		}
		
		if (Game.LOCALIZATION.LANG == 7){
			btns_txt.get(BTN_DELETE).x += 20.0F;
		}
		
		if (Game.LOCALIZATION.LANG == 8){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_DELETE).SetFontSize(0.6F, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6F,MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6F,MainMenu.font);
		}
			
		// This runs before InitGameController, which may then move focus from the first world to
		// ok.
		SelectWorld0();
		
		this.InitGameController();
	}
	
	public void SelectWorld0(){
		// With no worlds, nothing is selected and delete and ok remain hidden.
		if (Game.SAVED_GAME_DATA.worlds.size() > 0){
			btns_txt.get(btn_ws_start).selected = true;
			MainMenu.btn_ws_selected = 0;
			btn_clicked = btn_ws_start;
			
			btns_txt.get(BTN_DELETE).visible = true;
			btns_txt.get(BTN_OK).visible = true;
		}
	}
	
	@Override
	public void UpdateGameController(){
		if (Game.controller.using_controller){
			if (!controller_initialized) InitGameController();
			
			if (Game.controller.Joystick1DownRightDelayed()){
				
				// With no worlds, navigation only toggles focus between create and back.
				if (Game.SAVED_GAME_DATA.worlds.size() < 1){
					btns_txt.get(btn_clicked).selected = false;
					if (btn_clicked == BTN_CREATE){
						btns_txt.get(BTN_BACK).selected = true;
						btn_clicked = BTN_BACK;
					}
					else {
						btns_txt.get(BTN_CREATE).selected = true;
						btn_clicked = BTN_CREATE;
					}
				}
				else {
					// Otherwise focus steps through every index and wraps; stepping past the last
					// world returns to 0 (back).
					if (btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
					btn_clicked++;
					if (btn_clicked > btns_txt.size() - 1) btn_clicked = 0;
					
					// A hidden create button is skipped by moving one index further.
					if (btn_clicked == BTN_CREATE && btns_txt.get(btn_clicked).visible == false){
						btn_clicked++;
						if (btn_clicked > btns_txt.size() - 1) btn_clicked = 0;
					}
					
					if (btn_clicked > btn_ws_start - 1){
						for (int i = btn_ws_start; i < btns_txt.size(); i++){
							btns_txt.get(i).selected = false;
						}
						// Example: btn_ws_start 4 and btn_clicked 6 give selected world 2.
						MainMenu.btn_ws_selected = btn_clicked - btn_ws_start;
					}
				}
				

				btns_txt.get(btn_clicked).selected = true;
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
			}
			else if (Game.controller.Joystick1UpLeftDelayed()){
				if (Game.SAVED_GAME_DATA.worlds.size() < 1){
					btns_txt.get(btn_clicked).selected = false;
					if (btn_clicked == BTN_CREATE){
						btns_txt.get(BTN_BACK).selected = true;
						btn_clicked = BTN_BACK;
					}
					else {
						btns_txt.get(BTN_CREATE).selected = true;
						btn_clicked = BTN_CREATE;
					}
				}
				else {
					if (btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
					btn_clicked--;
					if (btn_clicked < 0) btn_clicked = btns_txt.size() - 1;
					if (btn_clicked > btn_ws_start - 1){
						for (int i = btn_ws_start; i < btns_txt.size(); i++){
							btns_txt.get(i).selected = false;
						}
						MainMenu.btn_ws_selected = btn_clicked - btn_ws_start;
					}
				}


				btns_txt.get(btn_clicked).selected = true;
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
			}
			
			if (Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
				// Pressing A on a world moves focus to ok instead of clicking it, so a second
				// press on ok sets its clicked flag.
				if (btn_clicked > btn_ws_start - 1){
					btn_clicked = BTN_OK;
					btns_txt.get(btn_clicked).selected = true;
				}
				else btns_txt.get(btn_clicked).clicked = true;
			}
			
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
				if (BTN_BACK != -1){
					// The first B or Y press moves focus to back; pressing again while back has
					// focus leaves the screen.
					if (btn_clicked != BTN_BACK){
						if (btn_clicked > -1) btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}
					else {
						Back();
					}
				}
			}
		}
	}
	

	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
		// Controller input is polled here, once per mouse-up update, before button clicks are
		// checked.
		UpdateGameController();
		
		for (int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x,touchPoint.y);

			if (btns_txt.get(i).Clicked()){
				if (i == BTN_CREATE) {
					//warn when the SD card is low on free space before creating a world
					double bytesAvailable = Game.ainterface.GetAvailableSDSpace();
					// Bytes are divided by 1024 * 1024; for example 5,242,880 bytes gives 5 MB,
					// which is below the 10 MB threshold.
					double megAvailable = bytesAvailable / 1048576.0;
					if (megAvailable < 10.0){
						// The pattern groups thousands and shows no decimals.
						DecimalFormat formatter = new DecimalFormat("#,###");
						Game.ainterface.ShowAlert("Warning: you may not be able to create a world, because you do not have enough space available on your SD card. Memory available found: " + formatter.format(megAvailable) + "mb, and you'll need AT LEAST 1mb per world", "Ok");
					}
					
					Game.ainterface.TrackPageView("BTN_CREATE");
					// Creation goes on after the warning; the fade always leads to the world
					// naming screen.
					main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_WORLD_NAME);
				}
				else if (i == BTN_BACK){
					Back();
				}
				else if (i == BTN_DELETE){
					// The confirmation text is the delete label followed by the selected world's
					// name, so btn_ws_selected must be a valid world index here.
					main_menu.screen_wd.txt_delete_world_conf.text = Game.LOCALIZATION.texts[9].GetText() + " " + Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name + "?";
					main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_WORLD_DELETE);
					LOG.d("WORLD SELECT: world delet text should be: " + main_menu.screen_wd.txt_delete_world_conf.text + ", world sel: " + MainMenu.btn_ws_selected + ", name: " + Game.SAVED_GAME_DATA.worlds.get(MainMenu.btn_ws_selected).name);
				}
				else if (i == BTN_OK){
					LOG.d("WORLD SELECT: main_menu.btn_ws_selected: " + MainMenu.btn_ws_selected);
					// A value of -1 means no world is chosen, and ok then does nothing.
					if (MainMenu.btn_ws_selected != -1){
						// Type 0 marks this player as host and opens screen 2; types 2 and 4 open
						// screen 2 directly; any other type opens the port screen only when
						// hosting.
						if (Game.GAME_TYPE == 0){
							Game.IS_HOST = true;
							main_menu.game.SetScreen(2);
						}
						else if (Game.GAME_TYPE == 2 || Game.GAME_TYPE == 4){
							main_menu.game.SetScreen(2);
						}
						else {
							if (Game.IS_HOST) main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_MP_SERVER_PORT);
						}
					}
				}
				else {
					// This branch handles world buttons, since the four action indices are handled
					// above; the previously selected world button is unhighlighted through its
					// index offset.
					if (MainMenu.btn_ws_selected > -1) btns_txt.get(MainMenu.btn_ws_selected + btn_ws_start).selected = false;
					btns_txt.get(i).selected = true;
					MainMenu.btn_ws_selected = i - btn_ws_start;
					btns_txt.get(BTN_DELETE).visible = true;
					btns_txt.get(BTN_OK).visible = true;
				}
			}
		}
		
		// back_pressed is checked after the button loop, so a click in the same update is handled
		// first.
		if (main_menu.back_pressed){
			Back();
		}
	}
	
	@Override
	public void Back(){
		// Types 1 and 4 return to the host-or-join screen; every other type returns to character
		// selection.
		if (Game.GAME_TYPE == 1 || Game.GAME_TYPE == 4){
			main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_MP_HOST_OR_JOIN);
		}
		else {
			main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_CHAR_SELECT);
		}
	}
}
