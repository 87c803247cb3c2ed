/*
 * Shows a side panel, backed by Window, where the player sees and changes equipped armor, vanity
 * armor, jewelry, weapons and tools, plus damage and armor totals. The constructor builds the
 * header, close and resize buttons, separator, stats strips and a grid of slot buttons, then calls
 * ItemEquipped, which copies the player's equipped items onto the buttons. Each frame Update
 * watches the buttons: a click toggles an item info dialog, and a long press unequips the item and
 * hands it to InventoryElderScrolls as a drag. While an item is dragged, CheckItemOver colors
 * matching slots and, on drop, equips the item through the Set* methods. Each equip change is
 * reported to InventoryContainer and then redrawn by ItemEquipped.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization.LocalizationText;
import com.gardevio.basics.tools.LocalizationProcessorToXML.TextToOutputAsBytes;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Layout sizes are fractions of this window's width and height, so every resize must re-anchor the
 * children.
 */
public class InventoryCharacterEquip extends Window{

	UIElement stage;
	FontRef font;
	Game game;
	PlayerNew my_char;
	InventoryContainer inventory_container;
	Text top_text;
	
	//Armor equipment
	public int btn_num_head_equip = 0;
	/**
	 * Each btn_num_* value is an index into its group's button array, in the same order as that
	 * group's image and type arrays; ItemEquipped uses these indices to pair each button with a
	 * player field.
	 */
	public int btn_num_chest_equip = 1;
	public int btn_num_back_equip = 2;
	public int btn_num_shoulders_equip = 3;
	public int  btn_num_hands_equip = 4;
	public int btn_num_legs_equip = 5;
	public int btn_num_feet_equip = 6;

	//Vanity Equipment
	public int btn_num_head_vanity = 0;
	public int btn_num_chest_vanity = 1;
	public int btn_num_shoulders_vanity = 2;
	public int btn_num_hands_vanity = 3;
	public int btn_num_legs_vanity = 4;
	public int btn_num_feet_vanity = 5;

	//Jewlery
	public int btn_num_neck_equip = 0;
	public int btn_num_waist_equip = 1;
	public int btn_num_ring1_equip = 2;
	public int btn_num_ring2_equip = 3;

	//Weapons
	public int btn_num_main_hand = 0;
	public int btn_num_off_hand = 1;
	public int btn_num_ranged = 2;
	public int btn_num_ammo = 3;
	public int btn_num_pick = 4;
	public int btn_num_axe = 5;
	public int btn_num_hammer = 6;

	/**
	 * The image arrays give each slot's placeholder icon. The armor, jewelry and weapons button
	 * arrays take their lengths from these arrays, so they must keep the same length and order as
	 * the matching type arrays.
	 */
	String[] btns_armor_images = {
			"icon_head",
			"icon_chest",
			"icon_chest",
			"icon_shoulders",
			"icon_hands",
			"icon_legs",
			"icon_feet"
	};

	String[] btns_jewlery_images = {
			"icon_neck",
			"icon_waist",
			"icon_ring",
			"icon_ring",
			};

	String[] btns_armor_vanity_images = {
			"icon_head",
			"icon_chest",
			"icon_shoulders",
			"icon_hands",
			"icon_legs",
			"icon_feet"
	};

	String[] btns_weapons_tools_images = {
			"icon_attack_light",
			"icon_block",
			"icon_crossbow",
			"icon_ammo",
			"icon_pickaxe",
			"icon_axe",
			"icon_hammer"
			};

	/**
	 * Items equip spots for armor buttons. CheckItemOver compares a dragged item's
	 * armor_equip_spot against the entry at the button's index.
	 */
	Byte[] armor_type = {
			Items.ARMOR_HEAD,
			Items.ARMOR_CHEST,
			Items.ARMOR_BACK,
			Items.ARMOR_SHOULDERS,
			Items.ARMOR_HANDS,
			Items.ARMOR_LEGS,
			Items.ARMOR_FEET
	};

	Byte[] armor_type_vanity = {
			Items.ARMOR_HEAD,
			Items.ARMOR_CHEST,
			Items.ARMOR_SHOULDERS,
			Items.ARMOR_HANDS,
			Items.ARMOR_LEGS,
			Items.ARMOR_FEET
	};


	Byte[] jewelry_type = {
			Items.ARMOR_NECK,
			Items.ARMOR_WAIST,
			Items.ARMOR_RING,
			Items.ARMOR_RING
	};

	/**
	 * Items type codes for weapon and tool slots, matched against a dragged item's type in
	 * CheckItemOver. CheckItemOver loops over this array's length to index btns_weapons_tools.
	 */
	Byte[] weapons_tools_type = {
			Items.SWORD,
			Items.OFFHAND,
			Items.RANGED,
			Items.AMMO,
			Items.PICK,
			Items.AXE,
			Items.HAMMER
			};

	/**
	 * PlayerNew slot ids are stored on each button as player_item_type and passed to
	 * ArmorEquipByPlayerPosID. They are a separate numbering from the Items codes above.
	 */
	Byte[] armor_type_char = {
			PlayerNew.ARMOR_HEAD,
			PlayerNew.ARMOR_CHEST,
			PlayerNew.ARMOR_BACK,
			PlayerNew.ARMOR_SHOULDERS,
			PlayerNew.ARMOR_HANDS,
			PlayerNew.ARMOR_LEGS,
			PlayerNew.ARMOR_FEET
	};

	/**
	 * Vanity ids set the length of btns_armor_vanity, so btns_armor_vanity_images must have at
	 * least this many entries.
	 */
	Byte[] armor_van_type_char = {
			PlayerNew.ARMOR_HEAD_VAN,
			PlayerNew.ARMOR_CHEST_VAN,
			PlayerNew.ARMOR_SHOULDERS_VAN,
			PlayerNew.ARMOR_HANDS_VAN,
			PlayerNew.ARMOR_LEGS_VAN,
			PlayerNew.ARMOR_FEET_VAN
	};

	Byte[] jewelry_type_char = {
			PlayerNew.ARMOR_NECK,
			PlayerNew.ARMOR_WAIST,
			PlayerNew.ARMOR_RING1,
			PlayerNew.ARMOR_RING2
	};

	Byte[] weapons_tools_type_char = {
			PlayerNew.ARMOR_MAIN_HAND,
			PlayerNew.ARMOR_OFF_HAND,
			PlayerNew.ARMOR_RANGED,
			PlayerNew.ARMOR_AMMO,
			PlayerNew.ARMOR_PICK,
			PlayerNew.ARMOR_AXE,
			PlayerNew.ARMOR_HAMMER
	};

