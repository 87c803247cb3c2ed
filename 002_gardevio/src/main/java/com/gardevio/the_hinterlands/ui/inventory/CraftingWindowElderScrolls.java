/*
 * Shows a crafting panel on the right edge of the UI camera, 45% of its width and never narrower
 * than 155 units. The constructor builds a header, a close button, five category buttons, a list
 * of craftable recipes, a list of the selected recipe's ingredients and a craft button, then hides
 * the window. Each Update reads the category and craft buttons, then UpdateItemInfo toggles an
 * item info dialog and refreshes the ingredient list and craft button for the clicked recipe. The
 * recipe list is filtered by cat_sel and type_opened and must be rebuilt before the ingredient
 * list, which reads its selected row. Crafting takes ingredients from my_char.items, adds the
 * result and notifies inventory_container.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * The category buttons, the two scroll lists and the craft button are children of this window, and
 * their positions depend on one another. The layout code below sets them in a fixed top-to-bottom
 * order.
 */
public class CraftingWindowElderScrolls extends Window {
	
	UIElement stage;
	Text top_text;
	UIElement hr_top;
	UIElement hr_second;
	UIElement hr_third;
	UIElement hr_last;
	UIElement hr_fourth;
	Text txt_selected_cat;
	ButtonNew btn_craft;
	ButtonNew btn_crafting_mat;
	ButtonNew btn_armor;
	ButtonNew btn_weapons;
	ButtonNew btn_tools;
	ButtonNew btn_everything;
	ArrayList<ButtonNew> btns_cat;
	ScrollList scroll_items_craftable;
	ScrollList scroll_items_required;
	FontRef font;
	PlayerNew my_char;
	
	float item_height = 50;

	Game game;
	ExternalAssetManager eam;
	ClientMultiplayerBase client;

	InventoryContainer inventory_container;
	
	/**
	 * 0 means every category; 1 to 4 are compared with an item's inven_category. The numbers match
	 * the indexes in btns_cat and the arguments of SetCat.
	 */
	public int cat_sel = 0;
	
	Localization.LocalizationText TXT_EVERYTHING;
	Localization.LocalizationText TXT_TOOLS;
	Localization.LocalizationText TXT_WEAPONS;
	Localization.LocalizationText TXT_ARMOR;
	Localization.LocalizationText TXT_MATERIALS;
	Localization.LocalizationText TXT_EQUIPPED;
	
	public Color white = new Color(1,1,1,1);
	public Color gray = new Color(0.5f,0.5f,0.5f,1);
	
	TextureRegion tex_lighting;
	public TextureRegion tex_null = null;
	
	/**
	 * Starts at 100 but CommonSetup replaces it with a touch-friendly size before any row is
	 * built.
	 */
	float row_height = 100;
	 
	float btn_size;
	
	ItemInfoDialog item_info;
	
	public final static Boolean debugging = false;
	
	float x_parent = 0;
	float y_parent = 0;
	
	float font_size_visible;
	
	/**
	 * Fraction of the window width used as the gap between category buttons and as the left margin
	 * of the "requires" caption.
	 */
	float padding_per_width = 0.025f;
	
	CameraAdvanced cam_ui;
	
	/**
	 * Share of the space between hr_last and hr_second that the recipe list takes. For example, a
	 * 600 unit gap gives a 360 unit list.
	 */
	float top_scroll_percent = 0.60f;
	float bottom_scroll_percent = 0.3f;
	
	/**
	 * The craft button switches between these two colors in ShowCraftButton, according to
	 * CanCraft.
	 */
	Color color_btn_enabled = new Color(0f,0.6f,0f,1);
	Color color_btn_disabled = new Color(0.2f,0.2f,0.2f,1);
	
	/**
	 * Tool filter for recipes. SetVisible resets it to Items.CRAFT_REQ_NOTHING and Open(type) sets
	 * it. A recipe is listed when it needs no tool or exactly this one.
	 */
	public byte type_opened = 0;
	
	public CraftingWindowElderScrolls(){
		
	}
	
	/**
	 * Order matters. CommonSetup must run before ItemInfoDialog is created because it assigns
	 * tex_lighting. SetVisible(false) comes last, so it hides the window and resets type_opened
	 * without rebuilding the lists.
	 */
	public CraftingWindowElderScrolls(TextureAtlas atlas_game, ClientMultiplayerBase client, PlayerNew my_char, UIElement stage, CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container){
		
		// Pins the window to the right edge. With a camera 1000 wide, x is 550 and width is 450.
		super(
			cam_ui.width - (cam_ui.width * 0.45f), 0, 
			cam_ui.width * 0.45f, cam_ui.height, 
			atlas_game.findRegion("lighting"));
			
		this.stage = stage;
		this.cam_ui = cam_ui;
		
		// Narrow screens get the minimum width instead, and x is moved so the right edge stays on
		// screen. With a camera 300 wide, 135 is below 155, so width becomes 155 and x becomes
		// 145.
		min_width = 155f;
		if(width < min_width){
			width = min_width;
			this.x = cam_ui.width - width;
		}
		
		// This value is provisional; CommonSetup overwrites btn_size with the close button size.
		btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		font_size_visible = UISolver.GetMinVisibleFontSize(game.gh.localization.font);
		stage.addGroup(this, true);
		
		this.font = game.gh.localization.font;
		this.game = game;
		this.eam = game.gh.eam;
		this.inventory_container = inventory_container;
		this.my_char = my_char;
		this.client = client;
		
		CommonSetup(atlas_game, cam_ui, this.eam);
		
		item_info = new ItemInfoDialog(tex_lighting, font, game, atlas_game);
		stage.addGroup(item_info, true);
		
		Resize();
		
		SetVisible(false);
	}
		
	/**
	 * Builds every child from the top down, because each piece is placed relative to the one
	 * before it. hr_top hangs under the close button, the category buttons under hr_top, and
	 * hr_second under the last category button. hr_last sits on the craft button, and the recipe
	 * list spans hr_last to hr_second. hr_third, the "requires" caption and hr_fourth follow that
	 * list, and the ingredient list fills hr_fourth down to hr_last. The method then fills both
	 * lists and runs Resize.
	 */
	public void CommonSetup(TextureAtlas atlas_game, CameraAdvanced cam_ui, ExternalAssetManager eam){
	
		SetColor(0, 0, 0, 0.8f);
		 
		tex_lighting = atlas_game.findRegion("lighting");
		
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		
		float btn_scale_x = 0.07f;
		float btn_scale_y = 0.05f;
		
		// One recipe or ingredient row is this tall, and the list highlight uses the same height.
		this.row_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam_ui.height);
		
