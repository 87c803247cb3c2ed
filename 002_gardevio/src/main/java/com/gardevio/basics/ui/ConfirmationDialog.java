/*
 * A dark window that asks a question and collects a text entry: a header text, a separator, a text
 * input and a cancel/ok button pair, all laid out from the minimum comfortable touch size. Open
 * fills in the header and input, stores a callback and brings the window to the front. Update
 * reports the choice through the callback, true for ok and false for cancel, and hides the dialog.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CallBack;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Dialog with a header text, a text input and ok/cancel buttons
 */
public class ConfirmationDialog extends Window{
	Text text_header;
	ButtonNew btn_ok, btn_cancel;
	public TextInput txt_input;
	CallBack callback;
	UIElement hr_top;
	float btn_size;
	float padding = 0;

	public ConfirmationDialog() {
	}

	public ConfirmationDialog(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public ConfirmationDialog(float x, float y, TextureAtlas atlas_game, FontRef font, Game game, CameraAdvanced cam_ui, UIElement stage) {
		super(x, y, 500, 500, atlas_game.findRegion("lighting"));
		// All sizes derive from one touch size: buttons are 1.2 by 0.6 of it, the gap between them
		// equals a button width and padding is a tenth of that, so the width is 3.2 button widths.
		// A touch size of 50 gives 60x30 buttons, padding 6 and width 192.
		btn_size = UISolver.GetMinComfortableTouchableSize(1.0f, cam_ui.height);
		float btn_size_x = btn_size*1.2f;
		float btn_size_y = btn_size*0.6f;
		float space_between = btn_size_x;
		padding = btn_size_x*0.1f;
		width = padding*2+btn_size_x*2+space_between;
		float font_size = UISolver.GetMedVisibleFontSize(font);
		// The header is measured with a sample made of two lines of a localized string, so the
		// window height reserves room for two lines of text.
		String two_lines_test = game.gh.strings.drop_count.loc.GetText()+":\n"+game.gh.strings.drop_count.loc.GetText();
		text_header = new Text(two_lines_test, 0, 0, width-padding*2, 0, 1, font_size, font);
		
		Vector2 text_dims = text_header.GetTextDims();
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
		add(hr_top);
		
		// Stacks from the bottom: two button rows, then the separator, then the header, with five
		// paddings in all.
		height = padding+text_dims.y+padding+hr_top.height+padding+btn_size_y+padding+btn_size_y+padding;
		
		text_header.x = padding;
		text_header.y = height-padding-text_dims.y;
		this.SetColor(0f, 0f, 0f, 0.8f);
		add(text_header);
		
		// Ok sits at the bottom right and cancel at the bottom left; the input is centered one
		// padding above them.
		btn_ok = new ButtonNew(width-padding-btn_size_x, padding, btn_size_x, btn_size_y, tex);
		btn_ok.SetTexInside(atlas_game.findRegion("icon_yes"), 0.8f);
		btn_ok.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_ok.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		add(btn_ok);

		btn_cancel = new ButtonNew(padding, padding, btn_size_x, btn_size_y, tex);
		btn_cancel.SetTexInside(atlas_game.findRegion("icon_no"), 0.8f);
		btn_cancel.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_cancel.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		add(btn_cancel);
		
		txt_input = new TextInput(width*0.5f-btn_size_x*0.5f, btn_ok.y+btn_ok.height+padding, btn_size_x, btn_size_y, tex, font, font_size, atlas_game, stage);
		add(txt_input);
		txt_input.SetForLangChange(txt_input.width, txt_input.height*0.7f, txt_input.height, true);
	}

	/**
	 * 
	 * @param text - header text
	 * @param input - any initial text string you have to put in it
	 * @param callback - if called back with true, use txt_input !!!
	 */
	public void Open(Localization.LocalizationText text, String input, CallBack callback) {
		text_header.SetText(text);
		txt_input.SetText(input);
		this.callback = callback;
		visible = true;
		// Requires the dialog to have a parent, since it is raised to the top of the parent's
		// group.
		parent.PlaceOnTopOfGroup(this);
	}
	
	public void SetAdditText(Localization.LocalizationText loc_txt, String txt){
		text_header.SetText(loc_txt.GetText()+txt);
		// Re-anchors the header to the top for its new text height and moves the separator one
		// padding below it.
		text_header.y = height-padding-text_header.height_text;
		hr_top.y = text_header.y-hr_top.height-padding;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		// Cancel is checked first, so if both report a click in one update only cancel counts.
		// Cancel hides the dialog before calling back, while ok calls back before hiding, so the
		// callback can read txt_input while the dialog is still visible.
		if (btn_cancel.Clicked(true)){
			visible = false;
			if (callback!=null)callback.CallBackFunction(false);
		}else if (btn_ok.Clicked(true)){
			if (callback!=null)callback.CallBackFunction(true);
			visible = false;
		}
	}

}
