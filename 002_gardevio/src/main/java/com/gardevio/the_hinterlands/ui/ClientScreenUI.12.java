package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.SpriteSpine;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;

public class ClientScreenUI {
	Vector2 touch_point_UI;
	
	// ---------------------------------
	// UI ---------------------------------
	// ---------------------------------
	public HealthBar health_bar;
	public InventoryNew inventory_new;
	ClientScreen cs;
	public Boolean moga_dismissed = false;

	
	// ---- SETTINGS ----
	Button btn_settings_controls;
	Button btn_settings_sound;
	Button btn_settings_music;
	Button btn_settings_tars;
	Button btn_settings_lighting;
	Button btn_settings_cursor_offset;
	Button btn_settings_back;
	ButtonText btn_txt_settings_controls;
	ButtonText btn_txt_settings_sound;
	ButtonText btn_txt_settings_music;
	ButtonText btn_txt_settings_tars_spawn;
	ButtonText btn_txt_settings_lighting;
	ButtonText btn_txt_settings_cursor_offset;
	
	int btn_settings_down = 0;
	
	ArrayList<Button> btns_setting;
	ArrayList<ButtonText> btns_txt_setting;

	
	// ---- CONTROLS ----
	ArrayList<ControlMove> settings_controls_moves;
	ArrayList<ControlResize> settings_controls_resizes;

	Button btn_settings_controls_back;
	Button btn_settings_controls_reset;
	
	ControlMove control_move_joystick;
	ControlMove control_move_quick_sel;
	ControlMove control_move_inven;
	ControlMove control_move_settings;
	ControlMove control_move_jump;
	ControlMove control_move_attack_light;
	ControlMove control_move_attack_heavy;
	ControlMove control_move_block;
	
	ControlResize control_resize_joystick;
	ControlResize control_resize_inven;
	ControlResize control_resize_settings;
	ControlResize control_resize_jump;
	ControlResize control_resize_attack_light;
	ControlResize control_resize_attack_heavy;
	ControlResize control_resize_block;
	
	// ---- ENTITIES ----
	public ArrayList<Item> items_world;
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Trout> trouts;
	public ArrayList<Projectile> projectiles;
	public ArrayList<Particles> particle_emitters;
	ArrayList<Particles> particle_emitters_gibs;
	
	SpriteSpine new_char;
	PlayerSpineRenderer player_spine_renderer;
	UIElement stage;
	CameraAdvanced cam_ui;
	
