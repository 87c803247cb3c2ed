package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;
import java.util.ArrayList;

/**
 * Client-side rendering of lighting, the offset cursor, floating text and UI overlays for the game
 * screen. It also toggles spine slot visibility and colors to dress the player model. It reads its
 * state from the owning ClientScreen held in cs.
 */
public class ClientScreenUI {

	/**
	 * Sky brightness level, rebuilt each DrawLighting call as 12 times the sky's red channel.
	 */
	Byte curr_lighting = 6;
	float lighting_delay = 0; //seconds
	/**
	 * Starting the timer equal to the delay means the first positive deltaTime already passes the
	 * strict greater-than check.
	 */
	float lighting_timer = lighting_delay; //automatically updates instantly
	
	float lighting_delay_dynamic = 0.1F;
	float lighting_timer_dynamic = 0;
	
	ArrayList<Vector2> light_pos;
	
	//UI, do we make new class?
	public JoyStick joystick_L;
	Button btn_inventory;
	Button btn_settings;
	Vector2 touch_point_UI;
	public InventoryNew inventory_new;
	public CraftingWindow crafting_window;
	
	ClientScreen cs;
	
	Sprite moga_graphic;
	public Boolean moga_dismissed = false;
	
	//refactor
	TextureRegion tex_cancel;
	
	Rectangle rect_cancel_sound;
	Rectangle rect_cancel_music;
	Rectangle rect_cancel_lighting;
	float tar_cancel_sound_offset = 0;
	
	//UI
	ArrayList<Button> btns_setting;
	
	ArrayList<ButtonText> btns_txt_setting;
	

	
	ArrayList<ControlMove> settings_controls_moves;
	ArrayList<ControlResize> settings_controls_resizes;
	
	Button btn_settings_controls_back;
	Button btn_settings_controls_reset;
	
	//UI Confirmation
	Text txt_exit_conf;
	Button btn_exit_yes;
	Button btn_exit_no;
	Button btn_exit_save;
	
//TODO: refactor this whiole class out honestly....
	//PLAYER CUSTOMIZATION
	Slot item_visible; //the item we're holding

	
	//Legacy
	ArrayList<Slot> slots_chests;
	ArrayList<Slot> slots_hips;
	
	ArrayList<Slot> slots_hairs;
	ArrayList<Slot> slots_color_skin;
	ArrayList<Slot> slots_color_eyes;
	ArrayList<Slot> slots_color_hairs;
	ArrayList<Slot> slots_color_shirts;
	ArrayList<Slot> slots_color_pants;

	Slot bat_wing;
	
	//NEW!!!
	ArrayList<Slot> slots_hairs_new; //includes all hair
	
	ArrayList<Slot> slots_color_skin_new_F;
	ArrayList<Slot> slots_color_skin_new_M;
	ArrayList<Slot> slots_color_eyes_new_F;
	ArrayList<Slot> slots_color_eyes_new_M;
	ArrayList<Slot> slots_color_hairs_new;
	
	ArrayList<Slot> slots_color_shirts_new_F;
	ArrayList<Slot> slots_color_shirts_new_M;
	ArrayList<Slot> slots_color_pants_new_F;
	ArrayList<Slot> slots_color_pants_new_M;
	ArrayList<Slot> slots_color_shoes_new;
	
	//underwear and armor and Clothing
	ArrayList<Slot> shirt_ragged_F;
	ArrayList<Slot> shirt_ragged_M;
	
	ArrayList<Slot> pants_ragged_F;
	ArrayList<Slot> pants_ragged_M;
	

	
	ArrayList<Slot> armor_iron_helmet;
	ArrayList<Slot> armor_iron_chest_F;
	ArrayList<Slot> armor_iron_chest_M;
	ArrayList<Slot> armor_iron_boots;
	
	ArrayList<TextDamage> txt_damages;
	
	LightingCalculationsDyanamic lighting_dynamic;
	
