package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Base screen that adds a UI stage, keyboard state and the first game atlas on top of Screen.
 */
public class Screen20 extends Screen{//handles the information for a screen in the game
	
	UIElement stage;
	KeyboardAdvanced keyboard;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	Boolean draw_stage_automatically = true;
	
	//Screen20 contains some ui stuff seen in both the menu screen and the game screen
	public Screen20(Game game) {
		super(game);
		
		cam_ui = new CameraAdvanced();
		// The stage size is read from cam_ui, so the camera must be attached before the stage is
		// built.
		cam_ui.camera = camera_ui; //get the camera from Screen
		
		keyboard = new KeyboardAdvanced();
		stage = new UIElement(0f, 0f, cam_ui.width, cam_ui.height);
		stage.name = "stage";
		//set the font
		font = game.gh.localization.font;
		
		atlases_loaded.add(game.loading_screen.ATLASES_GAME.get(0));
		// Index 0 is the atlas just added only if atlases_loaded was empty before the add.
		atlas_game = atlases_loaded.get(0);
	}

	@Override
	public void update(float deltaTime) {
		cam_ui.Update();
		
		stage.Update(keyboard, cam_ui, deltaTime, 0f, 0f);
		
		keyboard.Update();//done last so the stage sees this frame's key states
	}

	@Override
	public void pause() {
	}
	public void DrawStage(float deltaTime) {
		stage.Render(batcher, deltaTime, 0f, 0f, cam_ui);
		stage.RenderText(batcher, deltaTime, 0f, 0f, cam_ui);
	}
	public void DrawBeforeGameCamera() {
		batcher.setProjectionMatrix(camera.combined.cpy());
		batcher.begin();
	}
	/**
	 * Must be paired with DrawAfterUI: this begins the batch, and that one ends it and then calls
	 * Screen.present.
	 */
	public void DrawBeforeUI() {
		batcher.setProjectionMatrix(ui_matrix);
		batcher.begin();
	}
	public void DrawAfterUI(float deltaTime) {
		batcher.end();
		super.present(deltaTime);
	}
	@Override
	public void present(float deltaTime) {
		//screens that draw more than the stage override this
		PresentClear(deltaTime);
		// When this is false, present only clears the screen.
		if (draw_stage_automatically) {
			DrawBeforeUI();
			DrawStage(deltaTime);
			DrawAfterUI(deltaTime);
		}
	}
	@Override
	public void resume() {
	}
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// Resized after Screen has resized, so the stage sees the new sizes.
		stage.Resize();
	}
}