	/**
	 * Handles the settings menu each frame. Touch presses buttons while the screen is held. When
	 * it is not held, controller navigation and the release pass run, and clicked buttons toggle
	 * and save their settings.
	 */
	public void UpdateSettings(){
		
		// check all if touched
		if (Gdx.input.isTouched()){
	      
	        touch_point_UI.x = Gdx.input.getX();
	        // Screen input has its origin at the top left, while UI hit tests use a bottom-left
	        // origin, so y is flipped against SCREEN_HEIGHT.
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        for (int i = 0; i < btns_setting.size(); i++){
	        	btns_setting.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }
	        for (int i = 0; i < btns_txt_setting.size(); i++){
	        	btns_txt_setting.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }
	        
			// Each setting has an icon button and a text button. Pressing either one marks both as
			// down so they highlight together.
			if (btn_settings_sound.down || btn_txt_settings_sound.down)btn_settings_sound.down = 
					btn_txt_settings_sound.down = true;
			if (btn_settings_music.down || btn_txt_settings_music.down)btn_settings_music.down = 
					btn_txt_settings_music.down = true;
			if (btn_settings_controls.down || btn_txt_settings_controls.down)btn_settings_controls.down = 
					btn_txt_settings_controls.down = true;
			if (btn_settings_lighting.down || btn_txt_settings_lighting.down)btn_settings_lighting.down = 
					btn_txt_settings_lighting.down = true;
			if (btn_settings_cursor_offset.down || btn_txt_settings_cursor_offset.down)btn_settings_cursor_offset.down = 
					btn_txt_settings_cursor_offset.down = true;
			// Only the host can toggle enemy spawning, so clients never see this pair pressed.
			if (Game.IS_HOST)if (btn_settings_tars.down || btn_txt_settings_tars_spawn.down)btn_settings_tars.down = 
					btn_txt_settings_tars_spawn.down = true;

			// first_frame_down[0] is false while a touch is held and is set back to true after a
			// frame with no touch. The mouse-up pass below runs only while it is true.
			cs.first_frame_down[0] = false;
		}
		else {
			if (Game.controller.using_controller){	
				if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())btn_settings_back.clicked = true;
				// Controller navigation. btn_settings_down runs from 0 to size-1 over the setting
				// pairs, and the value size stands for the back button. btns_setting and
				// btns_txt_setting share this index, so they must stay the same length and order.
				if (Game.controller.Joystick1DownDelayed() || Game.controller.Joystick1RightDelayed()){
		        	if (btn_settings_down < btns_txt_setting.size()){
		        		btns_txt_setting.get(btn_settings_down).selected = false;
		        		btns_setting.get(btn_settings_down).toggled = false;
		        	}
		        	else {
		        		// Moving down from the back button goes to -1 here, and the increment
		        		// below then brings it to 0, the first setting.
		        		btn_settings_back.toggled = false;
		        		// wrap around to the first button
		        		btn_settings_down = -1;
		        	}
		        	btn_settings_down++;
		        	if (btn_settings_down > (btns_txt_setting.size() - 1)){
		        		btn_settings_back.toggled = true;
		        	}
		        	else {
		        		btns_txt_setting.get(btn_settings_down).selected = true;
		        		btns_setting.get(btn_settings_down).toggled = true;
		        	}
		        }
		        else if (Game.controller.Joystick1UpDelayed() || Game.controller.Joystick1LeftDelayed()){
		        	if (btn_settings_down < btns_txt_setting.size()){
		        		btns_txt_setting.get(btn_settings_down).selected = false;
		        		btns_setting.get(btn_settings_down).toggled = false;
		        	}
		        	else {
		        		btn_settings_back.toggled = false;
		        	}
		        	btn_settings_down--;
		        	// Moving up from the first setting wraps to the back button, which is stored
		        	// as index size.
		        	if (btn_settings_down < 0){
		        		btn_settings_back.toggled = true;
		        		btn_settings_down = btns_txt_setting.size();
		        	}
		        	else {
		        		btns_txt_setting.get(btn_settings_down).selected = true;
		        		btns_setting.get(btn_settings_down).toggled = true;
		        	}
		        }
		        if (Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
		        	btns_setting.get(btn_settings_down).clicked = true;
		        }
		        if (Game.controller.BTN_START_CLICKED()){
		        	btn_settings_back.clicked = true;
		        }
			}
			
			touch_point_UI.x = Gdx.input.getX();
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        if (cs.first_frame_down[0]){
		        for (int i = 0; i < btns_setting.size(); i++){
		        	btns_setting.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
		        }
		        for (int i = 0; i < btns_txt_setting.size(); i++){
		        	btns_txt_setting.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
		        }
	        }
	        
			// Leaving settings copies every moved or resized control's offset and scale into the
			// saved data, then writes it once.
			if (btn_settings_back.Clicked()){
				// set positions and scale here for resizeable buttons
					Game.SAVED_GAME_DATA.cust_jstck_L_off_x = control_move_joystick.OffsetX();
					Game.SAVED_GAME_DATA.cust_jstck_L_off_y = control_move_joystick.OffsetY();
					Game.SAVED_GAME_DATA.cust_jstck_L_scale = control_resize_joystick.Scale();
					
					Game.SAVED_GAME_DATA.cust_quick_sel_off_x = control_move_quick_sel.OffsetX();
					Game.SAVED_GAME_DATA.cust_quick_sel_off_y = control_move_quick_sel.OffsetY();
					
					Game.SAVED_GAME_DATA.cust_jump_off_x = control_move_jump.OffsetX();
					Game.SAVED_GAME_DATA.cust_jump_off_y = control_move_jump.OffsetY();
					Game.SAVED_GAME_DATA.cust_jump_scale = control_resize_jump.Scale();
					
					Game.SAVED_GAME_DATA.cust_attack_light_off_x = control_move_attack_light.OffsetX();
					Game.SAVED_GAME_DATA.cust_attack_light_off_y = control_move_attack_light.OffsetY();
					Game.SAVED_GAME_DATA.cust_attack_light_scale = control_resize_attack_light.Scale();
					
					Game.SAVED_GAME_DATA.cust_attack_heavy_off_x = control_move_attack_heavy.OffsetX();
					Game.SAVED_GAME_DATA.cust_attack_heavy_off_y = control_move_attack_heavy.OffsetY();
					Game.SAVED_GAME_DATA.cust_attack_heavy_scale = control_resize_attack_heavy.Scale();
					
					Game.SAVED_GAME_DATA.cust_block_off_x = control_move_block.OffsetX();
					Game.SAVED_GAME_DATA.cust_block_off_y = control_move_block.OffsetY();
					Game.SAVED_GAME_DATA.cust_block_scale = control_resize_block.Scale();
					
					Game.SAVED_GAME_DATA.cust_inven_off_x = control_move_inven.OffsetX();
					Game.SAVED_GAME_DATA.cust_inven_off_y = control_move_inven.OffsetY();
					Game.SAVED_GAME_DATA.cust_inven_scale = control_resize_inven.Scale();
					
					Game.SAVED_GAME_DATA.cust_settings_off_x = control_move_settings.OffsetX();
					Game.SAVED_GAME_DATA.cust_settings_off_y = control_move_settings.OffsetY();
					Game.SAVED_GAME_DATA.cust_settings_scale = control_resize_settings.Scale();
				
				Game.SAVED_GAME_DATA.SaveSavedGameData();
				cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5, 2);
				ShowNewInGameUI();
				
			}
			if (btn_settings_sound.Clicked() || btn_txt_settings_sound.Clicked()){
				Game.SAVED_GAME_DATA.sound = !(Game.SAVED_GAME_DATA.sound);
				// The label is texts[43] followed by texts[46] when sound is disabled, or
				// texts[45] when it is enabled.
				if (!Game.SAVED_GAME_DATA.sound)btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].text + " "
						+ Game.LOCALIZATION.texts[46].text;
				else btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].text + " " 
						+ Game.LOCALIZATION.texts[45].text;
				
				// Sounds are loaded lazily the first time this setting is toggled and none are
				// loaded yet.
				if (Game.ASSETS.sounds == null)Game.ASSETS.LoadSounds();
				
			}
			
			if (btn_settings_music.Clicked() || btn_txt_settings_music.Clicked()){
				Game.SAVED_GAME_DATA.music = !(Game.SAVED_GAME_DATA.music);
				if (!Game.SAVED_GAME_DATA.music){
					btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].text + " " + Game.LOCALIZATION.texts[46].text;
					Game.ASSETS.StopMusic(Game.ASSETS.music);
				}
				else {
					btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].text + " " + Game.LOCALIZATION.texts[45].text;
					Game.ASSETS.PlayMusic(Game.ASSETS.music);
				}
				
				if (Game.ASSETS.music == null)Game.ASSETS.LoadMusic();
			}
			
			else if (btn_settings_lighting.Clicked() || btn_txt_settings_lighting.Clicked()){
				Game.SAVED_GAME_DATA.lighting = !(Game.SAVED_GAME_DATA.lighting);
				if (!Game.SAVED_GAME_DATA.lighting)btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].text + " "
						+ Game.LOCALIZATION.texts[46].text;
				else btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].text + " " 
						+ Game.LOCALIZATION.texts[45].text;
			}
			
			else if (btn_settings_cursor_offset.Clicked() || btn_txt_settings_cursor_offset.Clicked()){
				ChangeCursorOffset();
			}
			
			// Turning spawning off also asks the server to remove enemies.
			if (Game.IS_HOST)if (btn_settings_tars.Clicked() || btn_txt_settings_tars_spawn.Clicked()){
				Game.SAVED_GAME_DATA.tars_off = !(Game.SAVED_GAME_DATA.tars_off);
				if (Game.SAVED_GAME_DATA.tars_off){
					btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].text + Game.LOCALIZATION.texts[46].text;
					cs.server.RemoveEnemiesFromSettings();
				}
				else btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].text + Game.LOCALIZATION.texts[45].text;
			}
			
			if (btn_settings_controls.Clicked() || btn_txt_settings_controls.Clicked()){
				if (Game.controller.using_controller){
					moga_dismissed = false;
					cs.state = 2;
					Game.controller.BTN_A_CLICKED();
				}
				else {
					cs.state = 6;
				}
			}
			
			cs.first_frame_down[0] = true;
		}
	}
	
	/**
	 * Handles the control layout editor. Each move and resize handle gets every touch frame. The
	 * back and reset buttons only take a press on the first frame of a touch, so dragging a handle
	 * over them does not press them.
	 */
	public void UpdateSettingsControls(float dt){
		if (Game.controller.using_controller){
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())btn_settings_controls_back.clicked = true;
		}
		if (Gdx.input.isTouched()){
	      
	        touch_point_UI.x = Gdx.input.getX();
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        for (int i = 0; i < settings_controls_moves.size(); i++){
	        	// first_frame_down[0] is true here only on the first touched frame, because the
	        	// release branch sets it after the last untouched frame.
	        	settings_controls_moves.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y, cs.first_frame_down[0]);
	        }
	        
	        for (int i = 0; i < settings_controls_resizes.size(); i++){
	        	settings_controls_resizes.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y, cs.first_frame_down[0]);
	        }
	        
	        if (cs.first_frame_down[0]){
	        	btn_settings_controls_back.UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        	btn_settings_controls_reset.UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }

			cs.first_frame_down[0] = false;
		}
		else {
			
			for (int i = 0; i < settings_controls_moves.size(); i++){
				settings_controls_moves.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
	        }
			for (int i = 0; i < settings_controls_resizes.size(); i++){
				settings_controls_resizes.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			}
			
		
			btn_settings_controls_back.UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			btn_settings_controls_reset.UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			
			if (btn_settings_controls_back.Clicked()){
				cs.state = 5;
			}
			if (btn_settings_controls_reset.Clicked()){
				// Reset restores the default layout. rect_qs is cleared before Resize so the
				// quick-select area is rebuilt from the defaults, and then the in-game UI and
				// settings are set up again from the reset values.
				Game.SAVED_GAME_DATA.ResetCustomizations();
				
				// reload moveable / resizeable UI
				inventory_new.rect_qs = null;
				inventory_new.Resize();
				SetupUI();
				SetupUINew();
				SetupSettings();
			}
			
			cs.first_frame_down[0] = true;
		}
		
		// Handles update every frame whether or not the screen is touched.
		for (int i = 0; i < settings_controls_resizes.size(); i++){
			settings_controls_resizes.get(i).Update(dt);
		}
		
		for (int i = 0; i < settings_controls_moves.size(); i++){
			settings_controls_moves.get(i).Update(dt);
		}
	}
	
	// ---------------------------------
	//  DRAW ---------------------------------
	// ---------------------------------
	public void DrawPlayer(float dt, PlayerNew player){
		// A dead player, or one at zero health, is not drawn.
		if (player.state != PlayerNew.DEAD && player.health != 0){
			player_spine_renderer.Draw(cs.batcher, dt, player, inventory_new, cs);
		}
	}
	
	public void DrawNewPlayer(float dt, PlayerNew player){
		if (player.state != PlayerNew.DEAD && player.health != 0){
			new_char.skeleton.setBonesToSetupPose();
			new_char.Scale(0.7f);

			float x_wrapped = 0;
			// The local player is drawn at its raw x. Other players are wrapped relative to the
			// local player so they appear on the near side of the world seam.
			if (player.id == cs.my_char.id)x_wrapped = player.x;
			else x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, player.x);
			
			if (player.dir == PlayerNew.LEFT){
				// The root is shifted 32 px toward the facing side.
				new_char.SetRootPositionToHelper(x_wrapped - 32, player.y);
				new_char.dir = SpriteSpine.LEFT;
			}
			else {
				new_char.dir = SpriteSpine.RIGHT;
				new_char.SetRootPositionToHelper(x_wrapped + 32, player.y);
			}
			if (player.state == PlayerNew.IDLE)new_char.SetAnimation(0);
			else if (player.state == PlayerNew.MOVING)new_char.SetAnimation(1);
			else if (player.state == PlayerNew.JUMPING)new_char.SetAnimation(2);
			
			SetPlayerCustomizationNew(player);
			new_char.Draw(cs.batcher, dt);
		}
	}
	
	/**
	 * Draws a marker at the screen edge for a player who is outside the draw limits on either
	 * axis. Nothing is drawn when the player is on screen on both axes.
	 */
	public void DrawPlayerLocation(float dt, PlayerNew player){
		float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, player.x);
		float x = 0;
		float y = 0;
		Boolean x_onscreen = false, y_onscreen = false;
		if (x_wrapped > cs.my_char.x + cs.my_char.width * 0.5f + cs.rect_draw_limits.width * 0.5f 
				- player.width){
			x = Game.SCREEN_WIDTH - player.width;
		}
		else if (x_wrapped + player.width < cs.my_char.x + cs.my_char.width * 0.5f 
				- cs.rect_draw_limits.width * 0.5f + player.width){
			x = 0;
		}
		else {
			x = player.x - cs.my_char.x - (cs.my_char.width * 0.5f) + cs.rect_draw_limits.width * 0.5f;
			x_onscreen = true;
		}
		if (player.x + player.width < cs.rect_draw_limits.x){
			x = 0;
		}
		else if (player.x > cs.rect_draw_limits.x + cs.rect_draw_limits.width){
			x = Game.SCREEN_WIDTH - player.width;
		}
		else {
			x = -1;
		}
		if (player.y + player.height < cs.rect_draw_limits.y + player.height){
			// A player below the view gets a marker at y = -50.
			y = -50;
		}
		else if (player.y > cs.rect_draw_limits.y + cs.rect_draw_limits.height - player.health){
			y = Game.SCREEN_HEIGHT - player.height;
		}
		else {
			y = player.y - cs.my_char.y - (cs.my_char.height * 0.5f) + cs.rect_draw_limits.height * 0.5f;
			y_onscreen = true;
		}
		
		if (!y_onscreen || !x_onscreen)player_spine_renderer.DrawLocation(cs.batcher, dt, player, inventory_new, cs, x, y, cs.zoom);
	}
	
	public void DrawParticles(float dt){
		for (int i = 0; i < particle_emitters.size(); i++){
			particle_emitters.get(i).Draw(cs.batcher);
		}
		
		for (int i = 0; i < particle_emitters_gibs.size(); i++){
			particle_emitters_gibs.get(i).Draw(cs.batcher);
		}
	}
	
	public void DrawCollectables(float dt){
		for (int i = 0; i < collectables.size(); i++){
			collectables.get(i).Draw(cs.batcher, cs.my_char.x);
		}
	}
	
	public void DrawProjectiles(float dt){
		for (int i = 0; i < projectiles.size(); i++){
			projectiles.get(i).Draw(cs.batcher, cs.my_char.x, dt);
		}
	}
	
	public void DrawEnemies(float dt){
		for (int i = 0; i < enemies.size(); i++){
			enemies.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}
	
	public void DrawEnemiesPolygon(float dt){
		for (int i = 0; i < enemies.size(); i++){
			enemies.get(i).Draw(cs.batcher_polygon, dt, cs.my_char);
		}
	}
	
	public void DrawSheep(float dt){
		for (int i = 0; i < live_stock.size(); i++){
			live_stock.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}
	
	public void DrawBugs(float dt){
		// Bugs are walked from the end so removing one does not skip the next. A bug is drawn once
		// more and then removed when its state reaches 2.
		for (int i = bugs.size() - 1; i > -1; i--){
			bugs.get(i).Draw(cs.batcher, dt, cs.my_char);
			if (bugs.get(i).state == 2){
				bugs.remove(i);
			}
		}
	}
	
	public void DrawTrout(float dt){
		for (int i = 0; i < trouts.size(); i++){
			trouts.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}
	
	public void DrawItemsWorld(float dt){
		for (int i = 0; i < items_world.size(); i++){
			// Beds use their own draw, which takes the draw limits. Other items only need a seam
			// offset.
			if (items_world.get(i).type.is_bed)items_world.get(i).Draw(cs.batcher, dt, cs.my_char, cs.rect_draw_limits);
			else {
				
				// shift items across the world wrap seam when the player is near an edge
				float offset_x = 0;
				// Within 704 px of either world edge, items near the opposite edge are moved by
				// one world width. For example, with the player at x=100 and an item at
				// WIDTH_PX-50, the offset is -WIDTH_PX, so the item is drawn at -50, just to the
				// left of the player.
				if (cs.my_char.x < 704.0f && items_world.get(i).x_world > WorldNew.WIDTH_PX - 704){
					offset_x = -WorldNew.WIDTH_PX;
				}
				else if (cs.my_char.x > WorldNew.WIDTH_PX - 704 && items_world.get(i).x_world < 
						704.0f){
					offset_x = WorldNew.WIDTH_PX;
				}
				items_world.get(i).RenderInWorldOffset(cs.batcher, offset_x);
			}
		}
	}
	
	public void DrawUINew(float dt){
		// The UI is drawn in screen space with ui_matrix, and the stage is rendered before its
		// text so labels sit on top.
		cs.batcher.setProjectionMatrix(cs.ui_matrix);
        cs.batcher.begin();
        stage.Render(cs.batcher, dt, 0, 0, cam_ui);
        stage.RenderText(cs.batcher, dt, 0, 0, cam_ui);
        cs.batcher.end();
	}
}
