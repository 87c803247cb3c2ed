/*
 * Shows a centred, non-movable dark panel with a message and one button: the first press calls
 * game_screen.ShowInterstitial() and swaps the message and button label, and the second press
 * hides the window. The constructor sizes the panel, registers it on the stage, builds the button
 * and then the text, and finally hides it. Showing it again restores the first message and label.
 * Every SetVisible call clears ad_watched, so each showing starts at the first step.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WindowTimerAd extends Window {
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	TextureRegion tex_lighting;
	
	float padding = 10;
	float min_btn_height = 50;
	float font_scale;
	
	ButtonNew btn_view_ad;
	Text text; 
	Color color_btn_locked;
	Color color_btn_unlocked;
	
	float font_size_max;
	
	public String text_displayed="You got tired. View a quick video to recover, or download the game on Amazon Underground, or buy the full version.";
	public String text_displayed2="Thank you! You Recovered! To have unlimited energy download the game on Amazon Underground, or buy the full version";
	
	public String button_text1="Recover";
	public String button_text2="Back to Game";
	
	boolean ad_watched = false;
	
	public WindowTimerAd(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen) {
		// x is width*0.5 - width*0.3 = width*0.2 and y is height*0.2, so a 60% by 60% box sits
		// centred: a 1000-wide camera gives x 200 and width 600.
		super(cam_ui.width*0.5f - (cam_ui.width*0.5f)*0.6f, cam_ui.height*0.20f, cam_ui.width*0.6f, cam_ui.height*0.6f, atlas_game.findRegion("lighting"));
		
		color = new Color(0.1f,0.1f,0.1f,0.8f);
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		// The padding field is 1% of the window width (6 px for a 600-wide window); UpdateText
		// uses it to place the message.
		padding = width*0.01f;
		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font)*4;
		
		tex_lighting = atlas_game.findRegion("lighting");
		
		moveable = false;
		
		AddThisToStage();
		
		AddButton();
		// Must follow AddButton, because the text box starts just above btn_view_ad.
		AddTextField();
		
		SetVisible(false);
		
	}
	
	public void AddThisToStage() 
	{
		stage.addGroup(this, true);
	}
	
	public void AddButton() 
	{
		float btn_width = width*0.5f;
		float btn_height = min_btn_height;
		// Keeps 10% of the button height clear above and below the label: a 50 px button leaves 40
		// px for text.
		float txt_padding = btn_height*0.1f;
		
		// View ad button
		btn_view_ad = new ButtonNew(
				width*0.5f - (btn_width*0.5f),
				padding,
				btn_width,btn_height, 
				tex_lighting);
		
		btn_view_ad.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_view_ad.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		
		btn_view_ad.textfield = new Text(button_text1,
				0, 0,
				btn_view_ad.width, btn_view_ad.height, 1,  
        		font_scale, game.gh.localization.font);
		btn_view_ad.textfield.ShrinkToHeight(btn_view_ad.height-txt_padding*2);
		btn_view_ad.textfield.GetActualWidthHeight();
		btn_view_ad.textfield.y = txt_padding;
		
		color_btn_locked = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
		color_btn_unlocked = TheHinterLandsConstants.COLOR_BTN_DARK;
		
		btn_view_ad.color = color_btn_unlocked;
		
		add(btn_view_ad);
	}
	
	public void AddTextField() 
	{
		font_size_max = Constants.GetFontSizePXFromPt(1.5f);
		// This local 2.5% padding shadows the field and is used only for the initial box; the
		// final y comes from UpdateText, which uses the 1% field padding.
		float padding = width*0.025f;
		
		float y_pos = btn_view_ad.y + btn_view_ad.height + padding;
		float width_text_box = width - padding*2;
		// The box fills the space from above the button to the top edge minus padding.
		float height_text_box = height - y_pos - padding;
		
		float font_size = Constants.GetFontSizePXFromPt(3.0f);
		text = new Text(
				text_displayed, 
				padding, y_pos, width_text_box, height_text_box, 
				8,
				font_size, game.gh.localization.font);
		
		add(text);
		
		text.GetActualWidthHeight();
		text.y = height - padding - text.height_text;
	
		// Re-applies the same string to shrink it to the box and pin it to the top.
		UpdateText(text.text);
		
		LOG.d("WindowDeath: text actual height: " + Constants.GetInchesFromPX(1, text.height_text));
	}
	
	public void UpdateText(String text) 
	{
		this.text.text = text;
		// Shrinks the text to the box height, passing font_size_max, so AddTextField must run
		// before any call here.
		this.text.ShrinkToHeight(this.text.height, font_size_max);
		this.text.GetActualWidthHeight();
		// The text is top-aligned: its top edge sits one padding below the window top.
		this.text.y = height - padding - this.text.height_text;
		
		LOG.d("WindowDeath: UpdateText: text is: " + text + ", height is: " +  this.text.height_text + ", y: " + this.text.y);
	}
	
	public void UpdateButtonText(String text) 
	{
		// Uses the same 10% margin as AddButton, since the button's height is min_btn_height.
		float btn_height = min_btn_height;
		float txt_padding = btn_height*0.1f;
		
		btn_view_ad.textfield.SetText(text);
		btn_view_ad.textfield.ShrinkToHeight(btn_view_ad.height-txt_padding*2);
		btn_view_ad.textfield.GetActualWidthHeight();
	}
	
	@Override
	public void SetVisible(Boolean visible) 
	{
		if(visible) {
			UpdateText(text_displayed);
			UpdateButtonText(button_text1);
		}
		
		// Cleared on hide as well as show, so a reopened window never starts in the "Back to Game"
		// step.
		ad_watched = false;
		
		super.SetVisible(visible);
	}
	
	public void AdWatched() 
	{
		UpdateText(text_displayed2);
		UpdateButtonText(button_text2);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		
		// A hidden window skips super.Update too, so button clicks are not processed.
		if(!visible) {
			return;
		}
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// first click shows the ad, the next click closes the window
		if(btn_view_ad.Clicked()) {
			// The first click plays the interstitial and switches the text; a later click hides
			// the window, which also resets ad_watched.
			if(!ad_watched) {
				game_screen.ShowInterstitial();
				ad_watched = true;
				AdWatched();
			}
			else {
				SetVisible(false);
			}
		}
		
	}

}
