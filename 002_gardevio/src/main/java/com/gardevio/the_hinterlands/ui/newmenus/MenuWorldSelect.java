/*
 * Lists the saved worlds as buttons in a scroll list and, while fewer than max_worlds exist, adds
 * one last entry for creating a world. Init reloads the worlds from SAVED_GAME_DATA and rebuilds
 * the menu's elements, and CreateMenu calls it once after building the buttons and the list.
 * Button indices follow SAVED_GAME_DATA.worlds, so an index equal to the saved count means the
 * create entry. Picking that entry opens a name prompt, and the name is kept in world_name for the
 * create screen. Delete passes the chosen index and name to the confirm menu.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuWorldSelect extends Menu {

	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	ButtonNew btn_back;
	ButtonNew btn_play;
	ButtonNew btn_delete;
	
	/**
	 * Shared selection index, also copied into Game.WORLD_SEL; an index at or past the saved world
	 * count refers to the create entry.
	 */
	public int world_selected = 0;
	
	ArrayList<ButtonNew> worlds;
	float btn_size = 75;
	
	TextureRegion tex_lighting;
	
	float width_btn_multi;
	float height_btn_multi;
	
	int max_worlds = 6;
	
	NinePatch nine_btn_dark_square;
	
	ScrollList scroll_list;
	
	/**
	 * Offered as the starting text of the name prompt, and read by the world creation menu when it
	 * starts a new world.
	 */
	public String world_name = "world1";
	
	public TextInputHelper.InputGeneralized input_generalized;
	
	public MenuWorldSelect() { }
	public MenuWorldSelect(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x,y,width,height);
		this.screen_changer = screen_changer;
		worlds = new ArrayList<ButtonNew>();
		this.all_menus = all_menus;
		// all_menus must already hold its atlas, font and stage here, because the input helper is
		// built in the constructor.
		input_generalized = new TextInputHelper.InputGeneralized(all_menus.atlas_game,all_menus.font,all_menus.stage);
	}
	
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size) {
		this.nine_btn_dark_square = nine_btn_dark_square;
		
		btn_back = new ButtonNew(
				all_menus.spacing,
				all_menus.spacing,
				all_menus.size_btns_square, all_menus.size_btns_square,
				all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);
		btn_back.SetColor(AllMenus.COLOR_UP);
		btn_back.SetColorDown(AllMenus.COLOR_DOWN);
		
		btn_play = new ButtonNew(
				cam_ui.width - all_menus.spacing - all_menus.size_btns_square,
				all_menus.spacing,
				all_menus.size_btns_square, all_menus.size_btns_square,
				all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas_main_menu.findRegion("icon_right_arrow"), 0.8f);
		btn_play.SetDownScale(all_menus.btn_down_scale);
		btn_play.SetColor(AllMenus.COLOR_UP);
		btn_play.SetColorDown(AllMenus.COLOR_DOWN);
		
		//create delete button
		float btn_width_edit_del = all_menus.size_btns_square*2;
		float btn_height_edit_del = all_menus.size_btns_square*1;
		float txt_offset = 0;
		
		// Right-aligned above the play button. With spacing 10 and size 60, it is 120x60 at y = 30
		// + 60 + 60 = 150.
		btn_delete = new ButtonNew(
				cam_ui.width - all_menus.spacing - btn_width_edit_del,
				all_menus.spacing*3 + all_menus.size_btns_square + btn_height_edit_del,
				btn_width_edit_del, btn_height_edit_del,
				all_menus.tex_btn_dark);
		btn_delete.SetDownScale(all_menus.btn_down_scale);
		btn_delete.textfield = new Text(all_menus.game.gh.strings.delete.loc,0,all_menus.font_offset+txt_offset,btn_width_edit_del,btn_height_edit_del,1,0.35f,all_menus.game.gh.localization.font);
		btn_delete.SetColor(AllMenus.COLOR_UP);
		btn_delete.SetColorDown(AllMenus.COLOR_DOWN);
		btn_delete.textfield.SetForLangChange(btn_delete.width * all_menus.text_max_width_per, btn_delete.height * all_menus.text_max_height_per, btn_delete.height, true);
		// Registered so that a language change updates this label along with the others.
		all_menus.text_fields_for_lang_change.add(btn_delete.textfield);
		
		tex_lighting = atlas_game.findRegion("lighting");
		// List entries are 6.5 nine-patch units wide and 1.1 high.
		width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;
		
		int scroll_bar_width = 10;
		// Only the entry width is centred. The extra 12 units for the scroll bar and gap extend
		// the list to the right.
		scroll_list = new ScrollList(cam_ui.width*0.5f - width_btn_multi*0.5f,20,width_btn_multi+scroll_bar_width+2,320,null);
		scroll_list.highlight_item = true;
		scroll_list.highlight_color = new Color(0.6f,0.6f,0.6f,1);
		scroll_list.highlight_color = new Color(1,0,0,1);
		scroll_list.padding = 2;
		// Selection is driven by Update polling each entry's Clicked() rather than by the list
		// itself.
		scroll_list.DONT_HANDLE_CLICKS = true;
		scroll_list.SetScrollBar(tex_lighting,scroll_bar_width,100,new Color(0.2f,0.2f,0.2f,1));
		
		// Needs scroll_list, tex_lighting and the entry sizes set above, because Init rebuilds the
		// list from them.
		Init(atlas_game,cam_ui);
		
		//add all
		stage.add(this);
	}
	
	private void CreateWorldList(TextureAtlas atlas_game, CameraAdvanced cam_ui) {
		// A fresh list on each Init, so buttons from an earlier load are dropped; Init resets
		// scroll_list before this.
		worlds = new ArrayList<ButtonNew>();
		
		for(int i = 0; i < all_menus.game.gh.SAVED_GAME_DATA.worlds.size(); i++) {
			ButtonNew btn = new ButtonNew(0,0,width_btn_multi,height_btn_multi,tex_lighting);
			btn.color = new Color(0,0,0,1);
			btn.textfield = new Text(all_menus.game.gh.SAVED_GAME_DATA.worlds.get(i).name,0,all_menus.font_offset,btn.width,btn.height,1,0.5f,all_menus.game.gh.localization.font);
			btn.SetDownScale(AllMenus.btn_down_big_scale);
			
			scroll_list.AddItem(btn);
			worlds.add(btn);
			btn.textfield.SetForLangChange(btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
		}
		
		//extra entry for creating a new world
		if(all_menus.game.gh.SAVED_GAME_DATA.worlds.size() < max_worlds) {
			ButtonNew btn = new ButtonNew(0,0,width_btn_multi,height_btn_multi,tex_lighting);
			btn.color = new Color(0,0,0,1);
			btn.textfield = new Text(all_menus.game.gh.strings.create_world.loc,0,all_menus.font_offset,btn.width,btn.height,1,0.5f,all_menus.game.gh.localization.font);
			btn.SetDownScale(AllMenus.btn_down_big_scale);
			
			scroll_list.AddItem(btn);
			worlds.add(btn);
			btn.textfield.SetForLangChange(btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
		}
		
		//select world
		if(world_selected < worlds.size()) {
			scroll_list.SelectItem(world_selected);
		}
		
		LOG.d("MenuWorldSelect: scroll list size: " + scroll_list.items.size() + ", should be about: " + all_menus.game.gh.SAVED_GAME_DATA.worlds.size());
	}
	
	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui) {
		// Replacing the element list keeps repeated Init calls from adding the buttons twice.
		elements = new ArrayList<UIElement>();
		scroll_list.Reset();
		
		all_menus.game.gh.SAVED_GAME_DATA.LoadWorlds();
		
		CreateWorldList(atlas_game,cam_ui);
		
		btn_play.visible = false;
		
		// Shown when the list holds more than the lone create entry, so with no saves there is
		// nothing to play. The click handler still checks the index.
		if(worlds.size()>1) {
			btn_play.visible = true;
		}
		
		this.add(btn_back);
		this.add(btn_play);
		this.add(btn_delete);
		this.add(scroll_list);
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if(!visible) return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		//back
		if(btn_back.Clicked() || Game.BackPressed()) {
			//input box
			if(input_generalized.Visible()) {
				// An open name prompt takes the back press, so back closes the prompt before it
				// leaves the screen.
				input_generalized.BackHit();
			}
			//return to previous
			else {
				//single player
				if(Game.GAME_TYPE == 0) {
					screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
				}
				else {
					screen_changer.ChangeScreen(AllMenus.S_MULTIPLAYER);
				}
			}
		}
		
		else if (btn_play.Clicked()) {
			// Starts only when the selection points at a saved world, not at the create entry or
			// an index out of range.
			if(world_selected > -1 && world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()) {
				all_menus.SetGameStart(true);
			}
		}
		
		else if (btn_delete.Clicked()) {
			// The confirm menu receives the index, the name and CONF_TYPE 1, and it performs the
			// delete after confirmation.
			if(world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()) {
				//confirm menu
				all_menus.menu_confirm.DEL_NUM = world_selected;
				all_menus.menu_confirm.CONF_TYPE = 1;
				all_menus.menu_confirm.delete_name = all_menus.game.gh.SAVED_GAME_DATA.worlds.get(world_selected).name;
				screen_changer.ChangeScreen(AllMenus.S_CONFIRM);
			}
		}
		//world list
		for(int i = 0; i < worlds.size(); i++) {
			if(worlds.get(i).Clicked()) {
				world_selected = i;
				Game.WORLD_SEL = world_selected;
				
				// An index inside the saved list enables play and delete. The create entry hides
				// both and asks for a name, prefilled with the last world_name.
				if(world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()) {
					btn_play.visible = true;
					btn_delete.visible = true;
				}
				else {
					btn_play.visible = false;
					btn_delete.visible = false;
					//input a world name
					input_generalized.ShowInputBox(all_menus.game.gh.strings.world_name.loc.GetText(),world_name,"");
				}
			}
			
			if(input_generalized.GetTextInputted()) {
				String text = input_generalized.GetTextAndClear();
				
				// Non-alphanumeric characters are removed first, then the name is capped at 32
				// characters, so 40 valid characters keep the first 32.
				text = Text.GetAlphaNumberic(text);
				if(text.length() > 32) {
					world_name = text.substring(0, 32);
				}
				else {
					world_name = text;
				}
				// The create screen reads world_name, so it must be set before this switch.
				screen_changer.ChangeScreen(AllMenus.S_WORLD_CREATE);
			}
		}
	}
}
