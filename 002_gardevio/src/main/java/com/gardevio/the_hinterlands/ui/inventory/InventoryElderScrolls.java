/*
 * A scrolling inventory window that shows either the player's items or a chest's items as one row
 * per stack, filtered by five category buttons. From it the user can equip an item by tapping it,
 * drop or destroy stacks, and drag rows to reorder them, move them to a linked window or drop them
 * into the world. SetupFromChar rebuilds every row from the backing item arrays and runs after
 * each change. Update runs every frame and routes clicks and drag state to the move, equip and
 * transfer methods. A character window and a chest window are linked through SetOtherInventory so
 * a dragged Row can pass between them, and chest and world changes are sent with
 * client.OUT_SendReliable. Resize places the header, category buttons and separators, then
 * UpdatePositioning fits the texts to them.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CallBack;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.ConfirmationDialog;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Window that is backed by either my_char.items or chest.items, as chosen by INVENTORY_TYPE. For
 * chest windows, other_inventory must point to the character window and the reverse, because
 * transfers, range checks and drops read the partner's my_char or chest.
 */
public class InventoryElderScrolls extends Window
{
	UIElement stage;
	
	Text top_text;
	public Text txt_gold;
	UIElement icon_gold;
	UIElement hr_top;
	UIElement hr_second;
	UIElement hr_third;
	Text txt_selected_cat;
	ButtonNew btn_crafting_mat, btn_armor, btn_weapons, btn_tools, btn_everything;
	ButtonNew btn_take_all;
	ButtonNew btn_drop_item, btn_trash_item;
	
	ArrayList<ButtonNew> btns_cat;
	
	ScrollList scroll_items;
	FontRef font;
	
	/**
	 * Number of slots in the backing array. SetupFromChar replaces it with item_nums.length, so 60
	 * holds only until the first rebuild.
	 */
	int items_total = 60;
	/**
	 * Counts non-empty slots whatever the category filter, so it can exceed the number of visible
	 * rows. GiveRowDraggingToOtherInven compares it with items_total to decide whether the partner
	 * has room.
	 */
	int items_taken = 0;
	Text txt_space_taken;
	
	PlayerNew my_char;
	Chest chest;
	
	/**
	 * Either CHARACTER (0) or CHEST (1). It is set before CommonSetup runs, because CommonSetup
	 * and SetupFromChar branch on it. Each Row copies it into src_inventory_type so a drop can
	 * tell whether the row came from the other window.
	 */
	public int INVENTORY_TYPE = 0;
	final static int CHARACTER = 0;
	final static int CHEST = 1;
	
	float item_height = 50;
	
	Game game;
	ExternalAssetManager eam;
	ClientMultiplayerBase client;
	InventoryContainer inventory_container;
	
	/**
	 * 0 shows every item. Values 1 to 4 are matched against an item's inven_category and follow
	 * the order of btns_cat and the branches in SetCat.
	 */
	public int cat_sel = 0;
	
	Localization.LocalizationText TXT_EVERYTHING;
	Localization.LocalizationText TXT_TOOLS;
	Localization.LocalizationText TXT_WEAPONS;
	Localization.LocalizationText TXT_ARMOR;
	Localization.LocalizationText TXT_MATERIALS;
	Localization.LocalizationText TXT_EQUIPPED;

	
	public Color white = new Color(1f,1f,1f,1f);
	public Color gray = new Color(.5f,.5f,.5f,1f);
	
	TextureRegion tex_lighting;
	public TextureRegion tex_null = null;
	
	/**
	 * Row currently being dragged, removed from the scroll list and added to the stage as a
	 * cursor. It is null when no drag is in progress. It can be handed to other_inventory partway
	 * through a drag.
	 */
	Row item_dragging;
	/**
	 * Index in scroll_items of the empty placeholder Row that marks where the dragged stack would
	 * land, or -1 when no placeholder is in the list.
	 */
	int item_dragging_pos_scroll_list_dest = -1;
	
	/**
	 * Stack-splitting gesture state, armed in StartItemDragging for stacks of more than one.
	 * can_split is cleared once the pointer drifts vertically more than splitting_max_y_diff from
	 * splitting_start_y, or leaves the window.
	 */
	Boolean can_split = true;
	UIElement item_original;
	float splitting_start_y;
	float splitting_max_y_diff;
	float splitting_delay = 1f;
	float splitting_timer = splitting_delay;
	float splitting_delay_orig = 1f;
	float splitting_decrease_time = .9f;
	
	public int splitting_src_pos = 0;

	float row_height = 100;
	/**
	 * Reassigned during construction. The constructor's in-game size is used for the gold text and
	 * icon in CommonSetup. CommonSetup then replaces it with the close-button size, which the
	 * drop, trash and take-all buttons created afterwards use.
	 */
	float btn_size;
	
	/**
	 * Partner window of the opposite type. It is read without null checks in the transfer and drop
	 * paths, so it must be set before those run.
	 */
	InventoryElderScrolls other_inventory;
	InventoryCharacterEquip armor_equip_window;
	QuickSelectButtons quick_select;
	
	ConfirmationDialog conf_dialog;
	ItemInfoDialog item_info;
	
	public final static Boolean debugging = false;
	
	/**
	 * Parent offsets saved on every Update so StartItemDragging can update the new cursor row with
	 * the same offsets.
	 */
	float x_parent = 0, y_parent = 0;
	
	UIElement row_image_TESTY_NOT_WORKY;
	
	float font_size_visible;
	/**
	 * Fraction of the window width used as the gap between category buttons and as the right
	 * margin in PlaceCatBtns. For example, a 400 wide window gives a gap of 10.
	 */
	float padding_per_width = 0.025f;
	
	CameraAdvanced cam_ui;
	
	public InventoryElderScrolls(){}
	
	
	/**
	 * One visible stack in the scroll list, or an empty placeholder when its counts are -1 and its
	 * text and type are null. pos_inventory is the slot index in the backing array, so a row can
	 * be traced back to its stack after filtering.
	 */
	public static class Row extends UIElement
	{
		public int pos_scroll_list = -1;
		public int pos_scroll_list_dest = -1;
		public int pos_inventory = -1;
		
		Text text_desc;
		public short item_num = 0;
		public short item_count = 0;
		public Items.Item_2015_30_04 item_type;
		
		public int src_inventory_type = 0;
		
		/**
		 * Saves the full row width while the row is shrunk to a square drag cursor, so
		 * ChangeFromDragging can restore it.
		 */
		float width_not_dragging = 10;
		
		public Row(float x, float y, float width, float height, int src_inventory_type)
		{
			super(x, y, width, height);
			this.src_inventory_type = src_inventory_type;
		}
		
		public Row(float x, float y, float width, float height, TextureRegion tex, int src_inventory_type)
		{
			super(x, y, width, height, tex);
			this.src_inventory_type = src_inventory_type;
		}
		
		/**
		 * pos_scroll_list_dest starts equal to pos_scroll_list, so a new row is taken as being at
		 * its own destination.
		 */
		public Row(float x, float y, float width, float height, int pos_scroll_list, int pos_inventory, short item_num, short item_count, Text text_desc, int src_inventory_type)
		{
			super(x, y, width, height);
			this.pos_scroll_list = pos_scroll_list;
			this.pos_scroll_list_dest = pos_scroll_list;
			this.pos_inventory = pos_inventory;
			this.item_count = item_count;
			this.text_desc = text_desc;
			this.src_inventory_type = src_inventory_type;
		}
		
		/**
		 * Called right after scroll_items.AddItem, with the list index the row was just given.
		 * Both list positions are set to that index, and pos_inventory keeps the backing slot.
		 */
		public void SetValues(int pos_scroll_list, int pos_inventory, short item_num, short item_count, Text text_desc, Items.Item_2015_30_04 item_type)
		{
			this.pos_scroll_list = pos_scroll_list;
			this.pos_scroll_list_dest = pos_scroll_list;
			this.pos_inventory = pos_inventory;
			this.item_num = item_num;
			this.item_count = item_count;
			this.text_desc = text_desc;
			this.item_type = item_type;
		}
		
		/**
		 * Turns the row into a square cursor as wide as it is tall and sets the row's own color
		 * alpha to 0, so its colored background is not drawn while dragging.
		 */
		public void ChangeToDragging()
		{
			width_not_dragging = width;
			width = height;
			color.a = 0;
		}
		
		/**
		 * Restores only the width. The alpha cleared in ChangeToDragging stays at 0.
		 */
		public void ChangeFromDragging()
		{
			width = width_not_dragging;
		}
	}
	
	/**Character inventory: a scrolling list of the player's items, filterable by category.
	 * 
	 * Items are dropped by pulling them outside the inventory*/
	public InventoryElderScrolls(TextureAtlas atlas_game, ClientMultiplayerBase client, PlayerNew my_char, UIElement stage, CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container)
	{
		// Docks the window on the right side at 45% of the camera width and full height. For
		// example, a camera width of 1000 gives x = 550 and width = 450.
		super(cam_ui.width - cam_ui.width * .45f, 0, cam_ui.width * .45f, cam_ui.height, atlas_game.findRegion("lighting"));
		
		this.stage = stage;
		
		this.cam_ui = cam_ui;
		
		// Keeps the window at least 155 wide and right-aligned. A camera width of 300 would give
		// 135, so the width becomes 155 and x = 300 - 155 = 145.
		min_width = 155;
		if(width < min_width)
		{
			width = min_width;
			x = cam_ui.width - width;
		}
		
		btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		
		stage.addGroup(this, true);
				
		font = game.gh.localization.font;
		
		this.game = game;
		eam = game.gh.eam;
		
		this.inventory_container = inventory_container;
		
		this.my_char = my_char;
		this.client = client;
		
		// Must be set before CommonSetup, which checks it to create the gold text and icon.
		// my_char is assigned above for the same reason, because CommonSetup ends by reading
		// my_char.items in SetupFromChar.
		INVENTORY_TYPE = CHARACTER;
		CommonSetup(atlas_game, cam_ui, eam);
		
		btn_drop_item = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_drop_items")); 
		btn_drop_item.SetDownScale(1.5f);
		btn_drop_item.SetColor(white);
		add(btn_drop_item);
		// Places the drop button at the right edge with a margin of 10% of its width, and the
		// trash button to its left with a gap of a quarter button. With width 450 and 40-wide
		// buttons: drop x = 450 - 40 - 4 = 406, and trash x = 406 - 40 - 10 = 356.
		btn_drop_item.x = width - btn_drop_item.width - btn_drop_item.width * .1f;
		
		btn_trash_item = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_trash"));
		btn_trash_item.SetDownScale(1.5f);
		btn_trash_item.SetColor(white);
		add(btn_trash_item);
		btn_trash_item.x = btn_drop_item.x - btn_trash_item.width - btn_drop_item.width * .25f;
		
		((ButtonNew) btn_drop_item).visible = false;
		((ButtonNew) btn_trash_item).visible = false;
						
		conf_dialog = new ConfirmationDialog(100, 100, atlas_game, font, game, cam_ui, stage);
		// Uses tex_lighting, which CommonSetup assigns, so the dialog must be created after
		// CommonSetup.
		item_info = new ItemInfoDialog(tex_lighting, font, game, atlas_game);
		
		stage.addGroup(item_info, true);
		stage.addGroup(conf_dialog, true);
		((ConfirmationDialog) conf_dialog).visible = false;
		
		// Resize runs again now that the drop and trash buttons exist, because UpdatePositioning
		// sizes the bottom text against them.
		Resize();	
		SetGold(my_char.money);
	}
	
