/*
 * Shows a sign's text in a centred window and, when allowed, lets the player edit it. OpenSign
 * stores the sign, shows the window and fits the text to the box. The edit button opens the chat
 * box in sign-editing mode with the current text, and HandleText later receives the edited string,
 * trims it and sends it with the sign's id through the client network helper. The OK button hides
 * the window. The constructor must run AddButtons before AddTextField, because the text box is
 * placed above the close button.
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
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WindowSign extends Window	{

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
	
	ButtonNew btn_close;
	ButtonNew btn_edit;
	Text text;
	
	public Sign sign;
	
	float font_size_max;
	
	public WindowSign(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen)	{
		// 60% of the camera in each direction, centred: x = 0.5w - 0.3w = 0.2w, and y = 0.2h.
		super(cam_ui.width * 0.5f - cam_ui.width * 0.5f * 0.6f, cam_ui.height * 0.2f, cam_ui.width * 0.6f, cam_ui.height * 0.6f, atlas_game.findRegion("lighting"));
		this.color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		padding = width * 0.01f;
		
		// Twice the minimum readable font height for the current font.
		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font) * 2;
		
		tex_lighting = atlas_game.findRegion("lighting");
		
		moveable = false;
		
		AddThisToStage();
		AddButtons();
		AddTextField();
		
		SetVisible(false);
	}
	
	public void AddThisToStage()	{
		stage.addGroup(this, true);
	}
	
	public void AddButtons()	{
		float btn_height = min_btn_height;
		float txt_padding = btn_height * 0.1f;
		
		float padding_side = width * 0.025f;
		// Two buttons side by side with three equal gaps: for a width of 600, padding_side is 15
		// and each button is (600 - 45)/2 = 277.5 wide.
		float btn_width = (width - padding_side * 3) * 0.5f;
		
		btn_edit = new ButtonNew(padding_side, padding, btn_width, btn_height, tex_lighting);
		btn_edit.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_edit.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		
		btn_edit.textfield = new Text(game.gh.strings.edit.loc.GetText(), 0, 0, btn_edit.width, btn_edit.height, 1, font_scale, game.gh.localization.font);
		// The label shrinks to fit inside the button with 10% of the button height as top and
		// bottom margin.
		btn_edit.textfield.ShrinkToHeight(btn_edit.height - txt_padding * 2);
		btn_edit.textfield.GetActualWidthHeight();
		btn_edit.textfield.y = txt_padding;
		
		this.add(btn_edit);
		
		// Right-aligned: x = width - padding_side - btn_width, mirroring the edit button.
		btn_close = new ButtonNew(width - padding_side - btn_width, padding, btn_width, btn_height, tex_lighting);
		btn_close.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_close.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		
		btn_close.textfield = new Text(game.gh.strings.ok.loc.GetText(), 0, 0, btn_close.width, btn_close.height, 1, font_scale, game.gh.localization.font);
		btn_close.textfield.ShrinkToHeight(btn_close.height - txt_padding * 2);
		btn_close.textfield.GetActualWidthHeight();
		btn_close.textfield.y = txt_padding;
		
		this.add(btn_close);
	}
	
	public void AddTextField()	{
		// This local padding (2.5% of width) shadows the 1% field used elsewhere.
		float padding = width * 0.025f;
		float y_pos = btn_close.y + btn_close.height + padding;
		float width_text_box = width - padding * 2;
		// The text box spans from just above the buttons to one padding below the window top.
		float height_text_box = height - y_pos - padding;
		
		font_size_max = Constants.GetFontSizePXFromPt(1.5f);
		
		text = new Text("You died!", padding, y_pos, width_text_box, height_text_box, 8, font_size_max, game.gh.localization.font);
		this.add(text);
		
		text.GetActualWidthHeight();
		// Top-aligned by using the measured text height.
		text.y = height - padding - text.height_text;
		
		LOG.d("WindowDeath: text actual height: " + Constants.GetInchesFromPX(1, text.height_text));
	}
	
	public void OpenSign(Sign sign_t, boolean can_edit)	{
		this.sign = sign_t;
		
		SetVisible(true);
		UpdateText(sign.text);
		// Edit is only offered when can_edit is true; close is always shown.
		if (can_edit)	{
			btn_edit.SetVisible(true);
		}	else	{
			btn_edit.SetVisible(false);
		}
	}
	
	public void UpdateText(String text_t)	{
		// Reads the stored sign, so sign must be set first, as OpenSign does; the font then
		// shrinks, capped at font_size_max, to fit the box height, and the text is re-anchored to
		// the top.
		this.text.text = sign.text;
		this.text.ShrinkToHeight(this.text.height, font_size_max);
		this.text.GetActualWidthHeight();
		this.text.y = height - padding - this.text.height_text;
		LOG.d("WindowSign: UpdateText: text is: " + text_t + ", height is: " + this.text.height_text + ", y: " + this.text.y);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime,
			float x_parent, float y_parent) {
		// A hidden window skips both the base update and button handling.
		if (!this.visible)	{
			return;
		}
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Close is checked first, so if both buttons report a click in the same frame, only close
		// takes effect.
		if (btn_close.Clicked())	{
			SetVisible(false);
		}	else if (btn_edit.Clicked())	{
			String text_t = "";
			// With no sign stored, editing starts from an empty string.
			if (sign != null)	{
				text_t = sign.text;
			}
			game_ui.chatbox.Open(ChatBox.INPUT_EDIT_SIGN, text_t);
		}
		
	}
	
	public void HandleText(String text_t)	{
		LOG.d("WindowSign: HandleText: " + text_t);
		
		// Caps input at 256 characters; a 300-character string sends only its first 256.
		if (text_t.length() > 256)	{
			text_t = text_t.substring(0, 256);
		}
		
		// Only sends the request; the displayed text is not changed here.
		game_screen.client_network_helper.SignText(new RegisterClassesForKryo.SignText(sign.id, text_t));
		
		
	}
}
