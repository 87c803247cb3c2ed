/*
 * Runs a two-panel shop screen: the left window lists what the current NPC sells and the right
 * window lists the player's items that this NPC will buy. Open stores the NPC, shows everything
 * and rebuilds both lists through RefreshWindows. Each frame, Update runs UpdatePlayer and then
 * UpdateStore, which handle row clicks, the item info dialogs and the buy and sell buttons. A
 * purchase or sale changes my_char.money, the player's items and the NPC's parallel lists
 * items_sells and items_sells_from_player, then rebuilds both lists. Both Display methods read
 * npc, so Open must run before any refresh.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.ui.inventory.ItemInfoDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * StoreUI is added to the stage as an element of its own so that its Update runs. The two
 * WindowStore panels are added to the stage separately, not as its children, and its own visible
 * flag gates all per-frame store logic.
 */
public class StoreUI extends UIElement
{	
	UIElement stage;
	CameraAdvanced cam_ui;
	
	FontRef font;
	
	WindowStore inventory_store;	//store's items inventory with scroll
	WindowStore inventory_player;	//player's items inventory with scroll
	
	Text txt_gold_player;
	
	TextureRegion tex_lighting;
	TextureRegion tex_gold;
	
	PlayerNew my_char;
	public NPC npc;
	/**
	 * The default of 100 is replaced in the constructor by a touch-friendly size based on 15% of
	 * the UI camera height. Every row, the list highlight and the text offsets use it.
	 */
	float row_height = 100;
	
	ExternalAssetManager eam;
	
	/**
	 * Set in CommonSetup and reused for every Text built later. The row builders also set the font
	 * to this scale before reading its cap height.
	 */
	float font_scale;
	
	Game game;
	
	
	/** WindowStore: a single window with shop info. Contains stuff to buy, sell etc.
	* Contains items - both scroll and display panels **/
	public static class WindowStore extends Window
	{
		/**
		 * Each window owns its own dialog. It is attached to the stage by SetupItemInfo rather
		 * than to this window, so it is hidden through SetVisible below.
		 */
		public ItemInfoDialog item_info;
		/**
		 * scroll_items and btn_buy_sell stay null until StoreUI.CommonSetup assigns them, so
		 * UpdateItemInfo and the update code must not run before that.
		 */
		public ScrollList scroll_items;
		public ButtonNew btn_buy_sell;
		
		/**
		 * Only the store window's buy button uses these two colors, set in UpdateStoreBuyButton.
		 */
		public Color color_valid = new Color(0.0f, 0.5f, 0.0f, 1.0f);
		public Color color_invalid = new Color(0.2f, 0.2f, 0.2f, 1.0f);
		
		/** constructor for WindowStore! **/
		public WindowStore(float x, float y, float width, float height, TextureRegion tex, TextureAtlas atlas_game, UIElement stage,
				FontRef font, Game game)
		{
			super(x, y, width, height, tex);
			// The dialog is built here but only becomes part of a UI tree when SetupItemInfo runs.
			item_info = new ItemInfoDialog(tex, font, game, atlas_game);
		}
		
		/** set up/add in necessary structures for item_info **/
		public void SetupItemInfo(UIElement stage)
		{
			// StoreUI calls this only after both windows have been added to the stage.
			stage.addGroup(item_info, true);
		}

		
		/* takes care of updating item_info for the parent UIElement!!! */
		public void UpdateItemInfo(CameraAdvanced cam_ui, PlayerNew my_char)
		{
			// Clicking a row acts as a toggle, compared by item id. If the dialog already shows
			// that item it closes and forgets the item; any other row reopens the dialog
			// positioned from the row and the list's y.
			if (scroll_items.item_clicked && scroll_items.selected != -1)
			{
				LOG.d("WindowsStore: Item clicked: " + scroll_items.selected);
				RowStore row = (RowStore)scroll_items.elements.get(scroll_items.selected);
				if(item_info.item_opened != null && item_info.item_opened.id == row.item_type.id)
				{
					//if the panel's already opened for this item, close it!!!
					((ItemInfoDialog) item_info).visible = false;
					item_info.item_opened = null;
				}
				else
				{
					((ItemInfoDialog) item_info).visible = true;
					item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, my_char);
				}
			}
			// A drag inside the list hides the dialog but leaves item_opened set. Scrolling or
			// dragging the window itself, just below, also clears it.
			if (scroll_items.item_drag_y_start != -1)
			{
				//close the item info
				((ItemInfoDialog) item_info).visible = false;
			}
			if (scrolling || dragging)
			{
				//close the item info
				((ItemInfoDialog) item_info).visible = false;
				item_info.item_opened = null;
			}
		}
		