	public InventoryElderScrolls(TextureAtlas atlas_game, ClientMultiplayerBase client, Chest chest, UIElement stage, CameraAdvanced cam_ui, Game game,
			InventoryContainer inventory_container)
	{
		// The chest window docks on the left at x = 0 with the same 45% width as the character
		// window, so the two can be open side by side.
		super(0, 0, cam_ui.width * .45f, cam_ui.height, atlas_game.findRegion("lighting")); 
		this.cam_ui = cam_ui;
		this.stage = stage;
		
		min_width = 155;
		if(width < min_width)
		{
			width = min_width;
			x = 0;
		}
		
		btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT) * .5f;
		
		stage.addGroup(this, true);
				
		font = game.gh.localization.font;
		
		this.client = client;
		
		this.game = game;
		eam = game.gh.eam;
		
		this.inventory_container = inventory_container;
		// The chest must be assigned before CommonSetup, because CommonSetup calls SetupFromChar,
		// which reads chest.items.
		this.chest = chest;
		
		INVENTORY_TYPE = CHEST;
		CommonSetup(atlas_game, cam_ui, game.gh.eam);
				
		btn_drop_item = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_drop_items")); 
		btn_drop_item.SetDownScale(1.5f);
		btn_drop_item.SetColor(white);
		add(btn_drop_item);
		btn_drop_item.SetAnchor(Anchor.RIGHT, Anchor.BOTTOM, .1f, 0);
		
		btn_take_all = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_take_all")); 
		btn_take_all.SetDownScale(1.5f);
		btn_take_all.SetColor(white);
		add(btn_take_all);
		btn_take_all.SetAnchor(Anchor.RIGHT, Anchor.BOTTOM, .2f, 0);
		
		((ButtonNew) btn_drop_item).visible = false;
		((ButtonNew) btn_take_all).visible = false;
		
		// Sets x directly from the current width after the anchors are set. The drop button sits
		// at the right edge, and take-all sits to its left with a quarter-button gap.
		btn_drop_item.x = width - btn_drop_item.width - btn_drop_item.width * .1f;
		btn_take_all.x = btn_drop_item.x - btn_take_all.width - btn_drop_item.width * .25f;
				
		conf_dialog = new ConfirmationDialog(100, 100, atlas_game, font, game, cam_ui, stage);
		item_info = new ItemInfoDialog(tex_lighting, font, game, atlas_game);
		
		stage.addGroup(item_info, true);
		stage.addGroup(conf_dialog, true);
		((ConfirmationDialog) conf_dialog).visible = false;
		
