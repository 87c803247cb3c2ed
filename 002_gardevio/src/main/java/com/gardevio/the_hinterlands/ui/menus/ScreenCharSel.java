/*
 * Builds and runs the character select menu: a row of Back, Delete, Edit and OK buttons, a
 * create-character button, and one name button per saved player. All of these sit in btns_txt,
 * whose fixed index order the BTN_CS_ constants and btn_cs_start rely on. Init lays out the
 * buttons and picks the first player, and SelectChar and UnSelectChar keep the shared static
 * MainMenu.btn_cs_selected, the player highlight and the visibility of Edit, Delete and OK in
 * step. UpdateMouseUp first runs UpdateGameController, which moves focus through btn_clicked and
 * can mark a button clicked, then fades to another screen for any clicked button. Render draws
 * each saved player above its button and enlarges the selected one.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

//-----------------------------------------------------------------------------------========
public class ScreenCharSel extends MainMenuScreenBase{

	/**
	 * Top row layout: button i sits at x = 20 + i*200, y = 20, width 160, so Back is at 20, Delete
	 * at 220, Edit at 420 and OK at 620.
	 */
	float y_start_cs = 20,x_start_cs=20,width_cs=160,spacing_x_cs = 200;
	Vector2 pos_creat_char = new Vector2(250,70);
	float width_cs_create_char = 320;

	/**
	 * Player grid: player 0 is at (0,264), 1 at (260,264), 2 at (520,264), and player 3 starts the
	 * second row at (0,114).
	 */
	float x_cs_players = 0, y_cs_players = 264, width_cs_players=260, height_cs_players = 120, spacing_x_cs_players = 260, spacing_y_cs_players = 150;

	/**
	 * One draw point per saved player, in the same order, placed at the button's x plus 104 (0.4
	 * of 260) and y plus 60, so player 0 is drawn at (104,324).
	 */
	public ArrayList<Vector2> CS_char_locations;

	/**
	 * This order fixes btns_txt indices 0 to 3 and must match BTN_CS_BACK, BTN_CS_DELETE,
	 * BTN_CS_EDIT and BTN_CS_OK.
	 */
	Localization.LocalizationText strs_cs[] = {
			Game.LOCALIZATION.texts[7],
			Game.LOCALIZATION.texts[9],
			Game.LOCALIZATION.texts[10],
			Game.LOCALIZATION.texts[8]
	};

	/**
	 * Indices into btns_txt: 0 to 3 come from strs_cs, 4 is the create button added after them,
	 * and player buttons follow from btn_cs_start.
	 */
	public int BTN_CS_BACK = 0;
	public int BTN_CS_DELETE = 1;
	public int BTN_CS_EDIT = 2;
	public int BTN_CS_OK = 3;
	public int BTN_CS_CHAR_CREATE = 4;
	public int BTN_CS_PLAYER1 = 5;
	public int BTN_CS_PLAYER2 = 6;
	public int BTN_CS_PLAYER3 = 7;
	public int BTN_CS_PLAYER4 = 8;
	public int BTN_CS_PLAYER5 = 9;
	public int BTN_CS_PLAYER6 = 10;

	//index of the first player button in btns_txt
	int btn_cs_start;


	public ScreenCharSel(MainMenu main_menu){
		super(main_menu);
		Init();
	}
	//-----------------------------------------------------------------------------------========
	public void InitGameController(){
		// Runs only while a controller is in use: focus goes to OK when any player exists, because
		// Init has already selected the first one, and otherwise to create. controller_initialized
		// stops UpdateGameController from running this again.
		if(Game.controller.UsingController()){
			btns_txt.get(BTN_CS_BACK).selected = false;
			if(Game.SAVED_GAME_DATA.players.size() > 0){
				btns_txt.get(BTN_CS_OK).selected = true;
				btn_clicked = BTN_CS_OK;
			}
			else{
				btns_txt.get(BTN_CS_CHAR_CREATE).selected = true;
				btn_clicked = BTN_CS_CHAR_CREATE;
			}
			BTN_BACK = BTN_CS_BACK;
			controller_initialized = true;
		}
	}
	//-----------------------------------------------------------------------------------========
	/*
	prepare for char select screen.
	 */
	public void Init(){
		btns_txt = new ArrayList<ButtonText>();

		//adding buttons and text
		for(int i = 0; i < strs_cs.length; i++){
			btns_txt.add(new ButtonText(x_start_cs+i*spacing_x_cs,y_start_cs,width_cs,
					strs_cs[i],0,0.8f, Align.center,MainMenu.font,true));

			// Only Back is made visible after the language tweaks; Delete, Edit and OK stay hidden
			// until SelectChar shows them.
			btns_txt.get(btns_txt.size()-1).visible = false;

		}

		//correcting some locations for Russian
		if(Game.LOCALIZATION.LANG == 1){
			btns_txt.get(BTN_CS_EDIT).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_EDIT).x+=Localization.edit_off_RUS.x;
			btns_txt.get(BTN_CS_EDIT).y+=Localization.edit_off_RUS.y;

			btns_txt.get(BTN_CS_DELETE).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_DELETE).x+=Localization.delete_off_RUS.x;
			btns_txt.get(BTN_CS_DELETE).y+=Localization.delete_off_RUS.y;

			btns_txt.get(BTN_CS_OK).SetFontSize(0.6f,MainMenu.font);
			// OK and Back take only the y part of the delete offset, so they stay level with
			// Delete.
			btns_txt.get(BTN_CS_OK).y+=Localization.delete_off_RUS.y;

			btns_txt.get(BTN_CS_BACK).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_BACK).y+=Localization.delete_off_RUS.y;

		}
		//correcting some font sizes and locations for language 3
		if(Game.LOCALIZATION.LANG == 3){
			btns_txt.get(BTN_CS_EDIT).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_DELETE).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_OK).SetFontSize(0.6f,MainMenu.font);
			btns_txt.get(BTN_CS_BACK).SetFontSize(0.6f,MainMenu.font);

			btns_txt.get(BTN_CS_BACK).x+=20;
			
		}

		//correcting some locations for language 4
		if(Game.LOCALIZATION.LANG == 4){
			btns_txt.get(BTN_CS_DELETE).x-=20;
			btns_txt.get(BTN_CS_EDIT).x+=20;
		}

		btns_txt.get(BTN_CS_BACK).visible = true;

		//add create character button
		btns_txt.add(new ButtonText(pos_creat_char.x,pos_creat_char.y,width_cs_create_char,Game.LOCALIZATION.texts[6],0,0.8f, Align.center,MainMenu.font,true));

		// Once six characters are saved, the create button is hidden.
		if(Game.SAVED_GAME_DATA.players.size() < 6){
			btns_txt.get(BTN_CS_CHAR_CREATE).visible = true;
		}
		else{
			btns_txt.get(BTN_CS_CHAR_CREATE).visible = false;
		}
		LOG.d("screencharsel: number of players: "+Game.SAVED_GAME_DATA.players.size());

		CS_char_locations = new ArrayList<Vector2>();
			//adding player text buttons
			float cur_x = x_cs_players, cur_y = y_cs_players;
			LOG.d("MAIN MENU CREATED CHAR SELECT SCREEN WITH PLAYERS SIZE: "+Game.SAVED_GAME_DATA.players.size());
			// Player buttons start right after the create button, so btn_cs_start is 5 and player
			// i is at index 5+i.
			btn_cs_start = btns_txt.size();
			for(int i = 0; i < Game.SAVED_GAME_DATA.players.size(); i++){
				ButtonText b = new ButtonText(cur_x,cur_y,width_cs_players,Game.SAVED_GAME_DATA.players.get(i).name,0,main_menu.font_scale_cs_players, Align.center,MainMenu.font,true);
				b.height = height_cs_players;
				btns_txt.add(b);

				CS_char_locations.add(new Vector2(btns_txt.get(btns_txt.size()-1).x+width_cs_players*0.4f,btns_txt.get(btns_txt.size()-1).y+60));

				//incrementing next player button location
				cur_x+=spacing_x_cs_players;

				//starting a new row after the third player
				if(i == 2){
					// There is only one row break, after the third player, so players 3 onward all
					// share the second row at y 114.
					cur_x= x_cs_players;
					cur_y-=spacing_y_cs_players;
				}

				// Sets the resting scale; SelectChar and Render raise it to 1 only for the chosen
				// player.
				Game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;


		}
		// btn_clicked starts at 0, so the deselect inside SelectChar clears Back before focus
		// moves to the first player at index 5.
		btn_clicked = 0;
		// With no saved players, SelectChar finds 0 out of range and nothing is selected, so Edit,
		// Delete and OK stay hidden.
		SelectChar(0);

		InitGameController();
	}
	//-----------------------------------------------------------------------------------========
	public void UpdateGameController(){
		if(Game.controller.using_controller){
			if(!controller_initialized)
				InitGameController();

			// Down/right moves focus around the ring Back, Delete, Edit, OK, each player, create,
			// then back to Back. From Back it jumps straight to create when Delete is hidden
			// because no player is selected.
			if(Game.controller.Joystick1DownRightDelayed()){
				//cycling through the buttons and characters

				if(btn_clicked+1 < btn_cs_start){
					// From OK the next index is the create button, but focus skips it and goes to
					// the first player.
					if(btn_clicked+1 == BTN_CS_CHAR_CREATE){
						btns_txt.get(btn_clicked).selected = false;
						SelectChar(0);
					}
					else{
						if(btns_txt.get(btn_clicked+1).visible){
							btns_txt.get(btn_clicked).selected = false;
							btn_clicked+=1;
							btns_txt.get(btn_clicked).selected = true;
						}
						else if(btn_clicked == BTN_CS_BACK){
							btns_txt.get(btn_clicked).selected = false;
							btn_clicked = BTN_CS_CHAR_CREATE;
							btns_txt.get(btn_clicked).selected = true;
						}
					}
				}
				else if(btn_clicked+1 < btns_txt.size() && btn_clicked != BTN_CS_CHAR_CREATE){
					// The create button is excluded here because its next index, 5, is also a
					// player; that case falls to the last branch instead.
					SelectChar(btn_clicked+1-btn_cs_start);
				}
				else if(btn_clicked+1 == btns_txt.size()){
					// The focus is on the last button. With no players the create button is last
					// and wraps to Back; otherwise the last player passes to create, or to OK when
					// create is hidden.
					if(btn_clicked == BTN_CS_CHAR_CREATE){
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_CS_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}
					else{
						if(btns_txt.get(BTN_CS_CHAR_CREATE).visible){
							btn_clicked = BTN_CS_CHAR_CREATE;
							btns_txt.get(btn_clicked).selected = true;
						}
						else{
							btn_clicked = BTN_CS_OK;
							btns_txt.get(btn_clicked).selected = true;
						}
					}
				}
				else{
					// Reached from the create button while players exist.
					btns_txt.get(btn_clicked).selected = false;
					btn_clicked = BTN_CS_BACK;
					btns_txt.get(btn_clicked).selected = true;
				}
			}
			else if(Game.controller.Joystick1UpLeftDelayed()){
				// Up/left runs the ring in reverse. From Back it goes to create, or to the last
				// player when create is hidden: size minus start minus 1, for example 8-5-1 = 2
				// with three players.
				if(btn_clicked-1 < 0){
					btns_txt.get(btn_clicked).selected = false;
					if(btns_txt.get(BTN_CS_CHAR_CREATE).visible){
						btn_clicked = BTN_CS_CHAR_CREATE;
						btns_txt.get(btn_clicked).selected = true;
					}
					else{
						SelectChar(btns_txt.size()-btn_cs_start-1);

						btns_txt.get(btn_clicked).selected = true;
					}
				}
				else{
					// From create it goes up to the last player, or to Back when no player exists.
					if(btn_clicked == BTN_CS_CHAR_CREATE){
						LOG.d("here!2354");
						if(Game.SAVED_GAME_DATA.players.size() > 0){
							btns_txt.get(btn_clicked).selected = false;
							SelectChar(btns_txt.size()-btn_cs_start-1);
						}
						else{
							btns_txt.get(btn_clicked).selected = false;
							btn_clicked = BTN_CS_BACK;
							btns_txt.get(btn_clicked).selected = true;
						}
					}
					else if(btn_clicked-1 < btn_cs_start){
						// From the first player the previous index is create, so focus jumps to OK
						// instead.
						if(btn_clicked-1 == BTN_CS_CHAR_CREATE){
							btn_clicked = BTN_CS_OK;
							btns_txt.get(btn_clicked).selected = true;
						}
						else if(btns_txt.get(btn_clicked-1).visible){
							btns_txt.get(btn_clicked).selected = false;
							btn_clicked-=1;
							btns_txt.get(btn_clicked).selected = true;
						}
					}
					else{
						if(btn_clicked-1 > -1){
							// Inside the player range, this selects the previous player.
							SelectChar(btn_clicked-1-btn_cs_start);
						}
					}
				}
			}

			//pressing enter, activating current option
			if(Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
				// A on a player moves focus to OK and keeps that player selected. On any other
				// button it sets clicked, which the click loop in UpdateMouseUp then acts on.
				if(btn_clicked > btn_cs_start-1){
					btn_clicked = BTN_CS_OK;
					btns_txt.get(btn_clicked).selected = true;
				}
				else{
					btns_txt.get(btn_clicked).clicked = true;
				}
			}

			//escape key, back
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
				// The first press moves focus to BTN_BACK; a second press while it has focus
				// leaves the screen.
				if(BTN_BACK != -1){
					if(btn_clicked == BTN_BACK){
						Back();
					}
					else{
						if(btn_clicked > -1)
							btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}
				}
			}
		}
	}
	//-----------------------------------------------------------------------------------========
	public void UpdateMouseUp(float delta, Vector3 touch_point){
		// The controller update runs first so that a clicked flag set by A is handled in the same
		// pass below.
		UpdateGameController();
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touch_point.x,touch_point.y);

			if(btns_txt.get(i).Clicked()){
				btn_clicked = i;
				if(i == BTN_CS_CHAR_CREATE){
					//button - creating new character
					MainMenu.btn_creating_char = true;

					Game.ainterface.TrackPageView("BTN_CS_CHAR_CREATE");

					main_menu.ResetMyChar();

					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5,main_menu.SCRN_CHAR_CREATE);

					// The create screen's confirm button gets text 23 here and text 25 when
					// editing.
					main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_CREATE).text_loc = Game.LOCALIZATION.texts[23];

					// Clears the selection, so Edit, Delete and OK are hidden.
					UnSelectChar();
				}
				else if(i == BTN_CS_BACK){
					Back();
				}
				else if(i == BTN_CS_EDIT){
					//button - edit character
					MainMenu.btn_creating_char = false;
					// Edit hands the create screen the result of Clone() on the selected player,
					// while Delete below passes the saved entry itself.
					main_menu.my_char = Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).Clone();
					Game.ainterface.TrackPageView("BTN_CS_EDIT");
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5,main_menu.SCRN_CHAR_CREATE);

					main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_CREATE).text_loc = Game.LOCALIZATION.texts[25];

					
					// The sex button's label is chosen from the chest of the character being
					// edited.
					if(main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC)
						main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_SEX).text_loc = Game.LOCALIZATION.texts[15];
					else
						main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_SEX).text_loc = Game.LOCALIZATION.texts[14];

				}
				else if(i == BTN_CS_DELETE){
					//button - delete character
					main_menu.my_char = Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected);
					// The prompt is texts[9], the same text as the Delete button, followed by the
					// character's name and a question mark.
					main_menu.screen_cd.txt_delete_char_conf.text = Game.LOCALIZATION.texts[9]+" "+main_menu.my_char.name+"?";
					main_menu.FadeOutIn(0,0,0,0,1,5,main_menu.SCRN_DELETE_CHAR);
				}
				else if(i == BTN_CS_OK){
					//button - continue
					if(Game.GAME_TYPE == 0)
						main_menu.FadeOutIn(0,0,0,0,1,5,main_menu.SCRN_WORLD_SEL);
					else
						main_menu.FadeOutIn(0,0,0,0,1,5,main_menu.SCRN_MP_TYPE_SEL);
				}
				else{
					//char selection - clicked
					LOG.d("Currently selected button was: "+MainMenu.btn_cs_selected);

					// Clears the old highlight. With nothing selected (-1), this index lands on
					// the create button.
					btns_txt.get(MainMenu.btn_cs_selected+btn_cs_start).selected = false;
					btns_txt.get(i).selected = true;

					// Converts the button index to a player index, for example button 7 becomes
					// player 2.
					MainMenu.btn_cs_selected = i-btn_cs_start;
					LOG.d("New selected button is: "+MainMenu.btn_cs_selected+", btn_cs_start: "+btn_cs_start);
					btns_txt.get(BTN_CS_EDIT).visible = true;
					btns_txt.get(BTN_CS_DELETE).visible = true;
					btns_txt.get(BTN_CS_OK).visible = true;
				}
			}
		}

		// A back press is handled after the buttons, on the same update.
		if(main_menu.back_pressed)
			Back();
	}
	//-----------------------------------------------------------------------------------========
	public void Back(){
		main_menu.FadeOutIn(0,0,0,0,1,5,main_menu.SCRN_MP_OR_SP);
	}
	//-----------------------------------------------------------------------------------========
	public void UnSelectChar(){
		// When btn_cs_selected is -1, btn_num equals btn_cs_start-1, the create button, which
		// passes the bounds check, so Edit, Delete and OK are still hidden.
		int btn_num = MainMenu.btn_cs_selected+btn_cs_start;
		if(btn_num > -1 && btn_num < btns_txt.size()){
			LOG.d("SCREEN CHAR SEL: UNSELECTING CHARACTER!!!: btn_num: "+btn_num);

			btns_txt.get(btn_num).selected = false;
			MainMenu.btn_cs_selected = -1;
			btns_txt.get(BTN_CS_EDIT).visible = false;
			btns_txt.get(BTN_CS_DELETE).visible = false;
			btns_txt.get(BTN_CS_OK).visible = false;
		}
		else
			LOG.d("SCREEN CHAR SEL: NOT UNSELECTING CHARACTER!!!, btn num: "+btn_num+", cs start: "+btn_cs_start);
	}
	//-----------------------------------------------------------------------------------========
	public void SelectChar(int char_num){
		UnSelectChar();
		
		// For an index out of range, such as 0 with no players, only the unselect above takes
		// effect.
		if(Game.SAVED_GAME_DATA.players.size() > char_num && char_num > -1){
			// The focused button loses its highlight before the player button takes the focus.
			btns_txt.get(btn_clicked).selected = false;

			btns_txt.get(btn_cs_start+char_num).selected = true;
			MainMenu.btn_cs_selected = char_num;

			btns_txt.get(BTN_CS_EDIT).visible = true;
			btns_txt.get(BTN_CS_DELETE).visible = true;
			btns_txt.get(BTN_CS_OK).visible = true;

			btn_clicked = btn_cs_start+char_num;
			Game.SAVED_GAME_DATA.players.get(char_num).scale = 1;
		}
	}
	//-----------------------------------------------------------------------------------========
	public void Render(SpriteBatch batcher, float delta){
		super.Render(batcher, delta);
		for(int i = 0; i < Game.SAVED_GAME_DATA.players.size(); i++){
			// The selected player is drawn at scale 1, then reset to 0.7, so every stored scale is
			// 0.7 after Render.
			if(i == MainMenu.btn_cs_selected){
				//char is selected, show bigger
				Game.SAVED_GAME_DATA.players.get(i).scale = 1f;
				Game.SAVED_GAME_DATA.players.get(i).x = CS_char_locations.get(i).x;
				Game.SAVED_GAME_DATA.players.get(i).y = CS_char_locations.get(i).y;
				main_menu.DrawPlayer(delta, Game.SAVED_GAME_DATA.players.get(i));
				Game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;
			}
			else{
				Game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;
				// Positions are set again from CS_char_locations on every frame before drawing.
				Game.SAVED_GAME_DATA.players.get(i).x = CS_char_locations.get(i).x;
				Game.SAVED_GAME_DATA.players.get(i).y = CS_char_locations.get(i).y;
				main_menu.DrawPlayer(delta, Game.SAVED_GAME_DATA.players.get(i));

			}
		}
	}
	//-----------------------------------------------------------------------------------========
}
//-----------------------------------------------------------------------------------========
