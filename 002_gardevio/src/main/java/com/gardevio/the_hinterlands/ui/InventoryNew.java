/*
 * Lays out and drives the player's inventory for both touch and gamepad: a single row of
 * quick-select slots beside the joystick, a horizontally scrolling grid above it, and a trash slot
 * as the last button. The player's parallel item-number and item-count arrays hold the data;
 * Render and RenderText copy each slot into its button every frame, so the buttons only display
 * the arrays. Press handlers start a drag once a hold delay passes, lifting the stack out of its
 * slot into the inven_down_* fields, and can split it back over time. Release handlers then place
 * the stack through DropItemInInventory or drop it into the world through the client, and resync
 * the held item. Init must run before Resize, since Resize counts and positions the buttons Init
 * creates. The controller methods move one highlight index over the same buttons and three side
 * buttons.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Inventory UI. The first num_quick_sel buttons form the quick select bar along the bottom, the
 * rest form a horizontally scrolling grid, and the last button is the trash slot. Button i always
 * mirrors slot i of my_char.items.
 */
public class InventoryNew extends Rectangle2 {
	//SCROLLING WINDOW
	public ArrayList<ButtonInventory> btns_inventory;
	/**
	 * Multiplier on the unscaled slot size, applied in Resize. It moves in steps of 0.01 through
	 * IncreaseBtnSize and DecreaseBtnSize, and Resize overwrites it whenever the bar would hold
	 * fewer than 4 or more than size-1 slots.
	 */
	public float item_scale = 1.0f;
	
	/**
	 * Current slot size, recomputed by Resize as the unscaled size times item_scale.
	 */
	public float item_width = 100.0f;
	public float item_height = 100.0f;
	/**
	 * Unscaled slot size, taken from the saved btn_inven_size in the main constructor. Every
	 * rescale starts from these values, so repeated scale steps do not compound rounding.
	 */
	public float item_width_original = 100.0f;
	public float item_height_original = 100.0f;
	
	public int width_grid;
	public int height_grid;
	/**
	 * Created once by SetupQuickSel, which later changes only its width and height, so its x and y
	 * keep the first layout. Its down state also drives the bar's fade in Render.
	 */
	public Sprite rect_qs; //for detecting touches
	ClientBase client;
	PlayerNew my_char;
	TextureRegion tex_inventory_box, tex_trash;
	
	/**
	 * Buttons 0 to num_quick_sel-1 form the bar and the rest form the grid. Resize sets it, and
	 * every loop that treats bar and grid differently splits on this value.
	 */
	public int num_quick_sel; //Number of quick select items
	
	/**
	 * When false, Render and RenderText stop after the bar, and only the Closed press handlers are
	 * meant to be used.
	 */
	public Boolean open;
		
	public int[] items; //This holds the types of the items
		
	/**
	 * Item type of the quick-selected slot as last synced to the held item. The release handlers
	 * compare it with the array to find out whether the held item must change and the client be
	 * told.
	 */
	public Item.ItemType item_selected = null;
	public int quick_selected = 0;
	/**
	 * Finger that pressed a bar button while the inventory was closed. UpdateMouseUpClosed
	 * resolves a drop only for this finger and then resets it to -1, which means none.
	 */
	public int finger_num_quick_sel = -1;
	
	/**
	 * col_size is the number of grid columns and row_size the number of rows per column, both set
	 * in Resize. Controller movement treats grid indices as filling one column before the next:
	 * adding row_size moves one column to the right.
	 */
	public int col_size, row_size;

	/**
	 * Split timing while a lifted stack is held on its own slot. The first split waits
	 * split_stack_delay, and each later one waits split_stack_delay_next, which drops by
	 * split_stack_faster_amount after every split (floor 0) and resets on release. With these
	 * values splits come after 2.0 s, then 0.9 s, then 0.8 s, and so on.
	 */
	float split_stack_timer = 0, split_stack_delay = 2.0f;
	float split_stack_delay_next = 1.0f, split_stack_delay_next_init = 1.0f;
	float split_stack_faster_amount = 0.1f;
	/**
	 * Slot the current drag was lifted from. Splitting continues only while the finger stays on
	 * it, and any other pressed button sets it back to -1.
	 */
	int split_stack_btn_down_start; 
	/**
	 * Set after the first split of the current drag. DropItemInInventory then sends leftovers and
	 * displaced stacks through AddItemToInventory, because the origin slot is no longer empty.
	 */
	Boolean stack_split = false;
	
	/**
	 * Hold time in seconds before a press turns into a drag: 0.3 in the open grid and 0.6 on the
	 * closed bar.
	 */
	float dragging_timer = 0, dragging_delay = 0.3f, dragging_delay_qs = 0.6f;
	/**
	 * Button the current hold began on, or -1 for none. UpdateMouseDown sets it to
	 * btns_inventory.size(), which matches no button, once a press turns into a scroll. That
	 * blocks a drag for the rest of the press.
	 */
	int dragging_btn_down_start = -1;

	/**
	 * Set by Resize to the last button, which gets the trash background. DropItemInInventory
	 * treats a drop on this index as trashing.
	 */
	public int btn_trash_index;
	
	/**
	 * Index of the highlighted button for controller navigation, or -1 when one of the side
	 * buttons is highlighted instead.
	 */
	int controller_item_sel = -1;
	/**
	 * Which side button (BTN_INVEN2, BTN_CRAFT or BTN_EXIT) is highlighted, or -1 while a slot is
	 * highlighted. The two fields are kept so that exactly one of them is -1.
	 */
	int controller_btn_selected = -1;
	int BTN_INVEN2 = 0, BTN_CRAFT = 1, BTN_EXIT = 2;
	/**
	 * True until A is held in the open inventory. While it is false, the cursor position stands in
	 * for the touch point in rendering, and UpdateMouseUp ignores touch releases.
	 */
	Boolean controller_a_down_first = true;
	Vector2 controller_cursor_pos;
	
	//DRAGGING DOWN VARIABLES

    short inven_down_item_num = ItemType.NOTHING.id;
    /**
     * The dragged stack lives in these fields. An inven_down_item_num of NOTHING means no drag is
     * in progress. The stack has already been removed from its slot, so a release must place it,
     * return it or drop it.
     */
    ItemType inven_down_item_type = Item.ItemType.NOTHING;
    Text inven_down_dragging_text;
    short inven_down_item_count = 0;
    public Boolean inven_down_quick_sel = false;
    /**
     * Button the dragged stack was lifted from, or -1. While set, no other button can start a
     * hold, and scrolling is suspended.
     */
    int inven_down_item_index = -1;
	/**
	 * Drawn size of the dragged icon, worked out from the texture's aspect ratio when the drag
	 * starts.
	 */
	float item_down_width = 100, item_down_height = 100;
	TextureRegion item_down_tex;
	float item_down_render_offset = 1.0f;

	/**
	 * Horizontal scroll of the grid. Resize adds it to every grid position, so a relayout keeps
	 * the current scroll. The controller changes it by one column width to bring the highlight
	 * into view.
	 */
	public float offset_x = 0.0f;
	/**
	 * Fling speed set on release: the x distance since the last sample divided by 12, clamped to
	 * plus or minus 20.
	 */
	public float vel;
	public float friction = 0.98f;
	
	/**
	 * X of the touch, resampled during a scroll each time the timer passes last_mouse_pos_delay
	 * (0.2 s). The release velocity is measured from this sample.
	 */
	public float last_mouse_pos;
	public float last_mouse_pos_delay = 0.2f;
	public float last_mouse_pos_timer;
	/**
	 * Index of the button last tapped without scrolling, set in UpdateMouseUp.
	 */
	public int selected = 0;
	/**
	 * Button under the first frame of a scroll press, together with that press's x. On release
	 * they decide whether the gesture was a tap on that button.
	 */
	int item_down;
	float item_down_start;
	/**
	 * False when button 0 and the last button both lie inside the inventory area (1 unit
	 * tolerance). A drag then starts at once, since no scroll has to be told apart from it.
	 */
	public Boolean need_scroll = true;
	
	/**
	 * Alpha of the closed bar. It eases toward 1.0 while rect_qs is pressed and back to 0.5
	 * otherwise at qs_dim_speed per second, so a full change takes 2 seconds.
	 */
	public float qs_dim = 0.5f;
	public float qs_dim_speed = 0.25f;
	public Boolean dimming_out = false;
	
	/**
	 * Sets only the bounds. Buttons, textures and the player are left unset, because neither Init
	 * nor Resize runs.
	 */
	public InventoryNew(Rectangle rect) {
		super(rect);
	}
	
