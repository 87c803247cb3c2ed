/*
 * Builds and runs a character creation and editing menu: a large preview of one player, three
 * switchable sub-screens (sex, skin and eyes; hair; clothes colors), and back, forward, random and
 * name-entry controls. CreateMenu loads textures and builds the fixed buttons. Init then builds
 * the preview and the sub-screens around the single PlayerNew held in player_being_edited, and
 * each preview button shows a clone of that player. Update reads clicks each frame and either
 * changes that player, switches sub-screens through SetScreenVisible, or hands off to another
 * screen through screen_changer. Forward writes the player back to the saved data, and both back
 * and forward clear player_being_edited so the next build picks a player afresh.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.TextInput;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class MenuCharCreateEdit extends Menu {
	/* Screen for editing a player..Should be instantiated with a creating player OR an existing player..NOTHING ELSE can
	 * enter this screen...
	 */
	
	AllMenus.ScreenChanger screen_changer;
	
	
	//UIElement that displays the character being edited
	UIElement ui_char_sel;
	
	ButtonNew btn_back;
	ButtonNew btn_forward;
	ButtonNew btn_random;
	
	int btn_selected = 0;
	
	//Buttons for choosing the player sex (male, female) and the skin and eye colors
	ButtonNew btn_char;
	ButtonNew btn_char_sex_m;
	ButtonNew btn_char_sex_f;
	ButtonNew btn_char_skin_color;
	ButtonNew btn_char_eye_color;
	
	//btns for hair...
	ArrayList<ButtonNew> btn_hairs;
	ButtonNew btn_hair_color;
	
	//clothes buttons...
	ButtonNew btn_shirt_color, btn_under_shirt_color, btn_pants_color, btn_shoe_color;
	
	
	AllMenus all_menus;
	
	/**
	 * Scale and facing applied to the large preview in CreateMainChar; x and y are recomputed
	 * there from the player's width, so their initial zeros are overwritten.
	 */
	public float player_sel_scale = 3.5f;
	public Byte  player_sel_dir = (byte) 1;
	public float player_sel_x = 0;
	public float player_sel_y = 0;
	
	/**
	 * Scale and offsets for the small previews on the sex buttons, recomputed in
	 * CreateCharInitScreen from the edited player's actual size.
	 */
	float player_nonsel_scale = 3.5f;
	Byte  player_nonsel_dir = (byte) 1;
	float player_nonsel_x = 0;
	float player_nonsel_y = 0;
	
	/**
	 * Side length of the sub-screen buttons; spacing is a tenth of it, 7.5, so one grid step of
	 * btn_size + spacing is 82.5.
	 */
	float btn_size = 75;
	float spacing = btn_size*.1f;
	
	
	/**
	 * Set to one of the ITEM_ values just before switching to the color picker screen, recording
	 * which part's color button was pressed.
	 */
	public int ITEM_SELECTED = 0;
	
	public int ITEM_SKIN = 0;
	public int ITEM_EYES = 1;
	public int ITEM_HAIR = 2;
	public int ITEM_SHIRT = 3;
	public int ITEM_UNDERSHIRT = 4;
	public int ITEM_PANTS = 5;
	public int ITEM_SHOES = 6;
	
	
	/**
	 * Null means the next CreateMainChar chooses between a new player and a clone of a saved one;
	 * non-null means that same object is reused, so edits survive a rebuild after visiting the
	 * color picker.
	 */
	public PlayerNew player_being_edited; //used so this doesn't get messed up when going to other screens
	
	//ALL THE DIFFERENT SUPPORTED SCREENS FOR CHARACTER CREATION/EDITING
	UIElement screen_sex_skin_eyes;
	UIElement screen_hair;
	UIElement screen_clothes;
	/**
	 * Index of the visible sub-screen; written only by SetScreenVisible and read in each Update to
	 * decide which sub-screen's clicks to handle.
	 */
	public int SCREEN_SELECTED = 0;
	public final static int SCREEN_SEX_SKIN_EYES = 0;
	public final static int SCREEN_HAIR = 1;
	public final static int SCREEN_CLOTHES = 2;
	
	ButtonNew btn_sex_skin_eyes_screen;
	ButtonNew btn_hair_screen;
	ButtonNew btn_clothes_screen;
	
	
	TextureRegion tex_lighting;
	
	TextureRegion tex_undershirt;
	TextureRegion tex_shirt;
	TextureRegion tex_pants;
	TextureRegion tex_shoes;
	
	TextureRegion tex_face;
	
	
	/**
	 * Name entry box, visible only on the sex, skin and eyes sub-screen; its text becomes the
	 * player's name on Enter or Forward.
	 */
	TextInput text_input;
	
	/**
	 * Leaves screen_changer and all_menus null, and CreateMenu dereferences all_menus, so those
	 * must be set before it runs.
	 */
	public MenuCharCreateEdit() {}
	
	public MenuCharCreateEdit(float x, float y, float width, float height,
			AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x,y,width,height);
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}
	//************************************************************************************************
	//************************************************************************************************
	//************************************************************************************************
	

	
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, 
			TextureAtlas atlas_game, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size,
			PlayerSpineRenderer player_spine_renderer) {
		
		// Loaded only once, so later CreateMenu calls keep the first region, while the other icons
		// are looked up again on each call.
		if(tex_lighting == null) {
			tex_lighting = atlas_game.findRegion("lighting");
		}
		
		TextureRegion tex_skin_eyes = atlas_main_menu.findRegion("icon_skin_eyes");
		TextureRegion tex_hair = atlas_main_menu.findRegion("hair_beard_short");
		
		tex_shirt = atlas_main_menu.findRegion("icon_shirt");
		tex_undershirt = atlas_main_menu.findRegion("icon_undershirt");
		tex_pants = atlas_main_menu.findRegion("icon_pants");
		tex_shoes = atlas_main_menu.findRegion("icon_shoes");
		
		tex_face = atlas_main_menu.findRegion("icon_face");
		
		
		//INITIALIZE BUTTON BACK
		float btn_width_edit_del = all_menus.size_btns_square*2f;
		float btn_height_edit_del = all_menus.size_btns_square*1f;
		
		// Back sits in the bottom-left corner, inset by spacing on both axes.
		btn_back =  new ButtonNew(spacing, spacing, 
				all_menus.size_btns_square, all_menus.size_btns_square,
				all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), .8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		btn_back.SetColor(AllMenus.COLOR_UP);
		btn_back.SetColorDown(AllMenus.COLOR_DOWN);
		
		//INITIALIZE BUTTON NEXT
		btn_forward = new ButtonNew(cam_ui.width - spacing-all_menus.size_btns_square, spacing, 
				all_menus.size_btns_square, all_menus.size_btns_square,
				all_menus.tex_btn_dark);
		btn_forward.SetTexInside(atlas_main_menu.findRegion("icon_right_arrow"), .8f);
		btn_forward.SetDownScale(AllMenus.btn_down_scale);
		btn_forward.SetColor(AllMenus.COLOR_UP);
		btn_forward.SetColorDown(AllMenus.COLOR_DOWN);
		
		//BUTTON RANDOM
		btn_random = new ButtonNew(cam_ui.width - spacing-btn_width_edit_del, spacing*2+all_menus.size_btns_square, 
				btn_width_edit_del, btn_height_edit_del,
				all_menus.tex_btn_dark);
		btn_random.SetDownScale(AllMenus.btn_down_scale);
		
		
		//**************************TEXT FIELDS FOR BUTTONS************************************
		float txt_offset = 0;
		// The label uses the localized random string and is added to text_fields_for_lang_change
		// together with the other language-dependent labels, with width and height limits taken as
		// fractions of the button.
		btn_random.textfield = new Text(all_menus.game.gh.strings.random.loc, 0, AllMenus.font_offset+txt_offset,
				btn_random.width, btn_random.height,
				1, .35f, all_menus.game.gh.localization.font);
		
		btn_random.SetColor(AllMenus.COLOR_UP);
		btn_random.SetColorDown(AllMenus.COLOR_DOWN);
		btn_random.textfield.SetForLangChange(btn_random.width*all_menus.text_max_width_per, btn_random.height*all_menus.text_max_height_per
				, btn_random.height, true);
		all_menus.text_fields_for_lang_change.add(btn_random.textfield);
		
		
		//INITIALIZE BUTTONS THAT CONTROL SCREENS:
		btn_sex_skin_eyes_screen = new ButtonNew(spacing, 
				Game.ad_rectangle.y - all_menus.size_btns_square - spacing, 
				all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow")); 
		btn_sex_skin_eyes_screen.SetTexInside(tex_skin_eyes, 0.8f);
		btn_sex_skin_eyes_screen.SetDownScale(AllMenus.btn_down_scale);
		
		
		btn_hair_screen = new ButtonNew(
				btn_sex_skin_eyes_screen.x + btn_sex_skin_eyes_screen.width + spacing, 
				btn_sex_skin_eyes_screen.y, 
				all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow")); 
		btn_hair_screen.SetTexInside(tex_hair, 0.8f);
		btn_hair_screen.SetDownScale(AllMenus.btn_down_scale);
		
		
		// The step uses btn_sex_skin_eyes_screen.width; all three tabs share the same width, so
		// the gap is the same as between the first two.
		btn_clothes_screen = new ButtonNew(
				btn_hair_screen.x + btn_sex_skin_eyes_screen.width + spacing, 
				btn_sex_skin_eyes_screen.y, 
				all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow")); 
		btn_clothes_screen.SetTexInside(tex_shirt, 0.8f);
		btn_clothes_screen.SetDownScale(AllMenus.btn_down_scale);
		
		
		//TEXT INPUT
		text_input = new TextInput(
				215, 150,
				325,
				btn_back.height,
				tex_lighting, 
				font, 0.5f, atlas_game, stage);
		text_input.color = new Color(0,0,0,1);
		text_input.textfield.color = new Color(1,1,1,1);
		text_input.max_chars = 32;
		
		text_input.textfield.SetForLangChange(text_input.width*all_menus.text_max_width_per, text_input.height*all_menus.text_max_height_per
				, text_input.height, true);
		all_menus.text_fields_for_lang_change.add(text_input.textfield);
		
		
		//CALL INIT TO START EVERYTHING OFF THE RIGHT WAY
		Init(cam_ui, atlas_game, player_spine_renderer);
		
		// Cleared after the first Init, so the next CreateMainChar again decides from the current
		// selection; the player just built stays only in ui_char_sel until then.
		player_being_edited = null;
		
		
		stage.addGroup(this, true);
	}
	
	

	
	/**
	 * Rebuilds the menu's contents from scratch: elements is replaced, so a repeat call discards
	 * earlier sub-screens instead of stacking them. It adds the buttons and text_input built in
	 * CreateMenu, so CreateMenu must run first, and CreateMainChar must precede
	 * CreateCharInitScreen because the sub-screens clone ui_char_sel.player.
	 */
	public void Init(CameraAdvanced cam_ui, TextureAtlas atlas_game, PlayerSpineRenderer player_spine_renderer) {
		elements = new ArrayList<UIElement>();
		
		CreateMainChar(cam_ui, player_spine_renderer);
		CreateCharInitScreen(cam_ui, player_spine_renderer);
		
		
		add(btn_back);
		add(btn_forward);
		add(btn_random);
		
		add(btn_sex_skin_eyes_screen);
		add(btn_hair_screen);
		add(btn_clothes_screen);
		
		add(text_input);
		// Fills the name box from the chosen player, including after a rebuild with an edited
		// player.
		text_input.SetText(ui_char_sel.player.name);
		
	}
	
	public void CreateMainChar(CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer) {
		LOG.d("menucharactercreate: CreateMainChar!!!: EDIT_OR_CREATE: "+all_menus.menu_char_sel.EDIT_OR_CREATE);
		//CREATE THE PLAYER IF THEY DONT ALREADY EXIST
		ui_char_sel = new UIElement(x, y, width, height);
		ui_char_sel.SetupSpinePlayer(player_spine_renderer);
		
		// Example: with two saved players, a char_selected of 2 gives 2 > 1, so a new player is
		// made, while 1 clones saved player 1; with an empty list a new player is always made.
		if(player_being_edited == null) {
			if(all_menus.menu_char_sel.char_selected > (all_menus.game.gh.SAVED_GAME_DATA.players.size()-1) || all_menus.game.gh.SAVED_GAME_DATA.players.size() == 0) {
				PlayerNew player_new = new PlayerNew(all_menus.game.gh.eam);
				ui_char_sel.SetPlayer(player_new);
				LOG.d("menucharactercreate: creating new character!!!");
			} else {
				//Clone the character so it doesn't affect the saved character...
				ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).Clone());
			}
			// Stored so later rebuilds reuse this same object instead of reading the saved data
			// again.
			player_being_edited = ui_char_sel.player;
		} else {
			ui_char_sel.SetPlayer(player_being_edited);
		}
		
		//Setup and add the player to the screen
		ui_char_sel.player_scale = player_sel_scale;
		ui_char_sel.player.dir = player_sel_dir;
		
		// Example: a player 40 wide at scale 3.5 is placed at x = 40 * 3.5 * 0.6 = 84.
		player_sel_x = ui_char_sel.player.width*ui_char_sel.player_scale*.6f;
		player_sel_y = 0;
				
		ui_char_sel.x = player_sel_x;
		ui_char_sel.y = player_sel_y;
		
		add(ui_char_sel);
		
	}
	
	
	/**
	 * Derives the small-preview scale from btn_size; for example, width_actual 50 gives 75 / 50 *
	 * 1.1 = 1.65. It then builds the three sub-screens, and SetScreenVisible must come last
	 * because it reads btn_char_sex_f, btn_hairs and all three screen elements.
	 */
	public void CreateCharInitScreen(CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer) {
		//Calculate desired scale for the smaller players shown on the buttons
		player_nonsel_scale = btn_size / ui_char_sel.player.width_actual*1.1f;
		// With the same example, x = 50 * 1.65 * 0.18 = 14.85; y is negative and shifts the
		// preview down by half its scaled height.
		player_nonsel_x = ui_char_sel.player.width_actual*player_nonsel_scale*.18f;
		player_nonsel_y = -ui_char_sel.player.height_actual*player_nonsel_scale*.5f;
		
		//Create first the SEX, SKIN, AND EYES screen...
		CreateCharSexSkinEyeScreen(cam_ui, player_spine_renderer);
		
		
		//Create the HAIR screen
		CreateCharHairScreen(cam_ui, player_spine_renderer);
		
		
		//Create the CLOTHES Screen
		CreateCharClothesScreen(cam_ui);
		
		
		//Hide the screens that should be hidden, and show the SCREEN_SELECTED screen
		SetScreenVisible(SCREEN_SELECTED);
		
		
	}

	
	
	/**
	 * Shows one sub-screen, hides the others and toggles the name box, first refreshing the target
	 * screen's preview buttons when they no longer match the edited player. A num outside the
	 * three constants changes no visibility but is still stored, after which Update handles no
	 * sub-screen clicks.
	 */
	public void SetScreenVisible(int num) {
		
		if(num == SCREEN_SEX_SKIN_EYES) {
			//Refresh the sex buttons if the hair selection changed...
			if(btn_char_sex_f.player.hair_sel != ui_char_sel.player.hair_sel) {
				ReSetupSexes();
			}
			
			screen_clothes.visible = false;
			screen_hair.visible = false;
			
			screen_sex_skin_eyes.visible = true;
			
			text_input.visible = true;
		} else if(num == SCREEN_HAIR) {
			//Check for sex differences and correct them if required...
			if(btn_hairs.get(0).player.GetSex() != ui_char_sel.player.GetSex()) {
				ReSetupHairs();
			}
			
			screen_clothes.visible = false;
			screen_sex_skin_eyes.visible = false;
			
			screen_hair.visible = true;
			
			text_input.visible = false;
		} else if(num == SCREEN_CLOTHES) {
			screen_sex_skin_eyes.visible = false;
			screen_hair.visible = false;
			
			screen_clothes.visible = true;
			
			text_input.visible = false;
		}
		SCREEN_SELECTED = num;
	}
	
	
	//TODO: MAKE THIS SCREEN 2 dimensional with x,y which works for whatever row/column combo you give it it is still just for one screen...(screen with hair is separate...)
	public void CreateCharSexSkinEyeScreen(CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer) {
		
		// Builds a row of four buttons at half the preview's height: male and female previews,
		// skin color and eye color. Each step is 1.1 button widths, which for btn_size 75 is 82.5,
		// equal to btn_size + spacing.
		screen_sex_skin_eyes = new UIElement(0, 0, width, height);
		add(screen_sex_skin_eyes);
		
		Vector2 m_f_pos = new Vector2(ui_char_sel.x + btn_size*1.1f, ui_char_sel.height*.5f);
		
		
		btn_char_sex_m = new ButtonNew(m_f_pos.x, m_f_pos.y, btn_size, btn_size, tex_lighting);
		btn_char_sex_m.SetColor(0,0,0,1);
		btn_char_sex_m.SetDownScale(AllMenus.btn_down_big_scale);
		
		screen_sex_skin_eyes.add(btn_char_sex_m);
		
		// Each sex button shows a still, cropped clone of the edited player with only its sex
		// forced, so it previews the current look in that sex.
		btn_char_sex_m.SetupSpinePlayer(player_spine_renderer);
		btn_char_sex_m.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_m.player.SetSex((byte) 0);
		btn_char_sex_m.dont_animate_player = true;
		btn_char_sex_m.crop_player = true; 
		
		
		btn_char_sex_f = new ButtonNew(btn_char_sex_m.x + btn_char_sex_m.width*1.1f, btn_char_sex_m.y, btn_size, btn_size, tex_lighting);
		btn_char_sex_f.SetColor(0,0,0,1);
		btn_char_sex_f.SetDownScale(AllMenus.btn_down_big_scale);
		
		screen_sex_skin_eyes.add(btn_char_sex_f);
		
		btn_char_sex_f.SetupSpinePlayer(player_spine_renderer);
		btn_char_sex_f.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_f.player.SetSex((byte) 1); //TODO: OPTIMIZE BY NOT CLONING ALL THE TIME???
		btn_char_sex_f.dont_animate_player = true;
		btn_char_sex_f.crop_player = true; 
		
		
		// Shared offsets are set first and the female y is overridden to -72 afterwards, so the
		// order matters; ReSetupSexes repeats these exact values and must stay in step with them.
		btn_char_sex_m.player_pos.x = player_nonsel_x;
		btn_char_sex_m.player_pos.y = player_nonsel_y;
		btn_char_sex_m.player_scale = player_nonsel_scale;
		
		btn_char_sex_f.player_pos.x = player_nonsel_x;
		btn_char_sex_f.player_pos.y = player_nonsel_y;
		btn_char_sex_f.player_scale = player_nonsel_scale;
		
		btn_char_sex_m.player_down_offset_x = 5;
		btn_char_sex_m.player_down_offset_y = -15;
		btn_char_sex_f.player_down_offset_x = 5;
		btn_char_sex_f.player_down_offset_y = -15;
		
		btn_char_sex_f.player_pos.y = -72;
		
		// Skin swatch: only the second inner texture is tinted, with colors_customization[0].
		btn_char_skin_color = new ButtonNew(btn_char_sex_m.x + btn_char_sex_m.width*2.2f, btn_char_sex_m.y, btn_size, btn_size, tex_lighting);
		btn_char_skin_color.SetColor(0,0,0,1);
		btn_char_skin_color.SetTexInside2(tex_lighting, 0.9f);
		btn_char_skin_color.tex_inside2.color = ui_char_sel.player.colors_customization[0]; //SKIN COLOR
		btn_char_skin_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		screen_sex_skin_eyes.add(btn_char_skin_color);
		
		
		btn_char_eye_color = new ButtonNew(btn_char_sex_m.x + btn_char_sex_m.width*3.3f, btn_char_sex_m.y, btn_size, btn_size, tex_lighting);
		btn_char_eye_color.SetColor(0,0,0,1);
		// Eye swatch: the first inner texture takes colors_customization[1], and the face icon is
		// layered on top as the second.
		btn_char_eye_color.SetTexInside(tex_lighting, 0.9f);
		
		btn_char_eye_color.tex_inside.color = ui_char_sel.player.colors_customization[1]; // EYE COLOR
		
		
		btn_char_eye_color.SetDownScale(AllMenus.btn_down_big_scale);
		btn_char_eye_color.SetTexInside2(tex_face, 0.85f);
		screen_sex_skin_eyes.add(btn_char_eye_color);
		
	}
	
	
	
	/**
	 * Builds a grid of one button per hairstyle, each showing a still clone of the player with a
	 * different hair_sel, followed by a hair color swatch.
	 */
	public void CreateCharHairScreen(CameraAdvanced cam_ui, PlayerSpineRenderer player_spine_renderer) {
		
		screen_hair = new UIElement(0, 0, width, height);
		add(screen_hair);
		
		btn_hairs = new ArrayList<ButtonNew>();
		// The grid starts right of the preview at 0.7 of its height; columns are as many whole
		// cells as fit in the remaining camera width, and rows are enough to hold every hair.
		float x_start = ui_char_sel.x + ui_char_sel.player.width*1.25f;
		float y_start = ui_char_sel.height*.7f;
		float width_avail = (float) (cam_ui.width - x_start);
		// Example: a width_avail of 400 with 82.5 cells gives 4 columns; 10 hairs then need
		// ceil(10 / 4) = 3 rows.
		int num_columns = (int) (width_avail / (btn_size + spacing));
		int num_rows = (int) Math.ceil((float)PlayerNew.hairs.length / (float) num_columns);
		
		LOG.d("CREATEHAIRSCREEN: hairs total: "+PlayerNew.hairs.length+", num_columns: "+num_columns+ ", num_rows: "+num_rows);
		
		int hair_num = 0;
		// Fills column by column, top to bottom: with 4 columns and 3 rows, hairs 0 to 2 fill the
		// first column and hair 9 starts the fourth. The break leaves only the inner loop, and
		// later columns break at once.
		for(int x=0; x<num_columns; x++) {
			for(int y=0; y<num_rows; y++) {
				if(hair_num >= PlayerNew.hairs.length) {
					break;
				}
				
				// Rows step downward from y_start by one cell each.
				ButtonNew btn_hair = new ButtonNew(x_start + x*(btn_size+spacing), y_start-y*(btn_size+spacing), 
						btn_size, btn_size, tex_lighting);
				btn_hair.SetColor(0,0,0,1);
				btn_hair.SetDownScale(AllMenus.btn_down_big_scale);
				
				screen_hair.add(btn_hair);
				
				btn_hair.SetupSpinePlayer(player_spine_renderer);
				btn_hair.SetPlayer(ui_char_sel.player.Clone()); //TODO: OPTIMIZE TO SO WE DONT USE CLONE???
				btn_hair.dont_animate_player = true;
				// hair_num doubles as the hair index, so a button's position in btn_hairs equals
				// its hair_sel.
				btn_hair.player.hair_sel = hair_num; //requires dont_animate_player=true
				btn_hair.crop_player = true; //probably requires dont_animate_player=true
				
				hair_num++;
				btn_hairs.add(btn_hair);
			}
		}
		LOG.d("CREATEHAIRSCREEN:stopped at hair num: "+hair_num);
		
		// Re-clones every button and sets scale and offsets by sex, replacing the per-button setup
		// made in the loop.
		ReSetupHairs(); //sets the scale/scale offset depending upon the sex
		
		
		// Placed in the first column, one row below the last row of hairs.
		btn_hair_color = new ButtonNew(x_start, y_start-num_rows*(btn_size+spacing), btn_size, btn_size, tex_lighting);
		btn_hair_color.SetColor(0,0,0,1);
		btn_hair_color.SetTexInside2(tex_lighting, 0.9f);
		
		btn_hair_color.tex_inside2.color = ui_char_sel.player.colors_customization[2]; // Hair COLOR
		
		
		btn_hair_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		screen_hair.add(btn_hair_color);
		
	}
	
	//sets the hair buttons again with new scaling and offsets dependent on the player sex...
	public void ReSetupHairs() {
		// For each button, re-clones the edited player so the preview shows the current colors and
		// sex, then restores hair index i. Both sexes use scale 1.8 and the same x offset; sex 0
		// sits lower, at 0.8 of scaled height against 0.75, with a pressed y offset of -23 against
		// -22.
		for(int i=0; i<btn_hairs.size(); i++) {
			ButtonNew btn_hair = btn_hairs.get(i);
			btn_hair.SetPlayer(ui_char_sel.player.Clone()); //TODO: OPTIMIZE TO SO WE DONT USE CLONE???
			btn_hair.dont_animate_player = true;
			btn_hair.player.hair_sel = i; //requires dont_animate_player=true
			btn_hair.crop_player = true; //probably requires dont_animate_player=true
			
			if(ui_char_sel.player.GetSex() == 0) {
				btn_hair.player_scale = 1.8f;
				btn_hair.player_pos.x = btn_hair.player.width*.25f*btn_hair.player_scale;
				btn_hair.player_pos.y = -btn_hair.player.height*btn_hair.player_scale*.8f;
				btn_hair.player_down_offset_x = 5;
				btn_hair.player_down_offset_y = -23;
			} else {
				btn_hair.player_scale = 1.8f;
				btn_hair.player_pos.x = btn_hair.player.width*.25f*btn_hair.player_scale;
				btn_hair.player_pos.y = -btn_hair.player.height*btn_hair.player_scale*.75f;
				btn_hair.player_down_offset_x = 5;
				btn_hair.player_down_offset_y = -22;
			}
		}
	}
	
	//Resets sex on the buttons for the other screens...meant only to be called from SetScreenVisible???
	public void ReSetupSexes() {
		// Re-clones the player into both sex buttons, forces each button's sex, then reapplies the
		// offsets, scales and the -72 female override from CreateCharSexSkinEyeScreen; the two
		// blocks must change together.
		btn_char_sex_f.SetPlayer(ui_char_sel.player.Clone()); //TODO: OPTIMIZE BY NOT CLONING ALL THE TIME???
		btn_char_sex_f.player.SetSex((byte) 1);
		btn_char_sex_m.SetPlayer(ui_char_sel.player.Clone()); //TODO: OPTIMIZE BY NOT CLONING ALL THE TIME???
		btn_char_sex_m.player.SetSex((byte) 0);
		
		//for some reason we need to reset all these values again...maybe find out why later...
		btn_char_sex_m.player_pos.x = player_nonsel_x;
		btn_char_sex_m.player_pos.y = player_nonsel_y;
		btn_char_sex_m.player_scale = player_nonsel_scale;
		
		btn_char_sex_f.player_pos.x = player_nonsel_x;
		btn_char_sex_f.player_pos.y = player_nonsel_y;
		btn_char_sex_f.player_scale = player_nonsel_scale;
		
		btn_char_sex_m.player_down_offset_x = 5;
		btn_char_sex_m.player_down_offset_y = -15;
		btn_char_sex_f.player_down_offset_x = 5;
		btn_char_sex_f.player_down_offset_y = -15;
		
		btn_char_sex_f.player_pos.y = -72;
	}
	
	
	/**
	 * Builds one row of four color buttons starting where the sex row starts, spaced by btn_size +
	 * spacing: shirt, undershirt, pants, shoes. Each tints its first inner texture with
	 * colors_customization entries 3, 5, 4 and 6 in that order, and layers the clothing icon on
	 * top as the second.
	 */
	public void CreateCharClothesScreen(CameraAdvanced cam_ui) {
		screen_clothes = new UIElement(0, 0, width, height);
		add(screen_clothes);
		
		Vector2 m_f_pos = new Vector2(ui_char_sel.x + btn_size*1.1f, ui_char_sel.height*.5f);
		
		btn_shirt_color = new ButtonNew(m_f_pos.x, m_f_pos.y, btn_size, btn_size, tex_lighting);
		
		//ALL THE COLOR STUFF
		btn_shirt_color.SetColor(0,0,0,1);
		
		btn_shirt_color.SetTexInside(tex_lighting, 0.9f);
		btn_shirt_color.tex_inside.color = ui_char_sel.player.colors_customization[3]; //SHIRT_PRIMARY
		btn_shirt_color.SetTexInside2(tex_shirt, 0.85f);
		
		
		btn_shirt_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		
		
		btn_under_shirt_color = new ButtonNew(m_f_pos.x+btn_size+spacing, m_f_pos.y, btn_size, btn_size, tex_lighting);
		btn_under_shirt_color.SetColor(0,0,0,1);
		
		btn_under_shirt_color.SetTexInside(tex_lighting, 0.9f);
		btn_under_shirt_color.tex_inside.color = ui_char_sel.player.colors_customization[5]; //UNDERSHIRT_PRIMARY
		btn_under_shirt_color.SetTexInside2(tex_undershirt, 0.85f);
		
		
		btn_under_shirt_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		
		
		btn_pants_color = new ButtonNew(m_f_pos.x+(btn_size+spacing)*2, m_f_pos.y, btn_size, btn_size, tex_lighting);
		btn_pants_color.SetColor(0,0,0,1);
		
		btn_pants_color.SetTexInside(tex_lighting, 0.9f);
		btn_pants_color.tex_inside.color = ui_char_sel.player.colors_customization[4]; //PANTS_PRIMARY
		btn_pants_color.SetTexInside2(tex_pants, 0.85f);
		
		
		btn_pants_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		
		
		btn_shoe_color = new ButtonNew(m_f_pos.x+(btn_size+spacing)*3, m_f_pos.y, btn_size, btn_size, tex_lighting);
		btn_shoe_color.SetColor(0,0,0,1);
		
		btn_shoe_color.SetTexInside(tex_lighting, 0.9f);
		btn_shoe_color.tex_inside.color = ui_char_sel.player.colors_customization[6]; //SHOES_PRIMARY
		btn_shoe_color.SetTexInside2(tex_shoes, 0.85f);
		
		
		btn_shoe_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		
		screen_clothes.add(btn_shirt_color);
		screen_clothes.add(btn_under_shirt_color);
		screen_clothes.add(btn_pants_color);
		screen_clothes.add(btn_shoe_color);
		
	}
	
	
	public void LanguageChanged() {
		//NOT USED IN THIS MENU..
	}
	
	
	
	//************************************************************************************************
	//************************************************************************************************
	//************************************************************************************************
	
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		//ignore when not visible...
		if(!visible) {
			// Nothing below, including click handling, runs while the menu is hidden.
			return;
		}
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Only one branch of this chain runs per frame, so if several buttons report a click, the
		// first listed wins. The system back action counts like the back button.
		if(btn_back.Clicked() || Game.BackPressed()) {
			if(text_input.input_generalized.Visible()) {
				text_input.input_generalized.BackHit(); //KILL generalized keyboard if it is there
			} else { //Only switch screen if generalized keyboard is not in use
				// Clearing player_being_edited discards unsaved edits; the next CreateMainChar
				// reloads from the selection.
				screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
				player_being_edited = null;
			}
			
		} else if(btn_forward.Clicked()) {
			//TODO: ALSO IF NAME IS BLANK THEN GENERATE SOME RANDOM NAME...
			ui_char_sel.player.name = text_input.text_no_underdash;
			// In EDIT mode the edited clone is copied onto the saved player with SetClone, and
			// that saved object is written; otherwise the edited player itself is saved as new.
			// The name is copied from the box first, so a name typed without pressing Enter is
			// still kept.
			if(all_menus.menu_char_sel.EDIT_OR_CREATE == all_menus.menu_char_sel.EDIT) {
				all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).SetClone(ui_char_sel.player);
				all_menus.game.gh.SAVED_GAME_DATA.SaveExistingCharacter(all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected),
						all_menus.game.gh.eam);
			} else {
				all_menus.game.gh.SAVED_GAME_DATA.SaveNewCharacter(ui_char_sel.player, all_menus.game.gh.eam);
			}
			
			
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
			// Cleared after saving so a later visit starts from the selection again.
			player_being_edited = null;
		} else if(btn_char_sex_f.Clicked()) {
			// Only the large preview changes here; the hair buttons catch up the next time the
			// hair screen is shown, through the sex check in SetScreenVisible.
			ui_char_sel.player.SetSex((byte) 1);
		} else if(btn_char_sex_m.Clicked()) {
			ui_char_sel.player.SetSex((byte) 0);
		} else if(btn_random.Clicked()) {
			ui_char_sel.player.PickRandomQualities();
			// Refills the box from the player's name after randomizing, so the box matches
			// whatever name the player now has.
			text_input.SetText(ui_char_sel.player.name);
			
			
		} else if(btn_char_skin_color.Clicked()) { //BTN_CHAR_SKIN_COLOR
			// player_being_edited stays set, so the edited player carries over to the rebuild
			// after the color picker.
			ITEM_SELECTED = ITEM_SKIN;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_char_eye_color.Clicked()) { //BTN_CHAR_EYE_COLOR
			ITEM_SELECTED = ITEM_EYES;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_sex_skin_eyes_screen.Clicked()) {
			SetScreenVisible(SCREEN_SEX_SKIN_EYES);
		} else if(btn_hair_screen.Clicked()) {
			SetScreenVisible(SCREEN_HAIR);
		} else if(btn_clothes_screen.Clicked()) {
			SetScreenVisible(SCREEN_CLOTHES);
		}
		
		// Sub-screen clicks are handled in addition to the chain above, on whichever screen is
		// selected now, including one switched to during this frame.
		if(SCREEN_SELECTED == SCREEN_SEX_SKIN_EYES) {
			// Enter commits the typed name without leaving the screen.
			if(text_input.EnterHit()) {
				ui_char_sel.player.name = text_input.text_no_underdash;
			}
		} else if(SCREEN_SELECTED == SCREEN_HAIR) {
			UpdateHairScreen();
		} else if(SCREEN_SELECTED == SCREEN_CLOTHES) {
			UpdateClothesScreen();
		}
		
	}
	
	
	/**
	 * Checks every hair button; if more than one reports a click, the highest index wins because
	 * later assignments overwrite earlier ones. Index i is the hair_sel each button previews.
	 */
	public void UpdateHairScreen() {
		if(btn_hair_color.Clicked()) {
			ITEM_SELECTED = ITEM_HAIR;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		}
		
		for(int i=0; i<btn_hairs.size(); i++) {
			if(btn_hairs.get(i).Clicked()) {
				ui_char_sel.player.hair_sel = i;
			}
		}
		
	}
	
	
	/**
	 * At most one clothes button is handled per frame; each records its part in ITEM_SELECTED and
	 * opens the color picker.
	 */
	public void UpdateClothesScreen() {
		if(btn_shirt_color.Clicked()) { //BTN_SHIRT_COLOR
			ITEM_SELECTED = ITEM_SHIRT;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_under_shirt_color.Clicked()) {
			ITEM_SELECTED = ITEM_UNDERSHIRT;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_pants_color.Clicked()) {
			ITEM_SELECTED = ITEM_PANTS;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_shoe_color.Clicked()) {
			ITEM_SELECTED = ITEM_SHOES;
			
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		}
		
	}

	
}
