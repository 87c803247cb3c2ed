/*
 * Builds and lays out three quick-select buttons (indices 1, 0 and 2, held as tiles/items, tools
 * and consumables), plus one popup text that shows the chosen item's name. The constructor adds
 * the group to the stage and creates the buttons before the text. Layout is recomputed by
 * UpdateSizeAndPositions, which picks a touch layout around the joystick and attack buttons or a
 * centred bottom row for desktop. Inventory refreshes and double-click events go to all three
 * buttons, and each frame's Update positions the popup beside whichever button reports a change.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class QuickSelectButtons extends UIElement {
	QuickSelectButton btn_tools;
	QuickSelectButton btn_tiles_items;
	QuickSelectButton btn_consumables;
	Text txt_pop_item_selected;
	
	float padding=0f;
	GameUI game_ui;
	float btn_size;
	
	public QuickSelectButtons(){ super(); }
	public QuickSelectButtons(CameraAdvanced cam, UIElement stage, Game game, TextureAtlas atlas_game, GameUI game_ui, InventoryContainer inventory_container){
		super();
		stage.addGroup(this, true, 0);
		this.game_ui = game_ui;
		
		name = "quick_select_buttons";
		CreateButtons(cam, stage, atlas_game, game_ui, game, inventory_container);
		
		txt_pop_item_selected = new Text("",0f,0f,0f,0f, 8, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
		add(txt_pop_item_selected);
		// padding reads btn_tools.width, so this line only works after CreateButtons has created
		// the buttons.
		padding = btn_tools.width*.05f;
	}
	
	public void CreateButtons(CameraAdvanced cam, UIElement stage, TextureAtlas atlas_game, GameUI game_ui, Game game, InventoryContainer inventory_container){
		//size
		btn_size = UISolver.GetMinComfortableTouchableSize(.08f, cam.height);
		
		TextureRegion tex_light = atlas_game.findRegion("lighting");
		
		Color color_down = new Color(0,.5f,0,1);
		Color color_up = new Color(0,0,0,.5f);
		
		// The limit sits one tenth of the inventory button's height below that button's bottom
		// edge, and is handed to every button here and again in ChangedPos.
		float max_y = game_ui.btn_inventory.y-game_ui.btn_inventory.height*.1f;
		
		// These constructor positions are provisional, because the UpdateSizeAndPositions call at
		// the end of this method overwrites x and y for all three buttons.
		btn_tiles_items = new QuickSelectButton(game_ui.joystick_L.x + game_ui.joystick_L.width*.5f, game_ui.joystick_L.y, btn_size, btn_size,tex_light, game_ui.my_char, 1, max_y, game, inventory_container);
		btn_tiles_items.color = color_up;
		((QuickSelectButton)btn_tiles_items).color_down = color_down;
		add(btn_tiles_items);
		btn_tiles_items.place_on_top = false;
		
		btn_tools = new QuickSelectButton(game_ui.btn_attack_light.x - btn_size*1.5f, btn_tiles_items.y, btn_size, btn_size,tex_light, game_ui.my_char, 0, max_y, game, inventory_container);
		btn_tools.color = color_up;
		((QuickSelectButton)btn_tools).color_down = color_down;
		add(btn_tools);
		btn_tools.place_on_top = false;
		
		btn_consumables = new QuickSelectButton(game_ui.btn_attack_light.x , game_ui.btn_attack_light.y + game_ui.btn_attack_light.height + btn_size*.5f, btn_size, btn_size,tex_light, game_ui.my_char, 2, max_y, game, inventory_container);
		btn_consumables.color = color_up;
		((QuickSelectButton)btn_consumables).color_down = color_down;
		add(btn_consumables);
		btn_consumables.place_on_top = false;
		
		UpdateSizeAndPositions();
	}
	public void UpdateSizeAndPositions(){
		float max_y = game_ui.btn_inventory.y-game_ui.btn_inventory.height*.1f;
		// In touch mode the buttons follow the on-screen controls, so this must run again whenever
		// the joystick or attack buttons move.
		if(!game_ui.desktop_mode_ui){
			//place relative to left fixed controls
			btn_tiles_items.x = game_ui.joystick_L.x + game_ui.joystick_L.width*.5f;
			btn_tiles_items.y = game_ui.joystick_L.y + game_ui.joystick_L.height*.5f - btn_size*.5f;
			btn_tiles_items.ChangedPos(max_y);
			
			btn_tools.x = game_ui.btn_attack_light.x - btn_size*1.5f;
			// Centres the button's closed height on the attack button's vertical middle, 1.5
			// button sizes to its left.
			btn_tools.y = game_ui.btn_attack_light.y + game_ui.btn_attack_light.height*.5f - btn_tools.height_closed*.5f;
			btn_tools.ChangedPos(max_y);
			
			btn_consumables.x = game_ui.btn_attack_heavy.x - btn_size*1.5f;
			btn_consumables.y = game_ui.btn_attack_heavy.y + game_ui.btn_attack_heavy.height*.5f - btn_consumables.height_closed*.5f;
			btn_consumables.ChangedPos(max_y);
		}
		else{
			//place at bottom of screen
			float padding = btn_tiles_items.width*.5f;
			int num_buttons = 3;
			float btn_width = btn_tiles_items.width;
			float total_size = btn_width*num_buttons + padding*(num_buttons-1);
			float x_left = Game.SCREEN_WIDTH*.5f - total_size*.5f;
			float y = padding;
			
			btn_tiles_items.x = x_left;
			btn_tiles_items.y = y;
			btn_tiles_items.ChangedPos(max_y);
			
			btn_tools.x = x_left + (btn_width+padding);
			btn_tools.y = y;
			btn_tools.ChangedPos(max_y);
			
			btn_consumables.x = x_left + (btn_width+padding)*2f;
			btn_consumables.y = y;
			btn_consumables.ChangedPos(max_y);
			
		}
	}
	public void UpdateFromInventory(){
		btn_tiles_items.UpdateFromInventory();
		btn_tools.UpdateFromInventory();
		btn_consumables.UpdateFromInventory();
	}
	/**
	 * Forwarded unchanged to every button, which each handle the item for themselves.
	 */
	public void DoubleClickedItem(Items.Item_2015_30_04 item_equipped){
		btn_tiles_items.DoubleClickedItem(item_equipped);
		btn_tools.DoubleClickedItem(item_equipped);
		btn_consumables.DoubleClickedItem(item_equipped);
	}
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		// Returning before super.Update also stops the child buttons and the popup text from
		// updating.
		if(disabled){ return; }
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// The else-if order shows only one name per frame, with tiles/items checked first. Its
		// popup goes to the right, while the other two buttons put theirs on the left.
		if(btn_tiles_items.changed) SetText(true, btn_tiles_items);
		else if(btn_tools.changed) SetText(false, btn_tools);
		else if(btn_consumables.changed) SetText(false, btn_consumables);
	}
	public void CloseAll(){
		btn_tools.Close();
		btn_consumables.Close();
		btn_tiles_items.Close();
	}
	@Override
	public boolean contains(float x, float y){
		// The hit area is the union of the three buttons, so points between them are not claimed
		// by the group.
		if(!btn_consumables.contains(x, y) && !btn_tiles_items.contains(x, y) && !btn_tools.contains(x, y)){
			return false;
		}
		return true;
	}
	public void SetText(Boolean right_side, QuickSelectButton btn){
		// The text width is first set to the parent's width so the text can lay out, then shrunk
		// to fit the text before it is positioned.
		txt_pop_item_selected.width = parent.width;
		txt_pop_item_selected.SetText(btn.curr_item.name_localized.GetText());
		txt_pop_item_selected.SetWidthHeightToTextSize();
		if(right_side){
			//text placed to the right of the button
			txt_pop_item_selected.align = 8;
			txt_pop_item_selected.x = btn.x+btn.width+padding;
			txt_pop_item_selected.y = btn.y + btn.height*.5f - txt_pop_item_selected.height_text*.5f;
		}
		else{
			//text placed to the left of the button
			txt_pop_item_selected.align = 16;
			// This subtracts the text width measured just above, so the text's right edge ends
			// padding units left of the button.
			txt_pop_item_selected.x = btn.x - txt_pop_item_selected.width-padding;
			txt_pop_item_selected.y = btn.y + btn.height*.5f - txt_pop_item_selected.height_text*.5f;
		}
		// The fade is set on every call, so each newly reported change shows a fresh fading popup.
		txt_pop_item_selected.SetFades(Text.FADES_OUT, 2.0f, 1.0f);
	}
}
