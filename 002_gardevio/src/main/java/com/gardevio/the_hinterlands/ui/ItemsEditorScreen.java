/*
 * A screen for editing how equipment images sit on the player's Spine skeleton, for both sexes,
 * and for pushing the edited item data back through the asset manager. The right-hand scroll list
 * holds one RowItem per entry of game.gh.eam.items_array_list. Picking a row equips that item on a
 * preview PlayerNew drawn through a shared PlayerSpineRenderer. Dropdowns choose sex, image, bone,
 * animation and skin layer, and held arrow buttons nudge the selected image's RegionAttachment
 * while mirroring the values into the item's per-sex arrays. Every edit method reads the selected
 * row through scroll_items.selected and the current image through dd_images.selected, so both must
 * point at valid entries.
 */
package com.gardevio.the_hinterlands.ui;

import static com.gardevio.basics.common.Constants.GetPXFromInchesMaxScreenWidthOrHeight;
import static com.gardevio.the_hinterlands.TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
import static com.gardevio.the_hinterlands.TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization.LocalizationText;
import com.gardevio.basics.tools.LocalizationProcessorToXML.TextToOutputAsBytes;
import com.gardevio.basics.ui.ButtonGroup;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownList;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.UIElement.Anchor;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.externalfiles.ItemsJsonModifier;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class ItemsEditorScreen extends Screen20{

	/**
	 * Sex codes handed to player.SetSex; elsewhere GetSex() == 0 (MALE) picks the *_m arrays and
	 * any other value picks the *_f arrays.
	 */
	public static final int MALE = 0;
	public static final int FEMALE = 1;
	
	ButtonNew btn_save;
	ButtonNew btn_exit;

	//player_ui
	PlayerSpineRenderer spine_renderer;
	UIElement player_ui;
	PlayerNew player;

	//player options:
	DropDownList dd_sex;
	/**
	 * Lists the current sex's images of the selected item; its selected index is the array index
	 * used by every per-image edit below.
	 */
	DropDownList dd_images;//list of images
	/**
	 * Shows the bone the selected image is attached to; changing it rewrites body_parts_m or
	 * body_parts_f for that image.
	 */
	DropDownList dd_body_parts;//match images to body parts, create item with images @ offsets to fit body part
	
	/**
	 * Choice index i maps to animations[i], which update writes into player.curr_anim.
	 */
	DropDownList dd_animations;
	
	//whether an image should be below or above skin
	DropDownList dd_below_skin;
	/**
	 * Dropdown indices compared with dd_below_skin.selected: index 0 stores true into
	 * below_skin_m/below_skin_f, and any other index stores false.
	 */
	public int below_skin = 0;
	public int above_skin = 1;
	
	/**
	 * Atlas region used as the plain background texture for every button, dropdown and the scroll
	 * bar.
	 */
	TextureRegion lighting;

	//scrolling list of items
	ScrollList scroll_items;

	/**
	 * Built over game.gh.eam in Setup; SaveOutItems calls its SaveJson and then hands its
	 * root_JSON back to the asset manager.
	 */
	ItemsJsonModifier item_json_modifier;
	
	//types of editing we can do
	ButtonNew btn_move;
	ButtonNew btn_rotate;
	ButtonNew btn_scale;
	
	//move arrows
	ButtonNew btn_up;
	ButtonNew btn_down;
	ButtonNew btn_left;
	ButtonNew btn_right;
	
	//copy from item button
	ButtonNew btn_copy_from_item;
	/**
	 * Index of the row that was selected when copy mode was switched on; CopyFromItem writes into
	 * this row's item.
	 */
	int item_copying_to = 0;
	
	//apply to both sexes (so we don't have to do things twice!)
	ButtonNew btn_apply_to_both_sexes;
	
	/**
	 * Makes move, scale and rotate act as one choice; update reads each button's toggled flag to
	 * pick the edit mode.
	 */
	ButtonGroup btn_group_controls;

	/**
	 * Step applied per frame while an arrow is held; it grows by increase_incr_move each frame, so
	 * holding up for three frames moves by 0.1, 0.2 and 0.3 (0.6 in total) and makes long presses
	 * travel faster.
	 */
	float increase_amount_move = .1f;
	/**
	 * Copies the starting step at construction so UpdateMove can restore it when no arrow is down.
	 */
	float increase_amount_move_orig = increase_amount_move;
	
	float increase_amount_scale = .01f;
	float increase_amount_scale_orig = increase_amount_scale;
	
	float increase_amount_rotate = .1f;
	float increase_amount_rotate_orig = increase_amount_rotate;
	
	float increase_incr_move = 0.1f;
	float increase_incr_scale = 0.01f;
	float increase_incr_rotate = 0.1f;
	
	/**
	 * Renderer animation ids in dropdown order, filled when the animation dropdown is built.
	 */
	int[] animations;
	
	/**
	 * The stage is drawn by present itself rather than automatically, so the preview player can be
	 * repositioned around the stage draw.
	 */
	public ItemsEditorScreen(Game game) {
		super(game);

		draw_stage_automatically = false;
		Setup();
	}
	
	/**
	 * Order matters: SetupCharacter must run before SetupUI because the dropdown setup touches
	 * spine_renderer and reads player's sex, and the scroll list must exist before Setup selects
	 * its last row. SelectedItem then equips that row on the preview player.
	 */
	public void Setup(){
		
		lighting = atlas_game.findRegion("lighting");
		
		item_json_modifier = new ItemsJsonModifier(game.gh.eam);
		
		SetupCharacter();
		SetupUI();
		
		scroll_items.GoToBottom();
		scroll_items.SelectItem(scroll_items.elements.size()-1);
		SelectedItem();
		
	}

	/**
	 * Saves the JSON, makes the asset manager restart from the in-memory root_JSON instead of
	 * loading, and rebinds textures. The selected row and scroll offset are captured first because
	 * ResetUIItems empties and refills the list; they are then restored and the item is
	 * re-equipped so the preview matches the reloaded data.
	 */
	public void SaveOutItems(){
		int item_selected = scroll_items.selected;
		float scroll_offset = scroll_items.GetScrollOffset();
		
		item_json_modifier.SaveJson();
		LOG.d("just for testing!!!! not actually saving out");
		
		game.gh.eam.JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING = item_json_modifier.root_JSON;
		game.gh.eam.Start(game.gh.localization, game.gh.sounds_manager);
		game.gh.eam.SetTextures(atlas_game);
		
		ResetUIItems();
		scroll_items.SelectItem(item_selected);
		scroll_items.SetScrollOffset(scroll_offset);
		SelectedItem();
		
		spine_renderer.UpdateAfterChangingItems();
	}
	
	/**
	 * Builds the preview player holding the "nothing" item, facing dir -1, with underwear
	 * rendering turned off, and wraps it in a UIElement added to the stage so it is drawn with the
	 * rest of the UI.
	 */
	public void SetupCharacter(){
		spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
		spine_renderer.SetupEvents(null);
		spine_renderer.underwear_dont_render = true;
		player = new PlayerNew(game.gh.eam);
		player.SetItemHeld(game.gh.eam.GetItemNothing());
		player.dir = -1;
		player_ui = new UIElement();
		player_ui.SetupSpinePlayer(spine_renderer);
		player_ui.SetPlayer(player);
		
		stage.add(player_ui);
	}
	
	/**
	 * Order counts here: the dropdown setup ends in ResetDropDownImages, which reads scroll_items,
	 * so SetupUIItems must come first.
	 */
	public void SetupUI(){
		
		SetupUIItems();
		SetupUIControls();
		
		SetupSaveExitBtns();
		
		SetupMaleFemaleImagesBodyPartsDropDown();
		
		SetupSpecialButtons();
		
	}
	
	/**
	 * Each block sets font's scale before reading getLineHeight, because text_offset is derived
	 * from the line height at that scale; the body-part list uses 0.3 while the others use 0.5.
	 * Index 0 of each text array is the dropdown's title, and the choices follow it.
	 */
	public void SetupMaleFemaleImagesBodyPartsDropDown(){
		
		//below skin
		{
			dd_below_skin = new DropDownList(0,0,100,100,lighting);
			
			LocalizationText[] texts_below_skin = new LocalizationText[3];
			texts_below_skin[0] = new LocalizationText(new TextToOutputAsBytes("","Below SKin"));
			texts_below_skin[1] = new LocalizationText(new TextToOutputAsBytes("","Below Skin"));
			texts_below_skin[2] = new LocalizationText(new TextToOutputAsBytes("","Above Skin"));
			
			stage.addCompartment(dd_below_skin);
			
			dd_below_skin.SetColor(COLOR_BTN_DARK_GRAY);
			dd_below_skin.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
			dd_below_skin.color_choices = dd_below_skin.color;
			
			font.setScale(.5f);
	
			dd_below_skin.text_offset = font.getLineHeight()*.5f;
			
			dd_below_skin.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.23f, 0.14f, 0.2f, 0.05f);
			dd_below_skin.CreateDropDown(texts_below_skin, .5f, font, false, true);
			
		}
		
		//sex
		{
			// If this setup runs again, the previous sex dropdown is removed from the stage
			// elements before a new one replaces it.
			if(dd_sex != null){
				stage.elements.remove(dd_sex);
			}
			dd_sex = new DropDownList(0,0,100,100,lighting);
			
			LocalizationText[] texts = new LocalizationText[3];
			texts[0] = new LocalizationText(new TextToOutputAsBytes("","Sex"));
			texts[1] = new LocalizationText(new TextToOutputAsBytes("","Male"));
			texts[2] = new LocalizationText(new TextToOutputAsBytes("","Female"));
			
			stage.addCompartment(dd_sex);
			
			dd_sex.SetColor(COLOR_BTN_DARK_GRAY);
			dd_sex.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
			dd_sex.color_choices = dd_sex.color;
			
			font.setScale(.5f);
	
			dd_sex.text_offset = font.getLineHeight()*.5f;
			
			dd_sex.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, 0.07f, 0.1f, 0.05f);
			dd_sex.CreateDropDown(texts, .5f, font, false, true);
			
		}
		
		//images
		{
			// No choices are built here; ResetDropDownImages fills this list from the selected
			// item at the end of this method.
			dd_images = new DropDownList(0,0,100,100,lighting);
			
			stage.addCompartment(dd_images);
			
			dd_images.SetColor(COLOR_BTN_DARK_GRAY);
			dd_images.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
			dd_images.color_choices = dd_images.color;
			
			font.setScale(.5f);
	
			dd_images.text_offset = font.getLineHeight()*1.25f;
			
			dd_images.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.23f, 0.01f, 0.2f, 0.10f);
			
		}
		
		//body parts
		{
			// Its choices are created in ResetDropDownBodyParts once an item is selected.
			dd_body_parts = new DropDownList(0,0,100,50,lighting);
			
			stage.addCompartment(dd_body_parts);
			
			dd_body_parts.SetColor(COLOR_BTN_DARK_GRAY);
			dd_body_parts.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
			dd_body_parts.color_choices = dd_body_parts.color;
			
			font.setScale(.3f);
	
			dd_body_parts.text_offset = font.getLineHeight()*.75f;
			
			dd_body_parts.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.44f, 0.01f, 0.2f, 0.04f);
			
			
		}
		
		//animations!
		{
			dd_animations = new DropDownList(0,0,100,100,lighting);
			
			// Set before the animation list is built, so the animation chosen in the dropdown is
			// written straight into player.curr_anim.
			spine_renderer.dont_decide_state = true;
			
			// This local array is kept in the field below so update can map dropdown indices back
			// to animation ids.
			int[] animations = new int[]{
					spine_renderer.ANIM_IDLE, 
					spine_renderer.ANIM_RUNNING,
					spine_renderer.ANIM_JUMPING, 
					spine_renderer.ANIM_ATTACK_STRONG_JAB,
					spine_renderer.ANIM_ATTACK_FULL_0,
					spine_renderer.ANIM_EATING,
					spine_renderer.ANIM_DRINKING,
					spine_renderer.ANIM_MINING,
					spine_renderer.ANIM_CHOPPING,
					spine_renderer.ANIM_SHOOTING,
					spine_renderer.ANIM_SHEARING,
			};
			
			this.animations = animations;
			
			LocalizationText[] texts_anim = new LocalizationText[animations.length+1];
			texts_anim[0] = new LocalizationText(new TextToOutputAsBytes("","Animations"));
			for(int i = 0; i < animations.length; i++){
				// Choice text is the renderer's name for each animation id, looked up through
				// txt_animations.
				texts_anim[i+1] = new LocalizationText(new TextToOutputAsBytes("",spine_renderer.txt_animations[animations[i]]));
			}
			
			stage.addCompartment(dd_animations);
			
			dd_animations.SetColor(COLOR_BTN_DARK_GRAY);
			dd_animations.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
			dd_animations.color_choices = dd_animations.color;
			
			font.setScale(.5f);
	
			dd_animations.text_offset = font.getLineHeight()*.5f;
			
			dd_animations.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, 0.13f, 0.2f, 0.05f);
			dd_animations.CreateDropDown(texts_anim, .5f, font, false, true);
			
		}
		
		// During first setup the list may still have no selection, in which case this returns
		// without building the image choices.
		ResetDropDownImages();
		
	}
	
	/**
	 * Rebuilds only the rows, using the same sizes as SetupUIItems. Rows keep references to item
	 * objects, so after the asset manager restarts they are rebuilt from its current
	 * items_array_list.
	 */
	public void ResetUIItems(){
		
		scroll_items.RemoveAll();
		
		// Row height is derived from physical size rather than pixels, so rows keep roughly the
		// same size on screens of different density.
		float row_height = Constants.GetPXFromInches(1.f, 0.6f);
		TextureRegion tex = null;
		
		for(int i = 0; i < game.gh.eam.items_array_list.size(); i++){
			// Rows are 5% narrower than the list, matching the scroll bar width set in
			// SetupUIItems.
			RowItem row = new RowItem(0, 0, scroll_items.width-scroll_items.width*0.05f, row_height, tex, i, game.gh.eam.items_array_list.get(i));

			scroll_items.AddItem(row);
		}
		
	}
	
	public void SetupUIItems(){
		
		float row_height = Constants.GetPXFromInches(1.f, 0.6f);
		
		// The list takes the right quarter of the UI camera, starting at x = 0.75 * width and
		// running the full height.
		scroll_items = new ScrollList(cam_ui.width*0.75f, 0, cam_ui.width*0.25f, cam_ui.height, null);
		scroll_items.name="Scroll Items";
		scroll_items.color = new Color(COLOR_BTN_DARK_GRAY);
		scroll_items.padding = 10;
		scroll_items.tex_highlight = atlas_game.findRegion("highlight_inven_item");
		scroll_items.highlight_color = new Color(0.2f,0.6f,0.2f,1);
		// The highlight uses the full list width and one row height, so it covers exactly one
		// RowItem.
		scroll_items.SetHighLightDims(scroll_items.width, row_height);
		scroll_items.highlight_offset = new Vector2(0,0);
		scroll_items.SetScrollBar(lighting, scroll_items.width*0.05f, scroll_items.height*0.1f, new Color(0.7f,0.7f,0.7f,1));

		//background for editing info
		UIElement bg = new UIElement(scroll_items.x, scroll_items.y, scroll_items.width, scroll_items.height, lighting);
		bg.color = new Color(COLOR_BTN_DARK_GRAY);
		
		stage.addCompartment(bg);
		stage.addCompartment(scroll_items);
		
		TextureRegion tex = null;
		
		for(int i = 0; i < game.gh.eam.items_array_list.size(); i++){
			RowItem row = new RowItem(0, 0, scroll_items.width-scroll_items.width*0.05f, row_height, tex, i, game.gh.eam.items_array_list.get(i));
			scroll_items.AddItem(row);
		}
		
	}
	
	public void SetupUIControls(){
		// Sizes come from GetPXFromInchesMaxScreenWidthOrHeight and are then overridden by the
		// anchor's width and height fractions.
		btn_move = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_move.SetColor(COLOR_BTN_DARK_GRAY);
		btn_move.name = "btn save!!!";
		stage.addCompartment(btn_move);
		btn_move.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, 0.26f, 0.1f, 0.05f);
		btn_move.add(new Text("Move",0,10,btn_move.width,btn_move.height,1,0.5f,font));
		btn_move.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_move.SetDownScale(1.2f);
		
		btn_scale = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_scale.SetColor(COLOR_BTN_DARK_GRAY);
		btn_scale.name = "btn save!!!";
		stage.addCompartment(btn_scale);
		// Reading btn_move's anchor fields keeps the three mode buttons stacked. Taking those
		// fields as the values passed to SetAnchor, 0.26 + (0.05 + 0.01) puts Scale at 0.32, and
		// the factor 2 on the next button puts Rotate at 0.38.
		btn_scale.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, btn_move.parent_per_y + (btn_move.parent_scale_y+.01f)*1.f, 0.1f, 0.05f);
		btn_scale.add(new Text("Scale",0,10,btn_scale.width,btn_scale.height,1,0.5f,font));
		btn_scale.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_scale.SetDownScale(1.2f);
		
		btn_rotate = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_rotate.SetColor(COLOR_BTN_DARK_GRAY);
		btn_rotate.name = "btn save!!!";
		stage.addCompartment(btn_rotate);
		btn_rotate.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, btn_move.parent_per_y + (btn_move.parent_scale_y + 0.01f)*2, 0.1f, 0.05f);
		btn_rotate.add(new Text("Rotate",0,10,btn_rotate.width,btn_rotate.height,1,0.5f,font));
		btn_rotate.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_rotate.SetDownScale(1.2f);
		
		btn_group_controls = new ButtonGroup();
		btn_group_controls.AddButton(btn_move);
		btn_group_controls.AddButton(btn_scale);
		btn_group_controls.AddButton(btn_rotate);
		// Move is the starting mode, so the arrows nudge position until another mode is picked.
		btn_group_controls.SelectBtn(0);
		stage.addCompartment(btn_group_controls);
		
		SetupUIArrows();
		
	}
	
	/**
	 * Lays out a cross around btn_up, using up's anchor fields as the origin. With up at (0.1,
	 * 0.5) and 0.1 by 0.05 in size, down sits at y 0.65, and left and right sit at y 0.575 with x
	 * 0.025 and 0.175.
	 */
	public void SetupUIArrows(){
		
		//up down left right
		btn_up = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_up.SetColor(COLOR_BTN_DARK_GRAY);
		btn_up.name = "btn save!!!";
		stage.addCompartment(btn_up);
		btn_up.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.1f, 0.5f, 0.1f, 0.05f);
		btn_up.add(new Text("up",0,10,btn_up.width,btn_up.height,1,0.5f,font));
		btn_up.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_up.SetDownScale(1.2f);
		
		btn_down = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_down.SetColor(COLOR_BTN_DARK_GRAY);
		btn_down.name = "btn save!!!";
		stage.addCompartment(btn_down);
		btn_down.SetAnchor(Anchor.LEFT, Anchor.TOP, btn_up.parent_per_x, btn_up.parent_per_y+btn_up.parent_scale_y*3, 0.1f, 0.05f);
		btn_down.add(new Text("down",0,10,btn_down.width,btn_down.height,1,0.5f,font));
		btn_down.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_down.SetDownScale(1.2f);
		
		btn_left = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_left.SetColor(COLOR_BTN_DARK_GRAY);
		btn_left.name = "btn save!!!";
		stage.addCompartment(btn_left);
		btn_left.SetAnchor(Anchor.LEFT, Anchor.TOP, btn_up.parent_per_x-btn_up.parent_scale_x*.75f, btn_up.parent_per_y+btn_up.parent_scale_y*1.5f, 0.1f, 0.05f);
		btn_left.add(new Text("left",0,10,btn_left.width,btn_left.height,1,0.5f,font));
		btn_left.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_left.SetDownScale(1.2f);
		
		btn_right = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_right.SetColor(COLOR_BTN_DARK_GRAY);
		btn_right.name = "btn save!!!";
		stage.addCompartment(btn_right);
		btn_right.SetAnchor(Anchor.LEFT, Anchor.TOP, btn_up.parent_per_x+btn_up.parent_scale_x*0.75f, btn_up.parent_per_y+btn_up.parent_scale_y*1.5f, 0.1f, 0.05f);
		btn_right.add(new Text("right",0,10,btn_right.width,btn_right.height,1,0.5f,font));
		btn_right.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_right.SetDownScale(1.2f);
		
	}
	
	public void SetupSaveExitBtns(){
		
		btn_save = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_save.SetColor(COLOR_BTN_DARK_GRAY);
		btn_save.name = "btn save!!!";
		stage.addCompartment(btn_save);
		btn_save.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.01f, 0.01f, 0.1f, 0.05f);
		btn_save.add(new Text("Save",0,10,btn_save.width,btn_save.height,1,0.5f,font));
		btn_save.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_save.SetDownScale(1.2f);
		
		btn_exit = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_exit.SetColor(COLOR_BTN_DARK_GRAY);
		btn_exit.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		stage.addCompartment(btn_exit);
		btn_exit.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.12f, 0.01f, 0.1f, 0.05f);
		// The label is sized from btn_save's dimensions; both buttons are built with the same
		// size, so the text fits either way.
		btn_exit.add(new Text("Exit",0,10,btn_save.width,btn_save.height,1,0.5f,font));
		btn_exit.SetDownScale(1.2f);
		
	}
	
	public void SetupSpecialButtons(){
		//apply changes to both sexes, so we don't have to adjust every single thing
		btn_apply_to_both_sexes = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_apply_to_both_sexes.SetColor(COLOR_BTN_DARK_GRAY);
		btn_apply_to_both_sexes.name = "btn save!!!";
		stage.addCompartment(btn_apply_to_both_sexes);
		// Anchored to the bottom edge, unlike the other buttons, which are anchored to the top.
		btn_apply_to_both_sexes.SetAnchor(Anchor.LEFT, Anchor.BOTTOM, 0.01f, 0.01f, 0.25f, 0.05f);
		btn_apply_to_both_sexes.add(new Text("Apply To Both Sexes",0,10,btn_apply_to_both_sexes.width,btn_apply_to_both_sexes.height,1,0.5f,font));
		btn_apply_to_both_sexes.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		btn_apply_to_both_sexes.SetDownScale(1.2f);
		
		btn_copy_from_item = new ButtonNew(0,0,GetPXFromInchesMaxScreenWidthOrHeight(100, 0.2f, cam_ui.width),GetPXFromInchesMaxScreenWidthOrHeight(100, 0.1f, cam_ui.height),lighting);
		btn_copy_from_item.SetColor(COLOR_BTN_DARK_GRAY);
		btn_copy_from_item.SetColorDown(COLOR_BTN_DARK_GRAY_DOWN);
		stage.addCompartment(btn_copy_from_item);
		btn_copy_from_item.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.65f, 0.01f, 0.1f, 0.1f);
		// This button's label is also sized from btn_save, with a larger y offset of 50.
		btn_copy_from_item.add(new Text("Copy From Item",0,50,btn_save.width,btn_save.height,1,0.5f,font));
		btn_copy_from_item.SetDownScale(1.2f);
		
	}
	
	/**
	 * Rebuilds the image dropdown from the selected item's arrays for the current sex, then
	 * refreshes the bone dropdown. It does nothing when no row is selected, and when the item has
	 * no images for that sex the image list is left as it was.
	 */
	public void ResetDropDownImages(){
		
		if(scroll_items.selected == -1){
			return;
		}
		
		Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		
		TextureRegion[] regions = item.images_m;
		byte[] body_parts = item.body_parts_m;
		
		if(player.GetSex() != 0){
			regions = item.images_f;
			body_parts = item.body_parts_f;
		}
		
		if(regions != null){
			
			LocalizationText[] texts = new LocalizationText[regions.length+1];
			texts[0] = new LocalizationText(new TextToOutputAsBytes("","Images"));
			
			// Loops over body_parts while indexing regions, so the two arrays are expected to have
			// the same length for each sex.
			for(int i = 0; i < body_parts.length; i++){
				
				String body_part = "";
				// The bone name is appended only when an item has more than one image, so
				// single-image items show just the region's string form.
				if(regions.length > 1){
					body_part = "_" + Items.body_parts_str[body_parts[i]];
				}
				texts[i+1] = new LocalizationText(new TextToOutputAsBytes("",regions[i]+body_part));
			}
			dd_images.CreateDropDown(texts, .5f, font, false, true);
		}
		
		ResetDropDownBodyParts();
		
	}
	
	/**
	 * Lists every bone name after a title entry, then selects the entry for the image currently
	 * chosen in dd_images. The stored byte is mapped through Items.body_parts before being passed
	 * to SelectElement.
	 */
	public void ResetDropDownBodyParts(){
		
		if(scroll_items.selected == -1){
			return;
		}
		
		Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		
		TextureRegion[] regions = item.images_m;
		
		if(player.GetSex() != 0){
			regions = item.images_f;
		}
		
		LOG.d("SetDropDownParts: dd_images.selected: " + dd_images.selected);
		
		if(regions != null){
			
			LocalizationText[] texts = new LocalizationText[Items.body_parts_str.length+1];
			texts[0] = new LocalizationText(new TextToOutputAsBytes("","Bone Attached"));
			for(int i = 0; i < Items.body_parts_str.length; i++){
				texts[i+1] = new LocalizationText(new TextToOutputAsBytes("",""+Items.body_parts_str[i]));
			}
			dd_body_parts.CreateDropDown(texts, .3f, font, false, true);
			if(player.GetSex() != 0){
				// Relies on dd_images.selected being a valid index into the item's body-part array
				// for the current sex.
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_f[dd_images.selected]]);
			}else{
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_m[dd_images.selected]]);
			}
		}
		
		
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

		if(dd_sex.Changed()){
			
			// Choice 0 is Male and any other choice is Female; the image list is rebuilt because
			// each sex has its own image arrays.
			if(dd_sex.selected == 0){
				player.SetSex((byte) MALE);
			}else{
				player.SetSex((byte) FEMALE);
			}
			
			ResetDropDownImages();
			
		}
		
		//body part dropdowns
		if(dd_images.Changed()){
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			if(player.GetSex() != 0){
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_f[dd_images.selected]]);
			}else{
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_m[dd_images.selected]]);
			}
			
		}else if(dd_body_parts.Changed()){
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			
			if(player.GetSex() == MALE){
				item.body_parts_m[dd_images.selected] = Items.body_parts[dd_body_parts.selected];
			}else{
				item.body_parts_f[dd_images.selected] = Items.body_parts[dd_body_parts.selected];
			}
			
			spine_renderer.UpdateAfterChangingItems();
		}
		
		//dropdown animations:
		if(dd_animations.Changed()){
			
			player.curr_anim = animations[dd_animations.selected];
			
		}
		
		//copy from item!
		if(btn_copy_from_item.Clicked()){
			
			// Flips copy mode and remembers the current row as the target; the next row click then
			// becomes the source in CopyFromItem.
			btn_copy_from_item.toggled = !btn_copy_from_item.toggled;
			
			item_copying_to = scroll_items.selected;
			
		}
		
		//apply to both sexes (while editing, so last changes)
		if(btn_apply_to_both_sexes.Clicked()){
			ApplyToBothSexes();
		}
		
		//below skin
		if(dd_below_skin.Changed() && scroll_items.selected > -1){
			// The chosen layer is written to both sexes' below_skin arrays at the selected image
			// index, so male and female stay in sync for this setting.
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			Boolean ans = false;
			if(dd_below_skin.selected == below_skin){
				ans = true;
			}
			item.below_skin_m[dd_images.selected] = ans;
			item.below_skin_f[dd_images.selected] = ans;
			
			spine_renderer.UpdateAfterChangingItems();
		}
		
		if(scroll_items.selected != -1){
			// Outside copy mode a click equips the newly selected item and rebuilds its dropdowns;
			// in copy mode it copies instead and leaves the equipment alone.
			if(scroll_items.Clicked()){
				if(!btn_copy_from_item.toggled){
					SelectedItem();
					ResetDropDownImages();
				}else{
					
					CopyFromItem();
					
				}
			}
		}
		
		if(btn_exit.Clicked()){
			game.SetScreenToLoad(1);
		}
		if(btn_save.Clicked()){
			SaveOutItems();
		}
		
		// Arrow editing runs only when the selected item has male images, and the first toggled
		// button in the order move, scale, rotate decides the edit.
		if(scroll_items.selected > -1 && game.gh.eam.items_array_list.get(scroll_items.selected).images_m != null){
			//edit buttons, anchors!!!
			
			if(btn_move.toggled){
				UpdateMove();
			}else if(btn_scale.toggled){
				UpdateScale();
			}else if(btn_rotate.toggled){
				UpdateRotate();
			}
			
			
		}
		
	}
	
	/**
	 * While any arrow is held, nudges the selected image's attachment by a step that grows every
	 * frame, then copies the new x and y into the item's arrays for the current sex. When no arrow
	 * is down the step resets. Only the first held arrow, in the order up, down, left, right, acts
	 * in a frame.
	 */
	public void UpdateMove(){
		
		if(((ButtonNew)btn_up).down || ((ButtonNew)btn_down).down || ((ButtonNew)btn_left).down || ((ButtonNew)btn_right).down){
			
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			
			Slot slot = null;
			if(player.GetSex() == 0){
				slot = item.slot_m[dd_images.selected];
			}else{
				slot = item.slot_f[dd_images.selected];
			}
			
			RegionAttachment attachment = (RegionAttachment) slot.getAttachment();
			
			if(((ButtonNew)btn_up).down){
				attachment.setY(attachment.getY()+increase_amount_move);
			}else if(((ButtonNew)btn_down).down){
				attachment.setY(attachment.getY()-increase_amount_move);
			}else if(((ButtonNew)btn_left).down){
				// Left adds to X and right subtracts from it, so the horizontal direction runs
				// opposite to the labels in attachment space.
				attachment.setX(attachment.getX()+increase_amount_move);
			}else if(((ButtonNew)btn_right).down){
				attachment.setX(attachment.getX()-increase_amount_move);
			}
			
			// Spine's RegionAttachment caches vertex offsets from x, y, scale and rotation, so
			// they must be recomputed after changing them or the drawn image would not move.
			attachment.updateOffset();
			
			increase_amount_move += increase_incr_move;
			
			if(player.GetSex() == 0){
				item.x_m[dd_images.selected] = attachment.getX();
				item.y_m[dd_images.selected] = attachment.getY();
			}else{
				item.x_f[dd_images.selected] = attachment.getX();
				item.y_f[dd_images.selected] = attachment.getY();
			}
			
			LOG.d("should be changing attachment!!!");
			
		}else{
			
			// Resets only when no arrow is down while this mode is active; the other modes' steps
			// are reset only by their own methods.
			increase_amount_move = increase_amount_move_orig;
			
		}
		
	}
	
	//slowly increase amount based on how long held
	public void UpdateScale(){
		
		// Same flow as UpdateMove, but up and down change scale Y while right and left change
		// scale X. With 0.01 steps that grow by 0.01, holding up for two frames adds 0.01 then
		// 0.02.
		if(((ButtonNew)btn_up).down || ((ButtonNew)btn_down).down || ((ButtonNew)btn_left).down || ((ButtonNew)btn_right).down){
			
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			
			Slot slot = null;
			if(player.GetSex() == 0){
				slot = item.slot_m[dd_images.selected];
			}else{
				slot = item.slot_f[dd_images.selected];
			}
			
			RegionAttachment attachment = (RegionAttachment) slot.getAttachment();

			if(((ButtonNew)btn_up).down){
				attachment.setScaleY(attachment.getScaleY()+increase_amount_scale);
			}else if(((ButtonNew)btn_down).down){
				attachment.setScaleY(attachment.getScaleY()-increase_amount_scale);
			}else if(((ButtonNew)btn_right).down){
				attachment.setScaleX(attachment.getScaleX()+increase_amount_scale);
			}else if(((ButtonNew)btn_left).down){
				attachment.setScaleX(attachment.getScaleX()-increase_amount_scale);
			}
			
			attachment.updateOffset();
			
			increase_amount_scale += this.increase_incr_scale;
			
			if(player.GetSex() == 0){
				item.scale_x_m[dd_images.selected] = attachment.getScaleX();
				item.scale_y_m[dd_images.selected] = attachment.getScaleY();
			}else{
				item.scale_x_f[dd_images.selected] = attachment.getScaleX();
				item.scale_y_f[dd_images.selected] = attachment.getScaleY();
			}
			
		}else{
			//reset increase amount
			increase_amount_scale = increase_amount_scale_orig;
		}
		
	}
	
	public void UpdateRotate(){
		
		// Up and right subtract from the rotation, while down and left add to it; the step starts
		// at 0.1 and grows by 0.1 per held frame.
		if(((ButtonNew)btn_up).down || ((ButtonNew)btn_down).down || ((ButtonNew)btn_left).down || ((ButtonNew)btn_right).down){
			
			Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
			
			Slot slot = null;
			if(player.GetSex() == 0){
				slot = item.slot_m[dd_images.selected];
			}else{
				slot = item.slot_f[dd_images.selected];
			}
			
			RegionAttachment attachment = (RegionAttachment) slot.getAttachment();

			if(((ButtonNew)btn_up).down){
				attachment.setRotation(attachment.getRotation()-increase_amount_rotate);
			}else if(((ButtonNew)btn_down).down){
				attachment.setRotation(attachment.getRotation()+increase_amount_rotate);
			}else if(((ButtonNew)btn_right).down){
				attachment.setRotation(attachment.getRotation()-increase_amount_rotate);
			}else if(((ButtonNew)btn_left).down){
				attachment.setRotation(attachment.getRotation()+increase_amount_rotate);
			}
			
			attachment.updateOffset();
			
			increase_amount_rotate += increase_incr_rotate;
			
			if(player.GetSex() == 0){
				// Only the rotation is stored back; move and scale write their own arrays.
				item.rotation_m[dd_images.selected] = attachment.getRotation();
			}else{
				item.rotation_f[dd_images.selected] = attachment.getRotation();
			}
			
		}else{
			//reset increase amount
			increase_amount_rotate = increase_amount_rotate_orig;
		}
		
	}
	
	/**
	 * Copies placement, scale, rotation, skin layer and bone from the sex being viewed to the
	 * other sex, image by image. Nothing changes when the two body-part arrays differ in length,
	 * which guards the index-by-index copy.
	 */
	public void ApplyToBothSexes(){
		
		Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		
		if(item.body_parts_m.length != item.body_parts_f.length){
			//lengths differ, nothing to apply
		}else{
			
			if(player.GetSex() == MALE){
				for(int i = 0; i < item.body_parts_m.length; i++){
					item.x_f[i] = item.x_m[i];
					item.y_f[i] = item.y_m[i];
					item.scale_x_f[i] = item.scale_x_m[i];
					item.scale_y_f[i] = item.scale_y_m[i];
					item.rotation_f[i] = item.rotation_m[i];
					item.below_skin_f[i] = item.below_skin_m[i];
					item.body_parts_f[i] = item.body_parts_m[i];
				}
			}else{
				for(int i = 0; i < item.body_parts_m.length; i++){
					item.x_m[i] = item.x_f[i];
					item.y_m[i] = item.y_f[i];
					item.scale_x_m[i] = item.scale_x_f[i];
					item.scale_y_m[i] = item.scale_y_f[i];
					item.rotation_m[i] = item.rotation_f[i];
					item.below_skin_m[i] = item.below_skin_f[i];
					item.body_parts_m[i] = item.body_parts_f[i];
				}
			}
			
			LOG.d("should be applying to both sexes!!!");
			
			spine_renderer.UpdateAfterChangingItems();
			
		}
		
	}
	
	/**
	 * The row clicked in copy mode is the source, and item_copying_to is the target. Both sexes'
	 * per-image settings are copied only when both items have male images and the image counts
	 * match for each sex. The target row is selected again afterwards, and copy mode is turned off
	 * whether or not anything was copied.
	 */
	public void CopyFromItem(){
		
		Item_2015_30_04 item_to_copy_from = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		Item_2015_30_04 item_to_copy_to = ((RowItem)scroll_items.elements.get(item_copying_to)).item;
		
		if(item_to_copy_from.images_m == null || item_to_copy_to.images_m == null || item_to_copy_from.images_m.length != item_to_copy_to.images_m.length || item_to_copy_from.images_f.length != item_to_copy_to.images_f.length){
			//image counts don't match, nothing to copy
		}else{
			
			//male and female!
			for(int i = 0; i < item_to_copy_from.images_m.length; i++){
				
				item_to_copy_to.x_m[i] = item_to_copy_from.x_m[i];
				item_to_copy_to.y_m[i] = item_to_copy_from.y_m[i];
				item_to_copy_to.scale_x_m[i] = item_to_copy_from.scale_x_m[i];
				item_to_copy_to.scale_y_m[i] = item_to_copy_from.scale_y_m[i];
				item_to_copy_to.rotation_m[i] = item_to_copy_from.rotation_m[i];
				item_to_copy_to.below_skin_m[i] = item_to_copy_from.below_skin_m[i];
				item_to_copy_to.body_parts_m[i] = item_to_copy_from.body_parts_m[i];
				
			}
			
			for(int i = 0; i < item_to_copy_from.images_f.length; i++){
				
				item_to_copy_to.x_f[i] = item_to_copy_from.x_f[i];
				item_to_copy_to.y_f[i] = item_to_copy_from.y_f[i];
				item_to_copy_to.scale_x_f[i] = item_to_copy_from.scale_x_f[i];
				item_to_copy_to.scale_y_f[i] = item_to_copy_from.scale_y_f[i];
				item_to_copy_to.rotation_f[i] = item_to_copy_from.rotation_f[i];
				item_to_copy_to.below_skin_f[i] = item_to_copy_from.below_skin_f[i];
				item_to_copy_to.body_parts_f[i] = item_to_copy_from.body_parts_f[i];
				
			}
			
			spine_renderer.UpdateAfterChangingItems();
			
		}
		
		scroll_items.SelectItem(item_copying_to);
		
		btn_copy_from_item.toggled = false;
		
	}
	
	/**
	 * Unequips everything before equipping so that only the selected item shows on the preview,
	 * placed in the armor position that PlayerNew.GetArmorPos derives from the item.
	 */
	public void SelectedItem(){
		player.ArmorUnEquipAll();
		Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		player.ArmorEquipByPlayerPosID(item, PlayerNew.GetArmorPos(item));
	}
	
	@Override
	public void present(float deltaTime) {
		// These values are set after DrawStage, so they apply from the next frame's draw; the
		// preview is drawn at 5x scale, 45% across the screen and 5% up.
		PresentClear(deltaTime);
		
		DrawBeforeUI();
		DrawStage(deltaTime);
		 
		player_ui.player_scale = 5;
		player_ui.x = cam_ui.width*.45f;
		player_ui.y = cam_ui.height*.05f;
		
		DrawAfterUI(deltaTime);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	/**
	 * A list row holding the item and its index in items_array_list; SaveOutItems and the edit
	 * methods read the item back through scroll_items.elements.
	 */
	public class RowItem extends UIElement{
		
		public int item_index_num = 0;
		public Item_2015_30_04 item;
		
		public RowItem(float x, float y, float width, float height, TextureRegion tex, int item_index_num, Item_2015_30_04 item) {
			super(x, y, width, height, tex);
			
			this.item_index_num = item_index_num;
			this.item = item;
			
			// The thumbnail is the first male image and is square to the row height before its
			// aspect is forced; items without male images show only their name.
			if(item.images_m != null){
				UIElement image = new UIElement(0,0,height,height,item.images_m[0]);
				image.ForceAspectRatioKeepWidth();
				image.ForceHeight(height);
				add(image);
			}
			
			// The name starts at 1.2 row heights from the left so it clears the thumbnail.
			add(new Text(item.name, height*1.2f, height*.5f, width-height*1.2f, height, 8, .5f, ItemsEditorScreen.this.font));
			
		}
		
	} 
	
}