	/**
	 * Same as the Rectangle constructor: bounds only, with no buttons or player.
	 */
	public InventoryNew(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	/**
	 * Width available to the bar. SetupQuickSel subtracts the joystick's centre x from it to find
	 * the bar's room.
	 */
	float width_qs_not_counting_joystick;
	Button btn_settings;
	/**
	 * The order matters. Slot sizes are read before Init so that the buttons are created with
	 * them. Init runs before Resize, which needs the buttons. item_scale is applied only
	 * afterwards, so the buttons start at unscaled size and Resize rescales and places them.
	 */
	public InventoryNew(TextureAtlas atlas_game, ClientBase client, PlayerNew my_char, float width_qs_not_counting_joystick, Button btn_settings) {
		this.btn_settings = btn_settings;
		this.client = client;
		this.my_char = my_char;

		tex_inventory_box = atlas_game.findRegion("inventory_box");
		tex_trash = atlas_game.findRegion("icon_trash");
		item_width = Game.SAVED_GAME_DATA.btn_inven_size;
		item_height = Game.SAVED_GAME_DATA.btn_inven_size;
		item_width_original = item_width;
		item_height_original = item_height;
		
		this.width_qs_not_counting_joystick = width_qs_not_counting_joystick;
		
		Init();
		item_scale = Game.SAVED_GAME_DATA.cust_quick_sel_scale;
		
		Resize();
	}
	
	/**
	 * Resets the button list, fits the saved arrays to the current inventory size unless the game
	 * is in creative mode, then creates one button per slot. It ends by selecting the saved quick
	 * slot.
	 */
	public void Init() {
		btns_inventory = new ArrayList<ButtonInventory>();
		
		if (Game.GAME_PLAY_CREATIVE != Game.GAME_PLAY_TYPE) {
			//Re formatting inven to hold only as much as what the player can put in their pockets
			int real_inven_size = PlayerNew.GetInventorySize();

			//Shrinks saved inventories that are larger than the current inventory size
			if (my_char.items.GetItemNums().length > real_inven_size) {
				// Shrinking keeps the first real_inven_size slots and discards the rest with their
				// items. For example, 40 saved slots and a size of 30 lose slots 30 to 39.
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];
				for (int i = 0; i < item_nums_tmp.length; i++) {
					item_nums_tmp[i] = my_char.items.GetItemNums()[i];
					item_count_tmp[i] = my_char.items.GetItemCounts()[i];
				}
				my_char.items.SetItemNums(item_nums_tmp);
				my_char.items.SetItemCounts(item_count_tmp);
			} else if (my_char.items.GetItemNums().length < real_inven_size) { //Grows saved inventories that are smaller than the current inventory size
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];

				// Growing copies the existing slots and fills new ones with NOTHING and a count of
				// 1, the same empty form that RemoveItem writes.
				for (int i = 0; i < item_nums_tmp.length; i++) {
					if (i < my_char.items.GetItemNums().length){
						item_nums_tmp[i] = my_char.items.GetItemNums()[i];
						item_count_tmp[i] = my_char.items.GetItemCounts()[i];
					} else {
						item_count_tmp[i] = 1;
						item_nums_tmp[i] = ItemType.NOTHING_id;
					}
				}
				my_char.items.SetItemNums(item_nums_tmp);
				my_char.items.SetItemCounts(item_count_tmp);
			}
		}
		
		// The button count follows the array length, so in creative mode, where the arrays are not
		// resized, it follows whatever size was saved.
		for(int i = 0; i < my_char.items.GetItemNums().length; ++i) {
			btns_inventory.add(new ButtonInventory(0, 0, item_width, item_height, tex_inventory_box, ClientScreenUI.font_ui_scale_inven_num));
		}
		
		open = false;
		
		items = new int[my_char.items.GetItemNums().length];
		
		for(int i = 0; i < my_char.items.GetItemNums().length; ++i) {
			items[i] = ItemType.NOTHING.id;
		}
		
		item_selected = ItemType.NOTHING;
		
		InitScrollable();
		
		// The controller state is built only when a controller is in use at this point. Otherwise
		// controller_cursor_pos stays null.
		if (Game.controller.using_controller) {
			SetupController();
		}
		
		// Needs the buttons to exist, because it marks the saved quick slot's button as selected.
		SetupFromChar(my_char);
		