		Resize();
	}
	
	/**
	 * Points the window at a different chest and rebuilds its rows. visible is set directly rather
	 * than through SetVisible, so the override's ChestDoneUsing message is not sent here.
	 */
	public void OpenChest(Chest chest, ExternalAssetManager eam)
	{
		this.chest = chest;
		visible = true;
		SetupFromChar(eam);
	}

	/**
	 * Rebuilds only when this window is showing and bound to the chest with the same id. Transfers
	 * call it so a chest change appears at once in an open window.
	 */
	public void UpdateChestIfOpen(Chest chest, ExternalAssetManager eam)
	{
		if(visible)
		{
			if(chest.id == this.chest.id)
			{
				SetupFromChar(eam);
			}
		}
	}

	/**
	 * Builds the shared layout from top to bottom: header text, gold display for characters only,
	 * close button, top separator, category buttons, middle and bottom separators, the scroll list
	 * between them and the slot counter. It then fills the rows and lays everything out. The
	 * separators must exist before CreateScrollList, which sizes the list between them.
	 */
	public void CommonSetup(TextureAtlas atlas_game, CameraAdvanced cam_ui, ExternalAssetManager eam)
	{
		/**common setup for character and chest inventory*/
		
		SetColor(0, 0, 0, .8f);
		tex_lighting = atlas_game.findRegion("lighting");
		
		LOG.d("INventoryElderScrolls: Game.font_size_base: " + Game.font_size_base);
		top_text = new Text(game.gh.strings.inventory.loc, 0, 0, width, 0, 8, Game.font_size_base * .35f, game.gh.localization.font);
		if(INVENTORY_TYPE == CHEST)
			top_text.SetText(game.gh.strings.chest.loc);
		add(top_text);
		top_text.ignore_only_children = true;
		
		// Gold text and icon exist only in character windows, so they stay null for chests.
		// UpdatePositioning and Resize guard on this.
		if(INVENTORY_TYPE != CHEST)
		{
			txt_gold = new Text("100", 0, 0, width, 0, 16, Game.font_size_base * .2f, game.gh.localization.font);
			txt_gold.SetText("100");
			add(txt_gold);
			txt_gold.SetAnchorText(Anchor.RIGHT, Anchor.TOP, .2f, 0);
			txt_gold.ignore_only_children = true;
			
			txt_gold.SetForLangChange(width * .8f, btn_size * .3f, btn_size * .3f, false);
			
			icon_gold = new UIElement(0, 0, btn_size * .5f, btn_size * .5f, atlas_game.findRegion("gold_coin"));
			add(icon_gold);
			icon_gold.SetAnchor(Anchor.RIGHT, Anchor.TOP, .15f, .01f);
		}
		
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		float btn_scale_x = .07f, btn_scale_y = .05f;
		
		// Overwrites the size passed in by the constructor. Every button created after this point,
		// including the ones the constructor adds, uses the close-button size.
		btn_size = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);
		
		btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
		AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, .01f);
		
		LOG.d("INventoryElderScrolls: CommonSetup: setup close button with size: " + btn_size + ", actual width/ height: " + btn_close.width + ", " + btn_close.height);
		
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
		add(hr_top);
		// Anchors the top separator just under the close button, at 90% of the window width.
		// Resize later sets its y directly from btn_close.
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (height - (btn_close.y - btn_close.height * .2f)) / height, .9f, .005f);
		hr_top.ignore_self_down = true;

		
		//cat buttons!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
		float btns_heights = UISolver.GetMinComfortableTouchableSize(.05f, cam_ui.height);
		float btn_heights_per = btns_heights / height;
		
		// Gap between category buttons used with SetAnchorX below. PlaceCatBtns later repositions
		// the buttons using padding_per_width instead.
		float btn_padding = UISolver.MakeNoBiggerThanMaxScreenSize(.025f, cam_ui.height, btns_heights * .3f);
		
		font_size_visible = UISolver.GetMinVisibleFontSize(font);
		
		TXT_EVERYTHING = game.gh.strings.everything.loc;
		TXT_TOOLS = game.gh.strings.tools.loc;
		TXT_WEAPONS = game.gh.strings.weapons.loc;
		TXT_ARMOR = game.gh.strings.armor.loc;
		TXT_MATERIALS = game.gh.strings.material.loc;
		TXT_EQUIPPED = game.gh.strings.equipped.loc;
		
		txt_selected_cat = new Text(TXT_EVERYTHING, 0, 0, width * .55f, btn_size * .75f, 8, font_size_visible, game.gh.localization.font);
		add(txt_selected_cat);
		txt_selected_cat.ignore_only_children = true;
		
		btns_cat = new ArrayList<ButtonNew>();
		
		// Vertical anchor for the category buttons, measured from the top as a fraction of the
		// window height, taken at the top separator's y.
		float y_btns = (this.height - hr_top.y) / height;
		
		btn_crafting_mat = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_crafting"));
		btn_crafting_mat.ForceAspectRatioKeepHeight();
		btn_crafting_mat.SetDownScale(1.5f);
		btn_crafting_mat.SetColor(gray);
		add(btn_crafting_mat);
		btn_crafting_mat.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, y_btns);
		
		btn_armor = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_block")); 
		btn_armor.ForceAspectRatioKeepHeight();
		btn_armor.SetDownScale(1.5f);
		btn_armor.SetColor(gray);
		add(btn_armor);
		btn_armor.SetAnchor(Anchor.RIGHT, Anchor.TOP, .125f, y_btns);		
		// Chains each category button to the left of the one placed before it: the anchor is the
		// distance from the right edge to the previous button's x plus the padding, as a fraction
		// of width.
		btn_armor.SetAnchorX((width - (btn_crafting_mat.x - btn_padding)) / width);
		
		btn_weapons = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_attack_light"));
		btn_weapons.ForceAspectRatioKeepHeight();
		btn_weapons.SetDownScale(1.5f);
		btn_weapons.SetColor(gray);
		add(btn_weapons);
		btn_weapons.SetAnchor(Anchor.RIGHT, Anchor.TOP, .225f, y_btns);
		btn_weapons.SetAnchorX((width - (btn_armor.x - btn_padding)) / width);

		btn_tools = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_tools")); 
		btn_tools.ForceAspectRatioKeepHeight();
		btn_tools.SetDownScale(1.5f);
		btn_tools.SetColor(gray);
		add(btn_tools);
		btn_tools.SetAnchor(Anchor.RIGHT, Anchor.TOP, .3f, y_btns);
		btn_tools.SetAnchorX((width - (btn_weapons.x - btn_padding)) / width);
		
		btn_everything = new ButtonNew(0, 0, btn_size, btn_size, atlas_game.findRegion("icon_everything"));
		btn_everything.ForceAspectRatioKeepHeight();
		btn_everything.SetDownScale(1.5f);
		btn_everything.SetColor(white);
		add(btn_everything);
		btn_everything.SetAnchor(Anchor.RIGHT, Anchor.TOP, .425f, y_btns);
		btn_everything.SetAnchorX((width - (btn_tools.x - btn_padding)) / width);
		
		// The list order matches the category numbers 0 to 4 used in SetCat and Update.
		// PlaceCatBtns puts later entries further right, so btn_everything ends up leftmost and
		// btn_crafting_mat rightmost.
		btns_cat.add(btn_everything);
		btns_cat.add(btn_tools);
		btns_cat.add(btn_weapons);
		btns_cat.add(btn_armor);
		btns_cat.add(btn_crafting_mat);
	
		hr_second = new UIElement(0, 0, tex_hr);
		add(hr_second);
		hr_second.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (height - btn_everything.y) / height, .9f, .005f);
		
		hr_third = new UIElement(0, 0, tex_hr);
		add(hr_third);
		// The bottom separator sits 1.1 close-button heights above the bottom, which leaves room
		// for the slot counter and the drop buttons under it.
		hr_third.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (btn_close.height + btn_close.height * .1f) / height, .9f, .005f);
		
		
		//scroll list!!
		row_height = UISolver.GetMinComfortableTouchableSize(.15f, cam_ui.height);
		// The vertical space between hr_third and hr_second becomes the scroll list. A padding of
		// 10 insets it horizontally.
		CreateScrollList(atlas_game, stage, cam_ui, hr_second.y, 10);
		
		// The scroll list was just created empty, so this starts at 0. SetupFromChar sets the real
		// count.
		items_taken = scroll_items.items.size();
		txt_space_taken = new Text(game.gh.strings.inven_taken.loc.GetText() + ": " + items_taken + " / " + items_total, 0, 0, width, 0, 8, 1, game.gh.localization.font);
		add(txt_space_taken);
		
		// Needs my_char (character) or chest (chest) to be set already.
		SetupFromChar(eam);
		
		Resize();
	}
	
	public void SetOtherInventory(InventoryElderScrolls other_inventory)
	{
		this.other_inventory = other_inventory;
	}
	
	public void SetArmorEquipWindow(InventoryCharacterEquip armor_equip_screen)
	{
		armor_equip_window = armor_equip_screen;
	}
	
	public void SetQuickSelect(QuickSelectButtons quick_select)
	{
		this.quick_select = quick_select;
	}
	
	/**
	 * Fits the header, category label and slot counter into the space left by the buttons. Each
	 * text's font scale is computed in two passes: first the largest scale that fits the width on
	 * one line, then shrunk until it fits the height.
	 */
	public void UpdatePositioning()
	{
		// Padding is 2.5% of the window width. For example, width 450 gives 11.25.
		float padding = 0.05f * width * .5f;
		
		float top_text_width = btn_close.x - padding;
		if(INVENTORY_TYPE != CHEST)
		{
			// The gold icon takes the close button's size and sits left of it, vertically centred
			// on it.
			icon_gold.width = btn_close.width;
			icon_gold.height = btn_close.height;
			
			icon_gold.x = btn_close.x - icon_gold.width - padding;
			icon_gold.y = btn_close.y + btn_close.height * .5f - icon_gold.height * .5f;
	
			// The gold text gets a quarter of the window width and is fitted to the six-digit
			// sample "100100", so its size does not change as the amount changes.
			float txt_gold_width = 0.25f * width;
			txt_gold.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, txt_gold_width, "100100");
			txt_gold.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_gold.width, icon_gold.height, font, "100100", txt_gold.font_scale);
			txt_gold.width = txt_gold_width;
			txt_gold.GetActualWidthHeight();
			txt_gold.x = icon_gold.x - txt_gold_width - padding;
			txt_gold.y = btn_close.y + btn_close.height * .5f - txt_gold.height_text * .5f;
			
			// For character windows, the header width is recalculated as the width minus the gold
			// text's x and the padding.
			top_text_width = width - txt_gold.x - padding;
		}
		
		float top_text_height = btn_close.height;
		top_text.id_int_rects = 443;
		top_text.x = padding;
		top_text.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, top_text_width, top_text.GetText());
		top_text.font_scale = UISolver.FontMakeSmallerToFitHeight(top_text.width, top_text_height, font, top_text.GetText(), top_text.font_scale);
		top_text.GetActualWidthHeight();
		top_text.y = btn_close.y + btn_close.height * .5f - top_text.height_text * .5f;
		top_text.width = top_text_width;
			
		float text_width = width * .55f;
		float text_height = btn_close.height;
		txt_selected_cat.id_int_rects = 443;
		txt_selected_cat.x = padding;
		txt_selected_cat.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, text_width, txt_selected_cat.GetText());
		{ 
			txt_selected_cat.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_selected_cat.width, text_height, font, txt_selected_cat.GetText(), txt_selected_cat.font_scale);
		}
		txt_selected_cat.GetActualWidthHeight();
		// The category label sits half a close-button height above the middle separator, level
		// with the category buttons.
		txt_selected_cat.y = hr_second.y + text_height * .5f;
		txt_selected_cat.width = text_width;
		
		//bottom space taken
		if(btn_trash_item != null)
		{
			text_width = btn_trash_item.x + btn_trash_item.width;
			text_height = btn_trash_item.height;
		}
		else if(btn_drop_item != null)
		{
			text_width = btn_drop_item.x;
			text_height = btn_drop_item.height;
		}
		txt_space_taken.width = text_width;
		txt_space_taken.height = text_height;
		txt_space_taken.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, text_width, txt_space_taken.GetText());
		txt_space_taken.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_space_taken.width, text_height, font, txt_space_taken.GetText(), txt_space_taken.font_scale);
		txt_space_taken.GetActualWidthHeight();
		// Centres the counter vertically in the strip below the bottom separator.
		txt_space_taken.y = hr_third.y * .5f - text_height * .5f;
		txt_space_taken.x = padding;
	}
	
	/**
	 * Positions are recalculated in dependency order. The top separator follows the close button.
	 * The buttons are placed below it. The middle separator goes under the lowest button. The rows
	 * are re-sized. The scroll list fills the gap between the separators. UpdatePositioning comes
	 * last because it reads these results.
	 */
	@Override
	public void Resize()
	{
		super.Resize();
		
		// Only character windows have gold text, so chest windows skip this.
		if(txt_gold != null)
			txt_gold.y = btn_close.y + 5;
		
		//align top separator under the close button
		hr_top.y = btn_close.y - btn_close.height * .2f;
			
		PlaceCatBtns();
		// The last entry in btns_cat always lands on the lowest button line, so its y marks the
		// bottom of the button block. The separator goes 1.5 of its own heights below that.
		hr_second.y = btns_cat.get(btns_cat.size() - 1).y - hr_second.height * 1.5f;
		
		hr_third.y = btn_close.height * 1.1f;
		
		// Each row is widened to the list width minus the scroll bar. Its text is moved right of
		// the image, which is given a slot at least row.height wide. For example, row height 100
		// with a 90-wide image at x 0 puts the text at x = 100.
		for(int i = 0; i < scroll_items.items.size(); i++)
		{
			Row row = (Row)scroll_items.items.get(i);
			if(row.elements.size() > 0)
			{
				UIElement image = row.elements.get(0);
				row.width = scroll_items.width - scroll_items.scroll_bar.width;
				
				float image_width = image.width;
				if(image.width < row.height)
					image_width = row.height;
			
				row.text_desc.width = row.width - (image.x + image_width);
				row.text_desc.SetForLangChange(row.text_desc.width, row.height * .25f, row.height, false);
				row.text_desc.x = image.x + image_width;
			}
		}
		scroll_items.y = hr_third.y + hr_third.height * 1.1f;
		scroll_items.height = hr_second.y - scroll_items.y;
		
		UpdatePositioning();
	}
	
	/**
	 * Right-aligned flow layout for the category buttons. A first pass finds line breaks: a button
	 * that would push the used width past width_avail starts a new line, and the index of the
	 * previous button is recorded in last_element_on_line. A second pass places each line right to
	 * left from width - padding, each line one button height plus padding_y lower than the one
	 * above. width_avail is what remains right of the category label.
	 */
	public void PlaceCatBtns()
	{
		float padding = padding_per_width * width;
		float padding_y = padding * .5f;
		float btn_height = btns_cat.get(0).height;
		float y_start = hr_top.y - padding_y - btn_height;
		float x_start = width - padding;
		float width_avail = width - (txt_selected_cat.x + txt_selected_cat.width + padding + padding);
		
		ArrayList<Integer> last_element_on_line = new ArrayList<Integer>(); //indexes
		float width_used = 0;
		
		//loop through each to see if fits in single row; if so just place horizontally
		for(int i = 0; i < btns_cat.size(); i++)
		{
			if(width_used + padding + btns_cat.get(i).width > width_avail)
			{
				last_element_on_line.add(i - 1);
				width_used = 0;
				width_used += btns_cat.get(i).width;
			}
			else if(width_used == 0)
			{
				width_used += btns_cat.get(i).width;
			}
			else
			{
				width_used += btns_cat.get(i).width + padding;
			}
		}
		
		// With no recorded breaks, every button fits on one line and is placed right to left from
		// the last index.
		if(last_element_on_line.size() == 0)
		{
			for(int i = btns_cat.size() - 1; i > -1; i--)
			{
				ButtonNew btn = btns_cat.get(i);
				if(i == btns_cat.size() - 1)
				{
					btn.x = x_start - btn.width;
				}
				else
				{
					btn.x = btns_cat.get(i + 1).x - padding - btn.width;						
				}
				btn.y = y_start;
			}
			return;
		}
		
		for(int i = 0; i < last_element_on_line.size() + 1; i++)
		{
			// First line: buttons 0 to the first recorded break. The break's button is flush right
			// at x_start and the others step left by their width plus the padding.
			if(i == 0)
			{
				for(int j = last_element_on_line.get(i); j > -1; j--)
				{
					ButtonNew btn = btns_cat.get(j);
					btn.y = y_start;
					if(j == last_element_on_line.get(i))
					{
						btn.x = x_start - btn.width;
					}
					else
					{
						btn.x = btns_cat.get(j + 1).x - btn.width - padding;
					}
				}
			}
			else if(i == last_element_on_line.size())
			{
				for(int j = btns_cat.size() - 1; j > last_element_on_line.get(i - 1); j--)
				{
					ButtonNew btn = btns_cat.get(j);
					btn.y = y_start - (padding_y + btn_height) * last_element_on_line.size();
					if(j == btns_cat.size() - 1)
					{
						btn.x = x_start - btn.width;
					}
					else
					{
						btn.x = btns_cat.get(j + 1).x - btn.width - padding;
					}
				}
			}
			else
			{
				for(int j = last_element_on_line.get(i); j > last_element_on_line.get(i - 1); j--)
				{
					ButtonNew btn = btns_cat.get(j);
					btn.y = y_start - (padding_y + btn_height) * i;
					if(j == last_element_on_line.get(i))
					{
						btn.x = x_start - btn.width;
					}
					else
					{
						btn.x = btns_cat.get(j + 1).x - btn.width - padding;
					}
				}
			}
		}
	}
	
	/**
	 * Creates the scroll list in the space between the bottom and middle separators and anchors it
	 * to 95% of the window width. The hr_second_bottom argument is replaced by hr_second.y, so
	 * only the padding argument affects the result.
	 */
	public void CreateScrollList(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, float hr_second_bottom, float padding)
	{
		hr_second_bottom = hr_second.y;
		
		float bottom_hr_top = hr_third.y + hr_third.height;
		
		if(debugging)
			tex_null = tex_null;
		scroll_items = new ScrollList(padding, bottom_hr_top, width - padding * 2, hr_second_bottom - bottom_hr_top, null);
		scroll_items.name = "Scroll Items";
		
		scroll_items.color = new Color(.8f, 0, 0, 0.5f);
		scroll_items.tex_highlight = atlas_game.findRegion("highlight_inven_item");
		scroll_items.highlight_color = new Color(0.2f, 0.6f, .2f, 1);
		// The highlight is sized to one row, so the selected stack is covered by one highlight
		// image of row height.
		scroll_items.SetHighLightDims(scroll_items.width, row_height);
		scroll_items.highlight_offset = new Vector2(0, 0);
		scroll_items.padding = 0;

		// The scroll bar is 5% of the list width, and its handle is 10% of the list height.
		scroll_items.SetScrollBar(tex_lighting, scroll_items.width * .05f, scroll_items.height * .1f, new Color(0.7f,0.7f,0.7f,1f));
		
		scroll_items.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_third.y + hr_third.height) / height, .95f, (hr_second.y - (hr_third.y + hr_third.height)) / height);
		
		add(scroll_items);
		
	}
	
	/**
	 * Rebuilds every row from the backing arrays, keeping the scroll position. It also re-enables
	 * the window and hides the confirmation dialog. Every inventory change in this class ends by
	 * calling it, so it is also how a confirmed dialog action gives input back to the window.
	 */
	public void SetupFromChar(ExternalAssetManager eam)
	{	
		disabled = false;
		if(conf_dialog != null)
			((ConfirmationDialog) conf_dialog).visible = false;
		short[] item_nums = null;
		short[] item_count = null;
		// The row font scale is 30% of the base font size, but never below 0.25. For example, a
		// base of 0.6 gives 0.18, which is raised to 0.25.
		float font_size = Game.font_size_base * .3f;
		if(font_size < .25f)
			font_size = .25f;
		
		// Runs first so a held item that is no longer in any slot is reset before the rows are
		// built.
		CorrectHeldItem();
		
		// Reset clears the list and its offset, so the offset is read first and restored at the
		// end.
		float scroll_offset = scroll_items.GetScrollOffset();
		
		scroll_items.Reset();
		scroll_items.disabled = false;
		
		if(INVENTORY_TYPE == CHARACTER)
		{
			// CompressItems runs before the arrays are read, so each slot index in the rows refers
			// to the compressed layout. MoveItem and the transfer code later use these indices.
			my_char.items.CompressItems();
			item_nums = my_char.items.GetItemNums();
			item_count = my_char.items.GetItemCounts();
			
			items_total = item_nums.length;
			SetGold(my_char.money);
		}
		else
		{
			chest.items.CompressItems();
			item_nums = chest.items.GetItemNums();
			item_count = chest.items.GetItemCounts();
			
			items_total = item_nums.length;
		}
		
		items_taken = 0;
		
		int scroll_list_pos = 0;
		
		// The window's scale is saved and then reset, so rows are built at unit scale. SetScale
		// reapplies it after all rows are added.
		float window_scale_x = GetScaleX();
		float window_scale_y = GetScaleY();
		
		ResetScale();
		
		for(int i = 0; i < item_nums.length; i++)
		{
			// Slots holding the nothing item are empty and produce no row. Every other slot counts
			// toward items_taken whether or not the filter shows it.
			if(item_nums[i] != eam.GetItemNothing().id)
			{
				items_taken++;
				Items.Item_2015_30_04 item_type = eam.GetItem(item_nums[i]);
				
				if(cat_sel == 0 || item_type.inven_category == cat_sel)
				{
					Row row = new Row(0, 0, scroll_items.width - scroll_items.scroll_bar.width, row_height, tex_null, INVENTORY_TYPE);
					// Stores the slot index on the row, so it is kept even when filtering leaves
					// gaps between slots.
					row.id_int_rects = i;
					
					row.color = new Color(0, 0, 0.8f, 0.5f);
					
					// The background alternates on the slot index i, not the row position. Under a
					// category filter, two adjacent rows can therefore share a color.
					if(i % 2 == 0)
					{
						row.color = new Color(0.4f, 0.0f, 0.4f, 0.5f);
					}
					
					row.SetAnchor(Anchor.NONE, Anchor.NONE, 0, 0);
	
					UIElement row_image = null;
					
					if(item_type == null)
					{
						LOG.d("InventoryElderScrolls: SetupFromChar: problem with item num, item num: " + item_nums[i]);
						for(int j = 0; j < eam.items_array_list.size(); j++)
						{
							LOG.d("InventoryElderScrolls: Item(" + j + "): id: " + eam.items_array_list.get(j).id + ", name: " + eam.items_array_list.get(j).name);
						}
						
						LOG.d("\n\n\nInventoryElderScrolls: SetupFromChar: chest: " + chest.id);
						for(int j = 0; j < chest.items.GetItemNums().length; j++)
						{
							LOG.d("InventoryElderScrolls: Chest Item(" + j + "): id: " + chest.items.GetItemNums()[j] + ", count: " + chest.items.GetItemCounts()[j] );
						}
					}
					
					// Picks the row image: the item's inventory image if it has one, else its
					// spine skeleton (female when the player's GetSex() is 1, otherwise male),
					// else the first male image.
					if(item_type.image_inventory != null)
					{
						row_image = new UIElement(0, 0, row.height * .9f, row.height * .9f, item_type.image_inventory);
					}
					else if(item_type.skeleton_m != null)
					{
						TextureRegion null_reg = null;
						row_image = new UIElement(0, 0, row.height * .9f, row.height * .9f, null_reg);
						if(my_char != null && my_char.GetSex() == 1)
						{
							LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
							row_image.SetupSpineItem(item_type.skeleton_f, item_type.slot_f);
						}
						else
							row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
					}
					else
						row_image = new UIElement(0, 0, row.height * .9f, row.height * .9f, item_type.images_m[0]);
					
					
					
					row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
					
					// An image wider than the row height is scaled down uniformly to fit, then
					// re-anchored with the new size fractions.
					if(row_image.width > row.height)
					{
						float scale = row.height / row_image.width;
						row_image.width = row_image.width * scale;
						row_image.height = row_image.height * scale;
						row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, row_image.width / row.width, row_image.height / row.height, true);
					}
					
					if(item_type.color != null)
						row_image.color = item_type.color;
					
					row.add(row_image);
					
					String equipped = "";
					if(my_char != null && my_char.ArmorOrItemIsEquipped(item_type))
						equipped = TXT_EQUIPPED.GetText();
					
					Text text_field = null;
					
					String txt = "";
					
					// Stacks larger than one show their count in parentheses, for example a name
					// followed by "(5)". The equipped text, when present, is appended right after.
					if(item_count[i] > 1)
						txt = item_type.name_localized.GetText() + "(" + item_count[i] + ")" + equipped;
					else
						txt = item_type.name_localized.GetText() + equipped;

					font.setScale(font_size);
					// The text is centred vertically on the row by using the font's cap height at
					// the scale just set.
					float y_pos = row_height * .5f - font.getCapHeight() * .5f;
					text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, 8, font_size, font);
					text_field.SetForLangChange(text_field.width, row.height * .25f, row.height, false);
					
					row.ignore_only_children = true;
					row.add(text_field);
					scroll_items.AddItem(row);
					
					// Called after AddItem, so the index size - 1 is exactly where this row went.
					// Slot i is stored so actions on the row reach the right stack.
					row.SetValues(scroll_items.items.size() - 1, i, item_nums[i], item_count[i], text_field, eam.GetItem(item_nums[i]));
				}
			}
		}
		
		// During a drag, the rebuilt list contains the dragged stack again. It is removed at the
		// cursor's original list index and its fresh label is copied to the cursor. If a
		// placeholder was showing, a new one is put back at the stored destination.
		if(item_dragging != null)
		{
			Row item_dragging_new = (Row) scroll_items.RemoveItem(item_dragging.pos_scroll_list);
			item_dragging.text_desc.text = item_dragging_new.text_desc.text;
			
			if(item_dragging_pos_scroll_list_dest != -1)
			{
				Row row = new Row(0, 0, item_dragging.width, item_dragging.height, tex_null, INVENTORY_TYPE);
				row.SetValues(item_dragging.pos_scroll_list_dest, item_dragging.pos_inventory, (short)-1, (short) -1, null, null);
				scroll_items.AddItem(row, item_dragging.pos_scroll_list_dest);
				
			}
		}

		SetItemsTaken();
		
		SetScale(window_scale_x, window_scale_y);

		scroll_items.SetScrollOffset(scroll_offset);
	}
	
	/**
	 * Produces the localized label followed by ": taken / total", for example ": 12 / 60".
	 */
	public void SetItemsTaken()
	{
		txt_space_taken.SetText(game.gh.strings.inven_taken.loc.GetText() + ": " + items_taken + " / " + items_total);		
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		// An index error in the base update is reported through the crash reporter and then
		// rethrown, so it still stops the frame.
		try
		{
			super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		}catch(ArrayIndexOutOfBoundsException err)
		{
			Game.ainterface.SendCrashReport(err, "");
			throw err;
		}
		this.x_parent = x_parent;
		this.y_parent = y_parent;
		
		// A hidden window still runs its drag logic. A row handed over by the partner window can
		// then be released and resolved even while this window is not showing.
		if(!visible)
		{
			if(item_dragging != null)
			{
				UpdateItemDragging(keyboard, cam, deltaTime, x_parent, y_parent);
			}
			
			return;
		}
		
		// Category buttons are checked in an else-if chain, so at most one category change happens
		// per frame.
		if(btn_everything.Clicked())
		{
			SetCat(0);
		}
		else if(btn_tools.Clicked())
		{
			SetCat(1);
		}
		else if(btn_weapons.Clicked())
		{
			SetCat(2);
		}
		else if(btn_armor.Clicked())
		{
			SetCat(3);
		}
		else if(btn_crafting_mat.Clicked())
		{
			SetCat(4);
		}
		// Take-all exists only in chest windows. The ChestRemoveAll message is sent only when
		// TakeAllFromChest reports that the character had room for every stack.
		if(btn_take_all != null && btn_take_all.Clicked())
		{
			item_info.SetVisible(false);
			if(TakeAllFromChest())
				client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveAll(chest.id), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}
		
		// Pressing a category button clears the list's pending drag, so a tap on a button cannot
		// also start dragging a row.
		if(((ButtonNew) btn_everything).down || ((ButtonNew) btn_tools).down || ((ButtonNew) btn_weapons).down || 
				((ButtonNew) btn_armor).down || ((ButtonNew) btn_crafting_mat).down)
			scroll_items.dragging_item = -1;
		
		// The scroll list reports the index of a row the user started to drag. That row is lifted
		// out into a cursor here.
		if(scroll_items.dragging_item != -1)
		{
			StartItemDragging(scroll_items.dragging_item, keyboard, cam, deltaTime);
		}
		
		UpdateItemDragging(keyboard, cam, deltaTime, x_parent, y_parent);
		
		UpdateDoubleClick(true);
		UpdateItemInfo();

		if(INVENTORY_TYPE == CHARACTER)
		{
	        // Drop and trash are shown only while a row is selected, which lets the click handlers
	        // below read scroll_items.selected as a list index.
	        if(scroll_items.selected != -1)
	        {
	        	((ButtonNew) btn_drop_item).visible = true;
	        	((ButtonNew) btn_trash_item).visible = true;
	        }
	        else
	        {
	        	((ButtonNew) btn_drop_item).visible = false;
	        	((ButtonNew) btn_trash_item).visible = false;
	        }
			if(btn_drop_item.Clicked(true))
			{
				item_info.SetVisible(false);
				
				final Row selected_row = (Row) scroll_items.items.get(scroll_items.selected);
				// A single item is handled at once. A larger stack opens the confirmation dialog
				// to ask how many, limited to between 1 and the stack size.
				if(selected_row.item_count < 2)
				{
				
					// When the partner chest window is open, dropping moves the stack into the
					// chest instead of into the world.
					if(INVENTORY_TYPE == CHARACTER && other_inventory.visible)
					{
						AddItemToChestFromCharacter(selected_row.item_num, selected_row.item_count);
					}
					else
					{
						// Removes the stack's slot locally, then spawns a collectable at the
						// player's position facing the player's direction (dir -1 means left). It
						// then unequips the item if none are left and rebuilds the rows.
						my_char.items.RemoveItem(selected_row.pos_inventory);
						
						Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
						if(((PlayerNew) my_char).dir == -1)
							dir = TheHinterLandsConstants.LEFT_BOOL;
						client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(selected_row.item_num, dir, (int) my_char.x, (int)my_char.y, selected_row.item_count, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
						PossiblyRemoveEquippedItem(selected_row.item_type);
						SetupFromChar(eam);
					}
				}
				else
				{
					conf_dialog.x = x + width * .5f - conf_dialog.width * .5f;
					conf_dialog.y = y + height * .5f - conf_dialog.height * .5f;
					// The callback captures the final selected_row, so it acts on the row that was
					// selected when the dialog opened.
					CallBack callback = new CallBack()
					{
						@Override
						public void CallBackFunction()
						{}

						@Override
						public void CallBackFunction(Boolean value)
						{
							// On confirm, the count typed in the dialog is removed by item number,
							// not by slot, so it can be taken from any stack of that item. On
							// cancel, only the window is re-enabled, because the confirm path
							// re-enables it through SetupFromChar.
							if(value)
							{
								int num_dropped = conf_dialog.txt_input.GetValue();
								if(INVENTORY_TYPE == CHARACTER && other_inventory.visible)
								{
									AddItemToChestFromCharacter(selected_row.item_num, (short) num_dropped);
								}
								else
								{
									my_char.items.RemoveNumberOfItem(selected_row.item_num, num_dropped);
	
									Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
									if(((PlayerNew) my_char).dir == -1)
										dir = TheHinterLandsConstants.LEFT_BOOL;
									client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(selected_row.item_num, dir, (int) my_char.x, (int)my_char.y, num_dropped, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
									PossiblyRemoveEquippedItem(selected_row.item_type);
									SetupFromChar(eam);
								}
							}
							else
							{
								disabled = false;
							}
						}
					};
					conf_dialog.Open(game.gh.strings.drop_count.loc, selected_row.item_count + "", callback);
					conf_dialog.SetAdditText(game.gh.strings.drop_count.loc, ":\n" + eam.GetItem(Short.valueOf(selected_row.item_num)).name_localized.GetText());
					conf_dialog.txt_input.SetAsNumericOnly(1, selected_row.item_count);
					// Disables the window while the dialog is open. SetupFromChar, SetVisible or
					// the cancel branch clear the flag again.
					disabled = true;
				}
			}
			else if(btn_trash_item.Clicked(true))
			{
				item_info.SetVisible(false);
				
				final Row selected_row = (Row) scroll_items.items.get(scroll_items.selected);
				{
					conf_dialog.x = x + width * .5f - conf_dialog.width * .5f;
					conf_dialog.y = y + height * .5f - conf_dialog.height * .5f;
					CallBack callback = new CallBack()
					{
						@Override
						public void CallBackFunction()
						{}

						@Override
						public void CallBackFunction(Boolean value)
						{
							if(value)
							{
								int num_dropped = conf_dialog.txt_input.GetValue();
								my_char.items.RemoveNumberOfItem(selected_row.item_num, num_dropped);
								PossiblyRemoveEquippedItem(selected_row.item_type);
								SetupFromChar(eam);
							}
							else
							{
								disabled = false;
							}
						}
					};
					conf_dialog.Open(game.gh.strings.destroy_item.loc, selected_row.item_count + "", callback);
					conf_dialog.SetAdditText(game.gh.strings.destroy_item.loc, ":\n" + eam.GetItem(Short.valueOf(selected_row.item_num)).name_localized);
					conf_dialog.txt_input.SetAsNumericOnly(1, selected_row.item_count);
					disabled = true;
				}
			}
		}
		else
		{
			// Chest windows close themselves once the player moves out of reach.
			CloseChestIfPlayerFarAway();
			
			if(scroll_items.items.size() > 0)
				((ButtonNew) btn_take_all).visible = true;
			else
				((ButtonNew) btn_take_all).visible = false;

			if(scroll_items.selected != -1)
				((ButtonNew) btn_drop_item).visible = true;
			else
				((ButtonNew) btn_drop_item).visible = false;
			
			if(btn_drop_item.Clicked(true))
			{
				// The selection is checked against the list size before it is used, because the
				// list may have been rebuilt since the row was selected.
				if(scroll_items.selected > -1 && scroll_items.selected < scroll_items.items.size())
				{
					item_info.SetVisible(false);
						
					final Row selected_row = (Row) scroll_items.items.get(scroll_items.selected);
					if(selected_row.item_count < 2)
					{
						// Drop in a chest window means take the stack into the character's
						// inventory rather than into the world.
						AddItemToCharacterFromChest(selected_row.item_num, selected_row.item_count);
					}
					else
					{
						conf_dialog.x = x + width * .5f - conf_dialog.width * .5f;
						conf_dialog.y = y + height * .5f - conf_dialog.height * .5f;
						CallBack callback = new CallBack()
						{
							@Override
							public void CallBackFunction()
							{}
							
							@Override
							public void CallBackFunction(Boolean value)
							{
								if(value)
								{
									int num_dropped = conf_dialog.txt_input.GetValue();
									AddItemToCharacterFromChest(selected_row.item_num, (short)num_dropped);
								}
								else
								{
									disabled = false;
								}
							}
						};
						conf_dialog.Open(game.gh.strings.drop_count.loc, selected_row.item_count + "", callback);
						conf_dialog.SetAdditText(game.gh.strings.drop_count.loc, ":\n" + eam.GetItem(Short.valueOf(selected_row.item_num)).name_localized.GetText());
						conf_dialog.txt_input.SetAsNumericOnly(1, selected_row.item_count);
						disabled = true;
					}
				}
			}
		}
	}
	
	/**
	 * Lifts the row at scroll_list_position out of the list. An empty placeholder Row with -1
	 * counts takes its place, so the gap stays visible, and its index is recorded as the drop
	 * destination. The lifted row becomes a black square cursor on the stage, and the list is
	 * disabled until the drag ends.
	 */
	public void StartItemDragging(int scroll_list_position, KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime)
	{
		int dragging_item = scroll_list_position;
		
		LOG.d("InventoryElderScrolls: StartItemDragging: scroll list elements size1: " + scroll_items.items.size());
		scroll_items.UnselectItems();
		LOG.d("InventoryElderScrolls: StartItemDragging: scroll list elements size2: " + scroll_items.items.size());
		
		LOG.d("InventoryElderScrolls: Dragging item from scroll list: " + dragging_item);
		scroll_items.disabled = true;
		
		item_dragging = (Row) scroll_items.RemoveItem(dragging_item);
		item_dragging.name = "ItemDragging";
		LOG.d("starting to drag item from scroll list with mouse down: " + item_dragging.GetFirstFingerDown());
		
		Row row = new Row(0, 0, item_dragging.width, item_dragging.height, item_dragging.tex, INVENTORY_TYPE);
		row.SetValues(dragging_item, item_dragging.pos_inventory, (short) -1, (short) -1, null, null);
		scroll_items.AddItem(row, dragging_item);
		item_dragging_pos_scroll_list_dest = dragging_item;
		LOG.d("item_dragging_pos_scroll_list_dest now changed to1: " + item_dragging_pos_scroll_list_dest);
		
		item_dragging.tex = tex_lighting;
		item_dragging.color = new Color(0,0,0,1);
		item_dragging.is_cursor = true;
		
		item_dragging.ChangeToDragging();
		
		item_dragging.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		stage.addGroup(item_dragging, false);
		
		{
			// Splitting is armed only for stacks of more than one. It records the start y of the
			// finger holding the row, with finger 0 used when none is reported, and allows
			// vertical drift of up to one row height.
			if(item_dragging.item_count > 1)
			{
				can_split = true;
				int first_finger_down = item_dragging.GetFirstFingerDown();
				if(first_finger_down < 0)
					first_finger_down = 0;
				splitting_start_y = cam.GetTouchPointY(first_finger_down);
				splitting_max_y_diff = item_dragging.height;
				splitting_timer = 0;
				splitting_delay = splitting_delay_orig;
			}
		}
	}
	
	/**
	 * Runs every frame during a drag. On release, the row's source type and this window's type
	 * decide the action: reorder within this window, transfer between the two windows, drop onto
	 * the equip window, or drop into the world. While held, it moves the placeholder to follow the
	 * pointer. Every release path ends by clearing item_dragging and re-enabling the list.
	 */
	public void UpdateItemDragging(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if(item_dragging != null)
		{
			// When no finger is recorded as down, finger 0 is marked. This lets the release check
			// below read a valid index.
			if(item_dragging.GetFirstFingerDown() == -1)
			{
				item_dragging.finger_nums[0] = true;
			}
			
			int item_dragging_finger_num = item_dragging.GetFirstFingerDown();

			if(!cam.mouse_down[item_dragging_finger_num])
			{
				float x_pos = cam.GetTouchPointX(item_dragging_finger_num);
				float y_pos = cam.GetTouchPointY(item_dragging_finger_num);
				
				// Released over this visible window: a row from the same inventory type is
				// reordered, and a row from the other type is transferred in.
				if(ContainsWithParentsOffset(x_pos, y_pos) && visible)
				{
					if(item_dragging.src_inventory_type == INVENTORY_TYPE)
					{
						// MoveItem reads the placeholder's position, so it runs before the drag
						// state is cleared and the rows are rebuilt.
						MoveItem();
						
						stage.RemoveGroup(item_dragging);
						item_dragging = null;
						scroll_items.disabled = false;
						SetupFromChar(game.gh.eam);
					}
					else
					{
						Chest chest_to_update = null;
						Chest chest_to_update_other_inven = null;
						if(item_dragging.src_inventory_type == CHARACTER && INVENTORY_TYPE == CHEST)
						{
							// Moving from character to chest happens only when the chest's last
							// slot holds the nothing item. The target slot is the one after the
							// row above the placeholder.
							if(chest.items.GetItemNums()[chest.items.GetItemNums().length - 1] == eam.GetItemNothing().id)
							{
								int inven_dest = GetInventoryPosFromScrollListPos(item_dragging_pos_scroll_list_dest);
								
								LOG.d("InventoryElderScrolls: Dragging from character to chest!!!, inven dest: : " + inven_dest + ", scroll list dest: " + item_dragging_pos_scroll_list_dest + 
										", item being moved: " + eam.GetItem(Short.valueOf(item_dragging.item_num)).name);
								client.OUT_SendReliable(new RegisterClassesForKryo.ChestAddItem(chest.id, (short) inven_dest, item_dragging.item_num, item_dragging.item_count), NetworkingOther.ID_EVERYONE_OR_SERVER);
								other_inventory.my_char.items.RemoveItem(item_dragging.pos_inventory);
								other_inventory.PossiblyRemoveEquippedItem(item_dragging.item_type);
								
								//so we don't have to wait to SetupFromChar() again
								chest.items.InsertIntoItems(item_dragging.item_num, item_dragging.item_count, (short) inven_dest);
								chest_to_update = chest;
							}
						}
						else if(item_dragging.src_inventory_type == CHEST && INVENTORY_TYPE == CHARACTER)
						{
							
							// Moving from chest to character inserts the stack at the slot
							// matching the placeholder. The server is told to remove it from the
							// chest's source slot, and the local copy is changed to match.
							int inven_dest = GetInventoryPosFromScrollListPos(item_dragging_pos_scroll_list_dest);
							LOG.d("InventoryElderScrolls: dragging from chest to character!!!, inven dest: : " + inven_dest + ", scroll list dest: " + item_dragging_pos_scroll_list_dest + 
									", item being moved: " + eam.GetItem(Short.valueOf(item_dragging.item_num)).name);
							my_char.items.InsertIntoItems(item_dragging.item_num, item_dragging.item_count, inven_dest);
							
							client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(((InventoryElderScrolls) other_inventory).chest.id, (short) item_dragging.pos_inventory), NetworkingOther.ID_EVERYONE_OR_SERVER);
							other_inventory.chest.items.RemoveItem(item_dragging.pos_inventory);
							chest_to_update_other_inven = other_inventory.chest;
						}
							
						stage.RemoveGroup(item_dragging);
						item_dragging = null;
						scroll_items.disabled = false;
						other_inventory.scroll_items.disabled = false;
					    // The placeholder is removed before the rebuild, so it is not left behind
					    // in the list.
					    if(item_dragging_pos_scroll_list_dest != -1)
					    {
							scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
							item_dragging_pos_scroll_list_dest = -1;
					    }
					    // Rebuilds the window that received the change and its partner, so both
					    // show the transfer at once.
					    if(chest_to_update != null)
					    {
					    	UpdateChestIfOpen(chest_to_update,  eam);
					    	other_inventory.SetupFromChar(eam);
					    }
					    else if(chest_to_update_other_inven != null)
					    {
					    	other_inventory.UpdateChestIfOpen(chest_to_update_other_inven,  eam);
					    	SetupFromChar(eam);
					    }
					}
				}
				else
				{
					// Released outside this window. Stacks from the character either go to the
					// equip window when over it, or are dropped into the world.
					if(item_dragging.src_inventory_type == CHARACTER)
					{
						LOG.d("Dropping item out of inventory!!!");
						if(INVENTORY_TYPE == CHARACTER)
						{
							Boolean over_armor_equip_window = false;
							if(armor_equip_window != null && ((InventoryCharacterEquip) armor_equip_window).visible)
							{
									// A stack released over the visible equip window is offered to
									// it with CheckItemOver's final argument true, and is not
									// dropped.
									if(armor_equip_window.contains(x_pos, y_pos))
									{
										over_armor_equip_window = true;
										armor_equip_window.CheckItemOver(x_pos, y_pos, item_dragging.item_type, true);
									}
							}
							
							if(!over_armor_equip_window)
							{
								my_char.items.RemoveItem(item_dragging.pos_inventory);
								
								Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
								if(((PlayerNew) my_char).dir == -1)
									dir = TheHinterLandsConstants.LEFT_BOOL;
								client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_dragging.item_num, dir, (int) my_char.x, (int)my_char.y, item_dragging.item_count, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
								PossiblyRemoveEquippedItem(item_dragging.item_type);
							}
						}
						else if(INVENTORY_TYPE == CHEST)
						{
							// A chest window holding a row from the character window drops it
							// through the partner's my_char, because the chest window's own
							// my_char is never set.
							other_inventory.my_char.items.RemoveItem(item_dragging.pos_inventory);
						
							Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
							if(((PlayerNew) other_inventory.my_char).dir == -1)
								dir = TheHinterLandsConstants.LEFT_BOOL;
							
							try
							{
								client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_dragging.item_num, dir, (int) other_inventory.my_char.x, (int)other_inventory.my_char.y, item_dragging.item_count, other_inventory.my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
							}catch(NullPointerException err)
							{
								Game.ainterface.SendCrashReport(err, "item_dragging: " + item_dragging + "other_inventory: " + other_inventory);
								throw err;
							}
							other_inventory.SetupFromChar(eam);
						}
						
						stage.RemoveGroup(item_dragging);
						item_dragging = null;
						scroll_items.disabled = false;
						SetupFromChar(eam);
					}
					else if(item_dragging.src_inventory_type == CHEST)
					{
						// A chest stack released outside the window is removed from the chest on
						// the server and locally, then spawned as a collectable at the player's
						// position.
						LOG.d("Dropping item out of chest!!!!!!");
						//chest -> character stuff
						if(INVENTORY_TYPE == CHEST)
						{
							client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(chest.id, (short) item_dragging.pos_inventory), NetworkingOther.ID_EVERYONE_OR_SERVER);
							chest.items.RemoveItem(item_dragging.pos_inventory);
							
							Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
							if(((PlayerNew) other_inventory.my_char).dir == -1)
								dir = TheHinterLandsConstants.LEFT_BOOL;
							
							RegisterClassesForKryo.CollectableSpawn collectable_spawn = new RegisterClassesForKryo.CollectableSpawn();
							collectable_spawn.OUT_CollectableDropped(item_dragging.item_num, dir, (int) other_inventory.my_char.x, (int)other_inventory.my_char.y, item_dragging.item_count, other_inventory.my_char.height);
							client.OUT_SendReliable(collectable_spawn, NetworkingOther.ID_EVERYONE_OR_SERVER);
						}
						else
						{
							// A chest row released outside the character window is handled the
							// same way, but the chest comes from the partner window and the drop
							// position from this window's player.
							client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(other_inventory.chest.id, (short) item_dragging.pos_inventory), NetworkingOther.ID_EVERYONE_OR_SERVER);
							other_inventory.chest.items.RemoveItem(item_dragging.pos_inventory);
							other_inventory.SetupFromChar(eam);
							
							Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
							if(((PlayerNew) my_char).dir == -1)
								dir = TheHinterLandsConstants.LEFT_BOOL;
							client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_dragging.item_num, dir, (int) my_char.x, (int)my_char.y, item_dragging.item_count, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
						}
						
						stage.RemoveGroup(item_dragging);
						item_dragging = null;
						scroll_items.disabled = false;
						SetupFromChar(eam);
					}
				}
			}
			else
			{
				float x_pos = cam.GetTouchPointX(item_dragging_finger_num);
				float y_pos = cam.GetTouchPointY(item_dragging_finger_num);
				
				// While the row is held over the visible equip window, CheckItemOver is called
				// with false, which does not equip.
				if(armor_equip_window != null && ((InventoryCharacterEquip) armor_equip_window).visible)
				{
					armor_equip_window.CheckItemOver(x_pos, y_pos, item_dragging.item_type, false);
				}
				
				// Finds the row under the pointer. If the pointer's y is below the row's middle,
				// the destination is the next index, clamped to the last index. Otherwise it is
				// that row.
				if(ContainsWithParentsOffset(x_pos, y_pos) && visible)
				{
					int over_item = -1;
					for(int i = 0; i < scroll_items.items.size(); i++)
					{
						if(scroll_items.items.get(i).ContainsWithParentsOffset(x_pos, y_pos))
						{
							Rectangle2 rect = scroll_items.items.get(i).GetAbsoluteRect();
							
							if(y_pos < rect.y  + rect.height * .5f)
							{
								over_item = i + 1;
								if(over_item > scroll_items.items.size() - 1)
									over_item = scroll_items.items.size() - 1;
							}
							else
							{
								over_item = i;
							}
							break;
						}
					}
	
					// The placeholder moves only when the pointer's target index differs from
					// where it already is.
					if(over_item != -1 && over_item != item_dragging_pos_scroll_list_dest)
					{
					    if(item_dragging_pos_scroll_list_dest != -1)
					    {
							if(over_item > scroll_items.items.size() - 1)
							{
								Row row = (Row) scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
								scroll_items.AddItem(row);
							}
							else
							{
								// Removing the old placeholder shifts every later index down by
								// one. When moving downward, the target and the slot offset are
								// both reduced by one. For example, moving from 2 to 5 in a list
								// of 8 leaves 7 entries, so the placeholder is inserted at 4 with
								// that row's slot minus 1.
								int pos_inven_offset = 0;
							
								Row row = (Row) scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
								
								if(item_dragging_pos_scroll_list_dest < over_item)
								{
									if(over_item != scroll_items.items.size())
									{
										over_item--;
										pos_inven_offset--;
									}
								}
								
								if(over_item < scroll_items.items.size())
									row.SetValues(over_item, ((Row) scroll_items.items.get(over_item)).pos_inventory + pos_inven_offset, (short) -1, (short) -1, null, null);
								else
									row.SetValues(over_item, scroll_items.items.size(), (short) -1, (short) -1, null, null);
								scroll_items.AddItem(row, over_item);
								
								item_dragging.pos_scroll_list_dest = over_item;
							}
					    }
					    else
					    {
							// With no placeholder yet, a new one is inserted at the target and
							// takes that row's slot.
							int pos_inven_offset = 0;
							
							Row row = new Row(0, 0, item_dragging.width, item_dragging.height, tex_null, INVENTORY_TYPE);
							row.SetValues(over_item, ((Row) scroll_items.items.get(over_item)).pos_inventory + pos_inven_offset, (short) -1, (short) -1, null, null);
							scroll_items.AddItem(row, over_item);
							
							item_dragging.pos_scroll_list_dest = over_item;
							item_dragging_pos_scroll_list_dest = over_item;
							LOG.d("item_dragging_pos_scroll_list_dest now changed to2: " + item_dragging_pos_scroll_list_dest);
					    }
						
						item_dragging_pos_scroll_list_dest = over_item;
						LOG.d("item_dragging_pos_scroll_list_dest now changed to3: " + item_dragging_pos_scroll_list_dest);
					}
				}
				else
				{
					// Leaving the window removes the placeholder, so the list closes up again.
					if(item_dragging_pos_scroll_list_dest != -1){
						scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
						item_dragging_pos_scroll_list_dest = -1;
						LOG.d("item_dragging_pos_scroll_list_dest now changed to4: " + item_dragging_pos_scroll_list_dest);
					}
					
					// Over the partner window, the drag is handed over. From the next frame the
					// partner's UpdateItemDragging drives it and this window stops tracking it.
					if(other_inventory != null && ((InventoryElderScrolls) other_inventory).visible && other_inventory.contains(x_pos, y_pos))
					{
						LOG.d("over other inventory!!!");
						GiveRowDraggingToOtherInven(item_dragging);
					}
				}
				
				if(can_split)
				{
					// Example: with a row height of 100 and a start y of 400, moving to a y of 510
					// gives a drift of 110, which clears can_split.
					float diff_y = splitting_start_y - y_pos;
					if(diff_y > splitting_max_y_diff || diff_y < -splitting_max_y_diff)
					{
						LOG.d("Moved vertically too far, canceling being able to split stack");
						can_split = false;
					}
					else if(!contains(x_pos, y_pos))
					{
						LOG.d("Moved horizontally too far, canceling being able to split stack");
						can_split = false;
					}
					
					// The split timer runs only while splitting is still allowed, and restarts
					// from 0 each time it passes splitting_delay.
					splitting_timer += deltaTime;
					if(splitting_timer > splitting_delay)
					{
						splitting_timer = 0;
						
						LOG.d("SHOuld be splitting stack!!!, delay: " + splitting_delay);
					}
				}
			}
		}
	}
	
	/**
	 * Called on the character window. The stack goes to the partner chest's first empty slot, but
	 * only when the chest's last slot holds the nothing item. The server is told, the count is
	 * removed from the character by item number, and equipment is rechecked. Both windows are
	 * refreshed even when nothing moved.
	 */
	public void AddItemToChestFromCharacter(short item_num, short item_count)
	{
		if(other_inventory.chest.items.GetItemNums()[other_inventory.chest.items.GetItemNums().length - 1] == eam.GetItemNothing().id)
		{
			int inven_dest = other_inventory.chest.items.GetFirstEmpty();
			LOG.d("InventoryElderScrolls: moving from character to chest!!!, inven dest: : " + inven_dest);
			client.OUT_SendReliable(new RegisterClassesForKryo.ChestAddItem(other_inventory.chest.id, (short) inven_dest, item_num, item_count), NetworkingOther.ID_EVERYONE_OR_SERVER);
			my_char.items.RemoveNumberOfItem(item_num, item_count);
			PossiblyRemoveEquippedItem(eam.GetItem(item_num));
			other_inventory.chest.items.InsertIntoItems(item_num, item_count, (short) inven_dest);
		}

		other_inventory.UpdateChestIfOpen(other_inventory.chest, eam);
		SetupFromChar(eam);
	}
	
	/**
	 * Called on the chest window, so chest is this window's chest and other_inventory is the
	 * character window. It needs the character's last slot to be empty. It sends
	 * ChestRemoveItemCount by item number and count, then updates both local copies and refreshes
	 * both windows.
	 */
	public void AddItemToCharacterFromChest(short item_num, short item_count)
	{
		if(other_inventory.my_char.items.GetItemNums()[other_inventory.my_char.items.GetItemNums().length - 1] == eam.GetItemNothing().id)
		{
			int inven_dest = other_inventory.my_char.items.GetFirstEmpty();
			LOG.d("InventoryElderScrolls: moving from chest to character!!!, inven dest: : " + inven_dest);
			
			client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItemCount(chest.id, item_num, item_count), NetworkingOther.ID_EVERYONE_OR_SERVER);
			chest.items.RemoveNumberOfItem(item_num, item_count);
			other_inventory.my_char.items.InsertIntoItems(item_num, item_count, (short) inven_dest);
		}

		UpdateChestIfOpen(chest, eam);
		other_inventory.SetupFromChar(eam);
	}
	
	/**
	 * A click on a selected row opens the info dialog for its item type. A second click on a row
	 * of the same type closes it again, because the check compares item type ids and not rows.
	 */
	public void UpdateItemInfo()
	{
		if(scroll_items.item_clicked && scroll_items.selected != -1){
			LOG.d("Item clicked: " + scroll_items.selected);
			Row row = (Row) scroll_items.items.get(scroll_items.selected);
			
			if(item_info.item_opened != null && item_info.item_opened.id == row.item_type.id)
			{
				((ItemInfoDialog) item_info).visible = false;
				item_info.item_opened= null;
			}
			else
			{
				((ItemInfoDialog) item_info).visible = true;
				// The info dialog always receives the player, taken from the partner window when
				// this is a chest window.
				if(INVENTORY_TYPE == CHARACTER)
					item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, my_char);
				else
					item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, other_inventory.my_char);
			}
		}
		
		// The dialog hides while a row is being dragged in the list or while the window is
		// scrolling or being dragged, so it does not cover moving content.
		if(scroll_items.item_drag_y_start != -1)
			((ItemInfoDialog) item_info).visible = false;
		
		if(scrolling || dragging)
		{
			((ItemInfoDialog) item_info).visible = false;
			item_info.item_opened = null;
		}
	}
	
	/**
	 * Equips or holds the item behind the activated row. When use_single_click is true, as Update
	 * passes it, a click on a selected row counts as a double click. Only character windows act,
	 * and the list selection is restored afterwards.
	 */
	public void UpdateDoubleClick(boolean use_single_click)
	{
		int double_clicked_ele = scroll_items.DoubleClickedElement();
		if(use_single_click && scroll_items.item_clicked && scroll_items.selected != -1)
		{
			double_clicked_ele = scroll_items.selected;
		}
		// An index past the end of the list is treated as no activation.
		if(double_clicked_ele > scroll_items.items.size() - 1)
			double_clicked_ele = -1;
		
		if(double_clicked_ele != -1)
		{
			LOG.d("Double clicked on element number:" + double_clicked_ele);
					
			if(INVENTORY_TYPE == CHARACTER)
			{
				Row row = null;
				try
				{
					row = (Row)scroll_items.items.get(double_clicked_ele);
				}catch(IndexOutOfBoundsException err)
				{
					Game.ainterface.SendCrashReport(err, "double_clicked_ele: " + double_clicked_ele + ", items length: " + scroll_items.items.size());
					throw err;
				}

				// The item is looked up from the live slot via pos_inventory, not from
				// row.item_type, so it reflects the inventory as it is now.
				Items.Item_2015_30_04 item_selected = eam.GetItem(my_char.items.GetItemNums()[row.pos_inventory]);
				// Armor toggles: if it is already worn it is removed, and the server is told its
				// slot now holds the nothing item. Otherwise it is equipped.
				if(item_selected.type.byteValue() == Items.ARMOR)
				{
					Byte armor_already_equipped = my_char.ArmorOoItemAlreadyEquippedSoRemove(item_selected, 0);
					
					LOG.d("armor_already_equipped: " + armor_already_equipped + ", for item: " + item_selected);
					if(armor_already_equipped.byteValue() != PlayerNew.ARMOR_NONE)
					{
						LOG.d("should be removing the armor!!! " + item_selected.name);
						inventory_container.OUT_ItemHeldChanged(my_char.id_byte, eam.GetItemNothing().id, armor_already_equipped);
						
						SetupFromChar(eam);
						ArmorOrItemUnequip();
					}
					else
					{
						LOG.d("InventoryElderScrolls: Equipping armor " + item_selected.name);					
						ArmorOrItemEquip(item_selected);
					}
				}
				else if(item_selected.type.byteValue() == Items.PICK || item_selected.type.byteValue() == Items.AXE || item_selected.type.byteValue() == Items.HAMMER ||
						item_selected.hand_equipped == Items.HANDS_MAIN || item_selected.hand_equipped == Items.HANDS_OFFHAND || item_selected.hand_equipped == Items.HANDS_BOTH ||
						item_selected.hand_equipped == Items.HANDS_EITHER || item_selected.type.byteValue() == Items.AMMO)
				{
					ArmorOrItemEquip(item_selected);
				}
				else if(item_selected.type.byteValue() == Items.RANGED)
				{
					ArmorOrItemEquip(item_selected);
					
					Boolean equip_ammo = false;
					if(my_char.ammo_equipped == null || my_char.ammo_equipped.id == eam.GetItemNothing().id)
					{
						equip_ammo = true;
					}
					else
					{
						if(my_char.ammo_equipped.item_req.id != item_selected.id)
						{
							equip_ammo = true;
						}
					}
					
					if(equip_ammo)
					{
						Items.Item_2015_30_04 best_projectile = Projectile.FindBestProjectile(my_char.items.GetItemNums(), my_char.GetItemHeld().id, eam);
						if(best_projectile != null){
							ArmorOrItemEquip(best_projectile);
						}
					}
				}
				else
				{
					// Any other item becomes the held item. The quick-select buttons and the
					// server are updated before the rows are rebuilt.
					LOG.d("CHANGED ITEM HELD!!!! to item: " + item_selected.name);
					inventory_container.quick_select_btns.DoubleClickedItem(item_selected);
					my_char.SetItemHeld(item_selected);
					inventory_container.InventoryChanged();
					inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));
					
					SetupFromChar(eam);
				}
			}
		}
		if(use_single_click && double_clicked_ele != -1)
		{
			scroll_items.SelectItem(double_clicked_ele);
		}
	}
	
	/**
	 * Sets the held item from outside this window, reporting it to the server with slot
	 * ARMOR_NONE.
	 */
	public void SetItemHeld(Items.Item_2015_30_04 item_selected)
	{
		my_char.SetItemHeld(item_selected);
		inventory_container.InventoryChanged();
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id, PlayerNew.ARMOR_NONE);
		
		SetupFromChar(eam);	
	}
	
	/**
	 * Keeps a chest window open only while the chest's centre lies in a reach box around the
	 * player. Both axes use the tile height. The box extends max_reach tiles on the low side and
	 * max_reach plus the player's size in tiles on the high side. For example, with tile 32,
	 * reach_x 4, WIDTH_TILES 2 and player x 1000, the centre x must lie between 872 and 1192.
	 */
	public void CloseChestIfPlayerFarAway()
	{
		if(chest != null && other_inventory != null)
		{
			float chest_x = chest.x + chest.width * .5f;
			float chest_y = chest.y + chest.height * .5f;
			// The chest's x is adjusted for world wrap-around relative to the player before the
			// comparison.
			chest_x = other_inventory.my_char.GetXWrapAroundItem(chest_x);
			
			Boolean stay_open = false;
			if(chest_x > other_inventory.my_char.x - (TheHinterLandsConstants.GetTileHeight()) * other_inventory.my_char.max_reach_x &&
					chest_x < other_inventory.my_char.x + (TheHinterLandsConstants.GetTileHeight()) * (other_inventory.my_char.max_reach_x + PlayerNew.WIDTH_TILES) &&
							chest_y > other_inventory.my_char.y - (TheHinterLandsConstants.GetTileHeight()) * other_inventory.my_char.max_reach_y &&
									chest_y < other_inventory.my_char.y + (TheHinterLandsConstants.GetTileHeight()) * (other_inventory.my_char.max_reach_y + PlayerNew.HEIGHT_TILES))
			{
				stay_open = true;
			}
			
			if(!stay_open)
			{
				CloseChest();	
			}
		}
	}
	
	/**
	 * Closing goes through SetVisible, so a chest window also sends ChestDoneUsing.
	 */
	public void CloseChest()
	{
		SetVisible(false);
	}
	
	/**
	 * Converts the placeholder's list index into a target slot: one past the slot of the row
	 * above, or 0 at the top. It is reduced by one when the target is after the source, because
	 * removing the source shifts later slots down. For example, source slot 2 with slot 5 above
	 * the placeholder gives 6, then 5.
	 */
	public void MoveItem()
	{
		int pos_inven_dest = 0;
		if(item_dragging_pos_scroll_list_dest > 0)
		{
			pos_inven_dest = ((Row) scroll_items.items.get(item_dragging_pos_scroll_list_dest - 1)).pos_inventory + 1;
		}
		else
			pos_inven_dest = 0;
		
		if(pos_inven_dest > item_dragging.pos_inventory)
			pos_inven_dest--;
		
		short item_removed_num = 0;
		short item_removed_count = 0;
		// Character reorders stay local. Chest reorders are also sent as ChestMoveItem so other
		// clients see the same order.
		if(INVENTORY_TYPE == CHARACTER)
		{
			my_char.items.MoveItem(item_dragging.pos_inventory, pos_inven_dest);
		}
		else
		{
			//must change inventory
			chest.items.MoveItem(item_dragging.pos_inventory, pos_inven_dest);

			client.OUT_SendReliable(new RegisterClassesForKryo.ChestMoveItem(chest.id, (short) item_dragging.pos_inventory, (short) pos_inven_dest), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}
	}
	
	/**
	 * Does nothing when the category is already selected. Otherwise it greys all buttons,
	 * highlights the chosen one, updates the label, scrolls to the top and rebuilds the filtered
	 * rows.
	 */
	public void SetCat(int num)
	{
		if(num != cat_sel)
		{
			cat_sel = num;
			
			item_info.SetVisible(false);
			
			btn_everything.SetColor(gray);
			btn_tools.SetColor(gray);
			btn_weapons.SetColor(gray);
			btn_armor.SetColor(gray);
			btn_crafting_mat.SetColor(gray);
			
			if(cat_sel == 0)
			{
				btn_everything.SetColor(white);
				txt_selected_cat.SetText(TXT_EVERYTHING);
			}
			else if(cat_sel == 1)
			{
				btn_tools.SetColor(white);
				txt_selected_cat.SetText(TXT_TOOLS);
			}
			else if(cat_sel == 2)
			{
				btn_weapons.SetColor(white);
				txt_selected_cat.SetText(TXT_WEAPONS);
			}
			else if(cat_sel == 3)
			{
				btn_armor.SetColor(white);
				txt_selected_cat.SetText(TXT_ARMOR);
			}
			else if(cat_sel == 4)
			{
				btn_crafting_mat.SetColor(white);
				txt_selected_cat.SetText(TXT_MATERIALS);
			}
			
			scroll_items.SetScrollOffset(0);
			
			SetupFromChar(eam);
		}
	}
	
	/**
	 * In creative mode, inventory counts are left unchanged. Otherwise the count is removed by
	 * item number. The held item is cleared once the last one is gone, equipment is rechecked and
	 * the container is notified. The rows are not rebuilt here.
	 */
	public void RemoveNumberOfItemsFromChar(short item_num, short count)
	{
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
		{
			LOG.d("inventoryelderscrolls: not removing any items from inventory because creative mode!!!");
			return;
		}
		
		my_char.items.RemoveNumberOfItem(item_num, count);
		
		LOG.d("InventoryElderScrolls: RemoveNumberOfItemsFromChar: item type: " + eam.GetItem(Short.valueOf(item_num)) + ", num left: " + my_char.items.GetTotalNumberOfItem(item_num));
		if(item_num == my_char.GetItemHeld().id && my_char.items.GetTotalNumberOfItem(item_num) == 0)
		{
			my_char.SetItemHeld(eam.GetItemNothing());
		}
		
		PossiblyRemoveEquippedItem(eam.GetItem(item_num));
		
		inventory_container.InventoryChanged();
	}
	
	/**
	 * Gold is added to my_char.money and the display instead of taking a slot. In creative mode
	 * the method returns first, so gold is not added either.
	 */
	public void AddItemToCharInventory(short item_num, int count)
	{
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
		{
			LOG.d("inventoryelderscrolls: not adding any items from inventory because creative mode!!!");
			return;
		}
		
		if(item_num == eam.GetItemGold().id)
		{
			my_char.money += count;
			SetGold(my_char.money);
		}
		else
		{
			my_char.items.AddItemToInventory(item_num, (short)count, my_char, client);
			inventory_container.InventoryChanged();
		}
	}
	
	/**
	 * If the held item is not found in any slot, it is reset to the nothing item and the change is
	 * sent, so the player cannot keep holding something that was removed.
	 */
	public void CorrectHeldItem()
	{
		if(my_char != null && my_char.GetItemHeld().id != eam.GetItemNothing().id)
		{
			Boolean in_inventory = false;
			
			short[] item_nums = my_char.items.GetItemNums();
			for(int i = 0; i < item_nums.length; i++)
			{
				if(item_nums[i] == my_char.GetItemHeld().id)
				{
					in_inventory = true;
					break;
				}
			}
			
			if(!in_inventory)
			{
				my_char.SetItemHeld(eam.GetItemNothing());
				inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.GetItemHeld().id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));
			}
		}
	}
	
	/**
	 * Hands the dragged row to the partner only when the partner has a free slot, judged by
	 * items_taken < items_total. After a successful hand-over this window no longer tracks the
	 * drag.
	 */
	public void GiveRowDraggingToOtherInven(Row row)
	{
		if(other_inventory.items_taken < other_inventory.items_total)
		{
			other_inventory.SetRowDraggingFromOtherInven(item_dragging);
			
			item_dragging = null;
		}
	}
	
	/**
	 * Takes over a drag from the partner window and shows a placeholder at the top of the list.
	 * The row keeps its source type and source slot, so the release code treats it as a transfer.
	 */
	public void SetRowDraggingFromOtherInven(Row item_dragging)
	{
		this.item_dragging = item_dragging;
		
		int dragging_item = 0;
		
		Row row = new Row(0, 0, item_dragging.width, item_dragging.height, item_dragging.tex, INVENTORY_TYPE);
		row.SetValues(dragging_item, item_dragging.pos_inventory, (short) -1, (short) -1, null, null);
		scroll_items.AddItem(row, dragging_item);
		item_dragging_pos_scroll_list_dest = dragging_item;
		LOG.d("item_dragging_pos_scroll_list_dest now changed to1: " + item_dragging_pos_scroll_list_dest);
	}
	
	/**
	 * The slot after the row above the given list index, or 0 at the top. For example, index 3
	 * with the row at index 2 holding slot 7 gives 8.
	 */
	public int GetInventoryPosFromScrollListPos(int scroll_pos)
	{
		int ans = 0;
		
		int scroll_above = scroll_pos - 1;
		if(scroll_above > -1)
		{
			ans = ((Row) scroll_items.items.get(scroll_above)).pos_inventory + 1;
		}
		
		return ans;
	}
	
	/**
	 * Moves every chest stack to the character only if there are at least as many empty character
	 * slots as filled chest slots. For example, 4 stacks need 4 free slots, and 3 would fail. The
	 * chest is emptied locally and both windows are rebuilt. The result tells Update whether to
	 * send ChestRemoveAll.
	 */
	public Boolean TakeAllFromChest()
	{
		Boolean success = false;
		
		int chest_items = 0;
		for(int i = 0; i < chest.items.GetItemNums().length; i++)
		{
			if(chest.items.GetItemNums()[i] != eam.GetItemNothing().id)
			{
				chest_items++;
			}
		}
		int inven_spots_open = 0;
		for(int i = 0; i < other_inventory.my_char.items.GetItemNums().length; i++)
		{
			if(other_inventory.my_char.items.GetItemNums()[i] == eam.GetItemNothing().id)
			{
				inven_spots_open++;
			}
		}
		
		if(chest_items > 0 && inven_spots_open > chest_items - 1)
		{
			success = true;
			for(int i = 0; i < chest.items.GetItemNums().length; i++)
			{
				if(chest.items.GetItemNums()[i] != eam.GetItemNothing().id)
				{
					other_inventory.my_char.items.AddItemToInventory(chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i], other_inventory.my_char, client);
				}
			}
			
			chest.items.EmptyOut();
			SetupFromChar(eam);
			other_inventory.SetupFromChar(eam);
			
			return success;
		}
		return success;
	}
	
	/**
	 * Showing the window rebuilds its rows, and the dialogs follow the window only when they are
	 * already visible. A chest window sends ChestDoneUsing whenever this is called, whether it is
	 * shown or hidden.
	 */
	@Override
	public void SetVisible(Boolean visible)
	{
		super.SetVisible(visible);
		if(visible)
			SetupFromChar(eam);
		
		LOG.d("INVENTORY ELDER SCROLLS SET VISIBLE!!!!: " + visible);
		disabled = false;
		if(((ConfirmationDialog) conf_dialog).visible)
			conf_dialog.SetVisible(visible);
		if(((ItemInfoDialog) item_info).visible)
			item_info.SetVisible(visible);

		if(INVENTORY_TYPE == CHEST && chest != null)
		{
			client.OUT_SendReliable(new RegisterClassesForKryo.ChestDoneUsing(chest.id), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}
	}
	
	/**
	 * Equips an item and reports which slot changed. The held and off-hand ids are saved first, so
	 * a change in either after ArmorEquipByPlayerPosID decides the slot by the item's hand type. A
	 * two-handed change is sent as two messages carrying the current main-hand and off-hand items.
	 * Nothing is sent or refreshed when no slot changed.
	 */
	public void ArmorOrItemEquip(Items.Item_2015_30_04 item)
	{
		//get armor spot if equipped and unequip and equip!
		short item_held_before = eam.GetItemNothing().id;
		short offhand_before = eam.GetItemNothing().id;
		if(my_char.GetItemHeld() != null)
			item_held_before = my_char.GetItemHeld().id;
		if(my_char.offhand_equipped != null)
			offhand_before = my_char.offhand_equipped.id;
		Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, PlayerNew.GetArmorPos(item));
		if(my_char.GetItemHeld() != null && item_held_before != my_char.GetItemHeld().id)
		{
			armor_changed = PlayerNew.ARMOR_MAIN_HAND;
			if(item.hand_equipped == Items.HANDS_BOTH)
				armor_changed = PlayerNew.ARMOR_BOTH_HANDS;
			else if(item.hand_equipped == Items.HANDS_OFFHAND)
				armor_changed = PlayerNew.ARMOR_OFF_HAND;
		}
		else if(my_char.offhand_equipped != null && offhand_before != my_char.offhand_equipped.id)
			armor_changed = PlayerNew.ARMOR_OFF_HAND;
		
		LOG.d("INventoryELderScrolls: armor_changed on our end: " + armor_changed + ", armor position for item: " + item.name + " found: " + PlayerNew.GetArmorPos(item) + ", so armor changed: " + armor_changed);
		if(armor_changed.byteValue() != PlayerNew.ARMOR_NONE)
		{
			if(armor_changed.byteValue() != PlayerNew.ARMOR_BOTH_HANDS)
			{
				inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
			}
			else
			{
				if(my_char.mainhand_equipped != null && my_char.mainhand_equipped.id != eam.GetItemNothing().id)
					inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.mainhand_equipped.id, PlayerNew.ARMOR_MAIN_HAND);
				if(my_char.offhand_equipped != null && my_char.offhand_equipped.id != eam.GetItemNothing().id)
					inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.offhand_equipped.id, PlayerNew.ARMOR_OFF_HAND);
			}
					
			SetupFromChar(eam);
			((InventoryCharacterEquip) armor_equip_window).ItemEquipped();
			quick_select.UpdateFromInventory();
		}
	}
	
	/**
	 * Refreshes only the equip window and quick-select buttons. The caller has already changed the
	 * equipment.
	 */
	public void ArmorOrItemUnequip()
	{
		armor_equip_window.ItemEquipped();
		quick_select.UpdateFromInventory();
	}
	
	/**
	 * Unequips when none of the item remain, or when an item usable in either hand has only one
	 * left, since a single item cannot fill both hands. The remaining count is passed so only the
	 * right slots are cleared.
	 */
	public void PossiblyRemoveEquippedItem(Items.Item_2015_30_04 item_type)
	{
		int num_items = my_char.items.GetTotalNumberOfItem(item_type.id);		
		LOG.d("Checking if we have to remove armor!!!: " + item_type.name + ", num_items: " + num_items);
		if(num_items == 0 || (item_type.hand_equipped == Items.HANDS_EITHER && num_items == 1))
		{
			Byte spot_removed = my_char.ArmorOoItemAlreadyEquippedSoRemove(item_type, num_items);
			LOG.d("Invventory Elder scrolls: PossiblyRemoveEquippedItem: spot: " + spot_removed);
			ArmorOrItemUnequip();
		}
	}
	
	/**
	 * Returns the list index of the first row of the given item type, or -1. If the current filter
	 * would hide the item, cat_sel is reset to 0 and the rows are rebuilt before the search.
	 */
	public int FindItemInScrollList(Items.Item_2015_30_04 item)
	{
		int pos = -1;
		if(cat_sel != 0)
		{
			if(item.inven_category != cat_sel)
			{
				cat_sel = 0;
				SetupFromChar(eam);
			}
		}
		
		for(int i = 0; i < scroll_items.items.size(); i++)
		{
			Row selected_row = (Row)scroll_items.items.get(i);
			if(selected_row.item_type.id == item.id)
			{
				LOG.d("InventoryElderscrolls: FindItemInScrollList: item: " + selected_row.item_type + ", pos: " + i + ", pos_scroll_list" + selected_row.pos_scroll_list + ", elements size: " + scroll_items.items.size());
				pos = i;
				break;
			}
		}
		
		return pos;
	}
	
	/**
	 * Keeps the confirmation and info dialogs above this window whenever it is brought to the
	 * front.
	 */
	@Override
	public void PlaceOnTopOfSiblings()
	{		
		super.PlaceOnTopOfSiblings();
		
		conf_dialog.PlaceOnTopOfSiblings();
		item_info.PlaceOnTopOfSiblings();
	}
	
	public static class InfoDialog
	{
		
	}
	
	/**
	 * Shows the amount as plain digits in the gold text.
	 */
	public void SetGold(int num)
	{
		txt_gold.SetText(num + "");
	}
}
