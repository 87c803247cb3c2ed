/*
 * Runs the character selection screen: a row of saved-character slots plus an optional create
 * slot, a large preview of the selected character, a name label, and back, play, edit and delete
 * buttons. CreateMenu builds the fixed buttons and name box, then calls Init, which rebuilds the
 * element list and the slot row from the saved character data. Init can run again later, but only
 * after CreateMenu has created the buttons and name box it adds. Update routes clicks to screen
 * changes, and SelectCharacter keeps the highlight, preview, name box and Game.PLAYER_SEL in step.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuCharSelect extends Menu {
	AllMenus.ScreenChanger screen_changer;
	ButtonNew btn_back;
	
	public int char_selected = 0;
	/**
	 * Mode read by the edit screen; it starts equal to CREATE and is set to EDIT or CREATE just
	 * before switching to the edit screen.
	 */
	public int EDIT_OR_CREATE=0;
	public int CREATE=0;
	public int EDIT=1;
	
	UIElement ui_char_sel;
	ArrayList<ButtonNew> ui_players;
	ButtonNew btn_create;
	ButtonNew btn_play;
	ButtonNew btn_delete;
	ButtonNew btn_edit;
	
	/**
	 * Settings for the large preview of the selected character; CreatePlayerList overwrites the
	 * position from the camera width.
	 */
	float player_sel_scale=3.5f;
	Byte player_sel_dir=1;
	float player_sel_x=0.f;
	float player_sel_y=0.f;
	
	/**
	 * Thumbnail settings for the slot buttons; CreatePlayerList recomputes scale and offset from
	 * the preview player's size.
	 */
	float player_nonsel_scale=3.5f;
	Byte player_nonsel_dir=1;
	float player_nonsel_x=0.f;
	float player_nonsel_y=0.f;
	
	/**
	 * Cap on saved-character slots; the create slot is only added while fewer than this many
	 * characters exist.
	 */
	int max_players=6;
	float btn_size=75.f;
	
	TextureRegion tex_lighting;
	AllMenus all_menus;
	UIElement name_box;
	
	public MenuCharSelect(){
		
	}
	
	public MenuCharSelect(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus){
		super(x,y,width,height);
		this.screen_changer=screen_changer;
		ui_players=new ArrayList<>();
		this.all_menus=all_menus;
	}
	
	/**
	 * Buttons are anchored to the UI camera: back in the bottom-left corner, play in the
	 * bottom-right, with edit and then delete stacked above play, each one spacing apart.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement stage,  NinePatch nine_btn_dark_square, int nine_patch_edge_size, PlayerSpineRenderer player_spine_renderer){
		float txt_offset=0.f;

		tex_lighting=atlas_game.findRegion("lighting");

		btn_back=new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square , all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"),0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);
		btn_back.SetColor(all_menus.COLOR_UP);
		btn_back.SetColorDown(all_menus.COLOR_DOWN);


		int scroll_bar_width=10;	
		
		all_menus.game.gh.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		LOG.d("Game.SAVED_GAME_DATA.players.size: "+all_menus.game.gh.SAVED_GAME_DATA.players.size());
		
		btn_play=new ButtonNew(cam_ui.width-all_menus.spacing-all_menus.size_btns_square, all_menus.spacing , all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas_main_menu.findRegion("icon_right_arrow"),0.8f);
		btn_play.SetDownScale(all_menus.btn_down_scale);
		btn_play.SetColor(all_menus.COLOR_UP);
		btn_play.SetColorDown(all_menus.COLOR_DOWN);

		float btn_width_edit_del=all_menus.size_btns_square*2;
		float btn_height_edit_del=all_menus.size_btns_square*1;
		btn_edit=new ButtonNew(cam_ui.width-all_menus.spacing-btn_width_edit_del, (all_menus.spacing*2 + all_menus.size_btns_square ),btn_width_edit_del,btn_height_edit_del, all_menus.tex_btn_dark);
		btn_edit.SetDownScale(all_menus.btn_down_scale);
		btn_edit.textfield=new Text(all_menus.game.gh.strings.edit.loc, 0, all_menus.font_offset + txt_offset, btn_edit.width, btn_edit.height, 1, .35f, all_menus.game.gh.localization.font);
		btn_edit.SetColor(all_menus.COLOR_UP);
		btn_edit.SetColorDown(all_menus.COLOR_DOWN);
		btn_edit.textfield.SetForLangChange(btn_edit.width*all_menus.text_max_width_per,  btn_edit.height*all_menus.text_max_height_per, btn_edit.height, true);
		all_menus.text_fields_for_lang_change.add(btn_edit.textfield);
		
		btn_delete=new ButtonNew(cam_ui.width-all_menus.spacing-btn_width_edit_del, all_menus.spacing*3 + all_menus.size_btns_square + btn_edit.height , btn_width_edit_del, btn_height_edit_del, all_menus.tex_btn_dark);
		btn_delete.SetDownScale(all_menus.btn_down_scale);
		btn_delete.textfield=new Text(all_menus.game.gh.strings.delete.loc, 0, all_menus.font_offset + txt_offset, btn_edit.width, btn_edit.height, 1, .35f, all_menus.game.gh.localization.font);
		btn_delete.SetColor(all_menus.COLOR_UP);
		btn_delete.SetColorDown(all_menus.COLOR_DOWN);
		btn_delete.textfield.SetForLangChange(btn_delete.width*all_menus.text_max_width_per, btn_delete.height*all_menus.text_max_height_per, btn_delete.height, true);
		all_menus.text_fields_for_lang_change.add(btn_delete.textfield);
		
		// The name box is a translucent black strip near the top of the menu. Its width and x are
		// set again in SelectCharacter to fit the current name.
		name_box=new UIElement(0,0, cam_ui.width, btn_edit.height, tex_lighting);
		name_box.textfield=new Text("Testingy", 0, 0, name_box.width, name_box.height,  1, .5f, all_menus.game.gh.localization.font);
		name_box.textfield.SetForLangChange(name_box.width*all_menus.text_max_width_per, name_box.height*all_menus.text_max_height_per, name_box.height, true);
		all_menus.text_fields_for_lang_change.add(name_box.textfield);
		name_box.y=this.height - name_box.textfield.height * 1.1f;
		
		name_box.color=new Color(0.f,0.f,0.f,0.5f);
		
		// Init needs name_box and the four buttons, so it must run after they are created here.
		Init(atlas_game, cam_ui, player_spine_renderer);

		stage.add(this);
	}

	public void CreatePlayerList(TextureAtlas atlas_game, CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer){
		// Counts the slots to lay out, including the create slot when there is room. With 2
		// characters and a camera width of 1000, there are 3 slots, each using btn_size*1.1 =
		// 82.5, so the row starts at 500 - 3*82.5*0.5 = 376.25.
		float num_players=all_menus.game.gh.SAVED_GAME_DATA.players.size();
		if(num_players<max_players)num_players++;
		float btn_start=cam_ui.width*0.5f-num_players*btn_size*1.1f*0.5f;
		
		ui_char_sel=new UIElement(this.x,this.y,this.width,this.height);
		ui_char_sel.SetupSpinePlayer(player_spine_renderer);
		LOG.d("menuCharSelect: char_selected1: "+char_selected + ", Game.SAVED_GAME_DATA.players.size(): "+all_menus.game.gh.SAVED_GAME_DATA.players.size());
		// Clamps the selection into the saved list. With an empty list it first becomes -1 and is
		// then raised to 0.
		if(char_selected>all_menus.game.gh.SAVED_GAME_DATA.players.size()-1)char_selected=all_menus.game.gh.SAVED_GAME_DATA.players.size()-1;
		if(char_selected<0)char_selected=0;
		LOG.d("menuCharSelect: char_selected: "+char_selected + ", Game.SAVED_GAME_DATA.players.size(): "+all_menus.game.gh.SAVED_GAME_DATA.players.size());

		
		// Only a saved character gets a preview, so ui_char_sel.player stays unset when the list
		// is empty.
		if(char_selected<=all_menus.game.gh.SAVED_GAME_DATA.players.size()-1 && all_menus.game.gh.SAVED_GAME_DATA.players.size()!=0){
			ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).Clone());
		}
		player_sel_x=cam_ui.width*0.5f;
		player_sel_y=10+btn_size;
		if(ui_char_sel.player!=null){
			ui_char_sel.player_scale=player_sel_scale;
			((PlayerNew) ui_char_sel.player).dir=player_sel_dir;
			ui_char_sel.x=player_sel_x;
			ui_char_sel.y=player_sel_y;
			
			this.add(ui_char_sel);
			
			// Scales thumbnails so the character's width is 1.1 times the button size, then
			// offsets them by fixed fractions of the scaled size.
			player_nonsel_scale=btn_size/ui_char_sel.player.width_actual*1.1f;
			player_nonsel_x=ui_char_sel.player.width_actual*player_nonsel_scale*0.18f;
			player_nonsel_y=-ui_char_sel.player.height_actual*player_nonsel_scale*0.5f;
		}
		
		// Slot index i matches saved character i, so the create slot, when present, sits at index
		// players.size(). SelectCharacter relies on this.
		ui_players=new ArrayList<>();
		for(int i=0;i<all_menus.game.gh.SAVED_GAME_DATA.players.size();i++){
			ButtonNew ui_char=new ButtonNew(this.x, this.y, btn_size, btn_size, all_menus.tex_btn_dark);
			ui_char.x=btn_start+i*btn_size*1.1f;
			ui_char.y=10;
		
			ui_char.SetColor(all_menus.COLOR_UP);
			// Slot 0 starts highlighted; the final SelectCharacter call replaces this with the
			// real selection when a preview exists.
			if(i==0){
				ui_char.SetColor(all_menus.COLOR_SELECTED);
			}
			ui_char.SetDownScale(all_menus.btn_down_big_scale);
			this.add(ui_char);

			ui_char.SetupSpinePlayer(player_spine_renderer);
			ui_char.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(i).Clone());
			ui_char.dont_animate_player=true;
			ui_char.player_pos.x=player_nonsel_x;
			ui_char.player_pos.y=player_nonsel_y;
			ui_char.player_scale=player_nonsel_scale;
			ui_char.player_down_offset_x=5;
			ui_char.player_down_offset_y=-15;
			ui_char.player_down_offset_x=5;
			ui_char.player_down_offset_y=-15;
			ui_char.crop_player=true;
			ui_players.add(ui_char);
			ui_char.SetBorder();
		}
		if(all_menus.game.gh.SAVED_GAME_DATA.players.size()<max_players){
			ButtonNew ui_char=new ButtonNew(this.x, this.y, btn_size, btn_size, all_menus.tex_btn_dark);
			ui_char.x=btn_start+(all_menus.game.gh.SAVED_GAME_DATA.players.size()*btn_size*1.1f);
			ui_char.y=10;
			ui_char.SetColor(all_menus.COLOR_UP);
			ui_char.SetDownScale(all_menus.btn_down_big_scale);
			this.add(ui_char);
			
			btn_create=ui_char;
			ui_char.textfield=new Text(all_menus.game.gh.strings.create.loc, 0, all_menus.font_offset + 10, ui_char.width, ui_char.height, 1, .35f, all_menus.game.gh.localization.font);
			ui_players.add(ui_char);
			ui_char.SetBorder();
			ui_char.textfield.SetForLangChange(ui_char.width*all_menus.text_max_width_per, ui_char.height*all_menus.text_max_height_per, ui_char.height, true);
		}

		// Skipped when no preview exists. With an empty list char_selected is 0, which equals
		// players.size(), and SelectCharacter would then jump straight to the create screen.
		if(ui_char_sel.player!=null){
			SelectCharacter(char_selected);
		}
		
	}
	
	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer){
		// Discards every child from earlier calls, so the slot row, buttons and name box are added
		// again without duplicates.
		elements=new ArrayList<UIElement>();

		name_box.textfield.SetText("");
		
		// Reloads the saved characters so the row reflects any create, edit or delete done on
		// other screens.
		all_menus.game.gh.SAVED_GAME_DATA.LoadCharacters();
		
		CreatePlayerList(atlas_game, cam_ui, player_spine_renderer);
		this.add(btn_back);
		this.add(btn_play);
		this.add(btn_edit);
		this.add(btn_delete);
		btn_back.SetBorder();
		btn_play.SetBorder();
		btn_edit.SetBorder();
		btn_delete.SetBorder();
		// With no saved characters, play, edit, delete and the name box are hidden, leaving only
		// back and the create slot.
		if(all_menus.game.gh.SAVED_GAME_DATA.players.size()>0){
			name_box.visible=true;
			name_box.textfield.text=all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
			btn_delete.visible=btn_edit.visible=btn_play.visible=true;
		} else {
			btn_delete.visible=name_box.visible=btn_edit.visible=btn_play.visible=false;
		}
		this.add(name_box);
	}
	
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}
	
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		if(!visible)return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		// Only one of these four buttons is acted on per update, in this order of priority; slot
		// clicks below are checked separately.
		if(btn_back.Clicked() || Game.BackPressed()){
			screen_changer.ChangeScreen(all_menus.S_MAIN_MENU);
		}
		
		else if(btn_play.Clicked()){
			// Game type 0 leads to world selection; any other value leads to the multiplayer
			// screen.
			if(Game.GAME_TYPE==0){
				screen_changer.ChangeScreen(all_menus.S_WORLD_SEL);
			} else {
				screen_changer.ChangeScreen(all_menus.S_MULTIPLAYER);
			}
		}
		else if(btn_edit.Clicked()){
			LOG.d("MenuCharSelect: going to edit character");
			this.EDIT_OR_CREATE=this.EDIT;
			screen_changer.ChangeScreen(all_menus.S_CHAR_EDIT);
		}
		else if(btn_delete.Clicked()){
			// Passes the index and name to the confirmation menu before switching to it; that menu
			// performs the deletion itself.
			all_menus.menu_confirm.DEL_NUM=char_selected;
			all_menus.menu_confirm.CONF_TYPE=all_menus.menu_confirm.CONF_DEL_CHAR;
			all_menus.menu_confirm.delete_name=all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
			screen_changer.ChangeScreen(all_menus.S_CONFIRM);
		}
		
		for(int i=0;i<ui_players.size();i++){
			if(ui_players.get(i).Clicked()){
				SelectCharacter(i);
			}
		}
	}
	
	/**
	 * Expects num to be a valid index into ui_players. A value equal to the number of saved
	 * characters means the create slot.
	 */
	public void SelectCharacter(int num){
		LOG.d("MenuCharSelect: i clicked, i: "+num + ", players size: "+all_menus.game.gh.SAVED_GAME_DATA.players.size());
		// Clears every highlight before marking the chosen slot, so exactly one slot stays
		// highlighted.
		for(int j=0;j<ui_players.size();j++){
			ui_players.get(j).color=all_menus.COLOR_UP;
		}
		ui_players.get(num).color=all_menus.COLOR_SELECTED;
		
		if(num==all_menus.game.gh.SAVED_GAME_DATA.players.size()){
			LOG.d("MenuCharSelect: going to create character");
			this.EDIT_OR_CREATE=this.CREATE;
			this.char_selected=num;
			Game.PLAYER_SEL=this.char_selected;
			screen_changer.ChangeScreen(all_menus.S_CHAR_EDIT);
		} else {
			// Copies the slot's player into the preview rather than sharing it, then applies the
			// preview's own state, scale and direction.
			ui_char_sel.player=ui_players.get(num).player.Clone();
			ui_char_sel.player.state=12;
			ui_char_sel.player_scale=player_sel_scale;
			((PlayerNew) ui_char_sel.player).dir=player_sel_dir;
			this.char_selected=num;
			Game.PLAYER_SEL=this.char_selected;
			
			name_box.textfield.text=all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
			// Runs before font_actual_width is read so the box can be sized to the new name. The
			// box is the text width plus 10% of the menu width, centred: text 300 wide on a
			// 1000-wide menu gives width 400 at x 300.
			name_box.textfield.LanguageChanged();
			name_box.width = name_box.textfield.font_actual_width + this.width*0.1f;
			name_box.x = this.width*0.5f - name_box.width*0.5f;
			name_box.textfield.width=name_box.width;
		}
	}

}
