/*
 * Lists the mod folders under the mod location as buttons, below a fixed "Use No Mod" entry. A
 * click stores the choice in SavedGameData.MOD_SELECTED, saves, and dumps loaded assets.
 * CreateMenu builds the back button, the scroll list and a translucent info box above the list.
 * Init rebuilds the mod buttons through LoadInMods each time it runs, so it must come before
 * Update, which walks btns_mods. Before dumping assets, Update sets AllMenus.skip_to_screen to
 * this screen, and Init checks that value to report which mod is loaded.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class MenuModsView extends Menu {
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	ButtonNew btn_back, btn_use_no_mod;
	ScrollList scroll_list;
	TextureRegion tex_lighting;
	ArrayList<MenuModTools.ButtonMod> btns_mods;
	
	float width_btn_multi, height_btn_multi;
	
	UIElement top_bg_box;
	
	public MenuModsView() {
		
	}
	
	public MenuModsView(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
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
		width_btn_multi = all_menus.size_btns_square_nine_patch* 6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;
		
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
		
		scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100f, new Color(0.2f, 0.2f, 0.2f, 1f));
		
		String[] btn_labels = new String[]{"Use No Mod"};
		
		for(int i = 0; i < btn_labels.length; i++) {
			ButtonNew btn = new ButtonNew(0f, 0f, width_btn_multi, height_btn_multi, tex_lighting);
			btn.color = new Color(0f, 0f, 0f, 1f);
			btn.textfield = new Text(btn_labels[i], 0f, AllMenus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
			btn.SetDownScale(AllMenus.btn_down_big_scale);
			scroll_list.AddItem(btn);
			btn.textfield.SetForLangChange( btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
			
			//set them as buttons
			if ( i == 0) {
				btn_use_no_mod = btn;
			} 
		}
		
		this.add(btn_back);
		this.add(scroll_list);
		
		stage.add(this);
		
		//information in a text field
		float bg_height = stage.height - (scroll_list.y + scroll_list.height);
		top_bg_box = new UIElement(0f, stage.height - bg_height, cam_ui.width, bg_height, tex_lighting);
		top_bg_box.color = new Color(0f, 0f, 0f, 0.5f);
		this.add(top_bg_box);
		textfield = new Text("Polly shouldn't be!", 0f, top_bg_box.y + bg_height * 0.1f, 
				cam_ui.width, bg_height, Align.center, 1.5f, font);
	}

	/*
	 * Loads in the mods that we have to choose from.
	 */
	public void LoadInMods() {
		//make sure we re-arrange everything
		scroll_list.Reset();
		// After the reset, the no-mod button is added again first, so it always heads the list.
		scroll_list.AddItem(btn_use_no_mod);
		
		//how many mods do we have?
		btns_mods = new ArrayList<MenuModTools.ButtonMod>();
		FileHandle mod_loc_fh = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
		// If the mod folder does not exist, no buttons are made and the empty-list message is
		// shown.
		if (mod_loc_fh.exists()) {
			FileHandle[] file_handles = mod_loc_fh.list();
			
			// mod_file_pos is the folder's index in the whole listing, files included, as
			// MenuModTools, MenuModPackUp and LoadingScreen.GetModFolder count it. MOD_SELECTED is
			// later looked up by that index, so the order from list() must stay the same between
			// runs.
			for(int i = 0; i < file_handles.length; i++) {
				// Plain files are skipped but still use up an index. With the listing [readme.txt,
				// ModA, ModB], ModA gets position 1 and ModB gets position 2.
				if (file_handles[i].isDirectory()) {
					MenuModTools.ButtonMod btn = new MenuModTools.ButtonMod(0f, 0f, width_btn_multi, height_btn_multi, tex_lighting);
					btn.color = new Color(0f, 0f, 0f, 1f);
					btn.textfield = new Text(file_handles[i].nameWithoutExtension(), 0f, AllMenus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
					btn.SetDownScale(AllMenus.btn_down_big_scale);
					scroll_list.AddItem(btn);
					btn.textfield.SetForLangChange( btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
					btn.mod_name = file_handles[i].nameWithoutExtension();
					btn.file_handle = file_handles[i];
					btn.mod_file_pos = i;
					btns_mods.add(btn);
				}
			}
		}
		
		//if we have no mods - tell the player to go get some! :)
		if (btns_mods.size() == 0) {
			this.textfield.SetText("No mods found. Go to the community forums to find mods: http://www.forum-host.example/forum");
		}
	}
	
	
	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui) {
		LOG.d("Menu mods view: all_menus skip to screen: " + AllMenus.skip_to_screen + ", our screen: " + AllMenus.S_MODS_VIEW);
		
		// The text is cleared first, so without a skip the box stays empty unless LoadInMods finds
		// no mods.
		textfield.SetText("");
		
		//setup all the mods buttons, etc
		LoadInMods();
		
		//show which mod is loaded after returning to this screen
		if (AllMenus.skip_to_screen == AllMenus.S_MODS_VIEW) {
			String mod_name = "No Mod";
			// The loop does not stop at a match, so the last button with the saved position wins.
			// A value of -1 never matches, because positions start at 0, so "No Mod" stays.
			for (MenuModTools.ButtonMod btn : btns_mods) {
				if (btn.mod_file_pos == SavedGameData.MOD_SELECTED) {
					mod_name = btn.mod_name;
				}
			}
			textfield.SetText("Loaded Mod  " + mod_name);
			
		}
	}

	public void LanguageChanged() {
		
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if (!visible) {return;}
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if (btn_back.Clicked() || Game.BackPressed()) {
			// On desktop, back returns to the mod type menu; on other platforms it goes straight
			// to the main menu.
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {screen_changer.ChangeScreen(AllMenus.S_MODS_TYPE);} 
			else {screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);}
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		
		if (btn_use_no_mod.Clicked()) {
			//save the selection and dump the assets so everything reloads with it
			AllMenus.skip_to_screen = AllMenus.S_MODS_VIEW;
			// -1 marks that no mod is chosen, which matches no button position.
			SavedGameData.MOD_SELECTED = -1;
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
			all_menus.game.loading_screen.DumpAssets();
		}
		
		//did we click on one of the mods?
		for(MenuModTools.ButtonMod btn : btns_mods) {
			if (btn.Clicked()) {
				LOG.d("MenuModsView: going to load in mod: " + btn.mod_name + ", mod_file_pos: " + btn.mod_file_pos);
				
				AllMenus.skip_to_screen = AllMenus.S_MODS_VIEW;
				SavedGameData.MOD_SELECTED = btn.mod_file_pos;
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
				all_menus.game.loading_screen.DumpAssets();
			}
		}
	}
}
