/*
 * Builds the settings menu as a list of text buttons and turns clicks on them into toggles of the
 * saved sound, music and tars flags, a controller-diagram overlay, or a save-and-return. Each
 * button's position in btns_txt becomes its BTN_* index, so the click handling depends on the
 * order in which Init adds the buttons. While show_moga is set, RenderPost draws the controller
 * graphic, and a mouse press or a controller A/select press hides it and fades the screen back in.
 * InitGameController rebuilds the buttons and loads the graphic before the base controller setup
 * runs.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenSettings extends MainMenuScreenBase {
	/**
	 * Each BTN_* value is the index its button received in btns_txt during Init, so these fields
	 * must be reassigned whenever the list is rebuilt.
	 */
	public int BTN_BACK;
	public int BTN_SOUND;
	public int BTN_MUSIC;
	public int BTN_CONTROLS;
	public int BTN_TARS;

	int btn_ws_start;
	Sprite moga_graphic;

	/**
	 * When true, the update methods only dismiss the overlay instead of handling buttons.
	 */
	public Boolean show_moga = false;

    public ScreenSettings(MainMenu main_menu) {
		super(main_menu);
		Init();
	}

	@Override
	public void Init(){
		
		btns_txt = new ArrayList<ButtonText>();
		int width = 160;
		float btn_x =  (Game.ORIGINAL_SCREEN_WIDTH * .5f) - ((float)width * 0.5f);
		btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_BACK = btns_txt.size() - 1;
		
		float width_mm = 320f;
		// The first toggle sits at the vertical centre, and each later one is placed spac_mm lower
		// per preceding toggle. For example, with a controller in use the tars button has num 3
		// and sits 180 below centre; without a controller it has num 2 and sits 120 below centre.
		Vector2 pos_mm_top = new Vector2((Game.ORIGINAL_SCREEN_WIDTH * .5f) - (width_mm * 0.5f), (Game.ORIGINAL_SCREEN_HEIGHT * .5f ));
		float spac_mm = 60;
		int num = 0;
		

		// The label suffix is texts[45] when the flag is on and texts[46] when it is off; the
		// click handler rebuilds labels with the same pairing.
		String sound_status = Game.LOCALIZATION.texts[45].GetText();
		if(!Game.SAVED_GAME_DATA.sound) sound_status = Game.LOCALIZATION.texts[46].GetText();
		
		btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y, width_mm, 
                Game.LOCALIZATION.texts[43].GetText() + " " + sound_status, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_SOUND = btns_txt.size() - 1;
		num++;

		String music_status = Game.LOCALIZATION.texts[45].GetText();
		if(!Game.SAVED_GAME_DATA.music) music_status = Game.LOCALIZATION.texts[46].GetText();
		
		btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - spac_mm*num, width_mm, Game.LOCALIZATION.texts[44].GetText() + " " + music_status, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_MUSIC = btns_txt.size() - 1;
		num++;

		// The controls button exists only with a controller; otherwise BTN_CONTROLS is -1, which
		// matches no list index, so its click branch cannot fire.
		if(Game.controller.using_controller){
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - spac_mm*num, width_mm, Game.LOCALIZATION.texts[47], 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
			BTN_CONTROLS = btns_txt.size() - 1;
			num++;
		} else BTN_CONTROLS = -1;
		
		String tars_status = Game.LOCALIZATION.texts[45].GetText();
		// The tars flag is stored negated as tars_off, so texts[46] is shown when tars_off is
		// true.
		if(Game.SAVED_GAME_DATA.tars_off) tars_status = Game.LOCALIZATION.texts[46].GetText();

        btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - spac_mm*num, width_mm,
                Game.LOCALIZATION.texts[48].GetText() + " " + tars_status, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_TARS = btns_txt.size() - 1;
		num++;
		
		// For language 3 the back button is shifted 80 units right.
		if(Game.LOCALIZATION.LANG == 3){
			btns_txt.get(BTN_BACK).x += 80;
		}
		
		// This class declares its own BTN_BACK, which hides the inherited one, so the index is
		// copied into the base field for base-class code that reads it.
		super.BTN_BACK = this.BTN_BACK;
	}
	
	/**
	 * The order matters: Init runs first so that the controls button reflects the current
	 * controller state, then the graphic is prepared, then the base setup runs.
	 */
	public void InitGameController(){
		Init();
		SetupGameControllerGraphic();
		super.InitGameController();
	}
	
	public void SetupGameControllerGraphic(){
		if(Game.controller.using_controller){
			// MOGA == -1 means the atlas has not been loaded yet; its list index is recorded so
			// that later calls reuse it instead of loading it again.
			if(main_menu.MOGA == -1){
				main_menu.atlases_loaded.add(new TextureAtlas("resources/atlases/800x480/moga/moga.txt"));
				main_menu.MOGA = main_menu.atlases_loaded.size()-1;
			}
			
			// CONTROLLER_TYPE 1 selects the moga_pro region and any other type selects
			// moga_pocket; x is set so that 45% of the sprite's width lies left of the screen
			// centre.
			if(GameController.CONTROLLER_TYPE == 1){
				moga_graphic = new Sprite(0,0,main_menu.atlases_loaded.get(main_menu.MOGA).findRegion("moga_pro"));
				moga_graphic.x = Game.ORIGINAL_SCREEN_WIDTH / 2 - (moga_graphic.width*.45f);
				moga_graphic.y = 20;
			} else {
				moga_graphic = new Sprite(0,0,main_menu.atlases_loaded.get(main_menu.MOGA).findRegion("moga_pocket"));
				moga_graphic.y = 20;
				moga_graphic.x = Game.ORIGINAL_SCREEN_WIDTH / 2 - (moga_graphic.width*.45f);
			}
		}
	}
	
	/**
	 * The method opens and closes the batch itself, so it has to be called while the batch is not
	 * already drawing, because libGDX's begin throws in that case.
	 */
	public void RenderPost(SpriteBatch batcher){
		if(show_moga){
			batcher.begin();
			moga_graphic.RenderRegion(batcher);
			batcher.end();
		}
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime){
		super.RenderText(batcher, deltaTime);
	}
	
	@Override
	public void UpdateGameController(){
		if(!show_moga) super.UpdateGameController();
		else {
			if(Game.controller.using_controller){
				if(Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
					show_moga = false;
					// The controls click faded the settings screen out; this fade brings the same
					// screen back once the overlay is dismissed.
					main_menu.FadeIn(0,0,0, 0.8f, 0, 5f, main_menu.SCRN_SETTINGS);
				}
			}
		}
	}

	
	@Override
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint){
		if(!show_moga) super.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);	
		else {
			show_moga = false;
			main_menu.FadeIn(0,0,0, 0.8f, 0, 5f, main_menu.SCRN_SETTINGS);
		}
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		//controller
		UpdateGameController();
		
		// Button handling is skipped while the overlay is shown.
		if(show_moga) return;

		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_BACK){
					Back();
				} else if(i==BTN_SOUND){
					// Each toggle flips the saved flag in memory and rewrites the label with the
					// same text pairs used in Init; nothing is written to storage until Back.
					Game.SAVED_GAME_DATA.sound = !Game.SAVED_GAME_DATA.sound;
					if(!Game.SAVED_GAME_DATA.sound) btns_txt.get(i).text = Game.LOCALIZATION.texts[43].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
					else btns_txt.get(i).text = Game.LOCALIZATION.texts[43].GetText() + " " + Game.LOCALIZATION.texts[45].GetText();
				} else if(i==BTN_MUSIC){
					// The music toggle also stops or restarts playback immediately, not only the
					// saved preference.
					Game.SAVED_GAME_DATA.music = !Game.SAVED_GAME_DATA.music;
					if(!Game.SAVED_GAME_DATA.music){
						btns_txt.get(i).text = Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
						Game.ASSETS.StopMusicOld();
					} else {
						btns_txt.get(i).text = Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[45].GetText();
                        LOG.d("ScreenSettings: Playing music!!!");

						Game.ASSETS.PlayMusicOld();
					}
				} else if(i==BTN_TARS){
					Game.SAVED_GAME_DATA.tars_off = !Game.SAVED_GAME_DATA.tars_off;
					if(Game.SAVED_GAME_DATA.tars_off) btns_txt.get(i).text = Game.LOCALIZATION.texts[48].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
					else btns_txt.get(i).text = Game.LOCALIZATION.texts[48].GetText() + " " + Game.LOCALIZATION.texts[45].GetText();
				} else if (i==BTN_CONTROLS){
					// Shows the overlay and fades out the settings screen behind it;
					// UpdateGameController or UpdateMouseDown later reverses this.
					show_moga = true;
					main_menu.FadeOut(0,0,0,0, 0.8f, 5f, main_menu.SCRN_SETTINGS);
				}
			}
		}
        // The hardware back flag leads to the same save-and-return as the back button.
        if(main_menu.back_pressed) Back();
	}
	
	@Override
	public void Back(){
		// Back is the only place in this screen that persists the toggled flags, before it fades
		// to the main menu.
		Game.SAVED_GAME_DATA.SaveSavedGameData();
		main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_MAINMENU);
	}
}
