/*
 * Death window that covers the middle 60% of the UI camera and holds a respawn button under a
 * message text. The constructor adds the window to the stage, builds the button and then the text,
 * and leaves everything hidden. PlayerDied shows the window with text_displayed. While the window
 * is visible, Update reads the character's dead_timer against dead_delay: the button stays locked
 * and shows the remaining time until the delay passes, then unlocks, shows an interstitial once,
 * and lets a click hide the window and revive the character.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class WindowDeath extends Window
{
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;	
	GameScreen game_screen;
	
	TextureRegion tex_lighting;
	
	float padding;
	float min_btn_height;
	
	float font_scale;
	
	ButtonNew btn_respawn;	
	com.gardevio.basics.ui.Text text;
	
	public boolean btn_unlocked;	
	Color color_btn_locked;
	Color color_btn_unlocked;
	
	float font_size_max;
	
	public String text_displayed;
	
	public WindowDeath(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen)
	{		
		// x is half the width minus 30% of it, which is 20% of the width; for a camera 1000 wide,
		// the window starts at 200 and is 600 wide.
		super(cam_ui.width * 0.5f - (cam_ui.width * 0.5f) * 0.6f, cam_ui.height * 0.2f, (cam_ui.width) * 0.6f, (cam_ui.height) * 0.6f, atlas_game.findRegion("lighting"));
		
		this.btn_unlocked = false;
		
		this.min_btn_height = 50;
		
		this.text_displayed = " Polly shouldn't be";
		
		this.padding = 10;				
		this.color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		// Replaces the provisional 50 set above, just as padding replaces 10 on the next line.
		this.min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		this.padding = this.width * 0.01f;
		
		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font) * 2f;
				
		tex_lighting = atlas_game.findRegion("lighting");
		moveable = false;
		
		// AddButton must run before AddTextField, because the text's y position is computed from
		// btn_respawn.
		AddThisToStage(); 
		AddButton();
		AddTextField();

		SetVisible(false);
	}
	
	public void AddThisToStage()
	{
		stage.addGroup(this, true);
	}
	
	public void AddButton()
	{
		float btn_width = width * 0.5f;
		float btn_height = min_btn_height;
		
		// Keeps 10% of the button height free above and below the label.
		float txt_padding = btn_height * 0.1f;
		
		// bottom
		btn_respawn = new ButtonNew(width * 0.5f - btn_width * 0.5f, padding, btn_width, btn_height, tex_lighting);
		btn_respawn.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_respawn.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		// The "5" is only a placeholder; Update overwrites the label on every visible frame.
		btn_respawn.textfield = new com.gardevio.basics.ui.Text("5", 0, 0, btn_respawn.width, btn_respawn.height, Align.center, font_scale, game.gh.localization.font);
		btn_respawn.textfield.ShrinkToHeight(btn_respawn.height - txt_padding * 2);
		btn_respawn.textfield.GetActualWidthHeight();
		btn_respawn.textfield.y = txt_padding;
		
		color_btn_locked = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
		color_btn_unlocked = TheHinterLandsConstants.COLOR_BTN_DARK;
		
		add(btn_respawn);
	}
	
	public void AddTextField()
	{		
		font_size_max = Constants.GetFontSizePXFromPt(1.5f);
		
		// This local padding of 2.5% of the width hides the field of the same name, which is 1%.
		float padding = width * 0.025f;
		
		// message text above the button, aligned to the top of the window
		float y_pos = btn_respawn.y + btn_respawn.height + padding;
		float width_text_box = width - padding * 2f;
		
		float height_text_box = height - y_pos - padding;
		
		float font_size = Constants.GetFontSizePXFromPt(3f);
		
		text = new com.gardevio.basics.ui.Text("You died!", padding, y_pos, width_text_box, height_text_box, Align.left, font_size, game.gh.localization.font);
		add(text);
		
		text.GetActualWidthHeight();
						
		text.y = height - padding - text.height_text;
				
		UpdateText(text.text);

		LOG.d("WindowDeath: text actual height: " + Constants.GetInchesFromPX(1, text.height_text));
	}
	
	/**
	 * The text shrinks to fit its box height, capped at font_size_max, and is then pinned so its
	 * top sits padding below the window's top edge.
	 */
	public void UpdateText(String text)
	{
		this.text.text = text;
		this.text.ShrinkToHeight(this.text.height, font_size_max);
		this.text.GetActualWidthHeight();

		this.text.y = height - padding - this.text.height_text;
				
		LOG.d("WindowDeath: UpdateText: text is: " + text + ", height is: " + this.text.height_text + ", y: " + this.text.y);
	}
	
	public void PlayerDied()
	{
		SetVisible(true);
		UpdateText(text_displayed);
	}
	
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if(visible == false)
		{
			return;
		}
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		// The click is checked against btn_unlocked from the previous frame, before the lock state
		// below is recomputed.
		if(btn_respawn.Clicked() && btn_unlocked)
		{
			SetVisible(false);
			
			game_screen.my_char.SetAlive();				
		}
		
		if(game_screen.my_char.dead_timer < game_screen.my_char.dead_delay)
		{
			btn_unlocked = false;
			
			// set button to locked color set text as time left
			btn_respawn.color = color_btn_locked;
			
			// Shows the remaining time rounded to the nearest whole number; a delay of 5 with a
			// timer of 1.3 leaves 3.7, which displays as "4".
			btn_respawn.textfield.text = "" + Math.round((game_screen.my_char.dead_delay - game_screen.my_char.dead_timer) * 100f/100f);
		}
		else
		{
			// ShowInterstitial runs only on the first frame after the delay passes, because
			// btn_unlocked is set to true right after.
			if(btn_unlocked == false)
			{
				game_screen.ShowInterstitial();
			}
			
			// set button to unlocked color set text to respawn
			btn_unlocked = true;
			
			btn_respawn.color = color_btn_unlocked; 
			
			btn_respawn.textfield.text = game.gh.strings.respawn.loc.GetText();
		}
	}	
}
