package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-frame touch, joystick, controller and inventory input for the client screen. Touch loops
 * scan pointer indices 0 to 9, and index 9 of first_frame_down is also used as the controller's
 * pseudo-finger.
 */
public class ClientScreenUI {

	
	public JoyStick joystick_L;
	boolean joystick_L_left, joystick_L_right, joystick_L_up, joystick_L_down;	
	
	Button btn_inventory, btn_inventory2, btn_take_all, btn_craft, btn_exit, btn_settings;
	Vector2 touch_point_UI;
	
	public InventoryNew inventory_new;
	public InventorySplit inventory_split;
	public CraftingWindow crafting_window; 
	
	ClientScreen cs;

	Sprite cursor;	

	Vector2Int cursor_tile_sel, cursor_tile_guy_last, cursor_tile_guy_offset_last;
	 
	public Boolean moga_dismissed=false; 

	Boolean controller_action_down = false;

	Chunk interacting_chunk = null;
	Vector2Int interacting_tile_num = null;
	Byte interacting_tile = null;
	Vector2 interacting_tile_pos = null;

	public ArrayList<Item> items_world;
	public ArrayList<Trout> trouts;
	
	public Byte state = PLAYING;
	public static final Byte PLAYING = 0;
	public static final Byte INVENTORY = 1;
	
	KeyboardAdvanced keyboard;  
	
	ButtonNew btn_jump;

	Chat chat; 

	public InteractWithWorldUI interact_with_world_UI;
	
	public void UpdateTrout( float deltaTime ){		
		
		Iterator<Trout> iter;
		Trout trout;

		///// simulation	
		iter = trouts.iterator(); 			 
		while ( iter.hasNext() ){ 
			trout = iter.next();
			
			// Physics advances by the fixed STEP_TIME_S tied to tick_counter, while targeting and
			// timers use the frame's deltaTime.
			trout.UpdatePhysicsOnClientAlmostSameAsServer( cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, false, items_world );
			trout.FindTargetClient(deltaTime, cs.players );  
			trout.UpdateTimers(deltaTime, false, cs.tick_counter);
		}   
	}  
 