	UIElement stage;
	CameraAdvanced cam_ui;
	
	
	//Interact with World, refactored
	public InteractWithWorldUI interact_with_world_UI;	
	
	
	/**
	 * Only chunks inside the draw limits are lit. Chunks not loaded into the grid are skipped.
	 */
	public void ComputeDynamicLighting()
	{
		//get chunks in view
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(cs.rect_draw_limits);
				
		
		for(int i = 0; i < chunks_in_view.size(); i++)
		{
			//get chunk
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);
			
			if(chunk == null)
			{
				continue;
			}
			
			
			// If any chunk in view has no lighting array yet, this falls back to static lighting
			// for the whole view and stops. Chunks earlier in the list keep the dynamic result
			// they already got this call.
			if(chunk.tiles_lighting == null)
			{
				//no lighting yet, compute static lighting instead
				ComputeStaticLighting();
				
				return;
			}
			else
			{
				chunk.ComputeLightingWObstructions(light_pos);
			}
		}
	}
	
	
	public void DrawLighting(float deltaTime)
	{
		// The cast truncates, so a sky red of 0.55 gives 6.6 and stores 6. A red channel from 0 to
		// 1 maps to 0 through 12.
		curr_lighting = (byte) (12 * ClientScreen.color_sky.r);
		
		//timer to refresh static lighting
		lighting_timer += deltaTime;
		// With lighting_delay at 0, static lighting is recomputed on every call that advances
		// time.
		if(lighting_timer > lighting_delay)
		{
			lighting_timer = 0;
			ComputeStaticLighting(); //recompute static lighting
		}
		
		//dynamic lighting
		lighting_timer_dynamic += deltaTime;
		if(lighting_timer_dynamic > lighting_delay_dynamic)
		{
			// A new worker is only started when the previous one reports state 0, so two
			// calculations never share lighting_dynamic from here.
			if(lighting_dynamic.state == 0)
			{
				//can compute	
				light_pos = new ArrayList<Vector2>();
				ArrayList<Vector2Int> light_pos_tile = new ArrayList<Vector2Int>();
				
				for(int i = 0; i < cs.players.size(); i++)
				{
					// Only players inside the draw limits can contribute a light.
					if(cs.rect_draw_limits.ContainsOverBorder2(cs.players.get(i).x, cs.players.get(i).y) )
					{
						//does player have light?
						if(cs.players.get(i).item_held.id == Item.ItemType.TORCH.id)
						{
							// The light sits at the player's center, and x is wrapped into world
							// range before it is converted to a tile.
							float x_pos = cs.players.get(i).x + cs.players.get(i).width*0.5F; //give offset
							x_pos = WorldNew.WrapX(x_pos); //wraps it if needed
							
							Vector2 pos = new Vector2(x_pos, cs.players.get(i).y + cs.players.get(i).height*0.5F);
							
							light_pos.add(pos);
							light_pos_tile.add( WorldNew.GetTileABSPos(pos.x, pos.y) );
						}
						
					}
				}
				
				
				//should we run?
				boolean updated_light_pos_tile = lighting_dynamic.CheckIfRecalculationNeeded(curr_lighting, light_pos_tile);
				
				
				// The timer is reset only when a recalculation starts. Otherwise it stays past the
				// delay, and the check repeats on the next call.
				if(updated_light_pos_tile)
				{
					lighting_timer_dynamic = 0; //reset it
					
					//recalculate lighting
					new Thread(lighting_dynamic).start();
				}
				
			}
			
		}
		
		
		// A missing lighting array during render is logged and the frame continues instead of
		// throwing out of the draw loop.
		try {
			//render rectangles to screen
			ScreenHelpers.RenderChunksLighting(cs.batcher, cs.rect_draw_limits, cs.chunks);
		} catch (NullPointerException err) {
			LOG.d("ERROR: lighting is null during lighting not being null");
			err.printStackTrace();
		}
		
		
	}
	
	/**
	 * Draws the offset cursor with a rotated connector from the cursor's current position,
	 * tinted red when the tile is out of reach.
	 * @param deltaTime
	 */
	public void DrawCursorOffset(float deltaTime)
	{
		
		// Red is applied to both the cursor and the batcher before drawing, so the connector and
		// the cursor share the warning tint.
		if(interact_with_world_UI.cursor_using_offset && interact_with_world_UI.cursor_visible) //active and visible
		{
			if(!interact_with_world_UI.tile_within_reach)
			{
				//color red, warning
				interact_with_world_UI.cursor.color.set(0.8F, 0, 0, 1);
				
				cs.batcher.setColor(0.8F, 0, 0, 1);
			}
			
			//angle based on the cursor's current position
			float angle = (float) Math.toDegrees( Math.atan2(interact_with_world_UI.cursor.x + 0.5F*interact_with_world_UI.cursor.width - interact_with_world_UI.cursor_curr_pos.x, interact_with_world_UI.cursor.y + 0.5F*interact_with_world_UI.cursor.height - interact_with_world_UI.cursor_curr_pos.y) );
			angle = -angle + 180; //adjust angle by 180 for correct rotation. This is just for rotation
			
			interact_with_world_UI.cursor_corner.x = interact_with_world_UI.cursor_curr_pos.x;
			
			// The connector rotates about the cursor's center, with the cursor's half size as
			// origin. Its length is cursor_distance.
			cs.batcher.draw(interact_with_world_UI.cursor_corner.tex, interact_with_world_UI.cursor.x,
					interact_with_world_UI.cursor.y, 0.5F*interact_with_world_UI.cursor.width, 0.5F*interact_with_world_UI.cursor.height, interact_with_world_UI.cursor_corner.width, interact_with_world_UI.cursor_distance, 1F, 1F, angle, true);

			//RENDER CURSOR WHERE WE'RE AIMING
			interact_with_world_UI.cursor.RenderRegion(cs.batcher);
			
			
			//revert back to normal color
			interact_with_world_UI.cursor.color.set(1, 1, 1, 1);
			// Both colors are restored here, so later draws in the same batch are not tinted red.
			cs.batcher.setColor(1, 1, 1, 1);
		}
		
		
	}
	

	   //draw text
    //did we attack something, then what happens
    public void DrawTextGame(float deltaTime)
    {
    	//************************
    	//Draw text ABOVE players ie) player names. These need to move along with players
    	//*************************
    	for(int i = 0; i < cs.players.size(); i++)
    	{
    		PlayerNew player = cs.players.get(i);
    		
    		// The local player's own name is never drawn here.
    		if(player.id != cs.my_char.id)
    		{
                if(player.state == PlayerNew.DEAD || player.health == 0) //Dead
                {
                	//we probably don't need to render their text
                	continue;
                }
                
                float x_wrapped = player.x + 0.5F*cs.my_char.width;

            	//wrap them around us, how far away from us are they? It's a wrapped difference
            	x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, x_wrapped);
                
                player.txt_pop_name.SetVisible(true);
                player.txt_pop_name.fade_alpha = 1;
                player.txt_pop_name.x = x_wrapped;
                // The name sits 40 units plus the font scale above the player's head.
                player.txt_pop_name.y = player.y + player.height + 40 + player.txt_pop_name.font_scale;
                //render them
                player.txt_pop_name.Render(cs.batcher, cs.font, deltaTime, false);
    		}
            
    	}
    	
        
        //Draw damage text, removing it once it is no longer visible
        for(int i = txt_damages.size()-1; i > -1; i--)
        {
        	// Rendering comes before the visibility check, so the last faded frame is still drawn
        	// before the entry is dropped.
        	txt_damages.get(i).Render(cs.batcher, cs.font, deltaTime, true); //has its own visibility
        	
            if(!txt_damages.get(i).visible)
            {
                // Iterating backwards keeps remove(i) from shifting unvisited entries and skipping
                // one.
                txt_damages.remove(i);
            }
        }
    	
    	
    }
    



	
	//************************
	//DRAW UI
	public void DrawUIAfterDim(float deltaTime)
	{
	    //RENDER UI!!!
		if((cs.state == 3))//exit confirm //REFACTORME!!!!
		{
	        //begin batching
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        // Each state opens and closes its own batch with the UI projection. The controller
	        // graphic below does the same after it, so it is drawn over whichever state is shown.
	        cs.batcher.begin(); //begin batching

	        
	    	txt_exit_conf.Render(cs.batcher, cs.font, deltaTime, true);
	    	
	    	btn_exit_no.RenderRegion(cs.batcher);
	    	btn_exit_yes.RenderRegion(cs.batcher);
	    	btn_exit_save.RenderRegion(cs.batcher);
	    	
	        //end batching
	        cs.batcher.end();
		}
		else if(cs.state == 4) //Crafting
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching

	        crafting_window.Render(cs.batcher, deltaTime);
	        crafting_window.RenderText(cs.batcher, deltaTime, cs.font);
	    	
	        //end batching
	        cs.batcher.end();
		}
		else if((cs.state == 5)) //Settings
	    {
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
	        
	        for(int i = 0; i < btns_setting.size(); i++)
	        {
	        	btns_setting.get(i).RenderRegion(cs.batcher);
	        }
	        
	        for(int i = 0; i < btns_txt_setting.size(); i++)
	        {
	        	btns_txt_setting.get(i).Render(cs.batcher);
	        }
	        
	        
	        //is noSound, add a visible X
	        if(!Game.SAVED_GAME_DATA.sound)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_sound.x, rect_cancel_sound.y, rect_cancel_sound.width, rect_cancel_sound.height);
	        }
	        if(!Game.SAVED_GAME_DATA.music)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_music.x, rect_cancel_music.y, rect_cancel_music.width, rect_cancel_music.height);
	        }
	        if(!Game.SAVED_GAME_DATA.lighting)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_lighting.x, rect_cancel_lighting.y, rect_cancel_lighting.width, rect_cancel_lighting.height);
	        }
	        if(Game.SAVED_GAME_DATA.tars_off)
	        {
	        	// The tars setting reuses the sound cancel rectangle, shifted vertically by
	        	// tar_cancel_sound_offset.
	        	cs.batcher.draw(tex_cancel, rect_cancel_sound.x, rect_cancel_sound.y + tar_cancel_sound_offset, rect_cancel_sound.width, rect_cancel_sound.height);
	        }
	        
	        //end batching
	        cs.batcher.end();
	    }
		else if((cs.state == 6)) //Settings controls
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
        
	        btn_settings_controls_back.RenderRegion(cs.batcher);
	        btn_settings_controls_reset.RenderRegion(cs.batcher);
	        
	        
			joystick_L.RenderRegion(cs.batcher);
			
	        //RENDER STATIC UI
	        inventory_new.Render(deltaTime, cs.batcher, touch_point_UI); 
			btn_inventory.RenderRegion(cs.batcher);
			btn_settings.RenderRegion(cs.batcher);
			
			for(int i = 0; i < settings_controls_moves.size(); i++)
			{
				settings_controls_moves.get(i).RenderRegion(cs.batcher);
			}
			for(int i = 0; i < settings_controls_resizes.size(); i++)
			{
				settings_controls_resizes.get(i).RenderRegion(cs.batcher);
			}	
			        
			//render the ui so we can position it
			stage.visible = true;
			stage.Render(cs.batcher, deltaTime, 0, 0, cam_ui);	
			stage.RenderText(cs.batcher, deltaTime, 0, 0, cam_ui); //also render text
			// The stage is made visible only for this frame's render, so it does not show outside
			// the controls settings state.
			stage.visible = false; //do not continually render
			
	        cs.batcher.end();
		}
		
		// The controller graphic shows in every state until it is dismissed.
		if((Game.controller.using_controller && !moga_dismissed))
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
			
	        moga_graphic.RenderRegion(cs.batcher); //draw the graphic
	        
	        cs.batcher.end(); //end batching
		}
	}
    
	
	
	
	//CUSTOMIZATION
	public void SetHeldItem(Item.ItemType item_held)
	{
		//hide the previously held item
		if(item_visible != null)
		{
			// The previous item is hidden first, so at most one held-item slot is visible.
			item_visible.SetVisible(false);
		}
		
		// Ids at or below NOTHING show no item. item_visible still refers to the now hidden slot
		// in that case.
		if(item_held.id > Item.ItemType.NOTHING.id)
		{
			item_visible = item_held.slot;
			item_visible.SetVisible(true);
			
			if(item_held.color != null)
			{
				item_visible.SetColor(item_held.color);
			}
			else
			{
				// Items without a color are reset to white, so the previous item's tint does not
				// carry over to this slot.
				item_visible.SetColor(new Color(1,1,1,1));
			}
		}
		
	}
	
	//CUSTOMIZATION
	public void SetPlayerCustomization(PlayerNew player)
	{
		//Set everything off
		for(int i = 0; i < slots_chests.size(); i++)
		{
			slots_chests.get(i).SetVisible(false);
		}
		
		for(int i = 0; i < slots_hips.size(); i++)
		{
			slots_hips.get(i).SetVisible(false);
		}

		//Display currently selected
		slots_chests.get(player.GetChestSel()).SetVisible(true);
		// Hips are indexed by the chest selection. Both lists must have matching order, and at
		// least GetChestSel()+1 entries, or get throws.
		slots_hips.get(player.GetChestSel()).SetVisible(true); //hips match
		
		//hair
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			slots_hairs.get(i).SetVisible(false);
		}
		
		// hair_sel must be a valid index into slots_hairs.
		slots_hairs.get(player.hair_sel).SetVisible(true);
		
		
		//COLORS, very important below
		//color skin, set slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).SetColor(player.color_skin);
		}
		
		
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).SetColor(player.color_eye);
		}		
		
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).SetColor(player.color_hair);
		}

		
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).SetColor(player.color_shirt);
		}
		
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).SetColor(player.color_pants);
		}

		if(player.potion_active_flying)
		{
			// Wing visibility follows the flying potion flag on every call, so it turns off as
			// soon as the potion ends.
			bat_wing.visible = true;
			
		}
		else
		{
			//visible off
			bat_wing.visible = false;
		}
		
	}
	
	//TESTINGT
	public void SetPlayerCustomizationNew(PlayerNew player)
	{
		//TODO: is wearing underwear
		//TODO: visible sex + stats
		
		int hair_sel = 0;
		Color color_hair_sel = PlayerNew.colors_hair[0];
		Color color_skin_sel = PlayerNew.colors_skin[1]; //TODO: multi selects some how???
		Color color_eye_sel = PlayerNew.colors_eye[1];
		//TODO: should we reset all of the old colors?
		player.sex = 1;
		// The second assignment wins, so sex is always 0 and only the male branch below runs.
		player.sex = 0;
		
		if(player.sex == 0) //0 = male
		{
			hair_sel = 1;
		}
		
		//shoes
		Color shoes_color = PlayerNew.colors_pants[1];
		
		
		Color pants_color = new Color(0.48F, 0.36F, 0.29F, 1F);
		Boolean wearing_ragged_clothing = true;
		Boolean wearing_underwear = false;
		// wearing_armor is true, so the new hair stays hidden while the helmet is shown.
		Boolean wearing_armor = true;
		
		Color shirt_color = new Color(0.7F, 0.51F, 0.33F, 1F);
			
		//Run through all of hair ids, and turn them off
		for(int i = 0; i < slots_hairs_new.size(); i++)
		{
			slots_hairs_new.get(i).SetVisible(false);
		}
		
		
		if(!wearing_armor)
		{
			//Render new hair, if not wearing armor
			slots_hairs_new.get(hair_sel).SetVisible(true);
		}
		
		for(int i = 0; i < slots_color_hairs_new.size(); i++) //set the color
		{
			slots_color_hairs_new.get(i).SetColor(color_hair_sel);
		}
		
		//Remove all ragged clothing and armor
		for(int i = 0; i < shirt_ragged_F.size(); i++)
		{
			shirt_ragged_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < shirt_ragged_M.size(); i++)
		{
			shirt_ragged_M.get(i).SetVisible(false);
		}
		for(int i = 0; i < pants_ragged_M.size(); i++)
		{
			pants_ragged_M.get(i).SetVisible(false);
		}
		for(int i = 0; i < pants_ragged_F.size(); i++)
		{
			pants_ragged_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < armor_iron_boots.size(); i++)
		{
			armor_iron_boots.get(i).SetVisible(false);
		}
		for(int i = 0; i < armor_iron_helmet.size(); i++)
		{
			armor_iron_helmet.get(i).SetVisible(false);
		}
		for(int i = 0; i < armor_iron_chest_F.size(); i++)
		{
			armor_iron_chest_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < armor_iron_chest_M.size(); i++)
		{
			armor_iron_chest_M.get(i).SetVisible(false);
		}
		
		//End remove ragged, armor
		
		
		//Remove skin, eye, shirt, and pants because either we render (skin and eye), or one of the other do
		for(int i = 0; i < slots_color_skin_new_F.size(); i++)
		{
			slots_color_skin_new_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_eyes_new_F.size(); i++)
		{
			slots_color_eyes_new_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_shirts_new_F.size(); i++)
		{
			slots_color_shirts_new_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_pants_new_F.size(); i++)
		{
			slots_color_pants_new_F.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_skin_new_M.size(); i++)
		{
			slots_color_skin_new_M.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_eyes_new_M.size(); i++)
		{
			slots_color_eyes_new_M.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_shirts_new_M.size(); i++)
		{
			slots_color_shirts_new_M.get(i).SetVisible(false);
		}
		for(int i = 0; i < slots_color_pants_new_M.size(); i++)
		{
			slots_color_pants_new_M.get(i).SetVisible(false);
		}
		//END Removal
		
		//Render New Gender!!! + everything!!! (call everything to be on first)
		if(player.sex == 0) //M
		{
		
			//render skin
			for(int i = 0; i < slots_color_skin_new_M.size(); i++)
			{
				slots_color_skin_new_M.get(i).SetVisible(true);
				slots_color_skin_new_M.get(i).SetColor(color_skin_sel);
			}
			
			//render eyes (actually this should be part of hair!)
			for(int i = 0; i < slots_color_eyes_new_M.size(); i++)
			{
				slots_color_eyes_new_M.get(i).SetVisible(true);
				slots_color_eyes_new_M.get(i).SetColor(color_eye_sel);
			}
			
			
			
			
			//Render Undermail
			if(wearing_underwear)
			{
				for(int i = 0; i < slots_color_pants_new_M.size(); i++)
				{
					slots_color_pants_new_M.get(i).SetVisible(true);
					slots_color_pants_new_M.get(i).SetColor(pants_color); //set color
				}
				for(int i = 0; i < slots_color_shirts_new_M.size(); i++)
				{
					slots_color_shirts_new_M.get(i).SetVisible(true);
					slots_color_shirts_new_M.get(i).SetColor(shirt_color); //set color
				}
			}
			else if(wearing_ragged_clothing)
			{
				//render ragged clothing
				for(int i = 0; i < pants_ragged_M.size(); i++)
				{
					pants_ragged_M.get(i).SetVisible(true);
					pants_ragged_M.get(i).SetColor(pants_color); //set color
					
				}
				for(int i = 0; i < shirt_ragged_M.size(); i++)
				{
					shirt_ragged_M.get(i).SetVisible(true);
					shirt_ragged_M.get(i).SetColor(shirt_color); //set color
				}
				
			}
			else
			{
				//nothing to render, shirtless, no pants
			}
			
			if(wearing_armor)
			{
				for(int i = 0; i < armor_iron_helmet.size(); i++)
				{
					//render helmet
					armor_iron_helmet.get(i).SetVisible(true);
				}
					//armor iron chest
				for(int i = 0; i < armor_iron_chest_M.size(); i++)
				{
					//render chest
					armor_iron_chest_M.get(i).SetVisible(true);
				}
					//armor iron boots
				for(int i = 0; i < armor_iron_boots.size(); i++)
				{
					armor_iron_boots.get(i).SetVisible(true);
					
				}				
			}
			else
			{
				//don't render any armor
			}
			
		}
		else //F
		{
			//render skin
			for(int i = 0; i < slots_color_skin_new_F.size(); i++)
			{
				slots_color_skin_new_F.get(i).SetVisible(true);
				slots_color_skin_new_F.get(i).SetColor(color_skin_sel);
			}
			
			//render eyes (actually this should be part of hair!)
			for(int i = 0; i < slots_color_eyes_new_F.size(); i++)
			{
				slots_color_eyes_new_F.get(i).SetVisible(true);
				slots_color_eyes_new_F.get(i).SetColor(color_eye_sel);
			}
			
			
			//Render Undermail
			if(wearing_underwear)
			{
				for(int i = 0; i < slots_color_pants_new_F.size(); i++)
				{
					slots_color_pants_new_F.get(i).SetVisible(true);
					slots_color_pants_new_F.get(i).SetColor(pants_color); //set color
				}
				for(int i = 0; i < slots_color_shirts_new_F.size(); i++)
				{
					slots_color_shirts_new_F.get(i).SetVisible(true);
					slots_color_shirts_new_F.get(i).SetColor(shirt_color); //set color
				}
			}
			else if(wearing_ragged_clothing)
			{
				//render ragged clothing
				for(int i = 0; i < pants_ragged_F.size(); i++)
				{
					pants_ragged_F.get(i).SetVisible(true);
					pants_ragged_F.get(i).SetColor(pants_color); //set color
					
				}
				for(int i = 0; i < shirt_ragged_F.size(); i++)
				{
					shirt_ragged_F.get(i).SetVisible(true);
					shirt_ragged_F.get(i).SetColor(shirt_color); //set color
				}
				
			}
			else
			{
				//nothing to render, shirtless, no pants
			}

			
			if(wearing_armor)
			{
				for(int i = 0; i < armor_iron_helmet.size(); i++)
				{
					//render helmet
					armor_iron_helmet.get(i).SetVisible(true);
				}
					//armor iron chest
				for(int i = 0; i < armor_iron_chest_F.size(); i++)
				{
					//render chest
					armor_iron_chest_F.get(i).SetVisible(true);
				}
					//armor iron boots
				for(int i = 0; i < armor_iron_boots.size(); i++)
				{
					armor_iron_boots.get(i).SetVisible(true);
					
				}
			}
		}
		//End Render New Gender!!!
		
		//color the shoes
		for(int i = 0; i < slots_color_shoes_new.size(); i++)
		{
			// Shoes are only recolored here. Their visibility is never changed by this method.
			slots_color_shoes_new.get(i).SetColor(shoes_color);
		}
	}
	
	//CustomizeTesting
	public void SetPlayerCustomizationResetVisible()
	{
		//Display skin, shirt and pants slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			// Only the legacy skin, shirt and pants lists are shown again. The new per-sex lists
			// and the clothing and armor slots keep their current visibility.
			slots_color_skin.get(i).SetVisible(true);
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).SetVisible(true);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).SetVisible(true);
		}
	}

}
