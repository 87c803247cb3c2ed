/*
 * Asks the player to confirm deleting a saved character or world, then deletes it on Yes and
 * returns to the matching selection screen. The calling menu first sets DEL_NUM, CONF_TYPE and
 * delete_name, and Init then writes the question from delete_name. CreateMenu must run before
 * Init, because it creates the question element and the Yes and No buttons. No and the back key
 * leave the saved data unchanged.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MenuConfirmation extends Menu {
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	ButtonNew btn_yes;
	ButtonNew btn_no;
	Boolean cursor_using_offset=true;
	float cursor_max_offset_inches=0.4f;

	/**
	 * Chooses both which list DEL_NUM indexes and which screen follows. Values other than the two
	 * constants make Yes and No do nothing.
	 */
	public int CONF_TYPE=CONF_DEL_CHAR;
	public static final int CONF_DEL_CHAR=0;
	public static final int CONF_DEL_WORLD=1;
	/**
	 * Index into the chosen saved list; -1 means no item has been set.
	 */
	public int DEL_NUM=-1;
	
	public String delete_name="Duchess Marigold Evergrand";
	
	UIElement question;
	
	public MenuConfirmation(){
		
	}
	
	public MenuConfirmation(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus){
		super(x,y,width,height);
		this.screen_changer=screen_changer;
		this.all_menus=all_menus;
	}
	
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size){
		
		TextureRegion tex_lighting=atlas_main_menu.findRegion("lighting");
		// The question box spans 80% of the camera width, is centred in the menu, and starts at
		// 45% of the menu height.
		question=new UIElement(this.width*0.5f-cam_ui.width*0.8f*0.5f, this.height*0.45f,cam_ui.width*0.8f, this.height*0.45f,tex_lighting);
		question.SetColor(all_menus.COLOR_UP);
		question.textfield=new Text(all_menus.game.gh.strings.delete.loc + " " + "poly shouldnt be!", 0, 0, question.width, question.height, 1, 2.5f, font);
		this.add(question);
		question.textfield.SetForLangChange(question.width*0.8f, question.height*0.8f, question.height, true);
		
		btn_yes=new ButtonNew(cam_ui.width*0.5f-all_menus.width_btn_multi*0.5f,150,all_menus.width_btn_multi,all_menus.height_btn_multi, tex_lighting);
		btn_yes.SetDownScale(all_menus.btn_down_scale);
		btn_yes.textfield=new Text(all_menus.game.gh.strings.yes.loc, 0, 10, btn_yes.width, 0, 1, 1f, font);
		btn_yes.SetColor(all_menus.COLOR_UP);
		btn_yes.SetColorDown(all_menus.COLOR_DOWN);
		btn_yes.textfield.SetForLangChange(btn_yes.width*all_menus.text_max_width_per,  btn_yes.height*all_menus.text_max_height_per, btn_yes.height, true);
		all_menus.text_fields_for_lang_change.add(btn_yes.textfield);
		
		// No sits below Yes with a gap of 10% of the button height. For a height of 100 at Yes's y
		// of 150, No lands at 40.
		btn_no=new ButtonNew(cam_ui.width*0.5f-all_menus.width_btn_multi*0.5f, (btn_yes.y - btn_yes.height*1.1f),all_menus.width_btn_multi,all_menus.height_btn_multi, tex_lighting);
		btn_no.SetDownScale(all_menus.btn_down_scale);
		btn_no.textfield=new Text(all_menus.game.gh.strings.no.loc, 0, 10, btn_yes.width, 0, 1, 1.f, font);
		btn_no.SetColor(all_menus.COLOR_UP);
		btn_no.SetColorDown(all_menus.COLOR_DOWN);
		btn_no.textfield.SetForLangChange(btn_no.width*all_menus.text_max_width_per,  btn_no.height*all_menus.text_max_height_per, btn_no.height, true);
		all_menus.text_fields_for_lang_change.add(btn_no.textfield);
	
		this.add(btn_no);
		this.add(btn_yes);
		
		stage.add(this);
	}

	/**
	 * Must be called after delete_name is set and before the menu is shown, since the question
	 * text is fixed only here.
	 */
	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui){
		question.textfield.text=all_menus.game.gh.strings.delete.loc + " " + delete_name + "?";
		question.textfield.font_scale=2.f;
		Vector2 dims=question.textfield.GetTextDims();
		question.textfield.x=0;
		// Places the text so its top sits at 70% of the box height. For a 400-tall box and 80-tall
		// text, y is 280 - 80 = 200.
		question.textfield.y=question.height*0.7f - dims.y;
	}
	
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		if(!visible)return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		// Yes is checked first, so No or back in the same update is ignored.
		if(btn_yes.Clicked()){
			if(CONF_TYPE==CONF_DEL_CHAR){
				// Indexes outside the character list skip the deletion but still return to
				// character selection.
				if(DEL_NUM>-1 && DEL_NUM<all_menus.game.gh.SAVED_GAME_DATA.players.size()){
					all_menus.game.gh.SAVED_GAME_DATA.DeleteCharacter(all_menus.game.gh.SAVED_GAME_DATA.players.get(DEL_NUM));
				}
				
				screen_changer.ChangeScreen(all_menus.S_CHAR_SEL);
			} else if (CONF_TYPE==CONF_DEL_WORLD){
				all_menus.game.gh.SAVED_GAME_DATA.DeleteWorld(all_menus.game.gh.SAVED_GAME_DATA.worlds.get(DEL_NUM));
				screen_changer.ChangeScreen(all_menus.S_WORLD_SEL);
			}
		} else if (btn_no.Clicked() || Game.BackPressed()){
			if(CONF_TYPE==CONF_DEL_CHAR){
				screen_changer.ChangeScreen(all_menus.S_CHAR_SEL);
			} else if (CONF_TYPE==CONF_DEL_WORLD){
				screen_changer.ChangeScreen(all_menus.S_WORLD_SEL);
			}
		}
	}
}
