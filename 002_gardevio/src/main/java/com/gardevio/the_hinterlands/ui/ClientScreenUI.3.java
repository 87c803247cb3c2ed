package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.ButtonNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import java.util.ArrayList;

/**
 * Holds the client HUD controls and the settings screen that lets the player switch options and
 * move or resize those controls.
 */
public class ClientScreenUI
{		
    public JoyStick joystick_L;
	
	Button btn_inventory;
	Button btn_settings;
	
	float font_scale_exit_conf = 0.9f;
	
	public InventoryNew inventory_new;
	public InventorySplit inventory_split;
	
	ClientScreen cs;
	
	Button btn_settings_controls, btn_settings_sound, btn_settings_music, btn_settings_tars, btn_settings_lighting, btn_settings_cursor_offset;
	/**
	 * Room for seven buttons: five settings, the host-only tar button and the back button. Height
	 * is reserved for all seven even when not hosting.
	 */
	int num_settings_btns = 7;
	
	TextureRegion tex_cancel;
	Rectangle rect_cancel_sound, rect_cancel_music, rect_cancel_lighting;
	float tar_cancel_sound_offset = 0;
	
	Button btn_settings_back;
	
	ButtonText btn_txt_settings_controls, btn_txt_settings_sound, btn_txt_settings_music, btn_txt_settings_tars_spawn, btn_txt_settings_lighting, btn_txt_settings_cursor_offset;
	
	ArrayList<Button> btns_setting;
	ArrayList<ButtonText> btns_txt_setting;
	
	ArrayList<ControlMove> settings_controls_moves;
	ArrayList<ControlResize> settings_controls_resizes;
	
	Button btn_settings_controls_back, btn_settings_controls_reset;
	
	ControlMove control_move_joystick, control_move_quick_sel, control_move_inven, control_move_settings, control_move_jump, control_move_attack_light, control_move_attack_heavy, control_move_block;
	ControlResize control_resize_joystick, control_resize_inven, control_resize_settings, control_resize_jump, control_resize_attack_light, control_resize_attack_heavy, control_resize_block, control_resize_quick_sel;
	
	ButtonNew btn_attack_light, btn_attack_heavy, btn_block, btn_jump;
	