		//Setup dragging item text
        inven_down_dragging_text = new Text("fill in text", 0, 0, item_down_width, item_down_height, Align.left, 1.0f);
        
	}
	

	
	/**
	 * A value of -1 marks no scroll in progress. The timer starts equal to the delay, and the
	 * check uses a strict greater-than, so the first velocity sample comes one frame after the
	 * first scroll press.
	 */
	public void InitScrollable() {
		down_start = -1;
		prev_mod = -1;
		
		last_mouse_pos_timer = last_mouse_pos_delay;
	}
	
	/**
	 * The highlight starts on the first bar slot with cursor mode off.
	 */
	public void SetupController() {
		controller_item_sel = 0;
		controller_cursor_pos = new Vector2();
		controller_a_down_first = true;
	}
	
	/**
	 * The bar starts at the left joystick's centre x, or at one padding when on-screen controls
	 * are disabled. It is as wide as the given width minus that x plus the custom extra width,
	 * minus two paddings, and never less than three jump buttons. Example: width 1000, joystick x
	 * 50 and size 200, padding 10, extra 0 gives a start of 150 and room of 830.
	 */
	public void SetupQuickSel() {
		float joystick_R_L_X = Game.SAVED_GAME_DATA.joystick_L_x + Game.SAVED_GAME_DATA.joystick_L_size * 0.5f;
		if (SavedGameData.disable_on_screen_controls) {
			joystick_R_L_X = Game.SAVED_GAME_DATA.btn_padding;
		}
		float room_avail = width_qs_not_counting_joystick - joystick_R_L_X + Game.SAVED_GAME_DATA.cust_quick_sel_extra_width;
		
		room_avail -= Game.SAVED_GAME_DATA.btn_padding * 2;
		
		//ensuring the quick select is at least three jump buttons wide
		if (room_avail < Game.SAVED_GAME_DATA.btn_jump_size * 3) {
			room_avail = Game.SAVED_GAME_DATA.btn_jump_size * 3;
		}

		int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
		if (rect_qs == null) {
			rect_qs = new Sprite(joystick_R_L_X, Game.SAVED_GAME_DATA.btn_padding, room_avail, item_height);
			rect_qs.x += Game.SAVED_GAME_DATA.btn_padding;
			rect_qs.y += Game.SAVED_GAME_DATA.btn_padding;
		}
		rect_qs.height = item_height;
		rect_qs.width = room_avail;
		LOG.d("INventoryNew: SetupQuickSel: room available: " + room_avail + ", rect_qs: " + rect_qs);
	}
	
	/**
	 * The grid spans from three paddings plus the bar height up to the settings button's y, and
	 * from one padding to the screen width minus a jump button and two paddings. It reads rect_qs,
	 * so SetupQuickSel must run first.
	 */
	public void SetupInventory() {
		float top = btn_settings.y;
		float bottom = Game.SAVED_GAME_DATA.btn_padding * 2 + rect_qs.height + Game.SAVED_GAME_DATA.btn_padding;
		float left = Game.SAVED_GAME_DATA.btn_padding;
		float right = Game.SCREEN_WIDTH - Game.SAVED_GAME_DATA.btn_jump_size - Game.SAVED_GAME_DATA.btn_padding*2;
		
		y = bottom;
		height = top - bottom;
		x = left;
		width = right - left;
	}
	
	/**
	 * Restores the saved quick slot and makes item_selected match it. The buttons must already
	 * exist.
	 */
	public void SetupFromChar(PlayerNew my_char) {
		this.my_char = my_char;
		quick_selected = my_char.quick_sel_active;
		btns_inventory.get(quick_selected).Select(true);
		item_selected = ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
	}
	
	/**
	 * Resize may replace the new scale if the bar would leave the allowed slot-count range.
	 */
	public void IncreaseBtnSize() {
		item_scale += 0.01f;
		Resize();
	}
	
	public void DecreaseBtnSize() {
		item_scale -= 0.01f;
		Resize();
	}
	
	/**
	 * Repeats until the bar's slot count lies between 4 and size-1, rescaling when it does not.
	 * Example with bar width 830, slot 100 and padding 10: scale 1 gives 7 slots. Scale 3 gives
	 * 830/330 = 2, so the scale becomes 207.5/110 ≈ 1.89, and the retry fits 4. With 31 buttons,
	 * scale 0.2 gives 37, so the scale becomes (830/29)/110 ≈ 0.26, and the retry fits 29.
	 */
	@Override
	public void Resize() {
		int num_x_qs = 1, num_y_qs = 1;
		int padding = 1;
		
		Boolean invalid_scale = true;
		while(invalid_scale) {
			invalid_scale = false;
			item_width = item_width_original * item_scale;
			item_height = item_height_original * item_scale;
			LOG.d("INventoryNew: Resize: resized with scale: " + item_scale);
			
			SetupQuickSel();
			SetupInventory();
			
			padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
			
			num_x_qs = (int)(rect_qs.width / (item_width + padding));
			// rect_qs.height equals item_height, so with non-negative padding this division gives
			// 0 or 1 and the clamp makes the bar a single row.
			num_y_qs = (int)(rect_qs.height / (item_height + padding));
			
			if (num_y_qs < 1) {
				num_y_qs = 1;
			}
			         
			LOG.d("Inventorynew: Resize: num x: " + num_x_qs + ", num y: " + num_y_qs + ", rect_qs.width/h: " + rect_qs.width + ", " + rect_qs.height);
			
			// The cap is size-2 so that at least two buttons remain for the grid, the last of
			// which becomes the trash slot.
			if (num_x_qs > btns_inventory.size() - 1) {
				num_x_qs = btns_inventory.size() - 2;
				item_scale =  (rect_qs.width / num_x_qs) / (item_width_original + Game.SAVED_GAME_DATA.btn_padding);
				invalid_scale = true;
			} else if (num_x_qs < 4) {
				num_x_qs = 4;
				item_scale =  (rect_qs.width / num_x_qs) / (item_width_original + Game.SAVED_GAME_DATA.btn_padding);
				invalid_scale = true;
			}
			
		}
		
		LOG.d("Inventorynew: Resize: num x: " + num_x_qs + ", num y: " + num_y_qs + ", item_width: " + item_width + ", rect_qs.width: " + rect_qs.width);
		
		num_quick_sel = num_y_qs * num_x_qs;
		
		if (num_quick_sel > btns_inventory.size() - 1) {
			num_quick_sel = btns_inventory.size();
		}
		
		//Setup first item slots for quick select
		for(int i = 0; i < num_quick_sel; ++i) {
			btns_inventory.get(i).fade = 1.0f;
			btns_inventory.get(i).visible = true;
			btns_inventory.get(i).Set(rect_qs.x + (padding + item_width)*i, rect_qs.y, item_width, item_height);
    		
			if (btns_inventory.get(i).selected) {
    			btns_inventory.get(i).selected = false;
    			btns_inventory.get(i).Select(true);
    		}
		}
		
		int num_left = btns_inventory.size() - num_quick_sel;
		
		// The grid has as many rows as fit in the area's height (at least 1), and columns are the
		// remaining buttons divided by rows, using integer division (at least 1). For example, 24
		// grid buttons in 3 rows give 8 columns.
		int num_y = (int) (height / (item_height + padding));
		if (num_y < 1) {
			num_y = 1;
		}
		LOG.d("num_y: " + num_y + ", height: " + height + ", item_height: " + item_height + ", padding: " + padding);
		int num_x = (btns_inventory.size() - num_quick_sel) / num_y;
		if (num_x < 1) {
			num_x = 1;
		} 
		
		col_size = num_x;
		row_size = num_y;
		
		int col = 0;
		
		if (num_quick_sel < 0) {
			num_quick_sel = btns_inventory.size();
		}
		
		LOG.d("Inventorynew: Resize: num_quick_sel found: " + num_quick_sel + ",num_x_qs: " + num_x_qs + ",num_y_qs: " + num_y_qs);

		//Setup the rest of the inventory items, based on quick select
		for (int i = num_quick_sel; i < btns_inventory.size(); ++i) {
			Vector2Int row_col = Constants.Get2dIndexPos(i - num_quick_sel, col_size, row_size);
			btns_inventory.get(i).Set(x + (padding + item_width)*row_col.x + offset_x, y + (padding + item_height)*row_col.y, item_width, item_height);
		}
		
		
		// Clears the background of the button that carried the trash icon before the last button
		// takes the role again.
		if (btn_trash_index != -1) {
			btns_inventory.get(btn_trash_index).tex_item_bg = null;
		}
		
		btns_inventory.get(btns_inventory.size() - 1).SetItemBG(tex_trash, ItemType.TRASH.id);
		btn_trash_index = btns_inventory.size() - 1;

		// Clamping comes before fading so the fades are computed for the final positions.
		KeepInventoryBtnsInArea();
		FigureOutVisibility();
		
		// need_scroll becomes false only when both the first and the last button lie within the
		// area's horizontal bounds.
		if (btns_inventory.get(0).x > this.x - 1 && 
				btns_inventory.get(0).x + item_width < this.x + width + 1 &&
				btns_inventory.get(btns_inventory.size() - 1).x > this.x - 1 &&
				btns_inventory.get(btns_inventory.size() - 1).x + item_width < this.x + width + 1) {
			need_scroll = false;
		} else {
			need_scroll = true;
		}

	}
	
	/**
	 * Grid buttons that overhang the area fade by the fraction sticking out. Example: item_width
	 * 100 and 30 units past the right edge give fade 0.7. A button overhanging by more than a full
	 * slot gets 0.1, and it is hidden only once it lies completely off screen.
	 */
	public void FigureOutVisibility() {
		for (int i = num_quick_sel; i < btns_inventory.size(); ++i) {
			btns_inventory.get(i).fade = 1.0f;
			btns_inventory.get(i).visible = true;
			if (btns_inventory.get(i).x + btns_inventory.get(i).width > this.x + width) {
				float difference = btns_inventory.get(i).x + btns_inventory.get(i).width - (this.x + width);
				float fade = 1.0f - difference / item_width;
				if (fade < 0) {
					fade = 0.1f;
					if (btns_inventory.get(i).x > Game.SCREEN_WIDTH) {
						btns_inventory.get(i).visible = false;
					}
				}
				btns_inventory.get(i).fade = fade;
			} else if (btns_inventory.get(i).x < this.x) {
				float difference = x - btns_inventory.get(i).x;
				float fade = 1.0f - difference/item_width;
				if (fade < 0) {
					fade = 0.1f;
					if (btns_inventory.get(i).x < 0) {
						btns_inventory.get(i).visible = false;
					}
				}
				btns_inventory.get(i).fade = fade;
			}
			
		}
		
	}
	
	public void MoveQuickSelect() {
	}
	
	/**
	 * Applies two clamps to the grid. If the last button's right edge lies inside the area while
	 * the first grid button lies left of it, the grid shifts right so the last button meets the
	 * right edge. If the first grid button lies right of the left edge, the grid shifts left to
	 * meet it. The second check runs last, so a short grid ends up aligned left.
	 */
	public void KeepInventoryBtnsInArea() {
		if (btns_inventory.get(btns_inventory.size() - 1).x + btns_inventory.get(btns_inventory.size() - 1).width < this.x + width &&
				btns_inventory.get(num_quick_sel).x < this.x) {
			float x_diff = (this.x + width) - (btns_inventory.get(btns_inventory.size() - 1).x + btns_inventory.get(btns_inventory.size() - 1).width);
			for (int i = num_quick_sel; i < btns_inventory.size(); ++i) {
				btns_inventory.get(i).x += x_diff;
			}
		}
		
		//If the scrolling cant go anymore leftt:
		if (btns_inventory.get(num_quick_sel).x > this.x) {
			float x_diff = (this.x) - (btns_inventory.get(num_quick_sel).x);
			for (int i = num_quick_sel; i < btns_inventory.size(); ++i) {
				btns_inventory.get(i).x += x_diff;
			}
			return;
		}
	}
	
	//Open and closed both use this for rendering
	public void Render(float deltaTime, SpriteBatch batcher, Vector2 touch_point_UI) {
		// In controller cursor mode, the cursor stands in for the touch point, so the dragged icon
		// follows it.
		if (Game.controller.using_controller && (controller_a_down_first == false)) { 
			touch_point_UI = controller_cursor_pos;
		}
		
		// When closed, the loop stops after the bar. Each bar slot is drawn at the shared dim
		// alpha, and the quick-selected slot at full alpha. i_offset equals i only when open, and
		// the grid branch is reached only then.
		for(int i = 0; i < btns_inventory.size(); ++i) {
			int i_offset = 0;
			if (open) {
				i_offset += i;
			} else {
				if (i > num_quick_sel - 1) {
					break;
				}
				
				// qs_dim changes by deltaTime*qs_dim_speed each frame and is clamped to the 0.5 to
				// 1.0 range. Because it is updated once per bar button, the fade advances that
				// many steps per frame.
				if (!rect_qs.down) {
					batcher.setColor(1, 1, 1, qs_dim);
					if (qs_dim > 0.5f) {
						qs_dim -= deltaTime * qs_dim_speed;
						if (qs_dim < 0.5f) {
							qs_dim = 0.5f;
						}
					}
				} else {
					batcher.setColor(1, 1, 1, qs_dim);
					if (qs_dim < 1.0f) {
						qs_dim += deltaTime * qs_dim_speed;
						if (qs_dim > 1.0f) {
							qs_dim = 1.0f;
						}
					}
				}
				
				if (i == quick_selected) {
					batcher.setColor(1, 1, 1, 1.0f);
				}
			}
			
			// The controller highlight tints the slot yellow, and only while the inventory is
			// open.
			if (Game.controller.using_controller && i == controller_item_sel && open) {
				batcher.setColor(1.0f, 1.0f, 0.0f, 1.0f);
			}
			
			//Draw icons
			if ( i < num_quick_sel) {
				if (ItemType.GetItemType(my_char.items.GetItemNums()[i]).id != ItemType.NOTHING.id) {
    				btns_inventory.get(i).SetItem(ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex, my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
    			} else {
    				btns_inventory.get(i).RemoveAllOfItem();
    			}
				btns_inventory.get(i).RenderRegion(batcher, my_char);
			} else if (i_offset < my_char.items.GetItemNums().length ) {
    			if (ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != ItemType.NOTHING.id) {
    				btns_inventory.get(i).SetItem(ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
    			} else {
    				btns_inventory.get(i).RemoveAllOfItem();
    			}

    			// Re-sets the trash button's background from its own fields after the content
    			// update above.
    			if (i == btn_trash_index) {
    				btns_inventory.get(i).SetItemBG(btns_inventory.get(i).tex_item_bg, btns_inventory.get(i).item_num_bg);
    			}
    			
    			btns_inventory.get(i).RenderRegion(batcher, my_char);
			}
			
			// The tint is reset after every button so the dim or highlight colour does not carry
			// over to the next one.
			batcher.setColor(1, 1, 1, 1);
		}
		
		// The dragged icon is drawn after all slots so it sits on top. Its bottom-left corner is
		// at the touch point, tinted with the item type's colour when it has one.
		if (inven_down_item_num != ItemType.NOTHING.id) {
            if (inven_down_item_type.color != null) {
            	batcher.setColor(inven_down_item_type.color);
            }

			batcher.draw(item_down_tex, touch_point_UI.x, touch_point_UI.y, item_down_width, item_down_height);
			batcher.setColor(1, 1, 1, 1);
		}

		
	}
	
	/**
	 * Walks the buttons in the same way as Render to draw slot counts, then the dragged stack's
	 * count and name next to the finger.
	 */
	public void RenderText(float deltaTime, SpriteBatch batcher, BitmapFont font, Vector2 touch_point_UI) {
		if (Game.controller.using_controller && (controller_a_down_first == false)) { 
			touch_point_UI = controller_cursor_pos;
		}
		
		// When closed, the count text fades with the bar's alpha. Unlike Render, the
		// quick-selected slot is not brightened.
		font.getData().setScale(ClientScreenUI.font_ui_scale_inven_num);
		if (!open) {
			font.setColor(1,1,1, qs_dim);
		}
		
		for(int i = 0; i < btns_inventory.size(); ++i) {

			int i_offset = 0;
			if (open) {
				i_offset += i;
			} else {
				if (i > num_quick_sel - 1) {
					break;
				}
			}
			
			//Draw text
			if (i < num_quick_sel) {
				// Bar buttons are only filled here, not cleared, and grid buttons are filled or
				// cleared as in Render.
				if (ItemType.GetItemType(my_char.items.GetItemNums()[i]).id != ItemType.NOTHING.id) {
    				btns_inventory.get(i).SetItem(ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex, my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
    			}
    			btns_inventory.get(i).RenderText(batcher, font);
			} else if (i_offset < my_char.items.GetItemNums().length ) {
    			if (ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != ItemType.NOTHING.id) {
    				btns_inventory.get(i).SetItem(ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
    			} else {
    				btns_inventory.get(i).RemoveAllOfItem();
    			}
    			btns_inventory.get(i).RenderText(batcher, font);
			}
			
		
		}
		
		// The font's colour and scale are shared state, so they are reset for later callers.
		font.setColor(1,1,1,1);
		font.getData().setScale(1.0f);
		
		// Leading spaces push the count and name to the right of the icon. The count is drawn only
		// for stacks above one, and the name at twice the slot-number scale.
		if (inven_down_item_num != ItemType.NOTHING.id) {
            if (inven_down_item_count > 1) {
                TextureRegion tex = ItemType.GetItemType(inven_down_item_num).tex;
                font.getData().setScale(ClientScreenUI.font_ui_scale_inven_num*btns_inventory.get(0).scale);
                font.draw(batcher, "           " + inven_down_item_count, touch_point_UI.x, touch_point_UI.y - font.getLineHeight()*2 + item_down_height);
                font.getData().setScale(1.0f);
            }

            font.getData().setScale(ClientScreenUI.font_ui_scale_inven_num*2);
            font.draw(batcher, "" + "       " + inven_down_item_type.name, touch_point_UI.x, touch_point_UI.y + item_down_height);
            font.getData().setScale(1.0f);
		}
	}
	
	/**
	 * Runs every frame a finger is down while the inventory is closed, and checks only bar
	 * buttons. A press that slides off its button cancels the hold. Holding past dragging_delay_qs
	 * on a non-empty slot lifts the stack out, and holding further on the same slot splits it
	 * back.
	 */
	public void UpdateMouseDownClosed(float deltaTime, Vector2 touch_point_UI, int finger_num, Boolean[] first_down) {


		rect_qs.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);
		
		for(int i = 0; i < num_quick_sel; ++i) {
			ButtonInventory btn = btns_inventory.get(i);
			Boolean ans = false; 

			ans = btn.contains(touch_point_UI.x, touch_point_UI.y);
			btn.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);
        	
        	// Sliding off the button resets the hold so a drag cannot start from a finger that has
        	// left the slot.
        	if (btn.down && ans == false) {
        		btn.down = false;
        		dragging_timer = 0;
        		dragging_btn_down_start = -1;
        	}
        	
        	
        	if (btn.down) {
        		finger_num_quick_sel = finger_num;
        		
        		// The hold timer counts only for the button the hold began on, and only while no
        		// other button's stack is being dragged.
        		if ((i == inven_down_item_index || inven_down_item_index == -1) && 
        				(dragging_btn_down_start == i || dragging_btn_down_start == -1)) {
        			dragging_btn_down_start = i;
    				dragging_timer += deltaTime;

    				//DRAGGING ACTUAL ITEM
    				if (dragging_timer > dragging_delay_qs && btn.down && btn.item_num != ItemType.NOTHING.id && inven_down_item_num == ItemType.NOTHING.id) {
    					LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
    					inven_down_item_type = ItemType.GetItemType(btn.item_num);
    					inven_down_item_num = btn.item_num;
    					inven_down_item_count = btn.item_count;
    					inven_down_item_index = i;
    					item_down_tex = inven_down_item_type.tex;
    					
    					// The dragged icon's long side is 160 units per inch times Game.DENSITY.
    					// Example: density 2 gives 320, so a 32x64 texture is drawn 160 wide and
    					// 320 tall.
    					float size_inch = 1.0f;
    		            float size_px_gen = 160 * size_inch;
    		            float size_px = size_px_gen * Game.DENSITY;
    		            item_down_render_offset = size_px;
    		            
    		            if (item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
    		            	item_down_height = size_px;
        		            item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;
    		            } else {
    		               	item_down_width = size_px;
        		            item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
    		            }
    		            
    		            
    					// Inside this loop i is always below num_quick_sel, so the flag ends up
    					// true.
    					inven_down_quick_sel = false;
    					
						if (i < num_quick_sel) {
							inven_down_quick_sel = true;
						} 
						
    					// The slot is emptied at once, so the stack exists only in the
    					// inven_down_* fields while dragged. RemoveItem also clears the held item
    					// if this was the quick-selected slot.
    					btn.RemoveAllOfItem();
    					RemoveItem(i);
    					
    					split_stack_btn_down_start = i;
    					split_stack_timer = 0;
    					stack_split = false;
    					
    				}
        			
        		}
        		
        		// Keeping the finger on the origin slot puts half of the dragged count back each
        		// time the delay passes. Example: 10 held leaves the slot at 5, then 7, 8 and 9,
        		// with 1 held, after which the count no longer exceeds 1 and splitting stops.
        		if (i != split_stack_btn_down_start) {
        			split_stack_btn_down_start = -1;
        		} else {
        			if (inven_down_item_count > 1 && finger_num == btn.finger_num_down_if_only_one && btn.contains(touch_point_UI.x, touch_point_UI.y)) {
        				split_stack_timer += deltaTime;
        				float delay = split_stack_delay;
        				if (stack_split) {
        					delay = split_stack_delay_next; 
        				}
        				
        				if (split_stack_timer > delay) {
        					stack_split = true;
        					split_stack_timer = 0;
        					split_stack_delay_next -= split_stack_faster_amount;
        					if (split_stack_delay_next < 0) {
        						split_stack_delay_next = 0;
        					}

        					// An empty slot carries a count of 1, so it is zeroed before the
        					// split-off amount is added.
        					if (my_char.items.GetItemNums()[i] == ItemType.NOTHING.id) {
        						my_char.items.GetItemCounts()[i] = 0; 
        					}
        							
        					my_char.items.GetItemNums()[i] = inven_down_item_num;
        					int removing = inven_down_item_count / 2;
        					my_char.items.GetItemCounts()[i] += removing;
        					inven_down_item_count -= removing;
        			
        				}
        			}
        		}
        		
        	}
		}
	}

	
	/**
	 * Bar buttons handle taps, so a tap on a different slot selects it. Drop handling runs only
	 * when the releasing finger is the one that pressed the bar.
	 */
	public void UpdateMouseUpClosed(float deltaTime, Vector2 touch_point_UI, int finger_num, ClientBase client, ClientScreenUI game_screen) {
		rect_qs.MouseUp(touch_point_UI.x, touch_point_UI.y, finger_num);
		
		if (Game.controller.using_controller) {
    		UpdateControllerInvenClosed(game_screen);
		}
		
		for(int i = 0; i < num_quick_sel; ++i) {
			btns_inventory.get(i).UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
			// Clicked() is read in the condition, so its click state is consumed here for every
			// bar button.
			if (btns_inventory.get(i).Clicked() && i != quick_selected) {
				SelectQuickSelItem(i);
			}
		}
		
		//CHECK AND SEE IF ITEM WAS DROPPED
		if (finger_num_quick_sel == finger_num) {
			finger_num_quick_sel = -1;
			
			Boolean inside_rects = false;
			
			// Slots can receive the drop only when the release lands inside the bar's rectangle.
			if (rect_qs.contains(touch_point_UI)) {
				inside_rects = true;
			}
			
			//Go through quick select for seeing if item was dropped on one of its slots
			for(int i = 0; i < num_quick_sel; ++i) {
				ButtonInventory btn = btns_inventory.get(i);
				btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

		        if (inside_rects) {
		        	//Remove dragging item
		        	if (inven_down_item_num != ItemType.NOTHING.id) {
	                    // The first button whose padded area holds the point takes the stack and
	                    // clears inven_down_item_num, so later buttons in the loop do nothing.
	                    DropItemInInventory(btn, touch_point_UI, i);
	                }
		        }
		        	
				//Clears the click state of the button
				btns_inventory.get(i).Clicked();

			}
			
			//Dropping item since not in the right spot
			if (inven_down_item_num != ItemType.NOTHING.id) {
				// Whatever is still held after the bar check is dropped into the world at the
				// player's position, in the facing direction. It is not put back into any slot.
				Boolean dir = Player.RIGHT;
				if (((PlayerNew)my_char).dir == PlayerNew.LEFT) {
					dir = Player.LEFT;
				} 
				client.OUT_CollectableDropped(inven_down_item_num, dir, (int)my_char.x, (int)my_char.y, inven_down_item_count);
				inven_down_item_num = ItemType.NOTHING.id;
				inven_down_item_type = Item.ItemType.NOTHING;
				LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);
			}

			
			//FINAL TOUCHES ON ITEM DRAGGING
			if (item_selected.id != my_char.items.GetItemNums()[quick_selected]) {
				// A drop, swap or split may have changed the quick-selected slot. If so, the held
				// item is updated and the client told.
				item_selected = ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
				my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
				client.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id);
				LOG.d("CHANGED ITEM HELD!!!!");
			}
	
			// Drag and split state is reset so the next press starts from scratch. The count is
			// left as it is, but it is ignored while inven_down_item_num is NOTHING.
			dragging_timer = 0;
			inven_down_item_index = -1;
			dragging_btn_down_start = -1;
			
			split_stack_delay_next = split_stack_delay_next_init;
			split_stack_timer = 0;
			stack_split = false;
			
		}
	}
	
	/**
	 * X where the current scroll press began, or -1. prev_mod holds the shift applied on the
	 * previous frame, so each frame can undo it before applying the new one.
	 */
	public float down_start;
	public float prev_mod;
	/**
	 * Runs every frame a finger is down with the inventory open. First, every button runs the same
	 * hold, drag and split logic as the closed bar, except that a press that moves more than half
	 * a slot becomes a scroll. Then, when nothing is being dragged, the grid follows the finger.
	 */
	public void UpdateMouseDown(float deltaTime, Vector2 touch_point_UI, int finger_num) {
			
		for(int i = 0; i < btns_inventory.size(); ++i) {
			btns_inventory.get(i).MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);
			ButtonInventory btn = btns_inventory.get(i);
			
        	btn.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);
        	
        	if (btn.down) {
        		//If dragging scroll bar get rid of this btn being pressed
        		if (down_start != -1) {
	        		// Example: with item_width 100, moving more than 50 units from the scroll
	        		// start turns the press into a scroll. No button can start a drag after that,
	        		// and the loop stops.
	        		float diff = touch_point_UI.x - down_start;
	        		if (diff > item_width*0.5f || diff < -item_width*0.5f) {
	        			dragging_btn_down_start = btns_inventory.size();
	        			break;
	        		}	
        		}
        		
    			if ((i == inven_down_item_index || inven_down_item_index == -1) && 
        				(dragging_btn_down_start == i || dragging_btn_down_start == -1)) {
    				//If nothing is in dragging and press on item then enable dragging of that item
    				dragging_btn_down_start = i;
    				dragging_timer += deltaTime;
    				
    				// With nothing to scroll, a hold cannot be confused with a scroll, so the
    				// timer is forced past the delay and dragging starts on the first frame.
    				if (!need_scroll) {
    					//no scrolling is needed in this inventory, so dragging starts right away
    					dragging_timer = Float.MAX_VALUE;
    				}
    				
    				//DRAGGING ACTUAL ITEM
    				if (dragging_timer > dragging_delay && btn.down && btn.item_num != ItemType.NOTHING.id && inven_down_item_num == ItemType.NOTHING.id) {
    					LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
    					inven_down_item_type = ItemType.GetItemType(btn.item_num);
    					inven_down_item_num = btn.item_num;
    					inven_down_item_count = btn.item_count;
    					inven_down_item_index = i;
    					item_down_tex = inven_down_item_type.tex;
    					
    					float size_inch = 1.0f;
    		            float size_px_gen = 160 * size_inch;
    		            float size_px = size_px_gen * Game.DENSITY;
    		            item_down_render_offset = size_px;
    		            
    		            if (item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
    		            	item_down_height = size_px;
        		            item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;
    		            } else {
    		               	item_down_width = size_px;
        		            item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
    		            }
    		            
    		            
    					inven_down_quick_sel = false;
    					
						// Records whether the stack came from the bar or the grid.
						if (i < num_quick_sel) {
							inven_down_quick_sel = true;
						} 
						
    					btn.RemoveAllOfItem();
    					RemoveItem(i);
    					
    					split_stack_btn_down_start = i;
    					split_stack_timer = 0;
    					stack_split = false;
    				}
    				
    			}

           		if (i != split_stack_btn_down_start) {
        			split_stack_btn_down_start = -1;
        		} else {
        			if (inven_down_item_count > 1 && finger_num == btn.finger_num_down_if_only_one && btn.contains(touch_point_UI.x, touch_point_UI.y)) {
        				split_stack_timer += deltaTime;
        				float delay = split_stack_delay;
        				if (stack_split) {
        					delay = split_stack_delay_next; 
        				}
        				
        				if (split_stack_timer > delay) {
        					stack_split = true;
        					split_stack_timer = 0;
        					split_stack_delay_next -= split_stack_faster_amount;
        					if (split_stack_delay_next < 0) {
        						split_stack_delay_next = 0;
        					}


        					if (my_char.items.GetItemNums()[i] == ItemType.NOTHING.id) {
        						my_char.items.GetItemCounts()[i] = 0; 
        					}
        							
        					my_char.items.GetItemNums()[i] = inven_down_item_num;
        					int removing = inven_down_item_count / 2;
        					my_char.items.GetItemCounts()[i] += removing;
        					inven_down_item_count -= removing;
        			
        				}
        			}
        		}
       		}
		}
		
		// Scrolling is suspended while a stack is being dragged.
		if (inven_down_item_index == -1) {
			
			if (contains(touch_point_UI)) {
				// The first frame inside the area records the scroll start and the button under
				// the finger, which UpdateMouseUp uses to recognise a tap.
				if (down_start == -1) {
					down_start = touch_point_UI.x;
					for(int i = 0; i < btns_inventory.size(); ++i) {
						if (btns_inventory.get(i).contains(touch_point_UI)) {
							item_down = i;
							item_down_start = touch_point_UI.x;
							LOG.d("item_down_start " + item_down_start);
							break;
						}
					}
				}
				
				//Sets the last mouse pos for the current down press, used for velocity in scroll
				if (last_mouse_pos_timer > last_mouse_pos_delay) {
					last_mouse_pos = touch_point_UI.x;
					last_mouse_pos_timer = 0;
				} else {
					last_mouse_pos_timer += deltaTime;
				}
			}
			
			
			// The grid is moved to the absolute distance from the press start. Each frame undoes
			// the previous shift first, so frames reporting 30 and then 45 move the grid 45, not
			// 75. The grid is then clamped and the fades redone.
			if (down_start != -1) {
				float diff = touch_point_UI.x - down_start;
				
				int max_width_pull = 1;
				
				//Shift the inventory slots by the drag distance
				for(int i = num_quick_sel; i < btns_inventory.size(); ++i) {
					if (prev_mod != -1) {
						btns_inventory.get(i).x -= prev_mod;						
					}
					
					btns_inventory.get(i).x += diff;
				}
				//Remember the scroll offset so Resize keeps it
				offset_x = btns_inventory.get(num_quick_sel).x - x;
				
				prev_mod = diff;
				KeepInventoryBtnsInArea();
				FigureOutVisibility();
				
			}
		}
	}
	
	/**
	 * Returns at once in controller cursor mode. UpdateControllerInvenOpen sets the flag back to
	 * true before its own call, so the controller's release still gets through. The method places
	 * or drops the dragged stack, handles bar taps and a scroll's fling and tap, then resets all
	 * press state.
	 */
	public void UpdateMouseUp(float deltaTime, Vector2 touch_point_UI, int finger_num, ClientBase client) {
		if (Game.controller.using_controller && controller_a_down_first == false) { 
			return;
		}

		Boolean inside_rects = false;
		
		// A drop into slots counts only when the release lands inside the grid area or the bar.
		if (contains(touch_point_UI) || rect_qs.contains(touch_point_UI)) {
			inside_rects = true;
		}
		
		//Go through inventory both open and closed for seeing if item was dropped in inventory
		for(int i = 0; i < btns_inventory.size(); ++i) {
			
			ButtonInventory btn = btns_inventory.get(i);

			btns_inventory.get(i).UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
			
	        if (inside_rects) {
	        	//Remove dragging item
	        	if (inven_down_item_num != ItemType.NOTHING.id) {
	        		DropItemInInventory(btn, touch_point_UI, i);
                }
	        }
			
			// Only taps on bar buttons change the quick selection. Taps on grid buttons are
			// consumed without effect here.
			if (btns_inventory.get(i).Clicked() && i < num_quick_sel && i != quick_selected) {
				SelectQuickSelItem(i);
			}
			
			
		}
		
		//Dropping item since not in the right spot
		if (inven_down_item_num != ItemType.NOTHING.id) {
			// A stack not placed by any slot goes into the world at the player, in the facing
			// direction.
			Boolean dir = Player.RIGHT;
			if (((PlayerNew)my_char).dir == PlayerNew.LEFT) {
				dir = Player.LEFT;
			} 
			client.OUT_CollectableDropped(inven_down_item_num, dir, (int)my_char.x, (int)my_char.y, inven_down_item_count);
			inven_down_item_num = ItemType.NOTHING.id;
			inven_down_item_type = Item.ItemType.NOTHING;
			LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);
		}

		
    	//FINAL TOUCHES ON ITEM DRAGGING
		if (item_selected.id != my_char.items.GetItemNums()[quick_selected]) {
	        // Resyncs the held item whenever the quick-selected slot's content changed during this
	        // press.
	        item_selected = ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
	        my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
			client.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id);
			LOG.d("CHANGED ITEM HELD!!!!");
		}
		
		//Figuring out the velocity for scrolling
		if (down_start != -1) {
			// Example: last sample at x 100 and release at 340 give 240/12 = 20, the cap. A
			// release at 400 would give 25, clamped to 20.
			vel = (touch_point_UI.x - last_mouse_pos) / 12.0f;
			float vel_max = 20.0f;
			if (vel > vel_max) {
				vel = vel_max;
			} else if (vel < -vel_max) {
				vel = -vel_max;
			}
			
			LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
			
			// Setting the timer past the delay makes the next scroll press take its velocity
			// sample on its first frame.
			last_mouse_pos_timer = last_mouse_pos_delay + 1;
			
			//Selecting the item under the release point if it was not scrolled away
			float item_down_diff = touch_point_UI.x - item_down_start;
			LOG.d("item_down_diff " + item_down_diff);
			// A release within one slot width of the press x and inside the same button counts as
			// a tap on that button.
			if (item_down_diff < btns_inventory.get(0).width && item_down_diff > -btns_inventory.get(0).width) {

		        if (item_down < btns_inventory.size()) {
		        	LOG.d("THE Selected list item is: " + selected);
		        	if (btns_inventory.get(item_down).contains(touch_point_UI)) {
		        		selected = item_down;
		  		    }
		        }				
			}

		}
		finger_num_quick_sel = -1;
		
		
		down_start = -1;
		prev_mod = -1;
		
		dragging_timer = 0;
		inven_down_item_index = -1;
		dragging_btn_down_start = -1;
		
		split_stack_delay_next = split_stack_delay_next_init;
		split_stack_timer = 0;
		stack_split = false;
		
	}
	
	
	/**
	 * Adds the whole count to the first stack of that item that can take all of it, otherwise to
	 * the first empty slot, otherwise drops it into the world. A count is never split across
	 * stacks: with a stack at MAX_STACK-2, adding 5 starts a new slot.
	 */
	public void AddItemToInventory(short item_num, short count) {
		// Ids greater than the size of ItemType.items are logged and ignored.
		if (item_num > ItemType.items.size()) {
			LOG.d("ERROR: INventoryNew: AddItemToInventory, item type cannot be added of type: " + item_num + ", total items: " + ItemType.items.size());
			return;
		}
				
		Boolean item_added = false;
		int pos_added = -1;
		
		for(int i = 0; i < my_char.items.GetItemNums().length; ++i) {
			// The test keeps a stack at or below MAX_STACK after adding.
			if ((my_char.items.GetItemNums()[i] == item_num) && (my_char.items.GetItemCounts()[i] + count < Item.MAX_STACK + 1)) {
				my_char.items.GetItemCounts()[i] += count;
				item_added = true;
				pos_added = i;
				LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + my_char.items.GetItemNums()[i] + ", this type: " + item_num);
				break;
			}
		}
		
		if (!item_added) {
			for(int i = 0; i < my_char.items.GetItemNums().length; ++i) {
				if (my_char.items.GetItemNums()[i] == ItemType.NOTHING.id) {
					// The empty slot's placeholder count of 1 is overwritten rather than added to.
					my_char.items.GetItemCounts()[i] = count;
					my_char.items.GetItemNums()[i] = item_num;
					item_added = true;
					pos_added = i;
					LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i + ", item num: " + my_char.items.GetItemNums()[i]);
					break;
				}
			}
		}
		
		if (!item_added) {
			// With no room anywhere, the items are dropped at the player in the facing direction,
			// so nothing is silently lost.
			Boolean dir = Player.RIGHT;
			if (((PlayerNew)my_char).dir == PlayerNew.LEFT) {
				dir = Player.LEFT;
			} 
			client.OUT_CollectableDropped(item_num, dir, (int)my_char.x, (int)my_char.y, count);
			LOG.d("ClientScreenUI: Dropping collectable of type: " + item_num);
		}
		
		LOG.d("INVENTORY: ADDING ITEM TO INVENTORY NUM: " + item_num + ",count: " + count + " item added: " + item_added + ", to button: " + pos_added);
		
	}
	
	/**
	 * Writes the quick selection and the matching held item onto the player before the saved data
	 * copies it, so a reload restores the same selection.
	 */
	public void PreparePlayerForSaving() {
		my_char.quick_sel_active = quick_selected;
		my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]).id));
		Game.SAVED_GAME_DATA.UpdatePlayerFromGame(my_char, Game.GetInstance().gh.eam);
	}
	
	/**
	 * Adds the counts of every slot holding the item, stopping at MAX_STACK. Any total above
	 * MAX_STACK is reported as MAX_STACK.
	 */
	public int GetTotalNumberOfItem(int item_num) {
		int num = 0;
		
		for (int i = 0; i < my_char.items.GetItemNums().length; ++i) {
			if (my_char.items.GetItemNums()[i] == item_num) {
				num += my_char.items.GetItemCounts()[i];
				if (num > Item.MAX_STACK) {
					num = Item.MAX_STACK;
					break;
				}
			}
		}
		
		return num;
	}
	
	/**
	 * Removes count items slot by slot from the front. A slot holding no more than what is still
	 * needed is emptied (NOTHING, count 1), and otherwise it is reduced. Example: slots of 5 and
	 * 8, removing 7, empty the first and leave 6 in the second. Asking for more than exists
	 * empties every matching slot without error.
	 */
	public void RemoveNumberOfItem(short item_num, int count) {
		LOG.d("INventory, removing item from inventory of item num:" + item_num + ", count: " + count);
		LOG.d("INventory2, removing item from inventory of item type:" + ItemType.GetItemType(item_num) + ", count: " + count);
		
		
		// The selected slot's item is remembered so the method can tell afterwards whether that
		// slot was emptied.
		int quick_sel_first_item_num = my_char.items.GetItemNums()[quick_selected];
		
		int num_removed = 0;
		for (int i = 0; i < my_char.items.GetItemNums().length; ++i) {
			if (my_char.items.GetItemNums()[i] == item_num) {
				if (my_char.items.GetItemCounts()[i] < count - num_removed + 1) {
					num_removed += my_char.items.GetItemCounts()[i];
					my_char.items.GetItemCounts()[i] = 1;
					my_char.items.GetItemNums()[i] = ItemType.NOTHING.id;
				} else {
					my_char.items.GetItemCounts()[i] -= (count - num_removed);
					num_removed = count;
				}

				if (num_removed == count) {
					break;
				}
			}
		}
		
        // If the selected slot was emptied, the held item and the selection are cleared to
        // NOTHING.
        if (quick_sel_first_item_num != my_char.items.GetItemNums()[quick_selected]) {
        	LOG.d("QUICK SEL ITEM NO LONGER THE SAME, ALL OF THAT ITEM IS GONE!!!");
        	item_selected = ItemType.GetItemType(ItemType.NOTHING.id);
        	btns_inventory.get(quick_selected).RemoveAllOfItem();
        	my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(ItemType.NOTHING.id));
        }
	}
	
	
	/**
	 * Empties slot i into the standard empty form. If i is the quick-selected slot, it also clears
	 * the held item and tells the client.
	 */
	public void RemoveItem(int i) {
		LOG.d("INVENTORY: removing item from character inven number: " + i);
    	// The type is logged only for non-negative ids.
    	if (my_char.items.GetItemNums()[i] > -1) {
    		LOG.d("INVENTORY: removing item with type: " + ItemType.GetItemType(my_char.items.GetItemNums()[i]));
    	}
    	my_char.items.GetItemNums()[i] = ItemType.NOTHING.id;
    	my_char.items.GetItemCounts()[i] = 1;
    	
    	if (i == quick_selected) {
    		item_selected = ItemType.NOTHING;
    		my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
        	client.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id);

    	}
	}
	
	/**
	 * Runs the open inventory for a gamepad. While A is held, the stick moves a cursor that is fed
	 * to UpdateMouseDown as finger 0, which allows dragging. When A is let go, the cursor's
	 * release goes through UpdateMouseUp, and the stick instead moves the highlight between bar
	 * slots, grid slots and the three side buttons.
	 */
	public void UpdateControllerInvenOpen(ClientScreenUI game_screen, float deltaTime) {
		if (Game.controller.BTN_A_DOWN && controller_btn_selected == -1) {
			// On the first frame A is held, the cursor starts at the centre of the highlighted
			// slot.
			if (controller_a_down_first && controller_item_sel != -1) {
				controller_cursor_pos.x = btns_inventory.get(controller_item_sel).x + btns_inventory.get(controller_item_sel).width * 0.5f;
				controller_cursor_pos.y = btns_inventory.get(controller_item_sel).y + btns_inventory.get(controller_item_sel).height * 0.5f;
				controller_a_down_first = false;
				LOG.d("UpdateControllerInvenOpen: SETTING INTITIAL POSITION");
			}
			
			// The cursor moves 5 units per frame on each axis while the stick is held.
			if (Game.controller.JOYSTICK1_LEFT) {
				controller_cursor_pos.x -= 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
				
			} else if (Game.controller.JOYSTICK1_RIGHT) {
				controller_cursor_pos.x += 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);

			}
			
			if (Game.controller.JOYSTICK1_DOWN) {
				controller_cursor_pos.y -= 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);

			} else if (Game.controller.JOYSTICK1_UP) {
				controller_cursor_pos.y += 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);

			}
			

			LOG.d("controller_cursor_pos: " + controller_cursor_pos);

			UpdateMouseDown(deltaTime, controller_cursor_pos, 0);

			
			
		} else {
			// The flag is reset before calling UpdateMouseUp, because that method ignores releases
			// while cursor mode is on.
			if (controller_a_down_first == false) {
				controller_a_down_first = true;
				UpdateMouseUp(deltaTime, controller_cursor_pos, 0, client);
			}
			
			// Moving right from a side button enters the slots: INVEN2 goes to slot 0, and CRAFT
			// or EXIT goes to the first grid slot with the scroll reset. In the bar the highlight
			// steps right, and past the last bar slot it moves to INVEN2. In the grid it jumps one
			// column, and past the end it moves to CRAFT.
			if (Game.controller.Joystick1RightDelayed()) {
				if (controller_item_sel == -1) {
					if (controller_btn_selected == BTN_INVEN2) {
						controller_item_sel = 0;
						game_screen.btn_inventory2.toggled = false;
						controller_btn_selected = -1;
					} else if (controller_btn_selected == BTN_CRAFT) {
						controller_item_sel = num_quick_sel;
						game_screen.btn_craft.toggled = false;
						controller_btn_selected = -1;
						
						offset_x = 0;
						Resize();
					} else if (controller_btn_selected == BTN_EXIT) {
						controller_item_sel = num_quick_sel;
						game_screen.btn_exit.toggled = false;
						controller_btn_selected = -1;
						
						offset_x = 0;
						Resize();
					}
					
				} else if (controller_item_sel + 1 < num_quick_sel) {
					controller_item_sel += 1;
				} else if (controller_item_sel + 1 == num_quick_sel) {
					controller_item_sel = -1;
					game_screen.btn_inventory2.toggled = true;
					controller_btn_selected = BTN_INVEN2;
				} else {
					//GO RIGHT
					
					LOG.d("going right to next inventory box, current: " + controller_item_sel + ", size: " + btns_inventory.size() +
							", current+ row size: " + (controller_item_sel + row_size));
					
					// Example: with 7 bar slots and row_size 3, grid index 8 (second row, first
					// column) becomes 11 (second row, second column).
					controller_item_sel = controller_item_sel + row_size;
					if (controller_item_sel > btns_inventory.size() - 1) {
						controller_item_sel = -1;
						game_screen.btn_craft.toggled = true;
						controller_btn_selected = BTN_CRAFT;
					} 
				}
		        
				// When the highlighted slot runs past the right edge, the grid scrolls left by one
				// column and is laid out again.
				if (controller_item_sel != -1 && 
						btns_inventory.get(controller_item_sel).x + item_width > x + width) {
					int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
					offset_x -= padding + item_width;
					LOG.d("Scrolling!!! offset_x: " + offset_x);
					Resize();
				}
			} else if (Game.controller.Joystick1LeftDelayed()) {
				LOG.d("invneotyr here: " + controller_item_sel);
				// In the grid, moving left jumps one column back while that stays in the grid, and
				// otherwise moves to CRAFT. Example with 7 bar slots and row_size 3: 11 becomes 8,
				// and 8 goes to CRAFT.
				if (controller_item_sel > num_quick_sel - 1) {
					LOG.d("invneotyr with minus column: : " + (controller_item_sel - row_size));
					if (controller_item_sel - row_size + 1 > num_quick_sel) {
						controller_item_sel -= row_size;
					} else {
						//GO TO CRAFTING BTN
						controller_item_sel = -1;
						game_screen.btn_craft.toggled = true;
						controller_btn_selected = BTN_CRAFT;
					}
						
				} else if (controller_item_sel - 1 > -1) {
					controller_item_sel -= 1;
				} else if (controller_item_sel == 0) {
					controller_item_sel = -1;
					game_screen.btn_inventory2.toggled = true;
					controller_btn_selected = BTN_INVEN2;
				} else if (controller_item_sel == -1) {
					if (controller_btn_selected == BTN_INVEN2) {
						controller_item_sel = num_quick_sel - 1;
						game_screen.btn_inventory2.toggled = false;
						controller_btn_selected = -1;
					} else if (controller_btn_selected == BTN_CRAFT) {
						game_screen.btn_craft.toggled = false;
						controller_btn_selected = -1;
						controller_item_sel = btns_inventory.size() - 1;
						
						int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
						offset_x += x + width - (btns_inventory.get(controller_item_sel).x + item_width) - 1;
						Resize();
					} else if (controller_btn_selected == BTN_EXIT) {
						game_screen.btn_exit.toggled = false;
						controller_btn_selected = -1;
						controller_item_sel = btns_inventory.size() - 1;
						
						int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
						offset_x += x + width - (btns_inventory.get(controller_item_sel).x + item_width) - 1;
						Resize();
					}
					LOG.d("invneotyr controller_item_sel: " + controller_item_sel);
				}
				
				//Make sure if scrolling is needed then do that
				if (controller_item_sel != -1 && btns_inventory.get(controller_item_sel).x < this.x) {
					int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
					offset_x += padding + item_width;
					LOG.d("Scrolling!!! offset_x: " + offset_x);
					Resize();
				}
			}


			
			// Up and down cycle through the side buttons when one is highlighted: up goes INVEN2,
			// CRAFT, EXIT, and down goes the reverse.
			if (Game.controller.Joystick1UpDelayed()) {
				//Cycles through the side buttons when one of them is selected
				if (controller_btn_selected == BTN_INVEN2) {
					game_screen.btn_inventory2.toggled = false;
					controller_btn_selected = BTN_CRAFT;
					game_screen.btn_craft.toggled = true;
				} else if (controller_btn_selected == BTN_CRAFT) {
					game_screen.btn_craft.toggled = false;
					controller_btn_selected = BTN_EXIT;
					game_screen.btn_exit.toggled = true;
				} else if (controller_btn_selected == BTN_EXIT) {
					game_screen.btn_exit.toggled = false;
					controller_btn_selected = BTN_INVEN2;
					game_screen.btn_inventory2.toggled = true;
				} else {
					if (controller_item_sel < num_quick_sel) {
						//QUICK SELECTS HERE
						//TAKE THE CENTER OF THE SELECTED SLOT
						//ROUNDDOWN FROM THAT POINT TO GET THE INVENTORY COLUMN ABOVE
						//PICK THE FIRST ROW OF THAT COLUMN, OFFSET BY NUM QUICK SELECT
						int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * 0.5f);
						int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
						int x_col_abs = (int) Math.floor((x_pos_above - offset_x - x)/ (item_width + padding));
						// Up from the bar lands on row 0 of that column, the lowest row, and is
						// clamped to the last button.
						int new_num = 0 + Constants.GetIndexFrom2dArray(x_col_abs, 0, col_size, row_size) + num_quick_sel;
						controller_item_sel = new_num;
						if (controller_item_sel > btns_inventory.size() - 1) {
							controller_item_sel = btns_inventory.size() - 1;
						}
						
					} else {
						//INVENTORY SELECTS
						//IF AT THE END OF THE COLUMN THEN GO TO QUICK SEL
						//OTHER WISE GO TO THE NEXT ITEM
						int mod_0_new_col = controller_item_sel + 1 - num_quick_sel;
						mod_0_new_col %= row_size;//offseting num
						
						LOG.d("mod_0_new_col: " + mod_0_new_col + ", num col: " + row_size);
						
						int column_num = (controller_item_sel) / row_size;
						LOG.d("int column num:: " + column_num);
						if (mod_0_new_col == 0) {
							//GO TO THE QUICK SELECT SLOT BELOW
							int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * 0.5f);
							int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
							// The column is measured from the bar's left edge, and values below 0
							// are clamped to the first bar slot.
							int x_col_abs = (int) Math.floor((x_pos_above - rect_qs.x)/ (item_width + padding));
							if (x_col_abs < 0) {
								x_col_abs = 0;
							}
							
							controller_item_sel = x_col_abs;
						} else {
							controller_item_sel += 1; 
						}
						if (controller_item_sel > btns_inventory.size() - 1) {
							controller_item_sel = -1;
							game_screen.btn_craft.toggled = true;
							controller_btn_selected = BTN_CRAFT;
						} 
					}
				}
			} else if (Game.controller.Joystick1DownDelayed()) {
				//Cycles through the side buttons when one of them is selected
				if (controller_btn_selected == BTN_INVEN2) {
					game_screen.btn_inventory2.toggled = false;
					controller_btn_selected = BTN_EXIT;
					game_screen.btn_exit.toggled = true;
				} else if (controller_btn_selected == BTN_CRAFT) {
					game_screen.btn_craft.toggled = false;
					controller_btn_selected = BTN_INVEN2;
					game_screen.btn_inventory2.toggled = true;
				} else if (controller_btn_selected == BTN_EXIT) {
					game_screen.btn_exit.toggled = false;
					controller_btn_selected = BTN_CRAFT;
					game_screen.btn_craft.toggled = true;
				} else {
					if (controller_item_sel < num_quick_sel) {
						//QUICK SELECTS HERE
						//TAKE THE CENTER OF THE SELECTED SLOT
						//ROUNDDOWN FROM THAT POINT TO GET THE INVENTORY COLUMN
						//PICK THE LAST ROW OF THAT COLUMN, OFFSET BY NUM QUICK SELECT
						int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * 0.5f);
						int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
						int x_col_abs = (int) Math.floor((x_pos_above - offset_x - x)/ (item_width + padding));
						// Down from the bar lands on the top row (row_size-1) of the column under
						// the slot.
						int new_num = 0 + Constants.GetIndexFrom2dArray(x_col_abs, row_size - 1, col_size, row_size) + num_quick_sel;
						controller_item_sel = new_num;
						if (controller_item_sel > btns_inventory.size() - 1) {
							controller_item_sel = btns_inventory.size() - 1;
						}
					} else {
						//INVENTORY SELECTS
						//IF AT THE START OF THE COLUMN THEN GO TO QUICK SEL
						//OTHER WISE GO TO THE PREVIOUS ITEM
						int mod_0_new_col = controller_item_sel - num_quick_sel;
						mod_0_new_col %= row_size;//offseting num
						
						LOG.d("mod_0_new_col: " + mod_0_new_col + ", num col: " + row_size);
						
						int column_num = (controller_item_sel) / row_size;
						LOG.d("int column num:: " + column_num);
						if (mod_0_new_col == 0) {
							//GO TO THE QUICK SELECT SLOT BELOW
							int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * 0.5f);
							int padding = (int)(Game.SAVED_GAME_DATA.btn_padding * item_scale);
							int x_col_abs = (int) Math.floor((x_pos_above - rect_qs.x)/ (item_width + padding));
							if (x_col_abs < 0) {
								x_col_abs = 0;
							}
							controller_item_sel = x_col_abs;
						} else {
							if (controller_item_sel - 1 > num_quick_sel - 1) {
								controller_item_sel -= 1; 
							}
						}
					}
				}
			}
			
			
			//Consumes the shoulder button clicks while the inventory is open
			if (Game.controller.BTN_L1_CLICKED()) {
    		} else if (Game.controller.BTN_R1_CLICKED()) {
    		}
			
			// A on a highlighted side button sets that button's clicked flag, so the screen
			// handles it as a tap.
			if (Game.controller.BTN_A_CLICKED() && controller_btn_selected != -1) {
				if (controller_btn_selected == BTN_INVEN2) {
					game_screen.btn_inventory2.clicked = true;
				} else if (controller_btn_selected == BTN_CRAFT) {
					game_screen.btn_craft.clicked = true;
				} else if (controller_btn_selected == BTN_EXIT) {
					game_screen.btn_exit.clicked = true;
				}
			}
			
			// Y or B counts as a press of btn_inventory2.
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()) {
				game_screen.btn_inventory2.clicked = true;
			}
		}

	}
	
	/**
	 * Handles a gamepad while the inventory is closed. L1 and R1 step the quick selection and wrap
	 * around: with 7 slots, L1 from 0 gives 6, and R1 from 6 gives 0. Y presses the inventory
	 * button and Start the settings button.
	 */
	public void UpdateControllerInvenClosed(ClientScreenUI game_screen) {
		if (Game.controller.BTN_L1_CLICKED()) {
			int num = quick_selected - 1;
			if (num < 0) {
				num = num_quick_sel - 1;
			}
			
			SelectQuickSelItem(num);
    	} else if (Game.controller.BTN_R1_CLICKED()) {
    		int num = quick_selected + 1;
    		if (num > num_quick_sel - 1) {
    			num = 0;
    		}
    		SelectQuickSelItem(num);
    	}
		
		if (Game.controller.BTN_Y_CLICKED()) {
			game_screen.btn_inventory.clicked = true;
    	}

    	if (Game.controller.BTN_START_CLICKED()) {
    		game_screen.btn_settings.clicked = true;
    	}

	}
	
	/**
	 * Makes bar slot num the quick selection, holds its item, tells the client, and moves the
	 * button selection so only that slot is marked.
	 */
	public void SelectQuickSelItem(int num) {
		quick_selected = num;
		
		LOG.d("INVENTORY: SELECTED BTN: " + num);
		// The type is logged only for non-negative ids.
		if (my_char.items.GetItemNums()[quick_selected] > -1) {
			LOG.d("INVENTORY: SELECTED BTN TYPE: "+ ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]));
		}
		item_selected = ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
    	my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
    	//SEND MESSAGE TO SERVER THAT HELD ITEM CHANGED
    	client.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id);
    	
    	my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
		
		//SETUP SELCTING
		for(int j = 0; j < btns_inventory.size(); ++j) {
			btns_inventory.get(j).Select(false);
		}
		if (!btns_inventory.get(num).selected) {
			btns_inventory.get(num).Select(true);
		} else {
			btns_inventory.get(num).Select(false);
		}
	}
    
	/**
	 * Places the dragged stack if the point lies within btn's area grown by btn_inven_padding,
	 * half on each side, so the gaps between slots still count. A stack dropped on the trash slot
	 * or an empty slot is written there. The same item merges up to MAX_STACK, and a different
	 * item is swapped. Every branch clears inven_down_item_num, so later calls in the same release
	 * do nothing.
	 */
	public void DropItemInInventory(ButtonInventory btn, Vector2 touch_point_UI, int i) {
		Rectangle rect = new Rectangle(btn.x - Game.SAVED_GAME_DATA.btn_inven_padding*0.5f, btn.y - Game.SAVED_GAME_DATA.btn_inven_padding*0.5f, 
				btn.width + Game.SAVED_GAME_DATA.btn_inven_padding, btn.height + Game.SAVED_GAME_DATA.btn_inven_padding);
		
		if (rect.contains(touch_point_UI.x, touch_point_UI.y)) {
        	// index_down is the slot the stack was lifted from, and index_up the slot it lands on.
        	int index_down = inven_down_item_index;
        	if (inven_down_item_index > num_quick_sel) {
        		index_down = inven_down_item_index + 0;
        	}
        	
        	int index_up = i;
        	if (i > num_quick_sel) {
        		index_up = i + 0;
        	}
        	
        	//TRASHING ITEM
        	if (i == btn_trash_index) {
        		LOG.d("TRASHING ITEM!!!!");
            	// The trashed stack is stored in the trash slot's entry, replacing whatever was
            	// trashed before.
            	my_char.items.GetItemNums()[index_up] = inven_down_item_num;
            	my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
            	inven_down_item_num = ItemType.NOTHING.id;
            	inven_down_item_type = Item.ItemType.NOTHING;
        	} else
        		//DROPPING AN ENTIRE SLOT
            if (btn.item_num == ItemType.NOTHING.id) {
            	LOG.d("Nothing in this box");
            	my_char.items.GetItemNums()[index_up] = inven_down_item_num;
            	my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
            	inven_down_item_num = ItemType.NOTHING.id;
            	inven_down_item_type = Item.ItemType.NOTHING;
            } // COMBINING STACKS
            	else {
            	   LOG.d("INVENTORY: COMBINING ITEMS!!!");
               ButtonInventory btn_src = btns_inventory.get(inven_down_item_index);
                
                if (btn.item_num == inven_down_item_num) {
            
                  // Merges when the total stays within MAX_STACK. Otherwise the target is filled
                  // to MAX_STACK and the rest is left over: for example, a target at MAX_STACK-3
                  // receiving 10 leaves 7.
                  if (btn.item_count + inven_down_item_count < Item.MAX_STACK + 1) {
                     my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                     my_char.items.GetItemCounts()[index_up] += inven_down_item_count;
                     inven_down_item_num = ItemType.NOTHING.id;
                     inven_down_item_type = Item.ItemType.NOTHING;
                     LOG.d("ClientScreenUI: SAME ITEM, SO GOING TO STACK!!!");
                  } else {
                	  LOG.d("COMBINING STACKS: inven_down_item_count: " + inven_down_item_count + ", my_char.items.GetItemCounts()[index_up]: " + my_char.items.GetItemCounts()[index_up]);
                      short left_over = (short) ((inven_down_item_count + my_char.items.GetItemCounts()[index_up]) - Item.MAX_STACK);

                      my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                      my_char.items.GetItemCounts()[index_up] = Item.MAX_STACK;
                      
                      // Without a split, the origin slot was emptied when the stack was lifted, so
                      // the leftover goes back there. After a split, that slot holds the split-off
                      // part, so the leftover goes through AddItemToInventory.
                      if (!stack_split) {
                		  my_char.items.GetItemNums()[index_down] = inven_down_item_num;
                		  my_char.items.GetItemCounts()[index_down] = left_over;
                	  } else {
                    	   AddItemToInventory(this.inven_down_item_num, left_over);
                	  }
                      
                      
                      inven_down_item_num = ItemType.NOTHING.id;
                      inven_down_item_type = Item.ItemType.NOTHING;
                      
                      LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);
                  }
                } else {
                	LOG.d("ClientScreenUI: SWAPPING STACKS!");
				      //SWAPPING STACKS
				      
                	if (!stack_split) {
                		  // A plain swap moves the target's stack into the now empty origin slot.
                		  my_char.items.GetItemNums()[index_down] = my_char.items.GetItemNums()[index_up];
                        my_char.items.GetItemCounts()[index_down] = my_char.items.GetItemCounts()[index_up];
                        
                		my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                	} else {
                        //SPLIT STACK - DROPPING ONTO A DIFFERENT ITEM, SO THE REPLACED ITEMS GO BACK INTO THE INVENTORY
                        short index_up_item_num = my_char.items.GetItemNums()[index_up];
                        short index_up_item_count = my_char.items.GetItemCounts()[index_up];
                        
                        my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                        
                        // The displaced stack may join an existing stack, take an empty slot, or
                        // be dropped into the world if there is no room.
                        AddItemToInventory(index_up_item_num, index_up_item_count);
                        
                        LOG.d("INVENTORY: SWAPPING ITEMS, BUT WAS STACK, SO ADDING DROPPED ITEMS TO INVENTORY AGAIN, type: " + my_char.items.GetItemNums()[index_up] + ", count: " + my_char.items.GetItemCounts()[index_up]);
                	}
                	
                		
                    inven_down_item_num = ItemType.NOTHING.id;
                    inven_down_item_type = Item.ItemType.NOTHING;
                  LOG.d("ClientScreenUI: FINISHED SWAPPING ITEMS IN INVENTORY!!!");
                }
            }
        	
        	// The controller highlight follows the stack to the slot it landed in.
        	if (Game.controller.using_controller && controller_btn_selected == -1) {
				controller_item_sel = index_up;
			}
        }
	}
	
	
	
	/**
	 * Runs only when the held item's tool_type is one of three listed values. It then scans every
	 * slot for the item of the requested tool type with the highest mine_damage above 0, keeping
	 * the first on a tie, holds it and tells the client. quick_selected is left unchanged, so
	 * item_selected no longer matches the selected slot. The next UpdateMouseUp, or
	 * UpdateMouseUpClosed ending a bar press, switches the held item back. Returns true only when
	 * a match was found.
	 */
	public Boolean EquipBestToolType(Byte tool_type) {
		Boolean found = false;
		//Only when the held item's tool type is one of these
    	if (ItemType.GetItemType(my_char.GetItemHeld().id).tool_type == -127 ||
    		ItemType.GetItemType(my_char.GetItemHeld().id).tool_type == -125 ||
    		ItemType.GetItemType(my_char.GetItemHeld().id).tool_type == -128) {
    		int num = -1;
    		int highest_mine_damage = 0;
    		
    		ItemType item_type_best = null;
    		
    		for (int i = 0; i < my_char.items.GetItemNums().length; ++i) {
				ItemType item_type = ItemType.GetItemType(my_char.items.GetItemNums()[i]);
				if (item_type.tool_type == tool_type && item_type.mine_damage > highest_mine_damage) {
					highest_mine_damage = item_type.mine_damage;
					item_type_best = item_type;
				}
    		}

    		if (item_type_best != null) {
    			found = true;
    			item_selected = item_type_best;
		    	my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
	        	client.OUT_ItemHeldChanged(my_char.id_byte, item_selected.id);
	        	my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(item_selected.id));
    		}

    	}
    	
		return found;
	}
}