	public void UpdateInventory( float deltaTime ){


		if ( Game.controller.using_controller )inventory_new.UpdateControllerInvenOpen( this, deltaTime);
		if ( keyboard.PLUS_DOWN ) inventory_new.IncreaseBtnSize();
		if ( keyboard.MINUS_DOWN ) inventory_new.DecreaseBtnSize();

		for (int finger_num = 0; finger_num < 10; finger_num++) {		

			// Only the first pointer drives the inventory screen. Other fingers are ignored here.
			if ( finger_num != 0 ) continue;

			if (Gdx.input.isTouched(finger_num)) {						
				touch_point_UI.x = Gdx.input.getX(finger_num);
				// Gdx reports y from the top edge, and UI coordinates count from the bottom, so y
				// is flipped.
				touch_point_UI.y = Game.SCREEN_HEIGHT
				- Gdx.input.getY(finger_num);  
				// Buttons only take a press on the first frame of a touch. Sliding onto a button
				// while already held does not press it.
				if ( ((ClientScreen)cs).first_frame_down[0] ) {
					btn_inventory2.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					btn_craft.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
					btn_exit.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				}  
				inventory_new.UpdateMouseDown( deltaTime, touch_point_UI, finger_num );
				((ClientScreen)cs).first_frame_down[0] = false;
			} else {				
				((ClientScreen)cs).first_frame_down[0] = true;
				// While nothing is touched, touch_point_UI still holds the last touched position,
				// so the release is tested where the finger was lifted.
				btn_inventory2.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_craft.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				btn_exit.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				if ( btn_exit.Clicked() ){  
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 3 );
				}   
				if ( btn_inventory2.Clicked() ){
					inventory_new.open = !inventory_new.open;
					state = PLAYING; 
					// The scale is written only when it changed, so toggling the inventory does
					// not save every time.
					if ( Game.SAVED_GAME_DATA.cust_quick_sel_scale != inventory_new.item_scale ){
						Game.SAVED_GAME_DATA.cust_quick_sel_scale = inventory_new.item_scale;
						Game.SAVED_GAME_DATA.SaveSavedGameData();
					}  					
					ShowNewInGameUI(); 
				}  
				if ( btn_craft.Clicked() ){
					crafting_window.Init();
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 4 );
					LOG.d("CLientScreenUI: Changing to crafting!!!");
				}   
				
				inventory_new.UpdateMouseUp( deltaTime, touch_point_UI, finger_num, cs.client );


			}
		} 
	}
	
	public void UpdateInventorySplit( float deltaTime ){


		if ( Game.controller.using_controller )inventory_split.UpdateControllerInvenOpen( this, deltaTime);
		if ( keyboard.PLUS_DOWN ){
				inventory_new.IncreaseBtnSize();
				inventory_split.IncreaseBtnSize();
		}
		if ( keyboard.MINUS_DOWN ){
				inventory_new.DecreaseBtnSize();
				inventory_split.DecreaseBtnSize();
		}
		

		for (int finger_num = 0; finger_num < 10; finger_num++) {		

			if ( finger_num != 0 ) continue;

			if (Gdx.input.isTouched(finger_num)) {						
				touch_point_UI.x = Gdx.input.getX(finger_num);
				touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num);     
				if ( ((ClientScreen)cs).first_frame_down[0] ) {
					btn_inventory2.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					btn_take_all.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				}
				inventory_split.UpdateMouseDown( deltaTime, touch_point_UI, finger_num );
				((ClientScreen)cs).first_frame_down[0] = false;
			} else {				
				((ClientScreen)cs).first_frame_down[0] = true;
				btn_inventory2.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_take_all.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				if ( btn_inventory2.Clicked() ){  
					state = PLAYING;
					if ( Game.SAVED_GAME_DATA.cust_quick_sel_scale != inventory_split.item_scale ){ 
						Game.SAVED_GAME_DATA.cust_quick_sel_scale = inventory_split.item_scale;
						Game.SAVED_GAME_DATA.SaveSavedGameData();
					} 					
				}  
				if ( btn_take_all.Clicked() ){  
					// The server is told to empty the chest only when TakeAll reports that
					// something was taken.
					if ( inventory_split.TakeAll() ){ 
						cs.client.OUT_ChestRemoveAll( inventory_split.chest.id ); 
					} 
				}  
				inventory_split.UpdateMouseUp( deltaTime, touch_point_UI, finger_num, cs.client );
			}

		} 
	}


	public void UpdateOnScreenInput( float deltaTime ){
		joystick_L_left = false;
		joystick_L_right = false;
		joystick_L_up = false;
		joystick_L_down = false;


		for (int finger_num = 0; finger_num < 10; finger_num++) {		
			touch_point_UI.x = Gdx.input.getX(finger_num);
			touch_point_UI.y = Game.SCREEN_HEIGHT
			- Gdx.input.getY(finger_num); 	

			if (Gdx.input.isTouched(finger_num)  ){

				// The on-screen joystick may only claim a finger that no other control owns. It is
				// used only without a controller and off desktop.
				if (  (!this.cs.game.controller.using_controller)
					&&(this.cs.app_type != Application.ApplicationType.Desktop) 
					&& ( btn_jump.finger_num != finger_num )
					&& ( inventory_new.finger_num_quick_sel != finger_num )
					&& ( btn_inventory.finger_num != finger_num )
					&& ( btn_settings.finger_num != finger_num )
					&& ( chat.finger_num != finger_num ) 
					)	{
						
					joystick_L.UpdateMouseDownMulti(Gdx.input.getX(finger_num),
						Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num), finger_num);   
				}

				if (finger_num == joystick_L.finger_num){ 
					// The x dead zone is 0.2. Between 0.2 and 0.6 the character sneaks, and beyond
					// 0.6 sneaking stops. For example, x = -0.4 moves left while sneaking.
					if (joystick_L.x_joystick < -0.2f) {
						joystick_L_left = true;  
						if (joystick_L.x_joystick > -0.6f) {
							this.cs.my_char.SneakStart();
							this.cs.key_state_change = true;
						} else {
							this.cs.my_char.SneakStop();
							this.cs.key_state_change = true;
						}
					} else if (joystick_L.x_joystick > 0.2f) {
						joystick_L_right = true;					
						if (joystick_L.x_joystick < 0.6f) {
							this.cs.my_char.SneakStart();
							this.cs.key_state_change = true;
						} else {
							this.cs.my_char.SneakStop();
							this.cs.key_state_change = true;
						}
					}					
					// The vertical threshold of 0.7 is stricter than the horizontal one, so a
					// mostly sideways push does not also trigger up or down.
					if (joystick_L.y_joystick < -0.7f) {
						joystick_L_down = true; 						
					} else if (joystick_L.y_joystick > 0.7f) { 					 
						joystick_L_up = true; 
					} 					
				}


				if ( ( inventory_new.finger_num_quick_sel != finger_num ) 
				&&   ( chat.finger_num != finger_num )  
				&&   ( finger_num != interact_with_world_UI.finger_num_swinging ) 
				) {     
					// The inventory and settings buttons never share a finger. Each is fed only if
					// the other has not claimed it.
					if ( btn_settings.finger_num != finger_num ){
						btn_inventory.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					} 
					if ( btn_inventory.finger_num != finger_num ){
						btn_settings.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					}  
				}  


				// Quick-select slots react only while the full inventory is closed and the finger
				// is not held by another control.
				if ( ! inventory_new.open && joystick_L.finger_num != finger_num 
					&& ( btn_jump.finger_num != finger_num )
					&&  ( finger_num != interact_with_world_UI.finger_num_swinging ) 
					&&  ( chat.finger_num != finger_num ) 
					) {

					inventory_new.UpdateMouseDownClosed( deltaTime, touch_point_UI, finger_num, ((ClientScreen)cs).first_frame_down );

				}

			} else {   

				joystick_L.UpdateMouseUpMulti(Gdx.input.getX(finger_num),
					Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num), finger_num);  
				btn_inventory.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_settings.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				if ( btn_inventory.Clicked() ){   
					HideNewInGameUI();
					state = INVENTORY;
					inventory_new.open = !inventory_new.open;
					// Opening the inventory drops held movement and action, and flags a server
					// update so the change is sent.
					if ( this.cs.up_down || this.cs.down_down 
						|| this.cs.left_down || this.cs.right_down
						|| this.cs.my_char.action
					) {
						this.cs.right_down = this.cs.left_down = this.cs.up_down = false;
						this.cs.my_char.UpStop();
						this.cs.my_char.LeftStop();
						this.cs.my_char.RightStop();

						this.cs.my_char.action = false;
						this.cs.my_char.needs_server_update = true;  
					}
				} else if ( btn_settings.Clicked() ){ 
					LOG.d("GOING TO BE OPENING UP SETTINGS MENU_ NEED TO DO THAT SOON!!!");
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 5 );
					HideNewInGameUI();
				}



				// UPDATE INVEN HERE
				if ( ! inventory_new.open ) {
					inventory_new.UpdateMouseUpClosed( deltaTime, touch_point_UI, finger_num, this.cs.client, this );
				} 
			}
		}
	}
 
	

	public void UpdateController( float deltaTime ){   
		
		float x_target = cs.my_char.x;
		float y_target = cs.my_char.y;
		// A cursor at Float.MIN_NORMAL on both axes marks it as never placed. The selection then
		// starts on the character's tile, with 32-pixel tiles, so x = 100 gives tile 3.
		if ( cursor.x == Float.MIN_NORMAL && cursor.y == Float.MIN_NORMAL ){
			cursor_tile_sel = new Vector2Int((int)(x_target/32.0f), (int)(y_target/32.0f) );
			cursor_tile_guy_last = new Vector2Int();
			cursor_tile_guy_offset_last = new Vector2Int();
		}
		int my_char_tile_x = (int)(cs.my_char.x/32.0f);
		int my_char_tile_y = (int)(cs.my_char.y/32.0f);
		Boolean joystick_R_moved = false;

		// When the character changes tile, the cursor follows and keeps the same offset from the
		// character.
		if ( (my_char_tile_x != cursor_tile_guy_last.x ) || ( my_char_tile_y != cursor_tile_guy_last.y ) ){
			cursor_tile_sel.x = my_char_tile_x - cursor_tile_guy_offset_last.x;
			cursor_tile_sel.y = my_char_tile_y - cursor_tile_guy_offset_last.y;  
			cursor_tile_guy_last.x = my_char_tile_x;
			cursor_tile_guy_last.y = my_char_tile_y;
			joystick_R_moved=true;
		}

		// Repeat delay is 2*(1-|v|)+0.1 seconds. Full deflection gives 0.1 and half gives 1.1. A
		// centred stick keeps the previous delay.
		if ( Game.controller.JOYSTICK2_X != 0 ) {
			float value = Game.controller.JOYSTICK2_X;
			if ( value < 0) value *= -1.0f;
			value = 1.0f-value;
			float max_delay = 2.0f;
			float min_delay = 0.1f;
			Game.controller.movement_delay_R_H = max_delay*value + min_delay;
		}
		if ( Game.controller.JOYSTICK2_Y != 0 ){ 
			float value = Game.controller.JOYSTICK2_Y;
			if ( value < 0) value *= -1.0f;
			value = 1.0f-value; 
			float max_delay = 2.0f;
			float min_delay = 0.1f;
			Game.controller.movement_delay_R_V = max_delay*value + min_delay;
		}

		if ( Game.controller.Joystick2DownDelayed()) {
			cursor_tile_sel.y--;  
			// Reach is asymmetric: down and left clamp at max_reach, up allows max_reach_y+2, and
			// right allows max_reach_x+1.
			if ( my_char_tile_y - cursor_tile_sel.y > cs.my_char.max_reach_y ) cursor_tile_sel.y = my_char_tile_y - cs.my_char.max_reach_y;
			joystick_R_moved=true;
		}
		else if ( Game.controller.Joystick2UpDelayed() ) {
			cursor_tile_sel.y++;   
			if ( cursor_tile_sel.y - my_char_tile_y > cs.my_char.max_reach_y +2 ) cursor_tile_sel.y = my_char_tile_y + cs.my_char.max_reach_y+2;
			joystick_R_moved=true;
		} 
		if ( Game.controller.Joystick2LeftDelayed() ){
			cursor_tile_sel.x--;
			if ( my_char_tile_x - cursor_tile_sel.x > cs.my_char.max_reach_x ) cursor_tile_sel.x = my_char_tile_x - cs.my_char.max_reach_x;
			joystick_R_moved = true;
		}
		else if ( Game.controller.Joystick2RightDelayed() )  {
			cursor_tile_sel.x++;  
			if ( cursor_tile_sel.x - my_char_tile_x > cs.my_char.max_reach_x +1) cursor_tile_sel.x = my_char_tile_x + cs.my_char.max_reach_x+1;
			joystick_R_moved=true;
		}


		if ( joystick_R_moved ){
			// The offset is stored as character minus cursor, which is why the tile-change step
			// subtracts it.
			cursor_tile_guy_offset_last.x = my_char_tile_x - cursor_tile_sel.x;
			cursor_tile_guy_offset_last.y = my_char_tile_y - cursor_tile_sel.y;
			cursor.x = cursor_tile_sel.x * 32;
			cursor.y = cursor_tile_sel.y * 32;
		}

		// SWING PART  

		int finger_num = 9;

		if ( Game.controller.BTN_X_DOWN || Game.controller.BTN_B_DOWN ) {        

				// swing every frame the button is held and interact with the tile under the cursor
				controller_action_down = true;
				StartCharSwing( finger_num );
				// The interaction target is cleared every frame so it is resolved again from the
				// current cursor centre.
				interacting_chunk = null;
				interacting_tile_num = null;
				interacting_tile = null;
				interacting_tile_pos = null;
				InteractWithTileWithinReach( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num, deltaTime );  
				InteractWithTile( deltaTime, cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f );
					
				int finger_num_not_down = finger_num -1;


				StopInteractingWithTile( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num_not_down, deltaTime );
				((ClientScreen)cs).first_frame_down[finger_num] = false; 
			} else {  
				controller_action_down = false;

				StopInteractingWithTile( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num, deltaTime );  
			}   

		// The first button press or touch dismisses the overlay. START is cleared so that same
		// press is not also read as a start click.
		if ( !moga_dismissed){
			if (  ( Game.controller.BTN_X_DOWN || Game.controller.BTN_B_DOWN 
					|| Game.controller.BTN_Y_DOWN
					|| Game.controller.BTN_A_DOWN
					|| Game.controller.BTN_SELECT_DOWN
					|| Game.controller.BTN_START_DOWN
					|| Gdx.input.isTouched() ) ){  
						moga_dismissed = true; 
						cs.FadeIn( 0, 0, 0,  0.8f , 0, 5, 2 );
						Game.controller.BTN_START_CLICKED = false;
						Game.controller.BTN_START_DOWN = false;
					} 

		}


	}


}
