/*
 * Builds a screen on which the player moves and resizes the in-game touch controls, then writes
 * the result back to SAVED_GAME_DATA. CreateMenu caches its arguments and lets
 * SetupButtonsFromInGame place seven MoveScaleUIElement controls. Each starts at a default spot
 * derived from the saved sizes and padding and is handed its saved offsets and scale. CreateMenu
 * then adds centred back and reset buttons and attaches the menu to the stage once. Update, run
 * each frame while visible, either saves every offset and switches to the settings screen, or
 * resets the saved customizations and rebuilds the whole menu through Resize.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.MoveScaleUIElement;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuControls extends Menu{
	/**
	 * Used by Update to leave for AllMenus.S_SETTINGS; only the six-argument constructor sets it.
	 */
	AllMenus.ScreenChanger screen_changer;
	
	/**
	 * Gives access to the saved game data (all_menus.game.gh.SAVED_GAME_DATA) and to the shared
	 * button size and spacing; CreateMenu, Update and SaveCustomizationsOut all dereference it.
	 */
	AllMenus all_menus;
	
	MoveScaleUIElement btn_settings;
	MoveScaleUIElement btn_inventory;
	ButtonNew btn_back;
	ButtonNew btn_reset;
	float qs_width_last = 0;
	float qs_x_offset = 0;
	float qs_y_offset = 0;
	
	MoveScaleUIElement btn_attack_light;
	MoveScaleUIElement btn_attack_heavy;
	
	MoveScaleUIElement btn_jump;
	MoveScaleUIElement btn_block;
	MoveScaleUIElement btn_joystick;
	
	/**
	 * Camera sized to Game.SCREEN_WIDTH by Game.SCREEN_HEIGHT, created anew on every build and set
	 * as camera_custom on all seven movable controls, so their layout uses this size rather than
	 * the cam_world or cam_ui passed to CreateMenu.
	 */
	CameraAdvanced cam_world_original;
	
	/**
	 * Guards stage.add so that repeated CreateMenu calls from Resize attach this menu to the stage
	 * only once.
	 */
	Boolean this_added_to_stage = false;
	
	TextureRegion tex_inven;
	TextureRegion tex_move;
	TextureRegion tex_scale;
	
	/**
	 * Half of btn_jump_size, handed to SetupMoveScale for every movable control along with the
	 * move and scale icons.
	 */
	float modify_size;
	
	/**
	 * CreateMenu keeps its arguments here so that the reset branch in Update can call Resize with
	 * the same values.
	 */
	CameraAdvanced cam_world;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_main_menu;
	FontRef font;
	UIElement stage;
	NinePatch nine_btn_dark_square;
	int nine_patch_edge_size;
	
	/**
	 * Leaves screen_changer and all_menus null, and CreateMenu and Update both read all_menus, so
	 * only the other constructor yields a usable menu.
	 */
	public MenuControls(){
		
	}
	
	public MenuControls(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus){
		super(x, y, width, height);
		
		this.screen_changer = screen_changer;
	
		this.all_menus = all_menus;
	}
	
	/**
	 * Builds the four action buttons, the joystick, settings and inventory in the same layout as
	 * in play, but each as a MoveScaleUIElement with move and scale handles. It reads sizes,
	 * padding and the saved cust_* offsets and scales from SAVED_GAME_DATA, then adds all seven as
	 * children.
	 */
	public void SetupButtonsFromInGame(TextureAtlas atlas_main_menu){
		float btn_spacing;
		float alpha;
		float scale;
		float x;
		float y;
		float width;
		float height;
		TextureRegion region_glow = atlas_main_menu.findRegion("btn_round");
		
		cam_world_original = new CameraAdvanced(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		// Spacing equals the button size, so neighbours in the cluster around jump sit one full
		// button apart.
		btn_spacing = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		// The action buttons and joystick show at alpha 0.3 when idle and at full white when
		// pressed.
		alpha = 0.3f;
		scale = 0.6f;
		// Used as the jump x: the right edge minus two button sizes and the padding, e.g. 1280 -
		// 2*100 - 20 = 1060 for a 1280 wide screen, size 100 and padding 20.
		width = cam_world_original.width - all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size *2 - all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		y = all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		
		float glow_scale_increase = 1.25f;
		
		tex_move = atlas_main_menu.findRegion("icon_move");
		tex_scale = atlas_main_menu.findRegion("icon_scale");
		modify_size = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size * 0.5f;
		
		float jump_x = width;
		float jump_y = y;

		// Each action button pairs the round glow frame with an icon drawn at 0.6 of its size and
		// grows by 1.25 while pressed.
		btn_jump = new MoveScaleUIElement(jump_x, jump_y, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, region_glow)
				.SetTexInside(atlas_main_menu.findRegion("icon_jump"), scale)
				.SetColorInside(1.0f, 1.0f, 1.0f, alpha)
				.SetColorInsideDown(1.0f, 1.0f, 1.0f, 1.0f)
				.SetDownScale(glow_scale_increase);
		btn_jump.SetColor(1.0f, 1.0f, 1.0f, alpha)
				.SetColorDown(1.0f, 1.0f, 1.0f, 1.0f);
		btn_jump.camera_custom = cam_world_original;
		btn_jump.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_jump_scale);
		btn_jump.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		// The other three action buttons are placed from btn_jump's x_original and y_original,
		// forming a diamond: heavy two spacings straight above, light one spacing left and one up,
		// block one spacing right and one up.
		x = btn_jump.x_original;
		y = btn_jump.y_original + (btn_spacing * 2);
		
		float heavy_x = x;
		float heavy_y = y ;

		btn_attack_heavy = new MoveScaleUIElement(heavy_x, heavy_y, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, region_glow)
				.SetTexInside(atlas_main_menu.findRegion("icon_attack_strong"), scale)
				.SetColorInside(1.0f, 1.0f, 1.0f, alpha)
				.SetColorInsideDown(1.0f, 1.0f, 1.0f, 1.0f)
				.SetDownScale(glow_scale_increase);
		btn_attack_heavy.SetColor(1.0f, 1.0f, 1.0f, alpha)
				.SetColorDown(1.0f, 1.0f, 1.0f, 1.0f);
		btn_attack_heavy.camera_custom = cam_world_original;
		btn_attack_heavy.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale);
		
		btn_attack_heavy.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		x = btn_jump.x_original - btn_spacing;
		y = btn_jump.y_original + (btn_spacing);
		
		float light_x = x;
		float light_y = y;

		btn_attack_light = new MoveScaleUIElement(light_x, light_y, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, region_glow)
				.SetTexInside(atlas_main_menu.findRegion("icon_attack_light"), scale)
				.SetColorInside(1.0f, 1.0f, 1.0f, alpha)
				.SetColorInsideDown(1.0f, 1.0f, 1.0f, 1.0f)
				.SetDownScale(glow_scale_increase);
		btn_attack_light.SetColor(1.0f, 1.0f, 1.0f, alpha)
				.SetColorDown(1.0f, 1.0f, 1.0f, 1.0f);
		btn_attack_light.camera_custom = cam_world_original;
		btn_attack_light.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_scale);
		
		btn_attack_light.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		x = btn_jump.x_original + btn_spacing;
		y = btn_jump.y_original + (btn_spacing);
		
		float block_x = x;
		float block_y = y ;

		btn_block = new MoveScaleUIElement(block_x, block_y, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, region_glow)
				.SetTexInside(atlas_main_menu.findRegion("icon_block"), scale)
				.SetColorInside(1.0f, 1.0f, 1.0f, alpha)
				.SetColorInsideDown(1.0f, 1.0f, 1.0f, 1.0f)
				.SetDownScale(glow_scale_increase);
		btn_block.SetColor(1.0f, 1.0f, 1.0f, alpha)
				.SetColorDown(1.0f, 1.0f, 1.0f, 1.0f);
		btn_block.camera_custom = cam_world_original;
		btn_block.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_block_scale);
		
		btn_block.SetupMoveScale(tex_move, tex_scale, modify_size);

		
		
		// The joystick sits in the bottom-left corner, padding in from both edges, and is
		// joystick_L_size square.
		x = 0;
		x += all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		y = 0;
		y += all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		width = all_menus.game.gh.SAVED_GAME_DATA.joystick_L_size;
		height = all_menus.game.gh.SAVED_GAME_DATA.joystick_L_size;
		TextureRegion joystick_region_outside = atlas_main_menu.findRegion("joystick_outside");
		
		float joy_x = x;
		float joy_y = y;
		float btn_joy_width = width;
		float btn_joy_height = height;

		// The joystick uses its own outer ring texture, the glow region as an inner texture at
		// half size and an arrows icon as a second inner texture at 0.35; its down scale of 1.0
		// means it does not grow when pressed.
		btn_joystick = new MoveScaleUIElement(joy_x, joy_y, btn_joy_width, btn_joy_height, joystick_region_outside)
				.SetTexInside(region_glow, 0.5f)
				.SetColorInside(1.0f, 1.0f, 1.0f, alpha)
				.SetColorInsideDown(1.0f, 1.0f, 1.0f, 1.0f)
				.SetDownScale(1.0f);
		btn_joystick.SetColor(1.0f, 1.0f, 1.0f, alpha)
				.SetColorDown(1.0f, 1.0f, 1.0f, 1.0f);
		btn_joystick.SetTexInside2(atlas_main_menu.findRegion("icon_arrows_move"), 0.35f);
		btn_joystick.camera_custom = cam_world_original;
		
		btn_joystick.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_scale);
		btn_joystick.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		// Settings goes to the top-left corner: y is the camera height minus the padding and one
		// button size, e.g. 720 - 20 - 100 = 600.
		x = all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		y = cam_world_original.height;
		y -= all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		y -= all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		
		float settings_x = x;
		float settings_y = y;
		float btn_inven_width = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		float btn_inven_height = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		// Settings and inventory set no idle or pressed colours and use AllMenus.btn_down_scale
		// instead of the 1.25 used by the action buttons.
		btn_settings = new MoveScaleUIElement(settings_x, settings_y, btn_inven_width, btn_inven_height, region_glow);
		btn_settings.SetTexInside(atlas_main_menu.findRegion("icon_settings_inverse"), 0.6f);
		btn_settings.SetDownScale(AllMenus.btn_down_scale);
		btn_settings.camera_custom = cam_world_original;
		btn_settings.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_settings_scale);
		btn_settings.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		// Reads btn_settings.x and width after that button's setup rather than settings_x; with x
		// 20 and width 100 the inventory starts at 20 + 120 = 140, leaving a gap of a fifth of a
		// button.
		float inven_x = btn_settings.x + btn_settings.width * 1.2f;
		float inven_y = btn_settings.y;
		float inven_width = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		float inven_height = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		btn_inventory = new MoveScaleUIElement(inven_x, inven_y, inven_width, inven_height, region_glow);
		btn_inventory.SetTexInside(atlas_main_menu.findRegion("item_chest"), 0.6f);
		btn_inventory.SetDownScale(AllMenus.btn_down_scale);
		btn_inventory.camera_custom = cam_world_original;
		btn_inventory.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_x, all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_inven_scale);
		btn_inventory.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		
		tex_inven = atlas_main_menu.findRegion("inventory_box");
		
		
		this.add(btn_jump);
		this.add(btn_attack_heavy);
		this.add(btn_attack_light);
		this.add(btn_block);
		this.add(btn_joystick);
		
		this.add(btn_settings);
		this.add(btn_inventory);
	}
	
	
	/**
	 * Entry point for building or rebuilding the menu. It stores its arguments for later Resize
	 * calls and builds the movable controls. It then adds back and reset buttons side by side
	 * about the centre of cam_ui.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size){
		this.cam_world = cam_world;
		this.cam_ui = cam_ui;
		this.atlas_main_menu = atlas_main_menu;
		this.font = font;
		this.stage = stage;
		this.nine_btn_dark_square = nine_btn_dark_square;
		this.nine_patch_edge_size = nine_patch_edge_size;
		
		SetupButtonsFromInGame(atlas_main_menu);
		
		// Back starts half a button left of centre minus the spacing. For width 800, size 100 and
		// spacing 10 it spans 340 to 440, and reset spans 450 to 550, so the gap between them
		// equals the spacing; both are centred vertically.
		btn_back = new ButtonNew(
				cam_ui.width * 0.5f - all_menus.size_btns_square * 0.5f - all_menus.spacing, 
				cam_ui.height * 0.5f - all_menus.size_btns_square * 0.5f, 
				all_menus.size_btns_square, 
				all_menus.size_btns_square, 
				atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);

		btn_reset = new ButtonNew(
				cam_ui.width * 0.5f - all_menus.size_btns_square * 0.5f + all_menus.size_btns_square, 
				cam_ui.height * 0.5f - all_menus.size_btns_square * 0.5f, 
				all_menus.size_btns_square, 
				all_menus.size_btns_square, 
				atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		btn_reset.SetTexInside(atlas_main_menu.findRegion("icon_trash"), 0.8f);
		btn_reset.SetDownScale(AllMenus.btn_down_scale);

		this.add(btn_back);
		this.add(btn_reset);
		
		if(!this_added_to_stage){
			stage.add(this);
			this_added_to_stage = true;
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		if(!visible){
			return;
		}
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Updated every visible frame after the children, since all movable controls use this
		// camera as camera_custom.
		cam_world_original.Update();
		
		// The system back action is treated like the back button. The offsets are saved before the
		// screen changes, so leaving either way persists the layout.
		if(btn_back.Clicked() || Game.BackPressed()){
			SaveCustomizationsOut();
			screen_changer.ChangeScreen(AllMenus.S_SETTINGS);
		}
		if(btn_reset.Clicked()){
			all_menus.game.gh.SAVED_GAME_DATA.ResetCustomizations();
			// rebuild the buttons so they pick up the reset positions
			Resize(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		}
	}
	
	/**
	 * Each offset is cast to int, which truncates toward zero, e.g. 12.7 becomes 12 and -3.9
	 * becomes -3; the scales are kept as they are.
	 */
	public void SaveCustomizationsOut(){
		// Seven controls are read back in turn, each giving x and y offsets and a scale offset to
		// the matching cust_* fields.
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_x = (int)btn_jump.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_y = (int)btn_jump.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_scale = btn_jump.GetScaleOffset();
		
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x = (int)btn_attack_heavy.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y = (int)btn_attack_heavy.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale = btn_attack_heavy.GetScaleOffset();

		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_x = (int)btn_attack_light.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_y = (int)btn_attack_light.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_scale = btn_attack_light.GetScaleOffset();
		
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_x = (int)btn_block.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_y = (int)btn_block.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_scale = btn_block.GetScaleOffset();

		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x = (int)btn_joystick.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y = (int)btn_joystick.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_scale = btn_joystick.GetScaleOffset();

		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_x = (int)btn_inventory.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_y = (int)btn_inventory.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_scale = btn_inventory.GetScaleOffset();
		
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_x = (int)btn_settings.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_y = (int)btn_settings.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_scale = btn_settings.GetScaleOffset();
		// Persisting runs once, after every field has been written, so the stored data holds the
		// full set.
		all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
	}
	
	/**
	 * Rebuilds the menu from scratch with the given cameras and assets, and is also what the reset
	 * branch of Update uses.
	 */
	public void Resize(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size){
		super.Resize();
		
		// Children go before CreateMenu adds new ones; otherwise each rebuild would leave the old
		// buttons alongside the new.
		this.RemoveAll();
		
		CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
	}
	
	public void LanguageChanged(){
	}
}
