/*
 * Builds a menu that offers two choices, activating a mod or opening mod tools, and switches
 * screens when one is clicked. CreateMenu creates a back button and a scroll list holding two wide
 * buttons, then adds the menu to the stage. It must run before Update, which reads the three
 * buttons it creates. Update checks each button itself, because the list is set not to handle
 * clicks. The back button or the platform back action returns to the main menu and saves game
 * data.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class MenuModType extends Menu {
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	ButtonNew btn_back, btn_mods_view, btn_mods_tools;
	ScrollList scroll_list;
	TextureRegion tex_lighting;
	
	float width_btn_multi, height_btn_multi;
	
	public MenuModType() {
		
	}
	
	public MenuModType(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x, y, width, height);
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}
	
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, 
			FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size) {
		
		float text_width_max = 0.7f;
		
		btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		
		tex_lighting = atlas_main_menu.findRegion("lighting");
		// List buttons are 6.5 nine-patch squares wide and 1.1 high; with a square size of 40 that
		// gives 260 by 44.
		width_btn_multi = all_menus.size_btns_square_nine_patch* 6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;
		
		// The list's x, cam_ui.width * 0.5 minus half the button width, centres the button column.
		// For example, a camera 800 wide with 260-wide buttons gives x 270. The list is widened by
		// this bar width plus 2 so the bar does not cover the buttons.
		int scroll_bar_width = 10;
		
		//make the scroll list
		scroll_list = new ScrollList(cam_ui.width * .5f - width_btn_multi * 0.5f, 20f, 
				width_btn_multi + scroll_bar_width + 2f, 320f, null);
		scroll_list.highlight_item = true;
		scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1f);
		scroll_list.highlight_color = new Color(1f, 0f, 0f, 1f);
		scroll_list.padding = 2f;
		
		//make it so we have to check if the items you are clicking are clicked
		scroll_list.DONT_HANDLE_CLICKS = true;
		
		// The bar reuses the lighting region, tinted dark grey.
		scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100f, new Color(0.2f, 0.2f, 0.2f, 1f));
		
		String[] btn_labels = new String[]{"Activate a Mod", "Mod tools"};
		
		// The label index decides which field gets the button: 0 becomes btn_mods_view and 1
		// becomes btn_mods_tools. A new label needs a matching branch, or its button is never
		// checked in Update.
		for(int i = 0; i < btn_labels.length; i++) {
			ButtonNew btn = new ButtonNew(0f, 0f, width_btn_multi, height_btn_multi, tex_lighting);
			btn.color = new Color(0f, 0f, 0f, 1f);
			btn.textfield = new Text(btn_labels[i], 0f, AllMenus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
			btn.SetDownScale(AllMenus.btn_down_big_scale);
			scroll_list.AddItem(btn);
			// Text limits are scaled from the button size by the shared per-cent factors in
			// all_menus.
			btn.textfield.SetForLangChange( btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
			
			//set them as buttons
			if ( i == 0) {
				btn_mods_view = btn;
			} else if (i == 1) {
				btn_mods_tools = btn;
			}
		}
		
		this.add(btn_back);
		this.add(scroll_list);
		
		// The menu is added to the stage last, after its children are attached.
		stage.add(this);
	}

	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui) {
		LOG.d("MenuModType INit called!");
	}

	public void LanguageChanged() {
		
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if (!visible) {return;}
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Game data is saved on every exit through back.
		if (btn_back.Clicked() || Game.BackPressed()) {
			screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		
		// The else-if means at most one of the two list buttons changes the screen in a frame.
		if (btn_mods_view.Clicked()) {
			screen_changer.ChangeScreen(AllMenus.S_MODS_VIEW);
			
		} else if (btn_mods_tools.Clicked()) {
			screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
		}
	}
}