		@Override
		public void SetVisible(Boolean visible)
		{
			super.SetVisible(visible);
			// Hiding a window also hides its dialog. Showing the window does not reopen the
			// dialog.
			if(!visible) item_info.SetVisible(visible);
		}
	}
	
	
	/** RowStore extends UIElement and stores information for an inventory displays' rows (only in scroll items for selection */
	public static class RowStore extends UIElement
	{
		public int price;
		/**
		 * The item this row stands for. The click, buy and sell handlers read it back from the
		 * selected row.
		 */
		public Item_2015_30_04 item_type;
		
		public RowStore(float x, float y, float width, float height, TextureRegion tex)
		{
			super(x, y, width, height, tex);
		}
	}
	
	
	/**
	 * The order matters here. The windows must exist before CommonSetup fills them, and my_char
	 * must be non-null for the gold text. Windows are added before their dialogs, and this element
	 * last. The closing Close() makes the store start hidden until Open.
	 */
	public StoreUI(TextureAtlas atlas_game, ClientMultiplayerBase client, PlayerNew my_char, UIElement stage,
			CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container)
	{
		this.cam_ui = cam_ui;
		this.my_char = my_char;
		eam = game.gh.eam;
		this.game = game;
		font = game.gh.localization.font;
		
		tex_lighting = atlas_game.findRegion("lighting");
		tex_gold = atlas_game.findRegion("gold_coin");
		
		row_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam_ui.height);
		
		// The store window takes the left 45% of the screen and the player window the right 45%.
		// For example, with a width of 1000 they span x 0 to 450 and 550 to 1000, leaving a gap of
		// 100.
		inventory_store = new WindowStore(0, 0, cam_ui.width * 0.45f, cam_ui.height,
				tex_lighting, atlas_game, stage, font, game);
		inventory_store.moveable = false;
		
		inventory_player = new WindowStore(cam_ui.width - cam_ui.width * 0.45f, 0, cam_ui.width * 0.45f, cam_ui.height,
				tex_lighting, atlas_game, stage, font, game);
		inventory_player.moveable = false;
		
		CommonSetup(atlas_game, cam_ui, game);
		
		stage.addGroup(inventory_store, true);
		stage.addGroup(inventory_player, true);
		
		inventory_store.SetupItemInfo(stage);
		inventory_player.SetupItemInfo(stage);
		
		stage.add(this);

		Close();
	}
	

	/**
	 * Builds the same layout in both windows from top to bottom: a title and a close button, a
	 * separator just below the button, a buy or sell button at the bottom with a separator above
	 * it, and a scroll list filling the space between. Only the player window gets a gold display,
	 * and the button label differs.
	 */
	public void CommonSetup(TextureAtlas atlas_game, CameraAdvanced cam_ui, Game game)
	{
		float btn_size = UISolver.GetBestInGameButtonSize2(Game.SCREEN_HEIGHT);
		
		inventory_store.SetColor(0, 0, 0, 0.8f); 
		inventory_player.SetColor(0, 0, 0, 0.8f);
		
		WindowStore[] windows = {inventory_store, inventory_player};
		int INVENTORY_STORE = 0;
		int INVENTORY_PLAYER = 1;
		
		font_scale = UISolver.GetMedVisibleFontSize(font) * 1; 
		
		// i indexes windows, so 0 is the store window and 1 is the player window, matching the two
		// local constants.
		for(int i=0; i<2; i++)
		{
			//top text
			Text top_text = new Text(game.gh.strings.inventory.loc, 0, 0, width, 0, Align.left,
					font_scale, game.gh.localization.font);
			windows[i].add(top_text);
			top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, 0); 
			top_text.ignore_only_children = true;
			top_text.SetForLangChange(windows[i].width * 0.80f, btn_size * 0.45f, btn_size * 0.75f, false);
			top_text.height_text = 0.01f;
			
			//close button
			TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
			float btn_scale_x = 0.07f;
			float btn_scale_y = 0.05f;
			ButtonNew btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
			windows[i].AddCloseBtn(btn_close);
			btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
			btn_close.SetDownScale(1.5f);
			btn_close.Resize();
			
			// Only the player's window shows gold, and RefreshWindows keeps txt_gold_player
			// current.
			if(i == INVENTORY_PLAYER)
			{
				txt_gold_player = new Text("100", 0, 0, windows[i].width, 0, Align.right, 
						font_scale, game.gh.localization.font);
				txt_gold_player.SetText("" + my_char.money);
				windows[i].add(txt_gold_player);
				
				UIElement icon_gold = new UIElement(0, 0, btn_size * 0.8f, btn_size * 0.8f, atlas_game.findRegion("gold_coin"));
				windows[i].add(icon_gold);
				icon_gold.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.15f, 0.01f);
				
				// The right offset is the fraction of the window width from the coin's left edge
				// to the window's right edge, so the amount ends just left of the coin. For
				// example, width 450 and icon x 380 gives 70/450, about 0.156. It relies on
				// icon_gold.x already having been set by SetAnchor above.
				txt_gold_player.SetAnchorText(Anchor.RIGHT, Anchor.TOP, (windows[i].width - icon_gold.x) / windows[i].width, 0.01f);
				txt_gold_player.ignore_only_children = true;
			}

			//top separator
			TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
			UIElement hr_top = new UIElement(0, 0, windows[i].width, tex_hr.getRegionHeight(), tex_hr);
			windows[i].add(hr_top);
			// The top offset is the distance from the window top down to 20% of the close button's
			// height below its bottom edge. For example, height 1000, button y 900 and button
			// height 80 gives (1000 - 884)/1000 = 0.116. It relies on btn_close.Resize having
			// positioned the button.
			hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0.0f, (windows[i].height - (btn_close.y - btn_close.height * 0.2f)) / windows[i].height,
					0.9f, 0.005f);
			hr_top.ignore_self_down = true;
			
			//third separator
			UIElement hr_third = new UIElement(0, 0, tex_hr);
			windows[i].add(hr_third);
			
			//Buy button in STORE inventory, Sell button in PLAYER inventory
			ButtonNew btn_buy_sell = new ButtonNew(0, 0, btn_close.height * 4, btn_close.height * 1.5f, tex_lighting);
			btn_buy_sell.color = new Color(0, 0.5f, 0, 1);
			btn_buy_sell.SetColorDown(new Color(0.5f, 0.5f, 0, 1));
			btn_buy_sell.SetDownScale(1.5f);
			windows[i].add(btn_buy_sell);
			btn_buy_sell.SetAnchor(Anchor.RIGHT, Anchor.BOTTOM, 0, 0);
			
			if(i == INVENTORY_STORE)
			{
				btn_buy_sell.textfield = new Text(game.gh.strings.buy.loc, 0, btn_buy_sell.height * 0.4f, btn_buy_sell.width, 0, Align.center,
						font_scale, font);
			}
			else
			{
				btn_buy_sell.textfield = new Text(game.gh.strings.sell.loc, 0, btn_buy_sell.height * 0.4f, btn_buy_sell.width, 0, Align.center,
						font_scale, font);
			}
			
			// The third separator sits on the top edge of the buy or sell button, at (y + height)
			// / window height.
			hr_third.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0.0f, (btn_buy_sell.y + btn_buy_sell.height) / windows[i].height,
					0.9f, 0.005f);
			windows[i].btn_buy_sell = btn_buy_sell;
			// The button stays hidden until a row is selected; UpdateStoreBuyButton and
			// UpdatePlayerSellButton show it.
			windows[i].btn_buy_sell.SetVisible(false);
			
			float padding = 10;
			
			//Scroll List - items
			float bottom_hr_top = hr_third.y + hr_third.height;
			float hr_second_bottom = hr_top.y;
			ScrollList scroll_items = new ScrollList(padding, bottom_hr_top,
					windows[i].width, hr_second_bottom - bottom_hr_top, null);
			scroll_items.name = "Scroll Items";
			scroll_items.color = new Color(0.8f, 0, 0, 0.5f);
			scroll_items.tex_highlight = tex_lighting;
			scroll_items.highlight_color = new Color(0.2f, 0.6f, 0.2f, 1f);
			// The highlight is one row tall and list-wide, matching the RowStore rows built later.
			scroll_items.SetHighLightDims(scroll_items.width, row_height);
			scroll_items.highlight_offset = new Vector2(0, 0);
			scroll_items.padding = 0;
			scroll_items.SetScrollBar(tex_lighting, scroll_items.width * 0.05f, scroll_items.height * 0.1f,
					new Color(0.7f, 0.7f, 0.7f, 1f));
			
			//fill the space between the two separators
			scroll_items.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0.0f, (hr_third.y + hr_third.height) / windows[i].height,
					0.95f, (hr_top.y - (hr_third.y + hr_third.height)) / windows[i].height);
			windows[i].scroll_items = scroll_items;
			
			windows[i].add(scroll_items);
			
		}
	}
	
	
	public void Open(NPC npc)
	{
		this.npc = npc; 
		// This element's own visibility must be true, or Update returns before running any shop
		// logic.
		SetVisible(true);
		inventory_store.SetVisible(true);
		inventory_player.SetVisible(true);
		
		// npc is assigned first because both Display methods dereference it.
		RefreshWindows();
	}
	
	public void Close()
	{
		// The WindowStore.SetVisible override also hides each window's item info dialog.
		SetVisible(false);
		inventory_store.SetVisible(false);
		inventory_player.SetVisible(false);
	}

	
	/** RefreshWindows: updates NPC and player inventory and money **/
	public void RefreshWindows()
	{
		// Both lists are rebuilt from scratch. Buying and selling call this afterwards so that
		// rows, prices and row indices match the changed inventories.
		DisplayPlayerItems();	
		DisplayNPCItems();
		txt_gold_player.SetText("" + my_char.money);
	}
	
	
	/** DisplayPlayerItems: adds player's items that the NPC buys to scrollbar (inventory_player) **/
	public void DisplayPlayerItems()
	{
		inventory_player.scroll_items.Reset();
		//add rows into the items box (scroll)
		TextureRegion tex_null = null;
		// i is the player's inventory slot index, not the row position. Skipped slots still
		// advance it.
		for(int i=0; i<my_char.items.GetItemNums().length; i++)
		{
			Item_2015_30_04 item_type = eam.GetItem(my_char.items.GetItemNums()[i]);
			// Empty slots holding the "nothing" item get no row.
			if(item_type.id == eam.GetItemNothing().id) continue;
			
			//check if npc chose this item or not
			boolean npc_buys = false;
			// This is a linear search of npc.items_buys by item id. Only items the NPC accepts are
			// listed, so a player may own items that never appear here.
			for(Item_2015_30_04 item_buys: npc.items_buys)
			{
				if(item_type.id == item_buys.id)
				{
					npc_buys = true;
					break;
				}
			}
			if(!npc_buys) continue;
			
			RowStore row = new RowStore(0, 0,
					inventory_player.scroll_items.width - inventory_player.scroll_items.scroll_bar.width, row_height,
					tex_lighting);
			row.color = new Color(0,0,0.8f, 0.5f);
			
			// Stripes follow the slot index, with even slots purple and odd slots blue. Because
			// skipped slots still count, two neighbouring rows can share a color.
			if(i % 2 == 0) row.color = new Color(0.4f, 0f,0.4f,0.5f);
			
			row.SetAnchor(Anchor.NONE, Anchor.NONE, 0, 0);	//need this anchor to specify for width, height so anchoring works
			// For player rows this holds the inventory slot index; the sell handler reads
			// item_type instead.
			row.id_int_rects = i;
			row.item_type = item_type;
			UIElement row_image = null;
			
			LOG.d("StoreUI: creating row for item: " + item_type);
			
			// The image is chosen in order: the inventory image first, then a Spine skeleton
			// matched to the player's sex (1 means female, as in DisplayNPCItems), and otherwise
			// the first male image.
			if(item_type.image_inventory != null)
			{
				row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.image_inventory);
			}
			else
			{
				if(item_type.skeleton_m != null)
				{
					TextureRegion null_reg = null;
					row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, null_reg);
					if(my_char != null && my_char.GetSex() == 1)	//1: female
					{
						LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
						row_image.SetupSpineItem(item_type.skeleton_f, item_type.slot_f);
					}
					else
					{
						row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
					}
				}
				else
				{
					row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.images_m[0]);
				}
			}

			row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0,
					row_image.width / row.width, row_image.height / row.height, true);
			
			//clamp image size if it's outside
			if(row_image.width > row.height)
			{
				float scale = row.height / row_image.width;
				row_image.width *= scale;
				row_image.height *= scale;
				row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0,
						row_image.width / row.width, row_image.height / row.height, true);
			}
			
			if(item_type.color != null) row_image.color = item_type.color;	//if we have a color tint on the item
			
			row.add(row_image);
			
			Text text_field = null;

			//take care of text 
			String txt = item_type.name_localized.GetText();
			font.setScale(font_scale);
			// Centers capital letters vertically in the row. For example, a row height of 100 and
			// a cap height of 20 gives y 40.
			float y_pos = row_height * 0.5f - font.getCapHeight() * 0.5f;
			// The name starts at x = row_height, just right of the image, which is at most one row
			// height wide.
			text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, Align.left,
					font_scale, font);
			text_field.SetForLangChange(text_field.width, row.height * 0.25f, row.height, false);

			row.add(text_field);
			
			//add gold
			UIElement gold = new UIElement(0, 0, row_height * 0.4f, row_height * 0.4f, tex_gold);
			row.add(gold);
			gold.SetAnchor(Anchor.RIGHT, Anchor.CENTER, 0, 0);
			
			//add price
			Text text_field_price = new Text("" + (int)(item_type.cost * npc.markup_from_player), 0, y_pos,
					row.width - gold.width, row.height, Align.right,
					font_scale, font);
			text_field_price.SetForLangChange(text_field_price.width, row.height * 0.25f, row.height, false);
			row.add(text_field_price);
			
			row.ignore_only_children = true;

			inventory_player.scroll_items.AddItem(row);
		}
		
		inventory_player.scroll_items.Resize();
	}
	
	/** DisplayNPCItems: adds NPC's items to scrollbar (inventory_store) **/
	public void DisplayNPCItems()
	{
		inventory_store.scroll_items.Reset();
		//add rows into the items box (scroll)
		TextureRegion tex_null = null;
		// i indexes both npc.items_sells and npc.items_sells_from_player. It is stored in
		// id_int_rects so that the buy handler can find the matching entries.
		for(int i=0; i<npc.items_sells.size(); i++)
		{
			Item_2015_30_04 item_type = npc.items_sells.get(i);
			// A skipped entry still uses up its index, so id_int_rects stays aligned with both NPC
			// lists.
			if(item_type.id == eam.GetItemNothing().id) continue;
			RowStore row = new RowStore(0, 0,
					inventory_store.scroll_items.width - inventory_store.scroll_items.scroll_bar.width, row_height,
					tex_lighting);
			row.color = new Color(0,0,0.8f, 0.5f);
			
			if(i % 2 == 0) row.color = new Color(0.4f, 0f,0.4f,0.5f);
			
			row.SetAnchor(Anchor.NONE, Anchor.NONE, 0, 0);	//need this anchor to specify for width, height so anchoring works
			row.id_int_rects = i;
			
			//setup row with info about item
			row.item_type = item_type;
			
			UIElement row_image = null;
			
			LOG.d("StoreUI: creating row for item: " + item_type);
			
			if(item_type.image_inventory != null)
			{
				row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.image_inventory);
			}
			else
			{
				if(item_type.skeleton_m != null)
				{
					TextureRegion null_reg = null;
					row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, null_reg);
					if(my_char != null && my_char.GetSex() == 1)	//1: female
					{
						LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
						row_image.SetupSpineItem(item_type.skeleton_f, item_type.slot_f);
					}
					else
					{
						row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
					}
				}
				else
				{
					row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.images_m[0]);
				}
			}

			row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0,
					row_image.width / row.width, row_image.height / row.height, true);
			
			//clamp image size if it's outside
			if(row_image.width > row.height)
			{
				float scale = row.height / row_image.width;
				row_image.width *= scale;
				row_image.height *= scale;
				row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0,
						row_image.width / row.width, row_image.height / row.height, true);
			}
			
			if(item_type.color != null) row_image.color = item_type.color;	//if we have a color tint on the item
			
			row.add(row_image);
			
			Text text_field = null;

			//take care of text 
			String txt = item_type.name_localized.GetText();
			font.setScale(font_scale);
			float y_pos = row_height * 0.5f - font.getCapHeight() * 0.5f;
			text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, Align.left,
					font_scale, font);
			text_field.SetForLangChange(text_field.width, row.height * 0.25f, row.height, false);

			row.add(text_field);
			
			//add gold
			UIElement gold = new UIElement(0, 0, row_height * 0.4f, row_height * 0.4f, tex_gold);
			row.add(gold);
			gold.SetAnchor(Anchor.RIGHT, Anchor.CENTER, 0, 0);
			
			//add price
			String cost = "" + item_type.cost;
			
			//change price if NPC sells item that came from player
			if(npc.items_sells_from_player.get(i) == true)
			{
				cost = "" + (int)(item_type.cost * npc.markup_from_player);
			}
			
			Text text_field_price = new Text(cost, 0, y_pos,
					row.width - gold.width, row.height, Align.right,
					font_scale, font);
			text_field_price.SetForLangChange(text_field_price.width, row.height * 0.25f, row.height, false);
			row.add(text_field_price);
			
			row.ignore_only_children = true;

			inventory_store.scroll_items.AddItem(row);
		}
		inventory_store.scroll_items.Resize();
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		//run UIElement parent update before the rest of this UIElement
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		// Returning while hidden keeps the store handlers from reading npc before Open has set it.
		if(!visible) return;
		
		// Either window being hidden, for example through its close button, closes the whole
		// store.
		if(!inventory_store.visible || !inventory_player.visible)
		{
			Close();	//close everything!!!
		}
		
		UpdatePlayer();
		UpdateStore();
	}	
	
	
	/** UpdateStore: click listeners for buying items from store **/
	public void UpdateStore()
	{
		// The dialog toggle runs before the list-click handling below, which may hide both dialogs
		// again.
		inventory_store.UpdateItemInfo(cam_ui, my_char);
		
		//item scroll 
		if(inventory_store.scroll_items.Clicked())
		{
			UpdateStoreBuyButton();
			if(!inventory_store.scroll_items.item_clicked)
			{
				inventory_store.item_info.SetVisible(false);
				inventory_player.item_info.SetVisible(false);
			}
			inventory_player.item_info.PlaceOnTopOfSiblings();
			inventory_store.item_info.PlaceOnTopOfSiblings();
		}

		//buy button
		if(inventory_store.btn_buy_sell.Clicked() && inventory_store.scroll_items.selected != -1)
		{
			RowStore row_selected = (RowStore)inventory_store.scroll_items.items.get(inventory_store.scroll_items.selected);
			Item_2015_30_04 item_selected = row_selected.item_type;
			// This index into the NPC's parallel lists comes from the row, not from the list
			// selection, which counts only the rows shown.
			int list_index = (int) row_selected.id_int_rects;
			
			//get item price
			int cost = item_selected.cost;
			// The row's id_int_rects holds its index into npc.items_sells and npc.items_sells_from_player,
			// so those lists have to stay the same length and order; a true entry
			// means the item came from the player and is priced with markup_from_player.
			if(npc.items_sells_from_player.get(list_index) == true)
			{
				cost = (int)(item_selected.cost * npc.markup_from_player);
			}
			
			// The purchase happens only if the player can afford the price and has room for one
			// unit. Otherwise the click does nothing.
			if(my_char.money >= cost && my_char.items.CanAddItem(item_selected.id, (short) 1))	//check if can afford and add item
			{
				
				my_char.money -= cost;
				my_char.items.AddItem(item_selected.id, (short) 1);
				
				//items the player sold are removed from the NPC's sell list once bought back
				if(npc.items_sells_from_player.get(list_index) == true)
				{
					// Removing at the same index from both lists keeps them parallel. Later
					// indices shift down by one, and the RefreshWindows call right after renumbers
					// every row.
					npc.items_sells.remove(list_index);
					npc.items_sells_from_player.remove(list_index);
				}
				
				RefreshWindows();
				UpdateStoreBuyButton();
			}
		}
	}
	
	
	/** update store buy button color and text **/
	public void UpdateStoreBuyButton()
	{
		// Compares the player's money with the item's base cost and switches the button between
		// the buy label with color_valid and the too-expensive label with color_invalid.
		if(inventory_store.scroll_items.selected != -1)
		{
			inventory_store.btn_buy_sell.SetVisible(true);
			Item_2015_30_04 item_selected = ((RowStore)inventory_store.scroll_items.items.get(inventory_store.scroll_items.selected)).item_type;
			if(my_char.money < item_selected.cost)
			{
				//can't afford, invalid!!!
				inventory_store.btn_buy_sell.color = inventory_store.color_invalid;
				inventory_store.btn_buy_sell.textfield.SetText(game.gh.strings.too_expensive.loc);
			}
			else
			{
				inventory_store.btn_buy_sell.color = inventory_store.color_valid;
				inventory_store.btn_buy_sell.textfield.SetText(game.gh.strings.buy.loc);
			}
		}
		else
		{
			inventory_store.btn_buy_sell.SetVisible(false);
		}
	}
	
	
	/** update buttons, listeners for selling player items to NPC **/
	public void UpdatePlayer()
	{
		// Mirrors UpdateStore for the player's window: first the dialog toggle, then list clicks,
		// then the sell button.
		inventory_player.UpdateItemInfo(cam_ui, this.my_char);
		
		//item scroll 
		if(inventory_player.scroll_items.Clicked())
		{
			UpdatePlayerSellButton();
			if(!inventory_player.scroll_items.item_clicked)
			{
				inventory_store.item_info.SetVisible(false);
				inventory_player.item_info.SetVisible(false);
			}
			inventory_store.item_info.PlaceOnTopOfSiblings();
			inventory_player.item_info.PlaceOnTopOfSiblings();
		}
		
		//PLAYER SELL BUTTON CLICK LISTENERS!!!
		if(inventory_player.btn_buy_sell.Clicked())
		{
			LOG.d("btn sell clicked!!!");
			if(inventory_player.scroll_items.selected != -1)
			{
				//add item to npc, give player money
				Item_2015_30_04 item_selected = ((RowStore)inventory_player.scroll_items.items.get(inventory_player.scroll_items.selected)).item_type;
				
				//check if NPC already has an instance of this item type
				boolean already_exists = false;
				// Searches the NPC's sell list by item id. A new item is appended to both parallel
				// lists together, marked true as coming from the player, so UpdateStore later
				// prices it with the markup.
				for(Item_2015_30_04 item: npc.items_sells)
				{
					if(item.id == item_selected.id)
					{
						already_exists = true;
						break;
					}
				}
				
				//only add item if item does not already exist in the NPC's inventory
				if(!already_exists)
				{
					npc.items_sells.add(item_selected);
					npc.items_sells_from_player.add(true);
				}
				
				//NPC buys this item!!!
				my_char.money += item_selected.cost * npc.markup_from_player;
				my_char.items.RemoveNumberOfItem(item_selected.id, 1);
				
				
				//refresh windows and reset selected item
				RefreshWindows();
				// The store's button is refreshed because the new money total can change whether
				// the selected store item is affordable.
				UpdateStoreBuyButton();
			}
		}
	}
	
	/** update player sell button visibility **/
	public void UpdatePlayerSellButton()
	{
		// Only toggles visibility; the sell button keeps the color and label set in CommonSetup.
		if(inventory_player.scroll_items.selected != -1)
		{
			inventory_player.btn_buy_sell.SetVisible(true);
			Item_2015_30_04 item_type = ((RowStore)inventory_player.scroll_items.items.get(inventory_player.scroll_items.selected)).item_type;
		}
		else
		{
			inventory_player.btn_buy_sell.SetVisible(false);
		}
	}
	
}