	/**
	 * The button arrays are created lazily by the mobile layout and reused on each rebuild, so a
	 * button keeps its character_item and icon across resizes.
	 */
	ButtonArmorEquip[] btns_armor;
	ButtonArmorEquip[] btns_jewlery;
	ButtonArmorEquip[] btns_armor_vanity;
	ButtonArmorEquip[] btns_weapons_tools;
	/**
	 * Rebuilt on every layout pass, so the next pass can remove each button from its parent's clip
	 * list.
	 */
	ArrayList<ButtonArmorEquip> btns_all; //for easy updating sake
	
	/**
	 * One Color instance is assigned to every placeholder icon, so changing it tints every slot
	 * icon at once.
	 */
	Color icon_color = new Color(1.0f, 1.0f, 1.0f, 0.5f);

	
	InventoryElderScrolls inventory_elder_scrolls;
	
	QuickSelectButtons quick_select;

	/**
	 * Top offset, as a fraction of height, used only by the fixed PC layout.
	 */
	float y_top_btn = 0.125f;
	
	/**
	 * Initial pixel size of new buttons before SetAnchor sizes them; CreateButtonsArmor replaces
	 * it with 8% of the window height.
	 */
	float item_height = 100f;
	
	//armor info
	Text txt_armor;
	Text txt_damage;	
	UIElement hr_top;
	
	/**
	 * Twice the smallest visible font size, set in the constructor. It is used for section headers
	 * and stats text.
	 */
	float font_size_headers;
	
	TextureAtlas atlas_game;
	
	/**
	 * Section header texts from the last mobile layout, kept so the next layout can remove them.
	 */
	ArrayList<Text> txts_headers;
	
	CameraAdvanced cam_ui;
	
	UIElement ui_damage;
	UIElement ui_armor;

	ItemInfoDialog item_info;
	
	/**
	 * A slot button. down_timer counts seconds the button has been held; player_item_type is the
	 * PlayerNew slot id; character_item is the item currently shown in the slot.
	 */
	public static class ButtonArmorEquip extends ButtonNew
	{
		public float down_timer = 0.0f;
		public byte player_item_type = 0;
		public Items.Item_2015_30_04 character_item;
		public ButtonArmorEquip(float x, float y, float width, float height, TextureRegion tex, Items.Item_2015_30_04 nothing)
		{
			super(x, y, width, height, tex);
			character_item = nothing;
		}
	}
	
	/**
	 * Builds nothing and leaves every field null, so the layout, update and equip methods here
	 * need the other constructor.
	 */
	public InventoryCharacterEquip()
	{
		
	}
	

	TextureRegion tex_lighting;
	float btn_size;
	
	/**
	 * Construction order matters: the stats strips are placed from hr_top, and the button grid is
	 * placed from ui_armor. ItemEquipped needs the buttons to exist, and item_info is created
	 * last.
	 */
	public InventoryCharacterEquip(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, InventoryElderScrolls inventory_elder_scrolls, Game game, PlayerNew my_char, InventoryContainer inventory_container)
	{		
		// The panel takes 45% of the UI camera width and its full height.
		super(0, 0, cam_ui.width*0.45f, cam_ui.height, atlas_game.findRegion("lighting"));
		
		this.stage = stage;
		this.inventory_elder_scrolls = inventory_elder_scrolls;
		this.atlas_game = atlas_game;
		this.cam_ui = cam_ui;
		// Registers this window with the stage before any children are added.
		stage.addGroup(this, true);
		
		this.font = game.gh.localization.font;
		this.game = game;
		this.my_char = my_char;
		this.inventory_container = inventory_container;
		
		// Keeps the window's texture so the stats strips and the info dialog can reuse it as a
		// plain background.
		this.tex_lighting = tex;
		SetColor(0.0f, 0.0f, 0.0f, 0.8f);
		
		// Button sizes come from the screen height, so slots keep the same on-screen size whatever
		// the window width.
		btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		float btn_size_close = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);

		font_size_headers = UISolver.GetMinVisibleFontSize(font)*2f;
		