		this.btn_size = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);
		this.btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
		AddCloseBtn(this.btn_close);
		this.btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
		this.btn_close.SetDownScale(1.5f);
		
		float btn_craft_width = width * 0.98f;
		// Centers a bar 98% of the window wide at the bottom. Its x is (width - 0.98 * width) / 2,
		// so 0.01 of the width on each side.
		btn_craft = new ButtonNew((width - btn_craft_width) * 0.5f, this.height * 0.01f, btn_craft_width, this.row_height, tex_lighting);
		add(btn_craft);
		btn_craft.SetDownScale(1.05f);
		btn_craft.color = new Color(0f,0.6f,0f,1);
		
		// The craft button stays hidden until ShowCraftButton finds a selected recipe.
		btn_craft.SetVisible(false);
		
		// The base font size is scaled to 30% with a floor of 0.25, then doubled for the craft
		// label.
		float font_size = Game.font_size_base * 0.3f;
		if(font_size < 0.25f)
			font_size = 0.25f;
		btn_craft.textfield = new Text(
		game.gh.strings.craft.loc, 0, btn_craft.height * 0.25f,
		btn_craft.width, 0.01f,
		Align.center, 
		font_size * 2,
		font);
		
		this.top_text = new Text(game.gh.strings.crafting.loc, 0, 0,width, 0, Align.left, Game.font_size_base * 0.35f, game.gh.localization.font);
		this.add(this.top_text);
		this.top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, 0.00f);
		this.top_text.ignore_only_children = true;
		this.top_text.SetForLangChange(width * 0.8f, this.btn_size * 0.45f, this.btn_size * 0.75f, false);
		// Puts the title on the close button's row. Resize repeats this when the close button
		// moves.
		this.top_text.y = this.btn_close.y;
		LOG.d("INventoryElderScrolls: CommonSetup: setup close button with size: " + btn_size + ", actual width/ height: " + this.btn_close.width + ", " + this.btn_close.height);
		
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
		add(hr_top);
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, ((height - (this.btn_close.y - (this.btn_close.height * 0.2f)))/ height), 0.9f, 0.005f);
		hr_top.ignore_self_down = true;
		
		hr_top.y = this.btn_close.y - (this.btn_close.height * 0.2f);
		
		
		//setup category buttons
		float btns_heights = UISolver.GetMinComfortableTouchableSize(0.05f, cam_ui.height);
		float btn_heights_per = btns_heights / this.height;
		// Gap between category buttons, used only for the SetAnchorX chain below.
		float btn_padding = UISolver.MakeNoBiggerThanMaxScreenSize(0.025f, cam_ui.height, btns_heights * 0.3f);
		 
		TXT_EVERYTHING = game.gh.strings.everything.loc;
		TXT_TOOLS = game.gh.strings.tools.loc;
		TXT_WEAPONS = game.gh.strings.weapons.loc;
		TXT_ARMOR = game.gh.strings.armor.loc;
		TXT_MATERIALS = game.gh.strings.material.loc;
		TXT_EQUIPPED = game.gh.strings.equipped.loc;
		
		txt_selected_cat = new Text(TXT_EVERYTHING, 0, 0, width * 0.55f, this.btn_size * 0.75f, Align.left, this.font_size_visible, game.gh.localization.font);
		this.add(txt_selected_cat);
		txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, 0);
		txt_selected_cat.ignore_only_children = true;
		txt_selected_cat.SetForLangChange(width * 0.8f, this.btn_size * 0.65f, 0, false);
		 
		
		//btn_crafting_mat
		btns_cat = new ArrayList<ButtonNew>();
		// Fraction of the window height from the top down to hr_top, so the buttons start below
		// the separator.
		float y_btns = (height - hr_top.y) / height;
		
		this.btn_crafting_mat = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_crafting"));
		btn_crafting_mat.ForceAspectRatioKeepHeight();
		btn_crafting_mat.SetDownScale(1.5f);
		btn_crafting_mat.SetColor(gray);
		add(btn_crafting_mat);
		btn_crafting_mat.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, y_btns);
		
		this.btn_armor = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_block"));
		btn_armor.ForceAspectRatioKeepHeight();
		btn_armor.SetDownScale(1.5f);
		btn_armor.SetColor(gray);
		add(btn_armor);
		btn_armor.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f + (0.05f * 2f), y_btns);
		// Each button's x anchor is chained to the button on its right, minus btn_padding.
		// PlaceCatBtns later assigns the x and y values directly.
		btn_armor.SetAnchorX((width - (btn_crafting_mat.x - btn_padding)) / width);
		
		this.btn_weapons = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_attack_light"));
		btn_weapons.ForceAspectRatioKeepHeight();
		btn_weapons.SetDownScale(1.5f);
		btn_weapons.SetColor(gray);
		add(btn_weapons);
		btn_weapons.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f + (2 * (0.05f * 2f)),y_btns);
		btn_weapons.SetAnchorX((width - (btn_armor.x - btn_padding)) / width);
		
		this.btn_tools = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_tools"));
		btn_tools.ForceAspectRatioKeepHeight();
		btn_tools.SetDownScale(1.5f);
		btn_tools.SetColor(gray);
		add(btn_tools);
		btn_tools.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.3f, y_btns);
		btn_tools.SetAnchorX((width - (btn_weapons.x - btn_padding)) / width);
		
		this.btn_everything = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_everything"));
		btn_everything.ForceAspectRatioKeepHeight();
		btn_everything.SetDownScale(1.5f);
		btn_everything.SetColor(white);
		add(btn_everything);
		btn_everything.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f + (4 * (0.05f * 2f)), y_btns);
		btn_everything.SetAnchorX((width - (btn_tools.x - btn_padding)) / width);
		
		// The list order sets the layout and must match SetCat. Index 0 is "everything" and ends
		// up leftmost; index 4 is materials and ends up rightmost.
		btns_cat.add(btn_everything);
		btns_cat.add(btn_tools);
		btns_cat.add(btn_weapons);
		btns_cat.add(btn_armor);
		btns_cat.add(btn_crafting_mat);
		
		// This first placement happens before hr_second is made, because hr_second is positioned
		// from these buttons.
		PlaceCatBtns();
		
		hr_second = new UIElement(((this.width * 0.5f) - (0.9f * this.width * 0.5f)), 0, 0.9f * this.width, 0.005f * this.height, tex_hr);
		add(hr_second);
		hr_second.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (height - btn_everything.y) / height, 0.9f, 0.005f);
		// Puts hr_second 1.5 separator heights below the last button in btns_cat. If the buttons
		// wrap to a second line, that button is on the lower line.
		hr_second.y = btns_cat.get(btns_cat.size() - 1).y - hr_second.height * 1.5f;
		
		float hr_height = 0.005f * this.height;
		// Sits one separator height above the top of the craft button, marking the bottom limit
		// for both lists.
		hr_last = new UIElement(
			((this.width * 0.5f) - (0.9f * this.width * 0.5f)), 
			this.btn_craft.y + this.btn_craft.height + hr_height,
			0.9f * this.width, hr_height, tex_hr);
		add(hr_last);
		
		// The list is sized from hr_second and hr_last, so both must exist before this call.
		CreateScrollListItems(atlas_game, stage, cam_ui, hr_second.y, 10);
		
		// Goes just under the recipe list, whose final y was set inside CreateScrollListItems.
		hr_third = new UIElement(((this.width * 0.5f) - (0.9f * this.width * 0.5f)), scroll_items_craftable.y - (0.005f * height), 0.9f * this.width, 0.005f * this.height, tex_hr);
		add(hr_third);
		
		// Sets the shared font scale first, so getLineHeight on the next line matches the
		// caption's size.
		font.setScale(this.font_size_visible);
		Text txt_required = new Text(game.gh.strings.requires.loc, this.padding_per_width * this.width, hr_third.y - font.getLineHeight() - hr_third.height * 1.5f, width * 0.55f, this.btn_size * 0.75f, Align.left, this.font_size_visible, game.gh.localization.font);
		this.add(txt_required);
		txt_required.ignore_only_children = true;
		txt_required.SetForLangChange(width * 0.8f, this.btn_size * 0.65f, 0, false);
		
		// Marks the top of the ingredient list, 1% of the window height below the "requires"
		// caption.
		hr_fourth = new UIElement(((this.width * 0.5f) - (0.9f * this.width * 0.5f)), txt_required.y - (0.01f * height), 0.9f * this.width, 0.005f * this.height, tex_hr);
		add(hr_fourth);
		
		CreateScrollListRequired(atlas_game, stage, cam_ui, hr_third.y, 10);
		
		// Rebuilds the recipe list and, through it, the ingredient list. It relies on every widget
		// above already existing.
		SetupUsingAllCraftableItems(eam);
		
		Resize();
		
	}
	
	@Override
	public void Resize(){
		top_text.y = btn_close.y;
		hr_top.y = btn_close.y - (this.btn_close.height * 0.2f);
		txt_selected_cat.y = hr_top.y - (txt_selected_cat.height * 1.5f);
		PlaceCatBtns();
	}
	
	/**
	 * Lays out the category buttons in two passes. The first pass splits btns_cat into lines that
	 * fit right of the caption; last_element_on_line records the index that ends each line except
	 * the final one. The second pass places each line right-aligned, walking leftward from its
	 * last button, and each later line sits padding_y plus a button height lower.
	 */
	public void PlaceCatBtns(){
		
		float padding = this.padding_per_width * this.width;
		float padding_y = padding * 0.5f;
		
		// Every line uses the first button's height for spacing, so the buttons are expected to be
		// equally tall.
		float btn_height = this.btns_cat.get(0).height;
		float y_start = hr_top.y - padding_y - (btn_height);
		float x_start = width - padding;
		
		// Space left after the caption plus two paddings. For example, width 400, padding 10,
		// caption at x 10 and 220 wide leaves 400 - 250 = 150.
		float width_avail = this.width - (txt_selected_cat.x + txt_selected_cat.width + padding + padding);
		
		ArrayList<Integer> last_element_on_line = new ArrayList<Integer>();
		float width_used = 0;
		
		for(int i = 0;i<btns_cat.size();i++){
			// Continuing the example with buttons 40 wide: buttons 0 to 2 reach 140, and button 3
			// would need 190 > 150. So 2 is recorded as a line end and the count restarts at 40.
			// Button 4 brings it to 90, giving lines [0..2] and [3..4].
			if(width_used + padding + btns_cat.get(i).width > width_avail){
				last_element_on_line.add(i - 1);
				width_used = 0;
				width_used += btns_cat.get(i).width;
			} else {
				if(width_used == 0)
				width_used += btns_cat.get(i).width;
				else
				width_used += btns_cat.get(i).width + padding;
			}
		}
		
		//everything fits on one line, right-aligned
		if(last_element_on_line.size() == 0){
			for(int i = btns_cat.size() - 1;i>-1;i--){
				ButtonNew btn = btns_cat.get(i);
				if(i ==  btns_cat.size() - 1)
					btn.x = x_start - btn.width;
				else
					btn.x = btns_cat.get(i + 1).x - padding - btn.width;
				btn.y = y_start;
			}
		} else {
			// Loops once per recorded break plus once more for the final line.
			for(int i = 0; i < last_element_on_line.size() + 1;i++){
				if(i == 0){
					// First line: from its recorded last button back to index 0, at y_start.
					for(int j = last_element_on_line.get(i); j > -1; j--){
						ButtonNew btn = btns_cat.get(j); 
						btn.y = y_start;
						if(j ==  last_element_on_line.get(i))
							btn.x = x_start - btn.width;
						else
							btn.x = btns_cat.get(j + 1).x - btn.width - padding;
					}
				} else {
					// Final line: from the last button back to the one after the previous break,
					// moved down by one row per recorded break.
					if(i == last_element_on_line.size()){
						for(int j = btns_cat.size() - 1; j > last_element_on_line.get(i - 1); j--){
							ButtonNew btn = btns_cat.get(j); 
							btn.y = y_start - ((padding_y + btn_height) * last_element_on_line.size());
							if(j ==  btns_cat.size() - 1)
								btn.x = x_start - btn.width;
							else
								btn.x = btns_cat.get(j + 1).x - btn.width - padding;
						}
					} else {
						// Middle lines cover the indexes between two consecutive breaks, moved
						// down i rows.
						for(int j = last_element_on_line.get(i); j > last_element_on_line.get(i - 1); j--){
							ButtonNew btn = btns_cat.get(j); 
							btn.y = y_start - ((padding_y + btn_height) * i);
							if(j ==  last_element_on_line.get(i))
								btn.x = x_start - btn.width;
							else
								btn.x = btns_cat.get(j + 1).x - btn.width - padding;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The argument hr_second_bottom is overwritten with hr_second.y, so the list always uses the
	 * live separator. The list is first created to span hr_last to hr_second. It is then cut to
	 * top_scroll_percent of the space above hr_last and hung from hr_second.
	 */
	public void CreateScrollListItems(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, float hr_second_bottom, float padding){
		
		hr_second_bottom = hr_second.y;
		float bottom_hr_top = hr_last.y + hr_last.height;

		if(debugging)
			this.tex_null = tex_null;
		 
		scroll_items_craftable = new ScrollList(padding, bottom_hr_top, width - (padding * 2), (hr_second_bottom - bottom_hr_top), this.tex_null); 
		((ScrollList)scroll_items_craftable).name = "Scroll Items";
		
		scroll_items_craftable.color = new Color(0.8f, 0, 0, 0.5f);
		scroll_items_craftable.tex_highlight = atlas_game.findRegion("highlight_inven_item"); 
		scroll_items_craftable.highlight_color = new Color(0.2f, 0.6f, 0.2f, 1);
		// The selection highlight covers the full list width and one row_height, matching the rows
		// built in SetupUsingAllCraftableItems.
		scroll_items_craftable.SetHighLightDims(scroll_items_craftable.width, this.row_height);
		scroll_items_craftable.highlight_offset = new Vector2(0,0);
		
		scroll_items_craftable.padding = 0;
		 
		// The scroll bar is 5% of the list width, and its handle is 10% of the list's height
		// before that height is trimmed.
		scroll_items_craftable.SetScrollBar(this.tex_lighting, scroll_items_craftable.width * 0.05f, scroll_items_craftable.height * 0.10f, new Color(0.7f, 0.7f, 0.7f, 1));
		scroll_items_craftable.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_last.y + hr_last.height) / height, 0.95f, (hr_second.y - (hr_last.y + hr_last.height)) / height);
		add(scroll_items_craftable);
		
		// Example: hr_second.y 800 and hr_last_top 200 give a height of 600 * 0.6 = 360, so y is
		// 440 and the list hangs down from hr_second.
		float hr_last_top = hr_last.y + (hr_last.height * 1.1f);
		scroll_items_craftable.height = (hr_second.y - hr_last_top) * this.top_scroll_percent;
		scroll_items_craftable.y = hr_second.y - scroll_items_craftable.height;
	}
	
	/**
	 * Builds the ingredient list with the same styling as the recipe list. The bounds passed at
	 * creation are replaced at the end: the final height runs from hr_fourth down to just above
	 * hr_last. For example, hr_fourth.y 400 and hr_last_top 200 give height 200 at y 200.
	 * hr_fourth must therefore exist before this call.
	 */
	public void CreateScrollListRequired(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, float hr_third_bottom, float padding){
		
		hr_third_bottom = hr_second.y;
		float bottom_hr_top = hr_last.y + hr_last.height;

		if(debugging)
			this.tex_null = tex_null;
		 
		scroll_items_required = new ScrollList(padding, bottom_hr_top, width - (padding * 2), (hr_third_bottom - bottom_hr_top), this.tex_null); 
		((ScrollList)scroll_items_required).name = "Scroll Items";
		
		scroll_items_required.color = new Color(0.8f, 0, 0, 0.5f);
		scroll_items_required.tex_highlight = atlas_game.findRegion("highlight_inven_item"); 
		scroll_items_required.highlight_color = new Color(0.2f, 0.6f, 0.2f, 1);
		scroll_items_required.SetHighLightDims(scroll_items_required.width, this.row_height);
		scroll_items_required.highlight_offset = new Vector2(0,0);
		
		scroll_items_required.padding = 0;
		 
		// This list's scroll bar handle is 50% of its height, against 10% for the recipe list.
		scroll_items_required.SetScrollBar(this.tex_lighting, scroll_items_required.width * 0.05f, scroll_items_required.height * 0.50f, new Color(0.7f, 0.7f, 0.7f, 1));
		scroll_items_required.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_last.y + hr_last.height) / height, 0.95f, (hr_second.y - (hr_last.y + hr_last.height)) / height);
		add(scroll_items_required);
		
		float hr_last_top = hr_last.y + (hr_last.height * 1.1f);
		scroll_items_required.height = hr_fourth.y - (hr_last_top);
		scroll_items_required.y = hr_fourth.y - scroll_items_required.height;
	}
	
	/**
	 * One row in either scroll list. It records its index in the list, a destination index that
	 * starts equal to it, an inventory position that stays -1 unless set, its text and the item
	 * type.
	 */
	public static class Row extends UIElement{
		
		public int pos_scroll_list = -1;
		public int pos_scroll_list_dest = -1;
		public int pos_inventory = -1;
		Text text_desc;
		public Items.Item_2015_30_04 item_type;
		
		float width_not_dragging = 10;
		
		public Row(float x, float y, float width, float height, TextureRegion tex) {
			super(x, y, width, height, tex);
		}
		
		public Row(float x, float y, float width, float height, int pos_scroll_list, int pos_inventory, short item_num, short item_count, Text text_desc){
			super(x, y, width, height);
			this.pos_scroll_list = pos_scroll_list;
			this.pos_scroll_list_dest = pos_scroll_list;
			this.pos_inventory = pos_inventory;
			this.text_desc = text_desc;
		}
		
		/**
		 * Called after the row is added to a list, so pos_scroll_list and pos_scroll_list_dest
		 * both hold its real index.
		 */
		public void SetValues(int pos_scroll_list, Text text_desc, Items.Item_2015_30_04 item_type){
			this.pos_scroll_list = pos_scroll_list;
			this.pos_scroll_list_dest = pos_scroll_list;
			this.text_desc = text_desc;
			this.item_type = item_type;
		}
		
		/**
		 * Turns the row into a square as wide as it is tall and makes its own color transparent,
		 * keeping the old width in width_not_dragging.
		 */
		public void ChangeToDragging(){
			width_not_dragging = width;
			width = height;
			this.color.a = 0f;
		}
		
		/**
		 * Restores only the width saved by ChangeToDragging.
		 */
		public void ChangeFromDragging(){
			width = width_not_dragging;
		}
	}
	
	/**
	 * super.Update runs first so the buttons' Clicked and down states are current for this frame.
	 * An ArrayIndexOutOfBoundsException from it is reported through Game.ainterface and then
	 * rethrown.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
		try {
			super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		} catch(ArrayIndexOutOfBoundsException err){
			
			Game.ainterface.SendCrashReport(err, "");
			throw err;
			
		}
		
		this.x_parent = x_parent;
		this.y_parent = y_parent;
		
		// An else-if chain, so at most one action is handled per frame. Earlier buttons win if two
		// report a click together.
		if(this.btn_everything.Clicked())
			this.SetCat(0);
		else if(this.btn_tools.Clicked())
			this.SetCat(1);
		else if(this.btn_weapons.Clicked())
			this.SetCat(2);
		else if(this.btn_armor.Clicked())
			this.SetCat(3);
		else if(this.btn_crafting_mat.Clicked())
			this.SetCat(4);
		else if(this.btn_craft.Clicked())
			CraftItem();
		
		//makes dragging on buttons and not scrolling everything
		if(((ButtonNew) this.btn_everything).down || ((ButtonNew) this.btn_tools).down || ((ButtonNew) this.btn_weapons).down || ((ButtonNew) this.btn_armor).down || ((ButtonNew) this.btn_crafting_mat).down)
			scroll_items_craftable.dragging_item = -1;
		
		// Runs after the category handling, so a rebuild caused by SetCat is already in the list
		// when the clicked row is read.
		UpdateItemInfo();
	}
	
	/**
	 * A click on a recipe row toggles the info dialog: the same item id closes it, and any other
	 * item opens it for that row. The ingredient list and craft button are refreshed for the new
	 * selection. The dialog is hidden while a row drag is in progress and while the window scrolls
	 * or drags. The last case also clears item_opened, so the next click reopens the dialog rather
	 * than closing it.
	 */
	public void UpdateItemInfo(){
		if(scroll_items_craftable.item_clicked && scroll_items_craftable.selected != -1){
			
			LOG.d("Item clicked: " + scroll_items_craftable.selected);
			
			Row row = (Row) scroll_items_craftable.elements.get(scroll_items_craftable.selected);
			
			if(this.item_info.item_opened != null && this.item_info.item_opened.id == row.item_type.id){
				this.item_info.visible = false;
				this.item_info.item_opened = null;
			} else {
				this.item_info.visible = true;
				this.item_info.Open(row.item_type, this, row, scroll_items_craftable.y, this.cam_ui, my_char);
			}
			
			AddInItemsForRequiredList(eam);
			ShowCraftButton();
		}
		
		if(scroll_items_craftable.item_drag_y_start != -1){
			this.item_info.visible = false;
		}
		
		if(this.scrolling || this.dragging){
			this.item_info.visible = false;
			this.item_info.item_opened = null;
		}
	}
	
	/**
	 * The button shows only when a recipe is selected, and its color and disabled flag follow
	 * CanCraft. The other two branches both hide it.
	 */
	public void ShowCraftButton(){
		if(scroll_items_craftable.selected != -1){
			btn_craft.SetVisible(true);
			if(CanCraft()){
				btn_craft.color = this.color_btn_enabled;
				btn_craft.disabled = false;
			} else {
				btn_craft.color = this.color_btn_disabled;
				btn_craft.disabled = true;
			}
		} else if(scroll_items_craftable.items.size() == 0){
			btn_craft.SetVisible(false);
		} else btn_craft.SetVisible(false);
	}
	
	/**
	 * For each ingredient, sums what the player holds and stops at the first shortfall. A
	 * generic-wood recipe counts the cherry entry as all three woods: needing 5 with 2 cherry, 1
	 * poplar and 3 walnut gives 6, which passes. The caller must have a valid selection. The
	 * listed recipes always have a non-null crafting_items_req because of the filter in
	 * SetupUsingAllCraftableItems.
	 */
	public Boolean CanCraft(){
		boolean possible = true;
		Items.Item_2015_30_04 item_selected = ((Row) scroll_items_craftable.items.get(scroll_items_craftable.selected)).item_type;
		int num_src_valid = 0;
		
		Items.Item_2015_30_04 wood_cherry = this.eam.GetItemWoodCherry();
		Items.Item_2015_30_04 wood_poplar = this.eam.GetItemWoodPoplar();
		Items.Item_2015_30_04 wood_walnut = this.eam.GetItemWoodWalnut();
		
		for(int i = 0;i<item_selected.crafting_items_req.length;i++){
     	       
			int total = 0;
			
			if(item_selected.uses_generic_wood && item_selected.crafting_items_req[i].id == wood_cherry.id){	
				
				total = this.my_char.GetTotalNumberOfItem(wood_cherry.id);
				total += this.my_char.GetTotalNumberOfItem(wood_poplar.id);
				total += this.my_char.GetTotalNumberOfItem(wood_walnut.id);
				
			} else {
				
				total = this.my_char.GetTotalNumberOfItem(item_selected.crafting_items_req[i].id);
				
			}
			
			if(total < item_selected.crafting_num_req[i]){
			
				possible = false;
				break;
			
			}
		}
		
		return(possible);
	}
	
	void CraftItem(){
		// Checked again here, so a click can never consume ingredients the player no longer has.
		if(!CanCraft())
			return;
	
		Items.Item_2015_30_04 item_selected = ((Row) scroll_items_craftable.items.get(scroll_items_craftable.selected)).item_type;
		int num_src_valid = 0;
		
		Items.Item_2015_30_04 wood_cherry = this.eam.GetItemWoodCherry();
		Items.Item_2015_30_04 wood_poplar = this.eam.GetItemWoodPoplar();
		Items.Item_2015_30_04 wood_walnut = this.eam.GetItemWoodWalnut();
		
		// Ingredients are removed in recipe order, each by crafting_num_req[i], the same counts
		// CanCraft checked.
		for(int i = 0;i<item_selected.crafting_items_req.length;i++){
		       
			if(item_selected.uses_generic_wood && item_selected.crafting_items_req[i].id == wood_cherry.id){	
				
				int total_to_remove = item_selected.crafting_num_req[i];
				
				//remove wood items, cherry, then poplar then walnut
				int num_cherry, num_poplar;
				
				num_cherry = this.my_char.GetTotalNumberOfItem(wood_cherry.id);
				// If cherry alone covers the requirement, no poplar or walnut is touched.
				if(num_cherry >= total_to_remove){
					
					LOG.d("CraftingWindow: CraftItem: removing number of items: " + total_to_remove + ", number required: " + item_selected.crafting_num_req[i] + ", num in inventory: " + num_cherry);
					my_char.items.RemoveNumberOfItem(wood_cherry.id, total_to_remove);
					LOG.d("CraftingWindow: CraftItem: removing number of items: " + total_to_remove + ", number required: " + item_selected.crafting_num_req[i] + ", num in inventory2: " + this.my_char.GetTotalNumberOfItem(wood_cherry.id));
					LOG.d("CraftingWindow: CraftItem:total num removed111: " + item_selected.crafting_num_req[i] + ", still in inventory:  " + this.my_char.GetTotalNumberOfItem(item_selected.crafting_items_req[i].id));
					
				} else {
					
					// Example: needing 5 with 2 cherry and 1 poplar removes both cherry (3 left),
					// then the single poplar (2 left), then 2 walnut. CanCraft has already
					// confirmed the three woods together are enough.
					LOG.d("CraftingWindow: CraftItem: removing MORE of items: " + total_to_remove + ", number required: " + item_selected.crafting_num_req[i]);
					my_char.items.RemoveNumberOfItem(wood_cherry.id, num_cherry);
					total_to_remove -= num_cherry;
					num_poplar = this.my_char.GetTotalNumberOfItem(wood_poplar.id);
					if(num_poplar >= total_to_remove){
						
						my_char.items.RemoveNumberOfItem(wood_poplar.id, total_to_remove);
						
					} else {
						
						my_char.items.RemoveNumberOfItem(wood_poplar.id, num_poplar);
						total_to_remove -= num_poplar;
						my_char.items.RemoveNumberOfItem(wood_walnut.id, total_to_remove);
						
					}
					
					
				}
				
			} else {
				
				LOG.d("CraftingWindow: CraftItem: removing items of items: , number required: " + item_selected.crafting_num_req[i]);
				my_char.items.RemoveNumberOfItem(item_selected.crafting_items_req[i].id, item_selected.crafting_num_req[i]);
				
			}	
			LOG.d("CraftingWindow: CraftItem:total num removed: " + item_selected.crafting_num_req[i] + ", still in inventory:  " + this.my_char.GetTotalNumberOfItem(item_selected.crafting_items_req[i].id));
		}
		
		// Adds crafting_num_makes copies of the result after all removals; the count is cast to
		// short, so values above 32767 wrap.
		my_char.items.AddItem(item_selected.id, (short) item_selected.crafting_num_makes);
		
		// Tells the owning container that the inventory changed, after both the removals and the
		// addition.
		this.inventory_container.InventoryChanged();
	}
	
	/**
	 * Rebuilds both lists so the counts in parentheses reflect the current inventory.
	 */
	public void InventoryChanged(){
		SetupUsingAllCraftableItems(eam);
		AddInItemsForRequiredList(eam);
		
	}
	
	/**
	 * The previous selection index and scroll offset are saved before the list is reset and
	 * restored afterward. The window scale is cleared while rows are built and reapplied at the
	 * end, so rows are measured at unscaled size. A recipe is listed when it is not the "nothing"
	 * item, has a recipe, passes the category filter and needs either no tool or the tool in
	 * type_opened.
	 */
	public void SetupUsingAllCraftableItems(ExternalAssetManager eam){
		disabled = false;
		//loops through all items and adds in the craftable ones for the selected category
		 
		float font_size = Game.font_size_base * 0.3f;
		if(font_size < 0.25f)
			font_size = 0.25f;
		
		int selected_item = scroll_items_craftable.selected;
		float scroll_offset = scroll_items_craftable.GetScrollOffset();
		
		scroll_items_craftable.Reset();
		scroll_items_craftable.disabled = false;
		
		// Compresses the player's items before any counts are read for the row labels.
		my_char.items.CompressItems();
		
		int scroll_list_pos = 0;
		
		float window_scale_x = this.GetScaleX();
		float window_scale_y = this.GetScaleY();
		this.ResetScale();
		
		for(int i = 0;i<eam.items_array_list.size(); i++){
			Items.Item_2015_30_04 item_type = eam.items_array_list.get(i);
			// With type_opened at CRAFT_REQ_NOTHING, as after SetVisible, only recipes without a
			// tool requirement pass. Open(type) adds the recipes that need that tool.
			if(item_type.id != eam.GetItemNothing().id && item_type.crafting_items_req != null
				&& (cat_sel == 0 || item_type.inven_category == cat_sel)
				&& (item_type.crafting_req_tool == Items.CRAFT_REQ_NOTHING || item_type.crafting_req_tool == this.type_opened)
				){
				
				Row row = new Row(0, 0, scroll_items_craftable.width - scroll_items_craftable.scroll_bar.width, row_height, tex_null);
				row.id_int_rects = i;
				row.color = new Color(0, 0, 0.8f, 0.5f);
				
				// Color alternates on the parity of the catalog index i, not the row's position,
				// so neighboring rows can share a color when items are filtered out.
				if(i % 2 == 0)
					row.color = new Color(0.4f, 0, 0.4f, 0.5f);
				
				row.SetAnchor(Anchor.NONE,Anchor.NONE,0, 0);
				
				UIElement row_image = null;
				
				// The icon uses the inventory image if there is one. Otherwise it uses the spine
				// skeleton, the female variant when GetSex() is 1. Failing both, it uses the first
				// male image.
				if(item_type.image_inventory != null)
				row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, item_type.image_inventory);
				else if(item_type.skeleton_m != null){
					TextureRegion null_reg = null;
					row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, null_reg);
					if(my_char != null && my_char.GetSex() == 1){
						LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
						row_image.SetupSpineItem(item_type.skeleton_f, item_type.slot_f);
					}
					else
					row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
				}
				else
				row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, item_type.images_m[0]);
				
				row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
				// If the icon ended up wider than the row is tall, both sides scale by row.height
				// / width. For example, 135 by 90 in a 100 high row becomes 100 by about 66.7, and
				// the anchor is set again with the new size.
				if(row_image.width > row.height){
					float scale = row.height / row_image.width;
					row_image.width *= scale;
					row_image.height *= scale;
					row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
				}
				
				if(item_type.color != null)
				row_image.color = item_type.color;
				
				row.add(row_image);
				
				String equipped = "";
				
				if(my_char != null && my_char.ArmorOrItemIsEquipped(item_type)){
					equipped = TXT_EQUIPPED.GetText();
				}
				
				Text text_field = null;
				String txt = "";
				
				// The label reads as the localized name, "x" and the amount one craft makes, then
				// the count held in parentheses, for example "x2 (5)".
				int item_count = my_char.items.GetTotalNumberOfItem(item_type.id);
				txt = item_type.name_localized.GetText() + 
					" x" + item_type.crafting_num_makes + 
					" (" + item_count + ")";
				
				
				font.setScale(font_size);
				float y_pos = row_height * 0.5f - (font.getCapHeight() * 0.5f);
				// The text starts row_height from the left so it clears the icon, and is
				// vertically centered by half the cap height.
				text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, Align.left, font_size, font);
				text_field.SetForLangChange(text_field.width, row.height * 0.25f, row.height, false);
				row.ignore_only_children = true;
				row.add(text_field);
				
				scroll_items_craftable.AddItem(row);
				// Set after AddItem so pos_scroll_list equals the row's index in elements.
				row.SetValues(scroll_items_craftable.elements.size() - 1, text_field, item_type);
			} 
		}
		SetScale(window_scale_x, window_scale_y);
		
		scroll_items_craftable.SetScrollOffset(scroll_offset);
		
		// A reset selection of -1 becomes 0. Selection is only restored while it is within the new
		// list, so an index past the end of a shorter list is not selected.
		if(selected_item < 0)
			selected_item = 0;
		
		if(selected_item < scroll_items_craftable.items.size())
		  scroll_items_craftable.SelectItem(selected_item);
		
		ShowCraftButton();
		AddInItemsForRequiredList(eam);
	}
	
	/**
	 * Rebuilds the ingredient rows for the selected recipe. It returns with an empty list when no
	 * recipe is listed, and forces the selection to 0 when it is -1 or past the end. The window
	 * scale is cleared while rows are built, as in SetupUsingAllCraftableItems. If reading the
	 * selected row still throws ArrayIndexOutOfBoundsException, the error is reported with the
	 * index and list size, and row 0 is used instead.
	 */
	public void AddInItemsForRequiredList(ExternalAssetManager eam){
		disabled = false;
		scroll_items_required.Reset();
		
		if(scroll_items_craftable.items.size() == 0)
			return;
		
		float font_size = Game.font_size_base * 0.3f;
		if(font_size < 0.25f)
			font_size = 0.25f;
		
		
		int scroll_list_pos = 0;
		
		float window_scale_x = this.GetScaleX();
		float window_scale_y = this.GetScaleY();
		this.ResetScale();
		
		if(scroll_items_craftable.selected > scroll_items_craftable.items.size() - 1){
			scroll_items_craftable.selected = 0;
			scroll_items_craftable.SelectItem(scroll_items_craftable.selected);
		} else if(scroll_items_craftable.selected == -1){
			scroll_items_craftable.selected = 0;
			scroll_items_craftable.SelectItem(scroll_items_craftable.selected);
		}
		
		int selected_item = scroll_items_craftable.selected;
		int items_length = scroll_items_craftable.items.size();
		Items.Item_2015_30_04 item_selected = null;
		
		try {
			item_selected = ((Row) scroll_items_craftable.items.get(selected_item)).item_type;
		} catch(ArrayIndexOutOfBoundsException err){
			
			Game.ainterface.SendCrashReport(err, "selected_item_" + selected_item + "_items_length_" + items_length + "_", false);
			scroll_items_craftable.selected = 0;
			item_selected = ((Row) scroll_items_craftable.items.get(0)).item_type;
			
		}
		
		for(int i = 0;i<item_selected.crafting_items_req.length; i++){
			Items.Item_2015_30_04 item_type = item_selected.crafting_items_req[i];
			
			LOG.d("CraftingWidow: AddInItemsForRequiredList: (" + i + "): " + item_type);
			LOG.d("CraftingWidow: AddInItemsForRequiredList: (" + i + "): " + item_type.name);
			
			// Placeholder "nothing" entries in the ingredient array get no row.
			if(item_type.id != eam.GetItemNothing().id){
				
				Row row = new Row(0, 0, scroll_items_craftable.width - scroll_items_craftable.scroll_bar.width, row_height, tex_null);
				row.id_int_rects = i;
				row.color = new Color(0, 0, 0.8f, 0.5f);
				
				if(i % 2 == 0)
					row.color = new Color(0.4f, 0, 0.4f, 0.5f);
				
				row.SetAnchor(Anchor.NONE,Anchor.NONE,0, 0);
				
				UIElement row_image = null;
				
				if(item_type.image_inventory != null)
				row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, item_type.image_inventory);
				else if(item_type.skeleton_m != null){
					TextureRegion null_reg = null;
					row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, null_reg);
					if(my_char != null && my_char.GetSex() == 1){
						LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
						row_image.SetupSpineItem(item_type.skeleton_f, item_type.slot_f);
					}
					else
					row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
				}
				else
				row_image = new UIElement(0,0,row.height * 0.9f, row.height * 0.9f, item_type.images_m[0]);
				
				row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
				if(row_image.width > row.height){
					float scale = row.height / row_image.width;
					row_image.width *= scale;
					row_image.height *= scale;
					row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
				}
				
				if(item_type.color != null)
				row_image.color = item_type.color;
				
				row.add(row_image);
				
				String equipped = "";
				
				if(my_char != null && my_char.ArmorOrItemIsEquipped(item_type)){
					equipped = TXT_EQUIPPED.GetText();
				}
				
				Text text_field = null;
				String txt = "";
				
				int item_count = my_char.items.GetTotalNumberOfItem(item_type.id);
				
				//generic wood recipes accept any of the three woods, so count them all
				if(item_selected.uses_generic_wood && item_type.id == eam.GetItemWoodCherry().id){
					
					item_count += my_char.items.GetTotalNumberOfItem(eam.GetItemWoodPoplar().id);
					item_count += my_char.items.GetTotalNumberOfItem(eam.GetItemWoodWalnut().id);
					txt = game.gh.strings.any_wood.loc +
						" x" + item_selected.crafting_num_req[i] + 
						" (" + item_count + ")";
					
				} else {
				
					// Ingredient rows show the amount required, not the amount made, next to the
					// count held.
					txt = item_type.name_localized.GetText() + 
						" x" + item_selected.crafting_num_req[i] + 
						" (" + item_count + ")";
					
				}
				
				font.setScale(font_size);
				float y_pos = row_height * 0.5f - (font.getCapHeight() * 0.5f);
				text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, Align.left, font_size, font);
				text_field.SetForLangChange(text_field.width, row.height * 0.25f, row.height, false);
				row.ignore_only_children = true;
				row.add(text_field);
				
				scroll_items_required.AddItem(row);
				row.SetValues(scroll_items_required.elements.size() - 1, text_field, item_type);
				
			} 
		}
		SetScale(window_scale_x, window_scale_y);
		
		LOG.d("scroll_items_required items length: " + scroll_items_required.items.size());
	}
	
	/**
	 * Does nothing when the category is already selected. Otherwise it hides the info dialog,
	 * grays every button, whitens the chosen one and sets the caption, then rebuilds the list from
	 * the top. The saved selection index carries over into the new filtered list. A value outside
	 * 0 to 4 leaves every button gray and the caption unchanged, but still filters by that value.
	 */
	public void SetCat(int num){
		if(num != cat_sel){
			cat_sel = num;
			
			this.item_info.SetVisible(false);
			
			this.btn_everything.SetColor(gray);
			this.btn_tools.SetColor(gray);
			this.btn_weapons.SetColor(gray);
			this.btn_armor.SetColor(gray);
			this.btn_crafting_mat.SetColor(gray);
			
			if(cat_sel == 0){
				btn_everything.SetColor(white);
				txt_selected_cat.SetText(TXT_EVERYTHING);
			}
			else if(cat_sel == 1){
				btn_tools.SetColor(white);
				txt_selected_cat.SetText(TXT_TOOLS);
			}
			else if(cat_sel == 2){
				btn_weapons.SetColor(white);
				txt_selected_cat.SetText(TXT_WEAPONS);
			}
			else if(cat_sel == 3){
				btn_armor.SetColor(white);
				txt_selected_cat.SetText(TXT_ARMOR);
			}
			else if(cat_sel == 4){
				btn_crafting_mat.SetColor(white);
				txt_selected_cat.SetText(TXT_MATERIALS);
			}
			
			scroll_items_craftable.SetScrollOffset(0);
			SetupUsingAllCraftableItems(eam);
		}
	}
	
	/**
	 * Returns the inventory position after the row above scroll_pos, or 0 for the first row. For
	 * example, scroll_pos 3 looks at row 2; if its pos_inventory is 7, the result is 8.
	 */
	public int GetInventoryPosFromScrollListPos(int scroll_pos){
		int ans = 0;
		int scroll_above = scroll_pos - 1;
		if(scroll_above > -1)
			ans = ((Row) scroll_items_craftable.elements.get(scroll_above)).pos_inventory + 1;
		
		return(ans);
	}
	
	@Override
	public void SetVisible(Boolean visible){
		type_opened = Items.CRAFT_REQ_NOTHING;
		SetThisVisible(visible);
		
	}
	
	/**
	 * The lists are rebuilt only when showing. The info dialog follows the window only while it is
	 * already visible, so hiding closes an open dialog but showing never opens one.
	 */
	void SetThisVisible(Boolean visible){
		super.SetVisible(visible);
		
		if(visible){
			SetupUsingAllCraftableItems(eam);
			AddInItemsForRequiredList(eam);
		}
		
		LOG.d("INVENTORY ELDER SCROLLS SET VISIBLE!!!!: " + visible);
		disabled = false;
		
		if(this.item_info.visible)
			this.item_info.SetVisible(visible);
	}
	
	//open just for a certain type
	public void Open(byte type){
		
		// The tool type must be set before SetThisVisible, because the rebuild it triggers reads
		// type_opened.
		this.type_opened = type;
		SetThisVisible(true);
		
	}
	
	/**
	 * Equips the item and reports which slot changed. The held and offhand ids are saved first,
	 * defaulting to the "nothing" id. A change in the held item overrides the slot returned by
	 * ArmorEquipByPlayerPosID with a hand code; failing that, a change in the offhand sets the
	 * off-hand code. A two-handed change sends separate updates for the main hand and the off
	 * hand. Nothing is sent or rebuilt when the slot code is ARMOR_NONE.
	 */
	public void ArmorOrItemEquip(Items.Item_2015_30_04 item){
		
		short item_held_before = eam.GetItemNothing().id;
		short offhand_before = eam.GetItemNothing().id;
		if(my_char.GetItemHeld() != null)
		item_held_before = my_char.GetItemHeld().id;
		if(my_char.offhand_equipped != null)
		offhand_before = my_char.offhand_equipped.id;
		
		Byte armor_changed = this.my_char.ArmorEquipByPlayerPosID(item, PlayerNew.GetArmorPos(item));
		// The item's hand_equipped decides the code: HANDS_BOTH gives both hands, HANDS_OFFHAND
		// gives the off hand, and anything else gives the main hand.
		if(my_char.GetItemHeld() != null && item_held_before != my_char.GetItemHeld().id){
			
			armor_changed = PlayerNew.ARMOR_MAIN_HAND;
			if(item.hand_equipped == Items.HANDS_BOTH){
				armor_changed = PlayerNew.ARMOR_BOTH_HANDS;
			} else if(item.hand_equipped == Items.HANDS_OFFHAND)
				armor_changed = PlayerNew.ARMOR_OFF_HAND;
			
		} else if(my_char.offhand_equipped != null && offhand_before != my_char.offhand_equipped.id){
			
			armor_changed = PlayerNew.ARMOR_OFF_HAND;
			
		}
		LOG.d("INventoryELderScrolls: armor_changed on our end: " + armor_changed
			+ ", armor position for item: " + item.name + " found: " + PlayerNew.GetArmorPos(item)
			+ ", so armor changed: " + armor_changed);
		
		if(armor_changed != PlayerNew.ARMOR_NONE){
			
			if(armor_changed != PlayerNew.ARMOR_BOTH_HANDS)
				this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
			else {
				
				if(my_char.mainhand_equipped != null && my_char.mainhand_equipped.id != eam.GetItemNothing().id)
				this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.mainhand_equipped.id, PlayerNew.ARMOR_MAIN_HAND);
				
				if(my_char.offhand_equipped != null && my_char.offhand_equipped.id != eam.GetItemNothing().id)
				this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.offhand_equipped.id, PlayerNew.ARMOR_OFF_HAND);
			}
			
			SetupUsingAllCraftableItems(eam);
		}
		
		
	}
	
	/**
	 * If the current category would hide the item, cat_sel is set back to 0 and the list is
	 * rebuilt first. The search then compares ids in list order and returns the first match, or -1
	 * if the tool filter or recipe filter still excludes the item.
	 */
	public int FindItemInScrollList(Items.Item_2015_30_04 item){
		int pos = -1;
		
		if(this.cat_sel != 0 && item.inven_category != this.cat_sel){
			this.cat_sel = 0;
			SetupUsingAllCraftableItems(eam);
		}
		
		for(int i = 0;i<scroll_items_craftable.elements.size();i++){
			Row selected_row = (Row) scroll_items_craftable.elements.get(i);
			if(selected_row.item_type.id == item.id){
				LOG.d("InventoryElderscrolls: FindItemInScrollList: item: " + selected_row.item_type + ", pos: " + i
					+ ", pos_scroll_list" + selected_row.pos_scroll_list + ", elements size: " + scroll_items_craftable.elements.size());
				pos = i;
				break;
			}
		}
		
		return(pos);
	}
	
	@Override
	public void PlaceOnTopOfSiblings(){
		super.PlaceOnTopOfSiblings();
		
		this.item_info.PlaceOnTopOfSiblings();
	}
		
	public static class InfoDialog{
		
	}
	
}
