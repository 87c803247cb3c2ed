/*
 * Sets up a menu screen and runs it each frame. The constructor makes a UI camera and a keyboard,
 * then TextureSetup loads two atlases and builds a banner sprite at the position and size of
 * Game.ad_rectangle. It then calls CreateMainMenu, which puts one text element on the stage.
 * update advances the camera, then the stage, then the keyboard. present clears the screen, draws
 * the stage's elements and their text with the UI camera's matrix, and then lets the base screen
 * present.
 */
package com.gardevio.the_hinterlands.screens;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MainMenuNew extends Screen {

	UIElement stage;
	CameraAdvanced cam_ui;
	KeyboardAdvanced keyboard;
	public int TRANS_UI;
	public int MOGA = -1;
	public int GAME_CHAR;
	Sprite ad_banner;

	public MainMenuNew(Game game) {
		super(game);
		stage = new UIElement();
		cam_ui = new CameraAdvanced();
		cam_ui.is_UI_cam = true;
		keyboard = new KeyboardAdvanced();
		
		TextureSetup();
	}
	
	public void TextureSetup(){
		font = game.gh.localization.font;
		atlases_loaded = new ArrayList<>();
		
		Game.ASSETS.game_atlas = null;
		
		//UI
		atlases_loaded.add(Game.ASSETS.MainUITrans());
		// TRANS_UI and GAME_CHAR hold each atlas's index in atlases_loaded, so they depend on the
		// order of the adds.
		TRANS_UI = atlases_loaded.size() - 1;
		
		atlases_loaded.add(Game.ASSETS.GameAtlas());
		GAME_CHAR = atlases_loaded.size() - 1;
		
		TextureRegion ad_tex = atlases_loaded.get(GAME_CHAR).findRegion("banner_ad");
		ad_banner = new Sprite(Game.ad_rectangle.x, Game.ad_rectangle.y,ad_tex);
		
		ad_banner.width = Game.ad_rectangle.width;
		ad_banner.height = Game.ad_rectangle.height;
		
		CreateMainMenu();
	}
	
	public void CreateMainMenu() {
		UIElement main_menu = new UIElement(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		UIElement btn_play_game = new UIElement(0, 0, 0, 0);
		
		//Play Game Btn
		btn_play_game.textfield = new Text(game.gh.strings.play_game.loc, 0, 100, 100, 100, 1, 1, font);
		main_menu.add(btn_play_game);

		stage.add(main_menu);
	}

	@Override
	public void update(float deltaTime) {
		cam_ui.Update();
		
		stage.Update(keyboard, cam_ui, deltaTime, 0, 0);

		keyboard.Update();
	}

	@Override
	public void present(float deltaTime) {
		PresentClear(deltaTime);

		batcher.setProjectionMatrix(cam_ui.camera_matrix);

		batcher.begin();
		
		// Both draws share one begin/end pair, and the text is drawn after the elements so it
		// lands on top.
		stage.Render(batcher, deltaTime, 0, 0, cam_ui);
		stage.RenderText(batcher, deltaTime, 0, 0, cam_ui);
		batcher.end();

		super.present(deltaTime);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