		//Headers
		AddHeader();
		
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(0, 0, btn_size_close, btn_size_close, tex_close);
		AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.01f, 0.01f);
		btn_close.SetDownScale(1.5f);
		
		atlas_game.findRegion("scale");
		SetResizeBtn(new ButtonNew(0, 0, btn_close.width, btn_close.height, atlas_game.findRegion("scale")));
		
		//HR
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
	    add(hr_top);
		// Anchors the separator from the top by the distance to a point a fifth of the close
		// button's height below the button's y, so it sits just under the title row.
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0.0f, (height - (btn_close.y-btn_close.height*0.2f))/height, 0.9f, 0.005f);
		hr_top.ignore_self_down = true;
		
		//Setup scrolls
		this.SetScrolls(true);
	    // The scroll area runs from the top of the resize button up to the separator.
	    this.SetScrollsRect(btn_resize.y + btn_resize.height, height - hr_top.y);

		// Sets the header scale before the stats area and the buttons measure text with this font.
		font.setScale(font_size_headers);
		
		//Mobile it is!!!!
		CreateStatsAreaMobile();
		CreatBtnsForMobile();
		
		// Lets the player pick its best tools and weapons before the buttons are filled, so the
		// first display shows that result.
		my_char.EquipBestToolsWeapons(inventory_container);
		
		ItemEquipped();
		
		// Resize repositions the separator and stats strips, rebuilds the grid if the window is
		// visible, and fits the title.
		Resize();
		
		item_info = new ItemInfoDialog(tex_lighting, font, game, atlas_game);
		stage.addGroup(item_info, true);
	}
	
	public void AddHeader()
	{
		String text = game.gh.strings.character_items.loc.GetText();
		// Header scale is twice the font's minimum dimension height. UpdatePositioning later
		// overrides it to fit next to the close button.
		float font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font)*2;
		Constants.GetTextDims(game.gh.localization.font, text, font_scale);

		top_text = new Text(text, 0, 0, width, 0,
				Align.left, font_scale, game.gh.localization.font);
		top_text.SetText(game.gh.strings.character_items.loc);
	    add(top_text);
		
		// Starting anchor only; UpdatePositioning replaces x, y and font_scale on every resize.
		top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, (top_text.y)/height);
		top_text.ignore_only_children = true;
	}
	
	public void SetQuickSelect(QuickSelectButtons quick_select)
	{
		this.quick_select = quick_select;
	}
	
	/**
	 * Rebuilds the mobile layout from scratch. Old headers and buttons are removed from their
	 * parent's clip list first, because AddElementClip re-adds the same button objects and they
	 * would otherwise be listed twice. Sections are stacked top to bottom: weapons and tools,
	 * armor with jewelry, then vanity. Each header is placed below the last button of the section
	 * above.
	 */
	public void CreatBtnsForMobile()
	{
		//Remove previous item
	
		if (txts_headers != null)
		{
			for (int i = 0; i < txts_headers.size(); i++)
			{
				((Window) txts_headers.get(i).parent).elements_clip.remove(txts_headers.get(i));
			}
		}
		
		if (btns_all != null)
		{
			for (int i = 0; i < btns_all.size(); i++)
			{
				((Window) btns_all.get(i).parent).elements_clip.remove(btns_all.get(i));
			}
		}
		
		txts_headers = new ArrayList<Text>();
		btns_all = new ArrayList<ButtonArmorEquip>();
		
		
		// Column count uses a trial padding of 10% of a button, then the padding is recomputed to
		// spread the leftover width evenly. Example: width 450 and btn_size 100 give
		// floor(450/110) = 4 columns and padding (450 - 400)/5 = 10; width 500 gives 4 columns and
		// padding 20. A zero column count would make the modulo in the grid loops throw
		// ArithmeticException, so the window must be at least one button plus padding wide.
		float padding = btn_size*0.10f;
		int num_btns_x = (int) (width/(btn_size+padding));
		padding = (width - num_btns_x*btn_size)/(num_btns_x+1);
		
		//Weapons/tools
		font.setScale(font_size_headers);

		float y_pos_headers = (height - hr_top.y + font.getLineHeight())/height;
		// The first header is anchored below the armor stats strip. The value gives its top offset
		// as a fraction of height, one line height past the strip.
		y_pos_headers = (height - ui_armor.y + font.getLineHeight())/height;

		LocalizationText TXT_TOOLS_WEAPS = game.gh.strings.tools_weapons.loc;
		Text txt_selected_cat = new Text(TXT_TOOLS_WEAPS, 0, 0, width, 0,
				Align.left, font_size_headers, game.gh.localization.font);
		AddElementClip(txt_selected_cat);
		txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.04f, y_pos_headers);
		txts_headers.add(txt_selected_cat);
		
		// The first button row starts 5% of the window height below the header's y.
		CreateButtonsWeaponsToolsMobile(atlas_game, txt_selected_cat.y - height*0.05f, btn_size, padding, num_btns_x);
		
		//Armor
		y_pos_headers = (height - btns_weapons_tools[btns_weapons_tools.length-1].y + font.getLineHeight())/height;
		LocalizationText TXT_ARMOR = game.gh.strings.armor.loc;
		txt_selected_cat = new Text(TXT_ARMOR, 0, 0, width, 0,
				Align.left, font_size_headers, game.gh.localization.font);
		AddElementClip(txt_selected_cat);
		txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.04f, y_pos_headers);
		txts_headers.add(txt_selected_cat);
		
		CreateArmorMobile(atlas_game, txt_selected_cat.y - height*0.05f, btn_size, padding, num_btns_x);

		//Vanity
		y_pos_headers = (height - btns_jewlery[btns_jewlery.length-1].y + font.getLineHeight())/height;
		LocalizationText TXT_ARMOR_VANITY = game.gh.strings.vanity_armor.loc;
		txt_selected_cat = new Text(TXT_ARMOR_VANITY, 0, 0, width, 0,
				Align.left, font_size_headers, game.gh.localization.font);
		AddElementClip(txt_selected_cat);
		txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.04f, y_pos_headers);
		txts_headers.add(txt_selected_cat);
		
		CreateArmorVanityMobile(atlas_game, txt_selected_cat.y - height*0.05f, btn_size, padding, num_btns_x);
	}
	
	/**
	 * Lays out buttons left to right and wraps after num_btns_x columns, measuring y from the top
	 * as a fraction of height. New buttons get an icon and a slot id; existing ones are only
	 * re-added and re-anchored.
	 */
	public void CreateButtonsWeaponsToolsMobile(TextureAtlas atlas_game, float y_start, float btn_size, float padding, int num_btns_x)
	{
		float x_start = padding;
		float y_start_loc = (height - y_start)/height;
		
		
		if (btns_weapons_tools == null)
		{
			btns_weapons_tools = new ButtonArmorEquip[btns_weapons_tools_images.length];
		}
		
		for (int i = 0; i < btns_weapons_tools.length; i++)
		{
			//Obtain the button
			if (btns_weapons_tools[i] == null)
			{
				//Make the button
				btns_weapons_tools[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_weapons_tools[i].SetTexInside(atlas_game.findRegion(btns_weapons_tools_images[i]), 0.8f);
				btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_weapons_tools[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_weapons_tools[i].tex_inside.color = icon_color;
				
				btns_weapons_tools[i].player_item_type = weapons_tools_type_char[i];
			}
			
			AddElementClip(btns_weapons_tools[i]);
			
			// On wrap, x_start is set so that x_start + (btn_size + padding) * i equals padding,
			// which puts the button back in the first column. Example with 4 columns, btn_size 100
			// and padding 10: at i = 4, x_start = -440 + 10 = -430, so x = 10; at i = 5, x = -430
			// + 550 = 120. Each row moves down by 1.1 button heights.
			if (i%num_btns_x == 0 && i != 0)
			{
				x_start = -(btn_size + padding)*i + padding;
				y_start_loc += btn_size*1.1f/height;
			}

			btns_weapons_tools[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					(x_start + (btn_size+padding)*i)/(width), y_start_loc, 
					btn_size/width, btn_size/height);
			btns_all.add(btns_weapons_tools[i]);
		}
	}
	
	/**
	 * Builds the armor grid, then continues the same grid with jewelry. x_start and y_start_loc
	 * carry over from the armor loop into the jewelry loop.
	 */
	public void CreateArmorMobile(TextureAtlas atlas_game, float y_start, float btn_size, float padding, int num_btns_x)
	{
		float x_start = padding;
		float y_start_loc = (height - y_start)/height;
		
		if (btns_armor == null)
		{
			btns_armor = new ButtonArmorEquip[btns_armor_images.length];
		}
		
		for (int i = 0; i < btns_armor.length; i++)
		{
			//Obtain the button
			if (btns_armor[i] == null)
			{
				//Make the button
				btns_armor[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_armor[i].SetTexInside(atlas_game.findRegion(btns_armor_images[i]), 0.8f);
				btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_armor[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_armor[i].tex_inside.color = icon_color;
				
				btns_armor[i].player_item_type = armor_type_char[i];
			}
			
			AddElementClip(btns_armor[i]);
			
			if (i%num_btns_x == 0 && i != 0)
			{
				x_start = -(btn_size + padding)*i + padding;
				y_start_loc += btn_size*1.1f/height;
			}

			btns_armor[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					(x_start + (btn_size+padding)*i)/(width), y_start_loc, 
					btn_size/width, btn_size/height);
			btns_all.add(btns_armor[i]);
		}
		
		//Jewels
		if (btns_jewlery == null)
		{
			btns_jewlery = new ButtonArmorEquip[btns_jewlery_images.length];
		}
		
		for (int i = 0; i < btns_jewlery.length; i++)
		{
			//Obtain the button
			if (btns_jewlery[i] == null)
			{
				//Make the button
				btns_jewlery[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_jewlery[i].SetTexInside(atlas_game.findRegion(btns_jewlery_images[i]), 0.8f);
				btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_jewlery[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_jewlery[i].tex_inside.color = icon_color;
				
				btns_jewlery[i].player_item_type = jewelry_type_char[i];
			}
			
			AddElementClip(btns_jewlery[i]);
			
			//Jewelry continues the armor grid
			int num = btns_armor.length + i;
			if (num%num_btns_x == 0 && num != 0)
			{
				x_start = -(btn_size + padding)*num + padding;
				y_start_loc += btn_size*1.1f/height;
			}

			btns_jewlery[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					(x_start + (btn_size+padding)*(num))/(width), y_start_loc, 
					btn_size/width, btn_size/height);
			btns_all.add(btns_jewlery[i]);
		}
	}
	
	/**
	 * Same wrap-around layout as the weapons grid, for the vanity slots.
	 */
	public void CreateArmorVanityMobile(TextureAtlas atlas_game, float y_start, float btn_size, float padding, int num_btns_x)
	{
		float x_start = padding;
		float y_start_loc = (height - y_start)/height;
		
		if (btns_armor_vanity == null)
		{
			// Sized from the slot id array, not the image array.
			btns_armor_vanity = new ButtonArmorEquip[armor_van_type_char.length];
		}
		
		
		for (int i = 0; i < btns_armor_vanity.length; i++)
		{
			//Obtain the button
			if (btns_armor_vanity[i] == null)
			{
				//Make the button
				btns_armor_vanity[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_armor_vanity[i].SetTexInside(atlas_game.findRegion(btns_armor_vanity_images[i]), 0.8f);
				btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_armor_vanity[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_armor_vanity[i].tex_inside.color = icon_color;
				
				btns_armor_vanity[i].player_item_type = armor_van_type_char[i];
			}
			
			AddElementClip(btns_armor_vanity[i]);
			
			if (i%num_btns_x == 0 && i != 0)
			{
				x_start = -(btn_size + padding)*i + padding;
				y_start_loc += btn_size*1.1f/height;
			}

			btns_armor_vanity[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					(x_start + (btn_size+padding)*i)/(width), y_start_loc, 
					btn_size/width, btn_size/height);
			btns_all.add(btns_armor_vanity[i]);
		}
	}
	
	/**
	 * Creates two tinted strips below the separator, damage on top and armor beneath, each twice
	 * the height of one line of damage text. Their text is filled later by UpdateStats.
	 */
	public void CreateStatsAreaMobile()
	{
		// Placeholder text; UpdateStats replaces it with the localized label and value.
		LocalizationText text_damage = new LocalizationText(new TextToOutputAsBytes("damage", "Damage: 0"));
		
		ui_damage = new UIElement(0, 0, width*0.92f, 200f, tex_lighting);

		ui_damage.color = new Color(0.8f, 0.8f, 0.8f, 0.2f);
		AddElementClip(ui_damage);
		
		txt_damage = new Text(text_damage, 0, 0, width, 0,
				Align.left, font_size_headers, game.gh.localization.font);
		ui_damage.add(txt_damage);
		
		// Height comes from the measured text, so the strip scales with the font.
		ui_damage.height = txt_damage.GetTextDims().y*2f;
		ui_damage.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.04f, 1f - hr_top.y/height);
		txt_damage.SetAnchorText(Anchor.LEFT, Anchor.BOTTOM, 0.05f, 0.4f);
		
		ui_armor = new UIElement(0, 0, ui_damage.width, ui_damage.height, tex_lighting);
		
		ui_armor.color = new Color(0.5f, 0.5f, 0.5f, 0.2f);
		AddElementClip(ui_armor);
		
		txt_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0,
				Align.left, font_size_headers, game.gh.localization.font);
		
		ui_armor.add(txt_armor);
		ui_armor.height = txt_damage.GetTextDims().y*2f;
		// Anchored one strip height lower than the damage strip. Resize later keeps ui_armor.y
		// equal to ui_damage.y minus its own height.
		ui_armor.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.04f, 1f-(hr_top.y - ui_damage.height)/height);
		txt_armor.SetAnchorText(Anchor.LEFT, Anchor.BOTTOM, 0.05f, 0.4f);
	}
	
	/**
	 * Fixed-proportion layout in columns: armor and jewelry on the left, vanity in the middle,
	 * weapons and tools on the right, with a second separator at 75% height and the stats strips
	 * below it. Positions are hard fractions of the window, not a wrapping grid.
	 */
	public void CreateBtnsForPC(TextureAtlas atlas_game)
	{
		//Creating armor
		float font_size_visible = UISolver.GetMedVisibleFontSize(font);
		float y_pos_headers = (height - hr_top.y + font.getLineHeight())/height;
		LocalizationText TXT_ARMOR = game.gh.strings.armor.loc;
		Text txt_selected_cat = new Text(TXT_ARMOR, 0, 0, width, 0,
				Align.left, font_size_visible, game.gh.localization.font);
		add(txt_selected_cat);
		txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.04f, y_pos_headers);
		
		//Creating vanity
		LocalizationText TXT_VANITY = game.gh.strings.armor.loc;
		Text txt_vanity = new Text(TXT_VANITY, 0, 0, width, 0,
				Align.left, font_size_visible, game.gh.localization.font);
		add(txt_vanity);
		txt_vanity.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.375f, 0.07f);
		txt_vanity.SetText("Vanity");
		
		//Creating weapons/tools
		LocalizationText TXT_TOOLS_WEAPS = game.gh.strings.armor.loc;
		Text txt_tools_weaps = new Text(TXT_TOOLS_WEAPS, 0, 0, width, 0,
				Align.left, font_size_visible, game.gh.localization.font);
		add(txt_tools_weaps);
		txt_tools_weaps.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.65f, 0.07f);
		txt_tools_weaps.SetText("Weapons/\nTools");
		

		btns_all = new ArrayList<ButtonArmorEquip>();
		CreateButtonsArmor(atlas_game);
		
		//Creating second hr
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		UIElement hr_second = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
	    add(hr_second);
		hr_second.SetAnchor(Anchor.CENTER, Anchor.TOP, 0.0f, 0.75f, 0.9f, 0.005f);
		hr_second.ignore_self_down = true;
		
		CreateButtonsWeaponsTools(atlas_game);
		
		CreateStatsArea(atlas_game, game.gh.localization.font);
	}
	
	/**
	 * Always allocates new arrays, unlike the mobile methods, which reuse existing buttons. Armor
	 * stacks in a column 1.1 button heights apart, jewelry sits in a row at 66% height, and vanity
	 * forms a second column 1.8 button widths to the right.
	 */
	public void CreateButtonsArmor(TextureAtlas atlas_game)
	{
		item_height = height*0.08f;
		

		btns_armor = new ButtonArmorEquip[btns_armor_images.length];
		
		for (int i = 0; i < btns_armor_images.length; i++)
		{
			btns_armor[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_armor[i].SetTexInside(atlas_game.findRegion(btns_armor_images[i]), 0.8f);
			btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_armor[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_armor[i].tex_inside.color = icon_color;
			
			btns_armor[i].player_item_type = armor_type_char[i];
			
			add(btns_armor[i]);
			btns_armor[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					0.05f, y_top_btn + i*item_height/height*1.1f, item_height/width, item_height/height);
			btns_all.add(btns_armor[i]);
		}
		
		btns_jewlery = new ButtonArmorEquip[btns_jewlery_images.length];
		
		for (int i = 0; i < btns_jewlery_images.length; i++)
		{
			btns_jewlery[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_jewlery[i].SetTexInside(atlas_game.findRegion(btns_jewlery_images[i]), 0.8f);
			btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_jewlery[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_jewlery[i].tex_inside.color = icon_color;
			
			btns_jewlery[i].player_item_type = jewelry_type_char[i];
			
			add(btns_jewlery[i]);
			
			float y_btn = 0.66f;
			float x_btn = 0.05f;
			
				
			btns_jewlery[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
						x_btn + i*item_height/width*1.1f, y_btn, item_height/width, item_height/height);
				btns_all.add(btns_jewlery[i]);
		}
		
		btns_armor_vanity = new ButtonArmorEquip[armor_van_type_char.length];

		for (int i = 0; i < btns_armor_vanity.length; i++)
		{
			btns_armor_vanity[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_armor_vanity[i].SetTexInside(atlas_game.findRegion(btns_armor_vanity_images[i]), 0.8f);
			btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_armor_vanity[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_armor_vanity[i].tex_inside.color = icon_color;
			
			btns_armor_vanity[i].player_item_type = armor_van_type_char[i];
			
			add(btns_armor_vanity[i]);
			
			btns_armor_vanity[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					0.05f + item_height/width*1.8f, y_top_btn + i*item_height/height*1.1f, item_height/width, item_height/height);
	
			btns_all.add(btns_armor_vanity[i]);

		}
	}
	
	/**
	 * Weapons and tools form a third column, 3.6 button widths from the left edge, using the same
	 * vertical spacing as armor.
	 */
	public void CreateButtonsWeaponsTools(TextureAtlas atlas_game)
	{

		float y_btn = 0.75f;
		float x_btn = 0.05f;
		btns_weapons_tools = new ButtonArmorEquip[btns_weapons_tools_images.length];

		for (int i = 0; i < btns_weapons_tools.length; i++)
		{
			btns_weapons_tools[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			
			btns_weapons_tools[i].SetTexInside(atlas_game.findRegion(btns_weapons_tools_images[i]), 0.8f);
			btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_weapons_tools[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_weapons_tools[i].tex_inside.color = icon_color;
			
			btns_weapons_tools[i].player_item_type = weapons_tools_type_char[i];
			
			add(btns_weapons_tools[i]);
			
			if (i == 3)
			{
				y_btn = 0.84f;
				x_btn = 0.05f - i*item_height/width*1.1f;
			}
			
			btns_weapons_tools[i].SetAnchor(Anchor.LEFT, Anchor.TOP, 
					0.05f + item_height/width*3.6f, y_top_btn + i*item_height/height*1.1f, item_height/width, item_height/height);
			
			
			btns_all.add(btns_weapons_tools[i]);
		}
	}
	
	/**
	 * Uses local strip variables, so the ui_damage and ui_armor fields that Resize uses are not
	 * set by this method.
	 */
	public void CreateStatsArea(TextureAtlas atlas_game, FontRef font)
	{
		//Creating DAMGE stats area
		LocalizationText text_damage = new LocalizationText(new TextToOutputAsBytes("damage", "Damage: 0"));
		UIElement ui_damage = new UIElement(0, 0, 0, 0, tex_lighting);
		ui_damage.color = new Color(0.8f, 0.8f, 0.8f, 0.2f);
		add(ui_damage);
		ui_damage.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.04f, 0.77f, 0.92f, 0.05f);
		
		//Text
		txt_damage = new Text(text_damage, 0, 0, width, 0,
				Align.left, Game.font_size_base*0.25f, game.gh.localization.font);
		ui_damage.add(txt_damage);
		txt_damage.SetAnchorText(Anchor.LEFT, Anchor.BOTTOM, 0.05f, 0.4f, font_size_headers);
		
		//Creating ARMOR stat area
		UIElement ui_armor = new UIElement(0, 0, 0, 0, tex_lighting);
		ui_armor.color = new Color(0.5f, 0.5f, 0.5f, 0.2f);
		add(ui_armor);
		ui_armor.SetAnchor(Anchor.LEFT, Anchor.TOP, 0.04f, 0.82f, 0.92f, 0.05f);
		
		//Text
		txt_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0,
				Align.left, Game.font_size_base*0.25f, game.gh.localization.font);
		ui_armor.add(txt_armor);
		txt_armor.SetAnchorText(Anchor.LEFT, Anchor.BOTTOM, 0.05f, 0.4f, font_size_headers);
	}
	
	/**
	 * The labels show the localized word, a colon and the player's totals: armor_total, and damage
	 * for the main hand only.
	 */
	public void UpdateStats(PlayerNew player)
	{
		//Update all player stats FIRST!!
		player.GetTotalArmor();
		player.GetTotalDamage();
		
		//Now update stats menu
		txt_armor.SetText(game.gh.strings.armor.loc.GetText() + ": " + player.armor_total);
		txt_damage.SetText(game.gh.strings.damage.loc.GetText() + ": " + player.damage_total_mainhand);
	}
	
	/**
	 * Fits the title between a 2.5%-of-width left margin and the close button. The scale is first
	 * made as large as fits the width without wrapping, then shrunk until the text fits the close
	 * button's height. The text is then centered vertically on the close button.
	 */
	public void UpdatePositioning()
	{
		
		float padding = 0.05f * width*0.5f;
		float top_text_width = btn_close.x - padding;
		float top_text_height = btn_close.height;
		
		top_text.id_int_rects = 443;
		top_text.x = padding;
		top_text.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, top_text_width, top_text.GetText());
		top_text.font_scale = UISolver.FontMakeSmallerToFitHeight(top_text.width, top_text_height, font, top_text.GetText(), top_text.font_scale);
		top_text.GetActualWidthHeight();
		
		top_text.y = btn_close.y + btn_close.height*0.5f - top_text.height_text*0.5f;
		top_text.width = top_text_width;
	}
	
	/**
	 * Runs after Window's own resize so width, height and the close button are already updated.
	 * Strip widths stay at 92% of the window.
	 */
	@Override
	public void Resize()
	{
		super.Resize();
		hr_top.y = btn_close.y - btn_close.height*0.2f;
		ui_armor.y = ui_damage.y - ui_armor.height;
		ui_damage.width = width*0.92f;
		ui_armor.width = ui_damage.width;
		
		// The grid is rebuilt only when shown and already built once, so a hidden window defers
		// the work to later passes.
		if (visible && btns_all != null)
		{
			CreatBtnsForMobile();
		}
		UpdatePositioning();
	}
	
	/**
	 * Re-anchors the title one button height from the top and reapplies its size for a language
	 * change.
	 */
	public void TestingReCreateingEverything()
	{
		LOG.d("InventoryCharacter: TestingReCreateingEverything!!!!");
		top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, (btn_size*1f)/(height));
		top_text.ignore_only_children = true;
		top_text.SetForLangChange(width, btn_size*0.75f, btn_size*0.75f, false);
		
	}
	
	/**
	 * Does nothing while hidden. Otherwise it handles long presses and clicks on every slot button
	 * after the Window update has set their down state.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if (visible == false)
		{
			return;
		}
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		Boolean TESTING = false;
		if (TESTING)
		{
			LOG.d("TESTING INventory CharacterEquip!!!1");
			CreatBtnsForMobile();
		}
		
		// Any scroll or window drag closes the info dialog so it does not stay over moved content.
		if (scrolling || dragging)
		{
			item_info.visible = false;
			item_info.item_opened = null;
		}
		
		for (int i = 0; i < btns_all.size(); i++)
		{
			ButtonArmorEquip btn = btns_all.get(i);
			
			// A scroll gesture cancels button presses so scrolling does not turn into an unequip.
			if (scrolling)
			{
				btn.down = false;
			}
			
			//Holding a button long enough removes the item and starts dragging it
			if (btn.down && btn.character_item != null)
			{
				btn.down_timer += deltaTime;
				
				// After 0.5 seconds of holding, the slot is emptied and the item moves to the
				// inventory list as a drag. If the item is not found, the timer keeps running and
				// the lookup is tried again each frame while the button stays down.
				if (btn.down_timer > 0.5f)
				{
					item_info.visible = false;
					disable_scrolls = true;
					
					int pos = -1;
					pos = inventory_elder_scrolls.FindItemInScrollList(btn.character_item);
					if (pos != -1)
					{
						InventoryElderScrolls.Row selected_row = (InventoryElderScrolls.Row) inventory_elder_scrolls.scroll_items.elements.get(pos);
						
						LOG.d("POS FOUND: " + pos + ", item: " + selected_row.item_type
								+ ", pos_scroll_list" + selected_row.pos_scroll_list + ", elements size: " + inventory_elder_scrolls.scroll_items.elements.size());
						
						// Reports the slot as now holding the nothing item before changing local
						// state, using the same call the equip methods use.
						inventory_container.OUT_ItemHeldChanged(my_char.id_byte, game.gh.eam.GetItemNothing().id, btn.player_item_type);
						LOG.d("REMOVING PLAYER ITEM TYPE: " + my_char.GetArmorInUse(btn.player_item_type).name);
						
						// A two-handed item fills both hand fields, so both are cleared; otherwise
						// the other hand would still show it.
						if (my_char.GetArmorInUse(btn.player_item_type).hand_equipped == Items.HANDS_BOTH)
						{
							LOG.d("removing from both hands!!!");
							my_char.mainhand_equipped = game.gh.eam.GetItemNothing();
							my_char.offhand_equipped = game.gh.eam.GetItemNothing();
						}
						my_char.SetArmorPos(btn.player_item_type, game.gh.eam.GetItemNothing());
						// Refreshes every button from the player's fields, which also clears the
						// held item if it was this one.
						ItemEquipped();
						
						
						// Dragging starts from the item's row in the inventory list. While
						// dragging, CheckItemOver decides where the item lands.
						inventory_elder_scrolls.StartItemDragging(pos, keyboard, cam, deltaTime);
						
						
						
						// Releases the button and its first child so the long press does not fire
						// again on the next frame.
						btn.down = false;
						if (btn.elements.size() > 0)
						{
							btn.elements.get(0).down = false;
						}

					}
					
				}
			}
			else
			{
				btn.down_timer = 0;
			}
			
			// Clicking the slot whose item is already open in the dialog closes it; any other item
			// opens the dialog anchored to this button.
			if (btn.Clicked() && btn.character_item != null)
			{
				if (item_info.item_opened != null && item_info.item_opened.id == btn.character_item.id)
				{
					item_info.visible = false;
					item_info.item_opened = null;
				}
				else
				{
					item_info.visible = true;
					item_info.Open(btn.character_item, this, btn, 0, cam_ui, my_char);
				}
			}
		}
		
		// Scrolling, disabled by a long press or by CheckItemOver, comes back once the window is
		// no longer pressed.
		if (!down)
		{
			disable_scrolls = false;
		}
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}
	
	/**
	 * Called with a dragged item's position in parent coordinates. It does nothing outside this
	 * window. With set_item false it previews each slot under the point, green if the item fits
	 * and red if not. With set_item true it equips the item into the fitting slot and does nothing
	 * for one that does not fit. Every slot is reset to dark first on each call, so only the slot
	 * under the point keeps a highlight.
	 */
	public void CheckItemOver(float x_pos, float y_pos, Items.Item_2015_30_04 item, Boolean set_item)
	{
		if (this.contains(x_pos, y_pos) == false)
		{
			return;
		}
		
		// Blocks scrolling while an item is over the window, so dragging does not scroll the list.
		disable_scrolls = true;
		// Button positions are relative to this window, so the point is shifted by the window's
		// origin.
		float x_pos_child = x_pos - this.x;
		float y_pos_child = y_pos - this.y;
		
		
		//Checking armor		(Items.ITEM)					
		for(int i = 0; i < btns_armor.length; i++)
		{
			//Check if we clicked it, and if PLAYER will allow it also!!
			btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			if (btns_armor[i].contains(x_pos_child, y_pos_child))
			{
				//Check if item is correct type, later check if player can wear it too...
				if (item.armor_equip_spot == armor_type[i] && item.type == Items.ARMOR)
				{
					if (set_item == false)
					{
						btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
					}
					else
					{
						LOG.d("INventory Character: setting ARMOR equipped for item: " + item);
						SetPlayerArmorEquipped(i, item, btns_armor[i]);
					}
				}
				else
				{
					if (set_item == false)
					{
						btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
			}
		}
		
		
		//Checking vanity armor		(Items.ITEM)					
		for(int i = 0; i < btns_armor_vanity.length; i++)
		{
			//Check if we clicked it, and if PLAYER will allow it also!!
			btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			if (btns_armor_vanity[i].contains(x_pos_child, y_pos_child))
			{
				//Check if item is correct type, later check if player can wear it too...
				if (item.armor_equip_spot == armor_type_vanity[i] && item.type == Items.ARMOR)
				{
					if (set_item == false)
					{
						btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
					}
					else
					{
						LOG.d("INventory Character: setting VANITY ARMOR equipped for item: " + item);
						SetPlayerArmorVanity(i, item, btns_armor_vanity[i]);
					}
				}
				else
				{
					if (set_item == false)
					{
						btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
			}
		}
		
		//Checking weapons (from items)
		for (int i = 0; i < weapons_tools_type.length; i++)
		{
			//Check if we clicked it, and if PLAYER will allow it also!!
			btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			if (btns_weapons_tools[i].contains(x_pos_child, y_pos_child))
			{
				//Check if item is correct type, later check if player can wear it too...
				if (item.type == weapons_tools_type[i] ||
						(item.hand_equipped == Items.HANDS_EITHER 
						&& (weapons_tools_type[i] == Items.OFFHAND || weapons_tools_type[i] == Items.SWORD) )
						|| (item.hand_equipped == Items.HANDS_BOTH && (weapons_tools_type[i] == Items.OFFHAND || weapons_tools_type[i] == Items.SWORD) )
						)
				{
					if (set_item == false)
					{
						btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
					}
					else
					{
						SetPlayerWeapon(i, item, btns_weapons_tools[i]);
					}
				}
				else
				{
					if (set_item == false)
					{
						btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
			}
		}
		
		//Checking jewelry
		for(int i = 0; i < jewelry_type.length; i++)
		{
			//Check if we clicked it, and if PLAYER will allow it also!!
			btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			if (btns_jewlery[i].contains(x_pos_child, y_pos_child))
			{
				//Check if item is correct type, later check if player can wear it too...
				if (item.armor_equip_spot == jewelry_type[i] && item.type == Items.ARMOR)
				{
					if (set_item == false)
					{
						btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
					}
					else
					{
						LOG.d("InventoryCharacter: jewelry setting player jewelry for itme: " + item);
						SetPlayerJewelry(i, item, btns_jewlery[i]);
					}
				}
				else
				{
					if (set_item == false)
					{
						btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
			}
		}
	}
	
	/**
	 * The player equips the item at the button's slot id and returns the slot actually changed.
	 * That slot and the item id are sent out through the container, then every button is
	 * refreshed.
	 */
	public void SetPlayerArmorEquipped(int num, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		LOG.d("INventoryCharacter: Sending out armor changed with armor_changed pos: " + armor_changed + ", and item: " + item + ", for armor pos: " + PlayerNew.GetArmorPos(item));
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
		ItemEquipped();
	}
	
	/**
	 * Same flow as armor, using the vanity slot id stored on the button.
	 */
	public void SetPlayerArmorVanity(int num, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		LOG.d("INventoryCharacter: Sending out armor changed with armor_changed pos: " + armor_changed + ", and item: " + item + ", for button item type: " + btn.player_item_type);
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
		ItemEquipped();
	}
	
	/**
	 * Same flow as armor; each ring button carries its own slot id, so both ring slots can be
	 * filled separately.
	 */
	public void SetPlayerJewelry(int num, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
		ItemEquipped();
	}
	
	/**
	 * The slot normally comes from the item itself. Either-handed items take the hand of the
	 * button they were dropped on: the off-hand button gives ARMOR_OFF_HAND and any other gives
	 * ARMOR_MAIN_HAND.
	 */
	public void SetPlayerWeapon(int num, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte player_armor_pos = PlayerNew.GetArmorPos(item);
		
		Boolean skip_changing = false;
		//For the case that the item is wearable in either hand, lets define the equip spot, here. Otherwise, it defaults to mainhand!
		if (item.hand_equipped == Items.HANDS_EITHER)
		{
			// When the player owns only one copy and it is already in a hand, nothing changes.
			// Example: one dagger in the main hand dropped on the off-hand button is ignored,
			// while a player with two daggers can fill both hands.
			int num_item = my_char.items.GetTotalNumberOfItem(item.id);
			if (num_item == 1)
			{
				if (my_char.mainhand_equipped != null && my_char.mainhand_equipped.id == item.id)
				{
					skip_changing = true;
				}
				else if (my_char.offhand_equipped != null && my_char.offhand_equipped.id == item.id)
				{
					skip_changing = true;
				}
			}
			
			if (num == btn_num_off_hand)
			{
				player_armor_pos = PlayerNew.ARMOR_OFF_HAND;
			}
			else
			{
				player_armor_pos = PlayerNew.ARMOR_MAIN_HAND;
			}
		}
		
		LOG.d("InventoryCharacter: SetPlayerWeapon, item: " + item.name + ", hand either?: "
				+ (item.hand_equipped == Items.HANDS_EITHER) + ", player_armor_pos: " + player_armor_pos + ", num offhand? :" + (num == btn_num_off_hand));
		if (skip_changing == false)
		{
			Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, player_armor_pos);
			inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);
			ItemEquipped();
		}
		
	}
	
	/**
	 * Copies each player equipment field onto its button, then refreshes the stats text and the
	 * quick select bar if one was set. Every equip or unequip path ends here, so this is the one
	 * place that keeps the buttons matching the player.
	 */
	public void ItemEquipped()
	{
		//Checking armor		(Items.ITEM)
		CheckButtonsAndItems(btns_armor[btn_num_head_equip], my_char.head_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_chest_equip], my_char.chest_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_back_equip], my_char.back_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_shoulders_equip], my_char.shoulders_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_hands_equip], my_char.hands_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_legs_equip], my_char.legs_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_feet_equip], my_char.feet_equipped);
		
		//Vanity Armor
		CheckButtonsAndItems(btns_armor_vanity[btn_num_head_vanity], my_char.head_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_chest_vanity], my_char.chest_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_shoulders_vanity], my_char.shoulders_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_hands_vanity], my_char.hands_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_legs_vanity], my_char.legs_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_feet_vanity], my_char.feet_vanity);
		
		
		//jewlery
		CheckButtonsAndItems(btns_jewlery[btn_num_neck_equip], my_char.neck_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_waist_equip], my_char.waist_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_ring1_equip], my_char.ring1_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_ring2_equip], my_char.ring2_equipped);
		
		//Checking weapons
		LOG.d("Inventory Character: ItemEquipped: checking if there is a mainhand weapon still: " + my_char.mainhand_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_main_hand], my_char.mainhand_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_off_hand], my_char.offhand_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_ranged], my_char.ranged_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_ammo], my_char.ammo_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_pick], my_char.pick_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_axe], my_char.axe_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_hammer], my_char.hammer_equipped);
		
		UpdateStats(my_char);
		
		if (quick_select != null)
			quick_select.UpdateFromInventory();
	}
	
	//uses my_char item held
	public void CheckButtonsAndItems(ButtonArmorEquip btn, Items.Item_2015_30_04 item)
	{
		LOG.d("Inventory Character: CheckButtonsAndItems: my_char.item_held: " + my_char.GetItemHeld() + ", btn.character_item: " + btn.character_item);
		
		if (btn.character_item == null)
		{
			btn.character_item = game.gh.eam.GetItemNothing();
		}
		
		// If the slot is now empty and the player is holding the item this button showed before,
		// the held item is cleared. This way unequipping also removes the item from the hand.
		if (item != null && item.id == game.gh.eam.GetItemNothing().id
				&& my_char.GetItemHeld() != null && my_char.GetItemHeld().id != game.gh.eam.GetItemNothing().id
				&& btn.character_item.id == my_char.GetItemHeld().id
				)
		{
			my_char.SetItemHeld(game.gh.eam.GetItemNothing());
		}
		
		if (item != null && item.id != game.gh.eam.GetItemNothing().id)
		{
			// Clears the second texture first so a previous image does not stay under a new spine
			// skeleton.
			btn.SetTexInside2(null, 1f);
			// Image choice order: the inventory image, then a spine skeleton (female when GetSex
			// returns 1, otherwise male), then the first male image.
			if (item.image_inventory != null)
			{
				btn.skeleton_visible = false;
				btn.SetTexInside2(item.image_inventory, 0.9f);
			}
			else if (item.skeleton_m != null)
			{
				LOG.d("Setting up spine for item: " + item.name + ", btn width x height: " + btn.width + ", " + btn.height);
				if (my_char.GetSex() == 1)
				{
					btn.SetupSpineItem(item.skeleton_f, item.slot_f);
				}
				else
				{
					btn.SetupSpineItem(item.skeleton_m, item.slot_m);
				}
			}

			else
			{
				btn.skeleton_visible = false;
				btn.SetTexInside2(item.images_m[0], 0.9f);
			}
		}
		else
		{
			btn.SetTexInside2(null, 1f);
			btn.skeleton_visible = false;
		}
		
		// Stored last, so the held-item check above compares against the item shown before this
		// call.
		btn.character_item = item;
	}
	
	/**
	 * Returns the scale that fits a texture's longer side into the first armor button. Example: a
	 * 50x200 region with a 100-pixel button gives 100/200 = 0.5. btns_armor must already be built.
	 */
	public float FindScale(TextureRegion tex)
	{
		float scale = 1;
		if (tex.getRegionHeight() > tex.getRegionWidth())
		{
			scale = btns_armor[0].height/tex.getRegionHeight();
		}
		else
		{
			scale = btns_armor[0].width/tex.getRegionWidth();
		}
		
		LOG.d("Find Scale: btns_armor[0].height: " + btns_armor[0].height + ", tex.getRegionHeight(): " + tex.getRegionHeight() + ", scale: " + scale + ", " + (tex.getRegionHeight() > tex.getRegionWidth()));
		return scale;
	}
	
	@Override
	public void SetVisible(Boolean visible)
	{
		// Hiding the window also hides the info dialog. Showing it refreshes every slot, since
		// equipment may have changed while the window was hidden.
		super.SetVisible(visible);
		if (visible == false)
		{
			item_info.SetVisible(visible);
		}
		else
		{
			ItemEquipped();
		}
	}
	
	@Override
	public void PlaceOnTopOfSiblings()
	{
		// Raises the info dialog after the window so it stays drawn above it.
		super.PlaceOnTopOfSiblings();
		item_info.PlaceOnTopOfSiblings();
	}
}