    /**
     * Builds the settings screen: the icon buttons, their captions, the cancel-icon bounds and the
     * move and resize handles for each on-screen control. It also applies the saved offsets and
     * scales to the joystick, quick-select bar and HUD buttons with += and *=, so running it twice
     * on the same objects applies them twice.
     */
    public void SetupSettings()
	{
		//Set up settings screen buttons
		
		float resize_size = Game.SAVED_GAME_DATA.btn_jump_size * 0.5f;
		
		// Every region comes from the game atlas in cs.atlases_loaded, so that atlas must already
		// be loaded before this runs.
		TextureRegion tex_btn_round = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
				
		TextureRegion tex_left_arrow = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_left_arrow");
		TextureRegion tex_reset = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_trash");
			
		TextureRegion tex_sound = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_sound");
		tex_cancel = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_cancel");
		
		TextureRegion tex_controls = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_controls");
		
		TextureRegion tex_cursor = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("cursor");
		
		TextureRegion tex_sun = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("sun");
		
		//Settings buttons
		float btn_size = Game.SAVED_GAME_DATA.btn_jump_size;
		
		// Shrinks the buttons so that num_settings_btns of them, each with padding, fit between
		// the bottom of the screen and the ad strip. For example, with jump size 100, padding 10,
		// height 720 and ad height 50: 7 * 110 = 770 > 670, so btn_size = 670 / 7 - 10 ≈ 85.7 and
		// 7 * 95.7 ≈ 670.
		if ((btn_size + Game.SAVED_GAME_DATA.btn_padding) * num_settings_btns > Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height)
		{
			btn_size = (Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height) / num_settings_btns;
			
			btn_size -= Game.SAVED_GAME_DATA.btn_padding;
		}
		
		// The back button stays at the bottom-left corner, one padding in from each edge, whatever
		// btn_size becomes.
		btn_settings_back = new Button(Game.SAVED_GAME_DATA.btn_padding, Game.SAVED_GAME_DATA.btn_padding * 1, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_left_arrow, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		// Each button is placed down from the top of the usable area (screen height minus ad
		// strip). Sound sits at one size and one padding below that top, and music one more size
		// below. Controls, lighting and cursor offset step down by one size each, with a second
		// padding before controls.
		btn_settings_sound = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size - Game.SAVED_GAME_DATA.btn_padding, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sound, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
		btn_settings_music = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 2 - Game.SAVED_GAME_DATA.btn_padding, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sound, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
			
		btn_settings_controls = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 3 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_controls, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
		
		btn_settings_lighting = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 4 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sun, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		btn_settings_cursor_offset = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 5 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_cursor, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		//Settings button list
		btns_setting = new ArrayList<Button>();
		// Order matters. Captions are added to btns_txt_setting in the same order, so index i
		// refers to the same setting in both lists. The tar button, when present, is appended to
		// both. Back is added last and has no caption.
		btns_setting.add(btn_settings_sound);
		btns_setting.add(btn_settings_music);
		btns_setting.add(btn_settings_controls);
		btns_setting.add(btn_settings_lighting);
		btns_setting.add(btn_settings_cursor_offset);
		
		//Cancel icon bounds, centered on their buttons
		float cancel_scale = 1.2f;
		// Cancel icons are centred on their buttons at 1.2 times the region size. For example, a
		// 40x40 region gives a 48x48 rect with x = btn.x + btn.width / 2 - 24. They read button
		// positions, so they must come after the buttons are built. Only sound, music and lighting
		// get one.
		rect_cancel_sound = new Rectangle(btn_settings_sound.x + btn_settings_sound.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_sound.y + btn_settings_sound.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		rect_cancel_music = new Rectangle(btn_settings_music.x + btn_settings_music.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_music.y + btn_settings_music.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		rect_cancel_lighting = new Rectangle(btn_settings_lighting.x + btn_settings_lighting.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_lighting.y + btn_settings_lighting.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		
		//Set up button captions and their status's;
	
		//SOUND
		btn_txt_settings_sound = new ButtonText(btn_settings_sound.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_sound.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[43].text + " " + Game.LOCALIZATION.texts[45].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);

		// The default caption uses texts[45]. When sound is off, texts[46] replaces it. Music and
		// lighting follow the same rule.
		if (!Game.SAVED_GAME_DATA.sound)
			btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].text + " " + Game.LOCALIZATION.texts[46].text;
		
		//MUSIC
		btn_txt_settings_music = new ButtonText(btn_settings_music.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_music.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[44].text + " " + Game.LOCALIZATION.texts[45].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);
	
		if (!Game.SAVED_GAME_DATA.music)
			btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].text + " " + Game.LOCALIZATION.texts[46].text;
		
		//LIGHTING
		btn_txt_settings_lighting = new ButtonText(btn_settings_lighting.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_lighting.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[239].text + " " + Game.LOCALIZATION.texts[45].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);
	
		if (!Game.SAVED_GAME_DATA.lighting)
			btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].text + " " + Game.LOCALIZATION.texts[46].text;
	
		//CURSOR OFFSET
		btn_txt_settings_cursor_offset = new ButtonText(btn_settings_cursor_offset.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_cursor_offset.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[240].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);
	
		// Called only after btn_txt_settings_cursor_offset is assigned. Keep it below that
		// constructor.
		SetCursorOffsetSettingString();
		
		//CONTROLS
		btn_txt_settings_controls = new ButtonText(btn_settings_controls.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_controls.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[47].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);
		
		// Add
		btns_txt_setting = new ArrayList<ButtonText>();
		btns_txt_setting.add(btn_txt_settings_sound);
		btns_txt_setting.add(btn_txt_settings_music);
		btns_txt_setting.add(btn_txt_settings_controls);
		btns_txt_setting.add(btn_txt_settings_lighting);
		btns_txt_setting.add(btn_txt_settings_cursor_offset);
		
		//HOST tar spawn btn
		if (Game.IS_HOST)
		{
			TextureRegion tex_tar = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("tar_blob");
			
			// Placed at H - 6 * size - 3 * padding. That is one button plus one padding below the
			// cursor-offset button at H - 5 * size - 2 * padding, so it takes the sixth slot.
			btn_settings_tars = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * (num_settings_btns - 1) - Game.SAVED_GAME_DATA.btn_padding * 3, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_tar, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
			btns_setting.add(btn_settings_tars);
			
			// Vertical distance from the sound button to the tar button. It is negative because
			// the tar button sits lower. It stays 0 when not hosting.
			tar_cancel_sound_offset = btn_settings_tars.y - btn_settings_sound.y;

			btn_txt_settings_tars_spawn = new ButtonText(btn_settings_tars.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_tars.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[48].text + Game.LOCALIZATION.texts[45].text, 0, font_scale_exit_conf, BitmapFont.HAlignment.LEFT, ((ClientScreen)cs).font, false);
			
			// Unlike the other toggles, this one swaps in texts[46] when the flag is true. The
			// caption is also joined without a space.
			if (Game.SAVED_GAME_DATA.tars_off)
				btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].text + Game.LOCALIZATION.texts[46].text;
			
			// Appended after the cursor-offset caption so it keeps the same index as
			// btn_settings_tars in btns_setting.
			btns_txt_setting.add(btn_txt_settings_tars_spawn);
		}
		
		// Back button
		btns_setting.add(btn_settings_back);
		
		//Set the move and scale buttons and sort them into the specific parallel arrays
		TextureRegion tex_move = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_move");
		TextureRegion tex_scale = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_scale");
	
		settings_controls_moves = new ArrayList<ControlMove>();
		settings_controls_resizes = new ArrayList<ControlResize>();
		
		//Joystick
		control_move_joystick = new ControlMove(joystick_L.x_bitmap + joystick_L.width * 0.5f - tex_move.getRegionWidth() * 0.5f, joystick_L.y_bitmap + joystick_L.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		settings_controls_moves.add(control_move_joystick);
		control_move_joystick.SetTarget(joystick_L, 1);
		
		control_resize_joystick = new ControlResize(joystick_L.x_bitmap + joystick_L.width, joystick_L.y_bitmap + joystick_L.height, resize_size, resize_size, tex_scale);
		control_resize_joystick.SetTarget(joystick_L, 1);
		settings_controls_resizes.add(control_resize_joystick);
		
		//Update the joystick graphics and hit box bounds from save data
		joystick_L.x += Game.SAVED_GAME_DATA.cust_jstck_L_off_x;
		joystick_L.y += Game.SAVED_GAME_DATA.cust_jstck_L_off_y;
		joystick_L.width *= Game.SAVED_GAME_DATA.cust_jstck_L_scale;
		joystick_L.height *= Game.SAVED_GAME_DATA.cust_jstck_L_scale;
		joystick_L.Resize();
		control_move_joystick.UpdateTarget(joystick_L);
		
		//Quick selection
		control_move_quick_sel = new ControlMove(inventory_new.rect_qs.x + inventory_new.rect_qs.width * 0.5f - tex_move.getRegionWidth() * 0.5f, inventory_new.rect_qs.y + inventory_new.rect_qs.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		settings_controls_moves.add(control_move_quick_sel);
		// The second SetTarget argument differs by target: 1 for the joystick, 2 for the
		// quick-select rect and 0 for plain buttons. Each matching move and resize handle pair
		// uses the same value.
		control_move_quick_sel.SetTarget(inventory_new.rect_qs, 2);
		// The quick-select handles also get the inventory itself, not just its rect.
		control_move_quick_sel.inventory = inventory_new;
		control_move_quick_sel.x_offset = Game.SAVED_GAME_DATA.cust_quick_sel_off_x;
		control_move_quick_sel.y_offset = Game.SAVED_GAME_DATA.cust_quick_sel_off_y;
		
		control_resize_quick_sel = new ControlResize(inventory_new.rect_qs.x + inventory_new.rect_qs.width, inventory_new.rect_qs.y + inventory_new.rect_qs.height, resize_size, resize_size, tex_scale);
		control_resize_quick_sel.SetTarget(inventory_new.rect_qs, 2);
		control_resize_quick_sel.inventory = inventory_new;
		settings_controls_resizes.add(control_resize_quick_sel);
		
		// The quick-select bar gets only saved offsets, with no scale. The same offsets are also
		// stored on its move handle as x_offset and y_offset, and there is no UpdateTarget call
		// here.
		inventory_new.rect_qs.x += Game.SAVED_GAME_DATA.cust_quick_sel_off_x;
		inventory_new.rect_qs.y += Game.SAVED_GAME_DATA.cust_quick_sel_off_y;
		inventory_new.Resize();
		// The split inventory is resized right after the main one, once rect_qs has been moved.
		inventory_split.Resize();
		
		//Inventory btn
		control_move_inven = new ControlMove(btn_inventory.x + btn_inventory.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_inventory.y + btn_inventory.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_inven.SetTarget(btn_inventory, 0);
		settings_controls_moves.add(control_move_inven);
		
		control_resize_inven = new ControlResize(btn_inventory.x + btn_inventory.width, btn_inventory.y + btn_inventory.height, resize_size, resize_size, tex_scale);
		control_resize_inven.SetTarget(btn_inventory, 0);
		settings_controls_resizes.add(control_resize_inven);
		
		btn_inventory.x += Game.SAVED_GAME_DATA.cust_inven_off_x;
		btn_inventory.y += Game.SAVED_GAME_DATA.cust_inven_off_y;
		btn_inventory.width *= Game.SAVED_GAME_DATA.cust_inven_scale;
		btn_inventory.height *= Game.SAVED_GAME_DATA.cust_inven_scale;
		btn_inventory.Resize();
		control_move_inven.UpdateTarget(btn_inventory);
		
		//Settings btn
		control_move_settings = new ControlMove(btn_settings.x + btn_settings.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_settings.y + btn_settings.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_settings.SetTarget(btn_settings, 0);
		settings_controls_moves.add(control_move_settings);
		
		control_resize_settings = new ControlResize(btn_settings.x + btn_settings.width, btn_settings.y + btn_settings.height, resize_size, resize_size, tex_scale);
		control_resize_settings.SetTarget(btn_settings, 0);
		settings_controls_resizes.add(control_resize_settings);
		
		btn_settings.x += Game.SAVED_GAME_DATA.cust_settings_off_x;
		btn_settings.y += Game.SAVED_GAME_DATA.cust_settings_off_y;
		btn_settings.width *= Game.SAVED_GAME_DATA.cust_settings_scale;
		btn_settings.height *= Game.SAVED_GAME_DATA.cust_settings_scale;
		btn_settings.Resize();
		control_move_settings.UpdateTarget(btn_settings);
		
		//Jump btn
		control_move_jump = new ControlMove(btn_jump.x + btn_jump.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_jump.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_jump.SetTarget(btn_jump, 0);
		settings_controls_moves.add(control_move_jump);
		
		control_resize_jump = new ControlResize(btn_jump.x + btn_jump.width, btn_jump.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_jump.SetTarget(btn_jump, 0);
		settings_controls_resizes.add(control_resize_jump);
		
		btn_jump.x += Game.SAVED_GAME_DATA.cust_jump_off_x;
		btn_jump.y += Game.SAVED_GAME_DATA.cust_jump_off_y;
		btn_jump.width *= Game.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.height *= Game.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.Resize();
		control_move_jump.UpdateTarget(btn_jump);
		
		//Attack btns
		control_move_attack_light = new ControlMove(btn_attack_light.x + btn_attack_light.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_attack_light.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_attack_light.SetTarget(btn_attack_light, 0);
		settings_controls_moves.add(control_move_attack_light);
		
		control_resize_attack_light = new ControlResize(btn_attack_light.x + btn_attack_light.width, btn_attack_light.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_attack_light.SetTarget(btn_attack_light, 0);
		settings_controls_resizes.add(control_resize_attack_light);
		
		btn_attack_light.x += Game.SAVED_GAME_DATA.cust_attack_light_off_x;
		btn_attack_light.y += Game.SAVED_GAME_DATA.cust_attack_light_off_y;
		btn_attack_light.width *= Game.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.height *= Game.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.Resize();
		control_move_attack_light.UpdateTarget(btn_attack_light);
		
		control_move_attack_heavy = new ControlMove(btn_attack_heavy.x + btn_attack_heavy.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_attack_heavy.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_attack_heavy.SetTarget(btn_attack_heavy, 0);
		settings_controls_moves.add(control_move_attack_heavy);
		
		control_resize_attack_heavy = new ControlResize(btn_attack_heavy.x + btn_attack_heavy.width, btn_attack_heavy.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_attack_heavy.SetTarget(btn_attack_heavy, 0);
		settings_controls_resizes.add(control_resize_attack_heavy);
		
		btn_attack_heavy.x += Game.SAVED_GAME_DATA.cust_attack_heavy_off_x;
		btn_attack_heavy.y += Game.SAVED_GAME_DATA.cust_attack_heavy_off_y;
		btn_attack_heavy.width *= Game.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.height *= Game.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.Resize();
		control_move_attack_heavy.UpdateTarget(btn_attack_heavy);
		
		//Block btn
		control_move_block = new ControlMove(btn_block.x + btn_block.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_block.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_block.SetTarget(btn_block, 0);
		settings_controls_moves.add(control_move_block);
		
		control_resize_block = new ControlResize(btn_block.x + btn_block.width, btn_block.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_block.SetTarget(btn_block, 0);
		settings_controls_resizes.add(control_resize_block);
		
		btn_block.x += Game.SAVED_GAME_DATA.cust_block_off_x;
		btn_block.y += Game.SAVED_GAME_DATA.cust_block_off_y;
		btn_block.width *= Game.SAVED_GAME_DATA.cust_block_scale;
		btn_block.height *= Game.SAVED_GAME_DATA.cust_block_scale;
		btn_block.Resize();
		control_move_block.UpdateTarget(btn_block);
		
	//Controls screen back and reset btns
	btn_settings_controls_back = new Button(Game.SCREEN_WIDTH * 0.5f - tex_btn_round.getRegionWidth() * 0.5f, Game.SCREEN_HEIGHT * 0.5f - tex_btn_round.getRegionHeight() * 0.5f, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_left_arrow, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	// The reset button sits 1.2 back-button widths to the right of back. For example, with width
	// 100 it starts 120 further right, which leaves a 20-unit gap.
	btn_settings_controls_reset = new Button(btn_settings_controls_back.x + btn_settings_controls_back.width * 1.2f, Game.SCREEN_HEIGHT * 0.5f - tex_btn_round.getRegionHeight() * 0.5f, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_reset, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));	

	}
}
